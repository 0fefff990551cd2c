package com.welderia.ui.jsf.beans;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.DueCommissionDetails;
import com.welderia.database.tables.DueMaster;
import com.welderia.database.tables.PaymentDetails;
import com.welderia.database.tables.SocietyGroup;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.database.tables.WelcomeKit;
import com.welderia.defs.DueItemMaster;
import com.welderia.logging.Logger;
import com.welderia.modules.apartmentmanagement.RoleInformationManager;
import com.welderia.modules.dues.DuesManager;
import com.welderia.modules.dues.UserDueStats;
import com.welderia.util.DateFormatter;
import com.welderia.util.exception.DefaultValidator;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import javax.faces.component.html.HtmlSelectOneRadio;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;

/**
 * Backing bean for dues screens. It covers the bulk receipt status upload, removing due items
 * before saving, and choosing how a payment was made. Most getters read state that the action
 * methods set earlier in the same session.
 */
public class DuesManagementBean extends DefaultValidator {

  private DueMaster selectedDueMaster = new DueMaster();
  private DueCommissionDetails selectedDueCommissionDetails = new DueCommissionDetails();

  private Apartment society;

  private PaymentDetails selectedPaymentDetails = new PaymentDetails();
  private WelcomeKit selectedWelcomeKitDetails = new WelcomeKit();
  private UserDueStats selectedUserDueStatistics;

  private Collection<String> blockList;

  private List<DueCommissionDetails> allDueCommissionConsolidatedList;
  private List<PaymentDetails> paymentDetailsList;
  private List<WelcomeKit> welcomeKitDetailsList;

  private List<DueItemMaster> itemMasterList;

  private String lastErrorMessage = "";

  private String userName;
  private String updateTransactionType;

  private String code;

  private float grandTotal = 0.0f;

  private boolean dueValidationSuccessful = false;
  private boolean saveTemplate;
  private boolean error;
  private boolean lockedItem;

  private boolean userDueMasterListUserManagementFlag = false;
  private boolean carryOverFlag = false;
  private boolean uiRequest = false;
  private boolean setPaidFlag = false;
  private boolean clearedFlag = false;

  private String receiptProcessingStatus = null;

  private File receiptStatusFile = null;

  /**
   * Upload modes. updateTransactionType is compared with these case-insensitively, so "clearance"
   * and "CLEARANCE" select the same mode.
   */
  private String CLEARANCESTR = "Clearance";
  private String ROYALTYSTR = "Royalty";
  private String BOTHSTR = "Both";

  private int balance;

