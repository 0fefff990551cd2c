/*
 * Maps a notice row in the noticetemplate table. The same row can be a saved draft, a published
 * notice, or, through considerAsTemplate, a reusable template. The integer noticeState moves from
 * NOTICE_NEW to NOTICE_PUBLISHED, and a published notice is no longer editable. A new instance
 * expires seven days after it was constructed, and a notice stays valid through the whole expiry
 * day. Several getters compute on read, including the month strings, the state label, statistics
 * from NoticeManagementManager, and the merged list of targeted users. The four count strings stay
 * blank until readNoticeStatistics fills them.
 */
package com.welderia.database.tables;

import com.welderia.annotations.DontPersistWhenSerializing;
import com.welderia.defs.NoticeStatistics;
import com.welderia.modules.discussion.DiscussionCommentManager;
import com.welderia.modules.noticemanagement.NoticeManagementManager;
import com.welderia.util.Utils;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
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

@Entity
@Table(name = "noticetemplate")
public class NoticeTemplate extends BaseDatabaseObject implements Serializable {
	/**
	 * These are the only two states the code names. getNoticeStateString shows any other value as
	 * "Saved", and isEditable treats any other value as editable.
	 */
	public static final int NOTICE_NEW = 0;
	public static final int NOTICE_PUBLISHED = 1;
	public static final String NOTICE_NEW_STRING = "Saved";
	public static final String NOTICE_PUBLISHED_STRING = "Published";
	
	/**
	 * All three conditions must hold. For example, a published and enabled notice whose expiry day
	 * ended yesterday returns false because isNoticeExpired is true.
	 */
	public boolean isPublishedAndEnabledAndNotExpired(){
		return (noticeState == NOTICE_PUBLISHED && enabled && !isNoticeExpired());
	}

	@Transient
	@DontPersistWhenSerializing
	private String expiryMonth = null;

	@Transient
	@DontPersistWhenSerializing
	private String publishedMonth = null;

	/**
	 * Defaults to false both in the column definition and in Java.
	 */
	@Column(name = "DisplayInSocietyUpdates", columnDefinition = "Boolean default false")
	private boolean displayInSocietyUpdates = false;

	public boolean isDisplayInSocietyUpdates() {
		return displayInSocietyUpdates;
	}

	public void setDisplayInSocietyUpdates(boolean displayInSocietyUpdates) {
		this.displayInSocietyUpdates = displayInSocietyUpdates;
	}

	/**
	 * Follows the same recompute-on-read rule as getPublishedMonth. It formats the expiry date
	 * with the flag set to true, while the published month uses false.
	 */
	public String getExpiryMonth() {
		if (expiryDate != null) {
			expiryMonth = Utils.formatDateAsMonthOnly(expiryDate, true);
		}
		return expiryMonth;
	}

	public void setExpiryMonth(String expiryMonth) {
		this.expiryMonth = expiryMonth;
	}

	/**
	 * Produces the display strings "Yes" and "No" for table views; the considerAsTemplate flag has
	 * a matching getter.
	 */
	public String getEnabledStr() {
		if (this.enabled) {
			return "Yes";
		}
		return "No";
	}

	public String getConsiderAsTemplateStr() {
		if (this.considerAsTemplate) {
			return "Yes";
		}
		return "No";
	}

	public String getPublishedMonth() {
		if (publishedDate != null) {
			publishedMonth = Utils.formatDateAsMonthOnly(publishedDate, false);
		}
		return publishedMonth;
	}

	public void setPublishedMonth(String publishedMonth) {
		this.publishedMonth = publishedMonth;
	}

	/**
	 * 
	 * use {@link #NOTICE_NEW} {@link #NOTICE_PUBLISHED}
	 */
	public int getNoticeState() {
		return noticeState;
	}

	/**
	 * 
	 * @param noticeState
	 *            use {@link #NOTICE_NEW} {@link #NOTICE_PUBLISHED}
	 */
	public void setNoticeState(int noticeState) {
		this.noticeState = noticeState;
	}

	/**
	 * ApartmentNoticeId is a separate number from the generated Id and defaults to 0.
	 */
	@Column(name = "ApartmentNoticeId", columnDefinition = "integer default 0")
	private int noticeId = 0;

	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ApartmentId", referencedColumnName = "Id")
	private Apartment apartment;

	@Column(name = "PublishedDate")
	private Date publishedDate;

	/**
	 * Evaluated when the object is constructed, so a notice created now gets an expiry seven days
	 * ahead unless setExpiryDate replaces it.
	 */
	@Column(name = "ExpiryDate")
	private Date expiryDate = Utils.addDaysToDate(new Date(), 7L);

	/**
	 * Unlike most flags here, a new notice starts enabled.
	 */
	@Column(name = "Enabled", columnDefinition = "Boolean")
	private boolean enabled = true;

