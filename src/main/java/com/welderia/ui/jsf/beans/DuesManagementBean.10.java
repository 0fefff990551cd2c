package com.welderia.ui.jsf.beans;

import com.welderia.database.operations.DuesDBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.ApartmentSettings;
import com.welderia.database.tables.DueMaster;
import com.welderia.database.tables.DueTemplate;
import com.welderia.database.tables.PaymentDetails;
import com.welderia.database.tables.SocietyGroup;
import com.welderia.database.tables.SocietyGroupReference;
import com.welderia.database.tables.SocietyProfile;
import com.welderia.database.tables.UserDueTracker;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.defs.DueItemMaster;
import com.welderia.events.dispatch.DispatchMessageQueue;
import com.welderia.events.dispatch.EmailAndSmsMessage;
import com.welderia.logging.Logger;
import com.welderia.modules.apartmentmanagement.ApartmentManager;
import com.welderia.modules.apartmentmanagement.RoleInformationManager;
import com.welderia.modules.dues.UserDueStats;
import com.welderia.util.DatabaseXmlHelper;
import com.welderia.util.exception.DefaultValidator;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import javax.faces.event.ActionEvent;

/**
 * Session bean behind the dues screens. It holds the selected due template, due master and
 * payment, and the division lists shown for the user's role. Action methods report problems
 * through lastErrorMessage instead of throwing.
 */
public class DuesManagementBean extends DefaultValidator {

	private DueTemplate selectedDueTemplate = new DueTemplate();
	private DueTemplate currentDueTemplate = new DueTemplate();
	private List<String> templateStatusList;
	private DueMaster selectedDueMaster = new DueMaster();  
	

	private PaymentDetails selectedPaymentDetails = new PaymentDetails();
	private UserDueStats selectedUserDueStatistics;
	private Collection<String> blockList;
	private Collection<String> subDivision;

	private List<UserDueTracker> userDueItemsList;
	private List<PaymentDetails> paymentDetailsList;
	private List<DueItemMaster> itemMasterList;

	private String lastErrorMessage = "";

	private boolean networkTemplateSelected = false;
	private boolean dueValidationSuccessful = false;

	private boolean allSocietyMembersSelected;
	private boolean publishDuesValidation;

	private boolean validationSuccessful = false;
	private boolean templateApplicableForSocietyGroups = false;
	private boolean thanksNotes = true;
	private boolean carryOverFlag = false;

	private boolean uiRequest = false;
	private boolean setPaidFlag = false;
	private boolean validatePayment = false;

	private boolean templateEditDisabled = false;
	private boolean editTemplateGroupzDisabled = false;

	private boolean checkTransaction = false;
	private boolean onlineTransaction = false;

	RoleInformationManager roleInfn = null;
	// Labels and values for role.
	private String divLabel;
	private String subDivLabel;
	private String divName;
	private String subDivName;

	private String balanceSTR;

	public void initValues(UserFlatMapping selectedMapping){
		if(null!=selectedMapping){
			// To init the user mapping data to the division & sub-division even if it doesn't have the role assigned;
			System.out.println("Calling init values and selected mapping not null");
			if(null!=selectedMapping.getFlat()){
				System.out.println("selected mapping and flat not null");
				divName =selectedMapping.getFlat().getBlockStreetDetails();
				subDivName =selectedMapping.getFlat().getSubDivision();
				System.out.println("Block:"+divName);
				System.out.println("Subblock:"+subDivName);
				
			}
		}
		// Runs even when the mapping or flat is null, so the division lists are always rebuilt.
		checkDivision(null);
	}
	
	/**
	 * Both lists start empty, so they stay empty when the user has no role.
	 */
	public void checkDivision(ActionEvent e) {
		System.out.println("Calling check division");

		blockList = new ArrayList<String>();
		subDivision = new ArrayList<String>();
		initRoleInformation();
		if (roleInfn != null) {
			blockList = roleInfn.getdivisionlist();
			divLabel = roleInfn.getDivisionLabel();
			subDivLabel = roleInfn.getSubDivisionLabel();
		}
		if (blockList.size() != 0 && !blockList.isEmpty()) {
			return;
		}
	}

	public void checkSubDivision(ActionEvent e) {
		try {
			// The chosen sub-block is cleared because it may not belong to the newly chosen
			// division.
			selectedDueMaster.setSelectedSubBlock(new String());
			subDivision = getSubDivision();
		} catch (Exception exe) {
		}
	}

