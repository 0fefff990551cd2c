/*
 * Backing bean for member administration in the current society. It feeds paged tables of members,
 * contacts, pending registrations, follow-ups and app installations, and applies admin actions to
 * one selected user-flat mapping. The table getters rebuild their criteria from request-scoped
 * filter, sort and paging values on every call and query DBOperations directly. Most actions
 * change `selectedUserFlatMapping` or its flat, save them, copy the mapping's synch time to the
 * apartment, record MEMBER and GROUPZ track actions and queue a head-count refresh. Dialog state
 * lives in fields, such as the selected role, division, sub-division, family member and the
 * success flags. Because of that, a selection setter must run before the action or getter that
 * reads it.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.operations.AttendanceOperations;
import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.ApartmentSettings;
import com.welderia.database.tables.AppInstallationRecords;
import com.welderia.database.tables.Flat;
import com.welderia.database.tables.Person;
import com.welderia.database.tables.RegistrationInvitation;
import com.welderia.database.tables.RoleDefinition;
import com.welderia.database.tables.SocietyGroup;
import com.welderia.database.tables.TemporaryDBObject;
import com.welderia.database.tables.User;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.database.tables.UserTransferRequest;
import com.welderia.defs.GroupzUserStatistics;
import com.welderia.defs.GroupzUserStatisticsItem;
import com.welderia.defs.UserRegistrationRequest;
import com.welderia.events.NotificationEvent;
import com.welderia.events.NotificationManager;
import com.welderia.events.dispatch.DispatchMessageQueue;
import com.welderia.events.dispatch.EmailMessage;
import com.welderia.logging.Logger;
import com.welderia.modules.apartmentmanagement.ApartmentCounterManager;
import com.welderia.modules.apartmentmanagement.ApartmentManager;
import com.welderia.modules.apartmentmanagement.RoleInformation;
import com.welderia.modules.apartmentmanagement.RoleInformationManager;
import com.welderia.modules.invitation.InvitationManager;
import com.welderia.modules.reports.ReportGenerator;
import com.welderia.modules.societygroup.SocietyGroupManager;
import com.welderia.modules.usermanagement.ContactSelectionCriteria;
import com.welderia.modules.usermanagement.FollowUp;
import com.welderia.modules.usermanagement.UserGroupManager;
import com.welderia.modules.usermanagement.UserSelectionCriteria;
import com.welderia.session.AuthenticationManager;
import com.welderia.ui.jsf.convertors.SQLResultsToChart;
import com.welderia.util.FacesUtil;
import com.welderia.util.Utils;
import com.welderia.util.exception.DefaultValidator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.component.html.HtmlSelectOneRadio;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.ValueChangeEvent;
import javax.faces.validator.ValidatorException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.openfaces.component.table.ColumnFilterCriterion;
import org.openfaces.component.table.DataTable;
import org.openfaces.component.table.TextFilterCriterion;
import org.primefaces.model.DefaultStreamedContent;
import org.primefaces.model.StreamedContent;
import org.richfaces.event.UploadEvent;

/**
 * Extends DefaultValidator so the JSF validator methods below can use its inherited empty-field,
 * e-mail and mobile checks and `throwValidationException`.
 */
public class UserManagementBean extends DefaultValidator
{
	
	
	/**
	 * Rebuilt from scratch on every call to `getPendingRegistrations`, so it holds only the result
	 * of the last render.
	 */
	private List<UserRegistrationRequest> pendingRegistrations;
	/**
	 * Last result of `getAllUsers`; replaced by an empty list when the query throws.
	 */
	private List<UserFlatMapping> allUsers;
	/**
	 * Last result of `getUsers`; `getEnabledUsers` removes entries from this same list instance.
	 */
	private List<UserFlatMapping> users;
	// Last status message is typically populated on backing bean actions, and should be used to show a success / failure message only once
	private String lastStatusMessage = null;

	/**
	 * Read-once getter: it returns the message and clears the field. A second call in the same
	 * render gets null until another action sets a new message.
	 */
	public String getLastStatusMessage()
	{
		String str = lastStatusMessage;
		lastStatusMessage = null;
		return str;
	}

	/**
	 * The registration request that `approveUsers` and `deleteSelectedUserRequests` act on; both
	 * clear it after a successful call.
	 */
	private UserRegistrationRequest firstSelectedRegistrationRequest = null;
	/**
	 * Division, sub-division and role id string copied from the registration wizard bean at the
	 * start of `saveUserRole`; no other method in this bean reads them.
	 */
	private String blockDivision;
	private String subDivision;
	private String role;

	public UserRegistrationRequest getFirstSelectedRegistrationRequest()
	{
		return firstSelectedRegistrationRequest;
	}

	/**
	 * Besides storing the request, this seeds `selectedRole` from the request's own role so the
	 * approval dialog starts with the role the applicant asked for.
	 */
	public void setFirstSelectedRegistrationRequest(UserRegistrationRequest firstSelectedRegistrationRequest)
	{
		this.firstSelectedRegistrationRequest = firstSelectedRegistrationRequest;

		if (firstSelectedRegistrationRequest == null)
			System.out.println("The first Selected Registration Request is NULL ..... ");
		else
			System.out.println(" setFirstSelectedRegistrationRequest ");

		// A null request leaves `selectedRole` as it was instead of clearing it.
		if (firstSelectedRegistrationRequest != null)
			selectedRole	= firstSelectedRegistrationRequest.getRole();

	}

	/**
	 * Bound OpenFaces table component for approved users; the bean only stores and returns it.
	 */
	public DataTable getApprovedUsersTable()
	{
		return approvedUsersTable;
	}

	public void setApprovedUsersTable(DataTable approvedUsersTable)
	{
		this.approvedUsersTable = approvedUsersTable;
	}

	/**
	 * Component bindings set by the view; nothing in this bean reads the tables' state through
	 * them.
	 */
	private DataTable usersTable;
	private DataTable approvedUsersTable;

	public DataTable getUsersTable()
	{
		return usersTable;
	}

	public void setUsersTable(DataTable usersTable)
	{
		this.usersTable = usersTable;
	}

	/**
	 * Text mirror of `selectedRole` for a select component that works with role names instead of
	 * RoleDefinition objects.
	 */
	private String roleNameStr;
	/**
	 * Derived on every read from `selectedRole`, so a role chosen through `setSelectedRole` also
	 * shows here; no role gives an empty string.
	 */
	public String getRoleNameStr()
	{
		if(selectedRole==null) return "";
		roleNameStr = selectedRole.getRoleName();
		return roleNameStr;
	}



	/**
	 * Resolves the name against the roles of the selected mapping's society, ignoring case, and
	 * keeps the first match. For example "admin" selects a role named "Admin". When no mapping is
	 * selected the role list is empty, so `selectedRole` ends up null. An unknown name also leaves
	 * it null, because it is cleared before the search.
	 */
	public void setRoleNameStr(String roleNameStr)
	{
		selectedRole = null;
		this.roleNameStr = roleNameStr;
		List<RoleDefinition> roles = getRolesForSelectedUserSociety();
		for(int i=0; i< roles.size();i++)
		{
			if(roles.get(i).getRoleName().equalsIgnoreCase(roleNameStr))
			{
				selectedRole = roles.get(i);
						break;
			}
		}
	}

	/**
	 * Builds the user selection criteria from the table's request scoped filter, sort and paging values
	 */
	private UserSelectionCriteria prepareUserSelectionCriteria()
	{

		// these variables would be populated as request scoped variables
		List filterCriteria = (List) FacesUtil.getRequestMapValue("filterCriteria");
		// A missing sort flag means descending order.
		Boolean sortAscending = (Boolean) FacesUtil.getRequestMapValue("sortAscending");
		if(sortAscending==null) sortAscending = false;
		String sortColumnId = (String) FacesUtil.getRequestMapValue("sortColumnId");
		Integer pageStart = (Integer) FacesUtil.getRequestMapValue("pageStart");
		// Pages start and size default to -1 when the table supplied no paging values; the DB
		// layer receives -1 as is.
		if(pageStart==null) pageStart = -1;
		 
		Integer pageSize = (Integer) FacesUtil.getRequestMapValue("pageSize");
		if(pageSize==null) pageSize= -1;


		// `UserBean` is the logged-in user's session bean; its admin flag decides both
		// disabled-user visibility and admin mode below.
		UserBean userBean = UserBean.getUserBeanInstance();

		UserSelectionCriteria criteria = new UserSelectionCriteria();
		// Both enabled flags start true. Only the `user_enabled` and `enabled` column filters
		// below can change them.
		criteria.setUserEnabled(true);
		criteria.setUserFlatMappingEnabled(true);
		// Admins see disabled users regardless of the checkbox; other users follow
		// `showDisabledUsersAlso`.
		criteria.setShowDisabledUsersAlso(userBean.isAdmin()?true:showDisabledUsersAlso);
		criteria.setAdminUser(userBean.isAdmin());

	
		// Each criterion is cast to TextFilterCriterion, so every filter on these tables must be a
		// text filter. Any other kind throws ClassCastException, which the list getters catch and
		// turn into an empty result.
		if (filterCriteria != null)
		{
			for (int i = 0, size = filterCriteria.size(); i < size; ++i)
			{
				ColumnFilterCriterion criterion = (ColumnFilterCriterion) filterCriteria.get(i);
				String columnId = criterion.getColumnId();
				String searchString = ((TextFilterCriterion) criterion).getText();

				// Only non-empty text is escaped; null or empty search text reaches the criteria
				// setters unchanged.
				if (!Utils.isNullOrEmpty(searchString))
					searchString = Utils.escape(searchString);

				// user selection criteria
				if (columnId.equalsIgnoreCase("uniqueId"))
					criteria.setUniqueId(searchString);
				else if (columnId.equalsIgnoreCase("userName"))
					criteria.setUserName(searchString);
				else if (columnId.equalsIgnoreCase("user_enabled"))
				{
					// Only "yes" or "no", in any case, mark the filter as set. Other text, for
					// example "y", leaves it unset and the enabled value false.
					criteria.setUserEnabledFieldSet(searchString != null && (searchString.equalsIgnoreCase("yes") || searchString.equalsIgnoreCase("no")));
					criteria.setUserEnabled(searchString != null && searchString.equalsIgnoreCase("yes"));
				}
				else if (columnId.equalsIgnoreCase("enabled"))
				{
					// Same yes/no rule as above, applied to the mapping's own enabled flag rather
					// than the user account's.
					criteria.setUserFlatMappingEnabledFieldSet(searchString != null && (searchString.equalsIgnoreCase("yes") || searchString.equalsIgnoreCase("no")));
					criteria.setUserFlatMappingEnabled(searchString != null && searchString.equalsIgnoreCase("yes"));
				}

				// person selection criteria
				else if (columnId.equalsIgnoreCase("name"))
					criteria.setName(searchString);

				// flat selection criteria
				else if (columnId.equalsIgnoreCase("doorNo"))
					criteria.setDoorNo(searchString);
				else if (columnId.equalsIgnoreCase("blockStreetDetails"))
					criteria.setBlockStreetDetails(searchString);

				//role column filter here
				else if (columnId.equalsIgnoreCase("role_column2"))
					criteria.setRoleName(searchString);
				//apartment-column
				else if(columnId.equalsIgnoreCase("apartment_column"))
					criteria.setApartmentName(searchString);
				else if(columnId.equalsIgnoreCase("mobile"))
					criteria.setMobile(searchString);
			}
		}

		// Maps a table column id to a qualified database column, for example "userName" to
		// "user.UserName". An unknown id, including "mobile", which is filterable but has no
		// mapping here, leaves the sort column null.
		String sortColumn = null;
		if (!Utils.isNullOrEmpty(sortColumnId))
		{
			if ("uniqueId".equalsIgnoreCase(sortColumnId))
				sortColumn = "flat.UniqueId";
			else if ("userName".equalsIgnoreCase(sortColumnId))
				sortColumn = "user.UserName";
			else if ("user_enabled".equalsIgnoreCase(sortColumnId))
				sortColumn = "user.enabled";
			else if ("enabled".equalsIgnoreCase(sortColumnId))
				sortColumn = "usr_flat_mapping.enabled";

			else if ("name".equalsIgnoreCase(sortColumnId))
				sortColumn = "person.Name";

			else if ("doorNo".equalsIgnoreCase(sortColumnId))
				sortColumn = "flat.DoorNo";
			else if ("blockStreetDetails".equalsIgnoreCase(sortColumnId))
				sortColumn = "flat.Block_StreetDetails";

				//role column  filter here
			else if ("role_column2".equalsIgnoreCase(sortColumnId))
				sortColumn = "role.RoleName";
				//apartment column
			else if("apartment_column".equalsIgnoreCase(sortColumnId))
				sortColumn = "apartment.Name";
		}

		// Paging values are copied unchanged, so -1 defaults reach the DB layer as they are.
		criteria.setSortColumn(sortColumn);
		criteria.setSortAscending(sortAscending);
		criteria.setPageStart(pageStart);
		criteria.setPageSize(pageSize);
		return criteria;
	}

	/**
	 * When true, `getMembersList` and `getAllMemberCount` ask the DB layer for contacts only.
	 */
	private boolean showContactsOnly = false;
	/**
	 * Last result of `getMembersList`; starts empty so the table has a list before the first
	 * query.
	 */
	private List<UserFlatMapping> membersList = new ArrayList<UserFlatMapping>();
	/**
	 * Cached by `getSelectedFamilyMembers` and kept between calls when no mapping is selected.
	 */
	private List<Person> selectedFamilyMembers;


	public boolean isShowContactsOnly()
	{
		return showContactsOnly;
	}

	/**
	 * Re-queried on every render with the same arguments as `getAllMemberCount`, so the pager
	 * total matches the rows. The third argument is the inverse of the checkbox, so true means
	 * hide disabled rows. `defaultRole` is passed as the raw field, which stays empty until
	 * `getDefaultRole` or its setter has run. Any exception is printed and yields an empty list.
	 */
	public List<UserFlatMapping> getMembersList()
	{
		try
		{
			UserSelectionCriteria criteria = prepareUserSelectionCriteria();
			UserBean userBean = UserBean.getUserBeanInstance();
			// SQL fragment added to the query so that only enabled user accounts are listed,
			// independent of the mapping's own enabled flag.
			String enableuserQry = " and user.enabled=true ";

			membersList = DBOperations.getUserAndContacts(userBean.getFlat().getApartment(),criteria , !showDisabledUsersAlso, defaultRole,enableuserQry,showContactsOnly);
			
			System.out.println("Default role selected is :"+defaultRole);
		} catch (Exception e)
		{
			e.printStackTrace();
			membersList = new ArrayList<UserFlatMapping>();
		}
		return membersList;
	}
	/**
	 * Count companion of `getMembersList`; it must receive identical arguments or paging goes out
	 * of step. Returns 0 on any exception.
	 */
	public int getAllMemberCount()
	{
		try
		{
			UserSelectionCriteria criteria = prepareUserSelectionCriteria();
			UserBean userBean = UserBean.getUserBeanInstance();
			String enableuserQry= " and user.enabled=true ";
            return DBOperations.getUserAndContactsCount(userBean.getFlat().getApartment(), criteria,
					!showDisabledUsersAlso, defaultRole,enableuserQry,showContactsOnly);
		} catch (Exception e)
		{
			e.printStackTrace();
			return 0;
		}

	}
	public void setShowContactsOnly(boolean showContactsOnly)
	{
		this.showContactsOnly = showContactsOnly;
	}

