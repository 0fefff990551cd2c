/*
 * Persists an entry that links an Apartment to category, head, sub-head and corrective-action
 * text, plus a stored selectedSRParts flag. Each member is a plain field with a getter and a
 * setter. numberOfParts is the only value the mapping keeps out of the table.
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
import javax.persistence.Transient;

@Entity
@Table(name="SRInventory")
public class SRInventory extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = -4255142282612797386L;	
	  
	
	@Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name="Id")
	private int id;
	
	/**
	 * One-to-one through the GroupzId column, fetched eagerly so the Apartment is loaded together
	 * with the entry.
	 */
	@OneToOne(fetch=FetchType.EAGER)
    @JoinColumn(name="GroupzId" , referencedColumnName="Id")
	private Apartment groupzId; // apartment to which the entry belongs.
	
	/**
	 * LONGTEXT here and on SRCategory, Head and SubHead lets these columns hold long text with no
	 * length given in the mapping.
	 */
	@Column(name="CorrectiveAction", columnDefinition="LONGTEXT")
	private String correctiveAction;
	
	@Column(name="SRCategory", columnDefinition="LONGTEXT")
	private String SRCategory;
	
	@Column(name="Head",columnDefinition="LONGTEXT")
	private String head;
	
	@Column(name="SubHead",columnDefinition="LONGTEXT")
	private String subHead;
	
	/**
	 * The column default of 0 applies only to rows inserted without this column. A new object also
	 * starts false through its initializer.
	 */
	@Column(name="selectedSRParts",columnDefinition="Boolean default 0")
	private boolean selectedSRParts = false;
	
	/**
	 * Transient, so it is never stored or loaded. After a read it is 0 until setNumberOfParts is
	 * called.
	 */
	@Transient
	private int numberOfParts;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setGroupzId(Apartment groupzId) {
		this.groupzId = groupzId;
	}

	public Apartment getGroupzId() {
		return groupzId;
	}

	/**
	 * The parameter is named sRCategory, so the assignment reaches the field SRCategory without
	 * needing this.
	 */
	public void setSRCategory(String sRCategory) {
		SRCategory = sRCategory;
	}

	public String getSRCategory() {
		return SRCategory;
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

	public void setCorrectiveAction(String correctiveAction) {
		this.correctiveAction = correctiveAction;
	}

	public String getCorrectiveAction() {
		return correctiveAction;
	}

	public void setSelectedSRParts(boolean selectedSRParts) {
		this.selectedSRParts = selectedSRParts;
	}

	public boolean isSelectedSRParts() {
		return selectedSRParts;
	}

	public void setNumberOfParts(int numberOfParts) {
		this.numberOfParts = numberOfParts;
	}

	public int getNumberOfParts() {
		return numberOfParts;
	}
	
	
}
