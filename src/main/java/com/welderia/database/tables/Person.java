/*
 * Maps one row of the person table through JPA and adds derived views over some stored columns.
 * Mobile is kept as one string of the form "+code.number", and the phone column as
 * "+code.std.number". Transient fields hold the split-out pieces: the getters refresh them from
 * the stored string, and the setters or constructLandlineInformation join them back. Visibility is
 * stored as an int code and exposed as a display string through a paired getter and setter. The
 * other members read or write one field each.
 */
package com.welderia.database.tables;

import com.welderia.annotations.DontPersistWhenSerializing;
import com.welderia.util.Utils;

import java.io.Serializable;
import java.util.Date;
import java.util.StringTokenizer;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name="person")
public class Person extends BaseDatabaseObject implements Serializable 

{
	/**
	 * Codes stored in the visibility column. The *_STR constants are their display texts, and the
	 * visibility string getter and setter translate between the two.
	 */
	public static final int VISIBLE_TO_OFFICE_BEARERS_SOCIETY = 0;
	public static final int VISIBLE_TO_SOCIETY_MEMBERS = 1;
	public static final int VISIBLE_ACCROSS_SOCIETY = 2;
	
	
	public static final String VISIBLE_TO_OFFICE_BEARERS_SOCIETY_STR = "Office bearers of the society";
	public static final String VISIBLE_TO_SOCIETY_MEMBERS_STR = "Members of the society";
	public static final String VISIBLE_ACCROSS_SOCIETY_STR = "Across societies";
	
	private static final long serialVersionUID = -4755782279968409088L;
	
	/*********Source Information ***************/
	@Transient	
	public static final int SOURCE_ANDROID_VALUE = 1;
	
	@Transient	
	public static final String SOURCE_ANDROID_STR = "Android";
	
	@Transient	
	public static final int SOURCE_IOS_VALUE = 2;
	
	@Transient	
	public static final String SOURCE_IOS_STR = "Ios";

	public Person(){
		
	}

