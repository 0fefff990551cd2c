package com.welderia.ui.jsf.beans;
import com.welderia.database.operations.DuesDBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.ApartmentSettings;
import com.welderia.database.tables.DueMaster;
import com.welderia.database.tables.DueTemplate;
import com.welderia.database.tables.PaymentDetails;
import com.welderia.database.tables.SocietyGroupReference;
import com.welderia.database.tables.UserDueTracker;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.defs.DueItemMaster;
import com.welderia.modules.dues.DuesManager;
import com.welderia.modules.dues.UserDueStats;
import com.welderia.modules.usermanagement.UserGroupManager;
import com.welderia.util.DatabaseXmlHelper;
import com.welderia.util.DuePeriodCalculationHelper;
import com.welderia.util.SocietyGroupHelper;
import com.welderia.util.Utils;
import com.welderia.util.exception.DefaultValidator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import javax.faces.event.ActionEvent;

public class DuesManagementBean extends DefaultValidator {
	private DueTemplate selectedDueTemplate = new DueTemplate();
	private DueMaster selectedDueMaster = new DueMaster();
	private PaymentDetails selectedPaymentDetails = new PaymentDetails();
	private DueItemMaster selectedItemMaster;
	private UserDueStats selectedUserDueStatistics;
	private List<UserDueTracker> userDueItemsList;
	private List<PaymentDetails> paymentDetailsList;
	private List<DueItemMaster> itemMasterList;
	private String lastErrorMessage = "";
	private boolean dueValidationSuccessful = false;
	private boolean saveTemplate;
	private boolean allSocietyMembersSelected;
	private boolean editMode = false;
	private boolean templateApplicableForSocietyGroups = false;
	private boolean thanksNotes = true;
	private boolean carryOverFlag = false;
	private boolean uiRequest = false;

	private boolean calcFlag = false;


	private Date nearestDueDate = null;

	public void setSelectedDueTemplate(DueTemplate selectedDueTemplate) {
		this.selectedDueTemplate = selectedDueTemplate;
	}

	public void setSelectedDueMasterEditMode(DueMaster selectedDueMaster) {
		setSelectedDueMaster(selectedDueMaster);
		editDues(null);
	}

	public DueTemplate getSelectedDueTemplate() {
		return selectedDueTemplate;
	}

	public void setDueDate(Date dueDate) {
		if (selectedDueMaster != null) {
			selectedDueMaster.setDueDate(dueDate);
		}
	}

	public Date getDueDate() {
		if (selectedDueMaster != null) {
			return selectedDueMaster.getDueDate();
		}
		return null;
	}

	public void setStartDate(Date startDate) {
		if (selectedDueMaster != null) {
			selectedDueMaster.setStartDate(startDate);
		}
	}

	public Date getStartDate() {
		if (selectedDueMaster != null) {
			return selectedDueMaster.getStartDate();
		}
		return new Date();
	}

	public void setEndDate(Date endDate) {
		if (selectedDueMaster != null) {
			selectedDueMaster.setEndDate(endDate);
		}
	}

	public Date getEndDate() {
		if (selectedDueMaster != null) {
			return selectedDueMaster.getEndDate();
		}
		return new Date();
	}

	public String checkIfItemsEntered() {
		if (this.itemMasterList.size() > 0) {
			return "next";
		}
		return "remain_in_samepage";
	}

	public void calculateInstantDues(ActionEvent event) {
		this.lastErrorMessage = "";
		if ((selectedDueMaster != null) && (itemMasterList != null)) {
			if (selectedDueMaster.getStartDate() == null) {
				this.lastErrorMessage = "Start date should be set";
				return;
			}
			if (selectedDueMaster.getEndDate() == null) {
				this.lastErrorMessage = "End date should be set";
				return;
			}

			UserFlatMapping mapping = UserManagementBean.getUserManagementBeanInstance().getSelectedUserFlatMapping();
			calculateInstantDues(selectedDueMaster.getStartDate(), selectedDueMaster.getEndDate(), mapping);
		}
	}

