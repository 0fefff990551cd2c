/*
 * Groups save-or-update and delete calls on one Session under a single Hibernate transaction that
 * is begun at construction and ended by commit or rollback. The write, delete, commit and rollback
 * methods synchronize on the instance, so threads sharing it cannot interleave those calls.
 */
package com.welderia.database;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class DatabaseTransaction {
	private Transaction transaction = null;

	private Session session = null;

	public DatabaseTransaction(Session session) {
		this.session = session;
		// Starting the transaction here means constructing this object already opens a transaction
		// on the session.
		transaction = session.beginTransaction();
	}

	public synchronized void writeObject(Object object) {
		session.saveOrUpdate(object);
	}

	public synchronized void deleteObject(Object object) {
		session.delete(object);
	}

	public synchronized boolean commit() {
		transaction.commit();
		// Returns Hibernate's own view of whether the commit took effect.
		return transaction.wasCommitted();
	}

	public synchronized boolean rollback() {
		transaction.rollback();
		return transaction.wasRolledBack();
	}

	public void dispose() {
	}

}
