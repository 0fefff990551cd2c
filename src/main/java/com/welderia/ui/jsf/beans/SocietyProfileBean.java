/*
 * Supplies society-type-specific labels for the logged-in user's society. Each label getter takes
 * the user's flat from UserBean, reads its apartment type, and asks SocietyProfileProperties for
 * that type's profile string. Each returns null when the user has no flat.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.Flat;
import com.welderia.profiles.SocietyProfileProperties;

import java.util.Collection;

public class SocietyProfileBean {
	
	public SocietyProfileBean() {
	}

	public Collection<String> getSupportedSocietyTypes() {
		return SocietyProfileProperties.getSupportedSocietyTypes();
	}
	
	/**
	 * Null when the current user has no flat.
	 */
	public Apartment getCurrentSociety() {
		Flat flat = UserBean.getUserBeanInstance().getFlat();
		if (flat != null) {
			return flat.getApartment();
		}
		return null;
	}
	
	public String getIdLabelString() {
		Flat flat = UserBean.getUserBeanInstance().getFlat();
		String memberIdString = null;
		if (flat != null) {
			// The integer type selects which profile instance supplies the label; the other label
			// getters repeat this lookup.
			int socType = flat.getApartment().getApartmentType();
			SocietyProfileProperties socInstance = SocietyProfileProperties.getSocietyProfileInstance(socType);
			memberIdString = socInstance.getIdTypeString();
		}
		return memberIdString;
	}
	
	public String getBlockLabelString() {
		Flat flat = UserBean.getUserBeanInstance().getFlat();
		String blockIdString = null;
		if (flat != null) {
			int socType = flat.getApartment().getApartmentType();
			SocietyProfileProperties socInstance = SocietyProfileProperties.getSocietyProfileInstance(socType);
			blockIdString = socInstance.getGroupOrBlockTypeString();
		}
		return blockIdString;
	}

	public String getSubDivisionString() {
		Flat flat = UserBean.getUserBeanInstance().getFlat();
		String blockIdString = null;
		if (flat != null) {
			int socType = flat.getApartment().getApartmentType();
			SocietyProfileProperties socInstance = SocietyProfileProperties.getSocietyProfileInstance(socType);
			blockIdString = socInstance.getSubDivisonField();
		}
		return blockIdString;
	}
	
}