	/*
	 * Recalculates the dues with calcFlag set and marks the following save as a UI request.
	 */
	public void reCalculateInstantDues(ActionEvent event) {
		if ((selectedDueMaster != null) && (itemMasterList != null)) {
			if (selectedDueMaster.getStartDate() == null) {
				this.lastErrorMessage = "Please select the Start Date";
				return;
			}
			if (selectedDueMaster.getEndDate() == null) {
				this.lastErrorMessage = "Please select the End Date";
				return;
			}

			UserFlatMapping mapping = UserManagementBean.getUserManagementBeanInstance().getSelectedUserFlatMapping();
			calcFlag = true;
			calculateInstantDues(selectedDueMaster.getStartDate(), selectedDueMaster.getEndDate(), mapping);
			calcFlag = false;
			uiRequest = true;
		}
	}

	public void saveDueMasterList(ActionEvent event) {
		if (selectedDueMaster == null) {
			return;
		}

		UserFlatMapping mapping = UserManagementBean.getUserManagementBeanInstance().getSelectedUserFlatMapping();
		boolean contains = itemMasterList.contains(selectedItemMaster);
		if (!contains) {
			selectedItemMaster.setItemNo(itemMasterList.size() + 1);
			itemMasterList.add(selectedItemMaster);
		}
		// If itemMasterList contains selectedItemMaster we just need to calculate instant due while changing the value
		calculateInstantDues(selectedDueMaster.getStartDate(), selectedDueMaster.getEndDate(), mapping);
	}

	public void deleteDueItemMaster(ActionEvent event) {
		UserFlatMapping mapping = UserManagementBean.getUserManagementBeanInstance().getSelectedUserFlatMapping();
		if (itemMasterList.contains(selectedItemMaster)) {
			itemMasterList.remove(selectedItemMaster);
			selectedDueTemplate.getTitle();
		}
		int count = 0;
		for (DueItemMaster dim : itemMasterList) {
			count++;
			dim.setItemNo(count);
		}
		calculateInstantDues(selectedDueMaster.getStartDate(), selectedDueMaster.getEndDate(), mapping);
	}

	public void saveDueMasterToDatabase(ActionEvent event) {

		//check if all the users are selected
		List<Object> selectedUsers = null;
		List<Object> selectedGroups = null;
		List<Object> selectedRoles = null;
		List<Object> selectedBlocks = null;

		if (!isAllUsersSelected()) {
			UserGroupSelectionBean userGroupSelection = UserGroupSelectionBean.getUserGroupSelectionBeanInstance();
			selectedGroups = userGroupSelection.getSelectedGroups();
			selectedUsers = userGroupSelection.getSelectedUsers();
			selectedRoles = userGroupSelection.getSelectedRoles();
			selectedBlocks = userGroupSelection.getSelectedBlocks();
		}
		String xmlContentString = DatabaseXmlHelper.createXMLMasterItemsString(itemMasterList);
		String xmlUserGroups = DatabaseXmlHelper.createXMLUserGroupString(selectedGroups, selectedUsers, selectedRoles, selectedBlocks, isAllUsersSelected(), UserGroupSelectionBean.getUserGroupSelectionBeanInstance().isExcludeMeFlag());
		selectedDueMaster.setXmlUserGroups(xmlUserGroups);
		selectedDueMaster.setXmlContent(xmlContentString);
		selectedDueMaster.setApartment(UserBean.getUserBeanInstance().getFlat().getApartment());
		selectedDueMaster.save();
		UserGroupSelectionBean.getUserGroupSelectionBeanInstance().clearSelection();
		editMode = false;
	}

