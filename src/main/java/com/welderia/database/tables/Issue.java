/*
 * Maps one row of the issue table to a JPA entity and adds the label lookups and permission checks
 * that screens use around it. Priority, state, type and service-request scope are stored as
 * integer codes, and paired arrays turn each code into a display label and back through the
 * *String getters and setters. Assignments and history are not columns: their getters call
 * IssueDBOperations and cache the result in transient fields. The isIssueCan... checks read the
 * apartment's next-state map, keyed by the lower-cased label from getStateString. Several of them
 * also ask the session's UserBean for the current user and role, so they need an apartment and a
 * logged-in session.
 */
package com.welderia.database.tables;

import com.welderia.annotations.DontPersistWhenSerializing;
import com.welderia.database.operations.DBOperations;
import com.welderia.database.operations.IssueDBOperations;
import com.welderia.defs.IssueFlowNode;
import com.welderia.modules.usermanagement.UserGroupManager;
import com.welderia.ui.jsf.beans.UserBean;
import com.welderia.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "issue")
public class Issue extends BaseDatabaseObject implements Serializable {

    /**
     * Fixed serialization id, so changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 8667175846808685422L;

    /**
     * Each priority code is also an index into PRIORITY_STRINGS, so code 2 reads as "High". Keep
     * the codes and the array in step.
     */
    public static final int PRIORITY_LOW = 0;
    public static final int PRIORITY_MEDIUM = 1;
    public static final int PRIORITY_HIGH = 2;
    public static final int PRIORITY_CRITICAL = 3;
    /**
     * Codes for invalidity and archiving. The entity itself stores both as booleans, and the label
     * arrays below map them to text.
     */
    public static final int INVALIDITY_NO = 0;
    public static final int INVALIDITY_YES = 1;
    public static final int ARCHIVE_NO=0;
    public static final int ARCHIVE_YES=1;

    /**
     * VALIDITY_STRINGS is ordered Yes, No, so index 1 ("No") means an invalid issue.
     * ARCHIVE_STRINGS is ordered No, Yes, so index 1 ("Yes") means archived. The two arrays are
     * read by index in opposite senses.
     */
    public static final String[] PRIORITY_STRINGS = { "Low", "Medium", "High", "Critical" };
    public static final String[] VALIDITY_STRINGS = { "Yes", "No" };
    public static final String[] ARCHIVE_STRINGS = { "No", "Yes" };

    /**
     * Built-in state codes. Custom states configured per apartment use other codes and are
     * resolved through the apartment's issue settings.
     */
    public static final int STATE_NEW = 0;
    public static final int STATE_ASSIGNED = 1;
    public static final int STATE_COMPLETED = 2;
    public static final int STATE_RESOLVED = 3;
    public static final int STATE_INPROGRESS = 4;

    public static final String ISSUE_STATE_NEW_STR = "New";
    public static final String ISSUE_STATE_IN_PROGRESS_STR = "In Progress";
    public static final String ISSUE_STATE_ASSIGN_CONTRACTOR_STR = "Assigned Technician";
    public static final String ISSUE_STATE_COMPLETED_STR = "Completed";
    public static final String ISSUE_STATE_RESOLVED_STR = "Closed";

    /**
     * Parallel to STATE_VALUES: entry i names the code STATE_VALUES[i]. Here each code equals its
     * index, so code 4 maps to "In Progress".
     */
    public static final String[] STATE_STRINGS = { ISSUE_STATE_NEW_STR, ISSUE_STATE_ASSIGN_CONTRACTOR_STR, ISSUE_STATE_COMPLETED_STR, ISSUE_STATE_RESOLVED_STR,
            ISSUE_STATE_IN_PROGRESS_STR };

    public static final int[] STATE_VALUES = { STATE_NEW, STATE_ASSIGNED, STATE_COMPLETED, STATE_RESOLVED, STATE_INPROGRESS };
    
    /**
     * Labels of the states that count as still open. Closed is the only built-in state left out.
     */
    public static final String[] OPEN_STATE_STRINGS = { ISSUE_STATE_NEW_STR, ISSUE_STATE_ASSIGN_CONTRACTOR_STR,ISSUE_STATE_IN_PROGRESS_STR,
        ISSUE_STATE_COMPLETED_STR
         };

    
    /**
     * Parallel to OPEN_STATE_STRINGS, and the two arrays are indexed together.
     */
    public static final int[] OPEN_STATE_VALUES = {STATE_NEW,STATE_ASSIGNED,STATE_INPROGRESS,STATE_COMPLETED};

