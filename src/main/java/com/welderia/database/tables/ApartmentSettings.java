/*
 * JPA entity for the apartment_settings table, one row per apartment, keyed by the plain
 * apartmentId column. It holds invoice and receipt wording, counters, notification mail and SMS
 * templates, SMS provider credentials, themes and service request options. Most accessors read or
 * write a single field, but several getters store a default into the field when it is null or
 * empty, so reading can change entity state. A few members reach outside the entity:
 * setDefaultRoleNameStr resolves a role through DBOperations, and isLogoEnabledAndValid asks
 * NoticeManagementManager for the logo bytes. getIssueSettings merges the stored issue XML with
 * two boolean columns into a new IssueSettings on every call.
 */
package com.welderia.database.tables;

import com.welderia.database.operations.DBOperations;
import com.welderia.defs.IssueSettings;
import com.welderia.modules.noticemanagement.NoticeManagementManager;
import com.welderia.util.HtmlHelper;
import com.welderia.util.Utils;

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
@Table(name = "apartment_settings")
public class ApartmentSettings extends BaseDatabaseObject implements
		Serializable {

	/**
	 * Fixes the serialized form of the class, which implements Serializable alongside its JPA
	 * mapping.
	 */
	private static final long serialVersionUID = 5848443484573377402L;

	/**
	 * Written into applicationSkin by getApplicationSkin whenever the stored skin is null or
	 * empty.
	 */
	public static final String DEFAULT_APPLICATION_SKIN = "ruby";

	public static final String DEFAULT_LOGIN_URL = "login.jsf";

	/**
	 * Kept as a String to match the String-typed maximumAlbumSize column. getMaximumAlbumSizeInt
	 * falls back to its own literal 100 rather than to this constant.
	 */
	public static final String DEFAULT_ALBUM_LIMIT = "100";

	/**
	 * JSON object with actionbar, titlebar and tabsbar keys, each a six-character hex string with
	 * no leading '#'. The Android and iOS constants below carry identical values.
	 */
	public static final String WEB_THEME = "{\"actionbar\":\"ffffff\",\"titlebar\":\"008894\",\"tabsbar\":\"008894\"}";
	
	public static final String ANDROID_THEME = "{\"actionbar\":\"1565C0\",\"titlebar\":\"FC9804\",\"tabsbar\":\"77933C\"}";
	
	public static final String IOS_THEME = "{\"actionbar\":\"1565C0\",\"titlebar\":\"FC9804\",\"tabsbar\":\"77933C\"}";
	
	/**
	 * Primary key generated by the persistence provider under the AUTO strategy, so new instances
	 * leave it unset.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;

	/**
	 * Plain int reference to the owning apartment, not a JPA relation. setDefaultRoleNameStr and
	 * isLogoEnabledAndValid both use it for lookups, so it must be set before either is called.
	 */
	@Column(name = "ApartmentId")
	private int apartmentId;

	/**
	 * LONGTEXT columns hold free-form terms text of unbounded length, unlike the length-limited
	 * VARCHAR template columns further down.
	 */
	@Column(name = "invoiceTemsAndCondition",columnDefinition = "LONGTEXT") 
	private String invoiceTemsAndCondition;

	@Column(name = "receiptTemsAndCondition",columnDefinition = "LONGTEXT") 
	private String receiptTemsAndCondition;
	
	/**
	 * Stored and returned verbatim as an opaque LONGTEXT string; nothing in this class parses it.
	 */
	@Column(name="itemsmaster",columnDefinition="LONGTEXT")
	private String itemsMaster;
	

	/**
	 * The getter sits above its field's declaration, which Java permits; the field is declared
	 * further down with the EnquirySettings column.
	 */
	public String getEnquirySettings() {
		return enquirySettings;
	}

	public void setEnquirySettings(String enquirySettings) {
		this.enquirySettings = enquirySettings;
	}

	/**
	 * The Java initializer and the column default are both 1, so new objects and rows inserted
	 * without this column start counting at 1. setReceiptCounterStr refuses values below 1, but
	 * setReceiptCounter accepts any int.
	 */
	@Column(name = "ReceiptCounter", columnDefinition = "int default 1")
	private int receiptCounter = 1;
	
	/**
	 * Same default of 1 as the receipt counter, but it has only an int setter, with no string
	 * parser or range check.
	 */
	@Column(name = "InquiryCounter", columnDefinition = "int default 1")
	private int inquiryCounter = 1;
	
	@Column(name = "srinitialstate") 
	private String srInitialState;
	
	@Column(name = "srfinalstate") 
	private String srFinalState;
	
	/**
	 * Eagerly joined through DefaultRoleId to RoleDefinition.Id, so the role is loaded with the
	 * settings. getDefaultRoleNameStr can then read its name directly. It may be null when no
	 * default role is assigned.
	 */
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "DefaultRoleId", referencedColumnName = "Id")
	private RoleDefinition defaultRole;
	
	/**
	 * Raw XML that getIssueSettings parses; it stays null until set, which makes getIssueSettings
	 * build a default IssueSettings instead.
	 */
	@Column(name = "IssueNewSettings", columnDefinition = "LONGTEXT")
	private String issueNewSettingsXml;
	
	@Column(name = "EnquirySettings", columnDefinition = "LONGTEXT")
	private String enquirySettings;
	
	@Column(name = "ServiceRequest", columnDefinition = "LONGTEXT")
	private String ServiceRequest;

	public String getServiceRequest() {
		return ServiceRequest;
	}

	public void setServiceRequest(String serviceRequest) {
		ServiceRequest = serviceRequest;
	}

	/**
	 * Copied into IssueSettings as the exclude-preferred-time option on every getIssueSettings
	 * call.
	 */
	@Column(name = "DisableSRPreferredTime", columnDefinition = "Boolean default false")
	private boolean disableSRPreferredTime = false;
	
	@Column(name = "lockreceipt", columnDefinition = "Boolean default false")
	private boolean lockReceipt = false;
	
	
	@Column(name="quotationTerms" , columnDefinition = "LONGTEXT")
	private String quotationTerms;

	
	
	/**
	 * Copied into IssueSettings by getIssueSettings. The enquiry counterpart autoAssignER below is
	 * not copied there.
	 */
	@Column(name = "AutoAssignServiceRequest", columnDefinition = "Boolean default false")
	private boolean autoAssignSR = false;

	@Column(name = "AutoAssignEnquiryRequest", columnDefinition = "Boolean default false")
	private boolean autoAssignER = false;
	
	/**
	 * The template columns are limited to 10 * 1024 = 10240 characters each and start null. Their
	 * getters, where shown, substitute built-in text when the value is null or empty.
	 */
	@Column(name = "MultipleActFailureMailText", length = 10 * 1024)
	private String bulkRegistrationMultipleAccountFailureMailText = null;

	@Column(name = "MultipleActFailureMailTitle", length = 10 * 1024)
	private String bulkRegistrationMultipleAccountFailureMailTitle = null;

	@Column(name = "UserApprovedMailText", length = 10 * 1024)
	private String userApprovedMailText = null;
	
	@Column(name = "UserApprovedMailTitle", length = 10 * 1024)
	private String userApprovedMailTitle = null;

	/**
	 * Contact approved Mail
	 */
	@Column(name = "ContactApprovedMailText", length = 10 * 1024)
	private String contactApprovedMailText = null;

	/**
	 * Unlike the mail and SMS texts above, its getter returns the stored value as is, with no
	 * built-in default.
	 */
	@Column(name = "AddUserSMSText", length = 10 * 1024)
	private String addUserSMSText = null;
	
	
	/**
	 * Contact approved SMS
	 */
	@Column(name = "ContactApprovedSMSText", length = 10 * 1024)
	private String contactApprovedSMSText = null;


	@Column(name = "ContactApprovedMailTitle", length = 10 * 1024)
	private String contactApprovedMailTitle = null;
	/**
	 * Kept as text; getMaximumAlbumSizeInt converts it, mapping unparseable values to 100.
	 */
	@Column(name = "MaximumAlbumPhotos")
	private String maximumAlbumSize = "100";

	@Column(name = "ServiceTaxRegnNo")
	private String serviceTaxRegistrationNumber;

	public String getServiceTaxRegistrationNumber() {
		return serviceTaxRegistrationNumber;
	}

	public void setServiceTaxRegistrationNumber(
			String serviceTaxRegistrationNumber) {
		this.serviceTaxRegistrationNumber = serviceTaxRegistrationNumber;
	}

	public String getPanNumber() {
		return panNumber;
	}

	public void setPanNumber(String panNumber) {
		this.panNumber = panNumber;
	}

	@Column(name = "PanNo")
	private String panNumber;

     @Column(name = "gstno")
	private String gstNo;
     

     @Column(name = "TechnicianLable")
     private String technicianLable;
     
     /**
      * Has no Java initializer or column default in its definition, so a new object holds 0.
      */
     @Column(name = "srarchivedays",columnDefinition = "integer")
     private int srArchiveDays;
    

	public String getTechnicianLable() {
		return technicianLable;
	}

	public void setTechnicianLable(String technicianLable) {
		this.technicianLable = technicianLable;
	}

	/**
	 * Single string column capped at 512 characters; this class stores it whole and does not split
	 * it.
	 */
	@Column(name = "PreferredBankList", length = 512)
	private String preferredBankList;

	@Column(name = "PrintHalfReceipt", columnDefinition = "Boolean default false")
	private boolean printHalfReceipt = false;

	public boolean isPrintHalfReceipt() {
		return printHalfReceipt;
	}

	public void setPrintHalfReceipt(boolean printHalfReceipt) {
		this.printHalfReceipt = printHalfReceipt;
	}

	/**
	 * Transient holder that getIssueSettings overwrites on every call, so it never serves as a
	 * cache and is not persisted.
	 */
	@Transient
	private IssueSettings issueSettings = null;

	/**
	 * Builds the issue settings from the stored XML and applies the
	 * auto-assign and preferred-time flags.
	 * 
	 * @return
	 */
	public IssueSettings getIssueSettings() {
		// A null XML yields a default-constructed IssueSettings; otherwise the XML is handed to
		// the parsing constructor.
		if (issueNewSettingsXml == null) {
			issueSettings = new IssueSettings();
		} else {
			issueSettings = new IssueSettings(issueNewSettingsXml);
		}
		// Applied after construction so these two entity columns replace whatever the XML-built
		// object held for the same options. For example, with XML null and autoAssignSR true, the
		// result is a default object with auto-assign switched on. Edits made to the returned
		// object are not written back to issueNewSettingsXml and are lost on the next call.
		issueSettings.setAutoAssignSR(autoAssignSR);
		issueSettings.setExcludePreferredTime(disableSRPreferredTime);
		return issueSettings;

	}

	public void setDefaultRole(RoleDefinition defaultRole) {
		this.defaultRole = defaultRole;
	}

	/**
	 * The column definition has no SQL default, but the Java initializer makes new objects show
	 * the logo.
	 */
	@Column(name = "DisplayLogoInMainPage", columnDefinition = "Boolean")
	private boolean displayLogoInPage = true;

	/**
	 * Both flags default to true in Java and in the column, so system invoices and receipts
	 * display unless switched off.
	 */
	@Column(name = "DisplaySystemInvoice", columnDefinition = "Boolean default true")
	private boolean displaySystemInvoice = true;

	@Column(name = "DisplaySystemReceipt", columnDefinition = "Boolean default true")
	private boolean displaySystemReceipt = true;

	@Column(name = "PrintReceiptAcknowledgement", columnDefinition = "Boolean default false")
	private boolean printReceiptAcknowledgement = false;

	@Column(name = "PrintReceiptHeader", columnDefinition = "Boolean default true")
	private boolean printReceiptHeader = true;

	@Column(name = "SenderSms")
	private String senderSms;

	@Column(name = "SmsProviderCode")
	private String smsProviderCode;

	@Column(name = "SmsProviderUserName")
	private String smsProviderUserName;

	/**
	 * Holds the output of Utils.encrypt when written through setSmsProviderPasswordDecrypted. The
	 * plain setter stores whatever it is given without conversion.
	 */
	@Column(name = "SmsProviderPassword")
	private String smsProviderPassword;

	@Column(name = "ApplicationSkin")
	private String applicationSkin;

	@Column(name = "ReturnURL", length = 2048)
	private String returnUrl;

	@Column(name = "LoginURL", length = 2048)
	private String loginUrl;

	@Column(name = "SenderEmail", length = 2048)
	private String senderEmail;

	@Column(name = "ApartmentTitle", length = 2048)
	private String apartmentTitle;

	/**
	 * Transient and recomputed from apartmentTitle on every getter call. A value passed to its
	 * setter is replaced on the next read.
	 */
	@Transient
	private String apartmentTitleEscaped;

	public String getApartmentTitleEscaped() {
		// Converts the plain title through HtmlHelper so it can be rendered inside HTML.
		apartmentTitleEscaped = HtmlHelper.convertPlainTextToHtmlRenderableFormat(apartmentTitle);
		return apartmentTitleEscaped;
	}

	public void setApartmentTitleEscaped(String apartmentTitleEscaped) {
		this.apartmentTitleEscaped = apartmentTitleEscaped;
	}

	/**
	 * Transient name used only by the role-name getter and setter pair; it is not stored in the
	 * table.
	 */
	@Transient
	private String defaultRoleNameStr;

	public String getDefaultRoleNameStr() {
		// A missing role yields an empty string, and the transient field is left untouched.
		if (defaultRole == null) {
			return "";
		}
		defaultRoleNameStr = defaultRole.getRoleName();
		return defaultRoleNameStr;
	}

	public void setDefaultRoleNameStr(String defaultRoleNameStr) {
		// A null name is ignored, so neither the transient field nor defaultRole changes.
		if (defaultRoleNameStr == null) {
			return;
		}
		this.defaultRoleNameStr = defaultRoleNameStr;
		// The apartment is looked up by apartmentId converted to a String. This field must already
		// hold the right apartment, or the role is resolved against the wrong one or not at all.
		Apartment apt = DBOperations.getApartmentById(String
				.valueOf(apartmentId));
		// When no apartment is found, the transient name is still updated while defaultRole keeps
		// its previous value, so the two can disagree.
		if (apt != null) {
			defaultRole = DBOperations.getRoleByIdForSociety(apt,
					defaultRoleNameStr);
		}

	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getApartmentId() {
		return apartmentId;
	}

	public void setApartmentId(int apartmentId) {
		this.apartmentId = apartmentId;
	}

	public boolean isDisplayLogoInPage() {
		return displayLogoInPage;
	}

	
	/**
	 * Logo is shown only when enabled; without notice settings the image
	 * counts as valid.
	 * 
	 * @return
	 */
	public boolean isLogoEnabledAndValid() {
		// Fetches notice settings for this apartmentId on every call, so the result follows the
		// current logo data, not a cached copy.
		NoticeSettings noticeSettings = NoticeManagementManager
				.getApartmetNoticeSettings(apartmentId);
		boolean imageValid = false;

		// Only a non-null, non-empty byte array counts as a valid image. For example, display flag
		// true plus a zero-length logo returns false, while display flag true with no notice
		// settings at all returns true.
		if (noticeSettings != null) {
			byte[] data = noticeSettings.getApartmentLogo();
			imageValid = data != null && data.length > 0;
		} else {
			imageValid = true;
		}
		return isDisplayLogoInPage() && imageValid;
	}

	public void setDisplayLogoInPage(boolean displayLogoInPage) {
		this.displayLogoInPage = displayLogoInPage;
		// Unlike most setters here, this one persists immediately through the inherited save(), so
		// every call writes the whole entity.
		save();
	}

	public String getSenderSms() {
		return senderSms;
	}

	public void setSenderSms(String senderSms) {
		this.senderSms = senderSms;
	}

	public String getSenderEmail() {
		return senderEmail;
	}

	public void setSenderEmail(String senderEmail) {
		this.senderEmail = senderEmail;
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

	/**
	 * Pair with setSmsProviderUserNameDecrypted: the column keeps the encrypted form, and these
	 * methods convert through Utils on each read and write.
	 */
	public String getSmsProviderUserNameDecrypted() {
		return Utils.decrypt(smsProviderUserName);
	}

	public void setSmsProviderUserNameDecrypted(String userName) {
		smsProviderUserName = Utils.encrypt(userName);
	}

	public String getSmsProviderPasswordDecrypted() {
		return Utils.decrypt(smsProviderPassword);
	}

	/**
	 * Encrypts before storing, so getSmsProviderPassword afterwards returns the encrypted text,
	 * not the value passed in.
	 */
	public void setSmsProviderPasswordDecrypted(String password) {
		smsProviderPassword = Utils.encrypt(password);
	}

	/**
	 * Stores the value raw, bypassing Utils.encrypt. The decrypted getter then decrypts whatever
	 * this stored.
	 */
	public void setSmsProviderUserName(String smsProviderUserName) {
		this.smsProviderUserName = smsProviderUserName;
	}

	public String getSmsProviderPassword() {
		return smsProviderPassword;
	}

	public void setSmsProviderPassword(String smsProviderPassword) {
		this.smsProviderPassword = smsProviderPassword;
	}

	public String getApartmentTitle() {
		return apartmentTitle;
	}

	public void setApartmentTitle(String aptTitle) {
		this.apartmentTitle = aptTitle;
		// Persists immediately through the inherited save(), the same as setDisplayLogoInPage.
		save();
	}

	public String getApplicationSkin() {
		// The default is assigned into the field itself, so a null or empty skin becomes "ruby" in
		// entity state, not just in the returned value.
		if (Utils.isNullOrEmpty(applicationSkin)) {
			applicationSkin = DEFAULT_APPLICATION_SKIN;
		}
		return applicationSkin;
	}

	public void setApplicationSkin(String applicationSkin) {
		this.applicationSkin = applicationSkin;
	}

	public RoleDefinition getDefaultRole() {
		return defaultRole;
	}

	public String getReturnUrl() {
		return returnUrl;
	}

	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}

	public String getBulkRegistrationMultipleAccountFailureMailText() {
		// When no custom text is stored, builds the built-in template and stores it in the field,
		// so later calls return the same object. Tokens such as $Name, $Email and $InvitationUrl
		// are left unreplaced here.
		if (Utils.isNullOrEmpty(bulkRegistrationMultipleAccountFailureMailText)) {
			StringBuilder builder = new StringBuilder();
			builder.append("Dear $Name,\n");
			builder.append("Your registration for hubzone was unsuccessful."
					+ "Email address ");
			builder.append("$Email is already in use.\n");
			builder.append("If you already own an account, please visit the URL ");
			builder.append("$InvitationUrl\n");
			builder.append("Thank you for your support\n");
			builder.append("Regards\n");
			bulkRegistrationMultipleAccountFailureMailText = builder.toString();
		}
		return bulkRegistrationMultipleAccountFailureMailText;
	}

	public void setBulkRegistrationMultipleAccountFailureMailText(
			String bulkRegistrationMultipleAccountFailureMailText) {
		this.bulkRegistrationMultipleAccountFailureMailText = bulkRegistrationMultipleAccountFailureMailText;
	}

	public String getBulkRegistrationMultipleAccountFailureMailTitle() {
		if (Utils
				.isNullOrEmpty(bulkRegistrationMultipleAccountFailureMailTitle)) {
			// Same lazy default pattern: a null or empty title is replaced by the built-in subject
			// and kept in the field.
			bulkRegistrationMultipleAccountFailureMailTitle = "hubZone registration unsucessful";
		}
		return bulkRegistrationMultipleAccountFailureMailTitle;
	}

	public void setBulkRegistrationMultipleAccountFailureMailTitle(
			String bulkRegistrationMultipleAccountFailureMailTitle) {
		this.bulkRegistrationMultipleAccountFailureMailTitle = bulkRegistrationMultipleAccountFailureMailTitle;
	}

	public String getUserApprovedMailText() {
		// Builds and keeps the default activation template; $Name, $Username and $Password remain
		// tokens for a later substitution step.
		if (Utils.isNullOrEmpty(userApprovedMailText)) {
			StringBuilder builder = new StringBuilder();
			builder.append("Dear $Name,\n");
			builder.append("Your registration for hubzone was successful and your account is activated.\n");
			builder.append("Your login details are as below:\n");
			builder.append("Website: http://www.hubzone.example\n");
			builder.append("Username: $Username\n");
			builder.append("Password: $Password\n");
			builder.append("Thank you for your support\n");
			builder.append("Regards\n");
			userApprovedMailText = builder.toString();
		}
		return userApprovedMailText;
	}

	public String getContactApprovedMailText() {
		// Default contact mail text carrying the $Name and $Groupz tokens, stored into the field
		// on first read when empty.
		if (Utils.isNullOrEmpty(contactApprovedMailText)) {
			StringBuilder builder = new StringBuilder();
			builder.append("Dear $Name,\n");
			builder.append("You have been added as a contact for the hubzone '$Groupz':\n");
			builder.append("Thank you for your support\n");
			builder.append("Regards\n");
			contactApprovedMailText = builder.toString();
		}
		return contactApprovedMailText;
	}

	public String getContactApprovedSMSText() {
		// SMS counterpart of the contact mail text, with the same tokens and the same
		// store-on-read behaviour.
		if (Utils.isNullOrEmpty(contactApprovedSMSText)) {
			StringBuilder builder = new StringBuilder();
			builder.append("Dear $Name,\n");
			builder.append("You have been added as a contact for the hubzone '$Groupz':\n");
			builder.append("Thanks for your support\n");
			builder.append("Regards\n");
			contactApprovedSMSText = builder.toString();
		}
		return contactApprovedSMSText;
	}

	public void setUserApprovedMailText(String userApprovedMailText) {
		this.userApprovedMailText = userApprovedMailText;
	}

	public String getUserApprovedMailTitle() {
		// An empty stored title is replaced by the built-in subject and assigned to the field.
		if (Utils.isNullOrEmpty(userApprovedMailTitle)) {
			userApprovedMailTitle = "hubZone account activated";
		}
		return userApprovedMailTitle;
	}

	public String getContactApprovedMailTitle() {
		// Same lazy default pattern for the contact mail subject.
		if (Utils.isNullOrEmpty(contactApprovedMailTitle)) {
			contactApprovedMailTitle = "Added as hubZone contact";
		}
		return contactApprovedMailTitle;
	}

	public void setUserApprovedMailTitle(String userApprovedMailTitle) {
		this.userApprovedMailTitle = userApprovedMailTitle;
	}

	public String getLoginUrl() {
		return loginUrl;
	}

	public void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}

	public String getMaximumAlbumSize() {
		return maximumAlbumSize;
	}

	public void setMaximumAlbumSize(String maximumAlbumSize) {
		this.maximumAlbumSize = maximumAlbumSize;
	}

	/**
	 * Returns the parsed album limit; for example "250" gives 250.
	 */
	public int getMaximumAlbumSizeInt() {
		try {
			// Integer.parseInt throws NumberFormatException for null, empty or non-numeric text,
			// so each of those yields 100. Negative numbers such as "-5" parse and are returned
			// unchecked.
			return Integer.parseInt(maximumAlbumSize);
		} catch (NumberFormatException nfe) {
			return 100;
		}
	}

	public int getReceiptCounter() {
		return receiptCounter;
	}

	public void setReceiptCounter(int receiptCounter) {
		this.receiptCounter = receiptCounter;
	}

	/**
	 * Get the string representation of the receipt counter
	 * 
	 * @return
	 */
	public String getReceiptCounterStr() {
		return Integer.toString(receiptCounter);
	}

	/**
	 * Only positive numbers are accepted; anything else is ignored.
	 * 
	 * @param receiptCounterStr
	 */
	public void setReceiptCounterStr(String receiptCounterStr) {
		try {
			// A null argument also raises NumberFormatException and is ignored. For example, "12"
			// sets the counter to 12, while "0", "-3" and "abc" all leave it unchanged.
			int tmp = Integer.parseInt(receiptCounterStr);
			if (tmp > 0) {
				receiptCounter = tmp;
			}
		} catch (NumberFormatException nfe) {
		}
	}

	
	
	public void setInquiryCounter(int inquiryCounter) {
		this.inquiryCounter = inquiryCounter;
	}
	
	public int getInquiryCounter() {
		return inquiryCounter;
	}

	public boolean isDisplaySystemInvoice() {
		return displaySystemInvoice;
	}

	public void setDisplaySystemInvoice(boolean displaySystemInvoice) {
		this.displaySystemInvoice = displaySystemInvoice;
	}

	public boolean isDisplaySystemReceipt() {
		return displaySystemReceipt;
	}

	public void setDisplaySystemReceipt(boolean displaySystemReceipt) {
		this.displaySystemReceipt = displaySystemReceipt;
	}

	
	public boolean isPrintReceiptAcknowledgement() {
		return printReceiptAcknowledgement;
	}

	public void setPrintReceiptAcknowledgement(
			boolean printReceiptAcknowledgement) {
		this.printReceiptAcknowledgement = printReceiptAcknowledgement;
	}

	public boolean isPrintReceiptHeader() {
		return printReceiptHeader;
	}

	public void setPrintReceiptHeader(boolean printReceiptHeader) {
		this.printReceiptHeader = printReceiptHeader;
	}

	public void setContactApprovedMailText(String contactApprovedMailText) {
		this.contactApprovedMailText = contactApprovedMailText;
	}

	public void setContactApprovedMailTitle(String contactApprovedMailTitle) {
		this.contactApprovedMailTitle = contactApprovedMailTitle;
	}

	public void setDisableSRPreferredTime(boolean disableSRPreferredTime) {
		this.disableSRPreferredTime = disableSRPreferredTime;
	}

	public boolean isDisableSRPreferredTime() {
		return disableSRPreferredTime;
	}

	public void setAutoAssignSR(boolean autoAssignSR) {
		this.autoAssignSR = autoAssignSR;
	}

	public boolean isAutoAssignSR() {
		return autoAssignSR;
	}

	public void setContactApprovedSMSText(String contactApprovedSMSText) {
		this.contactApprovedSMSText = contactApprovedSMSText;
	}

	public void setPreferredBankList(String preferredBankList) {
		this.preferredBankList = preferredBankList;
	}

	public String getPreferredBankList() {
		return preferredBankList;
	}

	public void setIssueNewSettingsXml(String issueNewSettingsXml) {
		this.issueNewSettingsXml = issueNewSettingsXml;
	}

	public String getIssueNewSettingsXml() {
		return issueNewSettingsXml;
	}

	/**
	 * Approval flags for the contact, greeting and follow-up messages all default to false, both
	 * in Java and in their column definitions.
	 */
	@Column(name = "ContactApproval", columnDefinition = "Boolean default false")
	private boolean contactApproval = false;

	@Column(name = "GreetingsApprovedMailText", length = 10 * 1024)
	private String greetingApprovedMailText = null;

	@Column(name = "GreetingsApprovedSMSText", length = 10 * 1024)
	private String greetingApprovedSMSText = null;

	@Column(name = "GreetingsApprovedMailTitle", length = 10 * 1024)
	private String greetingtApprovedMailTitle = null;

	@Column(name = "GreetingsApproval", columnDefinition = "Boolean default false")
	private boolean greetingApproval = false;
	

	public boolean isContactApproval() {
		return contactApproval;
	}

	public void setContactApproval(boolean contactApproval) {
		this.contactApproval = contactApproval;
	}

	public String getGreetingApprovedMailText() {
		return greetingApprovedMailText;
	}

	public void setGreetingApprovedMailText(String greetingApprovedMailText) {
		this.greetingApprovedMailText = greetingApprovedMailText;
	}

	public String getGreetingApprovedSMSText() {
		return greetingApprovedSMSText;
	}

	public void setGreetingApprovedSMSText(String greetingApprovedSMSText) {
		this.greetingApprovedSMSText = greetingApprovedSMSText;
	}

	public String getGreetingtApprovedMailTitle() {
		return greetingtApprovedMailTitle;
	}

	public void setGreetingtApprovedMailTitle(String greetingtApprovedMailTitle) {
		this.greetingtApprovedMailTitle = greetingtApprovedMailTitle;
	}

	public boolean isGreetingApproval() {
		return greetingApproval;
	}

	public void setGreetingApproval(boolean greetingApproval) {
		this.greetingApproval = greetingApproval;
	}

	@Column(name = "Followup1ApprovedMailText", length = 10 * 1024)
	private String followup1ApprovedMailText = null;

	@Column(name = "Followup1ApprovedSMSText", length = 10 * 1024)
	private String followup1ApprovedSMSText = null;

	@Column(name = "Followup1ApprovedMailTitle", length = 10 * 1024)
	private String followup1ApprovedMailTitle = null;

	@Column(name = "Followup1Approval", columnDefinition = "Boolean default false")
	private boolean followup1Approval = false;

	@Column(name = "Followup2ApprovedMailText", length = 10 * 1024)
	private String followup2ApprovedMailText = null;

	@Column(name = "Followup2ApprovedSMSText", length = 10 * 1024)
	private String followup2ApprovedSMSText = null;

	@Column(name = "Followup2ApprovedMailTitle", length = 10 * 1024)
	private String followup2ApprovedMailTitle = null;

	@Column(name = "Followup2Approval", columnDefinition = "Boolean default false")
	private boolean followup2Approval = false;

	/**
	 * Status integers start at 0 in Java and in SQL. This class only stores them and attaches no
	 * meaning to particular values.
	 */
	@Column(name = "ContactApprovalStatus", columnDefinition = "int default 0")
	private int contactApprovalStatus = 0;

	@Column(name = "GreetingsApprovalStatus", columnDefinition = "int default 0")
	private int greetingsApprovalStatus = 0;

	@Column(name = "IncludeFamilyMembersForEmail", columnDefinition = "Boolean default false")
	private boolean includeFamilyMembersForEmail = false;
	
	@Column(name = "EnableGreetingsForEmail", columnDefinition = "Boolean default false")
	private boolean enableGreetingsForEmail = false;

	public boolean isIncludeFamilyMembersForEmail() {
		return includeFamilyMembersForEmail;
	}

	public void setIncludeFamilyMembersForEmail(
			boolean includeFamilyMembersForEmail) {
		this.includeFamilyMembersForEmail = includeFamilyMembersForEmail;
	}

	public boolean isEnableGreetingsForEmail() {
		return enableGreetingsForEmail;
	}

	public void setEnableGreetingsForEmail(boolean enableGreetingsForEmail) {
		this.enableGreetingsForEmail = enableGreetingsForEmail;
	}

	@Column(name = "IncludeFamilyMembersForSMS", columnDefinition = "Boolean default false")
	private boolean includeFamilyMembersForSMS = false;

	@Column(name = "EnableGreetingsForSMS", columnDefinition = "Boolean default false")
	private boolean enableGreetingsForSMS = false;

	public boolean isIncludeFamilyMembersForSMS() {
		return includeFamilyMembersForSMS;
	}

	public void setIncludeFamilyMembersForSMS(boolean includeFamilyMembersForSMS) {
		this.includeFamilyMembersForSMS = includeFamilyMembersForSMS;
	}

	public boolean isEnableGreetingsForSMS() {
		return enableGreetingsForSMS;
	}

	public void setEnableGreetingsForSMS(boolean enableGreetingsForSMS) {
		this.enableGreetingsForSMS = enableGreetingsForSMS;
	}

	public int getContactApprovalStatus() {
		return contactApprovalStatus;
	}

	public void setContactApprovalStatus(int contactApprovalStatus) {
		this.contactApprovalStatus = contactApprovalStatus;
	}

	public int getGreetingsApprovalStatus() {
		return greetingsApprovalStatus;
	}

	public void setGreetingsApprovalStatus(int greetingsApprovalStatus) {
		this.greetingsApprovalStatus = greetingsApprovalStatus;
	}

	public String getFollowup1ApprovedMailText() {
		return followup1ApprovedMailText;
	}

	
	public void setFollowup1ApprovedMailText(String followup1ApprovedMailText) {
		this.followup1ApprovedMailText = followup1ApprovedMailText;
	}

	public String getFollowup1ApprovedSMSText() {
		return followup1ApprovedSMSText;
	}

	public void setFollowup1ApprovedSMSText(String followup1ApprovedSMSText) {
		this.followup1ApprovedSMSText = followup1ApprovedSMSText;
	}

	public String getFollowup1ApprovedMailTitle() {
		return followup1ApprovedMailTitle;
	}

	public void setFollowup1ApprovedMailTitle(
			String followup1ApprovedMailTitle) {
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

	public void setFollowup2ApprovedMailTitle(
			String followup2ApprovedMailTitle) {
		this.followup2ApprovedMailTitle = followup2ApprovedMailTitle;
	}

	public boolean isFollowup2Approval() {
		return followup2Approval;
	}

	public void setFollowup2Approval(boolean followup2Approval) {
		this.followup2Approval = followup2Approval;
	}


	/**
	 * Initialized to an empty string rather than null, with room for 5000 characters.
	 */
	@Column(name = "IpAddress", length = 5000)
	private String ipAddress = "";

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	@Column(name = "autoApproveRentalresale", columnDefinition = "Boolean default false")
	private boolean autoApproveRentalresale = false;
	
	/**
	 * Eagerly joined through approvedByUserFlatId to UserFlatMapping.Id, so the mapping object,
	 * not just an id, is loaded with the settings.
	 */
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "approvedByUserFlatId", referencedColumnName = "Id")
	private UserFlatMapping approvedByUserFlatId;

	public boolean isAutoApproveRentalresale() {
		return autoApproveRentalresale;
	}

	public void setAutoApproveRentalresale(boolean autoApproveRentalresale) {
		this.autoApproveRentalresale = autoApproveRentalresale;
	}

		
	public UserFlatMapping getApprovedByUserFlatId() {
		return approvedByUserFlatId;
	}

	public void setApprovedByUserFlatId(
			UserFlatMapping approvedByUserFlatId) {
		this.approvedByUserFlatId = approvedByUserFlatId;
	}
	
	@Column(name = "SEOHeaderTitle")
	private String seoHeaderTitle;
	
	public String getSeoHeaderTitle() {
		return seoHeaderTitle;
	}

	public void setSeoHeaderTitle(String seoHeaderTitle) {
		this.seoHeaderTitle = seoHeaderTitle;
	}
	
	/**
	 * Plain float column that this class stores without rounding or validation.
	 */
	@Column(name = "SMSCost")
	private float smsCost;


	public float getSmsCost() {
		return smsCost;
	}

	public void setSmsCost(float smsCost) {
		this.smsCost = smsCost;
	}
	
	/**
	 * Both dates are filled in lazily by their getters when missing, so a null here is replaced on
	 * first read.
	 */
	@Column(name = "TransactionStartDate")
	private Date transationStartDate;
	
	@Column(name = "TransactionEndDate")
	private Date transationEndDate;
	
	
	@Column(name = "LastReceiptDate")
	private Date lastReceiptDate;
	
	@Column(name = "LastInvoiceDate")
	private Date lastInvoiceDate;
	
	/**
	 * Stored verbatim; this class does not combine it with receiptCounter.
	 */
	@Column(name = "ReceiptNoPrefix")
	private String receiptNoPrefix;
	
	@Column(name="AdImageURL")
	private String adImageURL;
	
	@Column(name="AdLinkURL")
	private String adLinkURL;
	
	/**
	 * LONGTEXT JSON kept as a raw string; no parsing happens here.
	 */
	@Column(name="DueInstallmentSettingsJSON", columnDefinition = "LONGTEXT")
	private String dueInstallmentSettingsJSON;
	
	/**
	 * Theme columns hold up to 3072 characters each. Their getters return the stored value and do
	 * not fall back to the WEB_THEME, ANDROID_THEME or IOS_THEME constants.
	 */
	@Column(name="WebTheme",length=3072)
	private String webTheme;
	
	@Column(name="AndroidTheme",length=3072)
	private String androidTheme;
	
	@Column(name="IOSTheme",length=3072)
	private String iOSTheme;
	
	
	
	/**
	 * Either date getter fills both fields as a side effect, so whichever is read first completes
	 * the range.
	 */
	public Date getTransationStartDate() {
		//Set to current date year back if start date and end date is not set
		Calendar cal = Calendar.getInstance();
		// With neither date set, the end becomes now and the start becomes now minus one calendar
		// year. For example, an end at noon today gives a start at noon on the same day one year
		// earlier.
		if (transationStartDate == null && transationEndDate == null) {
			transationEndDate = new Date(); 
			cal.setTime(transationEndDate);
			cal.add(Calendar.YEAR, -1);
			transationStartDate = cal.getTime();
		} else if (transationStartDate == null && transationEndDate != null) {
			cal.setTime(transationEndDate);
			cal.add(Calendar.YEAR, -1);
			transationStartDate = cal.getTime();
		} else if (transationStartDate != null && transationEndDate == null) {
			transationEndDate = new Date();
		}		
		return transationStartDate;
	}

	public void setTransationStartDate(Date transationStartDate) {
		this.transationStartDate = transationStartDate;
	}

	/**
	 * Applies the same three-case defaulting as getTransationStartDate, so reading either getter
	 * leaves both fields non-null.
	 */
	public Date getTransationEndDate() {
		//Set to current date year back if start date and end date is not set
		Calendar cal = Calendar.getInstance();
		if (transationStartDate == null && transationEndDate == null) {
			transationEndDate = new Date(); 
			cal.setTime(transationEndDate);
			cal.add(Calendar.YEAR, -1);
			transationStartDate = cal.getTime();
		} else if (transationStartDate == null && transationEndDate != null) {
			cal.setTime(transationEndDate);
			cal.add(Calendar.YEAR, -1);
			transationStartDate = cal.getTime();
		} else if (transationStartDate != null && transationEndDate == null) {
			transationEndDate = new Date();
		}
		return transationEndDate;
	}

	public void setTransationEndDate(Date transationEndDate) {
		this.transationEndDate = transationEndDate;
	}


	public Date getLastReceiptDate() {
		return lastReceiptDate;
	}
	
	public void setLastReceiptDate(Date lastReceiptDate) {
		this.lastReceiptDate = lastReceiptDate;
	}

	public Date getLastInvoiceDate() {
		return lastInvoiceDate;
	}
	
	public void setLastInvoiceDate(Date lastInvoiceDate) {
		this.lastInvoiceDate = lastInvoiceDate;
	}
	
	public String getReceiptNoPrefix() {
		return receiptNoPrefix;
	}
	
	public void setReceiptNoPrefix(String receiptNoPrefix) {
		this.receiptNoPrefix = receiptNoPrefix;
	}

	public String getAdImageURL() {
		return adImageURL;
	}
	
	public void setAdImageURL(String adImageURL) {
		this.adImageURL = adImageURL;
	}

	public String getAdLinkURL() {
		return adLinkURL;
	}
	
	public void setAdLinkURL(String adLinkURL) {
		this.adLinkURL = adLinkURL;
	}
	
	public String getDueInstallmentSettingsJSON() {
		return dueInstallmentSettingsJSON;
	}
	
	public void setDueInstallmentSettingsJSON(String dueInstallmentSettingsJSON) {
		this.dueInstallmentSettingsJSON = dueInstallmentSettingsJSON;
	}
	
	public String getWebTheme() {
		return webTheme;
	}
	
	public void setWebTheme(String webTheme) {
		this.webTheme = webTheme;
	}
	
	public String getAndroidTheme() {
		return androidTheme;
	}

	public void setAndroidTheme(String androidTheme) {
		this.androidTheme = androidTheme;
	}
	
	public String getiOSTheme() {
		return iOSTheme;
	}
	
	public void setiOSTheme(String iOSTheme) {
		this.iOSTheme = iOSTheme;
	}

	public boolean isAutoAssignER() {
		return autoAssignER;
	}

	public void setAutoAssignER(boolean autoAssignER) {
		this.autoAssignER = autoAssignER;
	}

	public String getAddUserSMSText() {
		return addUserSMSText;
	}

	public void setAddUserSMSText(String addUserSMSText) {
		this.addUserSMSText = addUserSMSText;
	}

	public String getInvoiceTemsAndCondition() {
		return invoiceTemsAndCondition;
	}

	public void setInvoiceTemsAndCondition(String invoiceTemsAndCondition) {
		this.invoiceTemsAndCondition = invoiceTemsAndCondition;
	}

	public String getReceiptTemsAndCondition() {
		return receiptTemsAndCondition;
	}

	public void setReceiptTemsAndCondition(String receiptTemsAndCondition) {
		this.receiptTemsAndCondition = receiptTemsAndCondition;
	}

	public String getGstNo() {
		return gstNo;
	}

	public void setGstNo(String gstNo) {
		this.gstNo = gstNo;
	}

	public String getSrInitialState() {
		return srInitialState;
	}

	public void setSrInitialState(String srInitialState) {
		this.srInitialState = srInitialState;
	}

	public String getSrFinalState() {
		return srFinalState;
	}

	public void setSrFinalState(String srFinalState) {
		this.srFinalState = srFinalState;
	}

	public boolean isLockReceipt() {
		return lockReceipt;
	}

	public void setLockReceipt(boolean lockReceipt) {
		this.lockReceipt = lockReceipt;
	}

	public int getSrArchiveDays() {
		return srArchiveDays;
	}

	/**
	 * Accepts any int without a range check; zero is also what a new object holds.
	 */
	public void setSrArchiveDays(int srArchiveDays) {
		this.srArchiveDays = srArchiveDays;
	}

	public String getQuotationTerms() {
		return quotationTerms;
	}

	public void setQuotationTerms(String quotationTerms) {
		this.quotationTerms = quotationTerms;
	}

	public String getItemsMaster() {
		return itemsMaster;
	}

	public void setItemsMaster(String itemsMaster) {
		this.itemsMaster = itemsMaster;
	}

	
	


}
