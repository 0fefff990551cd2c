/*
 * Holds the login page file name as one shared string constant.
 */
package com.welderia.util;

public class JspConstants 
{
	public static final String LOGIN_PAGE = "login.jsf";
}
