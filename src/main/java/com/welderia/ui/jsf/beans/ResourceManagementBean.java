/*
 * Holds the per-session state behind the resource booking screens. That state covers an
 * apartment's bookable resources, the selected resource with its opening hours and slot interval,
 * the meeting request being placed, edited, approved or rejected, and date-range rules that block
 * a resource. Action listeners (the methods taking an ActionEvent) read the bound fields, validate
 * them and pass the work to ResourceManagementManager. Most list getters query the manager again
 * on every call, so their results follow the current selection and the startDate/endDate window.
 * Call order matters: getResourceIntervalList sets intervalMin before checkResourceBookingStatus
 * reads it, and checkResourceBookingStatus sets isMeetingPreReqCheckFine before
 * placeMeetingRequest relies on it. Failures are reported through message fields such as
 * meetingRequestStatusMessage, lastError, error and rulesError, not through exceptions.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.operations.DBCommonOpertion;
import com.welderia.database.tables.MeetingRequest;
import com.welderia.database.tables.Resource;
import com.welderia.database.tables.ResourceRules;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.database.tables.UserMeeting;
import com.welderia.modules.resourcemanagement.ResourceManagementManager;
import com.welderia.util.FacesUtil;
import com.welderia.util.Utils;
import com.welderia.util.exception.DefaultValidator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.faces.event.ActionEvent;

/**
 * Looked up as the session bean named resourceManagementBean through
 * getResourceManagementBeanInstance. Its fields carry values between separate requests, so an
 * action often reads what an earlier getter, setter or action left behind.
 */
public class ResourceManagementBean extends DefaultValidator {

	/**
	 * Cache filled by getResources with the false flag. setSelectedResourceAsString searches it,
	 * and getSelectedResource takes its first entry as the default.
	 */
	private List<Resource> resources;
	
	/**
	 * Overwritten by every call to getAllResourceRules, so any value set here only lasts until the
	 * next read.
	 */
	private List<ResourceRules> allResourceRules = new ArrayList<ResourceRules>();
	
	/**
	 * Form-bound rule that saveResourceRules fills and saves. It is replaced with a fresh instance
	 * after a successful save or a delete, so the form starts empty again.
	 */
	private ResourceRules resourceRules = new ResourceRules();	

	/**
	 * Reloads the apartment's resources on every read. It differs from getResources only in the
	 * boolean passed to the manager (true here) and in having no exception handling.
	 */
	public List<Resource> getAllResources() {
	    allResources = ResourceManagementManager.getApartmentResources(UserBean.getUserBeanInstance().getFlat().getApartment(),true);
	    return allResources;
    }
	
	/**
	 * Deletes whichever rule is bound to resourceRules at the moment, for example one chosen from
	 * the list through setResourceRules. It then binds a new empty rule so the same record is not
	 * deleted twice.
	 */
	public void deleteResourceRules(ActionEvent event) {
		if(resourceRules!=null) {
			System.out.println("calling delete method");
			resourceRules.delete();//deleting the rules
			resourceRules = new ResourceRules();//initializing the rules			
		}
		
	}
	public void setAllResources(List<Resource> allResources) {
    	this.allResources = allResources;
    }
	     
	/**
	 * Last list returned by getAllResources. The setter can replace it, but the next read
	 * overwrites it.
	 */
	private List<Resource> allResources;

	private List<UserMeeting> myMeetings;
	
	private List<MeetingRequest> myPendingMeetingRequests;
	
	
	
	/**
	 * Turned on by editMeetingRequest and off by newMeetingRequest. When true,
	 * checkResourceBookingStatus validates typed start and end times instead of a chosen slot, and
	 * placeMeetingRequest skips the participant check.
	 */
	private boolean meetingRequestEditMode = false;
	/**
	 * Starts true so that no failure shows before any attempt. approve and place reset it to false
	 * and set it back to true only on success.
	 */
	private boolean lastMeetingRequestSuccessful = true;
	private String lastMeetingRejectionReason = "";
	/**
	 * Set only inside checkResourceBookingStatus. It becomes true only when the date checks, the
	 * block-rule check and the manager's availability check all pass, and placeMeetingRequest
	 * saves nothing while it is false.
	 */
	private boolean isMeetingPreReqCheckFine = false;
	/**
	 * Cost typed by an approver as text. approveMeetingRequest parses it as an int, and
	 * setDefaultVariableValues clears it.
	 */
	private String meetingCost;
	
	/**
	 * The Any* values are sentinels for "unspecified". Other month values are three-letter English
	 * abbreviations parsed with the pattern "MMM", and day and year values are decimal strings.
	 * saveResourceRules stores each sentinel as -1.
	 */
	private String fromMonthString="AnyMonth";
	private String fromDayString="AnyDay";
	private String fromYearString="AnyYear";
	private String toMonthString="AnyMonth";
	private String toDayString="AnyDay";
	private String toYearString="AnyYear";
	
	/**
	 * Day choices for the from and to selectors. They are rebuilt by maxFromDayList and
	 * maxToDayList, and stay empty while the month or the year is still Any.
	 */
	List<Integer> fromDaysList = new ArrayList<Integer>();
	List<Integer> toDaysList = new ArrayList<Integer>();
	
	
	
	public List<Integer> getFromDaysList() {
    return fromDaysList;
    }

	public void setFromDaysList(List<Integer> fromDaysList) {
    	this.fromDaysList = fromDaysList;
    }

	public List<Integer> getToDaysList() {
    	return toDaysList;
    }

	public void setToDaysList(List<Integer> toDaysList) {
    	this.toDaysList = toDaysList;
    }

	/**
	 * Holds both validation failures and the success text from saveResourceRules, so a non-null
	 * value alone does not mean an error.
	 */
	private String rulesError = null;
	/**
	 * Zero-based Calendar month numbers (January is 0, December is 11), taken from the parsed
	 * month names.
	 */
	private int from_month;
	private int to_month;
	

	public String getRulesError() {
    return rulesError;
    }

	public void setRulesError(String rulesError) {
    	this.rulesError = rulesError;
    }

	public int getFrom_month() {
    return from_month;
    }

	public void setFrom_month(int from_month) {
    	this.from_month = from_month;
    }

	public int getTo_month() {
    return to_month;
    }

	public void setTo_month(int to_month) {
    	this.to_month = to_month;
    }

	/**
	 * Rebuilds the from-day choices after the from month or year changes. Every branch resets
	 * fromDayString to AnyDay, so a day picked for the earlier month cannot outlive the change. A
	 * list is produced only when both month and year are concrete; for example, "Apr" gives days 1
	 * to 30. Unlike maxToDayList, this does not write the month into resourceRules;
	 * saveResourceRules sets it later. A month string that does not parse throws ParseException
	 * out of the listener.
	 */
	public void maxFromDayList(ActionEvent event) throws ParseException {
		rulesError = null;
		fromDaysList = new ArrayList<Integer>();
		// Both unspecified: there is no month length to offer, so the day list stays empty.
		if(fromMonthString.equalsIgnoreCase("AnyMonth")&&fromYearString.equalsIgnoreCase("AnyYear")) {
			
			System.out.println("selected month:"+resourceRules.getFromMonth());
			fromDaysList = new ArrayList<Integer>();
			fromDayString = "AnyDay";
		} else {
			rulesError = null;
			// Only one of month or year is known, which is still not enough to size the month, so
			// the list stays empty.
			if(fromMonthString.equalsIgnoreCase("AnyMonth")||fromYearString.equalsIgnoreCase("AnyYear")) {
				fromDaysList = new ArrayList<Integer>();
				fromDayString = "AnyDay";
			} else {
			    fromDayString = "AnyDay";
			    fromDaysList = new ArrayList<Integer>();
				
				System.out.println("selected month:"+resourceRules.getFromMonth());
				// Only the MONTH field of the parsed Date is read. The other fields that parsing
				// leaves behind do not matter, because the next steps overwrite year and day.
				Date dt = new SimpleDateFormat("MMM", Locale.ENGLISH).parse(fromMonthString);
				Calendar cal = Calendar.getInstance();
				cal.setTime(dt);
				from_month = (cal.get(Calendar.MONTH));
				System.out.println("month number:"+from_month);
				int year = Integer.parseInt(fromYearString);
				System.out.println("year:"+year);
				int date = 1;
				// Setting the chosen year, month and day 1 lets getActualMaximum return that
				// month's real length in that year, including 29 for February in a leap year.
				cal.set(year,from_month,date);
				int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
			    System.out.println("Max Day: " + maxDay);
			    for (int i = 1; i <= maxDay; i++) {
                  fromDaysList.add(i); 
			    }
			    System.out.println("day list size: "+fromDaysList);
			}
		}	
	}
	/**
	 * Mirrors maxFromDayList for the to selectors. It also stores the parsed month on
	 * resourceRules, and it clears rulesError before branching.
	 */
	public void maxToDayList(ActionEvent event) throws ParseException {
		toDaysList = new ArrayList<Integer>();
		rulesError = null;
		if(toMonthString.equalsIgnoreCase("AnyMonth")&&toYearString.equalsIgnoreCase("AnyYear")) {
			
			System.out.println("selected month:"+resourceRules.getToMonth());
			toDaysList = new ArrayList<Integer>();
			toDayString = "AnyDay";
		} else {
			if(toMonthString.equalsIgnoreCase("AnyMonth")||toYearString.equalsIgnoreCase("AnyYear")) {
				toDaysList = new ArrayList<Integer>();
				toDayString = "AnyDay";
			} else {
			    toDayString = "AnyDay";
			    toDaysList = new ArrayList<Integer>();
			    
				System.out.println("selected month:"+resourceRules.getToMonth());
				Date dt = new SimpleDateFormat("MMM", Locale.ENGLISH).parse(toMonthString);
				Calendar cal = Calendar.getInstance();
				cal.setTime(dt);
				to_month = (cal.get(Calendar.MONTH));
				resourceRules.setToMonth(to_month);
				System.out.println("month number:"+to_month);
				int year = Integer.parseInt(toYearString);
				int date = 1;
				cal.set(year,to_month,date);
				int maxDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
			    System.out.println("Max Day: " + maxDay);
				
			    for (int i = 1; i <= maxDay; i++) {
                  toDaysList.add(i); 
			    }
			    System.out.println("day list size: "+toDaysList);
			}
		}	
	}
		
