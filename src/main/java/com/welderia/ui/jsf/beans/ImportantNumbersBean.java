/*
 * Backs the important-numbers pages (contacts) and the service-category admin. Fixed dropdown
 * options are built lazily and cached. The contact and category lists are queried on each call
 * through UserBean's current user-flat mapping or apartment. selectedImportantNumber and
 * selectedServiceCategory are edited on the page and then saved against the current user's
 * apartment. The validators ignore empty input. Every validator except validateServiceCategory
 * clears numberSaveSuccessful before checking, so a success from an earlier save is not shown
 * again after the form is resubmitted.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.ImportantNumber;
import com.welderia.database.tables.ServiceCategory;
import com.welderia.modules.importantnumbersmanagement.ImportantNumbersManagementManager;
import com.welderia.util.exception.DefaultValidator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.validator.ValidatorException;

public class ImportantNumbersBean extends DefaultValidator {

	private List<String> namePrefixStrings = null;

	/**
	 * Built once and cached; setNamePrefixStrings can replace the list.
	 */
	public List<String> getNamePrefixStrings() {
		if (namePrefixStrings == null) {
			namePrefixStrings = new ArrayList<String>();
			namePrefixStrings.add("Mr");
			namePrefixStrings.add("Mrs");
			namePrefixStrings.add("Miss");
		}
		return namePrefixStrings;
	}

	public void setNamePrefixStrings(List<String> namePrefixStrings) {
		this.namePrefixStrings = namePrefixStrings;
	}

	private List<String> contactsCategories = null;

	public List<String> getContactsCategories() {
		if (contactsCategories == null) {
			contactsCategories = new ArrayList<String>();
			contactsCategories.add("Contact");
			contactsCategories.add("Prospect");
			contactsCategories.add("User");
		}
		return contactsCategories;
	}

	public void setContactsCategories(List<String> contactsCategories) {
		this.contactsCategories = contactsCategories;
	}
	
	/**
	 * Each flag is set true only after its save completes, and is cleared at the start of that
	 * save and by the validators.
	 */
	private boolean numberSaveSuccessful = false;
	private boolean serviceCategorySaveSuccessful = false;

	public boolean isNumberSaveSuccessful() {
		return numberSaveSuccessful;
	}

	public void setNumberSaveSuccessful(boolean numberSaveSuccessful) {
		this.numberSaveSuccessful = numberSaveSuccessful;
	}

	/**
	 * Starts as a blank entry so the form can bind before newImportantNumber is called.
	 */
	private ImportantNumber selectedImportantNumber = new ImportantNumber();

	private List<ImportantNumber> myContacts;
	private List<ImportantNumber> allContacts;
	private List<ImportantNumber> emergencyContacts;

	public ImportantNumber getSelectedImportantNumber() {
		return selectedImportantNumber;
	}

	public void setSelectedImportantNumber(ImportantNumber selectedImportantNumber) {
		this.selectedImportantNumber = selectedImportantNumber;
	}

	/**
	 * Fetched fresh on each call for the selected user-flat mapping.
	 */
	public List<ImportantNumber> getMyContacts() {
		myContacts = ImportantNumbersManagementManager.getMyContacts(
				UserBean.getUserBeanInstance().getSelectedUserFlatMapping());
		return myContacts;
	}

	public void setMyContacts(List<ImportantNumber> myContacts) {
		this.myContacts = myContacts;
	}

	/**
	 * Calls getAllContacts with false; getEmergencyContacts makes the same call with true.
	 */
	public List<ImportantNumber> getAllContacts() {
		allContacts = ImportantNumbersManagementManager.getAllContacts(
				UserBean.getUserBeanInstance().getSelectedUserFlatMapping(), false);
		return allContacts;
	}

	public void setAllContacts(List<ImportantNumber> allContacts) {
		this.allContacts = allContacts;
	}

	public List<ImportantNumber> getEmergencyContacts() {
		emergencyContacts = ImportantNumbersManagementManager.getAllContacts(
				UserBean.getUserBeanInstance().getSelectedUserFlatMapping(), true);
		return emergencyContacts;
	}

	public void setEmergencyContacts(List<ImportantNumber> emergencyContacts) {
		this.emergencyContacts = emergencyContacts;
	}

	/**
	 * Needs UserBean to have both a flat and a selected user-flat mapping: the apartment comes
	 * from the flat, and the owner id comes from the mapping.
	 */
	public void saveImportantNumbers(ActionEvent event) {
		numberSaveSuccessful = false;
		
		if (selectedImportantNumber != null) {
			selectedImportantNumber
					.setApartment(UserBean.getUserBeanInstance().getFlat().getApartment());
			selectedImportantNumber.setUserFlatMappingId(UserBean.getUserBeanInstance()
					.getSelectedUserFlatMapping().getId());
			selectedImportantNumber.save();
			numberSaveSuccessful = true;
		}
	}

	private List<String> scopes = null;

	/**
	 * Built once per bean, so "Across societies" is included only when the role could manage users
	 * at the first call; a later role change is not reflected unless the list is replaced.
	 */
	public List<String> getScopes() {
		if (scopes == null) {
			this.scopes = new ArrayList<String>();
			this.scopes.add("Office bearers");
			if (UserBean.getUserBeanInstance().getRole().isManageUsers()){
				this.scopes.add("Across societies");
			}
		}
		return this.scopes;
	}

	public void setScopes(List<String> scopes) {
		this.scopes = scopes;
	}

	private List<String> emergencyFlags = null;
	private List<ServiceCategory> serviceCategories;

	public List<String> getEmergencyFlags() {
		if (emergencyFlags == null) {
			this.emergencyFlags = new ArrayList<String>();
			this.emergencyFlags.add("Yes");
			this.emergencyFlags.add("No");
		}
		return this.emergencyFlags;
	}

	public void setEmergencyFlags(List<String> emergencyFlags) {
		this.emergencyFlags = emergencyFlags;
	}

	public void newImportantNumber(ActionEvent event) {
		selectedImportantNumber = new ImportantNumber();
	}

	/**
	 * After the delete, selectedImportantNumber still refers to the deleted entry until
	 * newImportantNumber replaces it.
	 */
	public void deleteImportantNumbers(ActionEvent event) {
		if (selectedImportantNumber != null) {
			selectedImportantNumber.delete();
		}
	}
	
	private ServiceCategory selectedServiceCategory = new ServiceCategory();

	
	public List<ServiceCategory> getServiceCategories() {
		serviceCategories = DBOperations.getApartmentServiceCategories(UserBean.getUserBeanInstance().getApartmentId());
		return serviceCategories;
	}

	public void setServiceCategories(List<ServiceCategory> serviceCategories) {
		this.serviceCategories = serviceCategories;
	}

	/**
	 * The category name is held apart from selectedServiceCategory and is copied into it only when
	 * saveServiceCategory runs.
	 */
	private String selectedServiceCategoryName = "";
	
	public void setSelectedServiceCategoryName(String selectedServiceCategoryName) {
		this.selectedServiceCategoryName = selectedServiceCategoryName;
	}
	
	public String getSelectedServiceCategoryName() {
		return selectedServiceCategoryName;
	}

	public ServiceCategory getSelectedServiceCategory() {
		return selectedServiceCategory;
	}

	public void setSelectedServiceCategory(
			ServiceCategory selectedServiceCategory) {
		this.selectedServiceCategory = selectedServiceCategory;
	}
	
	public void newServiceCategory(ActionEvent event) {
		selectedServiceCategory = new ServiceCategory();
	}
	
	/**
	 * After saving, a fresh ServiceCategory replaces the selection so the form is ready for the
	 * next one, but selectedServiceCategoryName keeps its old value.
	 */
	public void saveServiceCategory(ActionEvent event) {
		serviceCategorySaveSuccessful = false;		
		if (selectedServiceCategory != null) {
			selectedServiceCategory.setApartment(UserBean.getUserBeanInstance().getFlat().getApartment());
			selectedServiceCategory.setServiceCategory(selectedServiceCategoryName);
			ImportantNumbersManagementManager.saveServiceCategory(selectedServiceCategory);	
			serviceCategorySaveSuccessful = true;
			newServiceCategory(event);
		}
	}
	

	public void validateEmailId(FacesContext context, UIComponent component, Object value)
			throws ValidatorException {

		if (null == value || value.toString().length() <= 0)
			return;

		// The flag is cleared before the check, so even a value that passes resets it; only
		// saveImportantNumbers sets it back to true.
		numberSaveSuccessful = false;
		validateEmailAddress(value.toString());
	}

	public void validateLandline(FacesContext context, UIComponent component, Object value)
			throws ValidatorException {

		if (null == value || value.toString().length() <= 0)
			return;

		// Same pattern as validateEmailId, using the phone number check.
		numberSaveSuccessful = false;
		validatePhoneNumber(value.toString());
	}

	public void validateExtension(FacesContext context, UIComponent component, Object value)
			throws ValidatorException {

		if (null == value || value.toString().length() <= 0)
			return;

		// Same pattern, using the phone extension check.
		numberSaveSuccessful = false;
		validatePhoneExtension(value.toString());
	}

	public void validateMobile(FacesContext context, UIComponent component, Object value)
			throws ValidatorException {

		if (null == value || value.toString().length() <= 0)
			return;

		// Same pattern, using the mobile number check.
		numberSaveSuccessful = false;
		validateMobileNumber(value.toString());
	}
	
	/**
	 * Rejects a name that matches an existing category of the apartment ignoring case, so
	 * "plumber" is refused when "Plumber" exists. Calling getServiceCategories also refreshes the
	 * cached serviceCategories list.
	 */
	public void  validateServiceCategory(FacesContext context, UIComponent component, Object value)
	throws ValidatorException {

		if (null == value || value.toString().length() <= 0)
			return;

		List<ServiceCategory> existingCategories = getServiceCategories();
		Iterator<ServiceCategory> iterator = existingCategories.iterator();
		while (iterator.hasNext()) {
			ServiceCategory serviceCategory = iterator.next();
			if (serviceCategory.getServiceCategory().equalsIgnoreCase(value.toString())) {
				serviceCategorySaveSuccessful = false;
				throwValidationException("Service Category already exists");
			}
		}
	}

	public boolean isServiceCategorySaveSuccessful() {
		return serviceCategorySaveSuccessful;
	}

	public void setServiceCategorySaveSuccessful(
			boolean serviceCategorySaveSuccessful) {
		this.serviceCategorySaveSuccessful = serviceCategorySaveSuccessful;
	}
	
}
