/*
 * Static checks for form input in a JSF application. Each validate method either returns quietly
 * or raises a ValidatorException built by throwValidationException, whose message JSF can attach
 * to the failing field; isValidTime instead returns a boolean. The list checks ignore the
 * submitted value and instead look up sibling input components. They find them by ids stored as
 * attributes on the validated component, read their current values from the view root, and compare
 * them with optional lists of previously saved entries. getSelectedUserGroupList uses the same
 * attribute lookups to copy those selections into lists the caller supplies. No state is kept
 * between calls.
 */
package com.welderia.util.exception;

import com.welderia.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;
import javax.faces.validator.ValidatorException;

public class DefaultValidator {

	/**
	 * Always throws, so every call in this class ends the calling method on the spot; later lines
	 * in a caller only run when the preceding check passed. The message carries INFO severity, not
	 * ERROR.
	 */
	public static void throwValidationException(String msgStr)
			throws ValidatorException {
		FacesMessage msg = new FacesMessage(msgStr);
		msg.setSeverity(FacesMessage.SEVERITY_INFO);

		throw new ValidatorException(msg);
	}

	/**
	 * Only the value is inspected; a value made only of whitespace counts as empty, because it is
	 * trimmed before the length test.
	 */
	public static void validateEmptyField(FacesContext context, UIComponent component, Object value)
			throws ValidatorException {
		if (value == null || (value.toString().trim()).length() == 0) {
			throwValidationException("Field cannot be empty");
		}
	}

	/**
	 * Expects a non-null value. Worked example: "+91.80.40001000" splits into "+91", "80" and
	 * "40001000"; the plus is stripped to leave "91", and both "91" and "80" must parse as int.
	 */
	public static void validatePhoneNumber(Object value)
			throws ValidatorException {
		String errorString = "Invalid phone number. Please enter in the following format +<countrycode>.<std code>.<telephone number>   Ex: +91.80.40001000";

		// StringTokenizer merges consecutive dots and drops empty tokens, so "+91..80.1" still
		// yields three tokens.
		StringTokenizer st = new StringTokenizer(value.toString(), ".");
		if (st.countTokens() != 3) {
			throwValidationException(errorString);
		}

		String countryCode = st.nextToken();
		String stdCode = st.nextToken();
		String number = st.nextToken();

		// A lone "+" has length 1 and is rejected here, before substring could leave an empty
		// country code.
		if (countryCode.length() < 2) {
			throwValidationException(errorString);
		}

		if (!countryCode.startsWith("+")) {
			throwValidationException(errorString);
		} else {
			countryCode = countryCode.substring(1);
		}

		// Only NumberFormatException from parseInt is caught; a ValidatorException thrown inside
		// the try passes straight out to the caller. Country and area codes too large for an int
		// also fail parseInt and are rejected.
		try {
			if (!Utils.isNumber(number)) {
				throwValidationException(errorString);
			}

			Integer.parseInt(countryCode);
			Integer.parseInt(stdCode);
		} catch (NumberFormatException ie) {
			throwValidationException(errorString);
		}
	}

	/**
	 * Zero and positive integers pass. Negative numbers, non-integers and values outside the int
	 * range all produce the same message.
	 */
	public static void validatePhoneExtension(Object value)
			throws ValidatorException {
		try {
			if (Integer.parseInt(value.toString()) < 0) {
				throwValidationException("Invalid extension");
			}
		} catch (NumberFormatException ie) {
			throwValidationException("Invalid extension");
		}
	}

	public static void validateEmailAddress(String value)
			throws ValidatorException {
		String errorString = "Invalid Email address.";
		if (value != null) {
			// Simply check that the string contains an "@" and a "." somewhere
			// after it, not directly following it.

			int atIndex = value.indexOf("@");
			if (atIndex == -1) {
				throwValidationException(errorString);
			}

			int dotIndex = value.indexOf(".", atIndex + 1);
			if (dotIndex == -1) {
				throwValidationException(errorString);
			}

			if ((dotIndex - atIndex) == 1) {
				throwValidationException(errorString);
			}
		} else {
			throwValidationException(errorString);
		}
	}

