/*
 * Builds the data rows behind the dues reports by running native SQL through short-lived database
 * sessions. It turns each result row, or each group of rows, into a comma-separated string held in
 * a UserDueStats. The two date-range report methods walk rows in query order and start a new
 * output row whenever the due master, user-flat mapping or invoice/receipt number changes. They
 * also grow a shared list of item descriptions so each item gets its own column, and the caller's
 * itemDescList receives the matching header names afterwards. getDuesIdsForDueDateRange and its
 * older variant build a dues-id-to-due-date map, while getDueMasterComments supplies the XML
 * comment text that both report methods parse for the For and Comments fields. Every method is
 * static, and the only shared state is the session factory.
 */
package com.welderia.database.operations;

import com.welderia.database.DatabaseSession;
import com.welderia.database.DatabaseSessionFactory;
import com.welderia.database.tables.DueCommissionDetails;
import com.welderia.database.tables.DueMaster;
import com.welderia.database.tables.PaymentDetails;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.modules.dues.UserDueStats;
import com.welderia.modules.reports.DuesReportGenerator;
import com.welderia.util.DatabaseXmlHelper;
import com.welderia.util.DateFormatter;
import com.welderia.util.Utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.hibernate.SQLQuery;

public class DuesReportDBOperations 
{
	/**
	 * Shared by all methods; each method opens its own session from it and closes it once the
	 * query's list has been read.
	 */
	private static DatabaseSessionFactory sessionFactory = DatabaseSessionFactory.getInstance();
	/**
	 * Expects each row as item description, total, royalty and income, and makes one CSV line per
	 * row. A null SQL string returns an empty list without opening a session. For example, a row
	 * "Water", 1200, 120, 1080 becomes "Water,1200.00,120.00,1080.00".
	 */
	public static List<UserDueStats> getDuesItemTotal(String sql)
	{
		List<UserDueStats> consolidatedList = new ArrayList<UserDueStats>();
		if(sql == null)
			return consolidatedList;
		DatabaseSession session = sessionFactory.newDatabaseSession();
		
		System.out.println("The SQL for dues calculation : "+sql);
		
		SQLQuery results = session.createSQLQuery(sql);
		List list = results.list();
		session.close();
		
		UserDueStats dueStat = null;
		// The pattern always prints two decimals but drops a leading zero, so 0.5 prints as ".50".
		// Amounts are parsed as float first, so float rounding applies before formatting.
		DecimalFormat df = new DecimalFormat("#.00");
		Iterator it = list.iterator();		
		while(it.hasNext())
		{
			String value = new String();
			Object[] row = (Object[])it.next();
			// The numeric columns are read through toString, so any numeric column type from the
			// driver can be formatted.
			String itemDesc = ((String)row[0]).trim();
			String total =row[1].toString();
			String royalty =row[2].toString();
			String income =row[3].toString();
			
			// A comma follows each field even when the field is empty, so every line keeps exactly
			// four fields in the same positions.
			if(itemDesc != null && itemDesc.isEmpty() == false)
				value = itemDesc;
			value += ",";
			
			if(total != null && total.isEmpty() == false)
				value += df.format(Float.valueOf(total));
			value += ",";
			
			if(royalty != null && royalty.isEmpty() == false)
				value += df.format(Float.valueOf(royalty));
			value += ",";
			
			if(income != null && income.isEmpty() == false)
				value += df.format(Float.valueOf(income));			
			
			dueStat = new UserDueStats();
			dueStat.setCsv(value);
			consolidatedList.add(dueStat);
		}
		
		return consolidatedList;
	}
	/**
	 * Builds one CSV row per pending invoice. Consecutive query rows with the same due master id,
	 * user-flat mapping id and invoice number form one group, so the SQL must return each group's
	 * rows together, or a group is split into several rows. map gives the due date by dues id
	 * string, and groupzCodeMap gives the groupz code by groupz id. On return, the header names
	 * have been appended to itemDescList in the same order as the CSV fields.
	 */
	public static List<UserDueStats> getDuesPendingDateRangeReport(List<String> itemDescList, HashMap<String,String> groupzCodeMap , TreeMap<String,String> map,  String sqlToExecute)
	{
		List<UserDueStats> consolidatedList = new ArrayList<UserDueStats>();
		List<String> tmpItemDescList = new ArrayList<String>();
		
		// Fixed header names for the leading metadata fields; their order must match the order in
		// which metaString is assembled below.
		List<String> metaDescList = new ArrayList<String>();
		metaDescList.add("Due Date");
		metaDescList.add("Invoice No.");
		metaDescList.add("Name");		
		metaDescList.add("Section");
		metaDescList.add("For");
		metaDescList.add("Comments");
		metaDescList.add("Groupz Code");
		metaDescList.add("Id");
		
		
		DatabaseSession session = sessionFactory.newDatabaseSession();
		System.out.println("SQL to Execute : "+sqlToExecute);
		SQLQuery results = session.createSQLQuery(sqlToExecute);
		List list = results.list();
		session.close();
		
		// The trace values hold the key of the group being built; -1 and an empty invoice number
		// act as the key before any group exists.
		Integer traceUFMId = -1, traceDMId = -1;
		String traceInvoiceNo = new String();
		// dataList holds the current group's amount for each item column, at the same index as the
		// description in tmpItemDescList; columns with no amount stay as empty strings.
		List<String> dataList = new ArrayList<String>();
		String metaString = new String();
		UserDueStats dueStats = null;
		float subTotal = 0, income = 0, royalty = 0;
		List<String> dueComments;
		String xmlComment = new String();
		DecimalFormat deciForm = new DecimalFormat("#.00");
		if(list != null && list.isEmpty() == false )
		{
			Iterator it = list.iterator();
			while(it.hasNext())
			{
				Object[] row = (Object[])it.next();
				// Expected columns: 0 due master id, 1 user-flat mapping id, 2 invoice number (may
				// be null), 3 item description, 4 amount, 5 groupz id, 6 royalty, 7 income.
				Integer dueMasterId = (Integer)row[0];
				Integer ufmId = (Integer)row[1];
				String invoiceNo = new String();
				if(row[2] != null)
					invoiceNo = row[2].toString();
				String itemDesc = ((String)row[3]).trim();
				String value = row[4].toString();
				String groupzId = row[5].toString();
				String royaltyPercentageSTR = row[6].toString();
				String incomeValue = row[7].toString();
				
				// Rounds the amount to two decimals by formatting and re-parsing, e.g. "1234.567"
				// gives 1234.57.
				double total = Double.parseDouble(deciForm.format(Double.valueOf(value)));	
				
				// A change in any of the three key parts closes the current group and opens a new
				// one.
				if(traceDMId.compareTo(dueMasterId) != 0 || traceUFMId.compareTo(ufmId) != 0 || traceInvoiceNo.equals(invoiceNo)== false )
				{
					// Flushes the finished group: item amounts, then subtotal, royalty and income,
					// each followed by a comma, are appended to the saved metadata. dataList is
					// then refilled with one empty slot per known item, so the next group's
					// indices line up with tmpItemDescList.
					if(dueStats != null)
					{
						String dataString = new String();
						if(dataList != null)
						{
							for(String str : dataList)
								dataString += str+",";
							
							dataString += subTotal+",";
							dataString += royalty+",";
							dataString += income+",";
							
							dueStats.setCsv(metaString+dataString);
							
							metaString = new String();
							dataList = new ArrayList<String>();
							for(String str : tmpItemDescList)
								dataList.add(new String());
						}
						dueStats.setTotal(subTotal);
						consolidatedList.add(dueStats);
					}
									
					// The key is updated before the lookups below. If a lookup fails, the
					// remaining rows with that key are skipped by the dueStats null check instead
					// of each starting a fresh group.
					traceDMId = dueMasterId;
					traceUFMId = ufmId;
					traceInvoiceNo = invoiceNo;
					dueStats = null;
					
					DueMaster dueMaster = DuesDBOperations.getDueMasterById(dueMasterId);
														
					UserFlatMapping ufm = DBOperations.getUserFlatMappingById(""+ufmId);
					if(dueMaster == null || ufm == null)
					{
						System.out.println("The due master or user flat mapping is is NULL");
						continue;
					}
					// The tracker's XML comment gives the For and Comments fields; an empty result
					// leaves dueComments null, and both fields are written as blanks.
					xmlComment = getDueMasterComments(dueMaster, ufm);
					if(xmlComment == null )
						xmlComment = "";
					
					if(xmlComment.isEmpty() == false)
					{
						List<PaymentDetails> paymentDetails = null;
						dueComments = DatabaseXmlHelper.getDueAddtionalInfoFromXML(xmlComment, paymentDetails);
					}
					else
					{
						dueComments = null;
					}
					
					// The invoice number is stored on the due master entity as its start receipt
					// number.
					dueMaster.setStartReceiptNum(traceInvoiceNo);
					// The due date comes from map, keyed by the dues id as text; a missing entry
					// writes a single blank field.
					String dueDate = map.get(traceDMId.toString());
					if(dueDate != null && dueDate.isEmpty() == false)
						metaString += Utils.formatDateMonthYear(DateFormatter.MysqlStringToDate(dueDate))+",";
					else
						metaString += " ,";
					
					metaString += invoiceNo+",";
					// The registered person's name and the flat's block/street details fill the
					// Name and Section fields.
					metaString += ufm.getFlat().getRegisteredPerson().getName()+",";
					metaString += ufm.getFlat().getBlockStreetDetails()+",";
					
					if(dueComments != null)
					{
						// Block and admin comments are read at fixed offsets in the parsed list;
						// only the admin comment goes through Utils.replaceComma.
						metaString += dueComments.get(DatabaseXmlHelper.ITEMS_COMMENTS_BLOCK_OFFSET)+",";
						metaString += Utils.replaceComma(dueComments.get(DatabaseXmlHelper.ITEMS_COMMENTS_ADMIN_OFFSET))+",";
					}
					else
					{
						metaString += " ,";
						metaString += " ,";
					}
					// The groupz id is trimmed before lookup; an unknown id or a blank code leaves
					// the field empty but still writes its separator.
					String groupZcode= groupzCodeMap.get(groupzId.trim());
					if(groupZcode != null && groupZcode.trim().isEmpty() == false)
					{
						metaString += groupZcode;
					}else
					{
						metaString += "";
					}
					metaString += ",";
					
					// The flat's unique id, trimmed, fills the last metadata field; a blank id
					// leaves it empty.
					String uniqueId = ufm.getFlat().getUniqueId();
					if(uniqueId != null && uniqueId.trim().isEmpty() == false)
					{
						metaString += uniqueId.trim()+",";
					}else
					{
						metaString += ",";
					}
					
					SimpleDateFormat.getDateInstance();
					
					// A new UserDueStats is created only after all lookups succeed, and the
					// running sums restart at zero for the new group.
					dueStats = new UserDueStats();
					subTotal = 0;income = 0; royalty = 0;
					dueStats.setUserDueMaster(dueMaster);
					dueStats.setUserFlatMapping(ufm);
				}
				
				if(dueStats == null)
					continue;
				// Matches the description case-insensitively against the known item columns. A
				// match writes this amount into that column, replacing any earlier amount for the
				// same item in this group, while subTotal adds both. A description not seen before
				// gets a new column at the end of both lists.
				boolean newItemDesc = true;
				int count = 0;
				for(String str : tmpItemDescList)
				{
					if(str.equalsIgnoreCase(itemDesc))
					{
						dataList.set(count, ""+total);
						subTotal+= total;
						newItemDesc = false;
					}
					count++;
				}
				
				if(newItemDesc == true)
				{
					tmpItemDescList.add(Utils.replaceComma(itemDesc));
					dataList.add(String.valueOf(total));
					subTotal+= total;
				}
				
				// Income and royalty are rounded to two decimals on each row before being added to
				// the group sums.
				income += Float.parseFloat(deciForm.format( Float.valueOf(incomeValue)));
				royalty += Float.parseFloat(deciForm.format( Float.valueOf(royaltyPercentageSTR)));
			}
		}
		
		// The last group never sees a key change, so it is flushed here in the same way.
		if(dueStats != null)
		{
			String dataString = new String();
			for(String str : dataList)
				dataString += str+",";
			
			dataString += subTotal+",";
			dataString += royalty+",";
			dataString += income+",";
			
			dueStats.setCsv(metaString+dataString);
			
			dueStats.setTotal(subTotal);
			consolidatedList.add(dueStats);						
		}
		
		// Headers go into the caller's list in CSV order: metadata names, then item descriptions
		// in first-seen order, then the three total columns.
		for(String meta : metaDescList)
			itemDescList.add(meta);
		
		for(String item : tmpItemDescList)
			itemDescList.add(item);
		
		itemDescList.add("Due Amount");
		itemDescList.add("Royalty");
		itemDescList.add("Income");
		return consolidatedList;
	}
	
