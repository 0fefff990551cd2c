/*
 * Backs the survey screens of a society for the user flat mapping selected in UserBean. It lists
 * the surveys a user may answer or manage and lets a manager create or edit one: the survey is
 * held in selectedSurvey and its questions in the working list selectedSurveyQuestions. Changes
 * are saved through SurveyManager, and the survey can be shared across a society group by way of a
 * SocietyGroupReference. It also sends reminders and renders the member's answer page and the
 * results page as HTML. newSurvey or setSelectedSurvey plus editSurvey must run before saveSurvey
 * or saveSurveyChanges, and setSurveyPageId must run before getSurveyPageHtml and
 * submitSurveyAnswers. The error, success and change flags report the last outcome to the page.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.RoleDefinition;
import com.welderia.database.tables.SocietyGroup;
import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.SocietyGroupReference;
import com.welderia.database.tables.Survey;
import com.welderia.database.tables.SurveyAnswer;
import com.welderia.database.tables.SurveyQuestion;
import com.welderia.database.tables.SurveyUserMapping;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.defs.SurveyAnswerDetails;
import com.welderia.defs.SurveyStatistics;
import com.welderia.events.dispatch.DispatchMessageQueue;
import com.welderia.events.dispatch.EmailAndSmsMessage;
import com.welderia.modules.societygroup.SocietyGroupManager;
import com.welderia.modules.survey.SurveyManager;
import com.welderia.modules.survey.SurveyRenderer;
import com.welderia.util.DatabaseXmlHelper;
import com.welderia.util.FacesUtil;
import com.welderia.util.GroupzTriepon;
import com.welderia.util.SocietyGroupHelper;
import com.welderia.util.Utils;
import com.welderia.util.exception.DefaultValidator;
import com.welderia.util.http.HttpSessionHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.validator.ValidatorException;

/**
 * This is the JSF managed bean class
 * 
 */

public class SurveyManagementBean extends DefaultValidator
{
	/**
	 * Rebuilt from the database on every call to getApartmentSurveys, so a value passed to the
	 * setter lasts only until the next read.
	 */
	private List<Survey>					apartmentSurveys;
	/**
	 * Replaced by a fresh list on each call to getUserSurveys or getTopUserSurveys.
	 */
	private List<SurveyUserMapping>	userSurveys;
	/**
	 * True from newSurvey until a save or editSurvey runs. It decides whether the title must be
	 * unique, whether the survey is saved inactive, and whether persisted questions are compared
	 * with the working list.
	 */
	private  boolean newSurveyMode=false;
	/**
	 * When true, saveSurvey and saveSurveyChanges pass null selection lists and the all-users flag
	 * into the user-group XML.
	 */
	private boolean allUsersSelected = false;
	/**
	 * Cleared when validateSurveyQuestion starts and set only by saveSurveyQuestion.
	 */
	private boolean lastSurveyQuestionSaveSuccessful = false;
	private SurveyUserMapping userSurveyInstance;
	
	//Boolean related to groups and editing a survey
	private boolean	surveyEditedAfterPublishing = false;
	/**
	 * Recomputed by its getter from selectedSurvey, so a value set through the setter is
	 * overwritten on the next read.
	 */
	private boolean surveyCanBePublished = false;
	private boolean surveyValidationSuccessful = false;
	/**
	 * Together with the societies chosen in SocietySelectionBean, decides whether a save shares
	 * the survey across the group.
	 */
	private boolean allGroupzMembersSelected = false;
	/**
	 * Copied onto the SocietyGroupReference each time a shared survey is saved.
	 */
	private boolean freeFlowGroupzSurvey = false;
	
	/**
	 * Outcome flags for the page. A rejected save sets error, saveSurvey sets success and
	 * saveSurveyChanges sets change, clearing the other two; getApartmentSurveys and
	 * cancelLastSurvey clear all three.
	 */
	private boolean error = false;
	private boolean success = false;
	private boolean change = false;
	

	public boolean isAllGroupzMembersSelected()
	{
		return allGroupzMembersSelected;
	}

	public void setAllGroupzMembersSelected(boolean allGroupzMembersSelected)
	{
		this.allGroupzMembersSelected = allGroupzMembersSelected;
	}

	public boolean isFreeFlowGroupzSurvey()
	{
		return freeFlowGroupzSurvey;
	}

	public void setFreeFlowGroupzSurvey(boolean freeFlowGroupzSurvey)
	{
		this.freeFlowGroupzSurvey = freeFlowGroupzSurvey;
	}
	
	public boolean isLastSurveyQuestionSaveSuccessful()
   {
   	return lastSurveyQuestionSaveSuccessful;
   }
	
	/**
	 * Derived from selectedSurvey on every call. A null selection gives false, an election
	 * bulletin needs an end date, and every other survey gives true.
	 */
	public boolean isSurveyCanBePublished()
	{
		if(selectedSurvey != null)
		{
			//If election bulletin, users must set an end date
			if(selectedSurvey.isElectionBulletin())
			{
				if(selectedSurvey.getEndDate() == null)
				{
					surveyCanBePublished = false;
				}
				else
				{
					surveyCanBePublished = true;
				}
			}
			else
			{
				surveyCanBePublished = true;
			}
		}
		else
		{
			surveyCanBePublished = false;
		}

		return surveyCanBePublished;
	}
	
	public void setSurveyCanBePublished(boolean surveyCanBePublished)
	{
		this.surveyCanBePublished = surveyCanBePublished;
	}
	
	public boolean isSurveyEditedAfterPublishing()
	{
		// True only for a survey that is already active and was not started with newSurvey.
		surveyEditedAfterPublishing = (selectedSurvey != null) && selectedSurvey.isActive() && (!newSurveyMode);
		return surveyEditedAfterPublishing;
	}
	
	public void setSurveyEditedAfterPublishing(boolean surveyEditedAfterPublishing)
	{
		this.surveyEditedAfterPublishing = surveyEditedAfterPublishing;
	}

	/**
	 * Only checkIfQuestionsEntered fills this; the other actions reset it to empty.
	 */
	private String lastErrorMessage = "";

	public String getLastErrorMessage()
	{
		return lastErrorMessage;
	}

	
	public void setLastErrorMessage(String lastErrorMessage)
	{
		this.lastErrorMessage = lastErrorMessage;
	}

	public SurveyUserMapping getUserSurveyInstance()
	{
		return userSurveyInstance;
	}

	public void setUserSurveyInstance(SurveyUserMapping userSurveyInstance)
	{
		this.userSurveyInstance = userSurveyInstance;
	}
	
