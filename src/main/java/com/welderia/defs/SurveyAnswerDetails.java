/*
 * Tallies the answers to one survey question: how many respondents picked each choice, which
 * user-flat mappings picked it, and any free-text extra comment per user. For single- and
 * multiple-choice questions, the constructor seeds every choice with a zero count and an empty
 * user list, in the order the choices are listed. addSurveyAnswer is then called once per answer.
 * It splits the stored selection on '|' and updates both maps together.
 */
package com.welderia.defs;

import com.welderia.database.tables.SurveyAnswer;
import com.welderia.database.tables.SurveyQuestion;
import com.welderia.database.tables.UserFlatMapping;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.StringTokenizer;

public class SurveyAnswerDetails
{
    private SurveyQuestion surveyQuestion;

	public SurveyQuestion getSurveyQuestion() {
		return surveyQuestion;
	}

    //String based answer count mapping
    private HashMap<String,Integer> answerCountMapping = new LinkedHashMap<String,Integer>();
    
    /**
     * Keyed by the user-flat mapping's toString(), so a later comment under the same text replaces
     * the earlier one.
     */
    private HashMap<String,String> userExtraCommentMapping = new LinkedHashMap<String,String>();
    
    private HashMap<String,List<UserFlatMapping>> answerToUserListMapping = new LinkedHashMap<String, List<UserFlatMapping>>();
    
    
    
	public HashMap<String, List<UserFlatMapping>> getAnswerToUserListMapping() {
		return answerToUserListMapping;
	}

	public HashMap<String, Integer> getAnswerCountMapping() {
		return answerCountMapping;
	}

	
	/**
	 * Choices are stored one per line; StringTokenizer skips empty lines, so a blank line adds no
	 * choice.
	 */
	public SurveyAnswerDetails(SurveyQuestion question)
    {
        this.surveyQuestion = question;
        if(surveyQuestion.getQuestionType() == SurveyQuestion.MUTIPLE_CHOICE_QUESTION || 
        		surveyQuestion.getQuestionType() == SurveyQuestion.SINGLE_CHOICE_QUESTION)
        {
            //initialize with all the choices to have a 0 count initially else some choices might not appear if
            //no users choose them.
            String choices = surveyQuestion.getChoices();
            StringTokenizer st = new StringTokenizer(choices,"\n");
            while(st.hasMoreTokens())
            {
                String token = st.nextToken();
                answerCountMapping.put(token,new Integer(0));
                answerToUserListMapping.put(token, new ArrayList<UserFlatMapping>());
            }
        }
    }

    /**
     * Replaces only the count map, so afterwards its keys may no longer match those of
     * answerToUserListMapping.
     */
    public void setAnswerCount(HashMap<String,Integer> answerCount)
    {
        this.answerCountMapping = answerCount;
    }
    
    

    public HashMap<String, String> getUserExtraCommentMapping() {
		return userExtraCommentMapping;
	}

	public void setUserExtraCommentMapping(HashMap<String, String> userExtraCommentMapping) {
		this.userExtraCommentMapping = userExtraCommentMapping;
	}

	/**
	 * A selection such as "Yes|Maybe" adds one to both "Yes" and "Maybe" and adds the user to both
	 * lists. A token that was not seeded, such as from a text question, gets a new entry starting
	 * at zero. Tokens are not trimmed, so they must match the choice text exactly.
	 */
	public void addSurveyAnswer(SurveyAnswer answer)
    {
		String userChoice = answer.getValueOrChoicesSelected();
		UserFlatMapping userFlatMapping = answer.getSurveyUserMapping().getUserFlatMapping();
		if(userChoice != null && userChoice.trim().length() > 0)
		{
			StringTokenizer st = new StringTokenizer(userChoice,"|");
			while(st.hasMoreTokens())
			{
				String eachUserChoice = st.nextToken();
				//add to the currently set answers list count
				Integer count = answerCountMapping.get(eachUserChoice);
				if(count == null)
				{
					count = new Integer(0);
					answerCountMapping.put(eachUserChoice,count);
				}
				// Incrementing produces a new Integer, which has to be put back for the map to see
				// it.
				count++;
				answerCountMapping.put(eachUserChoice,count);
				//Need to keep track of which answers were chosen by what user.
				List<UserFlatMapping> userList = answerToUserListMapping.get(eachUserChoice);
				if(userList == null)
				{
					userList = new ArrayList<UserFlatMapping>();
					answerToUserListMapping.put(eachUserChoice,userList);
				}
				userList.add(userFlatMapping);
			}
		}
		String extraAnswer = answer.getExtraTextBoxValue();
		// Extra text that is null or whitespace only is not recorded.
		if(extraAnswer != null && extraAnswer.trim().length() > 0)
		{
			userExtraCommentMapping.put(userFlatMapping.toString(),extraAnswer);
		}
		
    }
}
