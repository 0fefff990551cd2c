/*
 * Builds fee, pending-fee, commission, payment and welcome-kit reports, plus plain HTML print
 * pages, by turning records into comma-joined row strings and handing them with a header list to a
 * new ReportRenderer per call. Row data comes either from DuesManager, which also fills the
 * caller's header list and totals map, or from each entity's toString. CSV output is built with
 * getCSVTable, addText and render, and the method then returns. HTML output is built with start,
 * startBody, the content, endBody, end and render, in that order. Several methods read the current
 * user's apartment from UserBean and return without writing anything when it is absent.
 */
package com.welderia.modules.reports;

import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.NoticeSettings;
import com.welderia.database.tables.PaymentDetails;
import com.welderia.database.tables.WelcomeKit;
import com.welderia.modules.dues.DuesManager;
import com.welderia.modules.dues.UserDueStats;
import com.welderia.profiles.SocietyProfileProperties;
import com.welderia.ui.jsf.beans.DuesManagementBean;
import com.welderia.ui.jsf.beans.NoticesManagementBean;
import com.welderia.ui.jsf.beans.UserBean;
import com.welderia.util.Utils;

import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class DuesReportGenerator {

	public static final int REPORT_ITEMIZED_DUE_REPORT=2;
	public static final int REPORT_DUE_RECEIPT_PRINT=3;
	public static final int REPORT_DUECOMMISSION_REPORT=8;
	public static final int REPORT_DUECOMMON_REPORT=11;
	public static final int REPORT_PAYMENTSTATUS_REPORT=12;
	public static final int REPORT_WELCOMEKIT_REPORT=13;

	/**
	 * Keys of the totals map built by getInitTotalDetails; that map is passed to DuesManager and
	 * to the renderer's total methods, so these strings are the names both sides share.
	 */
	public static String TotalRoyalty="TotalRoyalty";
	public static String TotalIncome="TotalIncome";
	public static String CashInHand="CashInHand";
	public static String CashDeposited="CashDeposited";
	public static String ChequeCleared="ChequeCleared";
	public static String ChequeReceived="ChequeReceived";

	/**
	 * A fresh map per report keeps totals from one report out of the next; every key starts at
	 * 0.0f, so a report with no rows still carries six zero totals.
	 */
	private static HashMap<String, Float> getInitTotalDetails() {
		HashMap<String,Float> totalDetails=new HashMap<String,Float>();
		totalDetails.put(TotalRoyalty, 0.0f);
		totalDetails.put(TotalIncome, 0.0f);
		totalDetails.put(CashInHand, 0.0f);
		totalDetails.put(CashDeposited, 0.0f);
		totalDetails.put(ChequeCleared, 0.0f);
		totalDetails.put(ChequeReceived, 0.0f);
		return totalDetails;
	}

	/**
	 * Builds the pending-fee report for the selected societies. It collects the dues ids whose due
	 * dates fall in the range and joins them into one comma string. It then asks DuesManager for
	 * per-user rows and per-item totals, and renders two tables.
	 */
	public static void generateItemizedDuePendingReportForNetwork(Collection<Apartment> selectedSocieties, Date fromDate,Date toDate, int reportFormat,
			OutputStream out, NoticeSettings settings,String userStr, boolean archive) throws Exception {

		List<String> itemDescList = new ArrayList<String>();

		// Without an apartment for the current user the method ends here and nothing is written to
		// out.
		Apartment society = UserBean.getUserBeanInstance().getApartment();

		if (society == null) {
			return;
		}

		SocietyProfileProperties societyProperties=society.getProfileProperties();
		HashMap<String,Float> totalDetails=getInitTotalDetails();
		// The map is a TreeMap, so its keys come out in ascending order and the joined id string
		// follows that order.
		TreeMap map=DuesManager.getDuesIdsForDueDateRange(fromDate, toDate);

		String duesIdsListStr=null;

		duesIdsListStr=new String();
		Set keys=map.keySet();
		List duesIdsLst=null;
		duesIdsLst=new ArrayList(keys);
		if(duesIdsLst!=null)
		{
			// Joins the ids with commas and no trailing separator: keys 4, 7 and 9 give "4,7,9",
			// and an empty map leaves the string empty.
			boolean firstDuesId=true;
			for(int i=0;i<duesIdsLst.size();i++)
			{
				if(firstDuesId)
				{
					firstDuesId=false;
					duesIdsListStr=duesIdsListStr+duesIdsLst.get(i);
				}
				else
				{
					duesIdsListStr=duesIdsListStr+","+duesIdsLst.get(i);
				}
			}
		}
		ReportRenderer renderer = new ReportRenderer(out, settings, reportFormat);
		try{
			// With no dues ids in range this writes a complete page stating that no records exist.
			// Execution then carries on to the queries below.
			if(duesIdsLst.isEmpty()){

				renderer.start();
				renderer.startBody();

				String dateString="";

				// If either date is null, dateString stays empty and the message ends after
				// "between ".
				if(fromDate!=null && toDate!=null){
					dateString=Utils.formatDateOnly(fromDate)+"   To   "+Utils.formatDateOnly(toDate);
				}

				renderer.addHeaderText("Records not available between "+dateString,4);
				renderer.endBody();
				renderer.end();
				renderer.render();
			}
		} catch (Exception e) { throw e; }
		
		// itemDescList and totalDetails start empty or zeroed and are passed in for DuesManager to
		// fill; the header list is only used below if it ends up with more than three entries.
		List<UserDueStats> dueStatList=DuesManager.getDuesPendingDateRangeReport(selectedSocieties,fromDate,toDate,map,duesIdsListStr,itemDescList,totalDetails,userStr,archive);
		List<String> csvRows = new ArrayList<String>();

		List<String> ItemDescTotalHeader=new ArrayList<String>();
		ItemDescTotalHeader.add("Item Describtion");
		ItemDescTotalHeader.add("Total");
		ItemDescTotalHeader.add("Royalty");
		ItemDescTotalHeader.add("Income");

		List<UserDueStats> dueStatItemDescTotalList=DuesManager.getDuesPendingItemTotal(selectedSocieties,fromDate,toDate,duesIdsListStr,itemDescList,totalDetails,userStr,archive);
		List<String> csvRowsForItemTotal = new ArrayList<String>();


		// The size check keeps set(3) in range. Columns 2 and 3 of the header are replaced with
		// the society's own labels for name and group or block.
		if(itemDescList != null && itemDescList.size()>3)
		{
			itemDescList.set(2, societyProperties.getNameString());
			itemDescList.set(3, societyProperties.getGroupOrBlockTypeString());

			//generate CSV
			for(UserDueStats everyUser : dueStatList) {
				csvRows.add(everyUser.getCsv());
			}	

			if(dueStatItemDescTotalList != null && !dueStatItemDescTotalList.isEmpty())
			{
				for(UserDueStats everyUser : dueStatItemDescTotalList) {
					csvRowsForItemTotal.add(everyUser.getCsv());
				}			
			}



			// CSV output is the fee table, a blank line, then the item-total table, rendered at
			// once; the HTML steps below are skipped.
			if(reportFormat==ReportRenderer.FORMAT_CSV)
			{
				StringBuffer csvTable = renderer.getCSVTable("Pending Fee Report", itemDescList, csvRows);
				renderer.addText(csvTable.toString());
				renderer.addText("\n");

				StringBuffer ItemcsvTable = renderer.getCSVTable("Pending Item Total", ItemDescTotalHeader,csvRowsForItemTotal);

				renderer.addText(ItemcsvTable.toString());
				renderer.addText("\n");
				renderer.render();
				return;
			}



			renderer.start();
			renderer.startBody();


			// The logo and both tables appear only when at least one user row exists; otherwise
			// the page holds only the no-records message.
			if(csvRows.size()!=0){
				renderer.addLogoAndHeader();
				renderer.addDuesHTMLTable("Pending Fee Report", itemDescList, csvRows);
				renderer.addText("<br\\>");
				renderer.addDuesHTMLTable("Pending Item Total", ItemDescTotalHeader,csvRowsForItemTotal);
				renderer.addText("<br\\>");
			}else{

				String dateString="";

				if(fromDate!=null && toDate!=null){
					dateString=Utils.formatDateOnly(fromDate)+"   To   "+Utils.formatDateOnly(toDate);
				}

				renderer.addHeaderText("Records not available "+dateString,4);
			}

			renderer.endBody();
			renderer.end();
			renderer.render();
		}
	}

	/**
	 * Writes a payment table where each row is a PaymentDetails toString, with a header list
	 * shaped by the flags. Output is produced only for FORMAT_CSV; for other formats the renderer
	 * is created but render is never called.
	 */
	public static void generatePaymentReport(List<PaymentDetails> paymentDetails, int reportFormat, OutputStream out, boolean paymentType, boolean isLockReceiptsUser, boolean isNetworkAdmin) throws Exception {

		System.out.println("INSIDE DuesReportGenerator : isNetworkGroupAdmin "+isNetworkAdmin);
		System.out.println("INSIDE DuesReportGenerator : isLockReceiptsUser "+isLockReceiptsUser);

		NoticeSettings settings = NoticesManagementBean.getNoticesManagementBeanInstance()
		.getNoticeSettings();
		ReportRenderer renderer = new ReportRenderer(out, settings, reportFormat);


		List<String> csvRows = new ArrayList<String>();

		for(PaymentDetails payment: paymentDetails)
		{
			// Prefix the receipt number only for the CSV row, then restore it
			String receiptno=payment.getReceiptNo();
			// The prefix is applied only when it is non-blank and the receipt number is numeric.
			// For example, prefix "RC" with receipt "105" gives "RC105" in the row, while "A105"
			// is left as it is.
			if(payment.getReceiptNoPrefix()!= null && payment.getReceiptNoPrefix().trim().length() != 0 
			   && Utils.isNumber(payment.getReceiptNo()))
			{
				payment.setReceiptNo(payment.getReceiptNoPrefix()+payment.getReceiptNo());
			}
			csvRows.add(payment.toString());
			payment.setReceiptNo(receiptno);
		}

		List<String> paymentDescList = new ArrayList<String>();
		
		// Network admins get a leading Code column, cheque columns appear only when paymentType is
		// true, and lock-receipts users get a trailing Payment Status column. The row strings come
		// from toString and do not depend on these flags.
		if(isNetworkAdmin) {
			paymentDescList.add("Code");
		}
				
		paymentDescList.add("Receipt No ");
		paymentDescList.add("Receipt Date");
		paymentDescList.add("Amount");

		if(paymentType){
			paymentDescList.add("Cheque No");
			paymentDescList.add("Cheque Date");
			paymentDescList.add("Bank Name");
		}
		paymentDescList.add("Name");
		paymentDescList.add("Deposit Reference");

		if(isLockReceiptsUser) {
			paymentDescList.add("Payment Status");
		}

		if(reportFormat==ReportRenderer.FORMAT_CSV)
		{
			StringBuffer csvTable = renderer.getCSVTable("Payment Details", paymentDescList, csvRows);				
			String csvString= csvTable.toString();
			System.out.println("csv table strimg : "+csvString);
			renderer.addText(csvString);
			renderer.addText("\n");
			renderer.render();
			return;
		}
	}

	/**
	 * Same CSV-only flow as the payment report, with rows from each WelcomeKit's toString. Network
	 * admins get a leading Code column, and lock-receipts users get a trailing "Welcome kit
	 * Released" column.
	 */
	public static void generateWelcomeKitReport(List<WelcomeKit> welcomeKitDetails, int reportFormat, OutputStream out, boolean isLockReceiptsUser, boolean isNetworkAdmin) throws Exception{

		System.out.println("INSIDE DuesReportGenerator : isNetworkGroupAdmin "+isNetworkAdmin);
		System.out.println("INSIDE DuesReportGenerator : isLockReceiptsUser "+isLockReceiptsUser);
		NoticeSettings settings = NoticesManagementBean.getNoticesManagementBeanInstance().getNoticeSettings();
		ReportRenderer renderer = new ReportRenderer(out, settings, reportFormat);
	
		List <String> csvRows = new ArrayList<String>();
	
		for(WelcomeKit kit: welcomeKitDetails)
		{
			csvRows.add(kit.toString());
		}
	
		List<String> kitDescList = new ArrayList<String>();
		if(isNetworkAdmin) {
			kitDescList.add("Code");
		}
				
		kitDescList.add("Receipt No ");
		kitDescList.add("Receipt Date");
		kitDescList.add("Name");

		if(isLockReceiptsUser) {
			kitDescList.add("Welcome kit Released");
		}

		if(reportFormat==ReportRenderer.FORMAT_CSV)
		{
			StringBuffer csvTable = renderer.getCSVTable("Welcome Kit Details", kitDescList, csvRows);				
			String csvString= csvTable.toString();
			System.out.println("csv table strimg : "+csvString);
			renderer.addText(csvString);
			renderer.addText("\n");
			renderer.render();
			return;
		}
	
	}

	/**
	 * Commission report: returns without output when the user has no apartment or the bean is
	 * null. Otherwise DuesManager fills the header list and totals for the from and to range.
	 */
	public static void generateDuesCommission(DuesManagementBean duesCommissionManagementBean, int reportFormat, OutputStream out, NoticeSettings settings, String from, String to) {
		List<String> itemDescList = new ArrayList<String>();

		Apartment society = UserBean.getUserBeanInstance().getApartment();

		if (society == null) {
			return;
		}

		if(duesCommissionManagementBean == null) {
			return;
		}
		List<UserDueStats> dueStatList = null;
		HashMap<String, Float> totalDetails = getInitTotalDetails();

		dueStatList = DuesManager.getDuesCommissionDetails(duesCommissionManagementBean, itemDescList, totalDetails, from, to);

		List<String> csvRows = new ArrayList<String>();
		SocietyProfileProperties  societyProperties = society.getProfileProperties();
		// As in the other dues reports, no renderer is created and nothing is written unless the
		// header list has more than three entries.
		if(itemDescList != null && itemDescList.size()>3) {

			itemDescList.set(2, societyProperties.getNameString());
			itemDescList.set(3, societyProperties.getGroupOrBlockTypeString());
			ReportRenderer renderer = new ReportRenderer(out, settings, reportFormat);

			for(UserDueStats everyUser : dueStatList) {
				csvRows.add(everyUser.getCsv());
			}

			// This method declares no checked exceptions, so renderer failures are printed and
			// rethrown wrapped in a RuntimeException.
			try {
				if(reportFormat==ReportRenderer.FORMAT_CSV) {

					StringBuffer csvTable = renderer.getCSVTable("Fee Report", itemDescList, csvRows);
					renderer.addText(csvTable.toString());
					renderer.addText("\n");
					// The totals map is written after the fee table, in CSV or HTML form to match
					// the chosen format.
					renderer.totalDetailsCSV(totalDetails, false);
					renderer.render();
					return;
				}

				renderer.start();
				renderer.startBody();
				if(csvRows.size()!=0) {
					renderer.addLogoAndHeader();
					renderer.addDuesHTMLTable("Fee Report", itemDescList, csvRows);
					renderer.totalDetails(totalDetails, false);
				}else{
					renderer.addHeaderText("Records not available ",4);
				}
				renderer.endBody();
				renderer.end();
				renderer.render();
			}catch(Exception e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Wraps a caller-built HTML fragment in a body and renders it. Unlike the report methods it
	 * calls startBody without start. Exceptions are printed and not rethrown, so the caller gets
	 * no signal when rendering fails.
	 */
	public static void myDuesPrint( int reportFormat, OutputStream out, NoticeSettings settings, String htmlItemsString) {
		ReportRenderer renderer = new ReportRenderer(out, settings, reportFormat);
		try {
			renderer.startBody();
			renderer.addText(htmlItemsString);
			renderer.endBody();
			renderer.end();
			renderer.render();
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same sequence as myDuesPrint: the supplied HTML is placed in the body and rendered, and any
	 * exception is printed and swallowed.
	 */
	public static void printInvoice( int reportFormat, OutputStream out, NoticeSettings settings, String htmlItemsString) {
		ReportRenderer renderer = new ReportRenderer(out, settings, reportFormat);
		try {
			renderer.startBody();
			renderer.addText(htmlItemsString);
			renderer.endBody();
			renderer.end();
			renderer.render();
		}catch(Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Itemized fee report across apartments. DuesManager fills the header list, the totals map and
	 * itemDescTotalMap, which is keyed by item description with per-item sums. Those sums become
	 * the second table.
	 */
	public static void generateItemizedDueReportForNetwork(Collection<Apartment> apartments, Date fromDate,Date toDate, int reportFormat,
			OutputStream out, NoticeSettings settings,List<String> chequeStatus,List<String> cashStatus,List<String> onlineStatus,String UserStr, boolean archive, String from, String to, Date periodFrom, Date periodTo, boolean fitRangeFlag) throws Exception {

		List<String> itemDescList = new ArrayList<String>();
		Apartment society = UserBean.getUserBeanInstance().getApartment();



		if (society == null) {
			return;
		}
		SocietyProfileProperties  societyProperties = society.getProfileProperties();

		HashMap<String,Float> totalDetails=getInitTotalDetails();

		HashMap<String,UserDueStats> itemDescTotalMap=new HashMap<String, UserDueStats>();
		List<UserDueStats> dueStatList = DuesManager.getDuesDateRangeReport(apartments, fromDate, toDate, itemDescList, chequeStatus, cashStatus, onlineStatus, totalDetails,UserStr, archive, itemDescTotalMap, from, to, periodFrom, periodTo, fitRangeFlag);

		List<String> ItemDescTotalHeader=new ArrayList<String>();
		ItemDescTotalHeader.add("Item Description");
		ItemDescTotalHeader.add("Total");
		ItemDescTotalHeader.add("Royalty");
		ItemDescTotalHeader.add("Income");

		List<UserDueStats> dueStatItemDescTotalList=new ArrayList<UserDueStats>();
		List<String> csvRowsForItemTotal = new ArrayList<String>();

		if(itemDescTotalMap!=null && !itemDescTotalMap.isEmpty())
		{
			// Each sum is rounded to a whole number and then printed with two decimals: 1234.56
			// becomes 1235 and then "1235.00". Because "##" is optional, a sum of 0.4 rounds to 0
			// and prints as ".00".
			DecimalFormat df=new DecimalFormat("##.00");
			// itemDescTotalMap is a HashMap, so the item-total rows follow its iteration order
			// rather than any sorted order.
			Iterator iteratorMap = itemDescTotalMap.keySet().iterator();
			while(iteratorMap.hasNext())
			{
				String value=new String();
				String key=(String) iteratorMap.next();
				UserDueStats useDueStat=itemDescTotalMap.get(key);

				// A null or empty description leaves the first cell blank, so that row starts with
				// a comma.
				if(key != null && !key.isEmpty()){
					value=key;

				}
				value=value+",";
				value=value+df.format(Float.valueOf(Math.round(useDueStat.getTotalAmount())));
				value=value+",";
				value=value+df.format(Float.valueOf(Math.round(useDueStat.getTotalRoyalty())));
				value=value+",";
				value=value+df.format(Float.valueOf(Math.round(useDueStat.getTotalIncome())));
				// Each formatted line is wrapped in a bare UserDueStats, so both tables can be fed
				// from getCsv in the same way.
				UserDueStats dueStat=new UserDueStats();
				dueStat.setCsv(value);
				dueStatItemDescTotalList.add(dueStat);


			}
		}
		List<String> csvRows = new ArrayList<String>();

		if(itemDescList != null && itemDescList.size()>3)
		{
			itemDescList.set(2, societyProperties.getNameString());
			itemDescList.set(3, societyProperties.getGroupOrBlockTypeString());
			ReportRenderer renderer = new ReportRenderer(out, settings, reportFormat);

			//generate CSV
			for(UserDueStats everyUser : dueStatList) {
				csvRows.add(everyUser.getCsv());
			}	

			if(dueStatItemDescTotalList != null && !dueStatItemDescTotalList.isEmpty())
			{
				for(UserDueStats everyUser : dueStatItemDescTotalList) {
					csvRowsForItemTotal.add(everyUser.getCsv());
				}			
			}



			// CSV output is the fee table, the item-total table and then the totals block, each
			// separated by a newline, rendered at once.
			if(reportFormat==ReportRenderer.FORMAT_CSV)
			{
				StringBuffer csvTable = renderer.getCSVTable("Fee Report", itemDescList, csvRows);
				renderer.addText(csvTable.toString());
				renderer.addText("\n");

				StringBuffer ItemcsvTable = renderer.getCSVTable("Item Total", ItemDescTotalHeader,csvRowsForItemTotal);

				renderer.addText(ItemcsvTable.toString());
				renderer.addText("\n");
				renderer.totalDetailsCSV(totalDetails,false);
				renderer.render();
				return;
			}



			renderer.start();
			renderer.startBody();


			// The HTML path adds the totals only when user rows exist. With no rows, the
			// no-records message carries the date range if both dates are set.
			if(csvRows.size()!=0){
				renderer.addLogoAndHeader();
				renderer.addDuesHTMLTable("Fee Report", itemDescList, csvRows);
				renderer.addText("<br\\>");
				renderer.addDuesHTMLTable("Item Total", ItemDescTotalHeader,csvRowsForItemTotal);
				renderer.addText("<br\\>");
				renderer.totalDetails(totalDetails,false);
			}else{

				String dateString="";

				if(fromDate!=null && toDate!=null){
					dateString=Utils.formatDateOnly(fromDate)+"   To   "+Utils.formatDateOnly(toDate);
				}

				renderer.addHeaderText("Records not available "+dateString,4);
			}

			renderer.endBody();
			renderer.end();
			renderer.render();
		}
	}

}
