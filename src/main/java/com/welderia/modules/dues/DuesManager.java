/*
 * Handles the dues and payments of a society: it stores and deletes due templates, turns a flat's
 * due items into saved UserDueTracker rows tied to one PaymentDetails record, builds SQL strings
 * for pending, collection and commission reports, and moves payments through the cleared, bounced,
 * cancelled and royalty states. publishDuesToMembers is the main write path. It gives all items of
 * one call a single invoice number and the first item a receipt number. It records the paid
 * trackers as XML in the payment content, saves the payment and then may issue a welcome kit code.
 * Later steps read that same XML: reversal on bounce or cancel, the mandatory-item checks and the
 * reports. The current apartment and its settings come from the UserBean singleton, and many
 * public methods return one of the message constants below.
 */
package com.welderia.modules.dues;

import com.welderia.database.DatabaseSessionFactory;
import com.welderia.database.operations.DuesDBOperations;
import com.welderia.database.operations.DuesReportDBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.ApartmentSettings;
import com.welderia.database.tables.DueCommissionDetails;
import com.welderia.database.tables.DueMaster;
import com.welderia.database.tables.DueTemplate;
import com.welderia.database.tables.PaymentDetails;
import com.welderia.database.tables.SocietyGroup;
import com.welderia.database.tables.UserDueTracker;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.database.tables.WelcomeKit;
import com.welderia.defs.DueItemMaster;
import com.welderia.defs.DuesSummary;
import com.welderia.logging.Logger;
import com.welderia.modules.apartmentmanagement.ApartmentCounterManager;
import com.welderia.modules.societygroup.SocietyGroupManager;
import com.welderia.modules.usermanagement.UserSelectionCriteria;
import com.welderia.ui.jsf.beans.DuesManagementBean;
import com.welderia.ui.jsf.beans.UserBean;
import com.welderia.util.DatabaseXmlHelper;
import com.welderia.util.DateFormatter;
import com.welderia.util.DuePeriodCalculationHelper;
import com.welderia.util.Utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Every member is static, so callers use the class directly. Status is reported as strings:
 * SUCCESS, FAILURE, one of the message constants, or free text built from the apartment settings.
 */
public class DuesManager {
	public static final String SUCCESS = "SUCCESS";
	public static final String FAILURE = "FAILURE";
	public static final String RECEIPTDATE = "Receipt Date is null ";
	public static final String RECEIPTNUMBER = "Receipt Number is 0 ";
	public static final String CLEAREDITEM = "Already cleared Item ";
	public static final String NOTCLEARED = "Not a cleared payment ";
	public static final String NOTLOCKEDITEM = "Not a locked payment ";
	public static final String ROYALTYPAIDITEM = " Royalty paid already";
	public static final int updateClearance = 0;
	public static final int updateRoyalty = 1;
	public static final int updateClearance_Royalty = 2;
	/**
	 * Message prefix that holds a $ContactPersonName placeholder to be filled in before use.
	 */
	public static final String THANKNOTES = "Dear $ContactPersonName,Thank you for making payment of Rs.";
	public static final String INVALID = " Invalid Data";
	public static final String INVALIDPAYMENT = "Invalid Payment data";
	public static final String NOTDEPOSITED = "Not Deposited ";
	public static final String CASHCANTBOUNCE = " Cash receipt cant be bounced";
	public static final String BOUNCEADJUSTMENT = "Bounce Payment data invalid";

	/**
	 * Binds the template to the apartment before saving it, so the stored row always carries that
	 * apartment. It is synchronized on the class together with the other synchronized statics
	 * here.
	 */
	public synchronized static void saveDues(DueTemplate due, Apartment apartment) {
		due.setApartment(apartment);
		due.save();
	}

	public static Collection<DueMaster> getUserFlatDueMaster(
			UserFlatMapping mapping) {
		return (DuesDBOperations.getUserFlatDueMasters(mapping));
	}

	/**
	 * Zero-pads receipt and invoice numbers to five digits, so 42 becomes "00042". Wider numbers
	 * keep all their digits: 123456 stays "123456".
	 */
	static String receiptPadding = "%05d";

	/**
	 * Creates one UserDueTracker per entry of itemMasterList. Each entry is paired by index with
	 * mulFactor, so mulFactor must be at least as long; a shorter list throws inside the try and
	 * ends in FAILURE. Returns "" when it finishes, a date message when a date check fails, or
	 * FAILURE on any exception. When mapping or either list is null or empty, nothing is saved and
	 * "" is returned.
	 */
	public synchronized static String publishDuesToMembers(
			List<DueItemMaster> itemMasterList, DueMaster dueMaster,
			UserFlatMapping mapping, List<Float> mulFactor, boolean instant,
			PaymentDetails paymentdetails) {

		// Collects
		// <udtList><udt><id>..</id><subItem>..</subItem><Amount>..</Amount></udt>...</udtList>.
		// This becomes the payment content that lockPaymentAndUserDueTracker,
		// checkIfALLMandatoryFieldsPaid and isThisPaymentClearingMandatoryItem parse later.
		StringBuffer paidString = new StringBuffer();
		List<PaymentUserTracker> paymentUT = new ArrayList<PaymentUserTracker>();
		// Turns true once any mandatory item carries a positive paid amount and never turns back,
		// so the payment flag reflects all items seen so far.
		boolean containsMandatoryItem = false;

		paidString.append("<udtList>");

		if (mapping != null && itemMasterList != null && mulFactor != null
				&& itemMasterList.size() != 0 && mulFactor.size() != 0) {

			// Zero means not yet allocated. Each counter is fetched at most once per call, so
			// every tracker of this call shares one invoice number and one receipt number.
			int nextReceiptNumber = 0;
			int nextInvoiceNumber = 0;

			try {

				for (int itemCount = 0; itemCount < itemMasterList.size(); itemCount++) {

					PaymentUserTracker payUserTracker = new PaymentUserTracker();

					UserDueTracker udt = new UserDueTracker();

					udt.setDueMaster(dueMaster);
					udt.setPaidByCheck(dueMaster.isPaidByCheck());

					Float mf = mulFactor.get(itemCount);
					DueItemMaster item = itemMasterList.get(itemCount);

					ApartmentSettings aptSettings = UserBean
							.getUserBeanInstance().getApartmentSettings();

					// The new receipt date may not fall before the last receipt date in the
					// settings. paymentdetails is dereferenced on every pass, so a null payment
					// ends in the catch block and FAILURE.
					if (aptSettings.getLastReceiptDate() != null
							&& paymentdetails.getReceiptDate().before(
									aptSettings.getLastReceiptDate())) {
						return ("The receipt date cannot be prior to " + Utils
								.formatDateOnly(aptSettings
										.getLastReceiptDate()));
					}

					// Same rule for invoices: the due master's published date may not fall before
					// the last invoice date in the settings.
					if (aptSettings.getLastInvoiceDate() != null
							&& dueMaster.getPublishedDate().before(
									aptSettings.getLastInvoiceDate())) {
						return ("The invoice date cannot be prior to " + Utils
								.formatDateOnly(aptSettings
										.getLastInvoiceDate()));
					}

					udt.setBaseCost(item.getItemCost());
					udt.setSubItemId(item.getItemNo());
					udt.setItemDesc(item.getItemDesc());
					udt.setItemType(item.getItemType());

					udt.setInstallment(item.getInstallment());
					udt.setCorrection(0);
					udt.setDiscount(item.getDiscount());
					udt.setCreatedDate(new Date());

					udt.setMandatory(item.isMandatory());

					// A mandatory item with a zero paid amount does not set the flag.
					if (item.isMandatory() && item.getPaidAmount() > 0) {
						containsMandatoryItem = true;
					}

					paymentdetails.setContainingMandatory(containsMandatoryItem);

					// A due date on the item takes precedence; otherwise the due master's date
					// applies.
					if (item.getDueDate() != null) {
						udt.setDueDate(item.getDueDate());
					} else {
						udt.setDueDate(dueMaster.getDueDate());
					}

					// The paid flag and amount are copied only for a non-zero paid amount. When
					// instant is false they are forced back to unpaid and 0, so no tracker of this
					// call reaches the paid XML.
					if (item.getPaidAmount() != 0) {
						udt.setPaid(true);
						udt.setAmountPaid(item.getPaidAmount());
					}

					if (!instant) {
						udt.setPaid(false);
						udt.setAmountPaid(0);
					}

					// -1 is passed as the flat size unless the apartment is residential and the
					// item is priced per square foot. In that case the site size of the mapped
					// flat is used.
					int flatSize = -1;
					if (dueMaster.getApartment().getProfileProperties()
							.isResidential()
							&& item.getItemType() == DueItemMaster.PER_SQ_FT) {
						if (mapping != null && mapping.getFlat() != null) {
							flatSize = mapping.getFlat().getSiteSize();
						} else {
							System.out
									.println("Either UserFlatMapping is null || Flat is null ");
						}
					}

					// The item computes its amount for the due master's start and end dates. The
					// tracker then copies that amount, the royalty the item derives next, and the
					// updated total.
					item.setCalcAmount(dueMaster.getStartDate(),
							dueMaster.getEndDate(), flatSize, false);

					udt.setCalcAmount(item.getCalcAmount());
					item.setRoyaltyCalculated();
					udt.setRoyaltyCalculated(item.getRoyaltyCalculated());

					udt.setTotal(item.getUpdatedAmount());

					udt.setUserFlatMapping(mapping);

					// Set receipt and invoiceNo
					if (nextInvoiceNumber == 0) {
						nextInvoiceNumber = ApartmentCounterManager
								.getNextInvoiceCounter(UserBean
										.getUserBeanInstance().getApartment(),
										dueMaster, aptSettings);
						udt.setInvoiceNo(String.format(receiptPadding,
								nextInvoiceNumber));
					} else if (nextInvoiceNumber != 0) {
						udt.setInvoiceNo(String.format(receiptPadding,
								nextInvoiceNumber));
					}
					// Receipt data is filled in only when the due master has a non-blank check
					// number. Otherwise the tracker is saved without receipt number, payment XML
					// or comments.
					if (dueMaster.getCheckNumber() != null
							&& !dueMaster.getCheckNumber().trim().isEmpty()) {

						udt.setReceiptDate(dueMaster.getReceiptDate());

						String paymentDetailsStr = null;

						// Only the tracker for item number 1 gets the receipt number, the payment
						// XML, the admin references, the block text and the check date. The others
						// share only the invoice number.
						if (item.getItemNo() == 1) {

							if (paymentdetails != null) {
								System.out.println("paymentDetails Is NOT NULL");
								List<PaymentDetails> paymentList = new ArrayList<PaymentDetails>();

								// If the receipt counter comes back as 0 or less, the tracker gets
								// no receipt number. The payment still gets the padded value, for
								// example "00000" for 0.
								if (nextReceiptNumber == 0) {
									nextReceiptNumber = DuesDBOperations
											.nextReceiptNumber(aptSettings,
													paymentdetails);
								}

								if (nextReceiptNumber > 0) {
									udt.setReceiptNo(String.format(
											receiptPadding, nextReceiptNumber));
								}

								paymentdetails.setPaymentDate(dueMaster
										.getCheckDate());
								paymentdetails.setInvoiceDate(dueMaster
										.getPublishedDate());

								// The invoice number passes through its padded text and back to an
								// int, so "00007" is stored as 7 and the leading zeros are
								// dropped.
								paymentdetails.setInvoiceNo(Integer
										.parseInt(String.format(receiptPadding,
												nextInvoiceNumber)));

								paymentdetails.setReceiptNo(String.format(
										receiptPadding, nextReceiptNumber));

								paymentdetails.setUserFlatMapping(mapping);
								paymentList.add(paymentdetails);
								// The payment is wrapped in a one-element list so the shared XML
								// helper can serialise it onto this tracker.
								paymentDetailsStr = getPaymentDetailsXML(paymentList);
							}

							udt.setAdminComment(dueMaster.getAdminComment());
							udt.setReceiptRef(dueMaster.getReceiptRef());
							udt.setInvoiceRef(dueMaster.getInvoiceRef());
							System.out.println("Block set : "
									+ dueMaster.getSelectedBlock() + "- "
									+ dueMaster.getSelectedSubBlock());
							// Stored as block and sub-block joined by " - ", for example "A - 3".
							udt.setSelectedBlock(dueMaster.getSelectedBlock()
									+ " - " + dueMaster.getSelectedSubBlock());

							udt.setAmount(dueMaster.getAmount());

							udt.setPaymentXml(paymentDetailsStr);
							if (dueMaster.getCheckDate() != null) {
								udt.setCheckDate(Utils
										.mySqlFormatterDate(dueMaster
												.getCheckDate()));
							} else {
								// An empty string is stored instead of null when the due master
								// has no check date.
								udt.setCheckDate(new String());
							}
							udt.setUserComments(new String());

						}

					} else {
						System.out.println(" DUE MASTER Cheque Date is NULL");
					}

					udt.setApartment(UserBean.getUserBeanInstance()
							.getApartment());
					// The tracker is saved before its id is read for the paid XML and the
					// PaymentUserTracker entry below.
					udt.save();

					// Only trackers with a non-zero paid amount are recorded. The amount is
					// rounded to a whole number in the XML (1499.6 becomes 1500) and kept as a
					// float in the PaymentUserTracker.
					if (udt.isPaid() && udt.getAmountPaid() != 0) {
						paidString.append(("<udt><id>" + udt.getId() + "</"
								+ "id" + "><" + "subItem" + ">"
								+ udt.getSubItemId() + "</" + "subItem" + "><"
								+ "Amount" + ">"
								+ Math.round(udt.getAmountPaid()) + "</"
								+ "Amount" + "></" + "udt" + ">"));

						payUserTracker.setAmountPaid(udt.getAmountPaid());
						payUserTracker.setUdtId(udt.getId());
						payUserTracker.setUdtSubItemId(udt.getSubItemId());

						paymentUT.add(payUserTracker);

					}

				}

			} catch (Exception e) {
				e.printStackTrace();
				return FAILURE;
			}
			// The closing tag is added only after the loop finishes without error. The content
			// always holds at least the wrapper tags.
			paidString.append("</udtList>");
			String contentSTR = paidString.toString();

			if (paymentdetails != null) {
				if (contentSTR != null && !contentSTR.isEmpty()) {
					paymentdetails.setContent(paidString.toString());
				}
				paymentdetails.setPaymentUserTracker(paymentUT);
				paymentdetails.setContainingMandatory(containsMandatoryItem);
				// The payment is saved, and welcome kits are considered, only when a receipt
				// number was set and it is not "--".
				if (paymentdetails.getReceiptNo() != null
						&& !paymentdetails.getReceiptNo().isEmpty()
						&& !paymentdetails.getReceiptNo().equalsIgnoreCase(
								"--")) {

					paymentdetails.setReceiptNoPrefix(UserBean
							.getUserBeanInstance().getApartmentSettings()
							.getReceiptNoPrefix());

					// Check whether all mandatory items involved in the
					// payment are paid, if yes then generate welcome kit code
					paymentdetails.save();
					// The check does not depend on which item triggered it. If any item is
					// mandatory, the kit is generated once when every mandatory tracker of the
					// payment is fully cleared, and the loop then stops.
					for (DueItemMaster item : itemMasterList) {
						if (item.isMandatory()) {
							boolean isAllMandatoryItemsFullyPaid = DuesManager
									.checkIfALLMandatoryFieldsPaid(paymentdetails);
							if (isAllMandatoryItemsFullyPaid) {
								DuesManager.generateWelcomeKitCode(paymentdetails);
								break;
							}
						}
					}

				}
			}

		}

		return "";
	}

