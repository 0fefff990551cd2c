/*
 * Builds answer summaries for a whole survey. The constructor creates one SurveyAnswerDetails per
 * question, keyed by the question id as a string, in the survey's question order.
 * addSurveyUserAnswers then routes each answer of one respondent to the summary for its question.
 */
package com.welderia.defs;

import com.welderia.database.tables.Survey;
import com.welderia.database.tables.SurveyAnswer;
import com.welderia.database.tables.SurveyQuestion;
import com.welderia.database.tables.SurveyUserMapping;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class SurveyResults
{
    private Survey survey;
    
    public Survey getSurvey() {
		return survey;
	}

	//mapping from question Id (String) to AnswerSummary (Text|Multiple Choice)
    private HashMap<String,SurveyAnswerDetails> answers = new LinkedHashMap<String,SurveyAnswerDetails>();
   
	public SurveyResults(Survey survey) {
		super();
		this.survey = survey;
		Collection<SurveyQuestion> questions = survey.getQuestions();
		Iterator<SurveyQuestion> iter = questions.iterator();
		while (iter.hasNext()) {
			SurveyQuestion q =  iter.next();
			SurveyAnswerDetails details = new SurveyAnswerDetails(q);
			answers.put(q.getId() + "",details);
		}
	}

	public HashMap<String, SurveyAnswerDetails> getAnswers() {
		return answers;
	}

	public void addSurveyUserAnswers(SurveyUserMapping userMapping)
    {
        List<SurveyAnswer> userAnswers = userMapping.getAnswers(); 
        for(int i=0;i<userAnswers.size();i++)
        {
        	SurveyAnswer answer = userAnswers.get(i);
            // Ids are turned into strings to match the keys; answers to a question that had no
            // entry at construction are skipped.
            SurveyAnswerDetails details = answers.get(answer.getSurveyQuestion().getId() + "");
            if(details != null)
            {
                details.addSurveyAnswer(answer);
            }
        }
    }
}
