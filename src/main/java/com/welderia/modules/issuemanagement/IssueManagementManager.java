/*
 * Drives the lifecycle of service requests stored as Issue rows. It numbers and saves new
 * requests, opens a comment conversation, auto-assigns a contractor and moves the state through in
 * progress, completed, resolved and reopened, recording steps as IssueHistory entries. State
 * changes end with a NotificationEvent in the issues category sent through NotificationManager,
 * and the closing paths also end open IssueAssignment rows and delete their untriggered
 * scheduledmessages rows. Most of the static methods that change state are synchronized on the
 * class, so those calls run one at a time within a JVM. The instance methods build MySQL report
 * queries from filter codes, run them through irdb and render the rows with SimpleAnalytics or
 * SQLResultsToHtml; other helpers render history, job cards and headers as HTML and comments as
 * JSON.
 */
package com.welderia.modules.issuemanagement;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.operations.IssueDBOperations;
import com.welderia.database.operations.IssueReportDBOpertions;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.ApartmentSettings;
import com.welderia.database.tables.Contractor;
import com.welderia.database.tables.Conversation;
import com.welderia.database.tables.ConversationComments;
import com.welderia.database.tables.Flat;
import com.welderia.database.tables.Issue;
import com.welderia.database.tables.IssueAssignment;
import com.welderia.database.tables.IssueHistory;
import com.welderia.database.tables.Person;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.defs.SocietyIssueStats;
import com.welderia.events.NotificationEvent;
import com.welderia.events.NotificationManager;
import com.welderia.logging.Logger;
import com.welderia.modules.apartmentmanagement.ApartmentCounterManager;
import com.welderia.modules.apartmentmanagement.ApartmentManager;
import com.welderia.modules.discussion.ConversationManager;
import com.welderia.modules.reports.ReportGenerator;
import com.welderia.ui.jsf.convertors.SQLResultsToHtml;
import com.welderia.ui.jsf.convertors.SimpleAnalytics;
import com.welderia.util.DatabaseXmlHelper;
import com.welderia.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Its only instance state is irdb, so the report methods need an instance while the lifecycle
 * methods are called statically.
 */
public class IssueManagementManager
{
    /**
     * Query runner shared by the instance report methods; each passes a complete SQL string and
     * casts the result to rows of Object[] whose columns follow the select list.
     */
    IssueReportDBOpertions irdb = new IssueReportDBOpertions();
    /**
     * Token, including its double quotes, that the escalation report locates in
     * scheduledmessages.customdata; the text from that position to the end becomes the level
     * column, so two messages group together only when those tails match exactly.
     */
    private static String EscalationLevelString = "\"EscLevel\"";
    /**
     * Runs once when the class is initialised, so IssueHistoryTracker is registered as a listener
     * before any method here can send its first event.
     */
    static
	{
		NotificationManager.addNotificationListener(new IssueHistoryTracker());
	}

	/**
	 * Every event from this class goes through here with category CATEGORY_ISSUES; data is the
	 * Issue, and extraData is the assignment for assignment and not-satisfied events, a URL string
	 * for completion and resolution, and null otherwise.
	 */
	private static void notify(Object data, Object extraData, UserFlatMapping mapping, int eventType)
	{
		NotificationEvent event = new NotificationEvent();
		event.setData(data);
		event.setExtraData(extraData);
		event.setUserFlatMapping(mapping);
		event.setEventType(eventType);
		event.setEventCategory(NotificationEvent.CATEGORY_ISSUES);
		NotificationManager.notify(event);
	}

    /**
     * Returns the apartment's stored issue categories, or a new list of three defaults when the
     * lookup returns null or an empty list.
     */
    public static List<String> getIssueCatogories(int apartmentId) 
    {
        List<String> categoryList = IssueDBOperations.getSampleIssueCategories(apartmentId);
        if (categoryList == null || categoryList.size() == 0)
        {
            // Add default issue categories if no records were found
            categoryList = new ArrayList<String>();
            categoryList.add("Plumbing");
            categoryList.add("Water");
            categoryList.add("Other");
        }
        return categoryList;
    }
    
