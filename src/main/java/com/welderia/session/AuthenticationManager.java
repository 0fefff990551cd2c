/*
 * Handles account credentials and member registration: it generates, resets and changes passwords,
 * checks logins, sends forgotten passwords by SMS and email, and approves or rejects pending
 * registrations. All methods are static and share one SecureRandom and the listener registered
 * when the class loads. Approval turns a UserRegistrationRequest into saved User, Person, Flat and
 * UserFlatMapping records. It then stamps sync times, records module track actions, notifies
 * listeners, and can upload a dues receipt and close a transfer request. Several paths read the
 * current selection from UserBean to name who acted.
 */
package com.welderia.session;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.ApartmentSettings;
import com.welderia.database.tables.Builder;
import com.welderia.database.tables.Flat;
import com.welderia.database.tables.Person;
import com.welderia.database.tables.RoleDefinition;
import com.welderia.database.tables.TemporaryDBObject;
import com.welderia.database.tables.User;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.database.tables.UserTransferRequest;
import com.welderia.defs.UserRegistrationRequest;
import com.welderia.events.NotificationEvent;
import com.welderia.events.NotificationManager;
import com.welderia.events.dispatch.DispatchMessageQueue;
import com.welderia.events.dispatch.EmailMessage;
import com.welderia.events.dispatch.SmsMessage;
import com.welderia.logging.Logger;
import com.welderia.modules.apartmentmanagement.ApartmentCounterManager;
import com.welderia.modules.apartmentmanagement.ApartmentManager;
import com.welderia.modules.usermanagement.UserGroupManager;
import com.welderia.modules.usermanagement.UserPropertyChangeListener;
import com.welderia.ui.jsf.beans.DuesManagementBean;
import com.welderia.ui.jsf.beans.UserBean;
import com.welderia.util.InvalidUserCredentials;
import com.welderia.util.Utils;
import com.welderia.util.exception.DefaultValidator;

