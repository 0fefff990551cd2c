/*
 * Manages form definitions, called meta forms, and their field lists for a groupz base, which is
 * the builder. The two finder methods load data by a simple id filter. The save method turns the
 * chosen role names into a role-selection string, links an optional rule found by name, stamps the
 * owners and creation time, and then persists the form.
 */
package com.welderia.modules.checklist;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.Builder;
import com.welderia.database.tables.GBRoleDefinition;
import com.welderia.database.tables.MetaForm;
import com.welderia.database.tables.MetaFormFields;
import com.welderia.database.tables.RuleEngine;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.modules.apartmentmanagement.RuleEngineManager;
import com.welderia.util.Utils;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;

public class CheckListManager
{
	/**
	 * Returns every meta form whose groupzbaseid equals the builder's id; the builder must not be
	 * null.
	 */
	public static List<MetaForm> getFormSettingsListForSelectedGroupzBase(Builder builder)
	{
		List<MetaForm> formSettingsList = new ArrayList<MetaForm>();
		formSettingsList = (List<MetaForm>) (DBOperations.getDatabaseObjects(MetaForm.class,"groupzbaseid="+ builder.getId()));
		
		return formSettingsList;
	}
	
	/**
	 * Loads the field rows that belong to one form by matching Metaformid to the form's id.
	 */
	public static List<MetaFormFields> getMetaFormFieldList(MetaForm selectedMetaForm)
	{
		List<MetaFormFields> formFieldsList = new ArrayList<MetaFormFields>();
		formFieldsList = (List<MetaFormFields>) (DBOperations.getDatabaseObjects(MetaFormFields.class,"Metaformid="+ selectedMetaForm.getId()));
		
		return formFieldsList;
	}
	/**
	 * Nothing happens when the form is null; a null or empty role array leaves the role selection
	 * as an empty string.
	 */
	public static void saveMetaForm(MetaForm selectedMetaForm,JSONArray selectedRoleArray,String ruleName,Apartment apt,UserFlatMapping member,Builder builder)
	{
		String roleJSON = "";
		if(selectedMetaForm != null)
		{
			
			if(selectedRoleArray != null && selectedRoleArray.size() > 0)
			{
				String roleIds = "";
				// With several names, "_ALL" is skipped and each role that resolves adds its
				// quoted id, so ["_ALL","a","b"] with ids 4 and 7 gives roles:["4","7"].
				if(selectedRoleArray.size() > 1 )   // multiple roles selected.
				{
					for(int r=0; r < selectedRoleArray.size() ; r++)
					{
						String rName = selectedRoleArray.getString(r);
						if(!rName.equalsIgnoreCase("_ALL"))
						{
							GBRoleDefinition rol = DBOperations.getRoleDefForSelectedGroupzBase(builder, rName);
							if(rol != null)
								roleIds  +=  "\"" + rol.getId() +  "\","; 
						}
					}
					if(roleIds.endsWith(","))
						roleIds = roleIds.substring(0,roleIds.length() - 1);
					roleJSON = "roles:[" + roleIds + "]";
				}else if(selectedRoleArray.getString(0).equalsIgnoreCase("_ALL"))   // single role selected.
				{
					roleJSON = "roles:[\"_ALL\"]";
				}else
				{
					// A single name that resolves to no role still produces roles:[] with nothing
					// inside the brackets.
					GBRoleDefinition rol = DBOperations.getRoleDefForSelectedGroupzBase(builder, selectedRoleArray.getString(0));
					if(rol != null)
						roleIds  +=  "\"" + rol.getId() +  "\""; 
					roleJSON = "roles:[" +roleIds + "]";
				}
			}
			if(!Utils.isNullOrEmpty(ruleName))
			{
				// quotes are doubled so the name stays inside the SQL literal
				String query = "RuleName='" + ruleName.replace("'", "''") +  "' and groupzbaseid=" + builder.getId();
				RuleEngine rule = RuleEngineManager.checkRuleEngineExists(query);
				
				// An unknown rule name leaves any existing rule link on the form unchanged.
				if(rule != null)
					selectedMetaForm.setRuleId(rule);
				
			}
			selectedMetaForm.setRolesSelection(roleJSON);
			selectedMetaForm.setGroupzBase(builder);
			selectedMetaForm.setGroupzId(apt);
			selectedMetaForm.setMemberId(member);
			selectedMetaForm.setCreatedDate(Utils.getLastSynchTime());
			selectedMetaForm.save();
		}
		
	
		
		
	}
	public static void deleteMetaForm(MetaForm selectedMetaForm)
	{
		if(selectedMetaForm != null)
			selectedMetaForm.delete();
	}
	public static MetaForm checkMetaFormExists(String query)
	{
		MetaForm existingMetaForm = (MetaForm) (DBOperations.getSingleDatabaseObject(MetaForm.class,query));
		
		if(existingMetaForm != null)
		{
			return existingMetaForm;
		}else
			return null;
	}
	
}
