/*
 * Maps one builder row as a persistence entity: name, contact, SMS and email settings, branding
 * images, follow-up message templates and payment settings, mostly behind plain accessors. A few
 * accessors do more than get or set. getAvailableSource splits the newline-separated source text
 * into a list, the Decrypted SMS accessors route values through Utils encrypt and decrypt, and
 * getApartments and setDefaultRoleNameStr query DBOperations. The auto-selected month and day pair
 * is read from, and written back into, autoResetDateString. Transient fields hold values that are
 * not mapped to columns of the builder table.
 */
package com.welderia.database.tables;

import com.welderia.annotations.DontPersistWhenSerializing;
import com.welderia.database.operations.DBOperations;
import com.welderia.profiles.SocietyProfileProperties;
import com.welderia.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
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
@Table(name = "builder")
public class Builder extends BaseDatabaseObject implements Serializable {

	/**
	 * Fixed serialization id; changing it makes instances serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -9028994752760967519L;

	/**
	 * Assigned by the persistence provider under the AUTO strategy, so a new instance holds 0
	 * until it is persisted; setDefaultRoleNameStr builds its lookup query from this value.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@javax.persistence.Column(name="Id")
	private int id;
	
	@javax.persistence.Column(name="Name")
	private String name;
	
	@javax.persistence.Column(name="Address")
	private String address;
	
	/**
	 * The column default and the Java field default are both false, so rows inserted without this
	 * column and new objects agree.
	 */
	@javax.persistence.Column(name="usersautoapproval",columnDefinition = "boolean default false")
	private boolean usersAutoApproval;
	
	@javax.persistence.Column(name="autoapprovedtouser",columnDefinition = "boolean default false")
	private boolean autoApprovedTouser;
	
	@javax.persistence.Column(name = "DefaultGroupzType")
	private String defaultgroupztype;
	
	@javax.persistence.Column(name = "DefaultRole")
	private String defaultrole;
	
	
	public String getDefaultgroupztype() {
		return defaultgroupztype;
	}


	public void setDefaultgroupztype(String defaultgroupztype) {
		this.defaultgroupztype = defaultgroupztype;
	}


	public String getDefaultrole() {
		return defaultrole;
	}


	public void setDefaultrole(String defaultrole) {
		this.defaultrole = defaultrole;
	}


	@javax.persistence.Column(name="Description")
	private String description;
	
	/**
	 * Initialized to an empty string rather than null, as are source and groupzType below, so
	 * callers reading a new instance get "" instead of null.
	 */
	@Column(name = "Segments", length = 5000)
	private String segments = "";
	
	/**
	 * Newline-separated entries; getAvailableSource turns this text into a list.
	 */
	@Column(name = "Source", length = 5000)
	private String source = "";

	@Column(name = "GroupzType", length = 5000)
	private String groupzType = "";
	/**
	 * Marks this builder as the Beta version for the app rather than a Production version.
	 */
	@Column(name = "BETA",columnDefinition = "Boolean")
	private boolean beta = false;
	
	@Column(name = "merchantKey")
	private String merchantKey = "";
	
	@Column(name = "salt")
	private String salt = "";
	
	@Column(name = "serviceCharge")
	private double serviceCharge;
	
	
	
	public String getSegments(){
		return segments;
	}

	public void setSegments(String segments){
		this.segments = segments;
	}
	
	
	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * Builds a fresh list on each call, so editing the returned list never changes source.
	 * StringTokenizer skips empty tokens: "a\n\nb" gives [a, b], and a null source gives an empty
	 * list. Only "\n" is a delimiter, so "a\r\nb" gives ["a\r", "b"].
	 */
	public Collection<String> getAvailableSource() {
		Collection<String> availableSource = new ArrayList<String>();
		if (source != null) {
			StringTokenizer st = new StringTokenizer(source, "\n");
			while (st.hasMoreTokens()) {
				availableSource.add(st.nextToken());
			}

		}
		return availableSource;
	}

	/**
	 * Returns exactly what getAvailableSource returns, also a new list each call.
	 */
	public Collection<String> getAllSourceList() {
		Collection<String> availableSourceList = getAvailableSource();
		return availableSourceList;
	}

