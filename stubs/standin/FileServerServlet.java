/*
 * Stand-in for the outside file server that modules.utility.FileUpload.responseFromGroupzFS
 * posts images to (setting file_server_url, here /standins/fs/upload). It stores the posted bytes
 * (FileStore) and answers a JSON object whose value is the new file's id, {"fileId":7}, which
 * UserBean keeps as a person's ProfilePhotoId or a society's GroupzLogoId. The mobile-app
 * stand-in serves the file again (ProfilePhoto/<personId>, GroupzLogo/<societyCode>,
 * GetFile?request=<fileId>).
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FileServerServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		InputStream in = request.getInputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			data.write(buffer, 0, n);
		}
		if (data.size() == 0) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "No file");
			return;
		}
		int id = FileStore.store(data.toByteArray());
		response.setContentType("application/json");
		response.getWriter().write("{\"fileId\":" + id + "}");
	}
}
