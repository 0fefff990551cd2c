/*
 * Static entry point over DBOperations for planner resources and their items, keeping no state of
 * its own. Item reads split on each resource: local resources are queried directly by date, while
 * network-shared resources are read as network items and reduced to their root planner items. A
 * resource carrying the sentinel id stands for every enabled resource visible to the user, so one
 * call can gather all of them. Group-wide reads load network items and filter them in memory by
 * society group id, and the remaining methods look up, save or enable resources.
 */
package com.welderia.modules.planner;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.NetworkPlannerItem;
import com.welderia.database.tables.NetworkPlannerResourceLocalReference;
import com.welderia.database.tables.PlannerItem;
import com.welderia.database.tables.PlannerResource;
import com.welderia.database.tables.SocietyGroup;
import com.welderia.database.tables.SocietyGroupReference;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.modules.societygroup.SocietyGroupManager;
import com.welderia.modules.usermanagement.UserGroupManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class PlannerManager 
{	
	/**
	 * Sentinel id that getPlannerItems reads as "every enabled resource for this user" rather than
	 * one resource.
	 */
	public static final int DUMMY_PLANNING_RESOURCE_ID = -1;
	
	/**
	 * Builds an unsaved resource that carries only the sentinel id, so callers can ask
	 * getPlannerItems for all resources at once.
	 */
	public static PlannerResource getDummyPlannerResource()
	{
		PlannerResource resource = new PlannerResource();
		
		resource.setId(DUMMY_PLANNING_RESOURCE_ID);
		
		return resource;
	}
	
	/**
	 * With the sentinel resource it walks the user's enabled resources; otherwise it reads the one
	 * resource given. acceptedPlansOnly picks the network state, PLANNER_ITEM_ACCEPTED when true
	 * and ALL_PLANS when false.
	 */
	public static List<PlannerItem> getPlannerItems(PlannerResource resource, UserFlatMapping userFlatMapping, Date date,boolean acceptedPlansOnly, boolean networkGroupAdministrator)
	{
		if (resource.getId() == PlannerManager.DUMMY_PLANNING_RESOURCE_ID)
		{			
			// Passing false keeps the user group query, so only resources visible to this user's
			// groups are walked.
			List<PlannerResource> resources = getEnabledResourcesForUser(userFlatMapping,false);
			
			List<PlannerItem> items = new ArrayList<PlannerItem>();
				
			if (resources != null)
			{
				for (PlannerResource res : resources)
				{
					if (res.isNetworkSharedResource())
					{
						// In this branch the caller's networkGroupAdministrator is overwritten for
						// each resource from that resource's own society group. For example, a
						// user who administers only the first of two network groups gets true for
						// the first and false for the second.
						if (res.getSocietyGroupReference() != null && SocietyGroupManager.isUserGroupAdministrator(userFlatMapping,res.getSocietyGroupReference().getSocietyGroup()))
						{
							networkGroupAdministrator = true;		
						}
						else
						{
							networkGroupAdministrator = false;
						}		
						
						// ALL_PLANS also makes getNetworkPlannerRootItems drop the user query, so
						// every plan on the resource is returned.
						List<PlannerItem> networkPlannerItems = getNetworkPlannerRootItems(userFlatMapping,res,false,date,( (acceptedPlansOnly)?(NetworkPlannerItem.PLANNER_ITEM_ACCEPTED):(NetworkPlannerItem.ALL_PLANS) ), networkGroupAdministrator);
						
						items.addAll(networkPlannerItems);
					}
					else
					{
						// Local items are read by date alone, and acceptedPlansOnly has no effect
						// on them.
						List<PlannerItem> subItems = DBOperations.getPlannerItems(res,date);				
						
						items.addAll(subItems);
					}
				}
			}
			
			return items;
		}
		else
		{
			// A single resource uses the caller's networkGroupAdministrator value as given.
			List<PlannerItem> items = new ArrayList<PlannerItem>();
			
			if (resource.isNetworkSharedResource())
			{
				List<PlannerItem> networkPlannerItems = getNetworkPlannerRootItems(userFlatMapping,resource,false,date,( (acceptedPlansOnly)?(NetworkPlannerItem.PLANNER_ITEM_ACCEPTED):(NetworkPlannerItem.ALL_PLANS) ), networkGroupAdministrator);
				
				items.addAll(networkPlannerItems);
			}				
			else
			{
				List<PlannerItem> subItems = DBOperations.getPlannerItems(resource,date);
				
				items.addAll(subItems);
			}
			
			return items;
		}
	}
	
	/**
	 * Apartment-wide view: network resources yield only accepted items, and publicVisibleMode
	 * reaches only those network queries.
	 */
	public static List<PlannerItem> getPlannerItems(Apartment apartment, boolean publicVisibleMode, Date date)
	{
		List<PlannerResource> resources = getEnabledResources(apartment);
		
		List<PlannerItem> items = new ArrayList<PlannerItem>();
			
		if (resources != null)
		{
			for (PlannerResource res : resources)
			{
				if (res.isNetworkSharedResource())
				{
					List<PlannerItem> networkPlannerItems = getNetworkPlannerRootItems(apartment,res,publicVisibleMode,date,NetworkPlannerItem.PLANNER_ITEM_ACCEPTED);
					
					items.addAll(networkPlannerItems);
				}
				else
				{
					// The third argument is fixed to true here, in the same position where
					// getNetworkPlannerRootItems passes publicVisibleMode.
					List<PlannerItem> subItems = DBOperations.getPlannerItems(res,date,true);
					
					items.addAll(subItems);
				}
			}
		}
		
		return items;
	}
	
	public static List<NetworkPlannerItem> getNetworkPlannerItems(Apartment apartment, PlannerResource resource, boolean publicVisibleMode, Date date,int state)
	{
		// Non-network resources return an empty list without querying the database.
		if (resource.isNetworkSharedResource() == false)
		{
			return new ArrayList<NetworkPlannerItem>();
		}
		
		// A null user query means the results are not filtered by the user's groups.
		List<NetworkPlannerItem> networkItems = DBOperations.getNetworkPlannerItems(resource,apartment,date,publicVisibleMode,state, null);
		
		return networkItems;
	}
	
	/**
	 * Runs one query for each state and appends the results in the order of states. An empty array
	 * gives an empty list, and duplicates are not removed.
	 */
	public static List<NetworkPlannerItem> getNetworkPlannerItems(Apartment apartment, int []states)
	{
		List<NetworkPlannerItem> list = new ArrayList<NetworkPlannerItem>();
		
		for (int state : states)
		{
			List<NetworkPlannerItem> networkItems = DBOperations.getNetworkPlannerItems(apartment, state);

			list.addAll(networkItems);
		}
		
		return list;
	}
	
	public static List<NetworkPlannerItem> getAllNetworkPlannerItems(Apartment apartment)
	{		
		return DBOperations.getNetworkPlannerItems(apartment);
	}
	
	public static List<NetworkPlannerItem> getAllNetworkPlannerItems(Apartment apartment, boolean fetchPastPlansAlso)
	{		
		return DBOperations.getNetworkPlannerItems(apartment,fetchPastPlansAlso);
	}
	
	//TODO : Get Proper query..Best is to get society group apartments and search for all apartments and add planneritems. better way to avoid repeated querying
	public static List<NetworkPlannerItem> getAllNetworkPlannerItems(SocietyGroup group)
	{
		// A null group yields an empty list instead of a query.
		if (group == null)
		{
			return new ArrayList<NetworkPlannerItem>();
		}
		
		// Loads every network item in the database and keeps those whose root resource belongs to
		// the group, so the cost grows with all items, not with the group's.
		List<NetworkPlannerItem> list = DBOperations.getAllNetworkPlannerItems();
		
		List<NetworkPlannerItem> newList = new ArrayList<NetworkPlannerItem>();
		
		for (NetworkPlannerItem item : list)
		{
			SocietyGroupReference societyGroupReference = item.getRootPlannerItem().getResource().getSocietyGroupReference();
			
			// An item is kept when the society group behind its root item's resource has the same
			// id as the given group.
			if (societyGroupReference.getSocietyGroup().getId() == group.getId())
			{
				newList.add(item);
			}
		}
		
		return newList;
	}
	
	public static List<NetworkPlannerItem> getAllNetworkPlannerItems(SocietyGroup group, int state)
	{
		if (group == null)
		{
			return new ArrayList<NetworkPlannerItem>();
		}
		
		// Same group filter as above, but the database read is first limited to one state.
		List<NetworkPlannerItem> list = DBOperations.getAllNetworkPlannerItems(state);
		
		List<NetworkPlannerItem> newList = new ArrayList<NetworkPlannerItem>();
		
		for (NetworkPlannerItem item : list)
		{
			SocietyGroupReference societyGroupReference = item.getRootPlannerItem().getResource().getSocietyGroupReference();
			
			if (societyGroupReference.getSocietyGroup().getId() == group.getId())
			{
				newList.add(item);
			}
		}
		
		return newList;
	}
	
	/**
	 * Maps each network item to its root item. Unlike the user variant, duplicate roots are kept.
	 */
	public static List<PlannerItem> getNetworkPlannerRootItems(Apartment apartment, PlannerResource resource, boolean publicVisibleMode, Date date, int state)
	{
		List<NetworkPlannerItem> networkItems = DBOperations.getNetworkPlannerItems(resource,apartment,date,publicVisibleMode,state,null);
		
		List<PlannerItem> rootPlannerItems = new ArrayList<PlannerItem>();
		
		for (NetworkPlannerItem rootPlannerItem : networkItems)
		{
			rootPlannerItems.add(rootPlannerItem.getRootPlannerItem());
		}
		
		return rootPlannerItems;
	}
	
	public static List<NetworkPlannerItem> getNetworkPlannerItems(UserFlatMapping userFlatMapping, PlannerResource resource, boolean publicVisibleMode, Date date, int state)
	{
		// The user's group queries restrict the items to those addressed to this user.
		List<String> userXmlQueries = UserGroupManager.constructUserXmlQuery(userFlatMapping);
		
		List<NetworkPlannerItem> networkItems = DBOperations.getNetworkPlannerItems(resource,userFlatMapping.getFlat().getApartment(),date,publicVisibleMode,state,userXmlQueries);
		
		return networkItems;
	}
	/**
	 * Collects root items keyed by id, so several network items sharing one root appear once.
	 * Group administrators also receive the resource's own planner items.
	 */
	public static List<PlannerItem> getNetworkPlannerRootItems(UserFlatMapping userFlatMapping, PlannerResource resource, boolean publicVisibleMode, Date date, int state, boolean networkGroupAdministrator)
	{		
		// For ALL_PLANS no user query is built, so nothing is filtered by the user's groups.
		List<String> userXmlQueries = ( (state == NetworkPlannerItem.ALL_PLANS) ? (null) : (UserGroupManager.constructUserXmlQuery(userFlatMapping)));
		
		List<NetworkPlannerItem> networkItems = DBOperations.getNetworkPlannerItems(resource,userFlatMapping.getFlat().getApartment(),date,publicVisibleMode,state,userXmlQueries);
		
		Hashtable<Integer,PlannerItem> rootItemsHashTable = new Hashtable<Integer,PlannerItem>(); 
		
		for (NetworkPlannerItem rootPlannerItem : networkItems)
		{
			rootItemsHashTable.put(rootPlannerItem.getRootPlannerItem().getId(), rootPlannerItem.getRootPlannerItem());
		}
		
		if (networkGroupAdministrator)
		{				
			if (resource.isNetworkSharedResource())
			{
				// Only network-shared resources add their directly stored items for
				// administrators.
				List<PlannerItem> plannerItems = DBOperations.getPlannerItems(resource, date,publicVisibleMode);
			
				for (PlannerItem item : plannerItems)
				{
					// An item with an id already present replaces the root taken from a network
					// item.
					rootItemsHashTable.put(item.getId(), item);
				}
			}		
		}
		
		
		List<PlannerItem> rootPlannerItems = new ArrayList<PlannerItem>();
		
		// Order follows the Hashtable's iteration, not date or id.
		rootPlannerItems.addAll(rootItemsHashTable.values());
		
		return rootPlannerItems;
	}	
	public static List<NetworkPlannerItem> getNewUnApprovedPlans(Apartment apartment)
	{
		// Items in the received state are the new plans that are not yet approved.
		return DBOperations.getNetworkPlannerItems(apartment, NetworkPlannerItem.PLANNER_ITEM_RECEIVED);
	}
	
	public static List<PlannerResource> getResources(Apartment apartment)
	{
		return DBOperations.getPlannerResources (apartment);
	}
	
	public static List<NetworkPlannerResourceLocalReference> getNetworkPlannerResourceLocalReferences(Apartment apartment)
	{
		return DBOperations.getNetworkPlannerResourceLocalReferences(apartment);
	}
	
	public static List<PlannerResource> getResources(SocietyGroup group)
	{
		return DBOperations.getPlannerResources(group);
	}
	
	public static List<PlannerResource> getEnabledResources(Apartment apartment)
	{
		List<PlannerResource> resources = DBOperations.getEnabledPlannerResources(apartment);
		
		return resources;
	}
	
	/**
	 * Merges the apartment's own enabled resources with enabled network resources whose group
	 * includes the apartment.
	 */
	public static List<PlannerResource> getEnabledResourcesForUser(UserFlatMapping userFlatMapping,boolean createPlanMode)
	{
		Apartment apartment = userFlatMapping.getFlat().getApartment();
		
		List<String> userQuery = UserGroupManager.constructUserXmlQuery(userFlatMapping);
		
		// createPlanMode passes null instead of the user query, so creating a plan can use every
		// enabled resource, not only those visible to the user.
		List<PlannerResource> resources = DBOperations.getEnabledUserPlannerResources (apartment,createPlanMode?null:userQuery);			
		
		List<NetworkPlannerResourceLocalReference> networkPlannerResourceLocalReferences = DBOperations.getNetworkPlannerResourceLocalReferences(apartment,createPlanMode?null:userQuery);
		
		for (NetworkPlannerResourceLocalReference res : networkPlannerResourceLocalReferences)
		{
			// A network resource is added only if its root is enabled, has a society group
			// reference, and that group counts this apartment as a member.
			if (res.getRootPlannerResource().isEnabled() && res.getRootPlannerResource().getSocietyGroupReference() != null && res.getRootPlannerResource().getSocietyGroupReference().isSocietyMemberOfGroup(apartment))
			{
				// Appends to the list returned by DBOperations, so that list must be mutable.
				resources.add(res.getRootPlannerResource());
			}
		}
		
		return resources;
	}
	
	public static void saveResource (PlannerResource resource)
	{
		// Persistence is delegated to the resource's own save.
		resource.save();
	}
	
	public static boolean doesResourceExist (Apartment apartment, String name)
	{
		return DBOperations.doesPlannerResourceExist(apartment,name);
	}
	
	public static boolean doesResourceExist (SocietyGroup group, String name)
	{
		return DBOperations.doesPlannerResourceExist(group,name);
	}
	
	public static void deleteResource (Apartment apartment, String name)
	{		
	}
	
	public static void enableResource (PlannerResource resource, boolean enabled)
	{
		// The flag change is saved immediately, so no separate saveResource call is needed.
		resource.setEnabled(enabled);
		resource.save();
	}
}
