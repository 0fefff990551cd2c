/*
 * Static helpers over RuleEngine records: saving links a record to its builder, apartment and
 * member and updates the builder's last synch time, while the lookups go through DBOperations.
 */
package com.welderia.modules.apartmentmanagement;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.Builder;
import com.welderia.database.tables.RuleEngine;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class RuleEngineManager {

	/**
	 * The rule is saved before the builder. When either argument is null, nothing is saved and a
	 * new, unsaved RuleEngine is returned.
	 */
	public static RuleEngine saveRuleEngine(RuleEngine selectedRuleEngine,Builder builder,Apartment apt,UserFlatMapping member) {
		if (selectedRuleEngine != null && builder != null) {
			selectedRuleEngine.setGroupzBase(builder);
			selectedRuleEngine.setGroupzId(apt);
			selectedRuleEngine.setMemberId(member);
			
			selectedRuleEngine.save();
			builder.setLastSynchTime(Utils.getLastSynchTime());
			builder.save();
			
			return selectedRuleEngine;
		}
		return new RuleEngine();

	}
	
	
	
	public static RuleEngine checkRuleEngineExists(String query){
		RuleEngine existingRuleEngine = new RuleEngine();
		// The placeholder created above is replaced by whatever this query returns.
		existingRuleEngine = (RuleEngine) DBOperations.getSingleDatabaseObject(RuleEngine.class, query);
		return existingRuleEngine;
	}
	
	public static void deleteRuleEngine(RuleEngine selectedRuleEngine) {
		if(selectedRuleEngine!=null){

			selectedRuleEngine.delete();
			selectedRuleEngine = new RuleEngine();
		}
	}
		
		
	public static List<RuleEngine> getRuleEngineListForSelectedBuilder(Builder selectedBuilder){
		List<RuleEngine> ruleEngineList = new ArrayList<RuleEngine>();
			
	    // A null builder gives an empty list without running a query.
	    if(selectedBuilder!=null)
			ruleEngineList = DBOperations.getRuleEngineList(selectedBuilder);
			
		return ruleEngineList;
		
		
	}
	
	
}