	/**
	 * Not stored in the builder table; it acts as an in-memory collection that getApartments
	 * overwrites.
	 */
	@Transient
	private Collection<Apartment> apartments = new HashSet<Apartment>();
	
	/**
	 * Stores a month and a day joined by "-"; the auto-selected getters split it and may rewrite
	 * it.
	 */
	@javax.persistence.Column(name="AutoResetDateString")
	private String autoResetDateString;
	
	
	/**
	 * Each call replaces the held collection with the result of DBOperations.getApartments.
	 * Apartments added only through addApartment are therefore visible here only once that query
	 * returns them.
	 */
	public Collection<Apartment> getApartments() {
		apartments = DBOperations.getApartments(this);
		return apartments;
	}

	/**
	 * Links both sides in memory, adding to the collection and setting the apartment's
	 * back-reference; nothing is persisted here.
	 */
	public void addApartment(Apartment b){
		apartments.add(b);
		b.setBuilder(this);
	}
	
	/**
	 * Deletes the stored apartment through DBOperations first, then drops it from the in-memory
	 * collection.
	 */
	public void deleteApartment(Apartment b){
		DBOperations.deleteObject(b);
	
		apartments.remove(b);
	}
	
	
	public void setId(int id) {
		this.id = id;
	}


	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getId() {
		return id;
	}
	public void setApartments(Collection<Apartment> apartments) {
		this.apartments = apartments;
	}

	/**
	 * Returns the name as is, so it yields null when no name is set.
	 */
	public String toString(){
		return name;
	}

	
	public String getGroupzType() {
		return groupzType;
	}

	
	public void setGroupzType(String groupzType) {
		this.groupzType = groupzType;
	}
	
	public boolean isBeta() {
		return beta;
	}

	public void setBeta(boolean beta) {
		this.beta = beta;
	}

	
	public String getAutoResetDateString() {
		return autoResetDateString;
	}

	
	public void setAutoResetDateString(String autoResetDateString) {
		this.autoResetDateString = autoResetDateString;
	}


	
	
	
	/**
	 * Transient and excluded by DontPersistWhenSerializing; together with autoSelectedDay it holds
	 * the two parts of autoResetDateString, defaulting to "".
	 */
	@Transient
	@DontPersistWhenSerializing
	private String autoSelectedMonth = "";
	
	@Transient
	@DontPersistWhenSerializing
	private String autoSelectedDay = "";
	
	
	/**
	 * Does nothing unless autoResetDateString is non-empty, so a selection alone cannot create it.
	 * If month and day are both set and are not the "Select Month"/"Select Day" placeholders, it
	 * first rebuilds autoResetDateString from them. It then splits on "-" and updates both fields
	 * only when exactly two tokens result. Example: month "Mar" and day "5" make "Mar-5", which
	 * splits back to Mar and 5, so it returns "5". A stored "Mar" alone gives one token and leaves
	 * both fields as they were.
	 */
	public String getAutoSelectedDay() {
		if(autoResetDateString != null  && !autoResetDateString.isEmpty() && !autoResetDateString.equalsIgnoreCase("")){
			if(autoSelectedMonth != null  && !autoSelectedMonth.isEmpty() && !autoSelectedMonth.equalsIgnoreCase("Select Month")){
				if(autoSelectedDay != null  && !autoSelectedDay.isEmpty() && !autoSelectedDay.equalsIgnoreCase("Select Day")){
					autoResetDateString = autoSelectedMonth + "-" + autoSelectedDay;
				}	
			}
			StringTokenizer st = new StringTokenizer(autoResetDateString, "-");
			if(st.countTokens() == 2){
				try{
					autoSelectedMonth = st.nextToken();
					autoSelectedDay = st.nextToken();
				}catch(Exception e){
					
				}
			}
			
		}
		
		return autoSelectedDay;
	}
	
	
	/**
	 * Only stores the value; autoResetDateString changes on the next call to either auto-selected
	 * getter, once both month and day hold real selections.
	 */
	public void setAutoSelectedDay(String autoSelectedDay) {
		this.autoSelectedDay = autoSelectedDay;
	}
	
	
	/**
	 * Same rebuild-and-split as getAutoSelectedDay, including skipping empty values and the
	 * "Select Month"/"Select Day" placeholder texts.
	 */
	public String getAutoSelectedMonth() {
		if(autoResetDateString != null  && !autoResetDateString.isEmpty() && !autoResetDateString.equalsIgnoreCase("")){
			
			if(autoSelectedMonth != null  && !autoSelectedMonth.isEmpty() && !autoSelectedMonth.equalsIgnoreCase("Select Month")){
				if(autoSelectedDay != null  && !autoSelectedDay.isEmpty() && !autoSelectedDay.equalsIgnoreCase("Select Day")){
					autoResetDateString = autoSelectedMonth + "-" + autoSelectedDay;
				}	
			}
			StringTokenizer st = new StringTokenizer(autoResetDateString, "-");
			if(st.countTokens() == 2){
				try{
					autoSelectedMonth = st.nextToken();
					autoSelectedDay = st.nextToken();
				}catch(Exception e){
					
				}
			}
			
		}
		// Each getter writes both parts, so calling either one refreshes the other field as well.
		return autoSelectedMonth;
	}
	
	
	public void setAutoSelectedMonth(String autoSelectedMonth) {
		this.autoSelectedMonth = autoSelectedMonth;
	}