	public boolean isAllUsersSelected()
	{
		return allUsersSelected;
	}

	
	public void setAllUsersSelected(boolean allUsersSelected)
	{
		this.allUsersSelected = allUsersSelected;
	}
		
	public List<SurveyUserMapping> getUserSurveys()
	{
		// Fetches every survey mapping of the selected user flat mapping and keeps those whose
		// survey is enabled, active and not ended, in a new list each call.
		List<SurveyUserMapping> allSurveys = SurveyManager
						.getUserFlatSurveys(UserBean.getUserBeanInstance().getSelectedUserFlatMapping());
		userSurveys = new ArrayList();
		Iterator<SurveyUserMapping> iter = allSurveys.iterator();
		SurveyUserMapping userSurvey;
		while (iter.hasNext())
		{
			userSurvey = iter.next();
			if(userSurvey.getSurvey().isEnabled() && userSurvey.getSurvey().isActive() && !userSurvey.getSurvey().isSurveyEnded())
				userSurveys.add(userSurvey);
		}
		
		return userSurveys;		
	}
	
	public List<SurveyUserMapping> getTopUserSurveys()
	{
		List<SurveyUserMapping> allSurveys = SurveyManager
		.getUserFlatSurveys(UserBean.getUserBeanInstance().getSelectedUserFlatMapping());
		
		// Rearrange the surveys based on start date, latest first
		Collections.sort(allSurveys, new Comparator<SurveyUserMapping>()
		{
			// Reverses the date order and puts surveys without a start date last. For a start date
			// d1 earlier than d2 plus one null, the result is d2, d1, null.
			public int compare(SurveyUserMapping o1, SurveyUserMapping o2)
			{
				// A missing start date sorts after any given date; two missing dates compare equal.
				if(o1.getSurvey().getStartDate() == null || o2.getSurvey().getStartDate() == null){
					if(o1.getSurvey().getStartDate() == null && o2.getSurvey().getStartDate() == null){
						return 0;
					}
					return o1.getSurvey().getStartDate() == null ? 1 : -1;
				}

				// Date.compareTo returns exactly -1, 0 or 1, so swapping -1 and 1 gives a
				// descending order.
				int ret = o1.getSurvey().getStartDate().compareTo(o2.getSurvey().getStartDate());

				if (ret == -1) {
					return 1;
				} else if (ret == 1) {
					return -1;
				}

				return 0;
			}
		});

		userSurveys = new ArrayList();
		int count = 0;
		
		System.out.println(" Size:"+userSurveys.size());
		
		Iterator<SurveyUserMapping> iter = allSurveys.iterator();
		SurveyUserMapping userSurvey;
		while (iter.hasNext())
		{
			userSurvey = iter.next();
			
			// A copy shared from a root survey is judged only by the root: the root's end date
			// must be now or later, and the root must be enabled and active.
			if(userSurvey.getSurvey().getRootSurvey()!= null)
			{
				if((userSurvey.getSurvey().getRootSurvey().getEndDate().equals(new Date()) || userSurvey.getSurvey().getRootSurvey().getEndDate().after(new Date())) && userSurvey.getSurvey().getRootSurvey().isEnabled() && userSurvey.getSurvey().getRootSurvey().isActive()){
					userSurveys.add(userSurvey);
				}
				// Skips the check on the copy's own flags below, which would otherwise decide for
				// shared copies too.
				continue;
			}
			if(userSurvey.getSurvey().isEnabled() && userSurvey.getSurvey().isActive() && !userSurvey.getSurvey().isSurveyEnded())
				userSurveys.add(userSurvey);
		}
		return userSurveys;		
	}

	public void setUserSurveys(List<SurveyUserMapping> userSurveys)
	{
		this.userSurveys = userSurveys;
	}
	
	public List<Survey> getApartmentSurveys()
	{
		// Loads every survey of the user's apartment, then removes from this list the group
		// surveys the current user may not manage.
		apartmentSurveys = SurveyManager.getApartmentSurveys(UserBean.getUserBeanInstance().getFlat().getApartment());
		boolean isCurrentUserGroupPublisher = UserBean.getUserBeanInstance().getRole().isNetworkGroupPublisher();
		boolean isCurrentUserGroupAdmin = UserBean.getUserBeanInstance().isNetworkGroupAdmin() && (UserBean.getUserBeanInstance().getAdministeredGroup() != null);
		
		Iterator<Survey> iter = apartmentSurveys.iterator();
		while(iter.hasNext())
		{
			Survey apartmentSurvey = iter.next();
			if(apartmentSurvey.isSurveySharedFromSocietyGroup())
			{
				Survey rootSurvey = apartmentSurvey.getRootSurvey();
				// A shared copy with no root or no group reference is kept, because continue skips
				// the removal.
				if(rootSurvey == null || rootSurvey.getSocietyGroupReference() == null)
				{
					continue;
				}
				
				SocietyGroupReference groupRef = rootSurvey.getSocietyGroupReference();
				// A shared copy is kept only for a group publisher whose own society is a member
				// of the root survey's group.
				if( (isCurrentUserGroupPublisher && groupRef.isSocietyMemberOfGroup(apartmentSurvey.getApartment())))
				{
					continue;
				}
				
				iter.remove();
			}
			else if(apartmentSurvey.isSurveyAvailableAcrossGroupz() && apartmentSurvey.getSocietyGroupReference() != null)
			{
				SocietyGroupReference groupRef = apartmentSurvey.getSocietyGroupReference();
				// A survey published across groupz is kept only for the administrator of the group
				// that owns its reference; every other user loses it from the list.
				if(isCurrentUserGroupAdmin && UserBean.getUserBeanInstance().getAdministeredGroup().getId() == groupRef.getSocietyGroup().getId())
					continue;
				
				iter.remove();
			}
		}
		
		// Reloading the list clears the outcome flags, so a message from an earlier save is not
		// shown again.
		error =false;
		success = false;
		change = false;		
		return apartmentSurveys;
	}
	
	/**
	 * Starts as a blank Survey so the form can bind to it before anything is selected.
	 */
	private Survey 					selectedSurvey = new Survey();
	/**
	 * The working question list that the editor changes; saveSurvey compares it with the persisted
	 * questions.
	 */
	private List<SurveyQuestion> selectedSurveyQuestions = new ArrayList();
	private SurveyQuestion selectedSurveyQuestion = new SurveyQuestion();
	
	public SurveyQuestion getSelectedSurveyQuestion()
	{
		return selectedSurveyQuestion;
	}

	public void setSelectedSurveyQuestion(SurveyQuestion selectedSurveyQuestion)
	{
		this.selectedSurveyQuestion = selectedSurveyQuestion;
	}

