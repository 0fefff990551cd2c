/*
 * Maps one row of the survey table: dates, paging and target settings, status flags, an audience
 * stored as XML text, and eager links to the apartment, the starting user, a society group
 * reference and an optional root survey. Several getters recompute their value on every call
 * through SurveyManager or Utils and write it into a transient field, so a value passed to the
 * matching setter is replaced by the next get. A survey with a rootSurvey counts as shared from a
 * society group and takes its questions from that root. getAllStatistics returns one statistics
 * entry or several, depending on surveyAvailableAcrossGroupz.
 */
package com.welderia.database.tables;

import com.welderia.annotations.DontPersistWhenSerializing;
import com.welderia.defs.SurveyStatistics;
import com.welderia.modules.survey.SurveyManager;
import com.welderia.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "survey")
public class Survey extends BaseDatabaseObject implements Serializable{
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;
	
	
	@Column(name = "StartDate")
	private Date startDate;
	@Column(name = "EndDate")
	private Date endDate;
	
	
	/**
	 * New surveys show 10 questions per page; the setter accepts any int, including zero or
	 * negative values.
	 */
	@Column(name = "QuestionsPerPage")
	private int questionsPerPage = 10;
	
	/**
	 * A survey created in code starts at 50; setTargetPercentageStr keeps the value within 0..100,
	 * while setTargetPercentage stores any int unchecked.
	 */
	@Column(name = "TargetPercent", columnDefinition="int default 100")
	private int targetPercentage = 50;
	
	
	/**
	 * When non-null, this survey is a copy shared from a society group; the root is loaded
	 * together with the row and getQuestions reads questions through it.
	 */
	@ManyToOne (fetch=FetchType.EAGER)
	@JoinColumn(name="RootSurveyId", referencedColumnName="Id")
	private Survey rootSurvey = null;
	
	
	/**
	 * True exactly when rootSurvey is set, which is the test getQuestions uses to choose where
	 * questions come from.
	 */
	public boolean isSurveySharedFromSocietyGroup() {
		return rootSurvey != null;
	}
	
	public Survey getRootSurvey() {
		return rootSurvey;
	}
	
	public void setRootSurvey(Survey rootSurvey) {
		this.rootSurvey = rootSurvey;
	}

	public int getQuestionsPerPage() {
		return questionsPerPage;
	}

	public void setQuestionsPerPage(int questionsPerPage) {
		this.questionsPerPage = questionsPerPage;
	}
	//transient
	@Transient
	@DontPersistWhenSerializing
	private String endMonth = null;
	
	/**
	 * Like endMonth, a display label cached here and rebuilt from its date by the getter.
	 */
	@Transient
	@DontPersistWhenSerializing
	private String startMonth = null;

	/**
	 * Recomputes the label from endDate on every call, so a value from setEndMonth is returned
	 * only while endDate is null.
	 */
	public String getEndMonth() {
		if (this.endDate != null) {
			endMonth = Utils.formatDateAsMonthOnly(endDate, true);
		}
		return this.endMonth;
	}

	public void setEndMonth(String endMonth) {
		this.endMonth = endMonth;
	}
	
	/**
	 * Active, enabled and expired are separate states; isActiveAndEnabledAndNotExpired requires
	 * active and enabled true and expired false.
	 */
	@Column(name = "Active", columnDefinition="Boolean")
	private boolean active;
	
	@Column(name = "ElectionBulletin", columnDefinition="Boolean default false")
	private boolean electionBulletin;
	
	@Column(name = "Enabled", columnDefinition="Boolean")
	private boolean enabled;

	public String getStartMonth() {
		if (this.startDate != null) {
			startMonth = Utils.formatDateAsMonthOnly(startDate, true);
		}
		return this.startMonth;
	}

	public void setStartMonth(String startMonth) {
		this.startMonth = startMonth;
	}

	/**
	 * String forms of the boolean flags, produced by Utils.booleanToString for use where text is
	 * needed.
	 */
	public String getActiveStr() {
		return Utils.booleanToString(this.active);
	}
	
	public String getEnabledStr() {
		return Utils.booleanToString(this.enabled);
	}
	
	public String getResultPublicStr() {
		return Utils.booleanToString(this.resultPublic);
	}
	
	public boolean isElectionBulletin() {
		return electionBulletin;
	}

