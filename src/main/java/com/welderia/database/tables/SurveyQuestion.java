/*
 * Persists one survey question: its text, a type code (single choice, multiple choice or text
 * entry), the allowed choices as newline-separated text, optional minimum and maximum selection
 * counts, and flags for a mandatory answer and an extra free-text box. Int and string forms of the
 * same value are kept in step: each string getter derives its text from the stored int, and each
 * string setter parses or matches its input back into the int. Transient fields hold only these
 * derived strings and a lazily built list of type labels. In both selection-count fields, -1 means
 * no limit is set.
 */
package com.welderia.database.tables;

import com.welderia.annotations.DontPersistWhenSerializing;
import com.welderia.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "surveyquestion")
public class SurveyQuestion extends BaseDatabaseObject implements Serializable
{

	private static final long serialVersionUID = 5139865260626793544L;
	/**
	 * Type codes stored in the QuestionType column; their values 0, 1 and 2 match the positions of
	 * the labels that getQuestionTypes builds.
	 */
	public static final int SINGLE_CHOICE_QUESTION = 0;
	public static final int MUTIPLE_CHOICE_QUESTION = 1;
	public static final int TEXT_ENTRY_QUESTION = 2;
	/**
	 * Same sentinel as the -1 used by the min and max choice columns, in string form.
	 */
	public static final String UNLIMITED_CHOICE = "-1";
	
	public static final String SINGLE_CHOICE_QUESTION_STR = "Single choice";
	public static final String MUTIPLE_CHOICE_QUESTION_STR = "Multiple choice";
	public static final String TEXT_ENTRY_QUESTION_STR = "Text entry";
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	@Column(name = "Id")
	private int id;
	
	@ManyToOne(fetch=FetchType.EAGER)
	@JoinColumn(name = "SurveyId", referencedColumnName = "Id")
	private Survey survey;
	
	@Column(name = "Question" )
	private String question;
	
	@Column(name="QuestionType")
	private int questionType;
	
	/**
	 * -1 means no minimum; the column default and the field initializer both use it, so a row or
	 * object that never had a minimum set reads back as unlimited.
	 */
	@Column (name = "MultipleChoice_Min",columnDefinition="Integer default -1")
	private int multipleChoiceQuestionMinChoice=-1;
	
	/**
	 * The transient flag is recomputed from questionType on every call, so it never lags behind a
	 * type change made through setQuestionType or setQuestionTypeStr.
	 */
	public boolean isMultipleChoiceQuestion()
	{
		multipleChoiceQuestion=(questionType==MUTIPLE_CHOICE_QUESTION);
		return multipleChoiceQuestion;
	}
	
	
	/**
	 * Splits on "\n" only, which relies on setChoices having already removed "\r"; for example
	 * "Red\nBlue" gives [Red, Blue], and String.split drops trailing empty entries, so
	 * "Red\nBlue\n" gives the same two items.
	 */
	public List<String> getChoiceList()
	{
		
		if(this.choices==null)
		{
			// A question with no choices yields an empty, modifiable list rather than null.
			return new ArrayList<String>();
		}
		String options[]=choices.split("\n");
		List<String> choiceList=new ArrayList<String>();
		for(int len=0;len<options.length;len++)
		{
			choiceList.add(options[len]);
		}
		return choiceList;
	}
	@Transient
	@DontPersistWhenSerializing
	private String multipleChoiceQuestionMinChoiceStr;
	
	@Transient
	@DontPersistWhenSerializing
	private String multipleChoiceQuestionMaxChoiceStr;
	
