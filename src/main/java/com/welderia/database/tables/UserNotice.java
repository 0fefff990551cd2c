/*
 * Persists the delivery of one notice template to one user-flat mapping, tracking whether it was
 * read and whether the reader liked it, disliked it or only read it. The string getters derive
 * display labels from the read flag and state, and the matching setters parse those labels back
 * into them. prepareReport fills the template's placeholders from the mapping's user and flat.
 * getEncodedId and getNoticeURL derive a token and a link on each call.
 */
package com.welderia.database.tables;

import com.welderia.annotations.DontPersistWhenSerializing;
import com.welderia.util.GroupzTriepon;
import com.welderia.util.Utils;
import com.welderia.util.http.HttpSessionHelper;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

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
@Table(name = "usernotice")
public class UserNotice extends BaseDatabaseObject implements
		Serializable {

	private static final long serialVersionUID = 864777585622935027L;
	public static final int USER_JUST_READ = 0;
	public static final int USER_ACCEPTED = 1;
	public static final int USER_REJECTED = 2;

	public static final String USER_READ_STR = "Read";
	public static final String USER_NOT_READ_STR = "Not yet read";
	public static final String USER_ACCEPTED_STR = "Liked";
	public static final String USER_REJECTED_STR = "Disliked";
	public static final String USER_JUST_READ_STR = "Only read";

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;

	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "NoticeTemplateId", referencedColumnName = "Id")
	private NoticeTemplate noticeTemplate;

	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "UserFlatMappingId", referencedColumnName = "Id")
	private UserFlatMapping userFlatMapping;

	/**
	 * -1 means no response yet, matching the database default of -1.
	 */
	@Column(name = "UserAcceptedState", columnDefinition = "integer default -1")
	private int userAcceptedState = -1;

	@Column(name = "UserRead", columnDefinition = "Boolean")
	private boolean userRead;

	@Transient
	@DontPersistWhenSerializing
	private String userAcceptedString;
	@Transient
	@DontPersistWhenSerializing
	private String userReadString;
	@Transient
	@DontPersistWhenSerializing
	private String reportData;

	/**
	 * Rebuilt from the template on every call, so a value passed to setReportData is overwritten
	 * on the next read.
	 */
	public String getReportData() {
		reportData = prepareReport();
		return reportData;
	}

	public void setReportData(String reportData) {
		this.reportData = reportData;
	}

	/**
	 * Needs a non-null template, mapping, user, flat and registered person. Each placeholder is
	 * replaced in turn on the running text.
	 */
	private String prepareReport() {
		String template = noticeTemplate.getTemplateText();
		template = Utils.replaceAll(template, "$Title",
				noticeTemplate.getTemplateTitle());
		template = Utils.replaceAll(template, "$Email", userFlatMapping
				.getUser().getEmail());

		String address = "";
		// The owner address wins when non-empty, otherwise the flat's complete address is used; a
		// null result is then turned into an empty string so both address tokens can be filled.
		if (!Utils.isNullOrEmpty(userFlatMapping.getFlat().getOwnerAddress())) {
			address = userFlatMapping.getFlat().getOwnerAddress();
		} else {
			address = userFlatMapping.getFlat().getCompleteAddress();
		}

		if (address == null) {
			address = "";
		}

		// $CommunicationAddressSingleLine begins with the text of $CommunicationAddress, so it is
		// substituted first; in the reverse order the shorter token would match inside the longer
		// one.
		template = Utils.replaceAll(template, "$CommunicationAddressSingleLine",
				address);

		// The multi-line form turns each newline into <br/> for HTML output, while the single-line
		// form keeps the raw text.
		template = Utils.replaceAll(template, "$CommunicationAddress",
				address.replaceAll("\n", "<br/>"));

		// $No and $Id both take the door number, and $BlockChapter and $Division below both take
		// the block and street details.
		template = Utils.replaceAll(template, "$No", userFlatMapping.getFlat()
				.getDoorNo());
		template = Utils.replaceAll(template, "$Id", userFlatMapping.getFlat()
				.getDoorNo());

		template = Utils.replaceAll(template, "$BlockChapter",
				userFlatMapping.getFlat().getBlockStreetDetails());

		template = Utils.replaceAll(template, "$Division",
				userFlatMapping.getFlat().getBlockStreetDetails());

		// Falls back to the registered person when no contact person exists or its name is empty;
		// the prefix comes from whichever person was chosen.
		Person person = userFlatMapping.getFlat().getContactPerson();
		if (person==null || Utils.isNullOrEmpty(person.getName())) {
			person = userFlatMapping.getFlat().getRegisteredPerson();
		}

		template = Utils.replaceAll(template, "$ContactPersonName", person
				.getName());

		template = Utils.replaceAll(template, "$ContactPersonPrefix", person
			.getPrefix());

		// The remaining tokens always use the registered person, even when a contact person was
		// used above.
		person = userFlatMapping.getFlat().getRegisteredPerson();
		template = Utils.replaceAll(template, "$Name", person.getName());
		template = Utils.replaceAll(template, "$MemberName", person.getName());
		template = Utils.replaceAll(template, "$Number", person.getMobile());
		template = Utils.replaceAll(template, "$Points", person.getPoints());
		template = Utils.replaceAll(template, "$Prefix", person.getPrefix());

		// String.replace is literal, so every pagebreak comment becomes the plain marker
		// P_A_G_E_B_R_E_A_K.
		template = template.replace("<!-- pagebreak -->", "P_A_G_E_B_R_E_A_K");

		return template;
	}

	public String getUserReadString() {
		if (userRead) {
			userReadString = USER_READ_STR;
		} else {
			userReadString = USER_NOT_READ_STR;
		}
		return userReadString;
	}

	/**
	 * Only a case-insensitive "Read" sets userRead true; any other text, including "Not yet read",
	 * sets it false. Null leaves the flag unchanged.
	 */
	public void setUserReadString(String userReadString) {
		this.userReadString = userReadString;
		if (userReadString != null) {
			if (userReadString.equalsIgnoreCase(USER_READ_STR)) {
				userRead = true;
			} else {
				userRead = false;
			}
		}
	}

	/**
	 * Unread notices show "Not yet read" whatever the state. A read notice still at state -1, or
	 * any unknown state, keeps the initial "Not yet read" because no switch case matches.
	 */
	public String getUserAcceptedString() {
		userAcceptedString = USER_NOT_READ_STR;
		if (userRead) {
			switch (userAcceptedState) {
			case USER_JUST_READ:
				userAcceptedString = USER_JUST_READ_STR;
				break;
			case USER_ACCEPTED:
				userAcceptedString = USER_ACCEPTED_STR;
				break;
			case USER_REJECTED:
				userAcceptedString = USER_REJECTED_STR;
				break;

			}
		} else {
			userAcceptedString = USER_NOT_READ_STR;
		}
		return userAcceptedString;
	}

	/**
	 * Unrecognised text resets the state to -1; null leaves it unchanged. The comparison ignores
	 * case, so "liked" maps to USER_ACCEPTED.
	 */
	public void setUserAcceptedString(String userAcceptedString) {
		this.userAcceptedString = userAcceptedString;
		if (userAcceptedString != null) {
			if (userAcceptedString.equalsIgnoreCase(USER_ACCEPTED_STR)) {
				userAcceptedState = USER_ACCEPTED;
			} else if (userAcceptedString.equalsIgnoreCase(USER_REJECTED_STR)) {
				userAcceptedState = USER_REJECTED;
			} else if (userAcceptedString
					.equalsIgnoreCase(USER_JUST_READ_STR)) {
				userAcceptedState = USER_JUST_READ;
			} else {
				userAcceptedState = -1;
			}
		}
	}

	public int getUserAcceptedState() {
		return userAcceptedState;
	}

	/**
	 * The guard only applies when userRead is already true, so setUserRead(true) must come before
	 * setUserAcceptedState(USER_JUST_READ) for an earlier like or dislike to be kept.
	 */
	public void setUserAcceptedState(int userAcceptedState) {
		int oldState = this.userAcceptedState;
		// If the new state is 0, the user has read the notice and the state
		// is already 1 or 2, do not update the state, else update.
		// After the user likes or dislikes the notice, reading it again
		// must not reset 'userAcceptedState' to '0'.
		if ((userAcceptedState == USER_JUST_READ) && userRead
				&& ((oldState == USER_ACCEPTED) || (oldState == USER_REJECTED))) {
			return;
		}
		this.userAcceptedState = userAcceptedState;
	}

	public boolean isUserRead() {
		return userRead;
	}

	public void setUserRead(boolean userRead) {
		this.userRead = userRead;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public NoticeTemplate getNoticeTemplate() {
		return noticeTemplate;
	}

	public void setNoticeTemplate(NoticeTemplate noticeTemplate) {
		this.noticeTemplate = noticeTemplate;
	}

	public String getUserComments() {
		return userComments;
	}

	public void setUserComments(String userComments) {
		this.userComments = userComments;
	}

	@Column(name = "UserComments", length = 1024)
	private String userComments;

	public UserNotice() {
		super();
	}

	public UserFlatMapping getUserFlatMapping() {
		return userFlatMapping;
	}

	public void setUserFlatMapping(UserFlatMapping userFlatMapping) {
		this.userFlatMapping = userFlatMapping;
	}

	/**
	 * Gives the template title, followed by " , " and the comments only when the comments are
	 * non-empty.
	 */
	public String toString() {
		return noticeTemplate.getTemplateTitle()
				+ (!Utils.isNullOrEmpty(userComments) ? " , " + userComments
						: "");
	}

	@Transient
	@DontPersistWhenSerializing
	private String encodedId = "";

	/**
	 * Builds a GroupzTriepon from the mapping id, the apartment id, the notice id as a short and
	 * the constant 1, stamps it with the template's expiry date and returns its encoded form. The
	 * expiry date must be non-null, since Calendar.setTime dereferences it.
	 */
	public String getEncodedId() {
		
		int nid = noticeTemplate.getId();
		int uid = userFlatMapping.getId();
		int aid = userFlatMapping.getFlat().getApartment().getId();
		System.out.println("User Notice Table: 1. notice id:"+nid+" and userfmid:"+uid+" and apartmentid:"+aid);
		// The cast to short wraps ids above 32767; for example, 40000 becomes -25536.
		GroupzTriepon gr = new GroupzTriepon(uid,aid,(short)nid,1);
		
		Calendar cal=Calendar.getInstance();
		Date d = noticeTemplate.getExpiryDate();
		cal.setTime(d);
		gr.setTimestamp(cal);
		
		encodedId = gr.encode();
		
		System.out.println("User notice encoded string:"+encodedId);
		
		return encodedId;

	}
	
	
	public void setEncodedId(String encodedId) {
		
		this.encodedId = encodedId;
	}
	
	
	@Transient
	@DontPersistWhenSerializing
	private String noticeURL = "";
	
	/**
	 * Rebuilt on each call from the server link URL plus a fixed path, so any value passed to
	 * setNoticeURL is overwritten on the next read.
	 */
	public String getNoticeURL() {
		noticeURL = HttpSessionHelper.getServerLinkURL()+"/Groupzwebapp/viewNotices.jsf?id";
		System.out.println("Notice 2.0- url:"+noticeURL );
		
		
		return noticeURL;
	}
	public void setNoticeURL(String noticeURL) {
		this.noticeURL = noticeURL;
	}

	

}