	/**
	 * Thin pass-through methods follow. Filtering, ordering and the fitFlag and requiredVoid
	 * semantics all come from DuesDBOperations.
	 */
	public static List<UserDueTracker> getUserDueTracker(int flatId, int dueId) {

		List<UserDueTracker> udt = DuesDBOperations.getUserDueTracker(flatId,
				dueId);

		return udt;
	}

	public static List<UserDueTracker> getUserAllDueTracker(int ufmId) {

		List<UserDueTracker> udt = DuesDBOperations.getUserAllDueTracker(ufmId);

		return udt;
	}

	public static List<UserDueTracker> getDefaultersDueTracker(int duesMasterId) {

		List<UserDueTracker> udt = DuesDBOperations
				.getDefaultersDueTracker(duesMasterId);

		return udt;
	}

	public static List<UserDueStats> getDueMasterUsers(Apartment apt,
			DueMaster duesMaster) {

		List<UserDueStats> udt = DuesDBOperations.getDueMasterUsers(apt,
				duesMaster);

		return udt;
	}

	public static List<UserDueStats> allUsersDueList(Apartment apt,
			UserSelectionCriteria criteria, Date periodFrom, Date periodTo,
			boolean fitFlag) {

		List<UserDueStats> udt = DuesDBOperations
				.getConsolidatedAllUserDues(apt, criteria, periodFrom,
						periodTo, fitFlag);

		return udt;
	}

	public static List<UserDueStats> getUserDueMasterList(Apartment apt,
			UserFlatMapping ufm, Date periodFromDate, Date periodToDate,
			boolean fitFlag, boolean requiredVoid) {

		List<UserDueStats> udt = DuesDBOperations.getUserDueMasterList(apt,
				ufm, periodFromDate, periodToDate, fitFlag, requiredVoid);

		return udt;
	}

	public static List<DueMaster> getApartmentDueMasters(Apartment apartment) {
		return (DuesDBOperations.getApartmentDueMasters(apartment));
	}

	/**
	 * A null template is ignored; otherwise the template deletes its own row.
	 */
	public synchronized static void deleteDues(DueTemplate dues) {
		if (dues != null) {
			dues.delete();
		}
	}

	/**
	 * Builds the result in a fixed order: the common templates of every society group, then the
	 * shared templates of each group, then the apartment's own templates. The local list is
	 * fetched first but appended last. Duplicates across the sources are not removed.
	 */
	public static List<DueTemplate> getApartmentDueAllTemplates(
			Apartment apartment, SocietyGroup currentUserAdministeredGroup) {
		System.out
				.println(" START TIME getApartmentDueAllTemplates Dues Manager "
						+ new Date());

		List<DueTemplate> finalList = new ArrayList<DueTemplate>();

		List<DueTemplate> apartmentLocalTemplates = DuesDBOperations
				.getApartmentDueTemplates(apartment);

		List<SocietyGroup> societyGroups = SocietyGroupManager
				.getSocietyGroupsForApartment(apartment);

		if (societyGroups != null && societyGroups.size() > 0) {

			for (SocietyGroup group : societyGroups) {
				List<DueTemplate> commonTemplates = DuesDBOperations
						.getSocietyGroupCommonDueTemplates(group);
				finalList.addAll(commonTemplates);
			}

			for (SocietyGroup group : societyGroups) {
				// The administrator of this group sees the group's own shared templates. Everyone
				// else gets the shared templates as seen from the apartment.
				boolean isCurrentUserGroupAdministrator = currentUserAdministeredGroup != null
						&& currentUserAdministeredGroup.getId() == group.getId();
				List<DueTemplate> sharedTemplates = null;
				if (isCurrentUserGroupAdministrator) {
					sharedTemplates = DuesDBOperations
							.getSocietyGroupSharedDueTemplates(group);
				} else {
					sharedTemplates = DuesDBOperations
							.getGroupzSharedDueTemplates(group, apartment);
				}
				finalList.addAll(sharedTemplates);
			}

		}

		finalList.addAll(apartmentLocalTemplates);

		System.out.println(" END TIME getApartmentDueAllTemplates Dues Manager "
				+ new Date());

		return finalList;

	}

