/*
 * Runs SQL against the dues tables (user due trackers, due masters, payments, templates,
 * commission details, welcome kits) and turns the rows into report objects such as UserDueStats,
 * UserDue, DueStats and DuesSummary. Simple lookups hand a WHERE-clause fragment to the inherited
 * getDatabaseObjects or getSingleDatabaseObject helpers. Aggregate lookups open a session from the
 * shared static factory, run a native query, close the session and then walk the Object[] rows.
 * dueMasterRangeString is the shared period filter, so any query that uses it must join duemaster
 * under the alias dm. The row loops that build one result per key depend on the query's ORDER BY
 * to deliver rows for the same key next to each other.
 */
package com.welderia.database.operations;

import com.welderia.database.DatabaseSession;
import com.welderia.database.DatabaseSessionFactory;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.ApartmentSettings;
import com.welderia.database.tables.DueCommissionDetails;
import com.welderia.database.tables.DueMaster;
import com.welderia.database.tables.DueTemplate;
import com.welderia.database.tables.PaymentDetails;
import com.welderia.database.tables.SocietyGroup;
import com.welderia.database.tables.SocietyProfile;
import com.welderia.database.tables.UserDueTracker;
import com.welderia.database.tables.UserFlatMapping;
import com.welderia.database.tables.WelcomeKit;
import com.welderia.defs.DueStats;
import com.welderia.defs.DuesSummary;
import com.welderia.modules.dues.UserDue;
import com.welderia.modules.dues.UserDueStats;
import com.welderia.modules.usermanagement.UserSelectionCriteria;
import com.welderia.util.DateFormatter;
import com.welderia.util.Utils;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.hibernate.SQLQuery;

/**
 * Static query helpers only. The unchecked suppression covers the casts of raw lists from
 * getDatabaseObjects and SQLQuery.list to typed lists.
 */
@SuppressWarnings("unchecked")
public class DuesDBOperations extends DBCommonOpertion {
	
	/**
	 * Single factory shared by every method that runs native SQL; each such method opens its own
	 * session from it and closes it itself.
	 */
	private static DatabaseSessionFactory sessionFactory = DatabaseSessionFactory.getInstance();
	
	/**
	 * Returns one UserDueStats per user-flat mapping of the apartment that matches the criteria
	 * and period. constructTrackPaymentsQuery groups by userflatmappingid, so each row already
	 * covers one mapping: column 3 is sum(calcAmount-discount), 4 is sum(discount) and 5 is
	 * sum(amountpaid). Rows whose mapping cannot be loaded are logged and left out. A null
	 * apartment gives an empty list without querying.
	 */
	public static List<UserDueStats> getConsolidatedAllUserDues (Apartment apt, UserSelectionCriteria criteria, Date periodFrom, Date periodTo, boolean fitRange) {
		
		DatabaseSession session = sessionFactory.newDatabaseSession();
		List<UserDueStats> consolidatedList = new ArrayList<UserDueStats>();
		// The session is opened before this check, so the early return has to close it as well.
		if (apt == null) {
			session.close();
			return consolidatedList;
		}
		SQLQuery query = constructTrackPaymentsQuery(session, apt, criteria, periodFrom, periodTo, fitRange);
		if ( query != null ) {
			List<UserDueTracker> list = query.list();
			// Closed as soon as the rows are in memory; the per-row mapping lookups below go
			// through DBOperations and do not use this session.
			session.close();
			System.out.println("Returning user list size : " + String.valueOf(list.size()));
		    Integer pageStart = criteria.getPageStart();
			Integer pageSize = criteria.getPageSize();			    
		    UserDueStats dueStat = null;
		    UserFlatMapping ufm = null;
		    for (Iterator it = list.iterator(); it.hasNext();) {                
                Object[] row = (Object[]) it.next();
                Integer userflatmap = (Integer) row[0];
                Double total = (Double) row[3];
                // The discount sum goes through its text form into Integer.parseInt, so this
                // expects the database to return it as whole-number text; text such as 12.5 would
                // make parseInt throw.
                String discount = String.valueOf(row[4]);
                Double amountReceived = (Double)row[5];
                dueStat = new UserDueStats();
                // Math.round on a Double gives a long, so amounts are stored rounded to whole
                // units, for example 1249.6 becomes 1250 and 1249.4 becomes 1249.
                dueStat.setTotalReceived (Math.round (amountReceived));
                dueStat.setTotal( Math.round (total));
                dueStat.setTotalDiscount(Integer.parseInt(discount));
                // One extra lookup per returned row; the mapping id is passed as a string.
                ufm = DBOperations.getUserFlatMappingById(""+userflatmap);
                dueStat.setApartment(apt);
                if (ufm != null) {
    		        dueStat.setUserFlatMapping(ufm);
    			    consolidatedList.add(dueStat);
	            } else{
	            	System.out.println ("User Flat Mapping not found  : " + userflatmap);
	            }
            }
		}
		return consolidatedList;
	}
	
	public static Collection<DueMaster> getUserFlatDueMasters(UserFlatMapping mapping)
	{
		List<UserDueTracker> list = (List<UserDueTracker>) getDatabaseObjects(UserDueTracker.class, "userFlatMappingId=" + mapping.getId());
		LinkedHashMap<Integer, DueMaster> distinctList = new LinkedHashMap<Integer, DueMaster>();
		Iterator<UserDueTracker> iterator = list.iterator();
		while (iterator.hasNext())
		{
			UserDueTracker userDueTracker = iterator.next();
		}
		return distinctList.values ();
	}
	
    /**
     * Hands out the apartment's current receipt counter and stores the counter plus one, together
     * with this payment's receipt date as the last receipt date. For example a counter of 41
     * returns 41 and saves 42. synchronized serialises these read, increment and save steps on the
     * class lock within one JVM; the result depends on the counter value held by the aptSetting
     * object that is passed in.
     */
    public static synchronized int nextReceiptNumber (ApartmentSettings aptSetting, PaymentDetails payment)
    {
		int receiptCounter = aptSetting.getReceiptCounter ();
		aptSetting.setReceiptCounter (receiptCounter + 1);
		aptSetting.setLastReceiptDate (payment.getReceiptDate ());
		aptSetting.save ();
		// The value from before the increment is the receipt number for this payment.
		return receiptCounter;
    }
    
    /**
     * Finds one tracker row for this mapping and due that still has an open balance (calcamount
     * minus amountpaid minus discount above zero) and is neither void nor archived. It first takes
     * the earliest such row due today or later, and only when there is none does it fall back to
     * the latest row due today or earlier. Returns null when both queries come back empty.
     */
    public static UserDueTracker getUserNextDueTracker(int ufmid, int dueid) {
    	
    	// Left without ordering or limit so that each of the two queries below can append its own
    	// date test, sort direction and limit 1.
    	String conditionalString = " duesid=" + dueid + " and userFlatMappingId="+ufmid+" and voiditem = false and ((calcamount - amountpaid - discount)>0) and archive=false ";	 
    	List<UserDueTracker> udtList = (List<UserDueTracker>) getDatabaseObjects(UserDueTracker.class, conditionalString + " and DATE(duedate) >= DATE(now()) order by duedate limit 1");
    	System.out.println ("The getUserNextDueTracker condition is : " + conditionalString);
    	if (udtList != null && !udtList.isEmpty())
    		return udtList.get(0);
    	udtList = (List<UserDueTracker>) getDatabaseObjects(UserDueTracker.class, conditionalString + " and DATE(duedate) <= DATE(now()) order by duedate desc limit 1");
    	if (udtList != null && !udtList.isEmpty())
    		return udtList.get(0);
			 
    	return null;
    }
	
    /**
     * No void or archive filter: every tracker row of this mapping and due is returned.
     */
    public static List<UserDueTracker> getUserDueTracker(int flatid,int dueid) {
	    	
	    	String conditionalString = "userFlatMappingId = "+ flatid +" AND "+
	    			" duesid = "+ dueid;
			 
			return (List<UserDueTracker>)getDatabaseObjects(UserDueTracker.class, conditionalString);
	} 
    
    /**
     * Every tracker row of the mapping across all dues, including void and archived ones.
     */
    public static List<UserDueTracker> getUserAllDueTracker(int userFlatMappingid)
	{	    	 	
    	String conditionalString = "userFlatMappingId = " + userFlatMappingid;			 
    	return (List<UserDueTracker>)getDatabaseObjects(UserDueTracker.class, conditionalString);
	}
    
    /**
     * Returns the DueMaster of the earliest-due tracker row of this mapping in the apartment given
     * by groupzid that still has an open balance and is neither void nor archived, or null when
     * there is none. Without dates only userduetracker is queried; when either date is given
     * duemaster is joined as dm so the dueMasterRangeString fragment can filter on the master's
     * start and end dates. The single duesid comes back as a generic object and is parsed from its
     * text before the master is loaded by id.
     */
    public static DueMaster getMasterForNextDue (int userFlatMappingid, int groupzid, Date periodFromDate, Date periodToDate, boolean fitRange) {
    	String sql1 = null;
    	DueMaster dm = null;
    	if (periodFromDate == null && periodToDate == null) {
    		sql1 = "select distinct udt.duesid from userduetracker udt  where udt.userflatmappingid = " + userFlatMappingid + " and udt.apartmentid =" + groupzid + " and ((calcamount - amountpaid - discount)>0) and udt.voiditem = false and udt.archive=false order by udt.duedate limit 1 ";
    	} else {
    		sql1 = "select distinct udt.duesid from userduetracker udt , duemaster dm  where udt.userflatmappingid = " + userFlatMappingid + " and udt.apartmentid =" + groupzid + " and udt.duesid = dm.id and  ((calcamount - amountpaid - discount)>0) and udt.voiditem = false and udt.archive=false ";
    		String extn = DuesDBOperations.dueMasterRangeString(periodFromDate, periodToDate, fitRange);
    		if (!Utils.isNullOrEmpty(extn))
        		sql1 += extn;
    		// Ordering and limit are appended after the optional range fragment so they stay at
    		// the end of the statement.
    		sql1 += " order by udt.duedate limit 1 ";
    	}
    	System.out.println ("getNextDueMaster SQL : " + sql1);
    	DatabaseSession session = sessionFactory.newDatabaseSession();
    	SQLQuery results = session.createSQLQuery (sql1);				
		List<?> list = results.list ();
		// Closed before getDueMasterById, which does its own lookup.
		session.close ();
		if(list!=null && !list.isEmpty()){		
			int duesId = Integer.parseInt(list.get(0).toString()); 
			dm = DuesDBOperations.getDueMasterById(duesId);
		}		
		return dm;
    }
    
