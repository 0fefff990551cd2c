/*
 * Manages the surveys of a society: saving, turning a survey into per-user instances on
 * activation, filtering a user's running surveys, building statistics and results, and deleting a
 * survey with everything under it. Every method is static and synchronized on the class, so calls
 * into it run one at a time. Activation reads the survey's user-group XML to pick who gets a
 * SurveyUserMapping and notifies each of them. A survey with a society group reference also gets
 * an inactive copy for each other member society, linked back through its root survey, and with
 * free flow each copy is activated by the same method. Statistics, results and deletion later
 * reach those copies through getGroupzSurveyChildren.
 */
package com.welderia.modules.survey;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.RoleDefinition;
import com.welderia.database.tables.SocietyGroupReference;
import com.welderia.database.tables.Survey;
import com.welderia.database.tables.SurveyAnswer;
import com.welderia.database.tables.SurveyQuestion;
import com.welderia.database.tables.SurveyUserMapping;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.defs.SurveyResults;
import com.welderia.defs.SurveyStatistics;
import com.welderia.events.NotificationEvent;
import com.welderia.events.NotificationManager;
import com.welderia.modules.societygroup.SocietyGroupManager;
import com.welderia.modules.usermanagement.UserGroupManager;
import com.welderia.util.DatabaseXmlHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Creates, activates, queries and deletes surveys and their per-user
 * instances.
 */
public class SurveyManager {

    static {
	// Registers a SurveyStateChangeHandler with NotificationManager once, when the class is first
	// loaded.
	NotificationManager.addNotificationListener(new SurveyStateChangeHandler());
    }

    /**
     * Takes the apartment from the current user's flat and records that user as starter, then
     * saves; the survey stays in whatever active state it already had.
     */
    public synchronized static void saveSurvey(Survey survey, UserFlatMapping currentUser) {
	survey.setApartment(currentUser.getFlat().getApartment());
	survey.setStartedByUser(currentUser);
	survey.save();
    }

    public synchronized static void saveSurveyForGroupMember(Survey survey, UserFlatMapping startedByUser, Apartment society,
	    boolean freeFlow) {

	// The copy starts inactive, with no group reference and not available across groups, so
	// activating it never fans out to further societies.
	Survey groupzMemberSurvey = new Survey();
	groupzMemberSurvey.setActive(false);
	groupzMemberSurvey.setStartDate(survey.getStartDate());
	groupzMemberSurvey.setEndDate(survey.getEndDate());
	groupzMemberSurvey.setApartment(society);
	groupzMemberSurvey.setEnabled(survey.isEnabled());
	groupzMemberSurvey.setResultPublic(survey.isResultPublic());
	groupzMemberSurvey.setSocietyGroupReference(null);
	groupzMemberSurvey.setSurveyAvailableAcrossGroupz(false);
	groupzMemberSurvey.setTitle(survey.getTitle());
	groupzMemberSurvey.setDisplayInSocietyUpdates(survey.isDisplayInSocietyUpdates());
	groupzMemberSurvey.setStartedByUser(startedByUser);
	// The copy's user groups come from the helper called with these fixed arguments, not from the
	// source survey's own XML.
	groupzMemberSurvey.setXmlUserGroups(DatabaseXmlHelper.createXMLUserGroupString(null, null, null, null, true, false));
	groupzMemberSurvey.setElectionBulletin(survey.isElectionBulletin());
	groupzMemberSurvey.setQuestionsPerPage(survey.getQuestionsPerPage());
	// This root link is what getGroupzSurveyChildren uses to find the copy for statistics, results
	// and deletion.
	groupzMemberSurvey.setRootSurvey(survey);

	groupzMemberSurvey.save();

	// With free flow the copy is activated at once under the member society's publisher; otherwise
	// it waits, saved and inactive.
	if (freeFlow) {
	    activateSurvey(groupzMemberSurvey, startedByUser);
	}
    }

