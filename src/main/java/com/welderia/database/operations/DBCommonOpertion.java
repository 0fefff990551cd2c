/*
 * Static helpers over one shared session factory: they save or delete entities in a single
 * transaction, load entities of a @Table-annotated class with native SQL, and read one numeric
 * value from a query. The loaders build the SQL from the class's table name, using an alias made
 * of two underscores plus the lowercased table name, and add the caller's where text. The save,
 * delete and loader methods open their own session and close it on both the success and the
 * failure path. The single-value methods instead use a session the caller owns and leave it open.
 * The numeric helpers convert whatever type the driver returns into int or float.
 */
package com.welderia.database.operations;

import com.welderia.database.DatabaseSession;
import com.welderia.database.DatabaseSessionFactory;
import com.welderia.database.DatabaseTransaction;
import com.welderia.database.tables.BaseDatabaseObject;
import com.welderia.logging.Logger;
import com.welderia.util.Utils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Table;

import org.hibernate.SQLQuery;
import org.hibernate.exception.JDBCConnectionException;

public class DBCommonOpertion
{
    /**
     * Action codes understood by performAction.
     */
    public static final int SAVE               = 0;
    public static final int DELETE             = 1;
    /**
     * Fetched once when the class loads and shared by every method that opens its own session.
     */
    private static DatabaseSessionFactory sessionFactory = DatabaseSessionFactory.getInstance();

    public static void saveObject(Object ... objects)
    {
        performAction(SAVE, objects);
    }

    public static void deleteObject(Object ... objects)
    {
        performAction(DELETE, objects);   
    }

    /**
     * Applies the action to each object in argument order inside one transaction and commits once,
     * so the changes land together. On a RuntimeException the transaction is rolled back and the
     * same exception is rethrown. With no objects, or with an action code other than SAVE or
     * DELETE, nothing is written but the empty transaction is still committed.
     */
    private static void performAction(int action, Object ... objects)
    {
        DatabaseSession                   session             = sessionFactory.newDatabaseSession();
        DatabaseTransaction               trans               = session.createNewDatabaseTrasaction();

        try
        {
        for (Object object : objects)
        {
            switch (action) {
                case SAVE:
                    trans.writeObject(object);
                    break;

                case DELETE:
                    trans.deleteObject(object);
                    break;
                    
                default:
                    break;
            }
        }

        trans.commit();
        }
        catch (RuntimeException ex)
        {
        // A failure during rollback is only printed, so it cannot replace the original exception
        // rethrown below.
        try
        {
            trans.rollback();
        }
        catch (RuntimeException rollbackEx)
        {
            rollbackEx.printStackTrace();
        }
        throw ex;
        }
        finally
        {
        // Runs after commit and after the rethrow alike; the transaction is disposed before its
        // session is closed.
        trans.dispose();
        session.close();
        }
    }

    public static List<?> getDatabaseObjects(Class<? extends BaseDatabaseObject> returnType, String query)
    {
        String            sqlQuery    = null; 
        DatabaseSession   session     = null;

        try
        {
            Table             tableAnnotation  = returnType.getAnnotation(Table.class);
            String            table            = tableAnnotation.name();
            session                            = sessionFactory.newDatabaseSession();
            // The {alias.*} placeholder in the select lets addEntity map the columns onto
            // returnType under this alias.
            String            entity           = "__" + table.toLowerCase();

            sqlQuery                           = "select  {" + entity + ".*}  from " + table + " " + entity +
                                                 (((query != null) && (query.trim().length() >0))?" where " + query:"");

            List<?>           list             = session.createSQLQuery(sqlQuery)
                                                        .addEntity(entity,returnType)
                                                        .list();

            // Closed here on success; the catch blocks close it on failure, once the session
            // exists.
            session.close();

            return list;
        }
        catch (JDBCConnectionException ex)
        {
           // Handled exactly like the general case below: logged, then an empty list.
           ex.printStackTrace();
           Logger logger = Logger.getLogger();
           logger.log("Database Session :"+session);
           logger.log("Failed to execute SQL :"+sqlQuery);
           logger.log("Return Type :"+returnType.getName());
           if (session != null) session.close();
           return new ArrayList();
        }
        catch (Exception ex)
        {
           ex.printStackTrace();
           Logger logger = Logger.getLogger();
           logger.log("Database Session :"+session);
           logger.log("Failed to execute SQL :"+sqlQuery);
           logger.log("Return Type :"+returnType.getName());
           if (session != null) session.close();
           return new ArrayList();
        }
    }