    /**
     * Issue type codes, each equal to its index in ISSUE_TYPE_STRINGS and ISSUE_TYPE_VALUES.
     */
    public static final int ISSUE_TYPE_USERSPECIFIC = 0;
    public static final int ISSUE_TYPE_COMMON = 1;
    public static final int ISSUE_TYPE_MANAGEMENT = 2;

    public static final String ISSUE_TYPE_USERSPECIFIC_STR = "Personal";
    public static final String ISSUE_TYPE_COMMON_STR = "Common";
    public static final String ISSUE_TYPE_MANAGEMENT_STR = "Management";

    public static final String[] ISSUE_TYPE_STRINGS = { ISSUE_TYPE_USERSPECIFIC_STR, ISSUE_TYPE_COMMON_STR, ISSUE_TYPE_MANAGEMENT_STR };

    public static final int[] ISSUE_TYPE_VALUES = { ISSUE_TYPE_USERSPECIFIC, ISSUE_TYPE_COMMON, ISSUE_TYPE_MANAGEMENT };
    
    /**
     * Service-request scope codes, turned into labels through ISSUE_SCOPE_STRINGS and
     * ISSUE_SCOPE_VALUES by matching index.
     */
    public static final int ISSUE_SCOPE_COMPLAINT = 0;
    public static final int ISSUE_SCOPE_SERVICEREQUEST = 1;

    public static final String ISSUE_SCOPE_COMPLAINT_STR = "Complaint";
    public static final String ISSUE_SCOPE_SERVICEREQUEST_STR = "Service Request";

    public static final String[] ISSUE_SCOPE_STRINGS = { ISSUE_SCOPE_COMPLAINT_STR, ISSUE_SCOPE_SERVICEREQUEST_STR };