	/**
	 * Same order as getApartmentDueAllTemplates, except that shared templates always come through
	 * the apartment view.
	 */
	public static List<DueTemplate> getApartmentDueTemplates(Apartment apartment) {

		System.out.println(" START TIME getApartmentDueTemplates Dues Manager "
				+ new Date());

		List<DueTemplate> finalList = new ArrayList<DueTemplate>();

		List<DueTemplate> apartmentLocalTemplates = DuesDBOperations
				.getApartmentDueTemplates(apartment);

		List<SocietyGroup> societyGroups = SocietyGroupManager
				.getSocietyGroupsForApartment(apartment);

		if (societyGroups != null && societyGroups.size() > 0) {

			for (SocietyGroup group : societyGroups) {
				List<DueTemplate> commonTemplates = DuesDBOperations
						.getSocietyGroupCommonDueTemplates(group);
				finalList.addAll(commonTemplates);
			}

			for (SocietyGroup group : societyGroups) {
				List<DueTemplate> sharedTemplates = DuesDBOperations
						.getGroupzSharedDueTemplates(group, apartment);
				finalList.addAll(sharedTemplates);
			}

		}

		finalList.addAll(apartmentLocalTemplates);

		System.out.println(" END TIME getApartmentDueTemplates Dues Manager "
				+ new Date());

		return finalList;

	}

	/**
	 * Archive version of getApartmentDueTemplates: same order of sources, each one read from the
	 * archive queries.
	 */
	public static List<DueTemplate> getApartmentDueTemplatesArchive(
			Apartment apartment) {

		List<DueTemplate> finalList = new ArrayList<DueTemplate>();

		List<DueTemplate> apartmentLocalTemplates = DuesDBOperations
				.getApartmentDueTemplatesArchive(apartment);

		List<SocietyGroup> societyGroups = SocietyGroupManager
				.getSocietyGroupsForApartment(apartment);

		if (societyGroups != null && societyGroups.size() > 0) {

			for (SocietyGroup group : societyGroups) {
				List<DueTemplate> commonTemplates = DuesDBOperations
						.getSocietyGroupCommonDueTemplatesArchive(group);
				finalList.addAll(commonTemplates);
			}

			for (SocietyGroup group : societyGroups) {
				List<DueTemplate> sharedTemplates = DuesDBOperations
						.getGroupzSharedDueTemplatesArchive(group, apartment);
				finalList.addAll(sharedTemplates);
			}

		}

		finalList.addAll(apartmentLocalTemplates);

		return finalList;

	}

	public static List<UserDueTracker> getUserDueItemsList(
			DueMaster userDueMaster, UserFlatMapping userFlatMapping) {

		List<UserDueTracker> udil = DuesDBOperations.getUserDueItemsList(
				userDueMaster, userFlatMapping);

		return udil;
	}

	/**
	 * Same query as getUserDueMasterList; only the argument order differs.
	 */
	public static List<UserDueStats> getUserDuesConsolidated(
			UserFlatMapping ufm, Apartment apt, Date periodFromDate,
			Date periodToDate, boolean fitFlag, boolean requiredVoid) {
		return DuesDBOperations.getUserDueMasterList(apt, ufm, periodFromDate,
				periodToDate, fitFlag, requiredVoid);
	}

	/**
	 * Prefixes the society code to the next receipt number, for example "AB" + 41 gives "AB41". A
	 * null or blank code becomes "". Calling this advances the stored counter.
	 */
	public static String getCombinedNextReceiptNumber(Apartment society) {
		String code = society.getSocietyCode();
		if (code == null || code.trim().length() == 0) {
			code = "";
		}
		return code + getNextReceiptNumber(society);
	}

	/**
	 * Returns the counter value from before the increment: a stored 41 is saved as 42 and 41 is
	 * returned. Returns -1 when the society has no settings. Synchronizing on the class keeps two
	 * callers in this class from receiving the same value.
	 */
	public static synchronized int getNextReceiptNumber(Apartment society) {
		ApartmentSettings apartmentSettings = society.getSettings();
		if (apartmentSettings == null)
			return -1;
		int currentNumber = apartmentSettings.getReceiptCounter();

		apartmentSettings.setReceiptCounter(++currentNumber);

		apartmentSettings.save();
		return --currentNumber;

	}

	public static DueCommissionDetails getDueCommissionDetails(
			Apartment apartment, String IFSCode, String ChequeNo, Float amount,
			Date ChequeDate) {

		// Both the cheque number and the IFS code are needed; without either the result is null
		// and no query runs.
		if (ChequeNo != null && IFSCode != null) {

			DueCommissionDetails dueCommission = DuesDBOperations
					.getDueCommissionDetails(apartment, IFSCode, ChequeNo,
							amount, ChequeDate);

			return dueCommission;

		}
		return null;

	}

	public static List<DueCommissionDetails> getAllDueCommissionConsolidatedList() {

		List<DueCommissionDetails> dueCommissionConsolidatedList = null;

		// The list string always has at least its two parentheses, so the query runs whenever the
		// current-user lookup returns.
		String apartmentIdList = getApartmentListStringByCurrentUser();
		if (apartmentIdList != null && !apartmentIdList.isEmpty()) {

			dueCommissionConsolidatedList = DuesReportDBOperations
					.getAllDueCommissionConsolidatedList(apartmentIdList);

			return dueCommissionConsolidatedList;

		}
		return dueCommissionConsolidatedList;

	}

	public static List<UserDueStats> getDuesCommissionDetails(
			DuesManagementBean duesCommissionManagementBean,
			List<String> itemDescList, HashMap<String, Float> totalDetails,
			String from, String to) {

		// Returns null for a null bean or when no commission is selected; otherwise it reports on
		// the bean's selected commission.
		if (duesCommissionManagementBean == null) {
			return null;
		}
		DueCommissionDetails dueCommission = duesCommissionManagementBean
				.getSelectedDueCommissionDetails();

		if (dueCommission == null) {
			System.out.println("dueCommission is NULL");
			return null;
		}

		List<UserDueStats> userStats = null;
		if (dueCommission != null) {
			userStats = DuesManager.getDuesCommissionDetails(dueCommission,
					itemDescList, totalDetails, from, to);
		}

		return userStats;

	}

	/**
	 * Reports the cleared, non-archived payments tied to one commission, joined to their trackers
	 * by mapping and dues id. For commission 12 with from "100" and to "", the WHERE part ends in
	 * "pay.CommissionId =12 and pay.archive=false and udt.archive=false AND pay.receiptno >=100".
	 * Both from and to must be non-null.
	 */
	public static List<UserDueStats> getDuesCommissionDetails(
			DueCommissionDetails dueCommission, List<String> itemDescList,
			HashMap<String, Float> totalDetails, String from, String to) {

		if (dueCommission == null) {
			System.out.println("Dus Commission Details NULL ");
			return null;
		}
		List<UserDueStats> consolidatedList = new ArrayList<UserDueStats>();

		String sqlString = null;

		HashMap<String, String> groupzCodeMap = new HashMap<String, String>();
		String aptsList = "";

		Apartment apartment = dueCommission.getApartmentId();

		if (apartment != null) {
			Collection<Apartment> apt = new ArrayList<Apartment>();
			apt.add(apartment);
			aptsList = getApartmentListInString(apt, groupzCodeMap);
		}

		// With no apartment on the commission the list stays empty, and an empty result is
		// returned without a query.
		if (aptsList.isEmpty()) {
			return consolidatedList;
		}

		sqlString = "select udt.duesid, udt.userflatmappingid,udt.itemdesc,udt.id,udt.subitemid,udt.calcAmount,udt.amountpaid,udt.discount,udt.royaltyCalc,DATE(pay.receiptdate),pay.receiptno,pay.content,pay.apartmentid ,"
				+ "pay.paymentType, pay.bankName,pay.chequeDate,pay.chequeNo,pay.cleared,pay.bounce,pay.cancelled,pay.reference,pay.comment, pay.towards ";

		sqlString = sqlString
				+ " from userduetracker udt Inner join payment pay on udt.userflatmappingid=pay.userflatmappingid "
				+ " and pay.duesid = udt.duesid where  pay.apartmentid IN "
				+ aptsList;

		sqlString = sqlString + " AND pay.cleared=true";

		sqlString = sqlString + " AND pay.CommissionId ="
				+ dueCommission.getId()
				+ " and pay.archive=false and udt.archive=false";

		// A receipt bound is applied only when it is numeric; anything else is ignored silently.
		if (!from.trim().isEmpty()) {
			if (Utils.isNumber(from)) {
				sqlString = sqlString + " AND pay.receiptno >=" + from;
			}

		}

		if (!to.trim().isEmpty()) {
			if (Utils.isNumber(to)) {
				sqlString = sqlString + " AND pay.receiptno<=" + to;
			}

		}

		sqlString = sqlString
				+ " group by DATE(pay.receiptdate) , pay.receiptno ,pay."
				+ " userflatmappingid ,pay.duesid,udt.itemdesc ,pay.cleared "
				+ "order  by pay.apartmentid, pay.duesid , pay.userflatmappingid , pay.receiptno,pay.cleared ";

		System.out.println("SQL COMMISSION :" + sqlString);
		// A fresh map is passed for the per-item totals, and its contents are not returned to the
		// caller.
		HashMap<String, UserDueStats> itemDesTotalMap = new HashMap<String, UserDueStats>();
		consolidatedList = DuesReportDBOperations
				.getDuesDateRangeReportNewVersion(itemDescList, totalDetails,
						groupzCodeMap, sqlString, itemDesTotalMap);

		return consolidatedList;

	}