    /**
     * Joins up to three filters with and: DisplayInSocietyUpdates=true when publiclyVisibleOnly is
     * set, a date test when both date and dateColumnName are given, and queryExtra. It then
     * appends the ordering and LIMIT 0,count unless count is -1. For example, dateColumnName
     * CreatedTime, dateCondition >, dateCanBeNull true and count 10 give where  (CreatedTime> :DT
     * or CreatedTime is null) order by CreatedTime LIMIT 0,10. Exceptions propagate after the
     * session is closed, unlike the loader above.
     */
    public static List<?> getDatabaseObjects(Class<? extends BaseDatabaseObject> returnType, 
                                             String                              dateColumnName,
                                             String                              dateCondition,
                                             Date                                date, 
                                             boolean                             dateCanBeNull, 
                                             boolean                             publiclyVisibleOnly,
                                             int                                 count,
                                             String                              queryExtra,
                                             String                              orderByQuery)  
    {
        Table             tableAnnotation  = returnType.getAnnotation(Table.class);
        String            table            = tableAnnotation.name();
        DatabaseSession   session          = sessionFactory.newDatabaseSession();
        String            entity           = "__" + table.toLowerCase();
        String            filter           = publiclyVisibleOnly?"DisplayInSocietyUpdates=true":"";
        boolean           isDateParameterSupplied = (date  != null) && (dateColumnName != null);

        if (isDateParameterSupplied)
        {
            if (!Utils.isNullOrEmpty(filter))
            {
                filter += " and ";
            }

            filter     += " (";
            // dateCondition is an operator placed between the column and the :DT named parameter,
            // which is bound further down.
            filter     += dateColumnName + dateCondition + " :DT" ;

            if (dateCanBeNull)
              filter     += " or " + dateColumnName + " is null";

            filter     += ")";
        }

        if (!Utils.isNullOrEmpty(queryExtra))
        {
            if (!Utils.isNullOrEmpty(filter))
            {
                filter += " and ";
            }
            filter     += queryExtra;
        }

        // Without orderByQuery, the results are ordered by the date column. orderByQuery is
        // appended with no space or keyword, so it must supply its own leading order by text.
        if(Utils.isNullOrEmpty(orderByQuery))
              filter     += " order by " + dateColumnName + (count != -1?" LIMIT 0,"+count:"");
        else
              filter     += orderByQuery + (count!= -1?" LIMIT 0,"+count:"");

        List<?>           list;
        try
        {
        
        SQLQuery          query            = session.createSQLQuery("select  {" + entity + ".*}  from " + table + " " + entity +
                                                                    " where " + 
                                                                    filter).addEntity(entity,returnType); 

        if (isDateParameterSupplied)
        {
            // Bound under the same condition that added :DT, because binding a name absent from
            // the SQL would fail.
            query.setParameter("DT",date);
        }

        list                               = query.list();
        }
        finally
        {
        session.close();
        }
        return list;
    }

    /** The values, if any, are bound in order to the query's ? placeholders. */
    public static Object getSingleDatabaseObject(Class<? extends BaseDatabaseObject> returnType, String query, Object... values)
    {
        // Unlike the list loader, query is required here: it is always placed after where.
        String            sqlQuery    = null;
        DatabaseSession   session     = null;

        try
        {
            Table             tableAnnotation  = returnType.getAnnotation(Table.class);
            String            table            = tableAnnotation.name();
            session                            = sessionFactory.newDatabaseSession();
            String            entity           = "__" + table.toLowerCase();

            sqlQuery                           = "select  {" + entity + ".*}  from " + table + " " + entity +
                                                 " where " + query;

            SQLQuery          results          = session.createSQLQuery(sqlQuery).addEntity(entity,returnType);
            // Positions count from 0, so values[0] fills the first ? in query.
            for (int i = 0; i < values.length; i++)
                results.setParameter(i, values[i]);
            List<?>           list             = results.list();
                              session.close();

            // Only the first matching row is returned, or null when none match. Errors are logged
            // and also return null, so null does not distinguish failure from no match.
            return (list.size() > 0?list.get(0):null);
        }
        catch (Exception ex)
        {
           ex.printStackTrace();
           Logger logger = Logger.getLogger();
           logger.log("Database Session :"+session);
           logger.log("Failed to execute SQL :"+sqlQuery);
           logger.log("Return Type :"+returnType.getName());
           if (session != null) session.close();
           return null;
        }
    }
    
    /**
     * Expects a one-column result and returns the first row's value through getIntValue, or 0 when
     * there are no rows. A multi-column row arrives as an array, which getIntValue maps to 0.
     */
    public static int executeSingleIntValueQuery(DatabaseSession session, String query)
    {
        List<?>           list  = session.createSQLQuery(query).list();

        if (list.size() > 0)
         return getIntValue(list.get(0));
        else
         return 0;
    }

    /**
     * Names and values are paired by index, so parameterValues must be at least as long as
     * parameterNames; null names bind nothing. The presence check below is a substring test, so
     * :id is also found inside :idx.
     */
    public static int executeSingleIntValueQuery(DatabaseSession session, String query, String [] parameterNames, Object [] parameterValues)
    {
        SQLQuery          _query = session.createSQLQuery(query);
        int               i;

        if  (parameterNames != null)
        {
           for (i = 0; i< parameterNames.length; i++)
           {
           // only bind parameters that actually appear in the query
           if  (query.indexOf(":"+parameterNames[i]) != -1) 
              _query.setParameter(parameterNames[i], parameterValues[i]);
           }
        }

        List<?>           list    = _query.list();

        if (list.size() > 0)
         return getIntValue(list.get(0));
        else
         return 0;
    }

    
    /**
     * Same contract as the int version, converted through getFloatValue, with 0 for no rows.
     */
    public static float executeSingleFloatValueQuery(DatabaseSession session, String query)
    {
        List<?>           list  = session.createSQLQuery(query).list();

        if (list.size() > 0)
         return getFloatValue(list.get(0));
        else
         return 0;
    }
    
    /**
     * BigInteger is narrowed with intValue, which keeps only the low 32 bits of larger values. A
     * String is parsed and throws NumberFormatException on non-numeric text. Any other type,
     * including null, Long or BigDecimal, gives 0.
     */
    public static int getIntValue(Object item)
    {
       if (item instanceof BigInteger)
       {
         return ((BigInteger) item).intValue();
       }
       else if (item instanceof Integer)
       {
         return (Integer)item;
       }
       else if (item instanceof String)
       {
         return Integer.parseInt(item.toString());
       }

       return 0;
    }

    /**
     * Float is unboxed, String is parsed and Double is narrowed; anything else, including null,
     * Integer or BigDecimal, gives 0.
     */
    public static float getFloatValue(Object item)
    {
       if (item instanceof Float)
       {
        return (Float) item;
       }
       else if (item instanceof String)
       {
          return Float.parseFloat(item.toString());
       }
       else if (item instanceof Double)
       {
          return ((Double)item).floatValue();
       }

       return 0;
    }
}
