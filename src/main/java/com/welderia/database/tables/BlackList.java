package com.welderia.database.tables;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A number or address that asked not to be messaged. type 0 is a mobile number.
 */
@Entity
@Table(name = "blacklist")
public class BlackList extends BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;

	@Column(name = "Type")
	private int type;

	// The mobile number ("+91.<number>") or address.
	@Column(name = "CommunicationId")
	private String communicationId;

	@Column(name = "TimeStamp")
	private Date timeStamp;

	public void setType(int type) {
		this.type = type;
	}

	public void setCommunicationId(String communicationId) {
		this.communicationId = communicationId;
	}

	public void setTimeStamp(Date timeStamp) {
		this.timeStamp = timeStamp;
	}
}