	/**
	 * Loads commission rows whose apartmentid is in the given list. The text is placed directly
	 * after IN, so it must already be a parenthesised list such as "(3,7)". Null input returns
	 * null, not an empty list.
	 */
	public static List<DueCommissionDetails> getAllDueCommissionConsolidatedList(
			String apartmentIdList)
	{
		List<DueCommissionDetails> allDueCommissionConsolidatedList  = null;
		if(apartmentIdList == null)
			return allDueCommissionConsolidatedList ;
		
		String SqlString = " apartmentid IN "+apartmentIdList;
		
		allDueCommissionConsolidatedList = (List<DueCommissionDetails>) DBCommonOpertion.getDatabaseObjects(DueCommissionDetails.class, SqlString);
		
		return allDueCommissionConsolidatedList;
	}
	
	/**
	 * Returns the usercomments value of the tracker row for this due and user-flat mapping with
	 * subitem id 1, taking the first row if several match. No match gives an empty string; a null
	 * column value is returned as null, which both callers check.
	 */
	public static String getDueMasterComments(DueMaster dm,
			UserFlatMapping ufm) 
	{
		DatabaseSession session = sessionFactory.newDatabaseSession();
		String xmlComments = new String();
		String sql = "select usercomments from userduetracker where "
	+ " duesid = " + dm.getId() + " and userFlatMappingId = "
				+ ufm.getId() + " and  subitemid = 1 ";
			
		SQLQuery results = session.createSQLQuery(sql);
		if (results != null) 
		{
			List list = results.list();
			if (list != null && list.isEmpty() == false) 
			{
				xmlComments = (String) list.get(0);				
			}			
		}

		session.close();
		return xmlComments;
	}
	/**
	 * Builds one CSV row per receipt. Consecutive query rows are grouped by due master id,
	 * user-flat mapping id and receipt number, so the SQL must keep each group's rows together.
	 * Besides the returned rows it fills three caller-owned outputs: header names appended to
	 * itemDescList, per-item totals in itemDesTotalMap, and report-wide royalty, income and
	 * cash/cheque totals in totalDetails. If the query throws, an empty list is returned and none
	 * of these outputs is touched.
	 */
	public static List<UserDueStats> getDuesDateRangeReportNewVersion(List<String> itemDescList
			, HashMap<String,Float> totalDetails, HashMap<String,String> groupzCodeMap, String sqlToExecute, HashMap<String, UserDueStats> itemDesTotalMap)
	{
		List<UserDueStats> consolidatedList = new ArrayList<UserDueStats>();
		DatabaseSession session = sessionFactory.newDatabaseSession();
		List<String> tmpItemDescList = new ArrayList<String>();
		
		List<String> metaDescList = new ArrayList<String>();
		metaDescList.add("Receipt Date");
		metaDescList.add("Receipt No.");
		metaDescList.add("Name");
		metaDescList.add("Section");
		metaDescList.add("Instr.No.");
		metaDescList.add("Bank");
		
		metaDescList.add("Paid by Cheque");
		metaDescList.add("Status");
		metaDescList.add("For");
		
		metaDescList.add("Comments");
		metaDescList.add("Towards");	
		
		metaDescList.add("Start Date");
		metaDescList.add("End Date");
		
		metaDescList.add("Groupz Code");
		metaDescList.add("Id");
		
		List list = null;
		
		System.out.println("SQL : ****In ReportDBOperation"+sqlToExecute);
		// The session is closed on both the success path and the failure path of the query.
		try{
		SQLQuery results = session.createSQLQuery(sqlToExecute);
		list = results.list();
		session.close();
		}catch(Exception e){
			e.printStackTrace();
			session.close();
			return consolidatedList;
		}
		
		List<PaymentDetails> paymentDetailsList = new ArrayList<PaymentDetails>();
		Integer traceUFMId = -1, traceDMId = -1;
		String traceReceiptNo = new String();
		List<String> dataList = new ArrayList<String>();
		String metaString = new String();
		UserDueStats dueStats = null;
		// subTotal, royalty and income are per-group sums reset at each new group; totalRoyalty,
		// totalIncome and the four cash/cheque sums run across the whole report.
		float subTotal = 0, income = 0, royalty = 0,totalRoyalty = 0,totalIncome=0;
		float cashInHand = 0, cashDeposit=0, chequeCleared=0, chequeReceived=0;
		boolean clearance = false, bounce = false, cancelled = false;
		boolean paidByCheque = false;
		float currentRoyaltyValue = 0;
		// Used both to round values and to print the CSV sums; it always prints two decimals, e.g.
		// 1500 becomes "1500.00".
		DecimalFormat deciForm = new DecimalFormat("##.00");
		
		float total =0;
		float totalAmount = 0;
		float royaltyValue = 0;
		float incomeValue=0;
		String itemDesc=new String();
		if(list != null && list.isEmpty() == false )
		{
			System.out.println("getDuesDateRangeReportNewVersion");
			System.out.println(" SIZE LIST FROM DB"+list.size());
			Iterator it = list.iterator();
			while(it.hasNext())
			{
				Object[] row = (Object[])it.next();
				// Expected columns: 0 due master id, 1 user-flat mapping id, 2 item description, 3
				// item id, 4 subitem id, 5 calculated amount, 6 amount paid, 7 discount, 8
				// royalty, 9 receipt date, 10 receipt number, 11 tracker XML, 12 groupz id, 13
				// payment type, 14 to 16 bank, instrument date and instrument number, 17 to 19
				// cleared, bounced and cancelled flags, 20 reference, 21 comment, 22 towards, 23
				// receipt number prefix.
				Integer dueMasterId = (Integer)row[0];
				Integer ufmId = (Integer)row[1];
				itemDesc = new String();
				itemDesc=((String)row[2]).trim();
				
				itemDesc = itemDesc.trim();
								
				Integer itemId =(Integer)row[3];
				Integer subItemId =(Integer)row[4];
				String calcAmountSTR =  "0",amountPaidSTR  = "0";
				if(row[5].toString() != null)
				calcAmountSTR = row[5].toString();
				if(row[6].toString() != null)
				amountPaidSTR = row[6].toString();
				
				Integer discount = (Integer)row[7];
				String royaltyPercentageSTR = row[8].toString();
				
				//row[9] is receipt date 
				String receptDate = new String();
				if(row[9] != null)
				receptDate = row[9].toString();
				
				//row[10] is receipt number
				String recptNo = new String();
				if(row[10] != null)
					recptNo = row[10].toString();
				
				
				String valueContent = "";
				
				if(row[11] != null)
					valueContent = row[11].toString();
				
				// When a prefix is present, the receipt number becomes prefix followed by number,
				// e.g. "R" and "105" give "R105"; this combined value is the third part of the
				// group key.
				if(row[23] != null && row[10] != null )
				{
					recptNo = "";
					recptNo = (row[23].toString() + row[10].toString());
				}
				
				
				float value = 0;
				try
				{
				 // The amount actually paid for this item and subitem comes from the tracker XML.
				 // A row with no positive amount, or whose XML cannot be read, is dropped before
				 // it reaches the totals or the grouping.
				 value = DatabaseXmlHelper.getPaymentUserTracker(valueContent,itemId,subItemId);
				 if(value <= 0 )
				 {
					 System.out.println(" VALUE 0 "); 
					 continue;
					 
				 }
					 	
				}
				catch(Exception e)
				{
					e.printStackTrace();
				continue;
				}
				
				 
				//row[12] is group code 
				String groupzId = row[12].toString();
				String paymentType = row[13].toString();
				String bank = "", instrDate = new String(), instrNo = "";
							
				// payment type 1 is a cheque payment
				if (paymentType.equalsIgnoreCase((Integer.toString(PaymentDetails.CHEQUEPAYMENT)))) 
				{
					if(row[14] != null)
					bank = row[14].toString();
					if(row[15] != null)
					instrDate = row[15].toString();
					if(row[16] != null)
					instrNo = row[16].toString();
					paidByCheque = true;				
				}
				else if(paymentType.equalsIgnoreCase(Integer.toString(PaymentDetails.ONLINEPAYMENT)))
				{
					if(row[14] != null)
					bank = row[14].toString();
					if(row[15] != null)
					instrDate = row[15].toString();
					if(row[16] != null)
					instrNo =  row[16].toString();
					paidByCheque = false;				
				}
				else
				{
					instrNo = "cash";
					paidByCheque = false;
				}
				
				String reference ="";
				
				// The flags are parsed from text, so only a case-insensitive "true" sets them. The
				// first row of a group drives its Status field, while each row's own flags decide
				// its cash/cheque bucket.
				clearance = Boolean.parseBoolean(row[17].toString());;
				bounce = Boolean.parseBoolean(row[18].toString());;
				cancelled = Boolean.parseBoolean(row[19].toString()) ;
				if(row[20] != null)
					reference = row[20].toString();
				
				String paymentComment = "";
				String paymentTowards = "";
				if(row[21] != null)
				paymentComment = row[21].toString();
				if(row[22] != null)
				paymentTowards = row[22].toString();	
				
				totalAmount =0; royaltyValue =0;incomeValue=0;
				float calcAmount = Float.parseFloat(calcAmountSTR);
				totalAmount = calcAmount - discount;
				royaltyValue = Float.parseFloat(royaltyPercentageSTR);
			
				// royalty share proportional to the part of the due paid here
				currentRoyaltyValue = ((value/totalAmount) * royaltyValue);
				// Example: calculated 1000, discount 0, royalty 100 and paid 400 give royalty 40
				// and income 360. A net due of zero (calculated equal to discount) makes the float
				// division give Infinity or NaN rather than throw.
				incomeValue = value-currentRoyaltyValue;
				
				 total = Float.parseFloat(deciForm.format(Float.valueOf(value)));
				// Per-item totals are added before the group checks below, so rows in groups later
				// dropped for a missing due master, mapping, date or comment still count here.
				if(itemDesc != null && itemDesc.isEmpty() == false)
				{
					if(itemDesTotalMap.get(itemDesc) != null)
					{
						UserDueStats userDueStats=itemDesTotalMap.get(itemDesc);
						userDueStats.setTotalAmount(userDueStats.getTotalAmount()+total);
						userDueStats.setTotalRoyalty(userDueStats.getTotalRoyalty()+currentRoyaltyValue);
						userDueStats.setTotalIncome(userDueStats.getTotalIncome()+incomeValue);
					}
					else
					{
						UserDueStats userDueStats = new UserDueStats();
						
						userDueStats.setTotalAmount(total);					
						userDueStats.setTotalRoyalty(currentRoyaltyValue);
						userDueStats.setTotalIncome(incomeValue);
						itemDesTotalMap.put(itemDesc,userDueStats);
						
					}
					
				}
									
				// Any change in the three key parts flushes the current group. Unlike the pending
				// report, the CSV ends with income and has no trailing comma, and the group's
				// royalty and income are added to the report totals here.
				if(traceDMId.compareTo(dueMasterId) != 0 || traceUFMId.compareTo(ufmId) != 0 ||  traceReceiptNo.equals(recptNo)== false)
				{
					if(dueStats != null)
					{
						String dataString = new String();
						if(dataList != null)
						{
							for(String str : dataList)
								dataString += str+",";
							
							dataString += deciForm.format(subTotal)+",";
							dataString += deciForm.format(royalty)+",";
							dataString += deciForm.format(income);
							
							totalRoyalty += royalty;
							totalIncome += income;
							dueStats.setCsv(metaString+dataString);
							
							metaString = new String();
							dataList = new ArrayList<String>();
							for(String str : tmpItemDescList)
								dataList.add(new String());
						}
						dueStats.setTotal(subTotal);
						consolidatedList.add(dueStats);
					}
									
					traceDMId = dueMasterId;
					traceUFMId = ufmId;
					traceReceiptNo = recptNo;
					dueStats = null;
					
					// Lookups and checks run once per group. A missing due master or mapping, a
					// null start or end date, or a null comment drops the whole group, because the
					// key is already updated and dueStats stays null.
					DueMaster dueMaster = DuesDBOperations.getDueMasterById(dueMasterId);
														
					UserFlatMapping ufm = DBOperations.getUserFlatMappingById(""+ufmId);
					if(dueMaster == null || ufm == null)
					{
						System.out.println("The due master or user flat mapping is is NULL");
						continue;
					}
				
					Date date = dueMaster.getStartDate();
					if(date== null)
					{
						System.out.println("Ignoring due master "+dueMaster.getId()+" due to NULL start date");
						continue;
					}
					
					
					
					Date end_Date = dueMaster.getEndDate();
					if(end_Date== null)
						continue;
					String xmlComment = getDueMasterComments(dueMaster, ufm);
					if(xmlComment == null )
					{
						System.out.println("Ignoring due master "+dueMaster.getId()+" due to NULL xmlComment");
						continue;
					}
					
						List<PaymentDetails> paymentDetails = null;
						// Unlike the pending report, the comment text is passed to the parser even
						// when it is empty.
						List<String> dueComments = DatabaseXmlHelper.getDueAddtionalInfoFromXML(xmlComment, paymentDetails);
					
					dueMaster.setStartReceiptNum(traceReceiptNo);
					
					// The receipt date is stored on the due master and formatted from its MySQL
					// string form; a missing date writes a single blank field.
					if(receptDate != null && receptDate.isEmpty() == false)
					{
						dueMaster.setRecvdDateStr(receptDate);
						metaString += Utils.formatDateMonthYear(DateFormatter.MysqlStringToDate(dueMaster.getRecvdDateStr()))+",";
					}
					else
						metaString += " ,";
					
					metaString += dueMaster.getStartReceiptNum()+",";
					metaString += ufm.getFlat().getRegisteredPerson().getName()+",";
					
					// A non-empty subdivision is appended in brackets to the section, e.g. block
					// details "A-12" with subdivision "North" give "A-12(North)".
					if(ufm.getFlat().getSubDivision()==null || (ufm.getFlat().getSubDivision().equals("")))
					{
					      metaString += ufm.getFlat().getBlockStreetDetails()+",";
					   
					}
					else{
						metaString += ufm.getFlat().getBlockStreetDetails()+"("+ufm.getFlat().getSubDivision()+")"+",";
					}
					
					if(instrNo != null && instrNo.isEmpty() == false)
						metaString += instrNo;
					metaString += ",";
					if(bank != null && bank.isEmpty() == false)
						metaString += bank;
					metaString += ",";
					
					if(paidByCheque)
						metaString += "Yes"+ ",";
					else
						metaString += "No"+ ",";
					// Status is chosen in priority order: cleared, bounced, cancelled, then
					// received when no reference is recorded, otherwise deposited.
					if (clearance) {
						metaString += PaymentDetails.CLEAREDSTR + ",";
					}
					else if(bounce)
					{
						metaString += PaymentDetails.BOUNCESTR + ",";
					}
					else if (cancelled) 
					{
						metaString += "Cancelled" + ",";
					} 
					else if (reference.trim().isEmpty() == true) {
						metaString += PaymentDetails.RECEIVEDSTR+ ",";
					} else if (reference.trim().isEmpty() == false) {
						metaString += PaymentDetails.DEPOSITEDSTR
								+ ",";
					} else
					{
						metaString += ",";
					}
					
					if(dueComments != null)
					{
						metaString += dueComments.get(DatabaseXmlHelper.ITEMS_COMMENTS_BLOCK_OFFSET)+",";
						metaString += Utils.replaceComma(dueComments.get(DatabaseXmlHelper.ITEMS_COMMENTS_ADMIN_OFFSET))+",";
					}
					else
					{
						metaString += " ,";
						metaString += " ,";
					}
					
					if(paymentTowards != null)
					{
						metaString += Utils.replaceComma(paymentTowards)+",";
					}
					else
					{
						metaString += ",";
					}
					
					 // Only the text before the first space of each formatted date is kept for the
					 // Start Date and End Date fields.
					 String startDateTime = Utils.formatDateMonthYear(date).toString();
					 String endDateTime = Utils.formatDateMonthYear(end_Date).toString();
				      String [] startDate= startDateTime.split(" ");
				      String [] endDate=endDateTime.split(" ");
				        if(startDate!=null & startDate.length != 0)
				        	metaString += startDate[0]+",";
				        else
				        	metaString += ",";
				        
				        if(endDate!= null && endDate.length != 0)
				        	metaString += endDate[0]+",";
				        else
				        
				        	metaString += ",";
				     
				        // Same groupz code lookup as in the pending report: the id is trimmed, and
				        // an unknown id leaves an empty field with its separator.
				        String groupZcode= groupzCodeMap.get(groupzId.trim());
						if(groupZcode != null && groupZcode.trim().isEmpty() == false)
						{
							metaString += groupZcode;
						}else
						{
							metaString += "";
						}
						metaString += ",";
					
					String uniqueId = ufm.getFlat().getUniqueId();
					if(uniqueId != null && uniqueId.trim().isEmpty() == false)
					{
						metaString += uniqueId.trim()+",";
					}else
					{
						metaString += ",";
					}
					
					SimpleDateFormat.getDateInstance();
					
					dueStats = new UserDueStats();
					subTotal = 0;income = 0; royalty = 0;
					dueStats.setUserDueMaster(dueMaster);
					dueStats.setUserFlatMapping(ufm);
				}
				
				if(dueStats == null)
					continue;
				// Same column matching as the pending report: a case-insensitive match writes the
				// amount into the existing column, otherwise a new column is added at the end.
				boolean newItemDesc = true;
				int count = 0;
				for(String str : tmpItemDescList)
				{
					if(str.equalsIgnoreCase(itemDesc))
					{
						dataList.set(count, ""+total);
						subTotal+= total ;
						newItemDesc = false;
					}
					count++;
				}
				
				if(newItemDesc == true)
				{
					tmpItemDescList.add(Utils.replaceComma(itemDesc));
					dataList.add(String.valueOf(total));
					subTotal+= total;
				}
				
				income += Float.parseFloat(deciForm.format( Float.valueOf(incomeValue)));
				royalty += Float.parseFloat(deciForm.format( Float.valueOf(currentRoyaltyValue)));
				// Each kept row's rounded amount goes into exactly one of four buckets, chosen by
				// the cleared flag and the cheque flag. Online payments count as non-cheque, so a
				// cleared online payment lands in cashDeposit.
				if (clearance && paidByCheque)
				{
					chequeCleared += total;
				}
				if (clearance && paidByCheque == false)
				{
					cashDeposit += total;
				}
				if (clearance == false && paidByCheque)
				{
					chequeReceived += total;
				}
				if (clearance == false && paidByCheque == false)
				{
					cashInHand += total;
				}
			}
		}
		
		// Final flush for the last group. The report totals are rounded to two decimals only here,
		// so if the last group was dropped they keep their unrounded running values.
		if(dueStats != null)
		{
			String dataString = new String();
			for(String str : dataList)
				dataString += str+",";
			
			dataString += deciForm.format(subTotal)+",";
			dataString += deciForm.format(royalty)+",";
			dataString += deciForm.format(income);
			
			dueStats.setCsv(metaString+dataString);
			
			dueStats.setTotal(subTotal);
			
			totalRoyalty += royalty;
			totalIncome += income;
			totalRoyalty = Float.parseFloat(deciForm.format(totalRoyalty));
			totalIncome = Float.parseFloat(deciForm.format(totalIncome));
			consolidatedList.add(dueStats);						
		}
		
		// Headers follow the CSV layout: 15 metadata names, item descriptions in first-seen order,
		// then the three total columns.
		for(String meta : metaDescList)
			itemDescList.add(meta);
		
		for(String item : tmpItemDescList)
			itemDescList.add(item);
		// The totals are stored under the report generator's key constants, replacing any earlier
		// values under those keys in the caller's map.
		totalDetails.put(DuesReportGenerator.TotalRoyalty, totalRoyalty);
		totalDetails.put(DuesReportGenerator.TotalIncome, totalIncome);
		totalDetails.put(DuesReportGenerator.CashInHand, cashInHand);
		totalDetails.put(DuesReportGenerator.CashDeposited, cashDeposit);
		totalDetails.put(DuesReportGenerator.ChequeCleared, chequeCleared);
		totalDetails.put(DuesReportGenerator.ChequeReceived, chequeReceived);
		itemDescList.add("Total");
		itemDescList.add("RoyaltyCalc ");
		itemDescList.add("Income");
		return consolidatedList;
	}
	
