package com.welderia.util.http;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.faces.FacesException;
import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Calls HttpSessionHelper.verifySession before every member page under /society/, so that a page
 * without a login goes to the login page and the server URLs the code builds links from are set.
 * The pages reached without a login are listed here.
 */
public class SessionVerificationPhaseListener implements PhaseListener {

	private static final long serialVersionUID = 1L;

	private static final List<String> PUBLIC_PAGES = Arrays.asList("login.jsf", "registration.jsf",
			"registration_quick.jsf", "newuser.jsf", "SRURL.jsf", "SRFeedback.jsf",
			"viewResourceImageSessionless.jsf", "viewNotices.jsf");

	public void beforePhase(PhaseEvent event) {
	}

	public void afterPhase(PhaseEvent event) {
		FacesContext context = event.getFacesContext();
		HttpServletRequest request = (HttpServletRequest) context.getExternalContext().getRequest();
		String path = request.getServletPath();
		if (!path.startsWith("/society/") || PUBLIC_PAGES.contains(path.substring("/society/".length()))) {
			return;
		}
		try {
			if (!HttpSessionHelper.verifySession((HttpServletResponse) context.getExternalContext()
					.getResponse(), request.getSession())) {
				context.responseComplete();
			}
		} catch (IOException e) {
			throw new FacesException(e);
		} catch (ServletException e) {
			throw new FacesException(e);
		}
	}

	public PhaseId getPhaseId() {
		return PhaseId.RESTORE_VIEW;
	}
}