    public synchronized static void activateSurvey(Survey survey, UserFlatMapping loggedInUser) {

	// Everything happens only for an inactive survey, so a second call adds no instances and sends
	// no notifications.
	if (!survey.isActive()) {
	    survey.setActive(true);
	    survey.setEnabled(true);
	    // Activation overwrites any planned start date with the current time.
	    survey.setStartDate(new Date());

	    survey.save();

	    SocietyGroupReference groupRef = survey.getSocietyGroupReference();
	    boolean currentSocietyIsInGroupzSelection = false;
	    if (groupRef != null) {
		// True only when the survey's own apartment is one of the group's members.
		currentSocietyIsInGroupzSelection = groupRef.isSocietyMemberOfGroup(survey.getApartment());
	    }

	    // Process XML User Groups first
	    String userGroupsXml = survey.getXmlUserGroups();

	    Collection<UserFlatMapping> finalUserList = UserGroupManager.getUserFlatMappingsFromUserGroupsXML(userGroupsXml,
		    loggedInUser, survey.getApartment());

	    // When the XML selects nobody but the home society is in the group selection, every user
	    // of the apartment is targeted instead.
	    if (finalUserList.size() == 0 && currentSocietyIsInGroupzSelection) {
		finalUserList = DBOperations.getUsers(survey.getApartment());
	    }

	    // process all selected users
	    Iterator<UserFlatMapping> iter = finalUserList.iterator();
	    while (iter.hasNext()) {
		UserFlatMapping mapping = iter.next();
		// Null entries in the user list are skipped rather than given an instance.
		if (mapping != null) {
		    // create new user survey instance
		    createUserSurveyInstance(survey, mapping);
		}
	    }

	    NotificationManager.notify(NotificationEvent.SURVEY_ACTIVATED, NotificationEvent.CATEGORY_SURVEYS, loggedInUser, survey);

	    boolean currentSocietyHasSurveyUsersAdded = false;
	    // Re-reads every instance of the survey from the database, so each targeted user is
	    // informed, including those given an instance before this call.
	    List<SurveyUserMapping> userSurveys = getUsersTargetedForSurvey(survey.getId());
	    // Used below so the home society's users are not given instances a second time.
	    currentSocietyHasSurveyUsersAdded = userSurveys.size() > 0;

	    Iterator<SurveyUserMapping> iter1 = userSurveys.iterator();

	    while (iter1.hasNext()) {
		SurveyUserMapping mapping = iter1.next();
		NotificationManager.notify(NotificationEvent.SURVEY_INFORM_USER, NotificationEvent.CATEGORY_SURVEYS, loggedInUser, mapping);
	    }

	    // A role carrying only the start-survey permission serves as the criterion for finding
	    // each member society's publisher.
	    RoleDefinition starSurveyRole = new RoleDefinition();
	    starSurveyRole.setStartSurvey(true);

	    // process all groups
	    if (groupRef != null) {
		// All connected apartments of the group when every member is included, otherwise only the
		// societies chosen in the reference.
		Collection<Apartment> societies = groupRef.isAllGroupMembers() ? SocietyGroupManager.getConnectedApartments(groupRef
			.getSocietyGroup()) : groupRef.getSocieties();

		for (Apartment society : societies) {
		    // if same society as original survey and no users were added
		    // yet, add all users of the society
		    if (society.getId() == survey.getApartment().getId()) {
			if (currentSocietyHasSurveyUsersAdded) {
			    continue;
			}

			Collection<UserFlatMapping> currentSocietyUserList = DBOperations.getUsers(survey.getApartment());
			Iterator<UserFlatMapping> iter2 = currentSocietyUserList.iterator();
			while (iter2.hasNext()) {
			    UserFlatMapping mapping = iter2.next();

			    if (mapping != null) {
				// create new user survey instance
				createUserSurveyInstance(survey, mapping);
			    }
			}

			continue;
		    }

		    // find the publisher for group
		    UserFlatMapping startedByUser = SocietyGroupManager.getSocietyPublisher(society, starSurveyRole);

		    // A member society with no publisher holding the start-survey role gets the activating
		    // user as starter.
		    if (startedByUser == null) {
			startedByUser = loggedInUser;
		    }

		    // create new survey for group member society
		    saveSurveyForGroupMember(survey, startedByUser, society, groupRef.isFreeFlowToGroupzMembers());

		}
	    }
	}
    }

    public synchronized static void activateModifiedSurveyForNewUsers(Survey survey, UserFlatMapping loggedInUser,
	    Collection<UserFlatMapping> newUserList) {

	// Inactive surveys are left alone; their instances are created when activateSurvey runs.
	if (!survey.isActive()) {
	    return;
	}

	// no user changes have been made to survey
	if (newUserList == null || newUserList.size() == 0) {
	    return;
	}

	Iterator<UserFlatMapping> iter = newUserList.iterator();
	while (iter.hasNext()) {
	    UserFlatMapping mapping = iter.next();
	    if (mapping != null) {
		// check if new user already has survey
		SurveyUserMapping existingMapping = getUserFlatSurvey(mapping, survey);
		// Users who already have an instance keep it and get no new notification; only users
		// without one get an instance and are informed.
		if (existingMapping == null) {
		    // create a new user survey instance; existing ones are kept
		    SurveyUserMapping newMapping = createUserSurveyInstance(survey, mapping);
		    NotificationManager.notify(NotificationEvent.SURVEY_INFORM_USER, NotificationEvent.CATEGORY_SURVEYS, loggedInUser, newMapping);
		}
	    }
	}

    }

