/*
 * Holds a batch of objects as one text column, so they can be rebuilt later as typed instances.
 * addObjectForPersistence appends each object's persistence string followed by "|", and
 * getTemporaryObjects splits on "|", loads each named class by reflection, creates an instance and
 * fills it from the rest of the token. An object type code, an apartment, a transfer request id
 * and a user-transfer flag give the stored batch its context.
 */
package com.welderia.database.tables;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.StringTokenizer;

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
 * Stores objects temporarily in their persistence-string form, separated by
 * "|", so that they can be restored later.
 */
@Entity
@Table(name = "temporaryobjects")
public class TemporaryDBObject extends BaseDatabaseObject implements Serializable
{

	private static final long serialVersionUID = 3809133867623819302L;

	/**
	 * Object type code for a batch saved during user registration.
	 */
	public static final int USER_REGISTRATION = 100;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "Id")
	private int id;

	@Column(name = "ObjectData", length = 5000)
	private String objectData;

	@Column(name = "ObjectType")
	private int objectType;

	@Column(name = "TransferRequestId", columnDefinition = "int default 0", nullable = true)
	private int transferRequest;

	public int getTransferRequest()
	{
		return transferRequest;
	}

	public void setTransferRequest(int transferRequest)
	{
		this.transferRequest = transferRequest;
	}

	public boolean isUserTransfer()
	{
		return userTransfer;
	}

	public void setUserTransfer(boolean userTransfer)
	{
		this.userTransfer = userTransfer;
	}

	@Column(name = "IsUserTransfer", columnDefinition = "Boolean default false")
	private boolean userTransfer;

	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "ApartmentId", referencedColumnName = "Id")
	private Apartment apartment;

	public Apartment getApartment()
	{
		return apartment;
	}

	public void setApartment(Apartment apartment)
	{
		this.apartment = apartment;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getObjectData()
	{
		return objectData;
	}

	public void setObjectData(String objectData)
	{
		this.objectData = objectData;
	}

	/**
	 * A null buffer is first made empty, so the first object added produces "<data>|" with no
	 * leading separator; persistence strings must not contain "|" themselves, or they will be
	 * split apart on reading.
	 */
	public void addObjectForPersistence(BaseDatabaseObject object)
	{
		if (this.objectData == null)
			objectData = new String();

		this.objectData += object.toPersistenceString() + "|";
	}

	public int getObjectType()
	{
		return objectType;
	}

	public void setObjectType(int objectType)
	{
		this.objectType = objectType;
	}

	public BaseDatabaseObject[] getTemporaryObjects()
	{
		// StringTokenizer skips empty tokens, so a trailing "|" or an empty buffer adds no
		// entries; objectData must be non-null when this is called.
		StringTokenizer st = new StringTokenizer(this.objectData, "|");
		ArrayList<Object> list = new ArrayList<Object>();
		while (st.hasMoreTokens())
		{
			// Each token is "<class name>;<persistence string>"
			String obj = st.nextToken();
			int index = obj.indexOf(";");
			// A token with no ";" gives an index of -1, which makes substring throw; the catch
			// below then stops the loop.
			String className = obj.substring(0, index);
			String object = obj.substring(index + 1);

			try
			{
				Class<?> cls = Class.forName(className);

				// Needs a public no-argument constructor; the instance is filled from its
				// persistence string only when it extends BaseDatabaseObject.
				Object ret = cls.newInstance();
				if (ret instanceof BaseDatabaseObject)
				{
					((BaseDatabaseObject) ret).fromPersistenceString(object);
				}
				list.add(ret);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// The first token that fails stops parsing, so only the objects decoded before it
				// are returned.
				break;
			}

		}
		BaseDatabaseObject[] retObjects = new BaseDatabaseObject[list.size()];
		list.toArray(retObjects);
		return retObjects;
	}

	public static void main(String args[])
	{
		// With empty data there are no tokens, so the array is empty and this prints 0.
		TemporaryDBObject dbObj = new TemporaryDBObject();
		String data = "";
		dbObj.setObjectData(data);
		BaseDatabaseObject objs[] = dbObj.getTemporaryObjects();
		System.out.println(objs.length);
	}

}