	public void initRoleInformation() {

		// When the role is null, roleInfn keeps whatever value it had before.
		if (UserManagementBean.getUserManagementBeanInstance().getSelectedUserFlatMapping().getRole() != null) {
			roleInfn = new RoleInformationManager(UserManagementBean.getUserManagementBeanInstance()
					.getSelectedUserFlatMapping().getRole());
		}

	}

	public Collection<String> getBlockList() {

		try {
			if (UserManagementBean.getUserManagementBeanInstance().getSelectedUserFlatMapping() != null
					&& UserManagementBean.getUserManagementBeanInstance().getSelectedUserFlatMapping()
							.getRole() != null) {
				initRoleInformation();
				blockList = roleInfn.getdivisionlist();
			}
			// The page always gets a list, never null. Any error also yields an empty list.
			if (blockList == null || blockList.isEmpty()) {
				blockList = new ArrayList<String>();
			}
		} catch (Exception e) {
			blockList = new ArrayList<String>();
			System.out.println(" Error in getdiv method userreg bean :-->> " + e.getMessage());
		}
		return blockList;
	}

	public Collection<String> getSubDivision() {

		try {
			// With no division name the list is empty. Any failure, including roleInfn not yet
			// set, also yields an empty list.
			if (divName == null || divName.isEmpty() || divName.equalsIgnoreCase("")) {
				subDivision = new ArrayList<String>();
			} else {
				System.out.println(" Division name is Not Empty :--> " + divName);
				subDivision = roleInfn.getSubivisionList(divName);
			}
		} catch (Exception e) {
			subDivision = new ArrayList<String>();
			System.out.println(" Error in getsub-division method userreg bean --> " + e.getMessage());
		}
		return subDivision;
	}

	public void setSubDivision(Collection<String> subDivision) {
		this.subDivision = subDivision;
	}

	public void setThanksNotes(boolean thanksNotes) {
		this.thanksNotes = thanksNotes;
	}

	/**
	 * Once false it stays false until the setter changes it. Only the first society profile is
	 * used. An empty list or an error keeps the current value.
	 */
	public boolean isThanksNotes() {

		if (thanksNotes == false) {
			return thanksNotes;
		}
		try {
			Apartment apartment = UserBean.getUserBeanInstance().getApartment();

			List<SocietyProfile> societyProfileList = DuesDBOperations.getSocietyProfile(apartment);
			if (!societyProfileList.isEmpty()) {
				SocietyProfile societyprofile = societyProfileList.get(0);
				if (societyprofile != null) {
					if (societyprofile.isEmailEnabled() || societyprofile.isSmsEnabled()) {
						thanksNotes = true;
					} else {
						thanksNotes = false;
					}
				}
			}
		} catch (Exception e) {
		}

		return thanksNotes;
	}