    /**
     * Saves a new instance marked not completed; it does not check for an existing one, so callers
     * that need one per user look it up first.
     */
    public synchronized static SurveyUserMapping createUserSurveyInstance(Survey survey, UserFlatMapping mapping) {
	SurveyUserMapping surveyUserMapping = new SurveyUserMapping();
	surveyUserMapping.setSurvey(survey);
	surveyUserMapping.setUserCompletedSurvey(false);
	surveyUserMapping.setUserFlatMapping(mapping);

	surveyUserMapping.save();

	return surveyUserMapping;
    }

    public synchronized static List<Survey> getApartmentSurveys(Apartment apartment) {
	List<Survey> surveys = DBOperations.getApartmentSurveys(apartment);
	// surveys without a start date come first
	Collections.sort(surveys, new Comparator<Survey>() {
	    public int compare(Survey o1, Survey o2) {
		if (o1.getStartDate() == null && o2.getStartDate() != null) {
		    return -1;
		}

		if (o2.getStartDate() == null && o1.getStartDate() != null) {
		    return 1;
		}

		return 0;
	    }
	});
	return surveys;
    }

    public synchronized static List<SurveyUserMapping> getUserFlatSurveys(UserFlatMapping mapping) {
	return DBOperations.getUserFlatSurveys(mapping);
    }

    public synchronized static SurveyUserMapping getUserFlatSurvey(UserFlatMapping mapping, Survey survey) {
	return DBOperations.getUserFlatSurvey(mapping, survey);
    }

    // return only active and enabled and running surveys
    public synchronized static List<SurveyUserMapping> getUserFlatSurveys(UserFlatMapping mapping, Date startTime, Date endTime) {
	// Keeps an instance when its survey is active, enabled and not ended and its run overlaps the
	// range: start strictly before endTime, and no end date or an end at or after startTime.
	// Example with range 10 to 20: a survey running 1 to 10 is kept, since its end equals
	// startTime; one starting at 20 is dropped.
	List<SurveyUserMapping> allSurveys = DBOperations.getUserFlatSurveys(mapping);

	List<SurveyUserMapping> returnList = new ArrayList<SurveyUserMapping>();

	Iterator<SurveyUserMapping> iterator = allSurveys.iterator();
	while (iterator.hasNext()) {
	    SurveyUserMapping userSurvey = iterator.next();
	    Survey survey = userSurvey.getSurvey();
	    if (survey.isActive() && survey.isEnabled() && !survey.isSurveyEnded()) {

		// survey should start before the end of the range and
		Date surveyStartDate = survey.getStartDate();
		Date surveyEndDate = survey.getEndDate();

		if (surveyStartDate.before(endTime)) {
		    // if survey runs for ever and has no end date set then add it
		    // to the list
		    if (surveyEndDate == null) {
			returnList.add(userSurvey);
		    } else if (surveyEndDate != null
			    && (surveyEndDate.getTime() == startTime.getTime() || surveyEndDate.after(startTime))) {
			returnList.add(userSurvey);

		    }
		}
	    }
	}

	return returnList;
    }

    public synchronized static void enableSurvey(Survey survey, boolean enable) {
	// A null survey is ignored.
	if (survey != null) {
	    survey.setEnabled(enable);
	    survey.save();
	}
    }

    /**
     * Answers are deleted before their instance and their question, and instances and questions
     * before the survey, so no row is left pointing at a deleted parent.
     */
    public synchronized static void deleteSurvey(Survey survey) {
	if (survey != null) {
	    // delete survey users
	    List<SurveyUserMapping> userSurveys = getUsersTargetedForSurvey(survey.getId());
	    Iterator<SurveyUserMapping> iter = userSurveys.iterator();

	    while (iter.hasNext()) {
		SurveyUserMapping mapping = iter.next();

		// delete all survey answers
		List<SurveyAnswer> answers = getSurveyUserAnswers(mapping);
		Iterator<SurveyAnswer> iterator = answers.iterator();
		while (iterator.hasNext()) {
		    SurveyAnswer surveyAnswer = iterator.next();
		    surveyAnswer.delete();
		}
		mapping.delete();
	    }

	    // delete member-society copies of this survey; their answers refer to this survey's
	    // questions, so they go before the questions
	    for (Survey childSurvey : getGroupzSurveyChildren(survey)) {
		// Copies are deleted through this same method, so each one's instances, answers and
		// questions go too; a child with the root's own id is skipped so the call cannot recurse
		// into itself.
		if (childSurvey.getId() != survey.getId()) {
		    deleteSurvey(childSurvey);
		}
	    }

	    // delete survey questions
	    for (SurveyQuestion question : DBOperations.getSurveyQuestions(survey)) {
		question.delete();
	    }

	    // delete survey
	    survey.delete();
	}
    }