    /**
     * Copies the admin comment, receipt date, receipt number, invoice number and reference,
     * receipt reference and selected block from this mapping's tracker row with subitemid 1 for
     * the due onto the given DueMaster object; no save call is made here. A null argument, or no
     * matching row, leaves the master unchanged. When several rows match, only the first returned
     * is used.
     */
    public static void setTransientDataInDueMaster (DueMaster dm, UserFlatMapping ufm) {
    	if (ufm == null || dm == null) {
    		return;
    	}
    	String conditionalString = " userFlatMappingId = " + ufm.getId() + " and duesid = " + dm.getId() + " and subitemid = 1 ";	    	
		List<UserDueTracker> udt = (List<UserDueTracker>) getDatabaseObjects(UserDueTracker.class, conditionalString);
		System.out.println ("The next due master : " + conditionalString);
		if(udt!=null && udt.size()!=0) {
			UserDueTracker firstItem = udt.get(0);
			String comment = firstItem.getUserComments();
			dm.setAdminComment(firstItem.getAdminComment());
			dm.setReceiptDate(firstItem.getReceiptDate());
			String receipt = firstItem.getReceiptNo();
			dm.setReceiptNum(receipt);
			dm.setInvoiceNo(firstItem.getInvoiceNo());
			dm.setInvoiceRef(firstItem.getInvoiceRef());
			dm.setReceiptRef(firstItem.getReceiptRef());
			dm.setSelectedBlock(firstItem.getSelectedBlock());
		}
    }
    
    /**
     * The trailing group by is appended to the WHERE fragment, so the helper's query yields one
     * tracker row per user-flat mapping among the unpaid items of this due.
     */
    public static List<UserDueTracker> getDefaultersDueTracker(int duesMasterId) {
    	
    	String conditionalString = " duesid = " + duesMasterId + " and paid = false group by userFlatMappingId ";
			 
    	return (List<UserDueTracker>)getDatabaseObjects(UserDueTracker.class, conditionalString);
			 	
    }
    	
	/**
	 * Builds one UserDueStats per user-flat mapping for a single due master in the apartment. The
	 * query returns at most one row per (mapping, paid, voidItem) combination, ordered by mapping,
	 * so the loop starts a new stat whenever the mapping id changes and appends the finished one.
	 * Void groups go into totalVoid, unpaid groups set the receivables and paid groups set the
	 * amount received. Null arguments give an empty list.
	 */
	public static List<UserDueStats> getDueMasterUsers(Apartment apt, DueMaster dueMaster) {
		
		DatabaseSession session = sessionFactory.newDatabaseSession();
		List<UserDueStats> consolidatedList = new ArrayList<UserDueStats>();
		if (apt == null || dueMaster == null) {
			session.close();
			return consolidatedList;
		}
		int dmId = Integer.valueOf (dueMaster.getId());
		String sql1 = "select userFlatMappingId,  paid , sum(total), voidItem  from UserDueTracker where ApartmentId=" +  apt.getId() + " and duesId = " + dmId + " group by userFlatMappingId, paid, voidItem order by userFlatMappingId ";
		SQLQuery results = session.createSQLQuery (sql1);				
		List<?> list = results.list ();
		session.close();
		// Starting value that no mapping id is expected to equal, so the first row always opens a
		// new stat.
		Integer traceVariable = -1;
		UserDueStats dueStat = null;
		for (Iterator it = list.iterator(); it.hasNext();) {                
            Object[] row = (Object[]) it.next();
            Integer ufmId = (Integer) row[0];
            // A change of mapping id means the previous mapping's rows are finished, which only
            // holds because the query orders by userFlatMappingId.
            if (traceVariable.compareTo (ufmId) != 0) {
            	if (dueStat != null) {
            		consolidatedList.add (dueStat);
            	}
            	traceVariable = ufmId;
            	dueStat = new UserDueStats();
    		    UserFlatMapping ufm = DBOperations.getUserFlatMappingById("" + ufmId);
    		    if (ufm != null) {
    		        dueStat.setUserFlatMapping (ufm);
    				dueStat.setUserDueMaster (dueMaster);
    				dueStat.setTotalReceived (0);
    				dueStat.setTotalRecievables (0);
    				dueStat.setTotalVoid (0);
    		    } else{
    		    	System.out.println ("User Due Master not found  : " + ufmId);
    		    }
            }    		    
		    // Column 3 is voidItem and column 2 the group's sum(total). For example rows
		    // (7,false,300,false), (7,true,200,false) and (7,false,50,true) give mapping 7
		    // receivables 300, received 200 and void 50.
		    if (Boolean.parseBoolean (row[3].toString ()))  {
		    	Float total = dueStat.getTotalVoid() + Float.parseFloat (row[2].toString());
		        dueStat.setTotalVoid (total);
		        continue;
		    }
		    // Setting instead of adding is enough here: grouping by mapping, paid and voidItem
		    // leaves at most one non-void unpaid row and one non-void paid row per mapping.
		    if (!Boolean.parseBoolean (row[1].toString ())) {
		        dueStat.setTotalRecievables (Float.parseFloat (row[2].toString()));
		    }
		    if (Boolean.parseBoolean (row[1].toString ())) {
		    	dueStat.setTotalReceived (Float.parseFloat (row[2].toString()));
		    }
        }
		// The last stat is never followed by a key change inside the loop, so it is appended here.
		if (dueStat != null) {
    		consolidatedList.add (dueStat);
    	}
		
		return consolidatedList;
	}
	
	/**
	 * Returns one UserDueStats per due master that has non-archived tracker rows for this mapping
	 * in the apartment, each holding the master (with tracker fields copied onto it by
	 * setTransientDataInDueMaster), the mapping, the period filter used and rounded totals. The
	 * query groups by duesid and voidItem and orders the same way, so the rows of one due arrive
	 * together, the non-void row before the void one. Null apartment or mapping gives an empty
	 * list.
	 */
	public static List<UserDueStats> getUserDueMasterList (Apartment apt, UserFlatMapping ufm, Date periodFromDate, Date periodToDate, boolean fitRange, boolean requiredVoid) {
		
		DatabaseSession session = sessionFactory.newDatabaseSession();
		List<UserDueStats> consolidatedList = new ArrayList<UserDueStats>();
		if (apt == null || ufm == null) {
			session.close();
			return consolidatedList;
		}
		String sql1 = null;
		// Without dates duemaster is not joined; with any date it is joined as dm because the
		// range fragment refers to dm.startdate and dm.enddate.
		if (periodFromDate == null && periodToDate == null) {
		   sql1 = "select duesid, paid ,voidItem, sum(calcAmount-discount),sum(discount), sum(calcAmount-discount-amountpaid), sum(amountpaid)   from UserDueTracker where ApartmentId=" +  apt.getId() + " and userflatmappingid = " + ufm.getId() + " and archive =false ";
		} else {
			sql1 = "select duesid, paid ,voidItem, sum(calcAmount-discount),sum(discount), sum(calcAmount-discount-amountpaid), sum(amountpaid)   from UserDueTracker udt, DueMaster dm where udt.ApartmentId=" +  apt.getId() + " and udt.userflatmappingid = " + ufm.getId() + " and udt.archive =false and udt.duesid = dm.id ";
			String extn = DuesDBOperations.dueMasterRangeString(periodFromDate, periodToDate, fitRange);
			if (!Utils.isNullOrEmpty(extn))
    		   sql1 += extn;
		}
		// When requiredVoid is false void items are dropped in SQL; when true they come back as
		// their own group and end up only in totalVoid.
		if (!requiredVoid)
		{
			sql1 += " and voidItem=false ";			
		}
		
		// paid is selected but not grouped on, so paid and unpaid items of one due are summed into
		// the same row.
		sql1 += " group by duesid, voidItem order by duesid, voidItem";
		System.out.println (" SQL getUserDueMasterList : " + sql1);
		SQLQuery results = session.createSQLQuery (sql1);				
		List<?> list = results.list ();
		session.close();
		// Starting value that no due id is expected to equal, so the first row always opens a new
		// stat.
		Integer traceVariable = -1;
		UserDueStats dueStat = null;
		float amountPaid = 0;
		float total = 0;
		float pendingAmount = 0;
		float discount = 0;	
		DueMaster dueMaster = null;
		for (Iterator it = list.iterator(); it.hasNext();) {                
            Object[] row = (Object[]) it.next();
            Integer dueMasterId = (Integer) row[0];
            total = 0;
            amountPaid = 0;
            pendingAmount = 0;
            discount = 0;
            if (traceVariable.compareTo (dueMasterId) != 0) {
            	if (dueStat != null) {
            		// Math.round on a float gives an int, so the finished stat is rounded before
            		// it is appended, for example 999.6 becomes 1000.
            		dueStat.setTotal (Math.round (dueStat.getTotal()));
            		dueStat.setTotalRecievables (Math.round (dueStat.getTotalRecievables()));
            		dueStat.setTotalDiscount (Math.round (dueStat.getTotalDiscount()));
            		consolidatedList.add (dueStat);
            	}
            	traceVariable = dueMasterId;
            	dueStat = new UserDueStats();
            	dueMaster = DuesDBOperations.getDueMasterById (dueMasterId);
            	if (dueMaster == null) {
            		System.out.println("The due master is NULL for " + ufm.getId() + "  " + ufm.getUser().getUserName() );
            		continue;
            	}
            	setTransientDataInDueMaster(dueMaster, ufm);
				dueStat.setUserDueMaster (dueMaster);
				dueStat.setTotalReceived (0);
				dueStat.setTotalRecievables (0);
				dueStat.setTotal(0);
				dueStat.setTotalVoid(0);
				dueStat.setTotalDiscount(0);
				amountPaid = 0;
				dueStat.setPeriodFrom(periodFromDate);
				dueStat.setPeriodTo(periodToDate);
				dueStat.setFitPeriodFlag(fitRange);
				total = 0;
				dueStat.setUserFlatMapping (ufm);				
            }    		    
		    Boolean paid = Boolean.parseBoolean (row[1].toString ());
		    boolean UDTVoid = Boolean.parseBoolean (row[2].toString ());
		    // Columns 3 to 6 are sum(calcAmount-discount), sum(discount), the pending
		    // sum(calcAmount-discount-amountpaid) and sum(amountpaid).
		    total = Float.parseFloat (row[3].toString());
		    discount = Float.parseFloat (row[4].toString());
		    pendingAmount = Float.parseFloat (row[5].toString());
		    amountPaid = Float.parseFloat (row[6].toString());
		    // Void amounts are kept apart and never reach total, discount, receivables or
		    // received.
		    if (UDTVoid)  {		    	
		        dueStat.setTotalVoid (dueStat.getTotalVoid() + total);
		        continue;
		    }
		    System.out.println("For dues ID " + dueMasterId + " Total : " + total + " Discount : " + discount + " Dues : " + pendingAmount + " Paid : " + amountPaid);
		    // Example: calcAmount 1100, discount 100 and amountpaid 600 give total 1000, discount
		    // 100, receivables 400 and received 600.
		    dueStat.setTotal (dueStat.getTotal() + total);
		    dueStat.setTotalDiscount (dueStat.getTotalDiscount() + discount);
		    dueStat.setTotalRecievables (dueStat.getTotalRecievables() + pendingAmount);
		    // Replacing rather than adding is enough because grouping by duesid and voidItem
		    // leaves at most one non-void row per due.
		    dueStat.setTotalReceived (amountPaid);			    
		}
		// The last stat is never followed by a key change inside the loop, so it is rounded and
		// appended here.
		if (dueStat != null) {
			dueStat.setTotal(Math.round(dueStat.getTotal()));
    		dueStat.setTotalDiscount(Math.round(dueStat.getTotalDiscount()));
    		dueStat.setTotalRecievables(Math.round(dueStat.getTotalRecievables()));
    		consolidatedList.add (dueStat);
    	}
		return consolidatedList;
	}
	
