/*
 * Sends one SMS through an HTTP gateway and returns the gateway's message id, or the text "Error"
 * on any failure. The recipient text is cut at its last <from> marker, then wrapped with the date,
 * cost and message into an XML request. That request is URL-encoded into the xmlString query
 * parameter of a URL read from the sms_test_url property and sent as a POST. The reply body is
 * read line by line and parsed as JSON, and its response.report object decides the outcome. No
 * state is kept between calls.
 */
package com.welderia.modules.message;

import com.welderia.util.PropertiesUtil;
import com.welderia.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Date;

import net.sf.json.JSONObject;

public class SMSTransactionQueue {
    
    
    /**
     * Returns the grpzmsgid from the reply when response.report.statuscode equals "000" ignoring
     * case; any other status, and any network, read or parse failure, gives "Error". Address and
     * message are inserted into the XML without escaping, so they must already be valid inside it.
     */
    public String getGroupzMessageUniqueId(String toAddress, String message, Date currentDate, String smsCost) {
        String smsResponse = "";
        String gpzResponseId = "";
        StringBuffer addressBuffer = new StringBuffer();
        System.out.println("To address in SMS Transaction Queue:" + toAddress);
        addressBuffer.append(toAddress);
        // Everything from the last <from> onward is dropped; for example "98765<from>Admin"
        // becomes "98765". Without a marker the address passes unchanged.
        if (addressBuffer.toString().contains("<from>")) {
            System.out.println("Testing whether from address is present or not");
            addressBuffer.delete(addressBuffer.lastIndexOf("<from>"), addressBuffer.length());
        }
        String toAddrres = addressBuffer.toString();
        StringBuffer smsBuffer = new StringBuffer();
        StringBuffer smsDataXML = new StringBuffer();
        smsDataXML.append("<xml><request><datetime>" + Utils.mySqlFormatterDate(currentDate) + "</datetime><address>");
        smsDataXML.append(toAddrres);                
        smsDataXML.append("</address>");
        smsDataXML.append("<smscost>" + smsCost + "</smscost><message>");
        // The message is appended inside the <message> element, which the fixed tail closes only
        // after the sender id and provider block, so those fields end up nested within message.
        smsDataXML.append(message);
        smsDataXML.append("<sid>Groupz</sid><provider><code>smscountry</code><username>SMS_USERNAME</username><password>SMS_PASSWORD</password></provider></message></request></xml>");
        System.out.println("To Address:" + toAddress + " and message=" + message);
        String finalUrl;
        // The whole XML travels in the query string after URL encoding; the property value must
        // end with a path separator, since grpzsms is appended directly to it.
        finalUrl = PropertiesUtil.getProperty("sms_test_url") + "grpzsms?xmlString=" + encodeUtf8(smsDataXML.toString()) + "&functiontype=sms";
        System.out.println("final XML :" + smsDataXML.toString());
        System.out.println("Final URL:" + finalUrl);
        URLConnection conn = null;
        InputStream is = null;
        BufferedReader in = null;
        try {
            URL url = new URL(finalUrl);
            // The cast to HttpURLConnection needs an http or https URL; any other scheme fails the
            // cast, which the generic catch turns into "Error".
            conn = url.openConnection();
            ((HttpURLConnection) conn).setRequestMethod("POST");
            is = conn.getInputStream();
            in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            System.out.println("33.Final URL:" + finalUrl);
            String res = "";
            // Lines are joined without separators, so parsing must not depend on line breaks in
            // the reply.
            while ((res = in.readLine()) != null) {
                System.out.println(" 3. Resource processing :- " + res);
                smsBuffer.append(res);
            }
            in.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            System.out.println("Inside MalformedUrl exception:- " + e.getMessage());
            gpzResponseId = "Error";
            return gpzResponseId;
        } catch (ProtocolException e) {
            e.printStackTrace();
            System.out.println("Inside ProtocolException exception:- " + e.getMessage());
            gpzResponseId = "Error";
            return gpzResponseId;
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("Inside IOException exception:- " + e.getMessage());
            gpzResponseId = "Error";
            return gpzResponseId;
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Inside Exception" + e.getMessage());
            gpzResponseId = "Error";
            return gpzResponseId;
        } finally {
            try {
                if (in != null) {
                    in.close();
                } else if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn instanceof HttpURLConnection) {
                ((HttpURLConnection) conn).disconnect();
            }
        }
        smsResponse = smsBuffer.toString();
        try {
            JSONObject jObj = JSONObject.fromObject(smsResponse);
            // Each getJSONObject and getString here throws when its key is missing, and the catch
            // below turns that into "Error".
            if (jObj.getJSONObject("response").getJSONObject("report").getString("statuscode").equalsIgnoreCase("000")) {
                gpzResponseId = jObj.getJSONObject("response").getJSONObject("report").getString("grpzmsgid");
                String sucess = jObj.getJSONObject("response").getJSONObject("report").getString("status");
                System.out.println("Sucess status:" + sucess);
            } else {
                String error = jObj.getJSONObject("response").getJSONObject("report").getString("status");
                System.out.println("Error while sending sms:" + error);
                gpzResponseId = "Error";
            }
            System.out.println("JSON Response String: " + jObj.toString(3));
        } catch (Exception e) {
            System.out.println("JSON Parsing Exception");
            gpzResponseId = "Error";
            return gpzResponseId;
        }        
        return gpzResponseId;
    }

    /**
     * UTF-8 is a charset every JVM must support, so the checked exception is rewrapped as
     * unchecked rather than handled.
     */
    private static String encodeUtf8(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
    
    
}
