package com.welderia.util;

import com.welderia.database.tables.Announcement;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class HtmlHelper {
	
	public static final String HTML_ERROR_FONT_COLOR = "red";
	public static final String HTML_TAG_FONT = "font";
	public static final String HTML_ATTRIBUTE_COLOR = "color";
	public static final String HTML_TAG_BOLD = "b";
	public static final String HTML_TAG_BODY = "body";
	
	public static final String HTML_TAG_CENTER = "center";
	public static final String HTML_TAG_HTML = "html";
	public static final String HTML_PAGE_BREAK = "<p style=\"page-break-before: always\"></p>";
	public static final String HTML_LINE_BREAK = "<br>";
	
	public static String convertPlainTextToHtmlRenderableFormat(String text) {
		if(text != null) {
			text = text.replaceAll("[ ]", "&nbsp;");
		}
		return text;
	}
	
	
	public static String renderHtmlTag(String tagName, String tagContents) {
		return renderHtmlTag(tagName, tagContents, (String[])null);
	}
	
	
	
	/**
	 * Renders a single HTML tag with an optional body
	 * @param tagName The tag name
	 * @param tagContents The tag contents or null if tag has no contents
	 * @param tagAttrNameValuePairs The attributes to apply to the tag as name-values.
	 * If this array is not null, it must have an even number of
	 * entries and order is in name = value pairs.
	 * @return html html representation of tag
	 */
	public static String renderHtmlTag(String tagName, String tagContents,  String ...tagAttrNameValuePairs) {
		StringBuilder builder = new StringBuilder();
		builder.append("<" + tagName);
		
		//Add attributes
		if(tagAttrNameValuePairs != null && (tagAttrNameValuePairs.length % 2) == 0) {
			for (int k = 0; k < tagAttrNameValuePairs.length; k = k+2) {
				builder.append(" ");
				
				String attrName = tagAttrNameValuePairs[k];
				String attrValue = tagAttrNameValuePairs[k+1];
				builder.append(attrName + "=\"" + attrValue + "\"");
			}			
		}
		
		if(tagContents == null) {
			builder.append("/>");
		}
		
		else {
			builder.append(">");
			builder.append(tagContents);
			builder.append("</" + tagName + ">");
		}
		
		
		return builder.toString();
	}
	
	/**
	 * Writes an error text to output stream in the correct html format
	 * @param out OutputStream
	 * @param error Error text
	 */
	public static void renderErrorText(OutputStream out, String error) throws IOException {
		String text = renderErrorText(error);
		out.write(text.getBytes());
		out.flush();
	}
	

	/**
	 * Writes an error text to output stream in the correct html format
	 * @param writer Writer
	 * @param error Error text
	 */
	public static void renderErrorText(Writer writer, String error) throws IOException {
		String text = renderErrorText(error);
		writer.write(text);
		writer.flush();
	}
	
	/**
	 * Returns the passed error text formatted with html
	 * so that it renders in bold red
	 * @param error Error Text
	 * @return Text formated with html
	 */
	public static String renderErrorText(String error) {
		return renderHtmlTag(HTML_TAG_FONT, renderHtmlTag(HTML_TAG_BOLD, error), HTML_ATTRIBUTE_COLOR, HTML_ERROR_FONT_COLOR);
	}

	
	/**
	 * Removes a fixed set of common HTML tags from the passed HTML text.
	 * The text passed is not guaranteed to be free of all tags
	 * @param text
	 * @return text with those HTML tags removed
	 */
	public static String stripHtmlTags(String text) {
		final String[] tagsToRemove = new String[]{"<html>", "</html>", "<body>", "</body>",
				"<head>", "</head>", "<script>", "</script>",
				"<table>", "</table>", "<tr>", "</tr>", 
				"<td>", "</td>"};
		
		if(text != null) {
			for (final String tag : tagsToRemove) {
				text = Utils.replaceAll(text, tag, "");
			}		
			
			text = text.trim();
		}
		
		return text;
	}
	
	/**
	 * Builds a request parameter string in the form
	 * p0=v0&p1=v1... etc and prefixes it with a '?'
	 * @param request HTtpServletRequest
	 * @return string in the form of http parameters that can be
	 * appended to a URL
	 */
	public static String buildRequestParameterString(HttpServletRequest request) {
		Enumeration en = request.getParameterNames();
		StringBuilder builder = new StringBuilder();
		if(en.hasMoreElements()) {
			builder.append("?");
		}
		
		while(en.hasMoreElements()) {
			String key = en.nextElement().toString();
			String[] values = request.getParameterValues(key);
			String value = null;
			
			if(values != null && values.length > 0)
				value = values[0];
			
			if(value == null)
				value = request.getParameter(key);
			
			if(value != null)
				builder.append(encodeUrlPart(key) + "=" + encodeUrlPart(value));
			
			if(en.hasMoreElements()) {
				builder.append("&");
			}
		}
		
		return builder.toString();
	}
	
	public static String buildScrollingAnnouncementText(List<Announcement> announcements, boolean isScrolling){
		StringBuffer messageText = new StringBuffer();
		String borderStyle = "border-width:1px;border-bottom-style:solid;border-bottom-color:#E5EECC";
		
		messageText.append("<table>");
		for (Announcement msg : announcements) {
			if (msg.getResourceImage() == null && Utils.isNullOrEmpty(msg.getText())) {
				continue;
			} //end if
			
			messageText.append("<tr>");
			messageText.append("<td style=\"border-bottom:dotted grey;\">");
			
			
			String link = msg.getLink();
			String text = msg.getText();
			
			text = stripHtmlTags(text);
			
			messageText.append("<p>");
			
			boolean onlyImage = msg.getResourceImage() != null && Utils.isNullOrEmpty(text);
			boolean onlyText = msg.getResourceImage() == null && !Utils.isNullOrEmpty(text);
			
			if (msg.getResourceImage() != null) {
				if (!Utils.isNullOrEmpty(link)) {
					messageText.append("<a href='" + link + "' target='_new'>");
				} //end if
				
				messageText.append("<img src='viewResourceImageSessionless.jsf?id="
									+ msg.getResourceImage().getId() + "' style=\"float: left;height: 50px;width: 60px;\" />");
				if (!Utils.isNullOrEmpty(link)) {
					messageText.append("</a>");
				} //end if
			} //end if
			
			if (!Utils.isNullOrEmpty(text)) {				
				if (onlyText && !Utils.isNullOrEmpty(link)) {
					messageText.append("<a href='" + link + "' target='_new'>");
				} //end if
				
				if (!Utils.isNullOrEmpty(msg.getHtmlStyleStart())) {
					messageText.append(msg.getHtmlStyleStart());
				} //end if
			
				messageText.append(text);
				if (!Utils.isNullOrEmpty(msg.getHtmlStyleEnd())) {
					messageText.append(msg.getHtmlStyleEnd());
				} //end if
				
				if (onlyText && !Utils.isNullOrEmpty(link)) {
					messageText.append("</a>");
				} //end if
				
			} //end if
			
			messageText.append("</p>");
			messageText.append("</td>");
			messageText.append("</tr>");
			
			
			System.out.println("The announcement html: " + messageText);
		} //end for
			
		messageText.append("</table>");
		
		if(messageText.length() > "<table></table>".length()) {
			if (isScrolling) {
				return addMarqueeWrapper(messageText.toString());
			}
			else {
		    	return messageText.toString();
		    }
		}
		else{
			return "<b>None</b>";
		}
	}
	
	private static String encodeUrlPart(String part) {
		try {
			return URLEncoder.encode(part, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return part;
		}
	}
	
	private static String addMarqueeWrapper(String text){
		
		return "<marquee OnMouseOver=\"this.stop();\" OnMouseOut=\"this.start();\" id=\"ad\""
				+" behavior=\"scroll\" loop=\"true\" scrolldelay=\"100\""
				+" scrollamount=\"3\" direction=\"up\""
				+" class=\"detailsFieldNameFont\">"
				+ text
				+"</marquee>";
	}
}
