/*
 * Persists one follow-up definition per row of the gbfollowup table through JPA, tied to a Builder
 * row by the groupzbaseid join column. It holds a title, a day count, a role id, approved mail and
 * SMS texts, an approval flag, a sent flag and two timing values. Each of these has a plain getter
 * and setter with no checks. getFollowupApprovalStr is the one derived accessor, passing the
 * approval flag to Utils.booleanToString.
 */
package com.welderia.database.tables;

import com.welderia.util.Utils;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@javax.persistence.Table(name = "gbfollowup")
public class GBFollowUp extends BaseDatabaseObject implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The persistence provider generates the key under the AUTO strategy, so the int field stays 0
     * on a new object until the provider assigns one.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "Id")
    private int id;

    /**
     * EAGER fetch loads the referenced Builder whenever a follow-up is loaded, rather than on
     * first access.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name="groupzbaseid", referencedColumnName="Id")
    private Builder groupzBase;

    /**
     * The 10240 length only shapes the generated column definition; nothing in this class trims or
     * checks the length of the text.
     */
    @Column(name = "FollowupTitle", length = 10240)
    private String followupTitle = null;

    @Column(name = "noofdays")
    private int noOfDays;

    /**
     * roleid is a plain integer column rather than a mapped relation, so nothing here loads or
     * checks a matching row.
     */
    @Column(name = "roleid")
    private int roleId;

    @Column(name = "FollowupApprovedMailText", length = 10240)
    private String followupApprovedMailText = null;

    @Column(name = "FollowupApprovedSMSText", length = 10240)
    private String followupApprovedSMSText = null;

    @Column(name = "FollowupApprovedMailTitle", length = 10240)
    private String followupApprovedMailTitle = null;

    /**
     * The column default applies in the database schema, and the field initializer gives new
     * objects the same false value before they are saved.
     */
    @Column(name = "FollowupApproval", columnDefinition="Boolean default false")
    private boolean followupApproval = false;

    @Column(name = "FollowupSent", columnDefinition="Boolean default false")
    private boolean followupSent = false;

    /**
     * followupTime is kept as free text while lastSentTime is a Date; this class does no parsing
     * or conversion between them.
     */
    @Column(name = "FollowupTime")
    private String followupTime = null;

    @Column(name = "LastSentTime")
    private Date lastSentTime;

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public Builder getGroupzBase() {
        return groupzBase;
    }
    public void setGroupzBase(Builder groupzBase) {
        this.groupzBase = groupzBase;
    }

    public String getFollowupTitle() {
        return followupTitle;
    }
    public void setFollowupTitle(String followupTitle) {
        this.followupTitle = followupTitle;
    }

    public int getNoOfDays() {
        return noOfDays;
    }
    public void setNoOfDays(int noOfDays) {
        this.noOfDays = noOfDays;
    }

    public String getFollowupApprovedMailText() {
        return followupApprovedMailText;
    }
    public void setFollowupApprovedMailText(String followupApprovedMailText) {
        this.followupApprovedMailText = followupApprovedMailText;
    }
    public String getFollowupApprovedSMSText() {
        return followupApprovedSMSText;
    }
    public void setFollowupApprovedSMSText(String followupApprovedSMSText) {
        this.followupApprovedSMSText = followupApprovedSMSText;
    }
    public String getFollowupApprovedMailTitle() {
        return followupApprovedMailTitle;
    }
    public void setFollowupApprovedMailTitle(String followupApprovedMailTitle) {
        this.followupApprovedMailTitle = followupApprovedMailTitle;
    }
    public boolean isFollowupApproval() {
        return followupApproval;
    }
    public void setFollowupApproval(boolean followupApproval) {
        this.followupApproval = followupApproval;
    }
    /**
     * Returns the approval flag as rendered by Utils.booleanToString, for callers that need a
     * string instead of a boolean.
     */
    public String getFollowupApprovalStr() {
        return Utils.booleanToString(followupApproval);
    }
    public int getRoleId() {
        return roleId;
    }
    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }
    public boolean isFollowupSent() {
        return followupSent;
    }
    public void setFollowupSent(boolean followupSent) {
        this.followupSent = followupSent;
    }
    public Date getLastSentTime() {
        return lastSentTime;
    }
    /**
     * The setter keeps the caller's Date object itself, so changing that object later also changes
     * this entity's value.
     */
    public void setLastSentTime(Date lastSentTime) {
        this.lastSentTime = lastSentTime;
    }
    public String getFollowupTime() {
        return followupTime;
    }
    public void setFollowupTime(String followupTime) {
        this.followupTime = followupTime;
    }
}