	/**
	 * Lists one UserDue per non-void, non-archived tracker row of this mapping whose due master
	 * starts between startDate and endDate inclusive; rows are not grouped, so a master with
	 * several items appears several times. Each UserDue carries its row's calcamount as total,
	 * discount, amountpaid as paid and calcamount minus discount minus amountpaid as balance. The
	 * apartment, mapping and both dates must be non-null.
	 */
	public static List<UserDue> UserDueList(Apartment apt, UserFlatMapping ufm, Date startDate, Date endDate) {
		
		
		DatabaseSession session = sessionFactory.newDatabaseSession();
		List<UserDue> UserDueList = new ArrayList<UserDue>();
		String sql1 = "select t.duesid,t.calcamount,t.discount,t.amountpaid, ((t.calcamount-t.discount)-t.amountpaid) "
				+ "from userduetracker t,duemaster m where t.ApartmentId=" +  apt.getId() + " and t.userflatmappingid = " + ufm.getId() + " and t.archive =false and t.voidItem=false "
						+ "and t.duesid=m.id and m.startdate >= '"+ Utils.mySqlFormatterDate(startDate)+"' and m.startdate <= '"+Utils.mySqlFormatterDate(endDate)+"'";
		SQLQuery results = session.createSQLQuery (sql1);				
		List<?> list = results.list ();
		session.close();
		for (Iterator it = list.iterator(); it.hasNext();) {                
            Object[] row = (Object[]) it.next();
            UserDue u = new  UserDue();
            List<UserDue> tempList = new ArrayList<UserDue>();
            Integer dueMasterId = (Integer) row[0];
            DueMaster dueMaster = getDueMasterById (dueMasterId);
            u.setUserDueMaster (dueMaster);
            // These casts require the driver to return exactly Float, Integer, Float and Double
            // for columns 1 to 4; another numeric type throws ClassCastException.
            u.setTotal((Float) row[1]);
            u.setDiscount((Integer)row[2]);
            u.setPaid((Float)row[3]);
            u.setBalance((Double) row[4]);
            u.setApartment(apt);
            tempList.add(u);
            // Each UserDue's collection holds just itself.
            u.setUserDueCollection(tempList);
            u.setUserFlatMapping(ufm);
            UserDueList.add(u);
		}		
		return UserDueList;
	}
	
	/**
	 * No void or archive filter; all three objects must be non-null because their ids are read
	 * directly.
	 */
	public static List<UserDueTracker> getUserDueTracker(Apartment apt, UserFlatMapping ufm, DueMaster dm) {
				
		return (List<UserDueTracker>) getDatabaseObjects(UserDueTracker.class, " ApartmentId=" +  apt.getId() + " and userflatmappingid = " + ufm.getId() + " and duesId= " + dm.getId());
	}
	
	/**
	 * Newest masters first, ordered by descending id.
	 */
	public static List<DueMaster> getApartmentDueMasters(Apartment apartment) {
		
		return (List<DueMaster>)getDatabaseObjects(DueMaster.class, "ApartmentId="+ apartment.getId() +" order by id desc " );
	}
	
	public static List<DueTemplate> getApartmentDueTemplates(Apartment apartment) {
		
		return (List<DueTemplate>) getDatabaseObjects(DueTemplate.class, "ApartmentId=" +  apartment.getId());
	}
	
	/**
	 * Matches cheque numbers while ignoring leading zeros: the pattern ^0*<number>$ lets a stored
	 * 000123 match an input of 123 but not 1234. The number is passed through
	 * Utils.escapeForDbQuery before it goes into the pattern.
	 */
	public static List<PaymentDetails> getPayment(Apartment apartment,String chequeNo) {
		System.out.println("payment Query :"+"select * from payment where  ApartmentId="+ apartment.getId()+" and chequeno REGEXP '^0'*'"+chequeNo+"$'");
		return (List<PaymentDetails>) getDatabaseObjects(PaymentDetails.class, " ApartmentId="+ apartment.getId()+" and chequeno REGEXP '^0*" + Utils.escapeForDbQuery(chequeNo) + "$'");
	}
	
	/**
	 * Same lookup as getApartmentDueTemplates but keeps only templates with archive=false.
	 */
	public static List<DueTemplate> getApartmentDueTemplatesArchive(Apartment apartment) {
		
		return (List<DueTemplate>) getDatabaseObjects(DueTemplate.class, " ApartmentId=" +  apartment.getId()+" and archive=false;");
	}

	/**
	 * Templates attached to a society-group reference of this group that applies to all group
	 * members.
	 */
	public static List<DueTemplate> getSocietyGroupCommonDueTemplates(SocietyGroup group) {
		
		return (List<DueTemplate>) getDatabaseObjects(DueTemplate.class, "SocietyGroupRefId in (select id from Society_Group_Reference where SocietyGroupId="+group.getId()+" and AllGroupMembers=true)");
	}

	public static List<DueTemplate> getSocietyGroupCommonDueTemplatesArchive(SocietyGroup group) {
		
		return (List<DueTemplate>) getDatabaseObjects(DueTemplate.class, " archive=false and SocietyGroupRefId in (select id from Society_Group_Reference where SocietyGroupId="+group.getId()+" and AllGroupMembers=true);");
	}

	/**
	 * Templates attached to references of this group that do not apply to all members.
	 */
	public static List<DueTemplate> getSocietyGroupSharedDueTemplates(SocietyGroup group) {
		
		return (List<DueTemplate>) getDatabaseObjects(DueTemplate.class, "SocietyGroupRefId in (select id from Society_Group_Reference where SocietyGroupId="+group.getId()+" and AllGroupMembers=false)");
	}

	/**
	 * Narrows the shared templates to references whose content contains the text society
	 * id="<apartment id>". Because the closing quote is part of the pattern, apartment 12 matches
	 * society id="12" but not society id="120".
	 */
	public static List<DueTemplate> getGroupzSharedDueTemplates(SocietyGroup group, Apartment apt) {
		return (List<DueTemplate>) getDatabaseObjects(DueTemplate.class, "SocietyGroupRefId in (select id from Society_Group_Reference where SocietyGroupId="+group.getId()+" and AllGroupMembers=false and content like '%society id=\"" + apt.getId() +"\"%')");
	}

	/**
	 * Same match as getGroupzSharedDueTemplates, restricted to templates with archive=false.
	 */
	public static List<DueTemplate> getGroupzSharedDueTemplatesArchive(SocietyGroup group, Apartment apt) {
		return (List<DueTemplate>) getDatabaseObjects(DueTemplate.class, " archive=false and SocietyGroupRefId in (select id from Society_Group_Reference where SocietyGroupId="+group.getId()+" and AllGroupMembers=false and content like '%society id=\"" + apt.getId() +"\"%');");
	}

	/**
	 * Items of one due for one mapping ordered by subitemid; an empty list when either argument is
	 * null.
	 */
	public static List<UserDueTracker> getUserDueItemsList(DueMaster dm, UserFlatMapping ufm) {
		List<UserDueTracker> consolidatedList = new ArrayList<UserDueTracker>();
		if (dm != null && ufm != null) {
		String  conditionalString = "userFlatMappingId = " + ufm.getId() + " AND "
		        + " duesid = " + dm.getId() + " order by subitemid "; 
				 
		consolidatedList =(List<UserDueTracker>)getDatabaseObjects(UserDueTracker.class, conditionalString);
		return consolidatedList;
		}
		return consolidatedList;
	}

	/**
	 * Finds the tracker items of a mapping recorded under one receipt, matching the trimmed
	 * receipt number and the receipt date as yyyy-MM-dd, ordered by calcAmount minus Discount
	 * ascending. A null mapping or receipt number, or a blank receipt number, gives an empty list
	 * without a query; receiptDate must be non-null when a query runs.
	 */
	public static List<UserDueTracker> getUserDueItemsList(UserFlatMapping ufm, String receiptNo, Date receiptDate) {
		List<UserDueTracker> consolidatedList = new ArrayList<UserDueTracker>();
		if (ufm != null && receiptNo != null ) {
			receiptNo = receiptNo.trim();
			if (receiptNo.isEmpty()) {
				return consolidatedList;
			}
			// SimpleDateFormat is not thread-safe, so a fresh instance per call avoids sharing one
			// between callers.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		    String  conditionalString = "userFlatMappingId = " + ufm.getId() + " AND " +
		    		" receiptno = " + "'" + Utils.escapeForDbQuery(receiptNo) + "'" + "  AND " +
		    		" receiptDate = " + "'" + df.format(receiptDate) + "' order by (calcAmount-Discount) ";
			consolidatedList =(List<UserDueTracker>)getDatabaseObjects(UserDueTracker.class, conditionalString);
			return consolidatedList;
		}
		return consolidatedList;
	}
	
