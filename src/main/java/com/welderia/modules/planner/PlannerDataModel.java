package com.welderia.modules.planner;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.NetworkPlannerItem;
import com.welderia.database.tables.PlannerItem;
import com.welderia.database.tables.PlannerResource;
import com.welderia.database.tables.SocietyGroupReference;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.logging.Logger;
import com.welderia.modules.societygroup.SocietyGroupManager;
import com.welderia.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import javax.faces.event.ValueChangeEvent;

import org.richfaces.event.CurrentDateChangeEvent;

/**
 * Planner calendar of one member: the plans of the selected resource by day, the plans of the
 * selected date, and storing and deleting plans. A plan on a network-shared resource is also
 * sent to the societies of the resource's group as NetworkPlannerItem rows.
 *
 * In public visibility mode the model shows the society-update plans of one apartment instead.
 */
public class PlannerDataModel {

	private UserFlatMapping userFlatMapping;
	private PlannerResource resource;
	private Apartment apartment;
	private boolean publicVisibilityMode = false;
	private boolean fetchAcceptedNetworkPlansOnly = true;

	private Date currentDate = new Date();
	/**
	 * Plans of currentDate; null until read again after a change.
	 */
	private List<PlannerItem> currentDateItems = null;

	/**
	 * Keyed by day (yyyy-MM-dd); filled by loadData.
	 */
	private Hashtable<String, List<PlannerItem>> dataHashTable = new Hashtable<String, List<PlannerItem>>();

	public PlannerDataModel() {
	}

	public PlannerDataModel(UserFlatMapping userFlatMapping) {
		this.userFlatMapping = userFlatMapping;
	}

	public void setUserFlatMapping(UserFlatMapping userFlatMapping) {
		this.userFlatMapping = userFlatMapping;
		currentDateItems = null;
	}

	public void setResource(PlannerResource resource) {
		this.resource = resource;
		currentDateItems = null;
	}

	public void setApartment(Apartment apartment) {
		this.apartment = apartment;
		currentDateItems = null;
	}

	public void setPublicVisibilityMode(boolean publicVisibilityMode) {
		this.publicVisibilityMode = publicVisibilityMode;
		currentDateItems = null;
	}

	/**
	 * True shows only the network plans this society accepted; false shows all received ones.
	 */
	public void setFetchAcceptedNetworkPlansOnly(boolean fetchAcceptedNetworkPlansOnly) {
		this.fetchAcceptedNetworkPlansOnly = fetchAcceptedNetworkPlansOnly;
		currentDateItems = null;
	}

	public Date getCurrentDate() {
		return currentDate;
	}

	/**
	 * Selects a date and reads its plans. Null is ignored.
	 */
	public void setCurrentDate(Date currentDate) {
		if (currentDate == null) {
			return;
		}
		this.currentDate = currentDate;
		currentDateItems = fetchPlannerItems(currentDate);
	}

	/**
	 * Plans of the selected date.
	 */
	public List<PlannerItem> getCurrentDateItems() {
		if (currentDateItems == null) {
			currentDateItems = fetchPlannerItems(currentDate);
		}
		return currentDateItems;
	}

	public boolean doesPlanExistForCurrentDate() {
		return getCurrentDateItems().size() > 0;
	}

