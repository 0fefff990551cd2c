/*
 * Records discussion threads, called conversations, that are tied to a module object by module
 * type and reference id, and records the comments posted to them. A caller looks up a thread with
 * isConversationExists or creates one with saveConversation, then adds comments through
 * saveConversationComments, which also moves the thread's updated date forward. Sync-style readers
 * fetch conversations or comments whose updated date is at or after a given time string. They then
 * turn comments into JSON records for display, with name and role lines built from the poster's
 * flat mapping.
 */
package com.welderia.modules.discussion;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Conversation;
import com.welderia.database.tables.ConversationComments;
import com.welderia.database.tables.Person;
import com.welderia.database.tables.SocietyGroup;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.modules.societygroup.SocietyGroupManager;
import com.welderia.util.Utils;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class ConversationManager
{
	/**
	 * A thread is marked as a network thread when the creating user administers a society group;
	 * this flag later decides how each comment's second display line is built.
	 */
	public Conversation saveConversation(int moduleReferenceId,String moduleType,UserFlatMapping networkUser)
	{
		Conversation conversation = new Conversation();
		conversation.setModuleReferenceId(moduleReferenceId);
		conversation.setModuleType(moduleType);
		conversation.setUpdatedDate(Utils.getLastSynchTime());
		
		SocietyGroup sg = SocietyGroupManager.getAdministeredGroup(networkUser);
		
		if(sg != null)
		{
			conversation.setNetworkComment(true);
		}else
			conversation.setNetworkComment(false);
		conversation.save();
		
		return conversation;
		
	}
	/**
	 * The comment text must be non-null, because it is trimmed, and the member must have a flat
	 * and apartment, because the groupz code and id come from them.
	 */
	public ConversationComments saveConversationComments(UserFlatMapping member,String comments,Conversation conversation,String moduleType,Person person)
	{
		ConversationComments conversationComments = new ConversationComments();
		conversationComments.setGroupzCode(member.getFlat().getApartment().getSocietyCode());
		conversationComments.setGroupzId(member.getFlat().getApartment().getId());
		conversationComments.setPostedByMemberId(member.getId());
		conversationComments.setCreatedDate(Utils.getLastSynchTime());
		conversationComments.setUpdatedDate(Utils.getLastSynchTime());
		
		conversationComments.setComments(comments.trim());
		conversationComments.setConversation(conversation);
		conversationComments.setPerson(person);
		// The comment is saved before the check below, so that it has an id to record as the
		// thread's first comment.
		conversationComments.save();
		// The -1 sentinel means no first comment yet; the lock is held only on this conversation
		// object, and only the first comment to reach it sets the id.
		synchronized(conversation)
		{
			if(conversation.getFirstCommentId() == -1)
			{
				conversation.setFirstCommentId(conversationComments.getId());
			}
		}
		
		// The thread's updated date takes the comment's updated date, so getUpdatedConversations
		// picks the thread up again after any new comment.
		conversation.setUpdatedDate(conversationComments.getUpdatedDate());
		conversation.save();

		return conversationComments;
		
	}
	
	/**
	 * Finds the single conversation with the given module type and reference id, or returns null
	 * when there is none.
	 */
	public Conversation isConversationExists(int moduleReferenceId,String moduleType)
	{
		Conversation conversation =	(Conversation) DBOperations.getSingleDatabaseObject(Conversation.class, " moduletype='" + escapeLiteral(moduleType) +  "' and modulereferenceid=" + moduleReferenceId);
		
		if(conversation != null)
			return conversation;
		else 
			return null;
	}

	public static List<Conversation> getUpdatedConversations(String moduleType,String updatedTime)
	{
		List<Conversation> conversationList = new ArrayList<Conversation>();
		// UpdatedDate is compared with the caller's time text as a literal, and the newest results
		// come first.
		String query = " ModuleType = '" + escapeLiteral(moduleType) +
						"' and UpdatedDate>='" + escapeLiteral(updatedTime) + "'" +
						" order by updateddate desc";
		
		conversationList = (List<Conversation>) (DBOperations.getDatabaseObjects(Conversation.class, query));
		
		return conversationList;
		
	}
	
	public List<ConversationComments> getConversationComments(int conversationId,String lastUpdatedDate)
	{
		List<ConversationComments> commentsList = new ArrayList<ConversationComments>();
		System.out.println("Comment list qry:-> conversationid=" + conversationId + " and updateddate>='" + lastUpdatedDate + "'" +
				" order by updateddate desc");
		// This query filters on conversation and updated date only; it adds no ordering clause.
		commentsList = (List<ConversationComments>) (DBOperations.getDatabaseObjects(ConversationComments.class, "conversationid=" + conversationId + " and updateddate>='" + escapeLiteral(lastUpdatedDate) + "'"));
		return commentsList;
		
	}
	
	// quotes are doubled so the value stays inside the SQL literal
	private static String escapeLiteral(String value)
	{
		// For example, O'Brien becomes O''Brien, while null is passed back as null.
		return value == null ? null : value.replace("'", "''");
	}
	public JSONArray getCommentsArray(List<ConversationComments> commentsList)
	{
		JSONArray commentsArray = new JSONArray();
		for(ConversationComments comments:commentsList)
		{
			JSONObject commentObj = new JSONObject();
			JSONObject displayObj = new JSONObject();
			String displayLine1 = "";
			String displayLine2 = "";
			
			commentObj.put("commentid", comments.getId());
			commentObj.put("memberid", comments.getPostedByMemberId());
			commentObj.put("activity", comments.isActivityComment());
			commentObj.put("networkcomment",comments.getConversation().isNetworkComment());
			// Poster details come from the member's flat mapping; when none is found, the record
			// carries only ids, flags, code, text and dates.
			UserFlatMapping ufm = DBOperations.getUserFlatMappingForId(comments.getPostedByMemberId());
			if(ufm != null)
			{
				commentObj.put("name", ufm.getFlat().getRegisteredPerson().getName());
				commentObj.put("division", ufm.getFlat().getBlockStreetDetails());
				// displayLine1 is the registered person's name, plus the poster's relationship in
				// brackets when someone else in the flat posted, for example "Name (Son)".
				if(ufm.getFlat().getRegisteredPerson().getId() == comments.getPerson().getId())
				{
					displayLine1 = ufm.getFlat().getRegisteredPerson().getName();
				}else
				{
					displayLine1 = ufm.getFlat().getRegisteredPerson().getName() + " (" +comments.getPerson().getRelationship()+ ")";
				}
				displayObj.put("name",ufm.getFlat().getRegisteredPerson().getName());
				displayObj.put("relationship",comments.getPerson().getRelationship());
				displayObj.put("role",ufm.getRole().getRoleName());
				// Network threads show "role . short name" for the apartment, and other threads
				// show "role . block/street", along with the division fields.
				if(comments.getConversation().isNetworkComment())
				{
					displayObj.put("shortname",ufm.getFlat().getApartment().getShortName());
					displayLine2 =  ufm.getRole().getRoleName() + " . " + ufm.getFlat().getApartment().getShortName();
				}
				
				if(!comments.getConversation().isNetworkComment())
				{
					displayObj.put("division",ufm.getFlat().getBlockStreetDetails());
					displayObj.put("subdivision",ufm.getFlat().getSubDivision());
				
					displayLine2 =ufm.getRole().getRoleName() + " . " + ufm.getFlat().getBlockStreetDetails() ;
				}
				commentObj.put("displayname", displayObj);
				commentObj.put("displayline1",displayLine1);
				commentObj.put("displayline2",displayLine2);
			}
			
			commentObj.put("groupzcode", comments.getGroupzCode());
			commentObj.put("comment",comments.getComments());
			commentObj.put("commentcreateddate",Utils.getFormattedDateStr(comments.getCreatedDate()));
			commentObj.put("commentupdateddate",Utils.getFormattedDateStr(comments.getUpdatedDate()));
			commentsArray.add(commentObj);
		}
		return commentsArray;
		
	}
	/**
	 * Returns an empty array when the conversation has no comments at or after lastSynchTime;
	 * otherwise it returns one JSON record per comment.
	 */
	public JSONArray getCommentsArrayForModules(int conversationId,String lastSynchTime)
	{
		JSONArray commentsArray = new JSONArray();
		ConversationManager convManager = new ConversationManager();
		List<ConversationComments> commentsList = new ArrayList<ConversationComments>();
		commentsList = convManager.getConversationComments(conversationId, lastSynchTime);
		
		if(commentsList != null && commentsList.size() > 0)
		{
			commentsArray = convManager.getCommentsArray(commentsList);
			
		}
		return commentsArray;
	}

}
