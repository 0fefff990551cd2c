/*
 * Records new inquiries for the logged-in user's apartment and numbers them with a per-society
 * code. saveInquiry stamps the apartment, the creation time and the code, then saves. The code
 * comes from getNextInquiryCode, which appends a counter to the society code; getNextInquiryCount
 * reads and advances that counter under the class lock.
 */
package com.welderia.modules.inquirymanagement;

import com.welderia.database.operations.DBInquiryOpertion;
import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.ApartmentSettings;
import com.welderia.database.tables.Inquiry;
import com.welderia.ui.jsf.beans.ImportantNumbersBean;
import com.welderia.ui.jsf.beans.UserBean;

import java.util.Date;
import java.util.List;

public class InquiryManagementManager {
	private ImportantNumbersBean importantNumbersBean;
	
	public void InquiryManagementManager(){
		
	}
	
	public static void saveInquiry(Inquiry newInquiry){
		System.out.println("Inside Save Inquiry in Manager");
		newInquiry.setApartment(UserBean.getUserBeanInstance().getFlat().getApartment());
		newInquiry.setCreatedTime(new Date());
		newInquiry.setInquiryCount(getNextInquiryCode(UserBean.getUserBeanInstance().getFlat().getApartment()));
		newInquiry.save();
	}
	
	/**
	 * Puts the society code before the counter: code "AB" and counter 7 give "AB7". A null or
	 * blank code gives "7", and missing settings give "-1" or "AB-1".
	 */
	public static String getNextInquiryCode(Apartment society) {
		String code = society.getSocietyCode();
		if(code == null || code.trim().length() == 0)
			code = "";
		code = code + getNextInquiryCount(society);
		return code;
	}
	
	private static synchronized int getNextInquiryCount(Apartment society) {
		ApartmentSettings apartmentSettings = society.getSettings();
		if(apartmentSettings == null)
			return -1;
		// Each session's Apartment caches its own settings, so the counter is read from the stored
		// row inside the lock; otherwise two sessions holding the same cached value give one code.
		ApartmentSettings storedSettings = DBOperations.getApartmentSettings(society.getId());
		// Returns the value before the increment and uses the cached counter when no stored row is
		// found; the cached settings then take the new value and are saved.
		int currentNumber = (storedSettings != null) ? storedSettings.getInquiryCounter() : apartmentSettings.getInquiryCounter();
		apartmentSettings.setInquiryCounter(currentNumber + 1);
		apartmentSettings.save();
		System.out.println("the currentInquiry Number "+currentNumber);
		return currentNumber;
	}
	
	public static List<Inquiry> getApartmentInquiry(Apartment apartment, int[] inquiryStates){
		return DBInquiryOpertion.getApartmentInquiry(apartment, inquiryStates);
	}
}
