/*
 * Session-scoped JSF bean that holds the filter choices for a service request trend chart and
 * turns them into a JFreeChart image. Page setters fill the date range, the society selection, the
 * category and the type, scope and feedback lists with their "all" and "none" flags.
 * getSRCategoryList caches the category choices, and getCategoryListForQuery later expands them
 * into a quoted SQL list. getSRTrendChart resolves the societies through getGroupz and fetches the
 * period list, then works through a long run of independent flag checks; each check that matches
 * runs IssueDBOperations.ALLSRTYPETrendReport, regroups the rows into nested JSON and passes that
 * JSON, with the chart built so far, to SRToJsonConversion.SRTrendReport. writeSRTrendChart
 * renders the chart left by the last matching check as a PNG.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.operations.IssueDBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.modules.issuemanagement.SRToJsonConversion;
import com.welderia.modules.reports.ReportGenerator;
import com.welderia.util.FacesUtil;
import com.welderia.util.Utils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.faces.event.ActionEvent;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;

/** TrendReportBean
 * <p>
 	Provides bean for user interactions to display trending on Service Request Diary
 * <p>
 *
 */

public class SRTrendReportBean
{
	/**
	 * Label placed first in the category list to mean every category. When it is chosen,
	 * getCategoryListForQuery expands it into all the other entries rather than sending the label
	 * itself to the query. It is always compared ignoring case.
	 */
	public static final String ALL_CATEGORY_LABEL = "(All)";
	/**
	 * Category that getSRCategoryList always moves to the end of the list. Any case variant
	 * returned by the database is skipped inside the loop, and this exact spelling is appended
	 * after the loop, even when the database returned no such category.
	 */
	public static final String OTHERS_CATEGORY_LABEL = "Others";

	/**
	 * Society of the current user. getAccount fills it lazily and newReport reloads it. getGroupz
	 * falls back to this field as it stands when a group admin's society selection comes back null
	 * or empty.
	 */
	private Apartment account;
	/**
	 * For network group admins, true makes getGroupz take every society of the administered group
	 * and false takes the choice held by SocietySelectionBean. It is also one of the two inputs to
	 * getGroupzList.
	 */
	private boolean allSocietyMembersSelected = true;
	private boolean allUsers = false;
	private boolean includeInvalidIssuesAlso = false;
	/**
	 * Report bounds, null until a getter fills in a default or the page sets them. getSRTrendChart
	 * reads these fields directly, so while they are still null the query receives a null date
	 * string, not the getter default.
	 */
	private Date startMonth = null;
	private Date endMonth = null;

	/**
	 * Cached category choices. getSRCategoryList rebuilds the list only while it is null or empty,
	 * and getCategoryListForQuery reads it to expand the all label.
	 */
	private List<String>  SRCategoryList;
	/**
	 * Category picked in the page. getCategoryString reads null or empty as the all label and
	 * writes that back. getCategoryListForQuery reads the raw field, so an unset value there
	 * becomes the empty literal ''.
	 */
	private String categoryString;
	/**
	 * When true, getSRTrendChart takes the branches that build series for all three types at once,
	 * and the single-type and pair branches, which all require it to be false, are skipped. The
	 * forSRTYPE listener clears it.
	 */
	private boolean SRFlag=false;
	/**
	 * When true, the scope branches of getSRTrendChart collect both Complaint and Service Request
	 * rows for the chosen types. forSRSCOPETYPE clears it.
	 */
	private boolean SRScopeFlag = false;
	/**
	 * Tested only by the all-feedback branch and the all-types-only branch of getSRTrendChart, and
	 * otherwise forwarded to the query. forSRFEEDBACKTYPE clears it.
	 */
	private boolean SRFeedbackFlag = false;

	/**
	 * Type choices. getSRTrendChart matches entries against Personal, Common and Management
	 * ignoring case and forwards the whole list to the query.
	 */
	private List<String>SRTypeList = new ArrayList<String>();
	/**
	 * Scope choices. getSRTrendChart matches entries against Complaint and Service Request
	 * ignoring case and forwards the whole list to the query.
	 */
	private List<String>SRScopeList = new ArrayList<String>();
	/**
	 * Feedback choices. Entries "0", "1" and "2" set the numeric feedback code passed to the
	 * query, and the list itself is also forwarded.
	 */
	private List<String>SRFeedbackList = new ArrayList<String>();
	/**
	 * The three none flags start true, so a fresh bean with no choices takes the all-none branch
	 * of getSRTrendChart. noneSRScopeFlag together with noneSRFeedbackFlag also gates the branches
	 * that read the short row layout.
	 */
	private boolean noneSRFlag = true;
	private boolean noneSRScopeFlag = true;
	private boolean noneSRFeedbackFlag = true;
	/**
	 * Message holders exposed to the page only through their accessors. Nothing else in this class
	 * reads or writes them.
	 */
	private String scopeErrorString;
	private String feedbackErrorString;


	/*
	 * Initialize the controller bean variables for new input from the user.
	 * @param void
	 * @return void
	 */
	public void newReport()
	{
		// Clearing both dates makes the next getStartMonth and getEndMonth calls rebuild the
		// default window, from one year back to the end of the current month. The category cache
		// and the type, scope and feedback choices and flags keep their values.
		startMonth = null;
		endMonth = null;

		// The society is reloaded from the current user's selected flat mapping on every new
		// report, replacing any account set earlier through setAccount.
		account = UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getFlat().getApartment();
		allSocietyMembersSelected = true;

	}

	/*
	 * Prepares the list of valid users for the selected Groupz parameters.
	 * @param void
	 * @return String  - the list of valid recipients for current selection
	 */
	public String getGroupzList()
	{
		// Result depends only on the two flags passed here. allUsers is changed solely through its
		// setter, and allSocietyMembersSelected is also reset by newReport.
		return Utils.prepareToUserListFromUserSelection(allSocietyMembersSelected, allUsers);
	}

	/*
	 * Obtain bean instance
	 * @param void
	 * @return SRTrendReportBean reference
	 */
	public static SRTrendReportBean getChartBeanInstance()
	{
		// Looks the bean up in the session under the name srTrendReportBean and casts the result,
		// so static callers reach the same instance the page is bound to.
		SRTrendReportBean srTrendBean = (SRTrendReportBean)FacesUtil.getSessionBeanReference("srTrendReportBean");
		return srTrendBean;

	}

	/**
	 * @return the Account
	 */
	public Apartment getAccount()
	{
		// Lazy load on first use from the user's selected flat mapping. The society is kept until
		// setAccount or newReport replaces it, so later changes to the user's selection are not
		// seen here.
		if (account == null)
		{
			account = UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getFlat().getApartment();
			System.out.println("\n Selected account :-->> "+ account.getId());

		}
		return account;
	}

	/**
	 * @param account the account to set
	 */
	public void setAccount(Apartment account)
	{
		this.account = account;
	}

	/**
	 * @return the startMonth
	 */
	public Date getStartMonth()
	{
		// Default start is the current instant moved back one year with the time of day kept. For
		// example, a call on the 10th of a month gives the 10th of the same month one year
		// earlier. The value is stored, so later calls return it unchanged.
		if(startMonth == null)
		{
			Calendar c = Calendar.getInstance();
			c.add(Calendar.YEAR, -1);
			startMonth = c.getTime();
			System.out.println("\n StartMonth :-->> "+startMonth);
		}

		return startMonth;
	}

	/**
	 * @param startMonth the startMonth to set
	 */
	public void setStartMonth(Date startMonth)
	{
		this.startMonth = startMonth;
	}


