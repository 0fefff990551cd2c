/*
 * Backs the expense screens of a society: it validates and saves cheque and cash vouchers, banks
 * and heading/subheading pairs, edits and cancels vouchers, and feeds the page's tables and
 * drop-downs. Each create action resets its error flag, checks fields in a fixed order and returns
 * at the first failure, leaving an Integer flag at 1 and a message for the page. A successful
 * voucher save takes its number from the apartment's counter through voucherId, then loads the
 * last voucher from getVoucherData into voucher for display. The booleans tablecheck, tableStatus
 * and selectChoice decide which voucher type getExpenseList returns, and the refresh actions reset
 * them. setReportId builds a separate report list after checking a session token.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.operations.expenseOperation;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.ApartmentCounter;
import com.welderia.database.tables.Bank;
import com.welderia.database.tables.ExpenceHeading;
import com.welderia.database.tables.Expense;
import com.welderia.database.tables.Session;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.util.GroupzTriepon;
import com.welderia.util.NumbersToWords;
import com.welderia.util.exception.DefaultValidator;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import javax.faces.event.ActionEvent;

public class ExpenseBean extends DefaultValidator{

	/**
	 * Error flag shared by the cash voucher form and the bank form: 0 when the last action passed
	 * or none has run, 1 after a rejected field.
	 */
	private Integer checkBank=0;
	/**
	 * Error flag for the cheque voucher form, set to 1 together with chequeError on each rejected
	 * field.
	 */
	private Integer cheque=0;
	/**
	 * Error flag for createHeading, paired with chequeHeadingError.
	 */
	private Integer checkHeading=0;
	/**
	 * Error flag for createHeading1, paired with cashHeadingError.
	 */
	private Integer checkHeadingcash=0;
	/**
	 * Error flag for edit; a failure sets it to 1 without any message text.
	 */
	private Integer editcheck=0;
	/**
	 * Passed as the status argument of getExpenseCancelList; both create actions set it back to
	 * false.
	 */
	private boolean tableStatus = false;
	private boolean choiceDisabled=false;
	/**
	 * True makes getExpenseList return cheque vouchers (type 1), false cash vouchers (type 0).
	 */
	private boolean tablecheck = true;
	/**
	 * The form choice the user has selected; refreshcheque sets it true and refreshcash false.
	 */
	private boolean selectChoice;
	private Expense createExpense=new Expense();
	/**
	 * The last voucher loaded after a successful save, kept for display.
	 */
	private Expense voucher=new Expense();
	/**
	 * The voucher selected for cancel; it is saved with activeFlag false.
	 */
	private Expense cancelWork=new Expense();
	private Expense create=new Expense();
	private Expense editExpense=new Expense();
	private List<Expense> expenseList=new ArrayList<Expense>();
	private Integer amount;
	private Bank bank=new Bank();
	private List<String> bankList=new ArrayList<String>();
	private Date currentDate;
	private List<String> headingList=new ArrayList<String>();
	private List<String> subHeadingList = new ArrayList<String>();
	private List<String> cashsubHeadingList = new ArrayList<String>();
	private ExpenceHeading expenceHeading=new ExpenceHeading();
	/**
	 * Holds the heading chosen on the cheque form; it becomes the voucher's heading and filters
	 * getSubHeadingList.
	 */
	private String subHeading=new String();
	private String createHeading;
	private String createsubHeading;
	/**
	 * Holds the heading chosen on the cash form; it becomes the voucher's heading and filters
	 * getCashsubHeadingList.
	 */
	private String cashsubHeading;
	/**
	 * Heading and subheading entered for a new pair on the cash side, read by createHeading1.
	 */
	private String cheading;
	private String csubheading;
	private String bankError=new String();
	private String cashError=new String();
	private String chequeError=new String();
	private String cashHeadingError=new String();
	private String chequeHeadingError=new String();
	
	public void createCheckExpense(ActionEvent event){
		// Both are reset before validation so an error from an earlier submit does not remain
		// after a good one.
		cheque=0;
		chequeError="";
		
		// checkValitation1 rejects empty strings and any non-digit, so "1500" passes while "15.00"
		// and "-5" fail.
		if(createExpense.getAmount()==null || createExpense.getAmount().equals("0") || !checkValitation1(createExpense.getAmount())){
			
			chequeError="Enter Correct Amount";
			cheque=1;
			return;
		}
		
	// An empty bank is caught here; a null bank falls through to the letters-only check further
	// down, which reports the same message.
	if("".equals(createExpense.getBank())){
			
			cheque=1;
			chequeError="Enter Correct Bank";
			return;
		}
		
	if(createExpense.getChequeNumber()==null || createExpense.getChequeNumber().equals("0")||!checkValitation1(createExpense.getChequeNumber())){
		
		cheque=1;
		chequeError="Enter Correct Cheque Number";
		return;
		
	}
	
	if(createExpense.getChequeDate()==null){
		
		
		cheque=1;
		chequeError="Enter Correct Cheque Date";
		return;
	}
		
		
		
	// Letters and spaces only, at least one character: "Office Rent" passes, "Rent 2" fails.
	if(createExpense.getTowards()==null || !createExpense.getTowards().matches("[a-zA-Z ]+$")){
			
			cheque=1;
			chequeError="Enter Correct Towards";
			return;
	}
		
	if(createExpense.getPayto()==null || !createExpense.getPayto().matches("[a-zA-Z ]+$")){
		cheque=1;
		chequeError="Enter Correct Pay To";
		return;
			
	}
	
	if(createExpense.getBank()==null || !createExpense.getBank().matches("[a-zA-Z ]+$")){
		
		cheque=1;
		chequeError="Enter Correct Bank";
		return;
	}
		
	if(createExpense.getSubheading()==null || !createExpense.getSubheading().matches("[a-zA-Z ]+$")){
		
		cheque=1;
		chequeError="Enter Correct Sub Heading ";
		return;
	}
		
	if(subHeading==null || !subHeading.matches("[a-zA-Z ]+$")){
		
		cheque=1;
		chequeError="Enter Correct Heading";
		return;
		
	}
		// Integer.parseInt also rejects digit strings beyond int range, such as "3000000000",
		// which passed the digit check; any exception from parsing or from the words conversion is
		// reported as a bad amount and nothing is saved.
		try {
			//numbers to words converter
			
			float amountValue = Integer.parseInt(createExpense.getAmount());
			createExpense.setRupees(NumbersToWords.NumberToWordsTranasation(amountValue));
		} catch (Exception e1) {
			cheque=1;
			chequeError="Enter Correct Amount";
			return;
		}
		// The heading comes from the separate subHeading field, while the subheading arrived
		// through the bound createExpense.
		createExpense.setHeading(subHeading);
		UserBean ubi = UserBean.getUserBeanInstance();
		UserFlatMapping ufm=ubi.getSelectedUserFlatMapping();
		createExpense.setApartment(UserBean.getUserBeanInstance().getApartment());
		createExpense.setUserFlatMapping(ufm); 	
		// Type 1 marks a cheque voucher; createCashExpense uses 0, and getExpenseList filters on
		// the same values.
		createExpense.setType(1);
		createExpense.setCurrentDate(new Date());
		// The number is drawn before save so it is stored with the row; each call advances the
		// counter.
		Integer voucherno=voucherId();
		createExpense.setVoucherNo(voucherno.toString());
		createExpense.setActiveFlag(true);
		createExpense.setVoucherDate(new Date());
		createExpense.save();
		// A fresh object replaces the saved one so the form starts blank.
		createExpense=new Expense();
		List<Expense> list = expenseOperation.getVoucherData();
		voucher=new Expense();
		// The last element returned by getVoucherData is kept for display; an empty list would
		// make this get throw.
		voucher=list.get((list.size())-1);
		// Clearing the list does not affect voucher, which already holds a reference to the
		// element.
		list.clear();
		subHeading=new String();
		// Only while the cheque choice is selected does the table switch back to cheque vouchers.
		if(selectChoice){
			tablecheck=true;
			tableStatus=false;
		}
		
		setChoiceDisabled(false);
		
		
	    
	}
	
