/*
 * JPA entity for a row of the contacts table: a named contact with phone, e-mail and address
 * columns, an eager link to an Apartment, and int scope and category codes. Scope, category and
 * the emergency flag each pair a persisted int or boolean with a transient String. The String
 * getters rebuild the text from the stored value, and the String setters parse text back into it,
 * matching without regard to case. getDetails and getNameWithPrefix likewise rebuild their
 * transient fields from other columns on every call, so anything passed to their setters is
 * overwritten by the next get.
 */
package com.welderia.database.tables;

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

@Entity
@Table(name = "contacts")
public class ImportantNumber extends BaseDatabaseObject implements Serializable 
{

	private static final long serialVersionUID = -4116107901209537724L;
	
	/**
	 * Scope codes 0 to 3 are stored in the scope column; each has a matching *_STR label, which
	 * getScopeStr and setScopeStr translate to and from.
	 */
	public static final int SCOPE_PERSONAL 				= 0;
	public static final int SCOPE_OFFICE_BEARERS		= 1;
	public static final int SCOPE_SOCIETY 				= 2;
	public static final int SCOPE_ACROSS_SOCIETIES		= 3;
	
	public static final String	SCOPE_PERSONAL_STR 			= "Personal";
	public static final String	SCOPE_OFFICE_BEARERS_STR 	= "Office bearers";
	public static final String	SCOPE_SOCIETY_STR 			= "Society";
	public static final String	SCOPE_ACROSS_SOCIETIES_STR  = "Across societies";
	
	//Contacts Categories Details
	public static final int    CATEGORIES_USER			    = 0;
	/**
	 * Category codes 0 to 2 for the contactsCategories column, each paired with a *_STR label.
	 * Because that int field starts at 0, a new contact counts as CATEGORIES_USER until a setter
	 * changes it.
	 */
	public static final int    CATEGORIES_CONTACT		    = 1;
	public static final int    CATEGORIES_PROSPECT		    = 2;
	
