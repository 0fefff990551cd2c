/*
 * Provides the static, class-synchronized operations for documents: saving, publishing to user
 * groups, enabling, discussion settings, acceptance state, deletion and read statistics.
 * Publishing resolves the target users from the document's XML user groups, creates one
 * UserDocument link per new target and fires notification events. The DocumentChangeHandler
 * registered in the static block turns those events into mail and SMS. Queries mostly delegate to
 * DBOperations, with some time and state filtering done in memory. Because the synchronized
 * methods lock the class, they run one at a time within a JVM.
 */
package com.welderia.modules.documentmanagement;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.DiscussionComment;
import com.welderia.database.tables.Document;
import com.welderia.database.tables.DocumentContents;
import com.welderia.database.tables.PrivateDiscussionComment;
import com.welderia.database.tables.UserDocument;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.defs.DocumentStatistics;
import com.welderia.events.NotificationEvent;
import com.welderia.events.NotificationManager;
import com.welderia.logging.Logger;
import com.welderia.modules.apartmentmanagement.ApartmentCounterManager;
import com.welderia.modules.usermanagement.UserGroupManager;
import com.welderia.util.http.HttpSessionHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * @description handles document management functionality operations.
 */

public class DocumentManagementManager 
{
    /**
     * getDocumentTypes appends these after the apartment's stored types when they are missing.
     */
    private static final String[] DEFAULT_DOC_TYPE_LIST = new String []{ 
    	"Photograph", "News letter", 
    	"Quarterly Statement", "Best Practices" };
            
	static {
		// Runs once when the class is loaded, so the handler is registered before any method here
		// can fire a document event.
		NotificationManager.addNotificationListener( new DocumentChangeHandler() );
	}

	/**
	 * Fires one event per UserDocument link, so each targeted user gets a separate mail; with
	 * three links, three events go out. A null document, or one with no links, sends nothing.
	 */
	public synchronized static void notifyDocumentCommentAddition( Document document, UserFlatMapping currentUser, DiscussionComment comment ) 
	{
		if ( document != null ) {
			List<UserDocument> userDocuments = document.getUserDocuments();
			for( UserDocument userDoc : userDocuments ) {
				NotificationManager.notify( NotificationEvent.DOCUMENT_COMMENT_ADDED, NotificationEvent.CATEGORY_DOCUMENTS, currentUser, userDoc, comment ); 
			}
		}
	}
	
	/**
	 * A single event carries the whole Document, because the recipient is held in the private
	 * comment.
	 */
	public synchronized static void notifyDocumentPrivateCommentAddition( Document document, UserFlatMapping currentUser, PrivateDiscussionComment privateComment ) 
	{
		if ( document != null ) {
			NotificationManager.notify( NotificationEvent.DOCUMENT_PRIVATE_COMMENT_ADDED, NotificationEvent.CATEGORY_DOCUMENTS, currentUser, document, privateComment ); 
		}
	}
	    
	public synchronized static void saveDocument( Document document, UserFlatMapping currentUser ) 
	{
	    // An id of 0 marks a document that has not been numbered yet. It takes the next value from
	    // the apartment's document counter, and an existing id is kept.
	    if ( document.getDocumentId() == 0 ) {
	        int nextDocumentCounter = ApartmentCounterManager.getNextDocumentCounter( currentUser.getFlat().getApartment() );
	        document.setDocumentId( nextDocumentCounter );
	    }
	    
	    // The apartment is always overwritten with the current user's, and any state other than
	    // published is reset to new.
	    document.setApartment( currentUser.getFlat().getApartment() );
	    
	    // 1: published, 0: unpublished
	    if ( document.getDocumentState() != Document.DOCUMENT_PUBLISHED ) {
	        document.setDocumentState( Document.DOCUMENT_NEW );
	    }
	    
	    if ( document.getUploadedByUser() == null ) {
	        document.setUploadedByUser( currentUser );
	    }
    
	    // The document is saved first; the contents are then linked through document.getId(), read
	    // after that save.
	    document.save();
	    
	    DocumentContents documentContents = document.getDocumentContents();
	    documentContents.setDocumentId( document.getId() );
	    documentContents.save();
	}

	/* Publish the Document and create all the relevant User Document objects.
	 * This is where notification part is done to send the user the notification */
	