	/**
	 * Produces an SQL IN list such as "(3,7,9)" and fills groupzCodeMap with apartment id as text
	 * mapped to the trimmed society code, using "" for a null code. An empty collection gives
	 * "()". A repeated apartment appears twice in the list but only once in the map. A null
	 * argument returns null.
	 */
	public static String getApartmentListInString(
			Collection<Apartment> apts, HashMap<String, String> groupzCodeMap) {

		if (apts == null || groupzCodeMap == null) {
			return null;
		}

		String aptsList = "(";
		boolean firstApt = true;
		for (Apartment apt : apts) {
			String codeValue = apt.getSocietyCode();
			if (codeValue == null) {
				codeValue = "";
			}
			groupzCodeMap.put(apt.getId() + "", codeValue.trim());
			if (firstApt) {
				firstApt = false;
				aptsList = aptsList + apt.getId();
				continue;
			} else {
				aptsList = aptsList + "," + apt.getId();
			}

		}
		aptsList = aptsList + ")";

		return aptsList;
	}

	public static List<UserDueStats> getDuesPendingDateRangeReport(
			Collection<Apartment> selectedSocieties, Date fromDate,
			Date toDate, TreeMap map, String duesIdsListStr,
			List<String> itemDescList, HashMap<String, Float> totalDetails,
			String userStr, boolean archive) {

		// Default to the last week
		if (fromDate == null || toDate == null) {
			// 604800000 ms is 7 × 24 × 3600 × 1000, so a missing bound makes the range the last
			// seven days up to now.
			toDate = new Date();
			fromDate = new Date();
			fromDate.setTime(toDate.getTime() - 604800000L);
		}

		List<UserDueStats> userStats = getDuePendingDateRangeReport(
				selectedSocieties, fromDate, toDate, map, duesIdsListStr,
				itemDescList, userStr, archive);

		return userStats;

	}

	public static TreeMap getDuesIdsForDueDateRange(Date fromDate, Date toDate) {

		TreeMap map = (TreeMap) DuesReportDBOperations
				.getDuesIdsForDueDateRange(fromDate, toDate);

		return map;
	}

	/**
	 * Builds and runs the pending-dues query per mapping, due master and item. It returns an empty
	 * list when an input is missing, no apartment is given, or the dues id list is rejected.
	 * userStr must be non-null: "Contact" and "user" narrow by the flat's contact flag, and any
	 * other value adds no filter.
	 */
	private static List<UserDueStats> getDuePendingDateRangeReport(
			Collection<Apartment> selectedSocieties, Date fromDate,
			Date toDate, TreeMap map, String duesIdsListStr,
			List<String> itemDescList, String userStr, boolean archive) {
		List<UserDueStats> consolidatedList = new ArrayList<UserDueStats>();

		String sqlString = null;
		if (selectedSocieties == null || itemDescList == null || fromDate == null
				|| toDate == null) {
			return consolidatedList;
		}

		if (selectedSocieties.isEmpty()) {
			return consolidatedList;
		}

		HashMap<String, String> groupzCodeMap = new HashMap<String, String>();
		String aptsList = DuesManager.getApartmentListInString(
				selectedSocieties, groupzCodeMap);

		// The ids are normalised before they go into the SQL. Non-numeric input yields null and ""
		// skips the query, so the empty list is returned.
		duesIdsListStr = toIdList(duesIdsListStr);
		if (duesIdsListStr != null && !duesIdsListStr.isEmpty()) {
			// SimpleDateFormat keeps mutable state, so a new one is made per call rather than
			// shared.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

			// Outstanding amount per row: the installment when 0 < installment <
			// calcamount-amountpaid-discount, otherwise that remainder. Its royalty share is
			// outstanding/(calcAmount-discount)*royaltyCalc. Example: calc 1000, paid 200,
			// discount 0, installment 300 gives outstanding 300. With royaltyCalc 100 the share is
			// 30 and the net is 270.
			sqlString = "select duesid, userflatmappingid, invoiceNo,   itemdesc, sum(case when installment > 0 and installment < calcamount-amountpaid-discount then installment else calcamount-amountpaid-discount  end),apartmentid,"
					+ "sum(((case when installment > 0 and installment < calcamount-amountpaid-discount then installment else calcamount-amountpaid-discount  end) / (calcAmount-discount)) * royaltyCalc )"
					+ " ,sum( (case when installment > 0 and installment < calcamount-amountpaid-discount then installment else calcamount-amountpaid-discount  end) "
					+ "- (( (case when installment > 0 and installment < calcamount-amountpaid-discount then installment else calcamount-amountpaid-discount  end) / (calcAmount-discount)) * royaltyCalc ) )";

			sqlString = sqlString
					+ " from userduetracker  where  DATE(duedate) between '"
					+ df.format(fromDate)
					+ "' and '"
					+ df.format(toDate)
					+ "' and DuesId in ( "
					+ duesIdsListStr
					+ "  ) and voidItem=false and apartmentid IN " + aptsList;

			if (userStr.equalsIgnoreCase("Contact")) {
				sqlString = sqlString
						+ " and userflatmappingid in "
						+ "(\t select userflatmapping.id from userflatmapping , flat where flat.id = userflatmapping.flatid and contact = true and ApartmentId IN "
						+ aptsList + "  )";
			} else if (userStr.equalsIgnoreCase("user")) {

				sqlString = sqlString
						+ " and userflatmappingid in "
						+ "(\t select userflatmapping.id from userflatmapping , flat where flat.id = userflatmapping.flatid and contact = false and ApartmentId IN "
						+ aptsList + "  )";

			}

			// Non-archived rows only when archive is false. When it is true no archive filter is
			// added, so both kinds are included.
			if (!archive) {
				sqlString = sqlString + " and archive=" + archive;
			}

			sqlString = sqlString
					+ " group by userflatmappingid , duesid, itemdesc "
					+ " order  by apartmentid, duesid , userflatmappingid , invoiceNo ";

			System.out.println("sqlString for Dues report : "
					+ "*************************" + sqlString);

			consolidatedList = DuesReportDBOperations
					.getDuesPendingDateRangeReport(itemDescList, groupzCodeMap,
							map, sqlString);
		}
		return consolidatedList;
	}

	/**
	 * Unlike the date-range report, this returns null rather than an empty list when no SQL is
	 * built or the query yields no rows.
	 */
	public static List<UserDueStats> getDuesPendingItemTotal(
			Collection<Apartment> selectedSocieties, Date fromDate,
			Date toDate, String duesIdsListStr, List<String> itemDescList,
			HashMap<String, Float> totalDetails, String userStr, boolean archive) {

		// Default to the last week
		if (fromDate == null || toDate == null) {
			toDate = new Date();
			fromDate = new Date();
			fromDate.setTime(toDate.getTime() - 604800000L);
		}

		String SQL = DuesManager.getSQLForPendingItemTotal(selectedSocieties,
				fromDate, toDate, duesIdsListStr, itemDescList, userStr,
				archive);

		List<UserDueStats> consolidatedList = null;

		if (SQL != null) {
			consolidatedList = DuesReportDBOperations.getDuesItemTotal(SQL);
			if (consolidatedList == null || consolidatedList.isEmpty()) {
				return null;
			}
			return consolidatedList;
		}

		return null;

	}

	// Builds the SQL for the pending item totals
	public static String getSQLForPendingItemTotal(
			Collection<Apartment> apts, Date fromDate, Date toDate,
			String duesIdsListStr, List<String> itemDescList, String userStr,
			boolean archive) {
		List<UserDueStats> consolidatedList = new ArrayList<UserDueStats>();
		String sqlString = null;

		if (apts == null || itemDescList == null || fromDate == null
				|| toDate == null) {
			return null;
		}

		if (apts.isEmpty()) {
			return null;
		}

		HashMap<String, String> groupzCodeMap = new HashMap<String, String>();
		String aptsList = DuesManager.getApartmentListInString(apts,
				groupzCodeMap);

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

		duesIdsListStr = toIdList(duesIdsListStr);
		if (duesIdsListStr != null && !duesIdsListStr.isEmpty()) {
			// Same outstanding, royalty-share and net formulas as the per-mapping report, but
			// summed per item description across all matching rows.
			sqlString = "select  itemdesc,sum(case when installment > 0 and installment < calcamount-amountpaid-discount then installment else calcamount-amountpaid-discount  end),"
					+ "sum(((case when installment > 0 and installment < calcamount-amountpaid-discount then installment else calcamount-amountpaid-discount  end) / (calcAmount-discount)) * royaltyCalc )"
					+ " ,sum( (case when installment > 0 and installment < calcamount-amountpaid-discount then installment else calcamount-amountpaid-discount  end) "
					+ "- (( (case when installment > 0 and installment < calcamount-amountpaid-discount then installment else calcamount-amountpaid-discount  end) / (calcAmount-discount)) * royaltyCalc ) )";

			sqlString = sqlString
					+ " from userduetracker  where  DATE(duedate) between '"
					+ df.format(fromDate)
					+ "' and '"
					+ df.format(toDate)
					+ "' and DuesId in ( "
					+ duesIdsListStr
					+ "  ) and voidItem=false and apartmentid IN " + aptsList;

			if (userStr.equalsIgnoreCase("Contact")) {
				sqlString = sqlString
						+ " and userflatmappingid in "
						+ "(\t select userflatmapping.id from userflatmapping , flat where flat.id = userflatmapping.flatid and contact = true and ApartmentId IN "
						+ aptsList + "  )";
			} else if (userStr.equalsIgnoreCase("user")) {

				sqlString = sqlString
						+ " and userflatmappingid in "
						+ "(\t select userflatmapping.id from userflatmapping , flat where flat.id = userflatmapping.flatid and contact = false and ApartmentId IN "
						+ aptsList + "  )";

			}

			if (!archive) {
				sqlString = sqlString + " and archive=" + archive;
			}

			sqlString = sqlString + " group by itemdesc "
					+ " order  by itemdesc ";

			System.out.println("sqlString for Dues report : "
					+ "%%%%%%%%%%%%%%%%%%%%%%%" + sqlString);

		}

		return sqlString;
	}

