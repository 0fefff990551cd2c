/*
 * Persists a role record: a name, a landing page, division labels, free text, optional links to a
 * society and a GB role, and an integer permission bitmask in the RoleValue column. Each
 * permission is a power-of-two constant. Its isX method tests that bit in roleValue. Its setX
 * method copies the argument into a transient boolean and then sets or clears the bit through
 * setField, so roleValue is the only permission state that is saved and the only state the checks
 * read. The society link can also be chosen by display text, which is matched against the
 * apartments DBOperations returns.
 */
package com.welderia.database.tables;

import com.welderia.database.operations.DBOperations;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * @brief Defines how user interface looks
 * for a particular role. Also permissions
 * are defined in this database table.
 */
@Entity
@Table(name = "roledefinition")
public class RoleDefinition extends BaseDatabaseObject implements Serializable{
	
    private static final long serialVersionUID = 6842705069487458135L;
    
    //Possible Permissions for CMT-hood software
    
	public static final int ADMIN_USER = -1;  ///< Should we give admin permission
	/**
	 * The flags are distinct powers of two from 1 up to 1 << 26, so any set of them can be OR-ed
	 * into roleValue without collision. A new flag needs an unused power such as 1 << 27; 1 << 31
	 * would be negative. ADMIN_USER above is -1, which has every bit set, so a roleValue of -1
	 * makes every isX check return true.
	 */
	public static final int CAN_MANAGE_USERS = 1; ///< Can add/delete/edit other users in same badge
	public static final int CAN_CREATE_ISSUE = 2; ///< Create/Update Complaints
	public static final int CAN_VIEW_ALL_ISSUES = 4; ///< View all tickets of a CMT-hood
	public static final int CAN_CLOSE_ISSUES = 8; ///< Close tickets of a CMT-hood
	public static final int CAN_ISSUE_NOTICES = 16; ///< Issue notices to members
	public static final int CAN_MANAGE_RESOURCES = 32; ///< Manage admin vendors
	public static final int CAN_START_SURVEY = 64; ///< Start new surveys
	public static final int CAN_LOGIN_OTHER_USERS = 128; ///< Login into other user accounts
	public static final int CAN_CREATE_ISSUE_FOR_OTHERS = 256; ///< Issue Tickets for others
	public static final int CAN_SEND_MESSAGES = 512; ///< Send messages
	public static final int CAN_CREATE_DUE_TEMPLATE = 1024; ///< Create due templates
	public static final int CAN_FOLLOWUP_ISSUES = 2048;
	public static final int CAN_CREATE_GLOBAL_PLANNER = 4096;
	public static final int CAN_POST_ANNOUNCEMENTS = 8192; ///< Allow user to post announcements to other people
	public static final int CAN_CREATE_ALBUMS = 16384; ///< Allow user to create photo albums for children
	public static final int NETWORK_GROUP_PUBLISHER = 32768;///< Allow user to post announcements to children
	public static final int CAN_LOCK_RECEIPTS = 65536; ///< Allow user to lock receipts.
	public static final int CAN_TRACK_ISSUES = 131072; ///< Allow user to track issues by creating planner entry
	
	/**
	 * 262144 is 1 << 18, so STAFF is one more bit in the same mask and follows the same isX and
	 * setX pattern as the permissions above it.
	 */
	public static final int STAFF = 262144; ///< Staff can create only a limited set of tickets and cannot issue sms
	                                        ///< They are unable to load members. They just have single role that
	                                        ///< is add ticket and do late out
	public static final int ADD_HELPERS = 524288; ///< Allow adding helpers
	public static final int CAN_VIEW_CONFIDENTIAL_INFO = 1048576; ///< Allow viewing confidential info
	/**
	 * The shift form continues the sequence: 1 << 20 is 1048576, the value just above, and 1 << 21
	 * is 2097152.
	 */
	public static final int CAN_APPROVE = 1 << 21; ///< Can approve information
	public static final int CAN_RECORD_MESSAGES = 1 << 22;
	
	public static final int ENABLE_ATTENDANCE = 1 << 23; ///< Enables attendance module
	public static final int CAN_MANAGE_GROUPZBASE = 1 << 24; ///< Can manage the groupz base
	
	public static final int USERSELECTION_BASED_ON_FEE = 1<<25;
	public static final int CORPORATE = 1<<26;

