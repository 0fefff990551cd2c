/*
 * JPA entity for table registrationinvitation: an invitation tied to one apartment, with a string
 * key, a validity window, an optional password, an accepted-user count and contact and
 * quick-registration flags. Four transient properties are recomputed on every read.
 * requiresPassword comes from the password, residentialSociety and commercial come from the
 * society profile for the apartment's type, and url is built by InvitationManager from the server
 * address. Their setters only write the cached field, and the next getter call overwrites it, so a
 * caller cannot fix these values from outside.
 */
package com.welderia.database.tables;

import com.welderia.modules.invitation.InvitationManager;
import com.welderia.profiles.SocietyProfileProperties;
import com.welderia.util.FacesUtil;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name="registrationinvitation")
public class RegistrationInvitation extends BaseDatabaseObject implements Serializable {
	private static final long serialVersionUID = 8884084581548175614L;
	@Id
	@Column(name="Id")
	private String id;
	@Column(name="StartDate")
	private Date startDate; 
	@Column(name="EndDate")
	private Date endDate;
	
	/**
	 * May be null; isResidentialSociety and isCommercial then report false instead of failing.
	 */
	@OneToOne
    @JoinColumn(name="ApartmentId", referencedColumnName="Id")
	private Apartment apartment;
	@Column(name="Password")
	private String password;
	/**
	 * A primitive int, so a new invitation starts at 0 accepted users.
	 */
	@Column(name="AcceptedUserCount")
	private int acceptedUserCount;	
	
	/**
	 * Defaults to false both in Java and in the column definition, so rows inserted without this
	 * column agree with new objects.
	 */
	@Column(name="Contact", columnDefinition="Boolean default 0")
	private boolean contact = false;	
	
	@Transient
	private String url;
	
	@Transient
	private boolean requiresPassword = false;
	
	// if true refers to a residential society
	// false may refer to commercial or undefined
	// return with respect to apartment.getApartmentType()
	@Transient
	private boolean residentialSociety = false;
	
	@Transient
	private boolean commercial = false;
	
	/**
	 * Accessor for the persisted QuickRegistration column, whose field is declared just below.
	 */
	public boolean isQuickRegistration() {
		return quickRegistration;
	}

	public void setQuickRegistration(boolean quickRegistration) {
		this.quickRegistration = quickRegistration;
	}

	@Column(name="QuickRegistration", columnDefinition="Boolean")
	private boolean quickRegistration = false;

	public boolean isRequiresPassword() {
		// Recomputed from the password on each call: null or "" gives false, and any non-empty
		// value, even a single space, gives true.
		requiresPassword = password != null && password.length() > 0;
		return requiresPassword;
	}

	public boolean isResidentialSociety() {
		residentialSociety = false;
		if ( apartment != null ) {
			// The apartment type picks a society profile, and that profile alone decides whether
			// the society is residential.
			residentialSociety = SocietyProfileProperties.getSocietyProfileInstance(apartment.getApartmentType()).isResidential();
		}
		return residentialSociety;
	}

	/**
	 * Has no lasting effect, because isRequiresPassword overwrites the field from the password.
	 */
	public void setRequiresPassword(boolean requiresPassword) {
		this.requiresPassword = requiresPassword;
	}

	public String getUrl() {
		// An unsaved invitation has no key to put in a link, so an empty string is returned
		// instead of a broken URL.
		if ( getId() == null )
			return "";
		
		// Rebuilt on each call from the current server address, so the stored url field is only
		// the last result.
		url = InvitationManager.constructRegistrationUrl(FacesUtil.getServerAddress(), this);
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getAcceptedUserCount() {
		return acceptedUserCount;
	}

	public void setAcceptedUserCount(int acceptedUserCount) {
		this.acceptedUserCount = acceptedUserCount;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Apartment getApartment() {
		return apartment;
	}

	public void setApartment(Apartment apartment) {
		this.apartment = apartment;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setCommercial(boolean commercial) {
		this.commercial = commercial;
	}

	public boolean isCommercial() {
		// Follows the same profile lookup as isResidentialSociety; the two flags are read
		// separately, so both can be false.
		commercial = false;
		if ( apartment != null ) {
			commercial = SocietyProfileProperties.getSocietyProfileInstance(apartment.getApartmentType()).isCommercial();
		}
		return commercial;
	}

	public boolean isContact() {
		return contact;
	}

	public void setContact(boolean contact) {
		this.contact = contact;
	}
	

}
