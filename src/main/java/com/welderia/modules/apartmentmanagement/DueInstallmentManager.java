/*
 * Edits due-installment settings held as one JSON object parsed from a GBInstallments record. Each
 * key is an installment name, and its array holds a {"type": ...} entry plus {formattedDate:
 * amount} entries. The constructor loads that object, the add and remove methods change it in
 * place, and getDueInstallmentasJson turns the current state back into text. The two list getters
 * read it into beans and tell the type entry from date entries by the presence of a "type" key.
 * Dates can only be added under a name that already has a non-empty array, such as one created by
 * addDueInstallmentSettings.
 */
package com.welderia.modules.apartmentmanagement;

import com.welderia.database.tables.GBInstallments;
import com.welderia.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

public class DueInstallmentManager {
	private List<DueInstallments> dueInstallmentList;
	private List<DueInstallmentDetails> dueInstallmentDetailList;
	/**
	 * Shared state that every method reads or edits; it stays empty when the stored text is null,
	 * empty or the word "null".
	 */
	private JSONObject jsoninstallmentObject = new JSONObject();
	private GBInstallments selectedGBInstallment = null;

	public DueInstallmentManager(GBInstallments currentGBInstallment) {
		selectedGBInstallment = currentGBInstallment;
		String jsonString = currentGBInstallment.getInstallmentSettingsJSON();
		if((jsonString!=null) && (!jsonString.equalsIgnoreCase("null"))){
			if (jsonString != null && !jsonString.isEmpty()) {
				// Text that is not valid JSON makes fromObject throw, and the constructor does not
				// catch it.
				jsoninstallmentObject = JSONObject.fromObject(jsonString);

			} else {
				jsoninstallmentObject = new JSONObject();
			}
		}else{
			jsoninstallmentObject = new JSONObject();
		}
	}

