/*
 * Backs the inquiry screens by building fixed choice lists for priority and status, turning the
 * Inquiry label arrays into lists, saving the form-bound newInquiry and loading the apartment's
 * open inquiries. newInquiry is the state shared between the form and saveInquiry; each save
 * stores it through InquiryManagementManager and then swaps in an empty Inquiry so the form starts
 * blank. The selected contact comes from the session-scoped importantNumbersBean, looked up at
 * save time.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.tables.Inquiry;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.modules.inquirymanagement.InquiryManagementManager;
import com.welderia.util.FacesUtil;
import com.welderia.util.Utils;
import com.welderia.util.exception.DefaultValidator;

import java.util.ArrayList;
import java.util.List;

import javax.faces.event.ActionEvent;

import org.openfaces.component.table.DataTable;

public class InquiryManagementBean extends DefaultValidator
{
 List<String> priority = null;
 List<String> status = null;
 private List<String> categories;
 private List<String> titlesForSelectedInquiryCategory = null;
 private DataTable apartmentAllInquiryTable;
 private List<Object> openStateStringList;
 private List<Object> priorityStringList;
 private ImportantNumbersBean importantNumbersBean;
 private Inquiry newInquiry = new Inquiry();
 private List<Inquiry> apartmentInquiry;
 
  public void setPriority(List<String> priority)
  {
   this.priority = priority;
  }

  /**
   * Built once on first read and then reused; a list passed to setPriority replaces it, and
   * passing null makes the next read rebuild the three default entries.
   */
  public List<String> getPriority()
  {
   System.out.println("Inside Priority");
   if(priority == null)
   {
    priority = new ArrayList<String>();
    priority.add("High");
    priority.add("Medium");
    priority.add("Low");
    }
    return priority;
   }

public void setStatus(List<String> status) {
   this.status = status;
  }

 
/*
 *   Sets the various choices for the status of the inquiry
 */  
  public List<String> getStatus()
  {
   System.out.println("Status");
   if(status == null)
  {
    status = new ArrayList<String>();
    status.add("New");
    status.add("In progress");
    status.add("On hold");
    }
    return status;
  }


 /**
  * When the session holds an importantNumbersBean, its selected number becomes the inquiry's
  * contacts; otherwise the contacts already bound from the form are kept. If saving throws, the
  * reset below is skipped, so the form keeps what the user typed.
  */
 public void saveInquiry(ActionEvent event) 
  {
  	System.out.println("Inside Save");
    importantNumbersBean  = this.getImportantNumbersBean();
  	System.out.println("inquiry management Bean  save Inquiry");
  	if(importantNumbersBean != null)
  	{
  	System.out.println("importantNumbersBean : not null" + importantNumbersBean.getSelectedImportantNumber());	
  	newInquiry.setContacts(importantNumbersBean.getSelectedImportantNumber());
  	}

	InquiryManagementManager.saveInquiry(newInquiry);
	newInquiry = new Inquiry();

  }
 
 public void setNewInquiry(Inquiry newInquiry) {
    this.newInquiry = newInquiry;
  }


  public Inquiry getNewInquiry() {
    return newInquiry;
  } 

  public void setTitlesForSelectedInquiryCategory(List<String> titlesForSelectedInquiryCategory) {
      this.titlesForSelectedInquiryCategory = titlesForSelectedInquiryCategory;
    }
    
  /**
   * Reads the bean from the session on every call, so the field assigned in saveInquiry only
   * mirrors the latest lookup and is null when no such session bean exists.
   */
  public ImportantNumbersBean getImportantNumbersBean()
      {
  	    ImportantNumbersBean importantNumbersBean = (ImportantNumbersBean)FacesUtil.getSessionBeanReference("importantNumbersBean"); 
  	    
  		return importantNumbersBean;
      }

  public void setApartmentInquiry(List<Inquiry> apartmentInquiry)
   {
	this.apartmentInquiry = apartmentInquiry;  
   }

  /**
   * Runs the query on every call, so any list passed to setApartmentInquiry is overwritten on the
   * next read.
   */
  public List<Inquiry> getApartmentInquiry()
  
  {
  // Only inquiries in these three states are fetched.
  int[] inquiryStates = new int[] { Inquiry.STATUSNEW, Inquiry.STATUSPROGRESS, Inquiry.STATUSHOLD };
  UserFlatMapping userFlatMapping  = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();

	// only users allowed to manage users see the apartment's inquiries
	if (userFlatMapping.getRole().isManageUsers())
	{
	apartmentInquiry = InquiryManagementManager.getApartmentInquiry(UserBean.getUserBeanInstance().getFlat().getApartment(),inquiryStates);
	}
	else
	{
	// An empty list rather than null lets callers iterate without a null check.
	apartmentInquiry = new ArrayList<Inquiry>();
	}
	
  return apartmentInquiry;
  
  }
  
public void setApartmentAllInquiryTable(DataTable apartmentAllInquiryTable)
   {
	  this.apartmentAllInquiryTable = apartmentAllInquiryTable; 
   }

  public DataTable getApartmentAllInquiryTable()
{
  return apartmentAllInquiryTable;
}
  
  /**
   * Cached after the first call, as is getPriorityStringList with Inquiry.PRIORITYSTRING.
   */
  public List<Object> getOpenStateStringList() 
  {
  	if (openStateStringList == null)
  	{
    	openStateStringList = Utils.getArrayAsList(Inquiry.STATUSSTING);
  	}
    return openStateStringList;
  }

  public void setOpenStateStringList(List<Object> openStateStringList) 
  {
    this.openStateStringList = openStateStringList;
  }


  public List<Object> getPriorityStringList() 
  {
    if (priorityStringList == null)
    {
    priorityStringList = Utils.getArrayAsList(Inquiry.PRIORITYSTRING);
    	
    }
    return priorityStringList;
  }

  public void setPriorityStringList(List<Object> priorityStringList) 
  {
    this.priorityStringList = priorityStringList;
  }
}