	@Column(name = "ConsiderAsTemplate", columnDefinition = "Boolean default false")
	private boolean considerAsTemplate = false;

	@Column(name = "AllowPublicDiscussion", columnDefinition = "Boolean default false")
	private boolean allowPublicDiscussion = false;

	/**
	 * The user-group selection is kept as one long text value in a LONGTEXT column.
	 */
	@Column(name = "usergroups", columnDefinition = "LONGTEXT")
	private String xmlUserGroups;

	/**
	 * Without an initializer this field starts false, matching the column default.
	 */
	@Column(name = "SmsFlag", columnDefinition = "Boolean default false")
	private boolean smsFlag;

	public String getXmlUserGroups() {
		return xmlUserGroups;
	}

	public void setXmlUserGroups(String xmlUserGroups) {
		this.xmlUserGroups = xmlUserGroups;
	}

	@Transient
	@DontPersistWhenSerializing
	private String noticeStateString;

	@Transient
	@DontPersistWhenSerializing
	private NoticeStatistics statistics;

	/**
	 * Each call queries NoticeManagementManager afresh and overwrites the cached statistics field
	 * with the result.
	 */
	public NoticeStatistics getStatistics() {
		statistics = NoticeManagementManager.getNoticeStatistics(this);
		return statistics;
	}

	/**
	 * The label is derived from noticeState on each read and cached in noticeStateString. For
	 * example, state 1 gives "Published", while state 0 or an unknown value such as 2 gives
	 * "Saved".
	 */
	public String getNoticeStateString() {
		switch (this.noticeState) {
		case NOTICE_NEW:
			noticeStateString = NOTICE_NEW_STRING;
			return NOTICE_NEW_STRING;

		case NOTICE_PUBLISHED:
			noticeStateString = NOTICE_PUBLISHED_STRING;
			return NOTICE_PUBLISHED_STRING;
		}
		noticeStateString = NOTICE_NEW_STRING;
		return NOTICE_NEW_STRING;
	}

	public void setNoticeStateString(String noticeStateString) {
		this.noticeStateString = noticeStateString;
	}

	private static final long serialVersionUID = 6323432905874111653L;
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;

	/**
	 * A transient cache of targeted users that stays null until the first getUserNotices call, or
	 * after clearUserNoticeInstances.
	 */
	@Transient
	private List<UserNotice> userNotices = null;

	@Column(name = "TemplateText", columnDefinition = "MEDIUMTEXT")
	private String templateText;