	public static final String	CATEGORIES_USER_STR 		= "User";
	public static final String	CATEGORIES_CONTACT_STR 		= "Contact";
	public static final String	CATEGORIES_PROSPECT_STR 	= "Prospect";

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "id")
	private int id;
	
	/**
	 * The Apartment is joined through the ApartmentId column and loaded eagerly with the contact.
	 */
	@OneToOne(fetch = FetchType.EAGER) 
	@JoinColumn(name = "ApartmentId", referencedColumnName = "Id") 
	private Apartment apartment;
	
	@Column(name = "prefix")
	private String prefix;
	
	@Transient
	private String details;
	
	@Transient
	private String nameWithPrefix;
	
	@Column(name = "name")
	private String name;
	
	@Column(name = "designation")
	private String designation;
	
	@Column(name = "emailid")
	private String emailId;
	
	@Column(name = "landline")
	private String landline;
	
	@Column(name = "mobile")
	private String mobile;
	
	@Column(name = "extension")
	private String extension;
	
	/**
	 * Holds a plain int key in the UserFlatMappingId column, not a mapped relation, so no
	 * UserFlatMapping entity is loaded from it.
	 */
	@Column(name = "UserFlatMappingId")
	private int userFlatMappingId;
	
	
		
	@Column(name = "streetaddress")
	private String streetAddress;
	
	@Column(name = "area")
	private String area;
	
	@Column(name = "city")
	private String city;
	
	@Column(name = "postalcode")
	private String postalCode;
	

	/**
	 * Joins streetAddress, area and city, skipping any part that Utils.isNullOrEmpty rejects. The
	 * first two parts get a trailing newline and city gets none, and postalCode is left out. With
	 * "1 Main St", area skipped and "Springfield", the result is "1 Main St\nSpringfield"; with
	 * only area "North" it is "North\n".
	 */
	public String getDetails() {
		details = Utils.isNullOrEmpty(streetAddress) ? "" : streetAddress+"\n";
		details += Utils.isNullOrEmpty(area) ? "" : area+"\n";
		details += Utils.isNullOrEmpty(city) ? "" : city;
	  return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}
	
	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	
	/**
	 * Puts the prefix, a period and a space before name whenever prefix is not null, so "Dr" and
	 * "Lee" give "Dr. Lee". Only null is tested, so an empty prefix still yields ". Lee".
	 */
	public String getNameWithPrefix() {
		nameWithPrefix = (this.prefix != null) ? this.prefix+". "+this.name : this.name;
		return nameWithPrefix;
	}

	public void setNameWithPrefix(String nameWithPrefix) {
		this.nameWithPrefix = nameWithPrefix;
	}

	public int getUserFlatMappingId() {
		return userFlatMappingId;
	}

	public void setUserFlatMappingId(int userFlatMappingId) {
		this.userFlatMappingId = userFlatMappingId;
	}


	@Column(name = "scope")
	private int scope = SCOPE_PERSONAL;
	
	@Transient
	private String				 scopeStr;


	
	
	
	
	/**
	 * Translates scope into its label. For a code outside 0 to 3 no branch matches, and whatever
	 * scopeStr already held is returned, which is null on a fresh object.
	 */
	public String getScopeStr() {
		if ( scope == SCOPE_PERSONAL )
		{
			scopeStr = SCOPE_PERSONAL_STR;
		}
		else if ( scope == SCOPE_OFFICE_BEARERS )
		{
			scopeStr = SCOPE_OFFICE_BEARERS_STR;
		}
		else if ( scope == SCOPE_SOCIETY )
		{
			scopeStr = SCOPE_SOCIETY_STR;
		}
		else if ( scope == SCOPE_ACROSS_SOCIETIES )
		{
			scopeStr = SCOPE_ACROSS_SOCIETIES_STR;
		}
		return scopeStr;
	}

	/**
	 * Matching ignores case, so "society" sets SCOPE_SOCIETY. Unknown text leaves scope unchanged
	 * but is still stored in scopeStr until the next getScopeStr call replaces it with the label
	 * of the unchanged scope. A null argument throws NullPointerException from equalsIgnoreCase.
	 */
	public void setScopeStr(String scopeStr) {
		if ( scopeStr.equalsIgnoreCase(SCOPE_PERSONAL_STR))
		{
			scope = SCOPE_PERSONAL;
		}
		else if ( scopeStr.equalsIgnoreCase(SCOPE_OFFICE_BEARERS_STR)) 
		{
			scope = SCOPE_OFFICE_BEARERS;
		}
		else if ( scopeStr.equalsIgnoreCase(SCOPE_SOCIETY_STR)) 
		{
			scope = SCOPE_SOCIETY;
		}
		else if ( scopeStr.equalsIgnoreCase(SCOPE_ACROSS_SOCIETIES_STR)) 
		{
			scope = SCOPE_ACROSS_SOCIETIES;
		}
		this.scopeStr = scopeStr;
	}

	public void setContactsCategories(int contactsCategories) {
		this.contactsCategories = contactsCategories;
	}

	public int getContactsCategories() {
		return contactsCategories;
	}
	
	
	/**
	 * Follows the same rules as setScopeStr: case is ignored, unknown text keeps the current
	 * category, and null throws NullPointerException.
	 */
	public void setContactsCategoriesStr(String contactsCategoriesStr) {
		if ( contactsCategoriesStr.equalsIgnoreCase(CATEGORIES_USER_STR))
		{
			contactsCategories = CATEGORIES_USER;
		}
		else if ( contactsCategoriesStr.equalsIgnoreCase(CATEGORIES_CONTACT_STR)) 
		{
			contactsCategories = CATEGORIES_CONTACT;
		}
		else if ( contactsCategoriesStr.equalsIgnoreCase(CATEGORIES_PROSPECT_STR)) 
		{
			contactsCategories = CATEGORIES_PROSPECT;
		}
		this.contactsCategoriesStr = contactsCategoriesStr;
	}

	/**
	 * For a code other than 0 to 2, the previous contactsCategoriesStr is returned unchanged.
	 */
	public String getContactsCategoriesStr() {
		if ( contactsCategories == CATEGORIES_USER )
		{
			contactsCategoriesStr = CATEGORIES_USER_STR;
		}
		else if ( contactsCategories == CATEGORIES_CONTACT )
		{
			contactsCategoriesStr = CATEGORIES_CONTACT_STR;
		}
		else if ( contactsCategories == CATEGORIES_PROSPECT )
		{
			contactsCategoriesStr = CATEGORIES_PROSPECT_STR;
		}
		return contactsCategoriesStr;
	}
	//Contacts Categories Information
	@Transient
	private String 				 contactsCategoriesStr;
	
	@Column(name = "contactsCategories")
	private int contactsCategories;

	
	/**
	 * The persisted flag defaults to false; emergencyFlagStr is its Yes/No text form.
	 */
	@Column(name = "emergencyflag", columnDefinition = "Boolean")
	private boolean emergencyFlag = false;
	
	@Transient
	private String emergencyFlagStr = "No";
	
	@Column(name = "comments")
	private String comments;
		
	/**
	 * Always derives "Yes" or "No" from emergencyFlag, discarding any text the setter stored.
	 */
	public String getEmergencyFlagStr() {
		emergencyFlagStr = (emergencyFlag == true) ? "Yes" : "No";
		return emergencyFlagStr;
	}
	
	/**
	 * Only "yes", in any letter case, turns the flag on; null, "No", "Y" and "true" all turn it
	 * off. The raw text is kept until the next getEmergencyFlagStr call rewrites it.
	 */
	public void setEmergencyFlagStr(String emergencyFlagStr) {
		this.emergencyFlagStr = emergencyFlagStr;
		if (emergencyFlagStr != null && emergencyFlagStr.equalsIgnoreCase("yes")) {
			this.emergencyFlag = true;
		}
		else
		{
			this.emergencyFlag = false;
		}
	}
	
	public void setId(int id) 
	{
		this.id = id;
	}

	public int getId() 
	{
		return id;
	}

	public Apartment getApartment() {
		return apartment;
	}

	public void setApartment(Apartment apartment) {
		this.apartment = apartment;
	}

	public void setName(String name) 
	{
		this.name = name;
	}

	public String getName() 
	{
		return name;
	}

	public void setDesignation(String designation) 
	{
		this.designation = designation;
	}

	public String getDesignation() 
	{
		return designation;
	}

	public void setEmailId(String emailId) 
	{
		this.emailId = emailId;
	}

	public String getEmailId() 
	{
		return emailId;
	}

	public void setLandline(String landline) 
	{
		this.landline = landline;
	}

	public String getLandline() 
	{
		return landline;
	}

	public void setMobile(String mobile) 
	{
		this.mobile = mobile;
	}

	public String getMobile() 
	{
		return mobile;
	}

	public void setExtension(String extension) 
	{
		this.extension = extension;
	}

	public String getExtension() 
	{
		return extension;
	}

	public void setStreetAddress(String streetAddress) 
	{
		this.streetAddress = streetAddress;
	}

	public String getStreetAddress() 
	{
		return streetAddress;
	}

	public void setArea(String area) 
	{
		this.area = area;
	}

	public String getArea() 
	{
		return area;
	}

	public void setCity(String city) 
	{
		this.city = city;
	}

	public String getCity() 
	{
		return city;
	}

	public void setPostalCode(String postalCode) 
	{
		this.postalCode = postalCode;
	}

	public String getPostalCode() 
	{
		return postalCode;
	}
	public int getScope() 
	{
		return scope;
	}

	public void setScope(int scope) 
	{
		this.scope = scope;
	}
	public void setEmergencyFlag(boolean emergencyFlag) {
		this.emergencyFlag = emergencyFlag;
	}

	public boolean isEmergencyFlag() {
		return emergencyFlag;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getComments() {
		return comments;
	}

	@Override
	public String toString() {
		return null;
	}
}
