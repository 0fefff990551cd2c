package com.welderia.ui.jsf.beans;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.DueMaster;
import com.welderia.database.tables.Flat;
import com.welderia.database.tables.PaymentDetails;
import com.welderia.database.tables.Person;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.defs.DueItemMaster;
import com.welderia.modules.dues.DuesManager;
import com.welderia.modules.usermanagement.UserGroupManager;
import com.welderia.util.DatabaseXmlHelper;
import com.welderia.util.DateFormatter;
import com.welderia.util.FacesUtil;
import com.welderia.util.Utils;
import com.welderia.util.exception.DefaultValidator;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.validator.ValidatorException;
import org.richfaces.event.UploadEvent;

public class DuesManagementBean extends DefaultValidator {

    private PaymentDetails selectedPaymentDetails = new PaymentDetails();
    String duesHeaderDisplay;
    String duesacknowledgementDisplay;

    /**
     * Static, so every bean instance shares one uploaded CSV file, and a later upload from any
     * session replaces it.
     */
    private static File bulkDuesCsvFile = null;
    private File bulkRegRejectUsersWithErrorDetailsFile = null;    
    private File bulkRegAcceptedUserListFile = null;
    private String bulkRegistrationRejectionListDownloadId = null;
    private String bulkRegistrationAcceptedListDownloadId = null;    
    private FileWriter acceptedUserListFileWriter = null;
    private FileWriter rejectUsersWithErrorDetailsFileWriter = null;
    private String bulkRegistrationLastStatus = null;
    StringBuffer acceptedData = null;
    StringBuffer rejectedData = null;
    private boolean bulkDuesRegistrationSuccessful = false;
    private String bulkTitle;

    /**
     * The local toDate read for column 1 in uploadReceipt hides this field.
     */
    Date toDate = new Date();
    
