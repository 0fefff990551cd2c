/*
 * Assembles a notice as HTML in an in-memory buffer and then writes it to the given stream, either
 * as a PDF or as the raw markup. Callers append parts in document order: start() opens html and
 * can add a head whose @page style comes from NoticeSettings, followed by body, header, content,
 * footer and closing tags. render() can pass the markup through Tidy to get XHTML, swaps
 * page-break markers for CSS breaks, parses the result into a DOM and has ITextRenderer lay it out
 * into a PDF on the stream. renderHTML() writes the buffer unchanged and closes the stream, and
 * the static renderNotice and renderHTMLNotice helpers run these sequences.
 */
package com.welderia.modules.noticemanagement;

import com.welderia.database.tables.NoticeSettings;
import com.welderia.logging.Logger;
import com.welderia.util.http.HttpSessionHelper;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.ajax4jsf.org.w3c.tidy.Tidy;
import org.w3c.dom.Document;
import org.xhtmlrenderer.pdf.ITextRenderer;
import org.xhtmlrenderer.resource.FSEntityResolver;

public class NoticeRenderer {
	
	/**
	 * The final destination. render() writes the PDF here.
	 */
	private OutputStream out;
	private NoticeSettings settings = null;
	/**
	 * Holds all the appended markup. Nothing reaches the stream until render() or renderHTML()
	 * runs.
	 */
	private StringBuffer buffer = new StringBuffer();
	private Logger logger;
	
	private boolean tidyEnabled = true;
	/**
	 * The same stream as out, wrapped by intermediateWriter for renderHTML().
	 */
	private OutputStream intermediateStream;
	
	private BufferedWriter intermediateWriter;

	public boolean isTidyEnabled() {
		return tidyEnabled;
	}

	public void setTidyEnabled(boolean tidyEnabled) {
		this.tidyEnabled = tidyEnabled;
	}
	public NoticeRenderer(OutputStream out,NoticeSettings settings) {
		logger = Logger.getLogger();
		this.out = out;
		this.settings = settings;
		
		this.intermediateStream = out;
		 // OutputStreamWriter without a charset encodes with the platform default charset.
		 intermediateWriter = new BufferedWriter(new OutputStreamWriter(intermediateStream));
	}
	
	public void start() {
		start(true);
	}
	
	/**
	 * The head must follow <html> and come before startBody(). The stylesheet reads settings, so
	 * settings must be non-null whenever it is added.
	 */
	public void start(boolean addDefaultStyleSheet) {
		logger.log("NoticeRenderer: Start");
		addHtml("<html>");
		if(addDefaultStyleSheet)
			addDefaultStyleSheet();
	}
	
	public void end() {
		logger.log("NoticeRenderer: End");
		addHtml("</html>");
	}
	
	public void startBody() {
		addHtml("<body>");
	}
	public void endBody() {
		addHtml("</body>");
	}
	// Placeholder marker, replaced by a CSS page break in render()
	public void addPageBreak() {
		addHtml("P_A_G_E_B_R_E_A_K");
	}
	
	protected void addHtml(String html) {
		buffer.append(html);
	}
	
	public void addDefaultStyleSheet() {
		logger.log("NoticeRenderer: Adding stylesheet");
		// A page width of 8.5 and a height of 11 produce "size: 8.5in 11in;". The border width is
		// appended as it stands, so it must carry its own unit.
		String pageSize = "size: " + settings.getPageWidth() +"in " + settings.getPageHeight() + "in;\n";
		String pageMargin = "margin: " + settings.getPageBorderWidth() + ";\n";
		
		String header = 	"<head>" +
				"<style>" +
				"@page { \n" + 
				pageSize + 
				pageMargin +
				(settings.isIncludePageBorderLine() ? "border: thin solid black;\n" :"") +
				"padding: 1em;\n" +
				"}\n" ;
		
		header += "table#addresslist, td#addresslist_td , th#addresslist_th\n" + 
"{\n" + 
"    border-color: #600;\n" + 
"    border-style: solid;\n" + 
"}\n" + 
"table#addresslist\n" + 
"{\n" + 
"    border-width: 1px 1px 1px 1px;\n" + 
"    border-spacing: 0;\n" + 
"    border-collapse: collapse;\n" + 
"}\n" + 
"td#addresslist_td\n" + 
"{\n" + 
"    margin: 0;\n" + 
"    padding: 4px;\n" + 
"    border-width: 1px 1px 0 0;\n" + 
"    background-color: #FFC;\n" + 
"}\n" + 
"th#addresslist_th\n" + 
"{\n" + 
"    margin: 0;\n" + 
"    padding: 4px;\n" + 
"    border-width: 0 0 1px 1px;\n" + 
"    background-color: #FFC;\n" + 
"}\n" + 
		"</style>";
		
		// The base href lets relative URLs in the notice content resolve against the server URL.
		header += "<base href=\"" + HttpSessionHelper.getServerURL() + "\"/>";
		
				header +=		"</head>";
		
		addHtml(header);
	}
	
