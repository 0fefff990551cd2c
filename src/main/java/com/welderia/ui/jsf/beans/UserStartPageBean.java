/*
 * Builds the user's start-page feed. It takes the latest messages, documents, notices and surveys
 * from the singleton instances of four management beans, wraps each in a UserRecentUpdate with a
 * type, date, description and source label, and sorts the result newest first. getRecentUpdates
 * rebuilds the list on every call, so a list given to the setter is replaced at the next read.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.tables.SentMessage;
import com.welderia.database.tables.SurveyUserMapping;
import com.welderia.database.tables.UserDocument;
import com.welderia.database.tables.UserNotice;
import com.welderia.defs.UserRecentUpdate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UserStartPageBean
{
    private List <UserRecentUpdate> recentUpdates;
    private UserRecentUpdate selectedRecentUpdate=null;
    
    public List<UserRecentUpdate> getRecentUpdates()
    {
	recentUpdates = constructRecentUpdates();

        return recentUpdates;
    }

    public void setRecentUpdates(List<UserRecentUpdate> recentUpdates)
    {
        this.recentUpdates = recentUpdates;
    }

    public UserRecentUpdate getSelectedRecentUpdate()
    {
	return selectedRecentUpdate;
    }
    
    public void setSelectedRecentUpdate(UserRecentUpdate selectedRecentUpdate)
    {
        this.selectedRecentUpdate = selectedRecentUpdate;
    }
    
    private List <UserRecentUpdate> constructRecentUpdates()
    {
	List <UserRecentUpdate> list = new ArrayList <UserRecentUpdate> ();
	
	// Each of these four lists is iterated directly, so a null from any of the beans would stop
	// the build.
	List <SentMessage> messages = MessageManagementBean.getMessageManagementBeanInstance().getLastFewMessages();
	List <UserDocument> documents = DocumentManagementBean.getDocumentManagementBeanInstance().getTopUserDocuments();
	List <UserNotice> notices = NoticesManagementBean.getNoticesManagementBeanInstance().getTopUserNotices();
	List <SurveyUserMapping> surveys = SurveyManagementBean.getSurveyManagementBeanInstance().getTopUserSurveys();
	
	// update types: 0 message, 1 notice, 2 document, 3 survey
	for(SentMessage message: messages)
	{
	    UserRecentUpdate update = new UserRecentUpdate ();
	    update.setUpdateType(UserRecentUpdate.UPDATE_MESSAGE);
	    update.setMessage(message);
	    // Sort keys differ by type: message date here, published date for documents and notices,
	    // and start date for surveys.
	    update.setDate (message.getDate());
	    update.setDescription(message.getTitleTruncated());
	    // Messages show their truncated sender; the other types use a fixed label as the source.
	    update.setModuleOrUser(message.getFromAddressTruncated());
	    
	    list.add (update);
	}
	
	for(UserDocument document: documents)
	{
	    UserRecentUpdate update = new UserRecentUpdate ();
	    update.setUpdateType(UserRecentUpdate.UPDATE_DOCUMENT);
	    document.getDocument().readDocumentStatistics();
	    update.setDocument (document);
	    update.setDate (document.getDocument().getPublishedDate());
	    update.setDescription(document.getDocument().getTitle());
	    update.setModuleOrUser("Document");
	    
	    list.add (update);
	}
	
	for(UserNotice notice: notices)
	{
	    UserRecentUpdate update = new UserRecentUpdate ();
	    // Notice statistics are read on the template before its published date and title are
	    // copied.
	    notice.getNoticeTemplate().readNoticeStatistics();
	    update.setNotice(notice);
	    update.setUpdateType(UserRecentUpdate.UPDATE_NOTICE);            
	    update.setDate (notice.getNoticeTemplate().getPublishedDate());
	    update.setDescription(notice.getNoticeTemplate().getTemplateTitle());
	    update.setModuleOrUser("Notice");
	    
	    list.add (update);
	}
        
	for(SurveyUserMapping survey: surveys)
	{
	    UserRecentUpdate update = new UserRecentUpdate ();
	    update.setSurvey(survey);
	    update.setUpdateType(UserRecentUpdate.UPDATE_SURVEY);
	    update.setDate (survey.getSurvey().getStartDate());
	    update.setDescription(survey.getSurvey().getTitle());
	    update.setModuleOrUser("Survey");
	    
	    list.add (update);
	}
	
	// newest updates first
	Collections.sort (list, new Comparator <UserRecentUpdate>() {
	    // Swaps -1 and 1 from compareTo to reverse the order, e.g. day 5 against day 9 gives -1,
	    // returned as 1, so day 9 sorts first; a null update compares equal to anything.
	    public int compare(UserRecentUpdate o1, UserRecentUpdate o2)
	    {
		if(o1!=null && o2!=null)
		{
		    int c=o1.getDate().compareTo(o2.getDate());
		    
		    if(c == -1)
			return 1;
		    else if(c == 1)
			return -1;
		    else
			return c;
		}
		else
		return 0;
	    }
	});	
	
	return list;
    }    
}
