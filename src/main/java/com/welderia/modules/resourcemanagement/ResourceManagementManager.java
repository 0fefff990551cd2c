/*
 * Coordinates shared apartment resources, their blocking rules and the meeting requests that book
 * them. Read methods delegate to DBOperations, while write methods save or delete entity objects
 * and then raise meeting-category notification events through notify. A static initializer
 * registers a MeetingTracker listener with NotificationManager when the class is first used, so
 * that listener is in place before any event is sent. Every method except notify and
 * getUsersTargetedForMeeting is synchronized on the class, so these operations run one at a time.
 * Booking checks write an HTML message into a caller-supplied StringBuffer, and
 * placeMeetingRequest and modifyMeetingRequestUsers record which user-flat mappings take part in a
 * meeting.
 */
package com.welderia.modules.resourcemanagement;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.MeetingRequest;
import com.welderia.database.tables.Resource;
import com.welderia.database.tables.ResourceRules;
import com.welderia.database.tables.ScheduledMessages;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.database.tables.UserMeeting;
import com.welderia.events.NotificationEvent;
import com.welderia.events.NotificationManager;
import com.welderia.logging.Logger;
import com.welderia.ui.jsf.beans.UserBean;
import com.welderia.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class ResourceManagementManager {

    static {
        // Class initialization runs this before the first static method executes, so every event
        // raised by this class can reach the tracker.
        NotificationManager.addNotificationListener(new MeetingTracker());
    }

    /**
     * Wraps the payload in a NotificationEvent stamped with the user-flat mapping currently
     * selected in the UserBean instance. Callers use extraData for context such as a rejection
     * reason or the list of newly added users.
     */
    public static void notify(Object data, Object extraData, int eventType) {
        NotificationEvent event_ = new NotificationEvent();
        event_.setData(data);
        event_.setExtraData(extraData);
        event_.setUserFlatMapping(UserBean.getUserBeanInstance().getSelectedUserFlatMapping());
        event_.setEventType(eventType);
        // resource management event category
        event_.setEventCategory(NotificationEvent.CATEGORY_MEETINGS);
        NotificationManager.notify(event_);
    }

    synchronized public static List<ResourceRules> getResource_Rules(Resource resource)
    {                
        return DBOperations.getAllResourceRules(resource);
    }
    /**
     * When the flag is true the "all" query is used; otherwise the narrower apartment query is
     * used.
     */
    synchronized public static List<Resource> getApartmentResources(Apartment apartment, boolean includeDisabledResources) {
        if (includeDisabledResources) {
            return DBOperations.getAllApartmentResources(apartment);
        } else {
            return DBOperations.getApartmentResources(apartment);
        }

    }

    /**
     * Only a request that is still pending is changed, so a repeated call neither saves again nor
     * sends a second approval event. Only the flag is set; the approved start and end times stay
     * as they are on the object.
     */
    synchronized public static void approveMeetingRequest(MeetingRequest meetingRequest) {
        if (!meetingRequest.isApproved()) {
            System.out.println("calling approveMeetingRequest in manager class");
            meetingRequest.setApproved(true);
            meetingRequest.save();
            // meeting request approved
            notify(meetingRequest, null, NotificationEvent.MEETING_REQUEST_APPROVED);
        }
    }

    /**
     * A pending request is deleted rather than flagged, and the event still carries the in-memory
     * object with the reason as extra data. An already approved request is left untouched and no
     * event is raised.
     */
    synchronized public static void rejectMeetingRequest(MeetingRequest meetingRequest,String meetingRejectionReason) {
        if (!meetingRequest.isApproved()) {
            meetingRequest.delete();
            // meeting request rejected
            notify(meetingRequest, meetingRejectionReason, NotificationEvent.MEETING_REQUEST_REJECTED);
        }
    }

    synchronized public static List<MeetingRequest> getApartmentMeetingRequests(Apartment apartment, Date startTime, Date endTime, boolean returnApproved) {
        // Passes null as the resource argument of the five-argument query.
        return DBOperations.getApartmentMeetingRequests(apartment, startTime, endTime, null, returnApproved);
    }

    synchronized public static List<MeetingRequest> getApartmentMeetingRequests(Apartment apartment, Date startTime, Date endTime, Resource resource, boolean returnApproved) {
        return DBOperations.getApartmentMeetingRequests(apartment, startTime, endTime, resource, returnApproved);
    }

    synchronized public static List<MeetingRequest> getResourceMeetingRequests(Resource resource, Date startTime, Date endTime, boolean returnApproved) {
        return DBOperations.getMeetingRequests(resource, startTime, endTime, returnApproved);
    }

    /**
     * checkResourceBookingStatus calls this twice, once for approved and once for pending
     * requests.
     */
    synchronized public static List<MeetingRequest> getOverlappingMeetingRequestsForResource(Resource resource, Date startTime, Date endTime, boolean returnApproved) {
        return DBOperations.getOverlappingMeetingRequestsForResource(resource, startTime, endTime, returnApproved);
    }

    synchronized public static List<UserMeeting> getUserMeetings(UserFlatMapping userFlatMapping, Date startTime, Date endTime) {
        return DBOperations.getUserMeetings(userFlatMapping, startTime, endTime);
    }

    synchronized public static List<MeetingRequest> getUserPendingMeetingRequests(UserFlatMapping userFlatMapping) {
        return DBOperations.getUserPendingMeetingRequests(userFlatMapping);
    }

    synchronized public static void saveResourceRules(ResourceRules resourceRules) 
    {
        System.out.println("calling saveResourceRules method in manager class ");
        resourceRules.save();
    }
    
    /**
     * The overlap limit is stored as text; a null or non-numeric value makes Integer.parseInt
     * throw NumberFormatException before anything is saved.
     */
    synchronized public static void saveResource(Resource resource) {

       Integer limit=Integer.parseInt(resource.getOverlapLimit());
       // A limit of 1 means one booking at a time, so overlap is switched off; any other value,
       // including 0, allows overlap. For example, "3" gives allowOverlap true.
       if(limit == 1){
        resource.setAllowOverlap(false);
       }
       else{
         resource.setAllowOverlap(true);
       }
       System.out.println("AllowOverlap:"+resource.isAllowOverlap()+"OverlapLimit:"+resource.getOverlapLimit());
       // Costly resources are forced to require approval; this method never clears the flag, so it
       // can only be turned off for resources without cost.
       if (resource.isInvolvesCost()) {
           resource.setRequiresApproval(true);
       }
       resource.save();
    }

    /**
     * Brings the stored attendee list in line with targetedUsers by comparing user-flat mapping
     * ids. For example, if {1,2} are stored and {2,3} are targeted, 3 is inserted, 1's entry is
     * deleted, 2 is untouched, and the event carries [3].
     */
    synchronized public static void modifyMeetingRequestUsers(MeetingRequest meetingRequest, Collection<UserFlatMapping> targetedUsers) {

        List<UserMeeting> existingUserMeetingInstances = getUsersTargetedForMeeting(meetingRequest);
        // LinkedHashMap keeps insertion order while giving id lookups, so membership tests stay
        // cheap in both loops.
        HashMap<Integer, UserFlatMapping> existingUserMap = new LinkedHashMap<Integer, UserFlatMapping>();
        HashMap<Integer, UserFlatMapping> targetedUserMap = new LinkedHashMap<Integer, UserFlatMapping>();
        List<UserFlatMapping> newUsers = new ArrayList<UserFlatMapping>();

        for (UserMeeting userMeeting : existingUserMeetingInstances) {
            UserFlatMapping userFlatMapping = userMeeting.getUserFlatMapping();
            existingUserMap.put(userFlatMapping.getId(), userFlatMapping);
        }

        //Insert new users
        for (UserFlatMapping userFlatMapping : targetedUsers) {
            targetedUserMap.put(userFlatMapping.getId(), userFlatMapping);
            if (!existingUserMap.containsKey(userFlatMapping.getId())) {
                //dont send notification here, rather store all the new users and inform them with a bulk
                //notification at the end of this method
                newUsers.add(userFlatMapping);

                Logger.getLogger().log("New user added for meeting [id=" + meetingRequest.getId() + " , " + meetingRequest + "] - " + userFlatMapping.getFlat().getRegisteredPerson().getName());
                UserMeeting userMeeting = new UserMeeting();
                userMeeting.setMeetingRequest(meetingRequest);
                userMeeting.setFlat(userFlatMapping.getFlat());
                userMeeting.setUser(userFlatMapping.getUser().getId());
                userMeeting.save();
            }
        }

        //Delete obsolete users
        for (UserMeeting userMeeting : existingUserMeetingInstances) {
            UserFlatMapping userFlatMapping = userMeeting.getUserFlatMapping();
            if (!targetedUserMap.containsKey(userFlatMapping.getId())) {

                Logger.getLogger().log("User removed from meeting [id=" + meetingRequest.getId() + " , " + meetingRequest + "] - " + userFlatMapping.getFlat().getRegisteredPerson().getName());
                userMeeting.delete();
            }
        }

        // meeting request modified
        notify(meetingRequest, newUsers, NotificationEvent.MEETING_REQUEST_EDITED);
    }

    /**
     * With editMeeting true, only the request itself is saved; attendee entries and notifications
     * are left to the caller.
     */
    synchronized public static void placeMeetingRequest(boolean editMeeting, MeetingRequest meetingRequest, Collection<UserFlatMapping> targetedUsers) {

        //Save the MeetingRequest; resources without approval are approved right away
        if (meetingRequest.getResource() == null || !meetingRequest.getResource().isRequiresApproval()) {
            // Auto-approval copies the requested window into the approved window, so approved-time
            // fields are filled for these requests too.
            meetingRequest.setApprovedStartTime(meetingRequest.getRequiredStartTime());
            meetingRequest.setApprovedEndTime(meetingRequest.getRequiredEndTime());
            meetingRequest.setApproved(true);
        }
        // Saving after the approval fields are set makes auto-approval part of the stored record.
        meetingRequest.save();

        if (!editMeeting) {
            //Insert entries for the new users
            if (targetedUsers != null) {
                for (UserFlatMapping userFlatMapping : targetedUsers) {
                    UserMeeting userMeeting = new UserMeeting();
                    userMeeting.setMeetingRequest(meetingRequest);
                    userMeeting.setFlat(userFlatMapping.getFlat());
                    userMeeting.setUser(userFlatMapping.getUser().getId());
                    userMeeting.save();
                }

                //Send Notification: meeting request placed, then approved if already approved
                notify(meetingRequest, null, NotificationEvent.MEETING_REQUEST_NEW);
                // New and approved are sent as two separate events in that order, so listeners see
                // the placement before the approval.
                if (meetingRequest.isApproved()) {
                    notify(meetingRequest, null, NotificationEvent.MEETING_REQUEST_APPROVED);
                }
            }
        }
    }

    synchronized public static void deleteResource(Resource resource) {
        resource.delete();
    }

    synchronized public static void enableResource(Resource resource, boolean enabled) {
        resource.setEnabled(enabled);
        resource.save();
    }
    
    /**
     * Month is zero-based as produced by Date.getMonth, and times are "H:mm" strings built by
     * checkResourceBlock.
     */
    synchronized public static List<ResourceRules> getRulesListForResource(Resource resource,int startYear,int sdate,int startMonth,String starttime,int endYear,int eDate,int endMonth,String endtime)
    {
        return DBOperations.getRulesListForResource(resource,startYear,sdate,startMonth,starttime,endYear,eDate,endMonth,endtime);
    }
    
    /**
     * Returns the rules blocking the resource in the window; a non-empty list means blocked. For a
     * null resource the buffer is cleared and an empty list is returned.
     */
    synchronized public static List<ResourceRules> checkResourceBlock(Resource resource, Date startTime, Date endTime, StringBuffer out) 
    {
        List<ResourceRules> resourceRulesList = new ArrayList<ResourceRules>();
        String lineTerminator = "<br/>";

        if (resource == null) {
            out.delete(0, out.length());
            return resourceRulesList;
        }
        System.out.println("Start date:"+startTime);
        // Date.getYear counts from 1900 and getMonth starts at 0, so 2 March gives startMonth 2
        // for March only after that offset is taken into account.
        int startYear = startTime.getYear() + 1900;
        int startDay = startTime.getDate();
        int startMonth = startTime.getMonth();
        Integer smin=startTime.getMinutes();
        String startTime1 = null ;
        // Only minutes are zero-padded: 9:05 becomes "9:05" and 14:30 becomes "14:30", while hours
        // keep one digit when below ten.
        if(smin.toString().trim().length()==1)
        {
            startTime1 =""+ String.valueOf(startTime.getHours())+":"+"0"+smin.toString();
        }
        else
        startTime1 =""+ String.valueOf(startTime.getHours())+":"+String.valueOf(startTime.getMinutes());
        System.out.println("startYear:"+startYear+"startDay:"+startDay+"startMonth:"+startMonth+"startTime:"+startTime1);
        
        
        System.out.println("End date:"+endTime);
        int endYear = endTime.getYear() + 1900;
        int endDay= endTime.getDate();
        int endMonth = endTime.getMonth();
        Integer min = endTime.getMinutes();
        String endTime1 = null ;
        if(min.toString().trim().length()==1)
        {
            endTime1 =""+ String.valueOf(endTime.getHours())+":"+"0"+min.toString();
        }
        else
        endTime1 =""+ String.valueOf(endTime.getHours())+":"+String.valueOf(endTime.getMinutes());
        System.out.println("endYear:"+endYear+"eDay:"+endDay+"endmonth:"+endMonth+"endTime:"+endTime1);
        
        // The rule matching itself happens in DBOperations; this method only formats the window
        // and reports the result.
        resourceRulesList = getRulesListForResource(resource, startYear, startDay, startMonth, startTime1, endYear, endDay, endMonth, endTime1);

             if (resourceRulesList.size() > 0) {
             System.out.println("BlockList Size:"+resourceRulesList.size());
            // The message is appended to whatever the buffer already holds, because the buffer is
            // cleared only in the null-resource case.
            out.append(resource.getName() + " blocked at the selected time.");
            for (int i = 0; i < resourceRulesList.size(); i++) {
                ResourceRules req = resourceRulesList.get(i);
            }
        }
        return resourceRulesList;
       
    }

    /**
     * Returns true when the resource can take another booking in the window, and writes an HTML
     * explanation into out. For a null resource the buffer is cleared and false is returned.
     */
    synchronized public static boolean checkResourceBookingStatus(MeetingRequest editedMeetingRequest, Resource resource, String resourceLocation, Date startTime, Date endTime, StringBuffer out) {
        
        if (resource == null) {
            out.delete(0, out.length());
            return false;
        }

        List<MeetingRequest> approvedList = getOverlappingMeetingRequestsForResource(resource, startTime, endTime, true);
        List<MeetingRequest> unapprovedList = getOverlappingMeetingRequestsForResource(resource, startTime, endTime, false);
        String lineTerminator = "<br/>";
        boolean resourceFree = false;

        //Remove the editedRequest from this list, because the list will contain the meeting which we are trying to edit
        //So for example, if we retain the editedMeetingRequest then the system will always fail the test because this
        //MeetingRequest will always overlap with itself.
        if (editedMeetingRequest != null) {
            // At most one entry per list is removed, matched by id, and the break keeps the index
            // loop from stepping past the shifted elements.
            for (List<MeetingRequest> list : new List[] { approvedList, unapprovedList }) {
                for (int i = 0; i < list.size(); i++) {
                    MeetingRequest req = list.get(i);
                    if (editedMeetingRequest.getId() == req.getId()) {
                        list.remove(i);
                        break;
                    }
                }
            }
        }

        int overlapLimit = Integer.parseInt(resource.getOverlapLimit());
         System.out.println("overlapLimit:"+overlapLimit);

        // For a resource without overlap, any overlapping request, whether approved or pending,
        // makes it busy, and each conflict is listed.
        if (!resource.isAllowOverlap() && (approvedList.size() != 0 || unapprovedList.size() != 0)) {
            out.append(resource.toString() + " may not be available at the selected time. The following meeting requests may conflict with your request:" + lineTerminator + lineTerminator);
            // Numbering restarts at 1 for the pending list, and approved entries show approved
            // times while pending ones show requested times.
            for (int i = 0; i < approvedList.size(); i++) {
                MeetingRequest req = approvedList.get(i);
                out.append((i + 1) + "]  " + req.getRequestedUser().toString() + " has booked from " + Utils.formatDate(req.getApprovedStartTime()) + " to " + Utils.formatDate(req.getApprovedEndTime()) + lineTerminator);
            }
            for (int i = 0; i < unapprovedList.size(); i++) {
                MeetingRequest req = unapprovedList.get(i);
                out.append((i + 1) + "]  " + req.getRequestedUser().toString() + " has already requested from " + Utils.formatDate(req.getRequiredStartTime()) + " to " + Utils.formatDate(req.getRequiredEndTime()) + lineTerminator);
            }
              
        }
        else {
            System.out.println("isAllowOverlap:"+resource.isAllowOverlap());
            // A limit of 0 is treated as unlimited: whenever overlap is allowed and the limit is
            // 0, the resource is always reported free.
            if(overlapLimit == 0)
            {
                System.out.println("overlapLimit:"+overlapLimit);
                out.append(resource.getName()+" is available at the selected time"+lineTerminator);
                resourceFree = true;
            }
            else 
            {
                // Busy when the approved and pending requests together reach the limit.
                if(approvedList.size() + unapprovedList.size() >= overlapLimit)
                {
                    out.append(resource.toString() + " may not be available at the selected time. The following meeting requests may conflict with your request:" + lineTerminator + lineTerminator);
                    for (int i = 0; i < approvedList.size(); i++) {
                        MeetingRequest req = approvedList.get(i);
                        out.append((i + 1) + "]  " + req.getRequestedUser().toString() + " has booked from " + Utils.formatDate(req.getApprovedStartTime()) + " to " + Utils.formatDate(req.getApprovedEndTime()) + lineTerminator);
                    }
                    for (int i = 0; i < unapprovedList.size(); i++) {
                        MeetingRequest req = unapprovedList.get(i);
                        out.append((i + 1) + "]  " + req.getRequestedUser().toString() + " has already requested from " + Utils.formatDate(req.getRequiredStartTime()) + " to " + Utils.formatDate(req.getRequiredEndTime()) + lineTerminator);
                    }      
                }
                else
                {
                    System.out.println("sdfsfsfs");
                    out.append(resource.getName()+" is available at the selected time"+lineTerminator);
                    resourceFree = true;
                }
            }
        }

        // The approval and cost notes are appended whatever the availability outcome, so callers
        // see them in both cases.
        if (resource.isRequiresApproval()) {
            out.append(lineTerminator + "This requires approval.");
        }

        if (resource.isInvolvesCost()) {
            out.append(lineTerminator + "Booking this resource may involve some cost which will be notified on approval." + lineTerminator);
        }
        return resourceFree;
    }

    /**
     * Deletes the request whatever its approval state, and no notification event is raised.
     */
    synchronized public static void cancelMeetingRequest(MeetingRequest meetingRequest) {
        meetingRequest.delete();
    }

    synchronized public static List<ScheduledMessages> getMeetingReminders(MeetingRequest meetingRequest) {
        // Looks up only future scheduled messages, keyed by the request id.
        return DBOperations.getFutureScheduledMessagesForMeetingRequest(meetingRequest.getId());
    }

    /**
     * This method is not synchronized, but modifyMeetingRequestUsers calls it while already
     * holding the class lock.
     */
    public static List<UserMeeting> getUsersTargetedForMeeting(MeetingRequest meetingRequest) {
        return DBOperations.getUsersTargetedForMeeting(meetingRequest.getId());
    }

}
