/*
 * Wraps one Hibernate Session so callers work through this type: it starts transactions tied to
 * that session, builds native SQL queries, and closes or reconnects it. Each instance owns exactly
 * the session passed to its constructor, and close must be called once the work is done.
 */
package com.welderia.database;

import com.welderia.logging.Logger;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class DatabaseSession {
	private Session session = null;

	@SuppressWarnings("unused")
	private static final transient Logger logger = Logger.getLogger();

	public DatabaseSession(Session session) {
		this.session = session;
	}

	/**
	 * Each call begins a new Hibernate transaction on the same underlying session.
	 */
	public DatabaseTransaction createNewDatabaseTrasaction() {
		DatabaseTransaction transaction = new DatabaseTransaction(session);
		return transaction;
	}
    public SQLQuery createSQLQuery(String query){
    	return session.createSQLQuery(query);
    }
	/**
	 * Closing an opened session
	 */
	public void close() {
		session.close();
	}

	/**
	 * @return true if connected successfully, otherwise false will be returned
	 */
	public boolean reconnect() {
		// Any exception from the reconnect attempt is swallowed and reported only as false.
		try {
			session.reconnect();
			return true;
		} catch (Exception ex) {
			return false;
		}
	}
}