	/**
	 * Transient, so JPA neither stores nor loads it. setManageUsers writes its argument here, but
	 * isManageUsers answers from roleValue, so after a load this field stays false whatever the
	 * mask holds.
	 */
	@Transient
	private boolean manageUsers = false;	// Can add/ edit/Delete other users in same apartment name
	
	/**
	 * Masks out one bit and compares it with the flag. With roleValue = (1 << 25) | 1 = 33554433,
	 * the AND gives 33554432, which equals the flag, so the result is true.
	 */
	public boolean isUserSelectionBasedOnFee() {
		return (roleValue&USERSELECTION_BASED_ON_FEE) == USERSELECTION_BASED_ON_FEE;
	}

	/**
	 * Passing false clears only bit 25 and leaves every other permission in roleValue as it was.
	 */
	public void setUserSelectionBasedOnFee(boolean userSelectionBasedOnFee) {
		this.userSelectionBasedOnFee = userSelectionBasedOnFee;
		setField(USERSELECTION_BASED_ON_FEE, this.userSelectionBasedOnFee);
	}

	public boolean isCanManageGroupzBase() {
		return (roleValue&CAN_MANAGE_GROUPZBASE) == CAN_MANAGE_GROUPZBASE;
	}

	public void setCanManageGroupzBase(boolean canManageGroupzBase) {
		this.canManageGroupzBase = canManageGroupzBase;
		setField(CAN_MANAGE_GROUPZBASE, this.canManageGroupzBase);
	}

	public boolean isEnableAttendance() {
		return (roleValue&ENABLE_ATTENDANCE) == ENABLE_ATTENDANCE;
	}

	public void setEnableAttendance(boolean enableAttendance) {
		this.enableAttendance = enableAttendance;
		setField(ENABLE_ATTENDANCE, this.enableAttendance);
	}

	public boolean isCanRecordMessages() {
		return (roleValue&CAN_RECORD_MESSAGES) == CAN_RECORD_MESSAGES;
	}

	public void setCanRecordMessages(boolean canRecordMessages) {
		this.canRecordMessages = canRecordMessages;
		setField(CAN_RECORD_MESSAGES, this.canRecordMessages);
	}

	public boolean isCanApprove() {
		return (roleValue&CAN_APPROVE) == CAN_APPROVE;
	}

	public void setCanApprove(boolean canApprove) {
		this.canApprove = canApprove;
		setField(CAN_APPROVE, this.canApprove);
	}

	public boolean isViewConfidentialInfo() {
		return (roleValue&CAN_VIEW_CONFIDENTIAL_INFO) == CAN_VIEW_CONFIDENTIAL_INFO;
	}

	public void setViewConfidentialInfo(boolean viewConfidentialInfo) {
		this.viewConfidentialInfo = viewConfidentialInfo;
		setField(CAN_VIEW_CONFIDENTIAL_INFO, viewConfidentialInfo);
	}

	@Transient
	private boolean corporate = false;
	
	public boolean isCreateDueTemplates() {
		return (roleValue&CAN_CREATE_DUE_TEMPLATE) == CAN_CREATE_DUE_TEMPLATE;
	}

	public void setCreateDueTemplates(boolean createDueTemplates) {
		this.createDueTemplates = createDueTemplates;
		setField(CAN_CREATE_DUE_TEMPLATE, createDueTemplates);
	}

	public boolean isSendMessages() {
		return (roleValue&CAN_SEND_MESSAGES) == CAN_SEND_MESSAGES;
	}

	public void setSendMessages(boolean sendMessages) {
		this.sendMessages = sendMessages;
		setField(CAN_SEND_MESSAGES, sendMessages);
	}

	public boolean isCreateIssueForOthers() {
		return (roleValue&CAN_CREATE_ISSUE_FOR_OTHERS) == CAN_CREATE_ISSUE_FOR_OTHERS;
	}

	public void setCreateIssueForOthers(boolean createIssueForOthers) {
		this.createIssueForOthers = createIssueForOthers;
		setField(CAN_CREATE_ISSUE_FOR_OTHERS, createIssueForOthers);
	}

	@Transient
	private boolean createIssue = false;
	
	@Transient
	private boolean createIssueForOthers = false;
	
