/*
 * Backs JSF pages that register utility templates, record readings against them and log run
 * periods, with form state kept in fields shared by its action methods and getters. createUtility
 * validates a new template for the user's apartment and saves it. check loads the template named
 * by dgId and fills the transaction's opening level and reading, either from the template or from
 * the latest stored transaction. calculateDialog then derives fuel consumed, units generated and
 * remaining capacity, and createTransactions saves the result. Several getters query the database
 * on every read and reset fields as a side effect, so the order in which a page renders them
 * affects state.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.operations.utilityOperations;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.database.tables.UtilityTemplate;
import com.welderia.database.tables.UtilityTransactions;
import com.welderia.database.tables.UtilityUsage;
import com.welderia.util.GroupzTriepon;
import com.welderia.util.Utils;
import com.welderia.util.exception.DefaultValidator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.validator.ValidatorException;
import javax.servlet.http.HttpServletRequest;

/**
 * Extends DefaultValidator so that the two JSF validator methods near the end can call the
 * inherited single-argument mobile-number checks.
 */
public class UtilityBean extends DefaultValidator {

    /**
     * Every form object and list starts non-null, so view bindings can read them before any action
     * runs. Status 0 is the value the actions set when nothing has failed.
     */
    public UtilityBean() {
        this.templatecheck = new UtilityTemplate();
        this.startDate = new Date();
        this.endDate = new Date();
        this.utDgId = new String();
        this.templateList = new ArrayList<UtilityTemplate>();
        this.currentUtilityTemplate = new UtilityTemplate();
        this.selectedUtilityTemplate = new UtilityTemplate();
        this.transction = new UtilityTransactions();      
        this.dgList = new ArrayList<String>();
        this.checkDate = new Date();
        this.dataEntryList = new ArrayList<UtilityTransactions>();
        this.template = new UtilityTemplate();
        this.status = 0;
    }
    
    /**
     * Returns true only when s has at least one character and every character is a digit. An empty
     * string returns false because the loop never runs, and a null s throws NullPointerException.
     * Example: "123" gives true, and "12a" gives false at its third character.
     */
    public boolean checkValitation(String s)
    {
    	boolean check=false;
    	for (int i = 0; i < s.length(); i++) 
    	{
    	      char ch = s.charAt(i);
    	      if (Character.isDigit(ch)!=true)
    	      {
    	    	  check = false;  
    	    	  break;
    	          }
    	      else
    	    	  check = true;
    	}
    	
    	return check;
    }
    /**
     * check() sets this true whenever dgId is non-null and false otherwise.
     */
    private boolean                editFlag;
    
    
    /**
     * Clears the template form and the checkTime and tabCheck flags, which is the same reset
     * createUtility performs after a successful save.
     */
    public void refresh()
    {
    	this.currentUtilityTemplate = new UtilityTemplate();
    	this.checkTime = false;
        this.tabCheck = false;
    	
    }
    /**
     * Runs its tests in order and returns at the first failure: dgId already used in this
     * apartment or null (status 1), mobile part not all digits (status 2), invalid data entry time
     * (status 3). After those, capacity and range must be positive and reading non-negative;
     * failing that sets tabCheck instead of a status.
     */
    public void createUtility(){
    	try{
    		// Resets the status so a code from an earlier attempt is not shown for this one.
    		status = 0;
    		String regex = "^[0-9]+$";
    		 checkTime=false;
    		UserBean ubi = UserBean.getUserBeanInstance();
             // The apartment and flat mapping are bound to the template before validation, so they
             // are set even when a later test rejects the entry.
             UserFlatMapping ufm = ubi.getSelectedUserFlatMapping();
             this.currentUtilityTemplate.setApartment(UserBean.getUserBeanInstance().getApartment());
             this.currentUtilityTemplate.setUserFlatMapping(ufm);
             Pattern mask = null;
             mask = Pattern.compile(regex);
             
             List<UtilityTemplate> checkDgId = utilityOperations.CheckDgId(this.currentUtilityTemplate.getDgId(), UserBean.getUserBeanInstance().getApartment());
             // A non-empty result means this dgId already exists for the apartment.
             if (checkDgId.size()!=0 || this.currentUtilityTemplate.getDgId()==null)
            {
            	 status=1;
            	 successFlag = false;
            	return;
             }
           
             // The matcher stays null for a null mobile part, so the next test rejects it without
             // calling matches on null.
             Matcher matcher = this.currentUtilityTemplate.getMobilePartOnly()==null ? null : mask.matcher(this.currentUtilityTemplate.getMobilePartOnly());
 		        if (matcher==null || !matcher.matches() || this.currentUtilityTemplate.getMobilePartOnly().isEmpty() ) 
 		        {	
 		        	status = 2;
 		        	 successFlag = false;
 		        	return ;
 		        }
 		        
             if(!Utils.isValidTimeString(this.currentUtilityTemplate.getDataEntryTime()))
             {
            	// This path returns without touching successFlag, so the flag keeps its previous
            	// value.
            	status = 3;
            	return ;
            } 

             // Example: a capacity of 0 fails this test and falls to the else branch, which sets
             // tabCheck.
             if  ( this.currentUtilityTemplate.getCapacity() > 0 &&  this.currentUtilityTemplate.getRange()>0 && this.currentUtilityTemplate.getReading()>=0 && this.currentUtilityTemplate.getDgId()!=null && Utils.isValidTimeString(this.currentUtilityTemplate.getDataEntryTime())) 
             {
              // The dgId is queried again just before saving. If a matching row exists by now,
              // nothing is saved and no status is set.
              List<UtilityTemplate> checkDg = utilityOperations.CheckDgId(this.currentUtilityTemplate.getDgId(), UserBean.getUserBeanInstance().getApartment());
                  if (checkDg.size()==0)
                  {      
                      this.currentUtilityTemplate.save();
                      utilitySuccessFlag=true;
                      successFlag = true;
                      // A fresh template empties the form for the next entry.
                      this.currentUtilityTemplate = new UtilityTemplate();
                      this.checkTime=false;
                      this.tabCheck=false;
                      
             }
             }
             else
             {
            	  this.tabCheck=true;
             }
    	}
    	catch(Exception e){
    		 // Any exception, including one from save, ends here with successFlag false and a
    		 // fixed message. status keeps whatever value it had reached.
    		 e.printStackTrace();
    		 successFlag = false;
    		 errorMessage = " Unable to save the utility ";
    	}
    }
    
