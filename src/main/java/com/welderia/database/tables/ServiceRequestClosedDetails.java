/*
 * JPA entity for the "SRClosedDetails" table, holding the closing details of one service request:
 * root cause, corrective action, head and sub-head, category, and whether parts were used and how
 * many. The user mapping and the group (an Apartment) are held as eagerly loaded entities through
 * join columns. The issue is referenced only by two plain int ids. The class has only getters and
 * setters, so no rule ties selectedParts to numberOfParts.
 */
package com.welderia.database.tables;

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

/**
 * @hibernate.class table="SRClosedDetails"
 */

@Entity
@Table(name ="SRClosedDetails")
public class ServiceRequestClosedDetails extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = 6394456737275466801L;

	@Id
    @GeneratedValue(strategy=GenerationType.AUTO)
    
    @Column(name="Id")
    private int id;


    /**
     * Despite the name, this holds the whole UserFlatMapping entity, not an id; the UserFlatId
     * join column is nullable, so it may be null.
     */
    @OneToOne(fetch=FetchType.EAGER)
    @JoinColumn(name="UserFlatId",referencedColumnName="Id", nullable=true)
    private UserFlatMapping userFlatMappingId;

    /**
     * Holds the Apartment entity itself, loaded eagerly through the GroupzId column.
     */
    @OneToOne(fetch=FetchType.EAGER)
    @JoinColumn(name="GroupzId",referencedColumnName="Id")
    private Apartment groupzId;


    /**
     * issueId and apartmentIssueId are plain int columns with no association, so the issue is not
     * loaded with this entity.
     */
    @Column(name="IssueId")
    private int issueId;
    
    @Column(name="ApartmentIssueId")
    private int apartmentIssueId;
    
    @Column(name="RootCause")
    private String rootCause;
    
    @Column(name="CorrectiveAction")
    private String correctiveAction;
    
    @Column(name="Head")
    private String head;

    @Column(name="SubHead")
    private String subHead;

    @Column(name="SRCategory")
    private String srCategory;
    
    /**
     * Defaults to false both in Java and in the column definition.
     */
    @Column(name="selectedParts",columnDefinition="Boolean default 0")
	private boolean selectedParts=false;
    
    /**
     * Starts at 0; nothing here checks it against selectedParts.
     */
    @Column(name="NumberOfParts")
   	private int numberOfParts=0;

	public void setId(int id) {
		this.id = id;
	}

	
	public int getId() {
		return id;
	}

	
	public void setUserFlatMappingId(UserFlatMapping userFlatMappingId) {
		this.userFlatMappingId = userFlatMappingId;
	}

	
	public UserFlatMapping getUserFlatMappingId() {
		return userFlatMappingId;
	}

	
	public void setGroupzId(Apartment groupzId) {
		this.groupzId = groupzId;
	}

	
	public Apartment getGroupzId() {
		return groupzId;
	}

	
	public void setRootCause(String rootCause) {
		this.rootCause = rootCause;
	}

	
	public String getRootCause() {
		return rootCause;
	}

	
	public void setCorrectiveAction(String correctiveAction) {
		this.correctiveAction = correctiveAction;
	}

	
	public String getCorrectiveAction() {
		return correctiveAction;
	}

	
	public void setHead(String head) {
		this.head = head;
	}

	
	public String getHead() {
		return head;
	}

	
	public void setSubHead(String subHead) {
		this.subHead = subHead;
	}

	
	public String getSubHead() {
		return subHead;
	}

	
	public void setIssueId(int issueId) {
		this.issueId = issueId;
	}

	
	public int getIssueId() {
		return issueId;
	}

	
	public void setApartmentIssueId(int apartmentIssueId) {
		this.apartmentIssueId = apartmentIssueId;
	}

	
	public int getApartmentIssueId() {
		return apartmentIssueId;
	}

	
	public void setSrCategory(String srCategory) {
		this.srCategory = srCategory;
	}

	
	public String getSrCategory() {
		return srCategory;
	}


	public void setSelectedParts(boolean selectedParts) {
		this.selectedParts = selectedParts;
	}


	public boolean isSelectedParts() {
		return selectedParts;
	}


	public void setNumberOfParts(int numberOfParts) {
		this.numberOfParts = numberOfParts;
	}


	public int getNumberOfParts() {
		return numberOfParts;
	}

    
    
}
