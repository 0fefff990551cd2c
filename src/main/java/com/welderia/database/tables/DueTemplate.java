/*
 * Persists a reusable due template in the duetemplate table, linked eagerly to an apartment and to
 * a society group reference, with its item content kept as a longtext XML string in xmlContent and
 * its towards text in a separate longtext column. Aside from getArchiveStatus and toString, its
 * methods only read and write fields.
 */
package com.welderia.database.tables;

import java.io.Serializable;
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
@Table(name = "duetemplate")
public class DueTemplate extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = -756071084536464797L;
	
	/**
	 * Static constants are not mapped to columns; they give the fixed text for the goods and
	 * services item types.
	 */
	@Transient
	public static final String ITEM_GOODS_TYPE = "GOODS";
	
	@Transient
	public static final String ITEM_SERVICES_TYPE = "SERVICES";	
	
	/**
	 * AUTO lets the JPA provider choose the id generation strategy; the id is assigned when the
	 * row is inserted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	/**
	 * Identifier of object.
	 */
	private int id;
	
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ApartmentId", referencedColumnName = "Id")
	private Apartment apartment;

	/**
	 * Joined through SocietyGroupRefId and loaded with the template because of EAGER fetch.
	 */
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "SocietyGroupRefId", referencedColumnName = "Id")
	private SocietyGroupReference societyGroupReference;	
	

	@Column(name = "startdate")
	private Date startDate;		
	
	@Column(name = "enddate")
	private Date endDate;	

	/**
	 * Stored as given; nothing in this class sets it automatically when other fields change.
	 */
	@Column(name = "updateddate")
	private Date updatedDate;
    
    @Column(name = "ShowQuantity", columnDefinition = "Boolean default 0")
    private boolean showQuantity;

	@Column(name = "Ordered", columnDefinition = "Boolean default 0")
	private boolean ordered = false;	
	
	@Column(name = "Title")
    private String title;

	@Column(name = "ModuleType")
    private String moduleType;
    
	@Column(name = "tag")				
	private String consolidationTag;		//This field is a string which can be later used to consolidate the payment records for a particular member.
	
    @Column(name = "towards", columnDefinition = "longtext")
    private String towards;    

	@Column(name = "content", columnDefinition = "longtext")
	private String xmlContent;
	
    @Column(name = "archive", columnDefinition = "Boolean default 0")
	private boolean archive = false;

	/**
	 * New objects start with true from the field initializer, while the column definition gives 0
	 * to rows inserted without a value.
	 */
	@Column(name = "allowarchive", columnDefinition = "Boolean default 0")
	private boolean allowarchive = true;
	
	/**
	 * Not a column; getArchiveStatus rebuilds it from archive on each call.
	 */
	@Transient
	private String archiveStatus;
	

	public String getArchiveStatus() {
		
		// Display text: archive true gives Yes and false gives No; a value passed to
		// setArchiveStatus is replaced on the next get.
		archiveStatus = archive ? "Yes" : "No";
		
		return archiveStatus;
	}

	public void setArchiveStatus(String archiveStatus) {
		this.archiveStatus = archiveStatus;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public boolean isArchive() {
		return archive;
	}

	public void setArchive(boolean archive) {
		this.archive = archive;
	}

	public int getId() {
		return id;
	}

	public void setApartment(Apartment apartment) {
		this.apartment = apartment;
	}
	
	public Apartment getApartment() {
		return apartment;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTitle() {
		return title;
	}

	public void setXmlContent(String xmlContent) {
		this.xmlContent = xmlContent;
	}
	
	public String getXmlContent() {
		return xmlContent;
	}	
		
	
	/**
	 * The title serves as the template's text form, so the result is null when no title is set.
	 */
	@Override
	public String toString() {
		
		return title;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
		
	}

	public Date getStartDate() {
		return startDate;
		
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
		
	}
	
	public Date getEndDate() {
		return endDate;
	}

	public void setConsolidationTag(String consolidationTag) {
    	this.consolidationTag = consolidationTag;		
	}

	public String getConsolidationTag() {
		return consolidationTag;
	}

	public SocietyGroupReference getSocietyGroupReference() {
		return societyGroupReference;
	}

	public void setSocietyGroupReference(SocietyGroupReference societyGroupReference) {
		this.societyGroupReference = societyGroupReference;
	}

	public void setTowards(String towards) {
		this.towards = towards;				
	}

	public String getTowards() {
		return towards;
	}

	public void setOrdered(boolean ordered) {
		this.ordered = ordered;
	}

	public boolean isOrdered() {
		return ordered;
	}

	public boolean isAllowarchive() {
		return allowarchive;
	}

	public void setAllowarchive(boolean allowarchive) {
		this.allowarchive = allowarchive;
	}

	public boolean isShowQuantity() {
		return showQuantity;
	}

	public void setShowQuantity(boolean showQuantity) {
		this.showQuantity = showQuantity;
	}

	public String getModuleType() {
		return moduleType;
	}

	public void setModuleType(String moduleType) {
		this.moduleType = moduleType;
	}

	public Date getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(Date updatedDate) {
		this.updatedDate = updatedDate;
	}
}
