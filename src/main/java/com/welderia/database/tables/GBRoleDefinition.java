/*
 * Persists a role of the gbroledefinition table through JPA and packs its permissions into the
 * single integer column RoleValue, one bit per flag constant. Each is... accessor masks roleValue
 * with its constant and compares the result to the constant. Each matching setter records the
 * boolean in a @Transient field and calls setField to set or clear that bit, so roleValue is where
 * the flags are stored in the database. setRoleValue replaces all bits at once, overriding earlier
 * set... calls. The other fields are plain mapped columns plus a Builder loaded eagerly through
 * groupzbaseid.
 */
package com.welderia.database.tables;

import java.io.Serializable;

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

@Entity
@javax.persistence.Table(name = "gbroledefinition")
public class GBRoleDefinition extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * In two's complement -1 has all 32 bits set, so a roleValue of -1 would make every is...
	 * check in this class return true, including bits that no constant names.
	 */
	public static final int ADMIN_USER                  = -1;

	// 2^0 = 1
	public static final int CAN_MANAGE_USERS		= 0x1;
	// 2^1 = 2
	public static final int CAN_CREATE_ISSUE		= 0x2;
	// 2^2 = 4
	public static final int CAN_VIEW_ALL_ISSUES         = 0x4;
	// 2^3 = 8
	public static final int CAN_CLOSE_ISSUES            = 0x8;
	// 2^4 = 16
	public static final int CAN_ISSUE_NOTICES           = 0x10;
	// 2^5 = 32
	public static final int CAN_MANAGE_RESOURCES        = 0x20;
	// 2^6 = 64
	public static final int CAN_START_SURVEY            = 0x40;
	// 2^7 = 128
	public static final int CAN_LOGIN_OTHER_USERS       = 0x80;
	// 2^8 = 256
	public static final int CAN_CREATE_ISSUE_FOR_OTHERS = 0x100;
	// 2^9 = 512
	public static final int CAN_SEND_MESSAGES           = 0x200;
	// 2^10 = 1024
	public static final int CAN_CREATE_DUE_TEMPLATE     = 0x400;
	// 2^11 = 2048
	public static final int CAN_FOLLOWUP_ISSUES    		= 0x800;

	// 2^12 = 4096
	public static final int CAN_CREATE_GLOBAL_PLANNER   = 0x1000;

	// 2^13 =	8192
	public static final int CAN_POST_ANNOUNCEMENTS		= 0x2000;

	// 2^14 =	16384
	public static final int CAN_CREATE_ALBUMS			= 0x4000;

	// 2^15 =	32768
	public static final int NETWORK_GROUP_PUBLISHER	    = 0x8000;

	// 2^16 =	65536
	public static final int CAN_LOCK_RECEIPTS			= 0x10000;

	// 2^17 =	131072
	public static final int CAN_TRACK_ISSUES	   		= 0x20000;

	// 2^18 =	262144
	public static final int STAFF						= 0x40000;

	// 2^19 =	524288
	public static final int ADD_HELPERS					= 0x80000;

	// 2^20 =	1048576
	public static final int CAN_VIEW_CONFIDENTIAL_INFO  = 0x100000;

	// 2^21 =	2097152
	public static final int CAN_APPROVE                 = 0x200000;

	// 2^22 =	4194304
	public static final int CAN_RECORD_MESSAGES         = 0x400000;

	// 2^23 =  8388608
	public static final int ENABLE_ATTENDANCE         = 0x800000;

	// 2^24 =  16777216
	public static final int CAN_MANAGE_GROUPZBASE     = 0x1000000;

	// 2^25 =  33,554,432
	public static final int USERSELECTION_BASED_ON_FEE     = 0x2000000;

	// 2^26 =  67,108,864
	public static final int CORPORATE     = 0x4000000;

	/**
	 * The key is generated under the AUTO strategy and stays 0 on a new role until the provider
	 * assigns one.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;

	/**
	 * The Builder reference is fetched eagerly, together with the role, through the groupzbaseid
	 * join column.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name="groupzbaseid", referencedColumnName="Id")
	private Builder groupzBase;

	@Column(name = "RoleName")
	private String roleName;

	/**
	 * Starts at 0, so a new role holds no permission until setters or setRoleValue add bits. The
	 * flag constants occupy bits 0 to 26, which leaves bits 27 to 30 free below the sign bit 31 of
	 * this int.
	 */
	@Column(name = "RoleValue")
	private int roleValue = 0;

	/**
	 * The 2000 limit applies only to the generated column definition; the setter does not check
	 * length.
	 */
	@Column(name = "VisitingPage", length = 2000)
	private String visitingPage;

	/**
	 * Radius, latitude and longitude are stored as strings, with no numeric parsing or range check
	 * in this class.
	 */
	@Column(name = "Radius")
	private String radius;

	@Column(name="latitude")
	private String latitude;

	@Column(name="longitude")
	private String longitude;

	@Column(name="labelId")
	private String labelId;

	@Column(name = "divisionLabel")
	private String divisionLabel;

	@Column(name = "subDivisionLabel")
	private String subDivisionLabel;

	/**
	 * columnDefinition passes LONGTEXT as a raw SQL type, so the schema relies on a database that
	 * accepts that type.
	 */
	@Column(name = "roleInformation", columnDefinition="LONGTEXT")
	private String roleInformation;

	/**
	 * The Java name leaveType differs from its column name leaveTypesJson: JPQL queries use the
	 * field name, while native SQL uses the column name.
	 */
	@Column(name = "leaveTypesJson", length = 5012)
	private String leaveType;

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
	/**
	 * Replaces all permission bits at once. For example, setRoleValue(10) makes isCreateIssue (bit
	 * value 2) and isCloseIssues (bit value 8) true and every other flag check false.
	 */
	public void setRoleValue(int roleValue) {
		this.roleValue = roleValue;
	}
	public String getVisitingPage() {
		return visitingPage;
	}
	public void setVisitingPage(String visitingPage) {
		this.visitingPage = visitingPage;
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
	public String getRoleInformation() {
		return roleInformation;
	}
	public void setRoleInformation(String roleInformation) {
		this.roleInformation = roleInformation;
	}

	@Transient
	private boolean manageUsers         = false;

	@Transient
	private boolean corporate           = false;

	@Transient
	private boolean createIssue         = false;

	@Transient
	private boolean createIssueForOthers = false;

	@Transient
	private boolean sendMessages        = false;

	@Transient
	private boolean createDueTemplates = false;

	@Transient
	private boolean createAlbums		= false;

	@Transient
	private boolean networkGroupPublisher = false;

	@Transient
	private boolean lockReceipts		= false;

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
	private boolean viewAllIssues       = false;

	@Transient
	private boolean closeIssues         = false;

	@Transient
	private boolean issueNotices        = false;

	@Transient
	private boolean manageResources     = false;

	@Transient
	private boolean startSurvey         = false;

	@Transient
	private boolean followUpIssues 		= false;

	@Transient
	private boolean loginOtherUserAccount = false;

	@Transient
	private boolean canManageGroupzBase = false;

	@Transient
    private boolean userSelectionBasedOnFee = false;

    /**
     * A flag counts as set only when (roleValue & mask) equals the mask. For example, roleValue
     * 0x2000000 gives 0x2000000 here and so true, while 0x1000000 gives 0 and so false.
     */
    public boolean isUserSelectionBasedOnFee() {
		return (roleValue & USERSELECTION_BASED_ON_FEE) == USERSELECTION_BASED_ON_FEE;
	}

	/**
	 * Updates the transient copy and then the bit, so both agree right after the call; a later
	 * setRoleValue changes only roleValue.
	 */
	public void setUserSelectionBasedOnFee(boolean userSelectionBasedOnFee) {
		this.userSelectionBasedOnFee = userSelectionBasedOnFee;
		setField(USERSELECTION_BASED_ON_FEE, userSelectionBasedOnFee);
	}

	public boolean isCanManageGroupzBase() {
		return (roleValue & CAN_MANAGE_GROUPZBASE) == CAN_MANAGE_GROUPZBASE;
	}

	public void setCanManageGroupzBase(boolean canManageGroupzBase) {
		this.canManageGroupzBase = canManageGroupzBase;
		setField(CAN_MANAGE_GROUPZBASE, canManageGroupzBase);
	}

    public boolean isEnableAttendance() {
        return (roleValue & ENABLE_ATTENDANCE) == ENABLE_ATTENDANCE;
    }

    public void setEnableAttendance(boolean enableAttendance) {
        this.enableAttendance = enableAttendance;
		setField(ENABLE_ATTENDANCE, enableAttendance);
    }

    public boolean isCanRecordMessages() {
        return (roleValue & CAN_RECORD_MESSAGES) == CAN_RECORD_MESSAGES;
    }

    public void setCanRecordMessages(boolean canRecordMessages) {
        this.canRecordMessages = canRecordMessages;
		setField(CAN_RECORD_MESSAGES, canRecordMessages);
    }

    public boolean isCanApprove() {
        return (roleValue & CAN_APPROVE) == CAN_APPROVE;
    }

    public void setCanApprove(boolean canApprove) {
        this.canApprove = canApprove;
		setField(CAN_APPROVE, canApprove);
    }

    public boolean isViewConfidentialInfo() {
		return (roleValue & CAN_VIEW_CONFIDENTIAL_INFO) == CAN_VIEW_CONFIDENTIAL_INFO;
	}

	public void setViewConfidentialInfo(boolean viewConfidentialInfo) {
		this.viewConfidentialInfo = viewConfidentialInfo;
		setField(CAN_VIEW_CONFIDENTIAL_INFO, viewConfidentialInfo);
	}

	public boolean isCreateDueTemplates() {
		return (roleValue & CAN_CREATE_DUE_TEMPLATE) == CAN_CREATE_DUE_TEMPLATE;
	}

	public void setCreateDueTemplates(boolean createDueTemplates) {
		this.createDueTemplates = createDueTemplates;
		setField(CAN_CREATE_DUE_TEMPLATE, createDueTemplates);
	}

	public boolean isSendMessages() {
		return (roleValue & CAN_SEND_MESSAGES) == CAN_SEND_MESSAGES;
	}

	public void setSendMessages(boolean sendMessages) {
		this.sendMessages = sendMessages;
		setField(CAN_SEND_MESSAGES, sendMessages);
	}

	public boolean isCreateIssueForOthers() {
		return (roleValue & CAN_CREATE_ISSUE_FOR_OTHERS) == CAN_CREATE_ISSUE_FOR_OTHERS;
	}

	public void setCreateIssueForOthers(boolean createIssueForOthers) {
		this.createIssueForOthers = createIssueForOthers;
		setField(CAN_CREATE_ISSUE_FOR_OTHERS, createIssueForOthers);
	}

	public boolean isFollowUpIssues() {
		return (roleValue & CAN_FOLLOWUP_ISSUES) == CAN_FOLLOWUP_ISSUES;
	}

	public void setFollowUpIssues(boolean followUpIssues) {
		this.followUpIssues = followUpIssues;
		setField(CAN_FOLLOWUP_ISSUES, followUpIssues);
	}

	public boolean isLoginOtherUserAccount() {
		return (roleValue & CAN_LOGIN_OTHER_USERS) == CAN_LOGIN_OTHER_USERS;
	}

	public void setLoginOtherUserAccount(boolean loginOtherUserAccount) {
		this.loginOtherUserAccount = loginOtherUserAccount;
		setField(CAN_LOGIN_OTHER_USERS, loginOtherUserAccount);
	}

	public boolean isIssueNotices() {
		return (roleValue & CAN_ISSUE_NOTICES) == CAN_ISSUE_NOTICES;
	}

	public void setIssueNotices(boolean issueNotices) {
		this.issueNotices = issueNotices;
		setField(CAN_ISSUE_NOTICES, issueNotices);
	}

	public boolean isManageResources() {
		return (roleValue & CAN_MANAGE_RESOURCES) == CAN_MANAGE_RESOURCES;
	}

	public void setManageResources(boolean manageResources) {
		this.manageResources = manageResources;
		setField(CAN_MANAGE_RESOURCES, manageResources);
	}

	public boolean isStartSurvey() {
		return (roleValue & CAN_START_SURVEY) == CAN_START_SURVEY;
	}

	public void setStartSurvey(boolean startSurvey) {
		this.startSurvey = startSurvey;
		setField(CAN_START_SURVEY, startSurvey);
	}


	// Sets or clears the given permission bit in roleValue.
	private void setField(int fieldValue, boolean setField) {
		// Worked example: with roleValue 10 and fieldValue 4, setting gives 10 | 4 = 14, and
		// clearing 8 from 14 gives 14 & ~8 = 6. Setting a bit that is already set, or clearing one
		// that is already clear, leaves roleValue unchanged.
		if(setField) {
			roleValue = roleValue | fieldValue;
		} else {
			roleValue &= ~fieldValue;
		}
	}

	/**
	 * CAN_MANAGE_USERS is bit 0, so any odd roleValue passes this check.
	 */
	public boolean isManageUsers() {
		return (roleValue & CAN_MANAGE_USERS) == CAN_MANAGE_USERS;
	}

	public void setManageUsers(boolean manageUsers) {
		this.manageUsers = manageUsers;
		setField(CAN_MANAGE_USERS, manageUsers);
	}

	/**
	 * CORPORATE is bit 26, the highest flag in use, so adding a flag above it moves toward the
	 * sign bit.
	 */
	public boolean isCorporate() {
		return (roleValue & CORPORATE) == CORPORATE;
	}

	public void setCorporate(boolean corporate) {
		this.corporate = corporate;
		setField(CORPORATE, corporate);
	}

	public boolean isCreateIssue() {
		return (roleValue & CAN_CREATE_ISSUE) == CAN_CREATE_ISSUE;
	}

	public void setCreateIssue(boolean createIssue) {
		this.createIssue = createIssue;
		setField(CAN_CREATE_ISSUE, createIssue);
	}

	public boolean isViewAllIssues() {
		return (roleValue & CAN_VIEW_ALL_ISSUES) == CAN_VIEW_ALL_ISSUES;
	}

	public void setViewAllIssues(boolean viewAllIssues) {
		this.viewAllIssues = viewAllIssues;
		setField(CAN_VIEW_ALL_ISSUES, viewAllIssues);
	}

	public boolean isCloseIssues() {
		return (roleValue & CAN_CLOSE_ISSUES) == CAN_CLOSE_ISSUES;
	}

	public void setCloseIssues(boolean closeIssues) {
		this.closeIssues = closeIssues;
		setField(CAN_CLOSE_ISSUES, closeIssues);
	}

	/**
	 * Declared apart from the other transient flags but works the same way: the getter below reads
	 * bit 13 of roleValue, not this field.
	 */
	@Transient
	private boolean postAnnouncements = false;

	public boolean isPostAnnouncements() {
		return (roleValue & CAN_POST_ANNOUNCEMENTS) == CAN_POST_ANNOUNCEMENTS;
	}

	public void setPostAnnouncements(boolean postAnnouncements) {
		this.postAnnouncements = postAnnouncements;
		setField(CAN_POST_ANNOUNCEMENTS, postAnnouncements);
	}

	public boolean isCreateAlbums() {
		return (roleValue & CAN_CREATE_ALBUMS) == CAN_CREATE_ALBUMS;
	}

	public void setCreateAlbums(boolean createAlbums) {
		this.createAlbums = createAlbums;
		setField(CAN_CREATE_ALBUMS, createAlbums);
	}

	public boolean isNetworkGroupPublisher() {
		return (roleValue & NETWORK_GROUP_PUBLISHER) == NETWORK_GROUP_PUBLISHER;
	}

	public void setNetworkGroupPublisher(boolean networkGroupPublisher) {
		this.networkGroupPublisher = networkGroupPublisher;
		setField(NETWORK_GROUP_PUBLISHER, networkGroupPublisher);
	}

	public boolean isLockReceipts() {
		return (roleValue & CAN_LOCK_RECEIPTS) == CAN_LOCK_RECEIPTS;
	}

	public void setLockReceipts(boolean lockReceipts) {
		this.lockReceipts = lockReceipts;
		setField(CAN_LOCK_RECEIPTS, lockReceipts);
	}

	public boolean isTrackIssues() {
		return (roleValue & CAN_TRACK_ISSUES) == CAN_TRACK_ISSUES;
	}

	public void setTrackIssues(boolean trackIssues) {
		this.trackIssues = trackIssues;
		setField(CAN_TRACK_ISSUES, trackIssues);
	}

	/**
	 * STAFF is tested as a bit like the permission flags, so a role can combine it with any of
	 * them.
	 */
	public boolean isStaff() {
		return (roleValue & STAFF) == STAFF;
	}

	public void setStaff(boolean staff) {
		this.staff = staff;
		setField(STAFF, staff);
	}

	public boolean isAddHelpers() {
		return (roleValue & ADD_HELPERS) == ADD_HELPERS;
	}

	public void setAddHelpers(boolean addHelpers) {
		this.addHelpers = addHelpers;
		setField(ADD_HELPERS, addHelpers);
	}

	public Builder getGroupzBase() {
		return groupzBase;
	}

	public void setGroupzBase(Builder groupzBase) {
		this.groupzBase = groupzBase;
	}

	/**
	 * Returns roleName as is, so a role whose name was never set yields null from toString.
	 */
	@Override
	public String toString() {
		return roleName;
	}

	public String getLeaveType() {
        return leaveType;
    }

    public void setLeaveType(String leaveType) {
        this.leaveType = leaveType;
    }

    public String getRadius() {
		return radius;
	}

	public void setRadius(String radius) {
		this.radius = radius;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLabelId() {
		return labelId;
	}

	public void setLabelId(String labelId) {
		this.labelId = labelId;
	}
}
