/*
 * Maps one row of the society_profile table: an apartment id plus a set of on/off switches, one
 * per feature, each read through an is... accessor and changed through its setter. Every switch
 * starts true in Java, and its column definition declares a default of 1, so a new profile has
 * every feature on until a setter turns it off. Each setter changes only its own field, with no
 * cascade between related switches. The only derived value is isEmailAndSmsEnabled, which combines
 * the email and SMS switches.
 */
package com.welderia.database.tables;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity

@Table(name = "society_profile")
public class SocietyProfile extends BaseDatabaseObject implements Serializable {
	/**
	 * With an explicit serial version, Java serialization checks compatibility against this fixed
	 * number instead of one computed from the class shape, so adding a field does not by itself
	 * break reading older serialized profiles.
	 */
	private static final long serialVersionUID = -5188000474879042296L;
	/**
	 * The persistence provider assigns the key on insert under the AUTO strategy; until then a
	 * profile built in code has id 0, the int default, unless setId was called.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;

	/**
	 * The apartment is held as a bare integer column, not an entity relation, so loading a profile
	 * never loads or joins the apartment row.
	 */
	@Column(name = "ApartmentId")
	private int apartmentId;
	
	/**
	 * Each flag from here on pairs a Java initial value of true with a column default of 1, so a
	 * profile created in code and a row the database fills itself both start with the feature on.
	 */
	@Column(name = "family_information_enabled", columnDefinition = "Boolean default 1")
	private boolean familyInformationEnabled = true;
	
	@Column(name = "contacts_enabled", columnDefinition = "Boolean default 1")
	private boolean contactsEnabled = true;
	
	@Column(name = "helpers_enabled", columnDefinition = "Boolean default 1")
	private boolean helpersEnabled = true;
	
	@Column(name = "issues_enabled", columnDefinition = "Boolean default 1")
	private boolean issuesEnabled = true;
	
	@Column(name = "dues_enabled", columnDefinition = "Boolean default 1")
	private boolean duesEnabled = true;
	
	@Column(name = "meetings_enabled", columnDefinition = "Boolean default 1")
	private boolean meetingsEnabled = true;
	
	@Column(name = "email_enabled", columnDefinition = "Boolean default 1")
	private boolean emailEnabled = true;
	
	@Column(name = "sms_enabled", columnDefinition = "Boolean default 1")
	private boolean smsEnabled = true;
	
	@Column(name = "notices_enabled", columnDefinition = "Boolean default 1")
	private boolean noticesEnabled = true;
	
	@Column(name = "surveys_enabled", columnDefinition = "Boolean default 1")
	private boolean surveysEnabled = true;
	
	@Column(name = "documents_sharing_enabled", columnDefinition = "Boolean default 1")
	private boolean documentsSharingEnabled = true;
	
	@Column(name = "member_search_enabled", columnDefinition = "Boolean default 1")
	private boolean memberSearchEnabled = true;
	
	/**
	 * Mapping is by the name attribute, so the column stays member_search_across_soc_enabled even
	 * though the field name differs; renaming the field needs no schema change.
	 */
	@Column(name = "member_search_across_soc_enabled", columnDefinition = "Boolean default 1")
	private boolean memberSearchAccrossSocietyEnabled = true;
	
	@Column(name = "contact_sharing_enabled", columnDefinition = "Boolean default 1")
	private boolean contactSharingEnabled = true;
	
	@Column(name = "classified_search_enabled", columnDefinition = "Boolean default 1")
	private boolean classifiedSearchEnabled = true;
	
	@Column(name = "classifieds_enabled", columnDefinition = "Boolean default 1")
	private boolean classifiedsEnabled = true;
	
	@Column(name = "advertisements_enabled", columnDefinition = "Boolean default 1")
	private boolean advertisementsEnabled = true;
	
	@Column(name = "banner_ads_enabled", columnDefinition = "Boolean default 1")
	private boolean bannerAdsEnabled = true;
	
	@Column(name = "scrolling_ads_enabled", columnDefinition = "Boolean default 1")
	private boolean scrollingAdsEnabled = true;
	
	/**
	 * The column name disply_product_logo must stay exactly as written to match the table; this
	 * switch has no Enabled suffix, so its accessors are isDisplayProductLogo and
	 * setDisplayProductLogo.
	 */
	@Column(name = "disply_product_logo", columnDefinition = "Boolean default 1")
	private boolean displayProductLogo = true;
	
	@Column(name = "planner_enabled", columnDefinition = "Boolean default 1")
	private boolean plannerEnabled = true;
	
	@Column(name = "announcements_enabled", columnDefinition = "Boolean default 1")
	private boolean announcementsEnabled = true;
	
	@Column(name = "albums_enabled", columnDefinition = "Boolean default 1")
	private boolean albumsEnabled = true;

	
	
	/**
	 * Returns 0 for a profile that has not been saved yet and had no id set.
	 */
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * Only the stored integer; looking up the apartment itself is up to the caller.
	 */
	public int getApartmentId() {
		return apartmentId;
	}
	public void setApartmentId(int apartmentId) {
		this.apartmentId = apartmentId;
	}
	public boolean isFamilyInformationEnabled() {
		return familyInformationEnabled;
	}
	public void setFamilyInformationEnabled(boolean familyInformationEnabled) {
		this.familyInformationEnabled = familyInformationEnabled;
	}
	public boolean isContactsEnabled() {
		return contactsEnabled;
	}
	public void setContactsEnabled(boolean contactsEnabled) {
		this.contactsEnabled = contactsEnabled;
	}
	public boolean isHelpersEnabled() {
		return helpersEnabled;
	}
	public void setHelpersEnabled(boolean helpersEnabled) {
		this.helpersEnabled = helpersEnabled;
	}
	public boolean isIssuesEnabled() {
		return issuesEnabled;
	}
	public void setIssuesEnabled(boolean issuesEnabled) {
		this.issuesEnabled = issuesEnabled;
	}
	/**
	 * Reflects the email switch alone; callers that need both channels on should use
	 * isEmailAndSmsEnabled.
	 */
	public boolean isEmailEnabled() {
		return emailEnabled;
	}
	
