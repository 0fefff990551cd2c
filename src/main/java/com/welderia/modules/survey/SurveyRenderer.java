/*
 * Writes HTML fragments for surveys straight to a DataOutputStream: answer forms for questions,
 * page headers and footers, short status messages, and result tables with choice counts.
 * renderSurveyQuestions walks a survey's questions, numbering them from 1. It hands each question
 * in the requested range to renderSurveyQuestion, together with any saved answer stored under that
 * number as a string. Result tables are built from three SurveyAnswerDetails maps: choice to
 * count, choice to users, and user to extra comment. The class keeps no per-call state; every
 * method is static and writes only through the stream it is given.
 */
package com.welderia.modules.survey;

import com.welderia.database.tables.Survey;
import com.welderia.database.tables.SurveyAnswer;
import com.welderia.database.tables.SurveyQuestion;
import com.welderia.database.tables.SurveyUserMapping;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.defs.SurveyAnswerDetails;
import com.welderia.defs.SurveyStatistics;
import com.welderia.util.Utils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class SurveyRenderer {

  /**
   * CSS class pair shared by the question title cells, the header tables and the page footer
   * table, so they all get the same toolbar skin.
   */
  private static final String SKIN_COLOR_CSS_CLASS = "dr-toolbar-ext rich-toolbar";

  /**
   * Replaces each of the five HTML-special characters with its entity so saved answers, choices
   * and comments can go inside attribute values or cells. Null comes back as null. Example: a'b<c
   * becomes a&#39;b&lt;c.
   */
  private static String escapeHtml(String text) {
    if (text == null) {
      return null;
    }
    // The input length is only a starting capacity; escaped output can be longer, and
    // StringBuilder grows as needed.
    StringBuilder sb = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  // Renders a question along with mandatory format
  public static void renderSurveyQuestion(SurveyQuestion question,
      int renderedQuestionId, boolean showMandatoryAnswersMissing,
      SurveyAnswer existingAnswer, DataOutputStream out) throws IOException {
    // A null answer counts as empty, so every later use of existingAnswer that is guarded by this
    // flag never dereferences null.
    boolean answerIsEmpty = existingAnswer == null || existingAnswer.isAnswerEmpty();
    String questionExtraInfo = null;
    // 1 = multiple choice question
    if(question.getQuestionType() == SurveyQuestion.MUTIPLE_CHOICE_QUESTION) {
      // The min/max hint is built only when both string forms are present; the int minimum only
      // chooses between singular and plural. Example: min "1" and max "3" give "Minimum 1 choice ,
      // maximum 3 choices", while min "2" gives "choices".
      String minChoices = question.getMultipleChoiceQuestionMinChoiceStr();
      int minChoiceInt = question.getMultipleChoiceQuestionMinChoice();
      String maxChoices = question.getMultipleChoiceQuestionMaxChoiceStr();
      if(!Utils.isNullOrEmpty(minChoices) && !Utils.isNullOrEmpty(maxChoices)) {    
        questionExtraInfo = "Minimum "+minChoices+" choice"+(minChoiceInt <= 1 ? "" : "s")+" , maximum "+maxChoices+" choices";   
      }
    }    
    StringBuffer buffer = new StringBuffer();    
    buffer.append("<jsp:include page=topmenubar.jsp></jsp:include>");
    buffer.append("<table border=\"0\" width='90%' class='survey-question-table' cellspacing='0'>");
    // The red mandatory marker shows only when the caller asks for missing answers to be flagged
    // and this mandatory question is still unanswered. In every other case only the choice-limit
    // hint, if there is one, is shown.
    boolean showTextNextToQuestion = question.isMandatoryQuestion() && showMandatoryAnswersMissing && answerIsEmpty;
    String textNextToQuestion = "";
    if (showTextNextToQuestion) {  
      textNextToQuestion = "<font color='red'><b>&nbsp;&nbsp;(Mandatory question"+(questionExtraInfo != null ? " - "+questionExtraInfo : "")+")</b></font>";
    } else {
      if (questionExtraInfo != null) {
        textNextToQuestion = "<font color='red'><b>&nbsp;&nbsp;("+questionExtraInfo+")</b></font>";
      }
    }    
    buffer.append("<tr><td class='"
        + SKIN_COLOR_CSS_CLASS + "' width='100%'><b>"
        + question.getQuestion() + "</b>" + textNextToQuestion + "</td></tr>");
  
    StringTokenizer st;
    // 0 = single choice, 1 = multiple choice, 2 = descriptive
    switch (question.getQuestionType()) {
    case SurveyQuestion.SINGLE_CHOICE_QUESTION:
      // Choices are stored one per line, and each line becomes a radio button. StringTokenizer
      // returns no empty tokens, so blank lines produce no button.
      st = new StringTokenizer(question.getChoices(),"\n");
      while (st.hasMoreTokens()) {
        String choice = st.nextToken();
        // All radios share the name q<n>, so the browser allows only one selection. A choice is
        // pre-checked when it appears in the saved pipe-separated selection string.
        buffer.append("<tr><td class='survey-question-choice-cell'><input name=\"q"
            + renderedQuestionId
            + "\" type=\"radio\" group=\"__group"
            + renderedQuestionId
            + "\" value=\""
            + choice
            + "\""
            + (!answerIsEmpty && Utils.isStringPresentInPipeSeperatedString(choice,existingAnswer.getValueOrChoicesSelected()) ? " CHECKED" : "")
            + "/>"
            + choice
            + "</td></tr>");
      }
      // Adds an optional free-text field named q<n>_text, prefilled with the escaped saved extra
      // text. The label falls back to a default when none is configured.
      if (question.isRequireExtraTextBox()) {
        String extraTextBoxLabel = question.getExtraQuestionLabel();
        if(Utils.isNullOrEmpty(extraTextBoxLabel)) {
          extraTextBoxLabel = "Any other choice/comments:";
        }
        buffer.append("<tr><td class='survey-question-choice-cell'>"+extraTextBoxLabel+"  "+
                      "<input name=\"q"+renderedQuestionId+"_text\""+
                      " value=\""+(existingAnswer != null ? escapeHtml(existingAnswer.getExtraTextBoxValue()) : "")+"\""+
                      " type=\"text\""+
                      "style=" + "width:60%;padding-top:0.4cm;font-size:17px;></td></tr>");
      }
      break;
    case SurveyQuestion.MUTIPLE_CHOICE_QUESTION:
      // Splits the choices by line as in the single-choice case, but renders checkboxes that share
      // the name q<n>, so several values can be submitted together.
      st = new StringTokenizer(question.getChoices(),"\n");
      while(st.hasMoreTokens()) {
        String choice = st.nextToken();
        boolean alreadyChecked = false;
        // answerIsEmpty is tested first, so existingAnswer is not touched when it is null.
        if(!answerIsEmpty && Utils.isStringPresentInPipeSeperatedString(choice,existingAnswer.getValueOrChoicesSelected())) {
          alreadyChecked = true;
        }
        buffer.append("<tr><td class='survey-question-choice-cell'><input name=\"q"+renderedQuestionId+
                      "\" type=\"checkbox\" value=\""+
                      choice+"\""+
                      (alreadyChecked ? " CHECKED" : "")+"/>"+choice+"</td></tr>");
      }
      if (question.isRequireExtraTextBox()) {
        String extraTextBoxLabel = question.getExtraQuestionLabel();
        if(Utils.isNullOrEmpty(extraTextBoxLabel)) {
          extraTextBoxLabel = "Any other choice/comments:";
        }
        buffer.append("<tr><td class='survey-question-choice-cell'>"+extraTextBoxLabel+"  "+
                      "<input name=\"q"+renderedQuestionId+"_text\""+
                      " value=\""+(existingAnswer != null ? escapeHtml(existingAnswer.getExtraTextBoxValue()) : "")+"\""+
                      " type=\"text\""+
                      "style=" + "width:60%;padding-top:0.3cm;font-size:15px;></td></tr>");
      }
      break;
    case SurveyQuestion.TEXT_ENTRY_QUESTION:
      // Text-entry questions get a textarea named q<n>. The saved text is escaped and emitted as a
      // value attribute only when an answer exists.
      buffer.append("<tr><td class='survey-question-choice-cell'>&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp"
          + "<textarea name=\"q"
          + renderedQuestionId
          + "\" "
          + (answerIsEmpty==true ? "" : " value=\"" + (!answerIsEmpty ?
                escapeHtml(existingAnswer.getValueOrChoicesSelected()) : "") + "\"")
          + "style=" + "width:70%;height :60%;></textarea></td></tr>");
      break;
    // Any other question type gets only its title row.
    default:
      break;
    }
    buffer.append("</table>");
    // writeBytes writes just the low eight bits of each char, so the text reaches the stream as
    // single-byte characters.
    out.writeBytes(buffer.toString());
  }

  /**
   * Respondent header: the survey title in a skinned row, then a welcome line with the name of the
   * registered person of the user's flat. Every link in that getter chain must be non-null.
   */
  public static void renderSurveyHeader(SurveyUserMapping surveyUserMapping, DataOutputStream out) throws IOException {
    out.writeBytes("<table width=\"90%\" class='"+SKIN_COLOR_CSS_CLASS+"' cellspacing='0'>");
    out.writeBytes("<tr>");
    out.writeBytes("<td align='center' class='"+SKIN_COLOR_CSS_CLASS+"'>" + surveyUserMapping.getSurvey().getTitle() +"</td>");
    out.writeBytes("</tr>");
    out.writeBytes("<tr>");
    out.writeBytes("<td align='center' class='survey-header-subtitle'>" + "Welcome "+ surveyUserMapping.getUserFlatMapping().getFlat().getRegisteredPerson().getName()+"</a></td>");
    out.writeBytes("</tr>");
    out.writeBytes("</table>");
  }

  /**
   * Results header with a caller-chosen title. Its subtitle shows the participation percentage
   * and, when the survey has a start date, that date formatted.
   */
  public static void renderSurveyHeader(Survey survey, SurveyStatistics stats, String title, DataOutputStream out) throws IOException {
    out.writeBytes("<table width=\"90%\" class='"+SKIN_COLOR_CSS_CLASS+"' cellspacing='0'>");
    out.writeBytes("<tr>");
    out.writeBytes("<td align='center' class='survey-header-title'>" +
                      title +
                      "</td></tr>");
    out.writeBytes("<tr><td align='center' class='survey-header-subtitle'><b>" + "Participation %:"+
                      stats.getParticipationPercentage() +
                      (survey.getStartDate() != null ? " , Started="+Utils.formatDate(survey.getStartDate()) : "") +
                      "</b></td>");
    out.writeBytes("</tr>");
    out.writeBytes("</table>");
  }

  /**
   * The default title joins the survey title and the apartment name with a hyphen, e.g.
   * "Parking-Green Towers".
   */
  public static void renderSurveyHeader(Survey survey, SurveyStatistics stats, DataOutputStream out) throws IOException {
    renderSurveyHeader(survey, stats, survey.getTitle()+"-"+survey.getApartment().getName(), out);
  }

  /**
   * Writes a page indicator such as "Page (2/5)", followed by a reminder to fill in mandatory
   * answers before changing pages.
   */
  public static void renderSurveyFooter(int pageNumber, int totalPages, DataOutputStream out) throws IOException {
    out.writeBytes("<table width=\"90%\" class='"+SKIN_COLOR_CSS_CLASS+"' cellspacing='0'>");
    out.writeBytes("<tr>");
    out.writeBytes("<td align='center' class='survey-footer-cell'>Page ("+pageNumber+"/"+totalPages+")</td>");
    out.writeBytes("</tr>");
    out.writeBytes("</table>");
    out.writeBytes("<table width=\"90%\" border='0' cellspacing='0'>");
    out.writeBytes("<tr>");
    out.writeBytes("<td align='left'><span class='errorMessage'>Please note: Mandatory/Missing answers should be filled before navigation between pages.</span></td>");
    out.writeBytes("</tr>");
    out.writeBytes("</table>");
  }

  /**
   * Shared by the completed and already-completed messages. It flushes the stream so the message
   * is pushed out at once.
   */
  private static void renderMessage(DataOutputStream out, String message) throws Exception {
    out.writeBytes("<table width=\"90%\" class='message-table' cellspacing='0'>");
    out.writeBytes("<tr>");
    out.writeBytes("<td align='center' class='message-cell'>"+message+"</td>");
    out.writeBytes("</tr>");
    out.writeBytes("</table>");
    out.flush();
  }

  /**
   * Summary form: two columns, user names not hidden, and extra comments included.
   */
  public static void renderSurveyAnswer(DataOutputStream out,SurveyAnswerDetails answerDetails) throws Exception {
    renderSurveyAnswer(out, answerDetails, false, false, true);
  }

  /**
   * Writes one result table for a question. When detailed is set, a third Users column lists each
   * respondent with their flat details. hideUserNames blanks only the user column of the
   * extra-comment rows, and showExtraFields appends the user-to-comment section.
   */
  public static void renderSurveyAnswer(DataOutputStream out,SurveyAnswerDetails answerDetails, boolean detailed, boolean hideUserNames, boolean showExtraFields) throws Exception {
    SurveyQuestion question = answerDetails.getSurveyQuestion();
 
    out.writeBytes("<table width='90%' class='survey-results-table' cellspacing='0'>");
    // The colspan matches the number of columns: 3 in detailed mode, otherwise 2.
    if(detailed) {
      out.writeBytes("<tr><td colspan='3' align='left' width='100%' class='survey-results-question'>" + question.getQuestion() + "</td></tr>");
    } else {
      out.writeBytes("<tr><td colspan='2' align='left' width='100%' class='survey-results-question'>"+question.getQuestion()+"</td></tr>");
    }
  
    HashMap<String,Integer>countMapping = answerDetails.getAnswerCountMapping();
  
    out.writeBytes("<tr><td class='survey-results-choice-header' align='center' width='50%'><b>Choice</b></td>");
    if(detailed) {
      out.writeBytes("<td align='center' class='survey-results-choice-header' width='20%'><b>Count</b></td>"+
                     "<td align='center' class='survey-results-choice-header' width='30%'><b>Users</b></td></tr>");
    } else  {
      out.writeBytes("<td align='center' class='survey-results-choice-header' width='50%'><b>Count</b></td></tr>");
    }
    // For single-choice questions a first pass sums the counts and finds the highest one. For
    // other types both stay 0, so no percentages or highlights are shown.
    int total = 0, highest = 0;
    // totals and highlighting only apply to single choice questions (type 0)
    if(question.getQuestionType() == SurveyQuestion.SINGLE_CHOICE_QUESTION) {
      Iterator<String> choices = countMapping.keySet().iterator();
      while(choices.hasNext()) {
        String choice = choices.next();
        int count = countMapping.get(choice);
        if (count > highest) {
          highest = count;
        }
        total += count;
      }
    }
  
    HashMap<String,List<UserFlatMapping>> answerToUserListMapping = answerDetails.getAnswerToUserListMapping();
  
    // Rows follow HashMap key order, which need not match the order in which the choices were
    // defined.
    Iterator<String> choices = countMapping.keySet().iterator();
    while(choices.hasNext()) {
      String choice = choices.next();
      int count = countMapping.get(choice);
      // Integer division truncates: a count of 1 out of a total of 3 gives " (33%)". When the
      // total is 0 the percentage is left out.
      String percent = total > 0 ? " ("+count*100/total+"%)" : "";
      if(question.getQuestionType() == SurveyQuestion.SINGLE_CHOICE_QUESTION) {
        String styleClass = "survey-results-choice";
      
        // Every choice tied at the top count is highlighted. The count != 0 test stops an all-zero
        // result from highlighting every row.
        if (count == highest && count != 0) {
          styleClass = "survey-results-choice-highlight-cell";
        }
        out.writeBytes("<tr class='survey-results-table-row'><td class='"+styleClass+"' align='center' width='50%'>"+
                        escapeHtml(choice)+"</td>");
      
        // In detailed mode the row is left open at the Users cell; the block after this if/else
        // writes the user names and closes the row.
        if(detailed) {
          out.writeBytes(
              "<td align='center' class='"+styleClass+"' width='20%'>"+
                           count+percent+"</td>"+
              "<td align='center' class='survey-results-choice' width='30%'>"
          );
        } else {
          out.writeBytes("<td align='center' class='"+styleClass+"' width='50%'>"+count+percent+"</td></tr>");
        }
      
      } else {
        out.writeBytes("<tr class='survey-results-table-row'><td class='survey-results-choice' align='center' width='50%'>"+
                       escapeHtml(choice)+"</td>");
        if (detailed) {
          out.writeBytes(
            "<td align='center' class='survey-results-choice' width='20%'>"+
                           count+percent+"</td>"+
            "<td align='center' class='survey-results-choice' width='30%'>"
            );
        } else {
          out.writeBytes("<td align='center' class='survey-results-choice' width='50%'>"+count+percent+"</td></tr>");
        }
      }
          
      // Users for this choice come from the choice-to-users map. Each one is written as name
      // (block/street) followed by a line break. A choice with no list gets an empty cell.
      if(detailed) {
        List<UserFlatMapping>list = answerToUserListMapping.get(choice);
        if(list != null) {
          Iterator<UserFlatMapping> iterator = list.iterator();
          while(iterator.hasNext()) {
            UserFlatMapping userFlatMapping = iterator.next();
            out.writeBytes(userFlatMapping.getFlat().getRegisteredPerson().getName()+" ("+
                userFlatMapping.getFlat().getBlockStreetDetails() + ")");
            out.writeBytes("<br/>");
          }
        }
        out.writeBytes("</td></tr>");
      }
    }
    // The extra section is written only when it is enabled and the map has at least one entry.
    if (showExtraFields) {
      HashMap<String,String> extraAnswers = answerDetails.getUserExtraCommentMapping();
      if (extraAnswers.size() > 0) {
        if(detailed) {
          out.writeBytes("<tr class='survey-results-table-row'><td align='center' colspan='3' width='50%' class='survey-results-extra-text'><b>Extra Comments/Choices</b></td></tr>");
        } else {
          out.writeBytes("<tr class='survey-results-table-row'><td align='center' colspan='2' width='50%' class='survey-results-extra-text'><b>Extra Comments/Choices</b></td></tr>");
        }
        out.writeBytes(
            "<tr class='survey-results-table-row'><td align='center' width='50%' class='survey-results-choice-header'><b>User</b></td>");
        if(detailed) {
          out.writeBytes(
            "<td align='center' width='50%' colspan='2' class='survey-results-choice-header'><b>Answer</b></td></tr>");
        } else {
          out.writeBytes("<td align='center' width='50%' class='survey-results-choice-header'><b>Answer</b></td></tr>");
        }
      
        Iterator<String> extraAnswerIter = extraAnswers.keySet().iterator();
        while(extraAnswerIter.hasNext()) {
          String user = extraAnswerIter.next();
          String value = extraAnswers.get(user);
          // Hiding names keeps one row per comment but leaves the user cell blank.
          if(hideUserNames) {
            user = "";
          }
          out.writeBytes("<tr class='survey-results-table-row'><td align='center' class='survey-results-choice' width='50%'>"+escapeHtml(user)+"</td>");
          if(detailed) {
            out.writeBytes("<td align='center' class='survey-results-choice' width='50%' colspan='2'>"+escapeHtml(value)+"</td></tr>");
          } else {
            out.writeBytes("<td align='center' class='survey-results-choice' width='50%'>"+escapeHtml(value)+"</td></tr>");
          }
        }
      }
    }
  
    out.writeBytes("</table>");
    out.flush();
  }

  public static void renderSurveyCompletedMessage(DataOutputStream out) throws Exception {
    renderMessage(out, "Survey completed. Thank you for your valuable time");
    // The Close Window button comes after the message and calls window.close().
    out.writeBytes("<center><input type='button' value='Close Window' onclick='window.close();'/></center>");
  }

  public static void renderSurveyAlreadyCompletedMessage(DataOutputStream out) throws Exception {
    renderMessage(out, "This survey is already completed by you.");
  }

  /**
   * The counter numbers every question from 1 in collection order, including questions that are
   * skipped. This keeps the rendered ids and the answer-map keys tied to each question's position
   * across pages. Example: start 6 and end 10 render q6 to q10, look up keys "6" to "10", and stop
   * at the 11th question.
   */
  public static void renderSurveyQuestions(Survey survey, int questionStart, int questionEnd, boolean showMandatoryAnswersMissing, Hashtable<String, SurveyAnswer> existingAnswerMap, DataOutputStream out) throws IOException {
    Collection<SurveyQuestion> questions = survey.getQuestions();
    int questionCounter = 1;
    Iterator<SurveyQuestion> iter = questions.iterator();
    while (iter.hasNext()) {
      SurveyQuestion question = iter.next();
      if (questionCounter > questionEnd) {
        break;
      }
      if (questionCounter >= questionStart) {
        renderSurveyQuestion(question, questionCounter,
            showMandatoryAnswersMissing, existingAnswerMap
                .get(Integer.toString(questionCounter)), out);
        out.writeBytes("<br/>");
      }
      questionCounter++;
    }
  }

}