	/**
	 * CORPORATE is bit 26, 67108864. The default roleValue of -2 already has this bit set, so a
	 * fresh instance reports corporate until setCorporate(false) or setRoleValue changes the mask.
	 */
	public boolean isCorporate() {
		return (roleValue&CORPORATE) == CORPORATE;
	}
	public void setCorporate(boolean corporate) {
		this.corporate = corporate;
		setField(CORPORATE, this.corporate);
	}
	@Transient
	private boolean sendMessages = false; // Can send out SMS
	
	@Transient
	private boolean createDueTemplates = false;
	
	@Transient
	private boolean createAlbums = false;
	
	@Transient
	private boolean networkGroupPublisher = false;
	
	@Transient
	private boolean lockReceipts = false;
	
	@Transient
	private boolean trackIssues = false;
	
	@Transient
	private boolean staff = false;
	
	@Transient
	private boolean addHelpers = false;
	
	@Transient
	private boolean viewConfidentialInfo = false;
	
	@Transient
	private boolean canApprove = false;
	
	@Transient
	private boolean canRecordMessages = false;
	
	@Transient
	private boolean enableAttendance = false;
	
	@Transient
	private boolean canManageGroupzBase = false;
	
	@Transient
	private boolean userSelectionBasedOnFee = false;
	
	public boolean isAddHelpers() {
		return (roleValue&ADD_HELPERS) == ADD_HELPERS;
	}

	public void setAddHelpers(boolean addHelpers) {
		this.addHelpers = addHelpers;
		setField(ADD_HELPERS, addHelpers);
	}

	/**
	 * STAFF is tested like the permission flags. With roleValue = 262144 alone, this returns true
	 * and every other check returns false.
	 */
	public boolean isStaff() {
		return (roleValue&STAFF)==STAFF;
	}

	public void setStaff(boolean staff) {
		this.staff = staff;
		setField(STAFF,this.staff);
	}

	public boolean isTrackIssues() {
		return (roleValue&CAN_TRACK_ISSUES) == CAN_TRACK_ISSUES;
	}

	public void setTrackIssues(boolean trackIssues) {
		this.trackIssues = trackIssues;
		setField(CAN_TRACK_ISSUES, trackIssues);
	}

	public boolean isLockReceipts() {
		return (roleValue&CAN_LOCK_RECEIPTS) == CAN_LOCK_RECEIPTS;
	}

	public void setLockReceipts(boolean lockReceipts) {
		this.lockReceipts = lockReceipts;
		setField(CAN_LOCK_RECEIPTS, lockReceipts);
	}

	public boolean isNetworkGroupPublisher() {
		return (roleValue&NETWORK_GROUP_PUBLISHER) == NETWORK_GROUP_PUBLISHER;
	}

	public void setNetworkGroupPublisher(boolean networkGroupPublisher) {
		this.networkGroupPublisher = networkGroupPublisher;
		setField(NETWORK_GROUP_PUBLISHER, networkGroupPublisher);
	}

	public boolean isCreateAlbums() {
		return (roleValue&CAN_CREATE_ALBUMS) == CAN_CREATE_ALBUMS;
	}

	public void setCreateAlbums(boolean createAlbums) {
		this.createAlbums = createAlbums;
		setField(CAN_CREATE_ALBUMS, createAlbums);
	}

	@Transient
	private boolean viewAllIssues = false; // Can view all tickets created in a building

	@Transient
	private boolean closeIssues = false; // Can close any of the ticket
	
	@Transient
	private boolean issueNotices = false; // Can issue notices to members.
	
	@Transient
	private boolean manageResources = false; // Can create new vendors which are shared among all societies.
	
	@Transient
	private boolean startSurvey = false;
	
	@Transient
	private boolean followUpIssues = false;

	public boolean isFollowUpIssues() {
		return (roleValue&CAN_FOLLOWUP_ISSUES) == CAN_FOLLOWUP_ISSUES;
	}

	public void setFollowUpIssues(boolean followUpIssues) {
		this.followUpIssues = followUpIssues;
		setField(CAN_FOLLOWUP_ISSUES, followUpIssues);
	}

	@Transient
	private boolean loginOtherUserAccount = false;
	
	public boolean isLoginOtherUserAccount() {
		return (roleValue&CAN_LOGIN_OTHER_USERS) == CAN_LOGIN_OTHER_USERS;
	}

