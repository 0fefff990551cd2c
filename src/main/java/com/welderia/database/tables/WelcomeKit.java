/*
 * JPA entity for the WelcomeKit table that ties one user-flat mapping, one due, one apartment and
 * one payment record to a coupon code, coupon dates and verified and released flags. Transient
 * display fields (apartment code, user name, receipt number, date and prefix) are recomputed from
 * the linked entities each time their getters run, and fall back to the setter value when the link
 * is null. toString reads those cached fields directly, so it shows derived values only after the
 * matching getters or setters have run. toString also needs a current UserBean with a role,
 * because its columns depend on that user's permissions.
 */
package com.welderia.database.tables;

import com.welderia.ui.jsf.beans.UserBean;
import com.welderia.util.DateFormatter;
import com.welderia.util.Utils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table (name = "WelcomeKit")
public class WelcomeKit extends BaseDatabaseObject implements Serializable {
	private static final long serialVersionUID = 1880716404003052745L;

	@Id
	@GeneratedValue (strategy = GenerationType.AUTO)
	@Column (name = "Id")
	private int id;
	
	// The four associations are fetched eagerly, so the derived getters can read them right after
	// the kit is loaded.
	@ManyToOne (fetch = FetchType.EAGER)
	@JoinColumn (name = "UserFlatMappingId", referencedColumnName = "Id")
	private UserFlatMapping userFlatMapping;
	
	@ManyToOne (fetch = FetchType.EAGER)
	@JoinColumn (name = "DuesId", referencedColumnName = "Id")
	private DueMaster dueMaster;
	
	@ManyToOne (fetch = FetchType.EAGER)
	@JoinColumn (name = "ApartmentId", referencedColumnName = "Id")
	private Apartment apartment;

	@ManyToOne (fetch = FetchType.EAGER)
	@JoinColumn (name = "PaymentId", referencedColumnName = "Id")
	private PaymentDetails paymentDetails; 
	
	@Column (name = "CouponCode", length = 64)
	private String couponCode;
	
	@Column (name = "CouponCreatedDate")
	private Date couponCreatedDate;
	
	@Column (name = "CouponVerifiedDate")
	private Date couponVerifiedDate;
	
	@Column (name = "Verified", columnDefinition = "Boolean")
	private boolean verified;

	@Column (name = "Released", columnDefinition = "Boolean")
	private boolean released;

	
	// Transient fields are not persisted; they carry display and search values, and statusSTR
	// starts as an empty string.
	@Transient
	private String statusSTR = "" ;
	
	// Each of the four range dates defaults to the moment the object is constructed.
	@Transient
	private Date invFromDate = new Date();
	
	@Transient
	private Date invToDate =  new Date();

	@Transient
	private Date rcptFromDate =  new Date();
	
	@Transient
	private Date rcptToDate =  new Date();
	
	@Transient
	private String apartmentCode ;
	
	@Transient
	private String userName ;
	
	@Transient
	private String receiptNo ;
	
	@Transient
	private Date receiptDate ;
	
	@Transient
	public boolean status;

	@Transient
	private String receiptNoprefix ;
	
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public UserFlatMapping getUserFlatMapping() {
		return userFlatMapping;
	}

	public void setUserFlatMapping(UserFlatMapping userFlatMapping) {
		this.userFlatMapping = userFlatMapping;
	}

	public DueMaster getDueMaster() {
		return dueMaster;
	}

	public void setDueMaster(DueMaster dueMaster) {
		this.dueMaster = dueMaster;
	}

	public Apartment getApartment() {
		return apartment;
	}