    public static final int[] ISSUE_SCOPE_VALUES = { ISSUE_SCOPE_COMPLAINT, ISSUE_SCOPE_SERVICEREQUEST };

    
    /**
     * Primary key generated by the persistence provider. It is 0 on a new, unsaved instance.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "Id")
    private int id;

    /**
     * Every to-one link is fetched eagerly, so loading an issue also loads its apartment, users,
     * flat and conversation.
     */
    @OneToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "ApartmentId", referencedColumnName = "Id")
    private Apartment apartment;

    @OneToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "UserId", referencedColumnName = "Id")
    private User user;

    /**
     * The filer's mapping is one of the two identities isCurrentUserIssueOwner accepts as owner.
     */
    @OneToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "FiledByUserId", referencedColumnName = "Id")
    private UserFlatMapping filedByUser;

    @OneToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "FollowUpUserId", referencedColumnName = "Id")
    private UserFlatMapping followUpUser;

    /**
     * Defaults to 0 both in Java and in the column definition, so rows inserted without it read
     * back as 0.
     */
    @Column(name = "ApartmentIssueId", columnDefinition = "integer default 0")
    private int issueId = 0;
    
    @Column(name="rating")
    private float rating;

    public int getIssueId() {
        return issueId;
    }

    public void setIssueId(int issueId) {
        this.issueId = issueId;
    }

    public UserFlatMapping getFiledByUser() {
        return filedByUser;
    }

    public void setFiledByUser(UserFlatMapping filedByUser) {
        this.filedByUser = filedByUser;
    }

    public UserFlatMapping getFollowUpUser() {
        return followUpUser;
    }

    public void setFollowUpUser(UserFlatMapping followUpUser) {
        this.followUpUser = followUpUser;
    }

    @Column(name = "ApartmentEnquiryId", columnDefinition = "integer default 0")
    private int enquiryId = 0;

    /**
     * A stored link to a user-flat mapping. It is separate from getUserFlatMapping, which derives
     * a mapping from user and flat instead of reading this column.
     */
    @OneToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "UserFlatId", referencedColumnName = "Id",nullable=true)
    private UserFlatMapping userFlatMappingId;

    @OneToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "FlatId", referencedColumnName = "Id")
    private Flat flat;

    /**
     * These booleans have a column default of 0, so rows inserted without them read back as false.
     */
    @Column(name = "InvalidIssue", columnDefinition = "Boolean default 0")
    private boolean invalidIssue = false;

    @Column(name = "Archive", columnDefinition = "Boolean default 0")
    private boolean archiveIsssue = false;

    @Column(name = "IsEnquiry", columnDefinition = "Boolean default 0")
    private boolean isEnquiry = false;

    @Column(name = "FiledDate")
    private Date filedDate;

    /**
     * Holds one of the ISSUE_TYPE codes and defaults to ISSUE_TYPE_USERSPECIFIC.
     */
    @Column(name = "IssueType")
    private int issueType = 0;

    @Column(name = "Category")
    private String category;

    @Column(name = "SubCategory")
    private String subCategory;

    @Column(name = "SourceType")
    private String sourceType;

    @Column(name="TechniciansList")
    private String techniciansList;
    
    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public UserFlatMapping getUserFlatMappingId() {
        return userFlatMappingId;
    }

    public void setUserFlatMappingId(UserFlatMapping userFlatMappingId) {
        this.userFlatMappingId = userFlatMappingId;
    }

    @Column(name = "location")
    private String location;

    @Column(name = "Title")
    private String title;

    @Column(name = "UserSatisfied", columnDefinition = "Boolean default 0")
    private boolean userSatisfied = false;

    /**
     * The column length is 2000 here, while Comments below allows 20000.
     */
    @Column(name = "Description", length = 2000)
    private String description;

    @Column(name="priority")
    private int priority;

    @Column(name = "PreferredTime")
    private String preferredTime = null;

    /**
     * Holds either a built-in STATE code or a custom state code from the apartment's issue
     * settings. getStateString resolves both kinds.
     */
    @Column(name="IssueState")
    private int state; 

    @Column(name = "ClosedTime")
    private Date closedTime = null;

    @Column(name = "CompletedTime")
    private Date completedTime = null;

    @Column(name = "CostIncurred")
    private int cost;

    @Column(name = "Comments", length = 20000)
    private String comments;

    @Column(name = "ClosingComments")
    private String closingComments;
    
    @Column(name = "FeedBack")
    private String feedBack;

    /**
     * Defaults to ISSUE_SCOPE_COMPLAINT.
     */
    @Column(name = "ServiceRequestscope")
    private int serviceRequestscope = 0;

    @Column(name = "RootCause")
    private String rootCause;
    
    @Column(name = "CorrectiveAction")
    private String correctiveAction;
    
    /**
     * Stored as a large object. The setter keeps the caller's array reference as given.
     */
    @Column(name = "Photo")
    @Lob
    private byte[] photo = null;

    @Column(name = "Remarks")
    private String remarks;
    
    @Column (name = "FeedbackReceived", columnDefinition = "Boolean default 0")
    private boolean feedbackReceived = false;
    
    @Column (name = "FeedbackDate")
    private Date feedbackDate;
    
    @Column (name = "LastUpdatedDate")
    private Date lastUpdatedDate;

    @Column (name = "EscalationLevel")
    private int escalationLevel = 0;
    
    @Column (name = "CommentsEnabled", columnDefinition = "Boolean default 0")
    private boolean commentsEnabled = false;
    
    @OneToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "ConversationId", referencedColumnName = "Id")
    private Conversation conversation;

    /**
     * Month labels are derived from filedDate and closedTime on each read. The setters only matter
     * while the matching date is null.
     */
    @Transient
    @DontPersistWhenSerializing
    private String filedMonth = null;
    @Transient
    @DontPersistWhenSerializing
    private String closedMonth = null;
    
    /**
     * Recomputes the label from closedTime whenever one is set, overwriting any value from
     * setClosedMonth. Without a closed time it returns the value last set, which is null by
     * default.
     */
    public String getClosedMonth() {
        if(closedTime != null) {
            closedMonth = Utils.formatDateAsMonthOnly(closedTime, false);
        }
        
        return closedMonth;
    }

    public void setClosedMonth(String closedMonth) {
        this.closedMonth = closedMonth;
    }

    /**
     * Same rule as getClosedMonth, driven by filedDate.
     */
    public String getFiledMonth() {
        
        if(filedDate != null) {
            filedMonth = Utils.formatDateAsMonthOnly(filedDate, false);
        }
        return filedMonth;
    }

    public void setFiledMonth(String filedMonth) {
        this.filedMonth = filedMonth;
    }

    @Transient
    private String priorityString;

    public boolean isUserSatisfied() {
        return userSatisfied;
    }

    public void setUserSatisfied(boolean userSatisfied) {
        this.userSatisfied = userSatisfied;
    }

    /**
     * Cached label and UI flags. The is and get methods below write into these fields as a side
     * effect.
     */
    @Transient
    private String stateString;
    @Transient
    private boolean canDisplayComplete = false;
    @Transient
    private boolean canDisplayProgress = false;
    
    @Transient
    private boolean canDisplayClosed = false;
    @Transient
    private String issueTypeString;
    @Transient
    private String historyString;
    @Transient
    private Date assignDate;
    
    /**
     * Filled from the database by getLastAssignedContractor and getAssignments. The setters let
     * callers preload them.
     */
    @Transient
    private Contractor lastAssignedContractor;
    @Transient
    private List<IssueAssignment> assignments;
    @Transient
    private List<IssueHistory> history;
    
    @Transient
    private String archiveString;
    
    public void setAssignDate(Date assignDate) {
        this.assignDate = assignDate;
    }

    public Date getAssignDate() {
        return assignDate;
    }

    /**
     * Builds one line per history entry in the form "[date] field (value)", dropping the part in
     * brackets when the value is null, and stores the text in historyString. For example, an entry
     * with field "Assigned" and value "Plumber" gives "[date] Assigned (Plumber)" followed by a
     * newline. Each call re-queries the history through getHistory, so setHistory and
     * setHistoryString have no lasting effect on what this returns.
     */
    public String getHistoryString() {
        
        List<IssueHistory> history = getHistory();
        
        StringBuilder builder = new StringBuilder();
        
        for(int i = 0; i < history.size(); i++) {
            IssueHistory item = history.get(i);
            
            // The date is appended through Date.toString, so its text follows the JVM's default
            // time zone.
            builder.append("[" + item.getDate() + "] ");
            builder.append(item.getFieldName());
            
            if(item.getFieldValue() != null) {
                builder.append(" (" + item.getFieldValue() + ")");
            }
            
            builder.append("\n");
        }
        
        historyString =  builder.toString();
        
        return historyString;
    }

    public void setHistoryString(String historyString) {
        this.historyString = historyString;
    }

    /**
     * Re-fetches the assignments, takes the first one as the latest, and copies its assign date
     * into assignDate. The order of the list comes from IssueDBOperations.getIssueAssignments.
     * With no assignments it returns whatever contractor was cached or set earlier.
     */
    public Contractor getLastAssignedContractor() {
        
        assignments = getAssignments();
        
        if((assignments != null) && (assignments.size() > 0)) {
            lastAssignedContractor = assignments.get(0).getContractor();
            assignDate = assignments.get(0).getAssignDate();
        }
            
        return lastAssignedContractor;
    }
    
    /**
     * Uses the same first-element rule as getLastAssignedContractor. It returns null when there
     * are no assignments and leaves assignDate unchanged.
     */
    public IssueAssignment getLastAssignment() {
        assignments = getAssignments();
        
        if((assignments != null) && (assignments.size() > 0)) {
            return assignments.get(0);
        }
        
        return null;
    }

    public void setLastAssignedContractor(Contractor lastAssignedContractor) {
        this.lastAssignedContractor = lastAssignedContractor;
    }
    
    /**
     * The fetched list replaces any value passed to setHistory.
     */
    public List<IssueHistory> getHistory() {
        
        // Always re-fetch the history from DB...
        
        history = IssueDBOperations.getIssueHistory(this);
        
        return history;
    }
    
    public void setHistory(List<IssueHistory> history) {
        this.history = history;
    }

    /**
     * With dbFlag true the list is reloaded from the database; with false the cached list is
     * reused, so values from setAssignments survive. Either way the result is not null, because a
     * missing list becomes a new empty ArrayList that is cached.
     */
    public List<IssueAssignment> getAssignments(boolean dbFlag) {
        
        if(dbFlag == true) {
            assignments = IssueDBOperations.getIssueAssignments(this);
        }
        
        if(assignments == null) {
            assignments = new ArrayList<IssueAssignment>();
        }
        
        return assignments;
    }
    
    /**
     * Defaults to a database reload, which getLastAssignedContractor and getLastAssignment both
     * rely on.
     */
    public List<IssueAssignment> getAssignments() {
        return getAssignments(true);
    }

    public void setAssignments(List<IssueAssignment> assignments) {
        this.assignments = assignments;
    }

    /**
     * Looks for a built-in label first and caches it in stateString. Codes outside the built-in
     * set are matched against the apartment's custom states, and a match returns that node's name
     * without caching it. Returns null when there is no apartment or when no node carries the
     * code, for example code 7 with no custom state 7.
     */
    public String getStateString() {
        
        for(int i = 0; i < STATE_VALUES.length; i++) {
            if(STATE_VALUES[i] == state) {
                return (stateString = STATE_STRINGS[i]);
            }
        }
        
        if(apartment == null) {
            return null;
        }
        
        //check for the custom states
        List<IssueFlowNode> issueStates = getApartment().getSettings().getIssueSettings().getIssueStates();
        
        if(issueStates != null && issueStates.size() > 0) {
            for(IssueFlowNode node: issueStates){
                if(node.getNodeValue() == state){
                    return node.getNodeName();
                }
            }
        }
        
        return null;
    }

    /**
     * Matches the label case-insensitively against the built-in labels first, so a custom state
     * named like a built-in one, such as "closed", resolves to STATE_RESOLVED (3). An unknown
     * label, or any label when no apartment is set, leaves state and stateString unchanged. A null
     * label matches nothing.
     */
    public void setStateString(String stateString) {
        
        for(int i = 0; i < STATE_STRINGS.length; i++) {
            if(STATE_STRINGS[i].equalsIgnoreCase(stateString)) {
                this.stateString = STATE_STRINGS[i];
                state = STATE_VALUES[i];
                return;
            }
        }
        
        if(apartment == null) {
            return;
        }
        
        //check in custom states and set the state
        List<IssueFlowNode> issueStates = getApartment().getSettings().getIssueSettings().getIssueStates();
        
        if(issueStates != null && issueStates.size() > 0) {
            for(IssueFlowNode node: issueStates){
                if(node.getNodeName().equalsIgnoreCase(stateString)){
                    this.stateString = node.getNodeName();
                    state = node.getNodeValue();
                    return;
                }
            }
        }
    }

    /**
     * Priority must be 0 to 3, because it indexes PRIORITY_STRINGS directly. The result is also
     * cached in priorityString.
     */
    public String getPriorityString() {
        priorityString = PRIORITY_STRINGS[priority];
            
        return priorityString;
    }

    /**
     * The label must be non-null. It is stored as given, and priority becomes its index when it
     * matches case-insensitively, so "high" sets 2. An unknown label keeps the old priority but
     * still replaces the cached label until the next getPriorityString call.
     */
    public void setPriorityString(String priorityString) {
        this.priorityString = priorityString;

        for (int i = 0; i < PRIORITY_STRINGS.length; i++) {
            if (priorityString.equalsIgnoreCase(PRIORITY_STRINGS[i])) {
                priority = i;
                break;
            }
        }
    }

    public String getPreferredTime() {
        return preferredTime;
    }

    public void setPreferredTime(String preferredTime) {
        this.preferredTime = preferredTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Date getFiledDate() {
        return filedDate;
    }

    public void setFiledDate(Date filedDate) {
        this.filedDate = filedDate;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public Flat getFlat() {
        return flat;
    }

    public void setFlat(Flat flat) {
        this.flat = flat;
    }

    public Apartment getApartment() {
        return apartment;
    }

    public void setApartment(Apartment apartment) {
        this.apartment = apartment;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Date getClosedTime() {
        return closedTime;
    }

    public void setClosedTime(Date closedTime) {
        this.closedTime = closedTime;
    }

    public Date getCompletedTime() {
        return completedTime;
    }

    public void setCompletedTime(Date completedTime) {
        this.completedTime = completedTime;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public int getIssueType() {
        return issueType;
    }

    public void setIssueType(int issueType) {
        this.issueType = issueType;
    }

    /**
     * Returns an empty string rather than null for codes outside ISSUE_TYPE_VALUES, and leaves the
     * cached label untouched in that case.
     */
    public String getIssueTypeString() {
        
        for (int i = 0; i < ISSUE_TYPE_VALUES.length; i++) {
            if (ISSUE_TYPE_VALUES[i] == issueType) {
                issueTypeString = ISSUE_TYPE_STRINGS[i];
                return issueTypeString;
            }
        }

        return "";
    }

    /**
     * The label must be non-null. A case-insensitive match sets issueType, so "common" gives 1,
     * while an unknown label keeps the old code.
     */
    public void setIssueTypeString(String issueTypeString) {
        this.issueTypeString = issueTypeString;

        for (int i = 0; i < ISSUE_TYPE_STRINGS.length; i++) {
            if (issueTypeString.equalsIgnoreCase(ISSUE_TYPE_STRINGS[i])) {
                issueType = ISSUE_TYPE_VALUES[i];
                break;
            }
        }
    }

    /**
     * Derived on each call from the user and flat fields through UserGroupManager, not read from
     * the stored UserFlatId link.
     */
    public UserFlatMapping getUserFlatMapping() {
        return UserGroupManager.getUserFlatMapping(user, flat);
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public boolean isInvalidIssue() {
        return invalidIssue;
    }

    public void setInvalidIssue(boolean invalidIssue) {
        this.invalidIssue = invalidIssue;
    }

    /**
     * Produces text such as "#42, Leaking tap" from the id and title.
     */
    @Override
    public String toString() {
        return  "#" + id + ", " + title;
    }

    public void setCanDisplayComplete(boolean canDisplayComplete) {
        this.canDisplayComplete = canDisplayComplete;
    }

    /**
     * Latches to true once the issue is seen in STATE_INPROGRESS. In any other state it returns
     * the stored value, so a true flag from an earlier call or the setter is not cleared here.
     */
    public boolean isCanDisplayComplete() {
       
        if(getState() == STATE_INPROGRESS) {
            canDisplayComplete = true;
        }
        
        return canDisplayComplete;
    }

    public void setCanDisplayClosed(boolean canDisplayClosed) {
        this.canDisplayClosed = canDisplayClosed;
    }

    /**
     * Same latch as isCanDisplayComplete, triggered by STATE_COMPLETED.
     */
    public boolean isCanDisplayClosed() {
        
        if(getState() == STATE_COMPLETED) {
            canDisplayClosed = true;
        }
        
        return canDisplayClosed;
    }

    public void setCanDisplayProgress(boolean canDisplayProgress) {
        this.canDisplayProgress = canDisplayProgress;
    }

    /**
     * Latches to true for STATE_NEW or STATE_COMPLETED. Other states keep the stored value.
     */
    public boolean isCanDisplayProgress() {
        if(getState() == STATE_NEW) {
            canDisplayProgress = true;
        }else if(getState() == STATE_COMPLETED){
            canDisplayProgress = true;
        }
        return  canDisplayProgress;
    }
    
    /**
     * Needs a selected user-flat mapping in the session's UserBean. Returns false when the issue
     * has no flat. Otherwise the current user owns the issue when their mapping id equals the
     * filer's id, or the id of the mapping DBOperations returns for the flat.
     */
    public boolean isCurrentUserIssueOwner() {

        UserFlatMapping currentUser = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
        
        // Checked before the database lookup, which needs flat.getId().
        if(flat == null) {
            return false;
        }
        
        UserFlatMapping issueUser = DBOperations.getUserFlatMappingForFlat(flat.getId());

        if (filedByUser != null && (currentUser.getId() == filedByUser.getId())) {
            return true;
        }

        if (issueUser != null && (currentUser.getId() == issueUser.getId())) {
            return true;
        }

        return false;
    }

    /**
     * Allowed when the next-state list for the current state's lower-cased label contains
     * "Completed", compared case-insensitively. The map keys must therefore be lower case, and a
     * state with no entry yields false.
     */
    public boolean isIssueCanBeCompleted() {

        if (apartment == null) {
            return false;
        }

        Map<String, List<String>> issueNextStateMap = getApartment().getSettings().getIssueSettings().getIssueNextStateMap();
        List<String> nextStates = issueNextStateMap.get(getStateString().toLowerCase());

        if(nextStates == null)
            return false;
        Iterator<String> iter = nextStates.iterator();
        
        while(iter.hasNext()){
            String state = iter.next();
            if(state.equalsIgnoreCase(ISSUE_STATE_COMPLETED_STR)){
                return true;
                
            }
        }
        return false;
        
    }
    
    /**
     * Reopening is allowed in two ways. Either the configured next states of the current state
     * include "New", or the issue is Closed (STATE_RESOLVED) and the current user owns it, even
     * though the map does not list "New".
     */
    public boolean isIssueCanBeReopened() {
        if (apartment == null) {
            return false;
        }
        
        //check whether the current state can transition to new state
        
        Map<String, List<String>> issueNextStateMap = getApartment().getSettings().getIssueSettings().getIssueNextStateMap();
        List<String> nextStates = issueNextStateMap.get(getStateString().toLowerCase());

        // Returns before the owner check, so the owner of a Closed issue cannot reopen it when
        // Closed has no entry in the map.
        if(nextStates == null)
            return false;
        Iterator<String> iter = nextStates.iterator();
        
        while(iter.hasNext()){
            String state = iter.next();
            if(state.equalsIgnoreCase(ISSUE_STATE_NEW_STR)){
                return true;
                
            }
        }
        
        //check whether current state is resolved and whether the current user is issue owner
        if(this.state == Issue.STATE_RESOLVED && isCurrentUserIssueOwner()) {
            
            return true;
        }
        return false;
    }
    
    /**
     * Requires the label "Closed" among the next states. After that, either ownership or a role
     * with close rights is enough.
     */
    public boolean isIssueCanBeClosedByCurrentUser() {
        if (apartment == null) {
            return false;
        }
        
        // check whether the current state can transition to resolved state
        
        Map<String, List<String>> issueNextStateMap = getApartment().getSettings().getIssueSettings().getIssueNextStateMap();
        List<String> nextStates = issueNextStateMap.get(getStateString().toLowerCase());

        if(nextStates == null)
            return false;
        Iterator<String> iter = nextStates.iterator();
        
        
        while(iter.hasNext()){
            String state = iter.next();
            if(state.equalsIgnoreCase(ISSUE_STATE_RESOLVED_STR)){
                // Ownership is checked first, so the role is consulted only for users who are not
                // owners.
                return isCurrentUserIssueOwner() ||
                        UserBean.getUserBeanInstance().getRole().isCloseIssues();
                
            }
        }
        return false;
    }
    
    /**
     * Requires a role that can view all issues, and "Assigned Technician" among the next states.
     */
    public boolean isIssueCanBeAssignedContractorByCurrentUser() {
        if (apartment == null) {
            return false;
        }
        
        // check whether the current state can transition to assigned technician state
        
        Map<String, List<String>> issueNextStateMap = getApartment().getSettings().getIssueSettings().getIssueNextStateMap();
        List<String> nextStates = issueNextStateMap.get(getStateString().toLowerCase());

        if(nextStates == null)
            return false;
        Iterator<String> iter = nextStates.iterator();
       
        
        // The role check comes after the map lookup, so a state with no map entry returns false
        // without reading the session's role.
        if(!UserBean.getUserBeanInstance().getRole().isViewAllIssues()){
            return false;
        }
        while(iter.hasNext()){
            String state = iter.next();
            if(state.equalsIgnoreCase(ISSUE_STATE_ASSIGN_CONTRACTOR_STR)){
                return true;
                
            }
        }
        return false;
    }
    /**
     * Allowed when "In Progress" is among the configured next states. No user or role is
     * consulted.
     */
    public boolean isIssueCanBeMarkedInProgress() {
        if (apartment == null) {
            return false;
        }
        
        // check whether the current state can transition to InProgress state
        
        Map<String, List<String>> issueNextStateMap = getApartment().getSettings().getIssueSettings().getIssueNextStateMap();
        List<String> nextStates = issueNextStateMap.get(getStateString().toLowerCase());

        if(nextStates == null)
            return false;
        Iterator<String> iter = nextStates.iterator();
        
        while(iter.hasNext()){
            String state = iter.next();
            if(state.equalsIgnoreCase(ISSUE_STATE_IN_PROGRESS_STR)){
                return true;
                
            }
        }
        return false;
    }

    /**
     * Only the exact label "No" (case-sensitive) marks the issue invalid. Any other value,
     * including null or "no", makes it valid.
     */
    public void setValidityString(String validityString) {
        this.validityString = validityString;
        invalidIssue = VALIDITY_STRINGS[1].equals(validityString);
    }

    @Transient
    private String validityString;
    /**
     * Derived from invalidIssue on each read: false gives "Yes" and true gives "No".
     */
    public String getValidityString() {
        if(invalidIssue){
            validityString = VALIDITY_STRINGS[1];
        }else{
            validityString = VALIDITY_STRINGS[0];
        }
            
        return validityString;
    }

    /**
     * Only the exact label "Yes" archives the issue. Anything else, null included, clears the
     * flag.
     */
    public void setArchiveString(String archiveString) {
        this.archiveString = archiveString;
        archiveIsssue = ARCHIVE_STRINGS[1].equals(archiveString);
    }

    /**
     * Derived from archiveIsssue: true gives "Yes" and false gives "No", the reverse of the
     * validity labels.
     */
    public String getArchiveString() {
        if(archiveIsssue){
            archiveString = ARCHIVE_STRINGS[1];
        }else{
            archiveString = ARCHIVE_STRINGS[0];
        }
        return archiveString;
    }

    public void setArchiveIsssue(boolean archiveIsssue) {
        this.archiveIsssue = archiveIsssue;
    }

    public boolean isArchiveIsssue() {
        return archiveIsssue;
    }

    public void setClosingComments(String closingComments) {
        this.closingComments = closingComments;
    }

    public String getClosingComments() {
        return closingComments;
    }

    public void setPhoto(byte[] photo) {
        this.photo = photo;
    }

    public byte[] getPhoto() {
        return photo;
    }

    public void setFeedBack(String feedBack) {
        this.feedBack = feedBack;
    }

    public String getFeedBack() {
        return feedBack;
    }

    public void setServiceRequestscope(int serviceRequestscope) {
        this.serviceRequestscope = serviceRequestscope;
    }

    public int getServiceRequestscope() {
        return serviceRequestscope;
    }

    @Transient
    private String srScopeString;
    
    public void setSrClosed(boolean srClosed) {
        this.srClosed = srClosed;
    }

    /**
     * Latches to true once the issue reaches STATE_RESOLVED. In other states it returns whatever
     * the setter last stored.
     */
    public boolean isSrClosed() {
        if(getState() == STATE_RESOLVED) {
            srClosed = true;
        }
        
        return srClosed;
    }

    @Transient
    private boolean srClosed = false;

    /**
     * The label must be non-null. A case-insensitive match sets serviceRequestscope, so "service
     * request" gives 1, while an unknown label changes only the cached text.
     */
    public void setSrScopeString(String srScopeString) {
        this.srScopeString = srScopeString;
        
        for (int i = 0; i < ISSUE_SCOPE_STRINGS.length; i++) {
            if (srScopeString.equalsIgnoreCase(ISSUE_SCOPE_STRINGS[i])) {
                serviceRequestscope = ISSUE_SCOPE_VALUES[i];
                break;
            }
        }
    }

    /**
     * For a known scope code it returns and caches the matching label. For any other code it falls
     * back to whatever srScopeString last held, which may be null.
     */
    public String getSrScopeString() {
    for(int i = 0; i < ISSUE_SCOPE_VALUES.length; i++) {
            if(ISSUE_SCOPE_VALUES[i] == serviceRequestscope) {
                return srScopeString = ISSUE_SCOPE_STRINGS[i];
            }
        }
        
        return srScopeString;
    }

    public void setRootCause(String rootCause) {
        this.rootCause = rootCause;
    }

    public String getRootCause() {
        return rootCause;
    }

    public void setCorrectiveAction(String correctiveAction) {
        this.correctiveAction = correctiveAction;
    }

    public String getCorrectiveAction() {
        return correctiveAction;
    }

    public boolean isFeedbackReceived() {
        return feedbackReceived;
    }

    public void setFeedbackReceived(boolean feedbackReceived) {
        this.feedbackReceived = feedbackReceived;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public Date getFeedbackDate() {
        return feedbackDate;
    }

    public void setFeedbackDate(Date feedbackDate) {
        this.feedbackDate = feedbackDate;
    }

    public Date getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public void setLastUpdatedDate(Date lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public int getEscalationLevel() {
        return escalationLevel;
    }

    public void setEscalationLevel(int escalationLevel) {
        this.escalationLevel = escalationLevel;
    }

    public boolean isCommentsEnabled() {
        return commentsEnabled;
    }

    public void setCommentsEnabled(boolean commentsEnabled) {
        this.commentsEnabled = commentsEnabled;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public boolean isEnquiry() {
        return isEnquiry;
    }

    public void setEnquiry(boolean isEnquiry) {
        this.isEnquiry = isEnquiry;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public int getEnquiryId() {
        return enquiryId;
    }

    public void setEnquiryId(int enquiryId) {
        this.enquiryId = enquiryId;
    }

    public String getTechniciansList() {
        return techniciansList;
    }

    public void setTechniciansList(String techniciansList) {
        this.techniciansList = techniciansList;
    }
    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }
}