    public List<UtilityTemplate> getUtilityTemplateList()
    {
        // The query runs on every read and its result is cached in the field, so each EL
        // evaluation repeats it.
        utilityTemplateList = utilityOperations.getUtilityList(UserBean.getUserBeanInstance().getApartment());
        return utilityTemplateList;
    }
    private List<UtilityTemplate> utilityTemplateList;

   
    /**
     * Rebuilds dgList from utilityOperations.getTemplateList on every read, adding one dgId per
     * template in the returned order. A list passed to setDgList is replaced on the next read.
     */
    public List<String> getDgList() {
    	 dgList = new ArrayList<String>();
    	List<UtilityTemplate> templatecollection = new ArrayList<UtilityTemplate>();
    	templatecollection = utilityOperations.getTemplateList(UserBean.getUserBeanInstance().getApartment());
    	for(Iterator<UtilityTemplate> itr=templatecollection.iterator();itr.hasNext();)
       {
    		UtilityTemplate u = itr.next();
    		
    		dgList.add(u.getDgId());	
       }
    	
    	
		return dgList;
	}

	/**
	 * Finds the template whose dgId equals the dgId field and prepares transction's opening values
	 * and the count code. count is 5 when the opening comes from the template itself, 0 when the
	 * latest stored transaction is dated today, and 2 when it is from an earlier day. A null dgId
	 * only clears editFlag.
	 */
	public void check()
	{
		editFlag=false;
		if(dgId!=null)
	  	{
			// This local list shadows the templateList field, so the field is not changed here.
			List<UtilityTemplate> templateList = new ArrayList<UtilityTemplate>();
			templateList = utilityOperations.getUtilityList(UserBean.getUserBeanInstance().getApartment());
	    	
		   	editFlag=true;
	    	Iterator itr = templateList.iterator();
 
	        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
	 	   UtilityTemplate checkutility=new UtilityTemplate();
	        
	        while(itr.hasNext())
	        {
	            UtilityTemplate u = (UtilityTemplate)itr.next();
	            // The first template with a matching dgId is used, and any later duplicate is
	            // ignored.
	            if(dgId.equals(u.getDgId()))
	            {   
	                checkutility=u;
	                break;
	            }
	            
	        }
   		   if(dgId.equals(checkutility.getDgId()))
   		   {
   			   // Templates whose isEditFlag is true take their opening from stored transactions;
   			   // the others always open from the template's own range and reading.
   			   if(checkutility.isEditFlag())
   			   {
   			   transactionList=new ArrayList<UtilityTransactions>();
      	       transactionList=utilityOperations.getTransactionList(checkutility);
    		   System.out.println(" 222 TRANSCATION LIST SIZE " + transactionList.size());
    		   if(!(transactionList.size()>0) && checkutility.isEditFlag() )
    		   {
     		  // With no stored transactions yet, the template's range and reading serve as the
     		  // opening level and opening reading.
     		  transction.setOpeningLevel(checkutility.getRange());
    		  transction.setOpeningReading(checkutility.getReading());
    		  transction.setUtilityTemplate(checkutility);
    		  count=5;
    		  return;
    		   }
    		   else
    		   {
 
    			   System.out.println(" 33333 TRANSCATION LIST SIZE " + transactionList.size());
    		      UtilityTransactions k = new UtilityTransactions(); 
    		      // The last element of the returned list is taken as the previous entry. Its
    		      // current level and reading become this entry's opening level and reading.
    		      k=transactionList.get(transactionList.size()-1);
    			   transction.setOpeningLevel(k.getCurrentLevel());
     			   transction.setOpeningReading(k.getCurrentReading());
    			   transction.setUtilityTemplate(k.getUtilityTemplate());
    			   transction.setApartment(k.getApartment());
    			   
     		      // count = 0 when the last entry is from today, otherwise count = 2
     		      int day=k.getCheckDate().getDate();
     		      // Overwrites the checkDate field with the current time, so its getter reports
     		      // the time of the most recent check call.
     		      checkDate = cal.getTime();
     		     int day1 = checkDate.getDate();
     		    // Compares day, month and year through the deprecated Date getters, which use the
     		    // default time zone. Example: a last entry at 23:30 yesterday checked at 00:10
     		    // today gives different days, so count becomes 2.
     		    if(day==day1 && k.getCheckDate().getMonth()==checkDate.getMonth() && k.getCheckDate().getYear()==checkDate.getYear())
     		     count=0;
     		    else
     		    	count=2;
     		     return;
    		   }
   		   }
   		   else
   		   {
    		  // Non-editable templates open from their configured values every time, with count 5.
    		  // templatecheck keeps the matched template.
    		  transction.setOpeningLevel(checkutility.getRange());
    		  transction.setOpeningReading(checkutility.getReading());
    		  transction.setUtilityTemplate(checkutility);
    		  count=5;
    		  templatecheck = checkutility;
   		   }
   		   }
    	  
	  	}
	else
	  	 editFlag=false;
		
	}
	/**
	 * Outcome of the last create or calculate action, read by the view through isSuccessFlag.
	 */
	private boolean successFlag=false;
	/**
	 * Validates the entered readings against the openings prepared by check, then fills in fuel
	 * consumed, units generated and capacity available on transction. Example: opening level 40,
	 * fuel added 20 and current level 50 give fuel consumed 10. Opening reading 1000 and current
	 * reading 1030 give 30 units. A capacity of 100 leaves 50 available.
	 */
	public void calculateDialog(ActionEvent event)
	{
		// A current level of zero or below gives status 5, and so does a negative fuel added.
		if(transction.getCurrentLevel()<=0)
		{
			status=5;
			 successFlag = false;
			return;
		}
		
		if(transction.getFuelAdded()<0)
		{
			status=5;
			 successFlag = false;
			return;
		}
			
		
		// A meter reading below the opening reading is reported through checkunit rather than
		// status, so status keeps its old value.
		if(transction.getCurrentReading()< transction.getOpeningReading() )
		{
			checkunit=true;
			checkunitGen=false;
			successFlag = false;
			return;
		}
		// Example: opening level 40, nothing added and current level 45 give -5, which is rejected
		// with status 3.
		int fuelConsumed=((transction.getOpeningLevel()+transction.getFuelAdded())-transction.getCurrentLevel());
		transction.setFuelConsume(fuelConsumed);
		System.out.println("\n Fuelconsume " +fuelConsumed);
		if(fuelConsumed<=0)
		{	
			status=3;
			createCheck = false;
		    successFlag = false;
			return ;
			
		}
			
		else
			createCheck=true;

		int unitGenerated=transction.getCurrentReading()-(transction.getOpeningReading());
		// fuelConsumed is already positive here, and the reading test above keeps unitGenerated at
		// zero or more. So only a positive value is stored, and a reading equal to the opening
		// leaves the field as it was.
		if((unitGenerated>0) &&  (fuelConsumed>0) || (unitGenerated ==0) &&  (fuelConsumed==0))
		transction.setUnitGenerated(unitGenerated);
		
			
		System.out.println("\n  Capacity in utilitytemplate   " + transction.getUtilityTemplate().getCapacity());
		// Capacity available is the template capacity minus the current level, so a level at or
		// above capacity gives status 4. getUtilityTemplate must be non-null here; check sets it
		// when a template matched.
		int capacityAvailable = transction.getUtilityTemplate().getCapacity()- (transction.getCurrentLevel());
		
		System.out.println("\n  Capacity  " + transction.getUtilityTemplate().getCapacity() +   " Final capacity available " + capacityAvailable);
		transction.setCapacityAvailable(capacityAvailable);
		if(capacityAvailable<=0)
		{
			status=4;
			createCheck = false;
		    successFlag = false;
			return ;
		}
		else
			createCheck = true;
			// These lines run despite the unbraced else, but only when capacity is available,
			// because the branch above returns.
			checkunit=false;
			checkunitGen=true;
	        dialogCheck = true;
            successFlag = true;
            status = 0;
		// Calls check again, which resets the opening values on transction and recomputes count.
		// The derived fields set above are left as they are.
		check();	
	}
	 