    /**
     * Find-or-create for commission details keyed by apartment, bank code and cheque number. An
     * existing record is returned unchanged, so amount and ChequeDate are used only when a new
     * record is built and saved. Returns null and logs when the apartment, cheque number or bank
     * code is null.
     */
    public static DueCommissionDetails getDueCommissionDetails (Apartment apartment , String IFSCode , String ChequeNo , Float amount, Date ChequeDate) { 
    	
    	if (apartment == null || ChequeNo == null || IFSCode == null) {
    		System.out.println (" Apartment  | chequeNumber | IFSCode is null");
    		return null;
    	}

    	DueCommissionDetails dueCommDetails = null;
    	
    	List<DueCommissionDetails> dueCommDetailsList = null;
    	
    	String SqlString = " apartmentId ='"+apartment.getId()+"'"+
    	    " AND BankCode="+"'"+Utils.escapeForDbQuery(IFSCode)+"'"+
    	    " AND ChequeNo="+"'"+Utils.escapeForDbQuery(ChequeNo)+"'";
    	
    	dueCommDetailsList =(List<DueCommissionDetails>) getDatabaseObjects(DueCommissionDetails.class, SqlString);
    	
    	if (dueCommDetailsList != null && !dueCommDetailsList.isEmpty()) {
    		// When several records share the key, the first one returned is used.
    		dueCommDetails = dueCommDetailsList.get(0);
    	} else {
    		System.out.println("DueCommissionDetails is null");
    		// The new record is saved before it is returned, so the next call with the same key
    		// finds it.
    		dueCommDetails = new DueCommissionDetails();
    		
    		dueCommDetails.setAmount(amount);
    		if (ChequeDate != null)
    		    dueCommDetails.setChequeDate(ChequeDate);
    		dueCommDetails.setCheckNumber(ChequeNo);
    		dueCommDetails.setBankCode(IFSCode);
    		dueCommDetails.setApartmentId(apartment);
    		
    		dueCommDetails.save();
    		
    	}    	
    	return dueCommDetails;
	}
    
    /**
     * Totals the tracker rows whose duesId equals the template's id: total is sum(total), received
     * is sum(amountpaid) and receivables is their difference, for example 5000 and 3200 give 1800.
     * Both queries share one session, which is closed after both have run.
     */
    public static DueStats getConsolidatedDue (DueTemplate dueTemp) {
		
		DatabaseSession session = sessionFactory.newDatabaseSession();
		String sql1 = "select sum(total)  from UserDueTracker where duesId="+dueTemp.getId();
		String sql2 = "select sum(amountpaid)  from UserDueTracker where duesId="+dueTemp.getId();
		DueStats stats = new DueStats ();
		stats.setTotal (executeSingleFloatValueQuery (session, sql1));
		stats.setTotalReceived (executeSingleFloatValueQuery(session, sql2));
		stats.setTotalRecievables (stats.getTotal() - stats.getTotalReceived ());
		session.close ();
		return stats;
	}
    
    public static List<UserDueStats> getAllDueMastersConsoidated (Apartment apt) {
		
		if (apt == null) {
			return new ArrayList<UserDueStats>();
		}
		
		return new ArrayList<UserDueStats>();
	}
    
    /**
     * getUserDueMasterList checks this result for null and skips that due.
     */
    public static DueMaster getDueMasterById(int dueMasterId)
    {
    	return (DueMaster) getSingleDatabaseObject (DueMaster.class, "Id = " + dueMasterId);
    }
    
    /**
     * Builds a WHERE fragment of the form col1= ? and col2= ? and passes the values as positional
     * parameters, so values are bound rather than placed in the SQL text, while column names are
     * concatenated as given. The two arrays must match in length and order, for example
     * {"receiptNo","apartmentId"} with "17","3" gives receiptNo= ? and apartmentId= ?. Returns
     * null when either array is null.
     */
    public static PaymentDetails getPayment(String[] columnName, String... columnValue) 
    {    
    	if(columnValue!=null && columnName!=null)
    	{
    		String query = " ";
    		
    		for(int countValue =0;countValue<columnName.length;countValue++)
    		{
    			if(countValue==0){
    				query += columnName[countValue] +"= ?";	
    			}
    			else{
    				query += " and "+columnName[countValue] +"= ?";
    			}
    	    }
    		
    		System.out.println( " query "+query);
    		// Casting to Object[] passes the varargs array as the parameter array instead of as
    		// one single argument.
    		return (PaymentDetails) getSingleDatabaseObject(PaymentDetails.class, query, (Object[]) columnValue);    		    		
    	}
    	return null;
	}
    
	/**
	 * Builds the payment report filter for the selected apartments. The date type Receipt keeps
	 * the chosen payment type and filters and orders by receiptDate; Cheque forces paymentType=1,
	 * filters on chequeDate and adds paymentType=CHEQUEPAYMENT; any other date type adds no date
	 * filter or ordering. The report type narrows by the cleared, bounce, cancelled and reference
	 * columns, and NONESTR leaves them open. Null arguments return null.
	 */
	public static List<PaymentDetails> getAllConsolidatedPayment(PaymentDetails selectedPaymentDetails, Collection<Apartment> selectedSocieties) {
		if (selectedPaymentDetails == null)
		return null;
		
		if (selectedSocieties == null)
			return null;
		
		String aptList = getApartmentListInString (selectedSocieties);
		String conditionalString = "ApartmentId in " + aptList;
		if(selectedPaymentDetails.getSelectedDateType().equalsIgnoreCase("Receipt")) {
			conditionalString += " AND paymentType=" + selectedPaymentDetails.getPaymentType();
		} else {
			conditionalString += " AND paymentType=1";
		}
		if(!selectedPaymentDetails.getReportType().equalsIgnoreCase(PaymentDetails.NONESTR)) {
			if(selectedPaymentDetails.getReportType().equalsIgnoreCase(PaymentDetails.CLEAREDSTR)) {
				conditionalString += " AND cleared=true and bounce=false and cancelled=false AND  reference is not null"; 
			} else if(selectedPaymentDetails.getReportType().equalsIgnoreCase(PaymentDetails.DEPOSITEDSTR)) {
				conditionalString += " AND reference is not null and cleared=false   AND bounce=false and cancelled=false "; 
			} else if(selectedPaymentDetails.getReportType().equalsIgnoreCase(PaymentDetails.RECEIVEDSTR)) {
				conditionalString += " AND reference is  null  AND cleared=false  AND  bounce=false and cancelled=false "; 
			} else if(selectedPaymentDetails.getReportType().equalsIgnoreCase(PaymentDetails.BOUNCESTR) && selectedPaymentDetails.getPaymentType()==PaymentDetails.CHEQUEPAYMENT) {
				conditionalString += " AND  bounce=true and cleared=false  and cancelled=false AND  reference is not null"; 
			} else if(selectedPaymentDetails.getReportType().equalsIgnoreCase("Cancelled")) {
				conditionalString += " AND cancelled=true  AND  cleared=false   AND bounce=false"; 
			}
		}
		
		try{
			// Receipt-number bounds are added only when the text is numeric, which keeps them as
			// bare numbers in the SQL; an exception here leaves the bounds out and keeps the rest
			// of the filter.
			if(selectedPaymentDetails.getFromReceiptNo()!=null && Utils.isNumber(selectedPaymentDetails.getFromReceiptNo()))
				conditionalString += " AND receiptno >=" + selectedPaymentDetails.getFromReceiptNo();
			
			if(selectedPaymentDetails.getToRceiptno()!= null && Utils.isNumber(selectedPaymentDetails.getToRceiptno()))
				conditionalString += " AND receiptno <=" + selectedPaymentDetails.getToRceiptno();
		}catch(Exception e){
			
		}
		
		// Ordering is appended inside the date branch so it stays the last part of the fragment.
		if(selectedPaymentDetails.getSelectedDateType().equalsIgnoreCase("Receipt")){
			conditionalString +=" AND Date(receiptDate) between DATE( '"
					+ Utils.getFormattedDateStr(selectedPaymentDetails.getFromDate())	+ "' ) and DATE( '" + Utils.getFormattedDateStr(selectedPaymentDetails.getToDate()) + "' )  " 
					+ " order by receiptNo ,receiptDate";			
		} else if(selectedPaymentDetails.getSelectedDateType().equalsIgnoreCase("Cheque")){
			conditionalString += " AND Date(chequeDate) between DATE( '"
					+ Utils.getFormattedDateStr(selectedPaymentDetails.getFromDate())	+ "' ) and DATE( '" + Utils.getFormattedDateStr(selectedPaymentDetails.getToDate()) + "' ) " 
					+ " AND paymentType=" + PaymentDetails.CHEQUEPAYMENT
					+ " "
					+ " order by receiptNo,chequeDate ";
		}
		 
		System.out.println("The conditional string : " + conditionalString);

		return (List<PaymentDetails>) getDatabaseObjects(PaymentDetails.class, conditionalString);
	}
	
	/**
	 * Returns the carry-forward sum over this mapping's cleared payments minus the adjust-amount
	 * sum over all its payments in the flat's apartment, never below zero: for example 500 carried
	 * forward and 650 adjusted give -150, returned as 0. Each sum runs in its own session. The
	 * mapping must have a flat with an apartment.
	 */
	public static float getPaymentCarryForwardAmount(UserFlatMapping selectedUser) {
		
		float CFAmount = 0;
		
		String SQLSTR = " Select sum(carryForwardAmount) from payment where userFlatMappingId=+"+selectedUser.getId()+" and apartmentid="+selectedUser.getFlat().getApartment().getId()+" and Cleared ="+"true ";
		
		DatabaseSession session = sessionFactory.newDatabaseSession();
	    CFAmount = executeSingleFloatValueQuery(session, SQLSTR);
	    session.close();
		
		String SQL = " Select sum(adjustAmount) from payment where userFlatMappingId=+"+selectedUser.getId()+" and apartmentid="+selectedUser.getFlat().getApartment().getId();
		
		session = sessionFactory.newDatabaseSession();
	    CFAmount = CFAmount - executeSingleFloatValueQuery(session, SQL);
	    session.close();
	    
	    if(CFAmount<0)
	    	CFAmount = 0;
	    
		return CFAmount;		
	}
	
