/*
 * Static helpers for the web session. They read and write session attributes, check login state
 * and roles through the session's "userBean", redirect to login.jsf, and clear session state.
 * Login is marked by the "login_session" attribute, which setValidSession sets and
 * invalidateSession removes. Two base URLs, serverURL and serverLinkURL, are taken from the first
 * request that sets them and cached statically after that.
 */
package com.welderia.util.http;

import com.welderia.database.tables.Apartment;
import com.welderia.ui.jsf.beans.UserBean;
import com.welderia.util.FacesUtil;
import com.welderia.util.Utils;

import java.io.IOException;
import java.util.Enumeration;

import javax.faces.context.FacesContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class HttpSessionHelper {
	/**
	 * The first call to setServerURL fills this field, and later requests never change it.
	 */
	private static String serverURL = null; 
	
	public static synchronized void setSessionVariable(String varName, Object varValue){
		HttpSession currentHttpSession = FacesUtil.getCurrentHttpSession();
		if ( currentHttpSession == null ){
			return;
		}
		// A null value removes the attribute instead of storing null.
		if(varValue == null){
			currentHttpSession.removeAttribute(varName);
		}else{
			currentHttpSession.setAttribute(varName, varValue);
		}
		return;
	}
	
	public static void setServerURL(HttpServletRequest request){
		// The URL is cut from its last "/" to the end, so a request URL ending in /app/home.jsf
		// keeps everything up to /app.
		if (serverURL == null) {
			StringBuffer url = request.getRequestURL();
			url.delete(url.lastIndexOf("/"), url.length());
			serverURL = url.toString();
		}
	}
	
	public static synchronized String getServerURL() {
		return serverURL;
	}
	
	public static synchronized Object getSessionVariable(String varName){
		// Unlike the setter, there is no null check on the current session.
		return FacesUtil.getCurrentHttpSession().getAttribute(varName);
	}
	public static boolean isInvalidSession(HttpServletResponse response, HttpSession session) throws ServletException, IOException
	{
		// A session counts as invalid when the login marker is missing or there is no current
		// user.
		return (session.getAttribute("login_session") == null
				|| (UserBean.getCurrentUser() == null));
		
	}

	public static boolean verifySession(HttpServletResponse response, HttpSession session) throws ServletException, IOException
	{
		
		// After the redirect the output stream is closed so nothing more is written to the
		// response.
		if (isInvalidSession(response, session)) {
			response.sendRedirect("login.jsf");
			response.getOutputStream().close();
			return false;
		}
		
		try {
			HttpServletRequest request = (HttpServletRequest) FacesContext
					.getCurrentInstance().getExternalContext().getRequest();
			// Both URLs are set only once. A failure here is printed and the check goes on.
			setServerURL(request);
			setServerLinkURL(request);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Even with a valid login, the result is false when no UserBean instance exists.
		return UserBean.getUserBeanInstance() != null;
	}
	
	/**
	 * A null safe way to check if user is admin.
	 * @return true if designated user is admin otherwise false.
	 */
	public static boolean isAdmin(){
		UserBean userBean = (UserBean) FacesUtil.getSessionBeanReference("userBean");
		if( userBean==null ){
			return false;
		}
		return userBean.isAdmin();
	}
	
	public static boolean isUserNetworkAdmin(){
		UserBean userBean = (UserBean) FacesUtil.getSessionBeanReference("userBean");
		if( userBean==null ){
			return false;
		}
		if(userBean.isNetworkGroupAdmin()){
			return true;
		}
		return false;
	}

	
	/**
	 * A null safe way to check if the current user has the given role.
	 * @param role which needs to be checked
	 * @return true if the user is admin or holds all bits of the role
	 */
	public static boolean checkIfUserHasRole(int role) {
		UserBean userBean = (UserBean) FacesUtil.getSessionBeanReference("userBean");
		
		if( userBean==null ){
			return false;
		}
		// An admin passes every role check.
		if( userBean.isAdmin() ){
			return true;
		}
		if(userBean.getRole() == null){
			return false;
		}
		// At this point the user is not an admin, so -1 yields false.
		if(role == -1){
			return userBean.isAdmin();
		}else{
			int value = userBean.getRole().getRoleValue();
			// Every bit of role must be set. With value 0b0110, role 0b0100 passes, while role
			// 0b0011 fails because 0b0110 & 0b0011 is 0b0010.
			return ((value&role) == role);
		}
	}
	
	public static boolean verifySession(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		// This check only looks for an "id" parameter.
		if (request.getParameter("id") == null) {
			response.sendRedirect("login.jsf");
			response.getOutputStream().close();
			return false;
		}
		return true;
	}
	
	public static void setValidSession(HttpSession httpSession){
		if(httpSession != null){
			httpSession.setAttribute("login_session", "yes");
		}
	}

	public static void invalidateCurrentSession(){
		HttpSession currentSession = FacesUtil.getCurrentHttpSession();
		if(currentSession != null){
			invalidateSession(currentSession);
		}
	}
	
	
	
	public static void invalidateSession(HttpSession httpSession)
	{
		Enumeration en = httpSession.getAttributeNames();
		while (en.hasMoreElements()) {
			String attr = (String) en.nextElement();
			// The match is case-insensitive. Other attributes ending in "Bean" are removed and the
			// rest are kept, so the session stays alive but logged out once the marker below is
			// removed.
			if(attr.equalsIgnoreCase("userBean")){//Don't remove user bean.
				continue;
			}else if(attr.endsWith("Bean")){
					httpSession.removeAttribute(attr);
			}
		}
		httpSession.removeAttribute("login_session");
	}
	
	public static void invalidateSessionCompletely(HttpSession httpSession) {
		try {
			// Every attribute is removed before the session itself is invalidated. Any Throwable
			// is only printed.
			Enumeration en = httpSession.getAttributeNames();
			while (en.hasMoreElements()) {
				String attr = (String) en.nextElement();
				httpSession.removeAttribute(attr);
			}
			httpSession.invalidate();
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}
	
	public static String getLoginLink(HttpServletRequest request, Apartment apartment){
		HttpSessionHelper.setServerURL(request);
		String serverLink = HttpSessionHelper.getServerURL();
		// The default login link is the cached server URL followed by "/login.jsf".
		String defaultLoginLink = new StringBuilder().append(serverLink).append("/").append("login.jsf").toString();
		String loginLink = null;
		// A non-empty login URL in the apartment's settings replaces the default.
		if( apartment != null ){
			loginLink = apartment.getSettings().getLoginUrl();
		}
		if( Utils.isNullOrEmpty(loginLink) ){
			loginLink = defaultLoginLink;
		}
		return loginLink;
	}
	
	private static String serverLinkURL = null;
	
	public static synchronized String getServerLinkURL() {
		return serverLinkURL;
	}
	
	public static void setServerLinkURL(HttpServletRequest request){
		if (serverLinkURL == null) {
			StringBuffer url = request.getRequestURL();
			// The URL must contain "/society". A URL ending in /app/society/home.jsf keeps
			// everything up to /app. Without that segment, delete throws and the field stays null,
			// so the next call tries again.
			url.delete(url.lastIndexOf("/society"), url.length());
			serverLinkURL = url.toString();
			System.out.println("Server Link Url :  "+serverLinkURL);
		}
	}
	
}