	public void saveDueTemplateToDatabase(ActionEvent event) {
		startCalculateTime("save DueTemplate ToDatabase");
		if (!UserBean.getUserBeanInstance().getRole().isCreateDueTemplates()) {
			return;
		}

		this.lastErrorMessage = "";
		this.saveTemplate = false;
		if (!validateItemMater()) {
			this.saveTemplate = false;
			return;
		}

		for (DueItemMaster r : itemMasterList) {
			r.setItemDesc(Utils.encode(r.getItemDesc()));
		}

		String xmlContentString = DatabaseXmlHelper.createXMLMasterItemsString(itemMasterList);
		if (selectedDueTemplate == null) {
			selectedDueTemplate = new DueTemplate();
		}
		selectedDueTemplate.setXmlContent(xmlContentString);
		selectedDueTemplate.setApartment(null);
		//If apartment based publishing is selected then have apartmentid stored
		if (this.templateApplicableForSocietyGroups && UserBean.getUserBeanInstance().isNetworkGroupAdmin()) {
			Collection<Apartment> selectedSocieties = SocietySelectionBean.getSocietySelectionBeanInstance().getSelectedSocietyObjects();
			if (allSocietyMembersSelected || selectedSocieties.size() > 0) {
				SocietyGroupReference groupRef = null;
				if (selectedDueTemplate.getSocietyGroupReference() != null) {
					SocietyGroupHelper.editSocietyGroupReference(selectedDueTemplate.getSocietyGroupReference(), allSocietyMembersSelected, selectedSocieties);
				} else {
					groupRef = SocietyGroupHelper.createSocietyGroupReference(UserBean.getUserBeanInstance().getAdministeredGroup(), allSocietyMembersSelected, selectedSocieties);
					groupRef.save();
					selectedDueTemplate.setSocietyGroupReference(groupRef);
				}
				selectedDueTemplate.setApartment(null);
			} else {
				selectedDueTemplate.setApartment(UserBean.getUserBeanInstance().getFlat().getApartment());
			}
		}

		if (selectedDueTemplate.getSocietyGroupReference() == null) {
			selectedDueTemplate.setApartment(UserBean.getUserBeanInstance().getFlat().getApartment());
		}

		if (selectedDueTemplate.isOrdered()) {
			System.out.println("The template saved is ordered");
		} else {
			System.out.println("The template saved in not ordered");
		}



		selectedDueTemplate.save();
		this.editMode = false;
		endCalculateTime("save DueTemplate ToDatabase");
		this.saveTemplate = true;
	}

	public Collection<UserFlatMapping> consolidateUserGroups(UserFlatMapping currentUser) {
		return UserGroupManager.getUserFlatMappingsFromUserGroupsXML(selectedDueMaster.getXmlUserGroups(), currentUser);
	}

	public void DueRangeMultificationFactor(List<Float> mulFactor) {
		if ((itemMasterList == null) || (itemMasterList.size() == 0)) {
			return;
		}
		for (DueItemMaster dim : itemMasterList) {
			Calendar startCal = Calendar.getInstance();
			if ((selectedDueMaster.getStartDate() == null) || (selectedDueMaster.getEndDate() == null)) {
				mulFactor.add(new Float(1));
			} else {
				startCal.setTime(selectedDueMaster.getStartDate());
				Calendar endCal = Calendar.getInstance();
				endCal.setTime(selectedDueMaster.getEndDate());
				float mFactor = DuePeriodCalculationHelper.calculate(startCal, endCal, dim.getRecurrenceType(), dim.getRoundingType(), dim.getRoundingPercentage());
				mulFactor.add(mFactor);
			}
		}
	}

	public String publishDuesToMembers(ActionEvent event, Collection<UserFlatMapping> members, boolean instant) {
		String aptSettingsdatebug = "";
		if (members == null) {
			return "";
		}
		if (members.isEmpty()) {
			return "";
		}
		List<Float> mulFactor = new ArrayList<Float>();
		DueRangeMultificationFactor(mulFactor);
		for (UserFlatMapping member : members) {
			aptSettingsdatebug = DuesManager.publishDuesToMembers(itemMasterList, selectedDueMaster, member, mulFactor, instant, this.selectedPaymentDetails);
			if (aptSettingsdatebug.trim().length() > 0) {
				return aptSettingsdatebug;
			}
		}
		return "";
	}

	public void deleteDueMaster(ActionEvent event) {
		selectedDueMaster.delete();
	}