	/**
	 * True only when both switches are on, e.g. email true and SMS false gives false; turning
	 * either one off turns this result off.
	 */
	public boolean isEmailAndSmsEnabled() {
		return emailEnabled && smsEnabled;
	}
	
	public void setEmailEnabled(boolean emailEnabled) {
		this.emailEnabled = emailEnabled;
	}
	public boolean isSmsEnabled() {
		return smsEnabled;
	}
	public void setSmsEnabled(boolean smsEnabled) {
		this.smsEnabled = smsEnabled;
	}
	public boolean isNoticesEnabled() {
		return noticesEnabled;
	}
	public void setNoticesEnabled(boolean noticesEnabled) {
		this.noticesEnabled = noticesEnabled;
	}
	public boolean isDocumentsSharingEnabled() {
		return documentsSharingEnabled;
	}
	public void setDocumentsSharingEnabled(boolean documentsSharingEnabled) {
		this.documentsSharingEnabled = documentsSharingEnabled;
	}
	/**
	 * Independent of memberSearchAccrossSocietyEnabled; the class does not link them, so either
	 * can be true while the other is false.
	 */
	public boolean isMemberSearchEnabled() {
		return memberSearchEnabled;
	}
	public void setMemberSearchEnabled(boolean memberSearchEnabled) {
		this.memberSearchEnabled = memberSearchEnabled;
	}
	/**
	 * Stored separately from memberSearchEnabled, so a profile can allow search beyond the society
	 * while search within it is off; callers decide how the two combine.
	 */
	public boolean isMemberSearchAccrossSocietyEnabled() {
		return memberSearchAccrossSocietyEnabled;
	}
	public void setMemberSearchAccrossSocietyEnabled(
			boolean memberSearchAccrossSocietyEnabled) {
		this.memberSearchAccrossSocietyEnabled = memberSearchAccrossSocietyEnabled;
	}
	public boolean isContactSharingEnabled() {
		return contactSharingEnabled;
	}
	public void setContactSharingEnabled(boolean contactSharingEnabled) {
		this.contactSharingEnabled = contactSharingEnabled;
	}
	/**
	 * Independent of classifiedsEnabled; turning classifieds off does not turn classified search
	 * off.
	 */
	public boolean isClassifiedSearchEnabled() {
		return classifiedSearchEnabled;
	}
	public void setClassifiedSearchEnabled(boolean classifiedSearchEnabled) {
		this.classifiedSearchEnabled = classifiedSearchEnabled;
	}
	public boolean isClassifiedsEnabled() {
		return classifiedsEnabled;
	}
	public void setClassifiedsEnabled(boolean classifiedsEnabled) {
		this.classifiedsEnabled = classifiedsEnabled;
	}
	/**
	 * Banner and scrolling ads have their own switches and setAdvertisementsEnabled changes
	 * neither of them, so callers must check each one they rely on.
	 */
	public boolean isAdvertisementsEnabled() {
		return advertisementsEnabled;
	}
	public void setAdvertisementsEnabled(boolean advertisementsEnabled) {
		this.advertisementsEnabled = advertisementsEnabled;
	}
	public boolean isBannerAdsEnabled() {
		return bannerAdsEnabled;
	}
	public void setBannerAdsEnabled(boolean bannerAdsEnabled) {
		this.bannerAdsEnabled = bannerAdsEnabled;
	}

	public boolean isDisplayProductLogo() {
		return displayProductLogo;
	}
	public void setDisplayProductLogo(boolean displayProductLogo) {
		this.displayProductLogo = displayProductLogo;
	}
	
	public boolean isScrollingAdsEnabled() {
		return scrollingAdsEnabled;
	}
	public void setScrollingAdsEnabled(boolean scrollingAdsEnabled) {
		this.scrollingAdsEnabled = scrollingAdsEnabled;
	}
	public boolean isSurveysEnabled() {
		return surveysEnabled;
	}
	public void setSurveysEnabled(boolean surveysEnabled) {
		this.surveysEnabled = surveysEnabled;
	}
	public boolean isDuesEnabled() {
		return duesEnabled;
	}
	public void setDuesEnabled(boolean duesEnabled) {
		this.duesEnabled = duesEnabled;
	}
	public boolean isMeetingsEnabled() {
		return meetingsEnabled;
	}
	public void setMeetingsEnabled(boolean meetingsEnabled) {
		this.meetingsEnabled = meetingsEnabled;
	}
	public boolean isPlannerEnabled() {
		return plannerEnabled;
	}
	public void setPlannerEnabled(boolean plannerEnabled) {
		this.plannerEnabled = plannerEnabled;
	}
	public boolean isAnnouncementsEnabled() {
		return announcementsEnabled;
	}
	public void setAnnouncementsEnabled(boolean announcementsEnabled) {
		this.announcementsEnabled = announcementsEnabled;
	}
	public boolean isAlbumsEnabled() {
		return albumsEnabled;
	}
	/**
	 * Setting a switch only changes this object; the new value reaches the table only when the
	 * entity is saved.
	 */
	public void setAlbumsEnabled(boolean albumsEnabled) {
		this.albumsEnabled = albumsEnabled;
	}
	
	
}
