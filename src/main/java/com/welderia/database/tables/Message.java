/*
 * JPA entity for one outgoing message row. Callers fill type, body, address, date, time, custom
 * data and an optional attachment through the setters, then save it. Id, type, body and address
 * have getters. The date and the time of day are kept in separate columns.
 */
package com.welderia.database.tables;

import java.io.Serializable;
import java.sql.Time;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

/**
 * An outgoing email (msgType 0) or SMS (msgType 1) row, left for an outside sender to deliver.
 */
@Entity
@Table(name = "message")
public class Message extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;

	@Column(name = "MsgType")
	private int msgType;

	/**
	 * LONGTEXT for both the body and the address below, so neither is limited to a normal VARCHAR
	 * length.
	 */
	@Column(name = "Message", columnDefinition = "LONGTEXT")
	private String message;

	@Column(name = "Address", columnDefinition = "LONGTEXT")
	private String address;

	@Column(name = "Date")
	private Date date;

	/**
	 * java.sql.Time holds only the time of day, which pairs with the date column above.
	 */
	@Column(name = "Time")
	private Time time;

	@Column(name = "CustomData")
	private String customData;

	@Column(name = "Attachment", columnDefinition = "LONGBLOB")
	@Lob
	private byte[] attachment = null;

	public int getId() {
		return id;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setTime(Time time) {
		this.time = time;
	}

	public void setCustomData(String customData) {
		this.customData = customData;
	}

	public void setAttachment(byte[] attachment) {
		this.attachment = attachment;
	}
}
