/*
 * Builds a single Hibernate SessionFactory from the Hibernate.cfg.xml resource when the class
 * loads and hands out a new DatabaseSession, over a freshly opened session, on each request. Every
 * caller shares the one factory through getInstance, and the factory is closed only when this
 * object is finalized.
 */
package com.welderia.database;

import java.net.URL;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.AnnotationConfiguration;

public class DatabaseSessionFactory {

	private SessionFactory hibernateSessionFactory = null;

	/**
	 * Eager singleton: a missing or invalid configuration fails during class initialization,
	 * before getInstance can return.
	 */
	private static DatabaseSessionFactory instance = new DatabaseSessionFactory();

	private DatabaseSessionFactory() {
		URL hibernateConfig = DatabaseSessionFactory.class
				.getResource("Hibernate.cfg.xml");
		hibernateSessionFactory = new AnnotationConfiguration().configure(
				hibernateConfig).buildSessionFactory();
	}

	public static DatabaseSessionFactory getInstance() {
		return instance;
	}

	/**
	 * The caller owns the returned session and must close it.
	 */
	public DatabaseSession newDatabaseSession() {
		return new DatabaseSession(hibernateSessionFactory.openSession());
	}

	/**
	 * @see java.lang.Object#finalize()
	 */
	@Override
	public void finalize() {
		hibernateSessionFactory.close();
	}
}
