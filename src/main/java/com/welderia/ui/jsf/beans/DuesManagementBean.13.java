package com.welderia.ui.jsf.beans;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.operations.DuesDBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.DueTemplate;
import com.welderia.database.tables.PaymentDetails;
import com.welderia.database.tables.SocietyGroup;
import com.welderia.defs.DuesSummary;
import com.welderia.modules.dues.DuesManager;
import com.welderia.modules.dues.UserDueStats;
import com.welderia.modules.reports.ReportGenerator;
import com.welderia.modules.societygroup.SocietyGroupManager;
import com.welderia.ui.jsf.convertors.SQLResultsToChart;
import com.welderia.util.Utils;
import com.welderia.util.exception.DefaultValidator;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import javax.faces.component.html.HtmlSelectOneRadio;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.servlet.http.HttpServletResponse;

public class DuesManagementBean extends DefaultValidator {

	private DueTemplate currentDueTemplate = new DueTemplate();
	private boolean templateStatus = false;
	private Integer welcomekitRealsedStatus = new Integer("1");
	private List<String> templateStatusList;
	private UserDueStats selectedUserDueStatistics;
	private UserDueStats selectSingle = new UserDueStats();
	private List<PaymentDetails> 	paymentDetailsList;
	private List<PaymentDetails> 	paymentDetailsCheckBoxList = null;
	private float nextPaymentDue = 0.0f;
	private float totalPaymentDue = 0.0f;
	private Date currentdueDate;
	private String dueDateError;
	private String depositreference = null;
	private List<PaymentDetails>	temp=new ArrayList<PaymentDetails>();
	private boolean depositStatus=false;
	private File	receiptStatusFile = null;
	private boolean uploadsize = false;

	private String removeDepositReference = null;
	private DuesSummary summary;
		
	public boolean getEmptyDuesString()
	{
    	if(summary != null && summary.isEmpty())
    	{
    		return true;
    	}
    	return false;	
	}
	public void setNextPaymentDue(float nextPaymentDue) {
		this.nextPaymentDue = nextPaymentDue;}

	public float getNextPaymentDue() {
		// always reports zero
		nextPaymentDue=0;
		return nextPaymentDue;
	}

	public void setTotalPaymentDue(float totalPaymentDue) {
		this.totalPaymentDue = totalPaymentDue;
	}

	public float getTotalPaymentDue() {
		// Needs selectedUserDueStatistics to be set. The result is the grand total minus the
		// selected user's master due amount, e.g. 1500 - 500 gives 1000. It is recomputed on every
		// read, so setTotalPaymentDue has no lasting effect.
		totalPaymentDue=getGrandTotal()-selectedUserDueStatistics.getUserDueMaster().getAmount();
		return totalPaymentDue;
	}

	public UserDueStats getSelectSingle() {
		return selectSingle;
	}

	public void setSelectSingle(UserDueStats selectSingle) {
		this.selectSingle = selectSingle;
	}

	private Date startDate = null;
	private Date endDate = null;