	/**
	 * Returns 0 when the name is added and 1 when a key already matches it, ignoring case and
	 * surrounding spaces: with "Maintenance" stored, " maintenance " gives 1. It also returns 0
	 * without adding anything when the object is non-empty and the name is null or empty, or when
	 * an exception is caught and printed. The key is stored as passed, while the type is trimmed.
	 */
	public int addDueInstallmentSettings(String installmentName,String type) {
		int value = 0;
		try {
			JSONObject typeObj=new JSONObject();
			typeObj.put("type",	type.trim());	
			JSONArray amountDateArray=new JSONArray();
			// An empty object skips both the duplicate check and the name check, so the first
			// installment goes straight in.
			if (jsoninstallmentObject != null	&& !jsoninstallmentObject.isEmpty()) {
				if (installmentName != null	&& !installmentName.isEmpty()) {
					boolean isPresent = false;
					Iterator<String> iter = jsoninstallmentObject.keySet().iterator();
					while (iter.hasNext()) {
						String key1 = iter.next();
						if (key1
								.equalsIgnoreCase(installmentName.trim())) {
							isPresent = true;
							break;
						}
					}
					if (!isPresent) {
						amountDateArray.add(typeObj);
						jsoninstallmentObject.put(installmentName, amountDateArray);						
					} else {
						value = 1;
					}
				}

			} else {
				amountDateArray.add(typeObj);
				jsoninstallmentObject.put(installmentName, amountDateArray);
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(" Error in Due installment manager :--> "
					+ e.getMessage());
		}
		return value;

	}

    /**
     * Matches names ignoring case but removes the key as it is stored; nothing happens when no key
     * matches.
     */
    public void removeDueInstallment(String dueInstallmentName){
    	try{
    	Set itKeys = jsoninstallmentObject.keySet(); 
		String existingDueInstallmentName = null;
		boolean toRemove=false;
		System.out.println("delete installment name:"+dueInstallmentName);
		for (Object key : itKeys) {
			existingDueInstallmentName = (String) key;
			  if (dueInstallmentName.equalsIgnoreCase(existingDueInstallmentName)) {
				  toRemove=true;
				  break;
			  }	
		}
		// The flag is needed because, when the loop ends without a match,
		// existingDueInstallmentName holds the last key, which must not be removed.
		if(toRemove){
				jsoninstallmentObject.remove(existingDueInstallmentName);
		}
    	}catch(Exception e){
    		e.printStackTrace();
    		System.out.println(" Error in REMOVING due Installment manager :--> "+e.getMessage());
    	}
    }
	/**
	 * Returns 1 when an entry already exists for the same formatted date. It returns 0 otherwise,
	 * including when the name (matched case-sensitively) is absent or its array is empty, so 0
	 * alone does not mean an entry was added. The amount is stored as String.valueOf text, so
	 * 1500.0f becomes "1500.0".
	 */
	public int addAmountDateDueInstallments(String dueInstallmentName,
			float amount, Date dueDate) {
		int result=0;
		if (jsoninstallmentObject != null && !jsoninstallmentObject.isEmpty()) {
			if (dueInstallmentName != null && !dueInstallmentName.isEmpty()) {
				if(jsoninstallmentObject.containsKey(dueInstallmentName)){
					JSONArray amountDateArray = jsoninstallmentObject.getJSONArray(dueInstallmentName);
					if((amountDateArray!=null) &&(amountDateArray.size()>0) ){
						JSONArray sortedJsonArray=new JSONArray();
						List<JSONObject> jsonValues = new ArrayList<JSONObject>();
						for(int ad=0;ad<amountDateArray.size();ad++){							
							JSONObject adObj = amountDateArray.getJSONObject(ad);
							// The type entry is skipped, so only date entries count as duplicates.
							if(!adObj.containsKey("type")){
								if(adObj.containsKey(Utils.getFormattedDateString(dueDate))){
									result=1;
									break;
								}							
							}
							
						}	
						if(result==0){
							JSONObject amtDateObj=new JSONObject();
							amtDateObj.put(Utils.getFormattedDateString(dueDate), String.valueOf(amount));	
							amountDateArray.add(amtDateObj);
							 for (int amt = 0; amt < amountDateArray.size(); amt++) {
								 jsonValues.add(amountDateArray.getJSONObject(amt));
					            }
						        if(jsonValues!=null &&(jsonValues.size()>0) ){
						        	// order entries by their (last) key
						        	Collections.sort(jsonValues, new Comparator<JSONObject>() {
										// Each object ranks by the last key its key set yields, or
										// "" when it has none, compared as plain strings. The type
										// entry takes part under the key "type". String order
										// equals date order only if the formatted dates sort that
										// way; for example, "10" sorts before "9".
										public int compare(JSONObject first,
												JSONObject second) {
											String valA = new String();
											String valB = new String();

											try {
												for (Object aKey : first.keySet()) {
													for (Object bKey : second.keySet()) {
														valB = (String)bKey;
													}
													valA = (String) aKey;
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
											return valA.compareTo(valB);

										}
									});
						      System.out.println("JSON VALUES:"+jsonValues.toString());
						      
								for (int i = 0; i < jsonValues.size(); i++) {
									System.out.println("json values :"
											+ jsonValues.get(i));
									sortedJsonArray.add(jsonValues.get(i));
								}	
								
									if((sortedJsonArray!=null) &&(sortedJsonArray.size()>0)){
										amountDateArray=new JSONArray();
										// The sorted copy replaces the stored array under the same
										// name.
										jsoninstallmentObject.remove(dueInstallmentName);
										jsoninstallmentObject.put(dueInstallmentName, sortedJsonArray);
										
									}
									
								
						        }
								
						}							
						}				
				}
			}
		}
		return result;
	}

	/**
	 * Removes the first entry that has a key equal to dueDate, ignoring case; the amount is only
	 * logged. The name must match a key exactly. dueDate must not be null, because nothing here
	 * catches the resulting exception.
	 */
	public void removeDueAmountDateInstallment(String dueInstallmentName,
			String amount, String dueDate) {

		if (jsoninstallmentObject != null && !jsoninstallmentObject.isEmpty()) {
			if (dueInstallmentName != null && !dueInstallmentName.isEmpty()) {
				if(jsoninstallmentObject.containsKey(dueInstallmentName)){
					System.out.println("Input value name:"+dueInstallmentName+" & amount:"+amount+" & date:"+dueDate);
					
					JSONArray amountDateArray = jsoninstallmentObject.getJSONArray(dueInstallmentName);
					String amtDateName = null;
					boolean isDatePresent=false;
					if((amountDateArray!=null) &&(amountDateArray.size()>0) ){

						for(int ad=0;ad<amountDateArray.size();ad++){							
							JSONObject amtObj=amountDateArray.getJSONObject(ad);
							Set sdKeys = amtObj.keySet();
							for (Object amtDateKey : sdKeys) {
								amtDateName = (String) amtDateKey;
								if (dueDate.equalsIgnoreCase(amtDateName	)) {
									isDatePresent=true;
									break;
								}
							
							}
							if(isDatePresent){
								System.out.println("Date present:"+amtObj.toString(2));
								amountDateArray.remove(amtObj);
								// The name is put back only if entries remain, so removing the
								// last entry drops the installment altogether.
								jsoninstallmentObject.remove(dueInstallmentName);
								if(amountDateArray!=null && amountDateArray.size()>0){
									jsoninstallmentObject.put(dueInstallmentName,amountDateArray);
								}
								break;
							}
						}
						
					}					
				
					
				}
			}
		}
			
	}

	/**
	 * Returns the object as text indented by 3 spaces, or an empty string when the object is empty
	 * or serialising fails.
	 */
	public String getDueInstallmentasJson() {
		String jsonText = null;

		try {
			if (jsoninstallmentObject != null
					&& !jsoninstallmentObject.isEmpty()) {
				if (jsoninstallmentObject != null && !jsoninstallmentObject.isEmpty()) {

					jsonText = jsoninstallmentObject.toString(3);

				} else {
					jsonText = "";
				}
			} else {
				jsonText = "";
			}
		} catch (Exception e) {
			jsonText = "";
			System.out.println(" Error in get Due installment as json string :--> "
					+ e.getMessage());
			e.printStackTrace();
		}
		return jsonText;
	}

	/**
	 * Rebuilds the list on each call, with one DueInstallments per "type" entry, in key order; a
	 * name whose array has no type entry is left out. An exception, such as a value that is not an
	 * array, is printed, and the entries gathered so far are returned.
	 */
	public List<DueInstallments> getDueInstallmentList() {
		try {
			
			dueInstallmentList = new ArrayList<DueInstallments>();
			if ( jsoninstallmentObject != null && !jsoninstallmentObject.isEmpty() ) {
				Set itKeys = jsoninstallmentObject.keySet(); 
				for (Object key : itKeys) {
					 String dueInstallmentName = (String) key;
					 JSONArray jsoninstallmentArray = jsoninstallmentObject.getJSONArray((String) key);
					 if(jsoninstallmentArray!=null && jsoninstallmentArray.size()>0){							
					for (int j = 0; j < jsoninstallmentArray.size(); j++) {							
						 JSONObject jsonTypeObject = jsoninstallmentArray.getJSONObject(j);
						 if(jsonTypeObject!=null && jsonTypeObject.size()>0){
							 if(jsonTypeObject.containsKey("type")){
								 String dueInstallmentType=jsonTypeObject.getString("type");
								 DueInstallments dueInstall = new DueInstallments();
								 dueInstall.setDueInstallmentName(dueInstallmentName);
								 dueInstall.setDueInstallmentType(dueInstallmentType);	
								 dueInstallmentList.add(dueInstall);	 
							 }
											 
						 }
					}
					 }
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Error in get Dueinstallment list Manager :-->> " + e.getMessage());
		}
		return dueInstallmentList;
	}
	/**
	 * Returns an empty list for an empty object, a null or empty name, a name not stored exactly,
	 * or an empty array. Otherwise it returns one DueInstallmentDetails per key of each non-type
	 * entry, in array order. A caught exception leaves the partly filled list.
	 */
	public List<DueInstallmentDetails> getDueInstallmentDetailList(String dueInstallmentName) {
		try {
			dueInstallmentDetailList = new ArrayList<DueInstallmentDetails>();
			if ( jsoninstallmentObject == null || jsoninstallmentObject.isEmpty() ||(dueInstallmentName==null) || (dueInstallmentName.length()==0)) {
				return dueInstallmentDetailList;
			}
				dueInstallmentDetailList = new ArrayList<DueInstallmentDetails>();
					if (!jsoninstallmentObject.containsKey(dueInstallmentName)) {
						dueInstallmentDetailList = new ArrayList<DueInstallmentDetails>();
					} else {
						
						JSONArray jsoninstallmentDetailsArray = jsoninstallmentObject.getJSONArray(dueInstallmentName);
						if ((jsoninstallmentDetailsArray != null)	&& (jsoninstallmentDetailsArray.size() > 0)) {
							for (int d = 0; d < jsoninstallmentDetailsArray.size(); d++) {
								JSONObject instalmentDeatilsObj=jsoninstallmentDetailsArray.getJSONObject(d);
								if(!instalmentDeatilsObj.containsKey("type")){
									Set sdKeys = instalmentDeatilsObj.keySet();
									Iterator iterator = sdKeys.iterator(); 
									while(iterator.hasNext()){
										String dateKey=(String) iterator.next();
										DueInstallmentDetails instDetails=new DueInstallmentDetails();
										instDetails.setDueInstallmentDetailsDate(dateKey);
										instDetails.setDueInstallmentDetailsDateFormat(Utils.parseReadableDateFormat(dateKey));
										instDetails.setDueInstallmentDetailsAmount(instalmentDeatilsObj.getString(dateKey));
										dueInstallmentDetailList.add(instDetails);
									}
								}
							}
						}else{
							dueInstallmentDetailList = new ArrayList<DueInstallmentDetails>();
							return dueInstallmentDetailList;
						}
					}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Error in get Dueinstallment list Manager :-->> " + e.getMessage());
		}
		return dueInstallmentDetailList;
	}
	/**
	 * Flattens nested objects into out. A value that getJSONObject accepts is walked recursively
	 * and is not added itself; any other value is stored with getString. For example,
	 * {"a":{"b":"1"},"c":"2"} adds b=1 and c=2. Equal keys at different depths overwrite each
	 * other, and the later one wins. A JSONException outside the inner catch ends the walk and
	 * returns what was gathered.
	 */
	public Map<String, String> parseInstallmentDetails(JSONObject json,
			Map<String, String> out) {
		try {
			Iterator<String> keys = json.keys();

			while (keys.hasNext()) {
				String key = keys.next();
				String val = null;
				try {
					JSONObject value = json.getJSONObject(key);
					parseInstallmentDetails(value, out);
				} catch (Exception e) {
					val = json.getString(key);
				}

				if (val != null) {
					out.put(key, val);
				}
			}
		} catch (JSONException je) {
			je.printStackTrace();
		}
		return out;
	}

/**
 * Returns true at the first element that has any value equal to "actual" or "percentage"; an empty
 * array gives false. Every element must be a JSON object, because getJSONObject is called without
 * a catch.
 */
public boolean hasActualOrPercentageValue(JSONArray jsonArray, String key) {

	    for (int i = 0; i < jsonArray.size(); i++) {
	        JSONObject json = jsonArray.getJSONObject(i);
	        if (json.containsValue("actual") || json.containsValue("percentage")) {
	            System.out.println("Value present:");
	            return true;
	        }
	    }
	    return false;
	}
	
}