	/**
	 * Expects a non-null string. A size is either one integer like "1240" or two integers split by
	 * 'x', such as "30x40"; spaces around each part are trimmed.
	 */
	public static void validateFlatSize(String flatSizeString)
			throws ValidatorException {
		try {
			if (flatSizeString.indexOf("x") != -1) {
				// '*' is only a separator once an 'x' is present. "30*40" on its own takes the
				// else branch and fails parseInt.
				StringTokenizer st = new StringTokenizer(flatSizeString, "x*");
				if (st.countTokens() == 2) {
					String val1 = st.nextToken().trim();
					String val2 = st.nextToken().trim();

					Integer.parseInt(val1);
					Integer.parseInt(val2);
				} else {
					throwValidationException("Invalid Site Size. Please specify something like 30x40 or 1240");
				}
			} else {
				Integer.parseInt(flatSizeString);
			}
		} catch (NumberFormatException nfe) {
			throwValidationException("Invalid Site Size. Please specify something like 30x40 or 1240");
		}
	}

	/**
	 * Passing null for every existing-entry list turns off the "cannot be deleted" checks. Only
	 * the selection-count rule and the at-least-one rule are applied.
	 */
	public static void validateUserGroupList(FacesContext context, UIComponent component, boolean allowOnlyOneUserSelection) {
		validateUserGroupList(context, component, allowOnlyOneUserSelection, null, null, null, null);
	}
	/**
	 * The attribute lookups expect each flag component to hold a non-null Boolean. When the
	 * all-users field or the users field cannot be found, nothing is checked.
	 */
	public static void validateUserGroupList(FacesContext context, UIComponent component, boolean allowOnlyOneUserSelection
												, List<String> existingUsers, List<String> existingGroups
												, List<String> existingRoles, List<String> existingBlocks) {
		String isAllUsersSelecetedComponentId = (String)component.getAttributes().get("IsAllUsersSelectedComponentId");
		String isNetworkItemComponentId = (String)component.getAttributes().get("IsNetworkItemId");

		// a network item is validated against the society list instead of the user/group lists.
		if (isNetworkItemComponentId != null) {
			UIInput isNetworkItemField = (UIInput)context.getViewRoot().findComponent(isNetworkItemComponentId);
			if (isNetworkItemField != null) {
				boolean isNetworkItem = ((Boolean)isNetworkItemField.getValue()).booleanValue();
				// A network item is validated only by validateSocietyList, with a selection
				// required. The user, group, role and block rules are skipped.
				if (isNetworkItem == true) {
					validateSocietyList(context, component, true);
					return;
				}
			}
		}

		String usersListComponentId = (String)component.getAttributes().get("UsersListComponentId");
		String groupsListComponentId = (String)component.getAttributes().get("GroupsListComponentId");
		String rolesListComponentId = (String)component.getAttributes().get("RolesListComponentId");
		String blocksListComponentId = (String)component.getAttributes().get("BlocksListComponentId");

		UIInput isAllUsersSelectedField = (UIInput)context.getViewRoot().findComponent(isAllUsersSelecetedComponentId);
		UIInput usersListField = (UIInput)context.getViewRoot().findComponent(usersListComponentId);
		UIInput groupsListField = (UIInput)context.getViewRoot().findComponent(groupsListComponentId);
		UIInput rolesListField = (UIInput)context.getViewRoot().findComponent(rolesListComponentId);
		UIInput blocksListField = (UIInput)context.getViewRoot().findComponent(blocksListComponentId);

		if (isAllUsersSelectedField != null && usersListField != null) {
			boolean isAllUsersSelected = ((Boolean)isAllUsersSelectedField.getValue()).booleanValue();

			ArrayList<Object> userList = (ArrayList<Object>)usersListField.getValue();
			boolean isUsersListEmpty = ((userList == null || userList.size() == 0));
			boolean multipleUsersSelected = ((userList != null) && (userList.size() > 1));
			boolean multipleGroupsSelected = false;
			boolean multipleRolesSelected = false;
			boolean multipleBlocksSelected = false;

			// if a set of existing users were provided, then we are checking to see if this function is being called
			// before saving the set of users. So we should throw exceptions if the user has deleted any user that was
			// present earlier.
			if (isUsersListEmpty == false && existingUsers != null && isAllUsersSelected == false) {
				for (String existingUser : existingUsers) {
					if (!userList.contains(existingUser)) {
						throwValidationException("Users cannot be deleted at this stage");
					}
				}
			}

			// This flag stays false when the groups component is missing, and the same holds for
			// roles and blocks. A missing component therefore makes the final at-least-one check
			// impossible to trigger.
			boolean isGroupsListEmpty = false;
			if (groupsListField != null) {
				ArrayList<Object> groupsList = (ArrayList<Object>)groupsListField.getValue();

				isGroupsListEmpty = ((groupsList == null || groupsList.size() == 0));
				multipleGroupsSelected = (groupsList != null && groupsList.size() > 1);

				if (isGroupsListEmpty == false && existingGroups != null && isAllUsersSelected == false) {
					for (String existingGroup : existingGroups) {
						if (!groupsList.contains(existingGroup)) {
							throwValidationException("Groups cannot be deleted at this stage");
						}
					}
				}
			}

			boolean isRoleListEmpty = false;
			if (rolesListField != null) {
				ArrayList<Object> rolesList = (ArrayList<Object>)rolesListField.getValue();

				isRoleListEmpty = ((rolesList == null || rolesList.size() == 0));
				multipleRolesSelected = (rolesList != null && rolesList.size() > 1);

				if (isRoleListEmpty == false && existingRoles != null && isAllUsersSelected == false) {
					for (String existingRole : existingRoles) {
						if (!rolesList.contains(existingRole)) {
							throwValidationException("Roles cannot be deleted at this stage");
						}
					}
				}
			}

			//Block List
			boolean isBlockListEmpty = false;
			if (blocksListField != null) {
				ArrayList<Object> blocksList = (ArrayList<Object>)blocksListField.getValue();
				
				isBlockListEmpty = ((blocksList == null || blocksList.size() == 0));
				multipleBlocksSelected = (blocksList != null && blocksList.size() > 1);

				if (isBlockListEmpty == false && existingBlocks != null && isAllUsersSelected == false) {
					for (String existingBlock: existingBlocks) {
						if (!blocksList.contains(existingBlock)) {
							throwValidationException("Block/Division cannot be deleted at this stage");
						}
					}
				}
			}
			
			// Counts are judged per list. One user plus one group passes, but two groups, or 'All
			// Users', fails when only one selection is allowed.
			if (allowOnlyOneUserSelection && (isAllUsersSelected == true
					|| multipleUsersSelected == true	|| multipleGroupsSelected == true
					|| multipleRolesSelected == true || multipleBlocksSelected == true)) {
				throwValidationException("You can send an email or SMS to only one user/group at a time");
			}

			if (isAllUsersSelected == false && isUsersListEmpty == true && isGroupsListEmpty == true && isRoleListEmpty == true && isBlockListEmpty == true) {
				throwValidationException("Please add atleast one user/group/role/division or select 'All Users'");
			}
		}
	}