	public synchronized static void publishDocument( Document document, UserFlatMapping currentUser, boolean editMode )
	{
		boolean deleteUnselectedUsers = false;
		// Runs for a new document or in edit mode; a document that is already published, outside
		// edit mode, is left untouched.
		if( document.getDocumentState() == Document.DOCUMENT_NEW || editMode )
		{
			String userGroupsXml = document.getXmlUserGroups();
			Collection<UserFlatMapping> finalUserList = UserGroupManager.getUserFlatMappingsFromUserGroupsXML( userGroupsXml, currentUser );
		
			List<UserDocument> newlyAddedUserDocInstances = new ArrayList<UserDocument>();
			HashMap<String, UserDocument> newUsersTargetedForDocumentMap = new HashMap<String, UserDocument>();
			
			Iterator<UserFlatMapping> iter = finalUserList.iterator();
			while ( iter.hasNext() ) {
				UserFlatMapping mapping = iter.next();

				if ( mapping != null ) {
					// An existing link is reused and is not added to newlyAddedUserDocInstances,
					// so re-publishing in edit mode notifies only users who were added. For
					// example, with A and B already linked and C added, only C gets a
					// DOCUMENT_SEND.
					UserDocument userDocInstance = getUserDocumentPublishedForUser( mapping, document );
					
					if ( userDocInstance == null ) { 
						userDocInstance = createUserDocumentInstance( document, mapping );
						newlyAddedUserDocInstances.add( userDocInstance );
					}
					// Keyed by the mapping id as a string, so a user reached through several
					// groups appears once.
					newUsersTargetedForDocumentMap.put( Integer.toString( userDocInstance.getUserFlatMapping().getId() ), userDocInstance );
				}
			}
			
			/* Delete the document for any users no longer selected */
			if ( editMode && deleteUnselectedUsers ) {
				List<UserDocument> existingUsersTargetedForDocument = getUsersTargetedForDocument( document.getId() );
				Iterator<UserDocument> iterator = existingUsersTargetedForDocument.iterator();
				while( iterator.hasNext() ) {
					UserDocument userDocument = iterator.next();
					String key =  Integer.toString( userDocument.getUserFlatMapping().getId() );
					if ( newUsersTargetedForDocumentMap.get( key ) == null ) {
						Logger.getLogger().log( "Deleting document view for the document '" + document.getTitle() + "' for user " + userDocument.getUserFlatMapping().toString() );
						userDocument.delete();
					}
				}
			}
			
			// Only the first publish stamps the date and the published state; edits keep the
			// original values.
			if ( !editMode ) {
				document.setPublishedDate( new Date() );
				document.setDocumentState( Document.DOCUMENT_PUBLISHED );
				document.save();
			    
				NotificationManager.notify( NotificationEvent.DOCUMENT_PUBLISHED,
						NotificationEvent.CATEGORY_DOCUMENTS, currentUser, document );
			}
			
			// These events fire after the document is saved in the non-edit path, one per link
			// created in this call.
			Iterator<UserDocument> iter1 = newlyAddedUserDocInstances.iterator();
			while( iter1.hasNext() ) {
				UserDocument userDocumentInstance = iter1.next();
				NotificationManager.notify( NotificationEvent.DOCUMENT_SEND,
					NotificationEvent.CATEGORY_DOCUMENTS, currentUser, userDocumentInstance );
			}
		}
	}
	
	/**
	 * Persists the link immediately; publishDocument relies on this so that the DOCUMENT_SEND
	 * events refer to saved links.
	 */
	public synchronized static UserDocument createUserDocumentInstance(Document document, UserFlatMapping mapping) 
	{
		UserDocument userDocument = new UserDocument();

		userDocument.setDocument( document );
		userDocument.setUserFlatMapping( mapping );
		userDocument.save();
		
		return userDocument;
	}
	    
	    
	public synchronized static List<Document> getApartmentDocuments(Apartment apartment)
	{
		return DBOperations.getApartmentDocuments( apartment );
	}
	
	public synchronized static List<Document> getApartmentDocuments( Apartment apartment, UserFlatMapping uploadedByUser )
	{
		return DBOperations.getApartmentDocuments( apartment, uploadedByUser );
	}
	
	public synchronized static List<Document> getApartmentPublishedDocuments( Apartment apartment )
	{
		return DBOperations.getApartmentPublishedDocuments( apartment );
	}
	
	public synchronized static List<UserDocument> getUserFlatDocuments(UserFlatMapping mapping)
	{
		return DBOperations.getUserFlatDocuments( mapping );
	}

	public synchronized static boolean isDocumentPublishedForUser( UserFlatMapping mapping, Document document )
	{
		return DBOperations.isDocumentPublishedForUser( mapping, document );
	}