	public static UserDueTracker getUserDueTrackerByID (int UDTID) {
		
		String SQLQUERY = "id = " + UDTID ;
		
		return (UserDueTracker) getSingleDatabaseObject(UserDueTracker.class, SQLQUERY);
	}
	
	/**
	 * Tracker rows matching the payment's due, mapping and apartment; all three references on the
	 * payment must be non-null.
	 */
	public static List<UserDueTracker> getUserDueTrackerByPayment (PaymentDetails paymentDetails) {
		String SQLQUERY = " DuesId = " + paymentDetails.getDueMaster().getId() + " AND  userflatmappingid="+paymentDetails.getUserFlatMapping().getId()+" AND ApartmentId="+paymentDetails.getApartment().getId();
		
		return (List<UserDueTracker>) getDatabaseObjects(UserDueTracker.class, SQLQUERY);
	}
	
	/**
	 * Tracker rows of this mapping in its flat's apartment that belong to due masters it already
	 * has rows for and whose end date is on or after targetDate.
	 */
	public static List<UserDueTracker> getTransferDataUsingUFM(UserFlatMapping selectedUser, Date targetDate) {
		String  sqlToExecute = " duesid in (select id from duemaster where id in (select distinct(duesId) from  userduetracker where userflatmappingId="+selectedUser.getId()+" and apartmentid="+selectedUser.getFlat().getApartment().getId()+" ) and enddate>='" + Utils.mySqlFormatterDate(targetDate) + "') and userflatmappingId="+selectedUser.getId()+" and apartmentid="+selectedUser.getFlat().getApartment().getId();
		return (List<UserDueTracker>)getDatabaseObjects(UserDueTracker.class, sqlToExecute);
	}
	
	/**
	 * Sums payment amounts in the listed apartments that have no reference and whose cheque date
	 * is today or earlier or absent. aptList must be a parenthesised id list such as
	 * getApartmentListInString builds.
	 */
	public static float getAmountTobeDeposit(String aptList) {
		String sqlQuery = "select sum(amount) from payment where apartmentId IN " + aptList + " and  (chequedate<=curDate() or chequeDate is null ) and reference is null";
		DatabaseSession session = sessionFactory.newDatabaseSession();
		float amount = executeSingleFloatValueQuery(session, sqlQuery);
		session.close();
		return amount;
	}
	
	// Unpaid dues with a due date in the last 30 days
	public static float getPendingAmount(String aptList) {
		// Sums calcAmount-discount of unpaid items without subtracting amountpaid. BETWEEN
		// includes both ends, so a master due today is counted here and in getExpectedAmount.
		String sqlQuery = "select sum(calcAmount-discount) from UserDuetracker where paid=false and duesid in (Select id from duemaster where apartmentid in " + aptList + " And  duedate between  DATE_SUB(CURDATE(), INTERVAL 30 DAY) and  CURDATE())";
		DatabaseSession session = sessionFactory.newDatabaseSession();
		float amount = executeSingleFloatValueQuery(session, sqlQuery);
		session.close();
		return amount;
	}
	
	// Unpaid dues with a due date in the next 30 days
	public static float getExpectedAmount(String aptList) {
		// Same sum as getPendingAmount over masters due from today up to 30 days ahead, both days
		// included.
		String sqlQuery = "select sum(calcAmount-discount) from UserDuetracker where paid=false and duesid in (Select id from duemaster where apartmentid in " + aptList + " And duedate between  CURDATE() and DATE_ADD(CURDATE(), INTERVAL 30 DAY) )";
		DatabaseSession session = sessionFactory.newDatabaseSession();
		float amount = executeSingleFloatValueQuery(session, sqlQuery);
		session.close();
		return amount;
	}
	
	/**
	 * Gets the apartment list in string.
	 *
	 * @param apts the apts
	 * @return the apartment list in string
	 */
	public static String getApartmentListInString (Collection<Apartment> apts) {
		if (apts == null)
			return null;
		
		// Builds a SQL IN list from the apartment ids, for example apartments 4 and 9 give (4,9);
		// an empty collection gives (). getDuesSummary uses the null result for a null collection
		// to leave out the apartment filter.
		String aptsList = "(";
		boolean firstApt = true;
		for (Apartment apt : apts) {
		  if (firstApt) {
			  firstApt = false;
			  aptsList += apt.getId();
		  } else {
			  aptsList += "," + apt.getId();
		  }
		}
		aptsList += ")";
		return aptsList;		
	}
	
	public static List<WelcomeKit> getWelcomeKitByDuesId(String duesId, String aptId) {
		
		// Both ids are strings placed into the condition as they are, so they must already be
		// numeric text.
		String  SQLQUERY = " DuesId = " + duesId + " AND ApartmentId="+aptId;		
		System.out.println("SQL Query for Welcomekit " + SQLQUERY);		
		return (List<WelcomeKit>)getDatabaseObjects(WelcomeKit.class, SQLQUERY);		 	
	}
	
	public static List<WelcomeKit> getWelcomeKit(int duesId, int aptId, int ufmid) {
		
		String  SQLQUERY = " DuesId = " + duesId + " AND ApartmentId="+aptId + " AND userflatmappingid="+ufmid;		
		System.out.println("SQL Query for Welcomekit " + SQLQUERY);		
		return (List<WelcomeKit>)getDatabaseObjects(WelcomeKit.class, SQLQUERY);		 	
	}
	
	/**
	 * Returns welcome kits in the selected apartments whose payment's receipt date falls from the
	 * start of the from date to the start of the day after the to date. welcomekitRealsed 2 keeps
	 * only released kits, 3 only unreleased ones, and any other value adds no release filter; it
	 * must be non-null. Null kit details or apartments return null.
	 */
	public static List<WelcomeKit> getAllClearedPaymentsForWelcomeKits(WelcomeKit selectedWelcomeKitDetails, Collection<Apartment> selectedSocieties, Integer welcomekitRealsed) {
		
		DateFormatter dateFormatter = new  DateFormatter();
		if (selectedWelcomeKitDetails == null)
			return null;
		
		if (selectedSocieties == null)
			return null;
		
		String aptList = getApartmentListInString(selectedSocieties);
		List<WelcomeKit> welcomeKitsList = new ArrayList<WelcomeKit>();
		
		String  sqlToExecute = " ApartmentId in " + aptList + " AND " +
		       " PaymentId in ";
		
		// The base string above is kept for values other than 2 and 3; these branches rebuild it
		// with the Released condition in front.
		if(welcomekitRealsed.equals(2)) {
			sqlToExecute = null;
			sqlToExecute = " Released=true AND ApartmentId in " + aptList + " AND " +
				       " PaymentId in ";
		} else if(welcomekitRealsed.equals(3)){
			sqlToExecute = null;
			sqlToExecute = " Released=false AND ApartmentId in " + aptList + " AND " +
				       " PaymentId in ";
		}
		
		// Adding one day to the to date makes it inclusive for time-stamped receipts: from day 1
		// to day 31 the window runs from day 1 at midnight to the midnight after day 31.
		sqlToExecute +="(select Id from payment where receiptDate between DATE( '"+Utils.mySqlFormatterDate(selectedWelcomeKitDetails.getRcptFromDate())+"' ) and ADDDATE( DATE( '"+Utils.mySqlFormatterDate(selectedWelcomeKitDetails.getRcptToDate())+"' ), Interval 1 day)  ";
		sqlToExecute +=" order by receiptNo ,receiptDate )";
		System.out.println("SQL : getAllClearedPaymentsForWelcomeKits " + sqlToExecute);
		welcomeKitsList = (List<WelcomeKit>) getDatabaseObjects(WelcomeKit.class, sqlToExecute);
		
		return welcomeKitsList;		
	}
	
	
	/**
	 * Payments of one due that are neither bounced nor cancelled, ordered by receipt number and
	 * then cheque date; the cleared flag is not part of the filter.
	 */
	public static List<PaymentDetails> getAllClearedPaymentsForDuesId(int duesId)
	{
		String  conditionalString = "DuesId = " + duesId;
		conditionalString +="  and bounce=false and cancelled=false  order by receiptNo,chequeDate";
		return (List<PaymentDetails>) getDatabaseObjects(PaymentDetails.class, conditionalString);		
	}
	
	/**
	 * Counts the user-flat mappings of the apartment that have non-void, non-archived tracker rows
	 * and match the optional door, unique id, name and block filters. The query groups by mapping,
	 * so the size of the returned list is the count. Any failure closes the session and returns 0.
	 */
	public static int getUserCount (Apartment apt, UserSelectionCriteria criteria) {
		
		DatabaseSession session = null;
		try {
			session = sessionFactory.newDatabaseSession();
			SQLQuery sqlQuery = null;
			String sql1 = "select udt.userFlatMappingId,  udt.paid  , udt.voidItem, sum(udt.calcAmount-udt.discount),sum(udt.discount) from userflatmapping ufm, flat f, person p, userduetracker udt  where ufm.flatid = f.id and ";
			// Each optional clause ends in and, so the fixed join conditions appended afterwards
			// continue the same WHERE.
			if (!Utils.isNullOrEmpty (criteria.getDoorNo())) {
			  sql1 += " f.DoorNo LIKE :doorNo and ";
			}
			if (!Utils.isNullOrEmpty (criteria.getUniqueId())) {
			  sql1 += " f.UniqueId LIKE :uniqueId and ";
			}
			if (!Utils.isNullOrEmpty (criteria.getName())) {
			  sql1 += " p.Name LIKE :name and ";
			}
			if (!Utils.isNullOrEmpty (criteria.getBlockStreetDetails())) {
			  sql1 += " f.Block_StreetDetails LIKE :blockDetails and ";
			}		
			sql1 += " f.registeredpersonid = p.id and f.apartmentid =" + apt.getId () + " and udt.userflatmappingid = ufm.id and udt.voiditem = false" +
					" and udt.archive = false group by udt.userflatmappingid";
			System.out.println ("Query : " + sql1);
			int pageStart = criteria.getPageStart();
			int pageSize = criteria.getPageSize();		
			sqlQuery = session.createSQLQuery (sql1);
			// Each parameter is set under the same emptiness test that added its clause, so every
			// named parameter in the SQL gets a value; values are trimmed and wrapped in % for a
			// substring match.
			if (!Utils.isNullOrEmpty (criteria.getDoorNo())) {
			  sqlQuery.setParameter ("doorNo", "%" + criteria.getDoorNo().trim() + "%");
			}
			if (!Utils.isNullOrEmpty (criteria.getUniqueId())) {
			  sqlQuery.setParameter ("uniqueId", "%" + criteria.getUniqueId().trim() + "%");
			}
			if (!Utils.isNullOrEmpty (criteria.getName())) {
			  sqlQuery.setParameter ("name", "%" + criteria.getName().trim() + "%");
			}
			if (!Utils.isNullOrEmpty (criteria.getBlockStreetDetails())) {
			  sqlQuery.setParameter ("blockDetails", "%" + criteria.getBlockStreetDetails().trim() + "%");
			}
			if (sqlQuery == null) {
				return 0;
			}
			List<Object> list = sqlQuery.list ();
			System.out.println ("Returning User count list Size : " + list.size ());		
			session.close();
			return list.size ();
		} catch ( Throwable th ) {
			if (session != null)
				session.close();
			return 0;
		}
		
	}
	
