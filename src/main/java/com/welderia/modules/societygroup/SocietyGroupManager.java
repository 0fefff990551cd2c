package com.welderia.modules.societygroup;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.Flat;
import com.welderia.database.tables.Person;
import com.welderia.database.tables.RoleDefinition;
import com.welderia.database.tables.SocietyGroup;
import com.welderia.database.tables.SocietyGroupConnection;
import com.welderia.database.tables.TemporaryDBObject;
import com.welderia.database.tables.User;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.database.tables.UserTransferRequest;
import com.welderia.logging.Logger;
import com.welderia.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Static helpers over DBOperations for society groups, their apartment connections, publishers and
 * transfer requests.
 */
public class SocietyGroupManager
{
	public static boolean	isGroupExisting( String groupName )
	{
		return( DBOperations.getSocietyGroup( groupName ) != null );
	}

	public	static	List<SocietyGroup>			getSocietyGroupsForApartment( Apartment apartment )
	{
		return DBOperations.getSocietyGroups( apartment );
	}

	public	static	List<SocietyGroup>			getAllSocietyGroups()
	{
		return DBOperations.getSocietyGroups();
	}

	/**
	 * Get all society groups for the apartment this user belongs to.
	 * 
	 * @param 	user	The user -flat mapping whose society groups are required
	 * @return 			The society groups the apartment belongs to
	 */
	public	static	List<SocietyGroup>			getSocietyGroupsForUser( UserFlatMapping user )
	{
		return DBOperations.getSocietyGroups( user.getFlat().getApartment() );
	}