  /**
   * Reads a comma-separated status file and applies each valid line. One message per line is
   * collected into receiptProcessingStatus. The status is cleared first and stays null if the file
   * is unset or missing. updateTransactionType must be set before this runs, because every data
   * line dereferences it.
   */
  public void processReceiptStatusFile(ActionEvent ev) {
    receiptProcessingStatus = null;
    boolean networkGroupAdmin = UserBean.getUserBeanInstance().isNetworkGroupAdmin();

    // Layout after the header: 0 unique id, 1 groupz code, 2 receipt number, 3 receipt date.
    // Clearance then has 4 status, 5 date and an optional 6 comment. Royalty has 4 date, 5 cheque
    // number, 6 bank code and an optional 7 amount. Both has clearance in 4 to 6, royalty in 7 to
    // 9 and an optional 10 amount.
    if(receiptStatusFile != null && receiptStatusFile.exists()) {
      try {
        BufferedReader buffReader = new BufferedReader(new FileReader(receiptStatusFile));
        String line = null;
        StringBuffer statusBuff = new StringBuffer();
        boolean headerFound = false;
        
        while ((line = buffReader .readLine()) != null) {
          String cleanedLine = line.trim();
          // Blank lines and "#" lines are skipped before the header check, so comments may come
          // before the header.
          if(cleanedLine.length() == 0 || cleanedLine.startsWith("#")) {
            continue;
          }
          
          if(!headerFound) {
            headerFound = true;
            continue;  // first line should be skipped as it is header
          }
          
          // The raw line is split, not the trimmed one, and each field is trimmed on its own.
          // String.split drops trailing empty fields. So "1,G,5,01-01-2020,yes,02-01-2020," counts
          // 6 fields, not 7.
          String [] lineTokens = line.split(",");
          int nbrOfFields = lineTokens.length;
          
          // Minimum field counts guard the fixed indexes read below. Clearance needs 6, Royalty 7
          // and Both 10. An unrecognised mode skips these checks and later ends in the generic
          // failure message.
          if(updateTransactionType.equalsIgnoreCase(CLEARANCESTR) && nbrOfFields < 6 ) {
        	  statusBuff.append("Rejecting line " + line + ", expected minimum 6 fields for Clearance, but found " + nbrOfFields + " fields\n");
        	  continue;
          }

          if(updateTransactionType.equalsIgnoreCase(ROYALTYSTR) && lineTokens.length < 7 ) {
        	  statusBuff.append("Rejecting line " + line + ", expected minimum 7 fields for  Royalty, but found " + nbrOfFields + " fields\n");
        	  continue;
          }

          if(updateTransactionType.equalsIgnoreCase(BOTHSTR) && lineTokens.length < 10 ) {
        	  statusBuff.append("Rejecting line " + line + ", expected minimum 10 fields for Clearance and Royalty, but found " + nbrOfFields + " fields\n");
        	  continue;
          }
          
          String uniqueId = lineTokens[0].trim();
          String groupzCode = lineTokens[1].trim();
          String receiptNoStr = lineTokens[2].trim();
          String receiptDateStr = lineTokens[3].trim();
          
          int total = 0;
          int receiptNo = 0;
          Date receiptDate = null;
          Date clearedDate = null;
          
          String clearanceStatus = "";
          String clearanceDate = "";
          boolean cleared=false;
          String comment="";
          String royaltyDate ="";
          String royaltySubmittedStatus ="";
          boolean royaltySubmitted = false;
          String royaltyChequeNo="";
          String royaltyBankCode="";
          String royaltyAmountStr ="";
          Date royaltyDateColl=null;
          
          float royaltyAmount =0.0f;
          
          if(updateTransactionType.equalsIgnoreCase(CLEARANCESTR) || updateTransactionType.equalsIgnoreCase(BOTHSTR)) {
        	  clearanceStatus = lineTokens[4].trim(); /* no means not cleared, yes means cleared */
        	  clearanceDate = lineTokens[5].trim();
              
              // The comment column is optional; without it the comment stays empty.
              if(nbrOfFields > 6) {
                 comment = lineTokens[6].trim(); 
              }
              
              if(clearanceStatus.length() == 0) {
                  statusBuff.append("Rejecting line " + line + ", empty Clearance status\n");
                  continue;
              }

              // Only yes or no is accepted, in any case. Any other value rejects the line.
              if(clearanceStatus.equalsIgnoreCase("no") || clearanceStatus.equalsIgnoreCase("yes")) {
            	  if(clearanceStatus.equalsIgnoreCase("no")) {
                	  cleared=false;
                  }else {
                	  cleared = true;
                  }
              } else {
                  statusBuff.append("Rejecting line " + line + ", Clearance status should be either yes or no.\n");
                  continue;
              }
              if(clearanceDate.length() == 0) {
                  statusBuff.append("Rejecting line " + line + ", empty clearance date\n");
                  continue;
              }                        
              
              try {
                  // A null or empty result means the date did not validate. Such a line is
                  // rejected the same way as a parse exception.
                  String tmpStr = DateFormatter.getValidDate(clearanceDate);
                  if(tmpStr == null || tmpStr.isEmpty()) {
                   statusBuff.append("Rejecting line " + line + ", invalid clearance date. Format is dd-MM-YYYY\n");
                   continue;
                  }
                  
                  clearedDate = DateFormatter.StringToMysqlDate(tmpStr);
                  
              } catch (Exception e) {
                  receiptDate = null;
                  
                  statusBuff.append("Rejecting line " + line + ", invalid clearance date. Format is dd-MM-YYYY\n");
                  continue;
              }              
          }         
          
          if(updateTransactionType.equalsIgnoreCase(ROYALTYSTR) || updateTransactionType.equalsIgnoreCase(BOTHSTR)) {
        	  // Royalty columns start at 4 in Royalty mode and at 7 in Both mode, after the three
        	  // clearance columns.
        	  if(updateTransactionType.equalsIgnoreCase(ROYALTYSTR)) {
        		  royaltyDate = lineTokens[4].trim();
            	  royaltyChequeNo = lineTokens[5].trim();
                  royaltyBankCode = lineTokens[6].trim();
                  if(lineTokens.length > 7 && lineTokens[7] != null)
                	  royaltyAmountStr = lineTokens[7].trim();
               }
              if(updateTransactionType.equalsIgnoreCase(BOTHSTR)) {
            	  royaltyDate = lineTokens[7].trim();
            	  royaltyChequeNo = lineTokens[8].trim();
                  royaltyBankCode = lineTokens[9].trim();
                  if(lineTokens.length > 10 && lineTokens[10] != null)
                	  royaltyAmountStr = lineTokens[10].trim();
               }
                          	  
              if(royaltyDate.length() == 0) {
                  statusBuff.append("Rejecting line " + line + ", empty royalty date\n");
                  continue;
              }                        
              
              try {
            	  String tmpStr = DateFormatter.getValidDate(royaltyDate);
                  if(tmpStr == null || tmpStr.isEmpty()) {
                   statusBuff.append("Rejecting line " + line + ", invalid royalty Cheque date. Format is dd-MM-YYYY\n");
                   continue;
                  }
                  
                  royaltyDateColl = DateFormatter.StringToMysqlDate(tmpStr);
                  
              } catch (Exception e) {
                  receiptDate = null;
                  
                  statusBuff.append("Rejecting line " + line + ", invalid royalty Cheque date. Format is dd-MM-YYYY\n");
                  continue;
              }              
              
              if(royaltyChequeNo.length() == 0) {
                  statusBuff.append("Rejecting line " + line + ", empty Royalty Cheque Number status\n");
                  continue;
              }
              
              if(royaltyBankCode.length() == 0) {
                  statusBuff.append("Rejecting line " + line + ", empty Royalty Bank IFS Code status\n");
                  continue;
              }
              
              // An amount that does not parse is logged, not rejected. The line goes on with a
              // royalty amount of 0.0.
              try {
            	  if(royaltyAmountStr.length() > 0)
                    royaltyAmount = Float.valueOf(royaltyAmountStr);
              } catch (Exception e) {
            	  System.out.println(" Royalty Value amount Exception");
                  e.printStackTrace();
              } 
          }
                         
          // Common fields are checked after the mode-specific ones. A line with several bad fields
          // therefore reports the first failure in this order.
          if(uniqueId.length() == 0) {
            statusBuff.append("Rejecting line " + line + ", empty unique Id\n");
            continue;
          }
          
          if(groupzCode.length() == 0) {
            statusBuff.append("Rejecting line " + line + ", empty groupz code\n");
            continue;
          }
          
          if(receiptNoStr.length() == 0) {
            statusBuff.append("Rejecting line " + line + ", empty receipt number\n");
            continue;
          }
          
          try {
            receiptNo = Integer.parseInt(receiptNoStr);
          }
          catch(NumberFormatException nfe) {
            statusBuff.append("Rejecting line with receipt number " + receiptNoStr + ", invalid receipt number\n");
            continue;          
          }
          
          if(receiptDateStr.length() == 0) {
            statusBuff.append("Rejecting line " + line + ", empty receipt date\n");
            continue;
          }
          
          try {
              String tmpStr = DateFormatter.getValidDate(receiptDateStr);
              if(tmpStr == null || tmpStr.isEmpty()) {
               statusBuff.append("Rejecting line " + line + ", invalid receipt date. Format is dd-MM-YYYY\n");
               continue;
              }
              
              receiptDate = DateFormatter.StringToMysqlDate(tmpStr);
              
          } catch (Exception e) {
              receiptDate = null;
              
              statusBuff.append("Rejecting line " + line + ", invalid receipt date. Format is dd-MM-YYYY\n");
              continue;
          }

          // A line for another society is accepted only from a network group admin. That society
          // must also be in the admin's administered group. Otherwise the line is rejected as
          // permission denied.
          Apartment apt = DBOperations.getApartmentByCode(groupzCode);
          if(apt == null) {
            statusBuff.append("Rejecting line with groupz code " + groupzCode + ", invalid groupz code\n");
            continue;
          } else if(apt.getId() != UserBean.getUserBeanInstance().getApartmentId()){
            if(!networkGroupAdmin) {
              statusBuff.append("Rejecting line with groupz code " + groupzCode + ", permission denied\n");
              continue;
            } 
            
            SocietyGroup sgroup = UserBean.getUserBeanInstance().getAdministeredGroup();
            if(sgroup == null) {
              statusBuff.append("Rejecting line with groupz code " + groupzCode + ", permission denied\n");
              continue;
            } else {
              List<Apartment> societies = sgroup.getSocieties();
              boolean found = false;
              for(Apartment a : societies) {
                if(a.getId() == apt.getId()) {
                  found = true;
                  break;
                }
              }
              
              if(!found) {
                statusBuff.append("Rejecting line with groupz code " + groupzCode + ", permission denied\n");
                continue;                
              }
            }
          }
          
          UserFlatMapping ufm = DBOperations.getUserFlatMappingByUniqueId(uniqueId, apt.getId());
          
          if(ufm == null) {
            statusBuff.append("Rejecting line with unique id " + uniqueId + ", ID not found\n");
            continue;                            
          } else {
            // Either the user-management right or network group admin status is enough to update a
            // member's receipt.
            if(!(UserBean.getUserBeanInstance().getRole().isManageUsers()) && networkGroupAdmin == false) {
              statusBuff.append("Rejecting line with unique id " + uniqueId + ", permission denied\n");
              continue;                            
            }
          }
          // total is never set from the file, so 0 is always passed. An empty returnVal, from a
          // mode matching none of the three, falls through to the generic failure message.
          String returnVal ="";
          if(updateTransactionType.equalsIgnoreCase(CLEARANCESTR)) {
        	  returnVal = DuesManager.clearancePaymentByUpload(ufm, receiptNo, receiptDate, cleared, clearedDate, comment,total);
          }else if(updateTransactionType.equalsIgnoreCase(ROYALTYSTR)) {
        	  returnVal = DuesManager.updatePaymentRoyalty(ufm, receiptNo, receiptDate, royaltyDateColl, royaltyBankCode, royaltyChequeNo, royaltyAmount);
        	  
          }else if(updateTransactionType.equalsIgnoreCase(BOTHSTR)) {
        	  returnVal = DuesManager.clearancePaymentAndRoyalty(ufm, receiptNo, receiptDate, cleared, clearedDate, comment, royaltyDateColl, royaltyBankCode, royaltyChequeNo, royaltyAmount, total);
          }
          
          if(returnVal.equalsIgnoreCase("SUCCESS")) {
        	  statusBuff.append("(" + uniqueId + "," + groupzCode + "," + receiptNo + ") - DONE\n");
          }
          else if(returnVal.equalsIgnoreCase(" Invalid Data")) {
        	  statusBuff.append("(" + uniqueId + "," + groupzCode + "," + receiptNo + ")-"+returnVal+"\n");
          }
          else if(returnVal.equalsIgnoreCase("Receipt Date is null ")) {
        	  statusBuff.append("(" + uniqueId + "," + groupzCode + "," + receiptNo + ")-"+returnVal+"\n");
          }
          else if(returnVal.equalsIgnoreCase("Receipt Number is 0 ")) {
        	  statusBuff.append("(" + uniqueId + "," + groupzCode + "," + receiptNo + ")-"+returnVal+"\n");
          }
          else if(returnVal.equalsIgnoreCase("Not Deposited ")) {
        	  statusBuff.append("(" + uniqueId + "," + groupzCode + "," + receiptNo + ")-"+returnVal+"\n");
          }
          else if(returnVal.equalsIgnoreCase(" Royalty paid already")) {
        	  statusBuff.append("(" + uniqueId + "," + groupzCode + "," + receiptNo + ")-"+returnVal+"\n");
          }
          else if(returnVal.equalsIgnoreCase("Invalid Payment data")) {
        	  statusBuff.append("(" + uniqueId + "," + groupzCode + "," + receiptNo + ")-"+returnVal+"\n");
          }
          else if(returnVal.equalsIgnoreCase("Already cleared Item ")) {
        	  statusBuff.append("(" + uniqueId + "," + groupzCode + "," + receiptNo + ")-"+returnVal+"\n");
          }
          else if(returnVal.equalsIgnoreCase("Not a cleared payment ")) {
        	  statusBuff.append("(" + uniqueId + "," + groupzCode + "," + receiptNo + ")-"+returnVal+"\n");
          }
          else if(returnVal.equalsIgnoreCase(" Cash receipt cant be bounced")) {
        	  statusBuff.append("(" + uniqueId + "," + groupzCode + "," + receiptNo + ")-"+returnVal+"\n");
          }
          else
              statusBuff.append("Could not update the receipt in line - " + line + "\n");
        }

        statusBuff.append("Processing completed\n");
        receiptProcessingStatus = statusBuff.toString();
        Logger.getLogger().log("Cancel receipt status - " + receiptProcessingStatus);
      }
      catch(Exception e) {
        e.printStackTrace();
        receiptProcessingStatus = "Processing failed - " + e.getMessage();
      }
    }
  }

