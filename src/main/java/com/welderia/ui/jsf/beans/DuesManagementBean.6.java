package com.welderia.ui.jsf.beans;

import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.ApartmentSettings;
import com.welderia.database.tables.Flat;
import com.welderia.database.tables.PaymentDetails;
import com.welderia.database.tables.UserDueTracker;
import com.welderia.modules.dues.PaymentUserTracker;
import com.welderia.modules.dues.UserDueStats;
import com.welderia.util.Utils;
import com.welderia.util.exception.DefaultValidator;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DuesManagementBean extends DefaultValidator {

	private PaymentDetails selectedPaymentDetails = new PaymentDetails();
	private UserDueStats selectedUserDueStatistics;
	

	private String colon = " :";

	String duesHeaderDisplay;
	String duesacknowledgementDisplay;

	private boolean enduserprint = false;
	
	private Date startDate = null;

	private Date endDate = null;
	
	/**
	 * Builds the full receipt HTML for the selected payment. Returns null when
	 * selectedPaymentDetails or udt is null, when the payment has no tracker entries, or when no
	 * paid item matches a tracker. userFlat and selectedUserDueStatistics must be non-null once an
	 * item matches.
	 */
	public String getDuesPrint(List<UserDueTracker> udt, Flat userFlat, Boolean headerFlag, Boolean acknowledgementFlag) {
		System.out.println(" Print Begins ");
		String chequeNo = "";
		String chequeDate = "";
		String receiptNo = "";
		String receiptDate = "";
		String receiptRef = "";
		String bank = "";
		String forSTR = "";
		String towards = "";
		String term = "";
		// Payment code: 0 is cash or any unrecognised type, 1 is cheque, 2 is online.
		// createBankDetails renders by this code.
		int isPaidByCheque = 0;

		String htmlItemList = new String();
		String receiptnoprefix = "";

		if (selectedPaymentDetails == null) {
			System.out.println("selectedPaymentDetails is  NULL ");
			return null;
		}
		if (udt == null) {
			System.out.println("udt is  NULL ");
			return null;
		}

		System.out.println("Printing receipt for type string: " + selectedPaymentDetails.getPaymentTypeSTR()
				+ " of type : " + selectedPaymentDetails.getPaymentType());
		System.out.println("Number: " + selectedPaymentDetails.getChequeNo() + " Bank: "
				+ selectedPaymentDetails.getBankName() + " Date: " + selectedPaymentDetails.getChequeDate());

		// get Payment details
		List<PaymentUserTracker> paymentUT = new ArrayList<>();
		paymentUT = selectedPaymentDetails.getPaymentUserTracker();
		// Type names are compared ignoring case. A null or unknown type keeps code 0 and empty
		// cheque fields.
		if (selectedPaymentDetails.getPaymentTypeSTR() != null
				&& selectedPaymentDetails.getPaymentTypeSTR().equalsIgnoreCase("Cheque")) {

			isPaidByCheque = 1;
			if (selectedPaymentDetails.getChequeDate() != null)
				chequeDate = Utils.mySqlFormatterDate(selectedPaymentDetails.getChequeDate());
			chequeNo = selectedPaymentDetails.getChequeNo();
			bank = selectedPaymentDetails.getBankName();
		} else if (selectedPaymentDetails.getPaymentTypeSTR() != null
				&& selectedPaymentDetails.getPaymentTypeSTR().equalsIgnoreCase("Online")) {
			isPaidByCheque = 2;
			if (selectedPaymentDetails.getChequeDate() != null)
				chequeDate = Utils.mySqlFormatterDate(selectedPaymentDetails.getChequeDate());
			chequeNo = selectedPaymentDetails.getChequeNo();
			bank = selectedPaymentDetails.getBankName();
		} else if (selectedPaymentDetails.getPaymentTypeSTR() != null
				&& selectedPaymentDetails.getPaymentTypeSTR().equalsIgnoreCase("Cash")) {
			chequeNo = selectedPaymentDetails.getChequeNo();
		}

		receiptnoprefix = selectedPaymentDetails.getReceiptNoPrefix();
		receiptNo = selectedPaymentDetails.getReceiptNo();
		towards = selectedPaymentDetails.getTowards();
		term = selectedPaymentDetails.getTowards();
		if (selectedPaymentDetails.getReceiptDate() != null)
			receiptDate = Utils.mySqlFormatterDate(selectedPaymentDetails.getReceiptDate());

		if (udt == null) {
			System.out.println(" USER DUE TRACKER is NULL in PRINT");
			return null;
		}

		int itemCount = udt.size();
		// "#.00" always shows two decimals but no leading zero: 5 becomes "5.00" and 0.5 becomes
		// ".50".
		DecimalFormat decF = new DecimalFormat("#.00");
		// Hands the item count to createPrintPageNew, which pads the page and then resets this
		// field to 0.
		paymentcount = itemCount;

		// A receipt with more than 6 items never prints the acknowledgement slip, whatever the
		// caller passed.
		if (itemCount > 6)
			acknowledgementFlag = false;

		int count = 0;
		int flagItem = 0;
		float total = 0;
		if (paymentUT.isEmpty()) {
			System.out.println("paymentUT is Empty");
			return null;
		}
		for (UserDueTracker item : udt) {
			// A sub-item id of 1 opens a new item table and sets the "for" block and receipt
			// reference. The last such item decides both values.
			if (item.getSubItemId() == 1) {
				forSTR = item.getSelectedBlock();
				receiptRef = item.getReceiptRef();
				htmlItemList += itemTableStart();
			}
			count++;
			for (PaymentUserTracker payut : paymentUT) {
				if (item.isPaid()) {
					// A tracker marked "old" matches every paid item, and then the item's own
					// amount is used. Otherwise only a tracker with the same sub-item id matches,
					// and its amount is used.
					if ((payut.getUdtSubItemId() == item.getSubItemId()) || (payut.getOldXml() != null && payut.getOldXml().equalsIgnoreCase("old"))) {
						flagItem++;
						htmlItemList += "<tr>";
						htmlItemList += "<td  width=\"60%\";align=\"left\"; >";
						htmlItemList += escapeHtml(item.getItemDesc());
						htmlItemList += "</td>";
						htmlItemList += "<td width=\"40%\"align=\"center\"; >";
						
						if (payut.getOldXml() != null && payut.getOldXml().equalsIgnoreCase("old")) {
							htmlItemList += decF.format(item.getAmountPaid());
							total += item.getAmountPaid();
						} else {
							htmlItemList += decF.format(payut.getAmountPaid());

							total += payut.getAmountPaid();
						}
						htmlItemList += "</td>";
						htmlItemList += "</tr>";
						// Each item gives at most one row, even when several trackers match it.
						break;
					}
				}
			}

		}

		// The total is rounded to whole rupees before the grand row and the amount in words. For
		// example, rows of 100.40 and 200.30 print as 301.00. The rows themselves keep their
		// unrounded amounts.
		total = Math.round(total);
		
		// A total of zero gets no grand-total row.
		if (total != 0.0)
			htmlItemList += itemTableGrand(total);

		htmlItemList += getNumberToWordsDetails(total, forSTR, towards);

		Apartment apartment = userFlat.getApartment();
		
		// Checked after the item list is built, so nothing is returned when no row was written.
		if (flagItem == 0) {
			return null;
		}
		String htmlUserDetails = new String();
		String htmlBankDetail = new String();
		String acknowledgementDetails = new String();

		// These locals shadow the startDate and endDate fields. They come from the due master.
		Date startDate = selectedUserDueStatistics.getUserDueMaster().getStartDate();
		Date endDate = selectedUserDueStatistics.getUserDueMaster().getEndDate();

		htmlUserDetails = createUserDetails(receiptDate, receiptNo, userFlat, headerFlag, receiptRef, chequeDate,
				isPaidByCheque, startDate, endDate, forSTR, term, receiptnoprefix);

		htmlBankDetail = createBankDetails(chequeNo, bank, chequeDate, isPaidByCheque);

		htmlBankDetail += "</table>";

		if (acknowledgementFlag) {
			acknowledgementDetails = getReceiptDetails(apartment, receiptDate, receiptNo, userFlat, acknowledgementFlag,
					chequeNo, bank, total, null, chequeDate, isPaidByCheque, startDate, endDate, forSTR, term,
					receiptnoprefix);
		} else {
			acknowledgementDetails = "";
		}

		String htmlFooterString = getFooterDetails(userFlat, true, acknowledgementFlag);

		String htmlString = createPrintPageNew(htmlItemList, htmlBankDetail, htmlUserDetails, acknowledgementDetails,
				acknowledgementFlag, itemCount, htmlFooterString, headerFlag);


		// Display fields are cleared after every print.
		duesacknowledgementDisplay = new String();
		duesHeaderDisplay = new String();

		return htmlString;
	}
	
	private Integer paymentcount=0;
	
	private String createPrintPageNew(String htmlItemList, String htmlBankDetail, String htmlUserDetails,
			String acknowledgementDetails, boolean acknowledgementFlag, int itemCount, String htmlFooterString,
			boolean headerFlag) {

		String htmlString = new String();
		htmlString += "<html><body  style=\"font-family:Times New Roman;font-size:16px;font-style:normal;\">";

		// A full-page receipt gets a top gap and two wrapping divs. A half receipt skips them.
		if (UserBean.getUserBeanInstance().getApartmentSettings().isPrintHalfReceipt() != true) {
			htmlString += "<br/><br/><br/><br/><br/><br/><br/>";
			htmlString += "<div  width=\"99%\" align=\"center\" style=\"padding:1px 1px 1px 1px;border:0px red solid;\" >";

			htmlString += "<div width=\"99%\"  style=\"font-family:Times New Roman;font-size:16px;font-style:normal; "
					+ "border:0px gray solid; text-align:left;  padding:1px 1px 1px 1px; \" >";
		}

		htmlString += htmlUserDetails;
		htmlString += htmlBankDetail;
		if (UserBean.getUserBeanInstance().getApartmentSettings().isPrintHalfReceipt() != true) {
			htmlString += "</div>";
			htmlString += "<br/>";
			htmlString += "<div width=\"99%\"  style=\"font-family:Times New Roman;font-size:16px;font-style:normal; "
					+ "border:0px green solid;height:400px; text-align:left; "
					+ "padding:1px 1px 1px 1px;\" >";
		}
		// Fixed-height box so the footer sits at the same place for up to 6 items.
		htmlString += " <div style='height: 230px;'>";

		htmlString += htmlItemList;
		htmlString +="</div>";

		// blank ROWS
		if (paymentcount>6) {
			while (paymentcount > 6) {
			htmlString += "<br/>";
			paymentcount--;
			}
		}
        // Reset so the next print on this bean starts from zero.
        paymentcount=0;
		htmlString += htmlFooterString;

		if (acknowledgementFlag) {
			htmlString += "<br/><br/><br/><br/><br/><br/><br/><br/>";
			htmlString += "<div width=\"99%\"  style=\"font-family:Times New Roman;font-size:14px;font-style:normal; "
					+ "border:0px green solid; text-align:left; "
					+ "padding:1px 1px 1px 1px;\" >";
			htmlString += acknowledgementDetails;
			htmlString += "</div>";
		}
		htmlString += "</div>";
		htmlString += "</div>";
		htmlString += "</body></html>";
		System.out.println("123123");
		System.out.println("Design :" +htmlString);
		return htmlString;
	}

	public String getHeader(Apartment apartment) {
		String htmlHeader = new String();
		// enduserprint forces the header once even when the setting is off, and it is cleared on
		// use.
		if (UserBean.getUserBeanInstance().getApartmentSettings().isPrintReceiptHeader() || enduserprint) {
			String url = null;
			enduserprint = false;
			url = "apartmentLogo.jsf?id=" + apartment.getId();

			htmlHeader = "<div   style='padding:1px 1px 1px 1px; ''>";
			htmlHeader += "<div style=\"float:left;   \">";
			htmlHeader += "<img src=\"" + url + "\"  alt=''/ >";
			htmlHeader += "</div>";
			htmlHeader += "<div style='float:center;'>";

			htmlHeader += "<table border='0%'style='color:green;text-align:center;'>";

			htmlHeader += "<tr>";
			htmlHeader += "<B><I><td style=\" font-size:20px;\">";
			htmlHeader += escapeHtml(apartment.getName());
			htmlHeader += "</I></B></td>";
			htmlHeader += "</tr>";

			htmlHeader += "<tr>";
			htmlHeader += "<td align=\"center\" width=\"350px\" style=\" font-size:12px; font-align:center; \">";
			htmlHeader += escapeHtml(apartment.getStreetAddress()) + ",<br/>" + escapeHtml(apartment.getArea()) + ",<br/>"
					+ escapeHtml(apartment.getCity()) + "," + escapeHtml(apartment.getState()) + "," + apartment.getPostalCode();
			htmlHeader += "</td>";
			htmlHeader += "</tr>";

			htmlHeader += "<tr>";
			htmlHeader += "<td style=\" font-size:10px; font-color:green;\">";
			htmlHeader += apartment.getLandLine();
			htmlHeader += "</td>";
			htmlHeader += "</tr>";

			htmlHeader += "</table>";
			htmlHeader += "</div></div>";
		}
		return htmlHeader;
	}

	/**
	 * Opens the item table with its header row only. Item rows and the grand-total row are
	 * appended by the caller.
	 */
	public String itemTableStart() {
		String itemTable = new String();
		itemTable = "<table border=\"1%\" width=\"97%\" style=\"font-family:Times New Roman;font-size:14px;font-style:normal; text-align=left\" >";
		itemTable += "<tr>";
		itemTable += "<th style=\"background-color:#efefef;   \" width=\"60%\";>";
		itemTable += "Particulars ";
		itemTable += "</th>";
		itemTable += "<th style=\"background-color:#efefef;  \"; width=\"40%\";text-align=\"center\">";
		itemTable += "Amount(in Rs)";
		itemTable += "</th>";
		itemTable += "</tr>";

		return itemTable;
	}

	public String itemTableGrand(float total) {
		DecimalFormat df = new DecimalFormat("#.00");
		String trGrand = new String();

		trGrand += "<tr>";
		trGrand += "<th  width=\"60%\";align=\"left\";  >";
		trGrand += "Total in Rupees";
		trGrand += "</th>";
		trGrand += "<th  width=\"40%\";align=\"center\"; >";
		trGrand += df.format(total);
		trGrand += "</th>";
		trGrand += "</tr>";
		
		return trGrand;
	}

	private String createUserDetails(String receiptDate, String receiptNo, Flat userFlat, boolean headerFlag,
			String receiptRef, String checkDate, int isPaidByCheque,Date startDate,Date endDate, String forStr, String term, String receiptnoprefix) {
		String htmlUser = new String();
		Apartment apartment = userFlat.getApartment();
		// only display receipt header if explicitly configured
		if (headerFlag) {
			htmlUser = getHeader(apartment);
		} else {
			htmlUser = "<br/><br/><br/><br/>";
		}

		// The receipt part is built with no acknowledgement, no cheque data and a zero amount.
		// Cheque and bank data are added separately by createBankDetails.
		htmlUser = htmlUser
				+ getReceiptDetails(apartment, receiptDate, receiptNo, userFlat, false, null, null, 0.0F, receiptRef, checkDate,
						isPaidByCheque, startDate, endDate, forStr,term, receiptnoprefix);

		return htmlUser;
	}

	private String getForDetails(String forStr) {
		String htmlUser = new String();
		try {
		// Null, empty or whitespace-only input gives an empty string.
		if (forStr != null && !forStr.isEmpty()&& forStr.trim().length() != 0) {
			htmlUser = htmlUser + "" + " ( for " + escapeHtml(forStr) + " )";
		}
	}catch(Exception e) {
		
	}
		return htmlUser;
	}

	private String getTowardsDetails(String towardsStr) {
		String htmlUser = new String();
		// Only null or empty input is skipped. Whitespace-only text still prints "towards".
		if (towardsStr != null && !towardsStr.isEmpty()) {
			htmlUser = htmlUser + "  " + "towards" + " " + escapeHtml(towardsStr);
		}

		return htmlUser;
	}

	private String getPeriodDetails(Date startDate, Date endDate) {
		String htmlUser = new String();
		// The period row appears only when both dates are present.
		if (startDate != null && endDate != null) {
			htmlUser = htmlUser + "<td colspan=\"2\" >";
			htmlUser = htmlUser + "Period " + colon + Utils.formatDateMonthYear(startDate) + "  -  " + Utils.formatDateMonthYear(endDate);
			htmlUser = htmlUser + "</td>";
		}
		return htmlUser;
	}

	private String createBankDetails(String chequeNo, String bank, String checkDate, int paymentType) {

		String htmlBank = new String();

		htmlBank = htmlBank + "<tr>";

		// Any code other than 0, 1 or 2 yields an empty row.
		if (paymentType == 0) {
			htmlBank = htmlBank + "<td>";
			htmlBank = htmlBank + "Paid by cash";
			htmlBank = htmlBank + "</td>";
		}
		if (paymentType == 1) {
			htmlBank = htmlBank + "<td>";
			htmlBank = htmlBank + "Cheque Number " + colon + escapeHtml(chequeNo);
			htmlBank = htmlBank + "</td>";
			// Date and bank cells are left out when empty. The number cell is always written.
			if (checkDate != null && !checkDate.isEmpty()) {
				htmlBank = htmlBank + "<td>";
				htmlBank = htmlBank + "Cheque Date " + colon + checkDate;
				htmlBank = htmlBank + "</td>";
			}
			if (bank != null && !bank.isEmpty()) {
				htmlBank = htmlBank + "<td>";
				htmlBank = htmlBank + "Drawn on " + colon + escapeHtml(bank);
				htmlBank = htmlBank + "</td>";
			}

		}

		if (paymentType == 2) {
			htmlBank = htmlBank + "<td>";
			htmlBank = htmlBank + "UTR ID " + colon + escapeHtml(chequeNo);
			htmlBank = htmlBank + "</td>";
			if (checkDate != null && !checkDate.isEmpty()) {
				htmlBank = htmlBank + "<td>";
				htmlBank = htmlBank + "Transfer Date " + colon + checkDate;
				htmlBank = htmlBank + "</td>";
			}
			if (bank != null && !bank.isEmpty()) {
				htmlBank = htmlBank + "<td>";
				htmlBank = htmlBank + "Bank " + colon + escapeHtml(bank);
				htmlBank = htmlBank + "</td>";
			}

		}

		htmlBank = htmlBank + "</tr>";

		return htmlBank;

	}

	private String getUserDetails(Flat userFlat) {

		String htmlHeader = new String();
		Apartment apartment = userFlat.getApartment();

		htmlHeader = "<table border=\"0%\" width=\"350px\" style=\"color:black;text-align:left;\">";

		htmlHeader += "<tr>";
		htmlHeader += "<B><I><td>";
		htmlHeader += "To";
		htmlHeader += "</I></B></td>";
		htmlHeader += "</tr>";

		htmlHeader += "<tr>";
		htmlHeader += "<B><I><td style=\" font-size:14px;\">";
		htmlHeader += escapeHtml(userFlat.getRegisteredPerson().getName());
		htmlHeader += "</I></B></td>";
		htmlHeader += "</tr>";

		htmlHeader += "<tr>";
		htmlHeader += "<td style=\" font-size:12px; \">";
		htmlHeader += escapeHtml(userFlat.getCompleteAddress()) + ",";
		htmlHeader += "</td>";
		htmlHeader += "</tr>";

		htmlHeader += "<tr>";
		htmlHeader += "<td style=\" font-size:12px; \">";
		htmlHeader += escapeHtml(apartment.getCity()) + ",";
		htmlHeader += "</td>";
		htmlHeader += "</tr>";

		htmlHeader += "<tr>";
		htmlHeader += "<td style=\" font-size:12px; \">";
		htmlHeader += escapeHtml(apartment.getState())+","+apartment.getPostalCode();
		htmlHeader += "</td>";
		htmlHeader += "</tr>";
		
		htmlHeader += "<tr>";
		htmlHeader += "<td style=\" font-size:12px; \">";
		htmlHeader += apartment.getCountry();
		htmlHeader += "</td>";
		htmlHeader += "</tr>";

		htmlHeader += "<tr>";
		htmlHeader += "<td style=\" font-size:10px; font-color:green;\">";
		htmlHeader += apartment.getLandLine();
		htmlHeader += "</td>";
		htmlHeader += "</tr>";

		htmlHeader += "</table>";

		return htmlHeader;
	}

	public String invoiceDetails(ApartmentSettings apartmentSettings, String invoice, String duedate, String invoiceDate, String invoiceRef) {
		String htmlHeader = new String();
		String invoiceprefix="";
		// The invoice number needs the display setting and a non-empty value. The date, reference
		// and due-date rows depend only on their own values.
		if (apartmentSettings.isDisplaySystemInvoice() == true && invoice != null && !invoice.isEmpty()) {
			htmlHeader += "<tr>";
			htmlHeader += "<td>";
			htmlHeader += "Invoice No " + colon + invoiceprefix + escapeHtml(invoice);
			htmlHeader += "</td>";
			htmlHeader += "</tr>";
		}

		if (invoiceDate != null && !invoiceDate.isEmpty()) {
			htmlHeader += "<tr>";
			htmlHeader += "<td>";
			htmlHeader += "Invoice Date " + colon + invoiceDate;
			htmlHeader += "</td>";
			htmlHeader += "</tr>";
		}
		if (invoiceRef != null && !invoiceRef.isEmpty()) {
			htmlHeader += "<tr>";
			htmlHeader += "<td>";
			htmlHeader += "Invoice Ref " + colon + escapeHtml(invoiceRef);
			htmlHeader += "</td>";
			htmlHeader += "</tr>";
		}
		if (duedate != null && !duedate.isEmpty()) {
			htmlHeader += "<tr>";
			htmlHeader += "<td>";
			htmlHeader += "Invoice Due Date " + colon + duedate;
			htmlHeader += "</td>";
			htmlHeader += "</tr>";
		}

		return htmlHeader;

	}

	/**
	 * Adds a row each for PAN and the service tax number when present. Returns an empty string
	 * when neither is set.
	 */
	public String panDetails(ApartmentSettings apartmentSettings) {
		String htmlHeader = new String();
		htmlHeader = "";
		String pan = apartmentSettings.getPanNumber();
		if (pan != null && !pan.isEmpty()) {
			htmlHeader += "<tr>";
			htmlHeader += "<td>";
			htmlHeader += "PAN " + colon + "<B><I>" + escapeHtml(pan);
			htmlHeader += "</I></B></td>";
			htmlHeader += "</tr>";
		}
		String tan = apartmentSettings.getServiceTaxRegistrationNumber();
		if (tan != null && !tan.isEmpty()) {
			htmlHeader += "<tr>";
			htmlHeader += "<td>";
			htmlHeader += "ST Regn.No " + colon + "<B><I>" + escapeHtml(tan);
			htmlHeader += "</I></B></td>";
			htmlHeader += "</tr>";
		}
		return htmlHeader;
	}

	/**
	 * Escapes the five HTML-special characters; null stays null. For example, "A&B <x>" becomes
	 * "A&amp;B &lt;x&gt;".
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
