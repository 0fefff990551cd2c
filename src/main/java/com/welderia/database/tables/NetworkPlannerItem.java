/*
 * Maps one row of the networkplanneritem table, linking a root PlannerItem and an Apartment. Each
 * row carries planned, requested and approved dates, a state code, a free-flow flag, start and end
 * time strings, and a history text. getStateString turns the int state constants into labels. The
 * month getters and isPlanItemExpired derive their values from the stored dates at call time.
 */
package com.welderia.database.tables;

import com.welderia.util.Utils;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

@Entity
@Table(name = "networkplanneritem")
public class NetworkPlannerItem extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = 5526620046602617481L;
	
	/**
	 * State codes: 5 is not used, and ALL_PLANS (-1) has no label, so getStateString returns an
	 * empty string for both; new rows start at PLANNER_ITEM_RECEIVED (0).
	 */
	public static final int ALL_PLANS = -1;
	public static final int PLANNER_ITEM_RECEIVED = 0;
	public static final int PLANNER_ITEM_ACCEPTED = 1;
	public static final int DATE_MODIFICATION_REQUESTED = 2;
	public static final int DATE_MODIFICATION_APPROVED = 3;
	public static final int PLANNER_ITEM_REJECTED = 4;
	public static final int PLANNER_ITEM_VIEWED = 6;

	public NetworkPlannerItem() {
	}

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;
 
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "RootPlannerId", referencedColumnName = "Id")
	private PlannerItem rootPlannerItem;
	
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ApartmentId", referencedColumnName = "Id")
	private Apartment apartment;
	
	/**
	 * History is free LONGTEXT and is not parsed here.
	 */
	@Column(name = "History", columnDefinition = "longtext") 
	private String history;
	
	@Column(name = "PlannedDate")
	private java.util.Date plannedDate;
	
	@Column(name = "RequestedDate")
	private java.util.Date requestedDate;
	
	@Column(name = "ApprovedDate")
	private java.util.Date approvedDate;
	
	/**
	 * The Java field is named state, but it maps to the planner_state column.
	 */
	@Column(name = "planner_state")
	private int state = PLANNER_ITEM_RECEIVED;
	
	/**
	 * Defaults to false both in Java and in the column definition, so rows inserted without this
	 * column also read as false.
	 */
	@Column(name = "FreeFlow" , columnDefinition = "Boolean default false")
	private boolean freeFlow = false;
	
	/**
	 * Start and end times are kept as strings of up to 50 characters, not as dates, so this class
	 * does no time arithmetic on them.
	 */
	@Column (name = "StartTime", length = 50)
	private String startTime;
	
	@Column (name = "EndTime", length = 50)
	private String endTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public PlannerItem getRootPlannerItem() {
		return rootPlannerItem;
	}

	public void setRootPlannerItem(PlannerItem rootPlannerItem) {
		this.rootPlannerItem = rootPlannerItem;
	}

	public Apartment getApartment() {
		return apartment;
	}

	public void setApartment(Apartment apartment) {
		this.apartment = apartment;
	}

	public String getHistory() {
		return history;
	}

	public void setHistory(String history) {
		this.history = history;
	}

	public java.util.Date getPlannedDate() {
		return plannedDate;
	}

	public void setPlannedDate(java.util.Date plannedDate) {
		this.plannedDate = plannedDate;
	}

	public java.util.Date getRequestedDate() {
		return requestedDate;
	}

	public void setRequestedDate(java.util.Date requestedDate) {
		this.requestedDate = requestedDate;
	}

	public java.util.Date getApprovedDate() {
		return approvedDate;
	}

	public void setApprovedDate(java.util.Date approvedDate) {
		this.approvedDate = approvedDate;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
	
	public boolean isFreeFlow() {
		return freeFlow;
	}

	public void setFreeFlow(boolean freeFlow) {
		this.freeFlow = freeFlow;
	}

	public String getPlannedMonth() {
		// Returns null, not an empty string, when the date is unset, and uses the one-argument
		// Utils.formatDateAsMonthOnly; the requested and approved month getters behave the same
		// way.
		if (plannedDate != null)
			return Utils.formatDateAsMonthOnly(plannedDate);
		else
			return null;
	}
	public String getRequestedMonth() {
		if (requestedDate != null)
			return Utils.formatDateAsMonthOnly(requestedDate);
		else
			return null;
	}
	public String getApprovedMonth() {
		if (approvedDate != null)
			return Utils.formatDateAsMonthOnly(approvedDate);
		else
			return null;
	}
	public String getStateString(){
		// Example: state 3 gives "Approved" and 6 gives "Viewed"; each case returns, so their
		// order does not matter.
		switch (state) {
		case NetworkPlannerItem.PLANNER_ITEM_RECEIVED:
			return ("New");
		case NetworkPlannerItem.PLANNER_ITEM_VIEWED:
			return ("Viewed");
		case NetworkPlannerItem.DATE_MODIFICATION_APPROVED:
			return ("Approved");
		case NetworkPlannerItem.PLANNER_ITEM_ACCEPTED:
			return ("Accepted");
		case NetworkPlannerItem.DATE_MODIFICATION_REQUESTED:
			return ("Date Change Request");
		case NetworkPlannerItem.PLANNER_ITEM_REJECTED:
			return ("Rejected");
		default:
			return ("");
		}
	}

	/**
	 * Requires both plannedDate and approvedDate to be non-null. Returns true only when both are
	 * earlier than the current time.
	 */
	public boolean isPlanItemExpired() {

		// Both dates are compared with one captured instant; a planned date in the past with an
		// approved date still in the future gives false.
		Date now = new Date();

		return plannedDate.before(now) && (approvedDate.before(now));	

	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

}