  /**
   * Validation passes only if at least one item is marked for removal. Any exception, including
   * one from a null list, ends in the "no items selected" error.
   */
  public boolean validateRemoveItem() {
	  lastErrorMessage = "";
	  dueValidationSuccessful = true;
	  
	  try {
		  boolean selected = false;
		  for (DueItemMaster dim : itemMasterList) {
			  if(dim.isSelectedForRemove()) {
				  selected = true;
				  break;
			  }
		  }
	  
	  	  if(selected) {
			  lastErrorMessage = "";
			  dueValidationSuccessful = true;
			  return true;
		  }
	  } catch (Exception e) {
		e.printStackTrace();

	  }
	  
	  lastErrorMessage = "Error: No items selected to remove";
	  dueValidationSuccessful = false;
	  return false;
  }
  
  /**
   * Keeps only unmarked items, then renumbers them from 1. For example, removing item 2 of 1, 2, 3
   * leaves items numbered 1 and 2. Dues are recalculated for the selected master's period after
   * renumbering.
   */
  public void removeItem(ActionEvent ev) {
    if(itemMasterList == null) return;

    boolean status = validateRemoveItem();
    if(status == false) return;    
    
    List<DueItemMaster> finalizedDueItemMaster = new ArrayList<DueItemMaster>();
    
    UserFlatMapping ufm = null;
    try {
	    ufm = UserManagementBean.getUserManagementBeanInstance().getSelectedUserFlatMapping();
      
	    // keeping the items not selected for removal
	    for (DueItemMaster selectedItem : itemMasterList) {
	      if(!(selectedItem.isSelectedForRemove()))
	        finalizedDueItemMaster.add(selectedItem);
	    }      
    } catch (Exception e) {
      e.printStackTrace();
    }
    
    itemMasterList = null;
    itemMasterList = finalizedDueItemMaster;
    // Resetting item numbers
    int count = 0;
    
    for (DueItemMaster dim : itemMasterList) {
    	count ++;
    	dim.setItemNo(count);
    }
    calculateInstantDues(selectedDueMaster.getStartDate(), selectedDueMaster.getEndDate(), ufm);
    
  } 

