/*
 * Summarizes what one flat mapping owes under a due master: the totals set by callers drive the
 * receivable amount, the paid, partial and balance flags, a numeric status and a status label.
 * Many getters recompute their value and write it back, so a value passed to the matching setter
 * is overwritten on read. The due master, next due date and current installment are fetched lazily
 * through DuesDBOperations, with period dates taken from the current UserBean. Some reads depend
 * on order: isPartialPaid uses fields refreshed by getTotalRecievables and isPaid, and
 * currentPayment is filled only by getNearestDueDate.
 */
package com.welderia.modules.dues;

import com.welderia.database.operations.DuesDBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.DueMaster;
import com.welderia.database.tables.Flat;
import com.welderia.database.tables.PaymentDetails;
import com.welderia.database.tables.Person;
import com.welderia.database.tables.UserDueTracker;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.ui.jsf.beans.UserBean;
import com.welderia.util.Utils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * For a given {@link UserFlatMapping}, and due master associated with it,
 * holds the received and receivable amounts against the total due.
 * 
 */
public class UserDueStats implements Serializable {
	private static final long serialVersionUID = 6803846848434094067L;

	/**
	 * Codes returned by getDueStatus: 0 when nothing has been received, 1 when the due is settled
	 * or overpaid, 2 when something has been received but a positive balance remains.
	 */
	public static final int DUENOTPAID = 0;

	public static final int DUEPAID = 1;

	public static final int DUEPARTIALLY = 2;

	public static final String DUEPAIDSTR = "Fully Paid";

	public static final String DUENOTPAIDSTR = "Not Paid";

	public static final String DUEPARTILSTR = "Partially Paid";

	public static final String DUECREDITSTR = "Credit Paid";

	private static final int DUEPARTIALSTR = 0;

	/**
	 * Rewritten by getTotalRecievables on each read; isPartialPaid tests this stored value, so it
	 * reflects the totals only after that getter has run.
	 */
	private float totalRecievables;

	private UserDueTracker userDueTracker;

	private List<UserDueTracker> userDueTrackerList;

	private float totalReceived;

	private List<PaymentDetails> paymentList;

	private float totalVoid;

	private float totalDiscount;

	private float total;

	private float totalAmount;

	private float totalRoyalty;

	private float totalIncome;

	private float currentPayment;

	private String csv;

	private UserFlatMapping userFlatMapping;

	private Apartment apartment;

	private DueMaster userDueMaster;

	private int dueStatus;

	private String dueStatusStr;

	private String userFullName;

	// Contact Person (Relationship) Registered Person
	private String contactPersonSchoolReceipt;

	// Flat Number
	private String identification;

	private String userCategory;

	/**
	 * Rewritten by isPaid on every call; isPartialPaid reads this stored flag rather than calling
	 * isPaid.
	 */
	private boolean paid;

	private boolean partialPaid;

	// true when TOTAL - TOTALRECEIVED is not positive
	private boolean balFlag;

	// next due date : find closest due for the selected period
	private String nearestDueDate;

	/**
	 * Overwritten from the UserBean quick date range by getMasterForNextDue and getNearestDueDate;
	 * both bounds become null when no UserBean instance is returned.
	 */
	private Date periodFrom;

	private Date periodTo;

	/**
	 * Forced to true by getMasterForNextDue before each lookup, so a value from setFitPeriodFlag
	 * lasts only until then.
	 */
	private boolean fitPeriodFlag;

	private boolean checkDueDate;

	private boolean dueDateRendered;

	public void setTotalRecievables(float totalRecievables) {
		this.totalRecievables = totalRecievables;
	}

	/**
	 * Overwrites the field with the signed difference, then returns it rounded. Total 1000 and
	 * received 1250.4 give -250, an overpayment.
	 */
	public float getTotalRecievables() {
		totalRecievables = 0.0f;
		totalRecievables = total - totalReceived;
		// Math.round rounds halves upward and returns an int widened to float, while the field
		// keeps the unrounded difference: -250.5 gives -250, and 249.5 gives 250.
		return Math.round(totalRecievables);
	}

	public void setTotalReceived(float totalReceived) {
		this.totalReceived = totalReceived;
	}