	public void setLoginOtherUserAccount(boolean loginOtherUserAccount) {
		this.loginOtherUserAccount = loginOtherUserAccount;
		setField(CAN_LOGIN_OTHER_USERS, loginOtherUserAccount);
	}

	public boolean isIssueNotices() {
		return (roleValue&CAN_ISSUE_NOTICES) == CAN_ISSUE_NOTICES;
	}

	public void setIssueNotices(boolean issueNotices) {
		this.issueNotices = issueNotices;
		setField(CAN_ISSUE_NOTICES, issueNotices);
	}

	public boolean isManageResources() {
		return (roleValue&CAN_MANAGE_RESOURCES) == CAN_MANAGE_RESOURCES;
	}

	public void setManageResources(boolean manageResources) {
		this.manageResources = manageResources;
		setField(CAN_MANAGE_RESOURCES, manageResources);
	}

	public boolean isStartSurvey() {
		return (roleValue&CAN_START_SURVEY) == CAN_START_SURVEY;
	}

	public void setStartSurvey(boolean startSurvey) {
		this.startSurvey = startSurvey;
		setField(CAN_START_SURVEY, startSurvey);
	}
	
	// Sets or clears the given permission bit in roleValue
	private void setField(int value,boolean enable) {
		
		// Setting uses OR and clearing uses AND with the complement, so only the given bits change
		// and repeating a call changes nothing further. For example, roleValue 3 with value 2 and
		// enable false gives 3 & ~2 = 1. Each caller passes one flag. Passing -1 would set, or
		// with false clear, the whole mask.
		if (enable) {
			roleValue |=value;
		}
		else {
			roleValue&=~value;
		}
		
	}

	/**
	 * Bit 0 is the only bit the default roleValue of -2 leaves clear. A new instance therefore
	 * answers false here and true for every other isX check.
	 */
	public boolean isManageUsers() {
		return  (roleValue&CAN_MANAGE_USERS) == CAN_MANAGE_USERS;
	}

	public void setManageUsers(boolean manageUsers) {
		this.manageUsers = manageUsers;
		setField(CAN_MANAGE_USERS, manageUsers);
	}

	public boolean isCreateIssue() {
		return  (roleValue&CAN_CREATE_ISSUE) == CAN_CREATE_ISSUE;
	}

	public void setCreateIssue(boolean createIssue) {
		this.createIssue = createIssue;
		setField(CAN_CREATE_ISSUE, createIssue);
	}

	public boolean isViewAllIssues() {
		return  (roleValue&CAN_VIEW_ALL_ISSUES) == CAN_VIEW_ALL_ISSUES;
	}

	public void setViewAllIssues(boolean viewAllIssues) {
		this.viewAllIssues = viewAllIssues;
		setField(CAN_VIEW_ALL_ISSUES, viewAllIssues);
	}
	
	public boolean isCloseIssues() {
		return  (roleValue&CAN_CLOSE_ISSUES) == CAN_CLOSE_ISSUES;
	}
	
	/**
	 * The argument is stored in closeIssues first because setField then reads that field rather
	 * than the parameter. Swapping the two lines would push the previous value into roleValue.
	 */
	public void setCloseIssues(boolean close) {
		this.closeIssues = close;
		setField(CAN_CLOSE_ISSUES,closeIssues);
	}
	
	@Transient
	private boolean postAnnouncements = false;
	public boolean isPostAnnouncements() {
		return  (roleValue&CAN_POST_ANNOUNCEMENTS) == CAN_POST_ANNOUNCEMENTS;
	}
	
	public void setPostAnnouncements(boolean postAnnouncements) {
		this.postAnnouncements = postAnnouncements;
		setField(CAN_POST_ANNOUNCEMENTS, postAnnouncements);
	}
	
    /**
     * Assigned by the persistence provider when the row is saved. Before that it holds 0 unless
     * setId is called.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name="Id")
	private int id; // Permission id
    
    @Column(name="RoleName")
    private String roleName; // Designation like president, member, manager, RA etc.

    /**
     * The default -2 is all 32 bits set except bit 0 (…11110 in binary). A role made with new and
     * never given a mask therefore passes every permission check except isManageUsers.
     * setRoleValue replaces the whole mask at once, while each setX changes one bit.
     */
    @Column(name="RoleValue")
    private int roleValue = -2; 
    