    /**
     * Same fallback rule as getIssueCatogories, applied to contractor categories, with the same
     * three default names.
     */
    public static List<String> getContractorCatogories(int apartmentId) 
    {
        List<String> categoryList = IssueDBOperations.getSampleContractorCategories(apartmentId);
        if (categoryList == null || categoryList.size() == 0)
        {
            // Add a default contractor category if no records were found
            categoryList = new ArrayList<String>();
            categoryList.add("Plumbing");
            categoryList.add("Water");
            categoryList.add("Other");
        }
        return categoryList;
    }
    // Auto assign SR to the first available contractor
    public static boolean AutoAssignmentOfIssue(Issue issue, UserFlatMapping curUser)
    {
        // Returns true only after the assignment, contractor, issue and history entry have all
        // been written. It returns false when auto-assignment is off for the apartment, no
        // contractor matches the category at the current time of day, or any exception is thrown,
        // and addIssue then sends ISSUE_CREATED instead.
        try
        {
            Apartment apt = issue.getApartment();
            ApartmentSettings aptSettings = apt.getSettings();
            
            if(apt==null || aptSettings ==null)
            {
                System.out.println("Error in getting the groupz account or groupz settings table");
            }
            
            // With the setting off nothing is written and the issue keeps its current state.
            if(!aptSettings.isAutoAssignSR())
            {
                System.out.println("Auto assignment of issue turned OFF");
                return false;
            }
            // The first contractor in the returned list is taken, so the choice rests entirely on
            // the ordering that getContractorsForAutoAssign produces for this category and time.
            List<Contractor> contractors = getContractorsForAutoAssign(apt, issue.getCategory());
            if(contractors == null || contractors.size()==0)
            {
                System.out.println("None of the contractors available for auto assign of the issue "+issue.getIssueId() +" of category "+issue.getCategory()+" for "+apt.getName());
                return false;
            }
            Contractor contractor=contractors.get(0);
            IssueAssignment issueAssignment = new IssueAssignment();
            issueAssignment.setContractor(contractor);
            issueAssignment.setIssue(issue);
            // One Date instance serves as both the assignment date and the contractor's
            // lastassignedtime, so the two stored values are identical.
            Date dt = new Date();
            issueAssignment.setAssignDate(dt);
            issueAssignment.setEscalations();
            issueAssignment.setEditable(true);
            issueAssignment.save();
            
            // Update the lastassignedtime in contractor
            contractor.setLastassignedtime(dt);
            contractor.save();
            // The event is sent before the issue's state is set to STATE_ASSIGNED below, and the
            // Issue passed as data is the same object that is changed and saved afterwards.
            notify(issueAssignment.getIssue(), issueAssignment, curUser, NotificationEvent.ISSUE_CONTRACTOR_AUTOASSIGNED);
            
            // Update the SR state after assignment
            issue.setState(Issue.STATE_ASSIGNED);
            issue.save();
            
            // History change in SR for Assignment 
            String infoForHistory = "<IssueHistory><State> Auto Assigned to Technician (" + contractor.getName()+")" + "</State></IssueHistory>";
            // Recorded with commentFlag 0, so addIssueHistory stores it under the field name
            // "others"; getUpdatedIssueInformationHistoryString later turns this XML fragment into
            // an HTML row.
            addIssueHistory(issue, infoForHistory, curUser, 0);
            
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        
        
    }

	/**
	 * Synchronized on the class, so concurrent addIssue calls in one JVM run one at a time from
	 * numbering to notification. An issue arriving with issueId 0 gets the next per-apartment
	 * number; any other value is kept as given.
	 */
	public static synchronized void addIssue(Issue issue, UserFlatMapping currentUser)
	{
	    if (issue.getIssueId() == 0)
	    {
	        // Assign the next issue number of the apartment
	        int nextIssueCounter = ApartmentCounterManager.getNextIssueCounter(currentUser.getFlat().getApartment());
	        // The counter is taken for the apartment of currentUser's flat, not for
	        // issue.getApartment().
	        issue.setIssueId(nextIssueCounter);
	    }
	    
	    // Filed and last-updated times both come from Utils.getLastSynchTime rather than from new
	    // Date().
	    issue.setFiledDate(Utils.getLastSynchTime());
	    // Null, empty or whitespace-only preferred times are stored as "Not Applicable", so a
	    // blank value is never saved by this path.
	    if (issue.getPreferredTime() == null || issue.getPreferredTime().trim().isEmpty()) { 
	    	issue.setPreferredTime("Not Applicable"); 
	    }
	
	    issue.setLastUpdatedDate(Utils.getLastSynchTime());
	    issue.setCommentsEnabled(issue.isCommentsEnabled());
	    // This first save happens before the conversation is created, and the conversation is
	    // keyed by issue.getId() with module type "ISSUES".
	    issue.save();
	    
	    //updating the trackactions for issues table
	    ApartmentManager.updateModuleTrackActions("ISSUES", issue.getApartment().getId());
	    
		// A conversation is created only when comments are enabled; if saveConversation returns
		// null the issue stays unlinked, and addIssueComment can still create one later.
		if(issue.isCommentsEnabled()){
	    	Conversation conversation = new Conversation();
	    	ConversationManager convManager = new ConversationManager();
	    	conversation = convManager.saveConversation(issue.getId(), "ISSUES",currentUser);
	    	if(conversation != null){
	    		issue.setConversation(conversation);
	    		issue.save();
	    	}
	    }
		
	    // Only user-specific and management issue types reach auto-assignment or the ISSUE_CREATED
	    // event; any other type is saved without a notification from this method.
	    if ((issue.getIssueType() == Issue.ISSUE_TYPE_USERSPECIFIC) || (issue.getIssueType() == Issue.ISSUE_TYPE_MANAGEMENT)) 
	    {
	        // On successful auto-assignment ISSUE_CONTRACTOR_AUTOASSIGNED is the only event from
	        // addIssue; ISSUE_CREATED is sent only when it returns false.
	        if(!AutoAssignmentOfIssue(issue, currentUser))
                notify(issue, null, currentUser, NotificationEvent.ISSUE_CREATED);
	    }
	}

	/**
	 * The closing sequence marks the issue resolved with cost and satisfaction, records who closed
	 * it, sets the timestamps and saves. It then writes the caller's history XML, posts closing
	 * comments, ends open assignments and their pending messages, and sends ISSUE_RESOLVED with
	 * url as extra data. The closer's name is read from currentUser's flat before anything is
	 * saved.
	 */
	public static synchronized void closeIssue(Issue issue, List<IssueAssignment> goodContractorsList, int cost, boolean isUserSatisfied, String comment,  UserFlatMapping currentUser,String UpdatedHistryInfo,String url )
	{
	    Date dt = new Date();
	    issue.setState(Issue.STATE_RESOLVED);
	    issue.setCost(cost);
	    issue.setUserSatisfied(isUserSatisfied);
	    
	    String updatedUsername=currentUser.getFlat().getRegisteredPerson().getName();
	    
	    // change in updated user name 
	    addUpdatedUserName(issue,updatedUsername,false, currentUser);
		    
	    // closedtime is what generateSocietyIssueclosedReport filters on. completedtime is filled
	    // here only when empty, so an issue closed without passing through completion still has
	    // the completion time that the aging and executive reports use for states 2 and 3.
	    issue.setClosedTime(Utils.getLastSynchTime());
	    if(issue.getCompletedTime() == null) { // closed directly with out marking as completed.
	    	issue.setCompletedTime(Utils.getLastSynchTime());
	    }
	    issue.setLastUpdatedDate(Utils.getLastSynchTime());
	    
	    issue.save();
	    //updating the trackactions for issues table
	    ApartmentManager.updateModuleTrackActions("ISSUES", issue.getApartment().getId());
	    // add history for the update
	    addIssueHistory(issue, UpdatedHistryInfo, currentUser, 0);
	    
	    // Closing comments go through addIssueComment, which sends its own ISSUE_COMMENT_ADDED
	    // event, so a close with comments emits that event before ISSUE_RESOLVED.
	    if(issue.getClosingComments() != null && !issue.getClosingComments().isEmpty()) { // Add closing comments when they are present
	    	addIssueComment(issue, issue.getClosingComments(),true, currentUser);
		}
	    
	    // Runs after the issue is saved; it saves each assignment it ends and deletes untriggered
	    // scheduled messages for all of the issue's assignments.
	    closeAssignmentAndScheduledMessages(issue);
	    notify(issue, url, currentUser, NotificationEvent.ISSUE_RESOLVED);
	    
	   
	}
	/**
	 * Builds one fragment of the form <IssueHistory><Closed-by>name</Closed-by></IssueHistory>,
	 * with the name passed through Utils.encode before it is placed between the tags.
	 */
	public static void addUpdatedUserName(Issue issue,String closedby,boolean notifyFlag, UserFlatMapping currentUser) 
	{
	    String updatedInfo = "<IssueHistory>";
	    updatedInfo = updatedInfo + "<Closed-by>" + Utils.encode(closedby) + "</Closed-by>";
	    updatedInfo+="</IssueHistory>";
	    addIssueHistory(issue, updatedInfo, currentUser, 0);
	}
	
	

	/**
	 * Reopening only resets the state to STATE_NEW and the update time; assignments ended earlier
	 * and scheduled messages deleted earlier are not restored, and no history entry is written.
	 */
	public static synchronized void reOpenIssue(Issue issue,  UserFlatMapping currentUser)
	{
	    issue.setState(Issue.STATE_NEW);
	    issue.setLastUpdatedDate(Utils.getLastSynchTime());
	    issue.save();
	    //updating the trackactions for issues table
	    ApartmentManager.updateModuleTrackActions("ISSUES", issue.getApartment().getId());
	    notify(issue, null, currentUser, NotificationEvent.ISSUE_REOPENED);
	}
	
	/**
	 * Moves the issue to STATE_INPROGRESS and sends ISSUE_IN_PROGRESS; assignments and scheduled
	 * messages are left as they are.
	 */
	public static synchronized void makeIssueAsInProgress(Issue issue,  UserFlatMapping currentUser)
    {
	    issue.setState(Issue.STATE_INPROGRESS);
	    issue.setLastUpdatedDate(Utils.getLastSynchTime());
	    issue.save();
	    ApartmentManager.updateModuleTrackActions("ISSUES", issue.getApartment().getId());
	    notify(issue, null, currentUser, NotificationEvent.ISSUE_IN_PROGRESS);
    }
	
	/**
	 * Assignments are ended and their pending messages deleted before the issue itself is saved;
	 * the url argument reaches listeners as the event's extra data.
	 */
	public static synchronized void completeIssue(Issue issue, String url, UserFlatMapping currentUser)
    {
        issue.setState(Issue.STATE_COMPLETED);
        issue.setCompletedTime(Utils.getLastSynchTime());
        
        issue.setLastUpdatedDate(Utils.getLastSynchTime());
        closeAssignmentAndScheduledMessages(issue);
        issue.save();
        
        notify(issue, url, currentUser, NotificationEvent.ISSUE_COMPLETED);
    }
	
	/**
	 * Unlike completeIssue, the completion time here is new Date() from the server clock, and the
	 * extra data is the apartment's login URL looked up below.
	 */
	public static synchronized void completeSR(Issue issue, String comment, UserFlatMapping currentUser, String mobileNo)
    {
		Date dt=new Date();
		issue.setCompletedTime(dt);
		closeAssignmentAndScheduledMessages(issue);
		
		// The name recorded is the registered person of the issue's own flat, not the caller in
		// currentUser.
		String updateUsername=issue.getFlat().getRegisteredPerson().getName();
		// History has to be written before the state becomes STATE_COMPLETED, because
		// updateUserNameinHistory reads issue.getStateString() to record the earlier state in its
		// "old-->Completed" text.
		updateUserNameinHistory(issue, updateUsername, currentUser);

		issue.setState(Issue.STATE_COMPLETED);
		issue.setLastUpdatedDate(Utils.getLastSynchTime());
		issue.save();
        
        // Login URL passed along with the notification
        String URL = "";
        try
        {
            // Any failure in this lookup is printed and leaves URL as "", so the completion event
            // is still sent.
            ApartmentSettings aptSettings = ApartmentManager.getApartmentSettings(issue.getApartment().getId());
            if(aptSettings!=null)
            {
                String ipaddress=aptSettings.getIpAddress();
                // Only a non-null, non-empty login URL is passed on; otherwise the event's extra
                // data is "".
                String loginURL =aptSettings.getLoginUrl();
                if(loginURL!=null&& !loginURL.isEmpty())
                    URL=loginURL;
                else
                    URL = "";
            }
            else
            {
                System.out.println("Error : ApartmentSettings is null ");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        notify(issue, URL, currentUser, NotificationEvent.ISSUE_COMPLETED);
   
    }


	
	
	/**
	 * For example, if getStateString() returns "Assigned" and the encoded name is N, the stored
	 * text is
	 * <IssueHistory><State>Assigned-->Completed</State><Completed-by>N</Completed-by></IssueHistory>.
	 */
	public static void  updateUserNameinHistory(Issue issue,String completedBy, UserFlatMapping currentUser) 
	{
	    String state = "<State>";
	    state = state + issue.getStateString() + "-->" + "Completed" + "</State>";
	    String updatedInfo = "<Completed-by>";
	    updatedInfo = updatedInfo + Utils.encode(completedBy) + "</Completed-by>";
	    String finalInfoHistory = "<IssueHistory>" + state + updatedInfo + "</IssueHistory>";
	    addIssueHistory(issue, finalInfoHistory, currentUser, 0);
	    
	}
	
	//Technician completion SR 
	public static synchronized void completeByTechnician(Issue issue, String comment, String mobileNo)
    {
	    // On this path the technician is identified only by mobile number and there is no
	    // logged-in user. This first call ends their open assignment and sets the state to
	    // STATE_ASSIGNED or STATE_COMPLETED, depending on whether other assignments are still
	    // open.
	    closeAssignmentAndScheduledMessagesByTechnician(issue, mobileNo);
	    
	    List<IssueAssignment> SRAssignmentList = issue.getAssignments();
	    // History is added for the first assignment whose contractor's trimmed mobile number
	    // equals mobileNo ignoring case, whether or not that assignment was open; with a null
	    // mobileNo nothing matches and no history is written.
	    if(SRAssignmentList!=null && !SRAssignmentList.isEmpty())
	    {
	        int count=0;
	        for(IssueAssignment srAssignment: SRAssignmentList)
	        {
	            String contractMobNo =srAssignment.getContractor().getMobileNumber().trim();
	            if(mobileNo != null && contractMobNo.equalsIgnoreCase(mobileNo.trim()))
	            {
	                count++;
	                String updateTechinicianName=srAssignment.getContractor().getName().trim();
	                addTechnicianNameinSRHistory(issue,updateTechinicianName);
	                break;
	            }
	        }
	    }
	    
		// Completion time and the ISSUE_COMPLETED event follow only when the state is COMPLETED
		// after the closing step. That holds when the technician's assignment was the last open
		// one, or when the issue was already completed.
		if(issue.getState() == Issue.STATE_COMPLETED)
		    issue.setCompletedTime(Utils.getLastSynchTime());
		issue.setLastUpdatedDate(Utils.getLastSynchTime());
		issue.save();
        
		// to create URL for all the users.
        String URL = "";
        try
        {
            ApartmentSettings aptSettings = ApartmentManager.getApartmentSettings(issue.getApartment().getId());
            if(aptSettings!=null)
            {
                String ipaddress=aptSettings.getIpAddress();
                String loginURL =aptSettings.getLoginUrl();
                if(loginURL!=null&& !loginURL.isEmpty())
                    URL=loginURL;
                else
                    URL = "";
            }
            else
            {
                System.out.println("Error : Technician completion  ApartmentSettings is null ");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The recipient mapping comes from the issue itself, because this path has no current
        // user.
        if(issue.getState() == Issue.STATE_COMPLETED)
            notify(issue, URL, issue.getUserFlatMappingId() , NotificationEvent.ISSUE_COMPLETED);
   
    }
	
	/**
	 * Scans the assignments for the technician's mobile number and acts on the first match that is
	 * still open, then stops; matches that are already ended are skipped and the scan continues.
	 */
	public static synchronized void closeAssignmentAndScheduledMessagesByTechnician(Issue issue, String mobileNo)
	{

        List<IssueAssignment> issueAssignmentList =issue.getAssignments();
        
        if(issueAssignmentList!=null && !issueAssignmentList.isEmpty())
        {
            int count =0;
            for (IssueAssignment assignment : issueAssignmentList)
            {
                String contractMobNo =assignment.getContractor().getMobileNumber().trim();
                if(mobileNo != null && contractMobNo.equalsIgnoreCase(mobileNo.trim()))
                {
                    count++;
                    if(assignment.getEndDate() == null)
                    {
                        assignment.setEndDateSTR(null);
                        assignment.setEndDateTime(null);
                        
                        // The count includes this assignment, whose end date is still null.
                        // Example: if this one and one other are open, openCount is 2 and the
                        // issue goes back to STATE_ASSIGNED; if only this one is open, the count
                        // is 1 and the issue becomes STATE_COMPLETED.
                        int openCount = 0;
                        for (IssueAssignment other : issueAssignmentList)
                        {
                            if (other.getEndDate() == null)
                                openCount++;
                        }
                        if(openCount > 1) // other open assignments exist, so the SR stays open
                        {
                            issue.setState(Issue.STATE_ASSIGNED);
                            assignment.setEndDate(new Date());
                        }
                        else
                        {
                            // else its last assignment then state is Completed
                            issue.setState(Issue.STATE_COMPLETED);
                            assignment.setEndDate(new Date());
                        }
                        
                        // Only this technician's pending messages are deleted; other contractors'
                        // scheduled escalations remain. The deletion runs before the issue and
                        // assignment are saved.
                        removeScheduledMessagesFromUrl(issue.getId(),issueAssignmentList,mobileNo);
                        issue.save();
                        assignment.save();
                        break;
                    }
                    
                }
            }
        }
	}
	/**
	 * Same fragment shape as updateUserNameinHistory, but the state text is the fixed "Assigned
	 * Technician-->Completed" because no earlier state string is read.
	 */
	public static void addTechnicianNameinSRHistory(Issue issue,String techName) {
	    String state= "<State>";
	    state=state+ "Assigned Technician" + "-->" + "Completed" + "</State>";;
	    String updatedInfo = "<Completed-by>";
	    updatedInfo = updatedInfo + Utils.encode(techName) + "</Completed-by>";
	    String finalInfoHistory = "<IssueHistory>" + state + updatedInfo + "</IssueHistory>";
	    addSRTechnicianHistory(issue,finalInfoHistory);
	}

	
	// Adds a history entry for an SR completed by a technician.
	public static void addSRTechnicianHistory(Issue issue, String updatedInfo) {
        // Unlike addIssueHistory, the entry gets no user mapping and no field name, and takes its
        // apartment from the issue because the technician has no mapping; failures are logged and
        // not rethrown.
        try
        {
            IssueHistory history = new IssueHistory();
            history.setDate(new Date());
            history.setIssue(issue);
            history.setApartment(issue.getApartment());
            history.setUpdatedInfo(updatedInfo);
            
            history.save();
            // After each saved entry
            // IssueHistoryTracker.updateFutureScheduledMessagesAttachmentForIssue runs for the
            // issue, the same step that addIssueHistory performs.
            IssueHistoryTracker.updateFutureScheduledMessagesAttachmentForIssue(issue);
        }
        catch (Exception ex)
        {
            Logger.getLogger().log(ex);
        }
    }
	
	
	// Removes pending scheduled messages for the assignment of the technician with the given mobile number
	public static void removeScheduledMessagesFromUrl(int issueId, List<IssueAssignment> assignmentList,String mobileNo)
    {
      // Builds a delete limited to module type 1, this issue id, untriggered rows and the first
      // assignment whose contractor mobile number matches. Example: issue id 42 and matching
      // assignment id 7 give "... modulemessageid=42 and triggered=false and referenceId in ( 7)".
      Logger logger = Logger.getLogger();
       
       String assignMentSQL=null;
       
       if(assignmentList == null)
       {
           logger.log(" Empty issue assignment List to delete escalation from Url ");
           return;
       }
       assignMentSQL ="( ";
       for(IssueAssignment assignment : assignmentList)
       {
           if(assignment.getContractor().getMobileNumber().equalsIgnoreCase(mobileNo.trim()))
           {
               assignMentSQL =assignMentSQL+assignment.getId();
               break;
           }
       }
       assignMentSQL =assignMentSQL+")";
       String SQL= " Delete from scheduledmessages where moduletype=1 and modulemessageid="
                    +issueId+" and triggered=false and referenceId in "+assignMentSQL;
       
       // The outcome is only logged; callers are not told whether any rows were deleted.
       if(IssueDBOperations.removeFutureScheduledMessagesForIssue(SQL))
                logger.log(" Future Scheduled MessagesForIssue Deleted Successfully for the issue from Url"+ issueId);
            else
                logger.log(" Future Scheduled MessagesForIssue Not Deleted Successfully for the issue from Url"+ issueId);

    }
	
	// To close assignment and all scheduled messages irrespective of escalationlevels
	public static synchronized void closeAssignmentAndScheduledMessages(Issue issue)
	{
	    // Ends every assignment still open with the current date, then removes untriggered
	    // messages for all listed assignments, including those ended earlier; a null or empty list
	    // does nothing.
	    List<IssueAssignment> issueAssignmentList =issue.getAssignments();
	    if(issueAssignmentList!=null && !issueAssignmentList.isEmpty())
	    {
            for (IssueAssignment assignment : issueAssignmentList)
            {
                // if any assignment is open then close it.
                if(assignment.getEndDate() == null)
                {
                    assignment.setEndDateSTR(null);
                    assignment.setEndDateTime(null);
                    assignment.setEndDate(new Date());
                    assignment.save();
                }
            }
            
	        removeScheduledMessages(issue.getId(), issueAssignmentList);
	    }
	    
	}
	
	/**
	 * Deletes history entries and assignments one by one before the issue row itself; the
	 * conversation and scheduled messages are not touched here.
	 */
	public static synchronized void deleteIssue(Issue issue)
	{
	    List<IssueHistory> historyItems =issue.getHistory();
	    for(int i=0; i< historyItems.size(); i++)
	    {
	        historyItems.get(i).delete();
	    }
	    List<IssueAssignment> issueAssignments =issue.getAssignments();
	    for(int i=0; i< issueAssignments.size(); i++)
        {
            issueAssignments.get(i).delete();
        }
	    issue.delete();
	}
	
	/**
	 * Not synchronized, unlike the other state-changing methods. When comments are enabled it
	 * first looks for an existing ISSUES conversation by issue id and creates one only when none
	 * exists, so repeated edits reuse the same conversation.
	 */
	public static void saveModifiedIssue(Issue issue, UserFlatMapping currentUser, boolean isIssueMarkedInvalid)
	{
	    issue.setLastUpdatedDate(Utils.getLastSynchTime());
	    issue.save();
	    
	    if(issue.isCommentsEnabled()){
	    	System.out.println("Query in conversation:moduletype='ISSUES' and modulereferenceid="+issue.getId());
	    	ConversationManager convManager = new ConversationManager();
	    	Conversation conversation = convManager.isConversationExists(issue.getId(), "ISSUES");
	    	if(conversation == null){
	    		conversation = new Conversation();
	    		conversation = convManager.saveConversation(issue.getId(), "ISSUES", currentUser);
	    		if(conversation != null){
	    			System.out.println("Conversation id in modified issue:"+conversation.getId());
	    			issue.setConversation(conversation);
	    			issue.save();
	    		}
	    	}
	    	else
	    		System.out.println("conversation is not null");
	    }
	    
	    //updating the trackactions for issues table
	    ApartmentManager.updateModuleTrackActions("ISSUES", issue.getApartment().getId());	    
	    // ISSUE_DETAILS_MODIFIED is sent every time; ISSUE_MARKED_INVALID follows as a second
	    // event when the flag is set.
	    notify(issue, null, currentUser, NotificationEvent.ISSUE_DETAILS_MODIFIED);	    
	    if (isIssueMarkedInvalid) 
			notify(issue, null, currentUser, NotificationEvent.ISSUE_MARKED_INVALID);
	}

	
	/**
	 * Writes the field-name/field-value form of history, with no updatedInfo, apartment or user;
	 * getIssueHistoryAsHtml renders exactly these two fields, while the updated-information views
	 * read updatedInfo.
	 */
	public static void addToIssueHistory( Issue issue, String fieldName, String fieldValue)
	{
	    IssueHistory history = new IssueHistory();
	    history.setDate(new Date());
	    history.setFieldName(fieldName);
	    history.setFieldValue(fieldValue);
	    history.setIssue(issue);
	    history.save();
	}
	
	/**
	 * When the issue is linked to a conversation, that row is reloaded by id and the comment is
	 * posted as currentUser's registered person, and the event is sent even if saving returned
	 * null. When the issue is unlinked, a conversation is created, linked and used only if none
	 * exists for the issue. If an unlinked conversation already exists, nothing is saved and no
	 * event is sent.
	 */
	public static void addIssueComment(Issue issue, String comment,boolean notifyFlag, UserFlatMapping currentUser)
	{
		System.out.println("converation id:"+(issue.getConversation() != null ? issue.getConversation().getId() : null));
		ConversationManager convManager = new ConversationManager();
    	ConversationComments convComments = new ConversationComments();
    	Conversation conversation = issue.getConversation() == null ? null : (Conversation)DBOperations.getSingleDatabaseObject(Conversation.class, "id="+issue.getConversation().getId());
    	if(conversation!=null)
    	{
    		System.out.println("Conversation id not null");
    	    convComments = convManager.saveConversationComments(currentUser, comment,conversation,"ISSUE_COMMENTS", currentUser.getFlat().getRegisteredPerson());
    	   // The issue's last-updated time is taken from the saved comment, and both the
    	   // ISSUE_COMMENTS and ISSUES track actions are updated for the apartment.
    	   if(convComments != null)
    		{
    		   issue.setLastUpdatedDate(convComments.getUpdatedDate());
    		   issue.save();
    		   ApartmentManager.updateModuleTrackActions("ISSUE_COMMENTS", issue.getApartment().getId());
    		   
    		   //also update entry for ISSUES
    		   ApartmentManager.updateModuleTrackActions("ISSUES", issue.getApartment().getId());
    		}  
    	    notify(issue, null, currentUser, NotificationEvent.ISSUE_COMMENT_ADDED);
    	}
    	else
    	{
    		System.out.println("conversation is null");
    		Conversation conver = convManager.isConversationExists(issue.getId(), "ISSUES");
        	if(conver == null){
        		conversation = new Conversation();
        		conversation = convManager.saveConversation(issue.getId(), "ISSUES",currentUser);
        		System.out.println("Conversation id in modified issue:"+conversation.getId());
    	    	issue.setConversation(conversation);
        		issue.save();
        		convComments = convManager.saveConversationComments(currentUser, comment,conversation,"ISSUE_COMMENTS", currentUser.getFlat().getRegisteredPerson());
        		notify(issue, null, currentUser, NotificationEvent.ISSUE_COMMENT_ADDED);
        		//setting last updated date for issue
        		issue.setLastUpdatedDate(convComments.getUpdatedDate());
         	    issue.save();
         	   ApartmentManager.updateModuleTrackActions("ISSUE_COMMENTS", issue.getApartment().getId());
         	   
         	 //also update entry for ISSUES
         	   ApartmentManager.updateModuleTrackActions("ISSUES", issue.getApartment().getId());
        	}
    	}    	
	}
	
	/**
	 * Follows the same two paths as addIssueComment, but the poster is the given Person and the
	 * saved comment is returned. When neither path saves, the empty ConversationComments created
	 * at the start is returned. The first print dereferences issue.getConversation(), so the issue
	 * must already be linked to a conversation.
	 */
	public static ConversationComments addIssueCommentFromAPI(Issue issue, String comment,boolean notifyFlag, UserFlatMapping currentUser,Person person)
	{
		ConversationComments convComments = new ConversationComments();
        
		System.out.println("converation id:"+issue.getConversation().getId());
        ConversationManager convManager = new ConversationManager();

        Conversation conversation = (Conversation)DBOperations.getSingleDatabaseObject(Conversation.class, "id="+issue.getConversation().getId());
        if(conversation!=null)
        {
            System.out.println("Conversation id not null");
            convComments = convManager.saveConversationComments(currentUser, comment,conversation,"ISSUE_COMMENTS",  person);

            // Here the event is sent before the last-updated time is set and saved, the reverse of
            // addIssueComment's linked branch.
            notify(issue, null, currentUser, NotificationEvent.ISSUE_COMMENT_ADDED);
            //setting last updated date for issue
            issue.setLastUpdatedDate(convComments.getUpdatedDate());
            issue.save();

            ApartmentManager.updateModuleTrackActions("ISSUE_COMMENTS", issue.getApartment().getId());

            //also update entry for ISSUES
            ApartmentManager.updateModuleTrackActions("ISSUES", issue.getApartment().getId());

        }
        else
        {
            System.out.println("conversation is null");
            Conversation conver = convManager.isConversationExists(issue.getId(), "ISSUES");
            if(conver == null){
                conversation = new Conversation();
                conversation = convManager.saveConversation(issue.getId(), "ISSUES",currentUser);
                System.out.println("Conversation id in modified issue:"+conversation.getId());
                issue.setConversation(conversation);
                issue.save();
                convComments = convManager.saveConversationComments(currentUser, comment,conversation,"ISSUE_COMMENTS", person);
                notify(issue, null, currentUser, NotificationEvent.ISSUE_COMMENT_ADDED);
                //setting last updated date for issue
                issue.setLastUpdatedDate(convComments.getUpdatedDate());
                issue.save();
                ApartmentManager.updateModuleTrackActions("ISSUE_COMMENTS", issue.getApartment().getId());

                //also update entry for ISSUES
                ApartmentManager.updateModuleTrackActions("ISSUES", issue.getApartment().getId());
            }
        }
			        
		return convComments;
	}
	
	
	/**
	 * The entry date is now, and the apartment is taken from currentUser's flat rather than from
	 * the issue. The field name is "comment" when commentFlag is 1 and "others" for any other
	 * value. Exceptions are logged and swallowed, so a failed history write does not stop the
	 * caller's state change.
	 */
	public static void addIssueHistory( Issue issue, String updatedInfo,UserFlatMapping currentUser, int commentFlag)
    {
        try
        {
            IssueHistory history = new IssueHistory();
            
            history.setDate(new Date());
            
            history.setIssue(issue);
            
            history.setApartment(currentUser.getFlat().getApartment());
            
            if(commentFlag==1)
                history.setFieldName("comment");
                
            else
                history.setFieldName("others");

            //setting updated user
            history.setUfmId(currentUser);
            
            history.setUpdatedInfo(updatedInfo);
            history.save();
            IssueHistoryTracker.updateFutureScheduledMessagesAttachmentForIssue(issue);
        }
        catch (Exception ex)
        {
            Logger.getLogger().log(ex);
        }
    }
	
	
	
	
	/**
	 * Lighter than closeIssue: it sets only the state and update time, saves and sends
	 * ISSUE_RESOLVED; closed time, history and assignments are left untouched.
	 */
	public static void markIssueAsResolved(Issue issue, UserFlatMapping currentUser)
	{
	    issue.setState(Issue.STATE_RESOLVED);
	    //..Setting last updated date.
	    issue.setLastUpdatedDate(Utils.getLastSynchTime());
	    issue.save();
	    notify(issue, null, currentUser, NotificationEvent.ISSUE_RESOLVED);
	}
	
	/**
	 * Thin delegations to IssueDBOperations; the filter flags and state arrays are passed through
	 * unchanged.
	 */
	public static List<Issue> getUserIssues(UserFlatMapping user, int[] issueStateArray, boolean showInvalidIssue, int serviceType,boolean archive)
	{
	    return IssueDBOperations.getUserIssues(user, issueStateArray, showInvalidIssue, serviceType,archive);
	}
	
	public static List<Issue> getFollowupIssuesForUser(UserFlatMapping user, int[] issueStateArray)
    {
	    return IssueDBOperations.getFollowupIssuesForUser(user, issueStateArray);
	}

	public static List<Issue> getOthersIssuesCreatedByUser(UserFlatMapping user, int[] issueStateArray)
    {

	    return IssueDBOperations.getOthersIssuesCreatedByUser(user, issueStateArray);
	}
	public static List<Issue> getUserIssues(UserFlatMapping user)
	{
	    return IssueDBOperations.getUserIssues(user);
	}
	
	public static List<Issue> getApartmentIssues(Apartment apartment, int[] issueStateArray, int[] issueTypeArray, boolean showInvalidIssue, int serviceType, UserFlatMapping ufMapping,boolean archiveIssue)
	{
	    return IssueDBOperations.getApartmentIssues(apartment, issueStateArray, issueTypeArray, showInvalidIssue, serviceType, ufMapping,archiveIssue);

	}
	public static List<Contractor> getContractors(Apartment apartment)
	{
	    return IssueDBOperations.getContractors(apartment);
	}
	public static List<Contractor> getActiveContractors(Apartment apartment)
    {
        return IssueDBOperations.getActiveContractors(apartment);
    }
	
	//...For auto assignments to contractor, based on the current time of day.
	public static List<Contractor> getContractorsForAutoAssign(Apartment apartment, String category)
    {
        
        // Current time in the JVM's default time zone as hour:minute without zero padding. For
        // example, 09:05 gives "9:5" and 14:30 gives "14:30", and that string is what the
        // contractor query receives.
        Calendar cal = Calendar.getInstance();
        String hourOffset = cal.get(Calendar.HOUR_OF_DAY)+":"+cal.get(Calendar.MINUTE);
        
        return IssueDBOperations.getContractorsForAutoAssign(apartment, category,hourOffset);
    }
	
	/**
	 * Sets the completed state and time and notifies, without changing the last-updated time or
	 * ending assignments as completeIssue does.
	 */
	public static void markIssueAsCompleted(Issue issue,UserFlatMapping currentUser)
	{
		issue.setState(Issue.STATE_COMPLETED);
		issue.setCompletedTime(Utils.getLastSynchTime());
		issue.save();
		notify(issue, null, currentUser, NotificationEvent.ISSUE_COMPLETED);
	}
	
	public static List<IssueAssignment> getContractorAssignments(Contractor contractor)
	{
	    return IssueDBOperations.getContractorAssignments(contractor);
	}
	
	/**
	 * The assign date is overwritten with the current time before saving; unlike auto-assignment,
	 * the issue's state is not changed here.
	 */
	public static void saveIssueAssignment(IssueAssignment assignment, UserFlatMapping currentUser)
	{
		assignment.setAssignDate(new Date());
		assignment.save();
		notify(assignment.getIssue(), assignment, currentUser, NotificationEvent.ISSUE_CONTRACTOR_ASSIGNED);
		
	}
	
	public static SocietyIssueStats getSocietyIssueStatistics(Apartment apartment, Date startDate, Date endDate, boolean includeInvalidIssues)
	{
	    SocietyIssueStats stats = IssueDBOperations.getSocietyIssueStatistics(apartment, startDate, endDate, includeInvalidIssues);
	    return stats;
	}
	
	public static Issue getIssueById(int issueId)
	{
		return IssueDBOperations.getIssueById(issueId);
	}
	

	public static String getIssueHistoryAsHtml(Issue issue)
	{
	    return getIssueHistoryAsHtml(issue,null,null);
	}
	
	/**
	 * Returns null for a null issue or an empty history. Both bounds are inclusive and either may
	 * be null for an open end, and entries without a date are always shown. Bounds are compared
	 * with full timestamps, so with endDate at midnight an entry later that same day is left out.
	 */
	public static String getIssueHistoryAsHtml(Issue issue, Date startDate, Date endDate)
	{
	    if (issue == null)
	        return null;
	    List<IssueHistory> history = issue.getHistory();
	    if (history.size() == 0)
	        return null;
	    
	    StringBuilder builder = new StringBuilder();
	    builder.append("<div id=\"Mark\"><br/><table><tr><th colspan=\"2\">Issue History as on " + Utils.formatDate(new Date()) + "</th></tr>");
	    for(int i=0; i< history.size(); i++)
	    {
	    	IssueHistory item = history.get(i);
	    	if ((startDate == null || item.getDate() == null || !item.getDate().before(startDate))
	    		&& (endDate == null || item.getDate() == null || !item.getDate().after(endDate)))
	    	{
	    	    builder.append("<tr><td><b>" + Utils.formatDate(item.getDate()) + "</b></td>");
			    builder.append("<td>" + item.getFieldName());
			    // The field value is shown in parentheses only when present.
			    if(item.getFieldValue() != null) {
			    	builder.append(" (" + item.getFieldValue() + ")");
			    }
			    builder.append("</td></tr>");
	    	}
		}
	    builder.append("</table>");
	    builder.append("</div>");
	    return builder.toString();
	}
	

 /**
  * Builds a complete printable HTML page. Title and description are escaped with Utils.escapeHtml,
  * while the contractor name and the profile labels are inserted as they are. "Attended By" is the
  * last assigned contractor or blank, and "Assigned at" shows the filing date.
  */
 public static String getJobCardAsHtml(Issue issue, Apartment apartment)
 {
	 String html = "<html><body><center><table width=\"800px\">" +
			 	   "   <tr>" +
			 	   "       <td align=\"center\" colspan=\"3\"><b><u>" + apartment.getProfileProperties().getJobCardString() + "</u></b></td>" +
			 	   "   </tr>" +
			 	   "   <tr>" +
			 	   "       <td colspan=\"2\"></td>" +
			 	   "   </tr>" +
			 	   "   <tr>" +
			 	   "       <td><b>S. No</b></td>" +
			 	   "       <td><b>:</b></td>" +
			 	   "       <td>" + issue.getIssueId() + "</td>" +
			 	   "   </tr>" +
			 	   "   <tr>" +
			 	   "       <td><b>Date and Time</b></td>" +
			 	   "       <td><b>:</b></td>" +
			 	   "       <td>" + Utils.formatDate(new Date()) + "</td>" +
			 	   "   </tr>" +
			 	   "   <tr>" +
			 	   "       <td><b>Complaint</b></td>" +
			 	   "       <td><b>:</b></td>" +
			 	   "       <td>" + Utils.escapeHtml(issue.getTitle()) + "." + Utils.escapeHtml(issue.getDescription()) + "</td>" +
			 	   "   </tr>" +
			 	   "   <tr>" +
			 	   "       <td><b>Attended By</b></td>" +
			 	   "       <td><b>:</b></td>" +
			 	   "       <td>" + (issue.getLastAssignedContractor() != null ? issue.getLastAssignedContractor().getName() : "") + "</td>" +
			 	   "   </tr>" +
			 	   "   <tr>" +
			 	   "       <td><b>Assigned at</b></td>" +
			 	   "       <td><b>:</b></td>" +
			 	   "       <td>" + Utils.formatDate(issue.getFiledDate()) + "</td>" +
			 	   "   </tr>" +
			 	   "</table>" +
			 	   "<table width=\"800px\">" +
			 	   "   <tr>" +
			 	   "       <td align=\"center\"><b>" + apartment.getProfileProperties().getManagerString() + "</b></td>" +
			 	   "   </tr>" + 
			 	   "   <tr>" +
			 	   "       <td colspan=\"2\"></td>" +
			 	   "   </tr>" +
			 	   "   <tr>" +
			 	   "       <td align=\"left\">Reported on " + Utils.formatDateOnly(issue.getFiledDate()) + " at" + Utils.formatTime(issue.getFiledDate()) + " hrs" + " and left at <u>&nbsp;&nbsp;&nbsp;&nbsp;</u>hrs." +
			 	   "       The above noted service request has been attended/not attended due to <br />(Reason) " +
			 	   "<u>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</u><br />" +
			 	   "       To report again <u>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</u>" +
			 	   "       at <u>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</u>hrs</td>" +
			 	   "   </tr>" + 
			 	   "   <tr>" +
			 	   "       <td colspan=\"2\"></td>" +
			 	   "   </tr>" + 
			 	   "   <tr>" +
			 	   "       <td colspan=\"2\"></td>" +
			 	   "   </tr>" + 
			 	   "   <tr>" +
			 	   "       <td align=\"right\">Signature of Resident&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;</td>" +
			 	   "   </tr>" + 
			 	   "</table>" +
			 	   "<br />" +
			 	   "<br />" +
			 	  
			 	   "<table>" +
			 	   "   <tr>" +
			 	   "       <td align=\"left\">" +
			 	   "       <form><input type=\"button\" value=\"Print\"" +
			 	   "           onclick=\"window.print();\"></form>" +
			 	   "       </td>" +
			 	   "   </tr>" +
			 	   "</table>" +
			 	   "</center>" +
			 	   "</body>" +
			 	   "</html>;";
	 return html;
 }
 
 /**
  * Counts issues per account, category and state bucket over the filing-date range and renders a
  * cross table with accounts and categories as rows and New, Open and Completed as columns. Its
  * filter codes are shared with the other report builders.
  */
 public String generateIssueCategoryReport(Collection<Apartment> selectedSocieties, 
			   String fromDate, String toDate, boolean includeInvalidIssuesAlso,
			   int serviceRequestType,int serviceRequestscopeType, int srUserSatisfied)
 {
     
    String sql = null;
     String apartmentsString = ReportGenerator.getApartmentListInString(selectedSocieties);
     
     // Getting all the categories into list for this apartments
     List<String> categoryList = IssueDBOperations.SRCategories(apartmentsString);
     String catStr = Utils.ListToCommaSeparator(categoryList);
     
     // apartment ids without the surrounding brackets, used for sorting rows
     String aptString =apartmentsString.substring(1, apartmentsString.length()-1);
     
     List<String> col1 = new ArrayList<String>();
     col1.add("New");
     col1.add("Open");
     col1.add("Completed");
    
     
     SimpleAnalytics simpleAnalytics = new SimpleAnalytics();
     
     List<String> societyRows = new ArrayList<String>();  
     String htmlString ="";
     for (Apartment apt : selectedSocieties)
     {
         societyRows.add("" + apt.getId());
     }
     try
     {
         
         String issueTypeQuery = "";
         String serviceRequestscopeQry = "";
         String invalidSRQuery = "";
         String satisfiedQry ="";
         
         // Type codes 0, 1 and 2 filter issuetype to that value, and 3 adds no filter. Scope codes
         // 0 and 1 filter serviceRequestscope, and 2 adds none. Satisfaction 0 means feedback
         // received but not satisfied, 1 satisfied with feedback, 2 no feedback yet, and 3 no
         // filter. Any other code leaves its filter empty.
         if (serviceRequestType == 3) {
             issueTypeQuery = "";
         }
         else {
             if (serviceRequestType == 0) {
                 issueTypeQuery = " and issuetype = 0";
                 }
             if (serviceRequestType == 1) {
                 issueTypeQuery = " and issuetype = 1";
                 }
             if (serviceRequestType == 2) {
                 issueTypeQuery = " and issuetype = 2";
                 }
         }
         
         if (serviceRequestscopeType == 2) {
             serviceRequestscopeQry = "";
         }
         else {
             if (serviceRequestscopeType == 0) {
                 serviceRequestscopeQry = " and serviceRequestscope = 0";
                 }
             if (serviceRequestscopeType == 1) {
                 serviceRequestscopeQry = " and serviceRequestscope = 1";
                 }
         }
         
         if (srUserSatisfied == 3) {
             satisfiedQry = " ";
         }
         else {
             if (srUserSatisfied == 0) {
                 satisfiedQry = " and userSatisfied = false and feedbackReceived = true ";
                 }
             if (srUserSatisfied == 1) {
                 satisfiedQry = " and userSatisfied = true and  feedbackReceived = true ";
                 }
             if (srUserSatisfied == 2) {
                 satisfiedQry = " and  userSatisfied = false and feedbackReceived = false ";
             }
         }
         
         
         if(!includeInvalidIssuesAlso)
         {
             invalidSRQuery =" and InvalidIssue = false ";
         }
         
         // State buckets: 0 is New, 1 and 4 are Open, and 2 and 3 are Completed; any other state
         // yields a NULL State.
         sql                                             =" select apartmentid,category,case when issuestate = 0 then 'New' when (issuestate = 4 or issuestate = 1) then 'Open' when (issuestate = 2 or issuestate = 3) then 'Completed' end as State,  count(*)";
         // The upper bound is toDate plus one day, so issues filed at any time on toDate are
         // counted; because BETWEEN is inclusive, one filed exactly at the following midnight is
         // counted as well.
         sql =sql +" from issue where apartmentid in " + apartmentsString + " and fileddate between DATE( '" + Utils.escapeForDbQuery(fromDate) + "' )";
         sql =sql +" and ADDDATE( '" + Utils.escapeForDbQuery(toDate) + "', INTERVAL 1 DAY) "+invalidSRQuery+issueTypeQuery+serviceRequestscopeQry+satisfiedQry+" group by apartmentid,category,State  ";
         // FIELD ordering keeps rows in the order of the selected accounts and the category list,
         // and states in New, Open, Completed order, matching the labels given to SimpleAnalytics
         // below.
         sql =sql +"order by FIELD(apartmentid," + aptString + "), FIELD(category, " + catStr + "), FIELD(State,'New','Open','Completed')";
         
     }
     catch (Exception e)
     {
         e.printStackTrace();
         System.out.println("Error in IssueStatus Report in IssuemanagementManager");
     }
     System.out.println("The SR Status Report  Sql --   " +sql);
     
     // Each row holds apartment id, category, state label and count, in select-list order.
     List<Object[]> resultSet = (List<Object[]>) irdb.getSRAgingReport(sql);
     System.out.println(" Resultset value size  :--> "+resultSet.size());
     
     simpleAnalytics.addRow("Account(s)" , societyRows);
     simpleAnalytics.addRow("Categories", categoryList);
     simpleAnalytics.addColumn("Status", col1);
     simpleAnalytics.fillValues(resultSet);     
     htmlString =htmlString + simpleAnalytics.generateHtmlTable();
     
     return htmlString;
  
 }
 
 /**
  * Counts triggered scheduled messages of issues filed in the range, split by account, category,
  * message type (0 Email, 1 SMS) and escalation level; any exception while building or running the
  * query is printed and an empty string is returned.
  */
 public String generateSocietyEscalationReport(Collection<Apartment> selectedSocieties, 
			   String fromDate, String toDate, boolean includeInvalidIssuesAlso, int serviceRequestType, 
			   int serviceRequestscopeType, int srUserSatisfied)
 {
     String sqlQuery = null;
     String apartmentsString = ReportGenerator.getApartmentListInString(selectedSocieties);
     
     String htmlString ="";
     
     try{
     // Getting all the categories into list for this apartments
     List<String> categoryList = IssueDBOperations.SRCategories(apartmentsString);
     String catStr = Utils.ListToCommaSeparator(categoryList);
     
     //..Escalation levels.
     List<String> escLevelList = IssueDBOperations.EscalationLevels(apartmentsString);
     
     StringBuffer escStr = new StringBuffer();
     
     List<String> col2 = new ArrayList<String>();
     
     // Builds the quoted FIELD list and the column labels together. For example, levels A and B
     // give "'A','B'" and columns A, B, with no trailing comma because the loop stops before
     // appending one after the last item.
     if (escLevelList != null && !escLevelList.isEmpty()) {
         int p = 0;
         for (String str : escLevelList) {
             p++;
             escStr.append("'" + str + "'");
             col2.add(str);
             if (p == escLevelList.size()) {
                 break;
             }
             escStr.append(",");
         }
     }
     else {
         // With no levels, "''" keeps FIELD(level, ...) syntactically complete.
         escStr.append("''");
     }
     
     // apartment ids without the surrounding brackets, used for sorting rows
     String aptString =apartmentsString.substring(1, apartmentsString.length()-1);
     
     List<String> col1 = new ArrayList<String>();
     col1.add("Email");
     col1.add("SMS");
     
     SimpleAnalytics simpleAnalytics = new SimpleAnalytics();
     
     List<String> societyRows = new ArrayList<String>();
     for (Apartment apt : selectedSocieties)
     {
         societyRows.add("" + apt.getId());
     }

     String issueTypeQuery = "";
     String serviceRequestscopeQry = "";
     String satisfiedQry = "";
     String invalidSRQuery = "";
     
     if (serviceRequestType == 3) {
         issueTypeQuery = "";
     }
     else {
         if (serviceRequestType == 0) {
             issueTypeQuery = " and issuetype = 0";
             }
         if (serviceRequestType == 1) {
             issueTypeQuery = " and issuetype = 1";
             }
         if (serviceRequestType == 2) {
             issueTypeQuery = " and issuetype = 2";
             }
     }
     
     if (serviceRequestscopeType == 2) {
         serviceRequestscopeQry = "";
     }
     else {
         if (serviceRequestscopeType == 0) {
             serviceRequestscopeQry = " and serviceRequestscope = 0";
             }
         if (serviceRequestscopeType == 1) {
             serviceRequestscopeQry = " and serviceRequestscope = 1";
             }
     }
     
     if (srUserSatisfied == 3) {
         satisfiedQry = " ";
     }
     else {
         if (srUserSatisfied == 0) {
             satisfiedQry = " and userSatisfied = false and feedbackReceived = true ";
             }
         if (srUserSatisfied == 1) {
             satisfiedQry = " and userSatisfied = true and  feedbackReceived = true ";
             }
         if (srUserSatisfied == 2) {
             satisfiedQry = " and  userSatisfied = false and feedbackReceived = false ";
         }
     }
     
     
     if(!includeInvalidIssuesAlso)
     {
         invalidSRQuery =" and InvalidIssue = false ";
     }
     
     sqlQuery                                          =" select  i.apartmentid, i.category, case when s.messagetype = 0 then 'Email' when s.messagetype = 1 then 'SMS' end as Type";
     // LOCATE finds the token's position and SUBSTRING keeps everything from there to the end.
     // When the token is absent, LOCATE returns 0 and MySQL's SUBSTRING from position 0 yields an
     // empty string, so those messages group under an empty level.
     sqlQuery = sqlQuery +" ,SUBSTRING( customdata, LOCATE( "+EscalationLevelString+", customdata ) ) as level ";
     sqlQuery = sqlQuery +", count(*)  from issue i, scheduledmessages s  where s.societyid = i.apartmentid and i.id = s.modulemessageid and i.apartmentid in " + apartmentsString;
     sqlQuery = sqlQuery +" and i.fileddate between DATE( '" + fromDate + "' )";
     // Only rows with triggered = true are counted, the complement of the untriggered rows that
     // the closing methods delete.
     sqlQuery = sqlQuery +" and ADDDATE( '" + toDate + "', INTERVAL 1 DAY) "+invalidSRQuery+ " and s.triggered = true " +issueTypeQuery+serviceRequestscopeQry+satisfiedQry;
     
     sqlQuery = sqlQuery +" group by i.apartmentid, i.category,Type, level order by FIELD(apartmentid," + aptString + "), FIELD(category, "+ catStr + "), FIELD(level,"+escStr+"), FIELD(Type,'Email','SMS')";
     
     List<Object[]> resultSet = (List<Object[]>) irdb.getSRAgingReport(sqlQuery);
     
     simpleAnalytics.addRow("Account(s)" , societyRows);
     simpleAnalytics.addRow("Categories", categoryList);
     simpleAnalytics.addColumn("Status", col1);
     //..escalation level
     simpleAnalytics.addColumn("Registered", col2);
     simpleAnalytics.fillValues(resultSet);     
     htmlString =htmlString + simpleAnalytics.generateHtmlTable();
     
     
     }
     catch (Exception e)
     {
         e.printStackTrace();
         System.out.println("Error in Escalation Report in IssuemanagementManager");
     }
     System.out.println("The SR Escalation  Category Sql --  : " +sqlQuery);
     return htmlString;
 }
 
 
 /**
  * Static and parameterised: the societies, fromDate and toDate values are bound as named
  * parameters by IssueReportDBOpertions.generateIssueClosedReport. It counts only state 3 by
  * closedtime, with the same one-day extension of the upper bound.
  */
 public static List<SocietyIssueStats> generateSocietyIssueclosedReport(Collection<Apartment> selectedSocieties, 
			   String fromDate, String toDate, boolean includeInvalidIssuesAlso)
 {
     List<Integer> societyIds = new ArrayList<Integer>();
     for (Apartment apt : selectedSocieties)
     {
         societyIds.add(apt.getId());
     }
     String sql = " select apartmentid, category, count(*) from issue where apartmentid in (:societies) and issuestate = 3"
             + " and closedtime between DATE(:fromDate) and ADDDATE(:toDate, INTERVAL 1 DAY)"
             + (includeInvalidIssuesAlso ? "" : " and InvalidIssue = false ") + " group by apartmentid, category order by apartmentid, category";
     return IssueReportDBOpertions.generateIssueClosedReport(sql, societyIds, fromDate, toDate);
 }

    /**
     * Concatenates each entry's date, the updater's name and block details, and the raw
     * updatedInfo, with no separators; a failure on one entry is printed and that entry is
     * skipped. Returns "" when the lookup returns null.
     */
    public static String getUpdatedIssueInformation(Issue issue)
    {
        List<IssueHistory> UpdatedInfohistory = IssueDBOperations.getUpdatedInformation(issue.getId());
        
        StringBuilder builder = new StringBuilder();
        if (UpdatedInfohistory != null)
        {
            for (int i = 0; i < UpdatedInfohistory.size(); i++)
            {
                try
                {
                IssueHistory item = UpdatedInfohistory.get(i);
                if(item != null){
                    if (item.getDate() != null)
                    {
                        builder.append(Utils.formatDateTime(item.getDate()));
                    }
                    if(item.getUfmId()!=null)
                    {
                        builder.append(item.getUfmId().getFlat().getRegisteredPerson().getName() + "," + item.getUfmId().getFlat().getBlockStreetDetails());
                    }
                    if (item.getUpdatedInfo() != null)
                    {
                        builder.append(item.getUpdatedInfo());
                    }
                    
                }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            builder.append("</tr>");
            builder.append("</table>");
            }
		return builder.toString();
		    }

    /**
     * Builds a plain-text log with one line per comment: the date and time, then "[name,block] : "
     * when the poster's mapping is found, then the text. Returns "" for a null issue, an issue
     * without a conversation, or no comments.
     */
    public static String getCommentsHistory(Issue issue)
    {
        StringBuilder builder = new StringBuilder();
        if(issue!=null)
        {
            List<ConversationComments> issueCommentsList =new ArrayList<ConversationComments>();
            ConversationManager convManager = new ConversationManager();
            if(issue.getConversation()!=null)
            	issueCommentsList = convManager.getConversationComments(issue.getConversation().getId(),"");
            if(issueCommentsList != null && issueCommentsList.size() > 0)
            {
            	for (ConversationComments comments : issueCommentsList) 
            	{ 
            		builder.append(Utils.formatDateTime(comments.getUpdatedDate()));
            		UserFlatMapping ufm = DBOperations.getUserFlatMappingForId(comments.getPostedByMemberId());
            	
            		if(ufm != null)
            			builder.append("[" + ufm.getFlat().getRegisteredPerson().getName()+ "," + ufm.getFlat().getBlockStreetDetails() + "] : ");
	            	 
            		builder.append(comments.getComments());
	            	builder.append("\n");
            	} 
            }
        }
        return builder.toString();
    }

    /**
     * Returns an empty list for a null issue; otherwise it returns whatever the lookup returns.
     */
    public static List<IssueHistory> getUpdatedIssueInformationHistory(Issue issue)
    {
    	List<IssueHistory> history =new ArrayList<IssueHistory>();
    	if(issue!=null)
    	{
    		history = IssueDBOperations.getUpdatedInformation(issue.getId());
    	}
		return history;	        
    }
    
    // to convert issue history as an HTML String
    public static String getUpdatedIssueInformationHistoryString(Issue issue)
    {
        // Each entry with non-empty updatedInfo becomes one row, and DatabaseXmlHelper converts
        // its XML fragment into the HTML of the last cell. The header is written once, before the
        // first such row, and its third column label comes from the profile of the apartment of
        // the issue owner's flat.
        if(issue ==null)
            return "";
        
        List<IssueHistory> issueHistoryList = getUpdatedIssueInformationHistory(issue);
        UserFlatMapping ufm=issue.getUserFlatMapping();
        
        String str="";
        String userName = "";
        String address = "";
        String issuedate="";
        String HTMLString = "";
        
        if (issueHistoryList != null && !issueHistoryList.isEmpty())
        {
            Iterator<IssueHistory> iterator = issueHistoryList.iterator();
            int count =0;
            while (iterator.hasNext())
            {
                IssueHistory issueHistory =iterator.next();
                if (issueHistory != null)
                {
                    issuedate = Utils.formatDateTime(issueHistory.getDate());
                    // Reset for each entry, so an entry without a user mapping or flat shows
                    // blanks instead of the previous entry's user.
                    userName = "";
                    address = "";
                    if (issueHistory.getUfmId() != null)
                    {
                        // Get the user flat details and its corresponding address
                        Flat flat = issueHistory.getUfmId().getFlat();
                        if(flat!=null)
                        {
                            userName = flat.getRegisteredPerson().getName();
                            // The address is the block details and the door number joined by "-".
                            address = flat.getBlockStreetDetails()+"-"+flat.getDoorNo();
                        }
                        
                    }
                    if (issueHistory.getUpdatedInfo()!=null && !issueHistory.getUpdatedInfo().isEmpty())
                    {
                        // Convert the Xml string to HTML
                        str = DatabaseXmlHelper.ConvertXMlToHtmlTable(issueHistory.getUpdatedInfo());
                        if (count==0)
                        {
                            // Adding the History header only once in the Html.
                            HTMLString = HTMLString + "<table width=\"800px\" border=\"1\">" + "<tr><th><b>Date</b></th>"+"<th><b>Modified By</b></th>"+"<th><b>" +ufm.getFlat().getApartment().getProfileProperties().getIdTypeString()+ "</b></th>"+"<th><b>Modifications</b></th>"  
                                +"</tr>";
                            count++;
                        }
                        HTMLString = HTMLString+" <tr><td>"+issuedate+"</td>" +"<td>"+userName+"</td>" +"<td>"+address+"</td>" +"<td>"+str+"</td></tr>";
                    }
                }
            }
            HTMLString = HTMLString +"</table>";
            
        }
        return HTMLString;
    }
    
	// Removes pending scheduled messages for all the assignments of the SR
	public static void removeScheduledMessages(int issueId, List<IssueAssignment> assignmentList)
	{
	    // Deletes untriggered scheduledmessages rows with module type 1 for this issue whose
	    // referenceId is any of the given assignment ids. Example: ids 7 and 9 give "referenceId
	    // in ( 7 , 9)".
	    Logger logger = Logger.getLogger();
	    
	    String assignMentSQL=null;
	    
	    if(assignmentList == null)
	    {
	        logger.log(" Empty issue assignment List to delete escalation");
	        return;
	    }
	    int count =0;
	    
	    assignMentSQL ="( ";
	    for(IssueAssignment assignment : assignmentList)
        {
	        // count places " , " before every id except the first.
	        if(count !=0)
	            assignMentSQL =assignMentSQL+ " , ";
	        count++;
	        
             assignMentSQL =assignMentSQL+assignment.getId();
        }
	    assignMentSQL =assignMentSQL+")";
	    String SQL= " Delete from scheduledmessages where moduletype=1"+
	                    " and modulemessageid="+issueId+" and triggered=false and referenceId in "+assignMentSQL;
	    
	    if(IssueDBOperations.removeFutureScheduledMessagesForIssue(SQL))
	        logger.log(" Future Scheduled MessagesForIssue Deleted Successfully for the issue "+ issueId);
	    else
	        logger.log(" Future Scheduled MessagesForIssue Not Deleted Successfully for the issue "+ issueId);
	    
	}
	
	// to get issue Header Informations
	public static String issueHeaderinformation(Issue issue)
	{
	    // Builds a single-row summary table of number, filed time, category, title, type, scope
	    // and source; returns null for a null issue.
	    if(issue ==null)
            return null;
	    
	    StringBuilder builder = new StringBuilder();
	    builder.append("<table width=\"800px\" border=\"1\" style=\"text-align: left;\">");
	    builder.append("<tr><th width=\"20px\">S.R.No</th><th width=\"50px\">Created on</th><th width=\"150px\">Category</th>");
	    builder.append("<th width=\"200px\">Title</th><th width=\"150px\">Type</th><th width=\"150px\">Scope</th><th width=\"120px\">Source</th></tr><tr>");
	    builder.append("<td width=\"20px\">" + issue.getIssueId()+ "</td>");
	    builder.append("<td width=\"50px\">"  + Utils.formatDateTime(issue.getFiledDate())  + "</td>");
	    builder.append("<td width=\"100px\">" +issue.getCategory()+ "</td>");
	    builder.append("<td width=\"250px\">" +issue.getTitle()+ "</td>");
	    builder.append("<td width=\"130px\">" +issue.getIssueTypeString() +"</td>");
	    builder.append("<td width=\"130px\">" +issue.getSrScopeString() +"</td>");
	    builder.append("<td width=\"100px\">" +issue.getSourceType() +"</td>");
	    builder.append("</tr></table>");
	    return builder.toString();
	}

   /**
    * selectiontype 1 ages completed and closed issues (states 2 and 3 with a completion time) by
    * completion minus filing; any other value ages the remaining issues by now minus filing. Age
    * in days is CEIL(HOUR(TIMEDIFF)/24) and the first matching CASE wins. So 24 hours gives 1 and
    * falls in '< 1 day', while 30 hours gives 1.25, which rounds up to 2 and lands in '< 2 days'.
    */
   public String getSRAgingReport( String apartmentList,String fromDate , String toDate , boolean includeInvalidIssuesAlso,int selectiontype)
   {
       
       if(apartmentList!=null && apartmentList.isEmpty() )
       {
       }
       String issueInvalidQuery ="";
       
       if(!includeInvalidIssuesAlso)
       {
           issueInvalidQuery =" and InvalidIssue = false ";
       }

       String SQL= new String();
       if(selectiontype==1){
    	   SQL = " select apartmentid , category , case when  CEIL( HOUR( TIMEDIFF( completedtime , fileddate ) )/24) between 0 and 1 then '< 1 day'" 
    	        +" when CEIL( HOUR( TIMEDIFF( completedtime , fileddate ) )/24) between 1 and 2 then '< 2 days'"
    	        +" when CEIL( HOUR( TIMEDIFF( completedtime , fileddate ) )/24) between 2 and 3 then '< 3 days' "   
    	        +" when CEIL( HOUR( TIMEDIFF( completedtime , fileddate ) )/24) between 3 and 7 then '< 1 week' "  
    	        +" else '>1 week' end as Days , count(*) from issue where "
    	        +"(apartmentid in "+apartmentList+" )"+issueInvalidQuery   
    	        +"and (issuestate = 2 or issuestate = 3) and completedtime is not null";
       }else{
    	   SQL = " select apartmentid , category , case when  CEIL( HOUR( TIMEDIFF( NOW() , fileddate ) )/24) between 0 and 1 then '< 1 day'" 
    	        +" when CEIL( HOUR( TIMEDIFF( NOW() , fileddate ) )/24) between 1 and 2 then '< 2 days'"
    	        +" when CEIL( HOUR( TIMEDIFF( NOW() , fileddate ) )/24) between 2 and 3 then '< 3 days' "   
    	        +" when CEIL( HOUR( TIMEDIFF( NOW() , fileddate ) )/24) between 3 and 7 then '< 1 week' "  
    	        +" else '>1 week' end as Days , count(*) from issue where "
    	        +"(apartmentid in "+apartmentList+" )"+issueInvalidQuery   
    	        +"and (issuestate != 2  and  issuestate != 3) ";
       }
       
       // The filing-date filter applies only when both dates are non-empty; otherwise every
       // matching issue is included regardless of when it was filed.
       if(fromDate != null && !fromDate.isEmpty() && toDate != null && !toDate.isEmpty())
       {
           SQL = SQL + " and FiledDate between DATE('"+fromDate+"') and ADDDATE('"+toDate+"' , INTERVAL 1 DAY) ";
       }     
       // WITH ROLLUP adds subtotal rows per apartment and category plus a grand total, with NULL
       // in the rolled-up columns, and htmlConvertorRowSplit receives these together with the
       // detail rows.
       SQL =SQL +" group by apartmentid, category, Days with rollup";
       
       System.out.println("\n THE SR AGING  QUERY " +SQL);
       List<Object[]> SRAgingList = (List<Object[]>) irdb.getSRAgingReport(SQL);
       
       String[] header =new String[2];
       header[0] = "Account Name" ;
       header[1] = "Category";
       
       // These labels repeat the CASE bucket strings above, in the same order.
       String[] colInfo= new String [5];

       colInfo[0] = "< 1 day";
       colInfo[1] = "< 2 days";
       colInfo[2] = "< 3 days";
       colInfo[3] = "< 1 week";
       colInfo[4] = ">1 week";
       
       SQLResultsToHtml sqlToHtml = new SQLResultsToHtml();
       
       return sqlToHtml.htmlConvertorRowSplit(SRAgingList, header, colInfo, 1);
   }


   /**
    * Produces monthly issue counts per account over the filing-date range, optionally for one
    * category. With averageFlag, each count is divided by the apartment's maxcount through a join
    * with apartment. Returns an empty string when the account list is empty or either date is
    * missing.
    */
   public String SRAnalysisReport(String apartmentsString,
           String fromDate, String toDate,String category, String[] colList,boolean averageFlag, boolean includeInvalidIssues, int selectiontype)
   {
       String htmlString =  new String();
       
       if(apartmentsString != null && !apartmentsString.isEmpty())
       {
           String SQL= new String();
           String selectString=  new String();
           String whereString;
           String categoryString;
           String groupbyString;
           String invalidSR ="";
       
           if(!includeInvalidIssues)
               invalidSR = " and InvalidIssue = false ";
           
           selectString = "";
           if(fromDate != null && !fromDate.isEmpty() && toDate!= null && !toDate.isEmpty())
           {
               String srType;
        	   // selectiontype 1 keeps completed and closed issues that have a completion time;
        	   // any other value keeps the rest.
        	   if(selectiontype==1){
        		   srType = "and (issuestate = 2 or issuestate = 3)  and completedtime is not null ";
        	   }else{
        		   srType = "and (issuestate != 2  and  issuestate != 3)";
        	   }
               if(!averageFlag)
               {
                   // The month label is the first three letters of the month name, a dash and the
                   // year, so January of a given year groups as "Jan-" followed by that year.
                   selectString="select apartmentid , CONCAT( substr( MonthName(fileddate) , 1, 3) , \"-\", Year(fileddate)) as Month , count(*) from issue ";
                   whereString =  " where (apartmentid in " + apartmentsString + " ) " +
                           "and FiledDate between DATE('"+fromDate+"') and ADDDATE('" +
                           toDate + "' , INTERVAL 1 DAY ) ";
               
               }
               else //applying average
               {
                   selectString="select apartmentid , CONCAT( substr( MonthName(fileddate) , 1, 3) , \"-\", Year(fileddate)) as Month , count(*)/apartment.maxcount from issue, apartment  ";
                   whereString =" where (apartmentid in " + apartmentsString + " ) " +
                           "and FiledDate between DATE('"+fromDate+"') and ADDDATE('" +
                           toDate + "' , INTERVAL 1 DAY ) " +
                           "and apartment.id = apartmentid ";
               }
               
               // The category is escaped for the query and applied only when non-empty.
               if(category !=null && !category.isEmpty())
                   categoryString = " and category = '" + Utils.escapeForDbQuery(category) +"' ";
               else
                   categoryString = new String();

               groupbyString = " group by apartmentid,  Month ";
               
               SQL = selectString + whereString + categoryString + invalidSR + srType +groupbyString;
               
               System.out.println("\n THE SR ANALYSIS QUERY " +SQL);
               
               List<Object[]> resultSet = (List<Object[]>) irdb.getSRAnalysisReport(SQL);
               
               // The header is "Account(s)" followed by colList, so colList supplies both the
               // column headers and the column keys passed to the converter.
               String[] headerInfo =new String[colList.length+1];
               headerInfo[0] = "Account(s)" ;
               
               for(int i=0;i< colList.length;i++)
                   headerInfo[i+1] = colList[i];

               SQLResultsToHtml sqlResultsToHtml = new SQLResultsToHtml();
               htmlString = htmlString + sqlResultsToHtml.htmlConvertorSimpleTable(category, resultSet, headerInfo, colList, averageFlag);
           }
           
       }
       else
           System.out.println("Apartment list is empty");
       
       return htmlString;  
   }
   
   //Executive summary SR Analysis
   public String getExecutiveSummaryReport(String apartmentsString,
           String fromDate, String toDate, boolean includeInvalidSR,String srCategory, List <String> catList, Collection<Apartment> selectedSocieties, int serviceRequestType,int serviceRequestscopeType, int userSatisfied)
   {

        // Row labels drop null entries and "(All)" in any letter case. srCategory, not catList,
        // filters the query, and it is inserted inside IN (...) and FIELD, so it must already be a
        // quoted, comma-separated list. The columns repeat the labels the query produces.
        String htmlString = new String();   
        
        List<String> categoryList = new ArrayList<String>();
       // Removing all the  null objects from the list
        if (catList == null)
            System.out.println("Empty category list received, please contact groupz admin");
        
        for (String cat : catList == null ? new ArrayList<String>() : catList)
        {
            if ((cat != null && cat.equalsIgnoreCase("(All)")) || cat == null)
                continue;
            categoryList.add(cat);
        }
        
        String executiveSummarySQL = ExecutiveSummaryQueryFormation(fromDate,toDate,includeInvalidSR,srCategory,apartmentsString,serviceRequestType,serviceRequestscopeType,userSatisfied);
        
        List<Object[]> resultSet = (List<Object[]>) irdb.getExecutiveSummary(executiveSummarySQL);
        
        SimpleAnalytics simpleAnalytics = new SimpleAnalytics();
        
        List<String> societyRows = new ArrayList<String>();  
        for (Apartment apt : selectedSocieties)
        {
            societyRows.add("" + apt.getId());
        }
        
        List<String> col1 = new ArrayList<String>();
        col1.add("Completed");
        col1.add("Open");
        
        List<String> col2 = new ArrayList<String>();
        col2.add("Prior");
        col2.add("In Range");
        col2.add("Post");
        
        List<String> col3 = new ArrayList<String>();
        col3.add("1d");
        col3.add("3d");
        col3.add("1w");
        col3.add("lm");
        col3.add("gm");
        
        simpleAnalytics.addRow("Account(s)" , societyRows);
        simpleAnalytics.addRow("Category", categoryList);
        simpleAnalytics.addColumn("Status", col1);
        simpleAnalytics.addColumn("Registered", col2);
        simpleAnalytics.addColumn("Aging", col3);
        simpleAnalytics.fillValues(resultSet);      
        htmlString = htmlString+ simpleAnalytics.generateHtmlTable();
        
    return htmlString;
   }
   
   /**
    * Same as getExecutiveSummaryReport without the aging column; catList is iterated directly
    * here, so it must not be null.
    */
   public String ExecutiveSummaryAgingReport(String apartmentsString, String fromDate, String toDate, boolean includeInvalidSR,String srCategory, List <String> catList, Collection<Apartment> selectedSocieties, int serviceRequestType,int serviceRequestscopeType, int userSatisfied)
   {
       List<String> categoryList = new ArrayList<String>();
       String htmlString =new String();
       // Removing all the  null objects from the list
       for (String cat : catList)
       {
           if ((cat != null && cat.equalsIgnoreCase("(All)")) || cat == null)
               continue;
           categoryList.add(cat);
       }

       String executiveSummarySQL = ExecutiveSummaryAging(fromDate,toDate,includeInvalidSR,srCategory,apartmentsString, serviceRequestType, serviceRequestscopeType, userSatisfied);
       List<Object[]> resultSet = (List<Object[]>) irdb.getExecutiveSummary(executiveSummarySQL);
       
       SimpleAnalytics simpleAnalytics = new SimpleAnalytics();
       
       List<String> societyRows = new ArrayList<String>();  
       for (Apartment apt : selectedSocieties)
       {
           societyRows.add("" + apt.getId());
       }
       
       List<String> col1 = new ArrayList<String>();
       col1.add("Completed");
       col1.add("Open");
       
       List<String> col2 = new ArrayList<String>();
       col2.add("Prior");
       col2.add("In Range");
       col2.add("Post");
       
       simpleAnalytics.addRow("Account(s)" , societyRows);
       simpleAnalytics.addRow("Category", categoryList);
       simpleAnalytics.addColumn("Status", col1);
       simpleAnalytics.addColumn("Registered", col2);
       simpleAnalytics.fillValues(resultSet);      
       htmlString = htmlString+simpleAnalytics.generateHtmlTable();
       
       return htmlString;
   }

   
   /**
    * Only builds and returns the query text. days stays empty, so the result has no aging column
    * and groups by account, category, status and substate.
    */
   public String ExecutiveSummaryAging(String from,String to, boolean includeInvalidSR,String srCategoryList,String apartmentsString, int serviceRequestType, int serviceRequestscopeType, int userSatisfied)
   {
       String finalSQL = new String();
       String sql =new String();
       String prior =new String();
       String inRange = new String();
       String days = new String();
       String whereClause = new String();
       String invalidSR = new String();
       
       if(!includeInvalidSR)
       {
           invalidSR =" and InvalidIssue = false ";
       }
       
       System.out.println("\n  ExecutiveSummaryAging SR executive report serviceRequestType :--- "+serviceRequestType + "   serviceRequestscopeType -- > "+serviceRequestscopeType);
       
       // dynamic generation of subqueries based on condtions for drop downs and multi select.
       String issueTypeQuery = "";
       String serviceRequestscopeQry = "";
       String satisfyQry ="";
       
       if (serviceRequestType == 3) {
           issueTypeQuery = "";
       }
       else {
           if (serviceRequestType == 0) {
               issueTypeQuery = " and issuetype = 0";
               }
           if (serviceRequestType == 1) {
               issueTypeQuery = " and issuetype = 1";
               }
           if (serviceRequestType == 2) {
               issueTypeQuery = " and issuetype = 2";
               }
       }
       
       if (serviceRequestscopeType == 2) {
           serviceRequestscopeQry = "";
       }
       else {
           if (serviceRequestscopeType == 0) {
               serviceRequestscopeQry = " and serviceRequestscope = 0";
               }
           if (serviceRequestscopeType == 1) {
               serviceRequestscopeQry = " and serviceRequestscope = 1";
               }
       }
       
       if (userSatisfied == 3) {
           satisfyQry = "";
       }
       else {
           if (userSatisfied == 0) {
               satisfyQry = " and userSatisfied = false and feedbackReceived = true ";
               }
           if (userSatisfied == 1) {
               satisfyQry = " and userSatisfied = true and  feedbackReceived = true ";
               }
           if (userSatisfied == 2) {
               satisfyQry = " and  userSatisfied = false and feedbackReceived = false ";
            }
       }
       
       // Status is Completed for states 2 and 3 and Open for every other state.
       sql =" select  apartmentid ,category , case when issuestate!=2 and issuestate !=3 then 'Open' else 'Completed' end as effstatus,";
       
       // prior holds the open-issue branches and inRange the completed-issue branches of one CASE,
       // which inRange closes with "end as Substate,", so the two must be joined in this order.
       // Open issues are placed by filing date and completed ones by completion date, against from
       // and toDate plus one day.
       prior = " case when issuestate!=2 and issuestate!=3 and DATE(fileddate) < ' " + from + "'  then 'Prior' "
               +" when issuestate!=2 and issuestate!=3 and DATE(fileddate) between '"+from+"' and ADDDATE('"+to+"' , INTERVAL 1 DAY ) then 'In Range' "
               +" when issuestate!=2 and issuestate!=3 and DATE(fileddate) > ADDDATE('"+to+"' , INTERVAL 1 DAY ) then 'Post'";
       
       inRange = " when (issuestate=2 or issuestate=3) and DATE(completedtime) < '"+from+"' then 'Prior'"
                 +" when (issuestate=2 or issuestate=3) and DATE(completedtime) between '"+from+"' and ADDDATE('"+to+"' , INTERVAL 1 DAY ) then 'In Range'"
                 +" when (issuestate=2 or issuestate=3) and DATE(completedtime) > ADDDATE('"+to+"' , INTERVAL 1 DAY ) then 'Post'"
                 +"end as Substate,";
       
       String aptString =apartmentsString.substring(1, apartmentsString.length()-1);
        // Completed issues count when filed before the end bound and completed on or after from.
        // Open issues count when filed before the end bound, so open issues filed before the range
        // appear as Prior.
        whereClause =  " count(*) from issue where apartmentid in "+apartmentsString + 
        				" and category in ("+srCategoryList+")"+invalidSR+issueTypeQuery+serviceRequestscopeQry+satisfyQry
        				+" and ((((DATE(fileddate) < ADDDATE('"+to+"' , INTERVAL 1 DAY ) and DATE(completedtime) >= '"+from+"') or"+
        	            " ( DATE(fileddate) < '"+from+"' and DATE(completedtime) > ADDDATE('"+to+"' , INTERVAL 1 DAY ) )) and (issuestate = 3 or issuestate = 2 )  ) or"+
        	            " (DATE(fileddate) < ADDDATE('"+to+"' , INTERVAL 1 DAY ) and issuestate != 3 and issuestate != 2) )"+
                        "  group by apartmentid, category, effstatus, substate order by FIELD(apartmentid,"+aptString+
                        "), FIELD(category, "+srCategoryList+"), FIELD(effstatus,'Completed','Open'), FIELD( Substate, 'Prior', 'In Range', 'Post')";
       
       finalSQL = sql+prior + inRange + days + whereClause;
       
       System.out.println("\n Final Query AGING  --- "+ finalSQL);
       return finalSQL;
   }
   
   
   /**
    * Same query as ExecutiveSummaryAging plus the days CASE, which is also added to the grouping
    * and ordering.
    */
   public String ExecutiveSummaryQueryFormation(String from,String to, boolean includeInvalidSR,String srCategoryList,String apartmentsString, int serviceRequestType, int serviceRequestscopeType, int userSatisfied)
   {
       String finalSQL = new String();
       String sql =new String();
       String prior =new String();
       String inRange = new String();
       String days = new String();
       String whereClause = new String();
       String invalidSR = new String();
       
       if(!includeInvalidSR)
       {
           invalidSR =" and InvalidIssue = false ";
       }
       
       System.out.println(" ExecutiveSummaryQueryFormation SR executive report serviceRequestType :--- "+serviceRequestType + "   serviceRequestscopeType -- > "+serviceRequestscopeType);
       
       // dynamic sub query formation.
       String issueTypeQuery = "";
       String serviceRequestscopeQry = "";
       String satisfyQry ="";
       
       if (serviceRequestType == 3) {
       issueTypeQuery = "";
       }
       else {
       if (serviceRequestType == 0) {
       issueTypeQuery = " and issuetype = 0";
       }
       if (serviceRequestType == 1) {
       issueTypeQuery = " and issuetype = 1";
       }
       if (serviceRequestType == 2) {
       issueTypeQuery = " and issuetype = 2";
       }
       }
       
       if (serviceRequestscopeType == 2) {
       serviceRequestscopeQry = "";
       }
       else {
       if (serviceRequestscopeType == 0) {
       serviceRequestscopeQry = " and serviceRequestscope = 0";
       }
       if (serviceRequestscopeType == 1) {
       serviceRequestscopeQry = " and serviceRequestscope = 1";
       }
       }
       
       if (userSatisfied == 3) {
       satisfyQry = "";
       }
       else {
       if (userSatisfied == 0) {
       satisfyQry = " and userSatisfied = false and feedbackReceived = true ";
       }
       if (userSatisfied == 1) {
       satisfyQry = " and userSatisfied = true and  feedbackReceived = true ";
       }
       if (userSatisfied == 2) {
       satisfyQry = " and  userSatisfied = false and feedbackReceived = false ";
       }
       }
       
       sql =" select  apartmentid ,category , case when issuestate!=2 and issuestate !=3 then 'Open' else 'Completed' end as effstatus,";
       
       prior = " case when issuestate!=2 and issuestate!=3 and DATE(fileddate) < ' " + from + "'  then 'Prior' "
               +" when issuestate!=2 and issuestate!=3 and DATE(fileddate) between '"+from+"' and  ADDDATE('"+to+"' , INTERVAL 1 DAY ) then 'In Range' "
               +" when issuestate!=2 and issuestate!=3 and DATE(fileddate) >  ADDDATE('"+to+"' , INTERVAL 1 DAY ) then 'Post'";
       
       inRange = " when (issuestate=2 or issuestate=3) and DATE(completedtime) < '"+from+"' then 'Prior'"
                 +" when (issuestate=2 or issuestate=3) and DATE(completedtime) between '"+from+"' and  ADDDATE('"+to+"' , INTERVAL 1 DAY ) then 'In Range'"
                 +" when (issuestate=2 or issuestate=3) and DATE(completedtime) >  ADDDATE('"+to+"' , INTERVAL 1 DAY ) then 'Post'"
                 +"end as Substate,";
       
       // aging bucket: days open so far for open SRs, days taken for completed SRs
       days = " case when issuestate!=2 and issuestate!=3 and CEIL( HOUR( TIMEDIFF( NOW() , fileddate ) )/24) between 0 and 1 then '1d' "
       +" when issuestate!=2 and issuestate!=3 and CEIL( HOUR( TIMEDIFF( NOW() , fileddate ) )/24) between 1 and 3 then '3d'"
       +" when issuestate!=2 and issuestate!=3 and CEIL( HOUR( TIMEDIFF( NOW() , fileddate ) )/24) between 3 and 7 then '1w'"
       +" when issuestate!=2 and issuestate!=3 and CEIL( HOUR( TIMEDIFF( NOW() , fileddate ) )/24) between 7 and 30 then 'lm'"
       +" when issuestate!=2 and issuestate!=3 and CEIL( HOUR( TIMEDIFF( NOW() , fileddate ) )/24) > 30 then 'gm'"
       +" when (issuestate=2 or issuestate=3) and CEIL( HOUR( TIMEDIFF( completedtime , fileddate ) )/24) between 0 and 1 then '1d'"
       +" when (issuestate=2 or issuestate=3) and CEIL( HOUR( TIMEDIFF( completedtime  , fileddate ) )/24) between 1 and 3 then '3d'"
       +" when (issuestate=2 or issuestate=3) and CEIL( HOUR( TIMEDIFF( completedtime  , fileddate ) )/24) between 3 and 7 then '1w'"
       +" when (issuestate=2 or issuestate=3) and CEIL( HOUR( TIMEDIFF( completedtime  , fileddate ) )/24) between 7 and 30 then 'lm'"
       +" when (issuestate=2 or issuestate=3) and CEIL( HOUR( TIMEDIFF( completedtime  , fileddate ) )/24) > 30 then 'gm' end as days,";
       
       String aptString =apartmentsString.substring(1, apartmentsString.length()-1);
      
        whereClause =  " count(*) from issue where apartmentid in "+apartmentsString + 
                       " and category in ("+srCategoryList+")"+invalidSR+issueTypeQuery+serviceRequestscopeQry+satisfyQry
                       +" and (( ( ( DATE(fileddate) <  ADDDATE('"+to+"' , INTERVAL 1 DAY ) and DATE(completedtime) >= '"+from+"') or"+
                       " ( DATE(fileddate) < '"+from+"' and DATE(completedtime) >  ADDDATE('"+to+"' , INTERVAL 1 DAY ))) and (issuestate = 3 or issuestate = 2 )  ) or"+
                       " (DATE(fileddate) < ADDDATE('"+to+"' , INTERVAL 1 DAY ) and issuestate != 3 and issuestate != 2) )"+
                       "  group by apartmentid, category, effstatus, substate, days order by FIELD(apartmentid,"+aptString+
                       "), FIELD( category, "+srCategoryList+"), FIELD(effstatus,'Completed','Open'), FIELD( Substate, 'Prior', 'In Range', 'Post') , FIELD( days, '1d', '3d', '1w', 'lm', 'gm')";
       
       // The days CASE buckets open issues by now minus filing and completed ones by completion
       // minus filing; for example, 132 hours gives 5.5, which rounds up to 6 and falls in '1w'.
       // The parts join as select, prior, inRange, days and whereClause, and whereClause begins
       // with count(*), so days ends with a comma.
       finalSQL = sql+prior + inRange + days + whereClause;
       
       System.out.println("\n Final Query STATUS SUMMARY  --- "+ finalSQL);
       return finalSQL;
   }
   
   //QUERY FORMATION FOR BAR GRAPH IN OPEN
   public List<Object[]> BarGraphOpen(String groupzString, String category, boolean includeInvalidSR, String from, String to, int serviceRequestType, int serviceRequestscopeType,int userSatisfied)
   {
       // Counts open issues filed before toDate plus one day, per age bucket and apartment name,
       // then runs the query and returns the raw rows, including ROLLUP subtotal rows with NULL in
       // days or name.
       String filingOpendays = new String(); String whereClause = new String();String finalSQL = new String();String invalidSR = new String();
       String satisfyQry = "";
       if(!includeInvalidSR)
       {
           invalidSR =" and InvalidIssue = false ";
       }
       String sqlBarOpen = "select";
       
       System.out.println(" BarGraphOpen SR graph  report serviceRequestType :--- "+serviceRequestType + "   serviceRequestscopeType -- > "+serviceRequestscopeType);
       // sub query formation.
       String issueTypeQuery = "";
       String serviceRequestscopeQry = "";
       
       if (serviceRequestType == 3) {
          issueTypeQuery = "";
       }
       else {
           if (serviceRequestType == 0) {
               issueTypeQuery = " and issuetype = 0";
               }
           if (serviceRequestType == 1) {
               issueTypeQuery = " and issuetype = 1";
               }
           if (serviceRequestType == 2) {
               issueTypeQuery = " and issuetype = 2";
               }
       }
       
       if (serviceRequestscopeType == 2) {
           serviceRequestscopeQry = "";
       }
       else {
           if (serviceRequestscopeType == 0) {
               serviceRequestscopeQry = " and serviceRequestscope = 0";
               }
           if (serviceRequestscopeType == 1) {
               serviceRequestscopeQry = " and serviceRequestscope = 1";
               }
       }
       
       if (userSatisfied == 3) {
           satisfyQry = "";
       }
       else {
           if (userSatisfied == 0) {
               satisfyQry = " and userSatisfied = false and feedbackReceived = true ";
               }
           if (userSatisfied == 1) {
               satisfyQry = " and userSatisfied = true and  feedbackReceived = true ";
               }
           if (userSatisfied == 2) {
               satisfyQry = " and  userSatisfied = false and feedbackReceived = false ";
         }
       }
       
       // days open: last week, last month or more than a month
       filingOpendays = " case  when CEIL( HOUR( TIMEDIFF( NOW() , fileddate ) )/24) between 0 and 7 then 'LW' when CEIL( HOUR( TIMEDIFF( NOW() , fileddate ) )/24) between 7 and 30 then 'LM' when CEIL( HOUR( TIMEDIFF( NOW() , fileddate ) )/24) > 30 then 'GM' end as days, name,"; 
       
       // Buckets by days since filing, with the first match winning: 7 days gives 'LW', 8 and 30
       // give 'LM', and 31 gives 'GM'. The join with apartment supplies the name column.
       whereClause =" count(*) from issue,apartment  where apartmentid in "+groupzString+" and apartmentid=apartment.id and category in ("+category+")"+ 
                     invalidSR+" and ( DATE(fileddate) <  ADDDATE('"+to+"' , INTERVAL 1 DAY )"+" and issuestate != 3 and issuestate != 2 )"+
                     issueTypeQuery+serviceRequestscopeQry+satisfyQry+
                     "  group by days,name with rollup";
              
       finalSQL = sqlBarOpen + filingOpendays + whereClause;
       
       System.out.println("\n GRAPH QUERY FOR BAR OPEN  "+ finalSQL);
       List<Object[]> resultSet = (List<Object[]>) irdb.getExecutiveSummary(finalSQL);
       return resultSet;
   }
   
   //Executive summary - Bar chart SR category
   public List<Object[]> CategoryOpenBarChart(String groupzString,String category, boolean includeInvalidSR, String from, String to,int serviceRequestType, int serviceRequestscopeType,int userSatisfied)
   {
       // Same filters and buckets as BarGraphOpen, but grouped by category and bucket instead of
       // apartment name; subState stays empty and adds nothing to the select.
       String filingOpendays = new String();String whereClause = new String();String subState = new String();String openBarChartSQL = new String();
       String invalidSR = new String();
       String satisfyQry = "";
       if(!includeInvalidSR)
       {
           invalidSR =" and InvalidIssue = false ";
       }
       String sqlBarOpen = "select category, ";
       
       System.out.println(" CategoryOpenBarChart SR graph report serviceRequestType :--- "+serviceRequestType + "   serviceRequestscopeType -- > "+serviceRequestscopeType);
       
       // sub query formation.
       String issueTypeQuery = "";
       String serviceRequestscopeQry = "";
       
       if (serviceRequestType == 3) {
           issueTypeQuery = "";
       }
       else {
           if (serviceRequestType == 0) {
               issueTypeQuery = " and issuetype = 0";
               }
           if (serviceRequestType == 1) {
               issueTypeQuery = " and issuetype = 1";
               }
           if (serviceRequestType == 2) {
               issueTypeQuery = " and issuetype = 2";
               }
       }
       
       if (serviceRequestscopeType == 2) {
           serviceRequestscopeQry = "";
       }
       else {
           if (serviceRequestscopeType == 0) {
               serviceRequestscopeQry = " and serviceRequestscope = 0";
               }
           if (serviceRequestscopeType == 1) {
               serviceRequestscopeQry = " and serviceRequestscope = 1";
               }
       }
       
       if (userSatisfied == 3) {
           satisfyQry = "";
       }
       else {
           if (userSatisfied == 0) {
               satisfyQry = " and userSatisfied = false and feedbackReceived = true ";
               }
           if (userSatisfied == 1) {
               satisfyQry = " and userSatisfied = true and  feedbackReceived = true ";
               }
           if (userSatisfied == 2) {
               satisfyQry = " and  userSatisfied = false and feedbackReceived = false ";
            }
       }
       
       // days open: last week, last month or more than a month
       filingOpendays = " case  when CEIL( HOUR( TIMEDIFF( NOW() , fileddate ) )/24) between 0 and 7 then 'LW' when CEIL( HOUR( TIMEDIFF( NOW() , fileddate ) )/24) between 7 and 30 then 'LM' when CEIL( HOUR( TIMEDIFF( NOW() , fileddate ) )/24) > 30 then 'GM' end as days,";
       
       // groupzString is followed directly by "and", so it has to end in ")", as the parenthesised
       // account list does, for the clause to read correctly.
       whereClause =" count(*) from issue where apartmentid in "+groupzString+"and category in ("+category+")"+ 
                          invalidSR+issueTypeQuery+serviceRequestscopeQry+satisfyQry+" and ( DATE(fileddate) <  ADDDATE('"+to+"' , INTERVAL 1 DAY )"+" and issuestate != 3 and issuestate != 2 )"+
                   "  group by category, days with rollup";
                      
       openBarChartSQL = sqlBarOpen + subState +filingOpendays + whereClause;
       System.out.println("\n GRAPH QUERY FOR bar category OPEN  "+ openBarChartSQL);
       List<Object[]> resultSet = (List<Object[]>) irdb.getExecutiveSummary(openBarChartSQL);
       return resultSet;
   }
   
   //BAR Graph - Closed
   public List<Object[]> BarChartClosed(String groupzString, String category, boolean includeInvalidSR, String from, String to, int serviceRequestType, int serviceRequestscopeType, int userSatisfied)
   {
       // Counts completed and closed issues filed before toDate plus one day and completed on or
       // after from, bucketed by completion minus filing and grouped by apartment name with ROLLUP
       // subtotals.
       String filingCloseddays = new String();String whereClause = new String(); String closedSQL = new String();String invalidSR = new String();
       String satisfyQry = "";
       if(!includeInvalidSR)
       {
           invalidSR =" and InvalidIssue = false ";
       }
       String sqlBarOpen = "select ";
       
       System.out.println(" BarChartClosed SR graph report serviceRequestType :--- "+serviceRequestType + "   serviceRequestscopeType -- > "+serviceRequestscopeType);
       
       // sub query
       
       String issueTypeQuery = "";
       String serviceRequestscopeQry = "";
       
       if (serviceRequestType == 3) {
           issueTypeQuery = "";
       }
       else {
           if (serviceRequestType == 0) {
               issueTypeQuery = " and issuetype = 0";
               }
           if (serviceRequestType == 1) {
               issueTypeQuery = " and issuetype = 1";
               }
           if (serviceRequestType == 2) {
               issueTypeQuery = " and issuetype = 2";
               }
       }
       
       if (serviceRequestscopeType == 2) {
           serviceRequestscopeQry = "";
       }
       else {
           if (serviceRequestscopeType == 0) {
               serviceRequestscopeQry = " and serviceRequestscope = 0";
               }
           if (serviceRequestscopeType == 1) {
               serviceRequestscopeQry = " and serviceRequestscope = 1";
               }
       }
       
       if (userSatisfied == 3) {
           satisfyQry = "";
       }
       else {
           if (userSatisfied == 0) {
               satisfyQry = " and userSatisfied = false and feedbackReceived = true ";
               }
           if (userSatisfied == 1) {
               satisfyQry = " and userSatisfied = true and  feedbackReceived = true ";
               }
           if (userSatisfied == 2) {
               satisfyQry = " and  userSatisfied = false and feedbackReceived = false ";
            }
       }
       
       // days taken to complete: within a week, within a month or more than a month
       filingCloseddays = " case  when CEIL( HOUR( TIMEDIFF( completedtime  , fileddate ) )/24) between 0 and 7 then 'LW' when CEIL( HOUR( TIMEDIFF( completedtime , fileddate ) )/24) between 7 and 30 then 'LM' when CEIL( HOUR( TIMEDIFF( completedtime , fileddate ) )/24) > 30 then 'GM' end as days, name ,";
       
       // Uses the same 7-day and 30-day boundaries as the open chart, measured to completedtime
       // instead of now.
       whereClause =  " count(*) from issue,apartment where apartmentid in "+groupzString+"and apartmentid=apartment.id and category in ("+category+")"+
                      invalidSR+issueTypeQuery+serviceRequestscopeQry+satisfyQry+
                      " and ( DATE(fileddate) <  ADDDATE('"+to+"' , INTERVAL 1 DAY )"+
                      " and (issuestate = 3 or issuestate = 2 )  and DATE(completedtime) >= DATE('"+from+"') )"+
                      "  group by days, name with rollup ";
          
       closedSQL = sqlBarOpen + filingCloseddays + whereClause;
       System.out.println("\n GRAPH QUERY FOR BAR CLOSED  "+ closedSQL);
       List<Object[]> resultSet = (List<Object[]>) irdb.getExecutiveSummary(closedSQL);
       return resultSet;
   }
   
   // Executive summary category chart.
   public List<Object[]> CategoryClosedBarChart(String groupzString,String category, boolean includeInvalidSR, String from, String to, int serviceRequestType,int serviceRequestscopeType,int userSatisfied)
   {
       
       // Closed-issue counterpart of CategoryOpenBarChart: counts per category and completion-time
       // bucket, with ROLLUP totals.
       String whereClause = new String();String subState = new String();String closedCategorySQL = new String();String invalidSR = new String();String filingCloseddays = new String();
       if(!includeInvalidSR)
       {
           invalidSR =" and InvalidIssue = false ";
       }
       String sqlBarOpen = "select category, ";
       
       System.out.println(" CategoryClosedBarChart SR graph report serviceRequestType :--- "+serviceRequestType + "   serviceRequestscopeType -- > "+serviceRequestscopeType);
       
      // sub query
       String issueTypeQuery = "";
       String serviceRequestscopeQry = "";
       String satisfyQry = "";
       
       if (serviceRequestType == 3) {
           issueTypeQuery = "";
       }
       else {
           if (serviceRequestType == 0) {
               issueTypeQuery = " and issuetype = 0";
               }
           if (serviceRequestType == 1) {
               issueTypeQuery = " and issuetype = 1";
               }
           if (serviceRequestType == 2) {
               issueTypeQuery = " and issuetype = 2";
               }
       }
       
       if (serviceRequestscopeType == 2) {
           serviceRequestscopeQry = "";
       }
       else {
           if (serviceRequestscopeType == 0) {
               serviceRequestscopeQry = " and serviceRequestscope = 0";
               }
           if (serviceRequestscopeType == 1) {
               serviceRequestscopeQry = " and serviceRequestscope = 1";
               }
       }
       
       if (userSatisfied == 3) {
           satisfyQry = "";
       }
       else {
           if (userSatisfied == 0) {
               satisfyQry = " and userSatisfied = false and feedbackReceived = true ";
               }
           if (userSatisfied == 1) {
               satisfyQry = " and userSatisfied = true and  feedbackReceived = true ";
               }
           if (userSatisfied == 2) {
               satisfyQry = " and  userSatisfied = false and feedbackReceived = false ";
            }
       }
       
       // days taken to complete: within a week, within a month or more than a month
       filingCloseddays = " case  when CEIL( HOUR( TIMEDIFF( completedtime  , fileddate ) )/24) between 0 and 7 then 'LW' when CEIL( HOUR( TIMEDIFF( completedtime , fileddate ) )/24) between 7 and 30 then 'LM' when CEIL( HOUR( TIMEDIFF( completedtime , fileddate ) )/24) > 30 then 'GM' end as days,";
       
       whereClause = " count(*) from issue where apartmentid in "+groupzString+"and category in ("+category+")"+
                   invalidSR+issueTypeQuery+serviceRequestscopeQry+satisfyQry+" and ( DATE(fileddate) <  ADDDATE('"+to+"' , INTERVAL 1 DAY )"+ 
                   " and (issuestate = 3 or issuestate = 2 )  and DATE(completedtime) >= DATE('"+from+"')  )"+
                   "  group by category, days with rollup";
       
       
       closedCategorySQL = sqlBarOpen + subState + filingCloseddays +whereClause;
       System.out.println("\n category closed bar  --  " +closedCategorySQL);
       List<Object[]> resultSet = (List<Object[]>) irdb.getExecutiveSummary(closedCategorySQL);
       return resultSet;
   }
   
   /**
    * The issue's feedback fields are saved first. ISSUE_USER_NOTSATISFIED goes to the issue
    * owner's mapping, with the assignment as extra data, only when an assignment is found,
    * feedback was received and the user is not satisfied.
    */
   public void saveFeedback(Issue serviceRequest)
   {
       serviceRequest.save();
       IssueAssignment srAssignments = IssueDBOperations.getSRAssignments(serviceRequest);
       if(srAssignments!=null)
       {
           // notify the technician when the user is not satisfied
           if (!serviceRequest.isUserSatisfied()&& serviceRequest.isFeedbackReceived())
           {
               notify(serviceRequest, srAssignments, serviceRequest.getUserFlatMapping(), NotificationEvent.ISSUE_USER_NOTSATISFIED);
           }
           else
            System.out.println(" NO TECHNICIAN ASSIGNED ");    
       }
       else
           System.out.println(" NO TECHNICIAN ASSIGNMENT FOR THIS SR  ");
       
   }
   
   
   /**
    * The conversation lookup is not limited to the apartment; each conversation's issue passes
    * through getauthorizedIssue with apt and member. An issue is included only if that returns it
    * and it has comments newer than lastupdatedTime. Each element holds modulereferenceid (the
    * issue id), updateddate and the comments array.
    */
   public static JSONArray getIssueCommentsArray(Apartment apt,UserFlatMapping member,String lastupdatedTime)
   {
	   JSONArray issueCommentsArray = new JSONArray();

		//get conversations for issues updated since lastupdatedTime, returned as nested json
		List<Conversation> conversationList = ConversationManager.getUpdatedConversations("ISSUES", lastupdatedTime);
		if(conversationList != null && conversationList.size() > 0)
		{
			ConversationManager convManager = new ConversationManager();
			for (Conversation con : conversationList) {
				//get all conversation comments which are updated later than the lastupdatedtime
				Issue issue = getauthorizedIssue(con.getModuleReferenceId(), member, apt);
				if(issue!=null){
				JSONObject issueObj = new JSONObject();
				JSONArray commentsArray = convManager.getCommentsArrayForModules(con.getId(), lastupdatedTime);
				if(commentsArray != null && commentsArray.size() > 0){
					issueObj.put("modulereferenceid", issue.getId());
					issueObj.put("updateddate", Utils.getFormattedDateStr(issue.getLastUpdatedDate()));
					issueObj.put("comments", commentsArray);
					issueCommentsArray.add(issueObj);
				}
				}
			}
		}
		
		return issueCommentsArray;
   }
   
   /**
    * Roles with view-all, create-for-others or follow-up rights use the account-wide lookup, a
    * role with only create rights uses the own-issues lookup, and any other role gets null. The
    * numeric arguments are passed to the lookups as they stand.
    */
   public static Issue getauthorizedIssue(int issueId, UserFlatMapping member, Apartment apt)
   {
	   Issue issue = new Issue();
	   if(member.getRole().isViewAllIssues() || member.getRole().isCreateIssueForOthers() || member.getRole().isFollowUpIssues()){
			  //All opened issues
			  	System.out.println("Show View all issues");
			   issue = IssueDBOperations.getGroupzOpenSRForSRId(apt, Issue.STATE_VALUES, Issue.ISSUE_TYPE_VALUES, true, 3, member, 2,3,issueId);
			   }else if(member.getRole().isCreateIssue()){
				  System.out.println("Only my issues");
				  //All only issues - owner, follower
				  issue = IssueDBOperations.getMyGroupzSRForSRId(apt, Issue.STATE_VALUES, new int[]{1}, true, 3, true, member, 2,issueId);

			   }else{
				   System.out.println("No issues -> permission denied");
				   issue = null;
	   }
	   return issue;
   }
  
}