  public void setError(boolean error) {
    this.error = error;
  }

  public boolean isError() {
    return error;
  }

  public boolean isUpdateDues() {
    return isDueValidationSuccessful();
  }

  /**
   * Allows saving or publishing only after successful validation and for a positive total.
   */
  public boolean isSaveOrPublishDues() {
    // Also sets lastErrorMessage when validation passed but the total is zero or negative, so the
    // page can show why the action is unavailable.
    if (isDueValidationSuccessful()) {
      if (grandTotal <= 0) {
        lastErrorMessage = "Error: Receipt cannot be made for zero or negative amount";
      }
    }
    return (isDueValidationSuccessful() && !(grandTotal <= 0));
  }

  public void setSaveTemplate(boolean saveTemplate) {
    this.saveTemplate = saveTemplate;
  }

  public boolean isSaveTemplate() {
    return saveTemplate;
  }

  public void setLockedItem(boolean lockedItem) {
    this.lockedItem = lockedItem;
  }

  public boolean isLockedItem() {
    return lockedItem;
  }

  /**
   * The check flag wins over the online flag. With neither set the type is Cash.
   */
  public String getSelectedTransactionType() {
	if(isCheckTransaction()) {
		return "Check";
	} else if(isOnlineTransaction()) {
		return "Online";
	} 
	
    return "Cash";
  }
  
