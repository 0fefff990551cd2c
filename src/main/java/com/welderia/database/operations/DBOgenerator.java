/*
 * Reads the apartment row with Id 1 through native SQL in a fresh session, maps it to an Apartment
 * and closes the session before returning it, or null when no such row exists.
 */
package com.welderia.database.operations;

import com.welderia.database.DatabaseSession;
import com.welderia.database.DatabaseSessionFactory;
import com.welderia.database.tables.Apartment;

import org.hibernate.SQLQuery;

public class DBOgenerator 
{
	
DBOperations d;
    
	DBOgenerator()
	{
	
	}

    private static DatabaseSessionFactory  sessionFactory         = DatabaseSessionFactory.getInstance();
    
    public static Apartment  executeSingleIntValueQuery()
    {
        DatabaseSession   session         = null;
        
        session       = sessionFactory.newDatabaseSession();
        
        // addEntity without an alias maps every selected column of apartment onto Apartment.
        SQLQuery sqlQuery= session.createSQLQuery("select * from apartment  where Id=1").addEntity(Apartment.class) ;
        
        Apartment apartmentUser= (Apartment)sqlQuery.uniqueResult();
        session.close();
        return  apartmentUser;
        	
    }
}