	/**
	 * Builds a thank-you note and queues it. Any failure is printed and nothing is sent.
	 */
	private void sendEmailAndSmsMessage(UserFlatMapping fromAddress, UserFlatMapping toAddress, float paidAmount,
			String towards, String forStr) {
		EmailAndSmsMessage message = new EmailAndSmsMessage();

		message.setTitle("Payment received - Thank You");
		message.addToAddress(toAddress);
		message.setFromAddress(fromAddress);
		try {
			

			Apartment apt = fromAddress.getFlat().getApartment();
			if (fromAddress.getFlat() == null || apt == null) {
				return;
			}

			// Rounds to two decimals before building the text. For example, 1234.567 becomes
			// "1234.57", and 1500 becomes "1500.00", which parses back and prints as 1500.0.
			DecimalFormat dF = new DecimalFormat("#.00");
			float total = Float.parseFloat(dF.format(paidAmount));

			String smsStr = "Dear $ContactPersonName," + "Thank you for making payment of Rs." + total;
			String mailStr = "Dear $ContactPersonName," + "Thank you for making payment of Rs." + total;

			// --------------Checking the Towards--------------------
			if (towards != null && !towards.isEmpty()) {
				smsStr = smsStr + " towards " + towards;
				mailStr = mailStr + " towards " + towards;
			}

			// --- If the apartment is school and if the for-message is not null or not empty, appending it to the message

			if (apt.getProfileProperties().isSchool() && (forStr != null) && !forStr.trim().isEmpty()) {
				smsStr = smsStr + "(for " + forStr + ")";
				mailStr = mailStr + "(for " + forStr + ")";
			}

			smsStr = smsStr + ".";
			mailStr = mailStr + ".";

			ApartmentSettings aptSettings = ApartmentManager.getApartmentSettings(apt.getId());
			// Only the mail body gets the login line. The SMS text ends after the full stop.
			// Without settings the mail has no login line at all.
			if (aptSettings != null) {
				mailStr = mailStr + " Please login to portal ";
				String loginURL = aptSettings.getReturnUrl();
				if (aptSettings != null && loginURL != null && !loginURL.isEmpty()) {
					mailStr = mailStr + loginURL;
				} else {
					mailStr = mailStr + "http://portal.example";
				}
				mailStr = mailStr + " to print or view the receipt ." + "<br/>" + " -" + apt.getName();
			}

			message.setApartmentId(apt.getId());
			message.setText(smsStr);
			message.setBody(mailStr);
			message.setSaveCopyToSentFolder(false);
			DispatchMessageQueue.getInstance().addMessageToQueue(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deleteTemplate(ActionEvent event) {
		if (selectedDueTemplate != null) {
			SocietyGroupReference SGR = null;
			
			try{
				
			// The group reference is deleted first. If that fails the method returns and the
			// template itself is kept.
			try{
				   if(selectedDueTemplate.getSocietyGroupReference()!=null){
			  
				   SGR = selectedDueTemplate.getSocietyGroupReference();
				   SGR.delete();
				   }
				}catch(Exception e){
				   e.printStackTrace();
				   System.out.println(" SocietyGroupReference is null ");
				   return;
				}
			
			   try{
				   selectedDueTemplate.delete();
				   Logger.getLogger().log(" Template Deleted Successfully" + selectedDueTemplate.getTitle());
			   }catch(Exception e){
				   Logger.getLogger().log("Due template delete is not Successfully" + selectedDueTemplate.getTitle());
				   e.printStackTrace();
				   return;
			   }
			  
			}catch(Exception e){
				e.printStackTrace();
				return;
			}
		}else{
			System.out.println(" Template Null");
		}
	}

	public void editTemplate(ActionEvent event) {
		if (currentDueTemplate == null) {
			return;
		}
		// Edit marks the template archived and saves it. restoreTemplate below clears the mark.
		currentDueTemplate.setArchive(true);
		currentDueTemplate.save();
		Logger.getLogger().log(" Template Edit  Successfully" + currentDueTemplate.getTitle());
	}

	public void restoreTemplate(ActionEvent event) {
		if (currentDueTemplate == null) {
			return;
		}
		currentDueTemplate.setArchive(false);
		currentDueTemplate.save();
		Logger.getLogger().log(" Template restore Successfully" + currentDueTemplate.getTitle());
	}

	public List<String> getTemplateStatusList() {

		// Rebuilt on every call, always in the order "Yes", "No".
		templateStatusList = new ArrayList<String>();
		templateStatusList.add("Yes");
		templateStatusList.add("No");
		return templateStatusList;
	}

	public void setEditTemplateGroupzDisabled(boolean editTemplateGroupzDisabled) {
		this.editTemplateGroupzDisabled = editTemplateGroupzDisabled;
	}

	public boolean isEditTemplateGroupzDisabled() {
		return editTemplateGroupzDisabled;
	}

	public void setSelectedPaymentDetails(PaymentDetails selectedPaymentDetails) {
		this.selectedPaymentDetails = selectedPaymentDetails;
	}

	/**
	 * When either date is missing, both are replaced with a window ending now and starting 30 days
	 * earlier at the same time of day.
	 */
	public PaymentDetails getSelectedPaymentDetails() {
		if (selectedPaymentDetails.getFromDate() == null || selectedPaymentDetails.getToDate() == null) {
			Calendar today = Calendar.getInstance();
			selectedPaymentDetails.setToDate(new Date());

			today.add(Calendar.DATE, -30);
			selectedPaymentDetails.setFromDate(today.getTime());
		}
		return selectedPaymentDetails;
	}

	public void setPaymentDetailsList(List<PaymentDetails> paymentDetailsList) {
		this.paymentDetailsList = paymentDetailsList;
	}

	public List<PaymentDetails> getPaymentDetailsList() {
		if (paymentDetailsList != null) {
			System.out.println("getpaymentDetailsList Size: " + paymentDetailsList.size());
		}
		return paymentDetailsList;
	}

	public void addNewPayment(ActionEvent event) {
		lastErrorMessage = "";
		dueValidationSuccessful = true;
		selectedPaymentDetails = null;
		selectedPaymentDetails = new PaymentDetails();
		if (selectedUserDueStatistics != null && selectedUserDueStatistics.getUserDueMaster() != null) {
			selectedPaymentDetails.setDueMaster(selectedUserDueStatistics.getUserDueMaster());
		}
		checkTransaction = false;
		onlineTransaction = false;
		if (paymentDetailsList == null || paymentDetailsList.isEmpty()) {
			paymentDetailsList = new ArrayList<PaymentDetails>();
		}
		uiRequest = true;
		setPaidFlag = true;

		// Must run before validatePayment, which reads userDueItemsList to check ordering, credit
		// and mandatory items.
		calculateUserDueItems(null); // this is required to check the order of the payments
		if (!validatePayment()) {
			return;
		}
	}

	/**
	 * Needs selectedUserDueStatistics to be set, because its due master is read here. It stops at
	 * the first ordering or credit failure. An amount failure sets the message but still lets the
	 * mandatory flag be recorded.
	 */
	private boolean validatePayment() {
		boolean returnValue = true;
		DueMaster dm = selectedUserDueStatistics.getUserDueMaster();

		if (selectedPaymentDetails != null) {
			if (dm.isOrdered()) {
				// This method check the ordering of users dues.
				if (!validateOrderForSavingDues(userDueItemsList)) {
					returnValue = false;
					return returnValue;
				}

			}

			System.out.println("this.selectedPaymentDetails.getAmount()>=0" + selectedPaymentDetails.getAmount());
			// The amount is rounded before the check. For example, 0.4 rounds to 0 and is
			// rejected, while 0.5 rounds to 1 and passes.
			if (Math.round(selectedPaymentDetails.getAmount()) <= 0) {
				returnValue = false;
				lastErrorMessage = "Please Check The Payment Amount  ";
			}
			

			boolean containsMandatoryItem = false;
			if (userDueItemsList != null) {
				for (UserDueTracker udt : userDueItemsList) {
					if (udt.isBalFlag()) {
						lastErrorMessage = "Error: Please check item #" + udt.getSubItemId()
								+ ". Accepting credit is disabled for now";
						returnValue = false; // Credit on an item is rejected
						return returnValue;
					}
					// An item counts as mandatory only if it also has a positive amount still to
					// pay.
					if (udt.getToBePay() > 0 && udt.isMandatory()) { // Just checking if any of the items is mandatory
																		// or not
						containsMandatoryItem = true;
					}
				}
			}
			System.out.println("@@@@ Settting mandatory item in add payment : " + containsMandatoryItem);
			selectedPaymentDetails.setContainingMandatory(containsMandatoryItem); // Just setting the value.
			System.out.println("this.selectedPaymentDetails.getAmount()>=0" + returnValue);
		}

		return returnValue;
	}

	/**
	 * Each failed check returns early, so saveUserDueTransactions runs only after every check
	 * passes. When selectedPaymentDetails is null the checks are skipped and it still runs.
	 */
	public void savePayment(ActionEvent event) {
		lastErrorMessage = "";
		validationSuccessful = false;
		try {
			if (selectedPaymentDetails != null) {
				// Just check again the payment and return if there are any issues
				if (!validatePayment()) {
					return;
				}
				// Payment type 1: cheque
				if (selectedPaymentDetails.getPaymentType() == 1) {
					if (selectedPaymentDetails.getChequeDate() == null) {
						lastErrorMessage = "Cheque date is not set";
						return;
					}

					if (selectedPaymentDetails.getChequeNo() == null || selectedPaymentDetails.getChequeNo().isEmpty()) {
						lastErrorMessage += "Cheque number is not set";
						return;
					}

					if (selectedPaymentDetails.getBankName() == null || selectedPaymentDetails.getBankName().isEmpty()
							|| !selectedPaymentDetails.getBankName().matches("[a-zA-Z ]+$")) {
						lastErrorMessage += "Please enter valid bank name with alpahbets only";
						return;
					}
				}

				// Payment type 2: online transfer
				if (selectedPaymentDetails.getPaymentType() == 2) {
					if (selectedPaymentDetails.getChequeDate() == null) {
						lastErrorMessage = "Transfer date is not set";
						return;
					}

					if (selectedPaymentDetails.getChequeNo() == null || selectedPaymentDetails.getChequeNo().isEmpty()) {
						lastErrorMessage += "UTR number is not set";
						return;
					}

					if (selectedPaymentDetails.getBankName() == null || selectedPaymentDetails.getBankName().isEmpty()
							|| !selectedPaymentDetails.getBankName().matches("[a-zA-Z ]+$")) {
						lastErrorMessage += "Please enter valid bank name with alpahbets only";
						return;
					}
				}

				// The receipt date is required for every payment type, cash included.
				if (selectedPaymentDetails.getReceiptDate() == null) {
					lastErrorMessage += "Receipt date is not set";
					return;
				}

				// check if the payment status is changed from new to cleared
				String pymtStatus = selectedPaymentDetails.getPaymentStatusSTR();
				boolean isCleared = pymtStatus.equals(PaymentDetails.CLEAREDSTR) ? true : false;
				boolean isBounced = pymtStatus.equals(PaymentDetails.BOUNCESTR) ? true : false;
				boolean isCancelled = pymtStatus.equals("Cancelled") ? true : false;

				boolean isReceived = pymtStatus.equals(PaymentDetails.RECEIVEDSTR) ? true : false;
				boolean isDeposited = pymtStatus.equals(PaymentDetails.DEPOSITEDSTR) ? true : false;

				// Any status other than these five, including a blank one, counts as new. A null
				// status throws and ends in the catch below.
				boolean isNewPayment = !isCleared && !isBounced && !isCancelled && !isReceived && !isDeposited;

				// The carry-over date is moved only when the payment is new, so re-saving an
				// existing payment leaves it unchanged.
				if (isNewPayment && carryOverFlag) {
					selectedUserDueStatistics.getUserDueMaster().setCarryoverDate(selectedPaymentDetails.getDueDate());
				}

				lastErrorMessage = "";
				validationSuccessful = true;
				uiRequest = true;

				// The new payment takes the division and sub-division of the first listed payment

				String paymentTypeSTR = "";
				selectedPaymentDetails.getPaymentType();

				if (paymentDetailsList == null || paymentDetailsList.isEmpty()) { // First time
					paymentDetailsList = new ArrayList<PaymentDetails>();
					
					paymentDetailsList.add(selectedPaymentDetails);
				} else {
					boolean addFlag = true;
					boolean firstPayment = true;
					
					// The new payment always takes the division and sub-division of the first
					// entry in the list, whatever its receipt.
					for (PaymentDetails pay : paymentDetailsList) {
						if (firstPayment) {
							String div = pay.getDivision();
							String subDiv = pay.getSubDivision();
							selectedPaymentDetails.setDivision(div);
							selectedPaymentDetails.setSubDivision(subDiv);
							System.out.println(
									"@@@@ Setting the Div and Subdiv as : " + div + " Sub div :" + subDiv);
							firstPayment = false;
						}

						// Receipt numbers are compared ignoring case. A match updates that entry
						// in place and the new object is not added. "Cash" changes only the
						// payment type and keeps the old cheque fields.
						if (pay.getReceiptNo().equalsIgnoreCase(selectedPaymentDetails.getReceiptNo())) {
							addFlag = false;

							paymentTypeSTR = selectedPaymentDetails.getPaymentTypeSTR();
							if (paymentTypeSTR.equals("Cheque")) {
								pay.setChequeNo(selectedPaymentDetails.getChequeNo());
								pay.setChequeDate(selectedPaymentDetails.getChequeDate());
								pay.setBankName(selectedPaymentDetails.getBankName());
								pay.setPaymentType(1);

							} else if (paymentTypeSTR.equals("Online")) {
								pay.setChequeNo(selectedPaymentDetails.getChequeNo());
								pay.setChequeDate(selectedPaymentDetails.getChequeDate());
								pay.setBankName(selectedPaymentDetails.getBankName());
								pay.setPaymentType(2);
							} else if (paymentTypeSTR.equals("Cash")) {
								pay.setPaymentType(0);
							}

							pay.setPaymentTypeSTR(paymentTypeSTR);
							pay.setTowards(selectedPaymentDetails.getTowards());

							// Setting the consolidation tag and the remaining fields
							pay.setConsolidationTag(selectedPaymentDetails.getConsolidationTag());
							pay.setComment(selectedPaymentDetails.getComment());
							pay.setReference(selectedPaymentDetails.getReference());

						}
					} // ends for loop for all the payments

					if (addFlag) {
						
						paymentDetailsList.add(selectedPaymentDetails);
					}

				}
			}

			lastErrorMessage = saveUserDueTransactions(null); // lastErrorMessage is a string. It will be empty for no
																// error. If there is some error, it will be non-empy.
			if (lastErrorMessage.trim().length() > 0) {
				// There was some error hence resetting the paymentDetails
				paymentDetailsList.clear();
				validationSuccessful = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void removeSelectedPayment(ActionEvent event) {
		if (paymentDetailsList == null) {
			System.out.println("paymentDetails listis null ");
			return;
		}

		if (selectedPaymentDetails == null) {
			System.out.println("selectedPaymentDetails is null");
			return;
		}

		try {
			// Relies on PaymentDetails equality to find the entry.
			if (paymentDetailsList.contains(selectedPaymentDetails)) {
				paymentDetailsList.remove(selectedPaymentDetails);
			} else {
				System.out.println("selectedPaymentDetails is not in list");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every flag is reset first so the state of a previously edited template does not carry over.
	 */
	public void editDueTemplate(ActionEvent event) {
		networkTemplateSelected = false;
		templateEditDisabled = false;
		editTemplateGroupzDisabled = false;
		templateApplicableForSocietyGroups = false;
		allSocietyMembersSelected = false;

		try {

			if (selectedDueTemplate != null) {

				if (selectedDueTemplate.getSocietyGroupReference() != null) {
					SocietyGroupReference societyGroupReference = selectedDueTemplate.getSocietyGroupReference();
					networkTemplateSelected = true;
					templateEditDisabled = true;
					editTemplateGroupzDisabled = true;
					SocietyGroup administeredGroup = UserBean.getUserBeanInstance().getAdministeredGroup();

					// A template shared through a group stays locked unless the current user
					// administers that same group.
					if (administeredGroup != null
							&& administeredGroup.getId() == societyGroupReference.getSocietyGroup().getId() // Trying to edit in the capacity of group
																											// administrator
					) {
						templateEditDisabled = false;
						templateApplicableForSocietyGroups = true;

						if (societyGroupReference.isAllGroupMembers()) {
							allSocietyMembersSelected = true;
							SocietySelectionBean.getSocietySelectionBeanInstance().clearSelection();
						} else {
							allSocietyMembersSelected = false;
							SocietySelectionBean.getSocietySelectionBeanInstance()
									.setSelectedSocietyObjects(societyGroupReference.getSocieties());
						}
					}
				}

				itemMasterList = DatabaseXmlHelper.createItemMasterList(selectedDueTemplate.getXmlContent());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Id is set to 0 and the title cleared, so the copy keeps neither the original's id nor its
	 * title. The item list is built before these are cleared.
	 */
	public void copyDueTemplate(ActionEvent event) {
		try {
			if (selectedDueTemplate != null) {
				// The copy must not keep the society selection or group reference of the original
				SocietySelectionBean.getSocietySelectionBeanInstance().setSelectedSocietyObjects(null);
				selectedDueTemplate.setSocietyGroupReference(null);
				itemMasterList = DatabaseXmlHelper.createItemMasterList(selectedDueTemplate.getXmlContent());
				
				selectedDueTemplate.setId(0);
				selectedDueTemplate.setTitle("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setPublishDuesValidation(boolean publishDuesValidation) {
		this.publishDuesValidation = publishDuesValidation;
	}

	public boolean isPublishDuesValidation() {
		// True only when both this flag and isSaveOrPublishDues are set.
		return publishDuesValidation && this.isSaveOrPublishDues();
	}

	public void setCarryOverFlag(boolean carryOverFlag) {
		this.carryOverFlag = carryOverFlag;
	}

	public boolean isCarryOverFlag() {
		return carryOverFlag;
	}

	public void setBalanceSTR(String balanceSTR) {
		this.balanceSTR = balanceSTR;
	}

	public String getBalanceSTR() {

		// The stored balanceSTR is never returned. The label depends only on carryOverFlag.
		if (carryOverFlag) {
			return "Total Amount Due";
		} else {
			return "Credit";
		}
	}

	private boolean calcFlag = false;
	private int balance;

}
