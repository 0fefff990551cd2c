/*
 * Keeps a role's per-division limits as a JSON object that maps each division name to an array of
 * single-key objects, each pairing a sub-division name with its maximum count, for example
 * {"A":[{"101":2},{"102":1}]}. The constructor parses this object from the role definition. The
 * add, edit and remove methods change it in memory, and getDivisionAsJson turns it back into text.
 * The list getters read the same object and take the last key of each array element as its
 * sub-division name. The methods after the label getters work on JSON strings passed in instead:
 * getFinalRoleInformation copies counts from an old string into the layout of a new one.
 */
package com.welderia.modules.apartmentmanagement;

import com.welderia.database.tables.RoleDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class RoleInformationManager {

	/**
	 * Rebuilt from the JSON object on every getRoleInformationList call, so a list given to the
	 * setter is kept only until the next get.
	 */
	private List<RoleInformation> roleInformationList;

	/**
	 * Division name to array of {subDivision: count} objects; every query and change below reads
	 * or mutates this object.
	 */
	private JSONObject jsonDivisionObject = new JSONObject();

	/**
	 * Role whose labels getDivisionLabel and getSubDivisionLabel fall back through.
	 */
	private RoleDefinition selectedRole = null;

	public RoleInformationManager(RoleDefinition roleDefinition) {
		selectedRole = roleDefinition;
		String jsonString = roleDefinition.getRoleInformation();
		System.out.println("UPDATED JSON STRING:" + jsonString);
		// The text "null", in any letter case, is treated like a missing value and gives an empty
		// map, as does an empty string.
		if (jsonString != null && !jsonString.equalsIgnoreCase("null")) {
			if (jsonString != null && !jsonString.isEmpty()) {
				// fromObject throws on text that is not a JSON object, and nothing here catches
				// it, so the error reaches the caller.
				jsonDivisionObject = JSONObject.fromObject(jsonString);
			} else
				jsonDivisionObject = new JSONObject();
		} else
			jsonDivisionObject = new JSONObject();
	}

	public List<RoleInformation> getRoleInformationList() {
		try {
			roleInformationList = new ArrayList<RoleInformation>();
			if (jsonDivisionObject == null || jsonDivisionObject.isEmpty()) {
				return roleInformationList;
			}
			// Each key is a division name, visited in the order of the object's key set.
			Set itKeys = jsonDivisionObject.keySet();
			Object[] Key = itKeys.toArray();
			for (int i = 0; i < Key.length; i++) {
				String divName = (String) Key[i];
				JSONArray jsonSubdivArray = jsonDivisionObject
						.getJSONArray(divName);
				for (int j = 0; j < jsonSubdivArray.size(); j++) {
					JSONObject jsonSubdivObject = jsonSubdivArray
							.getJSONObject(j);
					Set subDivSet = jsonSubdivObject.keySet();
					Object subdivKey[] = subDivSet.toArray();
					String subDiv = null;
					// Each array element is expected to hold a single key; with more than one,
					// only the last key in its key set is used.
					for (int k = 0; k < subdivKey.length; k++) {
						subDiv = (String) subdivKey[k];
					}
					RoleInformation ri = new RoleInformation();
					ri.setDivision(divName);
					ri.setSubDivision(subDiv);
					// The value is turned into text and parsed, so {"101":2} gives a max count of
					// 2; a non-numeric value throws, and the catch returns the entries built so
					// far.
					ri.setMaxCount(Integer.parseInt(""
							+ jsonSubdivObject.get(subDiv)));
					roleInformationList.add(ri);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Error in get RoleInformationManager :-->> " + e.getMessage());
		}
		return roleInformationList;
	}

	public void setRoleInformationList(List<RoleInformation> roleInformationList) {
		this.roleInformationList = roleInformationList;
	}

	/**
	 * Returns 1 when the division already holds the sub-division and leaves its count untouched;
	 * otherwise it appends {subDivision: count} and returns 0. Both names are trimmed before use.
	 * With a non-empty map and a null or empty division, nothing is added and 0 is returned; any
	 * exception is printed and also gives 0.
	 */
	public int addOrUpdate(String division, String subDivision, int count) {
		int value=0;
		try {
			JSONObject subDivJSONObj = new JSONObject();
			subDivJSONObj.put(subDivision.trim(), count);
			// The map is empty only before its first entry, which the outer else branch stores.
			if (jsonDivisionObject != null && !jsonDivisionObject.isEmpty()) {
				if (division != null && !division.isEmpty()) {
					if (jsonDivisionObject.containsKey(division.trim())) {
						JSONArray jsonSubdivJSONArray = jsonDivisionObject
								.getJSONArray(division.trim());
						System.out.println("5 11111");
						if (jsonSubdivJSONArray != null
								&& !jsonSubdivJSONArray.isEmpty()) {
							for (int p = 0; p < jsonSubdivJSONArray.size(); p++) {
								System.out.println("5 22222");
								JSONObject jbj = jsonSubdivJSONArray
										.getJSONObject(p);
								System.out.println("5 33333");
								// Matching is exact on the trimmed name, so "A-1" and "a-1" are
								// different sub-divisions here, unlike in editRoleInformation.
								if (jbj.containsKey(subDivision.trim())) {
									System.out.println("5 444");

									value = 1;
								
									return value;
								} else {
									System.out.println(" 5 666");
									continue;
								}
							}
						} else {
							System.out.println(" 6576346543764576457645765 ");
						}
						// Reached only when no element matched, so the new pair goes at the end of
						// the division's array.
						if (jsonSubdivJSONArray != null) {
							jsonSubdivJSONArray.add(subDivJSONObj);
							jsonDivisionObject.put(division.trim(),
									jsonSubdivJSONArray);
						} else {
							JSONArray subDivArray = new JSONArray();
							subDivArray.add(subDivJSONObj);
							jsonDivisionObject.put(division.trim(), subDivArray);
						}
					} else {
						// Division is new.
						JSONArray subDivArray = new JSONArray();
						subDivArray.add(subDivJSONObj);
						jsonDivisionObject.put(division.trim(), subDivArray);
					}
				}
			} else {
				// First entry of an empty map. The division is stored trimmed, as in the other
				// branches.
				JSONArray subDivArray = new JSONArray();
				subDivArray.add(subDivJSONObj);
				jsonDivisionObject.put(division.trim(), subDivArray);
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(" Error in RoleInformationManager :--> "
					+ e.getMessage());
		}
		return value;
	}

	public void remove(String division, String subDivision) {
		System.out.println("Inside remove function in RoleInformationManager");
	}

	public String getDivisionAsJson() {
		@SuppressWarnings("unused")
		String str = null;
		try {

			// An empty map gives an empty string, not "{}".
			if (jsonDivisionObject != null && !jsonDivisionObject.isEmpty()) {
				if (jsonDivisionObject != null && !jsonDivisionObject.isEmpty()) {
					System.out.println(" NOT NULL & GET DIVISI0N AS JSON    "
							+ jsonDivisionObject.toString(4));
					// The returned text is pretty-printed with three-space indentation.
					str = jsonDivisionObject.toString(3);
					return str;
				} else {
					str = "";
				}
			} else {
				str = "";
			}
		} catch (Exception e) {
			str="";
			System.out.println(" Error in getdivision as json string :--> "
					+ e.getMessage());
			e.printStackTrace();
		}
		return str;
	}

	public List<String> getdivisionlist() {

		// Division names come back in key-set order; with no divisions the list is empty.
		Set itKeys = jsonDivisionObject.keySet();
		Object[] Key = itKeys.toArray();
		List<String> divList = new ArrayList<String>();
		for (int i = 0; i < Key.length; i++) {
			String divName = (String) Key[i];

			divList.add(divName);
		}
		if (divList == null || divList.size() == 0) {

			divList = new ArrayList<String>();
		}
		return divList;
	}

	public List<String> getSubivisionList(String divName) {
		List<String> subDivList = new ArrayList<String>();
		if (divName != null && !divName.isEmpty()) {
			try {
				// optJSONArray gives null for a division that is not present, which leads to the
				// empty-list branch.
				JSONArray subDivArray = jsonDivisionObject
						.optJSONArray(divName);
				if (subDivArray != null && !subDivArray.isEmpty()
						&& subDivArray.size() > 0) {
					for (int s = 0; s < subDivArray.size(); s++) {
						JSONObject sdObj = subDivArray.getJSONObject(s);
						Set sdKeys = sdObj.keySet();
						Object[] sdKeyArray = sdKeys.toArray();
						// Every key of each element is listed, not only the last one.
						for (int i = 0; i < sdKeyArray.length; i++) {
							String sdName = (String) sdKeyArray[i];
							subDivList.add(sdName);
						}
					}
				} else {
					System.out.println(" SUBDIV ARRAY IS NULL ");
					subDivList = new ArrayList<String>();
				}
			} catch (Exception e) {
				System.out
						.println(" ERROR IN SUBDIVLIST ROLEINFOMANAGER ");
			}

		} else {

			subDivList = new ArrayList<String>();
		}
		if (subDivList == null || subDivList.size() == 0) {

			subDivList = new ArrayList<String>();
		}
		return subDivList;
	}

	/**
	 * Finds the division by trimmed, case-insensitive name, then returns one count per array
	 * element in array order, read from each element's last key; an unknown or null division gives
	 * an empty list. Example: division " a " against {"A":[{"x":2},{"y":0}]} returns [2, 0]. Parse
	 * errors are not caught here and reach the caller.
	 */
	public List<Integer> getCountList(String division, String subDivision) {
		List<Integer> countList = new ArrayList<Integer>();
		Set itKeys = jsonDivisionObject.keySet();
		Object[] Key = itKeys.toArray();
		String divName = null;
		for (int i = 0; i < Key.length; i++) {
			if (division != null && division.trim().equalsIgnoreCase(((String) Key[i]).trim())) {
				divName = (String) Key[i];
				break;
			}
		}
		if (divName == null) {
			return countList;
		}
		JSONArray subDivArray = jsonDivisionObject.getJSONArray(divName);
		for (int s = 0; s < subDivArray.size(); s++) {
			JSONObject sdObj = subDivArray.getJSONObject(s);
			Set sdKeys = sdObj.keySet();
			Object[] sdKeyArray = sdKeys.toArray();
			String sdName = null;
			for (int i = 0; i < sdKeyArray.length; i++) {
				sdName = (String) sdKeyArray[i];

			}
			countList
					.add(Integer.parseInt("" + sdObj.get(sdName)));
		}
		return countList;
	}

	/**
	 * Only read and written through its getter and setter.
	 */
	private String errorMesg = "";

	/**
	 * Sets the count of one sub-division. The division is matched trimmed and without regard to
	 * case; the trimmed argument is compared with the stored sub-division names, also ignoring
	 * case. The matched element is removed, given the new count and appended again, so it moves to
	 * the end of its division's array. Unknown names leave the map unchanged.
	 */
	@SuppressWarnings({ "unchecked", "unused" })
	public void editRoleInformation(String division, String subDivision, int count) {
		try {
				Set itKeys = jsonDivisionObject.keySet();
				Object[] Key = itKeys.toArray();
				JSONArray subDivArray = null;
				String divName = null;
				String sdName = null;
				int cnt = 0;
				int cnt1 = 0;
				for (int i = 0; i < Key.length; i++) {
					divName = (String) Key[i];
					if (division.trim().equalsIgnoreCase(divName.trim())) {
						cnt1++;
						break;
					}
				}
				// cnt1 matters because divName still holds the last key visited when no division
				// matched.
				if (cnt1 > 0) {
					subDivArray = jsonDivisionObject.getJSONArray(divName);
					if (subDivArray != null && !subDivArray.isEmpty()) {

						for (int s = 0; s < subDivArray.size(); s++) {
							JSONObject sdObj = subDivArray.getJSONObject(s);

							Set sdKeys = sdObj.keySet();
							Object[] sdKeyArray = sdKeys.toArray();

							for (int i = 0; i < sdKeyArray.length; i++) {
								sdName = (String) sdKeyArray[i];
								if (subDivision.trim().equalsIgnoreCase(sdName)) {
									cnt++;
									break;
								}
							}
							// The loop breaks right after the first match, so only one element is
							// changed.
							if (cnt > 0) {
								subDivArray.remove(sdObj);
								sdObj.put(sdName.trim(), count);
								subDivArray.add(sdObj);
								jsonDivisionObject.remove(divName);
								jsonDivisionObject.put(divName, subDivArray);
								break;
							}
						}
					}
			  }
			} catch (Exception e) {
						e.printStackTrace();
						System.out.println(" Error in Edit roleinformation manager :--> "
								+ e.getMessage());
			}
	}
	
	
	
	
	/**
	 * Deletes the first element of the matched division whose key equals the sub-division
	 * argument, ignoring case; stored names are trimmed for the comparison but the argument is
	 * not. When this leaves the array empty, the division key itself is dropped, so
	 * getdivisionlist no longer reports it.
	 */
	public void removeRoleInformation(String division, String subDivision) {
		try {
			Set itKeys = jsonDivisionObject.keySet();
		    Object[] Key = itKeys.toArray();
		    JSONArray subDivArray = null;
			String divName = null;
			String sdName = null;
			int cnt = 0;
			int cnt1 = 0;
			
			for (int i = 0; i < Key.length; i++) {
					  divName = (String) Key[i];
					  if (division.trim().equalsIgnoreCase(divName.trim())) {
								cnt1++;
								break;
					  }
			}
			
			if (cnt1 > 0) {
				 subDivArray = jsonDivisionObject.getJSONArray(divName);
				 if (subDivArray != null && !subDivArray.isEmpty()) {

						for (int s = 0; s < subDivArray.size(); s++) {
							JSONObject sdObj = subDivArray.getJSONObject(s);

							Set sdKeys = sdObj.keySet();
							Object[] sdKeyArray = sdKeys.toArray();

							for (int i = 0; i < sdKeyArray.length; i++) {
								sdName = (String) sdKeyArray[i];
								if (subDivision.equalsIgnoreCase(sdName.trim())) {
									cnt++;
									break;
								}
							}
							if (cnt > 0) {
								subDivArray.remove(sdObj);
								System.out.println("############Division:"+division);
								System.out.println("&&&&&&&&&Division:"+divName);
								jsonDivisionObject.remove(divName);
								// Put back only when sub-divisions remain, so a division never
								// stays with an empty array.
								if(subDivArray!=null && subDivArray.size()>0){
								jsonDivisionObject.put(divName, subDivArray);
								}
								break;
							}
							}
					}
				 
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(" Error in REMOVING roleinformation manager :--> "
					+ e.getMessage());
		}
	}

	public String getErrorMesg() {
		return errorMesg;
	}

	public void setErrorMesg(String errorMesg) {
		this.errorMesg = errorMesg;
	}
	
	/**
	 * Uses the first non-empty label among the role's own division label and the GbRoleDefintion's
	 * label, and otherwise the society profile's group-or-block type string; with no role it
	 * returns an empty string.
	 */
	public String getDivisionLabel(){
	
		String divLabel = "";
		if(selectedRole!=null){
			if(selectedRole.getDivisionLabel()!=null && !selectedRole.getDivisionLabel().equalsIgnoreCase("") && selectedRole.getDivisionLabel().length()>0)
				divLabel = selectedRole.getDivisionLabel();
			else{
				if(selectedRole.getGbRoleDefintion()!=null){
					if(selectedRole.getGbRoleDefintion().getDivisionLabel()!=null && !selectedRole.getGbRoleDefintion().getDivisionLabel().equals("") && selectedRole.getGbRoleDefintion().getDivisionLabel().length()>0){
					  divLabel = selectedRole.getGbRoleDefintion().getDivisionLabel();
					}else{
					  divLabel = selectedRole.getSociety().getProfileProperties().getGroupOrBlockTypeString();
					}
				}else{
					divLabel = selectedRole.getSociety().getProfileProperties().getGroupOrBlockTypeString();
				}
			}
		
		}
		return divLabel;
	}

/**
 * Same fallback order as getDivisionLabel, ending at the society profile's sub-division field.
 */
public String getSubDivisionLabel(){
	
		String subDivLabel = "";
		if(selectedRole!=null){
			if(selectedRole.getSubDivisionLabel()!=null && !selectedRole.getSubDivisionLabel().equalsIgnoreCase("") && selectedRole.getSubDivisionLabel().length()>0)
				subDivLabel = selectedRole.getSubDivisionLabel();
			else{
				if(selectedRole.getGbRoleDefintion()!=null){
					if(selectedRole.getGbRoleDefintion().getSubDivisionLabel()!=null && !selectedRole.getGbRoleDefintion().getSubDivisionLabel().equals("") && selectedRole.getGbRoleDefintion().getSubDivisionLabel().length()>0){
					  subDivLabel = selectedRole.getGbRoleDefintion().getSubDivisionLabel();
					}else{
					  subDivLabel = selectedRole.getSociety().getProfileProperties().getSubDivisonField();
					}
				}else{
					subDivLabel = selectedRole.getSociety().getProfileProperties().getSubDivisonField();
				}
			}
		
		}
		return subDivLabel;
	}
	
	/**
	 * Parses the given role information and keeps only sub-divisions whose count is above zero;
	 * divisions left with none are dropped. For {"A":[{"x":2},{"y":0}],"B":[{"z":0}]} it returns
	 * {"A":[{"x":2}]}. An empty, null or "null" input, or one with no positive count, returns an
	 * empty string.
	 */
	public String getRoleInformationJsonString(String roleInfn){
	
		String roleInfnJsonString="";
		System.out.println("Role infn Json:"+roleInfn);
		try{
			
		JSONObject roleIFNJSON = new JSONObject();
		if (roleInfn != null && !roleInfn.equalsIgnoreCase("null")) {
			if (roleInfn != null && !roleInfn.isEmpty()) {
				roleIFNJSON = JSONObject.fromObject(roleInfn);
			} else
				roleIFNJSON = new JSONObject();
		} else
			roleIFNJSON = new JSONObject();
		
		if (roleIFNJSON != null && !roleIFNJSON.isEmpty()) {
			JSONObject FinalJSON =new JSONObject();
			Set itKeys = roleIFNJSON.keySet();
			Object[] Key = itKeys.toArray();
			for (int i = 0; i < Key.length; i++) {
				String divName = (String) Key[i];
				JSONArray jsonSubdivArray = roleIFNJSON
						.getJSONArray(divName);
				JSONArray FinalArray =new JSONArray();
				for (int j = 0; j < jsonSubdivArray.size(); j++) {
					JSONObject jsonSubdivObject = jsonSubdivArray
							.getJSONObject(j);
					// Keep only sub divisions with a positive count
					for(Object Value:jsonSubdivObject.values())
					{
						// Values must be Integer objects; any other type throws, and the catch
						// returns the string as it stood after the last division that had a
						// positive count.
						int count=(Integer) Value;
						if(count>0)
						{
							FinalArray.add(jsonSubdivObject);
						}
					}
				 }
					if(FinalArray.isEmpty())
					{
					    System.out.println("Sub Division Array is empty so need to create div obj");
					}
					else
					{ FinalJSON.put(divName,FinalArray);
					  // Re-serialised after each division that is kept, so the value holds every
					  // kept division processed so far.
					  roleInfnJsonString = FinalJSON.toString();
					}
					
			  }
	    }
		else
		{
		    roleInfnJsonString  = "";
		}
	  }
		catch (Exception e) {
			e.printStackTrace();
		}
	 return roleInfnJsonString;
	
	}
	
   /**
    * Shared by every updateFinalRoleIfnJSON call on this instance and never cleared, so divisions
    * written by earlier calls stay in later results.
    */
   JSONObject finalObj = new JSONObject();
	
   /**
    * For each division and sub-division pair in the new string, looks up that pair's count in the
    * old string (0 when absent) and writes it into the new structure through
    * updateFinalRoleIfnJSON. The result is the string returned by the last of those calls. An
    * empty, null or "null" new string gives an empty string.
    */
   public String getFinalRoleInformation(String oldRoleInfn,String newRoleInfn){
	String finalRoleInfnString =new String();
	JSONObject oldRFJSON =  new JSONObject();
	JSONObject newRFJSON = new JSONObject();
	try{
		if (oldRoleInfn != null && !oldRoleInfn.equalsIgnoreCase("null")) {
			if (oldRoleInfn != null && !oldRoleInfn.isEmpty()) {
				oldRFJSON = JSONObject.fromObject(oldRoleInfn);
			} else
				oldRFJSON = new JSONObject();
		} else
			oldRFJSON = new JSONObject();
		
		if (newRoleInfn != null && !newRoleInfn.equalsIgnoreCase("null")) {
			if (newRoleInfn != null && !newRoleInfn.isEmpty()) {
				newRFJSON = JSONObject.fromObject(newRoleInfn);
			} else
				newRFJSON = new JSONObject();
		} else
			newRFJSON = new JSONObject();
		if (newRFJSON == null || newRFJSON.isEmpty()) {
			return finalRoleInfnString;
		}
		
			Set itKeys = newRFJSON.keySet();
			Object[] Key = itKeys.toArray();
			for (int i = 0; i < Key.length; i++) {
				String divName = (String) Key[i];
				JSONArray jsonSubdivArray = newRFJSON.getJSONArray(divName);
				for (int j = 0; j < jsonSubdivArray.size(); j++) {
					JSONObject jsonSubdivObject = jsonSubdivArray.getJSONObject(j);
					Set subDivSet = jsonSubdivObject.keySet();
					Object subdivKey[] = subDivSet.toArray();
					String subDiv = null;
					// As elsewhere, each element's last key is taken as its sub-division name.
					for (int k = 0; k < subdivKey.length; k++) {
						subDiv = (String) subdivKey[k];
						
					}
					
					int tarCount=getTargetCount(oldRFJSON, divName, subDiv);
					finalRoleInfnString= updateFinalRoleIfnJSON(newRFJSON, divName, subDiv, tarCount);
				}
		
	}
	}catch(Exception e){
		e.printStackTrace();
	}
	return finalRoleInfnString;
}
   

	/**
	 * Returns the count stored for the pair in oldJSON, or 0 when the old object, the division or
	 * the sub-division is missing. For old {"A":[{"x":5}]}, ("A","x") gives 5 and ("A","y") gives
	 * 0. A value that does not parse as a number is printed and also gives 0.
	 */
	public int getTargetCount(JSONObject oldJSON,String div,String subDiv){
		int count = 0;
		try {
			if (oldJSON != null && !oldJSON.isEmpty()) {

				if (div != null && !div.isEmpty()) {
					if (oldJSON.containsKey(div.trim())) {
						JSONArray jsonSubdivJSONArray = oldJSON
								.getJSONArray(div.trim());
						if (jsonSubdivJSONArray != null
								&& !jsonSubdivJSONArray.isEmpty()) {
							for (int p = 0; p < jsonSubdivJSONArray.size(); p++) {
								JSONObject jbj = jsonSubdivJSONArray
										.getJSONObject(p);
								if (jbj.containsKey(subDiv)) {
									count = Integer.parseInt(""
											+ jbj.get(subDiv.trim()));
									return count;
								} else {
									
									continue;
								}
							}
						}
					}
				}
			
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
	
	/**
	 * Sets the sub-division's count inside GBRJSON's division array, stores a new array holding
	 * all of that division's elements in finalObj, and returns finalObj as text. When GBRJSON is
	 * empty, the division is not a key, or its array is empty, GBRJSON's own text is returned. A
	 * null or empty division returns null, and a null GBRJSON throws inside the try and also gives
	 * null.
	 */
	public String updateFinalRoleIfnJSON(JSONObject GBRJSON,String division, String subDivision,int count){
	String updateGBRJSON=null;
	try {
		if (GBRJSON == null || GBRJSON.isEmpty()) {
			updateGBRJSON = GBRJSON.toString();
			return updateGBRJSON;
			
		}
			JSONArray sdArray=new JSONArray();
			
			if (division != null && !division.isEmpty()) {
					if (GBRJSON.containsKey(division.trim())) {
						JSONArray jsonSubdivJSONArray = GBRJSON.getJSONArray(division.trim());
							if (jsonSubdivJSONArray != null && !jsonSubdivJSONArray.isEmpty()){
								for (int p = 0; p < jsonSubdivJSONArray.size(); p++){
									JSONObject jbj = jsonSubdivJSONArray.getJSONObject(p);
									if (jbj.containsKey(subDivision.trim())){
										jbj.put(subDivision, count);
										sdArray.add(jbj);
									}
									else{
										sdArray.add(jbj);
									}
								}
								
								finalObj.put(division.trim(), sdArray);
							}else{
								updateGBRJSON = GBRJSON.toString();
								return updateGBRJSON;
							}
						updateGBRJSON = finalObj.toString();
						
					}else{
						updateGBRJSON = GBRJSON.toString(); 
						return updateGBRJSON;
					}
			  
			}else{
				return updateGBRJSON;
			}
	}catch (Exception e) {
		e.printStackTrace();
	}
	return updateGBRJSON;
	
}
}