	/**
	 * Queries the rules for the selected resource each time the page reads this property. With no
	 * resource selected, the result depends on the manager.
	 */
	public List<ResourceRules> getAllResourceRules() {
		allResourceRules = ResourceManagementManager.getResource_Rules(selectedResource);
    	return allResourceRules;
    }
	
	public void setAllResourceRules(List<ResourceRules> allResourceRules) {
    	this.allResourceRules = allResourceRules;
    }
  
	public ResourceRules getResourceRules() {
    	return resourceRules;
    }
	
	public void setResourceRules(ResourceRules resourceRules) {
    	this.resourceRules = resourceRules;
    }

	public String getMeetingCost() {
    	return meetingCost;
    }
	
	public void setMeetingCost(String meetingCost) {
    	this.meetingCost = meetingCost;
    }
	
	public String getLastMeetingRejectionReason() {
    	return lastMeetingRejectionReason;
    }

	public void setLastMeetingRejectionReason(String lastMeetingRejectionReason) {
    	this.lastMeetingRejectionReason = lastMeetingRejectionReason;
    }

	public boolean isLastMeetingRequestSuccessful() {
    	return lastMeetingRequestSuccessful;
    }	
	
	/**
	 * Clears the outcome of the last approval or rejection so the dialog opens without old
	 * messages.
	 */
	public void resetLastStatus(ActionEvent event) {
		lastMeetingRequestSuccessful = true;
		lastError = "";
		lastMeetingRejectionReason = "";
	}

	public void setLastMeetingRequestSuccessful(boolean lastMeetingRequestSuccessful) {
    	this.lastMeetingRequestSuccessful = lastMeetingRequestSuccessful;
    }

	public String getLastError() {
    	return lastError;
    }

	public void setLastError(String lastError) {
    	this.lastError = lastError;
    }

	private String lastError ="";
	
	
	
	private List<MeetingRequest> selectedResourceApprovedMeetingRequests;
	private List<MeetingRequest> selectedResourceUnapprovedMeetingRequests;
	private List<MeetingRequest> apartmentUnapprovedMeetingRequests;
	private List<MeetingRequest> apartmentApprovedMeetingRequests;

	/**
	 * Queries the current user's pending requests from the manager on every read.
	 */
	public List<MeetingRequest> getMyPendingMeetingRequests() {
		myPendingMeetingRequests = ResourceManagementManager.getUserPendingMeetingRequests(UserBean.getUserBeanInstance().getSelectedUserFlatMapping());
    	return myPendingMeetingRequests;
    }

	public void setMyPendingMeetingRequests(List<MeetingRequest> myPendingMeetingRequests) {
    	this.myPendingMeetingRequests = myPendingMeetingRequests;
    }

	private boolean meetingRequiresApproval = false;
	
	
	
	/**
	 * intervalMin is the slot length in minutes, set by getResourceIntervalList. startTime holds
	 * an hour of the day, while endTime holds minutes since midnight; both are written there as
	 * well.
	 */
	int intervalMin = 0;
	int startTime = 0;
	int endTime = 0;
	private Resource selectedResource;
	private String selectedResourceLocation;

	public int getStartTime() {
    	return startTime;
    }

	public void setStartTime(int startTime) {
    	this.startTime = startTime;
    }

	public int getEndTime() {
    	return endTime;
    }

	public void setEndTime(int endTime) {
    	this.endTime = endTime;
    }

	public int getIntervalMin() {
    	return intervalMin;
    }

	public void setIntervalMin(int intervalMin) {
    	this.intervalMin = intervalMin;
    }

	/**
	 * Recomputed from selectedResource on each read, so a value stored through the setter lasts
	 * only until the next read. It is false when no resource is selected.
	 */
	public boolean isMeetingRequiresApproval() {
		meetingRequiresApproval =  selectedResource != null && selectedResource.isRequiresApproval();
    	return meetingRequiresApproval;
    }	
	
	public void setMeetingRequiresApproval(boolean meetingRequiresApproval) {
    	this.meetingRequiresApproval = meetingRequiresApproval;
    }

	public MeetingRequest getMeetingRequest() {
    	return meetingRequest;
    }
	/**
	 * Seeds a new request with today's bounds and a start two minutes from now. At 14:07 this
	 * gives start "14:09" and end "15:00". Because getMinutes tops out at 59, min can only reach
	 * 61, and the two special cases roll into the next hour. From 23:00 on, it moves to the next
	 * day at 10:00–11:00, so the one-hour default never crosses midnight.
	 */
	private void setDefaultVariableValues() {
		Date now = new Date();//current date and time
		startDate = Utils.getDayStart(now);//starts from 0 hour to 0 minutes to 0 seconds
		endDate = Utils.getDayEnd(now);// ends at 23 hours 59 minutes 59 seconds
		
		if(now.getHours()<23) {
			startTimeOnlyAsString = Utils.formatDigits(now.getHours(),2)+":";
			// The two-minute lead keeps the proposed start in the future when the past-date check
			// in checkResourceBookingStatus runs a moment later.
			Integer min = now.getMinutes() + 2;
			//if min string length==1 if it is 1 then zero will added at beginning (eg: min =8 after adding 0 min = 08)
			if(min.toString().length()==1) {
				startTimeOnlyAsString = startTimeOnlyAsString+"0"+ min.toString();
			}else {
				startTimeOnlyAsString = startTimeOnlyAsString + min.toString();
			}
			// The end is the next full hour, for example start "14:09" and end "15:00".
			if(min<60) {
				endTimeOnlyAsString = Utils.formatDigits(now.getHours()+1,2)+":00";
			}
			// At 14:58 the start would read "14:60", so it is rewritten to "15:00" and the end
			// moves to "16:00".
			if(min == 60){
				startTimeOnlyAsString = Utils.formatDigits(now.getHours()+1,2)+":00";
				endTimeOnlyAsString = Utils.formatDigits(now.getHours()+2,2)+":00";
			}
			// At 14:59 the start would read "14:61", so it becomes "15:01" with end "16:00".
			if(min == 61){
				startTimeOnlyAsString = Utils.formatDigits(now.getHours()+1,2)+":01";
				endTimeOnlyAsString = Utils.formatDigits(now.getHours()+2,2)+":00";
			}	
		} else {
			// Only reached from 23:00 onward, when the start hour cannot be moved forward within
			// the same day.
			now = Utils.getNextDay(now);
			startDate = Utils.getDayStart(now);
			endDate = Utils.getDayEnd(now);
			startTimeOnlyAsString = "10:00";
			endTimeOnlyAsString = "11:00";
		}
		
		meetingCost = null;
	}	
	
	/**
	 * Loads the edit form from an existing request: its resource, location, and the hours and
	 * minutes of its required start and end as zero-padded "HH:mm". A non-null request must carry
	 * a resource, since its getResource result is dereferenced. Passing null seeds the defaults
	 * instead.
	 */
	public void setMeetingRequest(MeetingRequest meetingRequest) {
		this.meetingRequest = meetingRequest;
		if(meetingRequest!=null) {
			selectedResource = meetingRequest.getResource();
			selectedResourceAsString = meetingRequest.getResource().toString();
			selectedResourceLocation = meetingRequest.getResource().getLocation();	
			startDate = meetingRequest.getRequiredStartTime();
			endDate = meetingRequest.getRequiredEndTime();			
			startTimeOnlyAsString = Utils.formatDigits(startDate.getHours(),2)+":"+Utils.formatDigits(startDate.getMinutes(),2);
			endTimeOnlyAsString = Utils.formatDigits(endDate.getHours(),2)+":"+Utils.formatDigits(endDate.getMinutes(),2);
		} else {
			setDefaultVariableValues();
		}
	}
	