	/**
	 * Returns one row per user-flat mapping in the apartment with open, non-void, non-archived
	 * items due from today through remindUpto: the mapping id, the amount to remind and the latest
	 * due date formatted as day with English suffix, abbreviated month and four-digit year. A
	 * non-empty period filter joins duemaster as dm. Returns null if anything fails.
	 */
	public static List<Object[]> getRemindersList (Apartment apt, Date remindUpto, Date periodFrom, Date periodTo, boolean fitRangeFlag, boolean installmentFlag) {
		
		DatabaseSession session = null;
		try {
			session = sessionFactory.newDatabaseSession();
			String queryString = null;
			String queryExtn = DuesDBOperations.dueMasterRangeString(periodFrom, periodTo, fitRangeFlag);
			String selectionString = null;
			// With installments, each item contributes its installment when positive and not above
			// the open balance, otherwise the full balance: balance 900 with installment 300 gives
			// 300, with 1200 or 0 it gives 900.
			if (installmentFlag)
				selectionString = "select udt.userflatmappingid,  sum(case when udt.installment > 0 and udt.installment <= udt.calcamount - udt.discount - udt.amountpaid" + 
		                   " then udt.installment else udt.calcamount - udt.discount - udt.amountpaid end),  DATE_FORMAT( max(udt.duedate) , '%D %b %Y' ) ";
			else
				selectionString = "select udt.userflatmappingid,  sum(udt.calcamount - udt.discount - udt.amountpaid),  DATE_FORMAT( max(udt.duedate) , '%D %b %Y' ) ";
		    if (queryExtn != null && !queryExtn.isEmpty()) {
		    	queryString = selectionString +
		    		" from userduetracker udt, DueMaster dm where udt.calcamount-udt.discount > udt.amountpaid " +
					" and udt.apartmentid = " + apt.getId()	+ " " +
					" and udt.voiditem = false and udt.archive = false " + " and udt.duedate>='" + Utils.mySqlFormatterDate(new Date()) + "' and udt.duedate<='" + Utils.mySqlFormatterDate(remindUpto) + "'" +
					" and udt.duesid = dm.id " + queryExtn + " group by userflatmappingid ";
		    } else {
		    	queryString = selectionString + 
		    			" from userduetracker udt where udt.calcamount-udt.discount > udt.amountpaid " +
				        " and  udt.apartmentid = " + apt.getId()	+ " " +
				        " and udt.voiditem = false and udt.archive = false " + " and udt.duedate>='" + Utils.mySqlFormatterDate(new Date()) + "' and udt.duedate<='" + Utils.mySqlFormatterDate(remindUpto) + "'" +
				        " group by udt.userflatmappingid ";		    
		    }
		    SQLQuery sqlQuery = null;
		    System.out.println ("SQL Reminder Query : " + queryString);
			sqlQuery = session.createSQLQuery (queryString);
			if (sqlQuery == null) {
				return null;
			}
			List<Object[]> list = sqlQuery.list ();
			System.out.println ("Returning count list Size : " + list.size ());		
			session.close();
			return list;
		} catch ( Throwable th ) {
			th.printStackTrace();
			if (session != null)
				session.close();
		}
		return null;
		
	}
	
	/**
	 * Same row shape as getRemindersList, for open, non-void, non-archived items due up to now, so
	 * every returned mapping is overdue; the period filter and installment rule work as there.
	 * Returns null if anything fails.
	 */
	public static List<Object[]> getDefaultersList (Apartment apt, Date periodFrom, Date periodTo, boolean fitRangeFlag, boolean installmentFlag) {
		
		DatabaseSession session = null;
		try {
			session = sessionFactory.newDatabaseSession();
			String queryString = null;
			String queryExtn = DuesDBOperations.dueMasterRangeString(periodFrom, periodTo, fitRangeFlag);	
			String selectionString = null;
			if (installmentFlag)
				selectionString = 	" select udt.userflatmappingid,  sum(case when udt.installment > 0 and udt.installment <= udt.calcamount - udt.discount - udt.amountpaid" + 
    		                      " then udt.installment else udt.calcamount - udt.discount - udt.amountpaid end),  DATE_FORMAT( Max(udt.duedate) , '%D %b %Y' ) ";
			else 
				selectionString = 	" select udt.userflatmappingid,  sum( udt.calcamount - udt.discount - udt.amountpaid),  DATE_FORMAT( Max(udt.duedate) , '%D %b %Y' ) ";
		    if (queryExtn != null && !queryExtn.isEmpty()) {
		    	queryString = selectionString +
		    		" from userduetracker udt, duemaster dm where udt.calcamount-udt.discount > udt.amountpaid  and udt.duedate <= now() " +
		            " and  udt.apartmentid = " + apt.getId() + " " +
		            " and dm.id = udt.duesid " + " and udt.voiditem = false and udt.archive = false " +
			        queryExtn + " group by udt.userflatmappingid ";
		    } else {
		    	queryString = selectionString +
		    	    " from userduetracker udt where udt.calcamount-udt.discount > udt.amountpaid  and udt.duedate <= now() " +
		    	    " and  udt.apartmentid = " + apt.getId() + " " +
		    	    " and udt.voiditem = false and udt.archive = false " +
			        " group by udt.userflatmappingid ";
		    }
		    SQLQuery sqlQuery = null;
		    System.out.println ("SQL Defaulters Query : " + queryString);
			sqlQuery = session.createSQLQuery (queryString);
			if (sqlQuery == null) {
				return null;
			}
			List<Object[]> list = sqlQuery.list ();
			System.out.println ("Returning count list Size : " + list.size ());		
			session.close();
			return list;
		} catch ( Throwable th ) {
			th.printStackTrace();
			if (session != null)
				session.close();
		}
		return null;
		
	}
	
	/**
	 * Returns the AND fragment that restricts due masters aliased dm to a period, or an empty
	 * string when both dates are null. Only a from date keeps masters starting strictly after it;
	 * only a to date keeps masters ending strictly before it. With both dates and fitRange false
	 * any overlap counts: start inside, end inside, or spanning the whole range. With fitRange
	 * true both start and end must lie inside the inclusive range, so a master from month 2 to
	 * month 5 matches a month 3 to 4 range only when fitRange is false.
	 */
	public static String dueMasterRangeString ( Date periodFrom,  Date periodTo, boolean fitRange) {
		String extnString = "";
		if (periodFrom == null && periodTo == null) {
			return extnString;
		}
		if (periodFrom != null && periodTo == null) {
			extnString = " and dm.startdate > '" + Utils.mySqlFormatterDate(periodFrom)+"' ";
		} else if (periodFrom == null && periodTo != null) {
			extnString = " and dm.enddate < '" + Utils.mySqlFormatterDate(periodTo)+"' ";
		} else if (periodFrom != null && periodTo != null && !fitRange) {
			extnString = " and (dm.startdate  between '"+Utils.mySqlFormatterDate(periodFrom)+"' and '"+ Utils.mySqlFormatterDate(periodTo)+"' or " +
			             " dm.enddate    between '"+Utils.mySqlFormatterDate(periodFrom)+"' and '"+ Utils.mySqlFormatterDate(periodTo)+"' or " +
			             " (dm.startdate < '"+Utils.mySqlFormatterDate(periodFrom)+"' and dm.enddate > '"+ Utils.mySqlFormatterDate(periodTo)+"')) ";
		} else if (periodFrom != null && periodTo != null && fitRange) {
			extnString = " and (dm.startdate  between '"+Utils.mySqlFormatterDate(periodFrom)+"' and '"+ Utils.mySqlFormatterDate(periodTo)+"' and " +
			             " dm.enddate between '"+Utils.mySqlFormatterDate(periodFrom)+"' and '"+ Utils.mySqlFormatterDate(periodTo)+"') ";
		}
		return extnString;
	}
	