	// Normalises a comma separated list of numeric ids; null if any entry is not numeric
	private static String toIdList(String ids) {
		if (ids == null) {
			return null;
		}
		StringBuilder idList = new StringBuilder();
		// Blank tokens are skipped and spaces trimmed: " 3, 12,," gives "3,12", " 3, x" gives null
		// and "" gives "".
		for (String token : ids.split(",")) {
			String id = token.trim();
			if (id.isEmpty()) {
				continue;
			}
			if (!id.matches("\\d+")) {
				return null;
			}
			if (idList.length() > 0) {
				idList.append(",");
			}
			idList.append(id);
		}
		return idList.toString();
	}

	private static String getPaymentDetailsXML(
			List<PaymentDetails> paymentDetailsList) {
		String paymentDetails = DatabaseXmlHelper
				.createPaymentDetailsXML(paymentDetailsList);

		return paymentDetails;

	}

	public static List<PaymentDetails> getAllConsolidatedPayment(
			PaymentDetails selectedPaymentDetails,
			Collection<Apartment> selectedSocieties) {

		return DuesDBOperations.getAllConsolidatedPayment(
				selectedPaymentDetails, selectedSocieties);

	}

	public static float getLastPaymentCarryForwardAmount(
			UserFlatMapping selectedUser) {

		return DuesDBOperations.getPaymentCarryForwardAmount(selectedUser);
	}

	/**
	 * Groups the mapping's trackers into one TransferData per due master. Grouping works on runs
	 * of consecutive rows with the same due master id, so the rows must arrive grouped by due
	 * master. A master that reappears later becomes a separate entry. A null user or no rows gives
	 * an empty list.
	 */
	public static List<TransferData> getTransferData(
			UserFlatMapping selectedUser, Date transferDate) {

		List<TransferData> transferData = new ArrayList<TransferData>();

		if (selectedUser == null) {
			return transferData;
		}

		List<UserDueTracker> DBUDTLIST = DuesDBOperations
				.getTransferDataUsingUFM(selectedUser, transferDate);

		if (DBUDTLIST == null || DBUDTLIST.isEmpty()) {
			return transferData;
		} else {
			int currDueMasterId = 0;
			int prevDueMasterId = 0;

			// These are placeholders; the first row replaces them before they are used.
			DueMaster prevDueMaster = new DueMaster();
			DueMaster currDueMaster = new DueMaster();
			int count = 0;
			List<UserDueTracker> currUDTLIST = null;
			for (UserDueTracker udt : DBUDTLIST) {
				currDueMasterId = udt.getDueMaster().getId();
				currDueMaster = udt.getDueMaster();
				if (count == 0) {
					prevDueMasterId = currDueMasterId;
					prevDueMaster = currDueMaster;

				}
				count++;

				System.out.println("prevDueMasterId ::currDueMasterId "
						+ prevDueMasterId + "::::::" + currDueMasterId);
				// A change of id closes the previous run: its trackers get transfer amounts, and
				// its title and period are recorded before the new run starts.
				if (currDueMasterId != prevDueMasterId) {
					TransferData td = new TransferData();

					List<UserDueTracker> caluUDT = getTransferCalc(
							prevDueMaster, currUDTLIST, transferDate);

					td.setUserDueItem(caluUDT);
					td.setDueMasterTitle(prevDueMaster.getTitle());
					td.setPeriod(Utils.formatDateMonthYear(prevDueMaster
							.getStartDate())
							+ "-"
							+ Utils.formatDateMonthYear(prevDueMaster
									.getEndDate()));

					transferData.add(td);

					prevDueMaster = currDueMaster;
					prevDueMasterId = currDueMasterId;
					currUDTLIST = new ArrayList<UserDueTracker>();

				}

				else {
					if (currUDTLIST == null) {
						currUDTLIST = new ArrayList<UserDueTracker>();
					}

				}

				currUDTLIST.add(udt);
			}

			// The last run is closed after the loop. By then prevDueMaster and currDueMaster carry
			// the same id, because the last switch made them equal.
			TransferData td = new TransferData();
			List<UserDueTracker> caluUDT = getTransferCalc(currDueMaster,
					currUDTLIST, transferDate);

			td.setUserDueItem(caluUDT);
			td.setDueMasterTitle(prevDueMaster.getTitle());
			td.setPeriod(Utils.formatDateMonthYear(currDueMaster
					.getStartDate())
					+ "-"
					+ Utils.formatDateMonthYear(currDueMaster.getEndDate()));

			transferData.add(td);

		}

		return transferData;

	}

	/**
	 * For each tracker: ratio = months from start to transfer / months from start to end, centre
	 * income = ratio × (total cost − royalty), and transfer = paid − royalty − centre income.
	 * Example: 12 months, transfer after 3, cost 1200, royalty 200, paid 1200 gives ratio 0.25,
	 * income 250 and transfer 750. The trackers are changed in place and the same list is
	 * returned.
	 */
	private static List<UserDueTracker> getTransferCalc(DueMaster dueMaster,
			List<UserDueTracker> currUDTLIST, Date transferDate) {

		if (currUDTLIST == null || dueMaster == null || transferDate == null) {
			return null;
		}

		for (UserDueTracker udt : currUDTLIST) {

			float totalCost = udt.getItemTotalCost();
			Calendar templateStartDate = Calendar.getInstance();
			templateStartDate.setTime(dueMaster.getStartDate());

			Calendar templateEndDate = Calendar.getInstance();
			templateEndDate.setTime(dueMaster.getEndDate());

			Calendar transDate = Calendar.getInstance();
			transDate.setTime(transferDate);

			float startToEndMonths = DuePeriodCalculationHelper.calculateMonths(
					templateStartDate, templateEndDate);

			float startToTransferMonths = DuePeriodCalculationHelper
					.calculateMonths(templateStartDate, transDate);

			// Float division: if the helper returns 0 months for the whole period, the ratio is
			// NaN or infinite. Math.round then gives 0 for NaN and Integer.MAX_VALUE or MIN_VALUE
			// for an infinity.
			float ratioTillTransfer = startToTransferMonths / startToEndMonths;

			float totalRoyalty = udt.getRoyaltyCalculated();
			float amountPaid = udt.getAmountPaid();

			float totalIncomeForCentreTillTransferDate = ratioTillTransfer
					* (totalCost - totalRoyalty);

			float transferAmount = (amountPaid - totalRoyalty - totalIncomeForCentreTillTransferDate);

			udt.setTransferCalAmount(Math.round(transferAmount));

		}
		return currUDTLIST;

	}

	/**
	 * Multiplies total by the pro-rata ratio and rounds through the "##.00" pattern, using
	 * DecimalFormat's default HALF_EVEN mode: 1000 × 0.33333 gives "333.33" and 333.33. Returns 0
	 * when any date is null.
	 */
	private static float calTransfer(Date startDate, Date endDate,
			float total, Date transferDate) {

		if (startDate == null || endDate == null || transferDate == null) {
			return 0;
		}

		Calendar startCal = Calendar.getInstance();
		startCal.setTime(startDate);

		Calendar endCal = Calendar.getInstance();
		endCal.setTime(endDate);

		Calendar tranCal = Calendar.getInstance();
		tranCal.setTime(transferDate);

		float prorataratio = DuePeriodCalculationHelper.calculateProrata(
				startCal, endCal, tranCal);

		DecimalFormat df = new DecimalFormat("##.00");

		return Float.valueOf(df.format(total * prorataratio));

	}