	/**
	 * Returns dues ids that have at least one tracker row due between the two dates (inclusive,
	 * compared as dates) whose calculated amount minus discount exceeds the amount paid. Keys and
	 * values are text, the value being the due date's toString. The TreeMap orders keys as text,
	 * so "10" sorts before "9". When a dues id has unpaid rows on several dates, the last row
	 * returned decides the stored date.
	 */
	public static Map getDuesIdsForDueDateRange(Date fromDate, Date toDate)
	{
		TreeMap<String,String> map = new TreeMap<String,String>();
		List duesIdsList = new ArrayList();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		
		
		DatabaseSession session = sessionFactory.newDatabaseSession();

		// Only the date part of each bound is used, so the range covers whole days from fromDate
		// through toDate.
		String sql = "select duesid, DATE(DueDate) from userduetracker where duedate between  DATE( '"
				+ df.format(fromDate) + "' ) and  DATE( '" + df.format(toDate)
				+ "' )"
				+ " and (calcamount - discount) > amountpaid group by duesid , DATE(duedate) ";

		System.out.println("sql 77777777777777 " + sql);
		session.close();
		session = sessionFactory.newDatabaseSession();
		SQLQuery results = session.createSQLQuery(sql);
		
		if(results != null)
		{
			List list = results.list();
			System.out.println("list   77777777777777777777 : " + list);
			if(list != null && list.isEmpty() == false)
			{
				Iterator it = list.iterator();
				while(it.hasNext()) 
				{
                    Object[] row = (Object[])it.next();
                    Integer duesId = (Integer)row[0];
                    Date dueDate = (Date)row[1];
                    System.out.println("Adding this dues id  : "+dueDate+ " : "+duesId);
                    map.put(duesId.toString(), dueDate.toString());				
				}
			}
		}
		session.close();
		
		
		
		return map;
	}
	