	/**
	 * Builds the grouped per-mapping query used by getConsolidatedAllUserDues, binds the optional
	 * LIKE filters and applies sorting and paging. With dates duemaster is joined as dm for the
	 * range fragment. Void items are excluded in both forms. The caller owns the session and must
	 * run the query before closing it.
	 */
	private static SQLQuery constructTrackPaymentsQuery (DatabaseSession session, Apartment apartment, UserSelectionCriteria criteria, Date periodFromDate, Date periodToDate, boolean fitRange) {
		String sql1 = null;
		String periodFromStr = null;
		String periodToStr = null;
		System.out.println ("The period range is " + periodFromDate + " to " + periodToDate);
		if (periodFromDate == null && periodToDate == null) {
			sql1 = "select udt.userFlatMappingId,  udt.paid  , udt.voidItem, sum(udt.calcAmount-udt.discount), sum(udt.discount), sum(udt.amountpaid) from userflatmapping ufm, flat f, person p, userduetracker udt  where ufm.flatid = f.id and f.registeredpersonid = p.id and f.apartmentid =" + apartment.getId () + " and udt.userflatmappingid = ufm.id and udt.voiditem = false ";
		} else {
			sql1 = "select udt.userFlatMappingId,  udt.paid  , udt.voidItem, sum(udt.calcAmount-udt.discount),sum(udt.discount), sum(udt.amountpaid) from userflatmapping ufm, flat f, person p, userduetracker udt, duemaster dm where ufm.flatid = f.id and f.registeredpersonid = p.id and f.apartmentid =" + apartment.getId () + " and udt.userflatmappingid = ufm.id and udt.voiditem = false and udt.duesid = dm.id ";
			String extn = DuesDBOperations.dueMasterRangeString(periodFromDate, periodToDate, fitRange);
			if (!Utils.isNullOrEmpty(extn))
        		sql1 += extn;
		}
		String name = criteria.getName();
		if (name != null && !name.isEmpty ()) {
		  sql1 += " and p.Name LIKE :name";
		}
		String uniqueId = criteria.getUniqueId();
		if (uniqueId != null && ! uniqueId.isEmpty ()) {
		  sql1 += " and f.UniqueId LIKE :uniqueId";
		}
		String doorNo = criteria.getDoorNo();
		if (doorNo != null && ! doorNo.isEmpty ()) {
		  sql1 += " and f.DoorNo LIKE :doorNo";			
		}
		String blockDetails = criteria.getBlockStreetDetails ();
		if (blockDetails != null && !blockDetails.isEmpty ()) {
		  sql1 += " and f.Block_StreetDetails LIKE :blockDetails";
		}	
		// Archive filter and grouping go after all optional filters so they close the WHERE clause
		// before any ORDER BY.
		sql1 += " and udt.archive = false group by udt.userflatmappingid";
		String sortQry = "";
		// Only a sort column matching [A-Za-z_][A-Za-z0-9_.]* is used, so f.DoorNo is accepted
		// while text with spaces or quotes leaves the result unsorted.
		if (!Utils.isNullOrEmpty (criteria.getSortColumn()) && criteria.getSortColumn().matches("[A-Za-z_][A-Za-z0-9_.]*")) {
			sortQry += " ORDER BY " + criteria.getSortColumn () + (criteria.isSortAscending() ? "" : " DESC");
		} 
		sql1 += sortQry;
		System.out.println ("xxxxxxxx  " + sql1);
		int pageStart = criteria.getPageStart();
		int pageSize = criteria.getPageSize();		
		SQLQuery sqlQuery = null;		
		sqlQuery = session.createSQLQuery (sql1);
		if (name != null && !name.isEmpty ()) {
		  sqlQuery.setParameter ("name", "%" + name.trim() + "%");
		}
		if (uniqueId != null && ! uniqueId.isEmpty ()) {
		  sqlQuery.setParameter ("uniqueId", "%" + uniqueId.trim() + "%");
		}
		if (doorNo != null && ! doorNo.isEmpty ()) {
		  sqlQuery.setParameter ("doorNo", "%" + doorNo.trim() + "%");
		}
		if (blockDetails != null && !blockDetails.isEmpty ()) {
		  sqlQuery.setParameter ("blockDetails", "%" + blockDetails.trim() + "%");
		}
		// Paging applies only when both values differ from -1; pageStart 20 with pageSize 10
		// returns grouped rows 21 to 30.
		if (pageStart != -1 && pageSize != -1) {
			sqlQuery.setFirstResult (pageStart);
			sqlQuery.setMaxResults (pageSize);
		}
		return sqlQuery;
	}
	
	/**
	 * Fills a DuesSummary from seven queries on the payment table, each in its own session: the
	 * total the code logs as cash (paymentType 0), and for pending cheques (not bounced, cancelled
	 * or cleared, no reference, not archived) the amount and count received in the range, the
	 * amount and count whose cheque and receipt dates both fall in the range, and the amount and
	 * count whose cheque date is in the range but receipt date is before it. A null apartment
	 * collection leaves out the apartment filter. Any failure is printed and the summary filled so
	 * far is returned.
	 */
	public static DuesSummary getDuesSummary (Collection <Apartment> apts, Date fromDate, Date toDate) {
		DuesSummary summary = new DuesSummary ();
		try {
			String aptIdsInString = getApartmentListInString (apts);
			System.out.println("Cash COLLECTION.............");
			DatabaseSession session = null;
			String sql1 ="select sum(amount) from payment where receiptdate between " +
			    "DATE( '" + Utils.mySqlFormatterDate (fromDate) + "' ) and DATE( '" + Utils.mySqlFormatterDate(toDate) + "' ) ";
			if (aptIdsInString != null) {
				sql1 += " and ApartmentId in " + aptIdsInString;
			}
			sql1 += " and paymentType = 0 and archive = false " ;
			System.out.println ("SQL for total cash ..... \n" + sql1);
			float totalCashCollected = 0;
			session = sessionFactory.newDatabaseSession();
			SQLQuery sqlQuery = session.createSQLQuery (sql1);	
			Object data = null;
			if (sqlQuery != null ) {
				List<Object> list = sqlQuery.list ();
				session.close();
				if (list != null && list.size() > 0) {
					data = list.get(0);
					// A sum over no matching rows comes back as null, which leaves the total at
					// zero.
					if (data != null) {
						totalCashCollected = Float.parseFloat(data.toString());
					}
				    System.out.println("totalCashCollected : " + totalCashCollected);
				}
				summary.setTotalCashAmount(totalCashCollected);
			}
	
			// Get total amount received under cheques
			System.out.println("Cheques COLLECTION.............");
			sql1 = "select sum(amount) from payment where ";
			sql1 += " receiptdate ";
			sql1 += " between DATE( '" + Utils.mySqlFormatterDate (fromDate) + "' ) and DATE( '" + Utils.mySqlFormatterDate(toDate) + "' )  ";
			if (aptIdsInString != null) {
				sql1 += " and ApartmentId in " + aptIdsInString;
			}
			sql1 += " and bounce = false and cancelled = false and cleared = false  and paymentType = 1 and reference is null and archive = false";
			System.out.println ("SQL for total cheque amount collected in range ..... \n" + sql1);
			float totalChequeAmtReceived = 0;
			session = sessionFactory.newDatabaseSession();
			sqlQuery = session.createSQLQuery (sql1);
			if (sqlQuery != null ) {
				List<Object> list = sqlQuery.list ();
				session.close();
				if (list != null && list.size() > 0) {
					data = list.get(0);
					if (data != null) {
						totalChequeAmtReceived = Float.parseFloat(data.toString());
					}
				    System.out.println("totalChequeAmtCollected : " + totalChequeAmtReceived);				    
				}
				summary.setTotalChequeAmtReceived(totalChequeAmtReceived);
			}
			
			// Number of cheques received during the period.
			String sql2 = "select count(*) from payment where ";
			sql2 += " receiptdate ";
			sql2 += " between  DATE( '" + Utils.mySqlFormatterDate (fromDate) + "' ) and DATE( '" + Utils.mySqlFormatterDate(toDate) + "' ) ";
			if (aptIdsInString != null) {
				sql2 += " and ApartmentId in " + aptIdsInString;
			}
			sql2 += " and bounce = false and cancelled = false and cleared = false  and paymentType = 1 and reference is null and archive = false";
			System.out.println ("SQL for no of cheques COLLECTED  in range ..... \n" + sql2);
			int noChequesReceived = 0;
			session = sessionFactory.newDatabaseSession();
			sqlQuery = session.createSQLQuery (sql2);
			if (sqlQuery != null ) {
				List<Object> list = sqlQuery.list ();
				session.close();
				if (list != null && list.size() > 0) {
					data = list.get(0);
					// The count can arrive as Integer or BigInteger depending on the driver, and
					// anything else is parsed from its text.
					if(data instanceof Integer) {
						noChequesReceived = (Integer) data;
					} else if(data instanceof BigInteger) {
						noChequesReceived = ((BigInteger)data).intValue ();
					} else {
						noChequesReceived = Integer.parseInt(data.toString());
					}
				}
				System.out.println("noChequesReceived : " + noChequesReceived);
				summary.setNoChequesReceived(noChequesReceived);
			}
			
			// Get total amount to be deposited in cheques, for receipts created in the given date range
			// whose cheque date is in the same range
			System.out.println("Cheques Deposition for receipts created in date range.............");
			sql1 = "select sum(amount) from payment where ";
			sql1 += " chequedate ";
			sql1 += " between DATE( '" + Utils.mySqlFormatterDate (fromDate) + "' ) and DATE( '" + Utils.mySqlFormatterDate(toDate) + "' )  ";
			sql1 += "  and receiptdate ";
			sql1 += " between DATE( '" + Utils.mySqlFormatterDate (fromDate) + "' ) and DATE( '" + Utils.mySqlFormatterDate(toDate) + "' )  ";
			if (aptIdsInString != null) {
				sql1 += " and ApartmentId in " + aptIdsInString;
			}
			sql1 += " and bounce = false and cancelled = false and cleared = false  and paymentType = 1 and reference is null and archive = false";
			System.out.println ("SQL for total cheque amount to be deposited for receipts in range ..... \n" + sql1);
			float totalChequeAmtDepositedInRange = 0;
			session = sessionFactory.newDatabaseSession();
			sqlQuery = session.createSQLQuery (sql1);
			if (sqlQuery != null ) {
				List<Object> list = sqlQuery.list ();
				session.close();
				if (list != null && list.size() > 0) {
					data = list.get(0);
					if (data != null) {
						totalChequeAmtDepositedInRange = Float.parseFloat(data.toString());
					}
				    System.out.println("totalChequeAmtDepositedInRange : " + totalChequeAmtDepositedInRange);					
				}
				summary.setTotalChequeAmtForDepositInRange(totalChequeAmtDepositedInRange);
			}
	
			// Get total number of cheques to be deposited, for receipts created in the given date range
			// whose cheque date is in the same range
			String sql4 = "select count(*) from payment where ";
			sql4 += " chequedate ";
			sql4 += " between DATE( '" + Utils.mySqlFormatterDate (fromDate) + "' ) and DATE( '" + Utils.mySqlFormatterDate(toDate) + "' )  ";
			sql4 += "  and receiptdate ";
			sql4 += " between DATE( '" + Utils.mySqlFormatterDate (fromDate) + "' ) and DATE( '" + Utils.mySqlFormatterDate(toDate) + "' )  ";
			if (aptIdsInString != null) {
				sql4 += " and ApartmentId in " + aptIdsInString;
			}
			sql4 += " and bounce = false and cancelled = false and cleared = false  and paymentType = 1 and reference is null and archive = false";
			System.out.println ("SQL for no of cheques to be deposited for receipts in range ..... \n" + sql4);
			int noChequesForDepositInRange = 0;
			session = sessionFactory.newDatabaseSession();
			sqlQuery = session.createSQLQuery (sql4);
			if (sqlQuery != null ) {
				List<Object> list = sqlQuery.list ();
				session.close();
				if (list != null && list.size() > 0) {
					data = list.get(0);
					if (data instanceof Integer) {
						noChequesForDepositInRange = (Integer) data;
					} else if(data instanceof BigInteger) {
						noChequesForDepositInRange = ((BigInteger)data).intValue ();
					} else {
						noChequesForDepositInRange = Integer.parseInt(data.toString());
					}
				}
				System.out.println("noChequesForDepositInRange : " + noChequesForDepositInRange);
				summary.setNoChequesForDepositInRange (noChequesForDepositInRange);
			}
			// Get total amount to be deposited in cheques, for receipts created before the given date range
			// whose cheque date is in the given date range
			System.out.println("Cheques Deposition for receipts created before date range.............");
			String sql5 = "select sum(amount) from payment where ";
			sql5 += " chequedate ";
			sql5 += " between DATE( '" + Utils.mySqlFormatterDate (fromDate) + "' ) and DATE( '" + Utils.mySqlFormatterDate(toDate) + "' )  ";
			sql5 += " and receiptdate ";
			sql5 += " < DATE( '" + Utils.mySqlFormatterDate (fromDate) + "' )  ";
			if (aptIdsInString != null) {
				sql5 += " and ApartmentId in " + aptIdsInString;
			}
			sql5 += " and bounce = false and cancelled = false and cleared = false  and paymentType = 1 and reference is null and archive = false";
			System.out.println ("SQL for total cheque amount to be deposited for receipts before date range  ..... \n" + sql5);
			float totalChequeAmtBeforeRange = 0;
			session = sessionFactory.newDatabaseSession();
			sqlQuery = session.createSQLQuery (sql5);
			if (sqlQuery != null ) {
				List<Object> list = sqlQuery.list ();
				session.close();
				if (list != null && list.size() > 0) {
					data = list.get(0);
					if (data != null) {
						totalChequeAmtBeforeRange = Float.parseFloat(data.toString());
					}
				    System.out.println("totalChequeAmtBeforeRange : " + totalChequeAmtBeforeRange);					
				}
				summary.setTotalChequeAmtForDepositBeforeRange(totalChequeAmtBeforeRange);
			}
	
			// Get total number of cheques to be deposited, for receipts created before the given date range
			// whose cheque date is in the given date range
			String sql6 = "select count(*) from payment where ";
			sql6 += " chequedate ";
			sql6 += " between DATE( '" + Utils.mySqlFormatterDate (fromDate) + "' ) and DATE( '" + Utils.mySqlFormatterDate(toDate) + "' )  ";
			sql6 += " and receiptdate ";
			sql6 += " < DATE( '" + Utils.mySqlFormatterDate (fromDate) + "' )  ";
			if (aptIdsInString != null) {
				sql6 += " and ApartmentId in " + aptIdsInString;
			}
			sql6 += " and bounce = false and cancelled = false and cleared = false  and paymentType = 1 and reference is null and archive = false";
			System.out.println ("SQL for no of cheques to be deposited for receipts created before range ..... \n" + sql6);
			int noOfChequesBeforeRange = 0;
			session = sessionFactory.newDatabaseSession();
			sqlQuery = session.createSQLQuery (sql6);
			if (sqlQuery != null ) {
				List<Object> list = sqlQuery.list ();
				session.close();
				if (list != null && list.size() > 0) {
					data = list.get(0);
					if (data instanceof Integer) {
						noOfChequesBeforeRange = (Integer) data;
					} else if(data instanceof BigInteger) {
						noOfChequesBeforeRange = ((BigInteger)data).intValue ();
					} else {
						noOfChequesBeforeRange = Integer.parseInt(data.toString());
					}
				}
				System.out.println("noOfChequesToBeDepositedBeforeRange : " + noOfChequesBeforeRange);
				summary.setNoChequesForDepositBeforeRange (noOfChequesBeforeRange);
			}
		}
		catch(Throwable th) {
			System.out.println("Exception...............");
			th.printStackTrace();
		}
		return summary;		
	}
	