	/**
	 * Stored up to 5000 characters; defaults to "" rather than null.
	 */
	@Column(name = "EmailDisclaimer", length = 5000)
	private String emailDisclaimer = "";
	
	@Column(name = "RightSideLogo",columnDefinition = "Boolean")
	private boolean rightSideLogo = false;
	
	public boolean isRightSideLogo() {
		return rightSideLogo;
	}


	public void setRightSideLogo(boolean rightSideLogo) {
		this.rightSideLogo = rightSideLogo;
	}


	/**
	 * SMS sender and provider columns; the provider user name and password hold whatever their
	 * plain setters or the Decrypted setters store.
	 */
	@javax.persistence.Column(name="SenderSms")
	private String senderSms;
	
	@javax.persistence.Column(name="SmsProviderCode")
	private String smsProviderCode;
	
	@javax.persistence.Column(name="SmsProviderUserName")
	private String smsProviderUserName;
	
	@javax.persistence.Column(name="SmsProviderPassword")
	private String smsProviderPassword;
	
	@javax.persistence.Column(name="SenderEmail")
	private String senderEmail;
	
	@javax.persistence.Column(name="ContactEmail")
	private String contactEmail;
	
	@javax.persistence.Column(name="ContactMobile")
	private String contactMobile;
	
	@javax.persistence.Column(name="DomainName")
	private String domainName;
	
	@javax.persistence.Column(name = "FavIconURL")
	private String favIconURL;
	
	@javax.persistence.Column(name = "StorageURL")
	private String storageURL;
	
	@javax.persistence.Column(name = "LoginImageURL")
	private String loginImageURL;
	
	/**
	 * Plain stored timestamp; nothing in this class updates it.
	 */
	@javax.persistence.Column(name="LastSynchTime")
	private Date lastSynchTime;

	/**
	 * Defaults to null, unlike the string fields that start as "".
	 */
	@javax.persistence.Column(name = "GroupzBaseUniqueKey")
	private String groupzBaseUniqueKey = null;
	
	/**
	 * Large-object column; the logo and icon getters return the held array itself, so changes a
	 * caller makes to it show up in this entity.
	 */
	@javax.persistence.Column(name = "GroupzBaseLogo")
	@Lob
	private byte[] groupzbaselogo = null;
	
	@javax.persistence.Column(name = "GroupzBaseIcon")
	@Lob
	private byte[] groupzbaseicon = null;
	
	

	public byte[] getGroupzbaselogo() {
		return groupzbaselogo;
	}


	public void setGroupzbaselogo(byte[] groupzbaselogo) {
		this.groupzbaselogo = groupzbaselogo;
	}


	public byte[] getGroupzbaseicon() {
		return groupzbaseicon;
	}