	public void setDialogCheck(boolean dialogCheck) {
		this.dialogCheck = dialogCheck;
	}


	public boolean isDialogCheck() {
		return dialogCheck;
	}


	/**
	 * The selected dgId, shared by check, getTemplate, saveUtilityUsage and the reset handlers.
	 * Null or empty means none is selected.
	 */
	private String dgId=null;
	/**
	 * Starts true, and a successful calculateDialog sets it true again. Only the setter can make
	 * it false.
	 */
	private boolean dialogCheck=true;
    
	/**
	 * Loads the templates current now for the user's apartment and selected flat mapping. It keeps
	 * every template whose isEditFlag is true, and keeps the others only when checkEntry returns a
	 * non-empty result. Each call also clears the template form and checkTime.
	 */
	public List<UtilityTemplate> getTemplateList() {
		checkTime=false;
		this.currentUtilityTemplate=new UtilityTemplate();
		templateList = new ArrayList<UtilityTemplate>();
	    Calendar cal = Calendar.getInstance(Locale.ENGLISH);
	    templateList = utilityOperations.getTemplateCurrentList(UserBean.getUserBeanInstance().getApartment().getId(), UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getId(),cal.getTime());
	    // The results are copied into tempList so that templateList can be cleared and refilled
	    // while the loop walks the copy.
	    List<UtilityTemplate> tempList = new ArrayList<UtilityTemplate>();
	    tempList.addAll(templateList);
	    templateList.clear();
	    for(Iterator<UtilityTemplate> itr=tempList.iterator();itr.hasNext();){
	    	UtilityTemplate d = itr.next();
	    	if(!d.isEditFlag())
	    	{
	    		// Runs one checkEntry query per non-editable template.
	    		if (!(utilityOperations.checkEntry(d.getId()).isEmpty()))
	    		{
	    			
	    			templateList.add(d);
	    		}
	    	}
	    	else
	    	{
	    		templateList.add(d);
	    	}
	    		
	    	
	    }
	    
	    // Returns null rather than an empty list, so callers and view bindings must handle null.
	    if(templateList.size()==0)
			templateList= null;
		return templateList;
	}