	public void setMembersList(List<UserFlatMapping> membersList)
	{
		this.membersList = membersList;
	}


	/**
	 * Admins query across all societies: null apartment, empty role and no extra SQL fragment.
	 * Other users are limited to their own flat's apartment, the current `defaultRole` field and
	 * enabled accounts only. Failures are printed and give an empty list.
	 */
	public List<UserFlatMapping> getAllUsers()
	{
		try
		{
			UserSelectionCriteria criteria = prepareUserSelectionCriteria();
			UserBean userBean = UserBean.getUserBeanInstance();
			if(userBean.isAdmin())
			{
				allUsers = DBOperations.getUsers(null,criteria, !showDisabledUsersAlso,"","");
			}
			else
			{
				String enableuserQry = " and user.enabled=true ";

				allUsers = DBOperations.getUsers(userBean.getFlat().getApartment(),criteria , !showDisabledUsersAlso, defaultRole,enableuserQry);
				
				System.out.println("Default role selected is :"+defaultRole);
			}

		} catch (Exception e)
		{
			e.printStackTrace();
			allUsers = new ArrayList<UserFlatMapping>();
		}
		return allUsers;
	}

	/**
	 * Count companion of `getAllUsers` with the same admin and non-admin branches, so pager totals
	 * agree; 0 on failure.
	 */
	public int getAllUserCount()
	{
		try
		{

			UserSelectionCriteria criteria = prepareUserSelectionCriteria();
			UserBean userBean = UserBean.getUserBeanInstance();
			if (userBean.isAdmin())
			{
				return DBOperations.getUserCount(null, criteria, !showDisabledUsersAlso,"","");
			} else
			{
				String enableuserQry = " and user.enabled=true ";

				return DBOperations.getUserCount(userBean.getFlat().getApartment(),criteria , !showDisabledUsersAlso, defaultRole,enableuserQry);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			return 0;
		}

	}

	/**
	 * Unlike the user lists this has no try block, so a query failure propagates to the page. The
	 * log line below runs an extra count query on every call.
	 */
	public List<UserFlatMapping> getAllContacts()
	{
		UserBean userBean = UserBean.getUserBeanInstance();
		ContactSelectionCriteria criteria = prepareContactCriteria();
		System.out.println("Show disabled user also state in Page list :" + showDisabledUsersAlso);
		System.out.println("Contact List Size : " + DBOperations.getContactCount(userBean.getFlat().getApartment(),criteria, !showDisabledUsersAlso));

		return DBOperations.getContactList(userBean.getFlat().getApartment(),criteria, !showDisabledUsersAlso);
	}

	/**
	 * Runs the count query twice per call, once for the log line and once for the return value.
	 */
	public int getAllContactCount()
	{
		UserBean userBean = UserBean.getUserBeanInstance();
		ContactSelectionCriteria criteria = prepareContactCriteria();
		System.out.println("Contact Page Size : " + DBOperations.getContactCount(userBean.getFlat().getApartment(),criteria, !showDisabledUsersAlso));
		System.out.println("Show disabled user also state in count list :" + showDisabledUsersAlso);
		return DBOperations.getContactCount(userBean.getFlat().getApartment(),criteria, !showDisabledUsersAlso);
	}

	/**
	 * Builds contact criteria from the same request-scoped table values as
	 * `prepareUserSelectionCriteria`. Only the name, mobile, divisions, email and enabled columns
	 * filter here, and the enabled text is passed as raw text rather than a yes/no flag pair.
	 */
	private ContactSelectionCriteria prepareContactCriteria()
	{
		// these variables would be populated as request scoped variables
		List filterCriteria = (List) FacesUtil.getRequestMapValue("filterCriteria");
		Boolean sortAscending = (Boolean) FacesUtil.getRequestMapValue("sortAscending");
		if(sortAscending==null) sortAscending = false;
		String sortColumnId = (String) FacesUtil.getRequestMapValue("sortColumnId");
		Integer pageStart = (Integer) FacesUtil.getRequestMapValue("pageStart");
		if(pageStart==null) pageStart = -1;

		Integer pageSize = (Integer) FacesUtil.getRequestMapValue("pageSize");
		if(pageSize==null) pageSize= -1;

		// Called only for its side effect of resolving the session bean; the result is not kept.
		UserBean.getUserBeanInstance();

		ContactSelectionCriteria contactCriteria = new ContactSelectionCriteria();

		if (filterCriteria != null)
		{
			for (int i = 0, size = filterCriteria.size(); i < size; ++i)
			{
				ColumnFilterCriterion criterion = (ColumnFilterCriterion) filterCriteria.get(i);
				String columnId = criterion.getColumnId();
				String searchString = ((TextFilterCriterion) criterion).getText();

				if (!Utils.isNullOrEmpty(searchString))
					searchString = Utils.escape(searchString);

				 if (columnId.equalsIgnoreCase("name"))
				 {
				 	contactCriteria.setName(searchString);
				 }
				else if (columnId.equalsIgnoreCase("mobile"))
				{
					contactCriteria.setMobile(searchString);
				}
				else if (columnId.equalsIgnoreCase("divisions"))
				{
					contactCriteria.setDivision(searchString);
				}
				else if (columnId.equalsIgnoreCase("email"))
				{
					contactCriteria.setEmail(searchString);
				}
				else if (columnId.equalsIgnoreCase("enabled"))
				{
					contactCriteria.setEnabled(searchString);
				}
			}
		}

		// Column ids differ from the user table here. "email" sorts by `user.UserName`,
		// "divisions" by `flat.Block_StreetDetails` and "mobile" by `person.mobile`. Unknown ids
		// leave no sort column.
		String sortColumn = null;
		if (!Utils.isNullOrEmpty(sortColumnId))
		{
			if ("uniqueId".equalsIgnoreCase(sortColumnId))
				sortColumn = "flat.UniqueId";
			else if ("email".equalsIgnoreCase(sortColumnId))
				sortColumn = "user.UserName";
			else if ("user_enabled".equalsIgnoreCase(sortColumnId))
				sortColumn = "user.enabled";
			else if ("enabled".equalsIgnoreCase(sortColumnId))
				sortColumn = "usr_flat_mapping.enabled";
			else if ("name".equalsIgnoreCase(sortColumnId))
				sortColumn = "person.Name";
			else if ("doorNo".equalsIgnoreCase(sortColumnId))
				sortColumn = "flat.DoorNo";
			else if ("divisions".equalsIgnoreCase(sortColumnId))
				sortColumn = "flat.Block_StreetDetails";
			else if ("mobile".equalsIgnoreCase(sortColumnId))
			{
				sortColumn = "person.mobile";
			}
			else if ("apartment_column".equalsIgnoreCase(sortColumnId))
				sortColumn = "apartment.Name";

		}

		contactCriteria.setSortColumn(sortColumn);
		contactCriteria.setSortAscending(sortAscending);
		contactCriteria.setPageStart(pageStart);
		contactCriteria.setPageSize(pageSize);
		return contactCriteria;
	}


	public void setAllUsers(List<UserFlatMapping> allUsers)
	{
		this.allUsers = allUsers;
	}

	/**
	 * Admins get every mapping. Other users get only those visible to their own selected mapping,
	 * as decided by UserGroupManager.
	 */
	public List<UserFlatMapping> getUsers()
	{
		UserBean userBean = UserBean.getUserBeanInstance();
		if (userBean.isAdmin())
		{
			users = DBOperations.getUsers();
		}
		else
			users = UserGroupManager.getUsersVisibleToUser(UserBean.getUserBeanInstance().getSelectedUserFlatMapping());
		return users;
	}
	/**
	 * Filters the list returned by `getUsers` in place through its iterator. Because that list is
	 * the `users` field, the field also loses the disabled entries.
	 */
	public List<UserFlatMapping> getEnabledUsers()
	{
		List<UserFlatMapping> users = getUsers();
		Iterator<UserFlatMapping> iter = users.iterator();

		while (iter.hasNext())
		{
			UserFlatMapping user = iter.next();
			if (user.isMappingOrUserDisabled())
				iter.remove();
		}

		return users;
	}

	public void setUsers(List<UserFlatMapping> users)
	{
		this.users = users;
	}

	/**
	 * The member every action and dialog getter works on. Set through one of the selection setters
	 * before an action runs.
	 */
	private UserFlatMapping selectedUserFlatMapping;
	/**
	 * Selected temporary registration object; stored and returned only.
	 */
	private TemporaryDBObject selectedUnapprovedUserObject;
	/**
	 * Filter text for the pending user list; stored and returned only.
	 */
	private String pendingUserNameFilter;
	/**
	 * Last role list loaded by `getRoles` or `getRolesForSelectedUserSociety`; each of them
	 * overwrites it.
	 */
	private List<RoleDefinition> roles;
	/**
	 * Role chosen in the dialogs. The selection setters seed it, `approveUsers` applies it, and
	 * `saveUserRole` replaces it with the wizard's role.
	 */
	private RoleDefinition selectedRole;


	public TemporaryDBObject getSelectedUnapprovedUserObject()
	{
		return selectedUnapprovedUserObject;
	}

	public UserFlatMapping getSelectedUserFlatMapping()
	{
		return selectedUserFlatMapping;
	}

	/**
	 * Label for the selected member: the registered person's name followed by "[RoleName]" for
	 * users or "[Contact]" for contacts, and "None" when nothing is selected.
	 */
	public String getSelectUserFlatMappingName()
	{
		if (selectedUserFlatMapping != null) {
			if (!selectedUserFlatMapping.getFlat().isContact())
				return selectedUserFlatMapping.getFlat().getRegisteredPerson().getName() + "[" + selectedUserFlatMapping.getRole().getRoleName() + "]";
			else
				return selectedUserFlatMapping.getFlat().getRegisteredPerson().getName() + "[Contact]";
		}
		return "None";
	}

	/**
	 * Besides storing the mapping, this copies its role, division and sub-division into the dialog
	 * fields. It asks the registration wizard bean to load roles, and clears the save flag and
	 * error text so an earlier dialog's result does not show. A null argument clears only the
	 * role; `divName` and `subDivName` keep their previous values.
	 */
	public void setSelectedUserFlatMapping(UserFlatMapping seletedUserFlatMapping)
	{
		this.selectedUserFlatMapping = seletedUserFlatMapping;

		if (seletedUserFlatMapping != null) {
			this.selectedRole = seletedUserFlatMapping.getRole();
			divName = selectedUserFlatMapping.getFlat().getBlockStreetDetails();
			subDivName = seletedUserFlatMapping.getFlat().getSubDivision();

			System.out.println("UFM not empty:" + selectedUserFlatMapping.getId());
			UserRegistrationWizardBean.getUserRegistrationWizardInstance().initRolesForAdmin();
		}
		else this.selectedRole = null;
		personDetailsSaveSuccessful = false;
		errorMsgStr = new String();

	}
	/**
	 * Lighter selection setter: it only stores the mapping and, when non-null, calls the wizard's
	 * `changeStatus(null)`. Role, divisions and flags are left untouched.
	 */
	public void setSelectedUserFlatMapping1(UserFlatMapping seletedUserFlatMapping)
	{
		this.selectedUserFlatMapping = seletedUserFlatMapping;
		if(seletedUserFlatMapping !=null)
		{
			UserRegistrationWizardBean.getUserRegistrationWizardInstance().changeStatus(null);
		}
	}
	/**
	 * Never returns null. When nothing is selected it stores a blank RoleDefinition, after which
	 * the `selectedRole != null` check in `approveUsers` passes and that blank role is applied.
	 */
	public RoleDefinition getSelectedRole()
	{
		if (selectedRole == null)
			selectedRole = new RoleDefinition();
		return selectedRole;
	}

	public void setSelectedRole(RoleDefinition selectedRole)
	{
		this.selectedRole = selectedRole;
	}

	/**
	 * Loads every role definition on each call, with no society filter.
	 */
	public List<RoleDefinition> getRoles()
	{
		roles = DBOperations.getAllRoles();
		return roles;
	}
	/**
	 * Roles of the selected member's society, also stored in `roles`. With no selection it is an
	 * empty list, which makes `setRoleNameStr` match nothing.
	 */
	public List<RoleDefinition> getRolesForSelectedUserSociety()
	{
		if (selectedUserFlatMapping != null)
		{
			roles = DBOperations.getRolesForSelectedUserSociety(selectedUserFlatMapping.getFlat().getApartment());
		} else
		{
			roles = new ArrayList<RoleDefinition>();
		}

		return roles;
	}
	public void setRoles(List<RoleDefinition> roles)
	{
		this.roles = roles;
	}

	public void setSelectedUnapprovedUserObject(TemporaryDBObject selectedUnapprovedUserObject)
	{
		this.selectedUnapprovedUserObject = selectedUnapprovedUserObject;
	}

	public String getPendingUserNameFilter()
	{
		return pendingUserNameFilter;
	}

	public void setPendingUserNameFilter(String pendingUserNameFilter)
	{
		this.pendingUserNameFilter = pendingUserNameFilter;
	}

	/**
	 * Society of the logged-in user's flat, or null when there is no user bean or flat; the
	 * pending-approval count and follow-up getters depend on it.
	 */
	public Apartment getApartment()
	{
		UserBean userBean = UserBean.getUserBeanInstance();
		if (userBean == null || userBean.getFlat() == null)
			return null;

		return userBean.getFlat().getApartment();
	}
	/**
	 * Returns 0 instead of querying when the logged-in user has no society.
	 */
	public int getPendingApprovalCount()
	{
		Apartment apartment = getApartment();
		if (apartment == null)
			return 0;
		return DBOperations.getUnapprovedUserCount(apartment);
	}

	/**
	 * Admins see unapproved registrations of every society, others only their own. Each temporary
	 * object is turned into a request only when its stored object array has 3 to 5 elements. Null
	 * arrays, or arrays of 2 or 6 elements, are skipped silently.
	 */
	public List<UserRegistrationRequest> getPendingRegistrations()
	{
		pendingRegistrations = new ArrayList<UserRegistrationRequest>();
		List<TemporaryDBObject> tempObjects = UserBean.getCurrentUser().isAdmin() ? DBOperations.getUnapprovedUsers() : DBOperations.getUnapprovedUsers(getApartment());

		Iterator<TemporaryDBObject> iter = tempObjects.iterator();
		while (iter.hasNext())
		{
			TemporaryDBObject obj = iter.next();

			Object[] objects = obj.getTemporaryObjects();
			if (objects == null || (objects.length < 3 || objects.length > 5))
				continue;
			UserRegistrationRequest registration = new UserRegistrationRequest(obj);
			pendingRegistrations.add(registration);
		}

		return pendingRegistrations;
	}

	public void setPendingRegistrations(List<UserRegistrationRequest> pendingRegistrations)
	{
		this.pendingRegistrations = pendingRegistrations;
	}

	/**
	 * Does nothing; a component bound to it only triggers a postback and re-render.
	 */
	public void dummyRequest(ActionEvent event)
	{

	}

	/**
	 * The acting identity passed to AuthenticationManager is the User for admins and the logged-in
	 * mapping for others. The local request object is deleted and the selection cleared only when
	 * the manager reports success. On refusal nothing changes and no status message is set.
	 */
	public void deleteSelectedUserRequests(ActionEvent event)
	{
		if (firstSelectedRegistrationRequest != null)
		{
			Object currentUser = null;
			if (UserBean.getCurrentUser().isAdmin())
			{
				currentUser = UserBean.getCurrentUser();
			}
			else
				currentUser = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();

			if (AuthenticationManager.deleteRegistrationRequest(firstSelectedRegistrationRequest,currentUser))
			{
				firstSelectedRegistrationRequest.delete();
				firstSelectedRegistrationRequest = null;
				lastStatusMessage = "Deleted registration request";
			}
		}
	}

	/**
	 * Does nothing; bound components get a postback that re-runs the list getters.
	 */
	public void refreshUsers(ActionEvent event)
	{

	}

	/**
	 * Requires a selected request: the status line dereferences it before the try block. The
	 * success text is set first and then overwritten on failure or by the exception message.
	 */
	public void approveUsers(ActionEvent event)
	{
		lastStatusMessage = (firstSelectedRegistrationRequest.getFlat().isContact() ? "Contact" : "User") + " approved successfully";
		boolean approved = false;

		try
		{

			Object currentUser = null;

			if (UserBean.getCurrentUser().isAdmin())
			{
				currentUser = UserBean.getCurrentUser();
			}
			else
				currentUser = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();

			// A role picked in the dialog replaces the role stored in the request before approval.
			if (selectedRole != null)
				firstSelectedRegistrationRequest.setRole(selectedRole);

			// The manager returns a non-null result on success; only that non-null check decides
			// `approved`.
			approved = (AuthenticationManager.approveRegistrationRequestWithBase(firstSelectedRegistrationRequest, currentUser, null, null, null,true) != null);

			if (approved)
			{
				firstSelectedRegistrationRequest = null;

			}
			else
				lastStatusMessage = "Error approving the user/contact at this moment";

			// The user list cache is dropped after both success and failure, but not when an
			// exception skips this line.
			UserGroupSelectionBean.getUserGroupSelectionBeanInstance().invalidateUserListCache();
		}
		catch (Exception e)
		{
			lastStatusMessage = e.getMessage();
		}

	}

	/**
	 * Takes the role id string, division and sub-division from the registration wizard bean rather
	 * than from this bean's own fields. It resolves the role within the selected member's society.
	 * The update is saved only when a mapping is selected, the role exists and both division names
	 * are non-empty; otherwise the method does nothing and reports nothing.
	 */
	public void saveUserRole(ActionEvent event)
	{

		role = UserRegistrationWizardBean.getUserRegistrationWizardInstance().getRoleStr();
		blockDivision = UserRegistrationWizardBean.getUserRegistrationWizardInstance().getDivName();
		subDivision = UserRegistrationWizardBean.getUserRegistrationWizardInstance().getSubDivName();
		// A blank Apartment stands in when no society is reachable, so the role lookup always
		// receives a non-null society.
		Apartment apt = new Apartment();
		if (selectedUserFlatMapping != null && selectedUserFlatMapping.getFlat() != null && selectedUserFlatMapping.getFlat().getApartment() != null)
			apt = selectedUserFlatMapping.getFlat().getApartment();
		selectedRole = DBOperations.getRoleByIdForSociety(apt,role);

		if (selectedUserFlatMapping != null && selectedRole != null && blockDivision != null && blockDivision.length() > 0 && subDivision != null && subDivision.length() > 0)
		{
			System.out.println("Selected Role:" + selectedRole.getId() + "," + selectedRole.getRoleName());
			System.out.println("Selected DIV:" + blockDivision +" , " + "Selected SUBDIV:" + subDivision);
			selectedUserFlatMapping.setRole(selectedRole);
			selectedUserFlatMapping.getFlat().setBlockStreetDetails(blockDivision);
			selectedUserFlatMapping.getFlat().setSubDivision(subDivision);
			// The flat carries the division fields and the mapping carries the role, so both must
			// be saved.
			selectedUserFlatMapping.getFlat().save();
			// A fresh synch time goes on the mapping first and is then copied to the apartment, so
			// both records carry the same value.
			selectedUserFlatMapping.setLastSynchTime(Utils.getLastSynchTime());
			selectedUserFlatMapping.save();
			// MEMBER is recorded after the mapping save and GROUPZ after the apartment save; the
			// same sequence repeats in every member-changing action of this bean.
			ApartmentManager.updateModuleTrackActions("MEMBER",selectedUserFlatMapping.getFlat().getApartment().getId());

			selectedUserFlatMapping.getFlat().getApartment().setLastSynchTime(selectedUserFlatMapping.getLastSynchTime());
			selectedUserFlatMapping.getFlat().getApartment().save();

			ApartmentManager.updateModuleTrackActions("GROUPZ",selectedUserFlatMapping.getFlat().getApartment().getId());

			// Queues a head-count recalculation for this society and mapping after its role or
			// division changed.
			UserGroupManager.saveHeadCountRefreshQueue(selectedUserFlatMapping.getFlat().getApartment().getId(), selectedUserFlatMapping.getId());
		}

	}

	/**
	 * Re-enables the mapping and clears its disabled date. For contacts it also resets the flat's
	 * follow-up count to 0 and stamps a new approval date, so `sendFollowupMail` starts again with
	 * the first mail.
	 */
	public void enableUserFlatMapping(ActionEvent event)
	{

		if (selectedUserFlatMapping != null)
		{
			selectedUserFlatMapping.setEnabled(true);
			selectedUserFlatMapping.setDisabledDate(null);
			selectedUserFlatMapping.setLastSynchTime(Utils.getLastSynchTime());
			if(selectedUserFlatMapping.getFlat().isContact()) {
				selectedUserFlatMapping.getFlat().setFollowupCount(0);
				selectedUserFlatMapping.getFlat().setApprovalDate(Utils.getLastSynchTime());
				selectedUserFlatMapping.getFlat().save();
			}
			selectedUserFlatMapping.save();

			ApartmentManager.updateModuleTrackActions("MEMBER",selectedUserFlatMapping.getFlat().getApartment().getId());

			selectedUserFlatMapping.getFlat().getApartment().setLastSynchTime(selectedUserFlatMapping.getLastSynchTime());
			selectedUserFlatMapping.getFlat().getApartment().save();

			ApartmentManager.updateModuleTrackActions("GROUPZ",selectedUserFlatMapping.getFlat().getApartment().getId());

			UserGroupManager.saveHeadCountRefreshQueue(selectedUserFlatMapping.getFlat().getApartment().getId(), selectedUserFlatMapping.getId());

			UserGroupSelectionBean.getUserGroupSelectionBeanInstance().invalidateUserListCache();
		}
	}

	/**
	 * Marks the mapping disabled with the current date; the flat and user account are not changed.
	 */
	public void disableUserFlatMapping(ActionEvent event)
	{
		if (selectedUserFlatMapping != null)
		{

			selectedUserFlatMapping.setEnabled(false);
			selectedUserFlatMapping.setDisabledDate(new Date());
			selectedUserFlatMapping.setLastSynchTime(Utils.getLastSynchTime());

			selectedUserFlatMapping.save();
			ApartmentManager.updateModuleTrackActions("MEMBER",selectedUserFlatMapping.getFlat().getApartment().getId());

			selectedUserFlatMapping.getFlat().getApartment().setLastSynchTime(selectedUserFlatMapping.getLastSynchTime());
			selectedUserFlatMapping.getFlat().getApartment().save();

			ApartmentManager.updateModuleTrackActions("GROUPZ",selectedUserFlatMapping.getFlat().getApartment().getId());


			UserGroupManager.saveHeadCountRefreshQueue(selectedUserFlatMapping.getFlat().getApartment().getId(), selectedUserFlatMapping.getId());
			UserGroupSelectionBean.getUserGroupSelectionBeanInstance().invalidateUserListCache();
		}

	}

	/**
	 * Acts on the User account rather than on the mapping. The mapping is saved too so that it
	 * gets a new synch time, which is then copied to the apartment.
	 */
	public void enableUser(ActionEvent event)
	{

		if (selectedUserFlatMapping != null)
		{
			selectedUserFlatMapping.getUser().setEnabled(true);
			selectedUserFlatMapping.getUser().setDisabledDate(null);
			selectedUserFlatMapping.getUser().save();
			selectedUserFlatMapping.setLastSynchTime(Utils.getLastSynchTime());
			selectedUserFlatMapping.save();

			ApartmentManager.updateModuleTrackActions("MEMBER",selectedUserFlatMapping.getFlat().getApartment().getId());

			selectedUserFlatMapping.getFlat().getApartment().setLastSynchTime(selectedUserFlatMapping.getLastSynchTime());
			selectedUserFlatMapping.getFlat().getApartment().save();

			ApartmentManager.updateModuleTrackActions("GROUPZ",selectedUserFlatMapping.getFlat().getApartment().getId());


			UserGroupManager.saveHeadCountRefreshQueue(selectedUserFlatMapping.getFlat().getApartment().getId(), selectedUserFlatMapping.getId());

			UserGroupSelectionBean.getUserGroupSelectionBeanInstance().invalidateUserListCache();
		}
	}

	/**
	 * Counterpart of `enableUser`: disables the User account and stamps its disabled date, then
	 * runs the same synch, track-action and cache steps.
	 */
	public void disableUser(ActionEvent event)
	{
		if (selectedUserFlatMapping != null)
		{

			selectedUserFlatMapping.getUser().setEnabled(false);
			selectedUserFlatMapping.getUser().setDisabledDate(new Date());
			selectedUserFlatMapping.getUser().save();
			selectedUserFlatMapping.setLastSynchTime(Utils.getLastSynchTime());
			selectedUserFlatMapping.save();
			ApartmentManager.updateModuleTrackActions("MEMBER",selectedUserFlatMapping.getFlat().getApartment().getId());

			selectedUserFlatMapping.getFlat().getApartment().setLastSynchTime(selectedUserFlatMapping.getLastSynchTime());
			selectedUserFlatMapping.getFlat().getApartment().save();

			ApartmentManager.updateModuleTrackActions("GROUPZ",selectedUserFlatMapping.getFlat().getApartment().getId());

			UserGroupManager.saveHeadCountRefreshQueue(selectedUserFlatMapping.getFlat().getApartment().getId(), selectedUserFlatMapping.getId());
			UserGroupSelectionBean.getUserGroupSelectionBeanInstance().invalidateUserListCache();
		}
	}

	/**
	 * Delegates to AuthenticationManager; does nothing when no member is selected.
	 */
	public void resetUserPassword(ActionEvent event)
	{
		if (selectedUserFlatMapping != null)
			AuthenticationManager.resetUserPassword(selectedUserFlatMapping);
	}
	/**
	 * Looks up this bean's session instance under the name "userManagementBean", so other beans
	 * reach the same selection state.
	 */
	public static UserManagementBean getUserManagementBeanInstance()
	{
		UserManagementBean userManagementBean = (UserManagementBean) FacesUtil.getSessionBeanReference("userManagementBean");
		return userManagementBean;
	}
	/**
	 * Family members of the selected flat without the flat's registered person; an empty list when
	 * nothing is selected.
	 */
	public List<Person> getSelectedUserFamilyMembers()
	{
		if (selectedUserFlatMapping != null && selectedUserFlatMapping.getFlat() != null)
		{
			List<Person> familyMembers = DBOperations.getFamilyMembers(selectedUserFlatMapping.getFlat());
			Iterator<Person> iterator = familyMembers.iterator();

			while (iterator.hasNext())
			{
				Person person = iterator.next();

				// leave out the registered person of the flat
				if (person.getId() == selectedUserFlatMapping.getFlat().getRegisteredPerson().getId())
				{
					// Removing through the list inside an iterator loop is possible only because
					// the loop breaks right away; another `next()` would throw
					// ConcurrentModificationException.
					familyMembers.remove(person);
					break;
				}
			}
			return familyMembers;
		}

		return new ArrayList<Person>();
	}
	/**
	 * Members of the logged-in user's society holding at least the follow-up-issues role; an empty
	 * list when the session has no selected mapping.
	 */
	public List<UserFlatMapping> getUsersWhoCanFollowupIssues()
	{
		UserFlatMapping currentUser = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
		if(currentUser==null)
		{
			return new ArrayList<UserFlatMapping>();
		}

		return DBOperations.getUsersWhoAtleastHaveRole(currentUser.getFlat().getApartment(), RoleDefinition.CAN_FOLLOWUP_ISSUES);
	}
	
	/**
	 * True only after `saveMemberDetails` or `saveFamilyMember` complete. Every validator and
	 * every selection or mode change sets it back to false, so a dialog shows success only for a
	 * save that passed validation.
	 */
	private boolean personDetailsSaveSuccessful = false;
	// validator methods
	public boolean isPersonDetailsSaveSuccessful()
	{
		// Read by the page to decide whether to show the success state after a save.
		return personDetailsSaveSuccessful;
	}

	public void setPersonDetailsSaveSuccessful(boolean personDetailsSaveSuccessful)
	{
		this.personDetailsSaveSuccessful = personDetailsSaveSuccessful;
	}

	/**
	 * An empty value passes without resetting the flag. Anything else goes through the inherited
	 * empty-field and phone format checks.
	 */
	public void validatePhoneNumber(FacesContext context, UIComponent component, Object value) throws ValidatorException
	{
		if(value== null || value.toString().length()==0) return;
		personDetailsSaveSuccessful = false;
		validateEmptyField(context, component, value);
		validatePhoneNumber(value);
	}

	/**
	 * Runs the empty-field check before the early return, then e-mail format, then uniqueness. A
	 * user name that exists is rejected unless it belongs to the selected member's own account, so
	 * saving unchanged details still passes. Requires a selected mapping whenever the name already
	 * exists.
	 */
	public void validateUserName(FacesContext context, UIComponent component, Object value) throws ValidatorException
	{
		validateEmptyField(context, component, value);
		if(value== null || value.toString().length()==0) return;

		personDetailsSaveSuccessful = false;
		validateEmailAddress(value.toString());
		User user = UserGroupManager.getUser(value.toString());

		if(user == null) return;

		if(user.getId() == selectedUserFlatMapping.getUser().getId()) return;


		throwValidationException("User name already exists");
	}

	/**
	 * The empty-field check runs first, which is what lets `value.toString()` be called below.
	 */
	public void validateSiteSize(FacesContext context, UIComponent component, Object value) throws ValidatorException
	{
		personDetailsSaveSuccessful = false;
		validateEmptyField(context, component, value);
		String flatSizeString = value.toString();
		validateFlatSize(flatSizeString);
	}

	/**
	 * Checks only the local-number part of a mobile number through the inherited validator, with
	 * no empty-value shortcut.
	 */
	public void validateMobileNumberPartOnly(FacesContext context, UIComponent component, Object value) throws ValidatorException
	{
		personDetailsSaveSuccessful = false;

		validateMobileNumberPartOnly(value);
	}

	public void validateMobileNumberPartOnlyIfNotEmpty(FacesContext context, UIComponent component, Object value) throws ValidatorException
	{
		personDetailsSaveSuccessful = false;

		// If registered user, mobile number should be present
		if(!UserBean.getUserBeanInstance().isRegisteredUser() &&(value== null || value.toString().length()==0)) return;
		// An empty value passes when the logged-in user is not a registered user; otherwise the
		// part-only check applies.
		validateMobileNumberPartOnly(value);
	}
	
	/**
	 * Accepts up to 16 characters, so a 16-character value passes and a 17-character value fails;
	 * the content itself is not checked.
	 */
	public void validateMembershipPoints(FacesContext context, UIComponent component, Object value) throws ValidatorException
	{
		personDetailsSaveSuccessful = false;
		if(value != null && value.toString().length() > 16)
			throwValidationException("Membership points can be of maximum 16 characters");
	}

	/**
	 * Checks only the country-code part of a mobile number through the inherited validator.
	 */
	public void validateMobileNumberCountryCode(FacesContext context, UIComponent component, Object value) throws ValidatorException
	{
		personDetailsSaveSuccessful = false;
		validateMobileNumberCountryCode(value);
	}

	public void validateMobileNumberCountryCodeIfNotEmpty(FacesContext context, UIComponent component, Object value) throws ValidatorException
	{
		personDetailsSaveSuccessful = false;

		// If registered user, mobile number should be present
		if(!UserBean.getUserBeanInstance().isRegisteredUser() &&(value== null || value.toString().length()==0)) return;
		// An empty value passes when the logged-in user is not a registered user; otherwise the
		// country code is checked.
		validateMobileNumberCountryCode(value);
	}


	/**
	 * Requires a value, then checks the full mobile number format.
	 */
	public void validateMobileNumber(FacesContext context, UIComponent component, Object value) throws ValidatorException
	{
		personDetailsSaveSuccessful = false;
		validateEmptyField(context, component, value);
		validateMobileNumber(value);
	}

	public void validateMobileNumberIfNotEmpty(FacesContext context, UIComponent component, Object value) throws ValidatorException
	{
		personDetailsSaveSuccessful = false;

		// If registered user, mobile number should be present
		if(!UserBean.getUserBeanInstance().isRegisteredUser() &&(value== null || value.toString().length()==0)) return;

		// Reached when the value is non-empty or the logged-in user is registered; in the latter
		// case an empty value fails the empty-field check.
		validateEmptyField(context, component, value);
		validateMobileNumber(value);
	}
	/**
	 * Empty values pass without resetting the save flag; others must be a valid e-mail address.
	 */
	public void validateEmailAddress(FacesContext context, UIComponent component, Object value) throws ValidatorException
	{
		if(value== null || value.toString().length()==0) return;
		personDetailsSaveSuccessful = false;
		validateEmailAddress(value.toString());
	}
	
	
	/**
	 * The new due master dialog opens even when `saveMemberDetails` returned early because the
	 * sub-division was blank.
	 */
	public void saveMemberDetailsAndNewDueMaster(ActionEvent event)
	{
		saveMemberDetails(event);
		DuesManagementBean.getDueManagementBeanInstance().newDueMaster(event);
	}

	/**
	 * Saves the person, flat, user and mapping of the selected member. It refuses and sets
	 * `errorMsgStr` when no sub-division is chosen. After saving, if the edited mapping is the
	 * logged-in user's own, it is pushed back into UserBean so the session shows the new details.
	 */
	public void saveMemberDetails(ActionEvent event)
	{
		
		if (selectedUserFlatMapping != null )
		{
			System.out.println("\n LandLineCountryCode  " + selectedUserFlatMapping.getFlat().getRegisteredPerson().getLandlineCountryCode());
			System.out.println("\n LandLine  " + selectedUserFlatMapping.getFlat().getRegisteredPerson().getLandline());
			System.out.println("\n LandLineSTDCode  " + selectedUserFlatMapping.getFlat().getRegisteredPerson().getLandlineSTDCode());
			
			// Builds the combined phone value from the landline country, STD and number parts
			// before the person is saved.
			selectedUserFlatMapping.getFlat().getRegisteredPerson().constructLandlineInformation();
			System.out.println("\n LandLineComplete  " + selectedUserFlatMapping.getFlat().getRegisteredPerson().getPhone());
			
			 // Null, empty and whitespace-only sub-division names all stop the save.
			 if(subDivName == null || subDivName.equalsIgnoreCase("") || subDivName.trim().isEmpty())
	       {
	           	   // The message uses whatever label `getSubDivisionLabel` last computed; it is
	           	   // empty if that getter has not run.
	           	   errorMsgStr ="Please select "+subDivisionLabel;
	           	   System.out.println("2 Erro messgse :-->  " + errorMsgStr);
	                   personDetailsSaveSuccessful = false;
	                   return;
	        }

			// The division is written as it stands, even when empty; only the sub-division is
			// required.
			selectedUserFlatMapping.getFlat().setBlockStreetDetails(divName);
			selectedUserFlatMapping.getFlat().setSubDivision(subDivName);
			selectedUserFlatMapping.getFlat().getRegisteredPerson().save();
			selectedUserFlatMapping.getFlat().save();
			selectedUserFlatMapping.getUser().save();
			selectedUserFlatMapping.setLastSynchTime(Utils.getLastSynchTime());
			selectedUserFlatMapping.save();
			ApartmentManager.updateModuleTrackActions("MEMBER",selectedUserFlatMapping.getFlat().getApartment().getId());

			selectedUserFlatMapping.getFlat().getApartment().setLastSynchTime(selectedUserFlatMapping.getLastSynchTime());
			selectedUserFlatMapping.getFlat().getApartment().save();

			ApartmentManager.updateModuleTrackActions("GROUPZ",selectedUserFlatMapping.getFlat().getApartment().getId());

			UserGroupManager.saveHeadCountRefreshQueue(selectedUserFlatMapping.getFlat().getApartment().getId(), selectedUserFlatMapping.getId());
			personDetailsSaveSuccessful = true;

			// Ids are compared, not object identity, because the session's mapping and the edited
			// one are separate objects.
			if (UserBean.getUserBeanInstance().getSelectedUserFlatMapping() != null && UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getId() == selectedUserFlatMapping.getId())
				UserBean.getUserBeanInstance().setSelectedUserFlatMapping(selectedUserFlatMapping);
		}
	}

	/**
	 * Text form of the flat's contact person, used by a select that works with strings.
	 */
	private String contactPersonStr = "";
	private List<Person> myCompleteFamilyMembers;

	/**
	 * Refreshed from the flat's contact person whenever a member with a flat is selected;
	 * otherwise the previous string is returned.
	 */
	public String getContactPersonStr()
	{

		if (selectedUserFlatMapping != null && selectedUserFlatMapping.getFlat() != null)
		{
			contactPersonStr = selectedUserFlatMapping.getFlat().getContactPerson().toString();
		}

		return contactPersonStr;
	}

	/**
	 * Finds the family member whose `toString()` equals the chosen text, ignoring case, and sets
	 * it as the flat's contact person in memory only. The change is persisted by a later save of
	 * the flat. With no match the contact person stays as it was.
	 */
	public void setContactPersonStr(String contactPersonStr)
	{
		this.contactPersonStr = contactPersonStr;
		this.myCompleteFamilyMembers = getMyCompleteFamilyMembers();
		for (Person p : myCompleteFamilyMembers)
		{

			if (p.toString().equalsIgnoreCase(contactPersonStr))
			{
				selectedUserFlatMapping.getFlat().setContactPerson(p);
				break;
			}
		}
	}

	/**
	 * Unlike `getSelectedUserFamilyMembers`, this list keeps the registered person, so it can be
	 * chosen as the contact person.
	 */
	public List<Person> getMyCompleteFamilyMembers()
	{
		if (selectedUserFlatMapping != null && selectedUserFlatMapping.getFlat() != null)
		{
			myCompleteFamilyMembers = DBOperations.getFamilyMembers(selectedUserFlatMapping.getFlat());
		}
		else
			myCompleteFamilyMembers = new ArrayList<Person>();
		return myCompleteFamilyMembers;
	}

	public void setMyCompleteFamilyMembers(List<Person> myCompleteFamilyMembers)
	{
		this.myCompleteFamilyMembers = myCompleteFamilyMembers;
	}

	/**
	 * Files over 512000 bytes are not used. A null result is ignored here, whereas
	 * `handleFileUpload` throws for it. The photo is set on the registered person in memory and
	 * stored by the next member save.
	 */
	public void handlePhotoUpload(UploadEvent event) throws Exception
	{

		byte[] data = FacesUtil.getUploadedFileContents(event.getUploadItem(), 512000);

		if (selectedUserFlatMapping != null && data != null)
		{
			selectedUserFlatMapping.getFlat().getRegisteredPerson().setPhoto(data);
		}
	}

	/**
	 * True whenever a mapping is selected; the page uses it to enable member actions.
	 */
	public boolean isUserSelected()
	{
		return selectedUserFlatMapping != null;
	}
	/**
	 * Shows disabled rows in the lists when true, and switches the enabled-filter options to both
	 * Yes and No. For admins `prepareUserSelectionCriteria` ignores it.
	 */
	private boolean showDisabledUsersAlso = false;
	public boolean isShowDisabledUsersAlso() {
		return showDisabledUsersAlso;
	}
	public void setShowDisabledUsersAlso(boolean showDisabledUsersAlso) {
		this.showDisabledUsersAlso = showDisabledUsersAlso;
	}

	/**
	 * Starts a new, unsaved family member; `saveFamilyMember` later links it to the selected flat.
	 */
	public void newFamilyMemberMode(ActionEvent event)
	{
		selectedFamilyMember = new Person();
		personDetailsSaveSuccessful = false;
	}

	/**
	 * Clears and saves the selected family member's photo at once, then stamps synch times as
	 * other edits do. Needs a selected mapping as well as a selected family member.
	 */
	public void deleteFamilyMemberPhoto(ActionEvent event)
	{
		if (selectedFamilyMember != null)
		{
			selectedFamilyMember.setPhoto(null);
			selectedFamilyMember.save();

			selectedUserFlatMapping.setLastSynchTime(Utils.getLastSynchTime());
			selectedUserFlatMapping.save();

			ApartmentManager.updateModuleTrackActions("MEMBER",selectedUserFlatMapping.getFlat().getApartment().getId());

			selectedUserFlatMapping.getFlat().getApartment().setLastSynchTime(selectedUserFlatMapping.getLastSynchTime());
			selectedUserFlatMapping.getFlat().getApartment().save();

			ApartmentManager.updateModuleTrackActions("GROUPZ",selectedUserFlatMapping.getFlat().getApartment().getId());

		}
	}

	/**
	 * Soft-deletes the member by setting its disable flag, so the person row stays in the
	 * database. The flat is saved first only when its contact person has to change.
	 */
	public void deleteFamilyMember(ActionEvent event)
	{
		if (selectedFamilyMember != null)
		{
			// If the member is the flat's contact person, fall back to the registered person
			Person contactPerson = selectedUserFlatMapping.getFlat().getContactPerson();
			if(contactPerson != null && contactPerson.getId() == selectedFamilyMember.getId())
			{
				selectedUserFlatMapping.getFlat().setContactPerson(selectedUserFlatMapping.getFlat().getRegisteredPerson());
				selectedUserFlatMapping.getFlat().save();
			}

			selectedFamilyMember.setDisable(true);
			selectedFamilyMember.save();
			selectedUserFlatMapping.setLastSynchTime(Utils.getLastSynchTime());
			selectedUserFlatMapping.save();

			ApartmentManager.updateModuleTrackActions("MEMBER",selectedUserFlatMapping.getFlat().getApartment().getId());

			selectedUserFlatMapping.getFlat().getApartment().setLastSynchTime(selectedUserFlatMapping.getLastSynchTime());
			selectedUserFlatMapping.getFlat().getApartment().save();

			ApartmentManager.updateModuleTrackActions("GROUPZ",selectedUserFlatMapping.getFlat().getApartment().getId());


		}
	}

	/**
	 * When true, `saveFamilyMember` also saves the flat, which holds the registered person being
	 * edited.
	 */
	private boolean registeredUserEditMode = false;
	
	public boolean isRegisteredUserEditMode() {
		return registeredUserEditMode;
	}

	public void setRegisteredUserEditMode(boolean registeredUserEditMode) {
		this.registeredUserEditMode = registeredUserEditMode;
	}

	/**
	 * True while the family member dialog is editing the flat's registered person.
	 */
	public boolean isRegisteredPersonSelected() {
		return registeredPersonSelected;
	}

	public void setRegisteredPersonSelected(boolean registeredPersonSelected) {
		this.registeredPersonSelected = registeredPersonSelected;
	}

	/**
	 * Set by `editRegisteredPersonMode` and by `setRegistedPersonSelected`.
	 */
	private boolean registeredPersonSelected = false;

	/**
	 * Argument-free action that only marks the registered person as selected.
	 */
	public void setRegistedPersonSelected()
	{
		registeredPersonSelected = true;
	}
	
	/**
	 * Reuses the family member dialog for the registered person by pointing `selectedFamilyMember`
	 * at it. Requires a selected mapping.
	 */
	public void editRegisteredPersonMode(ActionEvent event)
	{
		selectedFamilyMember = selectedUserFlatMapping.getFlat().getRegisteredPerson();

		registeredUserEditMode = true;
		
		this.personDetailsSaveSuccessful = false;
		
		this.registeredPersonSelected = true;

	}
	
	/**
	 * A mobile number is stored only when both the country code and the number part are present.
	 * For example, a country code with an empty number part saves the mobile as null. The member
	 * is linked to the selected flat before saving, which is what attaches a new member created by
	 * `newFamilyMemberMode`.
	 */
	public void saveFamilyMember(ActionEvent event)
	{
		if (selectedFamilyMember != null)
		{
			if(Utils.isNullOrEmpty(selectedFamilyMember.getMobileCountryCode()) || Utils.isNullOrEmpty(selectedFamilyMember.getMobilePartOnly()))
				selectedFamilyMember.setMobile(null);

			selectedFamilyMember.constructLandlineInformation();
			if (registeredUserEditMode)
			{
				selectedUserFlatMapping.getFlat().save();
			}

			selectedFamilyMember.setFlat(selectedUserFlatMapping.getFlat());
			selectedFamilyMember.save();
			selectedUserFlatMapping.setLastSynchTime(Utils.getLastSynchTime());
			selectedUserFlatMapping.save();

			ApartmentManager.updateModuleTrackActions("MEMBER",selectedUserFlatMapping.getFlat().getApartment().getId());

			selectedUserFlatMapping.getFlat().getApartment().setLastSynchTime(selectedUserFlatMapping.getLastSynchTime());
			selectedUserFlatMapping.getFlat().getApartment().save();

			ApartmentManager.updateModuleTrackActions("GROUPZ",selectedUserFlatMapping.getFlat().getApartment().getId());


			personDetailsSaveSuccessful = true;
		}
	}

	/**
	 * An upload over 512000 bytes gives null data; it is logged and raised as an exception. An
	 * accepted photo is only set on the selected family member and stored by `saveFamilyMember`.
	 */
	public void handleFileUpload(UploadEvent event) throws Exception
	{
		byte[] data = FacesUtil.getUploadedFileContents(event.getUploadItem(), 512000);

		if (data == null)
		{
			String msg = "Uploaded file rejected, maximum allowed size is 512000 bytes";
			Logger.getLogger().log(msg);

			throw new Exception(msg);
		}

		if (selectedFamilyMember != null)
			selectedFamilyMember.setPhoto(data);
	}

	/**
	 * Cross-field validator configured through component attributes. `ReceiveEmailMobileId` names
	 * a checkbox, and `EmailId` and `MobileId` name the inputs to check, all resolved from the
	 * view root. Only when that checkbox holds Boolean true are both e-mail and mobile required. A
	 * checkbox that cannot be found counts as false, and a missing e-mail or mobile input skips
	 * the check.
	 */
	public void validateEmailMobileRequired(FacesContext context, UIComponent component, Object value) throws ValidatorException
	{
		String receiveMessageCompId = (String) component.getAttributes().get("ReceiveEmailMobileId");
		UIInput receiveMessageField = (UIInput)context.getViewRoot().findComponent(receiveMessageCompId);

		boolean receiveMessage = false;

		if(receiveMessageField != null && receiveMessageField.getValue() != null && receiveMessageField.getValue() instanceof Boolean)
			receiveMessage = (Boolean) receiveMessageField.getValue();

		if(receiveMessage)
		{

			personDetailsSaveSuccessful = false;
			String emailComponentId = (String) component.getAttributes().get("EmailId");
			String mobileComponentId = (String) component.getAttributes().get("MobileId");
			UIInput emailField = (UIInput)context.getViewRoot().findComponent(emailComponentId);
			UIInput mobileField = (UIInput)context.getViewRoot().findComponent(mobileComponentId);


			if(emailField != null && mobileField != null)
			{
				String email = (String) emailField.getValue();
				String mobile = (String) mobileField.getValue();

				if(Utils.isNullOrEmpty(email))
					throwValidationException("Error: Email address should be specified");

				if(Utils.isNullOrEmpty(mobile))
					throwValidationException("Error: Mobile number should be specified");
			}
		}
	}
	
	/**
	 * Person edited in the family member dialog: a new person, an existing family member or the
	 * flat's registered person.
	 */
	private Person selectedFamilyMember;

	public Person getSelectedFamilyMember()
	{
		return selectedFamilyMember;
	}

	public void setSelectedFamilyMember(Person selectedFamilyMember)
	{
		this.selectedFamilyMember = selectedFamilyMember;
	}

	/**
	 * Requires a selected mapping. The e-mail is built only when the society has a valid
	 * invitation: its URL plus a `uid` parameter carrying the mapping id. The message is queued on
	 * DispatchMessageQueue rather than sent inline, and no copy goes to the sent folder.
	 */
	public void sendContactUpggradeEmail(ActionEvent event)
	{
		RegistrationInvitation firstValidInvitation = InvitationManager.getFirstValidInvitation(selectedUserFlatMapping.getFlat().getApartment());

		if(firstValidInvitation != null)
		{
			EmailMessage message = new EmailMessage();
			message.addToAddress(selectedUserFlatMapping);
			message.setFromAddress(UserBean.getUserBeanInstance().getSelectedUserFlatMapping());
			message.setTitle("Groupz Registeration");
			message.setBody("Click on " + firstValidInvitation.getUrl() +  "&uid=" + selectedUserFlatMapping.getId() + " for upgrading your account");
			message.setApartmentId(selectedUserFlatMapping.getFlat().getApartment().getId());
			message.setSaveCopyToSentFolder(false);

			DispatchMessageQueue.getInstance().addMessageToQueue(message);
		}

	}
	
	/**
	 * Result of the last `upgradeContact` call; `upgradeContactWithReceipt` reads it to decide
	 * whether to open a due master.
	 */
	private boolean upgradeContactSuccessful = false;
	
	/**
	 * Start date used by `upgradeContact`; the getter adjusts it and the page may overwrite it.
	 */
	private Date contactUpgradeStarDate;

	/**
	 * Error text of the last upgrade; empty means the upgrade passed or has not run.
	 */
	private String lastUpgradeStatus;

	/**
	 * Filter options built once by `getYesNoValues`: both values, or "Yes" alone.
	 */
	private List<Object> yesNoValues;
	private List<Object> yesValue;



	public boolean isUpgradeContactSuccessful() {
		return upgradeContactSuccessful;
	}

	public void setUpgradeContactSuccessful(boolean upgradeContactSuccessful) {
		this.upgradeContactSuccessful = upgradeContactSuccessful;
	}
	
	/**
	 * Opens a new due master only after a successful upgrade.
	 */
	public void upgradeContactWithReceipt(ActionEvent event)
	{
		upgradeContact(event);
		if(upgradeContactSuccessful)
		{
			DuesManagementBean.getDueManagementBeanInstance().newDueMaster(event);
		}
		
		System.out.println(" upgradeContactWithReceipt in UserManagementBean:" + upgradeContactSuccessful);

	}
	/**
	 * Returns the flat's start date when it is later than now; a start date in the past, including
	 * earlier today, becomes the current moment. A selected mapping without a flat gets now. A
	 * flat without a start date, or no selection, leaves the previous value, which may be null.
	 */
	public Date getContactUpgradeStarDate()
	{
		if (this.selectedUserFlatMapping != null)
		{
			if (this.selectedUserFlatMapping.getFlat() != null)
			{
				if (this.selectedUserFlatMapping.getFlat().getStartDate() != null)
				{
					this.contactUpgradeStarDate = this.selectedUserFlatMapping.getFlat().getStartDate();
					if (contactUpgradeStarDate.before(new Date()))
					{
						System.out.println("Start date is before current date.. hence assigning todays date");
						this.contactUpgradeStarDate = new Date();
					}
					else
					{
						System.out.println("Start date is not a past date");
						this.contactUpgradeStarDate = this.selectedUserFlatMapping.getFlat().getStartDate();
					}
				}
			} else
			{
				this.contactUpgradeStarDate = new Date();
			}

		}
		return contactUpgradeStarDate;
	}

	public void setContactUpgradeStarDate(Date contactUpgradeStarDate) {
		this.contactUpgradeStarDate = contactUpgradeStarDate;
	}

	/**
	 * Turns the selected contact into a user. It checks in order: door number present, end not
	 * before start, neither date before today. Then it picks the wizard's role, or the society's
	 * default role, and stops with a message if there is none. On any failed check it returns with
	 * `lastUpgradeStatus` set and nothing saved.
	 */
	public void upgradeContact(ActionEvent event)
	{
		upgradeContactSuccessful = false;
		lastUpgradeStatus = "";

		if(selectedUserFlatMapping != null)
		{

			if( Utils.isNullOrEmpty( selectedUserFlatMapping.getFlat().getDoorNo() ) ) {
				// The message names the society's own kind of id taken from its profile, since the
				// door number field holds that id.
				this.lastUpgradeStatus = selectedUserFlatMapping.getFlat()
						.getApartment()
						.getProfileProperties()
						.getIdTypeString() + " not specified.";
				return;
			}

			// Perform validations
			Date startDate = contactUpgradeStarDate;
			Date endDate = selectedUserFlatMapping.getFlat().getEndDate();
			Date now = new Date();
			// Both sides are cut to the start of the day, so a start or end date of today passes
			// while yesterday fails.
			now = Utils.getDayStart(now);

			if(startDate != null && endDate != null && endDate.before(startDate))
			{
				lastUpgradeStatus = "End date cannot be before start date";
				return;
			}

			if(startDate != null)
			{
				startDate = Utils.getDayStart(startDate);
				if(startDate.before(now))
				{
					lastUpgradeStatus = "Start date cannot be in the past";
					return;
				}
			}

			if(endDate != null)
			{
				endDate = Utils.getDayStart(endDate);
				if(endDate.before(now))
				{
					lastUpgradeStatus = "End date cannot be in the past";
					return;
				}
			}


			// Settings are read only to supply the default role when the wizard's role string does
			// not match a role of this society.
			ApartmentSettings settings = ApartmentManager.getApartmentSettings(selectedUserFlatMapping.getFlat().getApartment().getId());
			RoleDefinition role = DBOperations.getRoleByIdForSociety(selectedUserFlatMapping.getFlat().getApartment(),UserRegistrationWizardBean.getUserRegistrationWizardInstance().getRoleStr());
			if(role == null)
				role = settings.getDefaultRole();

			if(role == null)
			{
				lastUpgradeStatus = "No role selected";
				return;
			}

			// A person who already has a non-contact account keeps the current password. The same
			// flag is passed on to the upgrade notification.
			boolean isUserHavingAnyNonContactAccount = UserGroupManager.isUserHavingAnyNonContactAccount(selectedUserFlatMapping.getUser());

			// Set the password to phone number
			if(!isUserHavingAnyNonContactAccount)
			{
				// The new password falls back in order: mobile number part, then full mobile, then
				// the user name.
				String password = selectedUserFlatMapping.getFlat().getRegisteredPerson().getMobilePartOnly();
				if(password == null)
					password = selectedUserFlatMapping.getFlat().getRegisteredPerson().getMobile();
				if(password == null)
					password = selectedUserFlatMapping.getUser().getUserName();

				selectedUserFlatMapping.getUser().setPassword(password);
				selectedUserFlatMapping.getUser().save();				
			}

			Logger.getLogger().log("User " + selectedUserFlatMapping.getUser().getUserName() + "  converted from comtact to user ("+
					selectedUserFlatMapping.getFlat().getRegisteredPerson().getName() + ")");

			// Check if ID is set, if not generate one, if yes, continue with same user id
			String existingUniqueId = selectedUserFlatMapping.getFlat().getUniqueId();
			// An existing unique id is kept, so a contact that was earlier a user gets back the
			// same id.
			if(Utils.isNullOrEmpty(existingUniqueId))
			{
				// Assign a unique id
				int uniqueIdCounter = ApartmentCounterManager.getNextUserCounter(selectedUserFlatMapping.getFlat().getApartment());
				String groupzCode = selectedUserFlatMapping.getFlat().getApartment().getSocietyCode();
				if(Utils.isNullOrEmpty(groupzCode))
					groupzCode = "Groupz";

				// Society code, a dash and the counter zero-padded to six digits. For example code
				// "ABC" with counter 42 gives "ABC-000042".
				String uniqueId = String.format("%s%s%06d", groupzCode, "-", uniqueIdCounter);

				Logger.getLogger().log("Unique ID assigned to user " + selectedUserFlatMapping.getUser().getUserName() + " , ID = " + uniqueId);
				selectedUserFlatMapping.getFlat().setUniqueId(uniqueId);
				selectedUserFlatMapping.getFlat().setUniqueIdCounter(uniqueIdCounter);
			}

			// The flat stops being a contact. Its start date becomes the chosen upgrade date and
			// the conversion date becomes now.
			selectedUserFlatMapping.getFlat().setContact(false);
			selectedUserFlatMapping.getFlat().setStartDate(contactUpgradeStarDate);
			selectedUserFlatMapping.getFlat().setContactToUserConversionDate(new Date());

			selectedUserFlatMapping.addHistoryString("User upgraded from contact to normal user on " + new Date());

			if(role != null)
			{
				// set the role, division and sub division
				selectedUserFlatMapping.setRole(role);
				// Division and sub-division come from the registration wizard bean, where the
				// upgrade dialog collects them.
				selectedUserFlatMapping.getFlat().setBlockStreetDetails(UserRegistrationWizardBean.getUserRegistrationWizardInstance().getDivName());
				selectedUserFlatMapping.getFlat().setSubDivision(UserRegistrationWizardBean.getUserRegistrationWizardInstance().getSubDivName());
				selectedUserFlatMapping.setLastSynchTime(Utils.getLastSynchTime());
				selectedUserFlatMapping.save();
				ApartmentManager.updateModuleTrackActions("MEMBER",selectedUserFlatMapping.getFlat().getApartment().getId());

				selectedUserFlatMapping.getFlat().getApartment().setLastSynchTime(selectedUserFlatMapping.getLastSynchTime());
				selectedUserFlatMapping.getFlat().getApartment().save();

				ApartmentManager.updateModuleTrackActions("GROUPZ",selectedUserFlatMapping.getFlat().getApartment().getId());
			}

			// Saving the flat here persists the contact flag, dates and unique id set above,
			// separately from the mapping save.
			selectedUserFlatMapping.getFlat().save();

			UserGroupManager.saveHeadCountRefreshQueue(selectedUserFlatMapping.getFlat().getApartment().getId(), selectedUserFlatMapping.getId());

			UserGroupSelectionBean.getUserGroupSelectionBeanInstance().invalidateUserListCache();
			
			upgradeContactSuccessful = true;
			lastUpgradeStatus= "";
			
			// The notification receives the upgraded mapping, the acting admin's mapping and
			// whether the person already had a non-contact account.
			NotificationManager.notify(NotificationEvent.USER_UPGRADED, NotificationEvent.CATEGORY_USER_MANAGEMENT, selectedUserFlatMapping,UserBean.getUserBeanInstance().getSelectedUserFlatMapping(),isUserHavingAnyNonContactAccount);
		}
	}

	/**
	 * Turns the selected user back into a contact. It records the downgrade date and a history
	 * entry, resets the follow-up count to 0 and stamps a new approval date so contact follow-up
	 * starts over.
	 */
	public void downgradeUserToContact(ActionEvent event)
	{
		if(selectedUserFlatMapping != null)
		{
			Logger.getLogger().log("User " + selectedUserFlatMapping.getUser().getUserName() + "  converted from user to contact (" + selectedUserFlatMapping.toString() + ")");

			// Downgrade the user to contact
			selectedUserFlatMapping.getFlat().setContact(true);
			Date date = new Date();
			selectedUserFlatMapping.getFlat().setContactDowngradedDate(date);
			selectedUserFlatMapping.addHistoryString("User downgraded from user to contact on " + date);
			selectedUserFlatMapping.getFlat().setFollowupCount(0);
			selectedUserFlatMapping.getFlat().setApprovalDate(Utils.getLastSynchTime());
			selectedUserFlatMapping.getFlat().save();
			selectedUserFlatMapping.setLastSynchTime(Utils.getLastSynchTime());
			selectedUserFlatMapping.save();

			ApartmentManager.updateModuleTrackActions("MEMBER",selectedUserFlatMapping.getFlat().getApartment().getId());

			selectedUserFlatMapping.getFlat().getApartment().setLastSynchTime(selectedUserFlatMapping.getLastSynchTime());
			selectedUserFlatMapping.getFlat().getApartment().save();

			ApartmentManager.updateModuleTrackActions("GROUPZ",selectedUserFlatMapping.getFlat().getApartment().getId());


			UserGroupManager.saveHeadCountRefreshQueue(selectedUserFlatMapping.getFlat().getApartment().getId(), selectedUserFlatMapping.getId());
			UserGroupSelectionBean.getUserGroupSelectionBeanInstance().invalidateUserListCache();
		}
	}

	/**
	 * Clears the previous upgrade result and message before the upgrade dialog opens.
	 */
	public void initContactUpgrade(ActionEvent event)
	{
		upgradeContactSuccessful = false;
		lastUpgradeStatus = "";
	}

	public String getLastUpgradeStatus() {
		return lastUpgradeStatus;
	}

	public void setLastUpgradeStatus(String lastUpgradeStatus) {
		this.lastUpgradeStatus = lastUpgradeStatus;
	}

	/**
	 * Both lists are built once. The enabled filter offers Yes and No only when disabled users are
	 * shown; otherwise just Yes, since disabled rows are hidden.
	 */
	public List<Object> getYesNoValues() {
		if (yesNoValues == null) {
			yesNoValues = new ArrayList<Object>();

			yesNoValues.add("Yes");
			yesNoValues.add("No");
		}

		if (yesValue == null) {
			yesValue = new ArrayList<Object>();

			yesValue.add("Yes");
		}

		return showDisabledUsersAlso ? yesNoValues : yesValue;
	}

	/**
	 * Ignores its argument; the option lists are fixed.
	 */
	public void setYesNoValues(List<Object> yesNoValues) {

	}
	
	/**
	 * Range for the registration statistics chart, passed to UserGroupManager as is, null
	 * included.
	 */
	private Date userStatisticsStartDate = null;
	private Date userStatisticsEndDate = null;
	
	public Date getUserStatisticsStartDate()
	{
		return userStatisticsStartDate;
	}

	public void setUserStatisticsStartDate(Date userStatisticsStartDate)
	{
		this.userStatisticsStartDate = userStatisticsStartDate;
	}

	public Date getUserStatisticsEndDate()
	{
		return userStatisticsEndDate;
	}

	public void setUserStatisticsEndDate(Date userStatisticsEndDate)
	{
		this.userStatisticsEndDate = userStatisticsEndDate;
	}

	/**
	 * Fills a category dataset with one "New Registrations" value per month. A "Contact Upgrades"
	 * series is added only when the society's profile enables contacts. A repeated month in the
	 * same series overwrites the earlier value. A chart-building exception is printed and the
	 * method returns null.
	 */
	public JFreeChart getGroupzUserStatisticsChart(Apartment apartment)
	{
		JFreeChart chart = null;
		DefaultCategoryDataset dataSet = new DefaultCategoryDataset();

		GroupzUserStatistics contactUpgradeStatistics = UserGroupManager.getGroupzUserStatistics(apartment, userStatisticsStartDate, userStatisticsEndDate);
		List<GroupzUserStatisticsItem> items = null;
		items = contactUpgradeStatistics.getNewRegistrationItems();
		if(items != null)
		{
			for (GroupzUserStatisticsItem contactUpgradeStatisticsItem : items)
			{
				dataSet.setValue(contactUpgradeStatisticsItem.getCount(), "New Registrations", contactUpgradeStatisticsItem.getMonthYear());
			}
		}
		
		if(apartment.getProfile().isContactsEnabled())
		{
			items = contactUpgradeStatistics.getUpgradeItems();
			if(items != null)
			{
				for (GroupzUserStatisticsItem contactUpgradeStatisticsItem : items)
				{
					dataSet.setValue(contactUpgradeStatisticsItem.getCount(), "Contact Upgrades", contactUpgradeStatisticsItem.getMonthYear());
				}
			}
		}

		try
		{
			chart = generateBarChart(apartment, dataSet);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return chart;
	}

	/**
	 * The registration chart of the current society as a PNG for the page's image.
	 */
	public StreamedContent getRegistrationChart() throws IOException
	{
		// Renders the chart for the logged-in user's society as a 600 by 300 PNG held in memory
		// and streams it with an image/png content type.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ChartUtilities.writeChartAsPNG(out, getGroupzUserStatisticsChart(getApartment()), 600, 300);
		return new DefaultStreamedContent(new ByteArrayInputStream(out.toByteArray()), "image/png");
	}

	/**
	 * Vertical bar chart titled with the society name, with legend, tooltips and URLs enabled.
	 */
	public static JFreeChart generateBarChart(Apartment apartment, DefaultCategoryDataset dataSet) throws Exception
	{
		JFreeChart chart = ChartFactory.createBarChart("Registration statistics for " + apartment.getName(), "Month", "User count", dataSet, PlotOrientation.VERTICAL, true, true, true);

		NumberAxis rangeAxis = (NumberAxis)chart.getCategoryPlot().getRangeAxis();
		// Integer tick units keep the user-count axis from showing fractions such as 2.5.
		rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());

		BarRenderer renderer = (BarRenderer) chart.getCategoryPlot().getRenderer();
		// Caps each bar at 10 percent of the axis length, so a single month does not fill the
		// whole plot.
		renderer.setMaximumBarWidth(0.1d);

		return chart;
	}
	
	/**
	 * Request being prepared in the transfer dialog; `initTransfer` creates it and
	 * `placeTransferRequest` saves it.
	 */
	private UserTransferRequest transferRequest = null;

	public UserTransferRequest getTransferRequest() {
		return transferRequest;
	}

	public void setTransferRequest(UserTransferRequest transferRequest) {
		this.transferRequest = transferRequest;
	}
	
	/**
	 * Preselects the network the logged-in user administers, or an empty name, and starts a fresh
	 * transfer request; does nothing when no member is selected.
	 */
	private void initTransfer()
	{
		if(selectedUserFlatMapping == null) {
			System.out.println("selectedUserFlatMapping is null");
			return;
		}

		if(UserBean.getUserBeanInstance().getAdministeredGroup() != null)
			selectedNetworkForTransfer  = UserBean.getUserBeanInstance().getAdministeredGroup().getGroupName();
		else
			selectedNetworkForTransfer  = "";

		transferRequest = new UserTransferRequest();
	}
	
	/**
	 * Networks the selected member belongs to; an empty list without a selection.
	 */
	public List<SocietyGroup> getSocietyNetworksForSelectedUser()
	{
		if(selectedUserFlatMapping == null)
			return new ArrayList<SocietyGroup>();

		return SocietyGroupManager.getSocietyGroupsForUser(selectedUserFlatMapping);
	}
	
	/**
	 * Matches the chosen network name among the member's networks, ignoring case. Without a match
	 * it uses the network the logged-in user administers, which may be null. The request is filled
	 * with the member, the initiator, the source society and the current date, set to NEW_REQUEST
	 * and saved.
	 */
	public void placeTransferRequest(ActionEvent event)
	{

		if(selectedUserFlatMapping != null && transferRequest != null)
		{
			List<SocietyGroup> list = getSocietyNetworksForSelectedUser();

			SocietyGroup group = null;
			for (SocietyGroup grp : list)
			{
				if(grp.getGroupName().equalsIgnoreCase(selectedNetworkForTransfer))
				{
					group = grp;
					break;
				}
			}

			// Fall back to the group administered by the current user
			if(group == null)
				group = UserBean.getUserBeanInstance().getAdministeredGroup();

			transferRequest.setUserFlatMapping(selectedUserFlatMapping);
			transferRequest.setInitiatedByUserFlatMapping(UserBean.getUserBeanInstance().getSelectedUserFlatMapping());
			transferRequest.setSourceGroupz(selectedUserFlatMapping.getFlat().getApartment());
			transferRequest.setRequestedDate(new Date());
			transferRequest.setSocietyGroup(group);
			transferRequest.setState(UserTransferRequest.NEW_REQUEST);

			transferRequest.save();
		}
	}
	
	/**
	 * Order matters: the selection must be set first because `initTransfer` returns early without
	 * it.
	 */
	public void setSelectedUserFlatMappingForTransfer(UserFlatMapping seletedUserFlatMapping)
	{
		setSelectedUserFlatMapping(seletedUserFlatMapping);
		
		initTransfer();
	}
	
	/**
	 * Network name chosen in the transfer dialog, matched by name in `placeTransferRequest`.
	 */
	protected String selectedNetworkForTransfer = null;
	
	/**
	 * Follow-up date range. The getters fill in today when a page reads them, but the list and
	 * count methods read the fields directly.
	 */
	private Date startFollowDate;
	private Date endFollowDate;
	/**
	 * Stored and returned only; the follow-up counts used for mails live on the flats.
	 */
	private int followupCount;
	public String getSelectedNetworkForTransfer() {
		return selectedNetworkForTransfer;
	}

	public void setSelectedNetworkForTransfer(String selectedNetworkForTransfer) {
		this.selectedNetworkForTransfer = selectedNetworkForTransfer;
	}
	
	/**
	 * Sets the family member's gender from the new relationship value, lower-cased and mapped by
	 * `Utils.getGender`; null values and no selected member are ignored.
	 */
	public void familyMemberRelationshipChanged(ValueChangeEvent evt)
	{
		if(evt.getNewValue() != null && selectedFamilyMember != null)
		{
			String relation = evt.getNewValue().toString().toLowerCase();
			String gender = Utils.getGender(relation);
			
			selectedFamilyMember.setGender(gender);
		}
		
	}

	
	/**
	 * Rejects null, empty and whitespace-only ids; for example "   " fails.
	 */
	public void validateId(FacesContext context, UIComponent component, Object value) throws ValidatorException
	{
		personDetailsSaveSuccessful = false;
		if ((value==null || value.toString().isEmpty() || value.toString().trim().length()==0))
		{
			throwValidationException("Id cannot be empty");
		}
	}
	
	/**
	 * Same rule as `validateId`, with a division message.
	 */
	public void validateDivision(FacesContext context, UIComponent component, Object value) throws ValidatorException
	{
		personDetailsSaveSuccessful = false;
		if ((value==null || value.toString().isEmpty() || value.toString().trim().length()==0))
		{
			throwValidationException("Division cannot be empty");
		}
	}
	
	/**
	 * Follow-up type code passed to the follow-up queries; starts at 5 and is changed by
	 * `typeChanged`.
	 */
	private int defaultType = 5;
	/**
	 * Criteria holder for the follow-up form; stored and returned only.
	 */
	private FollowUp followUp = new FollowUp();
	/**
	 * Cleared to an empty string after each successful follow-up list build.
	 */
	private String errorMessage = null;
    /**
     * Rows from the last `getFollowUpList`; `sendBulkFollowupMail` mails exactly these rows.
     */
    private List<FollowUp> followUpList;
    private List<String> typeList;
    private Flat flat;
    
    /**
     * Returns an empty list when either date field is still null or the start is after the end.
     * Each query row is mapped by position: 0 date, 1 division, 3 comments, 4 mobile, 5 name, 6
     * contact flag, 7 mapping id, 8 follow-up count. Each row costs a further lookup of its
     * mapping. Needs a logged-in society, since its id is read first.
     */
    public List<FollowUp> getFollowUpList() {
		
		int aid= getApartment().getId();
		if(startFollowDate==null || endFollowDate==null)
			return new ArrayList<FollowUp>();
		if(startFollowDate.after(endFollowDate))
		{
			return new ArrayList<FollowUp>();
		}
		
		followUpList=new ArrayList<FollowUp>();
		FollowUp criteria = prepareFollowUpCriteria();
		List<Object[]> followupObjects=(List<Object[]>) DBOperations.getFilterPageList(criteria,startFollowDate,endFollowDate,defaultType,aid,followupType);
		for(Object[] f:followupObjects){
			if(f!=null){
		FollowUp fw = new FollowUp();
		// Index 6 must be a Boolean: true labels the row Contact, false User.
		if((Boolean)f[6])
			fw.setType("Contact");
		else
			fw.setType("User");
		fw.setName((String)f[5]);
		fw.setDivision((String)f[1]);
		fw.setFollowupDate((Date)f[0]);
		fw.setMobile((String)f[4]);
		fw.setComments((String)f[3]);
		fw.setUfmId((Integer)f[7]);
		// The full mapping is loaded so bulk mails can notify it and update its flat.
		fw.setUfm(DBOperations.getUfm((Integer)f[7]));
		
		fw.setFollowUpCount((Integer)f[8]);
		followUpList.add(fw);
			}
		}
	System.out.println("Follow Up List :"+followUpList.size());
	errorMessage="";
	
	return followUpList;
	}

	/**
	 * A null start date becomes the current moment, time included, when the page first reads it.
	 */
	public Date getStartFollowDate() {
		if(startFollowDate==null)
			startFollowDate=new Date();
		return startFollowDate;
	}
	public void setStartFollowDate(Date ststartFollowDate) {
		this.startFollowDate = ststartFollowDate;
	}
	/**
	 * A null end date becomes the current moment when the page first reads it.
	 */
	public Date getEndFollowDate() {
		if(endFollowDate==null)
			endFollowDate=new Date();
		return endFollowDate;
	}
	public void setEndFollowDate(Date endFollowDate) {
		this.endFollowDate = endFollowDate;
	}
	/**
	 * The radio value must be an Integer. The status flag goes false only for type 4 with
	 * follow-up type 3; every other combination sets it true.
	 */
	public void typeChanged(ValueChangeEvent event)
	{
		HtmlSelectOneRadio radio = (HtmlSelectOneRadio) event.getComponent();
		int value = (Integer) radio.getValue();
		defaultType = value;
		if(defaultType==4 && followupType==3)
		{
			setStatus(false);
		}
		else{
			setStatus(true);
		}
		
	}
	
	public void setFollowUpList(List<FollowUp> followUpList) {
		this.followUpList = followUpList;
	}
	public int getFollowupCount() {
		return followupCount;
	}
	/**
	 * Counts today's follow-ups for the logged-in society using type 5; a null result counts as 0.
	 */
	public int getFollowupCountToday()
	{
		int aid= getApartment().getId();
		Date today=new Date();
		List<Object[]> objects=(List<Object[]>) DBOperations.getFollowUpList(today,today,5,aid);
		int followupCountToday=0;
		if(objects!=null)
			followupCountToday=objects.size();
		return followupCountToday;
	}
	public void setFollowupCount(int followupCount) {
		this.followupCount = followupCount;
	}
	public int getDefaultType() {
		return defaultType;
	}
	public void setDefaultType(int defaultType) {
		this.defaultType = defaultType;
	}
	
	/**
	 * Fixed labels for the follow-up type filter, rebuilt on each call.
	 */
	public List<String> getTypeList() {
		typeList=new ArrayList<String>();
		typeList.add("User");
		typeList.add("Contact");
		return typeList;
	}
	public void setTypeList(List<String> typeList) {
		this.typeList = typeList;
	}
	public FollowUp getFollowUp() {
		return followUp;
	}
	public void setFollowUp(FollowUp followUp) {
		this.followUp = followUp;
	}
	
	/**
	 * Builds follow-up criteria from the same request-scoped table values. Name, mobile, divisions
	 * and type columns filter, and paging is copied as given; no sort column is applied.
	 */
	private FollowUp prepareFollowUpCriteria()
	{
		// these variables would be populated as request scoped variables
		List filterCriteria = (List) FacesUtil.getRequestMapValue("filterCriteria");
		Boolean sortAscending = (Boolean) FacesUtil.getRequestMapValue("sortAscending");
		if(sortAscending==null) sortAscending = false;
		String sortColumnId = (String) FacesUtil.getRequestMapValue("sortColumnId");
		Integer pageStart = (Integer) FacesUtil.getRequestMapValue("pageStart");
		if(pageStart==null) pageStart = -1;

		Integer pageSize = (Integer) FacesUtil.getRequestMapValue("pageSize");
		if(pageSize==null) pageSize= -1;

		UserBean.getUserBeanInstance();

		
		FollowUp followupCriteria = new FollowUp();

		if (filterCriteria != null)
		{
			for (int i = 0, size = filterCriteria.size(); i < size; ++i)
			{
				ColumnFilterCriterion criterion = (ColumnFilterCriterion) filterCriteria.get(i);
				String columnId = criterion.getColumnId();
				String searchString = ((TextFilterCriterion) criterion).getText();

				if (!Utils.isNullOrEmpty(searchString))
					searchString = Utils.escape(searchString);

				
					 if (columnId.equalsIgnoreCase("name"))
					 {
					 	followupCriteria.setName(searchString);
					 }
					 else if (columnId.equalsIgnoreCase("mobile"))
					{
						followupCriteria.setMobile(searchString);
					}
					else if (columnId.equalsIgnoreCase("divisions"))
					{
						followupCriteria.setDivision(searchString);
					}
					else if (columnId.equalsIgnoreCase("type"))
					{
						followupCriteria.setType(searchString);
					}
					
			}
		}
		
		followupCriteria.setPageStart(pageStart);
		followupCriteria.setPageSize(pageSize);
		return followupCriteria;
	}
	
	/**
	 * Count companion of `getFollowUpList` with the same criteria, dates, type and follow-up type,
	 * so the pager total matches the rows.
	 */
	public int getAllFollowCount()
	{
		FollowUp criteria = prepareFollowUpCriteria();
		int aid= UserBean.getUserBeanInstance().getFlat().getApartment().getId();
		
		return DBOperations.getFilterValues(criteria,startFollowDate,endFollowDate,defaultType,aid,followupType);
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	/**
	 * Flat stored for the form; no other method here reads it.
	 */
	public Flat getFlat() {
		return flat;
	}
	public void setFlat(Flat flat) {
		this.flat = flat;
	}
	/**
	 * With a selected flat, re-queries its family members and drops the registered person. Without
	 * one it returns the previous list, which may be null.
	 */
	public List<Person> getSelectedFamilyMembers()
	{
		
		if (selectedFamilyMembers != null && selectedFamilyMembers.isEmpty())
		{
				
		}
	
			if (selectedUserFlatMapping != null && selectedUserFlatMapping.getFlat() != null)
			{
				selectedFamilyMembers = DBOperations.getFamilyMembers(selectedUserFlatMapping.getFlat());
				for (Person p : selectedFamilyMembers)
				{
					if (p.getId() == selectedUserFlatMapping.getFlat().getRegisteredPerson().getId())
					{
						// Removing from the list inside a for-each loop is possible only because
						// the loop breaks at once; continuing would throw
						// ConcurrentModificationException.
						selectedFamilyMembers.remove(p);
						break;
					}
				}
				System.out.println("Family member size:" + selectedFamilyMembers.size());
			}
		

		return selectedFamilyMembers;
	}
	public void setSelectedFamilyMembers(List<Person> selectedFamilyMembers) {
		this.selectedFamilyMembers = selectedFamilyMembers;
	}
	/**
	 * One generator shared by every instance of this bean.
	 */
	private static Random randomGenerator = new Random();
	private String randomId = "";
	/**
	 * Each read returns a new random number from 0 to 9,999,999 as text and stores it in the
	 * field.
	 */
	public String getRandomId()
	{
		randomId = String.valueOf(randomGenerator.nextInt(10000000));
		return randomId;
	}
	public void setRandomId(String randomId)
	{
		this.randomId = randomId;
	}
	
	/**
	 * Role name used by the member list queries and `getBlockLabel`; empty until `getDefaultRole`
	 * fills it or the page sets it.
	 */
	private String defaultRole = new String();
	private String blockLabel=new String();
	/**
	 * An empty role is filled on first read with the society's default role name. When the society
	 * has none, the first role name of the logged-in user's society is used, which requires at
	 * least one role to exist.
	 */
	public String getDefaultRole() {
		if(defaultRole==null || defaultRole.isEmpty() || defaultRole.equals(""))
		{
			if(UserBean.getUserBeanInstance().getApartmentSettings().getDefaultRole()==null)
			{
				getRoleNameList();
				defaultRole=roleNameList.get(0);
			}
			else
			{
				defaultRole=UserBean.getUserBeanInstance().getApartmentSettings().getDefaultRole().getRoleName();
			}
		}
		return defaultRole;
	}
	public void setDefaultRole(String defaultRole) {
		this.defaultRole = defaultRole;
	}
	private List<String> roleNameList= new ArrayList<String>();
	/**
	 * Role names of the logged-in user's society, rebuilt on each call; requires a selected
	 * mapping in the session.
	 */
	public List<String> getRoleNameList() {
		roleNameList =new ArrayList<String>();
		List<RoleDefinition> dummyRoles=DBOperations.getRolesForSelectedUserSociety(UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getFlat().getApartment());
		for(RoleDefinition role: dummyRoles)
		{
			roleNameList.add(role.getRoleName());
			
		}
		return roleNameList;
	}
	
	public void setRoleNameList(List<String> roleNameList) {
		this.roleNameList = roleNameList;
	}
	/**
	 * Recomputed on every call. It returns the division label of the role named by the
	 * `defaultRole` field in the user's society, or an empty string when no such role exists.
	 */
	public String getBlockLabel() {
		blockLabel="";
		if(blockLabel==null || blockLabel.isEmpty()  || blockLabel.equals("") || blockLabel.length()==0)
		{
			RoleDefinition roleDef=DBOperations.getRoleByIdForSociety(UserBean.getUserBeanInstance().getApartment(),defaultRole);
			if(roleDef !=null )
			{
				RoleInformationManager rimm=new RoleInformationManager(roleDef);
				if(rimm !=null ) blockLabel=rimm.getDivisionLabel();
			}
		}
		
		
		return blockLabel;
	}
	public void setBlockLabel(String blockLabel) {
		this.blockLabel = blockLabel;
	}
	
	private static String bgImage = "";
	/**
	 * Each call overwrites the static field with a fixed string, so a value passed to `setBgImage`
	 * is not returned by this getter.
	 */
	public static String getBgImage() {
		bgImage="http://localhost/society/apartmentImage.jsf?code=ABCDEF";
		return bgImage;
	}
	public static void setBgImage(String bgImage) {
		UserManagementBean.bgImage = bgImage;
	}
	private static StringBuffer backgroundImage;
	/**
	 * Keeps the current request URL up to its last slash and adds the image page with the society
	 * code. For example a URL ending in "/members/list.jsf" becomes
	 * ".../members/apartmentImage.jsf?code=" plus the code. The result is also stored in a static
	 * field shared by all sessions.
	 */
	public static StringBuffer getBackgroundImage() {
		HttpServletRequest request= (HttpServletRequest)FacesContext.getCurrentInstance().getExternalContext().getRequest();
		String code=UserBean.getUserBeanInstance().getApartment().getSocietyCode();
		backgroundImage=request.getRequestURL();
		backgroundImage.delete(backgroundImage.lastIndexOf("/"), backgroundImage.length());
		String url="/apartmentImage.jsf?code="+code;
		backgroundImage.append(url);
		return backgroundImage;
	}
	public static void setBackgroundImage(StringBuffer backgroundImage) {
		UserManagementBean.backgroundImage = backgroundImage;
	}
	
	/**
	 * Chooses the mail step for bulk follow-up: 1 sends the first mail and 2 the second. The
	 * default 3 sends nothing.
	 */
	private int followupType=3;
	/**
	 * Set by the two type-change listeners; the page reads it through `isStatus`.
	 */
	private boolean status=false;
	
	
	/**
	 * Status becomes true only when the follow-up type is 1 or 2 and the list type is 1, 2, 3 or
	 * 5. For example follow-up type 1 with list type 4 gives false.
	 */
	public void followupTypeChanged(ValueChangeEvent event)
	{
		HtmlSelectOneRadio radio = (HtmlSelectOneRadio) event.getComponent();
		int value = (Integer) radio.getValue();
		followupType = value;
		if(((followupType==1 || followupType==2)&& (defaultType==1 || defaultType==2
				|| defaultType==3 || defaultType==5)))
		setStatus(true);
		else 
			setStatus(false);
		
		
	}
	
	
	/**
	 * Mails every row of the last built follow-up list. Each row's flat gets the row's follow-up
	 * count plus one, taken from the list row rather than re-read from the flat. The second mail
	 * also marks the opportunity as "Closed". Any other follow-up type sends nothing.
	 */
	public void sendBulkFollowupMail(ActionEvent event)
	{
        int count=0;
        if(followupType==1)
        {
        	System.out.println("Sending Bulk Follow up mail 1");
				for(FollowUp fw:followUpList){
				NotificationManager.notify(NotificationEvent.FOLLOW_UP_MAIL_1, NotificationEvent.CATEGORY_USER_MANAGEMENT, fw.getUfm(),UserBean.getUserBeanInstance().getSelectedUserFlatMapping(),false);

					count=fw.getFollowUpCount();
					count++;
					fw.getUfm().getFlat().setFollowupCount(count);
					fw.getUfm().getFlat().save();
		
        }
        }
        else if(followupType==2)
        {
        for(FollowUp fw:followUpList){
        	NotificationManager.notify(NotificationEvent.FOLLOW_UP_MAIL_2, NotificationEvent.CATEGORY_USER_MANAGEMENT, fw.getUfm(),UserBean.getUserBeanInstance().getSelectedUserFlatMapping(),false);
	
        			count=fw.getFollowUpCount();
		        	count++;
        			fw.getUfm().getFlat().setFollowupCount(count);
		        	fw.getUfm().getFlat().setOppurtunityLevel("Closed");
		        	fw.getUfm().getFlat().save();
        
       }
        }
    }
	/**
	 * The next step depends on the flat's stored follow-up count. With 0 it sends the first mail
	 * and raises the count to 1. With 1 it sends the second mail, raises the count to 2 and closes
	 * the opportunity. With 2 or more nothing is sent.
	 */
	public void sendFollowupMail(ActionEvent event)
	{
		
		if(selectedUserFlatMapping != null)
		{
			int count=selectedUserFlatMapping.getFlat().getFollowupCount();
			if(selectedUserFlatMapping.getFlat().getFollowupCount()==0)
			{
				System.out.println("Sending Follow up mail 1");
				NotificationManager.notify(NotificationEvent.FOLLOW_UP_MAIL_1, NotificationEvent.CATEGORY_USER_MANAGEMENT, selectedUserFlatMapping,UserBean.getUserBeanInstance().getSelectedUserFlatMapping(),false);
				count++;
				selectedUserFlatMapping.getFlat().setFollowupCount(count);
				selectedUserFlatMapping.getFlat().save();
			}
			else if(selectedUserFlatMapping.getFlat().getFollowupCount()==1)
			{
				System.out.println("Sending Follow up mail 2");
				NotificationManager.notify(NotificationEvent.FOLLOW_UP_MAIL_2, NotificationEvent.CATEGORY_USER_MANAGEMENT, selectedUserFlatMapping,UserBean.getUserBeanInstance().getSelectedUserFlatMapping(),false);
				count++;
				selectedUserFlatMapping.getFlat().setFollowupCount(count);
				selectedUserFlatMapping.getFlat().setOppurtunityLevel("Closed");
				selectedUserFlatMapping.getFlat().save();
			}
				
		}
			
	}
	
	public int getFollowupType() {
		return followupType;
	}
	public void setFollowupType(int followupType) {
		this.followupType = followupType;
	}
	public boolean isStatus() {
		return status;
	}
	public void setStatus(boolean status) {
		this.status = status;
	}
	
	private String profileRoleName="";
		
	/**
	 * Looks up the logged-in user's role within their society. When no role is found, the
	 * previously returned name is kept.
	 */
	public String getProfileRoleName() {
		RoleDefinition role = DBOperations.findRoleName(UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getRole().getId(),UserBean.getUserBeanInstance().getFlat().getApartment());//find the roles here
		if(role!=null)
		{
		 profileRoleName = role.getRoleName();

		}
		return profileRoleName;
	}

	public void setProfileRoleName(String profileRoleName) {
		this.profileRoleName = profileRoleName;
	}
	
	
	/**
	 * Division choices for the role dialog, from the role's information or from all blocks of the
	 * society.
	 */
	private List<String> divList = new ArrayList<String>();
	/**
	 * Sub-division choices, narrowed to the chosen division when role information has them.
	 */
	private List<String> subDivList = new ArrayList<String>();
	/**
	 * Division chosen in the dialog; written to the flat by `saveMemberDetails`.
	 */
	private String divName = "";
	/**
	 * Sub-division chosen in the dialog; it must be non-blank for `saveMemberDetails` to save.
	 */
	private String subDivName = "";
	/**
	 * Error text shown in the member dialog; the selection setters reset it.
	 */
	private String errorMsgStr = "";
	/**
	 * Label cache filled by `getDivisionLabel`.
	 */
	private String divisionLabel = "";
	/**
	 * Label cache filled by `getSubDivisionLabel`; `saveMemberDetails` uses it in its error
	 * message.
	 */
	private String subDivisionLabel = "";
	/**
	 * Role information of the selected member's role. `initRoleInformation` rebuilds it, and
	 * `getSubDivList` depends on it having been built.
	 */
	private RoleInformationManager roleInfn = null;
	
	/**
	 * Called when the division changes. It clears the chosen sub-division and reloads the choices
	 * for the new division.
	 */
	public void checkSubDivision(ActionEvent e)
	{
		subDivList = new ArrayList<String>();
        subDivName = "";
        subDivList = getSubDivList();

	}
	
	public void initRoleInformation()
	{
	     // Requires a selected mapping; built from its current role.
	     roleInfn = new RoleInformationManager(selectedUserFlatMapping.getRole());
	}
	
	/**
	 * Uses the division list of the member's role when the role defines one. Otherwise it uses
	 * every distinct block of the society. With no selection the previous list is returned, and on
	 * any exception an empty list.
	 */
	public List<String> getDivList()
	{
		
		try
		{
			if(selectedUserFlatMapping==null || selectedUserFlatMapping.getFlat()==null)
				return divList;
			List<String> divisionList = (List<String>)selectedUserFlatMapping.getFlat().getApartment().getAllDistinctBlocks();
            if(selectedUserFlatMapping.getRole() !=null )
            {
            	initRoleInformation();
            	divList = roleInfn.getdivisionlist();
            	
            }
            if(divList== null || divList.isEmpty())
            	divList = divisionList;
		}
		catch(Exception e)
		{
			divList = new ArrayList<String>();
			e.printStackTrace();
			System.out.println(" Error in getdiv method userreg bean :-->> "+e.getMessage());
		}
		return divList;
		
	}
	public void setDivList(List<String> divList)
	{
		this.divList = divList;
	}
	/**
	 * Narrows sub-divisions to the chosen division through the role information that `getDivList`
	 * or a label getter built. It falls back to every sub-division of the society when no division
	 * is chosen or the role gives none. If the role information is missing, the exception is
	 * printed and the previous list stays.
	 */
	public List<String> getSubDivList()
	{
		
		try
		{
			if(selectedUserFlatMapping==null || selectedUserFlatMapping.getFlat()==null)
				return subDivList;
			
			List<String> sub_DivisionList = (List<String>)selectedUserFlatMapping.getFlat().getApartment().getAllSubDivisions();
		
			if(divName != null && !divName.isEmpty() && !divName.equalsIgnoreCase(""))
			{
				subDivList = roleInfn.getSubivisionList(divName);
			}
			else
			{
				subDivList = sub_DivisionList;
			}
			if(subDivList== null || subDivList.isEmpty())
	        	subDivList = sub_DivisionList;
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println(" Error in getsub-division method USER_MANAGEMENT bean --> "+e.getMessage());
		}
		
		return subDivList;
	}
	public void setSubDivList(List<String> subDivList)
	{
		this.subDivList = subDivList;
	}
	public String getDivName()
	{
		return divName;
	}
	public void setDivName(String divName)
	{
		this.divName = divName;
	}
	public String getSubDivName()
	{
		return subDivName;
	}
	public void setSubDivName(String subDivName)
	{
		this.subDivName = subDivName;
	}
	
	
	public String getErrorMsgStr() {
		return errorMsgStr;
	}


	public void setErrorMsgStr(String errorMsgStr) {
		this.errorMsgStr = errorMsgStr;
	}
	/**
	 * Rebuilds the role information on each call and returns the role's division label. Without a
	 * selected role the previous label is returned.
	 */
	public String getDivisionLabel()
	{
		if(selectedUserFlatMapping != null && selectedUserFlatMapping.getRole() !=null)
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


	/**
	 * Same rebuild as `getDivisionLabel`, returning the sub-division label.
	 */
	public String getSubDivisionLabel()
	{
		if(selectedUserFlatMapping != null && selectedUserFlatMapping.getRole() !=null)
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


	/**
	 * Resets division choices and names before the dialog is reused.
	 */
	public void clearInfo(ActionEvent event)
	{
		divList = new ArrayList<String>();
		subDivList = new ArrayList<String>();
		divName = "";
		subDivName = "";
	}
	
	/**
	 * Copies the flat's division and sub-division into the dialog only when they are non-empty;
	 * otherwise the previous choices stay.
	 */
	public void userRoleInfoEvent(ActionEvent evt)
	{
		if(selectedUserFlatMapping!=null && selectedUserFlatMapping.getFlat()!=null
				&& selectedUserFlatMapping.getFlat().getBlockStreetDetails()!=null && !selectedUserFlatMapping.getFlat().getBlockStreetDetails().isEmpty())
		{
			divName = selectedUserFlatMapping.getFlat().getBlockStreetDetails();
			System.out.println(" DIVISION NAME FOR PROPERT ACTION LISTENER :--->> " +divName);
		}
		if(selectedUserFlatMapping!=null && selectedUserFlatMapping.getFlat()!=null
				&& selectedUserFlatMapping.getFlat().getSubDivision()!=null && !selectedUserFlatMapping.getFlat().getSubDivision().isEmpty())
		{
			subDivName = selectedUserFlatMapping.getFlat().getSubDivision();
			System.out.println(" SUB- DIVISION NAME FOR PROPERT ACTION LISTENER :--->> " +subDivName);
		}
	}
	
	/**
	 * Same copy as `userRoleInfoEvent` but from the given mapping. The selection is not changed;
	 * only the error text is cleared.
	 */
	public void setRoleSelectedUserFlatMapping(UserFlatMapping ufm1)
	{
		if(ufm1!=null && ufm1.getFlat()!=null
				&& ufm1.getFlat().getBlockStreetDetails()!=null && !ufm1.getFlat().getBlockStreetDetails().isEmpty())
		{
			divName = ufm1.getFlat().getBlockStreetDetails();
			System.out.println(" DIVISION NAME FOR PROPERT ACTION LISTENER :--->> " +divName);
		}
		if(ufm1!=null && ufm1.getFlat()!=null
				&& ufm1.getFlat().getSubDivision()!=null && !ufm1.getFlat().getSubDivision().isEmpty())
		{
			subDivName = ufm1.getFlat().getSubDivision();
			System.out.println(" SUB- DIVISION NAME FOR PROPERT ACTION LISTENER :--->> " +subDivName);
		}
		errorMsgStr = new String();
		
	}
	/**
	 * Society name chosen for the max-count chart; "ALL" stands for every society of the
	 * administered network.
	 */
	private String selectedGroupzName ="";
	/**
	 * Role chosen for the max-count chart; "ALL" includes every role.
	 */
	private String selectedRoleStr="";
	
	private List<String> roleList=new ArrayList<String>();
	private List<String> groupzList = new ArrayList<String>();
	
	/**
	 * Clears the chosen role and reloads the society list, which for network admins also reloads
	 * the role list.
	 */
	public void checkGroupz(ActionEvent e)
	{
		
		System.out.println("Calling groupz list");
		selectedRoleStr = new String();
		getGroupzList();
	}

	/**
	 * Clears the chosen role and reloads the role list. Role selection is enabled only for chart
	 * type 1.
	 */
	public void checkRole(ActionEvent e)
	{
		System.out.println("Calling roles");
		selectedRoleStr = new String();
		getRoleList();
		if(type == 1)
		{
			disableFlag =false;
		}
		else
		{
	     disableFlag =true;
		}
	}

	/**
	 * An empty chosen society defaults to the first list entry, "ALL" once `getGroupzList` has
	 * built the list. An empty list would make `get(0)` throw.
	 */
	public String getSelectedGroupzName()
	{
		if (groupzList != null && (selectedGroupzName == null || selectedGroupzName.isEmpty()))
		{
			selectedGroupzName = groupzList.get(0);
		}

		return selectedGroupzName;
	}

	public void setSelectedGroupzName(String selectedGroupzName)
	{
		this.selectedGroupzName = selectedGroupzName;
	}
	public String getSelectedRoleStr()
	{
		return selectedRoleStr;
	}
	public void setSelectedRoleStr(String selectedRoleStr)
	{
		this.selectedRoleStr = selectedRoleStr;
	}
	
	/**
	 * Stores the mapping and asks the registration wizard bean to load roles. Unlike
	 * `setSelectedUserFlatMapping` it does not copy role or divisions.
	 */
	public void setSelectedUserFlatmappingRole(UserFlatMapping selectedUserFlatMapping)
	{
		this.selectedUserFlatMapping=selectedUserFlatMapping;
		System.out.println("Calling init roles in user registration bean");
		if(selectedUserFlatMapping !=null)
		{
			System.out.println("UFM not empty:"+selectedUserFlatMapping.getId());
			UserRegistrationWizardBean.getUserRegistrationWizardInstance().initRolesForAdmin();
		}
		
	}
	
	/**
	 * Every rebuilt list starts with "ALL". Network admins get the roles of all connected
	 * societies for "ALL", or those of the named society. A blank or unknown society name returns
	 * the previous list unchanged. Other users get their own society's roles.
	 */
	public List<String> getRoleList()
	{
		int aid=0;
		if(UserBean.getUserBeanInstance().isNetworkGroupAdmin())
		{
			if(selectedGroupzName==null || selectedGroupzName.trim().isEmpty() || selectedGroupzName.length()<=0)
				return roleList;
			if(selectedGroupzName.equalsIgnoreCase("ALL")){
				roleList =new ArrayList<String>();
				roleList.add("ALL");
				SocietyGroup administeredGroup = SocietyGroupManager.getAdministeredGroup(UserBean.getUserBeanInstance().getSelectedUserFlatMapping());
				List<Apartment> connectedApartments = SocietyGroupManager.getConnectedApartments(administeredGroup);
				String groupzString = ReportGenerator.getApartmentListInString(connectedApartments);
				List<String> allRoles = DBOperations.getAllRolesForSociety(groupzString);
				roleList.addAll(allRoles);
				return roleList; 
			}
			Apartment apt = DBOperations.getApartmentByName(selectedGroupzName);
		    if (apt!=null)
		    {
			  aid=apt.getId();
			roleList =new ArrayList<String>();
			roleList.add("ALL");
            List<String> selectedRoles = DBOperations.getAvailableRolesForSelectedSociety(aid);
			roleList.addAll(selectedRoles);
		    }
		    else
			return roleList;
		}
		else
		{
			aid=UserBean.getUserBeanInstance().getApartmentId();
			roleList =new ArrayList<String>();
			roleList.add("ALL");
			List<String> selectedSingleRole = DBOperations.getAvailableRolesForSelectedSociety(aid);
			roleList.addAll(selectedSingleRole);
		}
		
	return roleList;
	}
	
	public void setRoleList(List<String> roleList) {
		this.roleList = roleList;
	}
	
	/**
	 * The society list is built once, while empty: "ALL" and then each society of the administered
	 * network. Requires the logged-in user to administer a network. For network admins every call
	 * also reloads the role list.
	 */
	public List<String> getGroupzList()
	{
		if (groupzList == null || groupzList.size() == 0)
	    {

			groupzList = new ArrayList<String>();
			System.out.println("Selected GroupzName:" + selectedGroupzName);
			groupzList.add("ALL");
			
		    List<Apartment> aptList = UserBean.getUserBeanInstance().getAdministeredGroup().getSocieties();
		    if(aptList!=null)
		    {
		     	for (Apartment apt : aptList)
		     	{
				  groupzList.add(apt.getName());
		    	}
		    }
		    
		    
	    }
		if(UserBean.getUserBeanInstance().isNetworkGroupAdmin())
		{
			// `checkRole` blanks the chosen role, so it is saved and restored around the call.
			String currentRoleStr = selectedRoleStr;
			checkRole(null);
			selectedRoleStr = currentRoleStr;
		}
		return groupzList;
	}

	public void setGroupzList(List<String> groupzList)
	{
		this.groupzList = groupzList;
	}

	/**
	 * Chart mode: with 2 every role is counted whatever role was chosen; 1 honours the chosen
	 * role.
	 */
	private int type=1;
	private boolean mandatoryItem;
	private boolean disableFlag = false ;
	
	public void typeChangedForMaxCount(ValueChangeEvent event)
	{
		HtmlSelectOneRadio radio = (HtmlSelectOneRadio) event.getComponent();
		// The radio value must be an Integer.
		int value = (Integer) radio.getValue();
		type = value;
		System.out.println("Type Pressed :"+type);
	}
	/**
	 * Writes a PNG straight to the HTTP response and marks the response complete so JSF renders
	 * nothing else; returns true only when that succeeds. It chooses the societies from the
	 * admin's network selection or the user's own society. Per role, each division and
	 * sub-division pair is summed: the role's max count as "Original" and currently available
	 * users as "Actual".
	 */
	public boolean maxCountGraph() throws IOException
	{
		String title=" ";
		String label = " ";
		String yAxisLabel = "";

		FacesContext fc = FacesContext.getCurrentInstance();
		HttpServletResponse hp = (HttpServletResponse) fc.getExternalContext().getResponse();
		UserBean.getUserBeanInstance().getQuick_fromDate();
		UserBean.getUserBeanInstance().getQuick_endDate();
		String groupzString  = null;
		List<Apartment> groupz = new ArrayList<Apartment>();
		String roleStr=selectedRoleStr;
		if(UserBean.getUserBeanInstance().isNetworkGroupAdmin())
		{
		    if(selectedGroupzName.equalsIgnoreCase("ALL"))
		    {
		    	SocietyGroup administeredGroup = SocietyGroupManager.getAdministeredGroup(UserBean.getUserBeanInstance().getSelectedUserFlatMapping());
				List<Apartment> connectedApartments = SocietyGroupManager.getConnectedApartments(administeredGroup);
				groupzString = 	ReportGenerator.getApartmentListInString(connectedApartments);
				groupz = connectedApartments;
		   }
		   else
		   {
			Apartment apt = DBOperations.getApartmentByName(selectedGroupzName);
			if (apt != null)
			{
			groupzString = "(" + apt.getId() + ")";
			groupz.add(apt);
			}
		   }
		}
		else
		{
			Apartment apt = UserBean.getUserBeanInstance().getApartment();
			if(apt!=null)
			{
				groupzString = "(" + apt.getId() + ")";
				groupz.add(apt);
			}
		}
		System.out.println("Groupz String:"+groupzString);
		System.out.println("Role String:"+roleStr);
		System.out.println("Type:"+type);
		// {"A-A1":{"Original":maximum count of the roles there,"Actual":their members there},...}
		JSONObject mainJSON = new JSONObject();
		// With an empty chosen role and type 1, no role matches and the chart gets no rows.
		for (Apartment apt : groupz)
			for (RoleDefinition role : DBOperations.getRolesForSelectedUserSociety(apt))
				if (type == 2 || roleStr.equalsIgnoreCase("ALL") || role.getRoleName().equalsIgnoreCase(roleStr))
					for (RoleInformation ri : new RoleInformationManager(role).getRoleInformationList())
					{
						// Key is division, dash, sub-division, so "A" and "A1" give "A-A1". Roles
						// and societies sharing a key add into the same entry.
						String key = ri.getDivision() + "-" + ri.getSubDivision();
						// `optInt` returns 0 for a missing count. For example two roles in "A-A1"
						// with max counts 5 and 3 and available users 4 and 2 give Original 8 and
						// Actual 6.
						JSONObject counts = mainJSON.has(key) ? mainJSON.getJSONObject(key) : new JSONObject();
						counts.put("Original", counts.optInt("Original") + ri.getMaxCount());
						counts.put("Actual", counts.optInt("Actual") + AttendanceOperations.getAvailableUsers(apt.getId(), role.getRoleName(), ri.getDivision(), ri.getSubDivision()).size());
						mainJSON.put(key, counts);
					}
		System.out.println("Max count JSON :"+mainJSON.toString(3));
		List<Object[]> rows = new ArrayList<Object[]>();
		// Each key becomes two chart rows, Original and Actual, with the count as a BigInteger.
		for (Object key : mainJSON.keySet())
			for (String series : new String[] { "Original", "Actual" })
				rows.add(new Object[] { key, series, BigInteger.valueOf(mainJSON.getJSONObject((String) key).getInt(series)) });
		SQLResultsToChart sqlChart = new SQLResultsToChart(200,2);
		try
		{
			OutputStream outputStream = hp.getOutputStream();
			hp.setContentType("image/png");
			sqlChart.CreateBarChart(rows, title, label, yAxisLabel, true);
			sqlChart.flushCharts(outputStream);
			outputStream.close();
			// Tells JSF the response is already written so no page is rendered after the image.
			fc.responseComplete();
            return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isMandatoryItem() {
		return mandatoryItem;
	}

	public void setMandatoryItem(boolean mandatoryItem) {
		this.mandatoryItem = mandatoryItem;
	}

	public boolean isDisableFlag() {
		return disableFlag;
	}

	public void setDisableFlag(boolean disableFlag) {
		this.disableFlag = disableFlag;
	}
	/**
	 * Saves the member details first, then sends the approval notification again whenever a member
	 * is selected, even if the save stopped for a blank sub-division.
	 */
	public void resendInvitation(ActionEvent e)
	{
		System.out.println("Resending invitation");
		saveMemberDetails(null);
		if(selectedUserFlatMapping!=null)
		{
			NotificationManager.notify(NotificationEvent.USER_APPROVED, NotificationEvent.CATEGORY_USER_MANAGEMENT, selectedUserFlatMapping,UserBean.getUserBeanInstance().getSelectedUserFlatMapping());
		}
	}
	
	/**
	 * Last result of `getAppInstalledList`; replaced by an empty list on failure.
	 */
	private List<AppInstallationRecords> appInstalledList= new ArrayList<AppInstallationRecords>();
	
	/**
	 * App installation count for the logged-in user's society; 0 on any exception.
	 */
	public int getInstalledCount()
	{
		try
		{
			UserBean userBean = UserBean.getUserBeanInstance();
            return DBOperations.getInstalledCount(userBean.getFlat().getApartment());
			
		}catch(Exception e)
		{
			e.printStackTrace();
			return 0;
		}
	
	}
	/**
	 * Count companion of `getAppInstalledList`, using the same user criteria for paging; 0 on
	 * failure.
	 */
	public int getAllAppInstallationCount()
	{
		try
		{
	
			UserSelectionCriteria criteria = prepareUserSelectionCriteria();

			UserBean userBean = UserBean.getUserBeanInstance();
			return DBOperations.getAppInstallationCount(userBean.getFlat().getApartment(),criteria);
			
		}catch(Exception e)
		{
			e.printStackTrace();
			return 0;
		}
		
		
	}
	/**
	 * App installation rows for the logged-in user's society, filtered and paged by the member
	 * table's request values. Failures are printed and give an empty list.
	 */
	public List<AppInstallationRecords> getAppInstalledList()
	{
		
		
		
		try
		{
			
			  UserSelectionCriteria criteria  = prepareUserSelectionCriteria();
			UserBean userBean = UserBean.getUserBeanInstance();
			appInstalledList = DBOperations.getAppInstalledDetails(userBean.getFlat().getApartment(),criteria);
			
			
		}catch(Exception e)
		{
			e.printStackTrace();
			appInstalledList = new ArrayList<AppInstallationRecords>();
		}
		return appInstalledList;
	}
	public void setAppInstalledList( List<AppInstallationRecords> appInstalledList)
	{
		this.appInstalledList =appInstalledList;
	}

}