	public List<SurveyQuestion> getSelectedSurveyQuestions()
	{
		return selectedSurveyQuestions;
	}

	
	public void setSelectedSurveyQuestions(List<SurveyQuestion> selectedSurveyQuestions)
	{
		this.selectedSurveyQuestions = selectedSurveyQuestions;
	}

	public Survey getSelectedSurvey()
	{
		return selectedSurvey;
	}

	/**
	 * Null is ignored and the current selection kept. The survey's questions are copied into the
	 * working list, so adding or removing questions changes this list and not the survey's own
	 * collection.
	 */
	public void setSelectedSurvey(Survey selectedSurvey)
	{
		if(selectedSurvey != null)
		{
			this.selectedSurvey = selectedSurvey;
			selectedSurveyQuestions.clear();
			selectedSurveyQuestions.addAll(selectedSurvey.getQuestions());
		}
	}

	
	/**
	 * Selection must come first, because editSurvey reads the group data from selectedSurvey.
	 */
	public void setSelectedSurveyForEditMode(Survey selectedSurvey)
	{
		setSelectedSurvey(selectedSurvey);
		editSurvey();
	}

	public void setApartmentSurveys(List<Survey> surveys)
	{
		this.apartmentSurveys = surveys;
	}	

	/**
	 * Looks up the session-scoped instance registered as "surveyManagementBean", so other beans
	 * can reach this state.
	 */
	public static SurveyManagementBean getSurveyManagementBeanInstance()
	{
		SurveyManagementBean surveyManagementBean =
					   (SurveyManagementBean) FacesUtil.getSessionBeanReference("surveyManagementBean");
		return surveyManagementBean;
	}
	
	/**
	 * Returns without any message unless the survey is valid, its end date is after now and its
	 * title is not empty.
	 */
	public void activateSurvey(ActionEvent event)
	{
		if(selectedSurvey == null || !selectedSurvey.isValid())
		{
			return;
		}
		if(selectedSurvey.getEndDate() == null || !selectedSurvey.getEndDate().after(new Date()))
		{
			return;
		}
		if(selectedSurvey.getTitle().equals(""))
		{
			return;
		}
		else
		{
			resetLastErrorMessage();
			SurveyManager.activateSurvey(selectedSurvey, UserBean.getUserBeanInstance().getSelectedUserFlatMapping());
		}
	}
	
	/**
	 * Runs no checks; saveAndActivateSurvey calls it only after making its own.
	 */
	public void activateSurvey()
	{
		resetLastErrorMessage();
		SurveyManager.activateSurvey(selectedSurvey, UserBean.getUserBeanInstance().getSelectedUserFlatMapping());
	}
	
	/**
	 * The contains check stops a question that is already in the list and was edited in place from
	 * being added a second time.
	 */
	public void saveSurveyQuestion(ActionEvent event)
	{
		resetLastErrorMessage();
		if(selectedSurveyQuestion != null && !selectedSurveyQuestions.contains(selectedSurveyQuestion))
		{
			selectedSurveyQuestions.add(selectedSurveyQuestion);
		}
		
		lastSurveyQuestionSaveSuccessful = true;
	}
	
	/**
	 * Clears the selection after removing the question, whereas deleteSurveyQuestion keeps it.
	 */
	public void deleteSelectedQuestion(ActionEvent event)
	{
		resetLastErrorMessage();
		if(selectedSurveyQuestion != null)
		{
			selectedSurveyQuestions.remove(selectedSurveyQuestion);
		}
		selectedSurveyQuestion = null;
	}
	
	/**
	 * Validates the title field on the first step. The title must not be empty, and a new survey's
	 * title must not already be used in the user's apartment. The user or group selection must
	 * then validate; if it fails, a network group administrator may pass with a society selection
	 * instead. Any exception leaves surveyValidationSuccessful false.
	 */
	public void validateSurveyStepOne(FacesContext context, UIComponent component, Object value) throws ValidatorException
	{
		surveyValidationSuccessful = false;
		resetLastErrorMessage();
		validateEmptyField(context, component, value);
		if(value != null && newSurveyMode)
		{
			if(SurveyManager.doesSurveyExist(UserBean.getUserBeanInstance().getApartmentId(), value.toString()))
			{
				throwValidationException("Survey with this title already exists");
			}
		}
		
		try
		{
			validateUserGroupList(context, component, false);
		}
		catch(ValidatorException validationException)
		{
			if(!UserBean.getUserBeanInstance().isNetworkGroupAdmin())
			{
				throw validationException;
			}
			
			validateSocietyList(context, component, true);
		}
		surveyValidationSuccessful = true;
	}

	
	public boolean isSurveyValidationSuccessful() {
		return surveyValidationSuccessful;
	}

	
	public void setSurveyValidationSuccessful(boolean surveyValidationSuccessful) {
		this.surveyValidationSuccessful = surveyValidationSuccessful;
	}