	/**
	 * If either component cannot be found, the check fails only when a selection is required.
	 * Choosing 'All' satisfies the requirement even with an empty list.
	 */
	public static void validateSocietyList(FacesContext context, UIComponent component, boolean atleastOneSocietyShouldBeSelected) {
		String isAllSocietiesSelecetedComponentId = (String)component.getAttributes().get("IsAllGroupzSelectedComponentId");
		String societyListComponentId = (String)component.getAttributes().get("SocietiesListComponentId");

		UIInput isAllSocietiesSelectedField = (UIInput)context.getViewRoot().findComponent(isAllSocietiesSelecetedComponentId);
		UIInput societyListField = (UIInput)context.getViewRoot().findComponent(societyListComponentId);

		if (isAllSocietiesSelectedField != null && societyListField != null) {
			boolean isAllUsersSelected = ((Boolean)isAllSocietiesSelectedField.getValue()).booleanValue();

			ArrayList<Object> societyList = (ArrayList<Object>)societyListField.getValue();
			boolean isSocietyListEmpty = ((societyList == null || societyList.size() == 0));

			if (isAllUsersSelected == false && isSocietyListEmpty == true && atleastOneSocietyShouldBeSelected == true) {
				throwValidationException("Please select one or more Groupz member");
			}
		} else if (atleastOneSocietyShouldBeSelected) {
			throwValidationException("Please select one or more Groupz member");
		}
	}

	/**
	 * Results are appended to the caller's lists without clearing them first. Groups, roles and
	 * blocks are only collected when the users component is found.
	 */
	public static void getSelectedUserGroupList(FacesContext context, UIComponent component, List<Object> selectedUsers
												, List<Object> selectedGroups, List<Object> selectedRoles, List<Object> selectedBlocks) {
		String usersListComponentId = (String)component.getAttributes().get("UsersListComponentId");
		String groupsListComponentId = (String)component.getAttributes().get("GroupsListComponentId");
		String rolesListComponentId = (String)component.getAttributes().get("RolesListComponentId");
		String blocksListComponentId = (String)component.getAttributes().get("BlocksListComponentId");

		UIInput usersListField = (UIInput)context.getViewRoot().findComponent(usersListComponentId);
		UIInput groupsListField = (UIInput)context.getViewRoot().findComponent(groupsListComponentId);
		UIInput rolesListField = (UIInput)context.getViewRoot().findComponent(rolesListComponentId);
		UIInput blocksListField = (UIInput)context.getViewRoot().findComponent(blocksListComponentId);

		if (usersListField != null) {
			ArrayList<Object> userList = (ArrayList<Object>)usersListField.getValue();

			if (userList != null) {
				selectedUsers.addAll(userList);
			}

			if (groupsListField != null) {
				ArrayList<Object> groupsList = (ArrayList<Object>)groupsListField.getValue();
				if (groupsList != null) {
					selectedGroups.addAll(groupsList);
				}
			}
			
			if (rolesListField != null) {
				ArrayList<Object> rolesList = (ArrayList<Object>)rolesListField.getValue();
				if (rolesList != null) {
					selectedRoles.addAll(rolesList);
				}
			}
			
			if (blocksListField != null) {
				ArrayList<Object> blocksList = (ArrayList<Object>)blocksListField.getValue();
				if (blocksList != null) {
					selectedBlocks.addAll(blocksList);
				}
			}
		}
	}
	
