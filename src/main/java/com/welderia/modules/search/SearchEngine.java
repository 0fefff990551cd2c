/*
 * Builds a SQL condition string from the non-empty fields of a SearchCriteria and passes it to
 * DBOperations.getPersons. Unless the caller is an administrator, it then filters the people
 * returned by each person's visibility setting, compared against the requester's apartment and
 * role. Field conditions are joined by "and" or "or", as the criteria choose. The "my society"
 * scope ANDs an apartment restriction onto everything before it; otherwise society, city and state
 * are matched through a nested apartment subquery.
 */
package com.welderia.modules.search;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Person;
import com.welderia.database.tables.RoleDefinition;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.defs.SearchCriteria;
import com.welderia.logging.Logger;
import com.welderia.modules.usermanagement.UserGroupManager;
import com.welderia.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SearchEngine
{
	public	static final String		SCOPE_MY_SOCIETY		=	"Within my society";
	public	static final String		SCOPE_ACROSS_SOCIETY	=	"Across society";

	/**
	 * Appends nothing when the value is null or empty, so callers check the value first and only
	 * then add a joiner. Backslashes are doubled and single quotes doubled, so O'Neil becomes the
	 * pattern '%O''Neil%'.
	 */
	private	static	void addSearchFieldToQuery( String fieldName , String fieldValue , StringBuilder returnBuffer )
	{
		if( Utils.isNullOrEmpty( fieldValue ) )
		{
			return;
		}

		// Escape the value so it cannot break out of the quoted literal
		String	escapedValue	=	fieldValue.replace( "\\" , "\\\\" ).replace( "'" , "''" );
		returnBuffer.append( "(" + fieldName + " LIKE '%" + escapedValue + "%')" );
	}

	/**
	 * Appends only the joiner, so the caller must append the next condition right after it.
	 */
	private	static	void addSearchFieldCriteria( SearchCriteria criteria , StringBuilder builder )
	{
		// If this is or criteria , then we have to add an or
		if( criteria.isOrCriteriaFields() )
		{
			builder.append( " or " );
		}
		else // We have to add and between the fields
		{
			builder.append( " and " );
		}
	}

	/**
	 * searchRequestByUser is dereferenced when the scope is "my society" and again when
	 * searchByAdmin is false.
	 */
	public	static	List<Person>	performPeopleSearch( SearchCriteria criteria , boolean searchByAdmin , UserFlatMapping searchRequestByUser , String searchScope )
	{
		StringBuilder	criteriaString		=	new StringBuilder();
		boolean			addedQueryElement	=	false;

		// Name
		if( !Utils.isNullOrEmpty( criteria.getName() )  )
		{
			addSearchFieldToQuery( "Name" , criteria.getName() , criteriaString );
			addedQueryElement	=	true;
		}
		// Occupation
		if( !Utils.isNullOrEmpty( criteria.getOccupation() ) )
		{
			if( addedQueryElement == true )
			{
				addSearchFieldCriteria( criteria , criteriaString );
			}
			// The two occupation columns are wrapped in one set of parentheses so an outer "and"
			// applies to both. For example, name plus occupation gives (Name LIKE ...) and
			// ((Occupation LIKE ...) or (OccupationDetails LIKE ...)).
			criteriaString.append( "(" );
			addSearchFieldToQuery( "Occupation" , criteria.getOccupation() , criteriaString );
			criteriaString.append( " or " );
			addSearchFieldToQuery( "OccupationDetails" , criteria.getOccupation() , criteriaString );
			criteriaString.append( ")" );
			addedQueryElement	=	true;
		}
		// Blood Group
		if( !Utils.isNullOrEmpty( criteria.getBloodGroup() )  )
		{
			if( addedQueryElement == true )
			{
				addSearchFieldCriteria( criteria , criteriaString );
			}
			addSearchFieldToQuery( "Bloodgroup" , criteria.getBloodGroup() , criteriaString );
			addedQueryElement	=	true;
		}
		// City, State, Society
		String	society		=	criteria.getSociety();
		String	city		=	criteria.getCity();
		String	state		=	criteria.getState();

		// If the search scope is for my society
		if( ( searchScope != null ) && ( searchScope.equalsIgnoreCase( SCOPE_MY_SOCIETY ) ) )
		{
			if( addedQueryElement == true )
			{
				// Wrapping all earlier text makes or-joined field conditions as a whole be ANDed
				// with the apartment limit. "(A) or (B)" becomes "((A) or (B)) and (flatId in
				// ...)". In this scope the society, city and state fields are ignored.
				criteriaString.insert( 0 , "(" );
				criteriaString.append( ") and " );
			}
			addedQueryElement	=	true;
			criteriaString.append( "(flatId in (select Id from flat where ApartmentId = " + searchRequestByUser.getFlat().getApartment().getId() + "))" );
		}
		else if( ( !Utils.isNullOrEmpty( society ) ) || ( !Utils.isNullOrEmpty( city ) ) || ( !Utils.isNullOrEmpty( state ) ) )
		{
			if( addedQueryElement == true )
			{
				addSearchFieldCriteria( criteria , criteriaString );
			}

			// The subquery joins its conditions with the same and/or choice as the outer fields.
			// This branch runs only when at least one of society, city or state is non-empty, so
			// the subquery is never empty.
			StringBuilder	subQuery			=	new StringBuilder();
			boolean			addedSubElement		=	false;

			if( !Utils.isNullOrEmpty( society ) )
			{
				addSearchFieldToQuery( "Name" , society , subQuery );
				addedSubElement		=	true	;
			}
			if( !Utils.isNullOrEmpty( city ) )
			{
				if( addedSubElement == true )
				{
					addSearchFieldCriteria( criteria , subQuery );
				}
				addSearchFieldToQuery( "City" , city , subQuery );
				addedSubElement		=	true	;
			}
			if( !Utils.isNullOrEmpty( state ) )
			{
				if( addedSubElement == true )
				{
					addSearchFieldCriteria( criteria , subQuery );
				}
				addSearchFieldToQuery( "State" , state , subQuery );
				addedSubElement		=	true	;
			}
			criteriaString.append( "(flatId in (select Id from flat where ApartmentId in (select id from apartment where " + subQuery.toString() + " )))" );
		}

		Logger.getLogger().log( "Search Query: " + criteriaString.toString() );

		if( searchRequestByUser != null )
		{
			Logger.getLogger().log( "Search by: " + searchRequestByUser.getUser().getUserName() );
		}
		else
		{
			if( searchByAdmin )
			{
				Logger.getLogger().log( "Search by administrator" );
			}
			else
			{
				Logger.getLogger().log( "Search by unknown user" );
			}
		}

		List<Person> returnList		=	DBOperations.getPersons( criteriaString.toString() );
		// Administrators receive the unfiltered database result.
		if( searchByAdmin == true )
		{
			return returnList;
		}

		List<Person>	filteredList						=	new ArrayList<Person>();
		int				apartmentIdOfPersonWhoIssuedQuery	=	searchRequestByUser.getFlat().getApartment().getId();
		RoleDefinition	roleOfPersonWhoIssuedQuery			=	searchRequestByUser.getRole();

		// May or may not have to filter the list
		for( Person person : returnList )
		{
			int	apartmentId	=	person.getFlat().getApartment().getId();

			// A person whose flat has no user mapping is logged and skipped. A disabled mapping, a
			// contact mapping or a disabled user account also drops the person.
			UserFlatMapping	userFlatMappingForFlat	=	UserGroupManager.getUserFlatMappingForFlat( person.getFlat().getId() );
			if( userFlatMappingForFlat == null )
			{
				Logger.getLogger().log( "Error:" + person.getName() + "( Person ID = " + person.getId() + ") (Flat ID = " + person.getFlat().getId() +") does not have a UserFlatMappingId" );
				continue;
			}

			if( ( userFlatMappingForFlat.isEnabled() == false ) || 
				( userFlatMappingForFlat.isContact() ) || 
				( userFlatMappingForFlat.getUser().isEnabled() == false ) )
			{
				continue;
			}

			// A person whose visibility matches none of the three values checked below is never
			// added.
			int	visibility	=	person.getVisibility() ;
			// If the visibility is for all apartments, we add this person no matter what
			if( visibility == Person.VISIBLE_ACCROSS_SOCIETY )
			{
				filteredList.add( person );
			}
			// If the visibility is restricted, we do one more check.
			else if( visibility == Person.VISIBLE_TO_OFFICE_BEARERS_SOCIETY )
			{
				// Same apartment and the requester manages users, then we can add the person and display him
				if( ( apartmentId == apartmentIdOfPersonWhoIssuedQuery ) && ( roleOfPersonWhoIssuedQuery.isManageUsers() ) )
				{
					filteredList.add( person );
				}
			}
			// If the visibility is within society, check if the apartment of the
			// requesting and the invited person matches, if it does it passes
			else if( visibility == Person.VISIBLE_TO_SOCIETY_MEMBERS )
			{
				// For society-member visibility, the apartment match alone is enough, whatever the
				// requester's role.
				if( apartmentId == apartmentIdOfPersonWhoIssuedQuery )
				{
					filteredList.add( person );
				}
			}
		}

		return filteredList;
	}
}