	/**
	 * Rejects a missing or past end date and an empty title by setting error. Otherwise it writes
	 * the target users as XML, sets up group sharing, saves the survey, removes persisted
	 * questions dropped from the working list, and saves newly added questions. The survey is
	 * saved before its questions so that they can point to it.
	 */
	public void saveSurvey()
	{
		if(selectedSurvey == null)
		{
			return;
		}
		
		if(selectedSurvey.getEndDate() == null || !selectedSurvey.getEndDate().after(new Date()))
		{
			success = false;
			error = true;
			change = false;
			return;
		}
		if(selectedSurvey.getTitle().equals(""))
		{
			success = false;
			error = true;
			change = false;
			return;
		}
		else
		{
			resetLastErrorMessage();
			List<Object> selectedUsers = null;
			List<Object> selectedGroups = null;
			List<Object> selectedRoles = null;
			List<Object> selectedBlocks = null;
			if (!isAllUsersSelected())
			{
				selectedUsers = UserGroupSelectionBean
								.getUserGroupSelectionBeanInstance()
								.getSelectedUsers();
				selectedGroups = UserGroupSelectionBean
								.getUserGroupSelectionBeanInstance()
								.getSelectedGroups();
				selectedRoles = UserGroupSelectionBean
								.getUserGroupSelectionBeanInstance()
								.getSelectedRoles();
				selectedBlocks = UserGroupSelectionBean
								.getUserGroupSelectionBeanInstance()
								.getSelectedBlocks();
			}

			selectedSurvey.setXmlUserGroups(DatabaseXmlHelper
							.createXMLUserGroupString(selectedGroups,
											selectedUsers, selectedRoles, selectedBlocks,
											isAllUsersSelected(), UserGroupSelectionBean
															.getUserGroupSelectionBeanInstance()
															.isExcludeMeFlag()));
			
			Collection<Apartment> selectedSocieties = SocietySelectionBean.getSocietySelectionBeanInstance().getSelectedSocietyObjects();
			// For example, no societies chosen and the all-members flag off means the survey is
			// not shared.
			boolean surveyAvailableAcrossGroupz = selectedSocieties.size() > 0 || allGroupzMembersSelected;
			if(surveyAvailableAcrossGroupz)
			{
				//Get the reference if a group survey is being modified
				SocietyGroupReference groupRef = selectedSurvey.getSocietyGroupReference();
				// A survey with no reference gets one for the group the current user administers.
				if(groupRef == null) //New survey
				{
					//Create new reference if not available
					groupRef= SocietyGroupHelper.createSocietyGroupReference(UserBean.getUserBeanInstance().getAdministeredGroup(),
																											  allGroupzMembersSelected,
																											  selectedSocieties);
					groupRef.setFreeFlowToGroupzMembers(freeFlowGroupzSurvey);
					groupRef.save();
					selectedSurvey.setSocietyGroupReference(groupRef);
				}
				else	//Survey Edit
				{
					//Update the existing reference from the current selection
					groupRef.setAllGroupMembers(allGroupzMembersSelected);
					groupRef.setSocities(selectedSocieties);
					groupRef.setFreeFlowToGroupzMembers(freeFlowGroupzSurvey);
					groupRef.save();
				}
				selectedSurvey.setSocietyGroupReference(groupRef);
				selectedSurvey.setSurveyAvailableAcrossGroupz(true);
			}
			else
			{
				selectedSurvey.setSurveyAvailableAcrossGroupz(false);
			}
			
			// A new survey is stored inactive; it is published later through activateSurvey.
			if(newSurveyMode)
			{
				selectedSurvey.setActive(false);
			}
			SurveyManager.saveSurvey(selectedSurvey, UserBean.getUserBeanInstance().getSelectedUserFlatMapping());

			// On an edit, each persisted question that is missing from the working list (by
			// contains, that is equals) is deleted.
			if(!newSurveyMode)
			{
				Collection<SurveyQuestion> existingQuestions = selectedSurvey.getQuestions();
				Iterator<SurveyQuestion> iter = existingQuestions.iterator();
				SurveyQuestion nextQuestion;
				while(iter.hasNext())
				{
					nextQuestion = iter.next();
					if(!selectedSurveyQuestions.contains(nextQuestion))
					{
						nextQuestion.delete();
					}
				}
			}

			// Only questions not yet attached to a survey are linked to selectedSurvey and saved;
			// questions that are already attached are left as they are here.
			for(int i=0; i <selectedSurveyQuestions.size(); i++)
			{
				if(selectedSurveyQuestions.get(i).getSurvey() == null)
				{
					selectedSurveyQuestions.get(i).setSurvey(selectedSurvey);
					selectedSurveyQuestions.get(i).save();					
				}				
			}
			
			//Reset userGroup LOV
			UserGroupSelectionBean.getUserGroupSelectionBeanInstance().clearSelection();
			// Leaving new mode makes a second save of the same survey count as an edit.
			newSurveyMode = false;
			
			success = true;
			error = false;
			change = false;
		}
	}
	
	/**
	 * Saves edits to a survey that is already published and runs no date or title checks. The
	 * chosen users, groups, roles and blocks are combined through Utils.mergeList with the lists
	 * read from the stored XML. Societies newly added to the group get their own copy of the
	 * survey, and users newly targeted are activated at the end.
	 */
	public void saveSurveyChanges()
	{
		if(selectedSurvey == null)
		{
			return;
		}

		resetLastErrorMessage();
		List<Object> selectedUsers = null;
		List<Object> selectedGroups = null;
		List<Object> selectedRoles = null;
		List<Object> selectedBlocks = null;
		Collection<UserFlatMapping> newUserList = null;
		if(!isAllUsersSelected())
		{
			
			selectedUsers = UserGroupSelectionBean.getUserGroupSelectionBeanInstance().getSelectedUsers();
			selectedGroups = UserGroupSelectionBean.getUserGroupSelectionBeanInstance().getSelectedGroups();
			selectedRoles = UserGroupSelectionBean.getUserGroupSelectionBeanInstance().getSelectedRoles();
			selectedBlocks = UserGroupSelectionBean.getUserGroupSelectionBeanInstance().getSelectedBlocks();
			// Holds the chosen users and group members for activateModifiedSurveyForNewUsers; it
			// stays null when all users are selected.
			newUserList = UserGroupSelectionBean.getUserGroupSelectionBeanInstance().getSelectedUserAndGroupObjects();
		}
		
		List<String> existingUserList = new ArrayList();
		List<String> existingGroupList = new ArrayList();
		List<String> existingRoleList = new ArrayList();
		List<String> existingBlockList = new ArrayList();
		Hashtable<String, Boolean> flags = new Hashtable();
		// Parses the stored XML into the four lists and the flags table, which the merge below
		// starts from.
		DatabaseXmlHelper.getUserGroupList(selectedSurvey.getXmlUserGroups(), existingUserList, existingGroupList, existingRoleList, existingBlockList, flags);
		if(selectedUsers != null)
			Utils.mergeList(existingUserList, selectedUsers);
		if(selectedGroups != null)
			Utils.mergeList(existingGroupList, selectedGroups);
		if(selectedRoles != null)
			Utils.mergeList(existingRoleList, selectedRoles);
		if(selectedBlocks != null)
			Utils.mergeList(existingBlockList, selectedBlocks);
		selectedSurvey.setXmlUserGroups(DatabaseXmlHelper
						.createXMLUserGroupString(existingGroupList,
										existingUserList, existingRoleList, existingBlockList,
										isAllUsersSelected(), UserGroupSelectionBean
														.getUserGroupSelectionBeanInstance()
														.isExcludeMeFlag()));
	
		//Update Apartment Survey
		SocietyGroupReference referenceToDelete = null;
		Collection<Apartment> selectedSocieties = SocietySelectionBean.getSocietySelectionBeanInstance().getSelectedSocietyObjects();
		boolean surveyAvailableAcrossGroupz = selectedSocieties.size() > 0 || allGroupzMembersSelected;
		if(surveyAvailableAcrossGroupz)
		{
			SocietyGroupReference groupRef = selectedSurvey.getSocietyGroupReference();
			if(groupRef == null)
			{
				//Create new reference only if not available
				groupRef= SocietyGroupHelper.createSocietyGroupReference(UserBean.getUserBeanInstance().getAdministeredGroup(),
																										  allGroupzMembersSelected,
																										  selectedSocieties);
				groupRef.setFreeFlowToGroupzMembers(freeFlowGroupzSurvey);
				groupRef.save();
				selectedSurvey.setSocietyGroupReference(groupRef);
			}
			else
			{
				//Before changing the group reference, keep the existing members
				//so that newly added ones can be identified
				Collection<Apartment> existingSocieties = groupRef.getSocieties();
				
				//Update the existing reference from the current selection
				groupRef.setAllGroupMembers(allGroupzMembersSelected);
				groupRef.setSocities(selectedSocieties);
				groupRef.setFreeFlowToGroupzMembers(freeFlowGroupzSurvey);
				groupRef.save();
				
				boolean newSocietyFound = false;
				//Compare new list with old list
				for(Apartment newSociety : selectedSocieties)
				{
					newSocietyFound = true;
					for(Apartment existingSociety : existingSocieties)
					{
						if(newSociety.getId() == existingSociety.getId())
						{
							newSocietyFound = false;
							break;
						}
					}
					if(newSocietyFound)
					{
						//Share the survey with the newly added society
						SurveyManager.saveSurveyForGroupMember(selectedSurvey,
										  UserBean.getUserBeanInstance().getSelectedUserFlatMapping(), newSociety, freeFlowGroupzSurvey);
					}
				}
			}
			
			selectedSurvey.setSurveyAvailableAcrossGroupz(true);
		}	
		else
		{
			// The reference is kept in a local variable and deleted only after the survey has been
			// saved without it.
			referenceToDelete = selectedSurvey.getSocietyGroupReference();
			//First set to null, the reference itself is deleted after saving
			selectedSurvey.setSocietyGroupReference(null);
			selectedSurvey.setSurveyAvailableAcrossGroupz(false);
		}
		SurveyManager.saveSurvey(selectedSurvey,
		           		UserBean.getUserBeanInstance().getSelectedUserFlatMapping());
		
		//Delete reference after survey is saved
		if(referenceToDelete != null)
			referenceToDelete.delete();
		
		// Activates the saved survey for the newly selected users and group members; newUserList
		// is null when all users are selected.
		SurveyManager.activateModifiedSurveyForNewUsers(
						selectedSurvey,
						UserBean.getUserBeanInstance().getSelectedUserFlatMapping(),
						newUserList);
		
		//Reset userGroup LOV
		UserGroupSelectionBean.getUserGroupSelectionBeanInstance()
						.clearSelection();
		newSurveyMode = false;

		change = true;
		success = false;
		error = false;
	}
	