	public String getRelationship() {
		return relationship;
	}

	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}

	/**
	 * Primary key assigned by the persistence provider on insert; a new, unsaved person holds 0.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	@DontPersistWhenSerializing
	private int id;

	@Column(name = "Name")
	private String name;
	
	@Column(name = "Occupation")
	private String occupation;
	
	@Column(name = "Relationship")
	private String relationship;
	
	@Column(name = "OccupationDetails")
	private String occupationDetails;

	@Column(name = "DateOfBirth")
	private Date dateOfBirth;

	/**
	 * New persons default to "Male", so isMale is true and getPrefix returns "Mr." until a gender
	 * is set.
	 */
	@Column(name = "Gender")
	private String gender = "Male";

	@Column(name = "Phone")
	private String phone;
	
	@Column(name = "Title")
	private String title;
	
	@Column(name = "ReceiveMessages", columnDefinition = "Boolean default false")
	private boolean receiveMessages;
	
	/**
	 * Starts at 1, VISIBLE_TO_SOCIETY_MEMBERS.
	 */
	@Column(name = "visibility")
	private int visibility = 1;
	
	/**
	 * Not a column; getVisibilityString recomputes it from visibility on each call.
	 */
	@Transient
	@DontPersistWhenSerializing
	private String visibilityString;
	
	public int getVisibility() {
		return visibility;
	}

	public void setVisibility(int visibility) {
		this.visibility = visibility;
	}
	
	/**
	 * Rebuilds the text from the visibility code on every call. For a code outside 0 to 2 no case
	 * matches, so the last cached text is returned unchanged, or null if none was ever set.
	 */
	public String getVisibilityString() {
		switch(visibility){
		case VISIBLE_TO_OFFICE_BEARERS_SOCIETY:
			visibilityString = VISIBLE_TO_OFFICE_BEARERS_SOCIETY_STR;
			break;
			
		case VISIBLE_TO_SOCIETY_MEMBERS:
			 visibilityString = VISIBLE_TO_SOCIETY_MEMBERS_STR;
			break;
			
		case VISIBLE_ACCROSS_SOCIETY:
			visibilityString = VISIBLE_ACCROSS_SOCIETY_STR;
			break;		
		}
		return visibilityString;
	}
	

	/**
	 * Matches the text case-insensitively against the three display strings; for example, "members
	 * of the society" sets visibility to 1. Unmatched or null text is still cached, but visibility
	 * keeps its old code. The next getVisibilityString then replaces the cached text with that
	 * code's string.
	 */
	public void setVisibilityString(String visibilityString) {
		this.visibilityString = visibilityString;
		if(visibilityString != null){
			if(visibilityString.equalsIgnoreCase(VISIBLE_TO_OFFICE_BEARERS_SOCIETY_STR)){
				visibility = VISIBLE_TO_OFFICE_BEARERS_SOCIETY;
				return;
			}
			if(visibilityString.equalsIgnoreCase(VISIBLE_TO_SOCIETY_MEMBERS_STR)){
				visibility = VISIBLE_TO_SOCIETY_MEMBERS;
				return;
			}
			if(visibilityString.equalsIgnoreCase(VISIBLE_ACCROSS_SOCIETY_STR)){
				visibility = VISIBLE_ACCROSS_SOCIETY;
				return;
			}
		}

	}
	
	@Column(name = "Mobile")
	private String mobile;
	
	/**
	 * Transient pieces of mobile. mobileCountryCode starts as "91", and setMobilePartOnly keeps
	 * using that value until getMobileCountryCode or setMobileCountryCode updates it.
	 */
	@Transient
	private String mobilePartOnly;
	
	@Transient
	private String mobileCountryCode="91";
	

	@Column(name = "Email")
	private String email;
	
	@Column(name = "Bloodgroup")
	private String bloodgroup;
	
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@Column(name = "Photo")
	@Lob
	private byte[] photo = null; 
	
	@Column(name = "Hobbies")
	private String hobbies;
	
	@Column(name = "Comments", columnDefinition="LONGTEXT")
	private String comments;
	
	@Column(name="HealthIssues")
	private String healthIssues;
	
	@Column(name="Points")
	private String points;
	
	@Column(name="StartDate")
	private Date startDate;
	
	/**
	 * Eager fetching loads the Flat together with the person.
	 */
	@OneToOne(fetch=FetchType.EAGER)
	@JoinColumn(name="FlatId", referencedColumnName="Id")
	private Flat flat;
	
	/**
	 * Transient pieces of phone: extractLandlineInformation fills them and
	 * constructLandlineInformation joins them back.
	 */
	@Transient
	private String landlineSTDCode;
	
	@Transient	
	private String landline;
	
	@Transient
	private String landlineCountryCode;
	
	@Transient
	private String photoUrl;
	
	@Column(name = "GCMID", columnDefinition = "LONGTEXT")
	private String gcmId;
	
	@Column(name = "FCMID", columnDefinition = "LONGTEXT")
	private String fcmId;
	
	public byte[] getPhoto() {
		return photo;
	}

	public void setPhoto(byte[] photo) {
		this.photo = photo;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {		
		this.mobile = mobile;
	}

	public Flat getFlat() {
		return flat;
	}

	public void setFlat(Flat flat) {
		this.flat = flat;
	}

	public String getHobbies() {
		return hobbies;
	}

	public void setHobbies(String hobbies) {
		this.hobbies = hobbies;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}
	
	/**
	 * Names of at most 15 characters are returned whole. Longer names are cut at whitespace: the
	 * first two words if together they fit in 15, else the first word if it fits, else its first
	 * 15 characters plus "...". For example, "Alexander Hamilton Smith" gives "Alexander", because
	 * "Alexander Hamilton" is 18 characters.
	 */
	public String getNameTruncated() {
		if(name != null){
			if(name.length() > 15){
				StringTokenizer st = new StringTokenizer(name);
				String tmp = st.nextToken().trim();
				String tmp2 = "";
				if(st.hasMoreTokens()){
					tmp2 = st.nextToken();
					if( (tmp+" "+tmp2).length() <= 15){
						return tmp+" "+tmp2;
					}
				}
				if(tmp.length() <= 15){
					return tmp;
				}

				return tmp.substring(0, 15)+"...";
				
			}else
				return name;
		}
		return name;

	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}
	
	public String getOccupationDetails() {
		return occupationDetails;
	}

	public void setOccupationDetails(String occupationDetails) {
		this.occupationDetails = occupationDetails;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * Calls extractLandlineInformation first, so every read overwrites the transient landline
	 * pieces from the stored phone. After editing those pieces, call constructLandlineInformation
	 * before this getter, or the edits are lost.
	 */
	public String getPhone() {
		extractLandlineInformation();
		return phone;
	}

	/**
	 * Stores the complete string only; the transient pieces are refreshed on the next getPhone or
	 * extractLandlineInformation call.
	 */
	public void setPhone(String llComplete) {
		this.phone = llComplete;
	}
	
	public String getBloodgroup() {
		return bloodgroup;
	}

	public void setBloodgroup(String bg) {
		this.bloodgroup = bg;
	}

	public Date getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(Date dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}
	
	/**
	 * Returns false when gender is null.
	 */
	public boolean isMale(){
		return (gender != null) && gender.equalsIgnoreCase("male");
	}

	public boolean isReceiveMessages() {
		return receiveMessages;
	}

	public void setReceiveMessages(boolean receiveMessages) {
		this.receiveMessages = receiveMessages;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getHealthIssues() {
		return healthIssues;
	}

	public void setHealthIssues(String healthIssues) {
		this.healthIssues = healthIssues;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	@Override
	public String toString(){
		// Returns the name followed by the relationship in parentheses when one is set; a null
		// name prints as "null".
		return name+(relationship != null ? " ("+relationship+")" : "");
	}
	
	/**
	 * Returns "Ms." only for "female" (case-insensitive); any other gender, including null, gives
	 * "Mr.".
	 */
	public String getPrefix(){
		String gender = getGender();
		boolean isFemale = (gender != null) && gender.equalsIgnoreCase("female");
		return isFemale ? "Ms.":"Mr."; 
	}
	
	/**
	 * Takes the text after the first '.' of mobile; for example, "+91.12345" gives "12345". A
	 * mobile with no dot is returned whole, and a null mobile returns the last cached value.
	 */
	public String getMobilePartOnly() {
		if(mobile != null){
			int index = mobile.indexOf(".");
			if(index != -1){
				mobilePartOnly = mobile.substring(index+1);
			}else
				mobilePartOnly=mobile;
		}
		return mobilePartOnly;
	}

	/**
	 * Rebuilds mobile from the cached mobileCountryCode field, not from the code inside the
	 * current mobile. For example, with the default "91" and "12345", mobile becomes "+91.12345".
	 */
	public void setMobilePartOnly(String mobilePartOnly) {	
		
		this.mobilePartOnly = mobilePartOnly;
		mobile = "+"+mobileCountryCode+"."+mobilePartOnly;
	}
	
	/**
	 * Takes the text before the first '.' and drops a leading '+'; for example, "+44.12345" gives
	 * "44". A mobile with no dot falls back to "91", and a null mobile leaves the cached code as
	 * it is.
	 */
	public String getMobileCountryCode() {
		if(mobile != null){
			int index = mobile.indexOf(".");
			if(index != -1){
				String countryPart = mobile.substring(0, index);
				if(countryPart.startsWith("+")){
					mobileCountryCode = countryPart.substring(1);
				}else
					mobileCountryCode = countryPart;
				
			}else
				mobileCountryCode="91";
		}
		return mobileCountryCode;
	}

	/**
	 * Reads the number part from the current mobile before overwriting it, so the number survives
	 * a code change: "+91.12345" with code "44" becomes "+44.12345".
	 */
	public void setMobileCountryCode(String mobileCountryCode) {
		this.mobileCountryCode = mobileCountryCode;
		mobile = "+"+this.mobileCountryCode+"."+getMobilePartOnly();
	}
		
	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}
	
	/**
	 * Parses phone only while the cached code is null or empty, and falls back to "91" if parsing
	 * yields nothing.
	 */
	public String getLandlineCountryCode()
	{	if(landlineCountryCode == null || landlineCountryCode.isEmpty() )
			extractLandlineInformation();
		
		if(landlineCountryCode == null || landlineCountryCode.isEmpty() )
			landlineCountryCode = "91";
		return landlineCountryCode;
	}

	public void setLandlineCountryCode(String landlineCountryCode) {
		this.landlineCountryCode = landlineCountryCode;
	}
	

	public void setLandlineSTDCode(String landlineStateCode) {
		this.landlineSTDCode = landlineStateCode;
	}
	
	/**
	 * Does nothing for a null or empty phone. If Utils.split on "." returns exactly three pieces,
	 * they become the country code (leading '+' removed), STD code and number; for example,
	 * "+91.44.1234567" gives "91", "44" and "1234567". Any other piece count sets all three to
	 * empty strings.
	 */
	public void extractLandlineInformation(){
		if(phone != null && !phone.isEmpty()){
			String[] llValues = Utils.split(phone, ".");
			
			if(llValues.length == 3){
				if(llValues[0].charAt(0) == '+'){
					//Need to remove the "+" sign if it present from Country Code
					landlineCountryCode = llValues[0].substring(1);
				}
				else
					landlineCountryCode = llValues[0];
				
				landlineSTDCode = llValues[1];
				landline = llValues[2];
			}
			else{
				landlineCountryCode = new String();
				landlineSTDCode = new String();
				landline = new String();
			}
		}
	}

	/**
	 * Joins the three pieces into phone only when all are non-empty. If any is missing, phone
	 * becomes an empty string and a message is printed to standard output.
	 */
	public void constructLandlineInformation(){
		
		
		if( landlineCountryCode != null && !(landlineCountryCode.isEmpty())
				&& landlineSTDCode != null && !(landlineSTDCode.isEmpty()) 
				&& landline != null && !(landline.isEmpty())  )
		{
			phone="+"+landlineCountryCode+"."+landlineSTDCode+"."+landline;
		}
		else
		{
			phone = new String();
			
			System.out.println("One of the values is empty for setting  landline");
		}
		
	}
	/**
	 * Re-parses phone only when the cached STD code is null or empty. Unlike the country code
	 * there is no default, so an empty result stays empty.
	 */
	public String getLandlineSTDCode() {
		if( landlineSTDCode == null || landlineSTDCode.isEmpty() )
			extractLandlineInformation();

		return landlineSTDCode;
	}

	public void setLandline(String landline) {
		this.landline = landline;
	}

	public String getLandline() {
		if( this.landline == null || this.landline.isEmpty() )
			extractLandlineInformation();
		
		return landline;
	}

	/**
	 * Built from id on every call, so a value passed to setPhotoUrl is replaced on the next read;
	 * an unsaved person yields id 0.
	 */
	public String getPhotoUrl() {
		photoUrl = "personPhoto.jsf?id=" + id;
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	/**
	 * Defaults to 0, which matches neither SOURCE_ANDROID_VALUE (1) nor SOURCE_IOS_VALUE (2).
	 */
	@Column(name="devicetype", columnDefinition="integer")
	private int deviceType = 0;
	
	public String getGcmId() {
		return gcmId;
	}

	public void setGcmId(String gcmId) {
		this.gcmId = gcmId;
	}
		
	/**
	 * -1 until a profile photo id is set.
	 */
	@Column(name = "ProfilePhotoId")
	private int profilePhotoId=-1;
	
	@Column(name = "Disable",columnDefinition="Boolean default false")
	private boolean disable;

	public int getProfilePhotoId() {
		return profilePhotoId;
	}

	public void setProfilePhotoId(int profilePhotoId) {
		this.profilePhotoId = profilePhotoId;
	}

	public boolean isDisable() {
		return disable;
	}

	public void setDisable(boolean disable) {
		this.disable = disable;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public String getFcmId() {
		return fcmId;
	}

	public void setFcmId(String fcmId) {
		this.fcmId = fcmId;
	}
	
	
	
}