	public void setTemplateList(List<UtilityTemplate> templateList) {
		this.templateList = templateList;
	}

	/**
	 * Reading this property also selects the template's dgId and runs check. A page that renders
	 * it therefore refreshes the transaction's opening values as a side effect.
	 */
	public UtilityTemplate getTemplate() {
		if(template != null)
		{
			this.dgId = template.getDgId();
			check();
		}
		return template;
	}
	
	/**
	 * Cleared by refresh, createUtility and getTemplateList; only its setter sets it.
	 */
	private boolean       checkTime=false;
	/**
	 * Set true when transactionDataList rejects a start date later than the end date.
	 */
	private boolean       checkReport=false;
	/**
	 * Set true when createUtility's capacity, range or reading test fails.
	 */
	private boolean       tabCheck=false;
	private Date          checkDate;
	private Date          startDate;
	private Date          endDate;
	private UtilityTemplate currentUtilityTemplate;
	/**
	 * Holds the last non-editable template matched by check.
	 */
	private UtilityTemplate templatecheck;
	private List<UtilityTransactions> dataEntryList;
	private List<UtilityTransactions> transactionList;
	public List<UtilityTransactions> getDataEntryList() {
		return dataEntryList;
	}

	public void setDataEntryList(List<UtilityTransactions> dataEntryList) {
		this.dataEntryList = dataEntryList;
	}
	
	/**
	 * Loads transactions between startDate and endDate for utDgId in the user's apartment. A
	 * reversed range empties dataEntryList and sets checkReport. Both branches leave errorMessage
	 * empty; it is set only when a date is missing.
	 */
	public void transactionDataList()
	{
		if( this.startDate !=null && this.endDate !=null)
		{
			// Date.equals matches only identical millisecond values, so two dates on the same day
			// with different times pass only through before().
			if (this.startDate.before(this.endDate) || this.startDate.equals(this.endDate))
			{
				utilitySuccessFlag=true;
			dataEntryList = utilityOperations.getDataEntryList(startDate, endDate, utDgId,UserBean.getUserBeanInstance().getApartment());
			checkReport=false;
			errorMessage="";
		   
			}
			else
			{
				// Clears the list in place, so the object the view holds is emptied rather than
				// replaced.
				this.dataEntryList.clear();
				checkReport=true;
			}	
		this.errorMessage="";
		return;
		}
		else
			this.errorMessage  ="Please select Start date and End date";
		
	}
	
    public UtilityTemplate getCurrentUtilityTemplate() {
        return currentUtilityTemplate;
    }





    public void setCurrentUtilityTemplate(UtilityTemplate currentUtilityTemplate) {
        this.currentUtilityTemplate = currentUtilityTemplate;
    }