	private boolean contactChart = false;
	/**
	 * Writes the bar and pie charts as PNG straight to the current response. Returns true only
	 * when rows were found and written. An empty result redirects to the placeholder image, and
	 * any exception yields false.
	 */
	public boolean duesContactgraph(List<Apartment> groupz) throws IOException
	{
		String title = " ";
		
		String label = " ";
		
		String yAxisLabel = "";
		
		String total = "";
		
		String groupzString = ReportGenerator.getApartmentListInString(groupz);		
		FacesContext fc = FacesContext.getCurrentInstance();
		HttpServletResponse hp = (HttpServletResponse)fc.getExternalContext().getResponse();
		SQLResultsToChart sqlChart = new SQLResultsToChart(200,2);
		try
		{
			// The range comes from the UserBean quick dates, not from this bean's startDate and
			// endDate fields.
			Date ub_fromDate = UserBean.getUserBeanInstance().getQuick_fromDate();
			Date ub_endDate = UserBean.getUserBeanInstance().getQuick_endDate();
			System.out.println(" From date "+ub_fromDate +" Endate :->"+ub_endDate);
			List<Object[]> resultsList = 
				(List<Object[]>)DuesDBOperations.getUsersCountSummary(groupzString, ub_fromDate, ub_endDate,type,true,mandatoryItem);			//charts
			
			if (resultsList != null && (!(resultsList.isEmpty()))) 
			{
				OutputStream outputStream = hp.getOutputStream();
				sqlChart.CreateBarChart(resultsList, title, label, yAxisLabel,true);
				sqlChart.CreatePieChart(resultsList, total, true);
				sqlChart.flushCharts(outputStream);
		        hp.setContentType("image/png");
		        outputStream.close();
		        return true;
			}
			else
			{
				System.out.println("Empty dataset retrieved....");
				hp.sendRedirect("images/chartimage.png");
				return false;
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

    private int type = 3;
    private Date stFromDate;
    private Date endToDate;
    public void typeChanged(ValueChangeEvent event)
    {
    	HtmlSelectOneRadio radio = (HtmlSelectOneRadio) event.getComponent();
		// The radio's value must be an Integer, because it is cast directly.
		Integer value = (Integer) radio.getValue();
		type=value.intValue();
		System.out.println("Type Pressed :"+type);
    	
    }
    
    public Date getStFromDate() {
		// Both branches reload the date from UserBean, so a value set through the setter is
		// replaced on the next read.
		if(stFromDate ==null){
			stFromDate = UserBean.getUserBeanInstance().getQuick_fromDate();
			System.out.println("Start From Date  : "+ stFromDate);
			return stFromDate;
		}
	else{
			stFromDate = UserBean.getUserBeanInstance().getQuick_fromDate();
			System.out.println("Start From Date  is not null: "+ stFromDate);
			return stFromDate;
	}	
	}
	public void setStFromDate(Date stFromDate) {
		this.stFromDate = stFromDate;
	}
	public Date getEndToDate() {
		// As with the start date, every read replaces endToDate with the UserBean quick end date.
		if(endToDate ==null){
			endToDate = UserBean.getUserBeanInstance().getQuick_endDate();
			System.out.println("End To Date  : "+ endToDate);
			return endToDate;
		}
	else{
			endToDate = UserBean.getUserBeanInstance().getQuick_endDate();
			System.out.println("End To Date is not null : "+ endToDate);
			System.out.println("End To Date : "+ endToDate);
			return endToDate;
	}	
	}
	public void setEndToDate(Date endToDate) {
		this.endToDate = endToDate;
	}

	private boolean displayCharts = false;
	/**
	 * Which apartments are charted: a network group admin gets the chosen societies, or every
	 * apartment connected to the administered group when none or all are chosen. Anyone else gets
	 * only their own apartment, and none if they have no apartment.
	 */
	public boolean isDisplayCharts()
	{
		try
		{
			SocietyGroup administeredGroup 	= 	SocietyGroupManager.getAdministeredGroup(UserBean.getUserBeanInstance().getSelectedUserFlatMapping());
	
			List<Apartment> apartments 		=	new ArrayList<Apartment>();
			
			if(administeredGroup != null && UserBean.getUserBeanInstance().isNetworkGroupAdmin() )
			{
				Collection<Apartment> apts 	=	SocietySelectionBean.getSocietySelectionBeanInstance().getSelectedSocietyObjects();
		
				if(apts != null && apts.size() != 0 && (!isAllSocietyMembersSelected()))
				{
					apartments.addAll(apts);
				}
				else 
				{	
					List<Apartment> connectedApartments = SocietyGroupManager.getConnectedApartments(administeredGroup);
					apartments.addAll(connectedApartments);
				}
			}
			else	
			{
				Apartment apt = UserBean.getUserBeanInstance().getApartment();
				if(apt!= null)
				{
					apartments.add(apt);
				}
			}
			// Reading this property streams chart bytes into the HTTP response as a side effect,
			// so the page must call it only where a chart image is expected.
			displayCharts = duesContactgraph(apartments);
			System.out.println("Graph status 1:"+displayCharts);
			return displayCharts;
		}		
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println("Graph status 2:"+displayCharts);
			return displayCharts;
		}
	}
	
	public void setDisplayCharts(boolean displayCharts) 
	{
			this.displayCharts=displayCharts;
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	public boolean isMandatoryItem() {
		return mandatoryItem;
	}

	public void setMandatoryItem(boolean mandatoryItem) {
		this.mandatoryItem = mandatoryItem;
	}
	private boolean mandatoryItem;	
    public DueTemplate getCurrentDueTemplate() {
		return currentDueTemplate;
	}

	public void setCurrentDueTemplate(DueTemplate currentDueTemplate) {
		this.currentDueTemplate = currentDueTemplate;
	}
	public boolean isTemplateStatus() {
		return templateStatus;
	}
	public void setTemplateStatus(boolean templateStatus) {
		this.templateStatus = templateStatus;
	}

	public void setTemplateStatusList(List<String> templateStatusList) {
		this.templateStatusList = templateStatusList;
	}
	public Integer getWelcomekitRealsedStatus() {
		return welcomekitRealsedStatus;
	}

	public void setWelcomekitRealsedStatus(Integer welcomekitRealsedStatus) {
		this.welcomekitRealsedStatus = welcomekitRealsedStatus;
	}

	public Date getCurrentdueDate() 
	{
		// The default due date is computed once, a week ahead: a first read on the 1st gives the
		// 8th.
		if(currentdueDate==null)
		{
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DATE, 7);
			currentdueDate=cal.getTime();
		}
		return currentdueDate;
	}

	public void setCurrentdueDate(Date currentdueDate) 
	{
		this.currentdueDate = currentdueDate;
	}
		
	public String getDueDateError() {
		return dueDateError;
	}

	public void setDueDateError(String dueDateError) {
		this.dueDateError = dueDateError;
	}
	public List<PaymentDetails> getPaymentDetailsCheckBoxList() {
		return paymentDetailsCheckBoxList;
	}

	public void setPaymentDetailsCheckBoxList(
			List<PaymentDetails> paymentDetailsCheckBoxList) {
		this.paymentDetailsCheckBoxList = paymentDetailsCheckBoxList;
	}

	public String getDepositreference() {
		// Requires paymentDetailsList to be non-null. An empty list also resets the deposit status
		// and the pending removal reference.
		if(paymentDetailsList.isEmpty()) {
			depositreference = null;
			depositStatus=false;
			removeDepositReference = null;
		}
		return depositreference;
	}

	public void setDepositreference(String depositreference) {
		this.depositreference = depositreference;
	}
	public void downloadFile()
	{
		try
		{
			// With no new selection, an earlier one that is still held in temp is left untouched
			// and nothing is exported.
			if(paymentDetailsCheckBoxList.isEmpty() && (!temp.isEmpty()))
			{
				return ;
			}
			else if(!(paymentDetailsCheckBoxList.isEmpty()))
			{
				temp.clear();
				// From here temp and paymentDetailsCheckBoxList are the same list, so clearing one
				// clears both.
				temp=paymentDetailsCheckBoxList;
			}
			if(temp.isEmpty())
			{
				return ;
			}
			List<String>		selectedPaymentList=new ArrayList<String>();
			for(PaymentDetails	payment:temp)
			{
				// Only references that are non-null and not blank after trimming are exported.
				if(payment.getReference()!=null &&!(payment.getReference().equals("")) &&!(payment.getReference().isEmpty()) && (payment.getReference()!=null &&!(payment.getReference().trim().isEmpty())))
				{
					selectedPaymentList.add(payment.getReference());
				}
				
			}
			// When nothing is exportable, the selection is dropped without writing a response.
			if (selectedPaymentList.size()==0)
			{
				paymentDetailsCheckBoxList.clear();
				temp.clear();
				
				return ;
			}
			String filename="paymentreport.csv";
		
			FacesContext fc = FacesContext.getCurrentInstance();
			HttpServletResponse response = (HttpServletResponse)fc.getExternalContext().getResponse();
			// Discards anything already buffered so the CSV is the only content sent.
			response.reset();
			response.setContentType("text/comma-separated-values");
			response.setHeader("Content-Disposition", "attachment; filename=\""+filename+"\"");
			OutputStream output=response.getOutputStream();
			Collections.sort(selectedPaymentList);
			 // Duplicates are removed so each deposit reference gets a single block.
			 HashSet remove = new HashSet(selectedPaymentList);
			 selectedPaymentList.clear();
			 selectedPaymentList.addAll(remove);
			UserBean bean=new UserBean();
			for(String s:selectedPaymentList)
			{
				StringBuffer sb=new StringBuffer();
				StringBuffer sb1=new StringBuffer();
				if(!(s!=null || (!s.trim().isEmpty())))
				{
					continue;
				}
				else
				{
					sb.append("Deposit Reference "+s);
					sb.append("\n");
				}
				int count=0;
				for(PaymentDetails p:temp)
				{
					if(s.equals(p.getReference()))
					{
						// The header row is written before the first matching payment. Its columns
						// follow whether that payment has a cheque date.
						if(count==0)
						{
							if(p.getChequeDate() == null)
							{
								sb.append("S.no "+","+"Receipt No"+","+"Amount");
								sb.append(","+"Code");
								sb.append(","+"Unique Id"+","+"Receipt Date"+","+"Name"+","+"Deposit Reference"+","+"Payment Status");
							}
							if(p.getChequeDate() != null )
							{
								sb.append("S.no "+","+"Receipt No"+","+"Cheque Number"+","+"Cheque Date"+","+ "Bank Name"+","+"Amount");
								sb.append(","+"Code");
								sb.append(","+"Unique Id"+","+"Receipt Date"+","+"Name"+","+"Deposit Reference"+","+"Payment Status");
							}												
						}
						sb.append("\n");
						// count is incremented before the row is written, so serial numbers start
						// at 1.
						count++;
						// Rows without a cheque date leave out the cheque number, cheque date and
						// bank columns.
						if(p.getChequeDate() == null)
						{
							// A non-blank prefix is joined to the receipt number, e.g. prefix "R"
							// and number 12 give "R12".
							if(p.getReceiptNoPrefix() != null && p.getReceiptNoPrefix().trim().length() != 0)
							{
								sb.append(count+", "+p.getReceiptNoPrefix()+p.getReceiptNo()+","+p.getAmount());
							}
							 else
							 {
								 sb.append(count+", "+p.getReceiptNo()+","+p.getAmount());
							 }
								 sb.append(","+p.getApartmentCode());
								 sb.append(","+p.getUserFlatMapping().getFlat().getUniqueId()+","+Utils.formatDateOnly(p.getReceiptDate())+","+p.getUserName()+","+p.getReference()+","+p.getPaymentStatus());
						}
						if(p.getChequeDate() != null )
						{
							if(p.getReceiptNoPrefix() != null && p.getReceiptNoPrefix().trim().length() != 0)
							{
								sb.append(count+", "+p.getReceiptNoPrefix()+p.getReceiptNo()+","+p.getChequeNo()+","+Utils.formatDateOnly(p.getChequeDate())+","+
										  p.getBankName()+","+p.getAmount());
							}
							 else
							 {
								 sb.append(count+", "+p.getReceiptNo()+","+p.getChequeNo()+","+Utils.formatDateOnly(p.getChequeDate())+","+
										  p.getBankName()+","+p.getAmount());
							 }
								 sb.append(","+p.getApartmentCode());
								 sb.append(","+p.getUserFlatMapping().getFlat().getUniqueId()+","+Utils.formatDateOnly(p.getReceiptDate())+","+p.getUserName()+","+p.getReference()+","+p.getPaymentStatus());
						}
					}
				}
				sb.append("\n");
				output.write(sb.toString().getBytes());
				sb1.append("\n");
				output.write(sb1.toString().getBytes());
			}	
			output.flush();
			output.close();
			// Stops JSF from rendering a page after the file has been written.
			fc.responseComplete();
			paymentDetailsCheckBoxList.clear();
		    temp.clear();
		}
		catch(IOException e)
		{
			
		}
	}
	private StringBuffer uploadsuccess=new StringBuffer();
	private StringBuffer uploadfailure=new StringBuffer();
	private boolean	  downloadstatus=false;
	
	/**
	 * Returns the position of the first header that matches after trimming, ignoring case. Returns
	 * -1 when either argument is blank or no header matches. Fields are split on plain commas, so
	 * quoted commas are not recognized.
	 */
	public int getIndexFromCSVHeader(String csvLine,String lookupString)
	{
		int	offset=-1;
		if(csvLine==null || (csvLine.trim().isEmpty()))
		{
			return offset;
		}
		if(lookupString==null || (lookupString.trim().isEmpty()))
		{
			return offset;
		}
		
		String []headers=csvLine.trim().split(",");
		
		String lookupStr=lookupString.trim();
		
		for( int index=0 ; index < headers.length;index++)
		{
			if(headers[index]==null)
			{
				continue;
			}
			if(headers[index].trim().equalsIgnoreCase(lookupStr))
			{
				offset = index;
				break;
			}
		}
		
		return offset;		
	}

	public String getValueFromLine(String csvLine, int offset)
	{
		String		retValue=null;
		
		if(csvLine==null || (csvLine.trim().isEmpty()))
		{
			return retValue;
		}
		if(offset<0)
			return retValue;
		
		// String.split drops trailing empty fields: "a,b,," gives two values, so offset 3 returns
		// null, as does a negative offset.
		String []values=csvLine.trim().split(",");
		
		if(values!=null && values.length>offset)
		{
			if(values[offset] != null)
				retValue = values[offset].trim();
		}
	
		return retValue;
	}
	
	/**
	 * Applies a bank status CSV to payments. Only roles that lock receipts may upload, and files
	 * over 102400 bytes are rejected with uploadsize set. Results collect in uploadsuccess and
	 * uploadfailure. downloadstatus becomes true only when the whole file is read without an
	 * exception.
	 */
	public void uploadPayment(ActionEvent event)
	{		
		downloadstatus=false;
		
		int 	dcOffset=-1;
		int 	depositRefOffset=-1;
		int 	groupzCodeOffset=-1;
		int 	receiptNoOffset=-1;
		
		boolean isLockReceipts = UserBean.getUserBeanInstance().getRole().isLockReceipts();
		
		if(!isLockReceipts)
		{
			return ;
		}
		downloadstatus=false;
		uploadsize=false;
		
		if(receiptStatusFile!= null && receiptStatusFile.length()>102400)
		{

			uploadsize=true;
			receiptStatusFile=null;
			System.out.println("step 1: file rejected");
			return ;
		}
		if(receiptStatusFile!= null && receiptStatusFile.exists())
		{
			try{
				BufferedReader reader = new BufferedReader(new FileReader(receiptStatusFile));
				String line = null;
				String templine=null;
				boolean		firstLineSkip=false;
				// The report buffers are recreated per upload, so they describe only the latest
				// file.
				uploadsuccess=new StringBuffer();
				uploadfailure=new StringBuffer();
				uploadsuccess.append("Success Records ");
				uploadsuccess.append("\n");
				uploadfailure.append("Reject Records ");
				uploadfailure.append("\n");
				while((line=reader.readLine())!=null)
				{
					 System.out.println("String  Before:  "+line);
					 // The raw line is kept so the reports echo each row as uploaded, before
					 // inputalignment alters it.
					 templine=line;
					 line=inputalignment(line);
					 System.out.println("String  After:  "+line);
					 line=line.trim();
					if(line.length()==0 || (line.startsWith("#")))
					{
						continue;
					}
					// The first line that is neither blank nor a "#" comment is the header. All
					// four columns must be present, or the upload ends with no report flag set.
					if(firstLineSkip==false)
					{
						firstLineSkip = true ;
						dcOffset = getIndexFromCSVHeader(line , "debit_credit_flag");
						if(dcOffset == -1)
						{							
							return ;
						}
						
						depositRefOffset = getIndexFromCSVHeader(line , "deposit_slip_number");
						if(depositRefOffset == -1)
						{							
							return ;
						}
						
						groupzCodeOffset = getIndexFromCSVHeader(line , "e1");
						if(groupzCodeOffset == -1)
						{							
							return ;
						}

						receiptNoOffset = getIndexFromCSVHeader(line , "instrument_number");
						if(receiptNoOffset == -1)
						{							
							return ;						
						}
												
						continue;
					}					
					
						String status = getValueFromLine(line , dcOffset);
						String depositNumber = getValueFromLine(line , depositRefOffset);
						String chequeNumber = getValueFromLine(line , receiptNoOffset);				
						String groupzCode = getValueFromLine(line , groupzCodeOffset);

						if(status==null || (status.trim().isEmpty()))
						{						
							/* Missing STATUS .. */
							uploadfailure.append(templine+","+"Missing parameter");
							uploadfailure.append("\n");
							System.out.println("step 2 : status missing"+status);
							continue;
						}
						
						if(groupzCode==null || (groupzCode.trim().isEmpty()))
						{
							/* Missing groupz code .. */
							uploadfailure.append(templine+","+"Missing parameter");
							uploadfailure.append("\n");
							System.out.println("Step 3 :groupz code missing"+groupzCode);
							continue;
						}
						
						if(chequeNumber == null || (chequeNumber.trim().isEmpty()))
						{
							/* Missing CHQ number.. */
							uploadfailure.append(templine+","+"Missing parameter");
							uploadfailure.append("\n");
							System.out.println("Step 4 : receipt number missing"+chequeNumber);
							continue;
						}
						
						if(depositNumber == null || (depositNumber.trim().isEmpty()))
						{
							/* Missing  ref number.. */								
							uploadfailure.append(templine+","+"Missing parameter");
							uploadfailure.append("\n");
							System.out.println("Step 5: deposit number missing"+depositNumber);
							continue;
						}
						
						/* Strip backslashes from the parameter fields */
						groupzCode=  groupzCode.replaceAll("\\\\","");
						chequeNumber=chequeNumber.replaceAll("\\\\","");
						depositNumber=depositNumber.replaceAll("\\\\","");
						status=status.replaceAll("\\\\","");
						
						if(csvInputCheck(groupzCode)==true || csvInputCheck(chequeNumber)==true || csvInputCheck(status)==true || csvInputCheck(depositNumber)==true)
						{
							uploadfailure.append(templine+","+"Invalid Record");
							uploadfailure.append("\n");
							continue;
						}
						System.out.println(" Value  : groupzcode "+groupzCode+ " instrument no :"+chequeNumber+" status :"+status+" deposit reference"+depositNumber);	
						
						// A deposit number made only of backslashes is empty at this point and is
						// skipped without any report entry.
						if(depositNumber.length()==0)
						{
								continue;
						}
							
						Apartment apartment=null;

						apartment = DBOperations.getApartmentByCode(groupzCode);
					
						System.out.println("Step check: apartment is "+groupzCode);
						try
						{
							if(apartment==null)
							{
								uploadfailure.append(templine+","+"Invalid Record");
								uploadfailure.append("\n");
								System.out.println("Step 6: apartment is "+apartment.getId());
								continue;
							}
						}
						catch(Exception e)
						{
							continue;
						}
					
						List<PaymentDetails> paymentList = DuesDBOperations.getPayment(apartment , chequeNumber );					
						if(paymentList == null || (paymentList.isEmpty()))
						{
							/* Payment missing .. */
							uploadfailure.append(templine+","+"Record missing");
							uploadfailure.append("\n");
							System.out.println("Step 7: payment data missing");
						}
						else
						{
							// Only the first payment found for the apartment and instrument number
							// is updated.
							PaymentDetails payment = paymentList.get(0);
							if(payment!=null)
							{
								
								// A payment that is already bounced, cancelled or cleared is not
								// changed again.
								if(payment.isBounce()||payment.isCancelled()||(payment.isCleared()))
								{
									/*Record already updated*/
									uploadfailure.append(templine+","+"Record available but rejected");
									System.out.println("Step 8: record available :"+templine);
									uploadfailure.append("\n");
								}
								else
								{
									
									// "c" marks the payment cleared and "d" marks it bounced, both
									// case-insensitive. In each case the deposit slip number is
									// stored as the reference before locking. Any other flag is
									// rejected.
									if(status.trim().equalsIgnoreCase("c"))
									{
										/* clear receipts */
										payment.setCleared(true);
										payment.setReference(depositNumber);
										DuesManager.lockPayment(payment, isLockReceipts);				//updating the tables
										uploadsuccess.append(templine+","+ "success");
										uploadsuccess.append("\n");
										System.out.println("Step 8: success record"+templine);
									}
									else if(status.trim().equalsIgnoreCase("d"))
									{
										payment.setBounce(true);
										payment.setReference(depositNumber);
										DuesManager.lockPayment(payment, isLockReceipts);			//updating the tables
										uploadsuccess.append(templine+","+ "success");
										uploadsuccess.append("\n");
										System.out.println("Step 9: success record"+templine);
									}
									else
									{
										uploadfailure.append(templine+","+"Invalid Record");
										uploadfailure.append("\n");
										System.out.println("Step 10: Invalid record"+templine);
									}
								}
							}
						}
				}	
				downloadstatus=true;
			}				
				catch(Exception e)
				{
					return ;
				}	

		}
		
		return ;
	}
}
