/*
 * Static helpers that use DBOperations and save(). They link an escalation to a member, apartment
 * and builder and save it, fetch one escalation with a caller-supplied query, and list the
 * escalations of a builder.
 */
package com.welderia.modules.apartmentmanagement;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.Builder;
import com.welderia.database.tables.Escalations;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class EscalationManager {
	/**
	 * A non-null escalation gets its links and a creation time from Utils.getLastSynchTime(), is
	 * saved and is returned. A null one yields a fresh, unsaved Escalations, so the result is
	 * never null.
	 */
	public static Escalations saveEscalation(UserFlatMapping member,Apartment apt,Builder builder,Escalations selectedEscalation){
		if(selectedEscalation!=null){
			selectedEscalation.setGroupzBase(builder);
			selectedEscalation.setGroupzId(apt);
			selectedEscalation.setMemberId(member);
			selectedEscalation.setCreatedOn(Utils.getLastSynchTime());
			selectedEscalation.save();
		}else{
			return new Escalations();
		}
		
		return selectedEscalation;
	}
	public static Escalations checkEscalationExists(String query){
		Escalations existingEscalation = new Escalations();
		// The new object built above is replaced by whatever the lookup returns.
		existingEscalation = (Escalations)DBOperations.getSingleDatabaseObject(Escalations.class, query);
		return existingEscalation;
	}
	public static List<Escalations> getEscalations(Builder builder){
		List<Escalations> availableEscaltionsList = new ArrayList<Escalations>();
		// Filters on the builder's id, so builder must not be null.
		availableEscaltionsList = (List<Escalations>) DBOperations.getDatabaseObjects(Escalations.class, "groupzbaseid="+builder.getId());
		// Never returns null: a null or empty lookup gives a new empty list.
		if(availableEscaltionsList!=null && availableEscaltionsList.size()!=0){
			return availableEscaltionsList;
		}else{
			availableEscaltionsList = new ArrayList<Escalations>();
			return availableEscaltionsList;
		}
	}

}