	/**
	 * publishDocument treats a null result as meaning the user has no link yet.
	 */
	public synchronized static UserDocument getUserDocumentPublishedForUser( UserFlatMapping mapping, Document document ) 
	{
		return DBOperations.getUserDocumentPublishedForUser( mapping, document );
	}

	    /* Apply the filter to remove time dependent documents based on start and end periods 
	     * . The algorithm used is:
	     *
	     * Filter based on publish date and end date:
	     * 1. If the published date is before the end date, then show.
	     * 2. If the published date is after the end date, then do not show.
	     * 3. If the expiry date is between the start and end dates, then show.
	     * 4. If the expiry date is before the start date or after the end date, then do not show.
	     * 5. If the expiry date is equal to the start or end dates, then show.
	     * 6. If the expiry date is null, then show
	     */
	    
	    public synchronized static List<UserDocument> getUserFlatDocuments( UserFlatMapping mapping, 
	    	Date startTime, Date endTime )
	    {
	    	// In practice a document is kept when it is enabled, not expired and published; its
	    	// published date is strictly before endTime; and its expiry is null or inside
	    	// [startTime, endTime] with both ends included. The published date is not compared
	    	// with startTime. For example, with start=100 and end=200, a document published at 50
	    	// with expiry 200 is kept, while an expiry of 201 drops it.
	    	List<UserDocument> allDocuments = DBOperations.getUserFlatDocuments( mapping );
	    	List<UserDocument> returnList = new ArrayList<UserDocument>();
	    	
	    	Iterator<UserDocument> iterator = allDocuments.iterator();
	    	
	    	while (iterator.hasNext()) {
	    		UserDocument userDocument = iterator.next();
	    		
	    		Document document = userDocument.getDocument();
	    		if (document.isEnabled() && ( !document.isDocumentExpired() ) && ( document.getDocumentState() == Document.DOCUMENT_PUBLISHED )) { 
	    			Date publishedDate = document.getPublishedDate();
	    			Date expiryDate = document.getExpiryDate();
	    			
	    			if ( publishedDate.before( endTime ) ) {
	    				if ( expiryDate == null ) {
	                    // Case 6
	    					returnList.add( userDocument );
	    				} else if (expiryDate != null && 
	    					( expiryDate.getTime() == startTime.getTime() || 
	                        expiryDate.after( startTime )) && 
	                        ( expiryDate.before( endTime )  || expiryDate.getTime() == endTime.getTime() ) ) {
	                    // Case 5
	    					returnList.add( userDocument );
	    				}
	    			}
	    		}
	    	}
	    	
	    	return returnList;
	    }
	    
	    /* Changes the document status as accepted */
	    
	    public synchronized static void acceptUserDocument( UserDocument document ) 
	    {
	    	// Accepting also marks the link read, so it counts in the read and accepted
	    	// statistics. A null argument is ignored.
	    	if ( document != null ) {
	    		document.setUserAcceptedState( UserDocument.USER_ACCEPTED );
	    		document.setUserRead( true );
	    		document.save();
	    	}
	    }
	    
	    /* Changes the document status as Rejected */
	    
	    public synchronized static void rejectUserDocument( UserDocument document ) 
	    {
	    	// Mirrors acceptance with the rejected state; the link is also marked read.
	    	if ( document != null ) {
	    		document.setUserAcceptedState( UserDocument.USER_REJECTED );
	    		document.setUserRead( true );
	    		document.save();
	    	}
	    }
	    
	    public synchronized static void enableDocument( Document document )
	    {
	        if ( document != null ) {
	            document.setEnabled( true );
	            document.save();
	        }
	    }
        
	    public synchronized static void disableDocument( Document document )
	    {
	        if ( document != null ) {
	            document.setEnabled( false );
	            document.save();
	        }
	    }

	    public synchronized static void enableDocumentDiscussion( Document document )
	    {
	    	if ( document != null ) {
	    		document.setAllowPublicDiscussion( true );
	    		document.save();
	    	}
	    }
	    
	    public synchronized static void disableDocumentDiscussion( Document document )
	    {
	    	if ( document != null ) {
	    		document.setAllowPublicDiscussion( false );
	    		document.save();
	    	}
	    }

	    public synchronized static void deleteDocument( Document document )
	    {
	    	if ( document != null ) {
	    		// The per-user links are deleted before the document itself.
	    		List<UserDocument> documents = getUsersTargetedForDocument( document.getId() );
	    		
	    		Iterator<UserDocument> iter = documents.iterator();
	    		
	    		while ( iter.hasNext() ) {
	    			iter.next().delete();
	    		}
	    		document.delete();
	    	}
	    }

