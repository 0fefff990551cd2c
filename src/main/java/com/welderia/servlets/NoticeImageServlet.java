package com.welderia.servlets;

import com.welderia.database.tables.NoticeSettings;
import com.welderia.modules.noticemanagement.NoticeManagementManager;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The letterhead images the notice, receipt and invoice renderers link to as
 * apartmentLogo.jsp?id=, apartmentLogo.jsf?id= and noticeHeader.jsp?id= with a society id:
 * the logo and header image of that society's notice settings.
 */
public class NoticeImageServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String id = request.getParameter("id");
		NoticeSettings settings = id == null || !id.matches("\\d+") ? null
				: NoticeManagementManager.getApartmetNoticeSettings(Integer.parseInt(id));
		byte[] image = settings == null ? null : request.getServletPath().contains("noticeHeader")
				? settings.getNoticeHeaderImage() : settings.getApartmentLogo();
		if (image == null || image.length == 0) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		response.setContentType("image/png");
		response.getOutputStream().write(image);
	}
}