    public void setEditFlag(boolean editFlag) {
        this.editFlag = editFlag;
    }

    public boolean isEditFlag() {
        return editFlag;
    }

    public void setUtilityTemplateList(List<UtilityTemplate> utilityTemplateList) {
        this.utilityTemplateList = utilityTemplateList;
    }

    public void setSelectedUtilityTemplate(UtilityTemplate selectedUtilityTemplate) {
        this.selectedUtilityTemplate = selectedUtilityTemplate;
    }

    public UtilityTemplate getSelectedUtilityTemplate() {
        return selectedUtilityTemplate;
    }

    /**
     * The row chosen for editing. editUtilityList saves it and replaces it with a blank template.
     */
    private UtilityTemplate        selectedUtilityTemplate = new UtilityTemplate();
	public void setDgId(String dgId) {
		this.dgId = dgId;
	}

	public String getDgId() {
		return dgId;
	}

	public void setDgList(List<String> dgList) {
		this.dgList = dgList;
	}

	
	
	
	
	public void setTransction(UtilityTransactions transction) {
		this.transction = transction;
	}

	public UtilityTransactions getTransction() {
		return transction;
	}

	public void setCheckDate(Date checkDate) {
		this.checkDate = checkDate;
	}

	public Date getCheckDate() {
		return checkDate;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	private List<String> dgList;
	private UtilityTransactions transction;

	/**
	 * Holds check's result: 5 when the opening comes from the template, 0 when the last entry is
	 * from today, 2 when it is from an earlier day.
	 */
	private int count;
	private List<UtilityTemplate> templateList;

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setUtDgId(String utDgId) {
		this.utDgId = utDgId;
	}

	public String getUtDgId() {
		return utDgId;
	}
	/**
	 * The dgId filter for transactionDataList, kept apart from dgId, which the entry and usage
	 * forms use.
	 */
	private String       utDgId;
	private UtilityTemplate template;

	public void setTemplate(UtilityTemplate template) {
		this.template = template;
	}

	

	
	public void setCreateCheck(boolean createCheck) {
		this.createCheck = createCheck;
	}

	public boolean isCreateCheck() {
		return createCheck;
	}

	/**
	 * True after calculateDialog passes its fuel and capacity tests. createTransactions and
	 * ajaxEventAcheck clear it.
	 */
	private boolean createCheck;
	

	public void setCheckunit(boolean checkunit) {
		this.checkunit = checkunit;
	}

	public boolean isCheckunit() {
		return checkunit;
	}

	public void setCheckunitGen(boolean checkunitGen) {
		this.checkunitGen = checkunitGen;
	}

	public boolean isCheckunitGen() {
		return checkunitGen;
	}

	/**
	 * Set by calculateDialog when the current reading is below the opening reading. checkunitGen
	 * is set the opposite way after a full pass.
	 */
	private boolean checkunit;
	private boolean checkunitGen;
	public void setCheckTime(boolean checkTime) {
		this.checkTime = checkTime;
	}

	public boolean isCheckTime() {
		return checkTime;
	}

	public void setTemplatecheck(UtilityTemplate templatecheck) {
		this.templatecheck = templatecheck;
	}

	public UtilityTemplate getTemplatecheck() {
		return templatecheck;
	}

	public void setCheckReport(boolean checkReport) {
		this.checkReport = checkReport;
	}

	public boolean isCheckReport() {
		return checkReport;
	}

	public void setTabCheck(boolean tabCheck) {
		this.tabCheck = tabCheck;
	}

	public boolean isTabCheck() {
		return tabCheck;
	}

    public void setUtilityUsage(UtilityUsage utilityUsage) {
        this.utilityUsage = utilityUsage;
    }

    public UtilityUsage getUtilityUsage() {
        return utilityUsage;
    }
    private UtilityUsage     utilityUsage    = new UtilityUsage();
    private List<UtilityUsage> utilityUsageList;
    private Date           utilityStartDate;
    private Date           utilityEndDate;
    private String         utilityStartTime;
    private String         utilityEndTime;
    /**
     * Message for the usage and report forms, where an empty string means no error.
     * getUtilityUsageList clears it on every read.
     */
    private String         errorMessage;
    /**
     * Set true by a successful template save, usage save or report load. Cleared by the
     * mobile-number validators and by a usage save that throws.
     */
    private boolean        utilitySuccessFlag=false;
    
    /**
     * Checks the selected dgId, then the dates and times in order, stopping at the first problem
     * with errorMessage set; then it records a run period for the user's flat mapping. Hours run
     * are truncated to tenths. Example: 08:00 to 10:47 is 2.783 hours, times 10 is 27.83, cast to
     * 27, stored as 2.7.
     */
    public void saveUtilityUsage()
    {

        errorMessage="";
        if(!(dgId==null || dgId.isEmpty()))
        {
            if( this.utilityStartDate ==null || this.utilityEndDate ==null)
            {
                errorMessage  =" Please Specify Start date and End date ";
                return;
            }
                // An empty string counts as a missing time, the same as null.
                if(this.utilityStartTime == null  || this.utilityStartTime.isEmpty() ||  this.utilityEndTime == null  || this.utilityEndTime.isEmpty() )
                {
                   errorMessage  =" Please Specify Start time and  End time ";
                    return;
                }
              else if(this.utilityStartDate.after(this.utilityEndDate))  
                {   
                    errorMessage   =" Please Specify End date after the Start date ";
                    return; 
                }
                else if(!(Utils.isValidTimeString(this.utilityStartTime)))
                {
                     errorMessage = " Invalid Start time ";
                     return ;  
                }
                else if(!(Utils.isValidTimeString(this.utilityEndTime)))
                {
                      errorMessage = " Invalid End time ";
                       return;
                }
                else
                {
                    java.util.Calendar cal = java.util.Calendar.getInstance();
                    // Rejects only when both dates are after now, so a future end date on its own
                    // passes.
                    if((this.utilityStartDate.after(cal.getTime())) && (this.utilityEndDate.after(cal.getTime())))
                    {
                        errorMessage = " Start date and  End date cannot be in future";
                        return;
                    }
                    else
                    {
                        try
                        {
                            UserBean userbean = UserBean.getUserBeanInstance();
                            if(userbean!=null)
                            {
                                UserFlatMapping UFM = userbean.getSelectedUserFlatMapping();
                                if(UFM!=null)
                                {
                                    // A fresh UtilityUsage is made for each save, which also
                                    // replaces any usage the view had placed in this field.
                                    this.utilityUsage=new UtilityUsage();
                                    this.utilityUsage.setApartment(userbean.getApartment());
                                    this.utilityUsage.setUserFlatMapping(UFM);
                                    try {
                                    if( dgId!=null )
                                    {
                                        // Uses the first template that CheckDgId returns for the
                                        // dgId in the flat's apartment. An empty result throws
                                        // IndexOutOfBoundsException, which the inner catch
                                        // handles.
                                        this.utilityUsage.setUtilityId(utilityOperations.CheckDgId(dgId, UFM.getFlat().getApartment()).get(0));
                                        
                                        java.util.Date startDate = Utils.combineDate(this.utilityStartDate, Utils.padThisTo24HrFormat(this.utilityStartTime), 0, 0);
                                        java.util.Date endDate = Utils.combineDate(this.utilityEndDate, Utils.padThisTo24HrFormat(this.utilityEndTime), 0, 0);
                                        // Dates and times are compared together, so a run past
                                        // midnight into the next day is accepted.
                                        if(startDate.after(endDate))
                                        {
                                        	errorMessage=" End time should be less than Start time";
                                        	return;
                                        }
                                        System.out.println("  @@@@@@@@@@@@@@@ utilityStartTime ---  " +this.utilityStartTime + "   utilityEndTime ----- " + this.utilityEndTime );
                                        
                                        this.utilityUsage.setStartDateTime(startDate);
                                        this.utilityUsage.setEndDateTime(endDate);
                                        long milliSecsRun = endDate.getTime() - startDate.getTime();
                                        final float answer = (milliSecsRun/ ((1000 * 60 * 60f) ));
                                        // Multiplying by 10 before the int cast keeps one decimal
                                        // place and drops the rest, with no rounding up.
                                        int  i =(int) (answer*10);
                                        if(i<0)
                                        {
                                        	errorMessage  ="Hoursrun should be postive value";
                                        	return;
                                        }
                                        float hoursRun=i/10f;
                                        this.utilityUsage.setHoursrun(hoursRun);
                                        System.out.println(" hours run "+hoursRun );
                                        // The flag is set before save(). If save throws, the catch
                                        // below clears it.
                                        utilitySuccessFlag=true;
                                        this.utilityUsage.save();
                                        
                                        
                                        
                                        errorMessage = "";
                                        
                                       
                                    }
                                    else
                                    {
                                        System.out.println(" DG-Id is Empty ");
                                    }
                                    }
                                    catch(Exception e)
                                    {
                                    	e.printStackTrace();
                                    	utilitySuccessFlag=false;
                                    	System.out.println(" Inside catch block");
                                    }
                                    // Runs after a save and also after a caught failure. It clears
                                    // the inputs, dgId and errorMessage, so only
                                    // utilitySuccessFlag tells the outcome. The early returns
                                    // inside the try skip this reset and keep the entered values.
                                    errorMessage="";
                                    this.utilityStartDate = new Date();
                                    this.utilityEndDate = new Date();
                                    this.utilityStartTime = "";
                                    this.utilityEndTime = "";
                                    this.dgId="";
                                }
                            }
                        }
                        catch (Exception e) 
                        {
                            // Reached when the UserBean lookup or reading its flat mapping throws.
                            // The form inputs are not reset on this path.
                            e.printStackTrace();
                            System.out.println(" \n Error in Save saveUtilityUsage Method ");
                        }
                    }
                }
           
       }
        else
        {
        // Also reached when dgId is empty, which is what a completed save leaves behind.
        errorMessage  ="Select Dg-Id ";
        }
        
    }

    public void setUtilityUsageList(List<UtilityUsage> utilityUsageList) {
        this.utilityUsageList = utilityUsageList;
    }

    public List<UtilityUsage> getUtilityUsageList() {
    	// Queries on every read and then clears errorMessage. A message set by saveUtilityUsage is
    	// lost if this getter is evaluated after it in the same render.
    	utilityUsageList = utilityOperations.getUtilityUsageList(UserBean.getUserBeanInstance().getApartment());
    	errorMessage="";
        System.out.println(" UTILITYUSAGE LIST  " +  utilityUsageList.size()+"" );
        return utilityUsageList;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Deletes the usage currently held in utilityUsage, which the view sets through
     * setUtilityUsage and saveUtilityUsage replaces. It then nulls the field, so a repeated call
     * does nothing.
     */
    public void deleteUtilityUsage(ActionEvent event)
    {
        if(utilityUsage!=null)
        {
        	this.utilityUsage.getId();
        	this.utilityUsage.delete();
        	System.out.println(" DELETED ID IS "+ utilityUsage.getId());
        	utilityUsage=null;
          }
    }
    
    public void setUtilityStartDate(Date utilityStartDate) {
        this.utilityStartDate = utilityStartDate;
    }

    public Date getUtilityStartDate() {
        // A null start date is replaced by the current time on read, so the form always has a
        // date; the end date getter below works the same way.
        if(utilityStartDate==null)
            utilityStartDate = java.util.Calendar.getInstance().getTime();
        return utilityStartDate;
    }

    public void setUtilityEndDate(Date utilityEndDate) {
        this.utilityEndDate = utilityEndDate;
    }

    public Date getUtilityEndDate() {
        if(utilityEndDate==null)
            utilityEndDate = java.util.Calendar.getInstance().getTime();
        return utilityEndDate;
    }

    public void setUtilityStartTime(String utilityStartTime) {
        this.utilityStartTime = utilityStartTime;
    }

    public String getUtilityStartTime() {
        return utilityStartTime;
    }

    public void setUtilityEndTime(String utilityEndTime) {
        this.utilityEndTime = utilityEndTime;
    }

    public String getUtilityEndTime() {
        return utilityEndTime;
    }

    public void setUtilitySuccessFlag(boolean utilitySuccessFlag) {
        this.utilitySuccessFlag = utilitySuccessFlag;
    }

    public boolean isUtilitySuccessFlag() {
        return utilitySuccessFlag;
    }
    public void totalHoursrun()
    {
    	
    }
    /**
     * Saves the edited template and resets the selection to a blank one. With a null selection
     * nothing happens.
     */
    public void editUtilityList(ActionEvent event)
    {
        System.out.println(" Inside editUtilityList function");
        if(this.selectedUtilityTemplate!=null)
        {
        	this.selectedUtilityTemplate.save();
            this.selectedUtilityTemplate = new UtilityTemplate();
        }
    }



    public void setSuccessFlag(boolean successFlag) {
        this.successFlag = successFlag;
    }

    public boolean isSuccessFlag() {
        return successFlag;
    }

    public void ajaxEvent(ActionEvent event)
    {
		System.out.println("Inside ajax event");
                // Clears the transaction form and the report results.
                this.transction = new UtilityTransactions();
		this.dataEntryList = new ArrayList<UtilityTransactions>();
	}
    /**
     * Full reset of report and entry state: the dates become now, dgId and utDgId become empty,
     * and dgList gets a fresh list that getDgList rebuilds on its next read.
     */
    public void ajaxEventReport(ValueChangeEvent event)
    {
                System.out.println("@@@@@@  Inside ajax event REPORT %%%%%%%%");
		this.transction = new UtilityTransactions();
		this.dataEntryList = new ArrayList<UtilityTransactions>();
                this.selectedUtilityTemplate = new UtilityTemplate();
                this.utilityUsage = new UtilityUsage();
		this.dataEntryList.clear();
		this.startDate = new Date();
		this.endDate = new Date();
		this.dgId = new String();
                this.dgId = "";
                this.utDgId = new String();
		this.dgList = new ArrayList<String>();
	}
    /**
     * A lighter reset that clears the transaction, the report list and dgId, but keeps the dates,
     * the usage and the selected template.
     */
    public void ajaxEventAction()
    {
		System.out.println(" !!!!!! Inside ajax ACTION event !!!!!!");
                this.transction = new UtilityTransactions();
		this.dataEntryList = new ArrayList<UtilityTransactions>();
		this.dataEntryList.clear();
		this.dgId = new String();
	}
    
	/**
	 * Clears utilitySuccessFlag, then calls the inherited single-argument check. Any
	 * ValidatorException it throws reaches JSF unchanged.
	 */
	public void validateMobileNumberCountryCode(FacesContext context, UIComponent component,
            Object value) throws ValidatorException {
		utilitySuccessFlag=false;
        validateMobileNumberCountryCode(value);	

    }
 
	public void validateMobileNumberPartOnly(FacesContext context, UIComponent component,
            Object value) throws ValidatorException {
		utilitySuccessFlag=false;
        validateMobileNumberPartOnly(value);
    }

    public void setFunctionalTypes(List<String> functionalTypes) {
        this.functionalTypes = functionalTypes;
    }

    public List<String> getFunctionalTypes() {
    	// Built lazily, once, with the two choices Yes and No.
    	if(this.functionalTypes==null){
            functionalTypes = new ArrayList<String>();
            functionalTypes.add("Yes");
            functionalTypes.add("No");
        }
        return functionalTypes;
    }
    private List<String> functionalTypes;
    
    
    /**
     * Outcome code for the view. 0 means nothing failed, 1 a dgId that is taken or missing, 2 a
     * bad mobile part, and 3 a bad time or no fuel consumed. 4 means no capacity left and 5 a bad
     * level or fuel added.
     */
    private Integer status;
    
    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getStatus() {
        return status;
    }
    
    /**
     * Tab-change reset, like ajaxEventReport, except that it also clears createCheck and status
     * and leaves startDate and endDate unchanged.
     */
    public void ajaxEventAcheck(ValueChangeEvent event)
    {
                System.out.println(" Inside ajaxEventAcheck TAB ");
		this.transction = new UtilityTransactions();
		this.dataEntryList = new ArrayList<UtilityTransactions>();
                this.selectedUtilityTemplate = new UtilityTemplate();
                this.utilityUsage = new UtilityUsage();
		this.dgId = new String();
                this.dgId = "";
                this.utDgId = new String();
		this.dgList = new ArrayList<String>();
                this.createCheck = false;
                this.status=0;
	}
    
    /**
     * Saves the calculated transaction with the current flat mapping and apartment, then clears
     * the form and dgId. createCheck ends false whether the save succeeds or throws.
     */
    public void createTransactions(ActionEvent event)
    {
        System.out.println(" $$$$$$$$$ This is testing for Added successfully button ^^^^^");
        try
        {
            if(transction!=null)
            {
                UserBean ubi = UserBean.getUserBeanInstance();
                this.transction.setUserFlatMapping(ubi.getSelectedUserFlatMapping());
                java.util.Calendar cal = java.util.Calendar.getInstance(Locale.ENGLISH);
                java.util.Date d = new java.util.Date();
                d = cal.getTime();
                d.setTime(0);
                // Calendar.getTime returns a new Date, so the check date is the current moment.
                // check later compares only its day, month and year.
                this.transction.setCheckDate(cal.getTime());
                this.transction.setApartment(UserBean.getUserBeanInstance().getApartment());
                this.transction.save();
                successFlag=true;
                this.transction = new UtilityTransactions();
                this.dgId = null;
                this.createCheck=false;
                this.checkunit=false;
             
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            successFlag=false;
        }
        
          this.createCheck=false;
    }
    
    /**
     * getSessionId overwrites this on every call; setSessionid writes the same field.
     */
    private StringBuffer sessionId = new StringBuffer();

    public void setSessionid(StringBuffer sessionid) {
        this.sessionId = sessionid;
    }

    /**
     * Builds a report link. The selected flat mapping id, the apartment id and the current time
     * are encoded with GroupzTriepon and appended as the id parameter. The base is this request's
     * URL, cut at its last "/society" segment. If the URL has no such segment, lastIndexOf returns
     * -1 and delete throws StringIndexOutOfBoundsException.
     */
    public StringBuffer getSessionId() 
     {
         UserBean usb = UserBean.getUserBeanInstance();
         UserFlatMapping ufm = usb.getSelectedUserFlatMapping();
         int groupzId = usb.getFlat().getApartment().getId();
         GroupzTriepon grpt = new GroupzTriepon(ufm.getId(),groupzId, (short)(0), 1);
         Calendar cal = Calendar.getInstance();
         grpt.setTimestamp(cal);
         String id = grpt.encode();
         String url="/utility/utilityGeneratorReport.jsf?id="+id;
         HttpServletRequest  request = (HttpServletRequest)FacesContext.getCurrentInstance().getExternalContext().getRequest();
         StringBuffer sbr =request.getRequestURL();
         sbr.delete(sbr.lastIndexOf("/society"),sbr.length());
         sessionId = sbr;
         sessionId.append(url);
         return sessionId;
     }

}
