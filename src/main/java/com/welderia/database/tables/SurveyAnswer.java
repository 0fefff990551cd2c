/*
 * Maps one row of the surveyanswer table, holding one response to one question within one
 * respondent's survey mapping, plus an optional extra text value. Multiple choices are packed into
 * a single string separated by "|"; getChoicesSelected counts them and isAnswerEmpty checks
 * whether anything was given.
 */
package com.welderia.database.tables;

import com.welderia.util.Utils;

import java.io.Serializable;
import java.util.StringTokenizer;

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

@Entity
@Table(name = "surveyanswer")
public class SurveyAnswer extends BaseDatabaseObject implements Serializable{
	private static final long serialVersionUID = 2465516059530876472L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;
	
	/**
	 * Many answers point to one SurveyUserMapping, which is loaded together with each answer.
	 */
	@ManyToOne (fetch=FetchType.EAGER)
	@JoinColumn(name="SurveyUserMappingId", referencedColumnName="Id")
	private SurveyUserMapping surveyUserMapping;
	
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "SurveyQuestionId", referencedColumnName = "Id")
	private SurveyQuestion surveyQuestion;
	
	/**
	 * Holds either a free value or choices joined by "|", declared with a column length of 2048
	 * characters.
	 */
	@Column(name="ValueOrChoicesSelected", length = 2048)
	private String valueOrChoicesSelected;
	
	@Column(name="ExtraTextBoxValue")
	private String extraTextBoxValue;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public SurveyUserMapping getSurveyUserMapping() {
		return surveyUserMapping;
	}

	public void setSurveyUserMapping(SurveyUserMapping surveyUserMapping) {
		this.surveyUserMapping = surveyUserMapping;
	}

	public SurveyQuestion getSurveyQuestion() {
		return surveyQuestion;
	}

	public void setSurveyQuestion(SurveyQuestion surveyQuestion) {
		this.surveyQuestion = surveyQuestion;
	}

	public String getValueOrChoicesSelected() {
		return valueOrChoicesSelected;
	}

	public void setValueOrChoicesSelected(String valueOrChoicesSelected) {
		this.valueOrChoicesSelected = valueOrChoicesSelected;
	}

	public String getExtraTextBoxValue() {
		return extraTextBoxValue;
	}

	public void setExtraTextBoxValue(String extraTextBoxValue) {
		this.extraTextBoxValue = extraTextBoxValue;
	}
	
	/**
	 * Only null or zero length counts as empty; a string of spaces counts as an answer.
	 */
	public boolean isAnswerEmpty() {
		if (valueOrChoicesSelected == null || valueOrChoicesSelected.length() == 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Counts non-empty "|"-separated tokens: "a|b|c" gives 3, "a||b" gives 2 because
	 * StringTokenizer skips empty tokens, and "|" gives 0.
	 */
	public int getChoicesSelected() {
		String str = valueOrChoicesSelected;
		if (!Utils.isNullOrEmpty(str)) {
			StringTokenizer st = new StringTokenizer(str, "|");
			return st.countTokens();
		}
		
		return 0;
	}
}
