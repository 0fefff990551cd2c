/*
 * Backs the login, account and society-settings pages of a JSF application as a bean kept in the
 * HTTP session under "userBean". authenticate checks credentials, either directly or on behalf of
 * another account through super-user credentials. It then filters the user's flat mappings down to
 * the usable ones and either picks one or asks the user to choose. The selected mapping, with the
 * flat and role copied from it, is the shared state that nearly every other method reads, so a
 * society must be selected before the label getters, save actions and event lists are used. Other
 * groups of members edit family members, cache and save ApartmentSettings until a save or clear
 * nulls the cache, build an events list from meetings and planner items, keep a per-login Session
 * row, maintain due-installment JSON, and stop messaging to a mobile number.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.operations.RentalResaleOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.ApartmentSettings;
import com.welderia.database.tables.BlackList;
import com.welderia.database.tables.Builder;
import com.welderia.database.tables.Flat;
import com.welderia.database.tables.GBInstallments;
import com.welderia.database.tables.Person;
import com.welderia.database.tables.PlannerItem;
import com.welderia.database.tables.PlannerResource;
import com.welderia.database.tables.RoleDefinition;
import com.welderia.database.tables.Session;
import com.welderia.database.tables.SocietyGroup;
import com.welderia.database.tables.User;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.database.tables.UserMeeting;
import com.welderia.defs.DayEvent;
import com.welderia.logging.Logger;
import com.welderia.modules.apartmentmanagement.ApartmentCounterManager;
import com.welderia.modules.apartmentmanagement.ApartmentManager;
import com.welderia.modules.apartmentmanagement.DueInstallmentDetails;
import com.welderia.modules.apartmentmanagement.DueInstallmentManager;
import com.welderia.modules.apartmentmanagement.DueInstallments;
import com.welderia.modules.planner.PlannerManager;
import com.welderia.modules.resourcemanagement.ResourceManagementManager;
import com.welderia.modules.societygroup.SocietyGroupManager;
import com.welderia.modules.useractivity.UserActivityManager;
import com.welderia.modules.usermanagement.UserGroupManager;
import com.welderia.modules.utility.FileUpload;
import com.welderia.profiles.SocietyProfileProperties;
import com.welderia.session.AuthenticationManager;
import com.welderia.util.DateUtil;
import com.welderia.util.FacesUtil;
import com.welderia.util.GroupzTriepon;
import com.welderia.util.Utils;
import com.welderia.util.exception.DefaultValidator;
import com.welderia.util.http.HttpSessionHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.validator.ValidatorException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONObject;

import org.richfaces.event.UploadEvent;

public class UserBean extends DefaultValidator {
	/**
	 * Upload limit in bytes, 500 × 1024 = 512000. Both upload handlers pass it to
	 * FacesUtil.getUploadedFileContents, treat a null result as a rejection, and quote this number
	 * in the error.
	 */
	public static final int MAX_PHOTO_FILE_SIZE = 512000;//500*1024;
	 public static final String COOKIE_USER_NAME = "username";
	 /**
	  * Link built by sessionId(): the request URL cut at its last "/society", followed by the
	  * expense report path and an encoded id. Each call replaces the whole buffer.
	  */
	 private StringBuffer sessionid = new StringBuffer();
	 /**
	  * Cookie keys written together by addRememberMeCookies; COOKIE_REMEMBER carries the string
	  * "true" or "false".
	  */
	 public static final String COOKIE_PASSWORD_ENCRYPTED = "encrypted";
	 public static final String COOKIE_REMEMBER="remember";
	 /**
	  * Credentials captured by authenticate only when a non-empty password was typed.
	  * createOrUpdateSession and clearSession authenticate again with them, and the static
	  * accessors below reach them through the session's bean instance.
	  */
	 private String sessionUserName;
	 private String sessionPassword;
	 /**
	  * Set by authenticate from the literal user name "admin" and by createOrUpdateSession from
	  * the user's admin flag. It is cleared once a Session row has been created or updated, and is
	  * read through the static isCheckRemember.
	  */
	 private boolean checkRemember = false;
	private boolean useRememberMeCookie = true;
	private String userName;
	private boolean rememberMe = false;
	
	/**
	 * When both super-user fields are non-blank and the user's own password is blank, authenticate
	 * switches to substitute login: these credentials are checked, and the account named by
	 * userName is then opened without its password.
	 */
	private String superUserName = null;
	private String superUserPassword = null;
	
	
	private String emailWhoForgotPassword = "";
	/**
	 * One generator shared by every bean instance in the JVM.
	 */
	private static Random randomGenerator = new Random();
	/**
	 * Each read draws a new value from 0 to 9,999,999 and overwrites randomId, so two reads in one
	 * render give different ids.
	 */
	public String getRandomId() {
		randomId = String.valueOf(randomGenerator.nextInt(10000000));
		return randomId;
	}
	public void setRandomId(String randomId) {
		this.randomId = randomId;
	}

	public String getEmailWhoForgotPassword() {
		return emailWhoForgotPassword;
	}

	public void setEmailWhoForgotPassword(String emailWhoForgotPassword) {
		this.emailWhoForgotPassword = emailWhoForgotPassword;
	}

	private String randomId = "";
	private DayEvent selectedDayEvent = null;
	private boolean registeredUserEditMode = false;
	private boolean personDetailsSaveSuccessful = false;
	private boolean apartmentSaveSuccessful = false;
	private boolean showRelationship = false;

	/**
	 * Recomputed on every read, so a value passed to the setter lasts only until the next read. It
	 * is false with no flat or apartment, false while the registered person is being edited, and
	 * false for commercial society profiles.
	 */
	public boolean isShowRelationship() {
		if (flat != null && flat.getApartment() != null) {
			showRelationship = !(registeredUserEditMode || flat.getApartment()
					.getProfileProperties().isCommercial());
			return showRelationship;
		}
		return false;
	}

	public void setShowRelationship(boolean showRelationship) {
		this.showRelationship = showRelationship;
	}

	public boolean isPersonDetailsSaveSuccessful() {
		return personDetailsSaveSuccessful;
	}

	public void setPersonDetailsSaveSuccessful(
			boolean personDetailsSaveSuccessful) {
		this.personDetailsSaveSuccessful = personDetailsSaveSuccessful;
	}

	public boolean isRegisteredUserEditMode() {
		return registeredUserEditMode;
	}

	public void setRegisteredUserEditMode(boolean registeredUserEditMode) {
		this.registeredUserEditMode = registeredUserEditMode;
	}

	public String getSuperUserName() {
		return superUserName;
	}

	public void setSuperUserName(String superUserName) {
		this.superUserName = superUserName;
	}

	public String getSuperUserPassword() {
		return superUserPassword;
	}

	public void setSuperUserPassword(String superUserPassword) {
		this.superUserPassword = superUserPassword;
	}

	private String newPassword;
	private String password;
	private Date loginDate;
	/**
	 * The account that logged in, or the target account in substitute mode. getCurrentUser and
	 * isAdmin read it.
	 */
	private User userObject;
	private boolean admin;
	/**
	 * Flat of the selected mapping. setSelectedUserFlatMapping, authenticate and
	 * reloadUserSettings keep it in step, and the label getters dereference it without a null
	 * check.
	 */
	private Flat flat;
	/**
	 * Role of the selected mapping, kept in step by setSelectedUserFlatMapping and authenticate.
	 */
	private RoleDefinition  role;
	/**
	 * All non-contact, enabled mappings of userObject. authenticate fills it and removes the
	 * unusable entries in place.
	 */
	private Collection<UserFlatMapping> userFlatMappings;
	/**
	 * Mapping for the society the user is working in. Most actions dereference it, so it must be
	 * set before they run.
	 */
	private UserFlatMapping selectedUserFlatMapping;
	private String selectedUserFlatMappingStr;
	/**
	 * In normal mode this is the same collection object as userFlatMappings; in substitute mode it
	 * is a filtered copy rebuilt on each read.
	 */
	private Collection<UserFlatMapping> accessibleUserFlatMappings;

	public RoleDefinition getRole() {
		return role;
	}

	public void setRole(RoleDefinition role) {
		this.role = role;
	}

	public Collection<UserFlatMapping> getUserFlatMappings() {
		return userFlatMappings;
	}

	public void setUserFlatMappings(Collection<UserFlatMapping> userFlatMappings) {
		this.userFlatMappings = userFlatMappings;
	}

	public boolean isRememberMe() {
		return rememberMe;
	}

	public void setRememberMe(boolean rememberMe) {
		this.rememberMe = rememberMe;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
	/**
	 * The account whose credentials opened a substitute login. It is null in normal mode and is
	 * reset at the start of each authenticate call.
	 */
	private User superUserObject = null;
	private Collection<String> searchVisibilityStrings;
	private boolean residential;

	/**
	 * Built on first read with three fixed labels in a fixed order; the setter can replace the
	 * list.
	 */
	public Collection<String> getSearchVisibilityStrings() {
		if (searchVisibilityStrings == null) {
			searchVisibilityStrings = new ArrayList<String>();
			searchVisibilityStrings.add("Office bearers of the society");
			searchVisibilityStrings.add("Members of the society");
			searchVisibilityStrings.add("Across societies");
		}
		return searchVisibilityStrings;
	}

	public void setSearchVisibilityStrings(
			Collection<String> searchVisibilityStrings) {
		this.searchVisibilityStrings = searchVisibilityStrings;
	}

	/**
	 * True only for two or more accessible mappings. In substitute mode this count can be smaller
	 * than userFlatMappings.
	 */
	public boolean isMultipleApartmentsPresent() {
		Collection<UserFlatMapping> list = getAccessibleUserFlatMappings();
		return list != null && list.size() > 1;
	}

	/**
	 * In substitute mode the super user's flats are fetched again and a new list is built on each
	 * call. A target mapping is dropped when it or its user is disabled, when it is a contact,
	 * when its apartment is disabled, or when it does not allow super-user login and the super
	 * user is not an enabled admin. For example, if the target has mappings in apartments 7 and 9
	 * and a non-admin super user holds an enabled mapping only in 7, only the mapping for 7 is
	 * returned.
	 */
	public Collection<UserFlatMapping> getAccessibleUserFlatMappings() {
			if (substituteLoginMode) {
			List<UserFlatMapping> superUserFlatMappings = DBOperations.getUserFlats(superUserObject);
			// Both flags are required; a disabled admin is treated as a non-admin and must pass
			// the per-apartment match below.
			boolean isAdministrator = superUserObject.isAdmin() && superUserObject.isEnabled();
			accessibleUserFlatMappings = new ArrayList<UserFlatMapping>();
			Iterator<UserFlatMapping> iterator = userFlatMappings.iterator();
						
			while (iterator.hasNext()) {
				UserFlatMapping mapping = iterator.next();
				// Validate whether apartment and user are active
				if ((mapping.isMappingOrUserDisabled()) || 
					(mapping.isContact()) ||
					!mapping.getFlat().getApartment().isEnabled() || 
					((!mapping.isSuperUserLoginEnabled()) && (!isAdministrator))) {
					continue;
				}
								
				// If super user is not admin user then look for groupzs
				// common to his apartments
				boolean foundMatch = false;
				// Matching is by apartment id only. Any enabled super-user mapping in an enabled
				// apartment with that id qualifies; its role is not checked here, because
				// authenticate and validateSelectedApartment check the login-other-account role.
				if (!isAdministrator)   {				
					Iterator<UserFlatMapping> superIterator = superUserFlatMappings.iterator();
					while (superIterator.hasNext()) {
						UserFlatMapping superUserFlatMapping = superIterator.next();
						if (superUserFlatMapping.isEnabled() &&
							superUserFlatMapping.getFlat().getApartment().isEnabled() && 
							(superUserFlatMapping.getFlat().getApartment().getId() == mapping.getFlat().getApartment().getId())) {
							foundMatch = true;
							break;							
						}
					}
				} else {
					foundMatch = true;
				}
				
				// If groupz found then add to accessible list
				if (foundMatch) {
					accessibleUserFlatMappings.add(mapping);
				}
			}
		} else {
			accessibleUserFlatMappings = userFlatMappings;
		}
		return accessibleUserFlatMappings;
	}

	public void setAccessibleUserFlatMappings(
			Collection<UserFlatMapping> accessibleUserFlatMappings) {
		this.accessibleUserFlatMappings = accessibleUserFlatMappings;
	}

	/**
	 * When nothing has been chosen yet, defaults to the toString of the first accessible mapping.
	 * Only the string is set; selectedUserFlatMapping changes only through the setter. With an
	 * empty accessible list the value stays null.
	 */
	public String getSelectedUserFlatMappingStr() {
		if (selectedUserFlatMappingStr == null) {
			Collection<UserFlatMapping> accessibleList = getAccessibleUserFlatMappings();
			if (accessibleList.size() > 0) {
				selectedUserFlatMappingStr = accessibleList.iterator().next().toString();
			}
		}
		return selectedUserFlatMappingStr;
	}
	
	/**
	 * Searches all of userFlatMappings by exact toString equality, not only the accessible list.
	 * The first match wins, so two mappings with the same text always resolve to the earlier one;
	 * unknown text gives null.
	 */
	private UserFlatMapping getSelectedUserFlatMappingFromString(String selectedUserFlatMappingStr) {
		if (selectedUserFlatMappingStr == null) {
			return null;
		}
		UserFlatMapping mapping = null;
		Iterator<UserFlatMapping> iter = userFlatMappings.iterator();
		while (iter.hasNext()) {
			mapping = iter.next();
			if (mapping.toString().equals(
					selectedUserFlatMappingStr)) {
				return mapping;
			}
		}		
		return null;
	}

	/**
	 * A null post is ignored so the current choice survives. Text that matches no mapping is still
	 * stored, but the selected mapping, flat and role stay unchanged.
	 */
	public void setSelectedUserFlatMappingStr(String selectedUserFlatMappingStr) {
		if (selectedUserFlatMappingStr == null) {
			return;
		}
		this.selectedUserFlatMappingStr = selectedUserFlatMappingStr;
		UserFlatMapping mapping = getSelectedUserFlatMappingFromString(selectedUserFlatMappingStr);
		if (mapping != null) {
			setSelectedUserFlatMapping(mapping);
		}	
	}

	/**
	 * Runs once the user picks a society from the chooser. The landing page is stored in the
	 * session first, then the login is logged and the Session row is refreshed. The planner,
	 * user-group and SR settings beans of the same session are then told to reload, so they do not
	 * keep data from the previous society. Nothing happens while no mapping is selected.
	 */
	public void societyChosenEvent(ActionEvent event) {
			if (selectedUserFlatMapping != null) {
			System.out.println("Inside Societychosenevent action ");			
			// Store the landing page of the selected role in the session
			redirectURL();    	
			UserActivityManager.logLoginActivity(selectedUserFlatMapping);
			
			 createOrUpdateSession();
			
			PlannerBean pb = PlannerBean.getPlannerBeanInstance();
			UserGroupSelectionBean ugsb = UserGroupSelectionBean.getUserGroupSelectionBeanInstance();
			SRSettingsBean srsb = SRSettingsBean.getSRSettingsBeanInstance();
			
			if (pb != null) {
				System.out.println("Intializing Planner bean");				
				pb.reInitializePlannerDataModel();
			}
			
			if (ugsb != null) {
				System.out.println("Intializing user list");
				ugsb.invalidateUserListCache();
			}	
			
			if( srsb != null){
				System.out.println("Intializing SRSettingsbean");
				srsb.reInitializeSRBean();
			}
			else {
				System.out.println("No need to intialize");
			}
			// Clearing both quick dates makes their getters reload the transaction dates from the
			// newly selected apartment's settings.
			quick_endDate = null;
			quick_fromDate = null;
			
		}
	}

	/**
	 * Set only by authenticate. getAccessibleUserFlatMappings and validateSelectedApartment read
	 * it to apply the super-user rules.
	 */
	private boolean substituteLoginMode = false;
	private List<Person> myFamilyMembers;
	private List<Person> myCompleteFamilyMembers;
	private Person selectedFamilyMember;
	/**
	 * Returns -1 when no mapping, flat or apartment is selected; getApartmentSettings and the
	 * other callers pass that value on unchanged.
	 */
	public int getApartmentId() {
		int apartmentId = -1;
		if (selectedUserFlatMapping != null && selectedUserFlatMapping.getFlat() != null 
				&& selectedUserFlatMapping.getFlat().getApartment() != null) {
			apartmentId = selectedUserFlatMapping.getFlat().getApartment().getId();
		}
		return apartmentId;
	}
	
	public Apartment getApartment() {
		if (selectedUserFlatMapping != null && selectedUserFlatMapping.getFlat() != null 
				&& selectedUserFlatMapping.getFlat().getApartment() != null) {
			return selectedUserFlatMapping.getFlat().getApartment();
		}
		return null;
	}

	/**
	 * An empty value skips the check, so the field is optional. A non-empty value first clears
	 * personDetailsSaveSuccessful, so the success message disappears if the inherited check
	 * throws.
	 */
	public void validateEmailAddress(FacesContext context,
			UIComponent component, Object value) throws ValidatorException {
		if (value != null && value.toString().length() > 0) {
			personDetailsSaveSuccessful = false;
			validateEmailAddress(value.toString());
		}
	}

	public void validatePhoneNumber(FacesContext context,
			UIComponent component, Object value) throws ValidatorException {
		if (value != null && value.toString().length() > 0) {
			personDetailsSaveSuccessful = false;
			validateEmptyField(context, component, value);
			validatePhoneNumber(value);
		}
	}

	/**
	 * The flag is set true before checking, so a valid or empty value marks the form as passing.
	 * For example, a 65-character value sets it false and throws.
	 */
	public void validatePanNumber(FacesContext context, UIComponent component,
			Object value) throws ValidatorException {
		apartmentSaveSuccessful = true;
		if (value != null && value.toString().length() > 0) {
			if (value.toString().length() > 64) {
				apartmentSaveSuccessful = false;
				throwValidationException("Pan number - Max size is 64 characters");
			}
		}
	}

	public void validateSvcTaxRegNumber(FacesContext context,
			UIComponent component, Object value) throws ValidatorException {
		apartmentSaveSuccessful = true;
		if (value != null && value.toString().length() > 0) {
			if (value.toString().length() > 64) {
				apartmentSaveSuccessful = false;
				throwValidationException("Service tax reg no. - Max size is 64 characters");
			}
		}
	}

	public boolean isApartmentSaveSuccessful() {
		return apartmentSaveSuccessful;
	}

	public void setApartmentSaveSuccessful(boolean apartmentSaveSuccessful) {
		this.apartmentSaveSuccessful = apartmentSaveSuccessful;
	}
	
	/**
	 * Two rules apply: at most 30 characters in total, newlines included, and at most one newline,
	 * which means two lines. "A\nB" passes; "A\nB\nC" has two newlines and is rejected.
	 */
	public void validateApartmentTitle(FacesContext context, UIComponent component, Object value) throws ValidatorException {
		if (value != null && value.toString().length() > 0) {
			String str = value.toString();
			if (str.length() > 30) {
				apartmentSaveSuccessful = false;
				throwValidationException("Apartment title cannot contain more than 30 characters");
			}
			int newLineCount = 0;
			for (int i = 0; i < str.length(); ++i) {
				if (str.charAt(i) == '\n') {
				  ++newLineCount;
				}
			}
			if (newLineCount > 1) {
				apartmentSaveSuccessful = false;
				throwValidationException("Apartment title can be of maximum two lines");				
			}
		}
	}

	/**
	 * While the registered person is being edited, the check runs even on an empty value, so
	 * validateEmptyField makes mobile mandatory. For other family members an empty mobile is
	 * accepted.
	 */
	public void validateMobileNumber(FacesContext context,
			UIComponent component, Object value) throws ValidatorException {
		if (registeredUserEditMode
				|| (value != null && value.toString().length() > 0)) {
			personDetailsSaveSuccessful = false;
			validateEmptyField(context, component, value);
			validateMobileNumber(value);
		}
	}

	/**
	 * Cross-field check: the component attributes ReceiveEmailMobileId, EmailId and MobileId hold
	 * the ids of the other inputs, which are looked up from the view root. Email and mobile are
	 * required only when the receive-messages input holds Boolean true and the registered person
	 * is not being edited. Email is checked first, so when both are blank only the email error
	 * appears. A missing email or mobile component skips the check.
	 */
	public void validateEmailMobileRequired(FacesContext context,
			UIComponent component, Object value) throws ValidatorException {

		String receiveMessageCompId = (String) component.getAttributes().get(
				"ReceiveEmailMobileId");
		UIInput receiveMessageField = (UIInput) context.getViewRoot()
				.findComponent(receiveMessageCompId);
		boolean receiveMessage = false;
		if (receiveMessageField != null && receiveMessageField.getValue() != null
			&& receiveMessageField.getValue() instanceof Boolean) {
			receiveMessage = (Boolean) receiveMessageField.getValue();
		}
		
		if (!registeredUserEditMode && receiveMessage) {
			personDetailsSaveSuccessful = false;

			String emailComponentId = (String) component.getAttributes().get(
					"EmailId");
			String mobileComponentId = (String) component.getAttributes().get(
					"MobileId");

			UIInput emailField = (UIInput) context.getViewRoot().findComponent(
					emailComponentId);

			UIInput mobileField = (UIInput) context.getViewRoot()
					.findComponent(mobileComponentId);

			if (emailField != null && mobileField != null) {
				String email = (String) emailField.getValue();
				String mobile = (String) mobileField.getValue();
				if (Utils.isNullOrEmpty(email)) {
					throwValidationException("Error: Email address should be specified");
				}
				if (Utils.isNullOrEmpty(mobile)) {
					throwValidationException("Error: Mobile number should be specified");
				}
			}
		}
	}

	public boolean isSubstituteLoginMode() {
		return substituteLoginMode;
	}

	public void setSubstituteLoginMode(boolean substituteLoginMode) {
		this.substituteLoginMode = substituteLoginMode;
	}
	
	public UserFlatMapping getSelectedUserFlatMapping() {
		return selectedUserFlatMapping;
	}

	/**
	 * Keeps role and flat in step with the selection. The argument must not be null, because its
	 * role is read straight away.
	 */
	public void setSelectedUserFlatMapping(
			UserFlatMapping selectedUserFlatMapping) {
		this.selectedUserFlatMapping = selectedUserFlatMapping;
		role = selectedUserFlatMapping.getRole();
		flat = selectedUserFlatMapping.getFlat();
	}

	public Flat getFlat() {
		return flat;
	}

	public void setFlat(Flat flat) {
		this.flat = flat;
	}

	public Date getLoginDate() {
		return loginDate;
	}

	public void setLoginDate(Date loginDate) {
		this.loginDate = loginDate;
	}

	public User getUserObject() {
		return userObject;
	}

	public void setUserObject(User user) {
		userObject = user;
	}

	/**
	 * Reads the flag from userObject on every call and caches it in admin. The label getters read
	 * that cached field, so they see the value from the last isAdmin or setAdmin call.
	 */
	public boolean isAdmin() {
		if (userObject == null) {
			return false;
		}
		admin = userObject.isAdmin();
		return admin;
	}

	/**
	 * Writes the flag through to userObject; it is ignored when no user is logged in.
	 */
	public void setAdmin(boolean admin) {
		if (userObject == null) {
			return;
		}
		userObject.setAdmin(admin);
		this.admin = admin;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Same as authenticate(null): no society is preselected, so a user with several accessible
	 * mappings gets the chooser outcome.
	 */
	public String authenticate() {		
		String status = authenticate(null);	
		return status;
	}
	/**
	 * All three cookies are always written. With rememberMe off, the name and password values are
	 * null and the remember value is "false"; with it on, the password goes through Utils.encrypt
	 * first.
	 */
	private void addRememberMeCookies(User user) {	
		String[] keys = new String[] {COOKIE_USER_NAME, COOKIE_PASSWORD_ENCRYPTED, COOKIE_REMEMBER };
		String[] values = new String[] { rememberMe ? user.getUserName() : null, 
				rememberMe ? Utils.encrypt(user.getPassword()) : null, rememberMe ? "true" : "false" };
		FacesUtil.addCookies(keys, values);
	}
	public boolean isUseRememberMeCookie() {
		return useRememberMeCookie;
	}

	public void setUseRememberMeCookie(boolean useRememberMeCookie) {
		this.useRememberMeCookie = useRememberMeCookie;
	}
	
	/**
	 * Takes the visiting page from the role's group-base definition when one is present, otherwise
	 * from the role itself. A null or blank value falls back to "startpage.jsf", and the trimmed
	 * result goes into the session attribute "redirectUrl". It needs selectedUserFlatMapping to be
	 * set.
	 */
	private void redirectURL() {
		RoleDefinition roleDef = selectedUserFlatMapping.getRole();  
		String landingUrl = "";
		if(roleDef.getGbRoleDefintion() != null) {
			landingUrl =  roleDef.getGbRoleDefintion().getVisitingPage();
		} else {
			landingUrl =  roleDef.getVisitingPage();
		}
		
		if (landingUrl != null && !landingUrl.trim().isEmpty()) {
			landingUrl = landingUrl.trim();
		} else {
			landingUrl = "startpage.jsf";
		}
		 
		FacesUtil.getCurrentHttpSession().setAttribute("redirectUrl",landingUrl);
		System.out.println("Landing Url -- " + landingUrl);
	}
	
	/**
	 * chosenSociety, when given, is matched against each mapping's toString, ignoring case.
	 */
	public String authenticate(String chosenSociety) {
		return authenticate(chosenSociety, false);
	}

	/**
	 * Outcomes: "failed", "success-admin", "redirect", "success-user" or
	 * "success-user-choose-flat". The order is credentials, then filtering the mappings, then
	 * choosing one, then the super-user checks, then session bookkeeping. When
	 * chosenSocietyFieldIsApartmentName is true, chosenSociety is compared with apartment names
	 * instead of mapping text.
	 */
	public String authenticate(String chosenSociety, boolean chosenSocietyFieldIsApartmentName) {
		// Decided here by the literal name "admin"; createOrUpdateSession later sets it again from
		// the account's admin flag.
		if(userName.equals("admin")){
			checkRemember = true;
		} else {
			checkRemember = false;
	}
	
		// A blank password, as in a substitute login, leaves the previously captured session
		// credentials in place.
		if (userName!=null && !Utils.isNullOrEmpty(password)){
			sessionUserName=userName;
			sessionPassword=password;
		}
		
		// Substitute state is reset on every attempt so that a previous attempt's super-user login
		// does not carry over.
		substituteLoginMode = false;
		superUserObject = null;
		// For example, user "u1" with an empty password and super user "s1" with password "pw"
		// gives a substitute login. If "u1" also types a password, this is a normal login even
		// though the super-user fields are filled.
		if (superUserName != null && superUserPassword != null
				&& superUserName.trim().length() > 0
				&& superUserPassword.trim().length() > 0
				&& (password == null || password.trim().length() == 0)) {
			substituteLoginMode = true;
		}

		// Produces text such as "u1(Using Super user:s1)", which every log line of this attempt
		// reuses.
		String loginRequest = userName
				+ ((substituteLoginMode) ? "(Using Super user:"
						+ superUserName + ")" : "");
		Logger.getLogger().log("Login request from " + loginRequest);

		// Normal login: the password must match and the account must be enabled.
		if (!substituteLoginMode) {
			userObject = AuthenticationManager.authenticate(userName,
					password);
			if (userObject == null || !userObject.isEnabled()) {
				lastLoginFailed(loginRequest);
				return "failed";
			}
		} else {
			// The super user must authenticate and be enabled. The target is then looked up by
			// name alone. A target that is not found stays null and falls through to the
			// unapproved-or-failed path at the end.
			superUserObject = AuthenticationManager.authenticate(
					superUserName, superUserPassword);
			if (superUserObject == null || !superUserObject.isEnabled()) {
				substituteLoginMode = false;
				lastLoginFailed(loginRequest);
				return "failed";
			}			
			userObject = AuthenticationManager
					.authenticateWithUserNameOnly(userName);
			if (userObject != null && !userObject.isEnabled()) {
				lastLoginFailed(loginRequest);
				return "failed";
			}
			
			// Substitute login into an admin account is not allowed
			if (userObject != null
					&& (superUserObject == null || userObject.isAdmin())) {
				userObject = null;
			}			
		}
		if (userObject != null) {
			if (substituteLoginMode) {
				// A super user who names their own account is treated as an ordinary login, so all
				// substitute state is dropped.
				if (userObject.getId() == superUserObject.getId()) {
					superUserName = null;
					superUserPassword = null;
					substituteLoginMode = false;
					superUserObject = null;
				}
			}
			// Fetched again on each login. Contacts and unusable entries are removed in place,
			// which in normal mode also shapes accessibleUserFlatMappings, because both names
			// refer to the same collection.
			userFlatMappings = DBOperations.getUserFlats(userObject);
			
			boolean atleastOneAccountNoStarted = false;
			Date accountStartDate = null;
			
						
			Iterator<UserFlatMapping> iterator = userFlatMappings.iterator();
			while (iterator.hasNext()) {
				UserFlatMapping mapping = iterator.next();
				
				// Removing the contacts from the mappings
				if(mapping.isContact()) {
					iterator.remove();
					continue;
				}
				
				// An unusable mapping is removed. Before that, if its disabled-status flag is
				// false and its flat's start date, taken at day start, is after today, that date
				// is remembered so the login page can report it. When several such mappings exist,
				// the last one seen wins.
				if (mapping.isMappingOrUserDisabled()
						|| !mapping.getFlat().getApartment().isEnabled()) {
				    if(!mapping.getMappingOrUserDisabledStatus()) {
				    	Date startDate = mapping.getFlat().getStartDate();
						if( startDate != null) {
							startDate = Utils.getDayStart(startDate);
							Date now = Utils.getDayStart(new Date());
							if (startDate.after(now)) {
								atleastOneAccountNoStarted = true;
								accountStartDate = startDate;
							}
						}
					}
					iterator.remove();	
				} 
			}
			// In substitute mode this applies the super-user filter on top of the removals above.
			accessibleUserFlatMappings = getAccessibleUserFlatMappings();
			// A single accessible mapping is selected automatically. A chosenSociety value forces
			// a case-insensitive search instead, and the first match wins; no match fails the
			// login.
			if (accessibleUserFlatMappings.size() == 1 || chosenSociety != null) {	
				if (chosenSociety != null) {
					selectedUserFlatMapping = null;
					Iterator<UserFlatMapping> iterator1 = accessibleUserFlatMappings.iterator();
					while (iterator1.hasNext()) {
						UserFlatMapping mapping = iterator1.next();
						if (chosenSocietyFieldIsApartmentName) {
							if (mapping.getFlat().getApartment().getName()
									.equalsIgnoreCase(chosenSociety)) {
								selectedUserFlatMapping = mapping;
								break;
							}
						} else {
							if (mapping.toString().equalsIgnoreCase(chosenSociety)) {
								selectedUserFlatMapping = mapping;
								break;
							}
						}
					}
					if (selectedUserFlatMapping == null) {
						lastLoginFailed(loginRequest);
						return "failed";
					}
				} else {
					selectedUserFlatMapping = accessibleUserFlatMappings.iterator().next();
				}
				// If the selected mapping is disabled the login fails. When the account has not
				// started yet, the flat's start date is also stored under "account-start-date" so
				// the page can show it.
				if (selectedUserFlatMapping.isMappingOrUserDisabled()) {
					lastLoginFailed(loginRequest);
					
					if(!selectedUserFlatMapping.isAccountStarted()) {
						HttpSessionHelper.setSessionVariable("account-start-date", 
								selectedUserFlatMapping.getFlat().getStartDate());
					}
					
					return "failed";
				}
				flat = selectedUserFlatMapping.getFlat();
				role = selectedUserFlatMapping.getRole();
				
				// For super user login, validate if the user mapping is present for same society
				// and has the role to login into other accounts
				// For normal user login skip over this
				UserFlatMapping selectedSuperUserFlatMapping = null;
				
				// These checks apply only to substitute logins. A non-admin super user needs an
				// active mapping in the same apartment whose role allows logging into other
				// accounts. Unless the super user is an admin, the target mapping must also allow
				// super-user login. The null test comes before the role test so the role is never
				// read from a missing mapping.
				if (superUserObject != null) {
					List<UserFlatMapping> superUserFlatMappings = DBOperations.getUserFlats(superUserObject);
					boolean isAdministrator = superUserObject.isAdmin() && superUserObject.isEnabled(); 
					if (!isAdministrator) {
					
						Iterator<UserFlatMapping> iterator1 = superUserFlatMappings.iterator();
						while (iterator1.hasNext()) {
							UserFlatMapping userFlatMapping = iterator1.next();
							if (!userFlatMapping.isMappingOrUserDisabled() &&
									userFlatMapping.getFlat().getApartment().isEnabled() && 
								userFlatMapping.getFlat().getApartment().getId() == selectedUserFlatMapping
									.getFlat().getApartment().getId()) {
								selectedSuperUserFlatMapping = userFlatMapping;
								break;
							}
						}
					}
					boolean failedSuperUserLogin = false;
					// If the super user is not adminstrator then he has to have a valid mapping with login 
					// other account role
					if ((!isAdministrator && selectedSuperUserFlatMapping == null)) {
						failedSuperUserLogin = true;				
					} else if ((!isAdministrator && !selectedSuperUserFlatMapping
							.getRole().isLoginOtherUserAccount())) {
						failedSuperUserLogin = true;
					}
					
					// Unless the super user is administrator, the selected mapping should allow super user login
					if ((!selectedUserFlatMapping.isSuperUserLoginEnabled() && !isAdministrator)) {
						failedSuperUserLogin = true;				
					}

					if (failedSuperUserLogin) {
						HttpSessionHelper.setSessionVariable("unapproved-user", null);
						lastLoginFailed(loginRequest);
						return "failed";
					}
				}
				// If user is enabled , the society should also be enabled
				if (!flat.getApartment().isEnabled()) {
					HttpSessionHelper.setSessionVariable("last_login_failed",
							"yes");
					Logger.getLogger().log(
							"Login request " + loginRequest + " failed");
					return "failed";
				}
			}
			// A Session row is created here only when exactly one mapping is left after filtering.
			// Users with several mappings get theirs from societyChosenEvent once they pick one.
			if(userFlatMappings.size() == 1){
				createOrUpdateSession();
			}
			HttpSessionHelper.setValidSession(FacesUtil
					.getCurrentHttpSession());
			Logger.getLogger().log(
					"Login request " + loginRequest + " successful");
			loginDate = new Date();

			// An admin always gets "success-admin". With one accessible mapping or a chosen
			// society, an existing "redirectUrl" in the session gives "redirect"; otherwise the
			// activity is logged, the landing page is stored and "success-user" is returned. With
			// several mappings, the choice text is cleared so the chooser defaults to the first
			// one. With none, the login fails, and a future start date is stored if one was found.
			if (userObject.isAdmin()) {
				return "success-admin";
			} else if(accessibleUserFlatMappings.size() == 1 || chosenSociety != null) {
				// Check if the redirectUrl attribute is already present in the session
				HttpSession currentHttpSession = FacesUtil.getCurrentHttpSession();
				if((currentHttpSession != null) && (currentHttpSession.getAttribute("redirectUrl") != null)) {
					return "redirect";
				}
				
				UserActivityManager.logLoginActivity(selectedUserFlatMapping);
				//Adding url to redirect
				redirectURL();
				return "success-user";
			} else {
				int accessibleCount = getAccessibleUserFlatMappings().size();
				if (accessibleCount == 0) {
					
					if (atleastOneAccountNoStarted && accountStartDate != null) {
						HttpSessionHelper.setSessionVariable("account-start-date", accountStartDate);
						Logger.getLogger().log(
								"Login request " + loginRequest
										+ " not accepted , start date is " + accountStartDate);
					} else {
						Logger.getLogger().log(
								"Login request " + loginRequest
										+ " not accepted as there are no active apartments for this user");
					}
					lastLoginFailed(loginRequest);					
					return "failed";
				} else {
					selectedUserFlatMappingStr = null;
					return "success-user-choose-flat";
				}
			}
		}
		// No account was resolved. Unapproved users get the "unapproved-user" marker and keep
		// their session; everyone else goes through lastLoginFailed, which invalidates the
		// session.
		substituteLoginMode = false;
		if (AuthenticationManager.isUnapprovedUser(userName)) {
			HttpSessionHelper.setSessionVariable("unapproved-user", "yes");
		} else {
			HttpSessionHelper.setSessionVariable("unapproved-user", null);
			lastLoginFailed(loginRequest);			
		}
		Logger.getLogger().log("Login request " + loginRequest + " failed");
		return "failed";
	}
	
	/**
	 * Shared failure path: it sets the session marker, invalidates the session and writes the log
	 * line, in that order.
	 */
	private void lastLoginFailed(String loginRequest) {
		HttpSessionHelper.setSessionVariable("last_login_failed",
				"yes");
		HttpSessionHelper.invalidateCurrentSession();
		Logger.getLogger().log(
				"Login request " + loginRequest + " failed");		
	}
	/**
	 * Returns null when the session holds no "userBean".
	 */
	public static User getCurrentUser() {
		UserBean userBean = (UserBean) FacesUtil
				.getSessionBeanReference("userBean");
		if (userBean != null) {
			return userBean.getUserObject();
		} else {
			return null;
		}
		
	}

	public static UserBean getUserBeanInstance() {
		UserBean userBean = (UserBean) FacesUtil
				.getSessionBeanReference("userBean");
		return userBean;
	}

	/**
	 * Reads the selection from the session's bean instance, not from this. A selected mapping uses
	 * the mapping-based overload; without one, the current User is used. newPassword is cleared
	 * afterwards so it is not kept in the session.
	 */
	public void changeUserPassword(ActionEvent event) {
		UserFlatMapping userFlatMapping = getUserBeanInstance()
				.getSelectedUserFlatMapping();
		if (userFlatMapping != null) {
			AuthenticationManager.changeUserPassword(userFlatMapping,
					newPassword);
		} else {
			AuthenticationManager.changeUserPassword(getCurrentUser(),
					newPassword);
		}
		newPassword = null;
	}

	public Person getSelectedFamilyMember() {
		return selectedFamilyMember;
	}

	/**
	 * Picking a family member leaves registered-person edit mode, so the mobile and email
	 * validators treat the fields as optional again.
	 */
	public void setSelectedFamilyMember(Person selectedFamilyMember) {
		this.selectedFamilyMember = selectedFamilyMember;
		registeredUserEditMode = false;
		personDetailsSaveSuccessful = false;
		registeredPersonSelected = false;
	}

	/**
	 * Queried again on each call while a flat is selected. At most one entry, the one whose id
	 * matches the flat's registered person, is removed, and the loop stops right after removing
	 * it. Without a selection the previous list is returned, which may be null.
	 */
	public List<Person> getMyFamilyMembers() {
		if (selectedUserFlatMapping != null
				&& selectedUserFlatMapping.getFlat() != null) {
			myFamilyMembers = DBOperations
					.getFamilyMembers(selectedUserFlatMapping.getFlat());
			// Exclude the registered person from the family member list
			for (Person person : myFamilyMembers) {
				if(person.getId() == flat.getRegisteredPerson().getId()){
					myFamilyMembers.remove(person);
					break;
				}
			}
		}
		return myFamilyMembers;
	}

	public void setMyFamilyMembers(List<Person> myFamilyMembers) {
		this.myFamilyMembers = myFamilyMembers;
	}
	private String contactPersonStr = "";
	
	/**
	 * Derived from the flat's contact person on every read, so the flat must be set.
	 */
	public String getContactPersonStr() {
		contactPersonStr = flat.getContactPerson().toString();
		return contactPersonStr;
	}

	/**
	 * Picks the family member whose toString equals the posted text, ignoring case. Text that
	 * matches nobody leaves the contact unchanged. Nothing is saved here; saveDetails saves the
	 * flat.
	 */
	public void setContactPersonStr(String contactPersonStr) {
		this.contactPersonStr = contactPersonStr;
		myCompleteFamilyMembers = getMyCompleteFamilyMembers();
		for (Person p : myCompleteFamilyMembers) {
			if (p.toString().equalsIgnoreCase(contactPersonStr)) {
				flat.setContactPerson(p);
				break;
			}
		}			
	}
	
	/**
	 * Unlike getMyFamilyMembers this keeps the registered person, and it returns an empty list
	 * rather than null when nothing is selected.
	 */
	public List<Person> getMyCompleteFamilyMembers() {
		if (selectedUserFlatMapping != null
				&& selectedUserFlatMapping.getFlat() != null) {
			myCompleteFamilyMembers = DBOperations.getFamilyMembers(selectedUserFlatMapping.getFlat());
		} else {
			myCompleteFamilyMembers = new ArrayList<Person>();
		}
		return myCompleteFamilyMembers;
	}

	public void setMyCompleteFamilyMembers(List<Person> myCompleteFamilyMembers) {
		this.myCompleteFamilyMembers = myCompleteFamilyMembers;
	}

	/**
	 * Starts an empty form; new members are created with receive-messages turned on.
	 */
	public void newFamilyMemberMode(ActionEvent event) {
		selectedFamilyMember = new Person();		
		selectedFamilyMember.setReceiveMessages(true);
		registeredUserEditMode = false;
		personDetailsSaveSuccessful = false;
		registeredPersonSelected = false;
	}

	/**
	 * Clears the photo and sets the photo id to -1, then runs the sync steps used by every
	 * family-member change: stamp the mapping's last synch time, save it, track "MEMBER", copy the
	 * time to the apartment, save it and track "GROUPZ". The list is read again at the end so the
	 * page shows the change.
	 */
	public void deleteFamilyMemberPhoto(ActionEvent event){
		if(selectedFamilyMember != null){			
			selectedFamilyMember.setPhoto(null);
			selectedFamilyMember.setProfilePhotoId(-1);
			selectedFamilyMember.save();
			selectedUserFlatMapping.setLastSynchTime(Utils.getLastSynchTime());
			selectedUserFlatMapping.save();
			ApartmentManager.updateModuleTrackActions("MEMBER", 
					selectedUserFlatMapping.getFlat().getApartment().getId());
			selectedUserFlatMapping.getFlat().getApartment().setLastSynchTime(selectedUserFlatMapping.getLastSynchTime());
			selectedUserFlatMapping.getFlat().getApartment().save();
			ApartmentManager.updateModuleTrackActions("GROUPZ", 
					selectedUserFlatMapping.getFlat().getApartment().getId());
			getMyFamilyMembers();
		}
	}
	
	
	/**
	 * Edits the flat's registered person object directly. registeredUserEditMode makes mobile
	 * mandatory and hides the relationship field, and registeredPersonSelected switches the label
	 * getters to the registered-person wording.
	 */
	public void editRegisteredPersonMode(ActionEvent event) {
		selectedFamilyMember = flat.getRegisteredPerson();
		registeredUserEditMode = true;
		personDetailsSaveSuccessful = false;
		registeredPersonSelected = true;
	}

	/**
	 * A soft delete: the person is disabled, not removed. If that person was the contact, the
	 * registered person becomes the contact and the flat is saved before the person is saved.
	 */
	public void deleteFamilyMember(ActionEvent event) {
		if (selectedFamilyMember != null) {
			// If the person being deleted is set as contact person
			// then the registered person becomes the contact person
			Person contactPerson = flat.getContactPerson();
			if (contactPerson != null
					&& contactPerson.getId() == selectedFamilyMember.getId()) {
				flat.setContactPerson(flat.getRegisteredPerson());
				flat.save();
			}
			selectedFamilyMember.setDisable(true);
			selectedFamilyMember.save();
			selectedUserFlatMapping.setLastSynchTime(Utils.getLastSynchTime());
			selectedUserFlatMapping.save();
			ApartmentManager.updateModuleTrackActions("MEMBER", 
					selectedUserFlatMapping.getFlat().getApartment().getId());
			selectedUserFlatMapping.getFlat().getApartment().setLastSynchTime(selectedUserFlatMapping.getLastSynchTime());
			selectedUserFlatMapping.getFlat().getApartment().save();
			ApartmentManager.updateModuleTrackActions("GROUPZ", 
					selectedUserFlatMapping.getFlat().getApartment().getId());
		}
	}

	/**
	 * The mobile number is cleared when either the country code or the number part is blank. The
	 * landline is assembled from its parts. In registered edit mode the flat is saved first. The
	 * person is then linked to the selected flat and the sync steps run. Afterwards the form is
	 * reset to a blank Person and the success flag is set.
	 */
	public void saveFamilyMember(ActionEvent event) {
		if (selectedFamilyMember != null) {
			if (Utils.isNullOrEmpty(selectedFamilyMember.getMobileCountryCode())
					|| Utils.isNullOrEmpty(selectedFamilyMember
							.getMobilePartOnly())) {
				selectedFamilyMember.setMobile(null);
			}
			selectedFamilyMember.constructLandlineInformation();
			if (registeredUserEditMode) {
				selectedUserFlatMapping.getFlat().save();
			}
			selectedFamilyMember.setFlat(selectedUserFlatMapping.getFlat());
			selectedUserFlatMapping.setLastSynchTime(Utils.getLastSynchTime());
			selectedUserFlatMapping.save();
			ApartmentManager.updateModuleTrackActions("MEMBER", 
					selectedUserFlatMapping.getFlat().getApartment().getId());
			
			selectedFamilyMember.save();
			selectedUserFlatMapping.getFlat().getApartment().setLastSynchTime(selectedUserFlatMapping.getLastSynchTime());
			selectedUserFlatMapping.getFlat().getApartment().save();
			ApartmentManager.updateModuleTrackActions("GROUPZ", 
					selectedUserFlatMapping.getFlat().getApartment().getId());
			personDetailsSaveSuccessful = true;
			selectedFamilyMember = new Person();
		}
	}


	/**
	 * An admin saves only the user record. Otherwise the flat and the mapping's user are saved and
	 * a head-count refresh is queued for the apartment and mapping. The apartment is then stamped
	 * with the mapping's synch time and tracked.
	 */
	public void saveDetails(ActionEvent event){
		
		//If the logged-in user is admin and the userObject is available then save the user object
		
		if (isAdmin() && userObject != null) {
			userObject.save();
			
		} else { // For non admin user save the flat and user flat mapping
			
			if(flat != null){
				flat.save();
			}
			if(selectedUserFlatMapping != null){
				selectedUserFlatMapping.getUser().save();
				
				selectedUserFlatMapping.setLastSynchTime(Utils.getLastSynchTime());
				selectedUserFlatMapping.save();
				ApartmentManager.updateModuleTrackActions("MEMBER", 
						selectedUserFlatMapping.getFlat().getApartment().getId());
				UserGroupManager.saveHeadCountRefreshQueue(
						selectedUserFlatMapping.getFlat().getApartment().getId(), selectedUserFlatMapping.getId());
				selectedUserFlatMapping.getFlat().getApartment().setLastSynchTime(selectedUserFlatMapping.getLastSynchTime());
				selectedUserFlatMapping.getFlat().getApartment().save();
				ApartmentManager.updateModuleTrackActions("GROUPZ", 
						selectedUserFlatMapping.getFlat().getApartment().getId());
			}
		}
	}

	/**
	 * The value is always required. In substitute mode a non-admin super user may open the chosen
	 * mapping only if it allows super-user login and the super user holds a mapping in the same
	 * apartment whose role allows logging into other accounts. Here the admin test reads only the
	 * admin flag, and the super user's mappings are not checked for being enabled.
	 */
	public void validateSelectedApartment(FacesContext context,
			UIComponent component, Object value) throws ValidatorException {
		validateEmptyField(context, component, value);
		if (substituteLoginMode && value != null) {
			if (superUserObject.isAdmin()) {
				return;
			}
						
			UserFlatMapping mapping = getSelectedUserFlatMappingFromString(value.toString());										
			if (!mapping.isSuperUserLoginEnabled()) {
				throwValidationException("This user does not have privelege to login into this account");				
			} else {
				boolean privilegeFound = false;
				List<UserFlatMapping> superUserMappings = DBOperations.getUserFlats(superUserObject);
				Iterator<UserFlatMapping> iterator = superUserMappings.iterator();
				while (iterator.hasNext()) {
					UserFlatMapping superUserFlatMapping = iterator.next();
					if (superUserFlatMapping.getFlat().getApartment().getId() ==
						mapping.getFlat().getApartment().getId()) {
						if (superUserFlatMapping.getRole()
							.isLoginOtherUserAccount()) {
							privilegeFound = true;
							break;
						}
					}
				}
				if (!privilegeFound) {
					throwValidationException("This user does not have privelege to login into this account");
				}
			}
		}
	}
	
	/**
	 * Cached settings of the selected apartment. getApartmentSettings loads them; the save and
	 * clear actions set this back to null so the next read loads fresh data.
	 */
	private ApartmentSettings apartmentSettings = null;
	private String applicationSkin = null;
	
	/**
	 * Loads the settings on every call and replaces the cached object, so any unsaved edits held
	 * in the cache are dropped. Without settings the skin is "ruby".
	 */
	public String getApplicationSkin() {
		apartmentSettings = ApartmentManager.getApartmentSettings(getApartmentId());
		if (apartmentSettings != null) {
			applicationSkin = apartmentSettings.getApplicationSkin();
		} else {
			applicationSkin = "ruby";
		} 
		return applicationSkin;
	}

	/**
	 * The skin is saved straight away through the cached settings; nothing is saved when none
	 * load.
	 */
	public void setApplicationSkin(String applicationSkin) {
		this.applicationSkin = applicationSkin;
		apartmentSettings = getApartmentSettings();
		if (apartmentSettings != null) {
			apartmentSettings.setApplicationSkin(applicationSkin);
			apartmentSettings.save();			
		}
	}

	public void setApartmentSettings(ApartmentSettings apartmentSettings) {
		this.apartmentSettings = apartmentSettings;
	}
	
	/**
	 * Loads the settings once and keeps them. On that load it records the half-receipt flag. If
	 * half receipt and acknowledgement are both on, it turns acknowledgement off, saves and loads
	 * again, so the two flags are never on together. The apartment id may be -1 when nothing is
	 * selected.
	 */
	public ApartmentSettings getApartmentSettings(){
		int	apartmentId = getApartmentId();
		if (apartmentSettings == null){
			apartmentSettings = ApartmentManager.getApartmentSettings(apartmentId);
			printReceiptStatus = apartmentSettings.isPrintHalfReceipt();
			if( apartmentSettings.isPrintHalfReceipt() && apartmentSettings.isPrintReceiptAcknowledgement()){
				apartmentSettings.setPrintReceiptAcknowledgement(false);
				apartmentSettings.save();
				apartmentSettings = ApartmentManager.getApartmentSettings(apartmentId);
			}
		}
		return apartmentSettings;
	}
	
	/**
	 * Bypasses the cache and always loads from storage.
	 */
	public ApartmentSettings getUpdatedApartmentSettings(){
		int	apartmentId = getApartmentId();
		return ApartmentManager.getApartmentSettings(apartmentId);
	}
	
	public void dummyEvent(ActionEvent event){
	}
	
	/**
	 * The counter as shown and as loaded; saveApartmentSettings compares the two to see whether
	 * the user changed it.
	 */
	private String invoiceCounterStr = null;
	private String originalInvoiceCounter = null;
	
	/**
	 * Read from storage on every render, which also resets originalInvoiceCounter to match.
	 */
	public String getInvoiceCounterStr() {		
		originalInvoiceCounter = Integer.toString(ApartmentCounterManager.getCurrentInvoiceCounter(getApartment()));
		invoiceCounterStr = originalInvoiceCounter;
		return invoiceCounterStr;
	}
	
	public void setInvoiceCounterStr(String invoiceCounterStr) {
		this.invoiceCounterStr = invoiceCounterStr;
	}
	
	/**
	 * Drops unsaved edits and any date error, so the next read loads the stored settings.
	 */
	public void clearApartmentSettings(ActionEvent event){
		apartmentSettings = null;
		errorString = "";
		verifyDate = false;
	}
	/**
	 * The settings are saved first. The invoice counter is then updated only when its text differs
	 * from the loaded value. For example, "120" against "118" sets 120, while a negative number is
	 * ignored. Text that is not a number, such as "12a", returns early with the success flag left
	 * false, even though the settings were already saved.
	 */
	public void saveApartmentSettings(ActionEvent event){
		apartmentSaveSuccessful = false;
		if(apartmentSettings != null){
			apartmentSettings.save();
		}		
		if (invoiceCounterStr != null && originalInvoiceCounter != null &&
			!invoiceCounterStr.equalsIgnoreCase(originalInvoiceCounter)) {
			try {
				int value = Integer.parseInt(invoiceCounterStr);
				if (value >= 0) {
					ApartmentCounterManager.setInvoiceCounter(getApartment(), value);
				}
			} catch (NumberFormatException nfe) {
				apartmentSettings = null;
				return;
			}
		}
		apartmentSaveSuccessful = true;
		apartmentSettings = null;
	} 
	
	/**
	 * The domain comes from the host of the current request, so the reset is handled for the site
	 * the user visited. The email field is cleared afterwards.
	 */
	public void forgotPassword(ActionEvent event) throws MalformedURLException {		
		 HttpServletRequest request =
                 (HttpServletRequest)FacesContext.getCurrentInstance().getExternalContext().getRequest();
		 
		 String urlAddress=request.getRequestURL().toString();
		 
		 URL url = new URL(urlAddress );
		 
		 String domainName= Utils.getDomainName(url.getHost());
		 System.out.println("Domain Name:"+domainName);
		 System.out.println("Domain name qry: '%."+domainName+"'");
		 AuthenticationManager.handleForgotPassword(emailWhoForgotPassword,domainName);
		 emailWhoForgotPassword = "";
		 
	}
	
	/**
	 * The file is sent to the file service, and the JSON reply is read as a map. Each value is
	 * cast to Integer and set as the member's photo id, so with several entries the last one wins.
	 * The id is stored only on the in-memory person; saveFamilyMember persists it.
	 */
	public void handleFileUpload(UploadEvent event) throws Exception {
        byte[] data=FacesUtil.
    			getUploadedFileContents(event.getUploadItem(),MAX_PHOTO_FILE_SIZE);
    	if (data == null) {
			String msg = "Uploaded file rejected, maximum allowed size is "
					+ MAX_PHOTO_FILE_SIZE + " bytes";
			Logger.getLogger().log(msg);
			throw new Exception(msg);
		}
    	
    	if(selectedFamilyMember != null){
    		if(selectedFamilyMember != null){
    			FileUpload fp =new FileUpload();
    			String response = fp.responseFromGroupzFS(data);
    			JSONObject photoObj=new JSONObject();
    			photoObj = JSONObject.fromObject(response);
    		if(photoObj != null && photoObj.size() > 0){
    			Collection<Integer> photoid = photoObj.values();	
    			Iterator itr = photoid.iterator();
    			while (itr.hasNext()) {
    				int in = (Integer)itr.next();
    				selectedFamilyMember.setProfilePhotoId(in);
    	        }
    		}	
			}
    	}  	
    }
	
	/**
	 * The same flow as the photo upload, except the id becomes the apartment's logo id.
	 * saveApartmentLogo persists it.
	 */
	public void handleGroupzImageUpload(UploadEvent event) throws Exception {
        byte[] data=FacesUtil.
    			getUploadedFileContents(event.getUploadItem(),MAX_PHOTO_FILE_SIZE);
    	if (data == null) {
			String msg = "Uploaded file rejected, maximum allowed size is "
					+ MAX_PHOTO_FILE_SIZE + " bytes";
			Logger.getLogger().log(msg);
			throw new Exception(msg);
		}
    	   	
    	if(getApartment() != null){
    	FileUpload fp =new FileUpload();
    	String response = fp.responseFromGroupzFS(data);
    	JSONObject photoObj=new JSONObject();
		photoObj = JSONObject.fromObject(response);
		if(photoObj != null && photoObj.size() > 0){
			Collection<Integer> photoid = photoObj.values();	
			Iterator itr = photoid.iterator();
			while (itr.hasNext()) {
				int in = (Integer)itr.next();
				getApartment().setGroupzLogoId(in);
	        }
		}	
    	}
    	else{
    		System.out.println("this is apartment");
    	}
    }
	
	/**
	 * Saves the logo id set by the upload and stamps and tracks the apartment so the change is
	 * picked up.
	 */
	public void saveApartmentLogo(ActionEvent event) {
		if (getApartment() != null) {
			System.out.println("saving apt logo url:" + getApartment().getGroupzLogoId());
			getApartment().setLastSynchTime(Utils.getLastSynchTime());
			getApartment().save();
			ApartmentManager.updateModuleTrackActions("GROUPZ", getApartment().getId());
		}
	}

	/**
	 * The empty check runs before the size check, so a blank size is reported as missing rather
	 * than as invalid.
	 */
	public void validateSiteSize(FacesContext context, UIComponent component,
			Object value) throws ValidatorException {
		personDetailsSaveSuccessful = false;

		validateEmptyField(context, component, value);

		String flatSizeString = value.toString();
		validateFlatSize(flatSizeString);
	}

	/**
	 * Loads the mapping again by id and refreshes the choice text, user and flat from it. role is
	 * not updated here.
	 */
	public void reloadUserSettings(ActionEvent event) {
		if (selectedUserFlatMapping != null) {
			selectedUserFlatMapping = DBOperations
					.getUserFlatMappingForId(selectedUserFlatMapping.getId());
			selectedUserFlatMappingStr = selectedUserFlatMapping.toString();			
			userObject = selectedUserFlatMapping.getUser();
			flat = selectedUserFlatMapping.getFlat();
		}
	}
	/**
	 * returnurl is read before the session is invalidated and copied into the new session after a
	 * successful login, so it survives the society switch. Logging in again uses the userName and
	 * password still held by this bean.
	 */
	public void changeSociety(ActionEvent event){
		HttpSession currentSession = FacesUtil.getCurrentHttpSession();
		String returnurl = (String)currentSession.getAttribute("returnurl");
		HttpSessionHelper.invalidateCurrentSession();
		String status = authenticate(selectedUserFlatMappingStr);
		if( (status != null) && (status.equalsIgnoreCase("failed"))){
			lastLoginFailed(selectedUserFlatMappingStr);
			return;
		} else {
			currentSession = FacesUtil.getCurrentHttpSession();
			if(returnurl != null){
				currentSession.setAttribute("returnurl",returnurl);
			}
		}
	}

	public void setResidential(boolean residential) {
		this.residential = residential;
	}

	/**
	 * Like the label getters below, it resolves the society profile from the apartment type on
	 * each call and needs flat to be set.
	 */
	public boolean isResidential() {
		int aptType = flat.getApartment().getApartmentType();
		residential = SocietyProfileProperties.getSocietyProfileInstance(aptType)
		.isResidential();
		return residential;
	}
	private String meetingLabelString;
	private String meetingResourceString;
	private String allMeetingsString;
	private String duesLabelString;
	private String newDuesString;
	private String homeDuesString;
	private String homeNoticesString;
	private String homeMeetingsString;
	private String homeSurveysString;
	private String homeDocumentsLabelString;
	private String trackDuesString;
	private boolean printReceiptStatus = false;
	private boolean duesSettings = false;
	
	public void setMeetingLabelString(String meetingLabelString) {
		this.meetingLabelString = meetingLabelString;
	}
	/**
	 * Each label getter takes its wording from the society profile of the current apartment type,
	 * so the same page reads differently for each kind of society. The value is recomputed on
	 * every read, and the setters have no lasting effect.
	 */
	public String getMeetingLabelString() {
		int aptType = flat.getApartment().getApartmentType();
		meetingLabelString = SocietyProfileProperties.getSocietyProfileInstance(aptType)
		.getMeetingTypeString();
		return meetingLabelString;
	}
	public void setDuesLabelString(String duesLabelString) {
		this.duesLabelString = duesLabelString;
	}
	/**
	 * Admins get fixed wording. The flag is the cached admin field, so it reflects the last
	 * isAdmin or setAdmin call.
	 */
	public String getDuesLabelString() {
		if(admin){
			return "Due";
		}
		int aptType = flat.getApartment().getApartmentType();
		duesLabelString = SocietyProfileProperties.getSocietyProfileInstance(aptType)
		.getDuesTypeString();
		return duesLabelString;
	}
	private String noticeLabelString;

	public void setNoticeLabelString(String noticeLabelString) {
		this.noticeLabelString = noticeLabelString;
	}
	public String getNoticeLabelString() {
		int aptType = flat.getApartment().getApartmentType();
		noticeLabelString = SocietyProfileProperties.getSocietyProfileInstance(aptType)
		.getNoticeTypeString();
		return noticeLabelString;
	}
	public void setAllMeetingsString(String allMeetingsString) {
		this.allMeetingsString = allMeetingsString;
	}
	public String getAllMeetingsString() {
		int aptType = flat.getApartment().getApartmentType();
		allMeetingsString = SocietyProfileProperties.getSocietyProfileInstance(aptType)
		.getAllMeetingTypeString();
		return allMeetingsString;
	}
	public void setMeetingResourceString(String meetingResourceString) {
		this.meetingResourceString = meetingResourceString;
	}
	public String getMeetingResourceString() {
		int aptType = flat.getApartment().getApartmentType();
		meetingResourceString = SocietyProfileProperties.getSocietyProfileInstance(aptType)
		.getMeetingResourcesString();
		return meetingResourceString;
	}
	public void setNewDuesString(String newDuesString) {
		this.newDuesString = newDuesString;
	}
	public String getNewDuesString() {
		if(admin){
			return "Due Tracker";
		}
		int aptType = flat.getApartment().getApartmentType();
		newDuesString = SocietyProfileProperties.getSocietyProfileInstance(aptType)
		.getNewDuesString();
		return newDuesString;
	}

	public void setTrackDuesString(String trackDuesString) {
		this.trackDuesString = trackDuesString;
	}
	public String getTrackDuesString() {
		if(admin){
			return "Track Dues";
		}
		int aptType = flat.getApartment().getApartmentType();
		trackDuesString = SocietyProfileProperties.getSocietyProfileInstance(aptType).
		getDuesTrackingString();
		return trackDuesString;
	}


	public void setHomeDuesString(String homeDuesString) {
		this.homeDuesString = homeDuesString;
	}
	
	public String getHomeDuesString() {
		if(admin){
			return "My Dues";
		}
		int aptType = flat.getApartment().getApartmentType();
		homeDuesString = SocietyProfileProperties.getSocietyProfileInstance(aptType).
		getHomeDuesLabelString();
		return homeDuesString;
	}

	
	public void setHomeNoticesString(String homeNoticesString) {
		this.homeNoticesString = homeNoticesString;
	}
	
	public String getHomeNoticesString() {
		int aptType = flat.getApartment().getApartmentType();
		homeNoticesString = SocietyProfileProperties.getSocietyProfileInstance(aptType).
		getHomeNoticesLabelString();
		return homeNoticesString;
	}

	public void setHomeMeetingsString(String homeMeetingString) {
		this.homeMeetingsString  = homeMeetingString;
		
	}
	
	public String getHomeMeetingsString() {
		int aptType = flat.getApartment().getApartmentType();
		homeMeetingsString = SocietyProfileProperties.getSocietyProfileInstance(aptType).
		getHomeMeetingsLabelString();
		return homeMeetingsString;
	}
	
	public void setHomeSurveyString(String homeSurveyString) {
		this.homeSurveysString  = homeSurveyString;
		
	}
	
	public String getHomeSurveyString() {
		int aptType = flat.getApartment().getApartmentType();
		homeSurveysString = SocietyProfileProperties.getSocietyProfileInstance(aptType).
		getHomeSurveyLabelString();
		return homeSurveysString;
	}
	
	/**
	 * The profile's wording applies only while the registered person is selected; other members
	 * see "Gender", and "" is returned when no flat is loaded.
	 */
	public String getGenderString() {
		if(flat != null && flat.getApartment() != null){
			int aptType = flat.getApartment().getApartmentType();
			if (isRegisteredUser()) {
				return SocietyProfileProperties.getSocietyProfileInstance(aptType).
					getRegisteredPersonGenderString();
			} else {
				return "Gender";
			}
		} else {
			return "";
		}
	}

	public String getOccupationDetailsString() {
		if(flat != null && flat.getApartment() != null){
			int aptType = flat.getApartment().getApartmentType();
			if (isRegisteredUser()) {
				return SocietyProfileProperties.getSocietyProfileInstance(aptType).
					getRegisteredPersonOccupationDetailsString();
			} else {
				return "Occupation Details";
			}	
		} else {
			return "";
		}
	}

	/**
	 * For the registered person the profile decides; for other members occupation is shown unless
	 * the profile is commercial.
	 */
	public boolean isDisplayOccupation() {
		if(flat != null && flat.getApartment() != null){
			int aptType = flat.getApartment().getApartmentType();
			if (isRegisteredUser()) {
				return SocietyProfileProperties.getSocietyProfileInstance(aptType)
				.isDisplayRegisteredPersonOccupation();
			} else {				
				return !SocietyProfileProperties.getSocietyProfileInstance(aptType).isCommercial();
			}	
		} else {
			return false;
		}
	}
	
	public void setHomeDocumentsLabelString(String homeDocumentsLabelString) {
		this.homeDocumentsLabelString = homeDocumentsLabelString;
	}
	
	public String getHomeDocumentsLabelString() {
		int aptType = flat.getApartment().getApartmentType();
		homeDocumentsLabelString = SocietyProfileProperties.getSocietyProfileInstance(aptType).
		getHomeDocumentsLabelString();
		return homeDocumentsLabelString;
	}
	
	public boolean isDisplayStartDate() {
		if(flat != null && flat.getApartment() != null){
			int aptType = flat.getApartment().getApartmentType();
			if (isRegisteredUser()) {
				return SocietyProfileProperties.getSocietyProfileInstance(aptType)
				.isDisplayRegisteredPersonStartDate();
			} else {				
				return false;
			}	
		} else {
			return false;
		}
	}
	
	public boolean isDisplayHealthIssues() {
		if(flat != null && flat.getApartment() != null){
			int aptType = flat.getApartment().getApartmentType();
			if (isRegisteredUser()) {
				return SocietyProfileProperties.getSocietyProfileInstance(aptType)
				.isDisplayRegisteredPersonHealthIssue();
			} else {				
				return false;
			}	
		} else {
			return false;
		}
	}
	
	/**
	 * Not a bean setter, because it takes no value. It marks the registered person as selected for
	 * the label getters.
	 */
	public void setRegistedPersonSelected() {
		registeredPersonSelected = true;
	}
	/**
	 * Set by editRegisteredPersonMode and cleared by the family-member selection actions. It is
	 * what isRegisteredUser reports.
	 */
	private boolean registeredPersonSelected = false;
	public boolean isRegisteredUser() {
		return registeredPersonSelected;
	}
	public List<RoleDefinition> getAvailableRolesForCurrentSociety() {
		if (selectedUserFlatMapping != null) {
			return DBOperations.getRolesForSelectedUserSociety(selectedUserFlatMapping.getFlat().getApartment());
		}
		return new ArrayList<RoleDefinition>();
	}
	public Collection<String> getAllBlocksForCurrentSociety() {
		if (selectedUserFlatMapping != null) {
			return selectedUserFlatMapping.getFlat().getApartment().
					getAllDistinctBlocks();
		} else {
			return new ArrayList<String>();
		}
	}

	/**
	 * Covers 30 days starting today, capped at 10 events.
	 */
	public List<DayEvent> getUpcomingEvents() {				
		Date today = new Date();
		return getEvents(today, 30, 10);
	}

	/**
	 * Covers today only, with -1 meaning no cap.
	 */
	public List<DayEvent> getTodaysEvents() {				
		Date today = new Date();
		return getEvents(today, 1, -1);
	}
	/**
	 * Returns an empty list when no mapping is selected. Meetings come first, grouped by the day
	 * of their approved start time. Planner items follow, gathered day by day across the enabled
	 * resources and then ordered by start time within each day. maxCount limits the meeting events
	 * and planner items that are added, and -1 removes the limit.
	 */
	public List<DayEvent> getEvents(Date startDate, int dayCount, int maxCount) {
		List<DayEvent> events = new ArrayList<DayEvent>();
		Date startTime = Utils.getDayStart(startDate);
		Date endDate = startDate;
		Date today = new Date();
		// The end day is startDate moved forward dayCount - 1 times. For dayCount 30 the loop runs
		// 29 times; for 1 or less it does not run, and the range is a single day.
		while(dayCount-- > 1) {
			endDate = Utils.getNextDay(endDate);
		}
		Date endTime = Utils.getDayEnd(endDate);
		
		if (selectedUserFlatMapping == null) {
			return events;
		}		
		
		List<UserMeeting> myMeetings = ResourceManagementManager.getUserMeetings(selectedUserFlatMapping, startTime, endTime);
		// Group the meetings by date
		HashMap<String, List<UserMeeting>> orderedByDateList = new LinkedHashMap<String, List<UserMeeting>>();
		Iterator<UserMeeting> iter = myMeetings.iterator();
		while (iter.hasNext()) {
			UserMeeting meeting = iter.next();
			// Meetings without a request have no time or title to show and are skipped.
			if (meeting.getMeetingRequest() == null) {
				continue;
			}
			String dateString = Utils.formatDate(meeting.getMeetingRequest().getApprovedStartTime());
			List<UserMeeting> meetings = orderedByDateList.get(dateString);
			if (meetings == null) {
				meetings = new ArrayList<UserMeeting>();
				orderedByDateList.put(dateString, meetings);
			}
			meetings.add(meeting);
		}
		
		Iterator<String> dateIter = orderedByDateList.keySet().iterator();
		while (dateIter.hasNext()) {
			String dateString = dateIter.next();
			List<UserMeeting> meetings = orderedByDateList.get(dateString);
			Iterator<UserMeeting> iter1 = meetings.iterator();
			while (iter1.hasNext()) {
				UserMeeting meeting = iter1.next();
				// The cap is checked before adding and again afterwards to stop early. For
				// example, with maxCount 10 and 12 meetings, exactly 10 are added.
				if (maxCount == -1 || events.size() < maxCount) {
					DayEvent event = new DayEvent(meeting.toTimeString(), 
								meeting.getMeetingRequest().getMeetingTitle(),
								true);
					event.setMeetingRequest(meeting.getMeetingRequest());
					events.add(event);
				}
				if (maxCount != -1 && events.size() >= maxCount) {
					break;
				}		
			}
		}
		
		List<PlannerResource> enabledResources = PlannerManager.getEnabledResourcesForUser(selectedUserFlatMapping, false);		
				
		// One empty entry is created per day in order, keyed "Today" or by month-format date, so
		// the final pass lists days in date order. Items are later filed under the same keys.
		LinkedHashMap <String, List<DayEvent>> eventMap = new LinkedHashMap<String, List<DayEvent>>();
		for (Date date = startTime; date.before(endTime) || date.equals(endTime); date = Utils.getNextDay(date)) {
			String dateStr = "";
			if(Utils.isSameDay(today, date)){
				dateStr = "Today";
			} else {
				dateStr = Utils.formatDateMonthOnly(date);
			}
			 List <DayEvent> dayEvents = new ArrayList<DayEvent>();
			eventMap.put(dateStr,dayEvents);
		}
		
		int eventCount = 0;
		for (Date date = startTime; 
			(date.before(endTime) || date.equals(endTime)) && (maxCount == -1 || eventCount < maxCount); 
			date = Utils.getNextDay(date)) {
			for(PlannerResource plannerResource: enabledResources) {								
				if (maxCount != -1 && eventCount >= maxCount) {
					break;
				}
				// For a network-shared resource whose society group this user administers, the
				// flag is passed on so the planner returns that group's items.
				boolean networkGroupAdministrator = false;
				if (plannerResource.isNetworkSharedResource() && 
						plannerResource.getSocietyGroupReference() != null && 
						SocietyGroupManager.
						isUserGroupAdministrator(selectedUserFlatMapping, 
								plannerResource.getSocietyGroupReference().getSocietyGroup())) {
					networkGroupAdministrator = true;
				}
				List<PlannerItem> plannerItems = PlannerManager.getPlannerItems(plannerResource, 
						selectedUserFlatMapping, date, true, networkGroupAdministrator);
				
				if(plannerItems == null || plannerItems.size() == 0) {
					continue;
				}
				for (PlannerItem plannerItem: plannerItems) {					
					String description = new String();
					// The expectation is shown as a prefix only when the session's selected role
					// manages users or is staff. The prefix is followed by the short text and then
					// " @time", unless the network start time is blank or "none".
					if((getUserBeanInstance() != null) &&
						 (getUserBeanInstance().getSelectedUserFlatMapping().getRole().isManageUsers() ||
							 getUserBeanInstance().getSelectedUserFlatMapping().getRole().isStaff()) )
					{							
						description = plannerItem.getExpectation() + " : ";
					}
					description = description + plannerItem.getShortText();
					String planStartTime = plannerItem.getNetworkPlanStartTime();
					if (!Utils.isNullOrEmpty(planStartTime) && !planStartTime.equalsIgnoreCase("none") ) {
						description = description + " @" + planStartTime;
					}
					// Only short descriptions get the item's own text appended in parentheses, cut
					// to 40 characters plus "...". For example, "Gym" with a 55-character
					// description becomes "Gym (" + first 40 characters + "...)".
					if (description.length() < 40) {
						String itemDescription = plannerItem.getDescription();
						if (itemDescription != null && itemDescription.length() > 40) {
							itemDescription = itemDescription
									.substring(0, 40);
							itemDescription = itemDescription + "...";
						}
						if (!Utils.isNullOrEmpty(itemDescription)) {
							description = description
									+ " ("
									+ itemDescription
									+ ")";
						}
					}
					// The same key scheme as the pre-seeded map, so an item lands in its own day's
					// list.
					String dateStr =  "";
					if(plannerItem.getDate() != null && Utils.isSameDay(today, plannerItem.getDate())){
						dateStr = "Today";
					} else {
					dateStr = Utils.formatDateMonthOnly(plannerItem.getDate());
					}
					if (maxCount == -1 || eventCount < maxCount) {
						DayEvent event = new DayEvent(dateStr, description, false);
						// The planner item is attached only if it has no start time or its
						// combined date and time is still ahead of now. Items already past stay in
						// the map without a planner item, do not count towards maxCount, and are
						// dropped by the ordering pass below.
						if(dateStr != null) {
							Date dt = new Date();
							String evtStartTime = plannerItem.getStartTime();
						
							if(evtStartTime == null || evtStartTime.isEmpty()) {
								//Adding all the null times event to present in the planner.
								event.setPlannerItem(plannerItem);				
							} else {
								Date evtCombinedDateTime = Utils.combineDate(plannerItem.getDate(),evtStartTime,dt.getMinutes(),dt.getHours());
								//Adding events which are pending for today and also events from otherdays
								if(dt.before(evtCombinedDateTime)) {
									event.setPlannerItem(plannerItem);
								} 
							}
						}
					
						List <DayEvent> dayEvents = eventMap.get(dateStr);
						if (dayEvents == null) {
							dayEvents = new ArrayList<DayEvent>();
							eventMap.put(dateStr, dayEvents);
						}
						dayEvents.add(event);
						if (event.getPlannerItem() != null) {
							eventCount++;
						}
					}					
					if (maxCount != -1 && eventCount >= maxCount) {
						break;
					}
				}
			}
		}
		
		// An insertion sort on start-time text using compareToIgnoreCase, so the times are
		// compared as strings. Events without a start time are put at the front. For example,
		// "10:00", "09:30" and "" end up as "", "09:30", "10:00". All meeting events stay ahead of
		// every planner event in the result.
		for(List<DayEvent> dayEvents: eventMap.values() ) {
			// Order the events of each day by their start time
			List <DayEvent> thisDayEvents = new ArrayList<DayEvent>();
			boolean inserted = false;
			for(DayEvent de:dayEvents){
				int indexCount = 0;
				inserted = false;
				if(de.getPlannerItem() == null){
					continue;
				}
				String curStartTime = de.getPlannerItem().getStartTime();
				for(DayEvent eve:thisDayEvents){
					String movStartTime = eve.getPlannerItem().getStartTime();
					if ((movStartTime != null && !movStartTime.isEmpty()) 
							&& (curStartTime != null && !curStartTime.isEmpty())) {
						if(movStartTime.compareToIgnoreCase(curStartTime) > 0){
							thisDayEvents.add(indexCount,de);
							eventCount++;
							inserted = true;
							break;
						}
					}
					indexCount++;
				}
				if(!inserted){
					if(curStartTime != null && !curStartTime.isEmpty()){
						thisDayEvents.add(de);
						eventCount++;
					} else {
						thisDayEvents.add(0,de);
						eventCount++;
					}
				}
			}
			events.addAll(thisDayEvents);
		}
		return events;
		}
		
	
	public DayEvent getSelectedDayEvent() {
		return selectedDayEvent;
	}
	public void setSelectedDayEvent(DayEvent selectedDayEvent) {
		this.selectedDayEvent = selectedDayEvent;
	}
	
	/**
	 * The society group that the selected mapping administers, or whatever SocietyGroupManager
	 * returns when it administers none.
	 */
	public SocietyGroup getAdministeredGroup() {
		return SocietyGroupManager.getAdministeredGroup(selectedUserFlatMapping);
	}
	
	/**
	 * A site admin is never treated as a network group administrator, even when an administered
	 * group exists.
	 */
	public boolean isNetworkGroupAdmin() {
		if (isAdmin()) {
			return false;
		}
		return SocietyGroupManager.getAdministeredGroup(selectedUserFlatMapping) != null;
	}
	
	/**
	 * A network group administrator gets every society of the group; anyone else gets a list
	 * holding just the current apartment, or an empty list.
	 */
	public List<Apartment> getManagedApartments() {
		if (isNetworkGroupAdmin()) {
			SocietyGroup administeredGroup = getAdministeredGroup();
			if (administeredGroup != null) {
				return administeredGroup.getSocieties();
			} else {
				return new ArrayList<Apartment>();
			}
		} else {
			List<Apartment> apartments = new ArrayList<Apartment>();
			Apartment apartment = getApartment();
			if (apartment != null) {
				apartments.add(apartment);
			}
			return apartments;
		}
	}
	
	/**
	 * The relation text is lower-cased before Utils.getGender maps it to a gender, so the choice
	 * of relationship fills in the gender field.
	 */
	public void familyMemberRelationshipChanged(
			ValueChangeEvent evt) {
		if (evt.getNewValue() != null && selectedFamilyMember != null) {
			String relation = evt.getNewValue().toString().toLowerCase();
			String gender = Utils.getGender(relation);
			selectedFamilyMember.setGender(gender);
		}
	}
	/**
	 * Works only after credentials have been captured, and it authenticates again to read the
	 * admin flag, so the user must still be valid. The selection and apartment come from the
	 * session's bean instance. The oldest active Session row for that mapping and apartment gets a
	 * new access time; if none exists, one is created. The list is then read again so that a newly
	 * created row's id can go into the sessionid link.
	 */
	public void createOrUpdateSession(){
		if(sessionUserName != null && sessionPassword != null){
			User user = AuthenticationManager
			.authenticate(sessionUserName, sessionPassword);
		
		
			if(user.isAdmin()){
				checkRemember = true;
			} else {
				checkRemember = false;
			}	
			UserBean ubi = getUserBeanInstance();
			UserFlatMapping ufm = ubi.getSelectedUserFlatMapping();
			
			List<Session> sessionList = getSessionUpdateList(ufm,getUserBeanInstance().getApartment());
			if(!sessionList.isEmpty()){
				Session sessionUpdate = sessionList.get(0);
				sessionUpdate.setLoginAccessTimeStamp(new Date());
				sessionUpdate.save();
				sessionId(sessionUpdate.getUserFlatMappingId(),sessionUpdate.getGroupzId(),sessionUpdate.getId());
				checkRemember = false;
			} else {	
				sessioncreate(ufm,true);
			}	
			
			List<Session> sessionCollection = getSessionUpdateList(ufm,getUserBeanInstance().getApartment());
			sessionId(ufm.getId(),getUserBeanInstance().getApartment().getId(),sessionCollection.get(0).getId());
		}
	}
	/**
	 * Marks the active Session row of each of the user's mappings inactive. The single-mapping
	 * branch reads index 0, so the user must have at least one mapping.
	 */
	public void clearSession(){
		if(sessionUserName != null && sessionPassword != null){
			User user = AuthenticationManager
			.authenticate(sessionUserName, sessionPassword);
		
			List<UserFlatMapping> sessionUserUpdateList = DBOperations.getUserFlats(user);
			if(sessionUserUpdateList.size()>1) {
				for(UserFlatMapping u: sessionUserUpdateList){
					clearSessionObject(u);
				}
			}
			else{
				UserFlatMapping u = sessionUserUpdateList.get(0);
				clearSessionObject(u);
			}		
		}
	}
	
	/**
	 * Builds a Session row from the mapping's apartment, role, flat and registered person. Its
	 * idle timeout is 45 and its active flag comes from flag. The profile-photo field is given the
	 * registered person's id.
	 */
	public void sessioncreate(UserFlatMapping ufm,boolean flag) {
		Session session = new Session();
		session.setUserFlatMappingId(ufm.getId());
		session.setGroupzId(ufm.getFlat().getApartment().getId());
		session.setLoginTimeStamp(new Date());
		session.setLoginAccessTimeStamp(new Date());
		session.setActiveFlag(flag);
		session.setIdleTimeOut(45);
		session.setGroupzType(ufm.getFlat().getApartment().getApartmentType());
		session.setRoleValue(ufm.getRole().getRoleValue());
		session.setRoleName(ufm.getRole().getRoleName());
		session.setRegisteredPersonName(ufm.getFlat().getRegisteredPerson().getName());
		session.setFlatId(ufm.getFlat().getId());
		session.setDivision(ufm.getFlat().getBlockStreetDetails());
		session.setSubDivision(ufm.getFlat().getSubDivision());
		session.setProfilePhotoId(ufm.getFlat().getRegisteredPerson().getId());
		session.save();
		checkRemember = false;
	}
	
	
	/**
	 * Only the oldest active row is switched off; any other active rows for the same mapping stay
	 * active.
	 */
	public void clearSessionObject(UserFlatMapping u) {
		List<Session> sessionList = getSessionUpdateList(u,u.getFlat().getApartment());
		if(!sessionList.isEmpty()){
			Session session = sessionList.get(0);
			session.setActiveFlag(false);
			session.save();
		}
	}
	
	/**
	 * The token packs the mapping id, groupz id, a zero and the session id, together with the
	 * current time. The base is the request URL up to its last "/society", so that segment must be
	 * present in the URL. For example, ".../app/society/home.jsf" becomes
	 * ".../app/expense/expenseReport.jsf?id=<token>".
	 */
	public void sessionId(int memberId,int groupzId,int sessionId){
		GroupzTriepon gr = new GroupzTriepon(memberId, groupzId, (short)0, sessionId);
		Calendar cal = Calendar.getInstance();
		gr.setTimestamp(cal);
		String id = gr.encode();
		String str = "/expense/expenseReport.jsf?" +"id="+id;
		 HttpServletRequest request =
                 (HttpServletRequest)FacesContext.getCurrentInstance().getExternalContext().getRequest();
		StringBuffer url1 = request.getRequestURL();
		url1.delete(url1.lastIndexOf("/society"),url1.length());
		sessionid = url1;
		sessionid.append(str);
	}
	
	/**
	 * The query text is built from the two integer ids and matches only active rows, oldest first.
	 */
	public List<Session> getSessionUpdateList(UserFlatMapping ufm,Apartment apartment){
		String query = "groupzid="+apartment.getId()
				+" and "
				+" UserFlatMappingId="+ufm.getId()
				+" and ActiveFlag=true "
				+" order by Id asc";
		return (List<Session>) DBOperations.getDatabaseObjects(Session.class, query);	
	}
	/**
	 * These static accessors act on the bean stored in the current session: reads give false or
	 * null when there is none, and writes are skipped.
	 */
	public static boolean isCheckRemember() {
		UserBean userBean = getUserBeanInstance();
		return userBean != null && userBean.checkRemember;
	}
	public static void setCheckRemember(boolean checkRemember) {
		UserBean userBean = getUserBeanInstance();
		if (userBean != null) {
			userBean.checkRemember = checkRemember;
		}
	}
	public StringBuffer getSessionid() {
		return sessionid;
	}
	public void setSessionid(StringBuffer sessionid) {
		this.sessionid = sessionid;
	}
	public static String getSessionUserName() {
		UserBean userBean = getUserBeanInstance();
		return userBean != null ? userBean.sessionUserName : null;
	}
	public static void setSessionUserName(String sessionUserName) {
		UserBean userBean = getUserBeanInstance();
		if (userBean != null) {
			userBean.sessionUserName = sessionUserName;
		}
	}
	public static String getSessionPassword() {
		UserBean userBean = getUserBeanInstance();
		return userBean != null ? userBean.sessionPassword : null;
	}
	public static void setSessionPassword(String sessionPassword) {
		UserBean userBean = getUserBeanInstance();
		if (userBean != null) {
			userBean.sessionPassword = sessionPassword;
		}
	}
	private Builder builder = new Builder();
	/**
	 * The apartment's own builder when there is one, otherwise a placeholder Builder held by this
	 * bean.
	 */
	public Builder getBuilder() {
		if (selectedUserFlatMapping != null && selectedUserFlatMapping.getFlat() != null 
				&& selectedUserFlatMapping.getFlat().getApartment() != null && selectedUserFlatMapping.getFlat().getApartment().getBuilder() != null) {
			return selectedUserFlatMapping.getFlat().getApartment().getBuilder();
		}
		return this.builder;
	}
	public void setBuilder(Builder builder) {
		this.builder = builder;
	}
	
	/**
	 * Message for the settings pages; verifyTransactionDates sets it, and the save and clear
	 * actions reset it.
	 */
	private String errorString = "";
	
	public String getErrorString() {
		return errorString;
	}

	public void setErrorString(String errorString) {
		this.errorString = errorString;
	}

	/**
	 * Expects the settings to have been loaded through getApartmentSettings, because every line
	 * after the first guard dereferences them. Each property is written back through its own
	 * setter with its current value before the apartment is stamped and tracked, the settings are
	 * saved and the cache is dropped.
	 */
	public void saveGroupzportalSettings(ActionEvent event){
		apartmentSaveSuccessful = false;
		errorString = "";
		if(apartmentSettings != null) {
			apartmentSettings.setDisplayLogoInPage(apartmentSettings.isDisplayLogoInPage());
		}
		apartmentSettings.setApartmentTitle(apartmentSettings.getApartmentTitle());
		apartmentSettings.setReturnUrl(apartmentSettings.getReturnUrl());
		apartmentSettings.setSenderSms(apartmentSettings.getSenderSms());
		apartmentSettings.setSmsProviderCode(apartmentSettings.getSmsProviderCode());
		apartmentSettings.setSmsProviderUserNameDecrypted(
				apartmentSettings.getSmsProviderUserNameDecrypted());
		apartmentSettings.setSmsProviderPasswordDecrypted(
				apartmentSettings.getSmsProviderPasswordDecrypted());
		apartmentSettings.setTransationStartDate(apartmentSettings.getTransationStartDate());
		apartmentSettings.setTransationEndDate(apartmentSettings.getTransationEndDate());
		
		/*Updating the apartment sync time*/
		selectedUserFlatMapping.getFlat().getApartment().setLastSynchTime(Utils.getLastSynchTime());
		selectedUserFlatMapping.getFlat().getApartment().save();
		ApartmentManager.updateModuleTrackActions("GROUPZ", 
				selectedUserFlatMapping.getFlat().getApartment().getId());
		/*Saving the apartment settings*/
		apartmentSettings.save();
		apartmentSaveSuccessful = true;
		apartmentSettings = null;
		errorString = "";
	}
	
	/**
	 * True while the last transaction-date check failed; verifyTransactionDates sets it and
	 * clearApartmentSettings clears it.
	 */
	private boolean verifyDate = false;
	
	/**
	 * Fails only when the start is strictly after the end. For example, start 10 Mar with end 1
	 * Mar sets the error and keeps the cached edits, while equal dates pass. On success the cache
	 * is dropped so the pages load again.
	 */
	public void verifyTransactionDates(ActionEvent e){
		errorString = "";
		if(apartmentSettings != null){
			if(apartmentSettings.getTransationStartDate().after(apartmentSettings.getTransationEndDate())){
				errorString = "Transaction start date cannot be after transaction end date";
				verifyDate=true;
				return;
			} else {
				verifyDate = false;
				apartmentSettings = null;
				errorString = "";
			}
		}
	}
	
	/**
	 * This save and the other alert saves below follow the same pattern. The cached settings must
	 * be loaded, each message field is written back through its setter, the apartment is stamped
	 * and tracked so clients sync, the settings are saved, and the cache is cleared.
	 */
	public void saveUserSucessSettings(ActionEvent event) {
		
		apartmentSaveSuccessful = false;
		if(apartmentSettings != null) {
			apartmentSettings.setUserApprovedMailTitle(apartmentSettings.getUserApprovedMailTitle());
		} 
		apartmentSettings.setUserApprovedMailText(apartmentSettings.getUserApprovedMailText());
		selectedUserFlatMapping.getFlat().getApartment().setLastSynchTime(Utils.getLastSynchTime());
		selectedUserFlatMapping.getFlat().getApartment().save();
		ApartmentManager.updateModuleTrackActions("GROUPZ", 
				selectedUserFlatMapping.getFlat().getApartment().getId());
		apartmentSettings.save();
		apartmentSaveSuccessful = true;
		apartmentSettings = null;
		
	}

	public void saveUserUnSucessSettings(ActionEvent event) {

		apartmentSaveSuccessful = false;
		if (apartmentSettings != null) {
			apartmentSettings
					.setBulkRegistrationMultipleAccountFailureMailTitle(apartmentSettings
							.getBulkRegistrationMultipleAccountFailureMailTitle());
		}
		apartmentSettings
				.setBulkRegistrationMultipleAccountFailureMailText(apartmentSettings
						.getBulkRegistrationMultipleAccountFailureMailText());
		selectedUserFlatMapping.getFlat().getApartment().setLastSynchTime(
				Utils.getLastSynchTime());
		selectedUserFlatMapping.getFlat().getApartment().save();
		apartmentSettings.save();
		ApartmentManager.updateModuleTrackActions("GROUPZ",
				selectedUserFlatMapping.getFlat().getApartment().getId());
		apartmentSaveSuccessful = true;
		apartmentSettings = null;

	}
	
	public void saveContactEmailAlertSettings(ActionEvent event) {

		apartmentSaveSuccessful = false;
		if (apartmentSettings != null) {
			apartmentSettings.setContactApprovedMailTitle(apartmentSettings.getContactApprovedMailTitle());
		}
		apartmentSettings.setContactApprovedMailText(apartmentSettings.getContactApprovedMailText());
		selectedUserFlatMapping.getFlat().getApartment().setLastSynchTime(Utils.getLastSynchTime());
		selectedUserFlatMapping.getFlat().getApartment().save();
		apartmentSettings.save();
		ApartmentManager.updateModuleTrackActions("GROUPZ",
				selectedUserFlatMapping.getFlat().getApartment().getId());
		apartmentSaveSuccessful = true;
		apartmentSettings = null;
		
	}
	
	/**
	 * Editing the SMS text turns approval off again, so a changed text has to be approved afresh.
	 */
	public void saveContactSmsAlertSettings(ActionEvent event) {

		apartmentSaveSuccessful = false;
		if (apartmentSettings != null) {
			apartmentSettings.setContactApproval(false);
		}
		apartmentSettings.setContactApprovedSMSText(apartmentSettings.getContactApprovedSMSText());
		// The status is 1 when the text has any non-whitespace character and 0 otherwise. For
		// example, "  " gives 0.
		if (apartmentSettings.getContactApprovedSMSText() != null
				&& !apartmentSettings.getContactApprovedSMSText().trim()
						.isEmpty()
				&& apartmentSettings.getContactApprovedSMSText() != "") {
			apartmentSettings.setContactApprovalStatus(1);
		} else {
			apartmentSettings.setContactApprovalStatus(0);
		}
		selectedUserFlatMapping.getFlat().getApartment().setLastSynchTime(Utils.getLastSynchTime());
		selectedUserFlatMapping.getFlat().getApartment().save();
		apartmentSettings.save();
		ApartmentManager.updateModuleTrackActions("GROUPZ",
				selectedUserFlatMapping.getFlat().getApartment().getId());
		apartmentSaveSuccessful = true;
		apartmentSettings = null;
	}
	
	public void saveGreetingEmailSettings(ActionEvent event) {

		apartmentSaveSuccessful = false;
		if (apartmentSettings != null) {
			apartmentSettings.setGreetingtApprovedMailTitle(apartmentSettings.getGreetingtApprovedMailTitle());
		}
		apartmentSettings.setGreetingApprovedMailText(apartmentSettings.getGreetingApprovedMailText());
		apartmentSettings.setIncludeFamilyMembersForEmail(apartmentSettings.isIncludeFamilyMembersForEmail());
		apartmentSettings.setEnableGreetingsForEmail(apartmentSettings.isEnableGreetingsForEmail());
		selectedUserFlatMapping.getFlat().getApartment().setLastSynchTime(Utils.getLastSynchTime());
		selectedUserFlatMapping.getFlat().getApartment().save();
		apartmentSettings.save();
		ApartmentManager.updateModuleTrackActions("GROUPZ",
				selectedUserFlatMapping.getFlat().getApartment().getId());
		apartmentSaveSuccessful = true;
		apartmentSettings = null;
		
	}
	
	/**
	 * The greeting SMS uses the same approval reset and the same 1-or-0 status rule as the contact
	 * SMS.
	 */
	public void saveGreetingSmsSettings(ActionEvent event) {

		apartmentSaveSuccessful = false;
		if (apartmentSettings != null) {
			apartmentSettings.setGreetingApproval(false);
		}
		apartmentSettings.setGreetingApprovedSMSText(apartmentSettings.getGreetingApprovedSMSText());
		if (apartmentSettings.getGreetingApprovedSMSText() != null
				&& !apartmentSettings.getGreetingApprovedSMSText().trim()
						.isEmpty()
				&& apartmentSettings.getGreetingApprovedSMSText() != "") {
			apartmentSettings.setGreetingsApprovalStatus(1);
		} else {
			apartmentSettings.setGreetingsApprovalStatus(0);
		}
		apartmentSettings.setIncludeFamilyMembersForSMS(apartmentSettings.isIncludeFamilyMembersForSMS());
		apartmentSettings.setEnableGreetingsForSMS(apartmentSettings.isEnableGreetingsForSMS());
		selectedUserFlatMapping.getFlat().getApartment().setLastSynchTime(Utils.getLastSynchTime());
		selectedUserFlatMapping.getFlat().getApartment().save();
		ApartmentManager.updateModuleTrackActions("GROUPZ",
				selectedUserFlatMapping.getFlat().getApartment().getId());
		apartmentSettings.save();
		apartmentSaveSuccessful = true;
		apartmentSettings = null;
		
	}
	
	public void saveFollowup1EmailSettings(ActionEvent event) {

		apartmentSaveSuccessful = false;
		if (apartmentSettings != null) {
			apartmentSettings.setFollowup1ApprovedMailTitle(apartmentSettings.getFollowup1ApprovedMailTitle());
		}
		apartmentSettings.setFollowup1ApprovedMailText(apartmentSettings.getFollowup1ApprovedMailText());
		selectedUserFlatMapping.getFlat().getApartment().setLastSynchTime(Utils.getLastSynchTime());
		selectedUserFlatMapping.getFlat().getApartment().save();
		apartmentSettings.save();
		ApartmentManager.updateModuleTrackActions("GROUPZ",
				selectedUserFlatMapping.getFlat().getApartment().getId());
		apartmentSaveSuccessful = true;
		apartmentSettings = null;
		
	}
	
	/**
	 * Approval is turned off so the edited follow-up text needs approval again; no status value is
	 * set for follow-ups.
	 */
	public void saveFollowUp1SmsAlertSettings(ActionEvent event) {

		apartmentSaveSuccessful = false;
		if (apartmentSettings != null) {
			apartmentSettings.setFollowup1Approval(false);
		}
		apartmentSettings.setFollowup1ApprovedSMSText(apartmentSettings.getFollowup1ApprovedSMSText());
		selectedUserFlatMapping.getFlat().getApartment().setLastSynchTime(Utils.getLastSynchTime());
		selectedUserFlatMapping.getFlat().getApartment().save();
		apartmentSettings.save();
		ApartmentManager.updateModuleTrackActions("GROUPZ",
				selectedUserFlatMapping.getFlat().getApartment().getId());
		apartmentSaveSuccessful = true;
		apartmentSettings = null;
		
	}
	
	public void saveFollowup2EmailSettings(ActionEvent event) {

		apartmentSaveSuccessful = false;
		if (apartmentSettings != null) {
			apartmentSettings.setFollowup2ApprovedMailTitle(apartmentSettings.getFollowup2ApprovedMailTitle());
		}
		apartmentSettings.setFollowup2ApprovedMailText(apartmentSettings.getFollowup2ApprovedMailText());
		selectedUserFlatMapping.getFlat().getApartment().setLastSynchTime(Utils.getLastSynchTime());
		selectedUserFlatMapping.getFlat().getApartment().save();
		ApartmentManager.updateModuleTrackActions("GROUPZ",
				selectedUserFlatMapping.getFlat().getApartment().getId());
		apartmentSettings.save();
		apartmentSaveSuccessful = true;
		apartmentSettings = null;
		
	}
	
	public void saveFollowUp2SmsAlertSettings(ActionEvent event) {

		apartmentSaveSuccessful = false;
		if (apartmentSettings != null) {
			apartmentSettings.setFollowup2Approval(false);
		}
		apartmentSettings.setFollowup2ApprovedSMSText(apartmentSettings.getFollowup2ApprovedSMSText());
		selectedUserFlatMapping.getFlat().getApartment().setLastSynchTime(Utils.getLastSynchTime());
		selectedUserFlatMapping.getFlat().getApartment().save();
		apartmentSettings.save();
		ApartmentManager.updateModuleTrackActions("GROUPZ",
				selectedUserFlatMapping.getFlat().getApartment().getId());
		apartmentSaveSuccessful = true;
		apartmentSettings = null;
		
	}
	
	/**
	 * Mirrors the cached half-receipt flag and hides the dues success message until the next save.
	 * The cached settings must be loaded.
	 */
	public void printReceiptStatus(ActionEvent event){
		if(apartmentSettings.isPrintHalfReceipt()){
			printReceiptStatus = true;
		} else {
			printReceiptStatus = false;
		}
		duesSettings = false;
	}
	
	/**
	 * Half receipt and acknowledgement are kept from being on together, as getApartmentSettings
	 * does. duesSettings becomes true only when something was saved, and the cache is dropped
	 * either way.
	 */
	public void saveDuesSucessSettings(ActionEvent event){
		if(apartmentSettings != null){
			if(apartmentSettings.isPrintHalfReceipt()){
				apartmentSettings.setPrintReceiptAcknowledgement(false); 
			}
			selectedUserFlatMapping.getFlat().getApartment().setLastSynchTime(Utils.getLastSynchTime());
			selectedUserFlatMapping.getFlat().getApartment().save();
			ApartmentManager.updateModuleTrackActions("GROUPZ",
				selectedUserFlatMapping.getFlat().getApartment().getId());
			apartmentSettings.save();
			duesSettings = true;
		}
		apartmentSettings = null;
	}

	/**
	 * The landing page found by isLandingRole, using the same lookup as redirectURL.
	 */
	private String landingPageLink;
	private boolean landingRole;
	
	
	public String getLandingPageLink() {
		return landingPageLink;
	}

	public void setLandingPageLink(String landingPageLink) {
		this.landingPageLink = landingPageLink;
	}
	
	/**
	 * The page comes from the same source as redirectURL. Unlike redirectURL, the text is not
	 * trimmed here, so a page made only of spaces still counts as a landing role.
	 */
	public boolean isLandingRole() {

		RoleDefinition roleDef = selectedUserFlatMapping.getRole();
		if(selectedUserFlatMapping.getRole().getGbRoleDefintion() != null) {
			landingPageLink =  roleDef.getGbRoleDefintion().getVisitingPage();
		} else {
			landingPageLink =  roleDef.getVisitingPage();
		}
		if (landingPageLink != null && !landingPageLink.equals("")
				&& !landingPageLink.isEmpty()) {
			landingRole = true;
		} else {
			landingRole = false;
		}
		return landingRole;
	}

	public void setLandingRole(boolean landingRole) {
		this.landingRole = landingRole;
	}

	public boolean isPrintReceiptStatus() {
		return printReceiptStatus;
	}

	public void setPrintReceiptStatus(boolean printReceiptStatus) {
		this.printReceiptStatus = printReceiptStatus;
	}

	public boolean isDuesSettings() {
		return duesSettings;
	}

	public void setDuesSettings(boolean duesSettings) {
		this.duesSettings = duesSettings;
	}

	private boolean editable = false;
	/**
	 * False only for the SCHOOLS and PRESCHOOLS society types; every other type is editable. A
	 * mapping must be selected.
	 */
	public boolean isEditable() {
		if(selectedUserFlatMapping.getFlat().getApartment().getApartmentType() != SocietyProfileProperties.SCHOOLS && 
			selectedUserFlatMapping.getFlat().getApartment().getApartmentType() != SocietyProfileProperties.PRESCHOOLS){
				editable=true;
			} else {
				editable=false;
			}
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	private List<String> approvedByUserList = new ArrayList<String>();
	private String approverName ="";
	
	/**
	 * Loaded again for the session's apartment on every read; an empty list is returned rather
	 * than null.
	 */
	public List<String> getApprovedByUserList() {		
		int groupzId = getUserBeanInstance().getApartmentId();
		approvedByUserList = RentalResaleOperations.approveUserList(groupzId);
		if(approvedByUserList != null && !approvedByUserList.isEmpty()){
			System.out.println("Approvedlistsize :--"+approvedByUserList.size());
			return approvedByUserList;
		}else{
			approvedByUserList = new ArrayList<String>();
		}
		return approvedByUserList;
	}

	public void setApprovedByUserList(List<String> approvedByUserList) {
		this.approvedByUserList = approvedByUserList;
	}

	/**
	 * Does nothing unless the settings are loaded. The auto-approve flag is written back with its
	 * own value. The approver is then looked up by name within the current groupz, and the first
	 * match is stored as the approver mapping. approverName is set to that mapping's registered
	 * person name before saving.
	 */
	public void saveRentalResaleSettings(
			ActionEvent event) {
		System.out.println("Inside rental resale settings approved by user test");
		if(apartmentSettings != null){
			System.out.println("Auto approved for rental resale :--> "+apartmentSettings.isAutoApproveRentalresale());
			if(apartmentSettings.isAutoApproveRentalresale()){
				apartmentSettings.setAutoApproveRentalresale(true);
			}else{
				apartmentSettings.setAutoApproveRentalresale(false);
			}
			
			
		System.out.println("TEST 111111");
		int groupzId = getUserBeanInstance().getApartmentId();
		System.out.println("Approver name to db "+approverName);
		List ufmList = DBOperations.getUFM(groupzId,approverName);
		if(!ufmList.isEmpty()){
		UserFlatMapping ufm = (UserFlatMapping)ufmList.get(0);
		apartmentSettings.setApprovedByUserFlatId(ufm);
		System.out.println(" Final approver name to display :--> "+ufm.getFlat().
				getRegisteredPerson().getName());
		approverName = ufm.getFlat().
				getRegisteredPerson().getName();
		System.out.println(" $$$$$$$$$$$ Approver name to db "+approverName);
		}
		apartmentSettings.save();
		System.out.println("Database Updated");
		}
	}

	/**
	 * Reads the name from the stored approver mapping and gives "" when none is set. Any
	 * exception, including settings that are not loaded, is swallowed and the last known
	 * approverName is returned.
	 */
	public String getApproverName() {
			try{
				if(apartmentSettings.getApprovedByUserFlatId() == null){
					return "";
			}
			approverName =  apartmentSettings.getApprovedByUserFlatId().
						getFlat().getRegisteredPerson().getName();
			System.out.println(" Display name  in getter "+apartmentSettings.getApprovedByUserFlatId().
						getFlat().getRegisteredPerson().getName());
			}catch(Exception e){
		}
		return approverName;
	}

	public void setApproverName(String approverName) {
		this.approverName = approverName;
	}
	
	/**
	 * Static, so one buffer is shared by every session; each call to getIconBuffer replaces it.
	 */
	private static StringBuffer iconBuffer = new StringBuffer();

	/**
	 * This method checks the domain name and based on that displays the favicon
	 * @throws MalformedURLException 
	 */
	public static StringBuffer getIconBuffer() throws MalformedURLException {
		// Finds a Builder whose domainName contains the request's domain, with quotes doubled for
		// the query literal. Its favicon URL is used when non-empty; otherwise "images/gg.ico" is
		// used.
		iconBuffer = new StringBuffer();
		HttpServletRequest request =
                (HttpServletRequest)FacesContext.getCurrentInstance().getExternalContext().getRequest();
        
		System.out.println("Complete URL:"+request.getRequestURL());
		String urlAddress=request.getRequestURL().toString();
		URL url = new URL(urlAddress);
		String domainName= Utils.getDomainName(url.getHost());
		System.out.println("Domain Name:"+domainName);
		System.out.println("Domain name qry: '%"+domainName+"%'");
		Builder builder = (Builder) DBOperations.getSingleDatabaseObject(Builder.class, "domainName like '%"+domainName.replace("'", "''")+"%'");
		if(builder != null){
			if(builder.getFavIconURL() != null &&!builder.getFavIconURL().isEmpty()){
				iconBuffer.append(builder.getFavIconURL());
				System.out.println("Favicon:"+builder.getFavIconURL());
		 } else {
			 iconBuffer.append("images/gg.ico");
		 }
		} 
		else
		{
			iconBuffer.append("images/gg.ico");
		}
		return iconBuffer;
	}
	public static void setIconBuffer(StringBuffer iconBuffer) {
		UserBean.iconBuffer = iconBuffer;
	}

	private boolean enableTermConditionFlag = false;
	
	/**
	 * Only the part of the request URL before the last "/society" is compared. Four listed partner
	 * hosts turn the terms flag off; the main host and any other host turn it on. The URL must
	 * contain "/society".
	 */
	public boolean isEnableTermConditionFlag() {
		
		 HttpServletRequest request =
                 (HttpServletRequest)FacesContext.getCurrentInstance().getExternalContext().getRequest();
		 
		 StringBuffer reqBuffer = request.getRequestURL();
		 reqBuffer.delete(reqBuffer.lastIndexOf("/society"),reqBuffer.length());
		 
		if (reqBuffer.toString().contains("mainportal.example")) {		 
		 enableTermConditionFlag = true;
		} else if (reqBuffer.toString().contains("partner-one.example")) {
			enableTermConditionFlag = false;
	} else if (reqBuffer.toString().contains("partner-two.example")) {
		enableTermConditionFlag = false;
	} else if (reqBuffer.toString().contains("partner-three.example")) {
		enableTermConditionFlag = false;
	} else if (reqBuffer.toString().contains("partner-four.example")) {
		enableTermConditionFlag = false;
} else {
			enableTermConditionFlag = true;
		}
		 return enableTermConditionFlag;
	}

	public void setEnableTermConditionFlag(boolean enableTermConditionFlag) {
		this.enableTermConditionFlag = enableTermConditionFlag;
	}

	public boolean isVerifyDate() {
		return verifyDate;
	}

	public void setVerifyDate(boolean verifyDate) {
		this.verifyDate = verifyDate;
	}

    /*  Date format selection in profile section*/
	
	SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
	
	/**
	 * The date range used by the quick date controls. Its getters fill it from the apartment's
	 * transaction dates, and societyChosenEvent clears it.
	 */
	private Date quick_fromDate;
	private Date quick_endDate;
	public String reloadURL;
	DateUtil dtu = new DateUtil();
	private Date dateDirection;
	/**
	 * The quick-date setters store a value only while this is true. Only setDateDirection sets it,
	 * and the getters reset it, so values posted from the form reach only localFromDt and
	 * localEndDt. The validation actions then decide whether to accept them.
	 */
	private boolean ddDirtyFlag = false;
	
	
	/**
	 * The range starts from the stored transaction start date, which needs a selected apartment
	 * with settings.
	 */
	public Date getQuick_fromDate() {
		ddDirtyFlag = false;
		if(quick_fromDate == null){
			
			quick_fromDate = getApartmentSettings().getTransationStartDate();
			return quick_fromDate;
		}
		return quick_fromDate;
	}
	
	/**
	 * Always records the posted date for fromDateValidation; quick_fromDate itself changes only
	 * during setDateDirection.
	 */
	public void setQuick_fromDate(Date quick_fromDate) {
		setLocalFromDt(quick_fromDate);
		if(ddDirtyFlag )
			{
			this.quick_fromDate = quick_fromDate;
	
			}
	}
	
	public Date getQuick_endDate() {
		ddDirtyFlag = false;
		if(quick_endDate == null){
			quick_endDate = getApartmentSettings().getTransationEndDate();
			return quick_endDate;
		}
		return quick_endDate;
	}
	
	public void setQuick_endDate(Date quick_endDate) {
		setLocalEndDt(quick_endDate);
		if(ddDirtyFlag )
		{
		this.quick_endDate = quick_endDate;
		}
	}
	
	/**
	 * The current range and the chosen month are handed to DateUtil, which works out the new
	 * dates. They are stored through the setters while the dirty flag is on, and the flag is then
	 * turned off again.
	 */
	public void setDateDirection(Date selectedMonth) {
		ddDirtyFlag = true;
		dtu.setFromDate(quick_fromDate);
		dtu.setToDate(quick_endDate);
		dtu.setDateDirection(selectedMonth);
		dtu.calcualateNewDates();
		setQuick_fromDate(dtu.getFromDate());
		setQuick_endDate(dtu.getToDate());
		ddDirtyFlag = false;
		dateDirection = selectedMonth;
	}
	
	/**
	 * Defaults to the transaction start date. It reads the cached field directly, not through
	 * getApartmentSettings, so the settings must already be loaded.
	 */
	public Date getDateDirection() {
		if( dateDirection == null) {
			dateDirection = apartmentSettings.getTransationStartDate();
		}
		return dateDirection;
	}

	/**
	 * getRequestURL leaves out the query string, so a reload goes to the same page without
	 * parameters.
	 */
	public String getReloadURL() {
		HttpServletRequest request =
                (HttpServletRequest)FacesContext.getCurrentInstance().getExternalContext().getRequest();
		StringBuffer url = request.getRequestURL();
 		reloadURL = url.toString();
	
		return reloadURL;
	}

	public void setReloadURL(String reloadURL) {
		this.reloadURL = reloadURL;
	}
	private boolean rightSideLogo = false;
	/**
	 * The builder is loaded again by id on every read; the previous value is kept when no row is
	 * found.
	 */
	public boolean isRightSideLogo() {
		selectedUserFlatMapping.getRole().getRoleValue();
		Builder build = (Builder)DBOperations.getSingleDatabaseObject(Builder.class, "id="+selectedUserFlatMapping.getFlat().getApartment().getBuilder().getId());
		if(build != null){
			rightSideLogo = build.isRightSideLogo();
		}
		return rightSideLogo;
	}

	public void setRightSideLogo(boolean rightSideLogo) {
		this.rightSideLogo = rightSideLogo;
	}
	
	private boolean postAds = false;
	/**
	 * Ads are shown only when both the image URL and the link URL are non-blank. The cached
	 * settings must be loaded.
	 */
	public boolean isPostAds() {
		postAds = false;
		if(apartmentSettings.getAdImageURL() != null && !apartmentSettings.getAdImageURL().trim().isEmpty() && !apartmentSettings.getAdImageURL().equalsIgnoreCase("") &&
			apartmentSettings.getAdLinkURL() != null && !apartmentSettings.getAdLinkURL().trim().isEmpty() && !apartmentSettings.getAdLinkURL().equalsIgnoreCase("") ){
			postAds = true;
		}
		return postAds;
	}

	public void setPostAds(boolean postAds) {
		this.postAds = postAds;
	}
	
	
	/*Date validation*/
	private Date localFromDt;
	/**
	 * Raw dates from the pickers, kept until the validation actions accept or reject them.
	 */
	private Date localEndDt;

	
	public Date getLocalFromDt() {
		return localFromDt;
	}

	public void setLocalFromDt(Date localFromDt) {
		this.localFromDt = localFromDt;
	
	}

	public Date getLocalEndDt() {
		return localEndDt;
	}

	public void setLocalEndDt(Date localEndDt) {
		this.localEndDt = localEndDt;
	}
	
	
	public boolean isDateCheck() {
		return dateCheck;
	}

	public void setDateCheck(boolean dateCheck) {
		this.dateCheck = dateCheck;
	}
	
	private boolean dateCheck = false;

	/**
	 * A start date after the current end is rejected, leaving dateCheck true and nothing changed.
	 * For example, from 5 Apr with end 1 Apr is rejected. Otherwise both the start and the date
	 * direction move to it. If either date is null nothing changes.
	 */
	public void fromDateValidation(ActionEvent event){
			
		Date dt = getLocalFromDt();
		
	
	
		dateCheck = false;
		if(dt != null && quick_endDate != null)
	{
		if(dt.after(quick_endDate)){
System.out.println(" Inside from date condition checking ");
			dateCheck = true;
			return;
	}
		
		else
		{
			dateDirection = dt;
			quick_fromDate = dt;
			System.out.println(" from  Date direction value after "+sdf.format(dateDirection));
		}
	}
}


	/**
	 * An end before the current start is rejected through dateCheck. Otherwise only quick_endDate
	 * moves, and dateDirection is not touched. quick_fromDate must be set when both other dates
	 * are present.
	 */
	public void endDateValidation(ActionEvent event){
		
		Date dt = getLocalEndDt();
		
		dateCheck = false;
		if(quick_endDate != null && dt != null){
	if(quick_fromDate.after(dt)){
System.out.println(" Inside End date condition checking ");
			dateCheck = true;
			return;
			
	}
	else
	{
		quick_endDate = dt;
		System.out.println("  end Date direction value after "+sdf.format(quick_endDate));
		
	}
		}

			}
	
	
	/*#################PAYMENT DETAILS METHODS START#######################*/
	
	private String dueInstallmentName = null;
	/**
	 * The first name and type fields hold the add form; the fields ending in 1 name the
	 * installment picked for detail editing and removal; the Str fields hold the detail picked for
	 * removal.
	 */
	private String dueInstallmentType = null;
	private String dueInstallmentName1 = null;
	private String dueInstallmentType1 = null;
	private String dueInstallmentAmountStr = null;
	private String dueInstallmentDateStr = null;
	private String dueInstallmentAmountOld = null;
	private String dueInstallmentDateOld = null;
	private String dueInstallmentDateformat = null;
	private String dueInstallmentDateformatStr = null;
	private String  errStr = "";
	private float   dueInstallmentAmount;
	private Date	dueInstallmentDate;
	private boolean flagValue = false;
	private boolean dueAmtFlag = false;
	private boolean availabledueInstallments = false;
	private List<String> dueTypeList = new ArrayList<String>();
	private List<DueInstallments> dueInstallmentList = new ArrayList<DueInstallments>();
	private DueInstallmentManager dueInstallManager = null;
	private DueInstallments selectedDueInstallment = null;
	private String errStrDue = null;
	private GBInstallments selectedGBInstallments = new GBInstallments();
	private List<DueInstallmentDetails> dueInstallmentDetailList = new ArrayList<DueInstallmentDetails>();
	
	
	// Loads the due installment settings of the current groupz base
	public void loadDueInstallmentManager(ActionEvent e){
		
		// Loads the installment settings for the builder of the session's apartment, creating and
		// saving an empty row when none exists. It must run before the add and remove actions,
		// which use dueInstallManager and selectedGBInstallments. The form fields and errors are
		// reset at the end.
		selectedGBInstallments = (GBInstallments)DBOperations.getSingleDatabaseObject(GBInstallments.class, "groupzbaseid="+getUserBeanInstance().getApartment().getBuilder().getId());
		if(selectedGBInstallments != null){
			dueInstallManager = new DueInstallmentManager(selectedGBInstallments);
		} else {
			//Empty installment settings is created if it does not exist
			selectedGBInstallments = new GBInstallments();
			selectedGBInstallments.setGroupzBase(getUserBeanInstance().getApartment().getBuilder());
			selectedGBInstallments.setCreatedDate(Utils.getLastSynchTime());
			selectedGBInstallments.save();
			dueInstallManager = new DueInstallmentManager(selectedGBInstallments);
		}
		
		errStr = new String();
		errStrDue = new String();
		dueInstallmentType = new String();
		dueInstallmentName = new String();
		selectedDueInstallment = new DueInstallments();
	}
	
	// Below method is used to add the due installment settings
	public synchronized void addDueInstallmentSettings(ActionEvent event){
		// The manager returns 1 when the name already exists. Otherwise its JSON is saved into the
		// row when non-empty. flagValue tells the page whether the add succeeded, and the form is
		// cleared only on success. The method is synchronized on this bean, so two posts in one
		// session do not interleave.
		int nameExists = 0;
		errStr = "";
		errStrDue = "";
		if( dueInstallmentName == null || dueInstallmentName.trim().isEmpty() || 
				dueInstallmentType == null || dueInstallmentType.trim().isEmpty()){
			errStr = " Name and type cannot be empty";
			System.out.println("ERR STR 1:" + errStr);
			flagValue = false;
			return;
		}
		if(dueInstallmentName == null && dueInstallmentName.trim().isEmpty()){
			errStr = "Name cannot be empty";
			System.out.println("ERR STR 2:" + errStr);
			flagValue = false;
			return;
		}
		if(dueInstallmentType == null && dueInstallmentType.trim().isEmpty()){
			errStr = "Type cannot be empty";
			System.out.println("ERR STR 3:" + errStr);
			flagValue = false;
			return;
		}
		try{
			System.out.println(" Values to pass Due Installment manager " + dueInstallmentName + " - " + dueInstallmentType );
			// Add the due installment settings created
			nameExists = dueInstallManager.addDueInstallmentSettings(dueInstallmentName.trim(), dueInstallmentType.trim());
			if(nameExists == 1){
				errStr = "Name already exists";
				System.out.println(" error message ");
				System.out.println("ERR STR 1:" + errStr);
				flagValue = false;
				return;
			}
			if(dueInstallManager.getDueInstallmentasJson()!=null && dueInstallManager.getDueInstallmentasJson().length() > 0){
				selectedGBInstallments.setInstallmentSettingsJSON(dueInstallManager.getDueInstallmentasJson());
				selectedGBInstallments.save();
			}
		}
		catch( Exception ex){
			ex.printStackTrace();
			System.out.println(" Error in saving due installment settings :--> " + ex.getMessage());
			errStr = "Error in saving due installment settings";
			flagValue = false;
			return;
		}
		flagValue = true;
		dueInstallmentName = "";
		dueInstallmentType = "";
		errStr = "";
		errStrDue = "";
	} 
	
	/**
	 * Called with the clicked row. It copies that row's name and type into the add-form fields and
	 * into the fields ending in 1, which the detail and removal actions use.
	 */
	public void setSelectedDueInstallmentDelete(DueInstallments dueInstall){
		dueInstallmentName = dueInstall.getDueInstallmentName();
		dueInstallmentType = dueInstall.getDueInstallmentType();
		System.out.println(" 2 ## REMOVE:--> Value inside Property listener event due:" + dueInstallmentName);
		dueInstallRemove(dueInstallmentName, dueInstallmentType);
	}
	
	public void dueInstallRemove(String dueInstName, String dueInsttype){
		dueInstallmentName1 = dueInstName;
		dueInstallmentType1 = dueInsttype;
	}
	
	/**
	 * Removes the installment picked last and writes the updated JSON back. Any exception is
	 * printed and swallowed, so the page gets no error.
	 */
	public synchronized void removeDueInstallName( ActionEvent e){
		System.out.println("Removing due install name:" + dueInstallmentName1);
		try{
			dueInstallManager.removeDueInstallment(dueInstallmentName1);
			if(selectedGBInstallments != null){
				selectedGBInstallments.setInstallmentSettingsJSON(dueInstallManager.getDueInstallmentasJson());
				selectedGBInstallments.save();
			}
		}
		catch(Exception e1){
			e1.printStackTrace();
		}
		
	}
	
	
	
	/**
	 * Clears the detail form; dueAmtFlag is set true so no error state is shown.
	 */
	public void resetDueInstallmentDetails(ActionEvent e){
		System.out.println("Resetting due installment details");
		errStrDue = null;
		dueInstallmentAmount = 0;
		dueInstallmentDate = null;
		dueAmtFlag = true;
	}
	
	/**
	 * A date is required. An amount equal to 0 or at most -1 is rejected. For the "Percentage"
	 * type, values above 100 are also rejected, so 100 is accepted and 100.5 is not. The manager
	 * returns 1 when that date already exists for the installment. The type and name come from the
	 * fields ending in 1, so an installment must have been picked first.
	 */
	public synchronized void addDueInstallmentDetails(ActionEvent e){
		System.out.println("Adding due installment details");
		if(dueInstallmentDate == null){
			errStrDue = "Date cannot be empty";
			System.out.println("DUE AMT ERR STR 3:" + errStrDue);
			dueAmtFlag = false;
			return;
		}
		if( dueInstallmentAmount == 0.0f || dueInstallmentAmount <= -1.0f ){
			errStrDue = "Invalid amount";
			System.out.println("DUE AMT ERR STR 2:" + errStrDue);
			dueAmtFlag = false;
			return;
		}
		if( dueInstallmentType1.equalsIgnoreCase("Percentage") ){
			if(dueInstallmentAmount > 100.0f){
				errStrDue = "Please enter the value between 1 and 100 for amount in percentage";
				System.out.println("DUE AMT ERR STR 2:" + errStrDue);
				dueAmtFlag = false;
				return;				
			}
		}
		System.out.println("due installment Date:" + dueInstallmentDate);
		int amountExists = dueInstallManager.addAmountDateDueInstallments(dueInstallmentName1.trim(), dueInstallmentAmount, dueInstallmentDate);
		if(amountExists == 1){
			errStrDue = "Date already exists.";
			System.out.println("DUE DATE ERR STR 2:" + errStrDue);
			dueAmtFlag = false;
			return;
		}
		if(selectedGBInstallments != null){
			selectedGBInstallments.setInstallmentSettingsJSON(dueInstallManager.getDueInstallmentasJson());
			selectedGBInstallments.save();
		}
		dueAmtFlag = true;
		errStrDue = "";
		dueInstallmentAmount = 0;
		dueInstallmentDate = null;
	}
	
	/**
	 * Copies the clicked detail's amount, date and date format into the Str fields that
	 * removeDueinstallmentDetails reads. The helper takes the date before the amount.
	 */
	public void setSelectedDueInstallmentDetailsDelete(DueInstallmentDetails dueDetails){
		dueInstallmentAmountOld = dueDetails.getDueInstallmentDetailsAmount();
		dueInstallmentDateOld = dueDetails.getDueInstallmentDetailsDate();
		dueInstallmentDateformat = dueDetails.getDueInstallmentDetailsDateFormat();
		System.out.println(" 2 ## REMOVE:--> Value inside Property listener event due date and amount:" + dueInstallmentAmountStr +"," + dueInstallmentDateStr);
		dueInstallmentDetailsRemove(dueInstallmentDateOld, dueInstallmentAmountOld, dueInstallmentDateformat);
	}
	
	public void dueInstallmentDetailsRemove(String dueDateInstallment, String dueAmountInstallment, String dueInstallmentDateformat){
		dueInstallmentDateStr = dueDateInstallment;
		dueInstallmentAmountStr = dueAmountInstallment;
		dueInstallmentDateformatStr = dueInstallmentDateformat;
	}
	
	/**
	 * Runs only when an installment name, amount and date are all set. The updated JSON is copied
	 * into the cached apartment settings, which are not saved here, and into the groupz-base row,
	 * which is saved. Any exception is printed and swallowed.
	 */
	public synchronized void removeDueinstallmentDetails(ActionEvent e){
		System.out.println("Removing due install details");
		try{
			if(dueInstallmentName1 != null && dueInstallmentName1.length() > 0 && dueInstallmentAmountStr != null && dueInstallmentAmountStr.length() > 0 &&  dueInstallmentDateStr != null && dueInstallmentDateStr.length() > 0){
				System.out.println("Value to pass:" + dueInstallmentName1 + dueInstallmentDateStr + dueInstallmentAmountStr);
				dueInstallManager.removeDueAmountDateInstallment(dueInstallmentName1, dueInstallmentAmountStr, dueInstallmentDateStr);
				if(selectedGBInstallments != null){
					apartmentSettings.setDueInstallmentSettingsJSON(dueInstallManager.getDueInstallmentasJson());
					selectedGBInstallments.setInstallmentSettingsJSON(dueInstallManager.getDueInstallmentasJson());
					selectedGBInstallments.save();
				}
			}
		}
		catch(Exception e1){
			e1.printStackTrace();
		}
		
	}
	
	/**
	 * Seeded with "Actual" and "Percentage" when empty; getDueInstallmentType takes the first one
	 * as its default.
	 */
	public List<String> getDueTypeList() {
		if(dueTypeList == null || dueTypeList.size() == 0){
			dueTypeList.add("Actual");
			dueTypeList.add("Percentage");
		}
		return dueTypeList;
	}
	
	/**
	 * The field is only ever set true, so once installments have been seen it stays true for this
	 * bean unless the setter resets it.
	 */
	public boolean isAvailabledueInstallments() {
		if(dueInstallmentList != null && dueInstallmentList.size() > 0){
			availabledueInstallments = true;
			return availabledueInstallments;
		}
		return availabledueInstallments;
	}
	
	/**
	 * Returns an empty list, never null, when there is no manager, no installments or an
	 * exception.
	 */
	public List<DueInstallments> getDueInstallmentList() {
		try{
			if(dueInstallManager != null){				
				dueInstallmentList = dueInstallManager.getDueInstallmentList();
				if(dueInstallmentList != null && dueInstallmentList.size()>0){
					return dueInstallmentList;
				} else{
					System.out.println(" Due installment is null");
					dueInstallmentList = new ArrayList<DueInstallments>();
				}					
			}
			else {
				dueInstallmentList = new ArrayList<DueInstallments>();
			}			
		}
		catch(Exception e){
			e.printStackTrace();
			dueInstallmentList = new ArrayList<DueInstallments>();
		}
		return dueInstallmentList;
	}
	
	/**
	 * Details are listed for the installment picked last, and only when the list from the last
	 * getDueInstallmentList call was non-empty, so that getter must have run first in the render.
	 */
	public List<DueInstallmentDetails> getDueInstallmentDetailList() {
		try{
			dueInstallmentDetailList = new ArrayList<DueInstallmentDetails>();
			if(dueInstallManager != null && dueInstallmentList != null && dueInstallmentList.size() > 0 ){
				
				dueInstallmentDetailList = dueInstallManager.getDueInstallmentDetailList(dueInstallmentName1);
				if(dueInstallmentDetailList != null && dueInstallmentDetailList.size()>0){
					System.out.println(" DueInstallmentDetails List is not null  :--> " + dueInstallmentDetailList.size());
					return dueInstallmentDetailList;
				} else {
					System.out.println(" Due installment details list is null");
					dueInstallmentDetailList = new ArrayList<DueInstallmentDetails>();
				}					
			} 
			else {
				System.out.println(" DueInstallManager is null in userbean");
				dueInstallmentDetailList = new ArrayList<DueInstallmentDetails>();
			}			
		}
		catch(Exception ef){
			ef.printStackTrace();
			dueInstallmentDetailList = new ArrayList<DueInstallmentDetails>();
		}
		return dueInstallmentDetailList;
	}

	public String getDueInstallmentName() {
		return dueInstallmentName;
	}

	public void setDueInstallmentName(String dueInstallmentName) {
		this.dueInstallmentName = dueInstallmentName;
	}

	/**
	 * A blank type defaults to the first entry of dueTypeList, which is "Actual" once the list has
	 * been seeded.
	 */
	public String getDueInstallmentType() {
		if((dueInstallmentType == null || dueInstallmentType.trim().isEmpty()) && dueTypeList != null && dueTypeList.size() > 0){
			dueInstallmentType = dueTypeList.get(0);
			return dueInstallmentType;
		}
		return dueInstallmentType;
	}

	public void setDueInstallmentType(String dueInstallmentType) {
		this.dueInstallmentType = dueInstallmentType;
	}

	public String getErrStr() {
		return errStr;
	}

	public void setErrStr(String errStr) {
		this.errStr = errStr;
	}

	public boolean isFlagValue() {
		return flagValue;
	}

	public void setFlagValue(boolean flagValue) {
		this.flagValue = flagValue;
	}

	public float getDueInstallmentAmount() {
		return dueInstallmentAmount;
	}

	public void setDueInstallmentAmount(float dueInstallmentAmount) {
		this.dueInstallmentAmount = dueInstallmentAmount;
	}

	public Date getDueInstallmentDate() {
		return dueInstallmentDate;
	}

	public void setDueInstallmentDate(Date dueInstallmentDate) {
		this.dueInstallmentDate = dueInstallmentDate;
	}

	public void setDueTypeList(List<String> dueTypeList) {
		this.dueTypeList = dueTypeList;
	}

	public void setAvailabledueInstallments(boolean availabledueInstallments) {
		this.availabledueInstallments = availabledueInstallments;
	}

	public void setDueInstallmentList(List<DueInstallments> dueInstallmentList) {
		this.dueInstallmentList = dueInstallmentList;
	}

	public DueInstallments getSelectedDueInstallment() {
		return selectedDueInstallment;
	}

	public void setSelectedDueInstallment(
			DueInstallments selectedDueInstallment) {
		this.selectedDueInstallment = selectedDueInstallment;
	}

	public String getDueInstallmentName1() {
		return dueInstallmentName1;
	}

	public void setDueInstallmentName1(String dueInstallmentName1) {
		this.dueInstallmentName1 = dueInstallmentName1;
	}

	public String getErrStrDue() {
		return errStrDue;
	}

	public void setErrStrDue(String errStrDue) {
		this.errStrDue = errStrDue;
	}
	
	public boolean isDueAmtFlag() {
		return dueAmtFlag;
	}

	public void setDueAmtFlag(boolean dueAmtFlag) {
		this.dueAmtFlag = dueAmtFlag;
	}


	public void setDueInstallmentDetailList(
			List<DueInstallmentDetails> dueInstallmentDetailList) {
		this.dueInstallmentDetailList = dueInstallmentDetailList;
	}

	public String getDueInstallmentAmountStr() {
		return dueInstallmentAmountStr;
	}

	public void setDueInstallmentAmountStr(String dueInstallmentAmountStr) {
		this.dueInstallmentAmountStr = dueInstallmentAmountStr;
	}

	public String getDueInstallmentDateStr() {
		return dueInstallmentDateStr;
	}

	public void setDueInstallmentDateStr(String dueInstallmentDateStr) {
		this.dueInstallmentDateStr = dueInstallmentDateStr;
	}

	public String getDueInstallmentType1() {
		return dueInstallmentType1;
	}

	public void setDueInstallmentType1(String dueInstallmentType1) {
		this.dueInstallmentType1 = dueInstallmentType1;
	}

	public String getDueInstallmentDateformat() {
		return dueInstallmentDateformat;
	}

	public void setDueInstallmentDateformat(String dueInstallmentDateformat) {
		this.dueInstallmentDateformat = dueInstallmentDateformat;
	}

	public String getDueInstallmentDateformatStr() {
		return dueInstallmentDateformatStr;
	}

	public void setDueInstallmentDateformatStr(String dueInstallmentDateformatStr) {
		this.dueInstallmentDateformatStr = dueInstallmentDateformatStr;
	}

	public GBInstallments getSelectedGBInstallments() {
		return selectedGBInstallments;
	}

	public void setSelectedGBInstallments(GBInstallments selectedGBInstallments) {
		this.selectedGBInstallments = selectedGBInstallments;
	}
	
	
	/*#################PAYMENT DETAILS METHODS END#######################*/
	
	/*Method to disable messaging for particular phone numbers*/
	private String errorMsgStr = new String();
	/**
	 * Outcome of the last messaging check or disable action; the page shows errorMsgStr while this
	 * is true.
	 */
	private boolean errorStatus = false;
	private String mobileNumber = new String();
	private List<String> groupzBaseList = new ArrayList<String>();
	private String selectedGroupzBase = new String();
	private List<UserFlatMapping> userMemberGroupzBaseList = new ArrayList<UserFlatMapping>();
	/**
	 * Clears the number and any error before the form is shown again.
	 */
	public void resetDND(ActionEvent e){
		System.out.println("Resetting DND");
		mobileNumber = new String();
		errorStatus = false;
		errorMsgStr = new String();
	}
	
	/**
	 * Both inputs are required. The builder is found by exact name, with quotes doubled for the
	 * query, and the fixed prefix "+91." is added to the number, so "9876543210" is searched as
	 * "+91.9876543210". An error is shown when no mapping in that builder uses the number; an
	 * unknown builder name leaves no error.
	 */
	public void checkStatus(ActionEvent e){
		System.out.println("Get status for mobile number of selected groupz base");
		System.out.println("status mob and gpzbase:" + mobileNumber + " and " + selectedGroupzBase);
		errorMsgStr = "";
		errorStatus = false;
		String completeNobileNo = "";
		if(Utils.isNullOrEmpty(selectedGroupzBase)){
			errorMsgStr = "Please select groupzbase";
			errorStatus = true;
			System.out.println("Error msg1:" + errorMsgStr);
			return;
		}
		if(Utils.isNullOrEmpty(mobileNumber)){
			errorMsgStr = "Please enter mobile number";
			System.out.println("Error msg2:" + errorMsgStr);
			errorStatus = true;
			return;
		}
		Builder selectedBuilder = (Builder)DBOperations.getSingleDatabaseObject(Builder.class, "name='" + selectedGroupzBase.replace("'", "''") + "'");
		if(selectedBuilder != null){
			completeNobileNo = "+91." + mobileNumber;
			userMemberGroupzBaseList = DBOperations.getUserDetailsofGroupzbase(selectedBuilder.getId(), completeNobileNo);
			if(userMemberGroupzBaseList == null || userMemberGroupzBaseList.size() == 0){
				errorMsgStr = "Mobile number is not registered with selected groupzbase";
				System.out.println("Error msg in disable 2:" + errorMsgStr);
				errorStatus = true;
				return;
			}
			errorMsgStr = "";
			errorStatus = false;
		}
	}
	
	/**
	 * The inputs and lookup are the same as in checkStatus. A BlackList entry of type 0 is saved
	 * for the full number. Then, for each matching mapping, SMS sending is turned off and
	 * receive-messages is cleared on every person of that flat with exactly that mobile. The
	 * mapping and apartment are stamped and tracked so clients sync. The error state is cleared at
	 * the end whatever happened.
	 */
	public void disableMessagingService(ActionEvent e){
		System.out.println("Disabling messaging service for mobile number of selected groupzbase");
		System.out.println("Disable mob and gpzbase:" + mobileNumber + " and " + selectedGroupzBase);
		errorMsgStr = "";
		errorStatus = false;
		String completeNobileNo = "";
		if(Utils.isNullOrEmpty(selectedGroupzBase)){
			errorMsgStr = "Please select groupzbase";
			System.out.println("Error msg in disable 1:" + errorMsgStr);
			errorStatus = true;
			return;
		}
		if(Utils.isNullOrEmpty(mobileNumber)){
			errorMsgStr = "Please enter mobile number";
			System.out.println("Error msg in disable 2:" + errorMsgStr);
			errorStatus = true;
			return;
		}
		
		Builder selectedBuilder = (Builder)DBOperations.getSingleDatabaseObject(Builder.class, "name='" + selectedGroupzBase.replace("'", "''") + "'");
		if(selectedBuilder != null){
			completeNobileNo = "+91." + mobileNumber;
			userMemberGroupzBaseList = DBOperations.getUserDetailsofGroupzbase(selectedBuilder.getId(), completeNobileNo);
			if(userMemberGroupzBaseList == null || userMemberGroupzBaseList.size() <= 0 ){
				errorMsgStr = "Mobile number is not registered with selected groupzbase";
				System.out.println("Error msg in disable 2:" + errorMsgStr);
				errorStatus = true;
				return;
			}
			BlackList blackList = new BlackList();
			blackList.setType(0);
			blackList.setTimeStamp(Utils.getLastSynchTime());
			blackList.setCommunicationId(completeNobileNo);
			blackList.save();
			for(UserFlatMapping mem : userMemberGroupzBaseList){
				mem.setDontSendSms(true);
				mem.setLastSynchTime(Utils.getLastSynchTime());
				List<Person> personList = (List<Person>)DBOperations.getDatabaseObjects(Person.class, " flatid="+mem.getFlat().getId() + " and mobile='" + completeNobileNo.replace("'", "''")+"'");
				if(personList != null && personList.size() > 0){
					for(Person per : personList){
						per.setReceiveMessages(false);
						per.save();
					}
				}
				mem.save();
				mem.getFlat().getApartment().setLastSynchTime(mem.getLastSynchTime());
				mem.getFlat().getApartment().save();
				ApartmentManager.updateModuleTrackActions("MEMBER", mem.getFlat().getApartment().getId());
			}
			errorMsgStr = "";
			errorStatus = false;
		}
		errorMsgStr = "";
		errorStatus = false;
	}
	
	
	
	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	/**
	 * Loaded from storage on every read. The first name becomes the default selection when none
	 * has been chosen yet.
	 */
	public List<String> getGroupzBaseList() {
		groupzBaseList = new ArrayList<String>();
		groupzBaseList = (List<String>)DBOperations.getGroupzBaseList();
		if((selectedGroupzBase == null || selectedGroupzBase.length() == 0 || 
				selectedGroupzBase.equalsIgnoreCase("")) && (groupzBaseList != null && groupzBaseList.size() > 0)){
			selectedGroupzBase = groupzBaseList.get(0);
		}
		return groupzBaseList;
	}

	public void setGroupzBaseList(List<String> groupzBaseList) {
		this.groupzBaseList = groupzBaseList;
	}

	public List<UserFlatMapping> getUserMemberGroupzBaseList() {
		return userMemberGroupzBaseList;
	}

	public void setUserMemberGroupzBaseList(
			List<UserFlatMapping> userMemberGroupzBaseList) {
		this.userMemberGroupzBaseList = userMemberGroupzBaseList;
	}

		/**
		 * Turns null into "" and then falls back to the first groupz base, so the dropdown always
		 * shows a value when any exists.
		 */
		public String getSelectedGroupzBase() {
		
		if(selectedGroupzBase == null){
			selectedGroupzBase="";
		}
		if(selectedGroupzBase == null || selectedGroupzBase.length() == 0 || 
				selectedGroupzBase.equalsIgnoreCase("")){
			getGroupzBaseList();
			if((groupzBaseList != null && groupzBaseList.size() > 0)){
				selectedGroupzBase = groupzBaseList.get(0);
			}
		}
		
		return selectedGroupzBase;
	}

	public void setSelectedGroupzBase(String selectedGroupzBase) {
		this.selectedGroupzBase = selectedGroupzBase;
	}

	public String getErrorMsgStr() {
		return errorMsgStr;
	}

	public void setErrorMsgStr(String errorMsgStr) {
		this.errorMsgStr = errorMsgStr;
	}

	public boolean isErrorStatus() {
		return errorStatus;
	}

	public void setErrorStatus(boolean errorStatus) {
		this.errorStatus = errorStatus;
	}
	
	/*End of method to disable messaging for particular phone numbers*/
	
	/*Method to return profile photo of logged in person*/
	private String profilePhotoURL;
	private String groupzImageURL;
	
	/**
	 * Built once from the request's scheme, host and port plus the registered person's id, and
	 * then reused for the life of the bean; only the setter replaces it. While no mapping is
	 * selected it stays null, so the next call tries again.
	 */
	public String getProfilePhotoURL() {
		if(profilePhotoURL == null || profilePhotoURL.length() == 0){
			String serverURL = null; 
			HttpServletRequest requestObj = (HttpServletRequest)FacesContext.getCurrentInstance().getExternalContext().getRequest();
			serverURL = requestObj.getScheme() + "://" +requestObj.getServerName() + ":" + requestObj.getServerPort();
			if(selectedUserFlatMapping != null){
				profilePhotoURL = serverURL+ "/GroupzMobileApp"+"/ProfilePhoto/" + selectedUserFlatMapping.getFlat().getRegisteredPerson().getId();
			}
			System.out.println("New Profile Photo URL:" + profilePhotoURL);
		}
		return profilePhotoURL;
	}

	public void setProfilePhotoURL(String profilePhotoURL) {
		this.profilePhotoURL = profilePhotoURL;
	}
	
	/**
	 * Built the same way as the profile photo URL, ending with the apartment's society code, and
	 * cached once it is non-empty.
	 */
	public String getGroupzImageURL() {
		if(groupzImageURL == null || groupzImageURL.length() == 0){
			String serverURL = null; 
			HttpServletRequest requestObj = (HttpServletRequest)FacesContext.getCurrentInstance().getExternalContext().getRequest();
			serverURL = requestObj.getScheme() + "://" +requestObj.getServerName() + ":" + requestObj.getServerPort();
			if(getApartment() != null){
				groupzImageURL = serverURL+ "/GroupzMobileApp"+"/GroupzLogo/"+ getApartment().getSocietyCode();
			}
			System.out.println("New Apt Logo URL:" + groupzImageURL);
		}
		return groupzImageURL;
	}

	public void setGroupzImageURL(String groupzImageURL) {
		this.groupzImageURL = groupzImageURL;
	}
	
	/*End of Method to return profile photo of logged in person*/


	
	
}