	public void setGroupzbaseicon(byte[] groupzbaseicon) {
		this.groupzbaseicon = groupzbaseicon;
	}


	public String getSenderSms() {
		return senderSms;
	}


	public void setSenderSms(String senderSms) {
		this.senderSms = senderSms;
	}


	public String getSmsProviderCode() {
		return smsProviderCode;
	}


	public void setSmsProviderCode(String smsProviderCode) {
		this.smsProviderCode = smsProviderCode;
	}


	public String getSmsProviderUserName() {
		return smsProviderUserName;
	}


	public void setSmsProviderUserName(String smsProviderUserName) {
		this.smsProviderUserName = smsProviderUserName;
	}


	public String getSmsProviderPassword() {
		return smsProviderPassword;
	}


	public void setSmsProviderPassword(String smsProviderPassword) {
		this.smsProviderPassword = smsProviderPassword;
	}


	public String getSenderEmail() {
		return senderEmail;
	}


	public void setSenderEmail(String senderEmail) {
		this.senderEmail = senderEmail;
	}


	public String getContactEmail() {
		return contactEmail;
	}


	public void setContactEmail(String contactEmail) {
		this.contactEmail = contactEmail;
	}


	public String getContactMobile() {
		return contactMobile;
	}


	public void setContactMobile(String contactMobile) {
		this.contactMobile = contactMobile;
	}


	public String getDomainName() {
		return domainName;
	}


	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	
	/**
	 * Returns the stored user name after passing it through Utils.decrypt.
	 */
	public String getSmsProviderUserNameDecrypted(){
		return Utils.decrypt(smsProviderUserName);
	}
	
	
	/**
	 * Stores Utils.encrypt(s), so a value set here comes back from the Decrypted getter whenever
	 * Utils.decrypt undoes Utils.encrypt; the plain getter returns the stored, encrypted form.
	 */
	public void setSmsProviderUserNameDecrypted(String s){
		smsProviderUserName = Utils.encrypt(s);
	}
	
	
	/**
	 * Same scheme as the user name: reads the stored password through Utils.decrypt.
	 */
	public String getSmsProviderPasswordDecrypted(){
		return Utils.decrypt(smsProviderPassword);
	}
	
	
	/**
	 * Stores the password as returned by Utils.encrypt.
	 */
	public void setSmsProviderPasswordDecrypted(String s){
		smsProviderPassword = Utils.encrypt(s);
	}


	public String getFavIconURL() {
		return favIconURL;
	}


	public void setFavIconURL(String favIconURL) {
		this.favIconURL = favIconURL;
	}


	public String getStorageURL() {
		return storageURL;
	}


	public void setStorageURL(String storageURL) {
		this.storageURL = storageURL;
	}
	
	
	public String getLoginImageURL() {
		return loginImageURL;
	}


	public void setLoginImageURL(String loginImageURL) {
		this.loginImageURL = loginImageURL;
	}


	public Date getLastSynchTime() {
		return lastSynchTime;
	}


	public void setLastSynchTime(Date lastSynchTime) {
		this.lastSynchTime = lastSynchTime;
	}


	/**
	 * The first of two parallel groups, follow-up 1 and follow-up 2. Each group has mail text, SMS
	 * text, mail title and an approval flag; the texts allow up to 10240 characters and default to
	 * null.
	 */
	@javax.persistence.Column(name="Followup1ApprovedMailText", length = 10240)
	private String followup1ApprovedMailText = null;
	
	@javax.persistence.Column(name="Followup1ApprovedSMSText", length = 10240)
	private String followup1ApprovedSMSText = null;
	
	@javax.persistence.Column(name="Followup1ApprovedMailTitle", length = 10240)
	private String followup1ApprovedMailTitle = null;
	
	@javax.persistence.Column(name = "Followup1Approval", columnDefinition = "Boolean default false")
	private boolean followup1Approval = false;
	
	@javax.persistence.Column(name="Followup2ApprovedMailText", length = 10240)
	private String followup2ApprovedMailText = null;
	
	@javax.persistence.Column(name="Followup2ApprovedSMSText", length = 10240)
	private String followup2ApprovedSMSText = null;
	