    /**
     * Parses one receipt row and publishes it for the given flat mapping. Returns an empty string
     * on success; otherwise it returns every error message joined with no separator. Nothing is
     * published while any error is present.
     */
    public String uploadReceipt(String[] tokens, List<String> itemDesp, UserFlatMapping selectedUserFlatMapping, boolean newUserRegistrationWithreceipt) {
        DueItemMaster item = null;
        List<DueItemMaster> ItemmasterList = null;
        ItemmasterList = new ArrayList<DueItemMaster>();
        DueMaster bulkDueMaster = new DueMaster();
        String returnString = new String();
        String chqDateToken = "";
        // Columns:
        // Start Date
        // End Date
        // Consolidation TAG
        // Check_no
        // Check_date
        // Paid by cheque (yes / no)
        // Bank Details
        // Receipt Date
        // Receipt No
        // Comment
        // Item amounts from index 10
        try {
            if (tokens.length < 10) {
                returnString += "Invalid Data";
                return returnString;
            }
            // Columns 0 to 9 are header fields handled by index. Required fields add a message
            // when they are blank or malformed; optional ones are simply skipped when blank.
            for (int tokenIndex = 0; tokenIndex < 10; tokenIndex++) {
                if (tokenIndex >= tokens.length) {
                    returnString += "The columns are lesser than expected...not parsing...";
                }
                switch (tokenIndex) {
                    case 0:
                        // Start Date
                        String fromString = tokens[tokenIndex].trim();
                        if (!fromString.isEmpty()) {
                            String value = DateFormatter.getValidDate(fromString).trim();
                            if (value != null && !value.isEmpty()) {
                                Date returnDate = DateFormatter.StringToDate(value);
                                bulkDueMaster.setStartDate(returnDate);
                            } else {
                                returnString += "From Date format error";
                            }
                        } else {
                            returnString += "From Date is not set";
                        }
                        break;
                    case 1:
                        // End Date
                        String toDate = tokens[tokenIndex].trim();
                        if (!toDate.isEmpty()) {
                            String value = DateFormatter.getValidDate(toDate);
                            if (value != null && !value.isEmpty()) {
                                Date returnDate = DateFormatter.StringToDate(value);
                                bulkDueMaster.setEndDate(returnDate);
                            } else {
                                returnString += "To Date format error";
                            }
                        } else {
                            returnString += "To Date is not set";
                        }
                        break;
                    case 2:
                        // Consolidation TAG
                        String term = tokens[tokenIndex].trim();
                        if (!term.isEmpty()) {
                            bulkDueMaster.setConsolidationTag(term);
                        }
                        break;
                    case 3:
                        // Check_no
                        String check = tokens[tokenIndex].trim();
                        if (check != null && !check.isEmpty()) {
                            bulkDueMaster.setCheckNumber(check);
                        }
                        break;
                    case 4:
                        // Check_date
                        String checkDate = tokens[tokenIndex].trim();
                        chqDateToken = checkDate;
                        // A bad cheque date is not reported here. It is reported under column 6,
                        // and only when the row is paid by cheque.
                        if (!checkDate.isEmpty()) {
                            String value = DateFormatter.getValidDate(checkDate);
                            if (value != null && !value.isEmpty()) {
                                Date returnDate = DateFormatter.StringToDate(value);
                                bulkDueMaster.setCheckDate(returnDate);
                            }
                        }
                        break;
                    case 5:
                        // Paid by cheque (yes / no)
                        String tranType = tokens[tokenIndex].trim();
                        if (tranType != null && !tranType.isEmpty()) {
                            // Only "yes" or "no", in any case, are accepted. Any other word adds
                            // an error and leaves the flag unchanged.
                            if (tranType.equalsIgnoreCase("yes")) {
                                bulkDueMaster.setPaidByCheck(true);
                            } else if (tranType.equalsIgnoreCase("no")) {
                                bulkDueMaster.setPaidByCheck(false);
                            } else {
                                returnString += "Transaction type words error";
                            }
                        } else {
                            returnString += "Transaction type error";
                        }
                        break;
                    case 6:
                        // Bank Details
                        String bankDetails = tokens[tokenIndex].trim();
                        if (!bankDetails.isEmpty()) {
                            bulkDueMaster.setBankName(bankDetails);
                        }
                        // This check depends on columns 3 to 5 having been read first: it uses the
                        // cheque number, the raw cheque date kept in chqDateToken and the
                        // paid-by-cheque flag. Reordering the cases would validate against unset
                        // values.
                        if (bulkDueMaster.isPaidByCheck()) {
                            if (bulkDueMaster.getCheckNumber() == null || bulkDueMaster.getCheckNumber().isEmpty()) {
                                returnString += "Cheque Number is not set";
                            }
                            if (!chqDateToken.isEmpty()) {
                                String value = DateFormatter.getValidDate(chqDateToken);
                                if (value == null || value.isEmpty()) {
                                    returnString += "Cheque Date format error";
                                }
                            } else {
                                returnString += "Cheque Date is not set";
                            }
                            if (bulkDueMaster.getBankName().isEmpty()) {
                                returnString += "Bank Name is not Set";
                            }
                        }
                        break;
                    case 7:
                        // Receipt Date
                        String receiptString = tokens[tokenIndex].trim();
                        if (!receiptString.isEmpty()) {
                            String value = DateFormatter.getValidDate(receiptString);
                            if (value != null && !value.isEmpty()) {
                                Date returnDate = DateFormatter.StringToDate(value);
                                bulkDueMaster.setReceiptDate(returnDate);
                                // The receipt date also becomes the due date.
                                bulkDueMaster.setDueDate(returnDate);
                            } else {
                                returnString += "Receipt Date Forrmat error ";
                            }
                        } else {
                            returnString += "Receipt Date is not set";
                        }
                        break;
                    case 8:
                        // Receipt No
                        String receiptNo = tokens[tokenIndex].trim();
                        if (!receiptNo.isEmpty()) {
                            bulkDueMaster.setReceiptRef(receiptNo);
                        } else {
                            returnString += "Receipt Reference number is not set";
                        }
                        break;
                    case 9:
                        // Comment
                        String comment = tokens[tokenIndex].trim();
                        if (!comment.isEmpty()) {
                            bulkDueMaster.setAdminComment(comment);
                        }
                        break;
                    default:
                        break;
                }
            }
           
            if (selectedUserFlatMapping != null) {
                System.out.println("Valid User");
            } else {
                System.out.println("No user found");
                // A missing mapping only adds an error here; parsing has already finished.
                returnString += "No user found";
            }
            if (returnString.isEmpty()) {
                int countItem = 0;
                // Item columns start at index 10, and itemDesp is indexed by the same column
                // number, so it must hold at least tokens.length entries. A shorter list throws,
                // and the outer catch reports "Invalid Data".
                for (int itemIndex = 10; itemIndex < tokens.length; itemIndex++) {
                    // A column whose header equals the apartment's ignore value is skipped and
                    // gets no item number.
                    String duesIgnoreDecs = UserBean.getUserBeanInstance().getApartment().getProfileProperties().getDuesImportIgnoreColumn();
                    String desc = itemDesp.get(itemIndex);
                    if (!desc.equalsIgnoreCase(duesIgnoreDecs)) {
                        // countItem grows for every column that is not ignored, even when its cell
                        // is empty, so an item number reflects the column's position. For example,
                        // with columns 10, 11 and 12 and column 11 ignored, columns 10 and 12
                        // become items 1 and 2, even if column 10 is blank.
                        countItem++;
                        if (tokens[itemIndex].trim() != null && !tokens[itemIndex].trim().isEmpty()) {
                            item = new DueItemMaster();
                            item.setItemNo(countItem);
                            item.setItemDesc(itemDesp.get(itemIndex));
                            item.setDiscount(0);
                            Float cost = 0f;
                            try{
                                // If parsing fails, cost stays 0 and the item is still added. The
                                // appended error then blocks publishing.
                                cost = Float.valueOf(tokens[itemIndex].trim());
                            } catch (ArithmeticException e) {
                                e.printStackTrace();
                                returnString += "Invalid Item entry";
                            }
                            catch(Exception ex) {
                                ex.printStackTrace();
                                returnString += "Invalid Item entry";
                            }
                            item.setItemCost(cost);
                            item.setPaidAmount(cost);
                            item.setPaid(true);
                            item.setCalcAmount(cost);
                            item.setUpdatedAmount(cost);
                            ItemmasterList.add(item);
                        }
                    } else {
                        System.out.println("DUES Ignore Value in Porperties : " + tokens[itemIndex].trim());
                    }
                }
                // Zero means every item column was the ignore column, or there were no columns
                // past index 9. Rows whose item cells are all blank still count.
                if (countItem == 0) {
                    returnString +="Invalid receipt item value";
                }
                returnString.trim();
                if (returnString.isEmpty()) {
                    boolean published = publishedBulkDues(selectedUserFlatMapping, ItemmasterList, bulkDueMaster, newUserRegistrationWithreceipt);
                    if (published) {
                        System.out.println("Receipt generation successful");
                        return returnString;
                    } else {
                        System.out.println("Receipt generation failed");
                        returnString +="Receipt generation failed";
                        return returnString;
                    }
                } else {
                    System.out.println(" Error in the item Line Publish :");
                    return returnString;
                }
            } else {
                System.out.println(" Error in the  Line Dues Master Details :");
                return returnString;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            returnString +="Invalid Data";
        }
        return returnString;
    }
        
    /**
     * Saves the due master, then builds a payment for the whole amount and hands both to
     * DuesManager. Returns false if anything throws; by then the master may already have been
     * saved.
     */
    private boolean publishedBulkDues(UserFlatMapping selectedUserFlatMapping, List<DueItemMaster> ItemmasterList, 
            DueMaster bulkDueMaster, boolean newUserRegistrationWithreceipt) {
        startCalculateTime("publishedBulkDues");

        List<String> user = new ArrayList<String>();
        List<String> other = new ArrayList<String>();
        user.add(Integer.toString(selectedUserFlatMapping.getId()));
        // The user-group XML names only this one mapping id, so the dues reach a single flat.
        String xmlUserGroups = DatabaseXmlHelper.createXMLUserGroupString(other, user, other, other, false, false);
        String xmlContentString = DatabaseXmlHelper.createXMLMasterItemsString(ItemmasterList);
        bulkDueMaster.setApartment(selectedUserFlatMapping.getFlat().getApartment());
        // A new registration keeps any existing title and otherwise gets "New Registration". In
        // other cases a non-null bulk title replaces the title.
        if(newUserRegistrationWithreceipt) {
            String title = bulkDueMaster.getTitle();
            if(title ==null || title.isEmpty()) {
              bulkDueMaster.setTitle("New Registration");
            }
        } else {
          if (getBulkTitle() != null) {
            // Apply the bulk title to the published dues
            System.out.println("Bulk Title is null ::");
            bulkDueMaster.setTitle(getBulkTitle());
          }
        }        
        bulkDueMaster.setPublishedDate(new Date());
        bulkDueMaster.setXmlUserGroups(xmlUserGroups);
        bulkDueMaster.setXmlContent(xmlContentString);
        List<Float> mulFactor = new ArrayList<Float>();
        StringBuffer stringUDT = new StringBuffer();

        stringUDT.append("<udtList>");
        float amount = 0;
        for (DueItemMaster item : ItemmasterList) {
            // One multiplier of 1 per item, in the same order as ItemmasterList.
            mulFactor.add(1f);
            stringUDT.append("<udt>");
            stringUDT.append("<subItem>").append(item.getItemNo()).append("</subItem>");
            // Math.round on the float amount gives a whole number, so 249.6 is written as 250.
            stringUDT.append("<Amount>").append(Math.round(item.getPaidAmount())).append("</Amount>");
            stringUDT.append("</udt>");
            // The total uses item cost while the XML uses paid amount. uploadReceipt sets both to
            // the same value.
            amount = amount+ item.getItemCost();
        }
        stringUDT.append("</udtList>");
        try {
            float CFAmount = DuesManager.getLastPaymentCarryForwardAmount(selectedUserFlatMapping);
            
            // Example: items of 500 and 250 with a carry-forward of 100 give a payment amount of
            // 850.
            amount += CFAmount;
            // The master is saved before the payment details point to it through setDueMaster.
            bulkDueMaster.save();
            // Replaced on each call, so the field always holds the payment from the latest
            // publish.
            selectedPaymentDetails = new PaymentDetails();
            if (bulkDueMaster.isPaidByCheck()) {
                selectedPaymentDetails.setPaymentTypeSTR("Cheque");
                // Payment type 1 is cheque and 0 is cash. Only cheque payments copy the cheque
                // date, number and bank.
                selectedPaymentDetails.setPaymentType(1);
                selectedPaymentDetails.setChequeDate(bulkDueMaster.getCheckDate());
                selectedPaymentDetails.setChequeNo(bulkDueMaster.getCheckNumber());
                selectedPaymentDetails.setBankName(bulkDueMaster.getBankName());
            } else {
                selectedPaymentDetails.setPaymentTypeSTR("Cash");
                selectedPaymentDetails.setPaymentType(0);
            }
            selectedPaymentDetails.setAmount(amount);
            selectedPaymentDetails.setPaymentDate(new Date());
            selectedPaymentDetails.setCarryForwardAmount(CFAmount);
            selectedPaymentDetails.setContent(stringUDT.toString());
            selectedPaymentDetails.setReceiptDate(bulkDueMaster.getReceiptDate());
            selectedPaymentDetails.setApartment(bulkDueMaster.getApartment());
            // Balance 0 because the receipt pays every item in full.
            selectedPaymentDetails.setBalance(0);
            selectedPaymentDetails.setDueMaster(bulkDueMaster);
            DuesManager.publishDuesToMembers(ItemmasterList, bulkDueMaster, selectedUserFlatMapping, mulFactor, true, selectedPaymentDetails);
            endCalculateTime("publishedBulkDues");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
        
    /**
     * Returns the mapping for the first person with this mobile whose flat belongs to the
     * apartment and whose unique id matches, ignoring case and surrounding spaces. Returns null
     * when no person matches.
     */
    private UserFlatMapping getMemberUserFlatMapping(int apartmentId, String formattedMobile, String UniqueId) {
        List<UserFlatMapping> ufmappings = new ArrayList<UserFlatMapping>();
        List<Person> people = UserGroupManager.findPeopleByMobile(formattedMobile);
        Flat selectedMember = null;
        UserFlatMapping selectedUserFlatMapping = null;
        for (Person person : people) {

            Flat flat = person.getFlat();
            if (flat.getApartment().getId() == apartmentId) {
                if (flat.getUniqueId() != null && flat.getUniqueId().trim().equalsIgnoreCase(UniqueId.trim())) {
                    selectedMember = flat;
                    selectedUserFlatMapping = DBOperations.getUserFlatMappingForFlat(selectedMember.getId());
                    break;
                }
            }
        }
        return selectedUserFlatMapping;
    }        

    /**
     * Opens fresh temp files and writers for the accepted and rejected lists and empties both
     * buffers. An IOException is only printed, which leaves the earlier fields in place.
     */
    private void getFileInitialize() {
        init();
        try {
            bulkRegAcceptedUserListFile = File.createTempFile("acceptedlist", ".txt");
            bulkRegRejectUsersWithErrorDetailsFile = File.createTempFile("rejectedlist", ".txt");
            acceptedUserListFileWriter = new FileWriter(bulkRegAcceptedUserListFile);
            rejectUsersWithErrorDetailsFileWriter = new FileWriter(bulkRegRejectUsersWithErrorDetailsFile);
            acceptedData = new StringBuffer();
            rejectedData = new StringBuffer();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The value is treated as a file path, so a blank value and a path to a missing file are both
     * rejected.
     */
    public void validateCsvFile(FacesContext context, UIComponent component, Object value) throws ValidatorException {
        if (value == null || value.toString().trim().length() == 0) {
            throwValidationException("No CSV file specified");
        }

        File fl = new File(value.toString());
        if (!fl.exists()) {
            throwValidationException("CSV file does not exist");
        }
    }
    
    /**
     * Stores the uploaded bytes in a new temp file, with no size limit. Any exception is printed
     * and not passed on.
     */
    public void bulkDuesRegistrationFileUpload(UploadEvent event) throws Exception {
        try {
            Random randomGen = new Random();
            byte[] data = FacesUtil.getUploadedFileContents(event.getUploadItem(), Integer.MAX_VALUE);
            // The previous upload is deleted before a new name is created, so only one file is
            // kept.
            if (bulkDuesCsvFile != null && bulkDuesCsvFile.exists()) {
                bulkDuesCsvFile.delete();
            }
            bulkDuesCsvFile = File.createTempFile("bulkDueRegister" + randomGen.nextInt() + "_" + Utils.formatDateForFileName(new Date()), "csv");
            if(bulkDuesCsvFile == null) {
                System.out.println("The receipt csv file uploaded could not create temp file");
                return;
            }
            FileOutputStream fos = new FileOutputStream(bulkDuesCsvFile);
            fos.write(data);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBulkRegistrationRejectionListDownloadId(String bulkRegistrationRejectionListDownloadId) {
        this.bulkRegistrationRejectionListDownloadId = bulkRegistrationRejectionListDownloadId;
    }
    public String getBulkRegistrationRejectionListDownloadId() {
        return bulkRegistrationRejectionListDownloadId;
    }
    public void setBulkRegistrationAcceptedListDownloadId(String bulkRegistrationAcceptedListDownloadId) {
        this.bulkRegistrationAcceptedListDownloadId = bulkRegistrationAcceptedListDownloadId;
    }
    public String getBulkRegistrationAcceptedListDownloadId() {
        return bulkRegistrationAcceptedListDownloadId;
    }
    public void setBulkDuesRegistrationSuccessful(boolean bulkDuesRegistrationSuccessful) {
        this.bulkDuesRegistrationSuccessful = bulkDuesRegistrationSuccessful;
    }
    public boolean isBulkDuesRegistrationSuccessful() {
        return bulkDuesRegistrationSuccessful;
    }
    public void setBulkRegistrationLastStatus(String bulkRegistrationLastStatus) {
        this.bulkRegistrationLastStatus = bulkRegistrationLastStatus;
    }
    public String getBulkRegistrationLastStatus() {
        return bulkRegistrationLastStatus;
    }
    public void setBulkTitle(String bulkTitle) {
        this.bulkTitle = bulkTitle;
    }
    public String getBulkTitle() {
        return bulkTitle;
    }    
    public void setDuesacknowledgementDisplay(String duesacknowledgementDisplay) {
        this.duesacknowledgementDisplay=duesacknowledgementDisplay;
    }
    public String getDuesacknowledgementDisplay() {
        return this.duesacknowledgementDisplay;
    }
    public void setDuesHeaderDisplay(String duesHeaderDisplay) {
        this.duesHeaderDisplay=duesHeaderDisplay;
    }
    public String getDuesHeaderDisplay() {
        return this.duesHeaderDisplay;
    }
    
    private String receiptProcessingStatus = null;
    public String getReceiptProcessingStatus() {return receiptProcessingStatus; }
    public void setReceiptProcessingStatus(String receiptProcessingStatus) { this.receiptProcessingStatus = receiptProcessingStatus; }
    private File receiptStatusFile = null;
    /**
     * Static, so one generator is shared by all instances. It only varies temp file names.
     */
    private static Random randomGen = new Random();
    private boolean uploadsize = false;
    
    public void handleReceiptStatusFileUpload(UploadEvent event) throws Exception {
        // Reads at most 100 * 1024 bytes.
        byte[] data = FacesUtil.getUploadedFileContents(event.getUploadItem(), 100 * 1024);
        // Only one receipt status file is kept per bean; the old one is deleted first.
        if(receiptStatusFile != null && receiptStatusFile.exists()) { receiptStatusFile.delete(); }
        receiptStatusFile = File.createTempFile("update_receipt_" + randomGen.nextInt() + "_" + Utils.formatDateForFileName(new Date()), "csv");
        FileOutputStream fos = new FileOutputStream(receiptStatusFile);
        // Clears the status so it does not describe the file that was just replaced.
        fos.write(data); fos.close(); receiptProcessingStatus = null;
    }
    /**
     * Deletes the uploaded status file and clears both the file and its status.
     */
    public void exitProcessingReceiptStatus(ActionEvent event) {
        if(receiptStatusFile != null && receiptStatusFile.exists()) { receiptStatusFile.delete(); }
        receiptStatusFile = null; receiptProcessingStatus = null;
    }
    
    private String CLEARANCESTR = "Clearance";
    private String ROYALTYSTR = "Royalty";
    private String BOTHSTR = "Both";
}