    public synchronized static List<SurveyUserMapping> getUsersTargetedForSurvey(int surveyId) {
	return DBOperations.getUsersTargetedForSurvey(surveyId);
    }

    /**
     * Gets the user survey that has the passed in survey id and that belongs to
     * user represented by mapping. This operation also verifies if the
     * survey is enabled, active and not ended.
     * 
     * @param surveyId
     * @param mapping
     * @return the user survey, or null if none is found or it is not available
     */
    public synchronized static SurveyUserMapping verifyAndFetchUserSurveyForUserFlatMapping(int surveyId, UserFlatMapping mapping) {
	List<SurveyUserMapping> userSurveys = DBOperations.getUserFlatSurveys(mapping);

	if (userSurveys != null) {
	    Iterator<SurveyUserMapping> iter = userSurveys.iterator();

	    while (iter.hasNext()) {
		SurveyUserMapping userSurvey = iter.next();
		Survey survey = userSurvey.getSurvey();
		// The search ends at the first instance for the survey id; if that survey is disabled,
		// inactive or ended, null is returned without checking later entries.
		if (survey.getId() == surveyId) {
		    if (survey.isEnabled() && survey.isActive() && !survey.isSurveyEnded()) {
			return userSurvey;
		    } else {
			return null;
		    }
		}
	    }
	}

	return null;
    }

    /**
     * Returns the first instance in the order DBOperations gives, or null when there is none.
     */
    public synchronized static SurveyUserMapping fetchFirstUserSurveyForSurvey(int surveyId) {
	List<SurveyUserMapping> userSurveys = DBOperations.getUsersTargetedForSurvey(surveyId);

	if (userSurveys != null && userSurveys.size() > 0) {
	    return userSurveys.get(0);
	}
	return null;
    }

    public synchronized static SurveyStatistics getSurveyStatistics(Survey survey) {
	return getSurveyStatistics(survey, true);
    }

    /**
     * With users, each instance's user mapping is recorded as participated or pending; without,
     * only the matching count is raised.
     */
    public synchronized static SurveyStatistics getSurveyStatistics(Survey survey, boolean withUsers) {
	List<SurveyUserMapping> userSurveys = DBOperations.getUsersTargetedForSurvey(survey.getId());
	SurveyStatistics stats = new SurveyStatistics();

	// The title is set only when the survey has an apartment.
	if (survey != null && survey.getApartment() != null) {
	    stats.setTitle("Statistics for " + survey.getApartment().getName());
	}

	Iterator<SurveyUserMapping> iter = userSurveys.iterator();

	while (iter.hasNext()) {
	    SurveyUserMapping userSurvey = iter.next();

	    if (userSurvey.isUserCompletedSurvey()) {
		if (withUsers) {
		    stats.addParticitapedUser(userSurvey.getUserFlatMapping());
		} else {
		    stats.setParticipatedUserCount(stats.getParticipatedUserCount() + 1);
		}
	    } else {
		if (withUsers) {
		    stats.addPendingUser(userSurvey.getUserFlatMapping());
		} else {
		    stats.setPendingUserCount(stats.getPendingUserCount() + 1);
		}
	    }
	}

	return stats;
    }