	/**
	 * @return the groupz - list of societies of user
	 */
	public Collection <Apartment> getGroupz()
	{
		// Stays null if an exception is thrown before any assignment. The catch below only logs,
		// so callers such as getSRCategoryList and getSRTrendChart then receive null.
		Collection <Apartment> groupz = null;

		try
		{
			// Group admins can report across several societies. Any other user gets a one-element
			// list holding their own society from getAccount.
			if(UserBean.getUserBeanInstance().isNetworkGroupAdmin())
			{
				if(allSocietyMembersSelected)
				{
					groupz = UserBean.getUserBeanInstance().getAdministeredGroup().getSocieties();
				}
				else
				{

					// Takes the societies picked in SocietySelectionBean when the all-societies
					// flag is off.
					groupz = SocietySelectionBean.getSocietySelectionBeanInstance().getSelectedSocietyObjects();
				}

				// A null or empty selection falls back to the account field read directly, not
				// through getAccount, so it holds whatever newReport, setAccount or an earlier
				// getAccount stored.
				if(groupz == null || groupz.size() == 0)
				{
					groupz = new ArrayList<Apartment>();
					groupz.add(account);
				}


			}
			else
			{
				//if not group admin
				Apartment society = getAccount();
				groupz = new ArrayList<Apartment>();
				groupz.add(society);
			}



		}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println("Error in getGroupz Method in Issuereport Generation Bean " );
		}
		return groupz;
	}

	/**
	 * @return the endMonth
	 */
	public Date getEndMonth()
	{
		if(endMonth == null)
		{
			// Moving forward one month, setting the day to the 1st and stepping back one day lands
			// on the last day of the current month, whatever its length. For example, from the
			// 15th of a 30-day month: one month later is the 15th of the next month, day 1 is the
			// 1st of that month, and minus one day is the 30th. The time of day comes from now.
			Calendar calendar = Calendar.getInstance();
			calendar.add( Calendar.MONTH, 1 );
			calendar.set( Calendar.DAY_OF_MONTH, 1 );
			calendar.add( Calendar.DAY_OF_MONTH, -1 );
			endMonth = calendar.getTime();
			System.out.println("\n EndMonth :-->> "+endMonth );
		}
		return endMonth;
	}

	/**
	 * @param endMonth the endMonth to set
	 */
	public void setEndMonth(Date endMonth)
	{
		this.endMonth = endMonth;
	}	

	/**
	 * This method provides categories to the drop down menu in the UI
	 * for the specified period.
	 * 
	 * @return categoryList the list of categories available for the specified period.
	 */

	public List<String>  getSRCategoryList()
	{
		// Returned only on the paths that skip the rebuild; callers always receive SRCategoryList
		// itself.
		List<String>catList = new ArrayList<String>();
		// The list is rebuilt only while the cache is null or empty. Once filled, it is returned
		// as is for the life of the bean unless setSRCategoryList stores a null or empty list.
		if(SRCategoryList == null || SRCategoryList.size() == 0)
		{

			SRCategoryList = new ArrayList<String>();

			try
			{
				Collection<Apartment> selectedAccounts = getGroupz();
				// With no societies selected no query runs and the list stays empty, so the next
				// call tries the rebuild again.
				if(selectedAccounts != null && !selectedAccounts.isEmpty() && selectedAccounts.size() != 0)
				{
					// The society collection is turned into the string form the category query
					// expects. getSRTrendChart builds its query string the same way.
					String accountsString = ReportGenerator.getApartmentListInString( selectedAccounts );
					catList = IssueDBOperations.getSRTRENDGraphCategories(accountsString);					
					// Resulting order: the all label, then the database categories in their
					// returned order without Others, then Others. For example, a query returning
					// Water, others, Lift gives (All), Water, Lift, Others.
					SRCategoryList.add(ALL_CATEGORY_LABEL);
					for( String category  : catList )
					{
						if(category.equalsIgnoreCase(OTHERS_CATEGORY_LABEL))
						{
							continue;
						}
						SRCategoryList.add( category );
					}//end of for

					//Add Others in last position of CategoryList
					SRCategoryList.add(OTHERS_CATEGORY_LABEL);

				}

			}
			catch(Exception e)
			{
				// A failure after the all label was added leaves a partial, non-empty list. Being
				// non-empty, it is then served from the cache on later calls.
				e.printStackTrace();
				System.err.println("\n Error in GetCategoryList :-->> "+ e.getMessage());
			}
		}
		return SRCategoryList;
	}

	/*
	 * Builds the quoted, comma separated category list used in the query.
	 */
	public String getCategoryListForQuery()
	{
		// Builds the body of an SQL IN list. Example: with a cached list of (All), Water, Lift,
		// Others and (All) chosen, the result is 'Water','Lift','Others'; choosing O'Neil gives
		// 'O''Neil'; a null or empty choice gives ''.
		String catList = null;
		if( (categoryString != null && !categoryString.isEmpty()))
		{
			// Expanding the all label requires SRCategoryList to have been filled by
			// getSRCategoryList first. If the list holds only the all label, catList stays null
			// and null is returned.
			if(categoryString.equalsIgnoreCase(ALL_CATEGORY_LABEL))
			{
				for( String cat  : SRCategoryList )
				{
					if(cat.equalsIgnoreCase(ALL_CATEGORY_LABEL))
						continue;

					// The first category starts the list and each later one is appended after a
					// comma, so no leading or trailing comma appears.
					if( catList == null )
					{
						catList = "'" + escapeSqlLiteral(cat)+"'";
					}
					else
						catList += ","+"'"+ escapeSqlLiteral(cat)+"'";

				}//end of for
			}
			else
				catList ="'"+ escapeSqlLiteral(categoryString)+"'";
		}
		else
		catList ="''";
		return catList;
	}

	/*
	 * Escapes a value placed inside a single quoted SQL literal.
	 */
	private static String escapeSqlLiteral(String value)
	{
		// Backslashes are doubled, then single quotes are doubled, so the value stays one literal
		// inside the surrounding quotes even where the database treats a backslash as an escape
		// character. Examples: it's becomes it''s, and a\b becomes a\\b.
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * @param sRCategoryList the categoryList to set
	 */
	public void setSRCategoryList(List<String> sRCategoryList)
	{
		SRCategoryList = sRCategoryList;
	}


	/**
	 * @return the categoryString
	 */
	public String getCategoryString()
	{
		// The default is written back into the field, so after this getter has run,
		// getCategoryListForQuery also sees the all label rather than an empty choice.
		if (categoryString == null || categoryString.isEmpty())
			categoryString = ALL_CATEGORY_LABEL;
		return categoryString;
	}

	/**
	 * Builds the trend chart from the current selections, or returns null when there are no
	 * periods or no branch assigns a chart. Each matching branch calls the query again with the
	 * same arguments and passes the chart built so far into SRTrendReport, so the chart returned
	 * is the one from the last branch that got that far. A failure inside a branch's own try is
	 * logged and later branches still run; an exception outside those tries ends the method with
	 * the chart built up to that point.
	 */
	public JFreeChart getSRTrendChart() throws IOException
	{
		String fromDate = null;
		String toDate = null;
		JFreeChart chart = null;
		SRToJsonConversion srjt = new SRToJsonConversion();
		// These end up holding the last entry of the type list and of the scope list. The
		// single-combination branches compare only against these two values.
		String serviceRequestTypeString = "",serviceRequestScopeString = "";



		try
		{
			// Dates are formatted only when set, so the defaults of getStartMonth and getEndMonth
			// apply only if those getters ran earlier, for example while the page was rendered.
			if(startMonth != null )
			{
				fromDate = Utils.mySqlFormatterDate(startMonth);
			}

			if(endMonth != null )
			{
				toDate = Utils.mySqlFormatterDate(endMonth);
			}

			// getGroupz may return null after a logged failure, and that value is passed on to
			// getApartmentListInString as is.
			Collection<Apartment> selectedAccounts = getGroupz();
			String accountsString = ReportGenerator.getApartmentListInString(selectedAccounts);
			// Quoted category list built from categoryString and the cached category list; it is
			// computed once here and shared by every query below.
			String categoryToPass = getCategoryListForQuery();
			ArrayList<String> dateList = new ArrayList<String>();

			// The period list is passed unchanged to every SRTrendReport call. When it is null or
			// empty, nothing below runs and the method returns null.
			dateList = (ArrayList)IssueDBOperations.DateList(accountsString, fromDate, toDate);

			if(dateList != null && dateList.size() != 0 && !dateList.isEmpty())
			{
				// The feedback code defaults to 4 when no entry matches. Each of "0", "1" and "2"
				// overwrites it, so the last matching entry wins: a list of "2" then "0" gives 0,
				// and an empty list keeps 4.
				int feedback = 4;

				for(String feedbackStr : SRFeedbackList )
				{
					System.out.println(" \n Fedback value from jsf in SRTRENDBEAN :-->> "+ feedbackStr);
					if(feedbackStr.equalsIgnoreCase("0"))
					{
						feedback = 0;
					}
					if(feedbackStr.equalsIgnoreCase("1"))
					{
						feedback = 1;
					}
					if(feedbackStr.equalsIgnoreCase("2"))
					{
						feedback = 2;
					}
				}

				// All-none branch, taken when type, scope and feedback are all set to none. Rows
				// here are read as obj[0] for the key and obj[1] for the value, unlike the
				// type-and-scope layout used further down.
				if(noneSRFlag && noneSRScopeFlag && noneSRFeedbackFlag)
				{
					System.out.println(" inside all none ");

					try
					{
						// Every query call in this method passes this same argument list, so the
						// branch does not change what the query is asked; it only decides which
						// rows to keep and how to group them.
						List <Object[] >srNoneList = (List<Object[]>)IssueDBOperations.ALLSRTYPETrendReport(accountsString, fromDate, toDate,includeInvalidIssuesAlso, categoryToPass,SRFlag,SRTypeList,SRScopeFlag,SRScopeList,SRFeedbackFlag,SRFeedbackList,noneSRScopeFlag,noneSRFeedbackFlag,feedback,noneSRFlag);

						System.out.println(" NoneList Size  :-->> "+ srNoneList.size());
						JSONObject noneObj = new JSONObject();
						JSONArray noneArray = new JSONArray();
						JSONObject nonObj = new JSONObject();
						JSONObject noneGeneralObj = new JSONObject();
						JSONObject noneSQLRESULTSETOBJ = new JSONObject();

						for(Object [] obj : srNoneList)				{
							noneObj.put(obj[0], String.valueOf(obj[1]));
						}


						// Resulting shape: SRTypeAllResultSet holding NoneSelection, which is an
						// array containing one AllNone object of key-to-count entries. Every
						// branch uses the outer key SRTypeAllResultSet, and only the inner keys
						// differ.
						nonObj.put("AllNone", noneObj);
						if(nonObj != null && !nonObj.toString().equalsIgnoreCase("{}"))
						{
							noneArray.add(nonObj);
						}


						noneGeneralObj.put("NoneSelection", noneArray);
						noneSQLRESULTSETOBJ.put("SRTypeAllResultSet", noneGeneralObj);

						// The chart passed in is null here, because this is the first branch that
						// can assign one during the call.
						chart = srjt.SRTrendReport(noneSQLRESULTSETOBJ, chart, dateList);

						System.out.println("\n None Selection Object :-->> "+noneSQLRESULTSETOBJ.toString(3));
					}
					catch (Exception e) {
						e.printStackTrace();
						System.out.println(" Erropr None all process :->> "+ e.getMessage());
					}
					
				}

				// Taken when all types, all scopes and all feedback are chosen and no none flag is
				// set. The query sits outside the inner try, so if it throws, every later branch
				// is skipped and the outer catch returns the chart as it stands.
				if(SRFlag && SRScopeFlag && SRFeedbackFlag && !noneSRFlag && !noneSRScopeFlag && !noneSRFeedbackFlag)
				{
					System.out.println("TREND BY ALL TYPE, scope,fd  IS TRUE AND PROCESSING ");

					List <Object[] >srTrendList = (List<Object[]>)IssueDBOperations.ALLSRTYPETrendReport(accountsString, fromDate, toDate,includeInvalidIssuesAlso, categoryToPass,SRFlag,SRTypeList,SRScopeFlag,SRScopeList,SRFeedbackFlag,SRFeedbackList,noneSRScopeFlag,noneSRFeedbackFlag,feedback,noneSRFlag);

					try
					{
						JSONObject personalComplaintObj = new JSONObject();
						JSONObject personalSRObj = new JSONObject();
						JSONArray personalArray = new JSONArray();
						JSONObject compObj = new JSONObject();
						JSONObject SRObj = new JSONObject();

						JSONObject commonComplaintObj = new JSONObject();
						JSONObject commonSRObj = new JSONObject();
						JSONArray commonArray = new JSONArray();
						JSONObject commonCompObj = new JSONObject();
						JSONObject cmmonSRObj = new JSONObject();

						JSONObject mgmtComplaintObj = new JSONObject();
						JSONObject mgmtSRObj = new JSONObject();
						JSONArray mgmtArray = new JSONArray();
						JSONObject mgmtCompObj = new JSONObject();
						JSONObject mgmetSRObj = new JSONObject();

						JSONObject generalObj = new JSONObject();
						JSONObject SQLRESULTSETOBJ = new JSONObject();


						// obj[3]: type (0 personal, 1 common, 2 management), obj[4]: scope (0 complaint, 1 service request)
						for(Object [] obj : srTrendList)				{

							// Each row goes into at most one of the six type-and-scope buckets,
							// keyed by obj[2] with obj[5] stored as a string. Rows with a null
							// type or scope, or with codes outside 0 to 2 and 0 to 1, are dropped.
							// Example: a row with type 1 and scope 0 goes to commonComplaintObj.
							if(obj[3] != null && obj[4] != null)
							{
								if(obj[3].equals(0) && obj[4].equals(0) == true)
									personalComplaintObj.put(obj[2], String.valueOf(obj[5]));

							}
							if(obj[3] != null && obj[4] != null)
							{
								if(obj[3].equals(0) && obj[4].equals(1) == true)
									personalSRObj.put(obj[2], String.valueOf(obj[5]));
							}
							if(obj[3] != null && obj[4] != null)
							{
								if(obj[3].equals(1) && obj[4].equals(0) == true)
									commonComplaintObj.put(obj[2], String.valueOf(obj[5]));
							}

							if(obj[3] != null && obj[4] != null)
							{
								if(obj[3].equals(1) && obj[4].equals(1) == true)
									commonSRObj.put(obj[2], String.valueOf(obj[5]));
							}


							if(obj[3] != null && obj[4] != null)
							{
								if(obj[3].equals(2) && obj[4].equals(0) == true)
								{
									mgmtComplaintObj.put(obj[2], String.valueOf(obj[5]));
								}
							}
							if(obj[3] != null && obj[4] != null)
							{
								if(obj[3].equals(2) && obj[4].equals(1) == true)
									mgmtSRObj.put(obj[2], String.valueOf(obj[5]));
							}
						}


						// Each bucket is wrapped under Complaint or Service Request, and the
						// wrappers are grouped into one array per type, giving SRTypeAllResultSet
						// holding Personal, Common and Management arrays.
						compObj.put("Complaint", personalComplaintObj);
						SRObj.put("Service Request", personalSRObj);

						commonCompObj.put("Complaint", commonComplaintObj);
						cmmonSRObj.put("Service Request", commonSRObj);


						mgmtCompObj.put("Complaint", mgmtComplaintObj);
						mgmetSRObj.put("Service Request", mgmtSRObj);

						if(compObj != null && !compObj.toString().equalsIgnoreCase("{}")){personalArray.add(compObj);}
						if(SRObj != null && !SRObj.toString().equalsIgnoreCase("{}")){personalArray.add(SRObj);}

						if(commonCompObj != null && !commonCompObj.toString().equalsIgnoreCase("{}")){commonArray.add(commonCompObj);}
						if(cmmonSRObj != null && !cmmonSRObj.toString().equalsIgnoreCase("{}")){commonArray.add(cmmonSRObj);}

						if(mgmtCompObj != null && !mgmtCompObj.toString().equalsIgnoreCase("{}")){mgmtArray.add(mgmtCompObj);}
						if(mgmetSRObj != null && !mgmetSRObj.toString().equalsIgnoreCase("{}")){mgmtArray.add(mgmetSRObj);}

						generalObj.put("Personal", personalArray);
						generalObj.put("Common", commonArray);
						generalObj.put("Management", mgmtArray);

						SQLRESULTSETOBJ.put("SRTypeAllResultSet", generalObj);
						// This chart is replaced again if the branch for both all flags, or a
						// later branch, also matches.
						chart = srjt.SRTrendReport(SQLRESULTSETOBJ, chart, dateList);
						System.out.println("\n Final SR SQLRESULTSETOBJ  :-->> "+SQLRESULTSETOBJ.toString(3));
					}

					catch(Exception e)

					{
						e.printStackTrace();
						System.out.println("\n  Error Chart SR TYPE ALL formation"  ) ;
					}


				}


				// Each of these holds its label only when the type or scope list contains it
				// (matched ignoring case, stored as written), otherwise the empty string. The
				// combination branches below test them together, so several branches can match in
				// one call.
				String personal   = "";
				String common = "";
				String management = "";

				String complaint = "";
				String serviceRequest = "";


				for(String SRTypeString : SRTypeList )
				{
					// Overwritten on every pass, so after the loop it holds the last type in the
					// list. For example, Personal followed by Common leaves Common.
					serviceRequestTypeString = SRTypeString;

					if(SRTypeString.equalsIgnoreCase("Personal"))
					{
						personal   = SRTypeString;
					}

					if(SRTypeString.equalsIgnoreCase("Common"))
					{
						common = SRTypeString;
					}

					if(SRTypeString.equalsIgnoreCase("Management"))
					{
						management = SRTypeString;
					}

				}

				for(String SRScopeString : SRScopeList )

				{
					// Same rule for scope: the last entry wins, so Complaint followed by Service
					// Request leaves Service Request.
					serviceRequestScopeString 	= SRScopeString;	

					if(SRScopeString.equalsIgnoreCase("Complaint"))
					{
						complaint = SRScopeString;
					}//end of if

					if(SRScopeString.equalsIgnoreCase("Service Request"))
					{
						serviceRequest = SRScopeString;	
					}//end of if

				}


				// Single type with a single scope, judged only by the last entries of both lists.
				// Example: with type Personal, scope Complaint and every all and none flag off,
				// this branch fires and so does the only-Personal branch further down, whose chart
				// is the one returned.
				if(SRFlag == false && SRScopeFlag == false && serviceRequestTypeString.equalsIgnoreCase("Personal") && serviceRequestScopeString.equalsIgnoreCase("Complaint"))
				{
					System.out.println(" Inside personal-Complaint combination ");
					// The query runs before the try, so its failure escapes to the outer catch and
					// skips every remaining branch.
					List <Object[] >personalComplaintList = (List<Object[]>)IssueDBOperations.ALLSRTYPETrendReport(accountsString, fromDate, toDate,includeInvalidIssuesAlso, categoryToPass,SRFlag,SRTypeList,SRScopeFlag,SRScopeList,SRFeedbackFlag,SRFeedbackList,noneSRScopeFlag,noneSRFeedbackFlag,feedback,noneSRFlag);

					try
					{
						JSONObject personalComplaintObj = new JSONObject();
						JSONArray personalArray = new JSONArray();
						JSONObject compObj = new JSONObject();
						JSONObject generalObj = new JSONObject();
						JSONObject personalComplaintSQLSET = new JSONObject();


						for(Object [] obj : personalComplaintList)				{

							if(obj[3] != null && obj[4] != null)
							{
								// Keeps only type 0 with scope 0 rows; any other combinations the
								// query returns are ignored by this branch.
								if(obj[3].equals(0) && obj[4].equals(0) == true)
									personalComplaintObj.put(obj[2], String.valueOf(obj[5]));

							}
						}


						compObj.put("Complaint", personalComplaintObj);

						if(compObj != null && !compObj.toString().equalsIgnoreCase("{}")){personalArray.add(compObj);}

						generalObj.put("Personal", personalArray);

						personalComplaintSQLSET.put("SRTypeAllResultSet", generalObj);

						chart = srjt.SRTrendReport(personalComplaintSQLSET, chart, dateList);
						System.out.println("\n Final SR personalComplaintSQLSET  :-->> "+personalComplaintSQLSET.toString(3));
					}

					catch(Exception e)
					{
						System.out.println(" Exception occured in Personal-Complaint Combination :-->> "+ e.getMessage());
						e.printStackTrace();
					}
				}

				// Same pattern for a last scope of Service Request: only type 0 with scope 1 rows
				// are kept.
				if(SRFlag == false && SRScopeFlag == false && serviceRequestTypeString.equalsIgnoreCase("Personal") && serviceRequestScopeString.equalsIgnoreCase("Service Request"))
				{
					System.out.println(" Inside personal-SR combination ");
					List <Object[] >personalComplaintList = (List<Object[]>)IssueDBOperations.ALLSRTYPETrendReport(accountsString, fromDate, toDate,includeInvalidIssuesAlso, categoryToPass,SRFlag,SRTypeList,SRScopeFlag,SRScopeList,SRFeedbackFlag,SRFeedbackList,noneSRScopeFlag,noneSRFeedbackFlag,feedback,noneSRFlag);

					try
					{
						JSONObject personalSRObj = new JSONObject();
						JSONArray personalArray = new JSONArray();
						JSONObject SRObj = new JSONObject();
						JSONObject generalObj = new JSONObject();
						JSONObject personalComplaintSQLSET = new JSONObject();


						for(Object [] obj : personalComplaintList)				{

							if(obj[3] != null && obj[4] != null)
							{
								if(obj[3].equals(0) && obj[4].equals(1) == true)
									personalSRObj.put(obj[2], String.valueOf(obj[5]));

							}
						}


						SRObj.put("Service Request", personalSRObj);

						if(SRObj != null && !SRObj.toString().equalsIgnoreCase("{}")){personalArray.add(SRObj);}

						generalObj.put("Personal", personalArray);

						personalComplaintSQLSET.put("SRTypeAllResultSet", generalObj);

						chart = srjt.SRTrendReport(personalComplaintSQLSET, chart, dateList);
						System.out.println("\n Final SR personalComplaintSQLSET  :-->> "+personalComplaintSQLSET.toString(3));
					}

					catch(Exception e)
					{
						System.out.println(" Exception occured in Personal-SR Combination :-->> "+ e.getMessage());
						e.printStackTrace();
					}
				}
				// Scope set to all with Personal as the last type. Both scopes for type 0 are
				// collected, and each wrapper joins the Personal array. Here the query is inside
				// the try, so a failure is confined to this branch.
				if(SRFlag == false && SRScopeFlag == true && serviceRequestTypeString.equalsIgnoreCase("Personal"))
				{

					try
					{

						List <Object[] >personalAllScope = (List<Object[]>)IssueDBOperations.ALLSRTYPETrendReport(accountsString, fromDate, toDate,includeInvalidIssuesAlso, categoryToPass,SRFlag,SRTypeList,SRScopeFlag,SRScopeList,SRFeedbackFlag,SRFeedbackList,noneSRScopeFlag,noneSRFeedbackFlag,feedback,noneSRFlag);


						JSONObject personalScopeComplaintObj = new JSONObject();
						JSONObject personalScopeSRObj = new JSONObject();
						JSONArray personalScopeArray = new JSONArray();
						JSONObject compScopeObj = new JSONObject();
						JSONObject SRObjScope = new JSONObject();
						JSONObject generalObj = new JSONObject();
						JSONObject personalScopeSQLSET = new JSONObject();


						for(Object [] obj : personalAllScope)				{

							if(obj[3] != null && obj[4] != null)
							{
								if(obj[3].equals(0) && obj[4].equals(0) == true)
									personalScopeComplaintObj.put(obj[2], String.valueOf(obj[5]));

							}
							if(obj[3] != null && obj[4] != null)
							{
								if(obj[3].equals(0) && obj[4].equals(1) == true)
									personalScopeSRObj.put(obj[2], String.valueOf(obj[5]));

							}
						}

						compScopeObj.put("Complaint", personalScopeComplaintObj);
						if(compScopeObj != null && !compScopeObj.toString().equalsIgnoreCase("{}")){personalScopeArray.add(compScopeObj);}

						SRObjScope.put("Service Request", personalScopeSRObj);
						if(SRObjScope != null && !SRObjScope.toString().equalsIgnoreCase("{}")){personalScopeArray.add(SRObjScope);}

						generalObj.put("Personal", personalScopeArray);

						personalScopeSQLSET.put("SRTypeAllResultSet", generalObj);

						chart = srjt.SRTrendReport(personalScopeSQLSET, chart, dateList);
						System.out.println("\n Final SR personalComplaintSQLSET  :-->> "+personalScopeSQLSET.toString(3));
					}

					catch(Exception e)
					{
						e.printStackTrace();
						System.out.println("\n Exception in Personal-All(Scope) Combination " + e.getMessage());
					}

				}

				// Common as the last type with Complaint as the last scope; only type 1 with scope
				// 0 rows are kept, under the Common array.
				if(SRFlag == false && SRScopeFlag == false && serviceRequestTypeString.equalsIgnoreCase("Common") && serviceRequestScopeString.equalsIgnoreCase("Complaint"))
				{
					System.out.println(" Inside Common-Complaint combination ");
					List <Object[] >personalComplaintList = (List<Object[]>)IssueDBOperations.ALLSRTYPETrendReport(accountsString, fromDate, toDate,includeInvalidIssuesAlso, categoryToPass,SRFlag,SRTypeList,SRScopeFlag,SRScopeList,SRFeedbackFlag,SRFeedbackList,noneSRScopeFlag,noneSRFeedbackFlag,feedback,noneSRFlag);

					try
					{
						JSONObject commonComplaintObj = new JSONObject();
						JSONArray commonArray = new JSONArray();
						JSONObject comnObj = new JSONObject();
						JSONObject generalObj1 = new JSONObject();
						JSONObject commonComplaintSQLSET = new JSONObject();


						for(Object [] obj : personalComplaintList)				{

							if(obj[3] != null && obj[4] != null)
							{
								if(obj[3].equals(1) && obj[4].equals(0) == true)
									commonComplaintObj.put(obj[2], String.valueOf(obj[5]));

							}
						}


						comnObj.put("Complaint", commonComplaintObj);

						if(comnObj != null && !comnObj.toString().equalsIgnoreCase("{}")){commonArray.add(comnObj);}

						generalObj1.put("Common", commonArray);

						commonComplaintSQLSET.put("SRTypeAllResultSet", generalObj1);

						chart = srjt.SRTrendReport(commonComplaintSQLSET, chart, dateList);
						System.out.println("\n Final SR personalComplaintSQLSET  :-->> "+commonComplaintSQLSET.toString(3));
					}

					catch(Exception e)
					{
						System.out.println(" Exception occured in  Common-Complaint Combination :-->> "+ e.getMessage());
						e.printStackTrace();
					}
				}

				// Common as the last type with Service Request as the last scope; only type 1 with
				// scope 1 rows are kept.
				if(SRFlag == false && SRScopeFlag == false && serviceRequestTypeString.equalsIgnoreCase("Common") && serviceRequestScopeString.equalsIgnoreCase("Service Request"))
				{
					System.out.println(" Inside Common-SR combination ");
					List <Object[] >personalComplaintList = (List<Object[]>)IssueDBOperations.ALLSRTYPETrendReport(accountsString, fromDate, toDate,includeInvalidIssuesAlso, categoryToPass,SRFlag,SRTypeList,SRScopeFlag,SRScopeList,SRFeedbackFlag,SRFeedbackList,noneSRScopeFlag,noneSRFeedbackFlag,feedback,noneSRFlag);

					try
					{
						JSONObject commonSRObj = new JSONObject();
						JSONArray commonArray = new JSONArray();
						JSONObject SRObj = new JSONObject();
						JSONObject generalObj1 = new JSONObject();
						JSONObject commonComplaintSQLSET = new JSONObject();


						for(Object [] obj : personalComplaintList)				{

							if(obj[3] != null && obj[4] != null)
							{
								if(obj[3].equals(1) && obj[4].equals(1) == true)
									commonSRObj.put(obj[2], String.valueOf(obj[5]));

							}
						}


						SRObj.put("Service Request", commonSRObj);

						if(SRObj != null && !SRObj.toString().equalsIgnoreCase("{}")){commonArray.add(SRObj);}

						generalObj1.put("Common", commonArray);

						commonComplaintSQLSET.put("SRTypeAllResultSet", generalObj1);

						chart = srjt.SRTrendReport(commonComplaintSQLSET, chart, dateList);
						System.out.println("\n Final SR personalComplaintSQLSET  :-->> "+commonComplaintSQLSET.toString(3));
					}

					catch(Exception e)
					{
						System.out.println(" Exception occured in  Common-SR Combination :-->> "+ e.getMessage());
						e.printStackTrace();
					}
				}

				// Scope set to all with Common as the last type: both scopes for type 1 are
				// collected into the Common array.
				if(SRFlag == false && SRScopeFlag == true && serviceRequestTypeString.equalsIgnoreCase("Common"))
				{

					try
					{

						List <Object[] >personalAllScope = (List<Object[]>)IssueDBOperations.ALLSRTYPETrendReport(accountsString, fromDate, toDate,includeInvalidIssuesAlso, categoryToPass,SRFlag,SRTypeList,SRScopeFlag,SRScopeList,SRFeedbackFlag,SRFeedbackList,noneSRScopeFlag,noneSRFeedbackFlag,feedback,noneSRFlag);


						JSONObject cmonScopeComplaintObj = new JSONObject();
						JSONObject cmnScopeSRObj = new JSONObject();
						JSONArray cmnScopeArray = new JSONArray();
						JSONObject compScopeObj = new JSONObject();
						JSONObject cmnSRObjScope = new JSONObject();
						JSONObject generalObj = new JSONObject();
						JSONObject CommonScopeSQLSET = new JSONObject();


						for(Object [] obj : personalAllScope)				{

							if(obj[3] != null && obj[4] != null)
							{
								if(obj[3].equals(1) && obj[4].equals(0) == true)
									cmonScopeComplaintObj.put(obj[2], String.valueOf(obj[5]));

							}
							if(obj[3] != null && obj[4] != null)
							{
								if(obj[3].equals(1) && obj[4].equals(1) == true)
									cmnScopeSRObj.put(obj[2], String.valueOf(obj[5]));

							}
						}

						compScopeObj.put("Complaint", cmonScopeComplaintObj);
						if(compScopeObj != null && !compScopeObj.toString().equalsIgnoreCase("{}")){cmnScopeArray.add(compScopeObj);}

						cmnSRObjScope.put("Service Request", cmnScopeSRObj);
						if(cmnSRObjScope != null && !cmnSRObjScope.toString().equalsIgnoreCase("{}")){cmnScopeArray.add(cmnSRObjScope);}

						generalObj.put("Common", cmnScopeArray);

						CommonScopeSQLSET.put("SRTypeAllResultSet", generalObj);

						chart = srjt.SRTrendReport(CommonScopeSQLSET, chart, dateList);
						System.out.println("\n Final SR CommonScopeSQLSET  :-->> "+CommonScopeSQLSET.toString(3));
					}

					catch(Exception e)
					{
						e.printStackTrace();
						System.out.println("\n Exception in Common-All(Scope) Combination " + e.getMessage());
					}

				}

				// Management as the last type with Complaint as the last scope; only type 2 with
				// scope 0 rows are kept.
				if(SRFlag == false && SRScopeFlag == false && serviceRequestTypeString.equalsIgnoreCase("Management") && serviceRequestScopeString.equalsIgnoreCase("Complaint"))
				{
					System.out.println(" Inside Management-Complaint combination ");
					List <Object[] >mgmntComplaintList = (List<Object[]>)IssueDBOperations.ALLSRTYPETrendReport(accountsString, fromDate, toDate,includeInvalidIssuesAlso, categoryToPass,SRFlag,SRTypeList,SRScopeFlag,SRScopeList,SRFeedbackFlag,SRFeedbackList,noneSRScopeFlag,noneSRFeedbackFlag,feedback,noneSRFlag);

					try
					{
						JSONObject mgmtComplaintObj = new JSONObject();
						JSONArray mgmtArray = new JSONArray();
						JSONObject mgmtComnObj = new JSONObject();
						JSONObject generalObj1 = new JSONObject();
						JSONObject managementComplaintSQLSET = new JSONObject();


						for(Object [] obj : mgmntComplaintList)				{

							if(obj[3] != null && obj[4] != null)
							{
								if(obj[3].equals(2) && obj[4].equals(0) == true)
									mgmtComplaintObj.put(obj[2], String.valueOf(obj[5]));

							}
						}


						mgmtComnObj.put("Complaint", mgmtComplaintObj);

						if(mgmtComnObj != null && !mgmtComnObj.toString().equalsIgnoreCase("{}")){mgmtArray.add(mgmtComnObj);}

						generalObj1.put("Management", mgmtArray);

						managementComplaintSQLSET.put("SRTypeAllResultSet", generalObj1);

						chart = srjt.SRTrendReport(managementComplaintSQLSET, chart, dateList);
						System.out.println("\n Final SR managementComplaintSQLSET  :-->> "+managementComplaintSQLSET.toString(3));
					}

					catch(Exception e)
					{
						System.out.println(" Exception occured in  Management-Complaint Combination :-->> "+ e.getMessage());
						e.printStackTrace();
					}
				}

				// Management as the last type with Service Request as the last scope; only type 2
				// with scope 1 rows are kept.
				if(SRFlag == false && SRScopeFlag == false && serviceRequestTypeString.equalsIgnoreCase("Management") && serviceRequestScopeString.equalsIgnoreCase("Service Request"))
				{
					System.out.println(" Inside mgmt-SR combination ");
					List <Object[] >mgmtSRList = (List<Object[]>)IssueDBOperations.ALLSRTYPETrendReport(accountsString, fromDate, toDate,includeInvalidIssuesAlso, categoryToPass,SRFlag,SRTypeList,SRScopeFlag,SRScopeList,SRFeedbackFlag,SRFeedbackList,noneSRScopeFlag,noneSRFeedbackFlag,feedback,noneSRFlag);

					try
					{
						JSONObject mgmtSRObj = new JSONObject();
						JSONArray mgmArray = new JSONArray();
						JSONObject mgmSRObj = new JSONObject();
						JSONObject generalObj = new JSONObject();
						JSONObject mgmtSRSQLSET = new JSONObject();


						for(Object [] obj : mgmtSRList)				{

							if(obj[3] != null && obj[4] != null)
							{
								if(obj[3].equals(2) && obj[4].equals(1) == true)
									mgmtSRObj.put(obj[2], String.valueOf(obj[5]));

							}
						}


						mgmSRObj.put("Service Request", mgmtSRObj);

						if(mgmSRObj != null && !mgmSRObj.toString().equalsIgnoreCase("{}")){mgmArray.add(mgmSRObj);}

						generalObj.put("Management", mgmArray);

						mgmtSRSQLSET.put("SRTypeAllResultSet", generalObj);

						chart = srjt.SRTrendReport(mgmtSRSQLSET, chart, dateList);
						System.out.println("\n Final SR mgmtSRSQLSET  :-->> "+mgmtSRSQLSET.toString(3));
					}

					catch(Exception e)
					{
						System.out.println(" Exception occured in  mgmt-SR Combination :-->> "+ e.getMessage());
						e.printStackTrace();
					}
				}

				// Scope set to all with Management as the last type: both scopes for type 2 are
				// collected into the Management array.
				if(SRFlag == false && SRScopeFlag == true && serviceRequestTypeString.equalsIgnoreCase("Management"))
				{

					try
					{

						List <Object[] >mgmtAllScope = (List<Object[]>)IssueDBOperations.ALLSRTYPETrendReport(accountsString, fromDate, toDate,includeInvalidIssuesAlso, categoryToPass,SRFlag,SRTypeList,SRScopeFlag,SRScopeList,SRFeedbackFlag,SRFeedbackList,noneSRScopeFlag,noneSRFeedbackFlag,feedback,noneSRFlag);


						JSONObject mgmtScopeComplaintObj = new JSONObject();
						JSONObject mgmtScopeSRObj = new JSONObject();
						JSONArray mgmntScopeArray = new JSONArray();
						JSONObject mgmtCompScopeObj = new JSONObject();
						JSONObject mgmntSRObjScope = new JSONObject();
						JSONObject generalObj = new JSONObject();
						JSONObject mgmntnScopeSQLSET = new JSONObject();


						for(Object [] obj : mgmtAllScope)				{

							if(obj[3] != null && obj[4] != null)
							{
								if(obj[3].equals(2) && obj[4].equals(0) == true)
									mgmtScopeComplaintObj.put(obj[2], String.valueOf(obj[5]));

							}
							if(obj[3] != null && obj[4] != null)
							{
								if(obj[3].equals(2) && obj[4].equals(1) == true)
									mgmtScopeSRObj.put(obj[2], String.valueOf(obj[5]));

							}
						}

						mgmtCompScopeObj.put("Complaint", mgmtScopeComplaintObj);
						if(mgmtCompScopeObj != null && !mgmtCompScopeObj.toString().equalsIgnoreCase("{}")){mgmntScopeArray.add(mgmtCompScopeObj);}

						mgmntSRObjScope.put("Service Request", mgmtScopeSRObj);
						if(mgmntSRObjScope != null && !mgmntSRObjScope.toString().equalsIgnoreCase("{}")){mgmntScopeArray.add(mgmntSRObjScope);}

						generalObj.put("Management", mgmntScopeArray);

						mgmntnScopeSQLSET.put("SRTypeAllResultSet", generalObj);

						chart = srjt.SRTrendReport(mgmntnScopeSQLSET, chart, dateList);
						System.out.println("\n Final SR mgmntnScopeSQLSET  :-->> "+mgmntnScopeSQLSET.toString(3));
					}

					catch(Exception e)
					{
						e.printStackTrace();
						System.out.println("\n Exception in mgmnet-All(Scope) Combination " + e.getMessage());
					}

				}



				// Both all flags set, whatever the feedback and none flags. When the all-feedback
				// branch above also matched, this one runs the same query again and its chart
				// replaces that one. Nothing here is wrapped in an inner try, so any exception
				// skips every later branch.
				if(SRFlag == true && SRScopeFlag == true)
				{


					JSONObject personalComplaintObj = new JSONObject();
					JSONObject personalSRObj = new JSONObject();
					JSONArray personalArray = new JSONArray();
					JSONObject compObj = new JSONObject();
					JSONObject SRObj = new JSONObject();

					JSONObject commonComplaintObj = new JSONObject();
					JSONObject commonSRObj = new JSONObject();
					JSONArray commonArray = new JSONArray();
					JSONObject commonCompObj = new JSONObject();
					JSONObject cmmonSRObj = new JSONObject();

					JSONObject mgmtComplaintObj = new JSONObject();
					JSONObject mgmtSRObj = new JSONObject();
					JSONArray mgmtArray = new JSONArray();
					JSONObject mgmtCompObj = new JSONObject();
					JSONObject mgmetSRObj = new JSONObject();

					JSONObject generalObj = new JSONObject();
					JSONObject SQLRESULTSETOBJ = new JSONObject();



					List <Object[] >srTrendList = (List<Object[]>)IssueDBOperations.ALLSRTYPETrendReport(accountsString, fromDate, toDate,includeInvalidIssuesAlso, categoryToPass,SRFlag,SRTypeList,SRScopeFlag,SRScopeList,SRFeedbackFlag,SRFeedbackList,noneSRScopeFlag,noneSRFeedbackFlag,feedback,noneSRFlag);



					for(Object [] obj : srTrendList)				{

						if(obj[3] != null && obj[4] != null)
						{
							if(obj[3].equals(0) && obj[4].equals(0) == true)
								personalComplaintObj.put(obj[2], String.valueOf(obj[5]));

						}
						if(obj[3] != null && obj[4] != null)
						{
							if(obj[3].equals(0) && obj[4].equals(1) == true)
								personalSRObj.put(obj[2], String.valueOf(obj[5]));
						}

						if(obj[3] != null && obj[4] != null)
						{
							if(obj[3].equals(1) && obj[4].equals(0) == true)
								commonComplaintObj.put(obj[2], String.valueOf(obj[5]));
						}

						if(obj[3] != null && obj[4] != null)
						{
							if(obj[3].equals(1) && obj[4].equals(1) == true)
								commonSRObj.put(obj[2], String.valueOf(obj[5]));
						}


						if(obj[3] != null && obj[4] != null)
						{
							if(obj[3].equals(2) && obj[4].equals(0) == true)
								mgmtComplaintObj.put(obj[2], String.valueOf(obj[5]));
						}
						if(obj[3] != null && obj[4] != null)
						{
							if(obj[3].equals(2) && obj[4].equals(1) == true)
								mgmtSRObj.put(obj[2], String.valueOf(obj[5]));
						}
					}


					compObj.put("Complaint", personalComplaintObj);
					SRObj.put("Service Request", personalSRObj);

					commonCompObj.put("Complaint", commonComplaintObj);
					cmmonSRObj.put("Service Request", commonSRObj);


					mgmtCompObj.put("Complaint", mgmtComplaintObj);
					mgmetSRObj.put("Service Request", mgmtSRObj);

					if(compObj != null && !compObj.toString().equalsIgnoreCase("{}")){personalArray.add(compObj);}
					if(SRObj != null && !SRObj.toString().equalsIgnoreCase("{}")){personalArray.add(SRObj);}

					if(commonCompObj != null && !commonCompObj.toString().equalsIgnoreCase("{}")){commonArray.add(commonCompObj);}
					if(cmmonSRObj != null && !cmmonSRObj.toString().equalsIgnoreCase("{}")){commonArray.add(cmmonSRObj);}

					if(mgmtCompObj != null && !mgmtCompObj.toString().equalsIgnoreCase("{}")){mgmtArray.add(mgmtCompObj);}
					if(mgmetSRObj != null && !mgmetSRObj.toString().equalsIgnoreCase("{}")){mgmtArray.add(mgmetSRObj);}

					generalObj.put("Personal", personalArray);
					generalObj.put("Common", commonArray);
					generalObj.put("Management", mgmtArray);


					SQLRESULTSETOBJ.put("SRTypeAllResultSet", generalObj);
					chart = srjt.SRTrendReport(SQLRESULTSETOBJ, chart, dateList);
					System.out.println("\n Final SR Type (ALL) and SR Scope (ALL)   :-->> "+SQLRESULTSETOBJ.toString(3));

				}

				// Scope all, with Personal and Common both in the type list, in any order.
				// Management rows are not collected even if Management is also listed; with all
				// three types listed, this branch and the next two pair branches all fire in turn.
				if(SRFlag == false && SRScopeFlag == true &&	(personal.equalsIgnoreCase("Personal") && common.equalsIgnoreCase("Common")) == true	)
				{

					System.out.println(" Personal & Common Combination (SCOPE ALL) ");
					try
					{

						JSONObject personalComplaintObj = new JSONObject();
						JSONObject personalSRObj = new JSONObject();
						JSONArray personalArray = new JSONArray();
						JSONObject compObj = new JSONObject();
						JSONObject SRObj = new JSONObject();

						JSONObject commonComplaintObj = new JSONObject();
						JSONObject commonSRObj = new JSONObject();
						JSONArray commonArray = new JSONArray();
						JSONObject commonCompObj = new JSONObject();
						JSONObject cmmonSRObj = new JSONObject();

						JSONObject generalObj = new JSONObject();
						JSONObject SQLRESULTSETOBJ = new JSONObject();



						List <Object[] >srTrendList = (List<Object[]>)IssueDBOperations.ALLSRTYPETrendReport(accountsString, fromDate, toDate,includeInvalidIssuesAlso, categoryToPass,SRFlag,SRTypeList,SRScopeFlag,SRScopeList,SRFeedbackFlag,SRFeedbackList,noneSRScopeFlag,noneSRFeedbackFlag,feedback,noneSRFlag);



						for(Object [] obj : srTrendList)				{

							if(obj[3] != null && obj[4] != null)
							{
								if(obj[3].equals(0) && obj[4].equals(0) == true)
									personalComplaintObj.put(obj[2], String.valueOf(obj[5]));

							}
							if(obj[3] != null && obj[4] != null)
							{
								if(obj[3].equals(0) && obj[4].equals(1) == true)
									personalSRObj.put(obj[2], String.valueOf(obj[5]));
							}

							if(obj[3] != null && obj[4] != null)
							{
								if(obj[3].equals(1) && obj[4].equals(0) == true)
									commonComplaintObj.put(obj[2], String.valueOf(obj[5]));
							}

							if(obj[3] != null && obj[4] != null)
							{
								if(obj[3].equals(1) && obj[4].equals(1) == true)
									commonSRObj.put(obj[2], String.valueOf(obj[5]));
							}


						}


						compObj.put("Complaint", personalComplaintObj);
						SRObj.put("Service Request", personalSRObj);

						commonCompObj.put("Complaint", commonComplaintObj);
						cmmonSRObj.put("Service Request", commonSRObj);


						if(compObj != null && !compObj.toString().equalsIgnoreCase("{}")){personalArray.add(compObj);}
						if(SRObj != null && !SRObj.toString().equalsIgnoreCase("{}")){personalArray.add(SRObj);}

						if(commonCompObj != null && !commonCompObj.toString().equalsIgnoreCase("{}")){commonArray.add(commonCompObj);}
						if(cmmonSRObj != null && !cmmonSRObj.toString().equalsIgnoreCase("{}")){commonArray.add(cmmonSRObj);}

						generalObj.put("Personal", personalArray);
						generalObj.put("Common", commonArray);


						SQLRESULTSETOBJ.put("SRTypeAllResultSet", generalObj);
						chart = srjt.SRTrendReport(SQLRESULTSETOBJ, chart, dateList);
						System.out.println("\n Final Personal & Common Combination (SCOPE ALL) :-->> "+SQLRESULTSETOBJ.toString(3));
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Scope all, with Personal and Management both listed; only type 0 and type 2 rows
				// are kept, split by scope.
				if(SRFlag == false && SRScopeFlag == true && (personal.equalsIgnoreCase("Personal") && management.equalsIgnoreCase("Management")) == true)
				{

					System.out.println(" Personal & Management Combination (SCOPE ALL) ");
					try
					{

						JSONObject personalComplaintObj = new JSONObject();
						JSONObject personalSRObj = new JSONObject();
						JSONArray personalArray = new JSONArray();
						JSONObject compObj = new JSONObject();
						JSONObject SRObj = new JSONObject();


						JSONObject mgmtComplaintObj = new JSONObject();
						JSONObject mgmtSRObj = new JSONObject();
						JSONArray mgmtArray = new JSONArray();
						JSONObject mgmtCompObj = new JSONObject();
						JSONObject mgmetSRObj = new JSONObject();

						JSONObject generalObj = new JSONObject();
						JSONObject SQLRESULTSETOBJ = new JSONObject();



						List <Object[] >srTrendList = (List<Object[]>)IssueDBOperations.ALLSRTYPETrendReport(accountsString, fromDate, toDate,includeInvalidIssuesAlso, categoryToPass,SRFlag,SRTypeList,SRScopeFlag,SRScopeList,SRFeedbackFlag,SRFeedbackList,noneSRScopeFlag,noneSRFeedbackFlag,feedback,noneSRFlag);



						for(Object [] obj : srTrendList)				{

							if(obj[3] != null && obj[4] != null)
							{
								if(obj[3].equals(0) && obj[4].equals(0) == true)
									personalComplaintObj.put(obj[2], String.valueOf(obj[5]));

							}
							if(obj[3] != null && obj[4] != null)
							{
								if(obj[3].equals(0) && obj[4].equals(1) == true)
									personalSRObj.put(obj[2], String.valueOf(obj[5]));
							}

							if(obj[3] != null && obj[4] != null)
							{
								if(obj[3].equals(2) && obj[4].equals(0) == true)
									mgmtComplaintObj.put(obj[2], String.valueOf(obj[5]));
							}

							if(obj[3] != null && obj[4] != null)
							{
								if(obj[3].equals(2) && obj[4].equals(1) == true)
									mgmtSRObj.put(obj[2], String.valueOf(obj[5]));
							}


						}


						compObj.put("Complaint", personalComplaintObj);
						SRObj.put("Service Request", personalSRObj);

						mgmtCompObj.put("Complaint", mgmtComplaintObj);
						mgmetSRObj.put("Service Request", mgmtSRObj);


						if(compObj != null && !compObj.toString().equalsIgnoreCase("{}")){personalArray.add(compObj);}
						if(SRObj != null && !SRObj.toString().equalsIgnoreCase("{}")){personalArray.add(SRObj);}

						if(mgmtCompObj != null && !mgmtCompObj.toString().equalsIgnoreCase("{}")){mgmtArray.add(mgmtCompObj);}
						if(mgmetSRObj != null && !mgmetSRObj.toString().equalsIgnoreCase("{}")){mgmtArray.add(mgmetSRObj);}

						generalObj.put("Personal", personalArray);
						generalObj.put("Management", mgmtArray);


						SQLRESULTSETOBJ.put("SRTypeAllResultSet", generalObj);
						chart = srjt.SRTrendReport(SQLRESULTSETOBJ, chart, dateList);
						System.out.println("\n For Personal & Management Combination (SCOPE ALL)  :-->> "+SQLRESULTSETOBJ.toString(3));
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Scope all, with Common and Management both listed; only type 1 and type 2 rows
				// are kept, split by scope.
				if(SRFlag == false && SRScopeFlag == true && (common.equalsIgnoreCase("Common") && management.equalsIgnoreCase("Management")) == true		)
				{

					System.out.println(" comon & Management Combination (SCOPE ALL) ");
					try
					{

						JSONObject commonComplaintObj = new JSONObject();
						JSONObject commonSRObj = new JSONObject();
						JSONArray commonArray = new JSONArray();
						JSONObject commonCompObj = new JSONObject();
						JSONObject cmmonSRObj = new JSONObject();

						JSONObject mgmtComplaintObj = new JSONObject();
						JSONObject mgmtSRObj = new JSONObject();
						JSONArray mgmtArray = new JSONArray();
						JSONObject mgmtCompObj = new JSONObject();
						JSONObject mgmetSRObj = new JSONObject();

						JSONObject generalObj = new JSONObject();
						JSONObject SQLRESULTSETOBJ = new JSONObject();



						List <Object[] >srTrendList = (List<Object[]>)IssueDBOperations.ALLSRTYPETrendReport(accountsString, fromDate, toDate,includeInvalidIssuesAlso, categoryToPass,SRFlag,SRTypeList,SRScopeFlag,SRScopeList,SRFeedbackFlag,SRFeedbackList,noneSRScopeFlag,noneSRFeedbackFlag,feedback,noneSRFlag);



						for(Object [] obj : srTrendList)				{

							if(obj[3] != null && obj[4] != null)
							{
								if(obj[3].equals(1) && obj[4].equals(0) == true)
									commonComplaintObj.put(obj[2], String.valueOf(obj[5]));

							}
							if(obj[3] != null && obj[4] != null)
							{
								if(obj[3].equals(1) && obj[4].equals(1) == true)
									commonSRObj.put(obj[2], String.valueOf(obj[5]));
							}

							if(obj[3] != null && obj[4] != null)
							{
								if(obj[3].equals(2) && obj[4].equals(0) == true)
									mgmtComplaintObj.put(obj[2], String.valueOf(obj[5]));
							}

							if(obj[3] != null && obj[4] != null)
							{
								if(obj[3].equals(2) && obj[4].equals(1) == true)
									mgmtSRObj.put(obj[2], String.valueOf(obj[5]));
							}


						}


						commonCompObj.put("Complaint", commonComplaintObj);
						cmmonSRObj.put("Service Request", commonSRObj);

						mgmtCompObj.put("Complaint", mgmtComplaintObj);
						mgmetSRObj.put("Service Request", mgmtSRObj);


						if(commonCompObj != null && !commonCompObj.toString().equalsIgnoreCase("{}")){commonArray.add(commonCompObj);}
						if(cmmonSRObj != null && !cmmonSRObj.toString().equalsIgnoreCase("{}")){commonArray.add(cmmonSRObj);}

						if(mgmtCompObj != null && !mgmtCompObj.toString().equalsIgnoreCase("{}")){mgmtArray.add(mgmtCompObj);}
						if(mgmetSRObj != null && !mgmetSRObj.toString().equalsIgnoreCase("{}")){mgmtArray.add(mgmetSRObj);}

						generalObj.put("Common", commonArray);
						generalObj.put("Management", mgmtArray);


						SQLRESULTSETOBJ.put("SRTypeAllResultSet", generalObj);
						chart = srjt.SRTrendReport(SQLRESULTSETOBJ, chart, dateList);
						System.out.println("\n Final Common & Management Combination (SCOPE ALL)-->> "+SQLRESULTSETOBJ.toString(3));
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}

				// The only-type branches test nothing but the all-types flag and the presence of
				// the type, so they also fire alongside the combination branches above. They read
				// each row as obj[1] for the key, obj[2] for the type code and obj[3] for the
				// count.
				if(SRFlag == false && personal.equalsIgnoreCase("Personal") )
				{

					System.out.println(" Only Personal  ");
					try
					{

						JSONObject	personalComplaintObj = new JSONObject();
						JSONArray personalArray= new JSONArray();
						JSONObject objec= new JSONObject();
						JSONObject generalObj= new JSONObject();
						JSONObject	SQLRESULTSETOBJ= new JSONObject();


						List <Object[] >srTrendList = (List<Object[]>)IssueDBOperations.ALLSRTYPETrendReport(accountsString, fromDate, toDate,includeInvalidIssuesAlso, categoryToPass,SRFlag,SRTypeList,SRScopeFlag,SRScopeList,SRFeedbackFlag,SRFeedbackList,noneSRScopeFlag,noneSRFeedbackFlag,feedback,noneSRFlag);



						for(Object [] obj : srTrendList)				{

							if(obj[2] != null)
							{
								if(obj[2].equals(0))
									personalComplaintObj.put(obj[1], String.valueOf(obj[3]));

							}


						}


						// The type label serves as both the inner key and the array name here,
						// unlike the Complaint and Service Request wrappers used where scope is
						// split.
						objec.put("Personal", personalComplaintObj);



						if(objec != null && !objec.toString().equalsIgnoreCase("{}")){personalArray.add(objec);}



						generalObj.put("Personal", personalArray);


						SQLRESULTSETOBJ.put("SRTypeAllResultSet", generalObj);
						chart = srjt.SRTrendReport(SQLRESULTSETOBJ, chart, dateList);
						System.out.println("\n  For Only Personal   :-->> "+SQLRESULTSETOBJ.toString(3));
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Same short-layout reading for type code 1 under Common.
				if(SRFlag == false && common.equalsIgnoreCase("Common") )
				{

					System.out.println("\n For common ");
					try
					{

						JSONObject	commonComplaintObj = new JSONObject();
						JSONArray commonArray= new JSONArray();
						JSONObject objec= new JSONObject();
						JSONObject generalObj= new JSONObject();
						JSONObject	SQLRESULTSETOBJ= new JSONObject();


						List <Object[] >srTrendList = (List<Object[]>)IssueDBOperations.ALLSRTYPETrendReport(accountsString, fromDate, toDate,includeInvalidIssuesAlso, categoryToPass,SRFlag,SRTypeList,SRScopeFlag,SRScopeList,SRFeedbackFlag,SRFeedbackList,noneSRScopeFlag,noneSRFeedbackFlag,feedback,noneSRFlag);



						for(Object [] obj : srTrendList)				{

							if(obj[2] != null)
							{
								if(obj[2].equals(1))
									commonComplaintObj.put(obj[1], String.valueOf(obj[3]));

							}


						}


						objec.put("Common", commonComplaintObj);



						if(objec != null && !objec.toString().equalsIgnoreCase("{}")){commonArray.add(objec);}



						generalObj.put("Common", commonArray);


						SQLRESULTSETOBJ.put("SRTypeAllResultSet", generalObj);
						chart = srjt.SRTrendReport(SQLRESULTSETOBJ, chart, dateList);
						System.out.println("\n  For Only commonArray   :-->> "+SQLRESULTSETOBJ.toString(3));
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}


				// Same short-layout reading for type code 2 under Management.
				if(SRFlag == false && management.equalsIgnoreCase("Management") )
				{
					System.out.println("\n For management ");

					try
					{

						JSONObject managementComplaintObj = new JSONObject();
						JSONArray managementArray= new JSONArray();
						JSONObject objec= new JSONObject();
						JSONObject generalObj= new JSONObject();
						JSONObject	SQLRESULTSETOBJ= new JSONObject();
						List <Object[] >srTrendList = (List<Object[]>)IssueDBOperations.ALLSRTYPETrendReport(accountsString, fromDate, toDate,includeInvalidIssuesAlso, categoryToPass,SRFlag,SRTypeList,SRScopeFlag,SRScopeList,SRFeedbackFlag,SRFeedbackList,noneSRScopeFlag,noneSRFeedbackFlag,feedback,noneSRFlag);



						for(Object [] obj : srTrendList)				{

							if(obj[2] != null)
							{
								if(obj[2].equals(2))
									managementComplaintObj.put(obj[1], String.valueOf(obj[3]));

							}


						}

						objec.put("Management", managementComplaintObj);

						if(objec != null && !objec.toString().equalsIgnoreCase("{}")){managementArray.add(objec);}


						generalObj.put("Management", managementArray);


						SQLRESULTSETOBJ.put("SRTypeAllResultSet", generalObj);
						chart = srjt.SRTrendReport(SQLRESULTSETOBJ, chart, dateList);
						System.out.println("\n  For Only management   :-->> "+SQLRESULTSETOBJ.toString(3));
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}



				// Two types with Complaint anywhere in the scope list and both all flags off. Only
				// complaint rows (scope 0) of those two types are collected, whatever other scopes
				// are listed.
				if(SRFlag == false && SRScopeFlag == false && (personal.equalsIgnoreCase("Personal") && common.equalsIgnoreCase("Common") && complaint.equalsIgnoreCase("Complaint")) == true			)
				{

					System.out.println(" Personal :-> " + personal +" Common Str :-> "+common + " Compaint str :-> "+complaint);
					try
					{

						JSONObject personalComplaintObj = new JSONObject();
						JSONArray personalArray = new JSONArray();
						JSONObject compObj = new JSONObject();


						JSONObject commonComplaintObj = new JSONObject();
						JSONArray commonArray = new JSONArray();
						JSONObject commonCompObj = new JSONObject();

						JSONObject generalObj = new JSONObject();
						JSONObject SQLRESULTSETOBJ = new JSONObject();



						List <Object[] >srTrendList = (List<Object[]>)IssueDBOperations.ALLSRTYPETrendReport(accountsString, fromDate, toDate,includeInvalidIssuesAlso, categoryToPass,SRFlag,SRTypeList,SRScopeFlag,SRScopeList,SRFeedbackFlag,SRFeedbackList,noneSRScopeFlag,noneSRFeedbackFlag,feedback,noneSRFlag);

						for(Object [] obj : srTrendList)				{

							if(obj[3] != null && obj[4] != null)
							{
								if(obj[3].equals(0) && obj[4].equals(0) == true)
									personalComplaintObj.put(obj[2], String.valueOf(obj[5]));

							}

							if(obj[3] != null && obj[4] != null)
							{
								if(obj[3].equals(1) && obj[4].equals(0) == true)
									commonComplaintObj.put(obj[2], String.valueOf(obj[5]));

							}

						}


						compObj.put("Complaint", personalComplaintObj);

						commonCompObj.put("Complaint", commonComplaintObj);

						if(compObj != null && !compObj.toString().equalsIgnoreCase("{}")){personalArray.add(compObj);}

						if(commonCompObj != null && !commonCompObj.toString().equalsIgnoreCase("{}")){commonArray.add(commonCompObj);}
						generalObj.put("Personal", personalArray);
						generalObj.put("Common", commonArray);

						SQLRESULTSETOBJ.put("SRTypeAllResultSet", generalObj);
						chart = srjt.SRTrendReport(SQLRESULTSETOBJ, chart, dateList);
						System.out.println("\n For Personal and common with (Complaint) :-->> "+SQLRESULTSETOBJ.toString(3));
					}
					catch (Exception e) {
						e.printStackTrace();
						System.out.println("Error occured in personal ,common with Complaint ");
					}

				}

				// Personal and Management with Complaint listed: scope 0 rows of types 0 and 2.
				if(SRFlag == false && SRScopeFlag == false && (personal.equalsIgnoreCase("Personal") && management.equalsIgnoreCase("Management") && complaint.equalsIgnoreCase("Complaint")) == true			)
				{
					System.out.println("Personal and management   :-> " + personal +" management Str :-> "+management + " Compaint str :-> "+complaint);


					try
					{

						JSONObject personalComplaintObj = new JSONObject();
						JSONArray personalArray = new JSONArray();
						JSONObject compObj = new JSONObject();

						JSONObject mgmtComplaintObj = new JSONObject();
						JSONArray mgmtArray = new JSONArray();
						JSONObject mgmtCompObj = new JSONObject();

						JSONObject generalObj = new JSONObject();
						JSONObject SQLRESULTSETOBJ = new JSONObject();



						List <Object[] >srTrendList = (List<Object[]>)IssueDBOperations.ALLSRTYPETrendReport(accountsString, fromDate, toDate,includeInvalidIssuesAlso, categoryToPass,SRFlag,SRTypeList,SRScopeFlag,SRScopeList,SRFeedbackFlag,SRFeedbackList,noneSRScopeFlag,noneSRFeedbackFlag,feedback,noneSRFlag);



						for(Object [] obj : srTrendList)				{

							if(obj[3] != null && obj[4] != null)
							{
								if(obj[3].equals(0) && obj[4].equals(0) == true)
									personalComplaintObj.put(obj[2], String.valueOf(obj[5]));

							}

							if(obj[3] != null && obj[4] != null)
							{
								if(obj[3].equals(2) && obj[4].equals(0) == true)
									mgmtComplaintObj.put(obj[2], String.valueOf(obj[5]));

							}

						}


						compObj.put("Complaint", personalComplaintObj);

						mgmtCompObj.put("Complaint", mgmtComplaintObj);

						if(compObj != null && !compObj.toString().equalsIgnoreCase("{}")){personalArray.add(compObj);}

						if(mgmtCompObj != null && !mgmtCompObj.toString().equalsIgnoreCase("{}")){mgmtArray.add(mgmtCompObj);}
						generalObj.put("Personal", personalArray);
						generalObj.put("Management", mgmtArray);

						SQLRESULTSETOBJ.put("SRTypeAllResultSet", generalObj);
						chart = srjt.SRTrendReport(SQLRESULTSETOBJ, chart, dateList);
						System.out.println("\n Final  Personal and management with (Complaint)   :-->> "+SQLRESULTSETOBJ.toString(3));
					}
					catch (Exception e) {
						System.out.println(" Exception occured in personal & mgmt complaint :->" + e.getMessage());
						e.printStackTrace();
					}

				}

				// Common and Management with Complaint listed: scope 0 rows of types 1 and 2.
				if(SRFlag == false && SRScopeFlag == false && (common.equalsIgnoreCase("Common") && management.equalsIgnoreCase("Management") && complaint.equalsIgnoreCase("Complaint")) == true			)
				{
					System.out.println("common and management   :-> " + personal +" common Str :-> "+common + " Compaint str :-> "+complaint);
					try
					{

						JSONObject commonComplaintObj = new JSONObject();
						JSONArray commonArray = new JSONArray();
						JSONObject commonCompObj = new JSONObject();

						JSONObject mgmtComplaintObj = new JSONObject();
						JSONArray mgmtArray = new JSONArray();
						JSONObject mgmtCompObj = new JSONObject();

						JSONObject generalObj = new JSONObject();
						JSONObject SQLRESULTSETOBJ = new JSONObject();



						List <Object[] >srTrendList = (List<Object[]>)IssueDBOperations.ALLSRTYPETrendReport(accountsString, fromDate, toDate,includeInvalidIssuesAlso, categoryToPass,SRFlag,SRTypeList,SRScopeFlag,SRScopeList,SRFeedbackFlag,SRFeedbackList,noneSRScopeFlag,noneSRFeedbackFlag,feedback,noneSRFlag);



						for(Object [] obj : srTrendList)				{

							if(obj[3] != null && obj[4] != null)
							{
								if(obj[3].equals(1) && obj[4].equals(0) == true)
									commonComplaintObj.put(obj[2], String.valueOf(obj[5]));

							}

							if(obj[3] != null && obj[4] != null)
							{
								if(obj[3].equals(2) && obj[4].equals(0) == true)
									mgmtComplaintObj.put(obj[2], String.valueOf(obj[5]));

							}

						}


						commonCompObj.put("Complaint", commonComplaintObj);

						mgmtCompObj.put("Complaint", mgmtComplaintObj);

						if(commonCompObj != null && !commonCompObj.toString().equalsIgnoreCase("{}")){commonArray.add(commonCompObj);}

						if(mgmtCompObj != null && !mgmtCompObj.toString().equalsIgnoreCase("{}")){mgmtArray.add(mgmtCompObj);}
						generalObj.put("Common", commonArray);
						generalObj.put("Management", mgmtArray);

						SQLRESULTSETOBJ.put("SRTypeAllResultSet", generalObj);
						chart = srjt.SRTrendReport(SQLRESULTSETOBJ, chart, dateList);
						System.out.println("\n For common and management with (Complaint)  :-->> "+SQLRESULTSETOBJ.toString(3));
					}
					catch (Exception e) {
						e.printStackTrace();
					}

				}
				// Personal and Common with Service Request listed: scope 1 rows of types 0 and 1.
				if(SRFlag == false && SRScopeFlag == false && (personal.equalsIgnoreCase("Personal") && common.equalsIgnoreCase("Common") && serviceRequest.equalsIgnoreCase("Service Request")) == true			)
				{

					System.out.println("SR  Personal :-> " + personal +" Common Str :-> "+common + " serviceRequest str :-> "+serviceRequest);


					try
					{

						JSONObject personalSRObj = new JSONObject();
						JSONArray personalArray = new JSONArray();
						JSONObject SRObj = new JSONObject();


						JSONObject commonSRObj = new JSONObject();
						JSONArray commonArray = new JSONArray();
						JSONObject cmmonSRObj = new JSONObject();

						JSONObject generalObj = new JSONObject();
						JSONObject SQLRESULTSETOBJ = new JSONObject();



						List <Object[] >srTrendList = (List<Object[]>)IssueDBOperations.ALLSRTYPETrendReport(accountsString, fromDate, toDate,includeInvalidIssuesAlso, categoryToPass,SRFlag,SRTypeList,SRScopeFlag,SRScopeList,SRFeedbackFlag,SRFeedbackList,noneSRScopeFlag,noneSRFeedbackFlag,feedback,noneSRFlag);


						for(Object [] obj : srTrendList)				{

							if(obj[3] != null && obj[4] != null)
							{
								if(obj[3].equals(0) && obj[4].equals(1) == true)
									personalSRObj.put(obj[2], String.valueOf(obj[5]));

							}
							if(obj[3] != null && obj[4] != null)
							{
								if(obj[3].equals(1) && obj[4].equals(1) == true)
									commonSRObj.put(obj[2], String.valueOf(obj[5]));

							}
						}


						SRObj.put("Service Request", personalSRObj);

						cmmonSRObj.put("Service Request", commonSRObj);


						if(SRObj != null && !SRObj.toString().equalsIgnoreCase("{}")){personalArray.add(SRObj);}


						if(cmmonSRObj != null && !cmmonSRObj.toString().equalsIgnoreCase("{}")){commonArray.add(cmmonSRObj);}

						generalObj.put("Personal", personalArray);
						generalObj.put("Common", commonArray);

						SQLRESULTSETOBJ.put("SRTypeAllResultSet", generalObj);
						chart = srjt.SRTrendReport(SQLRESULTSETOBJ, chart, dateList);
						System.out.println("\n  For Personal and common with (sr)   :-->> "+SQLRESULTSETOBJ.toString(3));
					}
					catch (Exception e) {
						e.printStackTrace();
						System.out.println("Error occured in personal ,common with serviceRequest ");
					}


				}
				// Personal and Management with Service Request listed: scope 1 rows of types 0 and
				// 2.
				if(SRFlag == false && SRScopeFlag == false && (personal.equalsIgnoreCase("Personal") && management.equalsIgnoreCase("Management") && serviceRequest.equalsIgnoreCase("Service Request")) == true		)
				{
					System.out.println("SR  Personal :-> " + personal +" management Str :-> "+management + " serviceRequest str :-> "+serviceRequest);

					try
					{

						JSONObject personalSRObj = new JSONObject();
						JSONArray personalArray = new JSONArray();
						JSONObject SRObj = new JSONObject();


						JSONObject mgmtSRObj = new JSONObject();
						JSONArray mgmtArray = new JSONArray();
						JSONObject mgmetSRObj = new JSONObject();

						JSONObject generalObj = new JSONObject();
						JSONObject SQLRESULTSETOBJ = new JSONObject();


						List <Object[] >srTrendList = (List<Object[]>)IssueDBOperations.ALLSRTYPETrendReport(accountsString, fromDate, toDate,includeInvalidIssuesAlso, categoryToPass,SRFlag,SRTypeList,SRScopeFlag,SRScopeList,SRFeedbackFlag,SRFeedbackList,noneSRScopeFlag,noneSRFeedbackFlag,feedback,noneSRFlag);


						for(Object [] obj : srTrendList)				{

							if(obj[3] != null && obj[4] != null)
							{
								if(obj[3].equals(0) && obj[4].equals(1) == true)
									personalSRObj.put(obj[2], String.valueOf(obj[5]));

							}
							if(obj[3] != null && obj[4] != null)
							{
								if(obj[3].equals(2) && obj[4].equals(1) == true)
									mgmtSRObj.put(obj[2], String.valueOf(obj[5]));

							}
						}


						SRObj.put("Service Request", personalSRObj);

						mgmetSRObj.put("Service Request", mgmtSRObj);


						if(SRObj != null && !SRObj.toString().equalsIgnoreCase("{}")){personalArray.add(SRObj);}


						if(mgmetSRObj != null && !mgmetSRObj.toString().equalsIgnoreCase("{}")){mgmtArray.add(mgmetSRObj);}

						generalObj.put("Personal", personalArray);
						generalObj.put("Management", mgmtArray);

						SQLRESULTSETOBJ.put("SRTypeAllResultSet", generalObj);
						chart = srjt.SRTrendReport(SQLRESULTSETOBJ, chart, dateList);
						System.out.println("\n Error personal & mgmt (SR)  :-->> "+SQLRESULTSETOBJ.toString(3));
					}
					catch (Exception e) {
						e.printStackTrace();
						System.out.println(" Error personal & mgmt (SR) :->> "+ e.getMessage());
					}


				}

				// Common and Management with Service Request listed: scope 1 rows of types 1 and
				// 2.
				if(SRFlag == false && SRScopeFlag == false && (common.equalsIgnoreCase("Common") && management.equalsIgnoreCase("Management") && serviceRequest.equalsIgnoreCase("Service Request")) == true			)
				{


					System.out.println("SR  common :-> " +common + " management Str :-> "+management + " serviceRequest str :-> "+serviceRequest);

					try
					{

						JSONObject commonSRObj = new JSONObject();
						JSONArray commonArray = new JSONArray();
						JSONObject cmmonSRObj = new JSONObject();


						JSONObject mgmtSRObj = new JSONObject();
						JSONArray mgmtArray = new JSONArray();
						JSONObject mgmetSRObj = new JSONObject();

						JSONObject generalObj = new JSONObject();

						JSONObject SQLRESULTSETOBJ = new JSONObject();


						List <Object[] >srTrendList = (List<Object[]>)IssueDBOperations.ALLSRTYPETrendReport(accountsString, fromDate, toDate,includeInvalidIssuesAlso, categoryToPass,SRFlag,SRTypeList,SRScopeFlag,SRScopeList,SRFeedbackFlag,SRFeedbackList,noneSRScopeFlag,noneSRFeedbackFlag,feedback,noneSRFlag);


						for(Object [] obj : srTrendList)				{

							if(obj[3] != null && obj[4] != null)
							{
								if(obj[3].equals(1) && obj[4].equals(1) == true)
									commonSRObj.put(obj[2], String.valueOf(obj[5]));

							}
							if(obj[3] != null && obj[4] != null)
							{
								if(obj[3].equals(2) && obj[4].equals(1) == true)
									mgmtSRObj.put(obj[2], String.valueOf(obj[5]));

							}
						}


						cmmonSRObj.put("Service Request", commonSRObj);

						mgmetSRObj.put("Service Request", mgmtSRObj);


						if(cmmonSRObj != null && !cmmonSRObj.toString().equalsIgnoreCase("{}")){commonArray.add(cmmonSRObj);}


						if(mgmetSRObj != null && !mgmetSRObj.toString().equalsIgnoreCase("{}")){mgmtArray.add(mgmetSRObj);}

						generalObj.put("Common", commonArray);
						generalObj.put("Management", mgmtArray);

						SQLRESULTSETOBJ.put("SRTypeAllResultSet", generalObj);
						chart = srjt.SRTrendReport(SQLRESULTSETOBJ, chart, dateList);
						System.out.println("\n Final common and management SR  :-->> "+SQLRESULTSETOBJ.toString(3));

					}
					catch (Exception e) {
						e.printStackTrace();
						System.out.println(" Error in common and management :->> "+ e.getMessage());
					}

				}

				//========================================== Combinations for SR type (All) ========================//
				if(SRFlag == true && SRScopeFlag == false )
				{
					// With all types but not all scopes, Complaint and Service Request in the
					// scope list each run their own query and chart. When both are listed, the
					// Service Request chart is built second and replaces the complaint one.
					if(complaint.equalsIgnoreCase("Complaint")){
						System.out.println("For SR (All) with SR in Bean Function ");

						try
						{

							JSONObject personalComplaintObj = new JSONObject();
							JSONArray personalArray = new JSONArray();
							JSONObject compObj = new JSONObject();



							JSONObject commonComplaintObj = new JSONObject();
							JSONArray commonArray = new JSONArray();
							JSONObject commonCompObj = new JSONObject();



							JSONObject mgmtComplaintObj= new JSONObject();
							JSONArray mgmtArray = new JSONArray();
							JSONObject mgmtCompObj= new JSONObject();

							JSONObject generalObj = new JSONObject();
							JSONObject SQLRESULTSETOBJ = new JSONObject();




							List <Object[] >srTrendList = (List<Object[]>)IssueDBOperations.ALLSRTYPETrendReport(accountsString, fromDate, toDate,includeInvalidIssuesAlso, categoryToPass,SRFlag,SRTypeList,SRScopeFlag,SRScopeList,SRFeedbackFlag,SRFeedbackList,noneSRScopeFlag,noneSRFeedbackFlag,feedback,noneSRFlag);




							for(Object [] obj : srTrendList)				{

								if(obj[3] != null && obj[4] != null)
								{
									if(obj[3].equals(0) && obj[4].equals(0) == true)
									{
										personalComplaintObj.put(obj[2], String.valueOf(obj[5]));
									}

								}

								if(obj[3] != null && obj[4] != null)
								{
									if(obj[3].equals(1) && obj[4].equals(0) == true)
									{
										commonComplaintObj.put(obj[2], String.valueOf(obj[5]));
									}

								}

								if(obj[3] != null && obj[4] != null)
								{
									if(obj[3].equals(2) && obj[4].equals(0) == true)
									{
										mgmtComplaintObj.put(obj[2], String.valueOf(obj[5]));
									}
								}



							}
							compObj.put("Complaint", personalComplaintObj);
							commonCompObj.put("Complaint", commonComplaintObj);
							mgmtCompObj.put("Complaint", mgmtComplaintObj);

							if(compObj != null && !compObj.toString().equalsIgnoreCase("{}")){personalArray.add(compObj);}

							if(commonCompObj != null && !commonCompObj.toString().equalsIgnoreCase("{}")){commonArray.add(commonCompObj);}

							if(mgmtCompObj != null && !mgmtCompObj.toString().equalsIgnoreCase("{}")){mgmtArray.add(mgmtCompObj);}

							generalObj.put("Personal", personalArray);
							generalObj.put("Common", commonArray);
							generalObj.put("Management", mgmtArray);

							SQLRESULTSETOBJ.put("SRTypeAllResultSet", generalObj);
							chart = srjt.SRTrendReport(SQLRESULTSETOBJ, chart, dateList);
							System.out.println("\n Final SR Type (ALL) and SR Scope (ALL)   :-->> "+SQLRESULTSETOBJ.toString(3));
						}
						catch (Exception e) {
							e.printStackTrace();


						}
					}
					// Collects scope 1 rows for all three type codes into separate Personal,
					// Common and Management arrays.
					if(serviceRequest.equalsIgnoreCase("Service Request") ){
						System.out.println("For SR (All) with SR in Bean Function ");
						try
						{

							JSONObject personalSRObj = new JSONObject();
							JSONArray personalArray = new JSONArray();
							JSONObject SRObj = new JSONObject();

							JSONObject commonSRObj = new JSONObject();
							JSONArray commonArray = new JSONArray();
							JSONObject cmmonSRObj = new JSONObject();

							JSONObject mgmtSRObj = new JSONObject();
							JSONArray mgmtArray = new JSONArray();
							JSONObject mgmetSRObj = new JSONObject();

							JSONObject generalObj = new JSONObject();
							JSONObject SQLRESULTSETOBJ = new JSONObject();


							List <Object[] >srTrendList = (List<Object[]>)IssueDBOperations.ALLSRTYPETrendReport(accountsString, fromDate, toDate,includeInvalidIssuesAlso, categoryToPass,SRFlag,SRTypeList,SRScopeFlag,SRScopeList,SRFeedbackFlag,SRFeedbackList,noneSRScopeFlag,noneSRFeedbackFlag,feedback,noneSRFlag);


							for(Object [] obj : srTrendList)				{

								if(obj[3] != null && obj[4] != null)
								{
									if(obj[3].equals(0) && obj[4].equals(1) == true){
										personalSRObj.put(obj[2], String.valueOf(obj[5]));
									}

								}
								if(obj[3] != null && obj[4] != null)
								{
									if(obj[3].equals(1) && obj[4].equals(1) == true){
										commonSRObj.put(obj[2], String.valueOf(obj[5]));
									}
								}


								if(obj[3] != null && obj[4] != null)
								{
									if(obj[3].equals(2) && obj[4].equals(1) == true)
										mgmtSRObj.put(obj[2], String.valueOf(obj[5]));
								}
							}


							SRObj.put("Service Request", personalSRObj);

							cmmonSRObj.put("Service Request", commonSRObj);
							mgmetSRObj.put("Service Request", mgmtSRObj);


							if(SRObj != null && !SRObj.toString().equalsIgnoreCase("{}")){personalArray.add(SRObj);}



							if(cmmonSRObj != null && !cmmonSRObj.toString().equalsIgnoreCase("{}")){commonArray.add(cmmonSRObj);}

							if(mgmetSRObj != null && !mgmetSRObj.toString().equalsIgnoreCase("{}")){mgmtArray.add(mgmetSRObj);}
							generalObj.put("Personal", personalArray);
							generalObj.put("Common", commonArray);
							generalObj.put("Management", mgmtArray);

							SQLRESULTSETOBJ.put("SRTypeAllResultSet", generalObj);
							chart = srjt.SRTrendReport(SQLRESULTSETOBJ, chart, dateList);
							System.out.println("\n Final SR (All) with SR json :-->> "+SQLRESULTSETOBJ.toString(3));
						}
						catch (Exception e) {
							e.printStackTrace();
						}

					}
				}

				//========================================== Combinations for NONE scope and feedback ========================//
				// obj[2]: type (0 personal, 1 common, 2 management), obj[3]: count
				if(noneSRScopeFlag == true && noneSRFeedbackFlag == true && SRFlag == false){
					// The single-type checks here do not exclude each other. With Personal and
					// Common listed, the Personal, Common and Personal-with-Common blocks all run,
					// each replacing the chart.
					if(personal.equalsIgnoreCase("Personal") )
					{
						System.out.println(" For SCOPE and Feedback are NONE and only ");


						try
						{

							JSONObject personalComplaintObj = new JSONObject();
							JSONArray personalArray = new JSONArray();
							JSONObject compObj = new JSONObject();

							JSONObject generalObj = new JSONObject();
							JSONObject SQLRESULTSETOBJ = new JSONObject();



							List <Object[] >srTrendList = (List<Object[]>)IssueDBOperations.ALLSRTYPETrendReport(accountsString, fromDate, toDate,includeInvalidIssuesAlso, categoryToPass,SRFlag,SRTypeList,SRScopeFlag,SRScopeList,SRFeedbackFlag,SRFeedbackList,noneSRScopeFlag,noneSRFeedbackFlag,feedback,noneSRFlag);


							for(Object [] obj : srTrendList)				{

								if(obj[3] != null && obj[2] != null)
								{
									if(obj[2].equals(0) == true)
									{
									personalComplaintObj.put(obj[1], String.valueOf(obj[3]));
									}
								}
							}


							// The type label is the wrapper key here, because this row layout
							// carries no scope split.
							compObj.put("Personal", personalComplaintObj);

							if(compObj != null && !compObj.toString().equalsIgnoreCase("{}")){personalArray.add(compObj);}

							generalObj.put("Personal", personalArray);


							SQLRESULTSETOBJ.put("SRTypeAllResultSet", generalObj);
							chart = srjt.SRTrendReport(SQLRESULTSETOBJ, chart, dateList);
							System.out.println("\n For SCOPE and Feedback are NONE and only personal   :-->> "+SQLRESULTSETOBJ.toString(3));
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
					if(common.equalsIgnoreCase("Common") )
					{
						System.out.println(" For SCOPE and Feedback are NONE cmn and only ");

						try
						{

							JSONObject commonObj = new JSONObject();
							JSONArray commonArray = new JSONArray();
							JSONObject compObj = new JSONObject();


							JSONObject generalObj = new JSONObject();
							JSONObject SQLRESULTSETOBJ = new JSONObject();



							List <Object[] >srTrendList = (List<Object[]>)IssueDBOperations.ALLSRTYPETrendReport(accountsString, fromDate, toDate,includeInvalidIssuesAlso, categoryToPass,SRFlag,SRTypeList,SRScopeFlag,SRScopeList,SRFeedbackFlag,SRFeedbackList,noneSRScopeFlag,noneSRFeedbackFlag,feedback,noneSRFlag);


							for(Object [] obj : srTrendList)				{

								if(obj[3] != null && obj[2] != null)
								{
									if(obj[2].equals(1) == true)
									{
									commonObj.put(obj[1], String.valueOf(obj[3]));
									}
								}
							}


							compObj.put("Common", commonObj);

							if(compObj != null && !compObj.toString().equalsIgnoreCase("{}")){commonArray.add(compObj);}

							generalObj.put("Common", commonArray);


							SQLRESULTSETOBJ.put("SRTypeAllResultSet", generalObj);
							chart = srjt.SRTrendReport(SQLRESULTSETOBJ, chart, dateList);
							System.out.println("\n  For SCOPE and Feedback are NONE and only common  :-->> "+SQLRESULTSETOBJ.toString(3));
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}

					if(management.equalsIgnoreCase("Management") )
					{
						System.out.println(" For SCOPE and Feedback are NONE mgmt and only ");

						try
						{

							JSONObject managementComplaintObj = new JSONObject();
							JSONArray managementArray = new JSONArray();
							JSONObject objec = new JSONObject();


							JSONObject generalObj = new JSONObject();
							JSONObject SQLRESULTSETOBJ = new JSONObject();



							List <Object[] >srTrendList = (List<Object[]>)IssueDBOperations.ALLSRTYPETrendReport(accountsString, fromDate, toDate,includeInvalidIssuesAlso, categoryToPass,SRFlag,SRTypeList,SRScopeFlag,SRScopeList,SRFeedbackFlag,SRFeedbackList,noneSRScopeFlag,noneSRFeedbackFlag,feedback,noneSRFlag);



							for(Object [] obj : srTrendList)				{

								if(obj[2] != null && obj[3] != null )
								{
									if(obj[2].equals(2) == true)
									{
									managementComplaintObj.put(obj[1], String.valueOf(obj[3]));
									}

								}
							}


							objec.put("Management", managementComplaintObj);
							if(objec != null && !objec.toString().equalsIgnoreCase("{}")){managementArray.add(objec);}


							generalObj.put("Management", managementArray);


							SQLRESULTSETOBJ.put("SRTypeAllResultSet", generalObj);
							chart = srjt.SRTrendReport(SQLRESULTSETOBJ, chart, dateList);
							System.out.println("\n SCOPE and Feedback are NONE and only mgmt   :-->> "+SQLRESULTSETOBJ.toString(3));
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Pair blocks sort each row by type code into one of two buckets in a single
					// pass over the rows.
					if(personal.equalsIgnoreCase("Personal") && common.equalsIgnoreCase("Common")

							)
					{
						System.out.println(" For SCOPE and Feedback are NONE mgmt and only ");

						try
						{

							JSONObject personalComplaintObj = new JSONObject();
							JSONArray personalArray = new JSONArray();
							JSONObject compObj = new JSONObject();


							JSONObject commonObj = new JSONObject();
							JSONArray commonArray = new JSONArray();
							JSONObject cmnObj = new JSONObject();


							JSONObject generalObj = new JSONObject();
							JSONObject SQLRESULTSETOBJ = new JSONObject();



							List <Object[] >srTrendList = (List<Object[]>)IssueDBOperations.ALLSRTYPETrendReport(accountsString, fromDate, toDate,includeInvalidIssuesAlso, categoryToPass,SRFlag,SRTypeList,SRScopeFlag,SRScopeList,SRFeedbackFlag,SRFeedbackList,noneSRScopeFlag,noneSRFeedbackFlag,feedback,noneSRFlag);


							for(Object [] obj : srTrendList)				{

								if(obj[3] != null && obj[2] != null)
								{
									if(obj[2].equals(0) == true)
									{
									personalComplaintObj.put(obj[1], String.valueOf(obj[3]));
									}
									if(obj[2].equals(1) == true)
									{
									commonObj.put(obj[1], String.valueOf(obj[3]));
									}

								}
							}


							compObj.put("Personal", personalComplaintObj);
							cmnObj.put("Common", commonObj);

							if(compObj != null && !compObj.toString().equalsIgnoreCase("{}")){personalArray.add(compObj);}
							if(cmnObj != null && !cmnObj.toString().equalsIgnoreCase("{}")){commonArray.add(cmnObj);}


							generalObj.put("Personal", personalArray);
							generalObj.put("Common", commonArray);


							SQLRESULTSETOBJ.put("SRTypeAllResultSet", generalObj);
							chart = srjt.SRTrendReport(SQLRESULTSETOBJ, chart, dateList);
							System.out.println(" \n PER & common for NONE SCOPE and feedback :-> "+SQLRESULTSETOBJ.toString(3));
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}

					if(personal.equalsIgnoreCase("Personal") && management.equalsIgnoreCase("Management") 

							)
					{
						System.out.println(" For SCOPE and Feedback are NONE mgmt and only ");

						try
						{

							JSONObject personalComplaintObj = new JSONObject();
							JSONArray personalArray = new JSONArray();
							JSONObject compObj = new JSONObject();


							JSONObject mgmtObj = new JSONObject();
							JSONArray mgmtArray = new JSONArray();
							JSONObject mgmObj = new JSONObject();



							JSONObject generalObj = new JSONObject();
							JSONObject SQLRESULTSETOBJ = new JSONObject();



							List <Object[] >srTrendList = (List<Object[]>)IssueDBOperations.ALLSRTYPETrendReport(accountsString, fromDate, toDate,includeInvalidIssuesAlso, categoryToPass,SRFlag,SRTypeList,SRScopeFlag,SRScopeList,SRFeedbackFlag,SRFeedbackList,noneSRScopeFlag,noneSRFeedbackFlag,feedback,noneSRFlag);


							for(Object [] obj : srTrendList)				{

								if(obj[3] != null && obj[2] != null)
								{
									if(obj[2].equals(0) == true)
									{
									personalComplaintObj.put(obj[1], String.valueOf(obj[3]));
									}
									if(obj[2].equals(2) == true)
									{
									mgmtObj.put(obj[1], String.valueOf(obj[3]));
									}

								}
							}


							compObj.put("Personal", personalComplaintObj);
							mgmObj.put("Management", mgmtObj);

							if(compObj != null && !compObj.toString().equalsIgnoreCase("{}")){personalArray.add(compObj);}
							if(mgmObj != null && !mgmObj.toString().equalsIgnoreCase("{}")){mgmtArray.add(mgmObj);}


							generalObj.put("Personal", personalArray);
							generalObj.put("Management", mgmtArray);

							SQLRESULTSETOBJ.put("SRTypeAllResultSet", generalObj);
							chart = srjt.SRTrendReport(SQLRESULTSETOBJ, chart, dateList);
							System.out.println(" \n PER & Management for NONE SCOPE and feedback :-> "+SQLRESULTSETOBJ.toString(3));
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}

					if(common.equalsIgnoreCase("Common") && management.equalsIgnoreCase("Management") 

							)
					{
						System.out.println(" For SCOPE and Feedback are NONE common & mgmt and only ");

						try
						{

							JSONObject comonObj = new JSONObject();
							JSONArray cmonArray = new JSONArray();
							JSONObject compObj = new JSONObject();


							JSONObject mgmtObj = new JSONObject();
							JSONArray mgmtArray = new JSONArray();
							JSONObject mgmObj = new JSONObject();



							JSONObject generalObj = new JSONObject();
							JSONObject SQLRESULTSETOBJ = new JSONObject();



							List <Object[] >srTrendList = (List<Object[]>)IssueDBOperations.ALLSRTYPETrendReport(accountsString, fromDate, toDate,includeInvalidIssuesAlso, categoryToPass,SRFlag,SRTypeList,SRScopeFlag,SRScopeList,SRFeedbackFlag,SRFeedbackList,noneSRScopeFlag,noneSRFeedbackFlag,feedback,noneSRFlag);


							for(Object [] obj : srTrendList)				{

								if(obj[3] != null && obj[2] != null)
								{
									if(obj[2].equals(1) == true)
									{
									comonObj.put(obj[1], String.valueOf(obj[3]));
									}
									if(obj[2].equals(2) == true)
									{
									mgmtObj.put(obj[1], String.valueOf(obj[3]));
									}

								}
							}


							compObj.put("Common", comonObj);
							mgmObj.put("Management", mgmtObj);

							if(compObj != null && !compObj.toString().equalsIgnoreCase("{}")){cmonArray.add(compObj);}
							if(mgmObj != null && !mgmObj.toString().equalsIgnoreCase("{}")){mgmtArray.add(mgmObj);}


							generalObj.put("Common", cmonArray);
							generalObj.put("Management", mgmtArray);

							SQLRESULTSETOBJ.put("SRTypeAllResultSet", generalObj);
							chart = srjt.SRTrendReport(SQLRESULTSETOBJ, chart, dateList);
							System.out.println(" \n common & Management for NONE SCOPE and feedback :-> "+SQLRESULTSETOBJ.toString(3));
						}
						catch (Exception e) {
							e.printStackTrace();
						}

					}

				}

				//========================================== None feedback and none scope with type All ========================//
				if(noneSRScopeFlag == true && noneSRFeedbackFlag == true && SRFlag == true){
					// All types with none scope and none feedback: rows with type codes 0, 1 and 2
					// go to the Personal, Common and Management buckets. Example: a row whose
					// obj[2] is 2 is stored under its obj[1] key in the Management bucket.
					System.out.println(" Inside none sr & fd and type all ");
					try
					{

						JSONObject personalComplaintObj = new JSONObject();
						JSONArray personalArray = new JSONArray();
						JSONObject compObj = new JSONObject();

						JSONObject commonObj = new JSONObject();
						JSONArray commonArray = new JSONArray();
						JSONObject comObj = new JSONObject();


						JSONObject managementComplaintObj = new JSONObject();
						JSONArray managementArray = new JSONArray();
						JSONObject objec = new JSONObject();


						JSONObject generalObj = new JSONObject();
						JSONObject SQLRESULTSETOBJ = new JSONObject();



						List <Object[] >srTrendList = (List<Object[]>)IssueDBOperations.ALLSRTYPETrendReport(accountsString, fromDate, toDate,includeInvalidIssuesAlso, categoryToPass,SRFlag,SRTypeList,SRScopeFlag,SRScopeList,SRFeedbackFlag,SRFeedbackList,noneSRScopeFlag,noneSRFeedbackFlag,feedback,noneSRFlag);


						for(Object [] obj : srTrendList)				{

							if(obj[3] != null && obj[2] != null)
							{
								if(obj[2].equals(0) == true)
								{
								personalComplaintObj.put(obj[1], String.valueOf(obj[3]));
								}
								if(obj[2].equals(1) == true)
								{
								commonObj.put(obj[1], String.valueOf(obj[3]));
								}

								if(obj[3] != null && obj[2] != null)
								{
									if(obj[2].equals(2) == true)
									{
									managementComplaintObj.put(obj[1], String.valueOf(obj[3]));
									}

								}
							}
						}


						compObj.put("Personal", personalComplaintObj);
						comObj.put("Common", commonObj);
						objec.put("Management", managementComplaintObj);

						if(compObj != null && !compObj.toString().equalsIgnoreCase("{}")){personalArray.add(compObj);}
						if(comObj != null && !comObj.toString().equalsIgnoreCase("{}")){commonArray.add(comObj);}
						if(objec != null && !objec.toString().equalsIgnoreCase("{}")){managementArray.add(objec);}


						generalObj.put("Personal", personalArray);
						generalObj.put("Common", commonArray);
						generalObj.put("Management", managementArray);

						SQLRESULTSETOBJ.put("SRTypeAllResultSet", generalObj);
						chart = srjt.SRTrendReport(SQLRESULTSETOBJ, chart, dateList);
						System.out.println("\n For SCOPE and Feedback are NONE and SRTYPE (ALL)   :-->> "+SQLRESULTSETOBJ.toString(3));
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}

				//==================================== Only SRTYPE (ALL) ===============================
				if(SRFlag == true && SRScopeFlag == false && SRFeedbackFlag == false && noneSRFlag == false && noneSRScopeFlag == false && noneSRFeedbackFlag == false)
				{
					// Runs only when all types is the sole choice: every other all flag and every
					// none flag must be off.
					System.out.println(" STYPE (ALL ");
					try
					{

						JSONObject personalComplaintObj = new JSONObject();
						JSONArray personalArray = new JSONArray();
						JSONObject compObj = new JSONObject();

						JSONObject commonObj = new JSONObject();
						JSONArray commonArray = new JSONArray();
						JSONObject comObj = new JSONObject();


						JSONObject managementComplaintObj = new JSONObject();
						JSONArray managementArray = new JSONArray();
						JSONObject objec = new JSONObject();


						JSONObject generalObj = new JSONObject();
						JSONObject SQLRESULTSETOBJ = new JSONObject();



						List <Object[] >srTrendList = (List<Object[]>)IssueDBOperations.ALLSRTYPETrendReport(accountsString, fromDate, toDate,includeInvalidIssuesAlso, categoryToPass,SRFlag,SRTypeList,SRScopeFlag,SRScopeList,SRFeedbackFlag,SRFeedbackList,noneSRScopeFlag,noneSRFeedbackFlag,feedback,noneSRFlag);


						for(Object [] obj : srTrendList)				{

							if(obj[3] != null && obj[2] != null)
							{
								if(obj[2].equals(0) == true)
								{
								personalComplaintObj.put(obj[1], String.valueOf(obj[3]));
								}
								if(obj[2].equals(1) == true)
								{
								commonObj.put(obj[1], String.valueOf(obj[3]));
								}

								if(obj[3] != null && obj[2] != null)
								{
									if(obj[2].equals(2) == true)
									{
									managementComplaintObj.put(obj[1], String.valueOf(obj[3]));
									}

								}
							}
						}


						compObj.put("Personal", personalComplaintObj);
						comObj.put("Common", commonObj);
						objec.put("Management", managementComplaintObj);

						if(compObj != null && !compObj.toString().equalsIgnoreCase("{}")){personalArray.add(compObj);}
						if(comObj != null && !comObj.toString().equalsIgnoreCase("{}")){commonArray.add(comObj);}
						if(objec != null && !objec.toString().equalsIgnoreCase("{}")){managementArray.add(objec);}


						generalObj.put("Personal", personalArray);
						generalObj.put("Common", commonArray);
						generalObj.put("Management", managementArray);

						SQLRESULTSETOBJ.put("SRTypeAllResultSet", generalObj);
						chart = srjt.SRTrendReport(SQLRESULTSETOBJ, chart, dateList);
						System.out.println("\n For SRTYPE (ALL)   :-->> "+SQLRESULTSETOBJ.toString(3));
					}
					catch (Exception e) {
						e.printStackTrace();
					}

				}

				//========================================== Combinations for NONE scope ========================//
				if(noneSRScopeFlag == true && SRFlag == false){

					// None scope without the feedback condition, so when noneSRFeedbackFlag is
					// also true these pairs repeat the pair blocks of the none-scope-and-feedback
					// section, and the later run supplies the chart. This section has no
					// single-type blocks.
					if(personal.equalsIgnoreCase("Personal") && common.equalsIgnoreCase("Common") )
					{
						System.out.println(" For SCOPE is NONE mgmt and only ");

						try
						{

							JSONObject personalComplaintObj = new JSONObject();
							JSONArray personalArray = new JSONArray();
							JSONObject compObj = new JSONObject();


							JSONObject commonObj = new JSONObject();
							JSONArray commonArray = new JSONArray();
							JSONObject cmnObj = new JSONObject();


							JSONObject generalObj = new JSONObject();
							JSONObject SQLRESULTSETOBJ = new JSONObject();



							List <Object[] >srTrendList = (List<Object[]>)IssueDBOperations.ALLSRTYPETrendReport(accountsString, fromDate, toDate,includeInvalidIssuesAlso, categoryToPass,SRFlag,SRTypeList,SRScopeFlag,SRScopeList,SRFeedbackFlag,SRFeedbackList,noneSRScopeFlag,noneSRFeedbackFlag,feedback,noneSRFlag);


							for(Object [] obj : srTrendList)				{

								if(obj[3] != null && obj[2] != null)
								{
									if(obj[2].equals(0) == true)
									{
									personalComplaintObj.put(obj[1], String.valueOf(obj[3]));
									}
									if(obj[2].equals(1) == true)
									{
									commonObj.put(obj[1], String.valueOf(obj[3]));
									}

								}
							}


							compObj.put("Personal", personalComplaintObj);
							cmnObj.put("Common", commonObj);

							if(compObj != null && !compObj.toString().equalsIgnoreCase("{}")){personalArray.add(compObj);}
							if(cmnObj != null && !cmnObj.toString().equalsIgnoreCase("{}")){commonArray.add(cmnObj);}


							generalObj.put("Personal", personalArray);
							generalObj.put("Common", commonArray);


							SQLRESULTSETOBJ.put("SRTypeAllResultSet", generalObj);
							chart = srjt.SRTrendReport(SQLRESULTSETOBJ, chart, dateList);
							System.out.println(" \n PER & common for NONE SCOPE  :-> "+SQLRESULTSETOBJ.toString(3));	
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Personal and Management under none scope: type 0 and type 2 rows.
					if(personal.equalsIgnoreCase("Personal") && management.equalsIgnoreCase("Management") 

							)
					{
						System.out.println(" For SCOPE is NONE mgmt and only ");

						try
						{

							JSONObject personalComplaintObj = new JSONObject();
							JSONArray personalArray = new JSONArray();
							JSONObject compObj = new JSONObject();


							JSONObject mgmtObj = new JSONObject();
							JSONArray mgmtArray = new JSONArray();
							JSONObject mgmObj = new JSONObject();



							JSONObject generalObj = new JSONObject();
							JSONObject SQLRESULTSETOBJ = new JSONObject();



							List <Object[] >srTrendList = (List<Object[]>)IssueDBOperations.ALLSRTYPETrendReport(accountsString, fromDate, toDate,includeInvalidIssuesAlso, categoryToPass,SRFlag,SRTypeList,SRScopeFlag,SRScopeList,SRFeedbackFlag,SRFeedbackList,noneSRScopeFlag,noneSRFeedbackFlag,feedback,noneSRFlag);


							for(Object [] obj : srTrendList)				{

								if(obj[3] != null && obj[2] != null)
								{
									if(obj[2].equals(0) == true)
									{
									personalComplaintObj.put(obj[1], String.valueOf(obj[3]));
									}
									if(obj[2].equals(2) == true)
									{
									mgmtObj.put(obj[1], String.valueOf(obj[3]));
									}

								}
							}


							compObj.put("Personal", personalComplaintObj);
							mgmObj.put("Management", mgmtObj);

							if(compObj != null && !compObj.toString().equalsIgnoreCase("{}")){personalArray.add(compObj);}
							if(mgmObj != null && !mgmObj.toString().equalsIgnoreCase("{}")){mgmtArray.add(mgmObj);}


							generalObj.put("Personal", personalArray);
							generalObj.put("Management", mgmtArray);

							SQLRESULTSETOBJ.put("SRTypeAllResultSet", generalObj);
							chart = srjt.SRTrendReport(SQLRESULTSETOBJ, chart, dateList);
							System.out.println(" \n PER & Management for NONE SCOPE :-> "+SQLRESULTSETOBJ.toString(3));
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Common and Management under none scope: type 1 and type 2 rows.
					if(common.equalsIgnoreCase("Common") && management.equalsIgnoreCase("Management") 

							)
					{
						System.out.println(" For SCOPE is NONE common & mgmt and only ");

						try
						{

							JSONObject comonObj = new JSONObject();
							JSONArray cmonArray = new JSONArray();
							JSONObject compObj = new JSONObject();


							JSONObject mgmtObj = new JSONObject();
							JSONArray mgmtArray = new JSONArray();
							JSONObject mgmObj = new JSONObject();



							JSONObject generalObj = new JSONObject();
							JSONObject SQLRESULTSETOBJ = new JSONObject();



							List <Object[] >srTrendList = (List<Object[]>)IssueDBOperations.ALLSRTYPETrendReport(accountsString, fromDate, toDate,includeInvalidIssuesAlso, categoryToPass,SRFlag,SRTypeList,SRScopeFlag,SRScopeList,SRFeedbackFlag,SRFeedbackList,noneSRScopeFlag,noneSRFeedbackFlag,feedback,noneSRFlag);


							for(Object [] obj : srTrendList)				{

								if(obj[3] != null && obj[2] != null)
								{
									if(obj[2].equals(1) == true)
									{
									comonObj.put(obj[1], String.valueOf(obj[3]));
									}
									if(obj[2].equals(2) == true)
									{
									mgmtObj.put(obj[1], String.valueOf(obj[3]));
									}
								}
							}


							compObj.put("Common", comonObj);
							mgmObj.put("Management", mgmtObj);

							if(compObj != null && !compObj.toString().equalsIgnoreCase("{}")){cmonArray.add(compObj);}
							if(mgmObj != null && !mgmObj.toString().equalsIgnoreCase("{}")){mgmtArray.add(mgmObj);}


							generalObj.put("Common", cmonArray);
							generalObj.put("Management", mgmtArray);

							SQLRESULTSETOBJ.put("SRTypeAllResultSet", generalObj);
							chart = srjt.SRTrendReport(SQLRESULTSETOBJ, chart, dateList);
							System.out.println(" \n common & Management for NONE SCOPE is :-> "+SQLRESULTSETOBJ.toString(3));
						}
						catch (Exception e) {
							e.printStackTrace();
						}

					}
				}

				//========================================== NONE scope with type All ========================//
				if(noneSRScopeFlag == true && SRFlag == true ){
					// Overlaps with the all-types branch under none scope and none feedback
					// whenever noneSRFeedbackFlag is also true. This branch runs last, so when it
					// succeeds its chart is the one returned.
					System.out.println(" For All(TYPE) annd ALL-NONE scope ");

					try
					{

						JSONObject personalComplaintObj = new JSONObject();
						JSONArray personalArray = new JSONArray();
						JSONObject compObj = new JSONObject();

						JSONObject commonObj = new JSONObject();
						JSONArray commonArray = new JSONArray();
						JSONObject comObj = new JSONObject();


						JSONObject managementComplaintObj = new JSONObject();
						JSONArray managementArray = new JSONArray();
						JSONObject objec = new JSONObject();


						JSONObject generalObj = new JSONObject();
						JSONObject SQLRESULTSETOBJ = new JSONObject();



						List <Object[] >srTrendList = (List<Object[]>)IssueDBOperations.ALLSRTYPETrendReport(accountsString, fromDate, toDate,includeInvalidIssuesAlso, categoryToPass,SRFlag,SRTypeList,SRScopeFlag,SRScopeList,SRFeedbackFlag,SRFeedbackList,noneSRScopeFlag,noneSRFeedbackFlag,feedback,noneSRFlag);


						for(Object [] obj : srTrendList)				{

							if(obj[3] != null && obj[2] != null)
							{
								if(obj[2].equals(0) == true)
								{
								personalComplaintObj.put(obj[1], String.valueOf(obj[3]));
								}
								if(obj[2].equals(1) == true)
								{
								commonObj.put(obj[1], String.valueOf(obj[3]));
								}

								if(obj[3] != null && obj[2] != null)
								{
									if(obj[2].equals(2) == true)
									{
									managementComplaintObj.put(obj[1], String.valueOf(obj[3]));
									}

								}
							}
						}


						compObj.put("Personal", personalComplaintObj);
						comObj.put("Common", commonObj);
						objec.put("Management", managementComplaintObj);

						if(compObj != null && !compObj.toString().equalsIgnoreCase("{}")){personalArray.add(compObj);}
						if(comObj != null && !comObj.toString().equalsIgnoreCase("{}")){commonArray.add(comObj);}
						if(objec != null && !objec.toString().equalsIgnoreCase("{}")){managementArray.add(objec);}


						generalObj.put("Personal", personalArray);
						generalObj.put("Common", commonArray);
						generalObj.put("Management", managementArray);

						SQLRESULTSETOBJ.put("SRTypeAllResultSet", generalObj);
						chart = srjt.SRTrendReport(SQLRESULTSETOBJ, chart, dateList);
						System.out.println("\n  For All(TYPE) annd ALL-NONE scope  :-->> "+SQLRESULTSETOBJ.toString(3));
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}

			}}
		catch(Exception e)
		{
			e.printStackTrace();
			System.out.println("\n Inside chart generation bean   " + e.getMessage());
		}

		// Null when no branch assigned a chart, including when the period list was empty.
		return chart;
	}



	/**
	 * Writes the trend chart as a PNG, the image of the page srTrendChart; nothing when there is
	 * no chart.
	 */
	public void writeSRTrendChart(OutputStream out) throws IOException
	{
		// Runs the whole getSRTrendChart pass, queries included, on every call. The image is 700
		// by 400 pixels, and nothing is written when no chart comes back.
		JFreeChart chart = getSRTrendChart();
		if(chart != null)
		{
			// The stream is not closed by this method; that is left to the caller.
			ChartUtilities.writeChartAsPNG(out, chart, 700, 400);
		}
	}

	/**
	 * @param categoryString the categoryString to set
	 */
	public void setCategoryString(String categoryString)
	{
		// A new category takes effect on the next getSRTrendChart call; the cached category list
		// is left as it is.
		this.categoryString = categoryString;
	}
	/**
	 * @return the SRFlag
	 */
	public boolean isSRFlag()
	{
		return SRFlag;
	}

	/**
	 * @param sRFlag the SRFlag to set
	 */
	public void setSRFlag(boolean sRFlag)
	{

		// Drives every all-types test in getSRTrendChart and is forwarded to each query.
		SRFlag = sRFlag;
	}

	/**
	 * @return the sRScopeFlag
	 */
	public boolean isSRScopeFlag()
	{
		return SRScopeFlag;
	}

	/**
	 * @param sRScopeFlag the sRScopeFlag to set
	 */
	public void setSRScopeFlag(boolean sRScopeFlag)
	{
		// Drives every all-scopes test in getSRTrendChart and is forwarded to each query.
		SRScopeFlag = sRScopeFlag;
	}

	/**
	 * @return the sRFeedbackFlag
	 */
	public boolean isSRFeedbackFlag()
	{
		return SRFeedbackFlag;
	}

	/**
	 * @param sRFeedbackFlag the sRFeedbackFlag to set
	 */
	public void setSRFeedbackFlag(boolean sRFeedbackFlag)
	{
		SRFeedbackFlag = sRFeedbackFlag;
	}

	/**
	 * @return the allSocietyMembersSelected
	 */
	public boolean isAllSocietyMembersSelected()
	{
		return allSocietyMembersSelected;
	}

	/**
	 * @param allSocietyMembersSelected the allSocietyMembersSelected to set
	 */
	public void setAllSocietyMembersSelected(boolean allSocietyMembersSelected)
	{
		// Changes what getGroupz returns for group admins on its next call.
		this.allSocietyMembersSelected = allSocietyMembersSelected;
	}

	/**
	 * @return the includeInvalidIssuesAlso
	 */
	public boolean isIncludeInvalidIssuesAlso()
	{
		return includeInvalidIssuesAlso;
	}

	/**
	 * @param includeInvalidIssuesAlso the includeInvalidIssuesAlso to set
	 */
	public void setIncludeInvalidIssuesAlso(boolean includeInvalidIssuesAlso)
	{
		// Only forwarded to the query, never tested in this class.
		this.includeInvalidIssuesAlso = includeInvalidIssuesAlso;
	}

	/**
	 * @return the sRTypeList
	 */
	public List<String> getSRTypeList()
	{
		return SRTypeList;
	}

	/**
	 * @param sRTypeList the sRTypeList to set
	 */
	public void setSRTypeList(List<String> sRTypeList)
	{
		// The list is stored by reference; getSRTrendChart reads it for type labels and forwards
		// it to every query.
		SRTypeList = sRTypeList;
	}

	/**
	 * @return the sRScopeList
	 */
	public List<String> getSRScopeList()
	{
		return SRScopeList;
	}

	/**
	 * @param sRScopeList the sRScopeList to set
	 */
	public void setSRScopeList(List<String> sRScopeList)
	{
		// The list is stored by reference; getSRTrendChart reads it for scope labels and forwards
		// it to every query.
		SRScopeList = sRScopeList;
	}

	/**
	 * @return the noneSRFlag
	 */
	public boolean isNoneSRFlag()
	{
		return noneSRFlag;
	}

	/**
	 * @param noneSRFlag the noneSRFlag to set
	 */
	public void setNoneSRFlag(boolean noneSRFlag)
	{
		// Needed, together with the other two none flags, for the all-none branch, and in the
		// false state for the all-feedback and all-types-only branches.
		this.noneSRFlag = noneSRFlag;
	}

	/**
	 * @return the noneSRScopeFlag
	 */
	public boolean isNoneSRScopeFlag()
	{
		return noneSRScopeFlag;
	}

	/**
	 * @param noneSRScopeFlag the noneSRScopeFlag to set
	 */
	public void setNoneSRScopeFlag(boolean noneSRScopeFlag)
	{
		// Gates both none-scope sections of getSRTrendChart and is forwarded to the query.
		this.noneSRScopeFlag = noneSRScopeFlag;
	}

	/**
	 * @return the noneSRFeedbackFlag
	 */
	public boolean isNoneSRFeedbackFlag()
	{
		return noneSRFeedbackFlag;
	}

	/**
	 * @param noneSRFeedbackFlag the noneSRFeedbackFlag to set
	 */
	public void setNoneSRFeedbackFlag(boolean noneSRFeedbackFlag)
	{
		// Gates the none-scope-and-feedback section together with noneSRScopeFlag and is forwarded
		// to the query.
		this.noneSRFeedbackFlag = noneSRFeedbackFlag;
	}

	/**
	 * @return the sRFeedbackList
	 */
	public List<String> getSRFeedbackList()
	{
		return SRFeedbackList;
	}

	/**
	 * @param sRFeedbackList the sRFeedbackList to set
	 */
	public void setSRFeedbackList(List<String> sRFeedbackList)
	{
		// Entries other than "0", "1" and "2" leave the feedback code at 4 but are still forwarded
		// to the query.
		SRFeedbackList = sRFeedbackList;
	}

	/**
	 * @return the scopeErrorString
	 */
	public String getScopeErrorString()
	{
		return scopeErrorString;
	}

	/**
	 * @param scopeErrorString the scopeErrorString to set
	 */
	public void setScopeErrorString(String scopeErrorString)
	{
		this.scopeErrorString = scopeErrorString;
	}

	/**
	 * @return the feedbackErrorString
	 */
	public String getFeedbackErrorString()
	{
		return feedbackErrorString;
	}

	/**
	 * @param feedbackErrorString the feedbackErrorString to set
	 */
	public void setFeedbackErrorString(String feedbackErrorString)
	{
		this.feedbackErrorString = feedbackErrorString;
	}

	/**
	 * @return the allUsers
	 */
	public boolean isAllUsers()
	{
		return allUsers;
	}

	/**
	 * @param allUsers the allUsers to set
	 */
	public void setAllUsers(boolean allUsers)
	{
		// Affects only the result of getGroupzList.
		this.allUsers = allUsers;
	}

	public void forSRTYPE(ActionEvent event)
	{

		// Action listener that clears the all-types flag, leaving the type list and the none flags
		// as they are.
		SRFlag = false;

	}

	public void forSRSCOPETYPE(ActionEvent event)
	{

		// Action listener that clears the all-scopes flag, leaving the scope list and the none
		// flags as they are.
		SRScopeFlag = false;

	}

	public void forSRFEEDBACKTYPE(ActionEvent event)
	{

		// Action listener that clears the all-feedback flag, leaving the feedback list and the
		// none flags as they are.
		SRFeedbackFlag = false;

	}

}