	/**
	 * Formats the stored minimum, but turns the -1 sentinel into "" so that a form field shows
	 * blank rather than "-1".
	 */
	public String getMultipleChoiceQuestionMinChoiceStr()
	{
		multipleChoiceQuestionMinChoiceStr= Integer.toString(this.multipleChoiceQuestionMinChoice);
		if(multipleChoiceQuestionMinChoice==-1)
			multipleChoiceQuestionMinChoiceStr="";
		return multipleChoiceQuestionMinChoiceStr;
	}
	/**
	 * A null, empty or non-numeric input all reset the minimum to -1; for example "3" stores 3 and
	 * "abc" stores -1, while the raw input is kept in the transient string field.
	 */
	public void setMultipleChoiceQuestionMinChoiceStr(String multipleChoiceQuestionMinChoiceStr)
	{
		try
		{
			if(Utils.isNullOrEmpty(multipleChoiceQuestionMinChoiceStr))
				this.multipleChoiceQuestionMinChoice=-1;
			else
				this.multipleChoiceQuestionMinChoice=Integer.parseInt(multipleChoiceQuestionMinChoiceStr);
		}
		catch(NumberFormatException nfe)
		{
			this.multipleChoiceQuestionMinChoice=-1;
		}
		this.multipleChoiceQuestionMinChoiceStr = multipleChoiceQuestionMinChoiceStr;
	}
	
	/**
	 * Same rule as the minimum: -1 is shown as "" and any other value as its decimal text.
	 */
	public String getMultipleChoiceQuestionMaxChoiceStr()
	{
		multipleChoiceQuestionMaxChoiceStr = Integer.toString(this.multipleChoiceQuestionMaxChoice);
		
		if(multipleChoiceQuestionMaxChoice==-1)
		{
			multipleChoiceQuestionMaxChoiceStr="";
		}
		
		return multipleChoiceQuestionMaxChoiceStr;
	}
	
	/**
	 * A blank or unparsable value stores -1 (no maximum); for example "5" stores 5 and "x" stores
	 * -1.
	 */
	public void setMultipleChoiceQuestionMaxChoiceStr(String multipleChoiceQuestionMaxChoiceStr)
	{
		try
		{
			if(Utils.isNullOrEmpty(multipleChoiceQuestionMaxChoiceStr))
				this.multipleChoiceQuestionMaxChoice=-1;
			else
				this.multipleChoiceQuestionMaxChoice=Integer.parseInt(multipleChoiceQuestionMaxChoiceStr);
		}
		catch(NumberFormatException nfe)
		{
			this.multipleChoiceQuestionMaxChoice=-1;
		}
		
		this.multipleChoiceQuestionMaxChoiceStr=multipleChoiceQuestionMaxChoiceStr;
		
	}
	@Column (name = "MultipleChoice_Max", columnDefinition="Integer default -1")
	private int multipleChoiceQuestionMaxChoice=-1;
	
	@Transient
	@DontPersistWhenSerializing
	private String questionTypeStr; 
	
	@Transient
	@DontPersistWhenSerializing
	private List<String> questionTypes;
	
	/**
	 * Built on first call in code order, so that index 0, 1 and 2 line up with the three type
	 * codes; a list passed to setQuestionTypes replaces it.
	 */
	public List<String> getQuestionTypes()
	{
		if(questionTypes==null)
		{
			questionTypes=new ArrayList<String>();
			questionTypes.add(SINGLE_CHOICE_QUESTION_STR);
			questionTypes.add(MUTIPLE_CHOICE_QUESTION_STR);
			questionTypes.add(TEXT_ENTRY_QUESTION_STR);
			
		}
		return questionTypes;
	}
	public void setQuestionTypes(List<String> questionTypes)
	{
		this.questionTypes=questionTypes;
	}
	/**
	 * A type code outside 0 to 2 matches no case, and the method then returns whatever
	 * questionTypeStr already held, which may be null.
	 */
	public String getQuestionTypeStr()
	{
		switch(this.questionType)
		{
			case SINGLE_CHOICE_QUESTION:
				questionTypeStr= SINGLE_CHOICE_QUESTION_STR;
				break;
			case MUTIPLE_CHOICE_QUESTION:
				questionTypeStr=MUTIPLE_CHOICE_QUESTION_STR;
				break;
			case TEXT_ENTRY_QUESTION:
				questionTypeStr=TEXT_ENTRY_QUESTION_STR;
				break;
		
		}
		return questionTypeStr;
	}
	/**
	 * Matching ignores case; any other non-null label falls through to text entry, while null
	 * leaves questionType unchanged.
	 */
	public void setQuestionTypeStr(String questionTypeStr)
	{
		this.questionTypeStr=questionTypeStr;
		if(questionTypeStr!=null)
		{
			if(questionTypeStr.equalsIgnoreCase(SINGLE_CHOICE_QUESTION_STR))
				this.questionType=SINGLE_CHOICE_QUESTION;
			else if(questionTypeStr.equalsIgnoreCase(MUTIPLE_CHOICE_QUESTION_STR))
				this.questionType=MUTIPLE_CHOICE_QUESTION;
			else 
				this.questionType=TEXT_ENTRY_QUESTION;
		}
	}
	
