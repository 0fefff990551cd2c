/*
 * Stand-in for the outside SMS test gateway that modules.message.SMSTransactionQueue calls for
 * societies whose parent organisation is in beta (setting sms_test_url, here /standins/sms/;
 * the queue adds "grpzsms?xmlString=<request xml>&functiontype=sms"). Nothing is sent: it reads
 * the request, and when it names at least one <number> under <address> it accepts the SMS and
 * answers a new message id in the JSON form the queue reads,
 * {"response":{"report":{"statuscode":"000","status":"...","grpzmsgid":"..."}}}; otherwise it
 * answers another status code.
 */
package standin;

import java.io.IOException;
import java.io.StringReader;
import java.util.UUID;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;

import net.sf.json.JSONObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class SmsGatewayServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		JSONObject report = new JSONObject();
		int recipients = -1;
		try {
			Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(request.getParameter("xmlString"))));
			Element address = (Element) xml.getElementsByTagName("address").item(0);
			recipients = address == null ? 0 : address.getElementsByTagName("number").getLength();
		} catch (Exception e) {
			report.put("statuscode", "001");
			report.put("status", "Bad request: " + e.getMessage());
		}
		if (recipients == 0) {
			report.put("statuscode", "002");
			report.put("status", "No recipient number");
		} else if (recipients > 0 && "sms".equals(request.getParameter("functiontype"))) {
			report.put("statuscode", "000");
			report.put("status", "Accepted for " + recipients + " number(s)");
			report.put("grpzmsgid", UUID.randomUUID().toString());
		} else if (recipients > 0) {
			report.put("statuscode", "003");
			report.put("status", "Unknown functiontype");
		}
		JSONObject answer = new JSONObject();
		answer.put("response", new JSONObject().element("report", report));
		response.setContentType("application/json");
		response.getWriter().write(answer.toString());
	}
}