  /**
   * The type is derived from the check and online flags. A value written here is ignored;
   * transactionTypeChanged is what changes the type.
   */
  public void setSelectedTransactionType(String tt) {
  }
  
  
  private boolean checkTransaction = false;
  private boolean onlineTransaction = false;

  public boolean isCheckTransaction() {
	System.out.println("Returning Transaction Type : " + checkTransaction);
    return checkTransaction;
  }

  public void setCheckTransaction(boolean checkTransaction) {
	System.out.println("Setting Transaction Type : " + checkTransaction);
    this.checkTransaction = checkTransaction;
  }
  

  /**
   * Returns payment entry state to defaults for a new entry. This includes the transaction type,
   * which goes back to cash.
   */
  public void resetFlags(ActionEvent ev) {
	uiRequest = false;
    
    paymentDetailsList = new ArrayList<PaymentDetails>();
    welcomeKitDetailsList = new ArrayList<WelcomeKit>();

    lastErrorMessage = "";
    
    selectedPaymentDetails = new PaymentDetails();
    setPaidFlag = false;

    carryOverFlag = false;
    balance = 0;
    code ="";
    
    selectedWelcomeKitDetails = new WelcomeKit();
    checkTransaction = false;
    onlineTransaction = false;
  }
   
  public void transactionTypeChanged(ValueChangeEvent vce) {
    HtmlSelectOneRadio transactionTypeSelectOneRadio = (HtmlSelectOneRadio) vce.getComponent();
    String transactionType = (String)transactionTypeSelectOneRadio.getValue();
    
    if (transactionType != null) {
      // The flags are set together so that at most one is true. Any other value, such as cash,
      // clears both. A null value leaves them unchanged.
      checkTransaction = transactionType.equalsIgnoreCase("check") ? true:false;
      onlineTransaction = transactionType.equalsIgnoreCase("online") ? true:false;
      this.uiRequest = true;
    }
  }

  
  public String getTransactionStartDateString() {
    if(checkTransaction) return "Cheque Date "; 
    
    if (onlineTransaction) return "Transfer Date ";
    
    return "Pickup Date ";
  }
  