	public void addLogoAndHeader() {
		addLogoAndHeader(true);
	}
	
	
	/**
	 * A stored header image fills the whole row on its own. Without one, the logo takes 30% and
	 * the text header 70%, followed by a horizontal rule. When addHeader is false, an empty
	 * zero-size header div is emitted instead.
	 */
	public void addLogoAndHeader(boolean addHeader) {
		if(settings == null) {
			return;
		}
		logger.log("NoticeRenderer: Adding logo and header, location = " + HttpSessionHelper.getServerURL() + "/apartmentLogo.jsp?id=" + settings.getApartmentId());

		if(addHeader) {
			String top = "<table width='100%' height='100px'><tr>";
			boolean drawBottomLine = false;
			
			byte[] noticeHeaderImage = settings.getNoticeHeaderImage();

			if(noticeHeaderImage != null && noticeHeaderImage.length > 0) {
				top += "<td width='100%' valign='top' align='center'><img  style=\"max-width: 650px; max-height: 150px;\" src=\"" + HttpSessionHelper.getServerURL() + "/noticeHeader.jsp?id=" + settings.getApartmentId()
					+ "\"></img></td>";
			}else {
				drawBottomLine = true;
				if(settings.getApartmentLogo() != null && settings.getApartmentLogo().length > 0 ) {
					top += "<td width='30%' valign='top' align='left'><img  style=\"max-width: 200px; max-height: 100px;\" src=\"" + HttpSessionHelper.getServerURL() + "/apartmentLogo.jsp?id=" + settings.getApartmentId()
					+ "\"></img></td>";
				}
				if(settings.getNoticeHeader() != null && settings.getNoticeHeader().length()>0) {
					top += "<td width='70%'>" + settings.getNoticeHeader() + "</td>";
				}
			
			}
			
			top += "</tr></table>";
			
			addHtml("<div id=\"header\">" + top + "</div>");
			if(drawBottomLine) {
				addHtml("<hr/>");
			}
		}else {
			addHtml("<div id=\"header\"><table cellpadding='0' cellspacing='0' width='0px' height='0px'><tr><td></td></tr></table></div>");
		}
	}
	
	public void addFooter() {
		if(settings == null) {
			return;
		}
		String bottom = "";
		
		// The footer text is inserted as raw HTML, without escaping.
		if( settings.getNoticeFooter() != null && settings.getNoticeFooter().length() > 0) {
			bottom += settings.getNoticeFooter();
		}
		
		addHtml("<div id=\"footer\">" + bottom + "</div>");
	}

	public void addReportPageContent(String reportText) {
		addHtml(reportText);
	}
	