	@Transient
	@DontPersistWhenSerializing
	private boolean multipleChoiceQuestion;
	
	@Column(name="Choices",length=1024)
	private String choices;
	
	@Column(name="RequireExtraTextBox",columnDefinition="Boolean")
	private boolean requireExtraTextBox;
	
	@Column(name="MandatoryQuestion",columnDefinition="Boolean")
	private boolean mandatoryQuestion=true;

	@Column(name="ExtraQuestionLabel",length=1024)
	private String extraQuestionLabel;
	
	
	public boolean isMandatoryQuestion()
	{
		return mandatoryQuestion;
	}
	public void setMandatoryQuestion(boolean mandatoryQuestion)
	{
		this.mandatoryQuestion=mandatoryQuestion;
	}
	public int getId()
	{
		return id;
	}
	public void setId(int id)
	{
		this.id = id;
	}
	public Survey getSurvey()
	{
		return survey;
	}
	public void setSurvey(Survey survey)
	{
		this.survey = survey;
	}
	public String getQuestion()
	{
		return question;
	}
	public void setQuestion(String question)
	{
		this.question = question;
	}
	
	public int getQuestionType()
	{
		return questionType;
	}
	public void setQuestionType(int questionType)
	{
		this.questionType = questionType;
	}
	
	public String getChoices()
	{
		return this.choices;
	}
	
	/**
	 * A textarea sends its lines ended by "\r\n"; the "\r" is dropped, so that a choice read back
	 * line by line is the value its answers carry.
	 */
	public void setChoices(String choices)
	{
		this.choices=choices == null ? null : choices.replace("\r", "");
	}
	
	public boolean isRequireExtraTextBox()
	{
		return requireExtraTextBox;
	}
	public void setRequireExtraTextBox(boolean requireExtraTextBox)
	{
		this.requireExtraTextBox = requireExtraTextBox;
	}
	
	
	public int getMultipleChoiceQuestionMinChoice()
	{
		return multipleChoiceQuestionMinChoice;
	}
	public void setMultipleChoiceQuestionMinChoice(
			int multipleChoiceQuestionMinChoice)
	{
		this.multipleChoiceQuestionMinChoice = multipleChoiceQuestionMinChoice;
	}
	public int getMultipleChoiceQuestionMaxChoice()
	{
		return multipleChoiceQuestionMaxChoice;
	}
	public void setMultipleChoiceQuestionMaxChoice(
			int multipleChoiceQuestionMaxChoice)
	{
		this.multipleChoiceQuestionMaxChoice = multipleChoiceQuestionMaxChoice;
	}
	public String getExtraQuestionLabel()
	{
		// The default label is written into the field itself, not just returned, so later reads of
		// the field see it too.
		if(Utils.isNullOrEmpty(extraQuestionLabel))
		{
			extraQuestionLabel="Any other choice/comments:";
		}
		return extraQuestionLabel;
	}
	public void setExtraQuestionLabel(String extraQuestionLabel)
	{
		// Cut to 1024 characters, the length declared for the ExtraQuestionLabel column; for
		// example a 1500-character label keeps its first 1024.
		if(extraQuestionLabel!=null && extraQuestionLabel.length()>1024)
			extraQuestionLabel=extraQuestionLabel.substring(0,1024);
		
		this.extraQuestionLabel = extraQuestionLabel;
	}

	
	@Override
	public boolean equals(Object question)
	{
		if(!(question instanceof SurveyQuestion))
		{
			return false;
		}
		
		// An id of 0 marks an unsaved question, so identity is left to the base class until both
		// sides have ids; after that, equality is by id alone.
		if(id==0 || ((SurveyQuestion)question).id==0)
		{
			return super.equals(question);
		}
		return id==((SurveyQuestion)question).id;
	}
}
