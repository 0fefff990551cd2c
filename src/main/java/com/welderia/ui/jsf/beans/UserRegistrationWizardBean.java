/*
 * Runs the registration forms: it holds the person, user, flat and role being entered, checks
 * fields through JSF validator methods, and turns a finished form into a TemporaryDBObject of type
 * USER_REGISTRATION. save stores that object for later approval, while addNewUser and
 * addNewUserContact approve it at once through AuthenticationManager. The invitation loaded from
 * the request's id parameter is kept in a field and in the session attribute
 * registration_invitation, and it sets the apartment, the contact flag and the default role.
 * Results reach the pages through flags and errorMsgStr, not return values. Other members run CSV
 * bulk registration with downloadable result files.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.ApartmentSettings;
import com.welderia.database.tables.Flat;
import com.welderia.database.tables.Person;
import com.welderia.database.tables.RegistrationInvitation;
import com.welderia.database.tables.RoleDefinition;
import com.welderia.database.tables.TemporaryDBObject;
import com.welderia.database.tables.User;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.defs.UserRegistrationRequest;
import com.welderia.logging.Logger;
import com.welderia.modules.apartmentmanagement.ApartmentManager;
import com.welderia.modules.apartmentmanagement.RoleInformationManager;
import com.welderia.modules.invitation.InvitationManager;
import com.welderia.modules.usermanagement.UserGroupManager;
import com.welderia.resources.MessageUtil;
import com.welderia.session.AuthenticationManager;
import com.welderia.util.DownloadManager;
import com.welderia.util.FacesUtil;
import com.welderia.util.Utils;
import com.welderia.util.exception.DefaultValidator;
import com.sun.webui.jsf.event.WizardEventListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.validator.ValidatorException;
import javax.servlet.http.HttpServletRequest;

import org.richfaces.event.UploadEvent;

/**
 * Inherits validateEmptyField, throwValidationException and the phone, mobile and flat-size checks
 * from DefaultValidator. The instance is fetched by name through
 * FacesUtil.getSessionBeanReference, and its fields carry state from one action or validator call
 * to the next, which the duplicate-email code and the role and division defaults depend on.
 */
public class UserRegistrationWizardBean extends DefaultValidator{
	/**
	 * Cleared at the start of every validator and set true only after save, addNewUser or
	 * addNewUserContact completes, so the page sees true only when the last action succeeded.
	 */
	private boolean registrationSuccessful = false;
	/**
	 * Set true by validateEmailAddress when it issues a code for an email that is already taken.
	 * While true, addNewUserContact leaves the user's password unset for a non-contact instead of
	 * copying the mobile number into it.
	 */
	private boolean userExists=false;
	 /**
	  * Last four-digit code issued by validateEmailAddress; an empty string means no code has been
	  * issued. It is cleared by initNewUser, validateEmailAddressNoDuplicate and the catch block
	  * of addNewUserContact.
	  */
	 private String keyValue ="";
	 
	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
	/**
	 * The four objects the form binds to and hands to TemporaryDBObject. After a successful save
	 * or approval each is replaced by a fresh instance, so the next form starts blank.
	 */
	private Person person = new Person();
	private Person contactPerson = new Person();
	private Flat flat = new Flat();
	private User user = new User();
	private String noticeTypeString;

	/**
	 * Null until loadInvitation succeeds, and set back to null when validation fails. save,
	 * getPossibleRolesforQuickRegistartion and getRoleNameLabel on the quick registration page
	 * read its apartment without a null check, so they assume an invitation is loaded.
	 */
	private RegistrationInvitation registrationInvitation = null;

	public RegistrationInvitation getRegistrationInvitation() {
		return registrationInvitation;
	}

	/**
	 * Clearing roleStr makes the next getRoleStr call choose a default role again.
	 */
	public void initRolesForAdmin(){
		System.out.println("Called method from user management bean");
		roleStr = "";
	}
	/**
	 * Copies the invitation's apartment and contact flag onto the flat and sets its start date to
	 * now. It reads registrationInvitation directly, so it must run after that field is set, as
	 * loadInvitation does. Clearing roleStr and roleNameLabel when there is an apartment lets
	 * getRoleStr pick that apartment's default role on the next render.
	 */
	public void initRegistration()
	{
		flat.setStartDate(new Date());
		if (registrationInvitation.getApartment()!=null)
		{
			ApartmentManager.getApartmentSettings(registrationInvitation.getApartment().getId());
			roleStr = "";
			roleNameLabel = "";
		}
		flat.setApartment(registrationInvitation.getApartment());
		
		
		flat.setContact(registrationInvitation.isContact());	
	}
	
	/**
	 * Indexed by the reason code of the caught ValidatorException, so the order is fixed: reason 0
	 * gives "Invalid Invitation" and reason 3 gives "Registration has expired". A reason outside 0
	 * to 3 would throw ArrayIndexOutOfBoundsException out of loadInvitation.
	 */
	private static final String[] INVITATION_ERRORS = {"Invalid Invitation", "Invalid Security Key", "Registration is not open yet", "Registration has expired"};

	/**
	 * Opens the registration pages: takes the invitation named by the link's id, or shows why it cannot be used.
	 */
	public void loadInvitation() {
		// Clears the previous message and result so a reloaded page does not show the outcome of
		// an earlier attempt.
		errorMsgStr = "";
		registrationSuccessful = false;
		try {
			registrationInvitation = InvitationManager.validateInvitation(FacesUtil.getRequestParameter("id"), false, null);
			initRegistration();
		} catch (com.welderia.util.exception.ValidatorException e) {
			registrationInvitation = null;
			// Example: a reason of 1 shows "Invalid Security Key", and the invitation stays null.
			errorMsgStr = INVITATION_ERRORS[e.getReason()];
		}
		// The attribute is written even when the invitation is null. A failed load therefore
		// replaces an earlier invitation in the session, and getCurrentApartment then falls back
		// to the logged-in user's flat or to the user-management selection.
		FacesUtil.getCurrentHttpSession().setAttribute("registration_invitation", registrationInvitation);
	}

	public void setRegistrationInvitation(RegistrationInvitation registrationInvitation) {
		
		this.registrationInvitation = registrationInvitation;
	}

	public String getNoticeTypeString() {
		return noticeTypeString;
	}

	public void setNoticeTypeString(String noticeTypeString) {
		this.noticeTypeString = noticeTypeString;
	}

	public Flat getFlat() {
		return flat;
	}

	public void setFlat(Flat flat) {
		this.flat = flat;
	}

	private Collection<String> sampleOccupations = null;
	private Collection<String> genders = null;
	private Collection<String> bloodgroups = null;
	private Collection<String> relationships = null;
	private Collection<String> siteSizes = null;
	/**
	 * Built on the first call and kept for the life of the bean unless the setter replaces it. The
	 * insertion order is the order offered on the page; getSiteSizes, getGenders and
	 * getBloodgroups follow the same pattern.
	 */
	public Collection<String> getRelationships() {
		if(relationships == null) {
			
			relationships = new ArrayList<String>();
			
			relationships.add("Father");
			relationships.add("Mother");
			relationships.add("Son");
			relationships.add("Daughter");
			relationships.add("Brother");
			relationships.add("Sister");
			relationships.add("Wife");
			relationships.add("Husband");
			relationships.add("Spouse");
			relationships.add("Grand mother");
			relationships.add("Grand Father");
			relationships.add("Uncle");
			relationships.add("Aunty");
		}
		
		return relationships;
	}
	public void setRelationships(Collection<String> relationships) {
		this.relationships = relationships;
	}
	
	public Collection<String> getSiteSizes() {
		if(siteSizes == null) {
			
			siteSizes = new ArrayList<String>();
			
			siteSizes.add("30 x 40");
			siteSizes.add("60 x 80");
			siteSizes.add("20 x 40");
		}
		
		return siteSizes;
	}
	public void setSiteSizes(Collection<String> siteSizes) {
		this.siteSizes = siteSizes;
	}
	public Collection<String> getGenders() {
		if(genders == null) {
			
			genders = new ArrayList<String>();
			
			genders.add("Male");
			genders.add("Female");
		}
		
		return genders;
	}
	public void setGenders(Collection<String> genders) {
		this.genders = genders;
	}
	
	public Collection<String> getBloodgroups() {
		if(bloodgroups == null) {
			
			bloodgroups = new ArrayList<String>();
			
			bloodgroups.add("A +ve");
			bloodgroups.add("A -ve");
			bloodgroups.add("B +ve");
			bloodgroups.add("B -ve");
			bloodgroups.add("AB +ve");
			bloodgroups.add("AB -ve");
			bloodgroups.add("O +ve");
			bloodgroups.add("O -ve");
		}
		
		return bloodgroups;
	}
	public void setBloodgroups(Collection<String> bloodgrps) {
		this.bloodgroups = bloodgrps;
	}
	
	/**
	 * Unlike the other option lists, this one queries the database on every call when an apartment
	 * is known. With no apartment the previous value is kept. The six defaults are used only when
	 * the result is null or empty.
	 */
	public Collection<String> getSampleOccupations() {
		
		if(getCurrentApartment() != null){
			sampleOccupations = DBOperations.getSampleOccupations(getCurrentApartment().getId());
		}
		/* Default in case no occupation from member are present. */
		if(sampleOccupations == null || sampleOccupations.size()==0) {
			
			sampleOccupations = new ArrayList<String>();
			
			sampleOccupations.add("Doctor");
			sampleOccupations.add("Software Engineer");
			sampleOccupations.add("Hardware Engineer");
			sampleOccupations.add("Supervisor");
			sampleOccupations.add("Student");
			sampleOccupations.add("House Wife");
		}
		
		return sampleOccupations;
	}
	
	public void setSampleOccupations(Collection<String> sampleOccupations) {
		this.sampleOccupations = sampleOccupations;
	}	