    /**
     * Eager fetch loads the Apartment together with the role through the SocietyId join column.
     */
    @ManyToOne(fetch=FetchType.EAGER)
    @JoinColumn(name="SocietyId" , referencedColumnName="Id")
	private Apartment society; // Apartment for which designation is being defined.
    
    /**
     * The column is declared with length 2000, so longer page strings do not fit the mapped size.
     */
    @Column(name="VisitingPage", length=2000)
    private String visitingPage;
    
	public String getVisitingPage() {
        return visitingPage;
    }

    public void setVisitingPage(String visitingPage) {
        this.visitingPage = visitingPage;
    }


    public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getRoleName() {
		return roleName;
	}
	
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public int getRoleValue() {
		return roleValue;
	}

	public void setRoleValue(int roleValue) {
		this.roleValue = roleValue;
	}
	
	public String toString() {
		return this.roleName;
	}
	
	public Apartment getSociety() {
		return society;
	}

	public void setSociety(Apartment society) {
		this.society = society;
	}

	@Transient
	private String societyStr = "";
	
	@Column(name="divisionLabel")
	private String divisionLabel;
	/**
	 * Rebuilt from society on every call and written back into societyStr. Text passed to
	 * setSocietyStr that matched no apartment is therefore replaced on the next read, and a null
	 * society yields the empty string.
	 */
	public String getSocietyStr() {
		if (this.society != null) {
			this.societyStr = society.toString();
		}
		else {
			this.societyStr = "";
		}
		return this.societyStr;
	}

	public void setSocietyStr(String societyStr) {
		this.societyStr = societyStr;
		
		// Fetches the full apartment list on each call, so this setter goes to the database. Each
		// apartment's toString is compared with the argument, ignoring case.
		List<Apartment> societies = DBOperations.getApartments();
		
		// The loop has no break, so when several apartments match, the last one in list order
		// wins. When none match, society keeps whatever it held before.
		for (Apartment ap: societies) {
			if (ap.toString().equalsIgnoreCase(societyStr)) {
				this.society = ap;
			}
		}
	}
	
	/**
	 * The returned role is built with new and given only the mask, so id, name and society stay
	 * unset. getRoleByValue(CAN_CREATE_ISSUE | CAN_CLOSE_ISSUES), that is 10, answers true for
	 * isCreateIssue and isCloseIssues and false for every other check.
	 */
	public static RoleDefinition getRoleByValue(int value) {
		RoleDefinition role = new RoleDefinition();
		role.setRoleValue(value);
		return role;
	}

	public String getDivisionLabel() {
		return divisionLabel;
	}

	public void setDivisionLabel(String divisionLabel) {
		this.divisionLabel = divisionLabel;
	}

	public String getSubDivisionLabel() {
		return subDivisionLabel;
	}

	public void setSubDivisionLabel(String subDivisionLabel) {
		this.subDivisionLabel = subDivisionLabel;
	}

	@Column(name="subDivisionLabel")
	private String subDivisionLabel;
	

	/**
	 * LONGTEXT lets roleInformation hold long text with no length given in the mapping.
	 */
	@Column(name="roleInformation",columnDefinition="LONGTEXT")
	private String roleInformation;
	
	public String getRoleInformation() {
		return roleInformation;
	}

	public void setRoleInformation(String roleInformation) {
		this.roleInformation = roleInformation;
	}
	
	/**
	 * Eager many-to-one through the gbroleid column, loaded with the role. The field name keeps
	 * its spelling in both accessors.
	 */
	@ManyToOne(fetch=FetchType.EAGER)
	@JoinColumn(name="gbroleid" , referencedColumnName="Id")
	private GBRoleDefinition gbRoleDefintion;

	public GBRoleDefinition getGbRoleDefintion() {
		return gbRoleDefintion;
	}

	public void setGbRoleDefintion(GBRoleDefinition gbRoleDefintion) {
		this.gbRoleDefintion = gbRoleDefintion;
	}

	public String getLeavetypejson() {
		return leavetypejson;
	}

	public void setLeavetypejson(String leavetypejson) {
		this.leavetypejson = leavetypejson;
	}

	/**
	 * The column is declared with length 5012 for the JSON text stored here.
	 */
	@Column(name="leaveTypeJson",length=5012)
	private String leavetypejson;
}