  public String getTransactionEndDateString() {
    // Only cheque payments use a cleared date. Online and cash both show the deposit label.
    return checkTransaction ? "Cleared Date ":"Deposit Date "; 
  }
  

  public void setUIRequest(boolean uiRequest) {
    this.uiRequest = uiRequest;
  }
  


  public boolean isUiRequest() {
    return this.uiRequest;
  }

  public void setUpdateTransactionType(String txnType) {
    this.updateTransactionType = txnType;
  }
  
  
  public String getUpdateTransactionType() {
	    return this.updateTransactionType;
  }
  
  

  public void setAllDueCommissionConsolidatedList(
		List<DueCommissionDetails> allDueCommissionConsolidatedList) {
	this.allDueCommissionConsolidatedList = allDueCommissionConsolidatedList;
  }

  /**
   * Reloads from DuesManager on every call and overwrites any value given to the setter. JSF may
   * call a getter several times per request, so each call queries again.
   */
  public List<DueCommissionDetails> getAllDueCommissionConsolidatedList() {
	  allDueCommissionConsolidatedList = DuesManager.getAllDueCommissionConsolidatedList();
      return allDueCommissionConsolidatedList;
  }
  
  public void setSelectedDueCommissionDetails(
	DueCommissionDetails selectedDueCommissionDetails) {
	this.selectedDueCommissionDetails = selectedDueCommissionDetails;
  }
 
  public DueCommissionDetails getSelectedDueCommissionDetails() {
    return selectedDueCommissionDetails;
  }


  public void setUserDueMasterListUserManagementFlag(boolean flg) {
    this.userDueMasterListUserManagementFlag = flg;
  }

  public boolean isUserDueMasterListUserManagementFlag() {
    return userDueMasterListUserManagementFlag;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }


  /**
   * Recomputed on every call, so a value from setUserName is discarded. With the user-management
   * flag set, the name comes from the selected flat's registered person; otherwise it comes from
   * the selected due statistics. Any exception yields an empty name.
   */
  public String getUserName() {
    userName = "";
    try {
      if(userDueMasterListUserManagementFlag) {
        UserFlatMapping ufm = UserManagementBean.getUserManagementBeanInstance().getSelectedUserFlatMapping();
        if(ufm != null) {
          userName = ufm.getFlat().getRegisteredPerson().getName();
        }
      } else {
        if(selectedUserDueStatistics != null)
          userName = selectedUserDueStatistics.getUserFullName();
      }
    } catch(Exception e) {
      e.printStackTrace();
    }

    return userName;
  }


  public void setBlockList(Collection<String> blockList) {
    this.blockList = blockList;
  }

  RoleInformationManager roleInfn = null;
  
  private String divLabel;

}