	/**
	 * With Tidy on, any parse error leaves newString empty, so the check below falls back to the
	 * raw buffer. For example, 2 errors means the untidied markup is what gets parsed.
	 */
	public void render() {
		logger.log("NoticeRenderer: Render request");
		logger.log("NoticeRenderer: Tidy Enabled = " + tidyEnabled);
		
		String newString = "";
		if(tidyEnabled) {
			Tidy tidy = new Tidy();

		    // Set Tidy configuration
		    tidy.setTidyMark( false );
		    tidy.setDocType( "auto" );
		    tidy.setWrapScriptlets( true );
		    tidy.setOnlyErrors( false );
		    tidy.setXHTML( true );
		    tidy.setEncloseText( true );
		    tidy.setWord2000( true );
		    tidy.setXmlTags( false );
		    tidy.setDropEmptyParas(false);
		    tidy.setShowWarnings(false);
		    tidy.setShowErrors(0);
		    tidy.setInputEncoding("UTF-8");
		    tidy.setOutputEncoding("UTF-8");
		    ByteArrayOutputStream os = new ByteArrayOutputStream();
		    String data = buffer.toString();
		
		    logger.log("NoticeRenderer: Passing notice template to Tidy for formatting HTML as XHTML");
		    tidy.parseDOM( new ByteArrayInputStream(data.getBytes(Charset.forName("UTF-8"))), os);
		    logger.log("NoticeRenderer: Tidy parsing done.");
		    int errorCount = tidy.getParseErrors();
		    logger.log("NoticeRenderer: Tidy error count = " + errorCount);
		    if(errorCount == 0)
		    	newString = new String(os.toByteArray(), Charset.forName("UTF-8"));
		    // Fall back to the raw markup when Tidy produced nothing usable
		    if(newString.trim().length() == 0) {
		    	newString = data;
		    }
		    // The marker swap runs after Tidy, so Tidy sees only plain text where each break will
		    // go.
		    newString = newString.replaceAll("P_A_G_E_B_R_E_A_K", "<p style=\"page-break-before: always\"></p>");
		}else {
		   	newString = buffer.toString();
		   	newString = newString.replaceAll("P_A_G_E_B_R_E_A_K", "<p style=\"page-break-before: always\"></p>");
		}
	    
		try {
			logger.log("NoticeRenderer: Building XHTML document using Document interface");
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Stops the parser from expanding external general entities.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// Tidy's XHTML names the W3C DTD; core-renderer's resolver gives its own copy instead of the network's
			builder.setEntityResolver(FSEntityResolver.instance());
		    Document doc = builder.parse(new ByteArrayInputStream(newString.getBytes("UTF-8")));
		    logger.log("NoticeRenderer: XHTML Parsing and Document object creation done.");
		    
		    logger.log("NoticeRenderer: Rendering XHTML as PDF using ITextRenderer");
		    ITextRenderer renderer = new ITextRenderer();
		    // The server URL is the base for resolving relative resources such as
		    // /noticeHeader.jsp.
		    renderer.setDocument(doc, HttpSessionHelper.getServerURL() + "/");
		    logger.log("NoticeRenderer: ITextrenderer->layout");
		    renderer.layout();
		    logger.log("NoticeRenderer: ITextrenderer->PDF Create");
		    renderer.createPDF(out);
		    logger.log("NoticeRenderer: ITextrenderer->PDF Creation done");
		}catch(Exception ex) {
			ex.printStackTrace();
		} 
	}
	
	public static void renderNotice(String reportText,OutputStream out,NoticeSettings settings) {
		renderNotice(reportText,out,settings,true);
	}
	/**
	 * Runs the full PDF sequence with the default stylesheet and header, and no footer.
	 */
	public static void renderNotice(String reportText,OutputStream out,NoticeSettings settings,boolean enableTidy) {
		NoticeRenderer renderer = new NoticeRenderer(out,settings);
		renderer.setTidyEnabled(enableTidy);
		renderer.start();
		renderer.startBody();
		renderer.addLogoAndHeader();
		renderer.addReportPageContent(reportText);
		renderer.endBody();
		renderer.end();
		renderer.render();
	}
	public static void renderHTMLNotice(String reportText,OutputStream out,NoticeSettings settings) throws IOException {
		renderHTMLNotice(reportText,out,settings,true);
	}
	
	/**
	 * Emits only the header and content, with no html, head or body wrapper and no stylesheet.
	 */
	public static void renderHTMLNotice(String reportText,OutputStream out,NoticeSettings settings,boolean enableTidy) throws IOException {
		NoticeRenderer renderer = new NoticeRenderer(out,settings);

		renderer.addLogoAndHeader();
		renderer.addReportPageContent(reportText);
		renderer.renderHTML();
	}
	
	/**
	 * Closes both the writer and the underlying stream, so the caller's stream cannot be written
	 * to afterwards.
	 */
	public void renderHTML() throws IOException {
	    String newString = buffer.toString();
	    
		intermediateWriter.write(newString);
		intermediateWriter.flush();
		intermediateStream.flush();
		intermediateWriter.close();
		
		intermediateStream.close();
	}

}