    public synchronized static SurveyStatistics getConsolidatedGroupzSurveyStatistics(Survey survey) {

	// Surveys not shared across groups get the plain statistics, users included.
	if (!survey.isSurveyAvailableAcrossGroupz()) {
	    return getSurveyStatistics(survey);
	}

	Collection<Survey> surveyChildren = getGroupzSurveyChildren(survey);

	SurveyStatistics stats = new SurveyStatistics();
	stats.setTitle("Consolidated statistics");
	boolean mainSurveyPresent = false;
	for (Survey childSurvey : surveyChildren) {
	    if (childSurvey.getId() == survey.getId()) {
		mainSurveyPresent = true;
		break;
	    }
	}

	// The root is added to the collection returned by getGroupzSurveyChildren only when absent
	// from it and its group reference covers all members or includes its own apartment.
	if (!mainSurveyPresent) {
	    SocietyGroupReference societyGroupReference = survey.getSocietyGroupReference();
	    if (societyGroupReference != null && (societyGroupReference.isAllGroupMembers() || societyGroupReference.isSocietyMemberOfGroup(survey.getApartment()))) {
		surveyChildren.add(survey);
	    }
	}

	for (Survey childSurvey : surveyChildren) {

	    List<SurveyUserMapping> userSurveys = DBOperations.getUsersTargetedForSurvey(childSurvey.getId());

	    // Only the root's users are listed one by one; every copy contributes counts only.
	    // Example: root with two completed, a copy with three completed and one pending gives two
	    // users added through addParticitapedUser, the participated count raised by three and the
	    // pending count by one.
	    boolean withUsers = (childSurvey.getId() == survey.getId());
	    Iterator<SurveyUserMapping> iter = userSurveys.iterator();

	    while (iter.hasNext()) {
		SurveyUserMapping userSurvey = iter.next();

		if (userSurvey.isUserCompletedSurvey()) {
		    if (withUsers) {
			stats.addParticitapedUser(userSurvey.getUserFlatMapping());
		    } else {
			stats.setParticipatedUserCount(stats.getParticipatedUserCount() + 1);
		    }
		} else {
		    if (withUsers) {
			stats.addPendingUser(userSurvey.getUserFlatMapping());
		    } else {
			stats.setPendingUserCount(stats.getPendingUserCount() + 1);
		    }
		}
	    }
	}
	return stats;
    }

    public synchronized static void completeSurvey(Hashtable<String, SurveyAnswer> existingAnswerMap, SurveyUserMapping userSurvey) {

	// Every answer in the map is saved; the keys are not used here.
	Enumeration<SurveyAnswer> en = existingAnswerMap.elements();
	while (en.hasMoreElements()) {
	    SurveyAnswer answer = en.nextElement();
	    answer.save();
	}

	// The instance is marked completed only after all its answers are saved, so an exception while
	// saving an answer leaves it not completed.
	userSurvey.setUserCompletedSurvey(true);
	userSurvey.save();
    }

    public synchronized static Survey getSurveyForId(int surveyId) {
	return DBOperations.getSurveyForId(surveyId);
    }

    public synchronized static boolean doesSurveyExist(int apartmentId, String title) {
	return DBOperations.doesSurveyExist(apartmentId, title);
    }

    public synchronized static boolean canUserViewSurvey(int surveyId, UserFlatMapping userFlatMapping) {
	Survey survey = getSurveyForId(surveyId);

	// Unknown survey ids cannot be viewed.
	if (survey == null) {
	    return false;
	}

	// apartment must be the same and the user must be able to start
	// surveys or the results must be public

	if (survey.getApartment().getId() == userFlatMapping.getFlat().getApartment().getId()
		&& (userFlatMapping.getRole().isStartSurvey() || survey.isResultPublic())) {
	    return true;
	}
	return false;
    }

    public synchronized static List<SurveyAnswer> getSurveyUserAnswers(SurveyUserMapping mapping) {
	return DBOperations.getSurveyUserAnswers(mapping);

    }

    public static synchronized SurveyResults getSurveyResults(int surveyId) {

	Survey survey = getSurveyForId(surveyId);
	SurveyResults results = new SurveyResults(survey);
	List<SurveyUserMapping> list = getUsersTargetedForSurvey(surveyId);
	// Results take every instance of the survey, in the order DBOperations returns them.
	for (int i = 0; i < list.size(); i++) {
	    results.addSurveyUserAnswers(list.get(i));
	}

	return results;
    }

    public static synchronized SurveyResults getConsolidatedSurveyResults(int surveyId) {

	Survey survey = getSurveyForId(surveyId);
	SurveyResults results = getSurveyResults(surveyId);

	// Surveys not shared across groups give only their own results.
	if (!survey.isSurveyAvailableAcrossGroupz()) {
	    return results;
	}

	Collection<Survey> childSurveys = getGroupzSurveyChildren(survey);
	// Each copy's instances are added to the root's results, so one result set covers all member
	// societies.
	for (Survey childSurvey : childSurveys) {

	    List<SurveyUserMapping> list = getUsersTargetedForSurvey(childSurvey.getId());
	    for (int i = 0; i < list.size(); i++) {
		results.addSurveyUserAnswers(list.get(i));
	    }
	}
	return results;
    }

    public synchronized static Collection<SurveyQuestion> getSurveyQuestions(Survey survey) {
	return DBOperations.getSurveyQuestions(survey);
    }

    public synchronized static Collection<Survey> getGroupzSurveyChildren(Survey rootSurvey) {
	return DBOperations.getGroupzSurveyChildren(rootSurvey);
    }

}