	public List<MeetingRequest> getApartmentUnapprovedMeetingRequests() {
		// Unapproved requests are fetched with null date bounds, while the approved list below is
		// limited to the startDate/endDate window.
		apartmentUnapprovedMeetingRequests = ResourceManagementManager.getApartmentMeetingRequests(UserBean.getUserBeanInstance().getFlat().getApartment(),null,null,false);
    	 return apartmentUnapprovedMeetingRequests;
    }	
	
	
	public void setApartmentUnapprovedMeetingRequests(List<MeetingRequest> apartmentUnapprovedMeetingRequests) {
    	this.apartmentUnapprovedMeetingRequests = apartmentUnapprovedMeetingRequests;
    }	
	
	public List<MeetingRequest> getApartmentApprovedMeetingRequests() {
		apartmentApprovedMeetingRequests = ResourceManagementManager.getApartmentMeetingRequests(UserBean.getUserBeanInstance().getFlat().getApartment(),startDate,endDate,true);
    	return apartmentApprovedMeetingRequests;
    }	
	
	public void setApartmentApprovedMeetingRequests(List<MeetingRequest> apartmentApprovedMeetingRequests) {
    	this.apartmentApprovedMeetingRequests = apartmentApprovedMeetingRequests;
    }		
	
	
	/**
	 * These four are copied from the selected resource as "HH:mm" strings by setSelectedResource
	 * and refresh. resourceIntervalStatus is true when the resource has an interval, which means
	 * bookings are chosen from fixed slots.
	 */
	private String resourceTimeInterval = null;
	private boolean resourceIntervalStatus;
	private String resourceStartTime=null;
	private String resourceEndTime=null;

	private String selectedResourceAsString;	 
	/**
	 * meetingRequestStatusMessage holds the outcome of the availability check, and
	 * meetingRequestSubmissionMessage holds the outcome of the final placement.
	 */
	private String meetingRequestStatusMessage = "";
	private String meetingRequestSubmissionMessage = "";
	List<String> resourceIntervalList = new ArrayList<String>();
	/**
	 * Slot picked from getResourceIntervalList. checkResourceBookingStatus copies it into
	 * startTimeOnlyAsString for interval resources.
	 */
	private String  startTimeIntervalOnlyAsString = null;
	
	private List<MeetingRequest> meetingsRequests = new ArrayList<MeetingRequest>();//list of meetings requests
	private MeetingRequest meetingRequest;
	
	public List<MeetingRequest> getMeetingsRequests() {
    	return meetingsRequests;
    }	
	
	public void setMeetingsRequests(List<MeetingRequest> meetingsRequests) {
    	this.meetingsRequests = meetingsRequests;
    }	
	
	public String getStartTimeIntervalOnlyAsString() {
		System.out.println("startTimeIntervalOnlyAsString:"+startTimeIntervalOnlyAsString);
    	return startTimeIntervalOnlyAsString;
    }
	
	public void setStartTimeIntervalOnlyAsString(String startTimeIntervalOnlyAsString) {
    	this.startTimeIntervalOnlyAsString = startTimeIntervalOnlyAsString;
    }
	
	/**
	 * Rebuilds the bookable slot starts from the resource's hours and interval, and sets
	 * intervalMin as a side effect. Example: start "09:00", end "05:00", interval "00:30". The end
	 * hour below 12 becomes 17, giving 1020 minutes, and the slots run "9:00", "9:30" up to
	 * "16:30". If either time is null or blank, the previous list is returned unchanged.
	 */
	public List<String> getResourceIntervalList() {
		
		if(resourceStartTime != null && resourceEndTime != null) {
			if(resourceStartTime.trim().length()!=0 && resourceEndTime.trim().length()!=0) {
				resourceIntervalList = new ArrayList<String>();
				
				String[] starttime1 = resourceStartTime.split(":");
				// The start as minutes since midnight, for example "09:00" gives 540. startTime
				// keeps only the hour, 9.
				int stmin = ((Integer.parseInt(starttime1[0])*60) + Integer.parseInt(starttime1[1]));
				startTime = stmin/60;
				System.out.println("startTime:"+startTime);
				String endt[] = resourceEndTime.split(":");
				int endhr = Integer.parseInt(endt[0]);
				int endmin =0;
				// End hours below 12 are read as afternoon, so "05:00" becomes 17:00, or 1020
				// minutes. An end of "11:59" therefore also means 23:59.
				if(endhr<12) {
					endhr = endhr + 12;
					endmin = (endhr*60) + Integer.parseInt(endt[1]);
					endTime = endmin;
					System.out.println("endTime:"+endTime);
				} else {
					endmin = (endhr*60) + Integer.parseInt(endt[1]);
					endTime = endmin;
					System.out.println("endTime:"+endTime);
				}		
				meetingRequestStatusMessage = "";
				// An interval of "00:00" would give a step of zero, and stmin would never advance,
				// so the method returns the freshly cleared list with an error message instead.
				if(resourceTimeInterval.length()!=0 && resourceTimeInterval.equalsIgnoreCase("00:00")) {
					meetingRequestStatusMessage = "Error : Invalid time interval";
					return resourceIntervalList;
					
				}
					String[] interval = resourceTimeInterval.split(":");
					int intermin = ((Integer.parseInt(interval[0])*60)+Integer.parseInt(interval[1]));
					intervalMin = intermin;
					System.out.println("intervalMin:"+intervalMin);
					
					// Emits every slot start strictly before the end. Hours are not padded but
					// minutes are, so 545 becomes "9:05". A slot that starts 10 minutes before the
					// end is still listed.
					while(stmin<endmin) {
						Integer hr = stmin/60;
						Integer min = stmin%60;
						if(min.toString().trim().length()==1) {				
						   resourceIntervalList.add(hr.toString()+":"+"0"+min.toString());
						} else if(min.toString().trim().length()==2) {				
							   resourceIntervalList.add(hr.toString()+":"+min.toString());
						}
						stmin = stmin+ intermin;
						System.out.println("Start:"+stmin);
				}
			}
		}
    	return resourceIntervalList;
    }
	
	public void setResourceIntervalList(List<String> resourceIntervalList) {
    	this.resourceIntervalList = resourceIntervalList;
    }

	public String getResourceStartTime() {
    	return resourceStartTime;
    }
	
	public void setResourceStartTime(String resourceStartTime) {
    	this.resourceStartTime = resourceStartTime;
    }
	
	public String getResourceEndTime() {
    	return resourceEndTime;
    }
	
	public void setResourceEndTime(String resourceEndTime) {
    	this.resourceEndTime = resourceEndTime;
    }
	
	public boolean isResourceIntervalStatus() {
    	return resourceIntervalStatus;
    }
	
	public void setResourceIntervalStatus(boolean resourceIntervalStatus) {
    	this.resourceIntervalStatus = resourceIntervalStatus;
    }
	
	public String getResourceTimeInterval() {
    	return resourceTimeInterval;
    }
	
	public void setResourceTimeInterval(String resourceTimeInterval) {
    	this.resourceTimeInterval = resourceTimeInterval;
    }
	
	public String getMeetingRequestStatusMessage() {
    	return meetingRequestStatusMessage;
    }
	
	public void setMeetingRequestStatusMessage(String meetingRequestStatusMessage) {
    	this.meetingRequestStatusMessage = meetingRequestStatusMessage;
    }
	public String getMeetingRequestSubmissionMessage() {
    	return meetingRequestSubmissionMessage;
    }
	
	public void setMeetingRequestSubmissionMessage(String meetingRequestSubmissionMessage) {
    	this.meetingRequestSubmissionMessage = meetingRequestSubmissionMessage;
    }
	
	/**
	 * Reading this property falls back to the first resource when none is selected, and then calls
	 * setSelectedResource. That call clears meetingRequestStatusMessage and reloads the interval
	 * settings, so a page render can wipe an earlier status message.
	 */
	public String getSelectedResourceAsString() {
		selectedResource = getSelectedResource();
		if(selectedResource!=null) {
			selectedResourceAsString = selectedResource.toString();
			setSelectedResource(selectedResource);
		}
    	return selectedResourceAsString;
    }
	