	public void saveAndActivateSurvey()
	{
		// Needs an end date after now, a title that is not empty, and at least one question;
		// otherwise only the error flag is set.
		if(selectedSurvey.getEndDate() != null && selectedSurvey.getEndDate().after(new Date())
		   && !selectedSurvey.getTitle().equals("") && !selectedSurveyQuestions.isEmpty())
		{
			saveSurvey();
			activateSurvey();
			// Starts a blank survey so the form does not show the survey that was just published.
			selectedSurvey = new Survey();
			selectedSurveyQuestions.clear();
		}
		else{
			change = false;
			success = false;
			error = true;
		}
	}

	private void resetLastErrorMessage()
	{
		lastErrorMessage = "";
	}

	/**
	 * Resets the survey, the questions, the group flags and both selection beans, and enters new
	 * mode.
	 */
	public void newSurvey()
	{
		resetLastErrorMessage();
		selectedSurvey = new Survey();
		selectedSurveyQuestions.clear();
		newSurveyMode= true;
		allGroupzMembersSelected = false;
		freeFlowGroupzSurvey = false;
		
		UserGroupSelectionBean.getUserGroupSelectionBeanInstance().clearSelection();
		SocietySelectionBean.getSocietySelectionBeanInstance().clearSelection();	
	}
	

	public void newSurveyQuestion(ActionEvent event)
	{
		selectedSurveyQuestion = new SurveyQuestion();
	}
	
	/**
	 * Leaves new mode even when nothing is selected. It restores the user selection from the
	 * survey's XML. Society data is restored only when the current user administers the group that
	 * owns the survey's reference; otherwise both group flags stay false and the society selection
	 * stays empty.
	 */
	public void editSurvey()
	{
		newSurveyMode = false;
		if(selectedSurvey == null)
		{
			return;
		}
		
		//Initialize user list
		String userGroupsXml = selectedSurvey.getXmlUserGroups();
		UserGroupSelectionBean.getUserGroupSelectionBeanInstance().loadSelectionFromUserGroupsXml(userGroupsXml);
		allUsersSelected = UserGroupSelectionBean.getUserGroupSelectionBeanInstance().isAllUsersFlag();
		
		//Initialize society information
		freeFlowGroupzSurvey = false;
		allGroupzMembersSelected = false;		
		SocietySelectionBean.getSocietySelectionBeanInstance().clearSelection();
		
		if(selectedSurvey.isSurveyAvailableAcrossGroupz())
		{
			SocietyGroupReference societyGroupReference = selectedSurvey.getSocietyGroupReference();
			if(societyGroupReference != null)
			{
				freeFlowGroupzSurvey = societyGroupReference.isFreeFlowToGroupzMembers();
				SocietyGroup administeredGroup = UserBean.getUserBeanInstance().getAdministeredGroup();
				if(administeredGroup != null && administeredGroup.getId() == societyGroupReference.getSocietyGroup().getId())
				{
					//Init selection from existing socities
					SocietySelectionBean.getSocietySelectionBeanInstance().initForSurveyEnabledSocieties();
					
					if(societyGroupReference.isAllGroupMembers())
					{
						// With all group members chosen, the individual society selection is
						// cleared rather than filled.
						allGroupzMembersSelected = true;
						SocietySelectionBean.getSocietySelectionBeanInstance().clearSelection();
					}
					else
					{
						allGroupzMembersSelected = false;
						SocietySelectionBean.getSocietySelectionBeanInstance().setSelectedSocietyObjects(societyGroupReference.getSocieties());
					}
				}
			}
		}
	}
	
	public void enableSurvey(ActionEvent event)
	{
		SurveyManager.enableSurvey(selectedSurvey, true);
	}
	
	/**
	 * An active survey is left untouched without any message; only an inactive one is deleted and
	 * replaced with a blank survey.
	 */
	public void deleteSurvey(ActionEvent event)
	{
		if(!selectedSurvey.isActive())
		{
			SurveyManager.deleteSurvey(selectedSurvey);
			selectedSurvey = new Survey();
		}
	}
	