		public synchronized static List<UserDocument> getUsersTargetedForDocument(String id) 
		{
			return DBOperations.getUsersTargetedForDocument( id );
		}

		public synchronized static Document verifyAndFetchUserDocumentForUserFlatMapping(String documentId, UserFlatMapping mapping)
		{
			List<UserDocument> documents = DBOperations.getUserFlatDocuments( mapping );
			if ( documents != null ) {
				Iterator<UserDocument> iter = documents.iterator();
				while( iter.hasNext() ) {
					UserDocument userDocumentInstance = iter.next();
					Document template = userDocumentInstance.getDocument();
					// The first link whose document id matches decides the outcome. A matching
					// document that is disabled, unpublished or expired returns null immediately,
					// without reaching the role check below.
					if ( template.getId().equals( documentId ) ) {
						if ( template.isEnabled() && template.getDocumentState() == Document.DOCUMENT_PUBLISHED 
							&& ( ( !template.isDocumentExpired() ) ) ) {
							return userDocumentInstance.getDocument();
						}
						return null;
					}
				}
			}
			
			// When no link matched, a user whose role can issue notices may fetch any document of
			// their own apartment, whatever its state.
			if ( mapping.getRole().isIssueNotices() ) {
				Document document = DBOperations.getDocumentById( documentId );
				if ( document != null && document.getApartment().getId() == mapping.getFlat().getApartment().getId() ) {
					return document;
				}
			}
			
			return null;
		}

		public synchronized static DocumentStatistics getDocumentStatistics( Document document ) 
		{
			// Only links that have been read are classified. A link in the just-read state counts
			// as read but as neither accepted nor rejected. The total counts every link; for
			// example, 5 links with 3 read (2 accepted, 1 just read) give read 3, accepted 2,
			// rejected 0, total 5.
			List<UserDocument> userDocuments = DBOperations.getUsersTargetedForDocument( document.getId() );
		
			DocumentStatistics stats = new DocumentStatistics();
			
			Iterator<UserDocument> iter = userDocuments.iterator();
			while( iter.hasNext() ) {
				UserDocument userDocumentInstance = iter.next();
				
				if( userDocumentInstance.isUserRead() ) {
	          	  
					stats.incrementReadCount();
	          	  
					// 0: accepted, 1: rejected
					if ( userDocumentInstance.getUserAcceptedState() == UserDocument.USER_ACCEPTED ) {
						stats.incrementAcceptedUserCount();
						stats.addAcceptedUserComment( userDocumentInstance.getUserFlatMapping(), 
								userDocumentInstance.getUserComments() );
					} else if  ( userDocumentInstance.getUserAcceptedState() == UserDocument.USER_REJECTED ) {
						stats.incrementRejectedUserCount();
						stats.addRejectedUserComment( userDocumentInstance.getUserFlatMapping(), 
								userDocumentInstance.getUserComments() );
	          	  
					}
				}
	            
			}
			stats.setTotalUserCount( userDocuments.size() );
		
			return stats;
		}

		public static void markUserDocumentAsRead(UserDocument userDoc)
		{
			if ( userDoc != null ) {
				// Sets the just-read state, so this link is counted as read in
				// getDocumentStatistics without adding to the accepted or rejected counts.
				userDoc.setUserAcceptedState( UserDocument.USER_JUST_READ );
				userDoc.setUserRead( true );
				userDoc.save();
	        }
	    }

		public static String createDownloadLink( Document document )
		{
			String serverLink = HttpSessionHelper.getServerURL();
			// The link is built from the current server URL and the raw document id, for example
			// "<server>/downloadDocument.jsf?id=<id>".
			String link = serverLink + "/" + "downloadDocument.jsf?id=" + document.getId();
			
			return link;
		}

		public static List<String> getDocumentTypes(int apartmentId)
		{
			List<String> categoryList = DBOperations.getDocumentTypes( apartmentId );
			
			// The list returned by DBOperations is extended in place, with the stored types first
			// and then the missing defaults in array order. For example, ["Photograph", "Minutes"]
			// becomes ["Photograph", "Minutes", "News letter", "Quarterly Statement", "Best
			// Practices"].
			for ( String s : DEFAULT_DOC_TYPE_LIST ) {
				if ( !categoryList.contains( s ) ) {
					categoryList.add( s );
				}
			}
			
			return categoryList;
		}

		public static Document getDocumentById(String documentId) 
		{
			return DBOperations.getDocumentById( documentId );
		}
		
}