	@javax.persistence.Column(name="Followup2ApprovedMailTitle", length = 10240)
	private String followup2ApprovedMailTitle = null;
	
	@javax.persistence.Column(name = "Followup2Approval", columnDefinition = "Boolean default false")
	private boolean followup2Approval = false;
	
	
	public String getFollowup1ApprovedMailText() {
		return followup1ApprovedMailText;
	}


	public void setFollowup1ApprovedMailText(String followup1ApprovedMailText) {
		this.followup1ApprovedMailText = followup1ApprovedMailText;
	}


	public String getFollowup1ApprovedSMSText() {
		return followup1ApprovedSMSText;
	}
	
	/**
	 * Declared among the follow-up accessors but unrelated to them; accessed through
	 * getExpensesSettings and setExpensesSettings, with a null default and up to 10240 characters.
	 */
	@javax.persistence.Column(name="expensessettings", length = 10240)
	private String expensesSettings = null;



	public void setFollowup1ApprovedSMSText(String followup1ApprovedSMSText) {
		this.followup1ApprovedSMSText = followup1ApprovedSMSText;
	}


	public String getFollowup1ApprovedMailTitle() {
		return followup1ApprovedMailTitle;
	}


	public void setFollowup1ApprovedMailTitle(String followup1ApprovedMailTitle) {
		this.followup1ApprovedMailTitle = followup1ApprovedMailTitle;
	}


	public boolean isFollowup1Approval() {
		return followup1Approval;
	}


	public void setFollowup1Approval(boolean followup1Approval) {
		this.followup1Approval = followup1Approval;
	}


	public String getFollowup2ApprovedMailText() {
		return followup2ApprovedMailText;
	}


	public void setFollowup2ApprovedMailText(String followup2ApprovedMailText) {
		this.followup2ApprovedMailText = followup2ApprovedMailText;
	}


	public String getFollowup2ApprovedSMSText() {
		return followup2ApprovedSMSText;
	}


	public void setFollowup2ApprovedSMSText(String followup2ApprovedSMSText) {
		this.followup2ApprovedSMSText = followup2ApprovedSMSText;
	}


	public String getFollowup2ApprovedMailTitle() {
		return followup2ApprovedMailTitle;
	}


	public void setFollowup2ApprovedMailTitle(String followup2ApprovedMailTitle) {
		this.followup2ApprovedMailTitle = followup2ApprovedMailTitle;
	}


	public boolean isFollowup2Approval() {
		return followup2Approval;
	}


	public void setFollowup2Approval(boolean followup2Approval) {
		this.followup2Approval = followup2Approval;
	}


	public String getGroupzBaseUniqueKey() {
		return groupzBaseUniqueKey;
	}


	public void setGroupzBaseUniqueKey(String groupzBaseUniqueKey) {
		this.groupzBaseUniqueKey = groupzBaseUniqueKey;
	}


	/**
	 * The logo, icon and flash logo ids all use -1 both as the Java initializer and as the column
	 * default, so new objects and rows that omit the column start with the same value.
	 */
	@javax.persistence.Column(name = "GBLogoId",columnDefinition = "integer default -1")
	private int gbLogoId = -1;
	
	
	@javax.persistence.Column(name = "GBIconId",columnDefinition = "integer default -1")
	private int gBIconId = -1;
	
	
	@javax.persistence.Column(name = "FlashLogoId",columnDefinition = "integer default -1")
	private int flashLogoId = -1;
	
	
	@javax.persistence.Column(name = "SMSAddon", length = 5000)
	private String smsAddOn;
	
	/**
	 * Stored as an integer; getGroupzBaseTypeString and setGroupzBaseTypeString convert it to and
	 * from a title through SocietyProfileProperties.
	 */
	@javax.persistence.Column(name="GroupzBaseType")
	private int groupzBaseType = 0;
	