	public void disableSurvey(ActionEvent event)
	{
		SurveyManager.enableSurvey(selectedSurvey, false);
	}
	
	/**
	 * Clears the user selection, the working survey and questions, and the outcome flags.
	 */
	public void cancelLastSurvey()
	{
		resetLastErrorMessage();
		UserGroupSelectionBean.getUserGroupSelectionBeanInstance().clearSelection();
		selectedSurvey = new Survey();
		selectedSurveyQuestions.clear();
		
		change = false;
		success = false;
		error = false;
	}
	
	/**
	 * Unlike saveSurveyQuestion there is no contains check, so adding the same question twice
	 * lists it twice.
	 */
	public void addSurveyQuestion(ActionEvent event)
	{
		selectedSurveyQuestions.add(selectedSurveyQuestion);
		resetLastErrorMessage();
	}
	
	public void deleteSurveyQuestion(ActionEvent event)
	{
		if(selectedSurveyQuestion != null)
		{
			selectedSurveyQuestions.remove(selectedSurveyQuestion);
		}
		resetLastErrorMessage();
	}
			
	/**
	 * Returning null keeps JSF on the same page with the message; "next" is the navigation outcome
	 * to the next step.
	 */
	public String checkIfQuestionsEntered()
	{
		resetLastErrorMessage();
		if(selectedSurveyQuestions == null || selectedSurveyQuestions.size() == 0)
		{
			lastErrorMessage = "No questions entered for the survey";
			return null;
		}
		return "next";
	}

	/**
	 * Checks the question dialog across its fields. Attributes on the validated component give the
	 * ids of the sibling inputs, which are looked up in the view root. A count of -1 means the
	 * count was not given.
	 */
	public void validateSurveyQuestion(FacesContext context, UIComponent component,
										Object value) throws ValidatorException
	{
		lastSurveyQuestionSaveSuccessful = false;
		String questionComponentId = (String) component.getAttributes().get("QuestionComponentId");
		String questionTypeComponentId = (String) component.getAttributes().get("QuestionTypeComponentId");
		String questionChoiceComponentId = (String) component.getAttributes().get("QuestionChoicesComponentId");
		String questionMinChoiceCountComponentId = (String) component.getAttributes().get("QuestionMinChoiceCountComponentId");
		String questionMaxChoiceCountComponentId = (String) component.getAttributes().get("QuestionMaxChoiceCountComponentId");
		String questionIsMandatoryComponentId = (String) component.getAttributes().get("QuestionIsMandatoryComponentId");
		
		UIInput questionComponentField = (UIInput) context.getViewRoot().findComponent(questionComponentId);
		UIInput questionTypeComponentField = (UIInput) context.getViewRoot().findComponent(questionTypeComponentId);
		UIInput questionChoiceComponentField = (UIInput) context.getViewRoot().findComponent(questionChoiceComponentId);
		UIInput questionMinChoiceCountComponentField = (UIInput) context.getViewRoot().findComponent(questionMinChoiceCountComponentId);
		UIInput questionMaxChoiceCountComponentField = (UIInput) context.getViewRoot().findComponent(questionMaxChoiceCountComponentId);
		UIInput questionIsMandatoryComponentField = (UIInput) context.getViewRoot().findComponent(questionIsMandatoryComponentId);
		
		String question = null;
		String questionType = null;
		String choices = null;
		int minimumChoices = -1;
		int maximumChoices = -1;
		boolean isQuestionMandatory = false;
		
		if(questionComponentField != null)
			question = (String) questionComponentField.getValue();
		if(questionTypeComponentField != null)
			questionType = (String) questionTypeComponentField.getValue();

		boolean isMultipleChoiceQuestion = questionType.equalsIgnoreCase("Multiple choice");
		boolean isSingleChoiceQuestion = questionType.equalsIgnoreCase("Single choice");
				
		if(questionChoiceComponentField != null)
			choices = (String) questionChoiceComponentField.getValue();
		
		// Single- and multiple-choice questions must have some choice text.
		if((isMultipleChoiceQuestion || isSingleChoiceQuestion) && Utils.isNullOrEmpty(choices))
		{
			throwValidationException("For a single/multiple choice question, choices should be specified");
		}		
		

		if(questionMinChoiceCountComponentField != null)
		{
			String str = (String) questionMinChoiceCountComponentField.getValue();
			if(!Utils.isNullOrEmpty(str))
			{
				try{
					minimumChoices = Integer.parseInt(str);
					if(minimumChoices < 0 && isMultipleChoiceQuestion)
						throwValidationException("Minimum selection count cannot be negative");
				}
				catch(NumberFormatException nfe)
				{
					// A count that cannot be parsed fails only for multiple choice; other types
					// treat it as not given.
					if(isMultipleChoiceQuestion)
					{
						throwValidationException("Invalid minimum selection count specified");
					}
					minimumChoices = -1;
				}
			}
		}

		if(questionMaxChoiceCountComponentField != null)
		{
			String str = (String) questionMaxChoiceCountComponentField.getValue();
			if(!Utils.isNullOrEmpty(str))
			{
				try{
					maximumChoices = Integer.parseInt(str);
					if(maximumChoices <=0 && isMultipleChoiceQuestion)
						 throwValidationException("For multiple choice questions, maximum choice count cannot be negative or 0");
				}
				catch(NumberFormatException nfe)
				{
					if(isMultipleChoiceQuestion)
					{
						throwValidationException("Invalid maximum selection count specified");
					}
					maximumChoices = -1;
				}
			}
		}

		// The checkbox value is unboxed from Boolean.
		if(questionIsMandatoryComponentField != null)
			isQuestionMandatory = (Boolean) questionIsMandatoryComponentField.getValue();

					
		if(Utils.isNullOrEmpty(question))
		{
			throwValidationException("Please specifiy the Question");
		}
		
		if(isMultipleChoiceQuestion)
		{
			// One choice per line. StringTokenizer skips empty tokens, so blank lines do not
			// count. For example, "Red\nGreen\nBlue" gives 3, so a minimum of 1 with a maximum of
			// 4 fails.
			StringTokenizer st = new StringTokenizer(choices.trim(), "\n");
			int maximumAvailableChoices = st.countTokens();
			if(maximumAvailableChoices == 0)
			{
				throwValidationException("For a multiple choice question, choices should be specified");		
			}
			if(minimumChoices != -1 && minimumChoices > maximumAvailableChoices)
				throwValidationException("Maximum available choices are only " + maximumAvailableChoices);
			
			if(maximumChoices != -1 && maximumChoices > maximumAvailableChoices)
				throwValidationException("Maximum available choices are only " + maximumAvailableChoices);
			
			if((minimumChoices == -1 && maximumChoices != -1) ||
			   (minimumChoices != -1 && maximumChoices == -1))
				throwValidationException("For multiple choice questions, both minimum and maximum choice count should be specified");

			if((minimumChoices != -1 && minimumChoices != -1) &&
			   (minimumChoices > maximumChoices))
				throwValidationException("For multiple choice questions, minimum choice count cannot be greater than maximum value");
			
			// The mandatory flag must match the minimum: mandatory with minimum 0 fails, and not
			// mandatory with minimum 2 fails.
			if(minimumChoices != -1)
			{
				if(isQuestionMandatory && minimumChoices == 0)
					throwValidationException("Multipe choice mandatory questions cannot have a minimum choice count as 0");
				if(!isQuestionMandatory && (minimumChoices > 0))
					throwValidationException("Since you chose minimum choice count > 0, question should be marked as mandatory");
			}
		}
	}
		