	/**
	 * Matches by mapping id rather than object identity.
	 */
	public	static	boolean					isUserGroupAdministrator( UserFlatMapping user , SocietyGroup group )
	{
		if( group == null )
		{
			return false;
		}

		List<UserFlatMapping>		users	=	DBOperations.getSocietyGroupNetworkAdministrators( group );
		for( UserFlatMapping	u	:	users )
		{
			if( u.getId() == user.getId() )
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first group, in the order DBOperations gives, that lists this user as an
	 * administrator. Null if there is none.
	 */
	public	static	SocietyGroup			getAdministeredGroup( UserFlatMapping user )
	{
		List<SocietyGroup>		groups	=	DBOperations.getSocietyGroups( user.getFlat().getApartment() );
		for( SocietyGroup group : groups )
		{
			List<UserFlatMapping>		users	=	DBOperations.getSocietyGroupNetworkAdministrators( group );
			for( UserFlatMapping	u	:	users )
			{
				if( u.getId() == user.getId() )
				{
					return group;
				}
			}
		}

		return null;
	}

	public	static	List<SocietyGroupConnection>	getConnections( SocietyGroup group )
	{
		List<SocietyGroupConnection>	connections		=	DBOperations.getSocietyGroupConnections( group );
		return connections;
	}

	public	static	List<Apartment>					getConnectedApartments( SocietyGroup group )
	{
		List<SocietyGroupConnection>	connections		=	DBOperations.getSocietyGroupConnections( group );
		List<Apartment>					apartments		=	new ArrayList<Apartment>();

		for( SocietyGroupConnection connection : connections )
		{
			apartments.add( connection.getApartment() );
		}

		return apartments;
	}

	public	static	boolean						isApartmentPartOfGroup( SocietyGroup group , Apartment apartment )
	{
		List<Apartment>		apartments		=	getConnectedApartments( group );
		for( Apartment a : apartments )
		{
			if( a.getId() == apartment.getId() )
			{
				return true;
			}
		}

		return false;
	}

	public	static	void			saveSocietyGroup( SocietyGroup group )
	{
		group.save();
	}

	public	static	void				addSocietyToGroup( Apartment apartment , SocietyGroup group )
	{
		SocietyGroupConnection	connection		=	new SocietyGroupConnection();
		connection.setSocietyGroup( group );
		connection.setApartment( apartment );
		connection.save();
	}

	public	static	void				addSocietiesToGroup( List<Apartment> apartments , SocietyGroup group )
	{
		Iterator<Apartment> it	= apartments.iterator();
		while( it.hasNext() )
		{
			addSocietyToGroup( it.next() , group );
		}
	}

	public	static	void				removeSocietyFromGroup( Apartment apartment , SocietyGroup group )
	{
		DBOperations.removeSocietyFromGroup( apartment , group );
	}



	/**
	 * Sets the societies of the group, removing the ones no longer present
	 * and adding the new ones.
	 * 
	 * @param 		apartments	The Apartments for the society group
	 * @param 		group		The Group
	 */
	public	static	void			setSocietyGroupSocieties( Collection<Apartment> apartments , SocietyGroup group )
	{
		Hashtable<String,Apartment>			newApartmentHashTable	=	new Hashtable<String,Apartment>();
		Iterator<Apartment>					it						=	apartments.iterator();

		while( it.hasNext() )
		{
			Apartment	u	=	it.next();
			newApartmentHashTable.put( u.getName() , u );
		}

		List<SocietyGroupConnection>		oldConnections			=	getConnections( group );
		Hashtable<String,Apartment>			oldApartmentHashTable	=	new Hashtable<String,Apartment>();

		Iterator<SocietyGroupConnection>	it1	=	oldConnections.iterator();

		while( it1.hasNext() )
		{
			Apartment	u	=	it1.next().getApartment();
			// A disabled apartment is neither removed nor recorded as old. If it is also in the
			// new collection, it gets another connection below.
			if( u.isEnabled() == false )
			{
				continue;
			}
			oldApartmentHashTable.put( u.getName() , u );

			// If the old apartment name is not present in the new hashtable - it means
			// that we have to remove the association
			if( newApartmentHashTable.containsKey( u.getName() ) == false )
			{
				removeSocietyFromGroup( u , group );
			}
		}

		// This loops over the given collection, not the hashtable, so entries with the same name
		// that are not yet connected are each added.
		Iterator<Apartment>			it2				=	apartments.iterator();
		while( it2.hasNext() )
		{
			Apartment	u	=	it2.next();
			if( oldApartmentHashTable.containsKey( u.getName() ) == false )
			{
				// We have to add the new apartment
				addSocietyToGroup( u , group );
			}
		}

	}

	/**
	 * Connections are deleted before the group, so no connection is left referring to a deleted
	 * group.
	 */
	public	static	void				deleteSocietyGroup( SocietyGroup group )
	{
		// Log to the logger
		Logger							logger		=	Logger.getLogger();
		List<SocietyGroupConnection>	connections	=	DBOperations.getSocietyGroupConnections( group );
		logger.log( "Delete society group '" + group + " request" );

		// Delete all the connections one by one
		Iterator<SocietyGroupConnection>	iterator	=	connections.iterator();
		while( iterator.hasNext() )
		{
			SocietyGroupConnection	connection	=	iterator.next();
			logger.log( "Deleting Connection for " + connection.getApartment().getName() );
			connection.delete();
		}
		group.delete();

		logger.log( "Delete society group '" + group + "' successful" );
	}

	public	static	SocietyGroup		getSocietyGroupById( int id )
	{
		return DBOperations.getSocietyGroup( id );
	}

	/**
	 * A non-numeric id such as "12a" returns null without a database call. The string itself is
	 * passed on; the parsed number is only a check.
	 */
	public	static	SocietyGroup		getSocietyGroupById( String id )
	{
		if( id == null )
		{
			return null;
		}

		try
		{
			Integer.parseInt( id );
			return DBOperations.getSocietyGroup( id );
		}	
		catch( NumberFormatException nfe )
		{
			return null;
		}
	}

	/**
	 * Picks network group publishers, or, if there are none, users who can manage users. From
	 * these it prefers the first one whose role holds every bit of otherRequiredRole, and
	 * otherwise takes the first of the list.
	 */
	public	static	UserFlatMapping		getSocietyPublisher( Apartment apartment , RoleDefinition otherRequiredRole )
	{
		// Do we have to configure who can be the publisher
		RoleDefinition	role	=	new RoleDefinition();
		role.setNetworkGroupPublisher( true );

		// The key white listed users are the ones who have a role of network group publisher
		List<UserFlatMapping>	users	=	DBOperations.getUsersWhoAtleastHaveRole( apartment , role );
		if( ( users == null ) || ( users.size() == 0 ) )
		{
			// We try for a president role
			role	=	new RoleDefinition();
			role.setManageUsers( true );
			users	=	DBOperations.getUsersWhoAtleastHaveRole( apartment , role );
		}

		// Based on the constraint , get the user , default is to return the 1st person
		if( otherRequiredRole != null )
		{
			for( UserFlatMapping user : users )
			{
				// Bit check: a role value of 6 satisfies a required value of 4, because 6 & 4 ==
				// 4.
				if( ( user.getRole().getRoleValue() & otherRequiredRole.getRoleValue() ) == otherRequiredRole.getRoleValue() )
				{
					return user;
				}
			}
		}

		// No matching user with other required role was found since the above would
		// have returned , so just return the 1st user
		if( users.size() > 0 )
		{
			return users.get( 0 );
		}

		return null;
	}

	/**
	 * Order of preference: a publisher who can also send messages, then any publisher, then the
	 * current user. Null only when currentUser is null.
	 */
	public	static	UserFlatMapping			getPublisherWithMailSupportOrCurrentUser( UserFlatMapping currentUser )
	{
		if( currentUser == null )
		{
			return null;
		}

		// Role constraint for sending messages as well
		RoleDefinition	otherRequiredRole	=	new RoleDefinition();
		otherRequiredRole.setSendMessages( true );
		UserFlatMapping	user	=	getSocietyPublisher( currentUser.getFlat().getApartment() , otherRequiredRole );

		if( user != null )
		{
			return user;
		}

		return currentUser;
	}

	/**
	 * Nothing is written to the target groupz here. The cloned person, the flat and the same User
	 * object are staged in a TemporaryDBObject until the user confirms.
	 */
	public	static	void					approveGroupzTransfer( UserTransferRequest transferRequest )
	{
		/**
		 * This is called when we have to approve a transfer request from within
		 * a Groupz
		 */
		// Source data
		Person		sourcePerson	=	transferRequest.getUserFlatMapping().getFlat().getRegisteredPerson();
		Flat		sourceFlat		=	transferRequest.getUserFlatMapping().getFlat();
		User		user			=	transferRequest.getUserFlatMapping().getUser();

		// Target Groupz
		Apartment	targetGroupz	=	transferRequest.getTargetGroupz();

		// We now have to create the target person, flat objects and
		// persist them locally - note that only the groupz part is
		// changing, the person details are cloned from the source.
		Person	targetPerson		=	Utils.clonePerson( sourcePerson );
		Person	contactPerson		=	( sourceFlat.getContactPerson() != null ) ? Utils.clonePerson( sourceFlat.getContactPerson() ) : null;
		Flat		targetFlat		=	new Flat();

		// Initialize the target flat
		targetFlat.setApartment( targetGroupz );
		// The "To Change:" prefix marks the address fields as values carried over from the old
		// groupz that still need editing.
		targetFlat.setBlockStreetDetails( "To Change:" + sourceFlat.getBlockStreetDetails() );
		targetFlat.setDoorNo( "To Change:" + sourceFlat.getDoorNo() );
		targetFlat.setContact( sourceFlat.isContact() );
		targetFlat.setNoticeType( sourceFlat.getNoticeType() );
		targetFlat.setOwnerAddress( sourceFlat.getOwnerAddress() );
		targetFlat.setOwnerRegistered( sourceFlat.isOwnerRegistered() );
		targetFlat.setPets( sourceFlat.getPets() );
		targetFlat.setSiteSize( sourceFlat.getSiteSize() );
		targetFlat.setSelfOccupied( sourceFlat.isSelfOccupied() );

		// We now have to add a temporary db object of types person, flat and user and save it
		// so that when the user receives a confirmation his final details get filled up
		TemporaryDBObject	tempObject	=	new TemporaryDBObject();
		// Object type for an approved user groupz transfer
		tempObject.setObjectType( TemporaryDBObject.USER_REGISTRATION );
		tempObject.setApartment( targetGroupz );

		tempObject.addObjectForPersistence( targetPerson );
		tempObject.addObjectForPersistence( user );
		tempObject.addObjectForPersistence( targetFlat );
		if( contactPerson != null )
		{
			// A contact person is staged only when the source flat has one.
			tempObject.addObjectForPersistence( contactPerson );
		}

		// Update the state properties
		tempObject.setUserTransfer( true );
		tempObject.setTransferRequest( transferRequest.getId() );

		// Save the temp object for persistence later
		tempObject.save();

		// We now update the updated date and the state for the old transfer object
		transferRequest.setProcessedDate( new Date() );
		// Approved state
		transferRequest.setState( UserTransferRequest.APPROVED_REQUEST );
		transferRequest.save();
	}

	public	static	void					rejectGroupzTransfer( UserTransferRequest transferRequest )
	{
		transferRequest.setProcessedDate( new Date() );
		// Rejected state
		transferRequest.setState( UserTransferRequest.REJECTED_REQUEST );
		transferRequest.save();
	}
}