	/**
	 * Validates the chosen times and asks the manager whether the selected resource is free.
	 * Interval resources get their end from start plus intervalMin. Free-form resources use the
	 * typed start and end times. The result is left in meetingRequestStatusMessage and
	 * isMeetingPreReqCheckFine; the method saves nothing itself.
	 */
	public void checkResourceBookingStatus(ActionEvent event) {
		
		// In slot mode a new request must have a slot picked, because its start is copied from
		// startTimeIntervalOnlyAsString.
		if(resourceIntervalStatus && meetingRequestEditMode==false) {
			if(startTimeIntervalOnlyAsString==null || startTimeIntervalOnlyAsString.isEmpty()) {
				meetingRequestStatusMessage = "Error : Invalid Time";
				return;
			}
		}	
		
		if(resourceTimeInterval!=null && !resourceTimeInterval.isEmpty()) {
			if(!meetingRequestEditMode) {
				
			
			startTimeOnlyAsString = null;
			endTimeOnlyAsString = null;
			// The end string is formed by adding the interval's hours and minutes to the slot, for
			// example slot "10:15" with interval "01:30" gives "11:45".
			startTimeOnlyAsString = startTimeIntervalOnlyAsString;
			String tint[] = resourceTimeInterval.split(":");
			String selectedTime[] = startTimeOnlyAsString.split(":");
			Integer endTimeHr = Integer.parseInt(selectedTime[0]) + Integer.parseInt(tint[0]);
			Integer endTimemin = Integer.parseInt(selectedTime[1]) + Integer.parseInt(tint[1]);
			if(endTimemin.toString().trim().length()==1) {				
				endTimeOnlyAsString = ""+endTimeHr.toString()+":"+""+endTimemin.toString()+""+"0";  
				} else {				
					endTimeOnlyAsString = ""+endTimeHr.toString()+":"+""+endTimemin.toString()+"";  
				}
			System.out.println("endTimeOnlyAsString:"+endTimeOnlyAsString);
			
			
			System.out.println("startTimeOnlyAsString123:"+startTimeOnlyAsString);
			}
		}
			
			// Cleared before any check, so every early return leaves placement blocked. Only the
			// final branch can set it to true.
			isMeetingPreReqCheckFine = false;
			StringBuffer messages = new StringBuffer();
		    //check the requested date against rules set for the room/meeting location.		    
		    Date combinedEndDate = null;
		    
		    // The start combines the day in startDate with the "HH:mm" text in
		    // startTimeOnlyAsString.
		    Date combinedStartDate = Utils.combineDate(startDate, startTimeOnlyAsString,0,0 );
		    if(resourceTimeInterval != null && !resourceTimeInterval.isEmpty()) {
		    
			    // When editing, a start day later than the end day is rejected before endDate is
			    // replaced below.
			    if(meetingRequestEditMode && endDate!=null && startDate.after(endDate)) {
		    		messages.append("Start date cannot be after end date");
		    		meetingRequestStatusMessage = messages.toString();
		    		return;
		    	}
		    	// For interval resources the end is always the start plus one slot, for example
		    	// 10:15 plus intervalMin 30 gives 10:45. intervalMin must already have been set by
		    	// getResourceIntervalList. endDate is overwritten with that instant.
		    	endDate = null;
			    combinedEndDate = null;
			    // the end of an interval booking is the start plus one interval
		    	long startmilli = combinedStartDate.getTime();
				long intervalmilli = intervalMin*60*1000;
				long endmilli = startmilli + intervalmilli;
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(endmilli);
				Date newEnddate = cal.getTime();
				combinedEndDate = newEnddate;
				endDate = newEnddate;
				// Edited requests are range-checked on the typed text: hour 0–23, minute at most
				// 59, and the start hour not after the end hour. Only hours are compared, so 10:50
				// to 10:10 passes this step.
				if(meetingRequestEditMode) {
					if(endTimeOnlyAsString.trim().length()==0) {
				    	meetingRequestStatusMessage = "Invalid time";
				    	return;
				    } else if(startTimeOnlyAsString.trim().length()==0) {
				    	meetingRequestStatusMessage = "Invalid time";
				    	return;
				    }
					String[] starttime = startTimeOnlyAsString.split(":");
					int sh = Integer.parseInt(starttime[0]);
					int sm = Integer.parseInt(starttime[1]);
					
					if(startTimeOnlyAsString.trim().length()!=0) {
						if(!(sh >= 0 && sh <= 23)) {
							meetingRequestStatusMessage = "Invalid start time";
			    			return;
						} else {
							if(sm>59) {
								meetingRequestStatusMessage = "Invalid start time";
				    			return;
							}
						}
						
					} 
					
					String[] endtime = endTimeOnlyAsString.split(":");
					int eh = Integer.parseInt(endtime[0]);
					int em = Integer.parseInt(endtime[1]);
					
					if(endTimeOnlyAsString.trim().length()!=0) {
						if(!(eh >= 0 && eh <= 23)) {
							meetingRequestStatusMessage = "Invalid end time";
			    			return;
						} else {
							if(em>59) {
								meetingRequestStatusMessage = "Invalid end time";
				    			return;
							}
						}
						
					} 
					
					if(sh > eh) {
						messages.append("Start time cannot be after end time");
			    		meetingRequestStatusMessage = messages.toString();
			    		return;
					}
					}
				System.out.println("new enddate:"+endDate);
		    } else {
		    	// Free-form resources need both times. Each is range-checked before being combined
		    	// with its day, and the end passes 23 and 59 as the last arguments where the start
		    	// passes 0 and 0.
		    	combinedEndDate = null;
		    	System.out.println("endDate123:"+endDate);
		    	if(endTimeOnlyAsString.trim().length()==0) {
			    	meetingRequestStatusMessage = "Invalid start time or end time";
			    	return;
			    } else if(startTimeOnlyAsString.trim().length()==0) {
			    	meetingRequestStatusMessage = "Invalid start time or end time";
			    	return;
			    }
		    	
		    	if(startTimeOnlyAsString.trim().length()!=0) {
					String[] starttime = startTimeOnlyAsString.split(":");
					int sh = Integer.parseInt(starttime[0]);
					int sm = Integer.parseInt(starttime[1]);
					if(!(sh >= 0 && sh <= 23)) {
						meetingRequestStatusMessage = "Invalid start time";
		    			return;
					} else {
						if(sm>59) {
							meetingRequestStatusMessage = "Invalid start time";
			    			return;
						}
					}						
				} 
				
				if(endTimeOnlyAsString.trim().length()!=0) {
					String[] endtime = endTimeOnlyAsString.split(":");
					int eh = Integer.parseInt(endtime[0]);
					int em = Integer.parseInt(endtime[1]);				
					if(!(eh >= 0 && eh <= 23)) {
						meetingRequestStatusMessage = "Invalid end time";
		    			return;
					} else {
						if(em>59) {
							meetingRequestStatusMessage = "Invalid end time";
			    			return;
						}
					}						
				} 
				combinedEndDate = Utils.combineDate(endDate, endTimeOnlyAsString,23,59 );
		    }
		    
		    
		    System.out.println("startDate:"+startDate+"startTimeOnlyAsString:"+startTimeOnlyAsString);
			System.out.println("endDate:"+endDate+"endTimeOnlyAsString:"+endTimeOnlyAsString);
			System.out.println("combinedStartDate:"+combinedStartDate);
			System.out.println("combinedEndDate:"+combinedEndDate);
		    
		    Date now = new Date();
		    // The checks run in order: order of start and end, anything in the past, and a missing
		    // resource. Each sets the message and stops before the manager is queried.
		    if(combinedStartDate.after(combinedEndDate)) {
		    	messages.append("Start date cannot be after end date");
	    		meetingRequestStatusMessage = messages.toString();
    			return;
		    } else if(combinedStartDate.before(now) || combinedEndDate.before(now)) {
		    	messages.append("Meeting cannot be scheduled in the past");
	    		meetingRequestStatusMessage = messages.toString();
    			return;
		    } else if(selectedResource == null) {
		    	messages.append("No calendar selected");
	    		meetingRequestStatusMessage = messages.toString();
    			return;
		    } else {
		    		// checking for rules
			    	List<ResourceRules> resourceBlockList = ResourceManagementManager.checkResourceBlock(selectedResource,combinedStartDate,combinedEndDate,messages);
				    meetingRequestStatusMessage = messages.toString();
				    
				    System.out.println("block list size:"+resourceBlockList.size());
			    	
			    	if(resourceBlockList.size() == 0) {
			    		boolean status;
			    		status = ResourceManagementManager.checkResourceBookingStatus((meetingRequestEditMode?meetingRequest:null), selectedResource, selectedResourceLocation,combinedStartDate, combinedEndDate, messages);
			    	    meetingRequestStatusMessage = messages.toString();
			    	    isMeetingPreReqCheckFine = status;
			    	}		    					    	
		    }
	}

	
	/**
	 * Maps a selector label back to a resource by comparing toString values case-insensitively
	 * against a freshly loaded list. The first match wins, and an unmatched label changes only the
	 * stored string.
	 */
	public void setSelectedResourceAsString(String selectedResourceAsString) {
    	this.selectedResourceAsString = selectedResourceAsString;
		
		Iterator<Resource> iter = getResources().iterator();
		while(iter.hasNext()) {
			Resource res = iter.next();
			if(res.toString().equalsIgnoreCase(selectedResourceAsString)) {
				setSelectedResource(res);
				break;
			}
		}
    }

	public Date getStartDate() {
    	return startDate;
    }

	public void setStartDate(Date startDate) {
    	this.startDate = startDate;
    }

	public Date getEndDate() {
    	return endDate;
    }

	public void setEndDate(Date endDate) {
    	this.endDate = endDate;
    }
	
	
	/**
	 * Returns null, not an empty list, when no resource is selected. Otherwise it queries the
	 * unapproved requests in the current date window.
	 */
	public List<MeetingRequest> getSelectedResourceUnapprovedMeetingRequests() {
		if(selectedResource != null) {
			selectedResourceUnapprovedMeetingRequests = ResourceManagementManager.getResourceMeetingRequests(selectedResource,startDate,endDate,false);
   	    return selectedResourceUnapprovedMeetingRequests;
		} 
		    return null;
    }	
	
