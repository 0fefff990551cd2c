/*
 * Maps one field of a form to a row in the metaformfields table, linked eagerly to its MetaForm
 * row. Each field has a label, an integer type, and LONGTEXT value and attribute strings. The
 * CATEGORY constants pair integer codes 1 to 9 with upper-case names. Nothing in this class
 * converts between the two or checks fieldType against them, so the getters and setters pass
 * values through unchanged.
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

@Entity
@Table(name = "metaformfields")
public class MetaFormFields extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = 428563187819886973L;
	
	
	/**
	 * Codes run from 1 to 9 with no gaps; a new category needs both an int constant and a matching
	 * _STR constant, kept in step by hand.
	 */
	public static final int CATEGORY_TEXTBOX = 1;
	public static final int CATEGORY_DATE = 2;
	public static final int CATEGORY_MULTISELECT = 3;
	public static final int CATEGORY_STATEMANAGEMENT = 4;
	public static final int CATEGORY_FILEUPLOAD = 5;
	public static final int CATEGORY_PHOTOUPLOAD = 6;
	public static final int CATEGORY_LIKERT = 7;
	public static final int CATEGORY_GPS = 8;
	public static final int CATEGORY_LINESEPERATOR = 9;

	public static final String CATEGORY_TEXTBOX_STR = "TEXTBOX";
	public static final String CATEGORY_DATE_STR = "DATE";
	public static final String CATEGORY_MULTISELECT_STR = "MULTISELECT";
	public static final String CATEGORY_STATEMANAGEMENT_STR = "STATEMANAGEMENT";
	public static final String CATEGORY_FILEUPLOAD_STR = "FILEUPLOAD";
	public static final String CATEGORY_PHOTOUPLOAD_STR = "PHOTOUPLOAD";
	public static final String CATEGORY_LIKERT_STR = "LIKERT";
	public static final String CATEGORY_GPS_STR = "GPS";
	public static final String CATEGORY_LINESEPERATOR_STR = "LINESEPERATOR";

	public MetaFormFields() {
	}

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;

	/**
	 * Holds the parent MetaForm entity itself, fetched eagerly, under a field name that starts
	 * with a capital letter; the getter and setter use the same spelling.
	 */
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "MetaFormId", referencedColumnName = "Id")
	private MetaForm MetaformId;

	@Column(name = "FieldLabel")
	private String fieldLabel;

	@Column(name = "FieldType")
	private int fieldType;

	/**
	 * Values and attributes are free-form LONGTEXT with no length limit, and this class does not
	 * parse them.
	 */
	@Column(name = "Fieldvalues", columnDefinition = "LONGTEXT")
	private String fieldValues;

	@Column(name = "FieldAttributes", columnDefinition = "LONGTEXT")
	private String fieldAttributes;
	
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public MetaForm getMetaformId() {
		return MetaformId;
	}

	public void setMetaformId(MetaForm MetaformId) {
		this.MetaformId= MetaformId;
	}
	public String getFieldLabel() {
		return fieldLabel;
	}
	
	public void setFieldLabel(String fieldLabel) {
		this.fieldLabel = fieldLabel;
	}
	
	public int getFieldType() {
		return fieldType;
	}
	
	public void setFieldType(int fieldType) {
		this.fieldType = fieldType;
	}
	
	public String getFieldValues() {
		return fieldValues;
	}
	
	public void setFieldValues(String fieldValues) {
		this.fieldValues = fieldValues;
	}
	
	public String getFieldAttributes() {
		return fieldAttributes;
	}
	
	public void setFieldAttributes(String fieldAttributes) {
		this.fieldAttributes = fieldAttributes;
	}
}