	// Returns the argument it was given, so a caller can assign and use the apartment in one
	// expression.
	public Apartment setApartment(Apartment apartment) {
		this.apartment = apartment;
		
		return apartment;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public void setCouponCode(String code) {
		this.couponCode = code;
	}

	public Date getCouponCreatedDate() {
		return couponCreatedDate;
	}

	public void setCouponCreatedDate(Date couponCreatedDate) {
		this.couponCreatedDate = couponCreatedDate;
	}

	public Date getCouponVerifiedDate() {
		return couponVerifiedDate;
	}

	public void setCouponVerifiedDate(Date couponVerifiedDate) {
		this.couponVerifiedDate = couponVerifiedDate;
	}

	public boolean getVerified() {
		return verified;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	
	public boolean getReleased() {
		return released;
	}

	public void setReleased(boolean released) {
		this.released = released;
	}

	public String getStatusSTR() {
		return statusSTR;
	}

	public void setStatusSTR(String statusSTR) {
		this.statusSTR = statusSTR;
	}

	public Date getInvFromDate() {
		return invFromDate;
	}

	public void setInvFromDate(Date invFromDate) {
		this.invFromDate = invFromDate;
	}

	public Date getInvToDate() {
		return invToDate;
	}

	public void setInvToDate(Date invToDate) {
		this.invToDate = invToDate;
	}
	
	
	public Date getRcptFromDate() {
		return rcptFromDate;
	}

	public void setRcptFromDate(Date rcptFromDate) {
		this.rcptFromDate = rcptFromDate;
	}

	public Date getRcptToDate() {
		return rcptToDate;
	}

	public void setRcptToDate(Date rcptToDate) {
		this.rcptToDate = rcptToDate;
	}

	public void setApartmentCode(String apartmentCode) {
		this.apartmentCode = apartmentCode;
	}

	public String getApartmentCode() {
		// The cached code is overwritten with the apartment's society code whenever an apartment
		// is linked; otherwise the value from setApartmentCode is returned.
		if( apartment != null ){
			apartmentCode = apartment.getSocietyCode();
		}
		return apartmentCode;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		if( userFlatMapping != null ){
			// Needs the mapping's flat and that flat's registered person to be non-null, or this
			// chain throws a NullPointerException.
			userName = userFlatMapping.getFlat().getRegisteredPerson().getName();
		}
		return userName;
	}
	
	public String getReceiptNo() {
		if( paymentDetails != null ){
			receiptNo = paymentDetails.getReceiptNo();
		}
		return receiptNo;
	}

	public void setReceiptNo(String receiptNo) {
		this.receiptNo = receiptNo;
	}

	public void setReceiptDate(Date receiptDate) {
		this.receiptDate = receiptDate;
	}

	public Date getReceiptDate() {
		if( paymentDetails != null ){
			// Formats the payment's receipt date with Utils.mySqlFormatterDate and parses the
			// string back with DateFormatter.MysqlStringToDate, so the result is a new Date
			// rebuilt from that string form.
			receiptDate = DateFormatter.MysqlStringToDate(Utils.mySqlFormatterDate(paymentDetails.getReceiptDate()));
		}
		return receiptDate;
	}

	public PaymentDetails getPaymentDetails() {
		return paymentDetails;
	}

	public void setPaymentDetails(PaymentDetails paymentDetails) {
		this.paymentDetails = paymentDetails;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	// Joins the apartment, due and mapping ids with colons; for example ids 5, 12 and 40 give
	// "5:12:40". All three links must be non-null.
	public String generateCouponCode(){
		String code = "";
		//based on Society Id, Due Id, User - flat id generate the code
		code += apartment.getId() + ":" + dueMaster.getId() + ":" + userFlatMapping.getId();
		return code;
	}
	
	// Compares only the released flag, so two kits with different coupons that are both released
	// count as the same; kitFromDB must not be null.
	public boolean isSame (WelcomeKit kitFromDB){
		boolean isSame = false;
		if (this.released == kitFromDB.getReleased() ){
			isSame = true;
		}
		return isSame;
	}
	
	@Override
	public String toString(){
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String str = "";
		// Uses Date.toString on the cached receiptDate field, or a single space when it is null.
		String receiptdt = (this.receiptDate != null)? this.receiptDate.toString() : " ";
		
		// Role flags come from the current session's user and decide which columns appear.
		UserBean userBean = UserBean.getUserBeanInstance();
		boolean isNetworkGroupAdmin = userBean.isNetworkGroupAdmin();
		boolean isManageUsers = userBean.getRole().isManageUsers();
		boolean isLockReceipts = userBean.getRole().isLockReceipts();

		// Network group admins get the apartment code as a first column and users who can manage
		// users do not, lock-receipt rights append the released flag, and a user with neither role
		// gets an empty string; e.g. an admin with lock rights sees "A1 , R7 , <date> , Asha ,
		// true".
		if( isNetworkGroupAdmin ){
			if( isLockReceipts ){
				str = apartmentCode + " , " +  receiptNo + " , " + receiptdt + " , " + userName + " , " + getReleased(); 
			}else{
				str = apartmentCode + " , " +  receiptNo + " , " + receiptdt + " , " + userName; 
			}
		}else if ( isManageUsers) {	 
			if( isLockReceipts ){
				str = receiptNo + " , " + receiptdt + " , " + userName + " , " + getReleased(); 
			}else{
				str = receiptNo + " , " + receiptdt + " , " + userName; 
			}
		}

		return str;
	}

	public String getReceiptNoprefix() {
		// A null payment or null prefix resets the cache to ""; a non-null prefix that is blank
		// after trimming leaves the earlier cached value unchanged.
		if (this.paymentDetails != null
				&& this.paymentDetails.getReceiptNoPrefix() != null) {
			if (paymentDetails.getReceiptNoPrefix().trim().length() != 0)
				this.receiptNoprefix = paymentDetails.getReceiptNoPrefix();
		} else {
			this.receiptNoprefix = "";
		}
		return receiptNoprefix;
	}

	public void setReceiptNoprefix(String receiptNoprefix) {
		this.receiptNoprefix = receiptNoprefix;
	}



}