	public Person getPerson() {
		return person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public Person getContactPerson() {
		return contactPerson;
	}

	public void setContactPerson(Person contactPerson) {
		this.contactPerson = contactPerson;
	}

	/**
	 * Each call returns a new listener bound to this bean, and both wizard properties use the same
	 * listener class.
	 */
	public WizardEventListener getWizardEventListener() {
		return new UserRegistrationWizardEventListener(this);
	}
	
	public WizardEventListener getWizardStepEventListener() {
		return new UserRegistrationWizardEventListener(this);
	}

	

	/**
	 * A true result only means the email is taken; the callers then decide whether reuse is
	 * allowed.
	 */
	private boolean isEmailAlreadyRegistered(String email) {
		return (UserGroupManager.isEmailAlreadyRegistered(email));
	}

	/**
	 * Checks a server-side path string, not an uploaded file. A blank or whitespace-only value
	 * fails first; any other value must name an existing file.
	 */
	public void validateCsvFile(FacesContext context, UIComponent component, Object value) throws ValidatorException {
		if(value == null || value.toString().trim().length() == 0) {
			throwValidationException("No CSV file specified");
		}
		File fl = new File(value.toString());
		if(!fl.exists()) {
			throwValidationException("CSV file does not exist");
		}
		
	}
	
	/**
	 * A null flat counts as a non-contact registration.
	 */
	private boolean isContactRegistration() {
		if(flat != null) {
			return flat.isContact();
		} else {
			return false;
		}
	}
	
	private Apartment getApartment() {
		if(flat != null) {
			return flat.getApartment();
		} else {
			return null;
		}
		
	}

	/**
	 * Email validator for quick registration. An invalid format always fails. A taken email is
	 * accepted on the contact path unless it already belongs to a flat in this apartment. On the
	 * user path it is accepted only when the password field authenticates against the existing
	 * account. A free, valid email is accepted.
	 */
	public void validateEmailAddressForQuickRegistration(FacesContext context, UIComponent component, Object value) throws ValidatorException {
		registrationSuccessful = false;
		validateEmptyField(context, component, value);
		if(value != null) {
			String emailAddress = value.toString().trim();
			if (!isValidEmail(emailAddress)) {
				errorMsgStr="Email address is not valid. ";
				System.out.println("5 Erro messgse email :-->  "+errorMsgStr);
				registrationSuccessful = false;
				contactRegistrationSuccessful = false;
				throwValidationException(MessageUtil.getMessage("registration_user_email_invalid"));
			}//if this email is already used in this society, then exception
			else if (isEmailAlreadyRegistered(emailAddress)) 
			{
				// Looks through every flat of the existing user and fails on the first one whose
				// apartment id equals the current apartment's id. The message says whether that
				// flat is a contact or a user. If either the user or the apartment cannot be
				// found, the email is accepted.
				if(isContactRegistration()){
					User user = DBOperations.getUser(emailAddress);
					Apartment ap = getApartment();
					if(user != null && ap != null){
						List<UserFlatMapping> userFlatMappings = DBOperations.getUserFlats(user);
						for(UserFlatMapping mapping: userFlatMappings){
							if(mapping.getFlat().getApartment().getId() == ap.getId()){
								throwValidationException("Your email is already used for " + 
										(mapping.getFlat().isContact() ? "a contact": "a user") + " in "+ mapping.getFlat().getApartment().getName());
							}
						}
					}
					// Reached when no flat of the user is in this apartment, so an email
					// registered only elsewhere is accepted for a contact.
					return;
				} else{
					/**
					 * If already registered, check the password. A matching password lets
					 * the existing profile be used for this registration.
					 */
					String passwordComponentId = (String)component.getAttributes().get("PasswordComponentId");
					// The password field's id comes from this component's PasswordComponentId
					// attribute and is looked up from the view root. If the attribute, the
					// component or its value is missing, control falls through to the "already in
					// use" failure.
					UIInput passwordField = null;
					if(passwordComponentId != null) {
						passwordField = (UIInput)context.getViewRoot().findComponent(passwordComponentId);
					}
					if(passwordField != null) {
						String password = (String)passwordField.getValue();
						if(password != null) {
							// A non-null result means the email and password match an existing
							// account, so the form may reuse that account.
							Object authenticatedBean = AuthenticationManager.authenticate(emailAddress, password);
							
							if(authenticatedBean != null) {
								
								// Authenticated with the existing password, so the email is accepted
								return;
							}
						}
					}
					
				}
				errorMsgStr="Email address is already in use. If you have already registered, please enter your password. ";
				System.out.println("5 Erro messgse email :-->  "+errorMsgStr);
				registrationSuccessful = false;
				contactRegistrationSuccessful = false;
				throwValidationException(MessageUtil.getMessage("registration_user_email_alreadyused"));
			}
			else 
			{//Valid emaild address
				
				return;
			}
		}
	
	}
	
	
	
	/**
	 * Works like the quick-registration check, but on the user path an existing owner proves a
	 * deliberate duplicate with a four-digit code instead of a password. It also honours
	 * forContact. userExists is reset here, while keyValue is kept so that a code issued on an
	 * earlier submit can still match.
	 */
	public void validateEmailAddress(FacesContext context, UIComponent component, Object value) throws ValidatorException {
		registrationSuccessful = false;
		userExists=false;
		validateEmptyField(context, component, value);
		if(value != null) {
			String emailAddress = value.toString().trim();
			if (!isValidEmail(emailAddress)) {
				errorMsgStr="Email address is not valid. ";
				System.out.println("5 Erro messgse email :-->  "+errorMsgStr);
				registrationSuccessful = false;
				contactRegistrationSuccessful = false;
				throwValidationException(MessageUtil.getMessage("registration_user_email_invalid"));
			}//if this email is already used in this society, then exception
			else if (isEmailAlreadyRegistered(emailAddress)) 
			{
				System.out.println("####---> EMAIL USERNAME ALREADY REGISTERED---->#####");
				// Either the flat's contact flag or the page's forContact flag selects the contact
				// path. There, an email is rejected only when it is linked to a flat in the same
				// apartment; otherwise nothing is thrown and the email is accepted.
				if(isContactRegistration() || forContact)
				{	
					User user = DBOperations.getUser(emailAddress);
					Apartment ap = getApartment();
					if(user != null && ap != null){
						List<UserFlatMapping> userFlatMappings = DBOperations.getUserFlats(user);
						for(UserFlatMapping mapping: userFlatMappings){
							if(mapping.getFlat().getApartment().getId() == ap.getId()){
								errorMsgStr="Your email is already used for " + 
										(mapping.getFlat().isContact() ? "a contact": "a user") + " in "+ mapping.getFlat().getApartment().getName();
								throwValidationException("Your email is already used for " + 
										(mapping.getFlat().isContact() ? "a contact": "a user") + " in "+ mapping.getFlat().getApartment().getName());
								
								
							}
						}
					}
					
				} 
				else
				{
					/* Validate using the key value*/
					String keyValueComponentId = (String)component.getAttributes().get("KeyComponentId");
					// The key field is found through this component's KeyComponentId attribute.
					// When it holds exactly the string in keyValue, the email is accepted as a
					// duplicate registration.
					System.out.println("*******--->Key component id:"+keyValueComponentId);
					UIInput keyValueField = null;
					if(keyValueComponentId != null) {
						keyValueField = (UIInput)context.getViewRoot().findComponent(keyValueComponentId);
					}
					if(keyValueField != null) {
						System.out.println("Key Value Field Initailized");
						String keyVal = (String)keyValueField.getValue();
						if(keyVal != null) {
							System.out.println("@@*****--> Key value fromfront end:"+keyVal);
							System.out.println("###***** --> Generated Key value:"+keyValue);
							if(keyVal.equals(keyValue))
							{							
								System.out.println("&&&&&&&&&&&&&&&--->Both are  equal then register");
								return ;
							}
							
						}
					}
					// Math.random() lies in [0,1), so multiplying by 9000 and truncating gives 0
					// to 8999, and adding 1000 gives 1000 to 9999, always four digits. For
					// example, 0.5 gives 4500 + 1000 = 5500. A new code replaces the old one on
					// every failed attempt, so only the most recently shown code matches.
					int randomPIN = (int)(Math.random()*9000)+1000;
					keyValue = String.valueOf(randomPIN);		
					
					/* So enter the four digit code to complete duplicate registration */
					
						errorMsgStr="Email address is already in use. Please enter the four digit code ("+keyValue+") to complete duplicate registration.";
						System.out.println("5 Erro messgse email :-->  "+errorMsgStr);
						
						registrationSuccessful = false;
						userExists = true;
						contactRegistrationSuccessful = false;
						// The message includes the code so the user can type it into the key field
						// on the next submit. userExists stays true until this validator runs
						// again or a reset clears it.
						throwValidationException(errorMsgStr);				
							
						       
				}
				
			}
			
			else 
			{
				//Valid emaild address	
				return;
			}
		}
	
	}
	/**
	 * Stricter variant with no reuse path: any registered email fails. The format test only
	 * requires an '@', not the full pattern of isValidEmail. It also drops any issued code.
	 */
	public void validateEmailAddressNoDuplicate(FacesContext context, UIComponent component, Object value) throws ValidatorException {
		registrationSuccessful = false;
		userExists=false;
		   keyValue ="";
		validateEmptyField(context, component, value);
		if(value != null) {
			String emailAddress = value.toString().trim();
			if(emailAddress.indexOf('@') == -1) {
				throwValidationException(MessageUtil.getMessage("registration_user_email_invalid"));
			} else if (isEmailAlreadyRegistered(emailAddress)) {
				throwValidationException(MessageUtil.getMessage("registration_user_email_alreadyused"));
			}
		}
	
	}
	
	/**
	 * A password is required only for non-contacts. The invitation's contact flag takes precedence
	 * over the flat's, and with neither present the field is treated as required.
	 */
	public void validatePassword(FacesContext context, UIComponent component, Object value) throws ValidatorException {
		registrationSuccessful = false;
		boolean isContact = false;
		if(registrationInvitation != null) {
			isContact = registrationInvitation.isContact();
		} else if(flat != null) {
			isContact = flat.isContact();
		}
		
		if(!isContact) {
			validateEmptyField(context, component, value);
		}
	}
	/**
	 * Requires a value, then applies the inherited phone format check.
	 */
	public void validatePhoneNumber(FacesContext context, UIComponent component, Object value) throws ValidatorException {
		registrationSuccessful = false;
		validateEmptyField(context, component, value);
		
		validatePhoneNumber(value);
	
	}
	public void validateMobileNumber(FacesContext context, UIComponent component, Object value) throws ValidatorException {
		registrationSuccessful = false;
		validateEmptyField(context, component, value);
	
		validateMobileNumber(value);
	
	
	}
	
	/**
	 * Unlike validateMobileNumber, this variant and the country-code variant skip the empty-field
	 * check and only apply the inherited format check.
	 */
	public void validateMobileNumberPartOnly(FacesContext context, UIComponent component, Object value) throws ValidatorException {
		registrationSuccessful = false;
		
		validateMobileNumberPartOnly(value);
	
	
	}
	public void validateMobileNumberCountryCode(FacesContext context, UIComponent component, Object value) throws ValidatorException {
		registrationSuccessful = false;
		
		validateMobileNumberCountryCode(value);
	
	
	}	

	
	/**
	 * The key must equal the invitation's password exactly, case included. An invitation whose
	 * password is null accepts any non-empty key, and with no invitation loaded the key fails as
	 * "Invalid Invitation".
	 */
	public void validateSecurityKey(FacesContext context, UIComponent component, Object value) throws ValidatorException {
		registrationSuccessful = false;
		validateEmptyField(context, component, value);

		String recievedPasswd = value.toString();
		String invalidKeyString = "Invalid Security Key";
		String invalidInviteString = "Invalid Invitation";
		
		if(registrationInvitation == null){
			throwValidationException(invalidInviteString);
		} 
		String passwd = registrationInvitation.getPassword();
		if(passwd != null && !recievedPasswd.equals(passwd)){
			throwValidationException(invalidKeyString);
		}
	}
	
	/**
	 * Requires a value; the size format itself is checked by the inherited validateFlatSize.
	 */
	public void validateSiteSize(FacesContext context, UIComponent component, Object value) throws ValidatorException {
		registrationSuccessful = false;
		validateEmptyField(context, component, value);
		
		String flatSizeString = value.toString();
		
		validateFlatSize(flatSizeString);
		
	}
	
	void clearState()
	{
		
	}
	
	/**
	 * Tries sources in this order: the invitation in the session, then the logged-in user's flat,
	 * then the flat of the mapping selected in user management, and returns null if none applies.
	 * It reads the session attribute rather than the field, so it agrees with whatever
	 * loadInvitation stored last.
	 */
	public Apartment getCurrentApartment() {
		RegistrationInvitation invitation =(RegistrationInvitation)FacesUtil.getCurrentHttpSession().getAttribute("registration_invitation"); 
		if(invitation == null) {
			if(UserBean.getUserBeanInstance() != null && UserBean.getUserBeanInstance().getFlat() != null) {
				return UserBean.getUserBeanInstance().getFlat().getApartment();
			}	else if( UserManagementBean.getUserManagementBeanInstance() != null &&
					UserManagementBean.getUserManagementBeanInstance().getSelectedUserFlatMapping() != null &&
					UserManagementBean.getUserManagementBeanInstance().getSelectedUserFlatMapping().getFlat() != null &&
					UserManagementBean.getUserManagementBeanInstance().getSelectedUserFlatMapping().getFlat().getApartment() != null ) {
				return UserManagementBean.getUserManagementBeanInstance().getSelectedUserFlatMapping().getFlat().getApartment();
			} else {
				return null;
			}
		} else {
		return invitation.getApartment();
	}
	}
				
	/**
	 * Invitation flow: stores the registration for later approval instead of approving it. A
	 * division and a sub-division must be chosen first. The error message uses the role's label
	 * when there is one, and otherwise the wording from the invitation apartment's profile.
	 */
	public void save(ActionEvent event){
		try
		{
			if(divName == null || divName.equalsIgnoreCase("") || divName.trim().isEmpty()) 
			{
			 	if (selectedRole != null && selectedRole.getDivisionLabel()!=null && !selectedRole.getDivisionLabel().trim().isEmpty()) 
				{
			 		errorMsgStr =" Please select "+selectedRole.getDivisionLabel();
			 		System.out.println("1ROLE URL Erro messgse :-->  "+errorMsgStr);
			 		registrationSuccessful = false;
			 		return ;
				}
			 	else
			 	{
		 			errorMsgStr =" Please select "+registrationInvitation.getApartment().getProfileProperties().getGroupOrBlockTypeString();
		 			registrationSuccessful = false;
				 	return ;
			 	}	
			}
				
			if(subDivName == null || subDivName.equalsIgnoreCase("") || subDivName.trim().isEmpty()) 
		 	{
			 	// Runs only after a division was chosen. It reads selectedRole directly, so it
			 	// relies on getRoleStr or setRoleStr having selected a role.
			 	if (selectedRole.getSubDivisionLabel() !=null && !selectedRole.getSubDivisionLabel().trim().isEmpty()) 
				{
					errorMsgStr=" Please select "+selectedRole.getSubDivisionLabel();
					registrationSuccessful = false;
					return;
				 }
			 	else
			 	{
		 			errorMsgStr =" Please select "+registrationInvitation.getApartment().getProfileProperties().getSubDivisonField();
		 			registrationSuccessful = false;
					return ;
			 	}	
		 	}
			
			
			flat.setBlockStreetDetails(divName);
			flat.setSubDivision(subDivName);
			// The registering person is the account holder, hence the fixed relationship "Myself".
			person.setRelationship("Myself");
			flat.setContact(registrationInvitation.isContact());
			TemporaryDBObject tempObject = new TemporaryDBObject();
			tempObject.setObjectType(TemporaryDBObject.USER_REGISTRATION);
			// The apartment comes from getCurrentApartment, which prefers the invitation stored in
			// the session.
			tempObject.setApartment(getCurrentApartment());
			
			// Called before the person is added, so whatever it sets on the person goes into the
			// stored request.
			person.constructLandlineInformation();
			tempObject.addObjectForPersistence(person);
			tempObject.addObjectForPersistence(user);
			tempObject.addObjectForPersistence(flat);
			if(selectedRole != null) {
				tempObject.addObjectForPersistence(selectedRole);
			}
			
			
			
			// If this throws, the catch below keeps every entered value so the user can submit
			// again.
			tempObject.save();
			
			registrationSuccessful = true;
		}
		catch (Throwable ex)
		{
			Logger.getLogger().log("Error saving user details to database in save :-->> "+ex.getMessage());
			Logger.getLogger().log(ex);
			errorMsgStr=ex.getMessage();
			registrationSuccessful = false;
			return;
		}
		// Reached only on success: the validation branches and the catch block all return first,
		// so a failed attempt keeps the entered values.
		person = new Person();
		contactPerson = new Person();
		flat = new Flat();
		user = new User();
		divName = "";
		subDivName = "";
	}
	/**
	 * Set by the page; it makes addNewUserContact register a contact and sends
	 * validateEmailAddress down the contact path.
	 */
	private boolean forContact=false;

	public boolean isForContact() {
		return forContact;
	}
public void setForContact(boolean forContact) {
		this.forContact = forContact;
	}
/**
 * Adds a user or contact from inside the portal and approves it at once. Checks run in this order:
 * valid invitation, name, division, sub-division, date of birth not in the future, mobile number,
 * door number for users only, email present, email format. The first failure sets errorMsgStr and
 * returns.
 */
public void addNewUserContact(ActionEvent event){
		
		try
		{
			String st = "";
	       	 boolean validEmail= true;
	       	errorMsgStr=null;
	       	registrationSuccessful = false;
	       	contactRegistrationSuccessful = false;
	       	userExists=false;
			   keyValue ="";
		     
			// Recomputed on every call, so once the apartment has no valid invitation, adding
			// stops at once.
			userCreationAllowed = InvitationManager.getFirstValidInvitation(UserBean.getUserBeanInstance().getApartment()) != null;
			if(!userCreationAllowed) {
				errorMsgStr="No active registration found for your portal.Please contact Administrator ";
				 
				 registrationSuccessful = false;
				 contactRegistrationSuccessful = false;
				 return;
			}
			System.out.println("RoleNameLabel:"+roleNameLabel);
			if(person.getName() == null || person.getName().trim().isEmpty() || person.getName().length()==0)
	      	{
				
				errorMsgStr="Please specify name";
	      		 registrationSuccessful = false;
	      		contactRegistrationSuccessful = false;
	      		return ;
	      	}
			
			
			if(divName == null || divName.equalsIgnoreCase("") || divName.trim().isEmpty()) 
		 	{
					errorMsgStr ="Please select "+divisionLabel;
	      		 	registrationSuccessful = false;	
	      		 	contactRegistrationSuccessful= false;
	      		 	return ;
		 	}
			if(subDivName == null || subDivName.equalsIgnoreCase("") || subDivName.trim().isEmpty()) {
				
					errorMsgStr ="Please select "+subDivisionLabel;
		      		 registrationSuccessful = false;
		      		contactRegistrationSuccessful = false;
		      		return ;
		   }
    	
			if(person.getDateOfBirth()!=null && person.getDateOfBirth().after(new Date()))
	      	{
				errorMsgStr=" Date of birth cannot be a future date";
	      		 registrationSuccessful = false;
	      		 contactRegistrationSuccessful = false;
	      		return ;
	      	}
			
			if((person.getMobilePartOnly() == null || person.getMobilePartOnly().trim().isEmpty())) 
		   	{
					errorMsgStr=" Please specify Mobile number";
					 registrationSuccessful = false;
					 contactRegistrationSuccessful = false;
					 return ;
			}
			// A non-contact gets the mobile number as its initial password unless userExists is
			// set, and must give a door number. A contact always gets the mobile number as its
			// password.
			if(!forContact){
				flat.setContact(false);
				if (!userExists){
					 user.setPassword(person.getMobilePartOnly());
				}
				 
				 
			 	if(flat.getDoorNo() == null || flat.getDoorNo().trim().isEmpty()|| flat.getDoorNo().length()==0) 
			 	{
						  errorMsgStr="Please specify " + flat.getApartment().getProfileProperties().getIdTypeString();
						 registrationSuccessful = false;
						 return ;
			 	}
			}
			
			else
			{
				flat.setContact(true);
				 user.setPassword(person.getMobilePartOnly());
			}
			if(user.getUserName() == null || user.getUserName().trim().isEmpty()) 
			{		
				errorMsgStr ="Please specify Email ";
	      		 registrationSuccessful = false;
	      		contactRegistrationSuccessful = false;
	      		return ;
		 	}
			validEmail = isValidEmail(user.getUserName());
           System.out.println("Valid email:"+validEmail);
            if(!validEmail)
           {	
           	errorMsgStr ="Invalid Email ";
        	 registrationSuccessful = false;
        	 contactRegistrationSuccessful = false;
            	return;
            	
           
            }
            System.out.println("@@@@@@ FLAT CONTACT:"+flat.isContact()+"--&&&&****");
           	
			flat.setBlockStreetDetails(divName);
			flat.setSubDivision(subDivName);
			person.setRelationship("Myself");
			
			
			TemporaryDBObject tempObject = new TemporaryDBObject();
			tempObject.setObjectType(TemporaryDBObject.USER_REGISTRATION);
			tempObject.setApartment(UserBean.getUserBeanInstance().getApartment());
			tempObject.addObjectForPersistence(person);
			tempObject.addObjectForPersistence(user);
			tempObject.addObjectForPersistence(flat);
			
			// The contact person is added only when both a name and a relationship were entered,
			// so an untouched contact section adds nothing.
			if(contactPerson != null && !Utils.isNullOrEmpty(contactPerson.getName()) && 
					!Utils.isNullOrEmpty(contactPerson.getRelationship())) {
				tempObject.addObjectForPersistence(contactPerson);
			}
			if(selectedRole != null) {
				tempObject.addObjectForPersistence(selectedRole);
			}
			
			
			// Approves immediately, using the logged-in user's selected mapping as the base. A
			// null result means the request was rejected: the rejection is logged, the flags stay
			// false and the form keeps its values.
			UserFlatMapping newlyAddedUser = AuthenticationManager.approveRegistrationRequestWithBase(new UserRegistrationRequest(tempObject), UserBean.getUserBeanInstance().getSelectedUserFlatMapping(), null, null, null, false);
			if(newlyAddedUser == null) {
	        		Logger.getLogger().log("Rejected user " + user.getUserName() + " for registration");
	        	
	        	} else {
	        		Logger.getLogger().log("Approved user " + user.getUserName() + " for registration");
	        	registrationSuccessful = true;
	        	contactRegistrationSuccessful = true;
	        	/**
	        	 * The newly added user is selected only when called without an event
	        	 */
	        	if(event == null) {
	        		
	        		// The AndEdit and WithReceipt wrappers pass a null event, so after them
	        		// UserManagementBean holds the newly added mapping.
	        		UserManagementBean.getUserManagementBeanInstance().setSelectedUserFlatMapping(newlyAddedUser);
	        	}
	        	person = new Person();
	    		contactPerson = new Person();
	    		flat = new Flat();
	    		user = new User();
	    		divName = "";
	    		subDivName = "";
		}
			
			
		
		// The user list cache is invalidated after both approval and rejection, but not after an
		// early validation return or an exception.
		UserGroupSelectionBean.getUserGroupSelectionBeanInstance().invalidateUserListCache();
	
		}
		catch (Throwable ex)
		{
			// Any Throwable ends up as the shown message. The issued code and userExists are
			// cleared, so the next email check starts over.
			Logger.getLogger().log("Error saving user details to database in New User :--> "+ex.getMessage());
			Logger.getLogger().log(ex);
			errorMsgStr=ex.getMessage();
			registrationSuccessful = false;
			contactRegistrationSuccessful = false;
			 userExists=false;
			 keyValue="";
		}
		
			
	}
/**
 * Passes null instead of its event, which makes addNewUserContact select the new mapping.
 */
public void addNewUserContactAndEdit(javax.faces.event.ActionEvent event){
	addNewUserContact(null);
}

/**
 * Starts a new due master whether or not the registration succeeded, since neither flag is
 * checked.
 */
public void addNewUserContactWithReceipt(ActionEvent event){
	addNewUserContact(null);
	DuesManagementBean.getDueManagementBeanInstance().newDueMaster(event);
}
	
public void addNewUserAndEdit(javax.faces.event.ActionEvent event){
	addNewUser(null);
}
	
	/**
	 * Like addNewUserContact, but the flat's contact flag is left as it is and approval goes
	 * through approveRegistrationRequest. Checks run in this order: valid invitation, name, email
	 * present, email format, password and door number on newuser.jsf only, mobile number,
	 * division, sub-division.
	 */
	public void addNewUser(ActionEvent event)
	{
		try
		{
			
			String st = "";
       	 boolean validEmail= true;
       	/**
         * The request URL decides which fields are required
         */
        HttpServletRequest request =(HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext()
				.getRequest();
		// The URL is used only for the newuser.jsf test below; because that test uses contains, a
		// match anywhere in the URL counts.
		StringBuffer url = request.getRequestURL();
		
       	errorMsgStr=null;
       	registrationSuccessful = false;
       	contactRegistrationSuccessful = false;
	userCreationAllowed = InvitationManager.getFirstValidInvitation(UserBean.getUserBeanInstance().getApartment()) != null;
	if(!userCreationAllowed) {
		 errorMsgStr="No active registration found for your portal.Please contact Administrator ";
			 registrationSuccessful = false;
			 contactRegistrationSuccessful = false;
			 return;
		}
			System.out.println("RoleNameLabel:"+roleNameLabel);
			if(person.getName() == null || person.getName().trim().isEmpty() || person.getName().length()==0)
	      	{
				
				errorMsgStr="Please specify name";
	      		 registrationSuccessful = false;
	      		contactRegistrationSuccessful = false;
	      		return ;
	      	}
			
			
			if((user.getUserName() == null || user.getUserName().trim().isEmpty())) 
		   	{
					
					errorMsgStr ="Please specify Email ";
	      		 registrationSuccessful = false;
	      		contactRegistrationSuccessful = false;
	      		return ;
		 	}
			// The user name is checked without trimming, so a leading or trailing space fails the
			// pattern.
			validEmail = isValidEmail(user.getUserName());
           System.out.println("Valid email:"+validEmail);
            if(!validEmail)
           {
            	errorMsgStr="Invalid Email ";
        	 registrationSuccessful = false;
        	 contactRegistrationSuccessful = false;
            	return ;
            
           }
			/**
			 * Password and door number are only required on newuser.jsf
			 */
			if(url.toString().contains("newuser.jsf")){
        	if((user.getPassword() == null || user.getPassword().trim().isEmpty())) 
		   	{
					errorMsgStr ="Please specify password ";
		       registrationSuccessful = false;
		       return ;
			}
			if(flat.getDoorNo() == null || flat.getDoorNo().trim().isEmpty()|| flat.getDoorNo().length()==0) {
				
						  errorMsgStr="Please specify " + flat.getApartment().getProfileProperties().getIdTypeString();
						 registrationSuccessful = false;
						 return ;
			}
			}
			
			if(person.getMobilePartOnly() == null || person.getMobilePartOnly().trim().isEmpty()) {
					errorMsgStr=" Please specify Mobile number";
					registrationSuccessful = false;
					contactRegistrationSuccessful = false;
					return ;
	    	}
		
			if(divName == null || divName.equalsIgnoreCase("")|| divName.trim().isEmpty()) {
				
					errorMsgStr ="Please select "+divisionLabel; 
	      		 registrationSuccessful = false;
	      		contactRegistrationSuccessful = false;
	      		return ;
		 	}
			
			if(subDivName == null || subDivName.equalsIgnoreCase("")|| subDivName.trim().isEmpty()) {
				
					errorMsgStr ="Please select "+subDivisionLabel;
		      		 registrationSuccessful = false;
		      		contactRegistrationSuccessful = false;
		      		return ;
		 	}
			
			flat.setBlockStreetDetails(divName);
		
			flat.setSubDivision(subDivName);
			person.setRelationship("Myself");
			TemporaryDBObject tempObject = new TemporaryDBObject();
			tempObject.setObjectType(TemporaryDBObject.USER_REGISTRATION);
			tempObject.setApartment(UserBean.getUserBeanInstance().getApartment());
			tempObject.addObjectForPersistence(person);
			tempObject.addObjectForPersistence(user);
			tempObject.addObjectForPersistence(flat);
			
			if(contactPerson != null && !Utils.isNullOrEmpty(contactPerson.getName()) && 
					!Utils.isNullOrEmpty(contactPerson.getRelationship())) {
				tempObject.addObjectForPersistence(contactPerson);
			}
			if(selectedRole != null) {
				tempObject.addObjectForPersistence(selectedRole);
			}
			
			
			// Same arguments as approveRegistrationRequestWithBase in addNewUserContact; a null
			// result is again treated as a rejection.
			UserFlatMapping newlyAddedUser = AuthenticationManager.approveRegistrationRequest(new UserRegistrationRequest(tempObject), UserBean.getUserBeanInstance().getSelectedUserFlatMapping(), null, null, null, false);
			if(newlyAddedUser == null) {
	        		Logger.getLogger().log("Rejected user " + user.getUserName() + " for registration");
	        	
	        	} else {
	        		Logger.getLogger().log("Approved user " + user.getUserName() + " for registration");
	        	registrationSuccessful = true;
	        	contactRegistrationSuccessful = true;
	        	/**
	        	 * The newly added user is selected only when called without an event
	        	 */
	        	if(event == null) {
	        		
	        		UserManagementBean.getUserManagementBeanInstance().setSelectedUserFlatMapping(newlyAddedUser);
	        	}
	        	person = new Person();
	    		contactPerson = new Person();
	    		flat = new Flat();
	    		user = new User();
	    		divName = "";
	    		subDivName = "";
	        }
		
		UserGroupSelectionBean.getUserGroupSelectionBeanInstance().invalidateUserListCache();
	
		}
		catch (Throwable ex)
		{
			Logger.getLogger().log("Error saving user details to database in New User :--> "+ex.getMessage());
			Logger.getLogger().log(ex);
			errorMsgStr=ex.getMessage();
			registrationSuccessful = false;
			contactRegistrationSuccessful = false;
		}
		
			
	}
	public void addNewUserWithReceipt(ActionEvent event){
		// As with the contact variant, the due master is started regardless of the outcome.
		addNewUser(null);
		DuesManagementBean.getDueManagementBeanInstance().newDueMaster(event);
	}
	/**
	 * The pattern requires the following parts in order. A local part is one run of letters,
	 * digits, underscore, hyphen or plus, optionally followed by dot-separated runs without plus.
	 * Then comes '@', one domain label of letters, digits or hyphens, and optional further labels
	 * of letters and digits. It ends with a final label of two or more letters. A domain with a
	 * single label, or one ending in a numeric label, fails. The pattern is compiled on each call.
	 */
	public boolean isValidEmail(String email) {
        System.out.println("Email Input:"+email);
		String EMAIL_REGEX = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_REGEX);
        Matcher matcher = pattern.matcher(email);
        System.out.println("Matches:"+matcher.matches());
        return matcher.matches();
    }
	/**
	 * True when the logged-in user's apartment has a valid invitation. It is recomputed by
	 * initNewUser, getRoleStr, addNewUser and addNewUserContact.
	 */
	private boolean userCreationAllowed=false;
	 
		/**
		 * Name of the chosen role; an empty value tells getRoleStr to choose a default.
		 * roleNameLabel is the name-field caption, formed as the role name plus " Name".
		 */
		private String roleStr = ""; 
	 	private String roleNameLabel = "";
	 	
	 	private List<RoleDefinition> possibleRolesforQuickRegistartion =  new ArrayList<RoleDefinition>();
		
		/**
		 * Rebuilt on every call from the invitation's apartment, so an invitation must already be
		 * loaded.
		 */
		public List<RoleDefinition> getPossibleRolesforQuickRegistartion() {
		possibleRolesforQuickRegistartion = new ArrayList<RoleDefinition>(); 
		Apartment apartment = registrationInvitation.getApartment();
		if(apartment != null)
		{
			possibleRolesforQuickRegistartion = UserGroupManager.getPossibleRolesForNewUsersContactsForQucikRegistration(apartment);
			return possibleRolesforQuickRegistartion;	
		}
		return possibleRolesforQuickRegistartion;
	}

		/**
		 * Passes the current request to UserGroupManager along with the apartment from
		 * getCurrentApartment; returns an empty list when there is no apartment.
		 */
		public List<RoleDefinition> getPossibleRoles() {
			
			HttpServletRequest request =(HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext()
					.getRequest();
			List<RoleDefinition> roles = new ArrayList<RoleDefinition>();
			Apartment apartment = getCurrentApartment();
			if(apartment != null) {
				System.out.println("HTTP REQUEST :"+request.getRequestURL().toString());
				roles = UserGroupManager.getPossibleRolesForNewUsersContacts(apartment,request);
				
			}
			return roles;
		}
		
		

		/**
		 * A JSF getter that also picks a default role when roleStr is empty and then loads
		 * divisions through checkDivision. It always clears roleNameLabel first. The
		 * quick-registration and admin pages use their own rules and return early; other pages
		 * fall through to the apartment's default role.
		 */
		public String getRoleStr() {
			
			
			roleNameLabel = "";
			
			 /**
	         * The request URL decides how the default role is chosen
	         */
	        HttpServletRequest request =(HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext()
					.getRequest();
			StringBuffer url = request.getRequestURL();
			
			// On these pages, the first possible role is used when an invitation is loaded;
			// otherwise the role of the mapping selected in user management is used. The method
			// returns here even if roleStr stays empty, so the apartment-default rules below are
			// skipped.
			if(url.toString().contains("registration_quick.jsf")|| url.toString().contains("usermanagementadmin.jsf")){
				System.out.println("Only for quick registration and user management admin");
				if(roleStr == null || roleStr.isEmpty() || roleStr.equals("")) {
					System.out.println("ROLE STR 1:"+roleStr);
					
					if(registrationInvitation != null){
						if(registrationInvitation.getApartment()!= null){
					
							List<RoleDefinition> roleDefinitionList = getPossibleRoles();
									if(roleDefinitionList != null && !roleDefinitionList.isEmpty()) {
										roleStr = roleDefinitionList.get(0).getRoleName();
										selectedRole = roleDefinitionList.get(0);
										roleNameLabel = roleStr +" Name";
							
									}
					 	    }
					} else{
					
							List<RoleDefinition> roleDefinitionList = getPossibleRoles();
									if(roleDefinitionList != null && !roleDefinitionList.isEmpty() && 
											UserManagementBean.getUserManagementBeanInstance() != null &&
											UserManagementBean.getUserManagementBeanInstance().getSelectedUserFlatMapping() != null) {
										roleStr = UserManagementBean.getUserManagementBeanInstance().getSelectedUserFlatMapping().getRole().getRoleName();
										selectedRole = UserManagementBean.getUserManagementBeanInstance().getSelectedUserFlatMapping().getRole();
										roleNameLabel = roleStr +" Name";
								
									}	
							}
				
					System.out.println("ROLE STR 2:"+roleStr);
					if(roleStr.length() > 0) {
						checkDivision(null);
						}
			
					return roleStr;
				}
			}
			// General path: a default is chosen only while roleStr is empty and the logged-in
			// user's apartment has a valid invitation.
			userCreationAllowed = InvitationManager.getFirstValidInvitation(UserBean.getUserBeanInstance().getApartment()) != null;
		
				if(userCreationAllowed && (roleStr == null || roleStr.isEmpty() || roleStr.equals(""))) {

					System.out.println("ROLE STR:"+roleStr);
					if(UserBean.getUserBeanInstance().getApartment()!= null){
					 // Without a configured default role, the role of the mapping selected in user
					 // management wins when it has one; otherwise the first possible role is used.
					 if (UserBean.getUserBeanInstance().getApartmentSettings().getDefaultRole() == null)
					 {
							List<RoleDefinition> roleDefinitionList = getPossibleRoles();
							if(roleDefinitionList != null && !roleDefinitionList.isEmpty()) {
								// Select the first role by default from possible role list
								
								if(UserManagementBean.getUserManagementBeanInstance() != null)
								{
									System.out.println("USRMGMT BEAN NOT NULL");
									
									if(UserManagementBean.getUserManagementBeanInstance().getSelectedUserFlatMapping() != null)
									{	
										System.out.println("USERMANAGEMENT BEAN NOT NULL AND USERFLATMAPPING:"+UserManagementBean.getUserManagementBeanInstance().getSelectedUserFlatMapping().getId());
										if (UserManagementBean.getUserManagementBeanInstance().getSelectedUserFlatMapping().getRole() != null)
											{
												roleStr = UserManagementBean.getUserManagementBeanInstance().getSelectedUserFlatMapping().getRole().getRoleName();
												selectedRole = UserManagementBean.getUserManagementBeanInstance().getSelectedUserFlatMapping().getRole();
												roleNameLabel = roleStr +" Name";
											}
											else 
											{  
												
												System.out.println("SELECT ROLE FROM POSSIBLE ROLE LIST... USRMGMT BEAN,UFM NOT EMPTY BUT ROLE EMPTY");
												roleStr = roleDefinitionList.get(0).getRoleName();
												selectedRole = roleDefinitionList.get(0);
												roleNameLabel = roleStr +" Name";
											}
			
									} else{
										System.out.println("SELECT ROLE FROM POSSIBLE ROLE LIST... USRMGMT BEAN NOT EMPTY BUT UFM EMPTY");
										roleStr = roleDefinitionList.get(0).getRoleName();
										selectedRole = roleDefinitionList.get(0);
										roleNameLabel = roleStr +" Name";
									}
									
								} else
								{
									System.out.println("SELECT ROLE FROM POSSIBLE ROLE LIST... USRMGMT BEAN EMPTY");
									roleStr = roleDefinitionList.get(0).getRoleName();
									selectedRole = roleDefinitionList.get(0);
									roleNameLabel = roleStr +" Name";
								}
								
			
								
							
								if(roleStr.length() > 0) {
								checkDivision(null);
								}
				
								return roleStr;
								
							}
							else {
								System.out.println("NO DEFAULT ROLE AND NO ROLES IN GROUPZ");
								
							}
			 	    } else 
			 	    {
			 	    	String defaulRolename= UserBean.getUserBeanInstance().getApartmentSettings().getDefaultRole().getRoleName();
			 	    	RoleDefinition defaultSelectedRole = UserBean.getUserBeanInstance().getApartmentSettings().getDefaultRole();
			 	    	List<RoleDefinition> roleDefinitionList = getPossibleRoles();
			 	    	
			 	    	// count counts roles whose name differs from the default. A name match,
			 	    	// compared ignoring case, returns inside the loop with the listed role
			 	    	// object. Example: three possible roles, none named like the default,
			 	    	// gives count 3, which equals the list size, so the first role is chosen.
			 	    	// Both match branches select the same way whatever getGbRoleDefintion
			 	    	// returns.
			 	    	int count=0;
			 	    	if(roleDefinitionList != null && !roleDefinitionList.isEmpty()) {
							
							for (RoleDefinition role : roleDefinitionList) //Looping all the roles available
							{
								if(defaulRolename.equalsIgnoreCase(role.getRoleName())&& defaultSelectedRole.getGbRoleDefintion()!=null )
								{
											System.out.println("Default rolename and role name in list is same and gbroleid is not null");
											roleStr = defaulRolename;
											selectedRole = role;
											roleNameLabel = roleStr +" Name";
											checkDivision(null);
											return roleStr;
								}
								else if(defaulRolename.equalsIgnoreCase(role.getRoleName())&& defaultSelectedRole.getGbRoleDefintion()==null)
								{
										
									System.out.println("Default rolename and role name in list is same and gbrole is null");
									roleStr = defaulRolename;
									selectedRole = role;
									roleNameLabel = roleStr +" Name";
									checkDivision(null);
									return roleStr;
									
								}else {count++;}
								
							}
							if(count == roleDefinitionList.size()){
								// Select the first role by default from possible role list
								roleStr = roleDefinitionList.get(0).getRoleName();
								selectedRole = roleDefinitionList.get(0);
								roleNameLabel = roleStr +" Name";
								System.out.println("Inisde count :"+roleStr);
								checkDivision(null);
								return roleStr;
							}
							else
							{
								System.out.println("Default rolename is not present in role list");
							}
			 	    	}
			 	    		
			 	    	
					}
							
				}
			}
				
				return roleStr;
		}
		private RoleDefinition selectedRole = null;
		/**
		 * Looks up the role by name, ignoring case. An unknown name still sets roleStr but leaves
		 * selectedRole null.
		 */
		public void setRoleStr(String roleStr) {
			this.roleStr = roleStr;  
			selectedRole = null;
			List<RoleDefinition> roles =  getPossibleRoles();
			for(int i =0;i < roles.size();i++) {
				if(roles.get(i).getRoleName().equalsIgnoreCase(roleStr)) {
						selectedRole = roles.get(i);
						break;
				}
			}
		}

		public boolean isUserCreationAllowed() {
			return userCreationAllowed;
		}
		
		public void setUserCreationAllowed(boolean userCreationAllowed) {
			this.userCreationAllowed = userCreationAllowed;
		}
		
	/**
	 * Same reset as initNewUser, then marks the flat as a contact.
	 */
	public void initNewContact(ActionEvent event){
		initNewUser(event);
		if(flat != null) {
			flat.setContact(true);
		}
	}
		
	/**
	 * Resets the form only when the logged-in user's apartment has a valid invitation; otherwise
	 * the previous values stay and userCreationAllowed becomes false. The new flat gets that
	 * apartment and today's start, actual and follow-up dates.
	 */
	public void initNewUser(ActionEvent event) {
		userCreationAllowed = InvitationManager.getFirstValidInvitation(UserBean.getUserBeanInstance().getApartment()) != null;
		if(userCreationAllowed) {
			
			// Also resets every bulk-registration field and the bulk apartment.
			clearOldData(event);
			person = new Person();
			contactPerson = new Person();
			flat = new Flat();
			user = new User();
			registrationSuccessful = false;
			
			flat.setApartment(UserBean.getUserBeanInstance().getApartment());
			flat.setStartDate(new Date());
			flat.setActualDate(new Date());
			flat.setFollowUpDate(new Date());
			
			roleStr = "";
			roleNameLabel = "";
			forContact = false;
			
			userExists=false;
			keyValue ="";
		
		}
	}
	
	
	public boolean isRegistrationSuccessful() {
		return registrationSuccessful;
	}

	public void setRegistrationSuccessful(boolean registrationSuccessful) {
		this.registrationSuccessful = registrationSuccessful;
	}
	
	/**
	 * Looks up the bean by its name userRegistrationWizardBean, so other beans reach the same
	 * instance the pages use.
	 */
	public static UserRegistrationWizardBean getUserRegistrationWizardInstance() {
		UserRegistrationWizardBean userRegistrationWizardBean = (UserRegistrationWizardBean)FacesUtil.getSessionBeanReference("userRegistrationWizardBean");  
		return userRegistrationWizardBean;
	}
	
	/**
	 * Bulk state. bulkRegisterApartment is chosen by an admin, or overwritten with the user's own
	 * apartment in each run. bulkCsvFile holds the last upload and is deleted after every run. The
	 * two result files back the download ids, and the status buffer collects messages from the
	 * run.
	 */
	private Apartment bulkRegisterApartment = null;
	private boolean autoApproveUsers = false;

	private boolean bulkRegistrationSuccessful = false;
	private boolean bulkRegistrationInProgress = false;
	private String bulkRegistrationLastStatus = null;
	private String bulkRegistrationRejectionListDownloadId = null;
	private String bulkRegistrationAcceptedListDownloadId = null;
	private File bulkCsvFile = null;
	private File bulkRegAcceptedUserListFile = null;
	private File bulkRegRejectUsersWithErrorDetailsFile = null;
	private StringBuffer bulkRegistrationStatusBuffer = new StringBuffer();
	
	
	public String getBulkRegistrationRejectionListDownloadId() {
		return bulkRegistrationRejectionListDownloadId;
	}

	public void setBulkRegistrationRejectionListDownloadId(
			String bulkRegistrationRejectionListDownloadId) {
		this.bulkRegistrationRejectionListDownloadId = bulkRegistrationRejectionListDownloadId;
	}

	public String getBulkRegistrationAcceptedListDownloadId() {
		return bulkRegistrationAcceptedListDownloadId;
	}

	public void setBulkRegistrationAcceptedListDownloadId(
			String bulkRegistrationAcceptedListDownloadId) {
		this.bulkRegistrationAcceptedListDownloadId = bulkRegistrationAcceptedListDownloadId;
	}

	public Apartment getBulkRegisterApartment() {
		return bulkRegisterApartment;
	}

	public void setBulkRegisterApartment(Apartment bulkRegisterApartment) {
		this.bulkRegisterApartment = bulkRegisterApartment;
	}

	public boolean isAutoApproveUsers() {
		return autoApproveUsers;
	}

	public void setAutoApproveUsers(boolean autoApproveUsers) {
		this.autoApproveUsers = autoApproveUsers;
	}

	public boolean isBulkRegistrationSuccessful() {
		return bulkRegistrationSuccessful;
	}

	public void setBulkRegistrationSuccessful(boolean bulkRegistrationSuccessful) {
		this.bulkRegistrationSuccessful = bulkRegistrationSuccessful;
	}

	

	/**
	 * Rebuilt from the buffer on every call, so it shows whatever the last run has appended, not
	 * only the value stored at the end of the run.
	 */
	public String getBulkRegistrationLastStatus() {
		if(bulkRegistrationStatusBuffer != null) {
			this.bulkRegistrationLastStatus = bulkRegistrationStatusBuffer.toString();
		}
		return bulkRegistrationLastStatus;
	}

	public void setBulkRegistrationLastStatus(String bulkRegistrationLastStatus) {
		this.bulkRegistrationLastStatus = bulkRegistrationLastStatus;
	}

	public boolean isBulkRegistrationInProgress() {
		return bulkRegistrationInProgress;
	}

	public void setBulkRegistrationInProgress(boolean bulkRegistrationInProgress) {
		this.bulkRegistrationInProgress = bulkRegistrationInProgress;
	}

	
	

	private static Random randomGen = new Random();

	/**
	 * Reads the whole upload into memory, deletes the previous temporary CSV, and writes the bytes
	 * to a new temporary file. The stream is closed in finally even when the write fails.
	 */
	public void handleBulkRegistrationFileUpload(UploadEvent event) throws Exception {
		byte[] data = FacesUtil.getUploadedFileContents(event.getUploadItem(), Integer.MAX_VALUE);
		if(bulkCsvFile != null && bulkCsvFile.exists()) {
			bulkCsvFile.delete();
		}
		// The prefix joins "bulkregister", a random int and the formatted current date; "csv" is
		// passed as the suffix.
		bulkCsvFile = File.createTempFile("bulkregister"+randomGen.nextInt()+"_"+Utils.formatDateForFileName(new Date()), "csv");
		FileOutputStream fos = new FileOutputStream(bulkCsvFile);
		try {
			fos.write(data);
		} finally {
			fos.close();
		}
	}

	
	/**
	 * Empties the status buffer in place with delete, so the same buffer object is reused.
	 */
	public void initBulkRegistration(ActionEvent event) {
		bulkRegistrationAcceptedListDownloadId = null;
		bulkRegistrationRejectionListDownloadId = null;
		bulkRegistrationInProgress = false;
		bulkRegistrationSuccessful = false;
		if(bulkRegistrationStatusBuffer != null) {
			bulkRegistrationStatusBuffer.delete(0,bulkRegistrationStatusBuffer.length());
		}
	}
	public void clearOldData(ActionEvent event) {
		initBulkRegistration(event);
		bulkRegisterApartment = null;
		
	}
	
	/**
	 * Deletes all three temporary files that a run or an upload may have left behind.
	 */
	public void exitBulkRegistration(ActionEvent event) {
		initBulkRegistration(null);
		
		if(bulkRegAcceptedUserListFile != null && bulkRegAcceptedUserListFile.exists()) {
			bulkRegAcceptedUserListFile.delete();
		}
		
		if(bulkRegRejectUsersWithErrorDetailsFile != null && bulkRegRejectUsersWithErrorDetailsFile.exists()) {
			bulkRegRejectUsersWithErrorDetailsFile.delete();
		}
		
		if(bulkCsvFile != null && bulkCsvFile.exists()) {
			bulkCsvFile.delete();
		}
	}
	
	/**
	 * Bulk run for users and contacts. The order is: reset state, pick the acting user and
	 * apartment, create the output files, check the input, call UserGroupManager, then register
	 * both result files for download. The finally block runs on every exit.
	 */
	public void bulkRegisterUserContacts(ActionEvent e) {
		Logger logger = Logger.getLogger();
		
		initBulkRegistration(null);
		try {
			logger.log("Bulk registration initiated");
			/**
			 *  Admin registers for the selected item, others for their own apartment
			 */
			Object currentUser = null;
			// An admin acts as themself and must already have chosen bulkRegisterApartment. Anyone
			// else acts through their selected mapping, and the apartment is forced to that
			// mapping flat's apartment.
			if (UserBean.getCurrentUser().isAdmin()){
				currentUser = UserBean.getCurrentUser();
				
			}
			else //Else for normal user registration
			{
				currentUser = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
				this.bulkRegisterApartment = UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getFlat().getApartment();
			}
			this.bulkRegistrationInProgress = true;
			// The output files are created before the input checks, so they exist even after an
			// early exit; exitBulkRegistration removes them.
			this.bulkRegAcceptedUserListFile = File.createTempFile("acceptedlist", ".txt");
			this.bulkRegRejectUsersWithErrorDetailsFile = File.createTempFile("rejectedlist", ".txt");
			// A new buffer replaces the one just cleared; the manager writes its messages into it.
			this.bulkRegistrationStatusBuffer = new StringBuffer();
			
			if(bulkCsvFile == null) {
				logger.log("Bulk registration - No input CSV, exiting...");
				bulkRegistrationStatusBuffer.append("No input CSV");
				this.bulkRegistrationSuccessful = false;
				return;
			}
			logger.log("Bulk registration bulkCsvFile = " + bulkCsvFile.getAbsolutePath());
			logger.log("Bulk registration acceptedUserListFile = " + bulkRegAcceptedUserListFile.getAbsolutePath());
			logger.log("Bulk registration rejectUsersWithErrorDetailsFile = " + bulkRegRejectUsersWithErrorDetailsFile.getAbsolutePath());
			
			if(bulkRegisterApartment == null) {
				logger.log("Bulk registration - No item selected, exiting...");
				bulkRegistrationStatusBuffer.append("No item selected");
				this.bulkRegistrationSuccessful = false;
				return;
			}
			
			logger.log("Apartment = " + bulkRegisterApartment.getName() + "[" + bulkRegisterApartment.getId() + "] , auto approval = " + autoApproveUsers);
			
			this.bulkRegistrationSuccessful = UserGroupManager.bulkRegisterUserContacts(bulkRegisterApartment, bulkCsvFile, autoApproveUsers, 
					bulkRegAcceptedUserListFile, bulkRegRejectUsersWithErrorDetailsFile, bulkRegistrationStatusBuffer, currentUser);
			this.bulkRegistrationLastStatus = bulkRegistrationStatusBuffer.toString();
			// Both files are registered as text/csv, and the returned ids let the page offer the
			// accepted and rejected lists.
			this.bulkRegistrationAcceptedListDownloadId = DownloadManager.addDownloadData(this.bulkRegAcceptedUserListFile, "text/csv");
			this.bulkRegistrationRejectionListDownloadId = DownloadManager.addDownloadData(this.bulkRegRejectUsersWithErrorDetailsFile, "text/csv");
			logger.log("Bulk registration completed for " + bulkRegisterApartment.getName() + "[" + bulkRegisterApartment.getId() + "]");
		} catch(Exception er) {
			logger.log("Bulk registration - " + er.getMessage());
			bulkRegistrationStatusBuffer.append(er.getMessage());
			this.bulkRegistrationSuccessful = false;
		}
		finally{
			// The CSV is deleted and nulled after every run, including early returns and failures,
			// so each run needs a fresh upload.
			this.bulkRegistrationInProgress = false;
			if(bulkCsvFile != null && bulkCsvFile.exists()) {	
				bulkCsvFile.delete();
				bulkCsvFile = null;
			}
			
			 UserGroupSelectionBean.getUserGroupSelectionBeanInstance().invalidateUserListCache();
		}
	}
	
	/**
	 * Same sequence as bulkRegisterUserContacts, but it calls UserGroupManager.bulkRegisterUsers.
	 */
	public void bulkRegister(ActionEvent event) {
		Logger logger = Logger.getLogger();
		
		initBulkRegistration(null);
		try {
			logger.log("Bulk registration initiated");
			/**
			 * Admin registers for the selected item, others for their own apartment
			 */
			Object currentUser = null;
			if (UserBean.getCurrentUser().isAdmin()){
				currentUser = UserBean.getCurrentUser();
				
			}
			else //Else for normal user registration
			{
				currentUser = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
				this.bulkRegisterApartment = UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getFlat().getApartment();
			}
			this.bulkRegistrationInProgress = true;
			this.bulkRegAcceptedUserListFile = File.createTempFile("acceptedlist", ".txt");
			this.bulkRegRejectUsersWithErrorDetailsFile = File.createTempFile("rejectedlist", ".txt");
			this.bulkRegistrationStatusBuffer = new StringBuffer();
			
			if(bulkCsvFile == null) {
				logger.log("Bulk registration - No input CSV, exiting...");
				bulkRegistrationStatusBuffer.append("No input CSV");
				this.bulkRegistrationSuccessful = false;
				return;
			}
			logger.log("Bulk registration bulkCsvFile = " + bulkCsvFile.getAbsolutePath());
			logger.log("Bulk registration acceptedUserListFile = " + bulkRegAcceptedUserListFile.getAbsolutePath());
			logger.log("Bulk registration rejectUsersWithErrorDetailsFile = " + bulkRegRejectUsersWithErrorDetailsFile.getAbsolutePath());
			
			if(bulkRegisterApartment == null) {
				logger.log("Bulk registration - No item selected, exiting...");
				bulkRegistrationStatusBuffer.append("No item selected");
				this.bulkRegistrationSuccessful = false;
				return;
			}
			
			logger.log("Apartment = " + bulkRegisterApartment.getName() + "[" + bulkRegisterApartment.getId() + "] , auto approval = " + autoApproveUsers);
			
			this.bulkRegistrationSuccessful = UserGroupManager.bulkRegisterUsers(bulkRegisterApartment, bulkCsvFile, autoApproveUsers, 
					bulkRegAcceptedUserListFile, bulkRegRejectUsersWithErrorDetailsFile, bulkRegistrationStatusBuffer, currentUser);
			this.bulkRegistrationLastStatus = bulkRegistrationStatusBuffer.toString();
			this.bulkRegistrationAcceptedListDownloadId = DownloadManager.addDownloadData(this.bulkRegAcceptedUserListFile, "text/csv");
			this.bulkRegistrationRejectionListDownloadId = DownloadManager.addDownloadData(this.bulkRegRejectUsersWithErrorDetailsFile, "text/csv");
			logger.log("Bulk registration completed for " + bulkRegisterApartment.getName() + "[" + bulkRegisterApartment.getId() + "]");
		} catch(Exception e) {
			logger.log("Bulk registration - " + e.getMessage());
			bulkRegistrationStatusBuffer.append(e.getMessage());
			this.bulkRegistrationSuccessful = false;
		}
		finally{
			this.bulkRegistrationInProgress = false;
			if(bulkCsvFile != null && bulkCsvFile.exists()) {	
				bulkCsvFile.delete();
				bulkCsvFile = null;
			}
			
			 UserGroupSelectionBean.getUserGroupSelectionBeanInstance().invalidateUserListCache();
		}
	}
	
	/**
	 * Checks the bulk apartment; a null apartment is passed to InvitationManager as it is.
	 */
	public boolean isSelectedApartmentHasAtleastOneValidInvitation() {
		return InvitationManager.getFirstValidInvitation(this.bulkRegisterApartment) != null;
	}
	private String societyReturnUrl;

	/**
	 * With an invitation loaded, a contact gets the apartment's login URL and a user gets its
	 * return URL. Without one, the last computed value is kept. An empty or null result falls back
	 * to login.jsf.
	 */
	public String getSocietyReturnUrl() {
		if(registrationInvitation != null) {
			ApartmentSettings settings = ApartmentManager.getApartmentSettings(registrationInvitation.getApartment().getId());
			if(registrationInvitation.isContact()) {
				societyReturnUrl = settings.getLoginUrl();
			} else {
				societyReturnUrl = settings.getReturnUrl();
			}
		}
		if(Utils.isNullOrEmpty(societyReturnUrl)) {
			societyReturnUrl = "login.jsf";
		}
		return societyReturnUrl;
	}
	
	public void setSocietyReturnUrl(String societyReturnUrl) {
		this.societyReturnUrl = societyReturnUrl;
	}
	
	/**
	 * Both branches return the same text, so the message does not depend on the invitation.
	 */
	public String getRegistrationStatusMsg() {
		if(registrationInvitation == null || registrationInvitation.isContact() == false) {
			return "Your information is accepted. Thank You.";
			} else {
			return "Your information is accepted. Thank You.";
		}
		
	}
	
	/**
	 * Only a loaded non-contact invitation gives "Registration "; no invitation, or a contact
	 * invitation, gives "Contacts".
	 */
	public String getRegistrationTypeString() {
		if(registrationInvitation != null && registrationInvitation.isContact() == false) {
		
			return "Registration ";
		
			} else {
				
				return "Contacts";
			}
		
	}
	
	/**
	 * Sets the contact person's gender from the chosen relationship, lowercased before
	 * Utils.getGender maps it.
	 */
	public void relationshipChanged(ValueChangeEvent evt) {
		if(evt.getNewValue() != null && contactPerson != null) {
			String relation = evt.getNewValue().toString().toLowerCase();
			String gender = Utils.getGender(relation);
			this.contactPerson.setGender(gender);
		}
		return;
	}
	/**
	 * Contact-only bulk run with the same sequence as bulkRegister. bulkRegisterContacts takes no
	 * auto-approval argument, although the flag is still logged.
	 */
	public void bulkRegistarationForContact(ActionEvent event) {
		Logger logger = Logger.getLogger();
		
		initBulkRegistration(null);
		try {
			logger.log("Bulk registration for  Contacts initiated");
			/**
			 * Admin registers for the selected item, others for their own apartment
			 */
			Object currentUser = null;
			if (UserBean.getCurrentUser().isAdmin()){
				currentUser = UserBean.getCurrentUser();
				
			}
			else //Else for normal user registration
			{
				currentUser = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
				this.bulkRegisterApartment = UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getFlat().getApartment();
			}
			this.bulkRegistrationInProgress = true;
			this.bulkRegAcceptedUserListFile = File.createTempFile("acceptedlist", ".txt");
			this.bulkRegRejectUsersWithErrorDetailsFile = File.createTempFile("rejectedlist", ".txt");
			this.bulkRegistrationStatusBuffer = new StringBuffer();
			
			if(bulkCsvFile == null) {
				logger.log("Bulk registration - No input CSV, exiting...");
				bulkRegistrationStatusBuffer.append("No input CSV");
				this.bulkRegistrationSuccessful = false;
				return;
			}
			logger.log("Bulk registration bulkCsvFile = " + bulkCsvFile.getAbsolutePath());
			logger.log("Bulk registration acceptedUserListFile = " + bulkRegAcceptedUserListFile.getAbsolutePath());
			logger.log("Bulk registration rejectUsersWithErrorDetailsFile = " + bulkRegRejectUsersWithErrorDetailsFile.getAbsolutePath());
			
			if(bulkRegisterApartment == null) {
				logger.log("Bulk registration - No item selected, exiting...");
				bulkRegistrationStatusBuffer.append("No item selected");
				this.bulkRegistrationSuccessful = false;
				return;
			}
			
			logger.log("Apartment = " + bulkRegisterApartment.getName() + "[" + bulkRegisterApartment.getId() + "] , auto approval = " + autoApproveUsers);
			
			this.bulkRegistrationSuccessful = UserGroupManager.bulkRegisterContacts(bulkRegisterApartment, bulkCsvFile, 
					bulkRegAcceptedUserListFile, bulkRegRejectUsersWithErrorDetailsFile, bulkRegistrationStatusBuffer, currentUser);
			this.bulkRegistrationLastStatus = bulkRegistrationStatusBuffer.toString();
			this.bulkRegistrationAcceptedListDownloadId = DownloadManager.addDownloadData(this.bulkRegAcceptedUserListFile, "text/csv");
			this.bulkRegistrationRejectionListDownloadId = DownloadManager.addDownloadData(this.bulkRegRejectUsersWithErrorDetailsFile, "text/csv");
			logger.log("Bulk registration completed for " + bulkRegisterApartment.getName() + "[" + bulkRegisterApartment.getId() + "]");
		} catch(Exception e) {
			logger.log("Bulk registration - " + e.getMessage());
			bulkRegistrationStatusBuffer.append(e.getMessage());
			this.bulkRegistrationSuccessful = false;
		}
		finally{
			this.bulkRegistrationInProgress = false;
			if(bulkCsvFile != null && bulkCsvFile.exists()) {	
				bulkCsvFile.delete();
				bulkCsvFile = null;
			}
			
			 UserGroupSelectionBean.getUserGroupSelectionBeanInstance().invalidateUserListCache();
		}
	}
	
	
	/**
	 * divName and subDivName hold the chosen division and sub-division. An empty string means none
	 * is chosen, and the getters then fill in the first entry of the matching list.
	 */
	private List<String> divList = new ArrayList<String>();
	private List<String> subDivList = new ArrayList<String>();
	private String divName = "";
	private String subDivName = "";
	private String errorMsgStr ="";
	
	private List<String> contactDivList = new ArrayList<String>();
	private List<String> contactSubDivList = new ArrayList<String>();
	
	private String divisionLabel = "";
	private String subDivisionLabel = "";
	private RoleInformationManager roleInfn = null;
	
	/**
	 * contactRegistrationSuccessful follows registrationSuccessful for the add-user actions.
	 * newUserRegistrationSuccessful is set by checkDivision to whether the selected role has any
	 * divisions.
	 */
	private boolean contactRegistrationSuccessful = false;
	private boolean newUserRegistrationSuccessful = false;
	
	
	public void clearOldValue(ActionEvent evt){
	}
	
	private String divAndSubDivLabel ="";
	/**
	 * While true, these flags stop getDivName and getSubDivName from replacing an empty value with
	 * the first list entry.
	 */
	private boolean changeDivflag = false;
	private boolean changeSubDivflag = false;

	/**
	 * Called when the role changes. It clears the chosen division and sub-division and the change
	 * flags, rebuilds the role information from roleStr, and loads the division list. An empty
	 * list produces a message in divAndSubDivLabel.
	 */
	public void checkDivision(ActionEvent e){
		roleNameLabel = "";
		divList = new ArrayList<String>();
		subDivList = new ArrayList<String>();
		divName = "";
		subDivName = "";
		changeDivflag = false;
		changeSubDivflag = false;
		initRoleInformation();
		roleNameLabel = roleStr +" Name";
			if (roleInfn != null) {
				divList = roleInfn.getdivisionlist();
				newUserRegistrationSuccessful = true;
		}
			if(divList.size() != 0 && !divList.isEmpty())
			{
					
				
			}
			else {
				
					// Example: with labels "Block" and "Floor" and role "Owner", the message reads
					// "Block and Floor is not present for the selected role (Owner)".
					divAndSubDivLabel = getDivisionLabel()+" and "+getSubDivisionLabel()+" is not present for the selected role ("+selectedRole.getRoleName()+")";
					newUserRegistrationSuccessful = false;
				}
			
}
	/**
	 * Clears the chosen sub-division and reloads the list for the current division. Any exception
	 * is swallowed, and the previous list stays.
	 */
	public void checkSubDivision(ActionEvent e){
		try{
			subDivName = "";
			changeDivflag = false;
			changeSubDivflag = false;
			
			subDivList = getSubDivList();
		} catch (Exception exe) {
			
		}
	
}
	/**
	 * Loads the role, division and sub-division from the mapping selected in user management. It
	 * sets both change flags so the getters keep these values instead of defaulting to the first
	 * list entries.
	 */
	public void changeStatus(ActionEvent e){
		changeDivflag = true;
		changeSubDivflag = true;
		if(UserManagementBean.getUserManagementBeanInstance().getSelectedUserFlatMapping() != null )
		{
			if (changeDivflag && changeSubDivflag)
			{
				System.out.println("change status called Div name:"+divName+" and subdiv name:"+subDivName);	
				roleStr = UserManagementBean.getUserManagementBeanInstance().getSelectedUserFlatMapping().getRole().getRoleName();
				divName = UserManagementBean.getUserManagementBeanInstance().getSelectedUserFlatMapping().getFlat().getBlockStreetDetails();
				subDivName = UserManagementBean.getUserManagementBeanInstance().getSelectedUserFlatMapping().getFlat().getSubDivision();
				
			}
		}
}
	/**
	 * When no division is chosen and the change flag is off, the first division becomes the choice
	 * and its sub-divisions are loaded. This getter therefore changes state during rendering.
	 */
	public String getDivName() {
		
		if((divName == null || divName.isEmpty() ||divName.equalsIgnoreCase("")) 
				&& !changeDivflag && divList != null && !divList.isEmpty()  && divList.size() > 0) {
			
			divName = divList.get(0);
			checkSubDivision(null);
			}
		System.out.println("DIV NAME:"+divName);
		return divName;
	}
	public void setDivName(String divName) {
		this.divName = divName;
	}
	/**
	 * Recomputed from the role whenever one is selected. A null result or any exception yields an
	 * empty list.
	 */
	public List<String> getDivList() {
		try {
		 if(selectedRole != null)
		 { 
			 initRoleInformation();
			divList = roleInfn.getdivisionlist();
		 }
		if(divList == null || divList.isEmpty())
		{
			divList = new ArrayList<String>();
		}
	} catch (Exception e) {
		divList = new ArrayList<String>();
		System.out.println( " Error in getdiv method userreg bean :-->> "+e.getMessage());
	}
		return divList;
	}
	public void setDivList(List<String> divList) {
		this.divList = divList;
	}
/**
 * Selects the possible role whose name matches roleStr, ignoring case; with no match, the previous
 * selectedRole stays. A new RoleInformationManager is built on every call.
 */
public void initRoleInformation() {
	List<RoleDefinition> roles =  getPossibleRoles();
	for(int i =0;i < roles.size();i++) {
		if(roles.get(i).getRoleName().equalsIgnoreCase(roleStr)) {
				selectedRole = roles.get(i);
				System.out.println("TEST B ROLENAME :--> "+selectedRole.getRoleName());
				break;
		}
	}
		roleInfn = new RoleInformationManager(selectedRole);
		
		
	}
	/**
	 * Needs roleInfn from an earlier initRoleInformation call. A blank division gives an empty
	 * list, and any exception, such as roleInfn still being null, also gives an empty list.
	 */
	public List<String> getSubDivList() {
		try{
			if ((divName != null && !divName.isEmpty() && !divName.equalsIgnoreCase(""))) {
					System.out.println(" Division name is Not Empty :--> "+divName);
					
					subDivList = roleInfn.getSubivisionList(divName);
					
			} else {
				subDivList = new ArrayList<String>();
			}
		} catch (Exception e) {
			subDivList = new ArrayList<String>();
			System.out.println(" Error in getsub-division method userreg bean --> "+e.getMessage());
		}
		return subDivList;
	}
	
	public void setSubDivList(List<String> subDivList) {
		this.subDivList = subDivList;
	}
	/**
	 * Defaults to the first sub-division under the same conditions as getDivName, but does not
	 * reload anything.
	 */
	public String getSubDivName() {
		if ((subDivName == null || subDivName.isEmpty() ||subDivName.equalsIgnoreCase(""))  
				&& !changeSubDivflag && subDivList != null && !subDivList.isEmpty()  && subDivList.size() > 0)
			{
			subDivName = subDivList.get(0);
			
			
			}
		return subDivName;
	}
	public void setSubDivName(String subDivName) {
		this.subDivName = subDivName;
	}
	/**
	 * Rebuilds the role information on each call while a role is selected; otherwise it returns
	 * the last stored label. getSubDivisionLabel works the same way.
	 */
	public String getDivisionLabel() {
		if(selectedRole != null)
		{
			initRoleInformation();
			if(roleInfn != null)
			{
				divisionLabel = roleInfn.getDivisionLabel();
			}
		}
		return divisionLabel;
	}
	public void setDivisionLabel(String divisionLabel) {
		this.divisionLabel = divisionLabel;
	}
	public String getSubDivisionLabel() {
		if(selectedRole != null)
		{
			initRoleInformation();
			if(roleInfn != null)
			{
				subDivisionLabel = roleInfn.getSubDivisionLabel();
			}
		}
		return subDivisionLabel;
	}
	public void setSubDivisionLabel(String subDivisionLabel) {
		this.subDivisionLabel = subDivisionLabel;
	}
	public String getErrorMsgStr() {
		return errorMsgStr;
	}
	public void setErrorMsgStr(String errorMsgStr) {
		this.errorMsgStr = errorMsgStr;
	}

	public void checkContactSubDivision(ActionEvent e){
		contactSubDivList = getContactSubDivList();
	}
	/**
	 * Adds every role's divisions to the kept list, then removes duplicates through a
	 * LinkedHashSet, which keeps first-seen order. Repeated calls therefore do not grow the list.
	 */
	public List<String> getContactDivList() {
		List<RoleDefinition> rdfList = DBOperations.getRolesForSelectedUserSociety(UserBean.getUserBeanInstance().getApartment()); 
		
		for(RoleDefinition rdf :rdfList)
		{
			RoleInformationManager rim = new RoleInformationManager(rdf);
			contactDivList.addAll(rim.getdivisionlist());
			contactDivList = new ArrayList<String>(new LinkedHashSet<String>(contactDivList));
		}
			return contactDivList;
	}
	public void setContactDivList(List<String> contactDivList) {
		this.contactDivList = contactDivList;
	}
	/**
	 * Collects the sub-divisions of the current divName across all the apartment's roles and
	 * removes duplicates, keeping first-seen order; the result replaces the list on each call.
	 */
	public List<String> getContactSubDivList() {
		List<RoleDefinition> rdfList = DBOperations.getRolesForSelectedUserSociety(UserBean.getUserBeanInstance().getApartment());
		CopyOnWriteArrayList<String> finalNameTimeList = new CopyOnWriteArrayList<String>();
		for(RoleDefinition rdf :rdfList)
		{
			RoleInformationManager rim = new RoleInformationManager(rdf);
			finalNameTimeList.addAll(rim.getSubivisionList(divName));
			
		}
		contactSubDivList = new ArrayList<String>(new LinkedHashSet<String>(finalNameTimeList));
		return contactSubDivList;
	}
	public void setContactSubDivList(List<String> contactSubDivList) {
		this.contactSubDivList = contactSubDivList;
	}
	public boolean isContactRegistrationSuccessful() {
		return contactRegistrationSuccessful;
	}
	public void setContactRegistrationSuccessful(
			boolean contactRegistrationSuccessful) {
		this.contactRegistrationSuccessful = contactRegistrationSuccessful;
	}

	public boolean isNewUserRegistrationSuccessful() {
		return newUserRegistrationSuccessful;
	}

	public void setNewUserRegistrationSuccessful(boolean newUserRegistrationSuccessful) {
		this.newUserRegistrationSuccessful = newUserRegistrationSuccessful;
	}

	public String getDivAndSubDivLabel() {
		return divAndSubDivLabel;
	}

	public void setDivAndSubDivLabel(String divAndSubDivLabel) {
		this.divAndSubDivLabel = divAndSubDivLabel;
	}

	
	/**
	 * On registration_quick.jsf the apartment comes from the invitation, and elsewhere from the
	 * logged-in user. Both branches of the outer test compute the same way, so the stored label is
	 * always replaced: role name plus " Name", else the profile's name wording, else "Name".
	 */
	public String getRoleNameLabel() {
		Apartment apt = null;
		HttpServletRequest request =(HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext()
				.getRequest();
		StringBuffer url = request.getRequestURL();
		
		if(url.toString().contains("registration_quick.jsf")){
			apt = registrationInvitation.getApartment();
		} 
		else {
			apt = UserBean.getUserBeanInstance().getApartment();
		}
		

		
		if(roleNameLabel == null || roleNameLabel.isEmpty() || roleNameLabel.equalsIgnoreCase("")) {
		
		if(selectedRole != null)
		{
			roleNameLabel = selectedRole.getRoleName()+" Name";
		}
		else if (apt!= null)
		{
			roleNameLabel = apt.getProfileProperties().getNameString();
		}
		else {
			roleNameLabel="Name";
		}
		}else {
			if(selectedRole != null)
			{
				roleNameLabel = selectedRole.getRoleName()+" Name";
			}
			else if (apt!= null)
			{
				roleNameLabel = apt.getProfileProperties().getNameString();
			}
			else {
				roleNameLabel="Name";
			}
			}
		System.out.println("RoleName Label:"+roleNameLabel);
		return roleNameLabel;
	}

	public void setRoleNameLabel(String roleLabel) {
		
		
		this.roleNameLabel = roleLabel;
	}
	
	
	
	
	public void setPossibleRolesforQuickRegistartion(
			List<RoleDefinition> possibleRolesforQuickRegistartion) {
		this.possibleRolesforQuickRegistartion = possibleRolesforQuickRegistartion;
	}

 public boolean isUserExists() {
			return userExists;
		}

		public void setUserExists(boolean userExists) {
			this.userExists = userExists;
		}
	
	public String getKeyValue() {
		return keyValue;
	}
	public void setKeyValue(String keyValue) {
		this.keyValue = keyValue;
	}
	

}