	/**
	 * The calendar moved to another month: its days are read.
	 */
	public void dateChanged(CurrentDateChangeEvent event) {
		Date date = event.getCurrentDate();
		if (date == null) {
			return;
		}
		Calendar cal = dayStart(date);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		Date[] dateArray = new Date[days];
		for (int i = 0; i < days; i++) {
			dateArray[i] = cal.getTime();
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
		loadData(dateArray);
	}

	public void valueChanged(ValueChangeEvent event) {
		setCurrentDate((Date) event.getNewValue());
	}

	/**
	 * Reads the plans of the given days, replacing what was read before.
	 */
	public void loadData(Date[] dateArray) {
		dataHashTable.clear();
		if (dateArray == null) {
			return;
		}
		for (Date date : dateArray) {
			if (date != null) {
				dataHashTable.put(Utils.getFormattedDateString(date), fetchPlannerItems(date));
			}
		}
	}

	/**
	 * The plans read by loadData for the days from startDay to endDay, in day order.
	 */
	public List<PlannerItem> getPlannerItems(Date startDay, Date endDay) {
		List<PlannerItem> items = new ArrayList<PlannerItem>();
		if (startDay == null || endDay == null) {
			return items;
		}
		Calendar cal = dayStart(startDay);
		while (!cal.getTime().after(endDay)) {
			List<PlannerItem> dayItems = dataHashTable.get(Utils.getFormattedDateString(cal.getTime()));
			if (dayItems != null) {
				items.addAll(dayItems);
			}
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
		return items;
	}

	/**
	 * Stores a plan edited in the planner: a new plan goes to the selected resource and, without
	 * a date of its own, to the selected date.
	 */
	public void storeDayDetails(PlannerItem item, boolean newItem, boolean resetNetworkStates, boolean freeFlow) {
		storeDayDetails(userFlatMapping, item, newItem, resetNetworkStates, freeFlow, resource, currentDate);
	}

	/**
	 * Saves the plan, giving it the resource and date when it has none. On a network-shared
	 * resource the plan is then sent to each society of the resource's group: a society that has
	 * not received it gets a new NetworkPlannerItem, already accepted when freeFlow is set or the
	 * group reference flows freely, otherwise waiting for acceptance. Societies that have it get
	 * the new date and times, unless they had a date change approved. resetNetworkStates puts
	 * their state back as for a newly sent plan.
	 */
	public void storeDayDetails(UserFlatMapping user, PlannerItem item, boolean newItem, boolean resetNetworkStates,
			boolean freeFlow, PlannerResource plannerResource, Date date) {
		if (item == null) {
			return;
		}
		if (item.getResource() == null) {
			if (plannerResource == null || plannerResource.getId() == PlannerManager.DUMMY_PLANNING_RESOURCE_ID) {
				Logger.getLogger().log("Planner: no resource selected, plan '" + item.getShortText() + "' not stored");
				return;
			}
			item.setResource(plannerResource);
		}
		if (item.getDate() == null) {
			item.setDate(date != null ? date : new Date());
		}
		item.save();

		sendToNetwork(user, item, newItem, resetNetworkStates, freeFlow);

		if (currentDateItems != null) {
			currentDateItems = fetchPlannerItems(currentDate);
		}
	}

	/**
	 * Deletes the plan together with the copies sent to other societies.
	 */
	public void deletePlannerItem(PlannerItem item) {
		if (item == null) {
			return;
		}
		List<NetworkPlannerItem> networkItems = DBOperations.getNetworkPlannerItems(item);
		if (networkItems != null) {
			for (NetworkPlannerItem networkItem : networkItems) {
				networkItem.delete();
			}
		}
		item.delete();
		currentDateItems = fetchPlannerItems(currentDate);
	}

	private void sendToNetwork(UserFlatMapping user, PlannerItem item, boolean newItem, boolean resetNetworkStates,
			boolean freeFlow) {
		PlannerResource plannerResource = item.getResource();
		if (!plannerResource.isNetworkSharedResource() || plannerResource.getSocietyGroupReference() == null) {
			return;
		}
		SocietyGroupReference reference = plannerResource.getSocietyGroupReference();
		boolean acceptDirectly = freeFlow || reference.isFreeFlowToGroupzMembers();
		int startState = acceptDirectly ? NetworkPlannerItem.PLANNER_ITEM_ACCEPTED : NetworkPlannerItem.PLANNER_ITEM_RECEIVED;

		for (Apartment society : getTargetSocieties(reference)) {
			// a new plan has not been sent anywhere yet
			NetworkPlannerItem networkItem = newItem ? null : DBOperations.getNetworkPlannerItem(item, society);
			if (networkItem == null) {
				networkItem = new NetworkPlannerItem();
				networkItem.setRootPlannerItem(item);
				networkItem.setApartment(society);
				networkItem.setFreeFlow(acceptDirectly);
				networkItem.setState(startState);
				addHistory(networkItem, "Plan sent by " + getName(user));
			} else if (resetNetworkStates) {
				networkItem.setState(startState);
				addHistory(networkItem, "Plan changed by " + getName(user));
			}

			networkItem.setPlannedDate(item.getDate());
			// a date change this society got approved keeps its own date and times
			if (networkItem.getState() != NetworkPlannerItem.DATE_MODIFICATION_APPROVED
					|| networkItem.getApprovedDate() == null) {
				networkItem.setApprovedDate(item.getDate());
				networkItem.setStartTime(item.getStartTime());
				networkItem.setEndTime(item.getEndTime());
			}
			networkItem.save();
		}
	}

	/**
	 * The societies the reference names; all societies of the group when it is shared with all
	 * members. Each society once.
	 */
	private static List<Apartment> getTargetSocieties(SocietyGroupReference reference) {
		Collection<Apartment> societies = reference.getSocieties();
		if ((societies == null || societies.isEmpty()) && reference.isAllGroupMembers() && reference.getSocietyGroup() != null) {
			societies = reference.getSocietyGroup().getSocieties();
		}
		List<Apartment> targets = new ArrayList<Apartment>();
		if (societies == null) {
			return targets;
		}
		for (Apartment society : societies) {
			boolean present = false;
			for (Apartment target : targets) {
				if (target.getId() == society.getId()) {
					present = true;
					break;
				}
			}
			if (!present) {
				targets.add(society);
			}
		}
		return targets;
	}

	private List<PlannerItem> fetchPlannerItems(Date date) {
		if (date == null) {
			return new ArrayList<PlannerItem>();
		}
		if (publicVisibilityMode) {
			if (apartment == null) {
				return new ArrayList<PlannerItem>();
			}
			return PlannerManager.getPlannerItems(apartment, true, date);
		}
		if (resource == null || userFlatMapping == null) {
			return new ArrayList<PlannerItem>();
		}
		boolean networkGroupAdministrator = false;
		if (resource.isNetworkSharedResource() && resource.getSocietyGroupReference() != null
				&& resource.getSocietyGroupReference().getSocietyGroup() != null) {
			networkGroupAdministrator = SocietyGroupManager.isUserGroupAdministrator(userFlatMapping,
					resource.getSocietyGroupReference().getSocietyGroup());
		}
		return PlannerManager.getPlannerItems(resource, userFlatMapping, date, fetchAcceptedNetworkPlansOnly,
				networkGroupAdministrator);
	}

	private static void addHistory(NetworkPlannerItem item, String entry) {
		String history = item.getHistory();
		if (history == null) {
			history = "";
		} else {
			history += "\n";
		}
		history += "[" + Utils.formatDate(new Date()) + "] " + entry;
		item.setHistory(history);
	}

	private static String getName(UserFlatMapping user) {
		if (user != null && user.getFlat() != null && user.getFlat().getRegisteredPerson() != null) {
			return user.getFlat().getRegisteredPerson().getName();
		}
		return "network administrator";
	}

	private static Calendar dayStart(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(Utils.getDayStart(date));
		return cal;
	}
}
