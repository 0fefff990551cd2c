/*
 * Persists the assignment of an issue to a contractor, with assignment, start and end times and up
 * to four escalation deadlines, plus transient form fields used to build dates. Start and end are
 * set by first storing a calendar day through setStartDateSTR or setEndDateSTR and then an "HH:mm"
 * time, whose setter rebuilds the stored Date. setEscalations then derives each level's deadline
 * from the start date and the contractor's default offsets. Escalation state is checked two ways:
 * the contractor predicates tell whether a level has a contact, and the triggered checks load
 * scheduled messages through IssueDBOperations and match them by a suffix of their custom data.
 */
package com.welderia.database.tables;

import com.welderia.database.operations.IssueDBOperations;
import com.welderia.util.Utils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name="issueassignment")
public class IssueAssignment extends BaseDatabaseObject  implements Serializable  {
	private static final long serialVersionUID = -4462517949901820925L;
	
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	@Column(name="Id")
	private int id = -1;
	
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "IssueId", referencedColumnName = "Id")
	private Issue issue;
	
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ContractorId", referencedColumnName = "Id")
	private Contractor contractor;
	
	/**
	 * Both assignDate and startDate default to the moment of construction; rows loaded from the
	 * table overwrite them.
	 */
	@Column(name="AssignedAtDate")
	private Date assignDate = new Date();
	
	@Column(name="StartDate")
	private Date startDate = new Date();
	
	@Column(name="EndDate")
	private Date endDate;
	
	@Column(name="LevelOneEscalationDate")
	private Date levelOneEscalationDate;
	
	@Column(name="LevelTwoEscalationDate")
	private Date levelTwoEscalationDate;
	
	@Column(name="LevelThreeEscalationDate")
	private Date levelThreeEscalationDate;
	
	@Column(name="LevelFourEscalationDate")
	private Date levelFourEscalationDate;
	
	@Column(name = "LevelOneEscalationTime")
	private String levelOneEscalationTime;
	
	@Column(name = "LevelTwoEscalationTime")
	private String levelTwoEscalationTime;
	
	@Column(name = "LevelThreeEscalationTime")
	private String levelThreeEscalationTime;
	
	@Column(name = "LevelFourEscalationTime")
	private String levelFourEscalationTime;
	
	/**
	 * Persisted with a database default of 0, so rows inserted without this column read back as
	 * not editable.
	 */
	@Column(name = "Editable", columnDefinition = "Boolean default 0")
	private boolean editable = false;

	/**
	 * The transient fields below are never written to the table. startDateSTR, startDateTime,
	 * endDateSTR and endDateTime only feed setStartDate and setEndDate, and scheduledMessages
	 * caches the last database lookup.
	 */
	@Transient
	private boolean closedFlag = false;
	
	@Transient
	private Date startDateSTR;
	
	@Transient
	private String startDateTime;
	
	@Transient
	private List<ScheduledMessages> scheduledMessages = null;
	
	@Transient
	private Date endDateSTR;
	
	@Transient
	private String endDateTime;
	
	
	/**
	 * A column default of 0 means no escalation level has been recorded yet; nothing in this class
	 * changes it except its setter.
	 */
	@Column(name = "CurrentEscalationLevel", columnDefinition=" integer default 0") 
	private int currentescalationlevel;
	
	@Column(name="LastEscalationTime")
	private Date lastescalationtime;
	
	/**
	 * Derives the flag from endDate: once an end date exists the flag becomes true. Nothing here
	 * sets it back to false, so it stays true even if endDate is later cleared.
	 */
	public boolean isClosedFlag() {
		if(endDate != null) {
			closedFlag = true;
		}
		return closedFlag;
	}

	/**
	 * The argument is not read; the call only has an effect when endDate is set, and then the flag
	 * becomes true.
	 */
	public void setClosedFlag(boolean closedFlag) {
		if(endDate != null) {
			this.closedFlag = true;
		}
	}

	public IssueAssignment() {	}

	public String getLevelOneEscalationTime() {
		return levelOneEscalationTime;
	}

	public void setLevelOneEscalationTime(String levelOneEscalationTime) {
		this.levelOneEscalationTime = levelOneEscalationTime;
	}

	public String getLevelTwoEscalationTime() {
		return levelTwoEscalationTime;
	}

	public void setLevelTwoEscalationTime(String levelTwoEscalationTime) {
		this.levelTwoEscalationTime = levelTwoEscalationTime;
	}

	public Date getLevelOneEscalationDate() {
		return levelOneEscalationDate;
	}

	public void setLevelOneEscalationDate(Date levelOneEscalationDate) {
		this.levelOneEscalationDate = levelOneEscalationDate;
	}

	public Date getLevelTwoEscalationDate() {
		return levelTwoEscalationDate;
	}

	public void setLevelTwoEscalationDate(Date levelTwoEscalationDate) {
		this.levelTwoEscalationDate = levelTwoEscalationDate;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Issue getIssue() {
		return issue;
	}

	public void setIssue(Issue issue) {
		this.issue = issue;
	}

	public Contractor getContractor() {
		return contractor;
	}

	public void setContractor(Contractor contractor) {
		this.contractor = contractor;
	}

	public Date getStartDate() {
		return startDate;
	}
	
	/**
	 * The argument is not read. When a day and a non-empty time are both present, the result takes
	 * the day, month and year from startDateSTR, the seconds from the current clock in the default
	 * time zone, and the parsed hours and minutes. For example, a day of 5 March and "09:30" give
	 * 5 March 09:30 with the current seconds. Otherwise the start becomes the current moment.
	 */
	public void setStartDate(Date startDate) {
		Date now = new Date();
		// startDateSTR must be set before startDateTime, because setStartDateTime triggers this
		// rebuild and a missing day falls through to the current moment.
		if(startDateSTR != null && startDateTime != null && !startDateTime.isEmpty()) {
        	String[] time = startDateTime.split(":");
        	now.setDate(startDateSTR.getDate());
        	now.setMonth(startDateSTR.getMonth());
        	now.setYear(startDateSTR.getYear());
        	
        	try {
        		// A time without exactly one colon, such as "1430", keeps the current hour and
        		// minute. For "14:xx", both parts are parsed before either is set, so the
        		// current hour and minutes remain.
        		if(time != null && time.length == 2) {
        			int hours = Integer.parseInt(time[0]);
        			int minutes = Integer.parseInt(time[1]);
        			now.setHours(hours);
        			now.setMinutes(minutes);
        		}
        		
        	}catch(Exception e) {
        		e.printStackTrace();
        	}
        	this.startDate = now;
        } else {
        	this.startDate = new Date();
       }
	}

	public Date getEndDate() {
		return endDate;
	}

	/**
	 * Rebuilds the date the same way as setStartDate. When there is no day or no non-empty time,
	 * however, the given argument is stored, so setEndDateTime with a null or empty time passes
	 * null and clears endDate.
	 */
	public void setEndDate(Date endDate){
		
		 Date now = new Date();
	        if(endDateSTR != null && endDateTime != null && !endDateTime.isEmpty()) {
	        	String[] time = endDateTime.split(":");
	        	now.setDate(endDateSTR.getDate());
	        	now.setMonth(endDateSTR.getMonth());
	        	now.setYear(endDateSTR.getYear());
	        	
	        	try {
	        		
	        		if(time != null && time.length == 2) {
	        			int hours = Integer.parseInt(time[0]);
	        			int minutes = Integer.parseInt(time[1]);
	        			now.setHours(hours);
	        			now.setMinutes(minutes);
	        		}
	        		
	        	}catch(Exception e) {
	        		e.printStackTrace();
	        	}
	        	
	        	this.endDate = now;
	        } else {
	        	this.endDate = endDate;
	        }
	}

	public Date getLevelThreeEscalationDate() {
		return levelThreeEscalationDate;
	}

	public void setLevelThreeEscalationDate(Date levelThreeEscalationDate) {
		this.levelThreeEscalationDate = levelThreeEscalationDate;
	}

	public Date getLevelFourEscalationDate() {
		return levelFourEscalationDate;
	}

	public void setLevelFourEscalationDate(Date levelFourEscalationDate) {
		this.levelFourEscalationDate = levelFourEscalationDate;
	}

	public String getLevelThreeEscalationTime() {
		return levelThreeEscalationTime;
	}

	public void setLevelThreeEscalationTime(String levelThreeEscalationTime) {
		this.levelThreeEscalationTime = levelThreeEscalationTime;
	}

	public String getLevelFourEscalationTime() {
		return levelFourEscalationTime;
	}

	public void setLevelFourEscalationTime(String levelFourEscalationTime) {
		this.levelFourEscalationTime = levelFourEscalationTime;
	}

	// methods for escalations

	public Date getAssignDate() {
		return assignDate;
	}

	public void setAssignDate(Date assignDate) {
		this.assignDate = assignDate;
	}
	
	/**
	 * True only when the level-one contact has a name plus at least a phone number or an email.
	 * For example, a name with only an email gives true, while a number and an email without a
	 * name give false. A missing contractor gives false. The other three levels apply the same
	 * rule to their own fields.
	 */
	public boolean isAssignedContractorHasLevel1EscalationSet() {
		boolean isWithinLimit = false;
		if(contractor == null) {
			return false;
		}
		
		isWithinLimit = !Utils.isNullOrEmpty(contractor.getLevelOneEscalationNumber()) || !Utils.isNullOrEmpty(contractor.getLevelOneEscalationEmail()); 
				
		return !Utils.isNullOrEmpty(contractor.getLevelOneEscalationName()) && isWithinLimit; 
	}

	public boolean isAssignedContractorHasLevel2EscalationSet() {
		boolean isWithinLimit = false;
		if(contractor == null) {
			return false;
		}
		
		isWithinLimit = !Utils.isNullOrEmpty(contractor.getLevelTwoEscalationNumber()) || !Utils.isNullOrEmpty(contractor.getLevelTwoEscalationEmail());  
		return !Utils.isNullOrEmpty(contractor.getLevelTwoEscalationName()) && isWithinLimit; 
	}


	
	public boolean isAssignedContractorHasLevel3EscalationSet() {
		boolean isWithinLimit = false;
		if(contractor == null) {
			return false;
		}
		
		isWithinLimit = !Utils.isNullOrEmpty(contractor.getLevelThreeEscalationNumber()) || !Utils.isNullOrEmpty(contractor.getLevelThreeEscalationEmail());  
		return !Utils.isNullOrEmpty(contractor.getLevelThreeEscalationName()) && isWithinLimit; 
	}
	
	public boolean isAssignedContractorHasLevel4EscalationSet() {
		boolean isWithinLimit = false;
		if(contractor == null) {
			return false;
		}
		
		isWithinLimit = !Utils.isNullOrEmpty(contractor.getLevelFourEscalationNumber()) || !Utils.isNullOrEmpty(contractor.getLevelFourEscalationEmail());  
		return !Utils.isNullOrEmpty(contractor.getLevelFourEscalationName()) && isWithinLimit; 
	}
	
	/*
	* Checks whether the scheduled escalation message for level 1 has already been triggered,
	* so that it is not triggered again.
	*/
	public boolean isScheduledEscalationLevelOneTriggered() {
		// An empty or missing cache triggers a fresh load, which replaces scheduledMessages as a
		// side effect; a non-empty cache is reused without reloading.
		if(scheduledMessages == null || scheduledMessages.isEmpty()) {
			getScheduledMessages();
		}
			
		if(scheduledMessages != null && !scheduledMessages.isEmpty()) {
			// The first message whose custom data ends with "EscLevel=1" decides the result; later
			// matches are ignored, and no match gives false.
			for(ScheduledMessages sm: scheduledMessages) {
				String customData = sm.getCustomData();
				if(customData != null && customData.endsWith("EscLevel=1")) {
					return sm.isTriggered();
				}
			}
		} else {
			return false;
		}
	
		return false;
	}
	
	public boolean isScheduledEscalationLevelTwoTriggered() {
		if(scheduledMessages == null || scheduledMessages.isEmpty()) {
			getScheduledMessages();
		}
		
		// Any non-empty list is scanned, whatever the number of loaded messages. Levels
		// three and four behave the same way.
		if(scheduledMessages != null && !scheduledMessages.isEmpty()) {
			for(ScheduledMessages sm: scheduledMessages) {
				String customData = sm.getCustomData();
				if(customData != null && customData.endsWith("EscLevel=2")) {
					return sm.isTriggered();
				}
			}
		} else {
			return false;
		}
	
		return false;
	}
	
	public boolean isScheduledEscalationLevelThreeTriggered() {
		if(scheduledMessages == null || scheduledMessages.isEmpty()) {
			getScheduledMessages();
		}
		
		if(scheduledMessages != null && !scheduledMessages.isEmpty()) {
			for(ScheduledMessages sm: scheduledMessages) {
				String customData = sm.getCustomData();
				if(customData != null && customData.endsWith("EscLevel=3")) {
					return sm.isTriggered();
				}
			}
		} else {
			return false;
		}
	
		return false;
	}

	/**
	 * As with the other levels, an assignment without a contractor or with a negative id loads
	 * nothing and reports false.
	 */
	public boolean isScheduledEscalationLevelFourTriggered() {
		if(scheduledMessages == null || scheduledMessages.isEmpty()) {
			getScheduledMessages();
		}
		
		if(scheduledMessages != null && !scheduledMessages.isEmpty()) {
			for(ScheduledMessages sm: scheduledMessages) {
				String customData = sm.getCustomData();
				if(customData != null && customData.endsWith("EscLevel=4")) {
					return sm.isTriggered();
				}
			}
		} else {
			return false;
		}
	
		return false;
	}

	/**
	 * Stores the time text and immediately rebuilds startDate from it and the day set earlier.
	 */
	public void setStartDateTime(String startDateTime) {
		this.startDateTime = startDateTime;
		setStartDate(null);
	}
	
	/**
	 * Joins the hour and minute of startDate as unpadded numbers with a colon, so 9 and 5 become
	 * "9:5", and leaves any padding to Utils.padThisTo24HrFormat. A null start gives "00:00".
	 */
	public String getStartDateTime() {

		if(startDate != null) {
			 return Utils.padThisTo24HrFormat(startDate.getHours()+":"+startDate.getMinutes());
		}
		return "00:00"; 
	}
	
	public void setStartDateSTR(Date startDateSTR) {
		this.startDateSTR = startDateSTR;
	}

	/**
	 * Reads back the stored startDate, so a form bound to this property shows the persisted value
	 * rather than the value last passed to setStartDateSTR; getEndDateSTR does the same with
	 * endDate.
	 */
	public Date getStartDateSTR() {
		return startDate;
	}
	
	
	public void setEndDateSTR(Date endDateSTR) {
		this.endDateSTR = endDateSTR;
	}

	public Date getEndDateSTR() {
		return endDate;
	}

	public void setEndDateTime(String endDateTime) {
		this.endDateTime = endDateTime;
		setEndDate(null);
	}
	
	/**
	 * Unlike getStartDateTime, a missing end date gives null rather than a default time.
	 */
	public String getEndDateTime() {
		if(endDate != null) {
			 return Utils.padThisTo24HrFormat(endDate.getHours()+":"+endDate.getMinutes());
		} else {
			return null;
		}
	}
	
	/**
	 * Moves a null or past start date forward to now before any level is computed, so this change
	 * happens even when the method then returns false because there is no contractor. Returns true
	 * whenever a contractor is present, even if no level was set.
	 */
	public boolean setEscalations() {
		Date dt;
		long tm;
		
		Date now = new Date();
		if(startDate == null || startDate.before(now)) {
			startDate = now;
		}
	
		// escalations are scheduled only when a contractor is set
		if(contractor == null) {
			return false;
		}
		
		String time = contractor.getDefaultLevelOneEscalationTime(); 
		if(time != null) {
			// The parsed value is added to startDate's milliseconds, so it acts as a millisecond
			// offset: if it is 3,600,000, the level-one deadline is one hour after the start. A
			// result of 0 skips the level and keeps any earlier date and time for it.
			tm = Utils.parseDateString(time);
			if(tm != 0 ) {
				dt = new Date(startDate.getTime() + tm);
				
				setLevelOneEscalationDate(dt);
				setLevelOneEscalationTime(Utils.formatTime(dt));
			}
		}

		// Levels two to four repeat the same steps with their own contractor defaults, each
		// measured from the same start date rather than from the previous level's deadline.
		time = contractor.getDefaultLevelTwoEscalationTime(); 
		if(time != null) {

			tm = Utils.parseDateString(time);
			if(tm != 0 ) {
				dt = new Date(startDate.getTime() + tm);
				
				setLevelTwoEscalationDate(dt);
				setLevelTwoEscalationTime(Utils.formatTime(dt));
			}

		}
		
		time = contractor.getDefaultLevelThreeEscalationTime(); 
		if(time != null) {

			tm = Utils.parseDateString(time);
			if(tm != 0 ) {
				dt = new Date(startDate.getTime() + tm);
				
				setLevelThreeEscalationDate(dt);
				setLevelThreeEscalationTime(Utils.formatTime(dt));
			}

		}
	
		time = contractor.getDefaultLevelFourEscalationTime(); 
		if(time != null) {

			tm = Utils.parseDateString(time);
			if(tm != 0 ) {
				dt = new Date(startDate.getTime() + tm);
				
				setLevelFourEscalationDate(dt);
				setLevelFourEscalationTime(Utils.formatTime(dt));
			}

		}

		return true;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isEditable() {
		return this.editable;
	}

	public void setScheduledMessages(List<ScheduledMessages> scheduledMessages) {
		this.scheduledMessages = scheduledMessages;
	}

	/**
	 * Queries by this assignment's id and its issue's apartment id, overwriting the cache. Any
	 * exception from the query, or from a missing issue or apartment, is printed and leaves the
	 * previous list in place. A negative id or a missing contractor resets the cache to null.
	 */
	public List<ScheduledMessages> getScheduledMessages() {
		if(id >= 0 && this.contractor != null) {
			try {
				scheduledMessages = IssueDBOperations.getScheduledMessagesForIssueAssignment(id, issue.getApartment().getId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			scheduledMessages = null;
		}
		
		return scheduledMessages;
	}
	
	
	public int getCurrentescalationlevel() {
		return currentescalationlevel;
	}

	public void setCurrentescalationlevel(int currentescalationlevel) {
		this.currentescalationlevel = currentescalationlevel;
	}

	public Date getLastescalationtime() {
		return lastescalationtime;
	}

	public void setLastescalationtime(Date lastescalationtime) {
		this.lastescalationtime = lastescalationtime;
	}
	
}