	/**
	 * Builds the reminder email text. The link is the apartment's configured login URL, or the
	 * server URL with "/login.jsf" if none is set. The society name and signature come from the
	 * sender, and $ContactPersonName stays in the text as written.
	 */
	private String prepareReminderMailText(Survey survey, UserFlatMapping fromAddress)
	{
		String loginLink = survey.getApartment().getSettings().getLoginUrl();
		if(Utils.isNullOrEmpty(loginLink))
		{
			String serverLink = HttpSessionHelper.getServerURL();
			loginLink = serverLink + "/" + "login.jsf";
		}
		
		String groupzName = fromAddress.getFlat().getApartment().getName();
		Date expiryDate = survey.getEndDate();
		StringBuffer messageBody = new StringBuffer();
		messageBody.append("Dear $ContactPersonName,\n");
		messageBody.append("A gentle reminder to participate in the survey with title '" + survey.getTitle() + "' in " + groupzName + " portal.");
		messageBody.append("Please pass your comments");
		if(expiryDate != null)
		{
			// The end date is appended in Date.toString form.
			messageBody.append(" before " +  expiryDate + ".\n");
		}
		else
		{
			messageBody.append(".\n");
		}
		messageBody.append("Please click on this link to login " + loginLink + "\n\n");
		messageBody.append("Regards\n");
		messageBody.append(fromAddress.getFlat().getRegisteredPerson().getName());
	   return messageBody.toString();
   }
	