	/**
	 * Emptiness is tested before isNumber, so null never reaches toString. The number check runs
	 * on the trimmed text.
	 */
	public static void validateMobileNumberPartOnly(Object value) throws ValidatorException {
		if (value == null || (value.toString().trim()).length() == 0) {
			throwValidationException("Mobile number cannot be empty");
		}
		
		if (!Utils.isNumber(value.toString().trim())) {
			throwValidationException("Invalid mobile number");
		}
	}

	public static void validateMobileNumberCountryCode(Object value) throws ValidatorException {
		if (value == null || (value.toString().trim()).length() == 0) {
			throwValidationException("Mobile country code cannot be empty");
		}
		
		if (!Utils.isNumber(value.toString().trim())) {
			throwValidationException("Invalid mobile country code");
		}
		
	}

	
	/**
	 * Same rules as validatePhoneNumber but with two parts and no area code. For example,
	 * "+91.9000010000" leaves "91" for parseInt, while the number part is checked only by
	 * Utils.isNumber, not parseInt.
	 */
	public static void validateMobileNumber(Object value) throws ValidatorException {
		String errorString = "Invalid mobile number. Please enter in the following format +<countrycode>.<number>   Ex: +91.9000010000";
		StringTokenizer st = new StringTokenizer(value.toString(), ".");
		if (st.countTokens() != 2) {
			throwValidationException(errorString);
		}

		String countryCode = st.nextToken();
		String number = st.nextToken();

		if (countryCode.length() < 2) {
			throwValidationException(errorString);
		}

		if (!countryCode.startsWith("+")) {
			throwValidationException(errorString);
		} else {
			countryCode = countryCode.substring(1);
		}

		try {
			if (!Utils.isNumber(number)) {
				throwValidationException(errorString);
			}

			Integer.parseInt(countryCode);
		} catch (NumberFormatException ie) {
			throwValidationException(errorString);
		}
	}
	/**
	 * Expects a non-null value; surrounding spaces are trimmed before the check.
	 */
	public static void validateMaxCount(Object value) throws ValidatorException {
		if (!Utils.isNumber(value.toString().trim())) {
			throwValidationException("Invalid Format / Please enter Number");
		}
	}
	/**
	 * Accepts H:MM style text with hours 0 to 23 and minutes 0 to 59. For example, "9:05" and
	 * "23:59" pass, while "24:00" and "12:60" fail. Because empty tokens are dropped, "12::30"
	 * also counts as two parts.
	 */
	public static boolean isValidTime(String time) {
		if (time == null) {
			return false;
		}

		StringTokenizer st = new StringTokenizer(time, ":");
		if (st.countTokens() != 2) {
			return false;
		}
		
		String hour = st.nextToken();
		String minute = st.nextToken();
		
		try {
			int hourInt = Integer.parseInt(hour);
			int minuteInt = Integer.parseInt(minute);
			if (hourInt < 0 || hourInt > 23) {
				return false;
			}
			
			if (minuteInt < 0 || minuteInt > 59) {
				return false;
			}
		} catch (NumberFormatException ex) {
			return false;
		}

		return true;
	}
	

	/**
	 * Accepts integers from 1 to 99 inclusive. For example, 0 and 100 fail, as does any text that
	 * is not an int.
	 */
	public static void validateAgeValue(Object val) throws ValidatorException {
		String errorString = "Please fill acceptable realistic age value";
		try {
			int age = Integer.parseInt(val.toString());

			if (age <=0 || age >= 100)
				throwValidationException(errorString);
		} catch (NumberFormatException e) {
			throwValidationException(errorString);
		}
	}
}