	@Column(name = "TemplateTitle", length = 1024)
	private String templateTitle;

	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "PublishedByUserFlatId", referencedColumnName = "Id")
	private UserFlatMapping publishedByUser;

	@Column(name = "NoticeType")
	private int noticeType;

	@Column(name = "NoticeState")
	private int noticeState;

	/**
	 * Always queries the manager first. On the first call the fetched list becomes the cache. On
	 * later calls, cached entries are indexed by their id as a string, and only fetched entries
	 * with unseen ids are appended; entries the manager no longer returns stay in the list. For
	 * example, a cache of ids {1,2} and a fetch of {2,3} give {1,2,3}.
	 */
	public List<UserNotice> getUserNotices() {
		 List<UserNotice> newUserNotices = NoticeManagementManager.getUsersTargetedForNotice(this.getId());
		 if(userNotices == null){
			 userNotices =newUserNotices;
			 return userNotices;
		 }else{
			 //look for new entries and add it
			 HashMap<String,UserNotice> existingMap = new HashMap<String,UserNotice>();
			 for(UserNotice notice : userNotices){
				 existingMap.put(Integer.toString(notice.getId()), notice);
			 }
			 for(UserNotice notice : newUserNotices){
				 if(!existingMap.containsKey(Integer.toString(notice.getId())))
					 userNotices.add(notice);
			 }
		 }
		 return userNotices;
	}

	/**
	 * Nulls the cache so that the next getUserNotices adopts a fresh query result instead of
	 * merging into old entries.
	 */
	public void clearUserNoticeInstances() {
		this.setUserNotices(null);
	}

	public void setUserNotices(List<UserNotice> userNotices) {
		this.userNotices = userNotices;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public Date getExpiryDate() {
		return expiryDate;
	}
	
	/**
	 * A null expiry date never expires. Otherwise the current time is compared with
	 * Utils.getDayEnd of the expiry date, so a notice expiring on a given day still counts as
	 * valid at any time that day.
	 */
	public boolean isNoticeExpired() {
		/*
		 * A notice stays valid for the whole expiry day; it expires only
		 * after the end of that day.
		 */
		if(expiryDate!=null) {
			Date endDate = Utils.getDayEnd(expiryDate);
			return (new Date().after(endDate));
		}
		return false;
	}

	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}

	public UserFlatMapping getPublishedByUser() {
		return publishedByUser;
	}

	public void setPublishedByUser(UserFlatMapping publishedByUser) {
		this.publishedByUser = publishedByUser;
	}

	public String getTemplateTitle() {
		return templateTitle;
	}

	public void setTemplateTitle(String templateTitle) {
		this.templateTitle = templateTitle;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Apartment getApartment() {
		return apartment;
	}

	public void setApartment(Apartment apartment) {
		this.apartment = apartment;
	}

	public Date getPublishedDate() {
		return publishedDate;
	}

	public void setPublishedDate(Date publishedDate) {
		this.publishedDate = publishedDate;
	}

	public String getTemplateText() {
		return templateText;
	}

	public void setTemplateText(String templateText) {
		this.templateText = templateText;
	}

	public int getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(int noticeType) {
		this.noticeType = noticeType;
	}

	@Override
	public String toString() {
		return templateTitle;
	}

	public boolean isConsiderAsTemplate() {
		return considerAsTemplate;
	}

	public void setConsiderAsTemplate(boolean considerAsTemplate) {
		this.considerAsTemplate = considerAsTemplate;
	}

	public boolean isAllowPublicDiscussion() {
		return allowPublicDiscussion;
	}

	public void setAllowPublicDiscussion(boolean allowPublicDiscussion) {
		this.allowPublicDiscussion = allowPublicDiscussion;
	}

	/**
	 * Only the published state locks the notice. NOTICE_NEW, and any other value, counts as
	 * editable.
	 */
	public boolean isEditable() {
		return this.noticeState != NOTICE_PUBLISHED;
	}

	/* Fields stay blank if there is no public discussion */
	private String noticeReadUserCount = "";
	private String noticeAcceptedUserCount = "";
	private String noticeRejectedUserCount = "";
	private String discussionCommentCount = "";

	/**
	 * Like the other three count strings, this returns "" until readNoticeStatistics has run for a
	 * notice that allows public discussion.
	 */
	public String getDiscussionCommentCount() {
		return discussionCommentCount;
	}

	public void setDiscussionCommentCount(String discussionCommentCount) {
		this.discussionCommentCount = discussionCommentCount;
	}

	public String getNoticeReadUserCount() {
		return noticeReadUserCount;
	}

	public void setNoticeReadUserCount(String noticeReadUserCount) {
		this.noticeReadUserCount = noticeReadUserCount;
	}

	public String getNoticeAcceptedUserCount() {
		System.out.println("the count value is noticeAcceptedUserCount ::" + noticeAcceptedUserCount);
		return noticeAcceptedUserCount;
	}

	public void setNoticeAcceptedUserCount(String noticeAcceptedUserCount) {
		this.noticeAcceptedUserCount = noticeAcceptedUserCount;
	}

	public String getNoticeRejectedUserCount() {
		System.out.println("the count value is  noticeRejectedUserCount :::" + noticeRejectedUserCount);
		return noticeRejectedUserCount;
	}

	public void setNoticeRejectedUserCount(String noticeRejectedUserCount) {
		this.noticeRejectedUserCount = noticeRejectedUserCount;
	}

	/**
	 * All four strings are blanked first, so a notice without public discussion shows empty
	 * counts. Otherwise each count is wrapped in parentheses; for example, 5 reads gives "(5)".
	 */
	public void readNoticeStatistics() {
		noticeReadUserCount = "";
		noticeAcceptedUserCount = "";
		noticeRejectedUserCount = "";
		discussionCommentCount = "";
		if (isAllowPublicDiscussion()) {
			NoticeStatistics stats = NoticeManagementManager.getNoticeStatistics(this);
			// A null statistics result leaves the three user counts blank, but the comment count
			// below is still filled.
			if (stats != null) {
				noticeReadUserCount = "(" + Integer.toString(stats.getReadCount()) + ")";
				noticeAcceptedUserCount = "(" + Integer.toString(stats.getAcceptedUserCount()) + ")";
				noticeRejectedUserCount = "(" + Integer.toString(stats.getRejectedUserCount()) + ")";
			}
			discussionCommentCount = "(" + Integer.toString(DiscussionCommentManager.getNoticeDiscussionCommentSize(this)) + ")";
		}
	}

	public int getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(int noticeId) {
		this.noticeId = noticeId;
	}

	public void setSmsFlag(boolean smsFlag) {
		System.out.println(" SMSFLAG :" + smsFlag);
		this.smsFlag = smsFlag;
	}

	public boolean isSmsFlag() {
		return smsFlag;
	}

	/**
	 * Login is not required by default; the field starts false and the column default is false.
	 */
	@Column(name = "RequiredLogin", columnDefinition = "Boolean default false")
	private boolean requiredLogin;

	public boolean isRequiredLogin() {
		return requiredLogin;
	}

	public void setRequiredLogin(boolean requiredLogin) {
		this.requiredLogin = requiredLogin;
	}

}