	public float getTotalReceived() {
		return totalReceived;
	}

	public void setTotal(float total) {
		this.total = total;
	}

	public float getTotal() {
		return total;
	}

	public void setUserFlatMapping(UserFlatMapping userFlatMapping) {
		this.userFlatMapping = userFlatMapping;
	}

	public UserFlatMapping getUserFlatMapping() {
		return userFlatMapping;
	}

	public String getUserFullName() {
		// Recomputed on every read, so a name passed to setUserFullName is never returned; a
		// present mapping must have a flat with a registered person.
		userFullName = null;

		if (userFlatMapping != null) {
			userFullName = userFlatMapping.getFlat().getRegisteredPerson().getName();
		}
		return userFullName;
	}

	public void setUserFullName(String fullName) {
		this.userFullName = fullName;
	}

	public void setIdentification(String identification) {
		this.identification = identification;
	}

	public String getIdentification() {
		// Door number of the mapped flat; with no mapping the result is null, whatever
		// setIdentification stored.
		if (userFlatMapping != null) {
			identification = userFlatMapping.getFlat().getDoorNo();
		} else {
			identification = null;
		}
		return identification;
	}

	public void setUserCategory(String userCategory) {
		this.userCategory = userCategory;
	}

	public String getUserCategory() {
		if (userFlatMapping != null) {
			userCategory = userFlatMapping.getFlat().getBlockStreetDetails();
		} else {
			userCategory = null;
		}
		return userCategory;
	}

	public void setUserDueMaster(DueMaster userDueMaster) {
		if (userDueMaster != null) {
			System.out.println("Setting user due master : " + userDueMaster.getId());
		} else {
			System.out.println(" Setting User due master as NULL");
		}
		this.userDueMaster = userDueMaster;
	}

	public DueMaster getUserDueMaster() {
		// A null master is replaced by the next-due master for the mapping's apartment, and
		// setTransientDataInDueMaster is called with it and the mapping; if the lookup yields
		// null, the field stays null and the lookup repeats on every read.
		if (userDueMaster == null) {
			System.out.println("DueMaster:getUserDueMaster: Getting Master for nearest due date");
			userDueMaster = getMasterForNextDue();
			DuesDBOperations.setTransientDataInDueMaster(userDueMaster, userFlatMapping);
		}
		return userDueMaster;
	}

	public DueMaster getMasterForNextDue() {
		DueMaster dm = null;
		// When no UserBean instance is returned, both period bounds passed to the query are null.
		UserBean ub = UserBean.getUserBeanInstance();
		fitPeriodFlag = true;
		if (ub != null) {
			this.periodFrom = ub.getQuick_fromDate();
			this.periodTo = ub.getQuick_endDate();
		} else {
			this.periodFrom = null;
			this.periodTo = null;
		}
		System.out.println("Due Period Start Date : " + periodFrom);
		System.out.println("Due Period End   Date  : " + periodTo);

		// The mapping, its flat and the flat's apartment must all be present; if any is missing,
		// nearestDueDate is cleared and null is returned without a query.
		if (this.userFlatMapping != null) {
			int ufmId = this.userFlatMapping.getId();
			Flat flat = this.userFlatMapping.getFlat();
			if (flat != null) {
				Apartment apartmentRef = flat.getApartment();
				if (apartmentRef != null) {
					int apartmentId = apartmentRef.getId();

					dm = DuesDBOperations.getMasterForNextDue(ufmId, apartmentId, periodFrom, periodTo, fitPeriodFlag);
					return dm;
				}
			}
		}
		this.nearestDueDate = null;
		return null;
	}

	public void setTotalVoid(float totalVoid) {
		this.totalVoid = totalVoid;
	}

	public float getTotalVoid() {
		return totalVoid;
	}

	public void setCsv(String csv) {
		this.csv = csv;
	}

