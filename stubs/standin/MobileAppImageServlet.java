/*
 * Stand-in for the image links of the sibling mobile-app context /GroupzMobileApp that the pages
 * show: GBLogo/<uniqueKey> and GBIcon/<uniqueKey> (ApartmentOperationsBean: the parent
 * organisation's logo and icon blobs), ProfilePhoto/<personId> and GroupzLogo/<societyCode>
 * (UserBean: the file-server file whose id the person or society keeps, for a person without one
 * the photo blob), and GetFile?request=<fileId> (AlbumManagementBean: a file-server file). It
 * answers the bytes the database holds, 404 when there are none.
 */
package standin;

import com.welderia.database.DatabaseSession;
import com.welderia.database.DatabaseSessionFactory;
import com.welderia.database.operations.DBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.Person;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLConnection;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.hibernate.Hibernate;

public class MobileAppImageServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String link = request.getServletPath();
		String key = request.getPathInfo() == null ? "" : request.getPathInfo().substring(1);
		byte[] bytes = null;
		try {
			if (link.equals("/GBLogo") || link.equals("/GBIcon")) {
				bytes = builderImage(link.equals("/GBLogo") ? "GroupzBaseLogo" : "GroupzBaseIcon", key);
			} else if (link.equals("/ProfilePhoto")) {
				Person person = DBOperations.getPersonById(Integer.parseInt(key));
				if (person != null) {
					bytes = person.getProfilePhotoId() > 0 ? FileStore.load(person.getProfilePhotoId()) : person.getPhoto();
				}
			} else if (link.equals("/GroupzLogo")) {
				Apartment society = DBOperations.getApartmentByCode(key);
				if (society != null && society.getGroupzLogoId() > 0) {
					bytes = FileStore.load(society.getGroupzLogoId());
				}
			} else if (link.equals("/GetFile")) {
				bytes = FileStore.load(Integer.parseInt(request.getParameter("request")));
			}
		} catch (NumberFormatException e) {
			bytes = null;
		}
		if (bytes == null || bytes.length == 0) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(bytes));
		response.setContentType(type != null ? type : "application/octet-stream");
		response.setContentLength(bytes.length);
		response.getOutputStream().write(bytes);
	}

	private static byte[] builderImage(String column, String uniqueKey) {
		DatabaseSession session = DatabaseSessionFactory.getInstance().newDatabaseSession();
		try {
			return (byte[]) session.createSQLQuery("select " + column + " from builder where GroupzBaseUniqueKey = ?")
					.addScalar(column, Hibernate.BINARY).setString(0, uniqueKey).setMaxResults(1).uniqueResult();
		} finally {
			session.close();
		}
	}
}