	/**
	 * Loaded eagerly with the builder through the DefaultGBRoleId join column, which references
	 * the role's Id.
	 */
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "DefaultGBRoleId", referencedColumnName = "Id")
	private GBRoleDefinition defaultGBRole;
	
	/**
	 * Transient copy of the default role's name; it is refreshed only when getDefaultRoleNameStr
	 * runs.
	 */
	@Transient
	private String defaultRoleNameStr;

	
	public int getGbLogoId() {
		return gbLogoId;
	}


	public void setGbLogoId(int gbLogoId) {
		this.gbLogoId = gbLogoId;
	}


	public int getgBIconId() {
		return gBIconId;
	}


	public void setgBIconId(int gBIconId) {
		this.gBIconId = gBIconId;
	}


	public String getSmsAddOn() {
		return smsAddOn;
	}

	
	public void setSmsAddOn(String smsAddOn) {
		this.smsAddOn = smsAddOn;
	}

	
	public String getEmailDisclaimer() {
		return emailDisclaimer;
	}

	
	public void setEmailDisclaimer(String emailDisclaimer) {
		this.emailDisclaimer = emailDisclaimer;
	}
	
	
	public GBRoleDefinition getDefaultGBRole() {
		return defaultGBRole;
	}

	
	public void setDefaultGBRole(GBRoleDefinition defaultGBRole) {
		this.defaultGBRole = defaultGBRole;
	}

	
	/**
	 * Returns "" when no role is linked. Otherwise it copies the role's name into the transient
	 * field and returns it.
	 */
	public String getDefaultRoleNameStr() {
		if(defaultGBRole == null)
			return "";
		defaultRoleNameStr = defaultGBRole.getRoleName();
		return defaultRoleNameStr;
	}

	
	/**
	 * A null name is ignored and the current role is kept. Otherwise this builder is reloaded from
	 * the database with the query "id=" + id, and the role definition with that name is looked up
	 * for it. That role replaces defaultGBRole, so the lookup relies on id matching a stored row.
	 */
	public void setDefaultRoleNameStr(String defaultRoleNameStr) {
		if(defaultRoleNameStr == null)
			return;
		this.defaultRoleNameStr = defaultRoleNameStr;
		this.defaultGBRole = DBOperations.getRoleDefForSelectedGroupzBase((Builder)DBOperations.getSingleDatabaseObject(Builder.class, "id="+id),defaultRoleNameStr);
	}

	
	public int getGroupzBaseType() {
		return groupzBaseType;
	}

	
	public void setGroupzBaseType(int groupzBaseType) {
		this.groupzBaseType = groupzBaseType;
	}

	
	/**
	 * Converts groupzBaseType to its title through SocietyProfileProperties.
	 */
	public String getGroupzBaseTypeString() {
		return SocietyProfileProperties.getTitleFromType(groupzBaseType);
	}

	
	/**
	 * Replaces groupzBaseType with the type SocietyProfileProperties maps to the given title.
	 */
	public void setGroupzBaseTypeString(String s) {
		this.groupzBaseType = SocietyProfileProperties.getTypeFromTitle(s);
	}


	public String getMerchantKey() {
		return merchantKey;
	}


	public void setMerchantKey(String merchantKey) {
		this.merchantKey = merchantKey;
	}


	public String getSalt() {
		return salt;
	}


	public void setSalt(String salt) {
		this.salt = salt;
	}


	/**
	 * A double with no initializer, so it is 0.0 until set.
	 */
	public double getServiceCharge() {
		return serviceCharge;
	}


	public void setServiceCharge(double serviceCharge) {
		this.serviceCharge = serviceCharge;
	}


	public boolean isUsersAutoApproval() {
		return usersAutoApproval;
	}


	public void setUsersAutoApproval(boolean usersAutoApproval) {
		this.usersAutoApproval = usersAutoApproval;
	}


	public boolean isAutoApprovedTouser() {
		return autoApprovedTouser;
	}


	public void setAutoApprovedTouser(boolean autoApprovedTouser) {
		this.autoApprovedTouser = autoApprovedTouser;
	}


	public int getFlashLogoId() {
		return flashLogoId;
	}


	public void setFlashLogoId(int flashLogoId) {
		this.flashLogoId = flashLogoId;
	}


	public String getExpensesSettings() {
		return expensesSettings;
	}


	public void setExpensesSettings(String expensesSettings) {
		this.expensesSettings = expensesSettings;
	}


	
	
}