	public String getCsv() {
		return csv;
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public boolean isPaid() {
		// Any positive received amount counts as paid, partial or not: 0.01 gives true, and 0
		// gives false.
		if (totalReceived > 0.0f)
			paid = true;
		else
			paid = false;
		return paid;
	}

	public void setTotalDiscount(float totalDiscount) {
		this.totalDiscount = totalDiscount;
	}

	public float getTotalDiscount() {
		return totalDiscount;
	}

	public void setPartialPaid(boolean partialPaid) {
		this.partialPaid = partialPaid;
	}

	public boolean isPartialPaid() {
		// With total 1000 and received 400, after getTotalRecievables stores 600 and isPaid sets
		// paid, this returns true.
		if ((totalRecievables > 0.0f) && (paid == true))
			partialPaid = true;
		else
			partialPaid = false;
		return partialPaid;
	}

	public int getDueStatus() {
		// Received 400 of 1000 is paid with a positive balance of 600, so the status is
		// DUEPARTIALLY; received 1000 or 1200 leaves 0 or -200, so the status is DUEPAID.
		if (isPaid()) {
			if (isBalFlag() == false) {
				dueStatus = DUEPARTIALLY;
				return dueStatus;
			} else {
				dueStatus = DUEPAID;
				return dueStatus;
			}
		} else {
			dueStatus = DUENOTPAID;
			return dueStatus;
		}
	}

	public String getDueStatusStr() {
		if (isPaid()) {
			// Uses exact float comparison: with total 1000, received 999.99 gives the partial
			// label and 1200 gives the credit label; when nothing has been received, the label
			// falls through to not paid.
			if (this.totalReceived == this.total) {
				dueStatusStr = DUEPAIDSTR;
				return dueStatusStr;
			} else if (this.totalReceived < this.total) {
				dueStatusStr = DUEPARTILSTR;
				return dueStatusStr;
			} else if (this.totalReceived > this.total) {
				dueStatusStr = DUECREDITSTR;
				return dueStatusStr;
			}
		}
		dueStatusStr = DUENOTPAIDSTR;
		return dueStatusStr;
	}

	public void setBalFlag(boolean balFlag) {
		this.balFlag = balFlag;
	}

	public boolean isBalFlag() {
		// True means nothing is left to pay: with total 1000, received 1000 leaves 0 and gives
		// true, while received 999 leaves 1 and gives false.
		if ((total - totalReceived) > 0.0f)
			balFlag = false;
		else
			balFlag = true;
		return balFlag;
	}

	public void setTotalRoyalty(float totalRoyalty) {
		this.totalRoyalty = totalRoyalty;
	}

	public float getTotalRoyalty() {
		return totalRoyalty;
	}

	public void setTotalIncome(float totalIncome) {
		this.totalIncome = totalIncome;
	}

	public float getTotalIncome() {
		return totalIncome;
	}

	public void setTotalAmount(float totalAmount) {
		this.totalAmount = totalAmount;
	}

	public float getTotalAmount() {
		return totalAmount;
	}

	public boolean getDueDateRendered() {
		// The due date is shown only while money is owed, that is, when nothing has been received
		// or received is below total.
		if (isPaid()) {
			if (this.totalReceived == this.total) {
				dueDateRendered = false;
			} else if (this.totalReceived > this.total) {
				dueDateRendered = false;
			} else if (this.totalReceived < this.total) {
				dueDateRendered = true;
			}
		} else {
			dueDateRendered = true;
		}
		return dueDateRendered;
	}

	public void setDueDateRendered(boolean dueDateRendered) {
		this.dueDateRendered = dueDateRendered;
	}

	public void setNearestDueDate(String nearestDueDate) {
		this.nearestDueDate = nearestDueDate;
	}

	public String getNearestDueDate() {
		// getUserDueMaster may run its lookup and set the period fields itself; they are then read
		// again from the UserBean below.
		DueMaster dm = getUserDueMaster();

		UserBean ub = UserBean.getUserBeanInstance();
		boolean fitnessFlag = true;
		if (ub != null) {
			this.periodFrom = ub.getQuick_fromDate();
			this.periodTo = ub.getQuick_endDate();
		} else {
			this.periodFrom = null;
			this.periodTo = null;
		}
		System.out.println("Due Period Start Date : " + periodFrom);
		System.out.println("Due Period End   Date : " + periodTo);

		if (dm != null && userFlatMapping != null) {
			// When a next tracker exists, currentPayment is replaced by the installment for its
			// due date within the period, and this is the only place it is computed; otherwise
			// currentPayment keeps its old value and an empty string is returned.
			UserDueTracker udtNext = DuesDBOperations.getUserNextDueTracker(userFlatMapping.getId(), dm.getId());
			if (udtNext != null) {
				nearestDueDate = Utils.formatDateMonthOnly(udtNext.getDueDate());
				currentPayment = DuesDBOperations.getNextInstallment(userFlatMapping.getId(), udtNext.getDueDate(),
						this.periodFrom, this.periodTo, fitnessFlag);
				System.out.println("Current Payment : " + currentPayment);
				return nearestDueDate;
			}
		}
		nearestDueDate = new String();
		return nearestDueDate;
	}

	public Apartment getApartment() {
		return apartment;
	}

	public void setApartment(Apartment apartment) {
		this.apartment = apartment;
	}

	public UserDueTracker getUserDueTracker() {
		return userDueTracker;
	}

	public void setUserDueTracker(UserDueTracker userDueTracker) {
		this.userDueTracker = userDueTracker;
	}

	public List<UserDueTracker> getUserDueTrackerList() {
		return userDueTrackerList;
	}

	public void setUserDueTrackerList(List<UserDueTracker> userDueTrackerList) {
		this.userDueTrackerList = userDueTrackerList;
	}

	public List<PaymentDetails> getPaymentList() {
		return paymentList;
	}

	public void setPaymentList(List<PaymentDetails> paymentList) {
		this.paymentList = paymentList;
	}

	public boolean isCheckDueDate() {
		DueMaster dm = getUserDueMaster();
		// With a master and a mapping, the answer comes from the database and the field is
		// ignored; without either, the value last given to setCheckDueDate is returned, false by
		// default.
		if (dm != null && userFlatMapping != null) {
			UserDueTracker udtNext = DuesDBOperations.getUserNextDueTracker(userFlatMapping.getId(), dm.getId());
			if (udtNext != null)
				return true;
			else
				return false;
		}
		return checkDueDate;
	}

	public void setCheckDueDate(boolean checkDueDate) {
		this.checkDueDate = checkDueDate;
	}

	public float getCurrentPayment() {
		return currentPayment;
	}

	public void setCurrentPayment(float currentPayment) {
		this.currentPayment = currentPayment;
	}

	public String getContactPersonSchoolReceipt() {
		contactPersonSchoolReceipt = null;
		if (userFlatMapping != null) {
			Person contactPerson = userFlatMapping.getFlat().getContactPerson();
			Person registeredPerson = userFlatMapping.getFlat().getRegisteredPerson();
			// When a contact person exists and differs by id from the registered person, the
			// result is the relationship title and contact name followed by the gender title and
			// registered name in "( " and " )"; otherwise it is the gender title plus the
			// registered name.
			if ((contactPerson != null) && (contactPerson.getId() != registeredPerson.getId())) {
				String title = Utils.getTitleByRelationship(contactPerson.getRelationship());
				contactPersonSchoolReceipt = title + contactPerson.getName();
				contactPersonSchoolReceipt = contactPersonSchoolReceipt + "( "
						+ Utils.getTitleByGender(registeredPerson.getGender()) + registeredPerson.getName() + " )";
			} else {
				contactPersonSchoolReceipt = Utils.getTitleByGender(registeredPerson.getGender())
						+ registeredPerson.getName();
			}
		}
		return contactPersonSchoolReceipt;
	}

	public void setContactPersonSchoolReceipt(String contactPersonFullName) {
		this.contactPersonSchoolReceipt = contactPersonFullName;
	}

	public Date getPeriodFrom() {
		return periodFrom;
	}

	public void setPeriodFrom(Date periodFrom) {
		this.periodFrom = periodFrom;
	}

	public Date getPeriodTo() {
		return periodTo;
	}

	public void setPeriodTo(Date periodTo) {
		this.periodTo = periodTo;
	}

	public boolean isFitPeriodFlag() {
		return fitPeriodFlag;
	}

	public void setFitPeriodFlag(boolean fitPeriodFlag) {
		this.fitPeriodFlag = fitPeriodFlag;
	}
}