	public void sendReminders(ActionEvent event)
	{
		// Reminders go out only for a survey that is not expired, enabled and active; the current
		// user's society is reminded first.
		if(selectedSurvey != null && !selectedSurvey.isExpired() && selectedSurvey.isEnabled() && selectedSurvey.isActive())
		{
			//First send for ourselves
			UserFlatMapping currentUser = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
			sendReminders(selectedSurvey, currentUser);

			//Send to members of other societies based on targeted percentage
			if(selectedSurvey.isSurveyAvailableAcrossGroupz())
			{
				Collection<Survey> groupzSurveyChildren = SurveyManager.getGroupzSurveyChildren(selectedSurvey);
				for(Survey childSurvey : groupzSurveyChildren)
				{
					//Send messages only if active
					if(childSurvey.isActive() && childSurvey.isEnabled() && !childSurvey.isExpired())
					{
						SurveyStatistics surveyStatistics = SurveyManager.getSurveyStatistics(childSurvey);
						// A child society is reminded only while its participation is below the
						// parent's target. For example, a target of 60 reminds a child at 45 but
						// not one at 75.
						if(surveyStatistics.getParticipationPercentage() < selectedSurvey.getTargetPercentage())
						{
							// A role with only startSurvey set serves as the criterion for picking
							// a publisher in the child society; if none is found, the current user
							// sends the reminder.
							RoleDefinition otherRequiredRole = new RoleDefinition();
							otherRequiredRole.setStartSurvey(true);
							UserFlatMapping fromUser = SocietyGroupManager.getSocietyPublisher(childSurvey.getApartment(), otherRequiredRole);
							if(fromUser == null)
								fromUser = currentUser;
								
							sendReminders(childSurvey, fromUser);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Does nothing for a disabled apartment. Otherwise it queues one message carrying both the
	 * email and SMS text. Its recipients are the targeted users whose mapping and user account are
	 * both enabled and who have not completed the survey.
	 */
	public void sendReminders(Survey survey, UserFlatMapping fromUser)
	{
		if(!survey.getApartment().isEnabled())
		{
			return;
		}
		
		String emailBody = null;
		String smsBody = null;
		EmailAndSmsMessage message = new EmailAndSmsMessage();
		
		String groupzName = survey.getApartment().getName();
		smsBody = "Dear $ContactPersonName, This is a gentle reminder for you to complete the survey '" + survey.getTitle() + "'" + " in " + groupzName +  " portal.";
		emailBody = prepareReminderMailText(survey, fromUser);
		
		List<SurveyUserMapping> usersTargetedForSurvey = SurveyManager.getUsersTargetedForSurvey(survey.getId());
		for(SurveyUserMapping mapping : usersTargetedForSurvey)
		{
			UserFlatMapping user = mapping.getUserFlatMapping();
			if(user.isEnabled() && user.getUser().isEnabled() && !mapping.isUserCompletedSurvey())
			{
				message.addToAddress(mapping.getUserFlatMapping());
			}
		}
		message.setFromAddress(fromUser);
		message.setTitle("Survey Reminder: " + survey.getTitle());
		message.setBody(emailBody);
		// The apartment id comes from the sender's flat, which can differ from the survey's
		// apartment when a child survey falls back to the current user.
		message.setApartmentId(fromUser.getFlat().getApartment().getId());
		message.setText(smsBody);		
		message.setSaveCopyToSentFolder(false);
		DispatchMessageQueue.getInstance().addMessageToQueue(message);
	}
	
	public String getToUserList()
	{
		return Utils.prepareToUserListFromUserSelection(allGroupzMembersSelected, allUsersSelected);
	}
   /**
    * @param success the success to set
    */
   public void setSuccess(boolean success) {
   	this.success = success;
   }
   /**
    * @return the success
    */
   public boolean isSuccess() {
   	return success;
   }
   /**
    * @param error the error to set
    */
   public void setError(boolean error) {
   	this.error = error;
   }
   /**
    * @return the error
    */
   public boolean isError() {
   	return error;
   }



   /**
    * @param change the change to set
    */
   public void setChange(boolean change) {
   	this.change = change;
   }



   /**
    * @return the change
    */
   public boolean isChange() {
   	return change;
   }
	
	

	// The survey page: survey.jsf?id=<survey id> for the logged-in member, or
	// survey/surveyList.jsf?id=<link token> from the mail SurveyStateChangeHandler sends. The
	// questions are drawn by SurveyRenderer and come back as the request parameters q<n> and
	// q<n>_text.
	private Hashtable<String, SurveyAnswer> surveyPageAnswers = new Hashtable<String, SurveyAnswer>();
	private boolean surveyPageAnswersMissing = false;
	private boolean surveyPageCompleted = false;

	/**
	 * Always null: the id is only written, through the setter, and never read back.
	 */
	public String getSurveyPageId() {
		return null;
	}

	/**
	 * Clears the page state first. A numeric id means the logged-in member and that survey id. Any
	 * other non-null id is decoded as a GroupzTriepon token giving the member id and the survey
	 * id. An id that cannot be resolved leaves userSurveyInstance null.
	 */
	public void setSurveyPageId(String id) {
		surveyPageAnswers.clear();
		surveyPageAnswersMissing = false;
		surveyPageCompleted = false;
		userSurveyInstance = null;
		UserFlatMapping member = null;
		int surveyId = 0;
		if (Utils.isNumber(id)) {
			member = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
			surveyId = Integer.parseInt(id);
		} else if (id != null) {
			GroupzTriepon token = GroupzTriepon.decode(id);
			if (token != null) {
				member = DBOperations.getUserFlatMappingForId(token.getMemberId());
				surveyId = token.getItemId();
			}
		}
		if (member != null) {
			userSurveyInstance = SurveyManager.verifyAndFetchUserSurveyForUserFlatMapping(surveyId, member);
		}
	}

	public String getSurveyPageHtml() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// The order of the checks matters: after a successful submit the completion message wins,
		// even though the mapping is now marked complete.
		if (surveyPageCompleted) {
			SurveyRenderer.renderSurveyCompletedMessage(out);
		} else if (userSurveyInstance == null) {
			out.writeBytes("This survey is not open to you.");
		} else if (userSurveyInstance.isUserCompletedSurvey()) {
			SurveyRenderer.renderSurveyAlreadyCompletedMessage(out);
		} else {
			Survey survey = userSurveyInstance.getSurvey();
			SurveyRenderer.renderSurveyHeader(userSurveyInstance, out);
			// All questions, numbered from 1 to their count, go on one page. The missing flag and
			// the stored answers let a rejected submission be shown again with the entries kept.
			SurveyRenderer.renderSurveyQuestions(survey, 1, survey.getQuestions().size(),
					surveyPageAnswersMissing, surveyPageAnswers, out);
		}
		// DataOutputStream.writeBytes keeps only the low byte of each char, so decoding as
		// ISO-8859-1 maps every byte back to the same char for values up to 255.
		return bytes.toString("ISO-8859-1");
	}

	// The results of the survey chosen in the society's list, drawn by SurveyRenderer: in detail
	// for a member who may start surveys, and without names for the other members of its society
	// where the results are public (SurveyManager.canUserViewSurvey).
	private Survey resultsSurvey = null;

	public Survey getResultsSurvey() {
		return resultsSurvey;
	}

	public void setResultsSurvey(Survey resultsSurvey) {
		this.resultsSurvey = resultsSurvey;
	}

	public String getSurveyResultsHtml() throws Exception {
		UserFlatMapping member = UserBean.getUserBeanInstance().getSelectedUserFlatMapping();
		// Returns an empty string, not an error, when nothing is chosen or the member may not view
		// the results.
		if (resultsSurvey == null || !SurveyManager.canUserViewSurvey(resultsSurvey.getId(), member)) {
			return "";
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Detailed output depends on the member's role allowing them to start surveys.
		boolean detailed = member.getRole().isStartSurvey();
		SurveyRenderer.renderSurveyHeader(resultsSurvey, SurveyManager.getSurveyStatistics(resultsSurvey), out);
		for (SurveyAnswerDetails details : SurveyManager.getSurveyResults(resultsSurvey.getId()).getAnswers().values()) {
			SurveyRenderer.renderSurveyAnswer(out, details, detailed, !detailed, true);
		}
		return bytes.toString("ISO-8859-1");
	}

	public boolean isSurveyPageOpen() {
		// Open only while a mapping exists, it is not marked complete, and it was not completed on
		// this page.
		return userSurveyInstance != null && !userSurveyInstance.isUserCompletedSurvey() && !surveyPageCompleted;
	}

	/**
	 * Stores the answers and completes the member's survey; a mandatory question left empty
	 * keeps the page open with the question marked.
	 */
	public void submitSurveyAnswers(ActionEvent event) {
		// A post that arrives after completion or without a valid mapping is ignored.
		if (!isSurveyPageOpen()) {
			return;
		}
		Map<String, String[]> parameters = FacesContext.getCurrentInstance().getExternalContext()
				.getRequestParameterValuesMap();
		surveyPageAnswers.clear();
		surveyPageAnswersMissing = false;
		// Numbering follows the order of getQuestions, which must match the q<n> names the
		// renderer wrote. For example, the second question sending "A" and "C" is stored as "A|C".
		int number = 1;
		for (SurveyQuestion question : userSurveyInstance.getSurvey().getQuestions()) {
			String[] values = parameters.get("q" + number);
			String[] extraText = parameters.get("q" + number + "_text");
			SurveyAnswer answer = new SurveyAnswer();
			answer.setSurveyUserMapping(userSurveyInstance);
			answer.setSurveyQuestion(question);
			if (values != null) {
				StringBuilder choices = new StringBuilder();
				for (String value : values) {
					choices.append(choices.length() > 0 ? "|" : "").append(value);
				}
				answer.setValueOrChoicesSelected(choices.toString());
			}
			// Only the first value of the extra text box is kept.
			answer.setExtraTextBoxValue(extraText == null ? null : extraText[0]);
			if (question.isMandatoryQuestion() && answer.isAnswerEmpty()) {
				surveyPageAnswersMissing = true;
			}
			// Keyed by question number as a string, the form in which the renderer reads the
			// answers back.
			surveyPageAnswers.put(Integer.toString(number++), answer);
		}
		// Nothing is stored unless every mandatory question has an answer; otherwise the page is
		// drawn again with the missing ones marked.
		if (!surveyPageAnswersMissing) {
			SurveyManager.completeSurvey(surveyPageAnswers, userSurveyInstance);
			surveyPageCompleted = true;
		}
	}
}
