package com.welderia.web;

import com.welderia.database.tables.UserFlatMapping;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.webapp.WebAppContext;
import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlForm;
import org.htmlunit.html.HtmlPage;
import org.junit.After;
import org.junit.BeforeClass;

/**
 * Starts the real web application (src/main/webapp with its web.xml and faces-config.xml) and
 * the stand-in servers of stubs/ once, in an embedded Jetty on port 8080 against the test
 * database, and gives each test a browser.
 */
public abstract class WebAppTestBase {

	protected static final String SOCIETY_URL = "http://127.0.0.1:8080/Groupzwebapp/society/";
	protected static final String ADMIN = "superadmin";
	protected static final String ADMIN_PASSWORD = "admin123";

	private static Server server;

	protected WebClient browser = newBrowser();

	@BeforeClass
	public static synchronized void startServer() throws Exception {
		if (server != null) {
			return;
		}
		server = new Server(8080);
		ContextHandlerCollection contexts = new ContextHandlerCollection();
		contexts.addHandler(context("src/main/webapp", "/Groupzwebapp"));
		contexts.addHandler(context("stubs/mobileapp", "/GroupzMobileApp"));
		contexts.addHandler(context("stubs/servers", "/standins"));
		server.setHandler(contexts);
		server.start();
	}

	private static WebAppContext context(String dir, String path) {
		WebAppContext context = new WebAppContext(dir, path);
		context.setParentLoaderPriority(true);
		return context;
	}

	private static WebClient newBrowser() {
		WebClient client = new WebClient();
		client.getOptions().setJavaScriptEnabled(false);
		client.getOptions().setCssEnabled(false);
		client.getOptions().setThrowExceptionOnFailingStatusCode(false);
		return client;
	}

	@After
	public void closeBrowser() {
		browser.close();
	}

	protected HtmlPage open(String page) throws Exception {
		return browser.getPage(SOCIETY_URL + page);
	}

	/** Logs in through the login page and returns the page the application lands on. */
	protected HtmlPage login(String userName, String password) throws Exception {
		HtmlPage page = open("login.jsf");
		HtmlForm form = page.getFormByName("login");
		form.getInputByName("login:userName").setValue(userName);
		form.getInputByName("login:password").setValue(password);
		return form.getInputByName("login:submit").click();
	}

	/** Forgets the browser's session and logs in as the member, with the test password. */
	protected HtmlPage loginAs(UserFlatMapping member) throws Exception {
		browser.getCookieManager().clearCookies();
		return login(member.getUser().getUserName(), TestData.PASSWORD);
	}
}
