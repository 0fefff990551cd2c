package com.welderia.database;

import java.sql.Types;

import org.hibernate.dialect.MySQLDialect;

/**
 * MySQL's dialect for MariaDB's JDBC driver, which reports the code's bit(1) columns in native
 * SQL results as BOOLEAN where MySQL's driver reported BIT; both read as a Boolean.
 */
public class MariaDBDialect extends MySQLDialect {

	public MariaDBDialect() {
		registerHibernateType(Types.BOOLEAN, "boolean");
	}
}