	public void setSelectedResourceUnapprovedMeetingRequests(List<MeetingRequest> selectedResourceUnapprovedMeetingRequests) {
    	this.selectedResourceUnapprovedMeetingRequests = selectedResourceUnapprovedMeetingRequests;
    }


	/**
	 * Defaults used until setDefaultVariableValues or setMeetingRequest replaces them.
	 */
	private String startTimeOnlyAsString = "10:00";
	private String endTimeOnlyAsString = "11:00";
	
	public String getStartTimeOnlyAsString() {
    	return startTimeOnlyAsString;
    }

	public void setStartTimeOnlyAsString(String startTimeOnlyAsString) {
    	this.startTimeOnlyAsString = startTimeOnlyAsString;
    }

	public String getEndTimeOnlyAsString() {
    	return endTimeOnlyAsString;
    }

	public void setEndTimeOnlyAsString(String endTimeOnlyAsString) {
    	this.endTimeOnlyAsString = endTimeOnlyAsString;
    }

	/**
	 * Set when the bean is created to the start and end of that day. nextDay, previousDay, the
	 * booking checks and the date-window list getters all reuse them.
	 */
	private Date startDate = Utils.getDayStart(new Date());
	private Date endDate = Utils.getDayEnd(new Date());
	
	/**
	 * Reloads with the false flag. An empty result clears the cached location. An exception is
	 * printed and the method returns whatever list the field already held.
	 */
	public List<Resource> getResources() {
		
		try {
		
			resources = ResourceManagementManager.getApartmentResources(UserBean.getUserBeanInstance().getFlat().getApartment(),false);
		if(resources == null || resources.size() == 0) {
			selectedResourceLocation = "";
		}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return resources;		        
    }
	
	public void setResources(List<Resource> resources) {
    	this.resources = resources;
    }

	/**
	 * Meetings of the current user within the startDate/endDate window, queried on every read.
	 */
	public List<UserMeeting> getMyMeetings() {
		myMeetings = ResourceManagementManager.getUserMeetings(UserBean.getUserBeanInstance().getSelectedUserFlatMapping(), startDate, endDate);
	
    	return myMeetings;
    }	
	
	public void setMyMeetings(List<UserMeeting> myMeetings) {
    	this.myMeetings = myMeetings;
    }
	
	/**
	 * Like the unapproved variant: null without a selection, otherwise the approved requests in
	 * the window.
	 */
	public List<MeetingRequest> getSelectedResourceApprovedMeetingRequests() {
		if(selectedResource != null) {
			selectedResourceApprovedMeetingRequests = ResourceManagementManager.getResourceMeetingRequests(selectedResource,startDate,endDate,true);
   	    return selectedResourceApprovedMeetingRequests;
		} 
		    return null;
    }	
	
	public void setSelectedResourceApprovedMeetingRequests(List<MeetingRequest> selectedResourceApprovedMeetingRequests) {
    	this.selectedResourceApprovedMeetingRequests = selectedResourceApprovedMeetingRequests;
    }

	/**
	 * Lazily defaults to the first loaded resource. It stays null when the apartment has none.
	 */
	public Resource getSelectedResource() {
		if(selectedResource == null) {
			resources = getResources();
			if(resources.size()>0) {
				selectedResource = resources.get(0);
			}
		}
    	return selectedResource;
    }

	/**
	 * Selecting a resource clears the status message and copies the resource's location, opening
	 * times and interval. An empty or null interval switches off slot mode.
	 */
	public void setSelectedResource(Resource selectedResource) {
		meetingRequestStatusMessage = "";
		this.selectedResource = selectedResource;
		if(selectedResource != null) {
			selectedResourceLocation = selectedResource.getLocation();			
		}	
		resourceTimeInterval = selectedResource.getTimeInterval();
		resourceStartTime = selectedResource.getStartTime();
		resourceEndTime = selectedResource.getEndTime();
		System.out.println("resource start time:"+resourceStartTime);
		System.out.println("resource end time:"+resourceEndTime);
		if(resourceTimeInterval!=null && !resourceTimeInterval.isEmpty()) {
			resourceIntervalStatus = true;
		} else {
			resourceIntervalStatus = false;
		}
		System.out.println("resource time interval status"+resourceIntervalStatus);
    }

	
	/**
	 * Works from the current clock, not from startDate, so repeated calls keep showing tomorrow,
	 * and previousDay keeps showing yesterday.
	 */
	public void nextDay(ActionEvent event) {
	   Date dt = new Date();
	   dt.setTime(dt.getTime() + 1000L * 60 * 60 * 24);
	   startDate = Utils.getDayStart(dt);
	   endDate = Utils.getDayEnd(dt);
    }

	public void previousDay(ActionEvent event) {
	   Date dt = new Date();
	   dt.setTime(dt.getTime() - 1000L * 60 * 60 * 24);
	   startDate = Utils.getDayStart(dt);
	   endDate = Utils.getDayEnd(dt);
	}

	/**
	 * Binds a blank resource to the form; saveResource persists it later.
	 */
	public void newResource(ActionEvent event) {
	   selectedResource = new Resource();
	}	
	
	/**
	 * Reloads the form from meetingRequest and switches on edit mode. Any exception thrown on the
	 * way is discarded, so edit mode may not be reached.
	 */
	public void editMeetingRequest(ActionEvent event) {
		try {
			if(meetingRequest!=null) {
				selectedResource = meetingRequest.getResource();
				if(selectedResource != null) {
				    selectedResourceAsString = selectedResource.toString();
				}			
				else {
					selectedResourceAsString = "";
				}
				setMeetingRequest(meetingRequest);
			}
			meetingRequestEditMode = true;
		} catch(Exception e) {
		}
		
	     
	}	
		
	public boolean isMeetingRequestEditMode() {
    	return meetingRequestEditMode;
    }
	
	public void setMeetingRequestEditMode(boolean meetingRequestEditMode) {
    	this.meetingRequestEditMode = meetingRequestEditMode;
    }	

	/**
	 * The cached location wins, which preserves a location typed by the user; the resource's own
	 * location is only the fallback.
	 */
	public String getSelectedResourceLocation() {
		if(selectedResourceLocation!=null) {
			return selectedResourceLocation;
		}
		
		if(selectedResource != null) {
			return selectedResource.getLocation();
		}
    	return null;
    }

	/**
	 * Fixed-location resources ignore typed locations, so their own location is always the one
	 * booked.
	 */
	public void setSelectedResourceLocation(String selectedResourceLocation) {
		if(selectedResource != null && selectedResource.isFixedLocation()) {
			return;
		}
    	this.selectedResourceLocation = selectedResourceLocation;
    }	
	
	/**
	 * Starts a blank request. It clears the selection, reseeds the default times and leaves edit
	 * mode. lastMeetingRequestSuccessful starts as false.
	 */
	public void newMeetingRequest() {
		meetingRequest = new MeetingRequest();
		selectedResource = null;
		selectedResourceAsString = "";
		meetingRequestStatusMessage = "";
		setDefaultVariableValues();
		meetingRequestEditMode = false;
		lastMeetingRequestSuccessful = false;
	}

	/**
	 * The apartment is stamped on the resource before the manager toggles it, true here and false
	 * in disableResource.
	 */
	public void enableResource(ActionEvent event) {
		if(selectedResource!=null) {
			selectedResource.setApartment(UserBean.getUserBeanInstance().getFlat().getApartment());
			ResourceManagementManager.enableResource(selectedResource, true);
		}
		
    }
	
	public void disableResource(ActionEvent event) {
		if(selectedResource!=null) {
			selectedResource.setApartment(UserBean.getUserBeanInstance().getFlat().getApartment());
			ResourceManagementManager.enableResource(selectedResource, false);
		}
		
    }

	/**
	 * error carries saveResource's outcome. When validate is true, every check is skipped.
	 * resourceedit becomes true after each save.
	 */
	private String error = null;
	private boolean validate = false;
	private boolean resourceedit = false;

	/**
	 * Validates the resource form and saves it. Checks run in this order: the name must be unused,
	 * then name length (1–100), location length (1–500), the "HH:mm" upper bounds of each time,
	 * start and end given together, an interval needing a start, and an interval that is not
	 * "00:00". The first failure sets error and returns. With validate set, the checks are skipped
	 * and error reads "Updated successfully".
	 */
	public void saveResource(ActionEvent event) {
		System.out.println("calling save resource");
		if (selectedResource != null) {
			selectedResource.setApartment(UserBean.getUserBeanInstance()
					.getFlat().getApartment());
			error = null;
			resourceedit = false;

					if (!validate) {
						System.out.println("validate:" + validate);
						
						// The uniqueness lookup runs before the empty-name check, so an empty name
						// first goes through the database lookup.
						if (!isNameAvailable(selectedResource.getName())) {
							System.out.println("checkingResourceName");
							error = "Name already exists";
							return;
			
						} else if (selectedResource.getName().length() <= 0) {
							error = "Please specify a valid resource name";
							return;
						} else if (selectedResource.getName().length() > 100) {
							error = "Resource name can be of maximum 100 characters";
							return;
							
						}
						if (selectedResource.getLocation().length() <= 0) {
							error = "Please specify a valid resource location";
							return;
						} else if (selectedResource.getLocation().length() > 500) {
							error = "Resource location can be of maximum 500 characters";
							return;
						
						}

						
						// Start Time validation
						if (selectedResource.getStartTime().length() != 0) {
							// Only the upper bounds are checked here; "24:00" and "10:60" fail,
							// while "23:59" passes.
							String st[] = selectedResource.getStartTime().split(":");
							int sthr = Integer.parseInt(st[0]);
							int stmin = Integer.parseInt(st[1]);
							if (sthr > 23 || stmin > 59) {
								error = "Invalid start time";
								return;
							}
						}

						// End Time Validation
						if (selectedResource.getEndTime().length() != 0) {
							String et[] = selectedResource.getEndTime().split(":");
							int ethr = Integer.parseInt(et[0]);
							int etmin = Integer.parseInt(et[1]);
							
							if (ethr > 23 || etmin > 59) {
								error = "Invalid end time";
								return;
							}
						}

						// Time interval validation
						if (selectedResource.getTimeInterval().length() != 0) {
							String interval[] = selectedResource.getTimeInterval().split(":");
							int ithr = Integer.parseInt(interval[0]);
							int itmin = Integer.parseInt(interval[1]);
							if (ithr > 23 || itmin > 59) {
								error = "Invalid time interval";
								return;
							}
						}

						// Start and end must be given together, and an interval needs a start time
						// from which the slots are counted.
						if (selectedResource.getStartTime().length() != 0&& selectedResource.getEndTime().length() <= 0) {
							error = "Please specify end time";
							return;
						} else if (selectedResource.getStartTime().length() <= 0 && selectedResource.getEndTime().length() != 0) {	
							error = "Please specify start time";
							return;
						}

						else if (selectedResource.getTimeInterval().length() != 0 && selectedResource.getStartTime().length() <= 0) {
							error = "Please specify start time";
							return;
						} else if (selectedResource.getTimeInterval().length() != 0 && selectedResource.getTimeInterval().equalsIgnoreCase("00:00")) {
							error = "Invalid time interval";
							return;
						}
					}	else {
						
						
						error = null;
						System.out.println("validate:" + validate);
						error = "Updated successfully";

					}
		}

					// Reached whenever no check returned early. validate is then reset so the next
					// save goes through the checks again.
					ResourceManagementManager.saveResource(selectedResource);
					validate = false;
					resourceedit=true;
	}
	

	/**
	 * Looks up a resource with exactly this name across all stored resources. Any exception during
	 * the lookup leaves the default, so the name counts as available.
	 */
	public static boolean isNameAvailable(String name) {
		boolean nameAvailable = true;
		Resource resource = null;
		// Single quotes are doubled inside the quoted literal, so "Kid's room" becomes 'Kid''s
		// room'.
		String query = "Name = '"+String.valueOf(name).replace("'", "''")+"'";
		try {
			resource = (Resource) DBCommonOpertion.getSingleDatabaseObject(com.welderia.database.tables.Resource.class,query);
			if(resource!=null) {
				nameAvailable = false;
				
			} else {
				
				nameAvailable = true;
			}
		} catch (Exception ex) {
		}
		return nameAvailable;
	}
	
	/**
	 * Validates the block rule in resourceRules against the selected resource's hours, checks its
	 * dates, rejects an overlap with existing rules, and then saves it. Any exception, including a
	 * parse failure, is discarded, so the form simply shows whatever rulesError held at that
	 * point.
	 */
	public void saveResourceRules(ActionEvent event) throws ParseException {
		
		try {
			if(resourceRules != null)
			{
				rulesError = null;
				
				// Returns early only when both resource times are blank. A resource with just one
				// of them reaches the parsing below.
				if(selectedResource.getStartTime().trim().length() == 0 && selectedResource.getEndTime().trim().length() == 0){
					rulesError = "Resource can be blocked only if Start Time and End Time are entered";
					return;
				}
				
				String[] resourcestarttime =  selectedResource.getStartTime().split(":");
				int rsh = Integer.parseInt(resourcestarttime[0]);
				int rsm = Integer.parseInt(resourcestarttime[1]);
				
				String[] resourceendtime =  selectedResource.getEndTime().split(":");
				int reh = Integer.parseInt(resourceendtime[0]);
				int rem = Integer.parseInt(resourceendtime[1]);
				
				
				String[] rulesstarttime =  resourceRules.getFromTimeString().split(":");
				int rulesh = Integer.parseInt(rulesstarttime[0]);
				int rulesm = Integer.parseInt(rulesstarttime[1]);
				
				
				String[] rulesendtime =  resourceRules.getToTimeString().split(":");
				int ruleeh = Integer.parseInt(rulesendtime[0]);
				int ruleem = Integer.parseInt(rulesendtime[1]);
				
				// The block must not start or end before the resource opens. With a resource
				// opening at 08:00, a block of 07:30–09:00 fails because hour 7 is below 8, and
				// 08:15–09:00 passes.
				if(!(rulesh >= rsh && ruleeh >= rsh && !((ruleeh == rsh) && (ruleem < rsm)) && !((rulesh == rsh) && (rsm > rulesm)))){
					rulesError = "Block start time or end time cannot be before resource start time";
					return;
				}
				
				// The block must not reach past the resource's closing hour. For example, with a
				// close at 20:00, a block ending at 21:00 fails.
				if(!(rulesh <= reh && ruleeh <= reh && !((ruleeh == reh) && (ruleem > rem)) && !((rulesh == reh) && (rsm < rulesm)))){
					rulesError = "Block start time or end time cannot be after resource end time";
					return;
				}
				
				// Within one hour the minutes decide, so 10:40–10:20 fails; otherwise the hours
				// decide.
				if(((rulesh == ruleeh) && (rulesm > ruleem)) || rulesh > ruleeh)
				 {
					rulesError = "From Time cannot be after To Time";
					return;
				}
				
				
                // A rule with every date part left as Any is rejected, because it would not name
                // any date.
                if(fromYearString.equals("AnyYear")&& fromMonthString.equals("AnyMonth")&&toYearString.equals("AnyYear")&&toMonthString.equals("AnyMonth")&&fromDayString.equals("AnyDay")&&toDayString.equals("AnyDay")) {
					rulesError = "Block invalid date";
					return;	
					
				}
                else if((!fromYearString.equals("AnyYear"))&& (!fromMonthString.equals("AnyMonth"))&&(!toYearString.equals("AnyYear"))&&(!toMonthString.equals("AnyMonth"))&&(!fromDayString.equals("AnyDay"))&&(!toDayString.equals("AnyDay"))) {
					rulesError = null;
          
                	int fyear = Integer.parseInt(fromYearString);
                	int fday = Integer.parseInt(fromDayString);                	
                	Date dt1 = new SimpleDateFormat("MMM", Locale.ENGLISH).parse(fromMonthString);
    				Calendar cal1 = Calendar.getInstance();
    				cal1.setTime(dt1);
    				int fmonth = (cal1.get(Calendar.MONTH));
    				System.out.println("fmonth:"+fmonth);
    				
    				// Both ends are built with the same Date(int,int,int) constructor, so their
    				// relative order is what the comparison below relies on.
    				Date dt2 =new Date(fyear,fmonth,fday);
    				System.out.println("fyear:"+fyear+"fmonth:"+fmonth+"fday:"+fday);
    				System.out.println("from date:"+dt2);
    				Date combinedFromDate = Utils.combineDate(dt2,resourceRules.getFromTimeString(),0,0);
        	        System.out.println("combinedFromDate:"+combinedFromDate);
        	        
        	        
                	int tyear = Integer.parseInt(toYearString);
                	int tday = Integer.parseInt(toDayString);
                	Date dt3 = new SimpleDateFormat("MMM", Locale.ENGLISH).parse(toMonthString);
    				Calendar cal4 = Calendar.getInstance();
    				cal4.setTime(dt3);
    				int tmonth = (cal4.get(Calendar.MONTH));
    				Date dt4 =new Date(tyear,tmonth,tday);    				
    				System.out.println("tyear:"+tyear+"tmonth:"+tmonth+"tday:"+tday);
    				System.out.println("todate:"+dt4);
                	
                	String toTimeString = null;
					String endTime = resourceRules.getToTimeString();
	
					String[] toTime = endTime.split(":");
					int endHr = Integer.parseInt(toTime[0]);
					int endMin = Integer.parseInt(toTime[1]);
	
					// To-time hours below 12 are treated as afternoon before comparing, so "05:30"
					// becomes "17:30". This matches how getResourceIntervalList reads end times.
					if (endHr < 12) {
						endHr = endHr + 12;
						toTimeString = "" + String.valueOf(endHr) + ":" + String.valueOf(endMin) + "";
					} else {
						toTimeString = ""	+ String.valueOf(endHr) + ":" + String.valueOf(endMin) + "";
					}
        	        
        	        Date combinedToDate = Utils.combineDate(dt4,toTimeString,0,0);
        	        System.out.println("combinedToDate:"+combinedToDate);
                	  if(combinedFromDate.after(combinedToDate))
      				{
      					rulesError = "From Time cannot be after To Time";
      					return ;
      				}
				}
				
				// Each Any sentinel is stored as -1. Concrete months are stored as zero-based
				// Calendar numbers, for example "Mar" becomes 2.
				if(fromDayString.equalsIgnoreCase("AnyDay"))
				{
					resourceRules.setFromDay(-1);
					System.out.println("fromDay:"+fromDayString);
				}
				else { 
					resourceRules.setFromDay(Integer.parseInt(fromDayString));
					System.out.println("fromDay:"+fromDayString);
				}
				
				  if(fromMonthString.equalsIgnoreCase("AnyMonth"))
				    {
	  					resourceRules.setFromMonth(-1);
	  					System.out.println("fromMonth:"+fromMonthString);
				    }
	  				
	  					else{
	  					Date fdt1 = new SimpleDateFormat("MMM", Locale.ENGLISH).parse(fromMonthString);
	  					Calendar fcale = Calendar.getInstance();
	  					fcale.setTime(fdt1);
	  					from_month = (fcale.get(Calendar.MONTH));
	  					resourceRules.setFromMonth(from_month);
	  					System.out.println("fromYear:"+fromYearString+"number"+from_month);
	  				}
				  if(fromYearString.equalsIgnoreCase("AnyYear"))
				    {
				  resourceRules.setFromYear(-1);
				  System.out.println("fromYear:"+fromYearString);
				    }
				  else{
				  		resourceRules.setFromYear(Integer.parseInt(fromYearString));
				  		System.out.println("fromYear:"+fromYearString);
				  }
	  				
				  if(toDayString.equalsIgnoreCase("AnyDay"))
				    {
	  					resourceRules.setToDay(-1);
	  					System.out.println("today:"+toDayString);
				    }
	  				
				      else{
	  					resourceRules.setToDay(Integer.parseInt(toDayString));
	  					System.out.println("today:"+toDayString);
	  				}
				  if(toMonthString.equalsIgnoreCase("AnyMonth"))
				    {
	  					resourceRules.setToMonth(-1);
	  					System.out.println("toMonth:"+toMonthString);
				    }
	  				
	  					else{
	  					Date tdt = new SimpleDateFormat("MMM", Locale.ENGLISH).parse(toMonthString);
	  					Calendar tcale = Calendar.getInstance();
	  					tcale.setTime(tdt);
	  					to_month = (tcale.get(Calendar.MONTH));
	  					resourceRules.setToMonth(to_month);
	  					System.out.println("toMonth"+toMonthString+"tomonth number:"+to_month);
	  				
	  				}
	  				
	  		
	  				if(toYearString.equalsIgnoreCase("AnyYear"))
	  				{
	  					resourceRules.setToYear(-1);
	  					System.out.println("toyear:"+toYearString);
	  				}
					else
					{
						resourceRules.setToYear(Integer.parseInt(toYearString));
						System.out.println("toyear:"+resourceRules.getToYear());
					}
	  				
	  				// Links the rule to the resource and its apartment and copies the edited time
	  				// strings into the stored time fields.
	  				resourceRules.setResourceid(selectedResource.getId());
	  				resourceRules.setApartmentid(selectedResource.getApartment().getId());	
	  				resourceRules.setFromTime(resourceRules.getFromTimeString());
	  				resourceRules.setToTime(resourceRules.getToTimeString());
	  			
					// gets any existing rules that may block the current request
	  				List<ResourceRules> resourceBlockList = ResourceManagementManager.getRulesListForResource(selectedResource,resourceRules.getFromYear(),resourceRules.getFromDay(),resourceRules.getFromMonth(),resourceRules.getFromTimeString(),resourceRules.getToYear(),resourceRules.getToDay(),resourceRules.getToMonth(),resourceRules.getToTimeString());				
					
					rulesError= null;
	  				for (ResourceRules rules : resourceBlockList) {
					
					String start = rules.getFromTime();
		        	String[] starttime = start.split(":");
		        	int startHr = Integer.parseInt(starttime[0]);
		        	Integer startMin = Integer.parseInt(starttime[1]);
		        	
		        	String end = rules.getToTime();
		        	String[] endtime = end.split(":");
		        	int endHr = Integer.parseInt(endtime[0]);
		        	int endMin = Integer.parseInt(endtime[1]);
		        	
		        	// When the block's start and end are in the same hour, an existing rule ending
		        	// at minute 0 is treated as ending at minute 60, so its last hour still counts
		        	// as covered.
		        	if(endMin == 0 && rulesh == ruleeh){
		        		endMin = 60;
		        	}
		        	
		        	// A conflict means the new block lies inside an existing rule's hours. With an
		        	// existing rule of 09:00–12:00, a new block of 10:00–11:30 is rejected.
		        	if((rulesh >= startHr && ruleeh <= endHr && ruleem <= endMin)) 
		        	{
							rulesError = "\tThe resource is already blocked at this time (" + rules.getFromTime() + " to " + rules.getToTime() +")";
							break;
		        	}
	        	}
	  				
	  				if(rulesError != null){
						return;
					}
					
				
               
					// On success, all date selectors go back to Any and the form gets a new empty
					// rule, so the next block starts from scratch.
					ResourceManagementManager.saveResourceRules(resourceRules);
					rulesError = "Blocked the resource successfully.";
					fromYearString="AnyYear";
				    fromMonthString="AnyMonth";
					fromDayString="AnyDay";
					toYearString="AnyYear";
					toMonthString="AnyMonth";
					toDayString="AnyDay";
					resourceRules = new ResourceRules();
				
			}
		}
		catch(Exception e)
		{
			
		}
		
		
	}
	
	
	/**
	 * Reports whether no rule exists for this resource with exactly these six date parts; times
	 * are ignored. The integers are concatenated into the query text. An exception leaves the
	 * default of true.
	 */
	public static boolean isRowAbsent(int fyear, int fmonth,int fday, int tyear,int tmonth,int tday,int resourceid) {
		boolean rowAbsent = true;
		ResourceRules rules = null;
		System.out.println("calling row exists method");
		String query = "FromYear="+fyear+" AND "+"FromMonth="+fmonth+" AND "+"FromDay="+fday+" AND "
				+"ToYear="+tyear+" AND "+"ToMonth="+tmonth+" AND "+"ToDay="+tday+" AND "+"ResourceId="+resourceid+" ";
		System.out.println("query:"+query);
		try {
			rules = (ResourceRules) DBCommonOpertion.getSingleDatabaseObject(com.welderia.database.tables.ResourceRules.class,query);
			if(rules!=null) {
				rowAbsent = false;
				System.out.println("rowExists:"+rowAbsent);
			} else {
				
				rowAbsent = true;
				System.out.println("rowExists:"+rowAbsent);
			}
		} catch (Exception ex) {
		}
		return rowAbsent;
	}
	  
	
	
	
	 /**
	  * Cancels the bound request through the manager; any exception is discarded.
	  */
	 public void cancelMeetingRequest(ActionEvent event) {
			try {
				if(meetingRequest != null) {
					ResourceManagementManager.cancelMeetingRequest(meetingRequest);
				}
			} catch(Exception e) {
			}
}

	
	/**
	 * Approves the bound request if it is not already approved. The final start and end come from
	 * the approver's dates and times, and Utils.combineDate also receives the request's own
	 * required hours and minutes. The request must not be in the past, must not end before it
	 * starts, and must have a parseable cost. It must also not match a block rule, and it must not
	 * exceed the resource's overlap allowance among approved requests. Failures go to lastError.
	 */
	public void approveMeetingRequest(ActionEvent event) {
		System.out.println("meetingCost:"+meetingCost);
		lastMeetingRequestSuccessful = false;
		if(meetingRequest != null && !meetingRequest.isApproved()) {
			System.out.println("calling approveMeetingRequest method");
			Date start = Utils.combineDate(startDate, startTimeOnlyAsString, meetingRequest.getRequiredStartTime().getHours(), meetingRequest.getRequiredStartTime().getMinutes());
			Date end = Utils.combineDate(endDate, endTimeOnlyAsString, meetingRequest.getRequiredEndTime().getHours(), meetingRequest.getRequiredEndTime().getMinutes());
			Date now = new Date();
			if(start.before(now) || end.before(now)) {
				lastError = "Meeting cannot be scheduled in the past.";
				return;
			}
			if(end.before(start)) {
				lastError = "End time cannot be before start time";
				return;
			}
			
			// A blank cost leaves the request's existing cost untouched; non-numeric text stops
			// the approval.
			if(meetingCost != null && meetingCost.trim().length() > 0) {
				try {
					System.out.println("meetingCost:"+meetingCost);
					meetingRequest.setResourceCost(Integer.parseInt(meetingCost.trim()));
				} catch(NumberFormatException nfe) {
					lastError = "Invalid resource cost specified";
					return;
				}
			}
			StringBuffer message = new StringBuffer();
			// Any text appended by checkResourceBlock stops the approval, whatever the returned
			// list holds.
			List<ResourceRules> resourceBlockList = ResourceManagementManager.checkResourceBlock(meetingRequest.getResource(),start,end,message);
			if(message.toString().trim().length()!=0) {
				lastError = message.toString();
				return;
			}
			
			// Overlap is checked only when the block list is empty.
			if(resourceBlockList.size() == 0) {
				List<MeetingRequest> approvedList = ResourceManagementManager.getOverlappingMeetingRequestsForResource(meetingRequest.getResource(), start, end,true);
				// Without overlap, any approved request overlapping the period blocks approval.
				// With overlap allowed, reaching the limit blocks it; for example, a limit of "3"
				// with 3 overlapping approvals is rejected. The overlap limit is parsed from text,
				// so a non-numeric limit throws here.
				if(meetingRequest.getResource().isAllowOverlap()==false && approvedList.size() != 0) {
					lastError = meetingRequest.getResource().getName()+","+meetingRequest.getResource().getLocation()+"may not be available at the selected time" ;
					return;
				} else if(meetingRequest.getResource().isAllowOverlap() && approvedList.size() == Integer.parseInt(meetingRequest.getResource().getOverlapLimit())) {
					lastError = meetingRequest.getResource().getName()+","+meetingRequest.getResource().getLocation()+"may not be available at the selected time" ;
					return;
				}
			}
			
			 meetingRequest.setApprovedStartTime(start);
			 meetingRequest.setApprovedEndTime(end);			
			 ResourceManagementManager.approveMeetingRequest(meetingRequest);
			 lastMeetingRequestSuccessful = true;			 
		}
	}

	
	/**
	 * Rejects the bound request with the reason typed into lastMeetingRejectionReason; approved
	 * requests are left alone.
	 */
	public void rejectMeetingRequest(ActionEvent event) {
		if(meetingRequest != null && !meetingRequest.isApproved()) {
			ResourceManagementManager.rejectMeetingRequest(meetingRequest, lastMeetingRejectionReason);
		}
}	
	
	/**
	 * Resets the booking form after placement. It starts a new request, clears the slot and
	 * messages, reselects the first resource and reloads its interval settings, then seeds the
	 * default times. selectedResource is dereferenced, so the apartment must have at least one
	 * resource.
	 */
	public void refresh(ActionEvent event) {
		meetingRequest = new MeetingRequest();
		startTimeIntervalOnlyAsString = "";
		endTimeOnlyAsString = "";
		meetingRequestStatusMessage = "";
		startTimeIntervalOnlyAsString = "";
		this.selectedResource = null;
		
		getResources();
		getSelectedResource();
		getSelectedResourceAsString();
		selectedResourceLocation = selectedResource.getLocation();	
		resourceTimeInterval = selectedResource.getTimeInterval();
		setDefaultVariableValues();
		
		System.out.println("resource start time:"+this.resourceStartTime);
		System.out.println("resource end time:"+this.resourceEndTime);
		if(resourceTimeInterval!=null && !resourceTimeInterval.isEmpty()) {
			resourceIntervalStatus = true;
		} else {
			resourceIntervalStatus = false;
		}	
	}
	
	/**
	 * Places the bound request. It needs a title and, in slot mode, a chosen slot. It then runs
	 * checkResourceBookingStatus, and for new requests it requires users without the
	 * manage-resources role to include themselves. The request is saved only when the availability
	 * check passed; otherwise the status message from that check stays visible.
	 */
	public void placeMeetingRequest(ActionEvent event) {
		lastMeetingRequestSuccessful = false;
		if(meetingRequest.getMeetingTitle() == null || meetingRequest.getMeetingTitle().trim().length() == 0) {
			meetingRequestStatusMessage = "Error : Please enter the title";
		} else {
			if(resourceIntervalStatus && meetingRequestEditMode==false) {
				if(startTimeIntervalOnlyAsString==null || startTimeIntervalOnlyAsString.isEmpty()) {
					meetingRequestStatusMessage = "Error : Invalid Time";
					return;
				}
			}
				// This call fills isMeetingPreReqCheckFine, which the save step below depends on.
				checkResourceBookingStatus(event);
				lastMeetingRequestSuccessful = false;
			    meetingRequestSubmissionMessage = "";
			    UserFlatMapping currentUser = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
			    Collection<UserFlatMapping> selectedUserFlatMappings = null;
			    // In edit mode the participant list stays null and is passed to the manager as
			    // null.
			    if(!meetingRequestEditMode) {
				    selectedUserFlatMappings = getSelectedUserFlatMappings();
				    boolean showUserMissingError = false;
				    if(currentUser.getRole().isManageResources() == false) {
				    	showUserMissingError = true;
					    for(UserFlatMapping mapping : selectedUserFlatMappings) {
					    	if(mapping.getId() == currentUser.getId()) {
					    		showUserMissingError = false;
					    		break;
					    	}
					    }		    	
				    }
				    if(showUserMissingError) {
				   	  lastMeetingRequestSuccessful = false;
					  meetingRequestStatusMessage = "Error : You have to include yourself in the meeting";
					  return;
				    }	    		    	    
			    }		
			    
			    if(meetingRequest!=null && isMeetingPreReqCheckFine) {
			    		Date now = new Date(); 
		    			// The start is combined with the current hour and minute, and the end with
		    			// 23 and 59, as the last arguments. The approved times are set to the same
		    			// values as the required ones.
		    			meetingRequest.setRequiredStartTime(Utils.combineDate(startDate, startTimeOnlyAsString, now.getHours(), now.getMinutes()));
		                meetingRequest.setRequiredEndTime(Utils.combineDate(endDate, endTimeOnlyAsString, 23,59));
		    			meetingRequest.setApprovedStartTime(meetingRequest.getRequiredStartTime());
		    			meetingRequest.setApprovedEndTime(meetingRequest.getRequiredEndTime());  		    		
			    	
			    	meetingRequest.setRequestedAt(now);
		    		meetingRequest.setRequestedUser(currentUser);
		    		meetingRequest.setApartment(UserBean.getUserBeanInstance().getFlat().getApartment());//setting apartment for meeting request 
		    		meetingRequest.setResource(selectedResource);//setting selected resource for meeting request
			    	meetingRequest.setResourceLocation(selectedResourceLocation);
			    	if(meetingRequest!=null) {
			    		ResourceManagementManager.placeMeetingRequest(meetingRequestEditMode, meetingRequest, selectedUserFlatMappings);
			    	}
			    	meetingRequestSubmissionMessage = meetingRequest.isApproved()?"Meeting is approved":"Meeting request submitted and is pending for approval";
				    lastMeetingRequestSuccessful = true;
				    // After a successful save, the participant selection is cleared and the form
				    // is reset for the next request.
				    UserGroupSelectionBean.getUserGroupSelectionBeanInstance().clearSelection();
				    refresh(event);
			    }
			    	
			}		    	
		}
		
	/**
	 * Returns every user of the apartment when the request requires all users; otherwise it
	 * returns the users and groups picked in the selection bean.
	 */
	private Collection<UserFlatMapping> getSelectedUserFlatMappings() {
		Collection<UserFlatMapping> selectedUserFlatMappings = null;
		UserFlatMapping requestedUser = meetingRequest.getRequestedUser();
		if(requestedUser == null) {
			requestedUser = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
		}
		
		if(meetingRequest.isRequiresAllUsers()) {
			selectedUserFlatMappings = UserManagementBean.getUserManagementBeanInstance().getUsers();
		} else {
			selectedUserFlatMappings = UserGroupSelectionBean.getUserGroupSelectionBeanInstance().getSelectedUserAndGroupObjects();
		}			    
		return selectedUserFlatMappings;
	}
	

	/**
	 * Fetches the session instance by its bean name so other beans and static code can reach this
	 * state.
	 */
	public static ResourceManagementBean getResourceManagementBeanInstance() {
		ResourceManagementBean resourceManagementBean = (ResourceManagementBean) FacesUtil.getSessionBeanReference("resourceManagementBean");
		return resourceManagementBean;
    }

	public String getError() {
    	return error;
    }

	public void setError(String error) {
    	this.error = error;
    }

	public boolean isValidate() {
    	return validate;
    }

	public void setValidate(boolean validate) {
    	this.validate = validate;
    }

	public String getFromMonthString() {
    	return fromMonthString;
    }

	public void setFromMonthString(String fromMonthString) {
    	this.fromMonthString = fromMonthString;
    }

	public String getFromDayString() {
    	return fromDayString;
    }

	public void setFromDayString(String fromDayString) {
    	this.fromDayString = fromDayString;
    }

	public String getFromYearString() {
    	return fromYearString;
    }

	public void setFromYearString(String fromYearString) {
    	this.fromYearString = fromYearString;
    }

	public String getToMonthString() {
    	return toMonthString;
    }

	public void setToMonthString(String toMonthString) {
    	this.toMonthString = toMonthString;
    }

	public String getToDayString() {
    	return toDayString;
    }

	public void setToDayString(String toDayString) {
    	this.toDayString = toDayString;
    }

	public String getToYearString() {
    	return toYearString;
    }

	public void setToYearString(String toYearString) {
    	this.toYearString = toYearString;
    }

	public boolean isResourceedit() {
    	return resourceedit;
    }

	public void setResourceedit(boolean resourceedit) {
    	this.resourceedit = resourceedit;
    }
	
}