	/**
	 * Saves the payment first. When it is neither bounced nor cancelled, its trackers are saved
	 * again unchanged. Otherwise each amount recorded in the payment's content XML is taken back
	 * off its tracker. Any exception is printed and swallowed, so callers get no failure signal.
	 */
	public static void lockPaymentAndUserDueTracker(PaymentDetails payment) {

		try {

			if (payment != null) {
				payment.save();

				if (!payment.isBounce() && !payment.isCancelled()) {

					List<UserDueTracker> udtList = DuesDBOperations
							.getUserDueTrackerByPayment(payment);
					for (UserDueTracker udt : udtList) {
						udt.save();
					}

				} else {

					String content = payment.getContent();

					List<UserDueTracker> udtListFromDatabase = DuesDBOperations
							.getUserDueTrackerByPayment(payment);

					Vector udtIDListFromXML = DatabaseXmlHelper
							.getUDTDetailsFromXML(content);

					// Each XML entry holds the tracker id at index 0 and the amount at index 2. A
					// tracker at 1500 with an entry of 500 goes to 1000 and stays paid; with an
					// entry of 1500 it goes to 0 and is marked unpaid.
					for (int i = 0; i < udtIDListFromXML.size(); i++) {

						Vector udtValue = (Vector) udtIDListFromXML.get(i);

						UserDueTracker udt = null;

						// The search leaves udt on the last tracker when no id matches, so the id
						// check below fails and that tracker is saved unchanged. An empty database
						// list leaves udt null and the save throws.
						for (int j = 0; j < udtListFromDatabase.size(); j++) {
							udt = udtListFromDatabase.get(j);
							if (udt.getId() == Integer.parseInt(((String) udtValue
									.get(0)))) {
								break;
							}
						}

						if (udt.getId() == Integer.parseInt(((String) udtValue
								.get(0)))) {
							float amountPaid = udt.getAmountPaid();
							if (amountPaid != 0) {

								float bouncedCancelledAmt = Float
										.parseFloat((String) udtValue.get(2));
								float newAmoutPaid = amountPaid
										- bouncedCancelledAmt;
								udt.setAmountPaid(newAmoutPaid);
								if (newAmoutPaid == 0) {
									udt.setPaid(false);
								}

							}
						}

						udt.save();
					}

				}

			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * With isLockReceipts set, the flags are normalised so that only one of cleared, bounce or
	 * cancelled stays set, in that order of precedence. A status word is appended to the comment,
	 * with a null comment treated as "", and a cleared payment gets today's clearance date. The
	 * payment and its trackers are then locked whether or not the flag is set.
	 */
	public static void lockPayment(PaymentDetails payment, boolean isLockReceipts) {

		try {
			if (isLockReceipts) {
				String comment = payment.getComment();
				if (comment == null) {
					comment = "";
				}

				if (payment.isCleared()) {
					payment.setBounce(false);
					payment.setCancelled(false);
					payment.setClearanceDate(new Date());

					payment.setComment(comment + " "
							+ PaymentDetails.CLEAREDSTR);
				} else if (payment.isBounce()) {
					payment.setCleared(false);
					payment.setCancelled(false);
					payment.setComment(comment + " "
							+ PaymentDetails.BOUNCESTR);
				} else if (payment.isCancelled()) {
					payment.setCleared(false);
					payment.setBounce(false);
					payment.setComment(comment + " " + "Cancelled");
				}

			}

			lockPaymentAndUserDueTracker(payment);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Network group publishers who also administer the group get every society of the administered
	 * group, for example "(3,7)". Everyone else gets only their own apartment, for example "(3)".
	 * An empty society list gives "()".
	 */
	public static String getApartmentListStringByCurrentUser() {

		String apartmentIdList = "(";
		if (UserBean.getUserBeanInstance().getRole().isNetworkGroupPublisher()
				&& UserBean.getUserBeanInstance().isNetworkGroupAdmin()) {

			// get Apartment Id List from Society Group
			List<Apartment> apartmentDetails = UserBean.getUserBeanInstance()
					.getAdministeredGroup().getSocieties();

			int count = 0;
			for (Apartment apt : apartmentDetails) {
				if (count != 0) {
					apartmentIdList = apartmentIdList + ",";
				}
				count++;
				apartmentIdList = apartmentIdList + apt.getId();

			}
		} else {

			apartmentIdList = apartmentIdList
					+ UserBean.getUserBeanInstance().getApartment().getId();

		}

		apartmentIdList = apartmentIdList + ")";
		return apartmentIdList;

	}

	/**
	 * The list is never empty, so the amount always comes from the query. The pending and expected
	 * totals below follow the same pattern.
	 */
	public static float getAmountTobeDeposit() {
		float amount = 0;

		String aptList = DuesManager.getApartmentListStringByCurrentUser();
		if (aptList != null && !aptList.isEmpty()) {
			amount = DuesDBOperations.getAmountTobeDeposit(aptList);

			System.out.println(" AMOUNT TO BE DEPOSIT " + amount);

			return amount;
		}
		return amount;

	}

	public static float getPendingAmount() {
		float amount = 0;
		String aptList = DuesManager.getApartmentListStringByCurrentUser();

		if (aptList != null && !aptList.isEmpty()) {
			amount = DuesDBOperations.getPendingAmount(aptList);

			System.out.println(" AMOUNT PENDING " + amount);

			return amount;
		}
		return amount;

	}

	public static float getExpectedAmount() {
		float amount = 0;
		String aptList = DuesManager.getApartmentListStringByCurrentUser();

		if (aptList != null && !aptList.isEmpty()) {
			amount = DuesDBOperations.getExpectedAmount(aptList);

			System.out.println(" AMOUNT EXPECTED " + amount);

			return amount;
		}
		return amount;

	}

	/**
	 * Looks up the payment by apartment, padded receipt number ("00042" for 42), receipt date as
	 * yyyy-MM-dd and mapping id. The mapping must have a flat with an apartment. A missing date or
	 * receipt number 0 returns the matching message before any lookup.
	 */
	public static String clearancePaymentByUpload(
			UserFlatMapping ufm, int receiptNumber, Date receiptDate,
			boolean clearedFlag, Date clearanceDate, String comment, int total) {

		String receiptNo = String.format(receiptPadding, receiptNumber);
		receiptNo = receiptNo.trim();

		if (receiptDate == null) {
			System.out.println("Receipt Date is null");
			return RECEIPTDATE;
		}

		if (receiptNumber == 0) {
			System.out.println("Receipt Number is zero");
			return RECEIPTNUMBER;

		}

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

		String[] colName = { "ApartmentId", "receiptno", "receiptDate",
				"userflatmappingid" };

		PaymentDetails payment = DuesDBOperations.getPayment(colName, Integer
				.toString(ufm.getFlat().getApartment().getId()), receiptNo, df
				.format(receiptDate), Integer.toString(ufm.getId()));

		String returnValue = "";

		if (payment != null) {

			System.out.println("paymentpayment " + payment.getId());

			returnValue = updatePaymentClearence(payment, clearedFlag,
					clearanceDate, comment);
		} else {
			System.out.println("paymentpayment " + payment);
			return DuesManager.INVALIDPAYMENT;
		}

		return returnValue;
	}

	/**
	 * The checks run in order. A payment without a deposit reference returns NOTDEPOSITED, and one
	 * already cleared returns CLEAREDITEM. A bounce is refused for cash. Only then are the flags
	 * set. Because only the cleared flag is checked, a bounced payment can still be cleared later.
	 */
	private static String updatePaymentClearence(PaymentDetails payment,
			boolean clearedFlag, Date clearanceDate, String comment) {

		if (payment == null)
			return DuesManager.INVALIDPAYMENT;

		try {

			// Not deposited yet
			if (payment.getReference() == null
					|| payment.getReference().isEmpty()) {
				return DuesManager.NOTDEPOSITED;
			}

			// Already completed
			if (payment.isCleared()) {
				// Show Warning
				return CLEAREDITEM;

			}

			String paymentComment = payment.getComment();
			String statusStr = new String();

			// Check under Bounce or Clear
			if (clearedFlag == false) {

				// 0 - cash ; 1 - cheque; 2 - online.
				if (payment.getPaymentType() == PaymentDetails.CASHPAYMENT) {
					Logger.getLogger().log(" CASH Cant Bounced");
					return CASHCANTBOUNCE;
				}

				payment.setBounce(true);
				payment.setCleared(false);
				payment.setCancelled(false);
				statusStr = "BOUNCED";

			} else {
				payment.setBounce(false);
				payment.setCleared(true);
				payment.setCancelled(false);
				// The clearance date passes through the MySQL date text and back, so the stored
				// value is whatever that round trip keeps of clearanceDate.
				payment.setClearanceDate(DateFormatter
						.MysqlStringToDate(Utils
								.mySqlFormatterDate(clearanceDate)));

				statusStr = "CLEARED ";
			}

			// Concat old comments with new comments
			if (comment != null && !comment.isEmpty()) {
				if (paymentComment != null && !paymentComment.isEmpty()) {
					payment.setComment(paymentComment.concat(" " + statusStr
							+ comment));
				} else {
					payment.setComment(statusStr + comment);
				}
			} else {
				// Append the status to the old comments
				if (paymentComment != null && !paymentComment.isEmpty()) {
					payment.setComment(paymentComment.concat(" " + statusStr));
				} else {
					payment.setComment(statusStr);
				}
			}

			payment.save();

			return SUCCESS;

		} catch (Exception e) {
			e.printStackTrace();
			return FAILURE;
		}
	}

	/**
	 * Attaches a commission to a cleared payment. The payment is found the same way as in
	 * clearancePaymentByUpload. The commission is matched by bank code (used as the IFS code),
	 * cheque number, amount and cheque date, and all of these except the amount must be non-null.
	 */
	public static String updatePaymentRoyalty(
			UserFlatMapping userFlatMapping, int receiptNumber,
			Date receiptDate, Date comm_ChequeDate, String comm_BankCode,
			String comm_ChequeNo, float comm_Amount) {

		String receiptNo = String.format(receiptPadding, receiptNumber);
		receiptNo = receiptNo.trim();
		if (receiptDate == null) {
			System.out.println("Receipt Date is null");
			return RECEIPTDATE;
		}
		if (receiptNumber == 0) {
			System.out.println("Receipt Number is zero");
			return RECEIPTNUMBER;

		}

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

		String[] colName = { "ApartmentId", "receiptno", "receiptDate",
				"userflatmappingid" };

		PaymentDetails payment = DuesDBOperations.getPayment(colName, Integer
				.toString(userFlatMapping.getFlat().getApartment().getId()),
				receiptNo, df.format(receiptDate), Integer
						.toString(userFlatMapping.getId()));
		String returnValue = null;

		if (payment == null) {
			return DuesManager.INVALID;
		}

		Apartment apartment = userFlatMapping.getFlat().getApartment();
		if (apartment != null && comm_ChequeDate != null
				&& comm_ChequeNo != null && comm_BankCode != null) {

			DueCommissionDetails dueCommissionDetails = getDueCommissionDetails(
					apartment, comm_BankCode, comm_ChequeNo, comm_Amount,
					comm_ChequeDate);

			if (dueCommissionDetails == null) {
				return DuesManager.INVALID;
			}
			returnValue = DuesManager.updatePaymentRoyaltyClearence(payment,
					dueCommissionDetails);
		} else {
			return "Invalid Data royaltyChequeDate | royaltyChequeNo |royaltyBankName";
		}

		return returnValue;
	}

	/**
	 * The payment must already be cleared. A payment that already has a commission returns
	 * ROYALTYPAIDITEM, so a commission is never replaced here.
	 */
	private static String updatePaymentRoyaltyClearence(PaymentDetails payment,
			DueCommissionDetails dueCommissionDetails) {
		if (payment == null)
			return DuesManager.INVALIDPAYMENT;

		try {
			if (!payment.isCleared()) {
				return DuesManager.NOTCLEARED;

			}

			if (dueCommissionDetails != null) {
				if (payment.getCommissionId() != null) {
					return DuesManager.ROYALTYPAIDITEM;
				}

				payment.setCommissionId(dueCommissionDetails);
			}else{
				
				System.out.println(" dueCommissionDetails NULL");
			}

			payment.save();

			return SUCCESS;

		} catch (Exception e) {
			e.printStackTrace();
			return FAILURE;
		}
	}

	/**
	 * Runs the clearance first and stops at its first non-SUCCESS result. An already cleared
	 * payment therefore returns CLEAREDITEM without the royalty step running. A bounce
	 * (clearedFlag false) succeeds, but the royalty step then returns NOTCLEARED.
	 */
	public static String clearancePaymentAndRoyalty(
			UserFlatMapping userFlatMapping, int receiptNumber,
			Date receiptDate, boolean clearedFlag, Date clearanceDate,
			String comment, Date comm_ChequeDate, String comm_BankCode,
			String comm_ChequeNo, float comm_Amount, int total) {

		String returnValue = "";
		returnValue = DuesManager.clearancePaymentByUpload(userFlatMapping,
				receiptNumber, receiptDate, clearedFlag, clearanceDate,
				comment, 0);

		if (!returnValue.equalsIgnoreCase(SUCCESS)) {
			return returnValue;
		}

		returnValue = updatePaymentRoyalty(userFlatMapping, receiptNumber,
				receiptDate, comm_ChequeDate, comm_BankCode, comm_ChequeNo,
				comm_Amount);

		return returnValue;
	}

	public static List<UserDueStats> getDuesDateRangeReport(
			Collection<Apartment> apts, Date fromDate, Date toDate,
			List<String> itemDescList, List<String> chequeStatus,
			List<String> cashStatus, List<String> onlineStatus,
			HashMap<String, Float> totalDetails, String userStr,
			boolean archive, HashMap<String, UserDueStats> itemDesTotalMap,
			String from, String to, Date periodFrom, Date periodTo,
			boolean fitRangeFlag) {
		// Verify the parameters before getting the report data

		System.out
				.println(" DuesManager getDuesDateRangeReportNewVersion due date range report");

		List<UserDueStats> userStats = new ArrayList<UserDueStats>();

		// At least one of the cheque, cash or online status lists must be non-empty; otherwise an
		// empty list comes back without a query.
		if (!((chequeStatus != null && !chequeStatus.isEmpty())
				|| (cashStatus != null && !cashStatus.isEmpty()) || (onlineStatus != null && !onlineStatus
				.isEmpty()))) {

			System.out.println(" cheque || cash Status is null ");

			return userStats;
		}

		// Missing societies, item descriptions or dates, or a from date after the to date, also
		// give an empty list.
		if (apts == null || apts.isEmpty() || itemDescList == null
				|| fromDate == null || toDate == null) {
			System.out.println("  apts || itemDescList || fromDate  "
					+ "|| toDate is null  ");
			return userStats;
		}
		if (fromDate.after(toDate)) {
			System.out.println(" fromDate After To date");

			return userStats;
		}

		if (fromDate == null || toDate == null) {
			toDate = new Date();
			fromDate = new Date();
			fromDate.setTime(toDate.getTime() - 604800000L);
		}

		userStats = getDueDateRangeReport(apts, fromDate, toDate, itemDescList,
				chequeStatus, cashStatus, onlineStatus, totalDetails, userStr,
				archive, itemDesTotalMap, from, to, periodFrom, periodTo,
				fitRangeFlag);

		return userStats;

	}

	/**
	 * Builds the collection report query: payments joined to trackers by mapping and dues id,
	 * filtered by apartment, due-master period, user kind, payment status per payment type,
	 * receipt date range, archive flag and optional numeric receipt bounds. from, to and userStr
	 * must be non-null. Totals are written into totalDetails and itemDesTotalMap by the report
	 * call.
	 */
	private static List<UserDueStats> getDueDateRangeReport(
			Collection<Apartment> apts, Date fromDate, Date toDate,
			List<String> itemDescList, List<String> chequeStatus,
			List<String> cashStatus, List<String> onlineStatus,
			HashMap<String, Float> totalDetails, String userStr,
			boolean archive, HashMap<String, UserDueStats> itemDesTotalMap,
			String from, String to, Date periodFrom, Date periodTo,
			boolean fitRange) {
		List<UserDueStats> consolidatedList = new ArrayList<UserDueStats>();

		String sqlString = null;

		// A caller that passes null gets no per-item totals back, since the map made here is
		// local.
		if (itemDesTotalMap == null) {
			itemDesTotalMap = new HashMap<String, UserDueStats>();
		}

		HashMap<String, String> groupzCodeMap = new HashMap<String, String>();
		String aptsList = DuesManager.getApartmentListInString(apts,
				groupzCodeMap);

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

		// The period condition joins DueMaster only when the helper returns a non-empty extension.
		String sqlExtn = DuesDBOperations.dueMasterRangeString(periodFrom,
				periodTo, fitRange);

		sqlString = "select udt.duesid, udt.userflatmappingid,udt.itemdesc,udt.id,udt.subitemid,udt.calcAmount,udt.amountpaid,udt.discount,"
				+ "udt.royaltyCalc,DATE(pay.receiptdate),pay.receiptno,pay.content,pay.apartmentid ,"
				+ "pay.paymentType, pay.bankName,pay.chequeDate,pay.chequeNo,pay.cleared,pay.bounce,pay.cancelled,pay.reference,pay.comment, "
				+ "pay.towards , pay.receiptNoPrefix  ";

		sqlString = sqlString
				+ " from DueMaster dm, userduetracker udt Inner join payment pay"
				+ " on udt.userflatmappingid=pay.userflatmappingid "
				+ " and pay.duesid = udt.duesid where "
				+ " pay.apartmentid IN " + aptsList;

		if (sqlExtn != null && !sqlExtn.isEmpty()) {
			sqlString = sqlString + " and dm.id=udt.duesid " + sqlExtn;
		}

		// "Contact", "user" and "both" restrict the payment's mapping to flats of the selected
		// apartments, with "both" ignoring the contact flag. Any other value adds no mapping
		// filter.
		if (userStr.equalsIgnoreCase("Contact")) {
			sqlString = sqlString
					+ " and pay.UserFlatMappingID in "
					+ "(\t select userflatmapping.id from userflatmapping , flat where flat.id = userflatmapping.flatid and contact = true and ApartmentId IN "
					+ aptsList + "  )";
		} else if (userStr.equalsIgnoreCase("user")) {

			sqlString = sqlString
					+ " and pay.UserFlatMappingID in "
					+ "(\t select userflatmapping.id from userflatmapping , flat where flat.id = userflatmapping.flatid and contact = false and ApartmentId IN "
					+ aptsList + "  )";

		} else if (userStr.equalsIgnoreCase("both")) {
			sqlString = sqlString
					+ " and pay.UserFlatMappingID in "
					+ "(\t select userflatmapping.id from userflatmapping , flat where flat.id = userflatmapping.flatid and ApartmentId IN "
					+ aptsList + "  )";
		}

		// Payment status conditions per payment type: 1 - cheque, 0 - cash, 2 - online
		String checkClause = null;
		String onlineClause = null;
		String cashClause = null;

		if (chequeStatus != null && !chequeStatus.isEmpty()) {
			checkClause = DuesManager.getSQLCondition(chequeStatus);

			checkClause = " ( " + checkClause + " ) AND pay.paymenttype= "
					+ PaymentDetails.CHEQUEPAYMENT;

		} else {
			checkClause = null;
		}
		if (cashStatus != null && !cashStatus.isEmpty()) {
			cashClause = DuesManager.getSQLCondition(cashStatus);
			cashClause = " ( " + cashClause + " ) AND pay.paymenttype= "
					+ PaymentDetails.CASHPAYMENT;

		} else {
			cashClause = null;
		}

		if (onlineStatus != null && !onlineStatus.isEmpty()) {
			onlineClause = DuesManager.getSQLCondition(onlineStatus);
			onlineClause = " ( " + onlineClause + " ) AND pay.paymenttype= "
					+ PaymentDetails.ONLINEPAYMENT;

		} else {
			onlineClause = null;
		}

		System.out.println(" checkClause :: " + checkClause);
		System.out.println(" cashClause :: " + cashClause);
		System.out.println(" onlineClause :: " + onlineClause);

		// Finally merge the conditions and append to query

		String finalClause = null;

		// The type clauses are ORed together, each wrapped in parentheses. Only a cash selection
		// gives just the cash clause; cheque plus cash gives "((cheque) AND type) OR ((cash) AND
		// type)".
		if (checkClause != null) {

			finalClause = checkClause;

		} else {
			finalClause = "";
		}

		if (cashClause != null) {
			if (finalClause != null && !finalClause.isEmpty()) {
				finalClause = "(" + finalClause + ")" + " OR " + "("
						+ cashClause + ")";
			} else {
				finalClause = cashClause;
			}

		}
		if (onlineClause != null) {
			if (finalClause != null && !finalClause.isEmpty()) {
				finalClause = "(" + finalClause + ")" + " OR " + " ( "
						+ onlineClause + ")";
			} else {
				finalClause = onlineClause;
			}
		}
		sqlString = sqlString + "  and (" + finalClause + " )";

		sqlString = sqlString + " and  udt.voiditem = false ";

		// Rows without a receipt number are excluded, and the receipt date must fall between the
		// two dates, both ends included.
		sqlString = sqlString
				+ " and pay.receiptno is not null and pay.receiptdate   between "
				+ "DATE( '" + df.format(fromDate) + "' ) and " + "DATE( '"
				+ df.format(toDate) + "' ) ";

		// if archive false then collect only unarchive payments
		if (!archive) {

			sqlString = sqlString + " and udt.archive=" + archive;
		}

		if (!from.trim().isEmpty()) {
			if (Utils.isNumber(from)) {
				sqlString = sqlString + " and pay.receiptno >=" + from;
			}

		}

		if (!to.trim().isEmpty()) {
			if (Utils.isNumber(to)) {
				sqlString = sqlString + " and pay.receiptno<=" + to;
			}

		}

		sqlString = sqlString
				+ " group by DATE(pay.receiptdate) , pay.receiptno "
				+ ", pay.userflatmappingid , pay.duesid, udt.itemdesc ,pay.cleared "
				+ "order  by pay.apartmentid, pay.receiptno, pay.userflatmappingid ,pay.duesid ,pay.cleared ";

		consolidatedList = DuesReportDBOperations
				.getDuesDateRangeReportNewVersion(itemDescList, totalDetails,
						groupzCodeMap, sqlString, itemDesTotalMap);

		return consolidatedList;

	}

	/**
	 * Turns status names, matched case-insensitively against the PaymentDetails names, into
	 * predicates joined with OR. Cleared plus bounce gives "( pay.cleared=true ... ) OR  (
	 * pay.bounce=true ... )". A NONESTR entry anywhere makes NONESTR itself the whole condition. A
	 * null or empty list gives "".
	 */
	private static String getSQLCondition(List<String> selectionList) {
		String SQL_str = "";
		if (selectionList != null && !selectionList.isEmpty()) {
			try {

				int chequestatus = PaymentDetails.CHEQUESTATUS_NONE;

				for (String StatusStr : selectionList) {
					if (StatusStr.equalsIgnoreCase(PaymentDetails.NONESTR)) {
						SQL_str = PaymentDetails.NONESTR;
						return SQL_str;
					}

					if (StatusStr.equalsIgnoreCase(PaymentDetails.CLEAREDSTR)) {
						chequestatus = PaymentDetails.CLEARED;
					} else if (StatusStr
							.equalsIgnoreCase(PaymentDetails.DEPOSITEDSTR)) {
						chequestatus = PaymentDetails.DEPOSITED;
					} else if (StatusStr
							.equalsIgnoreCase(PaymentDetails.RECEIVEDSTR)) {
						chequestatus = PaymentDetails.RECEIVED;
					} else if (StatusStr
							.equalsIgnoreCase(PaymentDetails.BOUNCESTR)) {
						chequestatus = PaymentDetails.BOUNCE;
					} else if (StatusStr.equalsIgnoreCase("Cancelled")) {
						chequestatus = PaymentDetails.CANCELLED;
					}

					if (!SQL_str.isEmpty()) {
						SQL_str = SQL_str + " OR  ";

					}

					switch (chequestatus) {
					case PaymentDetails.CLEARED:

						SQL_str = SQL_str
								+ " ( pay.cleared=true AND pay.bounce=false AND pay.cancelled=false AND "
								+ " pay.reference is not null )";

						break;
					case PaymentDetails.DEPOSITED:

						SQL_str = SQL_str
								+ "( pay.reference is not null  AND pay.cleared=false  AND pay.bounce=false AND pay.cancelled=false )";
						break;
					case PaymentDetails.RECEIVED:
						SQL_str = SQL_str
								+ " ( pay.reference is  null AND pay.cleared=false  AND pay.bounce=false AND pay.cancelled=false )";

						break;

					case PaymentDetails.BOUNCE:

						SQL_str = SQL_str
								+ "(  pay.bounce=true AND pay.cleared=false AND pay.cancelled=false AND "
								+ " pay.reference is not null ) ";

						break;

					case PaymentDetails.CANCELLED:

						SQL_str = SQL_str
								+ "( pay.cancelled=true  AND  pay.cleared=false   AND pay.bounce=false )";

						break;

					default:
						break;

					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			System.out.println(" Status EMPTY : Flag");
			return SQL_str;

		}
		return SQL_str;

	}

	/**
	 * Issues at most one kit per due master, apartment and mapping; if one exists nothing changes.
	 * A new kit links to this payment, gets a freshly generated coupon code and the current time,
	 * and starts unverified. The payment must carry a due master, an apartment and a mapping.
	 */
	public static void generateWelcomeKitCode(PaymentDetails payment) {
		// Check already welcomeKit Generated...
		if (!DuesDBOperations.getWelcomeKit(payment.getDueMaster().getId(),
				payment.getApartment().getId(),
				payment.getUserFlatMapping().getId()).isEmpty()) {
			return;
		}

		WelcomeKit welcomeKit = new WelcomeKit();
		welcomeKit.setApartment(payment.getApartment());
		welcomeKit.setDueMaster(payment.getDueMaster());
		welcomeKit.setUserFlatMapping(payment.getUserFlatMapping());
		welcomeKit.setPaymentDetails(payment);

		String welcomeKitCode = welcomeKit.generateCouponCode();
		System.out.println("Generated welcomeKitCode : " + welcomeKitCode);
		welcomeKit.setCouponCode(welcomeKitCode);

		Calendar currentDate = Calendar.getInstance();
		welcomeKit.setCouponCreatedDate(currentDate.getTime());
		welcomeKit.setVerified(false);

		welcomeKit.save();
	}

	/**
	 * True only when every mandatory tracker linked to the payment is marked paid and its cleared
	 * amount matches. The cleared amount is summed from the content XML of all cleared payments
	 * for the dues id. Example: calc 1000, discount 100 gives 900; cleared 500 + 400 counts as
	 * paid, 899.99 does not. With no mandatory trackers the result is true.
	 */
	public static boolean checkIfALLMandatoryFieldsPaid(PaymentDetails payment) {
		boolean isAllMandatoryItemsFullyPaid = true;
		List<UserDueTracker> udtList = DuesDBOperations
				.getUserDueTrackerByPayment(payment);

		int duesId = payment.getDueMaster().getId();

		for (UserDueTracker udt : udtList) {
			boolean isThisMandatoryItemFullyPaid = false;
			if (!udt.isMandatory()) {
				continue;
			}
			if (!udt.isPaid()) {
				isAllMandatoryItemsFullyPaid = false;
				break;
			}
			// The cleared payments are fetched again for each mandatory tracker. The current
			// payment counts only if it is already cleared.
			List<PaymentDetails> paymentDetails = DuesDBOperations
					.getAllClearedPaymentsForDuesId(duesId);
			float udtCalAmount = udt.getCalcAmount() - udt.getDiscount();
			int udtSubitemId = udt.getSubItemId();
			int udtId = udt.getId();
			float totalAmountClearedForThisSubitem = 0;
			for (PaymentDetails pymt : paymentDetails) {
				String content = pymt.getContent();
				float amountPaid = DatabaseXmlHelper
						.getAmountPaidForThisSubItem(content, udtId,
								udtSubitemId);
				totalAmountClearedForThisSubitem += amountPaid;
			}
			// A tolerance of 0.005 absorbs float rounding in the summed amounts.
			if (Math.abs(totalAmountClearedForThisSubitem - udtCalAmount) < 0.005f) {
				isThisMandatoryItemFullyPaid = true;
			}
			isAllMandatoryItemsFullyPaid = isAllMandatoryItemsFullyPaid
					&& isThisMandatoryItemFullyPaid;

			if (!isAllMandatoryItemsFullyPaid) {
				break;
			}
			
		}

		return isAllMandatoryItemsFullyPaid;
	}

	/**
	 * Looks for the "<id>N</id>" tags written by publishDuesToMembers. It is true when the content
	 * names any mandatory tracker linked to the payment. The payment content must be non-null.
	 */
	public static boolean isThisPaymentClearingMandatoryItem(
			PaymentDetails payment) {
		boolean isThisPaymentClearingMandatoryItem = false;
		List<UserDueTracker> udtList = DuesDBOperations
				.getUserDueTrackerByPayment(payment);

		String content = payment.getContent();

		for (UserDueTracker udt : udtList) {
			if (!udt.isMandatory()) {
				continue;
			}
			int udtId = udt.getId();
			isThisPaymentClearingMandatoryItem = content.contains("<id>"
					+ Integer.toString(udtId) + "</id>");
			if (isThisPaymentClearingMandatoryItem) {
				break;
			}
		}

		return isThisPaymentClearingMandatoryItem;
	}

	/**
	 * Returns the first kit for the dues id and apartment whose coupon code equals inputCode
	 * exactly, case-sensitive, or null when none match.
	 */
	public static WelcomeKit getWelcomeKit(String inputCode, String duesId,
			String aptId) {
		List<WelcomeKit> kits = DuesDBOperations.getWelcomeKitByDuesId(duesId,
				aptId);
		System.out.println("Kits size : " + kits.size());
		WelcomeKit welcomeKit = null;
		for (int j = 0; j < kits.size(); j++) {
			WelcomeKit kit = kits.get(j);
			boolean doesCodeMatch = kit.getCouponCode().equals(inputCode);
			if (doesCodeMatch) {
				welcomeKit = kit;
				break;
			}
		}
		return welcomeKit;
	}

	/**
	 * Returns the first kit in query order, or null when there is none.
	 */
	public static WelcomeKit getWelcomeKitByDuesId(String duesId, String aptId) {
		List<WelcomeKit> kits = DuesDBOperations.getWelcomeKitByDuesId(duesId,
				aptId);
		System.out.println("Kits size : " + kits.size());
		WelcomeKit welcomeKit = null;
		for (int j = 0; j < kits.size(); j++) {
			WelcomeKit kit = kits.get(j);
			welcomeKit = kit;
			break;
		}
		return welcomeKit;
	}

	// Get all cleared payments for welcome kits.
	public static List<WelcomeKit> getAllClearedPaymentsForWelcomeKits(
			WelcomeKit selectedWelcomeKitDetails,
			Collection<Apartment> selectedSocieties, Integer welcomekitRealsed) {

		return DuesDBOperations.getAllClearedPaymentsForWelcomeKits(
				selectedWelcomeKitDetails, selectedSocieties, welcomekitRealsed);

	}

	public static List<Object[]> getRemindersList(Apartment apt,
			Date remindUpto, Date periodFrom, Date periodTo,
			boolean fitRangeFlag, boolean installmentFlag) {
		return DuesDBOperations.getRemindersList(apt, remindUpto, periodFrom,
				periodTo, fitRangeFlag, installmentFlag);
	}

	public static List<Object[]> getDefaultersList(Apartment apt, Date periodFrom, Date periodTo,boolean fitFlag,  boolean installmentFlag) {
		return DuesDBOperations.getDefaultersList(apt, periodFrom, periodTo, fitFlag, installmentFlag);
	}

	public static DuesSummary getDuesSummary(Collection<Apartment> apts,
			Date fromDate, Date toDate) {
		return DuesDBOperations.getDuesSummary(apts, fromDate, toDate);
	}

	/**
	 * Obtained once, when the class is initialised.
	 */
	private static DatabaseSessionFactory sessionFactory = DatabaseSessionFactory.getInstance();

}
