/*
 * Manages notice templates and the per-user notice copies made from them, as static methods that
 * most callers reach through class-level synchronization. A template is first saved in the new
 * state, with an id drawn from its apartment's notice counter. Publishing then resolves the
 * recipients from the template's user-groups XML, saves one UserNotice per recipient, marks the
 * template published, and fires notification events. The read methods mostly delegate to
 * DBOperations, and some of them then filter on the template's enabled, published and expiry
 * state. Loading the class registers a NoticeChangeHandler, so that listener is in place before
 * any event this class fires.
 */
package com.welderia.modules.noticemanagement;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.DiscussionComment;
import com.welderia.database.tables.Flat;
import com.welderia.database.tables.Group;
import com.welderia.database.tables.NoticeSettings;
import com.welderia.database.tables.NoticeTemplate;
import com.welderia.database.tables.PrivateDiscussionComment;
import com.welderia.database.tables.RoleDefinition;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.database.tables.UserNotice;
import com.welderia.defs.NoticeStatistics;
import com.welderia.events.NotificationEvent;
import com.welderia.events.NotificationManager;
import com.welderia.logging.Logger;
import com.welderia.modules.apartmentmanagement.ApartmentCounterManager;
import com.welderia.modules.usermanagement.UserGroupManager;
import com.welderia.util.DatabaseXmlHelper;
import com.welderia.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class NoticeManagementManager {
	
	static {
		// Runs once, when the class is loaded, so the handler is registered a single time however
		// many calls follow.
		NotificationManager.addNotificationListener(new NoticeChangeHandler());
	}
	public static synchronized void saveNoticeTemplate(NoticeTemplate noticeTemplate, UserFlatMapping currentUser) {
		// An id of 0 means no id has been assigned yet. The counter is taken from the saving
		// user's apartment, and a template that already has an id keeps it when it is saved again.
		if(noticeTemplate.getNoticeId() == 0) {
			int nextNoticeCounter = ApartmentCounterManager.getNextNoticeCounter(currentUser.getFlat().getApartment());
			noticeTemplate.setNoticeId(nextNoticeCounter);
		}
		noticeTemplate.setApartment(currentUser.getFlat().getApartment());
		noticeTemplate.setPublishedByUser(currentUser);
		// Every save resets type and state, so saving an already published template again returns
		// it to the new state.
		noticeTemplate.setNoticeType(0);
		// Saved templates start out unpublished
		noticeTemplate.setNoticeState(NoticeTemplate.NOTICE_NEW);
		noticeTemplate.save();
	}
	
	public static synchronized void notifyNoticeCommentAddition(NoticeTemplate noticeTemplate,UserFlatMapping currentUser,DiscussionComment comment) {
		if(noticeTemplate != null) {
			List<UserNotice> userNotices = noticeTemplate.getUserNotices();
			// Fires one event per recipient copy, so listeners see each UserNotice rather than the
			// template.
			for(UserNotice userNotice : userNotices) {
				NotificationManager.notify(NotificationEvent.NOTICE_COMMENT_ADDED, NotificationEvent.CATEGORY_NOTICES, currentUser, userNotice, comment);
			}
		}
	}
	
	public static synchronized void notifyNoticePrivateCommentAddition(NoticeTemplate noticeTemplate,UserFlatMapping currentUser,
			PrivateDiscussionComment privateComment) {
		if(noticeTemplate != null) {
			// A private comment raises a single event against the template, not one per recipient.
			NotificationManager.notify(NotificationEvent.NOTICE_PRIVATE_COMMENT_ADDED, NotificationEvent.CATEGORY_NOTICES, currentUser, noticeTemplate, privateComment);
		}
	}

	public static synchronized void publishNoticeTemplate(NoticeTemplate noticeTemplate,UserFlatMapping currentUser) {
		// Only new templates are published. A second call on a published template does nothing,
		// which keeps duplicate UserNotice rows from being created.
		if(noticeTemplate.getNoticeState() == NoticeTemplate.NOTICE_NEW) {
			String userGroupsXml = noticeTemplate.getXmlUserGroups();
			Collection<UserFlatMapping> finalUserList = UserGroupManager.getUserFlatMappingsFromUserGroupsXML(userGroupsXml,currentUser);
			Iterator<UserFlatMapping> iter = finalUserList.iterator();
			while(iter.hasNext()) {
				UserFlatMapping mapping = iter.next();
				// Null entries in the resolved recipient list are skipped.
				if(mapping != null) {
					NoticeManagementManager.createUserNoticeInstance(noticeTemplate, mapping);
				}
			}
			// The date and published state are set only after every copy has been saved.
			noticeTemplate.setPublishedDate(new java.util.Date());
			noticeTemplate.setNoticeState(NoticeTemplate.NOTICE_PUBLISHED);
			noticeTemplate.save();
			NotificationManager.notify(NotificationEvent.NOTICE_PUBLISHED, NotificationEvent.CATEGORY_NOTICES, currentUser, noticeTemplate);
			
			// Re-reads the copies from the database by template id, so NOTICE_SEND goes only to
			// copies that were actually stored.
			List<UserNotice> userNotices = NoticeManagementManager.getUsersTargetedForNotice(noticeTemplate.getId());
			Iterator<UserNotice>  iter1 = userNotices.iterator();
			while(iter1.hasNext()) {
				UserNotice notice = iter1.next();
				NotificationManager.notify(NotificationEvent.NOTICE_SEND, NotificationEvent.CATEGORY_NOTICES, currentUser, notice);
				
			}
			
			
		}
	}
	public static synchronized void createUserNoticeInstance(NoticeTemplate noticeTemplate, UserFlatMapping mapping) {
		UserNotice userNotice = new UserNotice();
		userNotice.setNoticeTemplate(noticeTemplate);
		userNotice.setUserFlatMapping(mapping);
		userNotice.save();
	}
	
	public static synchronized List<NoticeTemplate> getApartmentNoticeTemplates(Apartment apartment) {
		return DBOperations.getApartmentNotices(apartment);
	}
	
	public static synchronized List<NoticeTemplate> getApartmentNoticeConsideredAsTemplates(Apartment apartment) {
		return DBOperations.getApartmentNoticeConsideredAsTemplates(apartment);
	}
	
	public static synchronized List<UserNotice> getUserFlatNotices(UserFlatMapping mapping) {
		return DBOperations.getUserFlatNotices(mapping);
	}
	
	/**
	 * Keeps a notice whose template is enabled, unexpired and published, whose publish time is
	 * strictly before endTime, and whose expiry is null or not before startTime. Example:
	 * published at t=5 and expiring at t=10, the notice is kept for the window 8..12 (5<12 and
	 * 10>=8) but dropped for 12..15 (10<12).
	 */
	public static synchronized List<UserNotice> getUserFlatNotices(UserFlatMapping mapping,Date startTime,Date endTime) {
		List<UserNotice> allNotices = DBOperations.getUserFlatNotices(mapping);
		List<UserNotice> returnList = new ArrayList<UserNotice>();
		Iterator<UserNotice> iterator = allNotices.iterator();
		while(iterator.hasNext()) {
			UserNotice userNotice = iterator.next();
			NoticeTemplate noticeTemplate = userNotice.getNoticeTemplate();
			if(!noticeTemplate.isEnabled() || noticeTemplate.isNoticeExpired()|| noticeTemplate.getNoticeState() != NoticeTemplate.NOTICE_PUBLISHED ) {
				continue;
			}
			Date publishedDate = noticeTemplate.getPublishedDate();
			Date expiryDate = noticeTemplate.getExpiryDate();
			
			// The comparison is strict, so a notice published exactly at endTime is excluded.
			if(publishedDate.before(endTime)) {
				if(expiryDate == null) {
					returnList.add(userNotice);
				}else if(expiryDate != null) {
					// The equality test makes startTime inclusive, because after() alone would
					// drop a notice that expires exactly at startTime.
					if(expiryDate.getTime() == startTime.getTime()
							||expiryDate.after(startTime))
						returnList.add(userNotice);
				}
			}
		}
		return returnList;
		
	}
	
	/**
	 * Accepting also marks the copy as read, and getNoticeStatistics counts accepts only among
	 * read copies. A null notice is ignored.
	 */
	public static synchronized void acceptUserNotice(UserNotice notice) {
		if(notice != null) {
			notice.setUserAcceptedState(UserNotice.USER_ACCEPTED);
			notice.setUserRead(true);
			notice.save();
		}
	}
	
	public static synchronized void rejectUserNotice(UserNotice notice) {
		if(notice != null) {
			notice.setUserAcceptedState(UserNotice.USER_REJECTED);
			notice.setUserRead(true);
			notice.save();
		}
	}
	
	public static synchronized void enableNoticeTemplate(NoticeTemplate template) {
		if(template != null) {
			template.setEnabled(true);
			template.save();
		}
	}
	
	public static synchronized void disableNoticeTemplate(NoticeTemplate template) {
		if(template != null) {
			template.setEnabled(false);
			template.save();
		}
	}
	
	public static synchronized void enableNoticeDiscussion(NoticeTemplate template) {
		if(template != null) {
			template.setAllowPublicDiscussion(true);
			template.save();
		}
	}
	
	public static synchronized void disableNoticeDiscussion(NoticeTemplate template) {
		if(template != null) {
			template.setAllowPublicDiscussion(false);
			template.save();
		}
	}
	
	/**
	 * The per-user copies are deleted before the template they refer to.
	 */
	public static synchronized void deleteNoticeTemplate(NoticeTemplate template) {
		if(template != null) {
			List<UserNotice> notices = NoticeManagementManager.getUsersTargetedForNotice(template.getId());
			Iterator<UserNotice> iter = notices.iterator();
			while(iter.hasNext()) {
				UserNotice notice = iter.next();
				notice.delete();
			}
			template.delete();
		}
	}
	
	public static synchronized List<UserNotice> getUsersTargetedForNotice(int templateId) {
		return DBOperations.getUsersTargetedForNotice(templateId);
	}
	/**
	 * Returns the user's copy of the given template only while that template is enabled, published
	 * and unexpired. The first copy whose template id matches decides the result, so a match that
	 * fails these checks returns null at once.
	 */
	public static synchronized UserNotice verifyAndFetchUserNoticeForUserFlatMapping(int noticeId,UserFlatMapping mapping) {
		List<UserNotice> notices = DBOperations.getUserFlatNotices(mapping);
		if(notices != null) {
			Iterator<UserNotice> iter = notices.iterator();
			while(iter.hasNext()) {
				UserNotice notice = iter.next();
				NoticeTemplate template = notice.getNoticeTemplate();
				if(template.getId() == noticeId) {
					if(template.isEnabled() && (template.getNoticeState() == NoticeTemplate.NOTICE_PUBLISHED) && !template.isNoticeExpired()) {
						return notice;
					}else {
						return null;
					}
					
				}
			}
		}
		return null;
		
	}
	public static NoticeTemplate getNoticeTemplateById(int noticeId) {
		return (DBOperations.getNoticeTemplateById(noticeId));
	}
	
	/**
	 * Builds an unsaved UserNotice that pairs the template with one representative recipient. If
	 * the ALLUSERS flag is set, the publisher is used. Otherwise the first enabled mapping is
	 * sought among explicit user ids, then groups, roles and blocks, in that order, and each later
	 * stage runs only while none has been found. Any exception is logged and gives null.
	 */
	public static synchronized UserNotice fetchFirstUserNoticeForNoticeTemplate(int noticeId){
		try {
			Logger logger = Logger.getLogger();
			logger.log("Request for fetching UserNotice Object for NoticeTemplate=" + noticeId);
			
			NoticeTemplate template = DBOperations.getNoticeTemplateById(noticeId);
			if(template == null) {
				return null;
			}
			logger.log("Find notice template by id successful");
			
			String users = template.getXmlUserGroups();
			if(users == null) {
				return null;
			}
			logger.log("User XML size=" + users.length());
			
			List<String> userIdList = new ArrayList<String>();
			List<String> groupIdList = new ArrayList<String>();
			List<String> roleIdList = new ArrayList<String>();
			List<String> blockList = new ArrayList<String>();
			logger.log("Parsing User XML");
			long start = System.currentTimeMillis();
			Hashtable<String,Boolean> flags = new Hashtable<String,Boolean>();
			// Fills the four id lists and the flags table from the template's XML.
			DatabaseXmlHelper.getUserGroupList(users, userIdList, groupIdList,roleIdList,blockList,flags);
			boolean allUsers = flags.get("ALLUSERS");
			long end = System.currentTimeMillis();
			logger.log("Parsing ended, time taken = " + (end-start) + " ms , UserCount=" + userIdList.size()
					+ " , Group Count = " + groupIdList.size());
			
			UserFlatMapping sampleUser = null;
			
			if(allUsers) {
				sampleUser = template.getPublishedByUser();
			}
			
			if(sampleUser == null && userIdList.size() > 0) {
				Iterator iter = userIdList.iterator();
				while(iter.hasNext()) {
					String sampleUserId = (String)iter.next();
					// Ids are parsed with Integer.parseInt, so a non-numeric id throws and ends in
					// the catch below, which returns null.
					UserFlatMapping mapping = DBOperations.getUserFlatMappingForId(Integer.parseInt(sampleUserId));
					if(mapping != null) {
						if(!mapping.isMappingOrUserDisabled()) {
							sampleUser = mapping;
							break;
						}
					}
				}
			}
			if(sampleUser == null && groupIdList.size() > 0) {
				Iterator iter = groupIdList.iterator();
				while(iter.hasNext()) {
					String groupId = (String)iter.next();
					Group group = DBOperations.getGroup(Integer.parseInt(groupId));
					if(group != null) {
						List<UserFlatMapping> mappings = group.getUserFlatMappings();
						Iterator<UserFlatMapping> iter1 = mappings.iterator();
						while(iter1.hasNext()) {
							UserFlatMapping mapping = iter1.next();
							if(!mapping.isMappingOrUserDisabled()) {
								sampleUser = mapping;
								break;
							}
						}
					}
				}
			}
			
			if(sampleUser == null && roleIdList.size() > 0) {
				Iterator iter = roleIdList.iterator();
				while(iter.hasNext()) {
					String roleId = (String)iter.next();
					RoleDefinition role = DBOperations.getRoleForId(Integer.parseInt(roleId));
					if(role != null) {
						List<UserFlatMapping> mappings = DBOperations.getUsersWhoHaveRole(template.getApartment(), role);
						Iterator<UserFlatMapping> iter1 = mappings.iterator();
						while(iter1.hasNext()) {
							UserFlatMapping mapping = iter1.next();
							if(!mapping.isMappingOrUserDisabled()) {
								sampleUser = mapping;
								break;
							}
						}
					}
				}
			}
			if(sampleUser == null && blockList.size() > 0) {
				Iterator iter = blockList.iterator();
				while(iter.hasNext()) {
					String block = (String)iter.next();
					// Blank block names are skipped before the block query runs.
					if(!Utils.isNullOrEmpty(block)) {
						List<UserFlatMapping> mappings = DBOperations.getUsersBelongingToBlock(template.getApartment(), block);
						Iterator<UserFlatMapping> iter1 = mappings.iterator();
						while(iter1.hasNext()) {
							UserFlatMapping mapping = iter1.next();
							if(!mapping.isMappingOrUserDisabled()) {
								sampleUser = mapping;
								break;
							}
						}
						
					}	
				}
			}
			// Null when no enabled recipient could be found in any category.
			if(sampleUser == null) {
				return null;
			}
			
			// Unsaved notice instance used only as a sample for the chosen user
			UserNotice tempNotice = new UserNotice();
			tempNotice.setNoticeTemplate(template);
			tempNotice.setUserFlatMapping(sampleUser);
			logger.log("Returning a sample uset instance");
			return tempNotice;
		}catch(Exception ex) {
			Logger.getLogger().log("Fetching sample UserNotice for NoticeTemplate=" + noticeId + " failed: " + ex);
			return null;
		}
		
		
	}

	
	/**
	 * Each copy counts toward email or printout by its flat's settings, and email wins, so a flat
	 * that wants both adds only to the email count. Accepted and rejected counts, with the user's
	 * comments, are collected only from read copies.
	 */
	public static synchronized NoticeStatistics getNoticeStatistics(NoticeTemplate template) {
		List<UserNotice> userNotices = DBOperations.getUsersTargetedForNotice(template.getId());
		NoticeStatistics stats = new NoticeStatistics();
		Iterator<UserNotice> iter = userNotices.iterator();
		while(iter.hasNext()) {
			UserNotice notice = iter.next();
			Flat flat = notice.getUserFlatMapping().getFlat();
			if(flat.isEmailNotificationRequired()) {
				stats.incrementEmailUserCopyCount();
			}else if(flat.isNoticePrintoutRequired()) {
				stats.incrementPrintedUserCopyCount();
			}
			
			if(notice.isUserRead()) {
				stats.incrementReadCount();
				if(notice.getUserAcceptedState() == UserNotice.USER_ACCEPTED) {
					stats.incrementAcceptedUserCount();
					stats.addAcceptedUserComment(notice.getUserFlatMapping(),notice.getUserComments());
				}else if(notice.getUserAcceptedState() == UserNotice.USER_REJECTED) {
					stats.incrementRejectedUserCount();
					stats.addRejectedUserComment(notice.getUserFlatMapping(),notice.getUserComments());
				}
			}
		}
		return stats;
	}
	
	public static NoticeSettings getApartmetNoticeSettings(int apartmentId) {
		return DBOperations.getApartmetNoticeSettings(apartmentId);
	}


}
