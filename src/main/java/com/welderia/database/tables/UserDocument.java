/*
 * Pairs one document with one user-flat mapping and records whether the user read it, how they
 * reacted and any comments. The reaction is an int state (-1 none, 0 accepted, 1 rejected, 2 only
 * read) that has a label form as well, and the read flag likewise has a label form. Label getters
 * derive their text from the stored values, and label setters match text back into them, ignoring
 * case. setUserAcceptedState refuses to turn an accepted or rejected reaction into "only read"
 * once the document is read.
 */
package com.welderia.database.tables;

import com.welderia.annotations.DontPersistWhenSerializing;
import com.welderia.util.Utils;

import java.io.Serializable;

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

/**
 * This is like an association class that maps a specific {@link Document} to a
 * specific user (ie a {@link UserFlatMapping}) and stores the values/ratings
 * received from users.
 */
@Entity
@Table(name = "userdocument")
public class UserDocument extends BaseDatabaseObject implements Serializable
{
	public UserDocument()
	{

	}

	private static final long serialVersionUID = 864777585622935027L;
	/**
	 * Reaction codes for the UserAcceptedState column; -1, the initial value, means no reaction
	 * recorded.
	 */
	public static final int USER_ACCEPTED = 0;
	public static final int USER_REJECTED = 1;
	public static final int USER_JUST_READ=2;
	
	public static final String USER_READ_STR="Read";
	public static final String USER_NOT_READ_STR="Not yet read";
	
	public static final String USER_ACCEPTED_STR="Liked";
	public static final String USER_REJECTED_STR="Disliked";
	public static final String USER_JUST_READ_STR="Only read";

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;

	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "DocumentId", referencedColumnName = "Id")
	private Document document;

	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "UserFlatMappingId", referencedColumnName = "Id")
	private UserFlatMapping userFlatMapping;

	// The user acceepted state can have "just read only"
	// accepted or rejected as values.
	@Column(name = "UserAcceptedState",columnDefinition="integer default -1")
	private int userAcceptedState = -1;

	
	/**
	 * Delegates to the linked document, so document must be set before this is called.
	 */
	public byte[] getContents()
	{
		return document.getContents();
	}
	@Column(name = "UserRead",columnDefinition="Boolean default 0")
	private boolean userRead;
	
	@Transient
	@DontPersistWhenSerializing
	private String userAcceptedString;
	
	@Transient
	@DontPersistWhenSerializing
	private String userReadString;
	
	public String getUserReadString()
	{
		if(userRead)
		{
			userReadString=USER_READ_STR;
		}
		else
		{
			userReadString=USER_NOT_READ_STR;
		}
		return userReadString;
	}
	
	/**
	 * Any non-null label other than "Read", including "Not yet read", clears the flag; null leaves
	 * it unchanged.
	 */
	public void setUserReadString(String userReadString)
	{
		this.userReadString=userReadString;
		if(userReadString!=null)
		{
			if(userReadString.equalsIgnoreCase(USER_READ_STR))
			{
				userRead=true;
			}
			else
			{
				userRead=false;
			}
		}
			
	}
	
	/**
	 * An unread document always shows "Not yet read"; a read one shows its reaction label, and a
	 * read one with state -1 matches no case and keeps "Not yet read".
	 */
	public String getUserAcceptedString()
	{
		userAcceptedString=USER_NOT_READ_STR;
		
		if(userRead)
		{
			switch(userAcceptedState)
			{
				case USER_ACCEPTED:
					userAcceptedString=USER_ACCEPTED_STR;
					break;
				case USER_REJECTED:
					userAcceptedString=USER_REJECTED_STR;
					break;
				case USER_JUST_READ:
					userAcceptedString=USER_JUST_READ_STR;
					break;
			}
		}
		else
		{
			userAcceptedString=USER_NOT_READ_STR;
		}
		return userAcceptedString;
	}
	/**
	 * Labels are matched ignoring case; an unknown label resets the state to -1, while null leaves
	 * it unchanged.
	 */
	public void setUserAcceptedString(String userAcceptedString)
	{
		this.userAcceptedString=userAcceptedString;
		if(userAcceptedString!=null)
		{
			if(userAcceptedString.equalsIgnoreCase(USER_ACCEPTED_STR))
				userAcceptedState=USER_ACCEPTED;
			else if(userAcceptedString.equalsIgnoreCase(USER_REJECTED_STR))
				userAcceptedState=USER_REJECTED;
			else if(userAcceptedString.equalsIgnoreCase(USER_JUST_READ_STR))
				userAcceptedState=USER_JUST_READ;
			else
				userAcceptedState=-1;
		}
			
	}
	public int getUserAcceptedState()
	{
		return userAcceptedState;
	}

	public void setUserAcceptedState(int userAcceptedState)
	{
		// For example, with userRead true and a state of 0, passing 2 keeps 0; with userRead
		// false, the same call stores 2.
		int oldState=this.userAcceptedState;
		
		// Not allow a JUST_READ state when it has another state already
		if(userAcceptedState==USER_JUST_READ && userRead && (oldState==USER_ACCEPTED || oldState==USER_REJECTED))
			return;
		this.userAcceptedState = userAcceptedState;
	}
	public boolean isUserRead()
	{
		return userRead;
	}

	public void setUserRead(boolean userRead)
	{
		this.userRead = userRead;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getUserComments()
	{
		return userComments;
	}

	public void setUserComments(String userComments)
	{
		this.userComments = userComments;
	}
	@Column(name = "UserComments", length = 1024)
	private String userComments;

	

	public UserFlatMapping getUserFlatMapping()
	{
		return userFlatMapping;
	}

	public void setUserFlatMapping(UserFlatMapping userFlatMapping)
	{
		this.userFlatMapping = userFlatMapping;
	}

	public Document getDocument()
	{
		return document;
	}

	public void setDocument(Document document)
	{
		this.document = document;
	}
	
	@Override
	public String toString()
	{
		// Shows the document title, adding " , " and the comments only when comments are
		// non-empty; document must be set before this is called.
		return document.getTitle()+(!Utils.isNullOrEmpty(userComments)? " , "+userComments:"");
	}
}