/**
 * Returns true only when value is non-empty and every character passes Character.isDigit: "120"
 * gives true, "" and "12a" give false. A null value throws, so callers test for null first.
 */
public boolean checkValitation1(String value)
	  {
	   
	  boolean check = false;
	  
	  
	   if (value.isEmpty())
	   {
	    check = false;
	return check;
	   }
	   // check is overwritten for each character and the loop stops at the first non-digit, so
	   // true means every character was a digit.
	   for(int i=0;i<value.length();i++)
	   {
	    char ch=value.charAt(i);
	    
	   if(Character.isDigit(ch)==true)
	   {
	    check = true;
	    
	   }
	   else 
	   {
	    check = false;
	    break;
	   }
	   
	   }
	   return check;
	  }
	  
	
	/**
	 * Same flow as createCheckExpense for a cash voucher, without bank, cheque number or cheque
	 * date; failures set checkBank to 1 with cashError.
	 */
	public void createCashExpense(ActionEvent event)
	{
		this.setCheckBank(0);
		// The choice is disabled here and re-enabled at the end only on success, so an early
		// return leaves it disabled.
		setChoiceDisabled(true);
		
		cashError="";
		if(create.getAmount()==null || create.getAmount().equals("0") ||!checkValitation1(create.getAmount())){
			
			this.setCheckBank(1);
			cashError="Enter Correct Amount";
			return;
		}
		
		if(create.getTowards()==null || !create.getTowards().matches("[a-zA-Z ]+$")){
			
			this.setCheckBank(1);
			cashError="Enter Correct Towards ";
			return;
		}
		
		if(create.getPayto()==null || !create.getPayto().matches("[a-zA-Z ]+$")){
			
			this.setCheckBank(1);
			cashError="Enter Correct Pay To";
			return;
		}
		
		if(create.getSubheading()==null || !create.getSubheading().matches("[a-zA-Z ]+$")){
			
			
			cashError="Enter Correct Sub Heading";
			this.setCheckBank(1);
			return;
		}
		
		if(cashsubHeading==null || !cashsubHeading.matches("[a-zA-Z ]+$")){
			
			this.setCheckBank(1);
			cashError="Enter Correct  Heading";
			return;
		}
		try {

			float amountValue = Integer.parseInt(create.getAmount());
			create.setRupees(NumbersToWords.NumberToWordsTranasation(amountValue));
		} catch (Exception e1) {
			this.setCheckBank(1);
			cashError="Enter Correct Amount";
			return;
		}
		UserBean ubi = UserBean.getUserBeanInstance();
		UserFlatMapping ufm=ubi.getSelectedUserFlatMapping();
		create.setApartment(UserBean.getUserBeanInstance().getApartment());
		create.setHeading(cashsubHeading);
		create.setUserFlatMapping(ufm); 
		// Type 0 marks a cash voucher, the value getExpenseList uses when tablecheck is false.
		create.setType(0);
		Integer voucherno=voucherId();
		create.setVoucherNo(voucherno.toString());
		create.setCurrentDate(new Date());
		create.setActiveFlag(true);
		create.setVoucherDate(new Date());
		create.save();
		create=new Expense();
		List<Expense> list = expenseOperation.getVoucherData();
		voucher=new Expense();
		voucher=list.get((list.size())-1);
		list.clear();
		cashsubHeading=new String();
		// Only while the cash choice is selected does the table switch to cash vouchers.
		if(!selectChoice){
			tablecheck=false;
			tableStatus=false;
		}
		setChoiceDisabled(false);
		
	}
	
	/**
	 * Resets both forms and flags for the cash choice, so getExpenseList lists type 0. subHeading
	 * is left untouched here, while refreshcheque clears it but not cashsubHeading.
	 */
	public void refreshcash(ActionEvent event) 
	{
		
		choiceDisabled=false;
		checkBank=0;
		cheque=0;
		selectChoice=false;
		tablecheck=false;
		create=new Expense();
		createExpense=new Expense();
		cashsubHeading=new String();
	}
	
	/**
	 * Resets both forms and flags for the cheque choice, so getExpenseList lists type 1.
	 */
	public void refreshcheque(ActionEvent event) 
	{
		
		subHeading=new String();
		choiceDisabled=false;
		checkBank=0;
		cheque=0;
		selectChoice=true;
		tablecheck=true;
		create=new Expense();
		createExpense=new Expense();
		
	}
	/**
	 * Copies the table's type into selectChoice so the selected form follows the table.
	 */
	public void statusSet(ActionEvent event) {

		selectChoice = tablecheck;

	}
	
	

	
	
	/**
	 * Reads the apartment's first ApartmentCounter row, returns its current value and saves the
	 * value plus one: a counter at 41 yields voucher 41 and leaves 42. The lock on the class
	 * object serialises this read, increment and save among threads of this JVM. An apartment with
	 * no counter row makes get(0) throw.
	 */
	public int voucherId() {
		synchronized (ExpenseBean.class) {
		List<ApartmentCounter> counterList=expenseOperation.getExpenseApartmentCounter(UserBean.getUserBeanInstance().getApartment());
		ApartmentCounter counter=new ApartmentCounter();
		counter=counterList.get(0);
		Integer voucherno=counter.getExpenseApartmentCounter();
		counter.setExpenseApartmentCounter(counter.getExpenseApartmentCounter()+1);
		counter.save();
		return voucherno;
		}
		
	}
	
	
	/**
	 * Saves the bound bank when its name and address are letters and spaces; a bad name is
	 * reported before the address is looked at.
	 */
	public void createBank(ActionEvent event)
	{
		this.setCheckBank(0);
		bankError="";
		if(bank.getBankName()!=null && bank.getBankName().matches("[a-zA-Z ]+$")){
			
		if(bank.getBankAddress()==null || !bank.getBankAddress().matches("[a-zA-Z ]+$")){
			
			
			this.setCheckBank(1);
			bankError="Enter Correct Address";
			return;
		}
		UserBean ubi = UserBean.getUserBeanInstance();
		UserFlatMapping ufm=ubi.getSelectedUserFlatMapping();
		bank.setApartment(UserBean.getUserBeanInstance().getApartment());
		bank.setUserFlatMapping(ufm); 
	    bank.save();
	    // A fresh Bank clears the form after the save.
	    bank=new Bank();
	    
		}
		else{
			
			
			this.setCheckBank(1);
			bankError="Enter Correct Bank Name";
		}
	    
	}
	
	/**
	 * Saves a heading/subheading pair entered on the cheque side: heading checked first, then
	 * subheading, with failures setting checkHeading to 1. Only checkHeading is reset at the
	 * start, so chequeHeadingError keeps its last text until the next failure.
	 */
	public void createHeading(ActionEvent event) 
	{
		checkHeading=0;
		
			
		    
			if(createHeading!=null && createHeading.matches("[a-zA-Z ]+$")){
				
				System.out.print("245");
				
			if(createsubHeading!=null && createsubHeading.matches("[a-zA-Z ]+$")){
				
				expenceHeading.setHeading(createHeading);
				expenceHeading.setSubheading(createsubHeading);
				UserBean ubi = UserBean.getUserBeanInstance();
				UserFlatMapping ufm=ubi.getSelectedUserFlatMapping();
				expenceHeading.setApartment(UserBean.getUserBeanInstance().getApartment());
				expenceHeading.setUserFlatMapping(ufm);
				expenceHeading.save();
				// Clearing the object and both inputs after save makes the next submit start from
				// empty fields.
				expenceHeading=new ExpenceHeading();
				createHeading=null;
				createsubHeading=null;
				
			}
				else{
					
					checkHeading=1;
					chequeHeadingError="Enter Correct Sub Heading";
					return;
				}
			}
				else{
					
					checkHeading=1;
				chequeHeadingError="Enter Correct Heading";
				}
				
				
			}
			/**
			 * Validates and saves editExpense: amount, then towards and pay to, each failure
			 * setting editcheck to 1 and returning. A failure while building the words form of the
			 * amount is ignored, so the save goes ahead with whatever rupees text the object
			 * already held.
			 */
			public void edit(ActionEvent event) 
			{
				editcheck=0;
				
				// This uses [0-9]+, so only ASCII digits pass, unlike checkValitation1, which
				// accepts any Unicode digit.
				if(editExpense.getAmount()==null || editExpense.getAmount().equals("0") || !editExpense.getAmount().matches("[0-9]+$")){
					
					editcheck=1;
					return;
				}
				// An amount beyond int range sets editcheck and nothing is saved.
				float amountValue;
				try {
					amountValue = Integer.parseInt(editExpense.getAmount());
				} catch (NumberFormatException e) {
					editcheck=1;
					return;
				}
				try {
					editExpense.setRupees(NumbersToWords.NumberToWordsTranasation(amountValue));
				} catch (Exception e1) {
					
				}
				
				if(editExpense.getTowards()==null || !editExpense.getTowards().matches("[a-zA-Z ]+$")){
					
					editcheck=1;
					return;
				}
				
				if(editExpense.getPayto()==null || !editExpense.getPayto().matches("[a-zA-Z ]+$")){
					
					editcheck=1;
					return;
				}
				
				
					if(editExpense!=null){
						editExpense.save();}
					
					// A fresh object clears the edit form after the save.
					editExpense=new Expense();
				
				
			}
			/**
			 * Cash-side counterpart of createHeading, reading cheading and csubheading; unlike
			 * createHeading it clears cashHeadingError first.
			 */
			public void createHeading1(ActionEvent event)
			{
				checkHeadingcash=0;
				cashHeadingError="";
				
				  
				 if(cheading!=null && cheading.matches("[a-zA-Z ]+$")){
				
					 if(csubheading!=null && csubheading.matches("[a-zA-Z ]+$")){
				
				expenceHeading.setHeading(cheading);
				expenceHeading.setSubheading(csubheading);
				UserBean ubi = UserBean.getUserBeanInstance();
				UserFlatMapping ufm=ubi.getSelectedUserFlatMapping();
				expenceHeading.setApartment(UserBean.getUserBeanInstance().getApartment());
				expenceHeading.setUserFlatMapping(ufm);
				expenceHeading.save();
				expenceHeading=new ExpenceHeading();
				cheading=null;
				csubheading=null;
					 }else{
						
						checkHeadingcash=1;
						cashHeadingError="Enter Correct Sub Heading";
						return;
					 }
				 }else{
					 checkHeadingcash=1;
					 cashHeadingError="Enter Correct Heading";
				 }
			}
			/**
			 * Queried again on every call, so each render reflects the database; tablecheck picks
			 * type 1 or 0 and tableStatus is passed as the status argument.
			 */
			public List<Expense> getExpenseList() {	
				
				int type;
			    if(tablecheck){
			    	type=1;
			    }else{
			    	type=0;
			    }
				expenseList = new ArrayList<Expense>();
				expenseList=expenseOperation.getExpenseCancelList(UserBean.getUserBeanInstance().getApartment(),tableStatus,type);
				return expenseList;
			}

			/**
			 * Fetched again on every call for the current user's apartment.
			 */
			public List<String> getBankList() {
				bankList = new ArrayList<String>();
				bankList=expenseOperation.getBankCollection(UserBean.getUserBeanInstance().getApartment());
				return bankList;
			}
			
			/**
			 * Passes headings through a HashSet to drop duplicates: three subheadings under one
			 * heading still give one entry. HashSet order is not the query order, so the drop-down
			 * order can vary between calls.
			 */
			public List<String> getHeadingList() {
				headingList = new ArrayList<String>();
				HashSet<String> hashSet = new HashSet<String>(expenseOperation.getHeadingCollection(UserBean.getUserBeanInstance().getApartment()));
				headingList.addAll(hashSet);				
				return headingList;
			}
			/**
			 * Rebuilt on every call; a null subHeading gives an empty list.
			 */
			public List<String> getSubHeadingList() {
				subHeadingList = new ArrayList<String>();
				
				if(subHeading!=null)
				{
					subHeadingList=expenseOperation.getSubHeadingCollection(subHeading, UserBean.getUserBeanInstance().getApartment());
				}
				return subHeadingList;
			}
			
			/**
			 * Unlike getSubHeadingList, a null cashsubHeading keeps the previous list instead of
			 * emptying it.
			 */
			public List<String> getCashsubHeadingList()
			{
				if(cashsubHeading!=null)
				{
					cashsubHeadingList=expenseOperation.getSubHeadingCollection(cashsubHeading, UserBean.getUserBeanInstance().getApartment());
				}
				return cashsubHeadingList;
			}
			
			/**
			 * The row is kept and saved with activeFlag false rather than deleted, so its voucher
			 * number stays taken.
			 */
			public void cancel(ActionEvent event)
			{
				
				cancelWork.setActiveFlag(false);
				cancelWork.save();
				cancelWork=new Expense();
			}
			
			// The expense report page, expense/expenseReport.jsf?id=<token>, that UserBean links to:
			// the token names the member's login Session row; while that session is active, the
			// society's active cheque and cash vouchers are listed.
			private List<Expense> reportExpenses = new ArrayList<Expense>();

			/**
			 * Returns null in every case; the token is only read in through setReportId.
			 */
			public String getReportId() {
				return null;
			}

			/**
			 * Starts from an empty list, so any failed check leaves the report empty. A token that
			 * does not decode gives null and skips the session lookup; the session must be active
			 * and its groupz id must equal the token's, so a session number paired with another
			 * society's id lists nothing.
			 */
			public void setReportId(String id) {
				reportExpenses = new ArrayList<Expense>();
				GroupzTriepon token = GroupzTriepon.decode(id);
				Session session = token == null ? null : DBOperations.getValidSession(token.getNumber());
				if (session != null && session.isActiveFlag() && session.getGroupzId() == token.getGroupzId()) {
					Apartment apartment = DBOperations.getApartmentById(String.valueOf(session.getGroupzId()));
					// Cheque vouchers (type 1) are appended before cash vouchers (type 0), so the
					// report shows them in that order.
					reportExpenses.addAll(expenseOperation.getExpenseCancelList(apartment, false, 1));
					reportExpenses.addAll(expenseOperation.getExpenseCancelList(apartment, false, 0));
				}
			}

			/**
			 * Returns the list built by the last setReportId call, empty before any call.
			 */
			public List<Expense> getReportExpenses() {
				return reportExpenses;
			}

			/**
	         * @return the createExpense
	         */
			public Expense getCreateExpense() {
				return createExpense;
			}

			/**
			 * @param createExpense the createExpense to set
			 */
			public void setCreateExpense(Expense createExpense) {
				this.createExpense = createExpense;
			}

			/**
			 * @param expenseList the expenseList to set
			 */
			public void setExpenseList(List<Expense> expenseList) {
				this.expenseList = expenseList;
			}

			/**
			 * @return the create
			 */
			public Expense getCreate() {
				return create;
			}

			/**
			 * @param create the create to set
			 */
			public void setCreate(Expense create) {
				this.create = create;
			}

			/**
			 * @return the amount
			 */
			public Integer getAmount() {
				return amount;
			}

			/**
			 * @param amount the amount to set
			 */
			public void setAmount(Integer amount) {
				this.amount = amount;
			}

			/**
			 * @return the bank
			 */
			public Bank getBank() {
				return bank;
			}

			/**
			 * @param bank the bank to set
			 */
			public void setBank(Bank bank) {
				this.bank = bank;
			}

			/**
			 * @param bankList the bankList to set
			 */
			public void setBankList(List<String> bankList) {
				this.bankList = bankList;
			}

			/**
			 * @return the checkBank
			 */
			public Integer getCheckBank() {
				return checkBank;
			}

			/**
			 * @param checkBank the checkBank to set
			 */
			public void setCheckBank(Integer checkBank) {
				this.checkBank = checkBank;
			}

			/**
			 * @return the cheque
			 */
			public Integer getCheque() {
				return cheque;
			}

			/**
			 * @param cheque the cheque to set
			 */
			public void setCheque(Integer cheque) {
				this.cheque = cheque;
			}

			/**
			 * @return the voucher
			 */
			public Expense getVoucher() {
				return voucher;
			}

			/**
			 * @param voucher the voucher to set
			 */
			public void setVoucher(Expense voucher) {
				this.voucher = voucher;
			}

			
			

			/**
			 * @return the currentDate
			 */
			public Date getCurrentDate() {
				// Returns the time of each call, so a value passed to setCurrentDate is replaced
				// on the next read.
				currentDate=new Date();
				return currentDate;
			}

			/**
			 * @param currentDate the currentDate to set
			 */
			public void setCurrentDate(Date currentDate) {
				this.currentDate = currentDate;
			}

			/**
			 * @param headingList the headingList to set
			 */
			public void setHeadingList(List<String> headingList) {
				this.headingList = headingList;
			}

			/**
			 * @param subHeadingList the subHeadingList to set
			 */
			public void setSubHeadingList(List<String> subHeadingList) {
				this.subHeadingList = subHeadingList;
			}

			/**
			 * @return the expenceHeading
			 */
			public ExpenceHeading getExpenceHeading() {
				return expenceHeading;
			}

			/**
			 * @param expenceHeading the expenceHeading to set
			 */
			public void setExpenceHeading(ExpenceHeading expenceHeading) {
				this.expenceHeading = expenceHeading;
			}

			/**
			 * @return the subHeading
			 */
			public String getSubHeading() {
				return subHeading;
			}

			
			/**
			 * @param subHeading the subHeading to set
			 */
			public void setSubHeading(String subHeading) {
				this.subHeading = subHeading;
			}

			/**
			 * @return the createHeading
			 */
			public String getCreateHeading() {
				return createHeading;
			}

			/**
			 * @param createHeading the createHeading to set
			 */
			public void setCreateHeading(String createHeading) {
				this.createHeading = createHeading;
			}

			/**
			 * @return the createsubHeading
			 */
			public String getCreatesubHeading() {
				return createsubHeading;
			}

			/**
			 * @param createsubHeading the createsubHeading to set
			 */
			public void setCreatesubHeading(String createsubHeading) {
				this.createsubHeading = createsubHeading;
			}

			/**
			 * @return the checkHeading
			 */
			public Integer getCheckHeading() {
				return checkHeading;
			}

			/**
			 * @param checkHeading the checkHeading to set
			 */
			public void setCheckHeading(Integer checkHeading) {
				this.checkHeading = checkHeading;
			}

			/**
			 * @return the cashsubHeading
			 */
			public String getCashsubHeading() {
				return cashsubHeading;
			}

			/**
			 * @param cashsubHeading the cashsubHeading to set
			 */
			public void setCashsubHeading(String cashsubHeading) {
				this.cashsubHeading = cashsubHeading;
			}

			/**
			 * @param cashsubHeadingList the cashsubHeadingList to set
			 */
			public void setCashsubHeadingList(List<String> cashsubHeadingList) {
				this.cashsubHeadingList = cashsubHeadingList;
			}

			

			/**
			 * @return the checkHeadingcash
			 */
			public Integer getCheckHeadingcash() {
				return checkHeadingcash;
			}

			/**
			 * @param checkHeadingcash the checkHeadingcash to set
			 */
			public void setCheckHeadingcash(Integer checkHeadingcash) {
				this.checkHeadingcash = checkHeadingcash;
			}

			/**
			 * @return the cheading
			 */
			public String getCheading() {
				return cheading;
			}

			/**
			 * @param cheading the cheading to set
			 */
			public void setCheading(String cheading) {
				this.cheading = cheading;
			}

			/**
			 * @return the csubheading
			 */
			public String getCsubheading() {
				return csubheading;
			}

			/**
			 * @param csubheading the csubheading to set
			 */
			public void setCsubheading(String csubheading) {
				this.csubheading = csubheading;
			}

			/**
			 * @return the editExpense
			 */
			public Expense getEditExpense() {
				return editExpense;
			}

			/**
			 * @param editExpense the editExpense to set
			 */
			public void setEditExpense(Expense editExpense) {
				this.editExpense = editExpense;
			}

			/**
			 * @return the editcheck
			 */
			public Integer getEditcheck() {
				return editcheck;
			}

			/**
			 * @param editcheck the editcheck to set
			 */
			public void setEditcheck(Integer editcheck) {
				this.editcheck = editcheck;
			}

			/**
			 * @return the cancelWork
			 */
			public Expense getCancelWork() {
				return cancelWork;
			}

			/**
			 * @param cancelWork the cancelWork to set
			 */
			public void setCancelWork(Expense cancelWork) {
				this.cancelWork = cancelWork;
			}

			/**
			 * @return the tableStatus
			 */
			public boolean isTableStatus() {
				return tableStatus;
			}

			/**
			 * @param tableStatus the tableStatus to set
			 */
			public void setTableStatus(boolean tableStatus) {
				this.tableStatus = tableStatus;
			}

			/**
			 * @return the tablecheck
			 */
			public boolean isTablecheck() {
				return tablecheck;
			}

			/**
			 * @param tablecheck the tablecheck to set
			 */
			public void setTablecheck(boolean tablecheck) {
				this.tablecheck = tablecheck;
			}

			/**
			 * @return the selectChoice
			 */
			public boolean isSelectChoice() {
				return selectChoice;
			}

			/**
			 * @param selectChoice the selectChoice to set
			 */
			public void setSelectChoice(boolean selectChoice) {
				this.selectChoice = selectChoice;
			}

			/**
			 * @return the choiceDisabled
			 */
			public boolean isChoiceDisabled() {
				return choiceDisabled;
			}

			/**
			 * @param choiceDisabled the choiceDisabled to set
			 */
			public void setChoiceDisabled(boolean choiceDisabled) {
				this.choiceDisabled = choiceDisabled;
			}

			/**
			 * @return the bankError
			 */
			public String getBankError() {
				return bankError;
			}

			/**
			 * @param bankError the bankError to set
			 */
			public void setBankError(String bankError) {
				this.bankError = bankError;
			}

			/**
			 * @return the cashError
			 */
			public String getCashError() {
				return cashError;
			}

			/**
			 * @param cashError the cashError to set
			 */
			public void setCashError(String cashError) {
				this.cashError = cashError;
			}

			/**
			 * @return the chequeError
			 */
			public String getChequeError() {
				return chequeError;
			}

			/**
			 * @param chequeError the chequeError to set
			 */
			public void setChequeError(String chequeError) {
				this.chequeError = chequeError;
			}

			/**
			 * @return the cashHeadingError
			 */
			public String getCashHeadingError() {
				return cashHeadingError;
			}

			/**
			 * @param cashHeadingError the cashHeadingError to set
			 */
			public void setCashHeadingError(String cashHeadingError) {
				this.cashHeadingError = cashHeadingError;
			}

			/**
			 * @return the chequeHeadingError
			 */
			public String getChequeHeadingError() {
				return chequeHeadingError;
			}

			/**
			 * @param chequeHeadingError the chequeHeadingError to set
			 */
			public void setChequeHeadingError(String chequeHeadingError) {
				this.chequeHeadingError = chequeHeadingError;
			}

}
