/*
 * Stand-in for the Album service of the sibling mobile-app context /GroupzMobileApp, which
 * AlbumManagementBean.postApproveRejectAlbumRequest calls as
 * Album?request={"json":{"request":{"functiontype":"5005","groupzcode","memberid","password",
 * "albumid","albumstatus","comments"}}} to approve or reject an album sent from the mobile app.
 * It checks the member's password and society, then marks the NewAlbum row approved or
 * rejected with the date and comment, and answers {"json":{"response":{"statuscode",
 * "statusmessage"}}}.
 */
package standin;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.operations.NewAlbumPhotoOperations;
import com.welderia.database.tables.NewAlbum;
import com.welderia.database.tables.UserFlatMapping;

import java.io.IOException;
import java.util.Date;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

public class MobileAppAlbumServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		JSONObject answer = new JSONObject();
		try {
			JSONObject data = JSONObject.fromObject(request.getParameter("request"))
					.getJSONObject("json").getJSONObject("request");
			UserFlatMapping member = DBOperations.getUserFlatMappingForId(data.getInt("memberid"));
			NewAlbum album = NewAlbumPhotoOperations.getNewAlbumById(data.getInt("albumid"));
			String groupzCode = data.getString("groupzcode");
			if (!"5005".equals(data.getString("functiontype"))) {
				answer.element("statuscode", "1").element("statusmessage", "Unknown functiontype");
			} else if (member == null || !data.getString("password").equals(member.getUser().getPassword())
					|| !groupzCode.equals(member.getFlat().getApartment().getSocietyCode())) {
				answer.element("statuscode", "2").element("statusmessage", "Member not authorised");
			} else if (album == null || album.getGroupzId() == null
					|| !groupzCode.equals(album.getGroupzId().getSocietyCode())) {
				answer.element("statuscode", "3").element("statusmessage", "No such album");
			} else {
				boolean approved = data.getBoolean("albumstatus");
				Date now = new Date();
				album.setAlbumStatus(approved);
				album.setRejected(!approved);
				album.setAlbumstatusdate(now);
				album.setUpdateddate(now);
				if (data.has("comments")) {
					album.setApproverejectcomment(data.getString("comments"));
				}
				album.save();
				answer.element("statuscode", "0").element("statusmessage", approved ? "Album approved" : "Album rejected");
			}
		} catch (RuntimeException e) {
			answer.element("statuscode", "4").element("statusmessage", "Bad request: " + e.getMessage());
		}
		response.setContentType("application/json");
		response.getWriter().write(new JSONObject().element("json",
				new JSONObject().element("response", answer)).toString());
	}
}
