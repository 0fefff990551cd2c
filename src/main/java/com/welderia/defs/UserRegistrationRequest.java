/*
 * Wraps a pending registration stored as a TemporaryDBObject and reads its parts by position from
 * the object's array. Person is at 0, user at 1 and flat at 2, followed by an optional contact
 * person or role at 3 and a role at 4. A role set through setRole takes precedence over one found
 * in the array. Transfer checks query DBOperations on each call.
 */
package com.welderia.defs;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.Flat;
import com.welderia.database.tables.Person;
import com.welderia.database.tables.RoleDefinition;
import com.welderia.database.tables.TemporaryDBObject;
import com.welderia.database.tables.User;
import com.welderia.database.tables.UserTransferRequest;

public class UserRegistrationRequest
{
	private TemporaryDBObject tempObject;
	/**
	 * Read once in the constructor; the getters cast by index, so an array in a different order
	 * fails with ClassCastException.
	 */
	private Object[] objects;
	public Apartment getApartment()
	{
		return tempObject.getApartment();
	}
	public UserRegistrationRequest(TemporaryDBObject temp)
	{
		this.tempObject = temp;
		objects = temp.getTemporaryObjects();
	}
	public User getUser()
	{
		return (User) objects[1];
	}
	public Person getPerson()
	{
		return (Person) objects[0];
	}
	public Flat getFlat()
	{
		return (Flat) objects[2];
	}
	public Person getContactPerson()
	{
		if (objects.length > 3 && objects[3] instanceof Person) 
		{
			return (Person) objects[3];
		} 
		else 
		{
			return null;
		}
	}
	private RoleDefinition role = null;
	public void setRole(RoleDefinition role) {
		this.role = role;
	}
	public RoleDefinition getRole()
	{
		if(role != null)
		{
			return role;
		}
		// Index 3 is checked first, so when it holds a contact person the role is looked for at
		// index 4.
		if (objects.length > 3 && objects[3] instanceof RoleDefinition) 
		{
			return (RoleDefinition) objects[3];
		} 
		else if(objects.length > 4 && objects[4] instanceof RoleDefinition) 
		{
			return (RoleDefinition) objects[4];
		} 
		else 
		{	
			return null;
		}
	}
	
	public void delete()
	{
		tempObject.delete();
	}
	
	public boolean isTransferRequest()
	{
		return (tempObject.isUserTransfer() && DBOperations.getUserTransferRequestById(tempObject.getTransferRequest()) != null);
	}
	
	/**
	 * Runs the database lookup twice: once inside isTransferRequest and once for the returned
	 * object.
	 */
	public UserTransferRequest getTransferRequestObject()
	{
		if(isTransferRequest())
		{
			return DBOperations.getUserTransferRequestById(tempObject.getTransferRequest());
		}
		return null;
	}
	
}