import java.security.SecureRandom;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class AuthenticationManager {
	public static final String SUCCESS_RESULT = "success";
	public static final String LOGIN_FAILED_RESULT = "failed";
	static {
		// Runs once when the class is first loaded, so the user property listener is registered
		// before any notification below is sent.
		NotificationManager.addNotificationListener(new UserPropertyChangeListener());
	}

	/**
	 * One shared SecureRandom instance serves every generated password.
	 */
	private static Random randomPasswordGenerator = new SecureRandom();

	/** A random password of up to 13 letters and digits, for a reset or a bulk-registered member. */
	public static String generatePassword() {
		// Masking with Long.MAX_VALUE clears the sign bit, so the value is non-negative and prints
		// with no minus sign. Base 36 uses the digits 0-9 and the letters a-z. For example, the
		// value 71 prints as "1z". Small random values give short passwords.
		return Long.toString(randomPasswordGenerator.nextLong() & Long.MAX_VALUE, Character.MAX_RADIX);
	}
	
	/**
	 * Stores a fresh random password for the mapping's user. It then gives the mapping and its
	 * apartment the same sync time and records MEMBER and GROUPZ track actions so clients
	 * resynchronise. A null mapping does nothing, and the new password is not returned.
	 */
	public static void resetUserPassword(UserFlatMapping userFlatMapping) {
		if ((null == userFlatMapping)) {
			return;
		}

		User user = userFlatMapping.getUser();
		String password = generatePassword();
		user.setPassword(password);
		user.save();
		
		userFlatMapping.setLastSynchTime(Utils.getLastSynchTime());
		userFlatMapping.save();
		ApartmentManager.updateModuleTrackActions("MEMBER", userFlatMapping.getFlat().getApartment().getId());

		// Copies the mapping's sync time rather than taking a new one, so the apartment and the
		// mapping carry an identical value.
		userFlatMapping.getFlat().getApartment().setLastSynchTime(userFlatMapping.getLastSynchTime());
		userFlatMapping.getFlat().getApartment().save();
		ApartmentManager.updateModuleTrackActions("GROUPZ", userFlatMapping.getFlat().getApartment().getId());
		// The notification names the member selected in UserBean as the sender, and falls back to
		// the logged-in user when nothing is selected.
		Object fromUser = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
		if (null == fromUser) {
			fromUser = UserBean.getCurrentUser();
		}
		NotificationManager.notify(NotificationEvent.USER_PASSWORD_RESET, NotificationEvent.CATEGORY_USER_MANAGEMENT, userFlatMapping, fromUser);
	}

	public static void changeUserPassword(UserFlatMapping userFlatMapping, String password) {
		if ((null == userFlatMapping)) {
			return;
		}

		User user = userFlatMapping.getUser();
		user.setPassword(password);
		user.save();

		Logger.getLogger().log(user.getUserName() + " password changed.");
		// The mapping is passed as both subject and sender, because the member changed their own
		// password.
		NotificationManager.notify(NotificationEvent.USER_PASSWORD_CHANGED, NotificationEvent.CATEGORY_USER_MANAGEMENT, userFlatMapping, userFlatMapping);
	}

	/**
	 * This overload only saves and logs. It sends no notification and touches no sync time, so
	 * listeners are not told of the change.
	 */
	public static void changeUserPassword(User user, String password) {
		if ((null == user)) {
			return;
		}

		user.setPassword(password);
		user.save();
		Logger.getLogger().log(user.getUserName() + " password changed.");
	}

	/**
	 * Looks the user up by the trimmed name, so " alice " and "alice" find the same account. The
	 * password comparison is exact and case-sensitive. Any failed check (unknown user, disabled,
	 * no stored password, mismatch) returns null instead of throwing, so callers must test for
	 * null. A null userName throws NullPointerException at trim.
	 */
	public static User authenticate(String userName, String password) throws InvalidUserCredentials {
		userName = userName.trim();
		User user = DBOperations.getUser(userName);
		if ((user != null) && user.isEnabled() && (user.getPassword() != null) && (user.getPassword().equals(password))) {
			return user;
		}
		return null;
	}

	/**
	 * Accepts any enabled user by name alone. It checks no password and returns null when the user
	 * is missing or disabled.
	 */
	public static User authenticateWithUserNameOnly(String userName) throws InvalidUserCredentials {
		userName = userName.trim();
		User user = DBOperations.getUser(userName);
		if ((user != null) && user.isEnabled()) {
			return user;
		}
		return null;
	}

	public static void handleForgotPassword(String userName, String domainName) {
		// Escape quotes so the domain name cannot break out of the SQL literal
		String escapedDomainName = domainName == null ? null : domainName.replace("'", "''");
		// The LIKE pattern matches builders whose stored domain name ends with a dot plus the
		// given name. For example, "example.com" matches "portal.example.com". The builder found
		// supplies the contact email, the contact mobile and the SMS sender id.
		Builder builder = (Builder) DBOperations.getSingleDatabaseObject(Builder.class, "domainName like '%." + escapedDomainName + "'");
		String contactEmail = null;
		String contactMobile = null;
		String senderId = null;
		if (null != builder) {
			contactEmail = builder.getContactEmail();
			contactMobile = builder.getContactMobile();
			senderId = builder.getSenderSms();
		}
		userName = userName.trim();
		Logger.getLogger().log("Received forgot password request for " + userName);
		User user = DBOperations.getUser(userName);
		// Disabled or unknown accounts fall through to the final log line, and no message is sent.
		if ((user != null) && user.isEnabled()) {

			List<UserFlatMapping> userFlatMappings = DBOperations.getUserFlats(user);
			
			// Admins may have no flats. A non-admin without a flat mapping has no member address
			// to send to, so the request ends here.
			if (!user.isAdmin()) {
			
				if (userFlatMappings == null || userFlatMappings.size() == 0) {
					// User Flat mapping does not exist and user is not admin
					// user.
					// We will not be able to send an email
					Logger.getLogger().log("No society found for " + userName);
					return;
				}
			}

			// Ok. Send email about the forgot password operation
			EmailMessage emailMessage = new EmailMessage();
			String email = user.getEmail();
			if (Utils.isNullOrEmpty(email)) {
				// With no email stored, the user name is used as the address, because registration
				// also fills email from the user name.
				email = user.getUserName();
			}
			
			User adminUser = DBOperations.getAdminUser();

			SmsMessage message = new SmsMessage();
			String mobile = null;
			// An admin starts with the account's own SMS number. The loop below replaces it
			// whenever a mapping's registered person has a mobile.
			if (user.isAdmin()) {
				mobile = user.getSms();
			}
			UserFlatMapping userFlatMapping = null;
			// Stops at the first mapping whose registered person has a mobile that passes
			// validation. If none passes, the loop ends with userFlatMapping holding the last
			// mapping examined. mobile is null if that last candidate was invalid.
			Iterator<UserFlatMapping> iterator = userFlatMappings.iterator();
			while (iterator.hasNext()) {
				userFlatMapping = iterator.next();
				Person registeredPerson = userFlatMapping.getFlat().getRegisteredPerson();
				if (registeredPerson == null) {
					continue;
				}
				mobile = registeredPerson.getMobile();
				if (mobile == null) {
					continue;
				}
				try {
					DefaultValidator.validateMobileNumber(mobile);
				} catch (Exception ex) {
					mobile = null;
					continue;
				}
				break;
			}

			// The SMS is queued only when a usable mobile was found. The email below is sent in
			// either case.
			if (mobile == null) {
				Logger.getLogger().log("Error sending the password as SMS to " + userName + " as the user has no valid mobile number set");
			} else {

			// A found mapping supplies the phone number itself. Otherwise the mobile worked out
			// above is paired with the user name.
			if (userFlatMapping != null) {
				message.addPhoneNumber(userFlatMapping);
			} else {
				// It is possible that admin user is present, but admin does not
				// have any flats
				message.addPhoneNumber(user.getUserName(), mobile);
			}
			message.setText("You have requested to retrieve your password for the user name " + user.getUserName() + ". Password is '" + user.getPassword()
							+ "' (Without quotes)");
			// The builder's contact details take priority. Without a builder, or with a missing
			// value, the admin user's details become the sender.
			if (null == contactMobile) {
				contactMobile = adminUser.getSms();
			}
			System.out.println("Contact Mobile:"+contactMobile);
			message.setFromNumberForFrogotPassword("Administrator", contactMobile,senderId);
			// Both the SMS and the email carry the password, so neither is copied to a sent
			// folder.
			message.setSaveCopyToSentFolder(false);

			DispatchMessageQueue.getInstance().addMessageToQueue(message);
			}

			// The email goes to the same mapping chosen for the SMS when there is one. Otherwise
			// it goes to the email address resolved earlier.
			if (userFlatMapping != null) {
				emailMessage.addToAddress(userFlatMapping);
			} else {
				// It is possible that admin user is present, but admin does not
				// have any flats
				emailMessage.addToAddress(user.getUserName(), email);
			}

			
			if (null == contactEmail) {
				contactEmail = adminUser.getEmail();
			}
			System.out.println("Contact Email:"+contactEmail);
			emailMessage.setFromAddress("Administrator", contactEmail, null);
			emailMessage.setTitle("Forgot Password request");
			emailMessage.setBody("You have requested to retrieve your password for the user name " + user.getUserName() + ". Password is '" + user.getPassword()
							+ "' (Without quotes)");
			emailMessage.setSaveCopyToSentFolder(false);

			DispatchMessageQueue.getInstance().addMessageToQueue(emailMessage);
			Logger.getLogger().log("Sent Email and SMS for forgetting password for the user " + userName);
		} else {
			Logger.getLogger().log("Did not send Email or SMS for forgetting password for the user " + userName + " as the user account is either not present or disabled");
		}
	}

	public static boolean isUnapprovedUser(String userName) {
		List<TemporaryDBObject> unapprovedUsers = DBOperations.getUnapprovedUsers();
		Iterator<TemporaryDBObject> tempObjectIter = unapprovedUsers.iterator();
		while (tempObjectIter.hasNext()) {
			TemporaryDBObject tempObj = tempObjectIter.next();
			if (tempObj.getObjectType() == TemporaryDBObject.USER_REGISTRATION) {
				Object[] objs = tempObj.getTemporaryObjects();
				if (objs != null && objs.length > 1) {
					if (objs[1] != null && objs[1] instanceof User) {
						User usr = (User) objs[1];
						if (usr.getUserName() != null) {
							if (usr.getUserName().equalsIgnoreCase(userName)) {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Creates or reuses the account, then saves person, flat, contact person and mapping in that
	 * order, because each later record points at an earlier one. Saves happen one by one. If
	 * something throws part way, the records saved before that point remain stored.
	 */
	public static UserFlatMapping approveRegistrationRequest(UserRegistrationRequest request, Object approvingUser, List<String> extraHeaders, String[] extraFields,
					StringBuffer errorInfo, boolean persistent) throws Exception {
		User user = request.getUser();
		User existingUser = UserGroupManager.getUser(user.getUserName());
		// A new account is forced to non-admin and enabled whatever the request held.
		if (existingUser == null) {
			user.setAdmin(false);
			user.setEnabled(true);
			if (user.getEmail() == null || user.getEmail().length() == 0) {
				user.setEmail(user.getUserName());
			}
			user.save();
		} else {
			// User already exists. It is possible that the same user is already
			// registered as a resident for the same society as admin
			List<UserFlatMapping> userFlats = DBOperations.getUserFlats(existingUser);
			Iterator<UserFlatMapping> iterator = userFlats.iterator();
			while (iterator.hasNext()) {
				UserFlatMapping userFlatMapping = iterator.next();
				if (userFlatMapping.getFlat().getApartment().getId() == request.getApartment().getId()) {
					if (userFlatMapping.getFlat().getCompleteAddress().equalsIgnoreCase(request.getFlat().getCompleteAddress())) {
						// User already registered
						throw new Exception("User already registered");
					}
				}
			}
			// User already exists. Hence link the flat to the existing user
			Logger.getLogger().log("User " + user.getUserName() + " already exists. Hence linking member \"" + request.getFlat().getCompleteAddress() + "\" to this user");
			// From here the existing account is linked. Field values from the request's own User
			// object are not copied onto it.
			user = existingUser;
		}

		Flat flat = request.getFlat();
		flat.setApartment(request.getApartment());

		// The person is saved first so the flat can reference it. It is saved again after the flat
		// is saved, to point back at the flat.
		request.getPerson().save();
		flat.setRegisteredPerson(request.getPerson());
		// Contact-only flats get no member ID. Others take the apartment's next counter, padded to
		// at least six digits. For example, society code "ABC" with counter 42 gives "ABC-000042",
		// and an empty code gives "Groupz-000042".
		if (!flat.isContact()) {
			// Assign unique ID
			int uniqueIdCounter = ApartmentCounterManager.getNextUserCounter(request.getApartment());
			String groupzCode = request.getApartment().getSocietyCode();
			if (Utils.isNullOrEmpty(groupzCode)) {
				groupzCode = "Groupz";
			}

			String uniqueId = String.format("%s%s%06d", groupzCode, "-", uniqueIdCounter);
			Logger.getLogger().log("Unique ID assigned to user " + user.getUserName() + " , ID = " + uniqueId);
			flat.setUniqueId(uniqueId);
			flat.setUniqueIdCounter(uniqueIdCounter);
		}

		// A missing start date defaults to today. Start dates are moved to the start of the day
		// and end dates to the end of the day, so the whole day falls inside the range.
		if (flat.getStartDate() == null) {
			flat.setStartDate(new Date());
		}
		flat.setStartDate(Utils.getDayStart(flat.getStartDate()));

		if (flat.getEndDate() != null) {
			flat.setEndDate(Utils.getDayEnd(flat.getEndDate()));
		}
		flat.setApprovalDate(new Date());
		flat.setCreatedDate(new Date());
		flat.save();

		request.getPerson().setFlat(flat);
		request.getPerson().save();


		Person contactPerson = request.getContactPerson();
		if (contactPerson != null) {
			contactPerson.setFlat(flat);
			// A contact person with neither mobile nor email cannot be reached, so messages are
			// switched off for them.
			if (Utils.isNullOrEmpty(contactPerson.getMobile()) && Utils.isNullOrEmpty(contactPerson.getEmail())) {
				contactPerson.setReceiveMessages(false);
			} else {
				contactPerson.setReceiveMessages(true);
			}

			contactPerson.save();

			flat.setContactPerson(contactPerson);
			flat.save();
		}

		UserFlatMapping mapping = new UserFlatMapping();
		mapping.setUser(user);
		mapping.setEnabled(true);

		ApartmentSettings settings = ApartmentManager.getApartmentSettings(request.getApartment().getId());

		// The request's role is reloaded by id to get the stored definition. If that yields
		// nothing, the apartment's default role is used, then the global default resident role.
		RoleDefinition role = request.getRole();
		if (role != null) {
			role = DBOperations.getRoleForId(role.getId());
		}

		if (role == null) {
			role = settings.getDefaultRole();
			if (role == null) {
				role = DBOperations.getDefaultResidentRole();
			}
		}

		mapping.setFlat(flat);
		mapping.setRole(role);
		mapping.setEnabled(true);

		mapping.setLastSynchTime(Utils.getLastSynchTime());

		mapping.save();
		ApartmentManager.updateModuleTrackActions("MEMBER", mapping.getFlat().getApartment().getId());
		mapping.getFlat().getApartment().setLastSynchTime(mapping.getLastSynchTime());
		mapping.getFlat().getApartment().save();
		ApartmentManager.updateModuleTrackActions("GROUPZ", mapping.getFlat().getApartment().getId());
		// Enables and saves the account again. This also covers an existing account that was
		// disabled before being linked.
		user.setEnabled(true);
		user.save();

		UserGroupManager.saveHeadCountRefreshQueue(request.getApartment().getId(), mapping.getId());

		Logger.getLogger().log("User " + user.getUserName() + "  approved (" + mapping.toString() + ")");
		NotificationManager.notify(NotificationEvent.USER_APPROVED, NotificationEvent.CATEGORY_USER_MANAGEMENT, mapping, approvingUser);
		// The stored request is deleted only when the caller marks it persistent. Otherwise it is
		// left in place.
		if(persistent){
			request.delete();	
		}
		

		// A receipt upload runs only when both the headers and the field values are non-empty. A
		// failure does not undo the approval. It appends a message starting with "#" to errorInfo,
		// so several errors can be joined in one buffer.
		if (extraHeaders != null && extraFields != null) {
			if (extraHeaders.size() > 0 && extraFields.length > 0) {
				String error = DuesManagementBean.getDueManagementBeanInstance().uploadReceipt(extraFields, extraHeaders, mapping, true);
				if (!Utils.isNullOrEmpty(error) && errorInfo != null) {
					errorInfo.append("#User successfully approved, but failed uploading due receipt for " + user.getUserName() + ". Please manually add due receipt for this user.Error - "
									+ error);
				}
			}
		}

		// Closes the matching transfer request as approved. The approver's name goes on a new line
		// after any existing comments.
		if (request.isTransferRequest()) {
			UserTransferRequest transferRequest = request.getTransferRequestObject();
			if (transferRequest != null) {
				String comments = transferRequest.getComments();
				if (!Utils.isNullOrEmpty(comments)) {
					comments = comments + "\n";
				}
				comments = comments + "User approved by " + getSelectedUserName(approvingUser);
				transferRequest.setComments(comments);
				transferRequest.setCompletedDate(new Date());
				transferRequest.setState(UserTransferRequest.APPROVED_BY_LOCAL_ADMIN);
				transferRequest.save();
			}
		}

		return mapping;
	}
	
	
	/**
	 * Same steps as approveRegistrationRequest, except that the user is looked up within the
	 * builder of the request's apartment. A newly created user is also stamped with that builder
	 * id.
	 */
	public static UserFlatMapping approveRegistrationRequestWithBase(UserRegistrationRequest request, Object approvingUser, List<String> extraHeaders, String[] extraFields,
					StringBuffer errorInfo, boolean persistent) throws Exception {
		User user = request.getUser();
		
		int baseid = request.getApartment().getBuilder().getId();
				
		// The existence check is scoped to this builder. The same user name under another builder
		// does not count as existing here.
		User existingUser = UserGroupManager.getUser(user.getUserName(),baseid);
		if (existingUser == null) {
			user.setAdmin(false);
			user.setEnabled(true);
			if (user.getEmail() == null || user.getEmail().length() == 0) {
				user.setEmail(user.getUserName());
			}
			
			user.setGbaseid(baseid);
			user.save();
		} else {
			// User already exists. It is possible that the same user is already
			// registered as a resident for the same society as admin
			List<UserFlatMapping> userFlats = DBOperations.getUserFlats(existingUser);
			Iterator<UserFlatMapping> iterator = userFlats.iterator();
			while (iterator.hasNext()) {
				UserFlatMapping userFlatMapping = iterator.next();
				if (userFlatMapping.getFlat().getApartment().getId() == request.getApartment().getId()) {
					if (userFlatMapping.getFlat().getCompleteAddress().equalsIgnoreCase(request.getFlat().getCompleteAddress())) {
						// User already registered
						throw new Exception("User already registered");
					}
				}
			}
			// User already exists. Hence link the flat to the existing user
			Logger.getLogger().log("User " + user.getUserName() + " already exists. Hence linking member \"" + request.getFlat().getCompleteAddress() + "\" to this user");
			user = existingUser;
		}

		Flat flat = request.getFlat();
		flat.setApartment(request.getApartment());

		request.getPerson().save();
		flat.setRegisteredPerson(request.getPerson());
		if (!flat.isContact()) {
			// Assign unique ID
			int uniqueIdCounter = ApartmentCounterManager.getNextUserCounter(request.getApartment());
			String groupzCode = request.getApartment().getSocietyCode();
			if (Utils.isNullOrEmpty(groupzCode)) {
				groupzCode = "Groupz";
			}

			String uniqueId = String.format("%s%s%06d", groupzCode, "-", uniqueIdCounter);
			Logger.getLogger().log("Unique ID assigned to user " + user.getUserName() + " , ID = " + uniqueId);
			flat.setUniqueId(uniqueId);
			flat.setUniqueIdCounter(uniqueIdCounter);
		}

		if (flat.getStartDate() == null) {
			flat.setStartDate(new Date());
		}
		flat.setStartDate(Utils.getDayStart(flat.getStartDate()));

		if (flat.getEndDate() != null) {
			flat.setEndDate(Utils.getDayEnd(flat.getEndDate()));
		}
		flat.setApprovalDate(new Date());
		flat.setCreatedDate(new Date());
		flat.save();

		request.getPerson().setFlat(flat);
		request.getPerson().save();


		Person contactPerson = request.getContactPerson();
		if (contactPerson != null) {
			contactPerson.setFlat(flat);
			if (Utils.isNullOrEmpty(contactPerson.getMobile()) && Utils.isNullOrEmpty(contactPerson.getEmail())) {
				contactPerson.setReceiveMessages(false);
			} else {
				contactPerson.setReceiveMessages(true);
			}

			contactPerson.save();

			flat.setContactPerson(contactPerson);
			flat.save();
		}

		UserFlatMapping mapping = new UserFlatMapping();
		mapping.setUser(user);
		mapping.setEnabled(true);

		ApartmentSettings settings = ApartmentManager.getApartmentSettings(request.getApartment().getId());

		RoleDefinition role = request.getRole();
		if (role != null) {
			role = DBOperations.getRoleForId(role.getId());
		}

		if (role == null) {
			role = settings.getDefaultRole();
			if (role == null) {
				role = DBOperations.getDefaultResidentRole();
			}
		}

		mapping.setFlat(flat);
		mapping.setRole(role);
		mapping.setEnabled(true);

		mapping.setLastSynchTime(Utils.getLastSynchTime());

		mapping.save();
		ApartmentManager.updateModuleTrackActions("MEMBER", mapping.getFlat().getApartment().getId());
		mapping.getFlat().getApartment().setLastSynchTime(mapping.getLastSynchTime());
		mapping.getFlat().getApartment().save();
		ApartmentManager.updateModuleTrackActions("GROUPZ", mapping.getFlat().getApartment().getId());
		user.setEnabled(true);
		user.save();

		UserGroupManager.saveHeadCountRefreshQueue(request.getApartment().getId(), mapping.getId());

		Logger.getLogger().log("User " + user.getUserName() + "  approved (" + mapping.toString() + ")");
		NotificationManager.notify(NotificationEvent.USER_APPROVED, NotificationEvent.CATEGORY_USER_MANAGEMENT, mapping, approvingUser);
		if(persistent){
			request.delete();	
		}
		

		if (extraHeaders != null && extraFields != null) {
			if (extraHeaders.size() > 0 && extraFields.length > 0) {
				String error = DuesManagementBean.getDueManagementBeanInstance().uploadReceipt(extraFields, extraHeaders, mapping, true);
				if (!Utils.isNullOrEmpty(error) && errorInfo != null) {
					errorInfo.append("#User successfully approved, but failed uploading due receipt for " + user.getUserName() + ". Please manually add due receipt for this user.Error - "
									+ error);
				}
			}
		}

		if (request.isTransferRequest()) {
			UserTransferRequest transferRequest = request.getTransferRequestObject();
			if (transferRequest != null) {
				String comments = transferRequest.getComments();
				if (!Utils.isNullOrEmpty(comments)) {
					comments = comments + "\n";
				}
				comments = comments + "User approved by " + getSelectedUserName(approvingUser);
				transferRequest.setComments(comments);
				transferRequest.setCompletedDate(new Date());
				transferRequest.setState(UserTransferRequest.APPROVED_BY_LOCAL_ADMIN);
				transferRequest.save();
			}
		}

		return mapping;
	}
	

	/**
	 * The mapping built here is never saved. It only carries the user, flat, person and apartment
	 * to the rejection listeners. The method returns true on every path that does not throw.
	 */
	public static boolean deleteRegistrationRequest(UserRegistrationRequest request, Object rejectedByUser) {
		UserFlatMapping mapping = new UserFlatMapping();
		mapping.setUser(request.getUser());
		
		mapping.setUser(request.getUser());
		mapping.setFlat(request.getFlat());
		mapping.getFlat().setRegisteredPerson(request.getPerson());
		mapping.getFlat().setApartment(request.getApartment());
		Logger.getLogger().log("User " + request.getUser().getUserName() + "  rejected (" + request.getFlat().getCompleteAddress() + ")");
		NotificationManager.notify(NotificationEvent.USER_REJECTED, NotificationEvent.CATEGORY_USER_MANAGEMENT, mapping,rejectedByUser);
		if (request.isTransferRequest()) {
			UserTransferRequest transferRequest = request.getTransferRequestObject();
			if (transferRequest != null) {
				String comments = transferRequest.getComments();
				if (!Utils.isNullOrEmpty(comments)) {
					comments = comments + "\n";
				}
				comments = comments + "User rejected by " + getSelectedUserName(rejectedByUser);
				transferRequest.setComments(comments);
				transferRequest.setCompletedDate(new Date());
				transferRequest.setState(UserTransferRequest.REJECTED_BY_LOCAL_ADMIN);
				transferRequest.save();
			}
		}
		return true;
	}

	/**
	 * Prefers the registered person's name on the mapping selected in UserBean. Without a
	 * selection, a User gives its user name and any other object gives String.valueOf, so a null
	 * fallback yields "null".
	 */
	private static String getSelectedUserName(Object fallbackUser) {
		UserFlatMapping selected = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
		if (null == selected) {
			if (fallbackUser instanceof User) {
				return ((User) fallbackUser).getUserName();
			}
			return String.valueOf(fallbackUser);
		}
		return selected.getFlat().getRegisteredPerson().getName();
	}

}