	/**
	 * Counts registered persons per block and gender among enabled mappings in the listed groups
	 * that have at least one paid, non-void tracker item on a master lying entirely between
	 * fromDate and endDate. userType 1 keeps flats with contact false, 2 those with contact true,
	 * and any other value keeps both. mandatoryItem restricts the qualifying items to mandatory
	 * ones.
	 */
	public static List<?> getUsersCountSummary (String groupzList, Date fromDate, Date endDate, int userType, boolean withrollup, boolean mandatoryItem) {
		String typeQry = "";
		String mandatoryQry = "";
		DatabaseSession session = sessionFactory.newDatabaseSession();
		if(userType==1){
			typeQry=" and flat.contact = false";
		}else if(userType==2){
			typeQry=" and flat.contact = true";
		}
		if(mandatoryItem) {
			mandatoryQry = " and userduetracker.mandatory = true";
		}
		String sql = "select Block_StreetDetails, person.gender , count(*)  from flat, userflatmapping, person where flat.id = userflatmapping.flatid and flat.apartmentid in " + groupzList+
				" and  userflatmapping.id in (select distinct userflatmappingid from userduetracker, duemaster " +
				"where duemaster.id = userduetracker.duesid and userduetracker.apartmentid in " + groupzList +
				" " + "and duemaster.startdate >= '" + Utils.mySqlFormatterDate(fromDate) + "' and duemaster.enddate <= '" + Utils.mySqlFormatterDate(endDate) + "'  and userduetracker.voiditem = false and userduetracker.paid=true"+mandatoryQry+") " +
				"and userflatmapping.enabled=true "+typeQry +
				"  and flat.id = person.flatid and flat.registeredpersonid = person.id group by  Block_StreetDetails,person.gender ";
		// MySQL WITH ROLLUP adds subtotal rows per block and a grand total row, with null in the
		// rolled-up columns.
		if (withrollup) {
			sql += " with rollup";
		}
		System.out.println("Sql Contact dues :" + sql);
		SQLQuery results = session.createSQLQuery (sql);				
		List<?> list = results.list ();
		session.close();		
		return list;
	}
	
	/**
	 * Sums what is due from this mapping by dueDate: for each open, non-void, non-archived item
	 * due on or before that date, its installment when positive and below the open balance,
	 * otherwise the balance. Items with balances 500 and 200 and installments 100 and 0 give 100
	 * plus 200, that is 300. A null dueDate returns 0 without querying; the balance here is
	 * computed from total rather than calcamount.
	 */
	public static float getNextInstallment (int ufmId, Date dueDate, Date periodFrom, Date periodTo, boolean fitRangeFlag) {
		DatabaseSession session = sessionFactory.newDatabaseSession();
		String queryString = null;
		String queryExtn = DuesDBOperations.dueMasterRangeString(periodFrom, periodTo, fitRangeFlag);
		String selectQuery = "select sum(case when udt.installment > 0 and udt.installment < udt.total-udt.amountpaid-udt.discount then udt.installment" + 
		                     " else udt.total-udt.amountpaid-udt.discount  end)";
		System.out.println ("UFM Id : " + ufmId + " Due date : " + dueDate);
		if (dueDate == null) {
			session.close();
			return 0;
		}
		if (queryExtn != null && !queryExtn.isEmpty()) {
	    	queryString = selectQuery +
			              " from userduetracker udt, duemaster dm where udt.duesid=dm.id and udt.userflatmappingid = " + ufmId +
			              " and  DATE(udt.duedate) <= '" + Utils.mySqlFormatterDate(dueDate) + "'" + " and udt.total-udt.amountpaid-udt.discount > 0 and udt.voiditem = false and udt.archive = false" + 
	                      queryExtn ;
		}else {
			queryString = selectQuery +
		                  "  from userduetracker udt where udt.userflatmappingid = " + ufmId +
		                  " and  DATE(udt.duedate) <= '" + Utils.mySqlFormatterDate(dueDate) + "'" + " and udt.total-udt.amountpaid-udt.discount > 0 and udt.voiditem = false and udt.archive = false";
		}
		System.out.println ("SQL for next installment : " + queryString);
		SQLQuery results = session.createSQLQuery (queryString);				
		List<Object> list = results.list ();
		session.close();
		if(list!=null && !list.isEmpty())
		{
			Object data = list.get(0);
			// Float and Double results are converted; a null sum or any other type falls through
			// to 0.
			if(data instanceof Float)
				return ((Float)data);
			else if (data instanceof Double)
				return ((Double)data).floatValue();
		}
		return 0;
	}
	
	public static List<SocietyProfile> getSocietyProfile(Apartment apartment){
		return (List<SocietyProfile>) getDatabaseObjects(SocietyProfile.class, "ApartmentId=" +  apartment.getId ());
	}
	
	/**
	 * Loads the payments for the UserDue's apartment, mapping and due and labels each one Cheque
	 * when its type equals CHEQUEPAYMENT and Cash otherwise; the labels are set on the loaded
	 * objects only.
	 */
	public static List<PaymentDetails> PaymentCollection(UserDue currentUserDue) {
		List<PaymentDetails> listpayment = (List<PaymentDetails>) getDatabaseObjects(PaymentDetails.class, " ApartmentId=" +  currentUserDue.getApartment ().getId () + " and userflatmappingid = " + currentUserDue.getUserFlatMapping ().getId ()  + " and duesId= " + currentUserDue.getUserDueMaster ().getId ());
		for (PaymentDetails p : listpayment) {
			if (p.getPaymentType () == PaymentDetails.CHEQUEPAYMENT)
				p.setPaymentTypeSTR ("Cheque");
			else	             
				p.setPaymentTypeSTR ("Cash");
		}
		return listpayment;
	}
	
	/**
	 * Returns every receipt number recorded for the apartment. The finally block closes the
	 * session on both paths, and a failure leaves the empty list.
	 */
	public static List<String> getReceiptNoList(Apartment apartment) {

		List<String> receiptNoList = new ArrayList<String>();
		DatabaseSession session = null;
		try {
			session = sessionFactory.newDatabaseSession();
			String sql1 = "select receiptno from payment where apartmentid=" + apartment.getId();
			SQLQuery results = session.createSQLQuery (sql1);								
			List<?> list = results.list ();
			// The elements are whatever the driver returns for the receiptno column.
			receiptNoList = (List <String>)list;
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			if (session != null)
				session.close();
		}
		return receiptNoList;
	}
}
