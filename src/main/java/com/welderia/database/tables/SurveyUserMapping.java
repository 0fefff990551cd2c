/*
 * Joins one user-flat mapping to one survey and records whether that user finished it. Answers are
 * not a mapped column: each call to getAnswers fetches them anew through SurveyManager and
 * overwrites the transient list, so a list passed to setAnswers lasts only until the next
 * getAnswers call. The display helpers turn the completion flag into "Yes" or "No" and the mapping
 * into its survey's title.
 */
package com.welderia.database.tables;

import com.welderia.annotations.DontPersistWhenSerializing;
import com.welderia.modules.survey.SurveyManager;

import java.io.Serializable;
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

/**
 * The survey answers are mapped against a user-flat mapping and not to the
 * user directly.
 */
@Entity
@Table(name = "surveyusermapping")
public class SurveyUserMapping extends BaseDatabaseObject implements
		Serializable
{

	private static final long serialVersionUID = -9214476739095281181L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;

	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "UserFlatMappingId", referencedColumnName = "Id")
	private UserFlatMapping userFlatMapping;

	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "SurveyId", referencedColumnName = "Id")
	private Survey survey;

	/**
	 * Starts false, so a new mapping counts as not completed until setUserCompletedSurvey(true) is
	 * called.
	 */
	@Column(name = "UserCompletedSurvey", columnDefinition = "boolean")
	private boolean userCompletedSurvey = false;

	public String getUserCompletedSurveyStr()
	{
		if (userCompletedSurvey)
			return "Yes";
		return "No";
	}

	@Transient
	@DontPersistWhenSerializing
	private List<SurveyAnswer> answers;

	/**
	 * Queries through SurveyManager with this mapping on each call; nothing is cached between
	 * calls.
	 */
	public List<SurveyAnswer> getAnswers()
	{
		this.answers = SurveyManager.getSurveyUserAnswers(this);
		return answers;
	}

	public void setAnswers(List<SurveyAnswer> answers)
	{
		this.answers = answers;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public UserFlatMapping getUserFlatMapping()
	{
		return userFlatMapping;
	}

	public void setUserFlatMapping(UserFlatMapping userFlatMapping)
	{
		this.userFlatMapping = userFlatMapping;
	}

	public Survey getSurvey()
	{
		return survey;
	}

	public void setSurvey(Survey survey)
	{
		this.survey = survey;
	}

	public boolean isUserCompletedSurvey()
	{
		return userCompletedSurvey;
	}

	public void setUserCompletedSurvey(boolean userCompletedSurvey)
	{
		this.userCompletedSurvey = userCompletedSurvey;
	}

	@Override
	public String toString()
	{
		// Uses the survey's title as the label, so survey must be set before this is called.
		return survey.getTitle();
	}
}
