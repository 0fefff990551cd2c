/*
 * Stand-in for the storage of the outside file server (see FileServerServlet): the bytes it is
 * given are kept in its own table, standinfile, of the program's database, under the id it
 * answers. The mobile-app stand-in (MobileAppImageServlet) reads them back by that id.
 */
package standin;

import com.welderia.database.DatabaseSession;
import com.welderia.database.DatabaseSessionFactory;
import com.welderia.database.DatabaseTransaction;

import org.hibernate.Hibernate;

final class FileStore {

	private static final String TABLE = "create table if not exists standinfile"
			+ " (Id int auto_increment primary key, Data longblob not null)";

	private FileStore() {
	}

	static synchronized int store(byte[] data) {
		DatabaseSession session = DatabaseSessionFactory.getInstance().newDatabaseSession();
		try {
			session.createSQLQuery(TABLE).executeUpdate();
			DatabaseTransaction transaction = session.createNewDatabaseTrasaction();
			session.createSQLQuery("insert into standinfile (Data) values (?)").setBinary(0, data).executeUpdate();
			int id = ((Number) session.createSQLQuery("select last_insert_id()").uniqueResult()).intValue();
			transaction.commit();
			return id;
		} finally {
			session.close();
		}
	}

	/** The stored bytes, or null when no file has this id. */
	static byte[] load(int id) {
		DatabaseSession session = DatabaseSessionFactory.getInstance().newDatabaseSession();
		try {
			session.createSQLQuery(TABLE).executeUpdate();
			return (byte[]) session.createSQLQuery("select Data from standinfile where Id = ?")
					.addScalar("Data", Hibernate.BINARY).setInteger(0, id).uniqueResult();
		} finally {
			session.close();
		}
	}
}