	public String saveUserDueTransactions(ActionEvent event) {
		this.lastErrorMessage = "";
		dueValidationSuccessful = false;
		carryOverFlag = false;
		int invoice = 0;
		Date createDate = null;
		Apartment apt = null;
		UserFlatMapping UFM = null;
		DueMaster duemaster = null;
		float total = 0, totalPaid = 0;
		float adjustmentPaid = 0;

		// Validate that the items are paid in order before saving
		DueMaster dm = this.selectedUserDueStatistics.getUserDueMaster();
		if (dm.isOrdered()) {
			if (!validateOrderForSavingDues(userDueItemsList)) {
				return "";
			}
		}

		for (UserDueTracker udt : userDueItemsList) {
			if (udt.getSubItemId() == 1) {
				adjustmentPaid = udt.getAdjustAmount();
			}

			if (udt.isVoidItem()) {
				continue;
			}

			total = total + udt.getCalcAmount() - udt.getDiscount();
			totalPaid = totalPaid + udt.getAmountPaid();
		}

		if (total > (totalPaid + this.selectedUserDueStatistics.getUserDueMaster().getCarryForwardAmount() + adjustmentPaid)) {
			carryOverFlag = true;
		}

		float paidAmount = 0;
		UserFlatMapping toUserAddress = null;
		startCalculateTime(" save UserDue Transactions -- save From Veiw Details");
		if (userDueItemsList == null) {
			return "";
		}
		dueValidationSuccessful = true;
		try {
			ApartmentSettings aptSettings = UserBean.getUserBeanInstance().getApartmentSettings();
			String receiptNo = null;
			String paymentXML = new String();
			if (paymentDetailsList != null && !paymentDetailsList.isEmpty()) {
				int count = 0;
				for (PaymentDetails payment : paymentDetailsList) {
					try {
						if (payment.getReceiptNo() == null || payment.getReceiptNo().equalsIgnoreCase("--")) {
							if (aptSettings.getLastReceiptDate() != null) {
								if (payment.getReceiptDate().before(aptSettings.getLastReceiptDate())) {
									return "The receipt date cannot be prior to " + Utils.formatDateOnly(aptSettings.getLastReceiptDate());
								}
							}
							receiptNo = String.format("%05d", DuesDBOperations.nextReceiptNumber(aptSettings, payment));
							dm.setReceiptNum(receiptNo);
							paidAmount = payment.getAmount();
							payment.setReceiptNo(receiptNo);
							payment.setAdjustAmount(this.selectedUserDueStatistics.getUserDueMaster().getCarryForwardAmount());
							if (carryOverFlag != true) {
								payment.setCarryForwardAmount(this.selectedUserDueStatistics.getUserDueMaster().getBalance());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (uiRequest != true) {
						if (count == paymentDetailsList.size() - 1) {
							if (carryOverFlag == true) {
								if ((this.selectedUserDueStatistics.getUserDueMaster().getCarryoverDate() != null))
									payment.setDueDate(this.selectedUserDueStatistics.getUserDueMaster().getCarryoverDate());
							} else {
								payment.setCarryForwardAmount(this.selectedUserDueStatistics.getUserDueMaster().getBalance());
							}

							payment.setBalance(this.selectedUserDueStatistics.getUserDueMaster().getBalance());
						}
					} else {
						System.out.println("saveUserDueTransactions ELSE UIrequest");
					}
					count++;

				}
				paymentXML = DatabaseXmlHelper.createPaymentDetailsXML(paymentDetailsList);
			} else {

				paymentDetailsList = null;
			}

			for (UserDueTracker udt : userDueItemsList) {
				if (udt.getSubItemId() == 1) {
					invoice = Integer.parseInt(udt.getInvoiceNo());
					createDate = udt.getCreatedDate();

					if (createDate == null) {
						createDate = udt.getDueMaster().getPublishedDate();
					}

					apt = udt.getApartment();
					UFM = udt.getUserFlatMapping();
					toUserAddress = udt.getUserFlatMapping();
					duemaster = udt.getDueMaster();
					udt.setAdminComment(dm.getAdminComment());
					udt.setReceiptRef(dm.getReceiptRef());
					udt.setInvoiceRef(dm.getInvoiceRef());
					udt.setSelectedBlock(dm.getSelectedBlock());
					System.out.println("The following values are set : Receipt Ref: " + dm.getReceiptRef() + " Invoice Ref: " + dm.getInvoiceRef() + " selected block: " + dm.getSelectedBlock());
					if (paymentXML.trim().isEmpty() != true) {
						udt.setPaymentXml(paymentXML);
					}
					udt.setUserComments(udt.getUserCommentsOnly());
				}

				if (udt.isVoidItem()) {
					udt.setAmountPaid(0.0f);
					udt.setPaid(false);
				}

				// Set the paid flag
				if (udt.getAmountPaid() != 0) {
					udt.setPaid(true);
				}

				if (udt.getBalanceAmt() > 0 && udt.getToBePay() > 0) {
					udt.setDueDate(nearestDueDate);
				}
				udt.save();
			}

			if (paymentDetailsList != null) {
				if (!paymentDetailsList.isEmpty()) {
					int count = 0;
					for (PaymentDetails payment : paymentDetailsList) {
						count++;
						if (invoice != 0) {
							payment.setInvoiceNo(invoice);
						}

						if (createDate != null) {
							payment.setInvoiceDate(createDate);
						}

						if (apt != null) {
							payment.setApartment(apt);
						}

						if (UFM != null) {
							payment.setUserFlatMapping(UFM);
						}

						if (duemaster != null) {
							payment.setDueMaster(duemaster);
						}

						if (payment.getReference() == null || payment.getReference().isEmpty() || payment.getReference().trim().length() == 0) {
							payment.setReference(null);
						}
						payment.setTowards(Utils.encode(payment.getTowards()));
						payment.setConsolidationTag(Utils.encode(payment.getConsolidationTag()));
						payment.setReceiptNoPrefix(UserBean.getUserBeanInstance().getApartmentSettings().getReceiptNoPrefix());
						payment.save();
						//check if the payment is for Welcome kit request? If yes then check if all the mandatory items are paid then generate the kit code.
						boolean isThisPaymentClearingMandatoryItem = DuesManager.isThisPaymentClearingMandatoryItem(payment);
						if (isThisPaymentClearingMandatoryItem) {
							boolean isAllMandatoryItemsFullyPaid = DuesManager.checkIfALLMandatoryFieldsPaid(payment);
							if (isAllMandatoryItemsFullyPaid) {
								System.out.println("Generating the code now for payment id ....... " + payment.getId());
								DuesManager.generateWelcomeKitCode(payment);
							}
						}
					}
				}
			}
			endCalculateTime("save UserDue Transactions----save From Veiw Details");
			if (thanksNotes == true && event == null && toUserAddress != null) {
				UserFlatMapping currentUser = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
				sendEmailAndSmsMessage(currentUser, toUserAddress, paidAmount, dm.getSelectedTowards(), dm.getSelectedBlock());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		uiRequest = false;
		thanksNotes = false;
		lastErrorMessage = "";
		return "";
	}

	public void saveDueMasterToDatabaseAndPublish(ActionEvent event) {

		if (!validatePublishDues()) {
			dueValidationSuccessful = false;
			return;
		}

		if (!isDueValidationSuccessful()) {
			return;
		}

		startCalculateTime(" saveDueMaster To DatabaseAndPublish --- save From Create Tracker");
		lastErrorMessage = "";
		UserFlatMapping currentUser = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
		Collection<UserFlatMapping> members = consolidateUserGroups(currentUser);
		saveDueMasterToDatabase(event);
		if (members != null) {
			if (!members.isEmpty()) {
				selectedDueMaster.setPublishedDate(new Date());

				Date firstDueDate = Calendar.getInstance().getTime();
				for (DueItemMaster dim : itemMasterList) {
					Date duedate = dim.getDueDate();
					if (duedate != null) {
						if (duedate.before(firstDueDate)) {
							firstDueDate = duedate;
						}
					}
				}
				selectedDueMaster.setDueDate(firstDueDate);
				selectedDueMaster.save();
				lastErrorMessage = publishDuesToMembers(event, members, false);
				if (lastErrorMessage.trim().length() > 0) {
					dueValidationSuccessful = false;
					return;
				}
			}
		}
		endCalculateTime("save DueMaster ToDatabaseAndPublish --- save From Create Tracker");
		selectedDueTemplate = new DueTemplate();
		selectedItemMaster = new DueItemMaster();
		selectedDueMaster = new DueMaster();
	}

}