	public void setElectionBulletin(boolean electionBulletin) {
		this.electionBulletin = electionBulletin;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
	
	/**
	 * When true, getConsolidatedStatistics and getAllStatistics take the cross-group path instead
	 * of reporting only this survey.
	 */
	@Column(name="SurveyAvailableAcrossGroupz", columnDefinition="Boolean default false")
	private boolean surveyAvailableAcrossGroupz = false;
	
	@Column(name="DisplayInSocietyUpdates", columnDefinition="Boolean default false")
	private boolean displayInSocietyUpdates = false;
	
	public boolean isDisplayInSocietyUpdates() {
		return displayInSocietyUpdates;
	}

	public void setDisplayInSocietyUpdates(boolean displayInSocietyUpdates) {
		this.displayInSocietyUpdates = displayInSocietyUpdates;
	}

	/**
	 * The audience is kept as XML text in a LONGTEXT column; this class stores and returns it
	 * without parsing.
	 */
	@Column(name="usergroups", columnDefinition="LONGTEXT")
	private String xmlUserGroups;
	
	@Transient
	private int questionCount;
	
	/**
	 * Calls isExpired, so checking this also refreshes the cached expired field.
	 */
	public boolean isActiveAndEnabledAndNotExpired() {
		return isActive() && enabled && !isExpired();
	}
	
	public String getXmlUserGroups() {
		return xmlUserGroups;
	}

	public void setXmlUserGroups(String xmlUserGroups) {
		this.xmlUserGroups = xmlUserGroups;
	}

	/**
	 * Calls getQuestions first, so the count reflects the current question lookup and overwrites
	 * any value from setQuestionCount; each call repeats that lookup.
	 */
	public int getQuestionCount() {
		getQuestions();
		this.questionCount = this.questions.size();
		return questionCount;
	}

	public void setQuestionCount(int questionCount) {
		this.questionCount = questionCount;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isSurveyAvailableAcrossGroupz() {
		return surveyAvailableAcrossGroupz;
	}

	public void setSurveyAvailableAcrossGroupz(boolean surveyAvailableAcrossGroupz) {
		this.surveyAvailableAcrossGroupz = surveyAvailableAcrossGroupz;
	}

	/**
	 * Not persisted; getQuestions replaces the whole collection, so the empty HashSet is seen only
	 * before the first call.
	 */
	@Transient
	private Collection<SurveyQuestion> questions = new HashSet<SurveyQuestion>();

	
	@Transient
	@DontPersistWhenSerializing
	private SurveyStatistics statistics;
	
	@Transient
	@DontPersistWhenSerializing
	private boolean expired;
	
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "StartedByUserFlatId", referencedColumnName = "Id")
	private UserFlatMapping startedByUser;
	
	
	public UserFlatMapping getStartedByUser() {
		return startedByUser;
	}

	public void setStartedByUser(UserFlatMapping startedByUser) {
		this.startedByUser = startedByUser;
	}

	
	/**
	 * A null endDate never expires and leaves the cached field untouched; otherwise the current
	 * time is compared with Utils.getDayEnd(endDate) and the result is stored in expired.
	 */
	public boolean isExpired(){
		if(endDate==null){
			return false;
		}
		Date date = Utils.getDayEnd(endDate);
		Date now = new Date();
		expired = now.after(date);

		return expired;
	}

	/**
	 * Marking expired also clears enabled, but clearing it does not re-enable; when endDate is
	 * set, the next isExpired call overwrites the stored flag.
	 */
	public void setExpired(boolean expired) {
		this.expired = expired;
		// marking the survey expired disables it
		if (expired)
			setEnabled(false);
	}
	/**
	 * Asks SurveyManager on every call and caches the result, so a value from setStatistics lasts
	 * only until the next get.
	 */
	public SurveyStatistics getStatistics() {
		statistics = SurveyManager.getSurveyStatistics(this);
		return statistics;
	}

	/**
	 * Uses consolidated cross-group figures when the survey is available across groups, otherwise
	 * the same result as getStatistics; either way it overwrites the cached statistics.
	 */
	public SurveyStatistics getConsolidatedStatistics() {
		statistics = isSurveyAvailableAcrossGroupz() ? SurveyManager.getConsolidatedGroupzSurveyStatistics(this) :
			SurveyManager.getSurveyStatistics(this);
		return statistics;
	}
	
	public void setStatistics(SurveyStatistics statistics) {
		this.statistics = statistics;
	}

	@Column(name = "ResultPublic", columnDefinition="Boolean")
	private boolean resultPublic;

	@Column(name = "Title")
	private String title;

	public int getId() {
		return id;
	}

	/**
	 * For a cross-group survey the consolidated entry comes first, then this survey's own entry if
	 * its group reference covers all members or this apartment, then one entry per child survey;
	 * with such a reference and two children that is 4 entries. Otherwise the list holds this
	 * survey's statistics alone.
	 */
	public List<SurveyStatistics> getAllStatistics() {
		List<SurveyStatistics> statsList = new ArrayList<>();
		if (isSurveyAvailableAcrossGroupz()) {
			SurveyStatistics consolidatedStatistics = getConsolidatedStatistics();
			statsList.add(consolidatedStatistics);
			if (societyGroupReference != null && (societyGroupReference.isAllGroupMembers() || 
					societyGroupReference.isSocietyMemberOfGroup(apartment))) {
				statsList.add(SurveyManager.getSurveyStatistics(this));
			}
			Collection<Survey> surveyChildren = SurveyManager.getGroupzSurveyChildren(this);
			for (Survey childSurvey : surveyChildren) {
				statsList.add(SurveyManager.getSurveyStatistics(childSurvey));
			}
		}else {
			statsList.add(getStatistics());
		}
		
		return statsList;
	}
	
	public void setId(int id) {
		this.id = id;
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

	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ApartmentId", referencedColumnName = "Id")
	private Apartment apartment;
	
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "SocietyGroupRefId", referencedColumnName = "Id")
	private SocietyGroupReference societyGroupReference;

	public Apartment getApartment() {
		return apartment;
	}

	public void setApartment(Apartment apartment) {
		this.apartment = apartment;
	}

	public boolean isResultPublic() {
		return resultPublic;
	}

	public void setResultPublic(boolean resultPublic) {
		this.resultPublic = resultPublic;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * A shared survey asks its root, which may itself be shared, so the lookup follows rootSurvey
	 * links until it reaches a survey without one and then queries SurveyManager; the field is
	 * replaced on every call.
	 */
	public Collection<SurveyQuestion> getQuestions() {
		if (isSurveySharedFromSocietyGroup()) {
			this.questions = rootSurvey.getQuestions();
		} else {
			this.questions = SurveyManager.getSurveyQuestions(this);
		}
		return questions;
	}
	
	/**
	 * Applies the same end-of-day comparison as isExpired but leaves the expired field unchanged.
	 */
	public boolean isSurveyEnded() {
		if(endDate!=null)
			return new Date().after(Utils.getDayEnd(endDate));
		else
			return false;
	}
	
	/**
	 * Only checks that an apartment is linked; no other field is examined.
	 */
	public boolean isValid() {
		return apartment != null;
	}

	public SocietyGroupReference getSocietyGroupReference() {
		return societyGroupReference;
	}

	public void setSocietyGroupReference(SocietyGroupReference societyGroupReference) {
		this.societyGroupReference = societyGroupReference;
	}

	public int getTargetPercentage() {
		return targetPercentage;
	}

	public void setTargetPercentage(int targetPercentage) {
		this.targetPercentage = targetPercentage;
	}

	public String getTargetPercentageStr() {
		return Integer.toString(targetPercentage);
	}

	/**
	 * Text that does not parse, or parses outside 0..100, becomes 0: "75" gives 75, "150" gives 0,
	 * "abc" or null gives 0 because Integer.parseInt throws NumberFormatException.
	 */
	public void setTargetPercentageStr(String targetPercentageStr) {
		try {
			this.targetPercentage = Integer.parseInt(targetPercentageStr);
			if(this.targetPercentage < 0 || this.targetPercentage > 100)
				this.targetPercentage = 0;
		} catch(NumberFormatException nfe) {
			this.targetPercentage = 0;
		}
	}
	
	/**
	 * False in Java and by the column default, so surveys do not demand a login unless set.
	 */
	@Column(name = "requiredLogin", columnDefinition="Boolean default false")
	private boolean requiredLogin = false;

	public boolean isRequiredLogin() {
		return requiredLogin;
	}

	public void setRequiredLogin(boolean requiredLogin) {
		this.requiredLogin = requiredLogin;
	}
}
