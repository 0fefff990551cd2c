/*
 * Backs the pages where a resident manages the helpers of their flat. The form edits
 * selectedHelper, and the upload handlers put the photo and ID proof on that same object, so
 * uploads must happen before saveHelperMember. saveHelperMember ties the helper to the flat and
 * apartment of UserBean's selected user-flat mapping and saves it. enableHelper and disableHelper
 * change the still-working flag and the end date. The list getters query on each call, and the
 * validators wrap DefaultValidator checks, some of which skip empty input.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Helper;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.util.FacesUtil;
import com.welderia.util.Utils;
import com.welderia.util.exception.DefaultValidator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.validator.ValidatorException;

import org.richfaces.event.UploadEvent;

public class HelpersManagementBean extends DefaultValidator implements Serializable {

	private static final long serialVersionUID = 4164250994631429850L;
	/**
	 * Starts as a blank Helper so the form can bind before newHelperMemberMode is called.
	 */
	private Helper selectedHelper = new Helper();
	private List<String> sampleHelpCategories;
	private List<Helper> allHelpersOfSociety = null;
	private List<Helper> myHelperMembers;
	private List<String> helperRatingStrings = null;
	/**
	 * Set true by saveHelperMember and false by newHelperMemberMode; nothing else here changes it.
	 */
	private boolean helperDetailsSaveSuccessful;

	/**
	 * Built once, lazily, in ascending order from "Bad" to "Very Good"; setHelperRatingStrings can
	 * replace it.
	 */
	public List<String> getHelperRatingStrings() {
		if (helperRatingStrings == null) {
			helperRatingStrings = new ArrayList<String>();
			helperRatingStrings.add("Bad");
			helperRatingStrings.add("Average");
			helperRatingStrings.add("Good");
			helperRatingStrings.add("Very Good");
		}
		return helperRatingStrings;
	}

	public void setHelperRatingStrings(List<String> helperRatingStrings) {
		this.helperRatingStrings = helperRatingStrings;
	}

	public void newHelperMemberMode(ActionEvent event) {
		selectedHelper = new Helper();
		setHelperDetailsSaveSuccessful(false);
	}

	/**
	 * Needs UserBean to have a selected user-flat mapping with a flat; without one the save fails
	 * with a NullPointerException.
	 */
	public void saveHelperMember(ActionEvent event) {
		UserFlatMapping selectedUserFlatMapping = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();

		if (null != selectedHelper) {
			// A mobile needs both parts; for example, a country code with no number leaves mobile
			// null.
			if (Utils.isNullOrEmpty(selectedHelper.getMobileCountryCode())
					|| Utils.isNullOrEmpty(selectedHelper.getMobilePartOnly())) {
				selectedHelper.setMobile(null);
			}

			selectedHelper.constructLandlineInformation();

			selectedHelper.setFlat(selectedUserFlatMapping.getFlat());
			selectedHelper.setApartment(selectedUserFlatMapping.getFlat().getApartment());
			// The start date is the day the helper is first saved; the reports select by it.
			if (selectedHelper.getStartDate() == null) {
				selectedHelper.setStartDate(Utils.getDayStart(new Date()));
			}

			selectedHelper.save();
			setHelperDetailsSaveSuccessful(true);
		}
	}

	public void setHelperDetailsSaveSuccessful(boolean helperDetailsSaveSuccessful) {
		this.helperDetailsSaveSuccessful = helperDetailsSaveSuccessful;
	}

	public boolean isHelperDetailsSaveSuccessful() {
		return helperDetailsSaveSuccessful;
	}

	public void setSampleHelpCategories(List<String> sampleHelpCategories) {
		this.sampleHelpCategories = sampleHelpCategories;
	}

	/**
	 * The size limit is UserBean.MAX_PHOTO_FILE_SIZE; when no data comes back, any earlier photo
	 * is kept.
	 */
	public void handleHelperPhotoUpload(UploadEvent event) throws Exception {
		byte[] data = FacesUtil.getUploadedFileContents(event.getUploadItem(), UserBean.MAX_PHOTO_FILE_SIZE);
		if (selectedHelper != null && data != null) {
			selectedHelper.setPhoto(data);
		}
	}

	public void handleHelperIdProofUpload(UploadEvent event) throws Exception {
		// ID proofs may be up to 512000 bytes, which is 500 KiB.
		byte[] data = FacesUtil.getUploadedFileContents(event.getUploadItem(), 512000);
		if (selectedHelper != null && data != null) {
			selectedHelper.setIdProof(data);
		}
	}

	/**
	 * Rebuilt on every call, so a list set through setSampleHelpCategories is never returned.
	 */
	public List<String> getSampleHelpCategories() {
		sampleHelpCategories = new ArrayList<String>();
		sampleHelpCategories.add("Housekeeping");
		sampleHelpCategories.add("Driver");
		return sampleHelpCategories;
	}

	/**
	 * Queries only when a flat is selected; otherwise it returns the previous list, which may be
	 * null.
	 */
	public List<Helper> getMyHelperMembers() {
		UserFlatMapping selectedUserFlatMapping = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
		if (null != selectedUserFlatMapping && null != selectedUserFlatMapping.getFlat()) {
			myHelperMembers = DBOperations.getMemberHelpers(selectedUserFlatMapping.getFlat(), true);
		}
		return myHelperMembers;
	}

	public void setMyHelperMembers(List<Helper> myHelperMembers) {
		this.myHelperMembers = myHelperMembers;
	}

	public void setSelectedHelper(Helper selectedHelper) {
		this.selectedHelper = selectedHelper;
	}

	public void newSelectedHelper() {
		selectedHelper = new Helper();
	}

	public Helper getSelectedHelper() {
		return selectedHelper;
	}

	public void setAllHelpersOfSociety(List<Helper> allHelpersOfSociety) {
		this.allHelpersOfSociety = allHelpersOfSociety;
	}

	/**
	 * Fetched fresh on each call for the current user's apartment id.
	 */
	public List<Helper> getAllHelpersOfSociety() {
		UserBean userBean = UserBean.getUserBeanInstance();
		allHelpersOfSociety = DBOperations.getHelpersOfSociety(userBean.getApartmentId());
		return allHelpersOfSociety;
	}

	/**
	 * Re-enabling clears the end date, so a helper who is disabled again gets a new one.
	 */
	public void enableHelper(ActionEvent event) {
		if (selectedHelper != null) {
			selectedHelper.setStillWorking(true);
			selectedHelper.setEndDate(null);
			selectedHelper.save();
		}
	}

	/**
	 * An existing end date is kept; only a missing one is set to the current moment, which, unlike
	 * the start date, is not cut to the start of the day.
	 */
	public void disableHelper(ActionEvent event) {
		if (selectedHelper != null) {
			selectedHelper.setStillWorking(false);
			if (selectedHelper.getEndDate() == null) {
				selectedHelper.setEndDate(new Date());
			}
			selectedHelper.save();
		}
	}

	/**
	 * The IfNotEmpty variants skip null or empty input, so the field is optional, while the plain
	 * variants below always validate.
	 */
	public void validateMobileNumberPartOnlyIfNotEmpty(FacesContext context, UIComponent component, Object value)
			throws ValidatorException {
		if (null != value && value.toString().length() > 0) {
			validateMobileNumberPartOnly(value);
		}
	}

	public void validateMobileNumberCountryCodeIfNotEmpty(FacesContext context, UIComponent component, Object value)
			throws ValidatorException {
		if (null != value && value.toString().length() > 0) {
			validateMobileNumberCountryCode(value);
		}
	}

	public void validateMobileNumberCountryCode(FacesContext context, UIComponent component, Object value)
			throws ValidatorException {
		validateMobileNumberCountryCode(value);
	}

	public void validateMobileNumberPartOnly(FacesContext context, UIComponent component, Object value)
			throws ValidatorException {
		validateMobileNumberPartOnly(value);
	}

	/**
	 * Age is checked only when something is entered.
	 */
	public void validateHelperApproxAge(FacesContext context, UIComponent component, Object value)
			throws ValidatorException {
		if (null != value && value.toString().length() > 0) {
			validateEmptyField(context, component, value);
			validateAgeValue(value);
		}
	}

}
