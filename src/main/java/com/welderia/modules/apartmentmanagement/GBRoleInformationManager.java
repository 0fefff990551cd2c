/*
 * Edits a role's division layout held as one JSON object parsed from
 * GBRoleDefinition.getRoleInformation(). Each key is a division, and its array holds single-key
 * objects whose key is a subdivision name and whose value is a count, set to 0 on add. The
 * constructor loads the object, addOrUpdateGBRoleMetaInfo and removeGBRoleInformation change it in
 * place, and getDivisionAsJson returns the current state as text. The list getters read division
 * names, subdivision names or division–subdivision pairs from the same object.
 */
package com.welderia.modules.apartmentmanagement;

import com.welderia.database.tables.GBRoleDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class GBRoleInformationManager {
	private List<GBRoleInformation> gbRoleInformationList;
	/**
	 * Shared state; it stays empty when the stored text is null, empty or "null", while text that
	 * is not JSON makes the constructor throw.
	 */
	private JSONObject jsonDivisionObject = new JSONObject();
	private GBRoleDefinition selectedGBRole = null;

	public GBRoleInformationManager(GBRoleDefinition gbr) {
		selectedGBRole = gbr;
		String jsonString = gbr.getRoleInformation();

		if((jsonString!=null) && (!jsonString.equalsIgnoreCase("null"))){
			if (jsonString != null && !jsonString.isEmpty()) {
				jsonDivisionObject = JSONObject.fromObject(jsonString);
			} else {
				jsonDivisionObject = new JSONObject();
			}
		}else{
			jsonDivisionObject = new JSONObject();
		}
	}


	/**
	 * Builds a fresh list with one GBRoleInformation per array element, taking the element's last
	 * key as the subdivision, or null for an empty element. Caught exceptions return the pairs
	 * gathered so far.
	 */
	public List<GBRoleInformation> getGbRoleInformationList() {
		try {
			gbRoleInformationList = new ArrayList<GBRoleInformation>();
			if (jsonDivisionObject == null || jsonDivisionObject.isEmpty())
				return gbRoleInformationList;
			Set itKeys = jsonDivisionObject.keySet(); 
			for (Object key : itKeys) {
				String divName = (String) key;
				JSONArray jsonSubdivArray = jsonDivisionObject.getJSONArray((String) key);

				for (int j = 0; j < jsonSubdivArray.size(); j++) {
					JSONObject jsonSubdivObject =  jsonSubdivArray.getJSONObject(j);
					Set subDivSet = jsonSubdivObject.keySet();
					String subDiv = null;
					for (Object subDivKey : subDivSet) {
							subDiv = (String)subDivKey;
					}
					GBRoleInformation ri = new GBRoleInformation();
					ri.setDivision(divName);
					ri.setSubDivision(subDiv);
					gbRoleInformationList.add(ri);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Error in get RoleInformationManager :-->> " + e.getMessage());
		}

		return gbRoleInformationList;

	}
	/**
	 * Returns 1 when the division already holds the subdivision, both trimmed and matched with
	 * exact case. Otherwise it adds {subdivision: 0} and returns 0. With {"A":[{"x":0}]},
	 * ("A","y") gives {"A":[{"x":0},{"y":0}]} and 0, while ("A","x") gives 1. Nothing is added
	 * when the object is non-empty and division is null or empty. A null subDivision throws at
	 * trim, which is caught and yields 0.
	 */
	public int addOrUpdateGBRoleMetaInfo(String division,String subDivision) {
		int value = 0;
		int count=0;
		System.out.println("Division :"+division+" & SubDivision:"+subDivision);
		try {
			JSONObject subDivJSONObj = new JSONObject();
			subDivJSONObj.put(subDivision.trim(), count);	
				if (jsonDivisionObject != null && !jsonDivisionObject.isEmpty()) {
					if (division != null && !division.isEmpty()) {
						System.out.println(" addOrUpdate JSON subDivJsonobject formation :---> "+	subDivJSONObj.toString(3));
						if (jsonDivisionObject.containsKey(division.trim())) {
							JSONArray jsonSubdivJSONArray = jsonDivisionObject.getJSONArray(division.trim());
							System.out.println("5 11111");
							if (jsonSubdivJSONArray == null || jsonSubdivJSONArray.isEmpty()) {
								System.out.println(" 6576346543764576457645765 ");
							} else {
								for (int p = 0; p < jsonSubdivJSONArray.size(); p++) {
									System.out.println("5 22222");
									JSONObject jbj = jsonSubdivJSONArray.getJSONObject(p);
									System.out.println("5 33333");
									if (jbj.containsKey(subDivision.trim())) {
										System.out.println("5 444");
										value =1;
										break;
									}
									System.out.println(" 5 666");
								}
							}
							if (value == 0 && (jsonSubdivJSONArray!=null) ){
								jsonSubdivJSONArray.add(subDivJSONObj);
								jsonDivisionObject.put(division.trim(), jsonSubdivJSONArray);
								
							}else if(jsonSubdivJSONArray==null){
								JSONArray subDivArray=new JSONArray();
								subDivArray.add(subDivJSONObj);
								jsonDivisionObject.put(division.trim(),subDivArray);
							}
						} else {
							System.out.println(" 8 Different division");
							JSONArray subDivArray=new JSONArray();				
							subDivArray.add(subDivJSONObj);
							jsonDivisionObject.put(division.trim(),	subDivArray);							
							System.out.println(" 88 JSON DIVISION OBJ :--> "+jsonDivisionObject.toString(3));
						}
					}
				} else {
					// An empty object takes the first division without the null or empty check on
					// its name.
					System.out.println(" DIVISION LIST IS NULL :--->> "+ jsonDivisionObject.size());
					JSONArray subDivArray=new JSONArray();
					subDivArray.add(subDivJSONObj);
					jsonDivisionObject.put(division.trim(),subDivArray);
				}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(" Error in RoleInformationManager :--> "+ e.getMessage());
		}

		return value;
	}
	/**
	 * Matches division and subdivision ignoring case and surrounding spaces, unlike the exact
	 * match in addOrUpdateGBRoleMetaInfo. Only the first element holding the subdivision is
	 * removed, and a division left with no elements is dropped. Null arguments throw inside the
	 * try and are only printed.
	 */
	public void removeGBRoleInformation(String division,String subDivision ) {
		try{
			Set itKeys = jsonDivisionObject.keySet(); 
			JSONArray subDivArray = null;
			String divName=null;
			String sdName = null;
			int cnt = 0;
			int cnt1 = 0;
			for (Object key : itKeys) {
				divName = (String) key;
				  if (division.trim().equalsIgnoreCase(divName.trim())) {
					  cnt1++;
					  break;
				  }
			}
			// cnt1 is checked because divName holds the last key even when nothing matched.
			if(cnt1 > 0){
				subDivArray = jsonDivisionObject.getJSONArray(divName);
				if(subDivArray!=null && !subDivArray.isEmpty()){
					for(int s=0; s<subDivArray.size(); s++){
						JSONObject sdObj = subDivArray.getJSONObject(s);
						Set sdKeys = sdObj.keySet();
						for (Object sdKey : sdKeys) {
							sdName = (String) sdKey;
							  if (subDivision.trim().equalsIgnoreCase(sdName.trim())) {
								  cnt++;
								  break;
							  }
						}
						if(cnt > 0){
							subDivArray.remove(sdObj);
							System.out.println("############Division:"+division);
							System.out.println("&&&&&&&&&Division:"+divName);
							// The division is put back only when elements remain, which is what
							// drops an emptied division.
							jsonDivisionObject.remove(divName);
							if(subDivArray!=null && subDivArray.size() > 0){
								jsonDivisionObject.put(divName,subDivArray);
							}
							break;
                        }
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			System.out.println(" Error in REMOVING GB roleinformation manager :--> "+e.getMessage());
		}
	}
	/**
	 * Returns the object indented by 3 spaces, or an empty string when it is empty or on error.
	 */
	public String getDivisionAsJson() {
		String divisionJson = null;
		try {
			if (jsonDivisionObject != null && !jsonDivisionObject.isEmpty()) {
				if (jsonDivisionObject != null && !jsonDivisionObject.isEmpty()) {
					System.out.println(" NOT NULL & GET DIVISI0N AS JSON    "+jsonDivisionObject.toString(4));
					divisionJson = jsonDivisionObject.toString(3);
				} else {
					divisionJson = "";
				}
			} else {
				divisionJson = "";
			}
		} catch (Exception e) {
			divisionJson = "";
			System.out.println(" Error in getdivision as json string :--> "
					+ e.getMessage());
			e.printStackTrace();
		}
		return divisionJson;
		
	}

	/**
	 * Returns the division names in the object's key order; an empty object gives an empty list.
	 */
	public List<String> getdivisionlist() {
		Set itKeys = jsonDivisionObject.keySet(); 
		List<String> divList = new ArrayList<String>();
			for (Object key : itKeys) {

				String divName = (String) key;
				divList.add(divName);
			}
		if(divList!=null && divList.size()==0){
		}
			
		return divList;
	}
	/**
	 * Returns every key of every element under divName. optJSONArray yields null for a missing or
	 * non-array value, which gives an empty list, as does a null or empty name. Exceptions are
	 * logged without a stack trace and keep the names already added.
	 */
	public List<String> getSubivisionList(String divName) {

		List<String> subDivList = new ArrayList<String>();
		if (divName != null && !divName.isEmpty()) {
			try{
					JSONArray subDivArray = jsonDivisionObject.optJSONArray(divName);
					if(subDivArray!=null && !subDivArray.isEmpty() && subDivArray.size()>0){
						for(int s=0; s<subDivArray.size(); s++){
							JSONObject sdObj = subDivArray.getJSONObject(s);
							Set sdKeys = sdObj.keySet();
							for (Object key : sdKeys) {
								String sdName = (String) key;
									subDivList.add(sdName);
							}
						}
					} else {
						System.out.println(" SUBDIV ARRAY IS NULL ");
						subDivList = new ArrayList<String>();
					}
			}catch(Exception e){
				System.out.println(" ERROR IN SUBDIVLIST ROLEINFOMANAGER ");
			}
		} else {
			subDivList = new ArrayList<String>();
		}
		if(subDivList!=null && subDivList.size()==0){
		}
		
		return subDivList;
	}


	public void setGbRoleInformationList(
			List<GBRoleInformation> gbRoleInformationList) {
		this.gbRoleInformationList = gbRoleInformationList;
	}
	public JSONObject getJsonDivisionObject() {
		return jsonDivisionObject;
	}
	/**
	 * Replaces the object that all other methods read and edit.
	 */
	public void setJsonDivisionObject(JSONObject jsonDivisionObject) {
		this.jsonDivisionObject = jsonDivisionObject;
	}
	public GBRoleDefinition getSelectedGBRole() {
		return selectedGBRole;
	}
	public void setSelectedGBRole(GBRoleDefinition selectedGBRole) {
		this.selectedGBRole = selectedGBRole;
	}

}