	/**
	 * Finds dues ids with an outstanding balance in the range in several passes, opening a fresh
	 * session for each query. It first gathers dues ids whose tracker due date falls from fromDate
	 * up to one day past toDate, then checks each id's latest payment. Finally it adds due masters
	 * due in the range that have no payment in it. A later put replaces an earlier one for the
	 * same id.
	 */
	public static Map getDuesIdsForDueDateRangeOld(Date fromDate, Date toDate)
	{
		TreeMap<String,String> map = new TreeMap<String,String>();
		List duesIdsList = new ArrayList();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		
		// The upper bound is one day past toDate, wider than the bounds used by the later queries
		// in this method.
		String sql = "select distinct DuesId from userduetracker where "+
					 "DueDate between  DATE( '"+df.format(fromDate)+"' ) "+
					 "and ADDDATE( DATE( '"+df.format(toDate)+"' ), Interval 1 day) group by DuesId";
		System.out.println("sql 1*11*11*111*1111*11111 "+sql);
		DatabaseSession session = sessionFactory.newDatabaseSession();
		SQLQuery results = session.createSQLQuery(sql);				
		
		if(results != null)
		{
			List list = results.list();
			if(list != null && list.isEmpty() == false)
			{
				duesIdsList.addAll(list);
			}
		}
		
		System.out.println("duesIdsList : "+duesIdsList);
		String pymtId;
		for(int i=0;i<duesIdsList.size();i++)
		{
			// The highest payment Id for the dues id is taken as its latest payment; ids with no
			// payment are skipped.
			sql = "select Id from payment where DuesId = "+duesIdsList.get(i)+" order by Id desc limit 1";
			System.out.println("sql 2222222222222222222222222 "+sql);
			pymtId = "";
			session.close();
			session = sessionFactory.newDatabaseSession();
			results = session.createSQLQuery(sql);
			if(results != null)
			{
				List list = results.list();				
				if(list != null && list.isEmpty() == false)
				{
					Integer id = (Integer)list.get(0);
					pymtId = id.toString();
					System.out.println("pymtId : "+pymtId);
				}
			}
			
			if(pymtId.isEmpty())
				continue;
			// First case: the latest payment has no due date. The dues id's tracker sums are
			// compared, and if the amount paid is below calculated minus discount, an in-range
			// payment due date is stored.
			sql = "select DuesId, DueDate from payment where Id = "+pymtId+
				  " and DueDate is NULL ";
			System.out.println("sql 333333333333333333 "+sql);
			session.close();
			session = sessionFactory.newDatabaseSession();
			results = session.createSQLQuery(sql);
			if(results != null)
			{
				List list = results.list();
				System.out.println("list 333333333 : "+list);
				if(list != null && list.isEmpty() == false)
				{
					Iterator it = list.iterator();		
					while(it.hasNext())
					{
						Object[] row = (Object[])it.next();
						Integer duesId = (Integer)row[0];
						Date dueDate = null;
						dueDate = (Date)row[1];
						System.out.println("Last paymt duesId : "+duesId);
						System.out.println("Last paymt dueDate : "+dueDate);
						if(dueDate == null)
						{
							System.out.println("Last paymt due date is NULL ");
							sql = "select sum(amountpaid),sum(calcAmount), sum(discount), DuesId FROM userduetracker u"
									+" where DuesId  = "+duesIdsList.get(i);
							System.out.println("sql 4444444444444444444 "+sql);
							session.close();
							session = sessionFactory.newDatabaseSession();
							results = session.createSQLQuery(sql);
							if(results != null)
							{
								List list1 = results.list();																
								if(list1 != null && list1.isEmpty() == false)
								{
									Iterator it1 = list1.iterator();									
									while(it1.hasNext())
									{
										Object[] row1 = (Object[])it1.next();
										System.out.println("row 444444444444 : "+row1);
										Double amountPaid = (Double)row1[0];
										Double calcAmount = (Double)row1[1];
										String discount = row1[2].toString();
										Integer duesId1 = (Integer)row1[3];
										
										// Of the two newest in-range payments, the first one
										// (highest Id) supplies the stored date. For example, sums
										// of paid 800, calculated 1200 and discount 100 give a
										// balance of 1100, so the id is added.
										sql = "select DueDate from payment where DuesId = "+duesIdsList.get(i)+
											  " and DueDate between  DATE( '"+df.format(fromDate)+"' ) "+
											  "and  DATE( '"+df.format(toDate)+"' ) order by Id desc limit 2";
										System.out.println("sql 5555555555 "+sql);
										session.close();
										session = sessionFactory.newDatabaseSession();
										SQLQuery results1 = session.createSQLQuery(sql);
										if(results != null)
										{
											List list2 = results1.list();
											System.out.println("list  5555555555 : "+list2);
											if(list2 != null && list2.isEmpty() == false)
											{
												Date dueDate1 = (Date)list2.get(0);												
												System.out.println("dueDate of last but one row : "+dueDate1);
												double balance = calcAmount - Integer.parseInt(discount);
												System.out.println("balance : "+balance);
												System.out.println("amountPaid : "+amountPaid);
												if(amountPaid < balance )
												{
													System.out.println("Adding this dues id  : "+dueDate1+ " : "+duesId1);													
													map.put(duesId1.toString(), dueDate1.toString());
												}
											}
										}
									}
								}
							}
						}						
					}					
				}
			}
			
			// Second case: the latest payment's own due date falls in the range, and the same
			// balance check decides whether that date is stored. Both cases run for every id, and
			// this one runs last, so its date wins when both add the id.
			sql = "select DuesId, DueDate from payment where Id = "+pymtId+
					" and DueDate between  DATE( '"+df.format(fromDate)+"' )"+
					" and  DATE( '"+df.format(toDate)+"' ) ";
			System.out.println("sql 6666666666666 "+sql);
			session.close();
			session = sessionFactory.newDatabaseSession();
			results = session.createSQLQuery(sql);
			if(results != null)
			{
				List list = results.list();
				System.out.println("list 6666666666 : "+list);
				if(list != null && list.isEmpty() == false)
				{
					Iterator it = list.iterator();		
					while(it.hasNext())
					{
						Object[] row = (Object[])it.next();
						Integer duesId = (Integer)row[0];	
						Date dueDate = (Date)row[1];
						System.out.println("Last paymt duesId 111111: "+duesId);
						System.out.println("Last paymt dueDate 1111111: "+dueDate);					
						sql = "select sum(amountpaid),sum(calcAmount), sum(discount), DuesId FROM userduetracker u"
								+" where DuesId  = "+duesIdsList.get(i);
						System.out.println("sql 777777777777777777 "+sql);
						session.close();
						session = sessionFactory.newDatabaseSession();
						results = session.createSQLQuery(sql);
						if(results != null)
						{
							List list1 = results.list();
							System.out.println("list1 77777777777777777 : "+list1);
							if(list1 != null && list1.isEmpty() == false)
							{
								Iterator it1 = list1.iterator();									
								while(it1.hasNext())
								{
									Object[] row1 = (Object[])it1.next();
									System.out.println("row 77777777777777777 : "+row1);
									Double amountPaid = (Double)row1[0];
									Double calcAmount = (Double)row1[1];
									String discount = row1[2].toString();
									Integer duesId1 = (Integer)row1[3];
									double balance = calcAmount - Integer.parseInt(discount);
									System.out.println("balance : "+balance);
									System.out.println("amountPaid : "+amountPaid);
									if(amountPaid < balance )
									{
										System.out.println("Adding this dues id  : "+dueDate+ " : "+duesId);														
										map.put(duesId.toString(), dueDate.toString());
									}
								}
							}
						}
					}
				}
			}
		}
		
		// Adds due masters due in the range that have no payment due in the range, with no balance
		// check; these replace earlier entries with the same id.
		sql = "select Id, DueDate from duemaster where duedate between  DATE( '"+df.format(fromDate)+"' )"+
			   " and  DATE( '"+df.format(toDate)+"' )"+ 
			  " and Id not in (select distinct DuesId from payment where DueDate between DATE( '"+df.format(fromDate)+"' )"+
			   " and  DATE( '"+df.format(toDate)+"' ))";
			   
		System.out.println("sql 77777777777777 "+sql);
		session.close();
		session = sessionFactory.newDatabaseSession();
		results = session.createSQLQuery(sql);
		
		if(results != null)
		{
			List list = results.list();
			System.out.println("list   77777777777777777777 : "+list);
			if(list != null && list.isEmpty() == false)
			{
				Iterator it = list.iterator();		
				while(it.hasNext())
				{
					Object[] row = (Object[])it.next();
					Integer duesId = (Integer)row[0];	
					Date dueDate = (Date)row[1];
					System.out.println("Adding this dues id  : "+dueDate+ " : "+duesId);
					map.put(duesId.toString(), dueDate.toString());
				}
			}
		}
		session.close();
		
		return map;
	}
	
}
