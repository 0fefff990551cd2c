/*
 * JSF backing bean that holds the criteria for dues reports (type, output format, named period or
 * custom dates, receipt-number range, payment-status lists, selected societies) and writes the
 * generated report to a caller-supplied OutputStream. The page fills the fields through the
 * setters, and setReportPeriodStr turns a named period into start and end dates. generateReport
 * picks the societies, sets the dates to whole days, checks the dates and the receipt range, and
 * then hands off to DuesReportGenerator according to reportType. Any failed check writes a
 * plain-text message into the same stream instead of a report. The payment, welcome-kit,
 * receipt-print and invoice methods take their data from the session's "duesManagementBean".
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.NoticeSettings;
import com.welderia.database.tables.PaymentDetails;
import com.welderia.database.tables.WelcomeKit;
import com.welderia.logging.Logger;
import com.welderia.modules.reports.DuesReportGenerator;
import com.welderia.modules.reports.ReportRenderer;
import com.welderia.util.DuePeriodCalculationHelper;
import com.welderia.util.FacesUtil;
import com.welderia.util.Utils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.faces.component.html.HtmlSelectOneRadio;
import javax.faces.event.ValueChangeEvent;

/**
 * Backing Bean for generating dues reports.
 *
 */
public class DuesReportGenerationBean
{
	/**
	 * False only after dueReportTypeChanged sees radio value 3. The receipt-number checks in
	 * generateReport run only when this is true and dueReportTypeValue is 1.
	 */
	private boolean dueReportType=true;
	/**
	 * In the common due report, 1 (paid) and 2 (cancelled) run the itemized report and 3 runs the
	 * pending report. Any other value produces no report in that branch.
	 */
	private int dueReportTypeValue=1;
	/**
	 * For values 1 and 2, at least one of the cheque, cash and online lists must be non-empty; a
	 * null list counts as empty.
	 */
	private List<String> cashStatusList = new ArrayList<String>();
	private List<String> onlineStatusList = new ArrayList<String>();
	/**
	 * Receipt bounds stay as strings and go to the generator unchanged. A blank bound is not
	 * checked.
	 */
	private String fromReceiptNo = "";
	private String toRceiptno ="";
	private List<String> chequeStatusList = new ArrayList<String>();


    /**
     * Period labels are compared with setReportPeriodStr ignoring case.
     */
    public static final String THIS_WEEK = "This week";

    public static final String THIS_MONTH = "This month";

    public static final String LAST_10_DAYS = "Last 10 days";

    public static final String LAST_30_DAYS = "Last 30 days";
    /**
     * Handled by setReportPeriodStr but not offered by getReportPeriods.
     */
    public static final String LAST_90_DAYS = "Last 90 days";

    public static final String LAST_WEEK = "Last week";

    public static final String CUSTOM_DATE = "Custom date";

    /**
     * Passed unchanged to the itemized and pending generators together with archive.
     */
    private String userStr = "Both";
    private boolean archive = false;

	/**
	 * Default restored by newReport; generateReport dispatches on this value.
	 */
	private int reportType = DuesReportGenerator.REPORT_DUECOMMON_REPORT;
	/**
	 * Integer format code; reportFormatStr is only a string view of it.
	 */
	private int reportFormat = ReportRenderer.FORMAT_PDF;

        //indicates whether for network groups, ALL members or subset of members
        //are selected
        private boolean allSocietyMembersSelected;
        private boolean clearanceSelected;
	/**
	 * Set either by setReportPeriodStr or, for a custom period, by the setters. generateReport
	 * changes these Date objects in place to 00:00:00 and 23:59:59.
	 */
	private Date startDate = null;
	private Date endDate = null;
	/**
	 * Passed only to the itemized due report.
	 */
	private Date periodBeginDate = null;
    private Date periodEndDate = null;
	private Apartment society;
	/**
	 * Both lists are built lazily and then cached until replaced through their setters.
	 */
	private List<String> reportFormats = null;
	private List<String> reportPeriods = null;
	//for finding whether flag cancel or not cancel.
	private boolean paidFlag;
        private boolean cancelFlag;
	private String lastErrorMessage = "";
        /**
         * Elapsed milliseconds of the last timed generation, cast to int.
         */
        private int reportGenrationTime = 0;

        private String reportFormatStr = null;
        /**
         * Custom by default, so setStartDate and setEndDate accept input until a named period is
         * chosen.
         */
        private String reportPeriodStr = CUSTOM_DATE;

        /**
         * Gets the report output format as a string
         *
         * @return the report output format as a string
         */
        public String getReportFormatStr() {
            // Recomputed from the int code on every read, so it follows setReportFormat and the
            // print methods that force PDF.
            reportFormatStr = ReportRenderer.formatFromInt(reportFormat);
            return reportFormatStr;
        }

        /**
         * Sets the report output format as a string
         *
         * @param formatStr the report output format as a string
         */
        public void setReportFormatStr(String formatStr) {
            reportFormatStr = formatStr;
            // Keeps the int code that the generators use in step with the string the page submits.
            reportFormat = ReportRenderer.formatFromStr(formatStr);
        }


        /**
         * Gets list of report formats for drop-down in JSP page
         *
         * @return the report format list
         */
	public List<String> getReportFormats()
	{
		// Built from reportType only on the first call. A later change of reportType does not
		// rebuild the list unless setReportFormats(null) clears it.
		if(reportFormats== null)
		{
			reportFormats = new ArrayList<String>();
			String[] formats = ReportRenderer.getSupportedFormats(reportType);
			for(int i=0; i<formats.length; i++)
			{
				reportFormats.add(formats[i]);
			}
		}
		return reportFormats;
	}

	public void newReport()
	{
		// reportPeriodStr is not reset here, so a named period chosen earlier still makes
		// setStartDate and setEndDate ignore input.
		startDate = null;
		endDate = null;
		reportType = DuesReportGenerator.REPORT_DUECOMMON_REPORT;
		reportFormat = ReportRenderer.FORMAT_PDF;
                // Society defaults to the apartment of the user's currently selected flat.
                society = UserBean.getUserBeanInstance().
                        getSelectedUserFlatMapping().getFlat().getApartment();
	}

	public void newDuesReport()
	{
		// Runs newReport first so dates and society are reset, then replaces the type set there.
		newReport();
		reportType = DuesReportGenerator.REPORT_ITEMIZED_DUE_REPORT;
		reportFormat = ReportRenderer.FORMAT_PDF;
	}

        public List<String> getDueReportFormats()
	{

           // Built fresh on each call from the renderer's full format list, with "Csv" appended
           // last.
           List<String> dueReportFormats =new ArrayList<String>();
			String[] formats = ReportRenderer.getSupportedFormats();
			for(int i=0; i<formats.length; i++)
			{
				dueReportFormats.add(formats[i]);
			}
                        dueReportFormats.add("Csv");
		return dueReportFormats;
	}
	public void setReportFormats(List<String> reportFormats)
	{
		this.reportFormats = reportFormats;
	}

	/**
	 * @return the reportPeriodStr
	 */
	public String getReportPeriodStr() {
		return reportPeriodStr;
	}

	/**
	 * @param reportPeriodStr the reportPeriodStr to set
	 */
	public void setReportPeriodStr(String reportPeriodStr) {
		// Stored before the dates are derived, because setStartDate and setEndDate check it. An
		// unrecognised label leaves both dates as they were.
		this.reportPeriodStr = reportPeriodStr;
		if(reportPeriodStr != null) {
			// Start becomes the 1st of the current month at 00:00:00 and end is now. For example,
			// at 14:30 on the 17th the start is the 1st at 00:00:00 and the end is the 17th at
			// 14:30.
			if(reportPeriodStr.equalsIgnoreCase(THIS_MONTH)) {
				this.endDate = new Date();
				this.startDate = new Date();
                                this.startDate.setHours(0);
                                this.startDate.setMinutes(0);
                                this.startDate.setSeconds(00);
				this.startDate.setMonth(this.endDate.getMonth());
				this.startDate.setYear(this.endDate.getYear());
				this.startDate.setDate(1);
			}
			else if(reportPeriodStr.equalsIgnoreCase(THIS_WEEK)) {
				this.endDate = new Date();
				this.startDate = new Date();
				// Steps back whole days of 86400000 ms until getDay() is 0 (Sunday), keeping the
				// clock time. Wednesday at 10:00 takes three steps, giving Sunday at 10:00.
				while(this.startDate.getDay() != 0) {
					this.startDate.setTime(this.startDate.getTime() - (86400000l));
				}
			}
			else if(reportPeriodStr.equalsIgnoreCase(LAST_10_DAYS)) {
				this.endDate = new Date();
				this.startDate = new Date();
				// Start is exactly ten 24-hour days before now, at the same clock time.
				this.startDate.setTime(this.endDate.getTime() - (86400000l * 10));
			}
			else if(reportPeriodStr.equalsIgnoreCase(LAST_WEEK)) {
				this.endDate = new Date();
				// End moves back to the most recent Sunday, which is today if today is Sunday.
				// generateReport later stretches it to 23:59:59.
				while(this.endDate.getDay() != 0) {
					this.endDate.setTime(this.endDate.getTime() - (86400000l));
				}
				this.startDate = new Date();
				// Starting one day before the end keeps the next loop from stopping at once on the
				// same Sunday. On a Wednesday the start becomes the Sunday one week before the
				// end.
				this.startDate.setTime(this.endDate.getTime() - (86400000l));
				while(this.startDate.getDay() != 0) {
					this.startDate.setTime(this.startDate.getTime() - (86400000l));
				}
			}
			else if(reportPeriodStr.equalsIgnoreCase(LAST_30_DAYS)) {
				this.endDate = new Date();
				this.startDate = new Date();
				this.startDate.setTime(this.endDate.getTime() - (86400000l * 30));
			}
			else if(reportPeriodStr.equalsIgnoreCase(LAST_90_DAYS)) {
				this.endDate = new Date();
				this.startDate = new Date();
				this.startDate.setTime(this.endDate.getTime() - (86400000l * 90));
			}
			else if(reportPeriodStr.equalsIgnoreCase(CUSTOM_DATE)) {
				// Clearing both dates makes the user enter them; generateReport rejects missing
				// dates for every type except the commission report.
				this.startDate = null;
				this.endDate = null;
			}
		}
	}

	/**
	 * @return the reportPeriods
	 */
	public List<String> getReportPeriods() {
		// The order added is the order shown in the drop-down.
		if(reportPeriods == null) {
			reportPeriods = new ArrayList<String>();
			reportPeriods.add(CUSTOM_DATE);
			reportPeriods.add(THIS_WEEK);
			reportPeriods.add(LAST_WEEK);
			reportPeriods.add(THIS_MONTH);
			reportPeriods.add(LAST_10_DAYS);
			reportPeriods.add(LAST_30_DAYS);
		}
		return reportPeriods;
	}

	/**
	 * @param reportPeriods the reportPeriods to set
	 */
	public void setReportPeriods(List<String> reportPeriods) {
		this.reportPeriods = reportPeriods;
	}

	/**
	 * Gets the report type
	 *
	 * @return the report type
	 */
	public int getReportType()
	{
		return reportType;
	}

	/**
	 * Sets the report type
	 *
	 * @param reportType the report type
	 */
	public void setReportType(int reportType)
	{
		this.reportType = reportType;
	}

	/**
	 * Gets the report output format
	 *
	 * @return the report output format
	 */
	public int getReportFormat()
	{
		return reportFormat;
	}

	/**
	 * Sets the report output format
	 *
	 * @param reportFormat the report output format
	 */
	public void setReportFormat(int reportFormat)
	{
		this.reportFormat = reportFormat;
	}

	/**
	 * Gets start date for generating report
	 *
	 * @return the start date
	 */
	public Date getStartDate()
	{
		return startDate;
	}

	/**
	 * Sets start date for generating report
	 *
	 * @param startDate the start date
	 */
	public void setStartDate(Date startDate)
	{
		// Ignored unless the period is custom or null, so dates derived by setReportPeriodStr are
		// not replaced by values arriving through this setter.
		if(this.reportPeriodStr != null && !this.reportPeriodStr.equalsIgnoreCase(CUSTOM_DATE))
			return;
		this.startDate = startDate;
	}

	/**
	 * Gets end date for generating the report
	 *
	 * @return the end date
	 */
	public Date getEndDate()
	{
		return endDate;
	}

	/**
	 * Sets end date for generating report
	 *
	 * @param endDate the end date
	 */
	public void setEndDate(Date endDate) {
		// Same rule as setStartDate: only a custom or null period accepts a typed end date.
		if(this.reportPeriodStr != null && !this.reportPeriodStr.equalsIgnoreCase(CUSTOM_DATE))
			return;
		this.endDate = endDate;
	}

	/**
	 * Gets society for which to generate report
	 *
	 * @return society for which to generate report
	 */
        public Apartment getSociety()
	{
		return society;
	}

	/**
	 * Sets society for which to generate report
	 *
	 * @param society society for which to generate report
	 */
        public void setSociety(Apartment society)
	{
		this.society = society;
	}

    /**
	 * Generates and writes the report to the outstream
	 *
	 * @param out outstream to where generated report will be written.
	 */
	public void generateReport(OutputStream out) {
		/**
		 * Report generation errors are reported by writing error messages
		 * in to the out stream through a BufferedWriter, which needs to be
		 * flushed along with the out stream.
		 */
		BufferedWriter intermediateWriter = null;
		// Error messages share the report stream. This writer is flushed before out on each error
		// path so the message is actually sent.
		intermediateWriter = new BufferedWriter(new OutputStreamWriter(out));
		// Falls back to the current user's flat apartment when no society was set.
		if(society == null)
                    society =
                        UserBean.getUserBeanInstance().getSelectedUserFlatMapping().getFlat().getApartment();
                Collection<Apartment> selectedSocieties = null;
                // Network group admins get either every society of their administered group or the
                // ones picked in SocietySelectionBean. A null or empty result falls back to the
                // single society. Other users always get a one-element list.
                if(UserBean.getUserBeanInstance().isNetworkGroupAdmin()){
                    if(allSocietyMembersSelected){
                        selectedSocieties =
                                UserBean.getUserBeanInstance().getAdministeredGroup().getSocieties();
                    }else{
                        selectedSocieties =
                                SocietySelectionBean.getSocietySelectionBeanInstance().getSelectedSocietyObjects();
                    }
		    if(selectedSocieties == null || selectedSocieties.size() == 0){
			selectedSocieties = new ArrayList<Apartment>();
			selectedSocieties.add(society);
		    }
                }else{
                    selectedSocieties = new ArrayList<Apartment>();
                    selectedSocieties.add(society);
                }
		// Notice settings are passed to every generator call below.
		NoticeSettings settings =
		NoticesManagementBean.getNoticesManagementBeanInstance().getNoticeSettings();
		// Changes the caller-visible Date objects, so getStartDate and getEndDate return the
		// widened times afterwards. Milliseconds are left unchanged.
		if(startDate != null){
			startDate.setHours(0);
			startDate.setMinutes(0);
			startDate.setSeconds(0);
		}
		if(endDate != null){
			endDate.setHours(23);
			endDate.setMinutes(59);
			endDate.setSeconds(59);
		}
		// The commission report skips all date checks. Every other type needs both dates, start
		// not after end, and a span for which calculateMonths returns at most 12. Each failure
		// writes one message and returns with no report.
		if(reportType != DuesReportGenerator.REPORT_DUECOMMISSION_REPORT){
			if(startDate == null){
				try{
					intermediateWriter.write("Start date should be set");
					intermediateWriter.flush();
					out.flush();
				}catch(IOException io){
					io.printStackTrace();
				}
				return;
			}
			if(endDate == null){
				try{
					intermediateWriter.write("End date should be set");
					intermediateWriter.flush();
					out.flush();
				}catch(IOException io){
					io.printStackTrace();
				}
				return;
			}
			if(startDate.after(endDate)){
				try{
                                        intermediateWriter.write("Incorrect date range");
					intermediateWriter.flush();
					out.flush();
				}catch(IOException io){
					io.printStackTrace();
				}
				return;
			}
			
			  Calendar from = Calendar.getInstance();
			  Calendar to = Calendar.getInstance();
			  from.setTime(startDate);
			  to.setTime(endDate);
			  boolean numMoreThanOneYear = DuePeriodCalculationHelper.calculateMonths(from, to) > 12;
			  if(numMoreThanOneYear==true){
				  try{
		                intermediateWriter.write("The date range cannot be more than one year");
						intermediateWriter.flush();
						out.flush();
					}catch(IOException io){
						io.printStackTrace();
					}
					return;
				}
			
			
		}
		
		// Validation
		
		if(dueReportTypeValue==1 && dueReportType){
			// Receipt checks run only for value 1 with dueReportType true. A null bound throws
			// inside this try and ends up as "Incorrect receipt number".
			try{
				// isNumber tests the untrimmed string, so "12 " is rejected while an all-blank
				// bound counts as absent.
				if(!fromReceiptNo.trim().isEmpty() && !isNumber(fromReceiptNo)){
			        intermediateWriter.write("Incorrect  from receipt number ");
					intermediateWriter.flush();
					out.flush();
					return;
				}
				if(!toRceiptno.trim().isEmpty() && !isNumber(toRceiptno)){
			        intermediateWriter.write("Incorrect to receipt number ");
					intermediateWriter.flush();
					out.flush();
					return;
				}
				// The order is compared only when both bounds are present and also pass
				// Utils.isNumber. For example, from "20" and to "5" gives 20 > 5, so an error is
				// written.
				if(!fromReceiptNo.trim().isEmpty() && Utils.isNumber(fromReceiptNo) && 
						!toRceiptno.trim().isEmpty() && Utils.isNumber(toRceiptno)){
					 // A number too large for int makes parseInt throw. The catch below logs
					 // it, writes an error message and stops generation. Write failures in
					 // this block are handled the same way.
					 Integer from = Integer.parseInt(fromReceiptNo);
					 Integer to = Integer.parseInt(toRceiptno);
					 if(from > to){
						 intermediateWriter.write("Incorrect receipt number range");
						 intermediateWriter.flush();
						 out.flush();
						return; 
					 }
				}
			}catch(Exception e){
				Logger.getLogger().log(e);
				try{
					intermediateWriter.write("Incorrect receipt number");
					intermediateWriter.flush();
					out.flush();
				}catch(IOException io){
					io.printStackTrace();
				}
				return;
				
			}
		}

        // Exceptions from the generators are caught at the end of this block, logged and not
        // written to out.
        try{
			long StartTime =0;
			switch(reportType){
				case DuesReportGenerator.REPORT_DUECOMMON_REPORT:

					StartTime = Calendar.getInstance().getTimeInMillis();
						// With no status selected, only the message is written. Value 3 is then
						// checked separately below, so it never needs a status list.
						if(dueReportTypeValue==1 || dueReportTypeValue ==2){
                                            if(( chequeStatusList==null || chequeStatusList.isEmpty()) && ( cashStatusList==null || cashStatusList.isEmpty() ) && (onlineStatusList ==null || onlineStatusList.isEmpty())){
                                                  try {
                                                      intermediateWriter.write("Please select one of the options below  cheque/cash/online");
                                                      intermediateWriter.flush();
                                                      out.flush();
                                                  } catch (IOException io) {
                                                      io.printStackTrace();
                                                  }
                                            }else{
                                                     // The flags are stored only on the bean; the
                                                     // generator receives the status lists and receipt
                                                     // range instead.
                                                     if(dueReportTypeValue==1) {
                                                         paidFlag =true;
                                                         cancelFlag = false;
                                                     }
                                                     if(dueReportTypeValue==2){
                                                        paidFlag =false;
                                                        cancelFlag =true;
                                                     }
                            DuesReportGenerator.generateItemizedDueReportForNetwork(
                                    selectedSocieties,
                                    startDate, endDate, reportFormat,out, settings,chequeStatusList,cashStatusList,onlineStatusList,userStr,archive,fromReceiptNo,toRceiptno,
                                    periodBeginDate, periodEndDate,true);

            // Time is measured from the switch entry and printed to stdout with the user's flat
            // unique id.
            reportGenrationTime = (int)(java.util.Calendar.getInstance().
                                getTimeInMillis() - StartTime);
            System.out.println(  "REPORT ITEMIZED DUE : User UniqueId :"+
                                             UserBean.getUserBeanInstance().getFlat().getUniqueId()+
                                           " Execution Time: in milli second : "
                             +reportGenrationTime);
						   }
				    }
						// The pending report takes neither the status lists nor the receipt
						// bounds.
						if(dueReportTypeValue==3){
								DuesReportGenerator.generateItemizedDuePendingReportForNetwork(
														selectedSocieties,
                                        startDate, endDate, reportFormat,out, settings,userStr,archive);
                                reportGenrationTime = (int)(java.util.Calendar.getInstance().
                                                       getTimeInMillis() - StartTime);
                                System.out.println(  "REPORT ITEMIZED DUE : User UniqueId :"+
                                                        UserBean.getUserBeanInstance().getFlat().getUniqueId()+
                                                        " Execution Time: in milli second : "
                                                               +reportGenrationTime);
						 }

                break;
				case DuesReportGenerator.REPORT_ITEMIZED_DUE_REPORT:
					StartTime = Calendar.getInstance().getTimeInMillis();
                reportGenrationTime = (int)(java.util.Calendar.getInstance().
                               getTimeInMillis() - StartTime);
                System.out.println(  "REPORT ITEMIZED DUE : User UniqueId :"+
                                             UserBean.getUserBeanInstance().getFlat().getUniqueId()+
                                           " Execution Time: in milli second : "
                             +reportGenrationTime);
					break;
				// Commission data comes from the session DuesManagementBean. If it is missing,
				// nothing is written, but the timing is still recorded and printed.
				case DuesReportGenerator.REPORT_DUECOMMISSION_REPORT:
					StartTime = Calendar.getInstance().getTimeInMillis();
                  DuesManagementBean duesCommissionManagementBean  =
                          (DuesManagementBean)FacesUtil.getSessionBeanReference("duesManagementBean");
                if(duesCommissionManagementBean != null){
                    DuesReportGenerator.generateDuesCommission(duesCommissionManagementBean,reportFormat,
                                                           out,settings,fromReceiptNo,toRceiptno);
                }
                reportGenrationTime = (int)(java.util.Calendar.getInstance().
                               getTimeInMillis() - StartTime);
                System.out.println(  "REPORT DUE COMMISSION  : User UniqueId :"+
                                             UserBean.getUserBeanInstance().getFlat().getUniqueId()+
                                           " Execution Time: in milli second : "
                             +reportGenrationTime);

            break;
            }
		} catch (Exception ex) {
            Logger.getLogger().log(ex);
            ex.printStackTrace();
            return;
        }

    }

    /***
     * Generates the payment details report.
     *
     * @param out
     */
  public void generatePaymentReport(OutputStream out){
      // Does nothing unless reportType is the payment-status type. Any exception, including a
      // missing selected payment, is logged and swallowed.
      System.out.println("INSIDE DuesReportGenerationBean : generatePaymentReport ");
            try{

                    if(this.reportType == DuesReportGenerator.REPORT_PAYMENTSTATUS_REPORT){
                        BufferedWriter intermediateWriter = null;
                        intermediateWriter = new BufferedWriter(new OutputStreamWriter(out));
                        DuesManagementBean  duesManagementBean  = (DuesManagementBean) FacesUtil.
                        getSessionBeanReference("duesManagementBean");
                        boolean isLockReceiptsUser = UserBean.getUserBeanInstance().getRole().isLockReceipts();
                        boolean isNetworkGroupAdmin = UserBean.getUserBeanInstance().isNetworkGroupAdmin();
                        boolean paymentType = false;
                        // check if it is cheque receipt
                        String type = duesManagementBean.getSelectedPaymentDetails().getPaymentTypeSTR();

                        // True only when the selected payment's type string is "Cheque", ignoring
                        // case.
                        paymentType = type.equalsIgnoreCase("Cheque");

                        List<PaymentDetails> paymentDetails = duesManagementBean.getPaymentDetailsList();
                        DuesReportGenerator.generatePaymentReport(paymentDetails,
                                reportFormat,out,paymentType, isLockReceiptsUser, isNetworkGroupAdmin);
                    }
            }catch(Exception ex){
                Logger.getLogger().log(ex);
               ex.printStackTrace();
            }

  }
  public void generateWelcomeKitReport(OutputStream out){

      System.out.println("INSIDE DuesReportGenerationBean : generateWelcomeKitReport ");
            try{

                    // Runs only for the welcome-kit type. Like the payment report, it needs a
                    // selected payment in duesManagementBean or the exception is logged.
                    if(this.reportType == DuesReportGenerator.REPORT_WELCOMEKIT_REPORT){
                        BufferedWriter intermediateWriter = null;
                        intermediateWriter = new BufferedWriter(new OutputStreamWriter(out));
                        DuesManagementBean  duesManagementBean  = (DuesManagementBean) FacesUtil.
                                                    getSessionBeanReference("duesManagementBean");
                        boolean isLockReceiptsUser = UserBean.getUserBeanInstance().getRole().isLockReceipts();
                        boolean isNetworkGroupAdmin = UserBean.getUserBeanInstance().isNetworkGroupAdmin();
                        boolean paymentType = false;
                        // check if it is cheque receipt
                        String type = duesManagementBean.getSelectedPaymentDetails().getPaymentTypeSTR();

                        paymentType = type.equalsIgnoreCase("Cheque");


                        List<WelcomeKit> welcomeKitDetails = duesManagementBean.getWelcomeKitDetailsList();

                        // The copy is taken before the source list is cleared below, so the report
                        // still receives every entry.
                        List<WelcomeKit> temp = new CopyOnWriteArrayList <WelcomeKit> (welcomeKitDetails);
                        for(WelcomeKit w : temp)
                        	if(null != w.getReceiptNo() && null != w.getReceiptNoprefix()){
                        	// The prefix is written into the WelcomeKit objects themselves. For
                        	// example, prefix "A" and number "12" become "A12".
                        	w.setReceiptNo(w.getReceiptNoprefix()+w.getReceiptNo());
                        }
                        
                        // Empties the list obtained from duesManagementBean; only the copy goes on
                        // to the generator.
                        welcomeKitDetails.clear();
                        welcomeKitDetails = temp;
                       
                        
                        DuesReportGenerator.generateWelcomeKitReport(welcomeKitDetails,
                            reportFormat,out, isLockReceiptsUser,isNetworkGroupAdmin);
                    }
            }catch(Exception ex){
                Logger.getLogger().log(ex);
                ex.printStackTrace();
            }
    }


    /**
     * HTML rows come from duesManagementBean.getPrintDues. reportType and reportFormat are
     * overwritten and keep these values for later calls on this bean.
     */
    public void myDueReceiptPrint(OutputStream outPrint, String duesPrintFlag,
                                    String headerString, String acknowledgementString){

         NoticeSettings settings =
		NoticesManagementBean.getNoticesManagementBeanInstance().getNoticeSettings();

        DuesManagementBean printDuesManagementBean =
        (DuesManagementBean)FacesUtil.getSessionBeanReference("duesManagementBean");
        String htmlTableItems = printDuesManagementBean.getPrintDues(duesPrintFlag, headerString,
                acknowledgementString);
        reportFormat = ReportRenderer.FORMAT_PDF;
        reportType = DuesReportGenerator.REPORT_DUE_RECEIPT_PRINT;
        DuesReportGenerator.myDuesPrint(reportFormat,outPrint,settings,htmlTableItems);


        }

        /**
         * Sets reportType to 3 and reportFormat to PDF as side effects that persist for later
         * calls. The content comes from getPrintInvoice.
         */
        public void printInvoice(OutputStream outPrint, String invoiceFlag,
                    String headerString){

         NoticeSettings settings =
		NoticesManagementBean.getNoticesManagementBeanInstance().getNoticeSettings();

        DuesManagementBean printInvoiceManagementBean =
        (DuesManagementBean)FacesUtil.getSessionBeanReference("duesManagementBean");

        String htmlTableItems = printInvoiceManagementBean.getPrintInvoice(invoiceFlag,
                                                                            headerString);
        reportFormat = ReportRenderer.FORMAT_PDF;
        reportType = 3;
        DuesReportGenerator.printInvoice(reportFormat,outPrint,settings,htmlTableItems);


        }

        /**
         * Keeps PDF if it is already selected and forces CSV for any other format, so only these
         * two reach the commission generator.
         */
        public void dueCommissionReport(){
        reportType = DuesReportGenerator.REPORT_DUECOMMISSION_REPORT;
        if(ReportRenderer.FORMAT_PDF == reportFormat){
            reportFormat = ReportRenderer.FORMAT_PDF;
        }else{
            reportFormat = ReportRenderer.FORMAT_CSV;
        }
        }
	/**
	 * Value 3 turns the receipt-number checks off and any other value turns them on. The radio's
	 * value must be an Integer or the cast fails.
	 */
	public void dueReportTypeChanged(ValueChangeEvent event) {
		HtmlSelectOneRadio radio = (HtmlSelectOneRadio)event.getComponent();
		int value = (Integer)radio.getValue();
		if(value==3)
			dueReportType = false;
		else
			dueReportType = true;
	}
	/**
	 * Returns true only if every character passes Character.isDigit. An empty string returns true,
	 * and any sign, space or separator returns false.
	 */
	public boolean isNumber(String str) {
	      for (int i = 0; i < str.length(); i++) {
	         char ch = str.charAt(i);
	         if (!Character.isDigit(ch)) {
	            return false;
	         }
	      }
	      return true;
	   }
        public boolean isAllSocietyMembersSelected() {
            return allSocietyMembersSelected;
        }

        public void setAllSocietyMembersSelected(boolean allSocietyMembersSelected) {
            this.allSocietyMembersSelected = allSocietyMembersSelected;
        }

    /**
     * The getter for this flag is isPaid rather than isPaidFlag.
     */
    public void setPaidFlag(boolean paidFlag) {
        this.paidFlag = paidFlag;
    }

    public boolean isPaid() {
        return paidFlag;
    }

    public void setCancelFlag(boolean cancelFlag) {
        this.cancelFlag = cancelFlag;
    }

    public boolean isCancelFlag() {
        return cancelFlag;
    }

    public void setClearanceSelected(boolean clearanceSelected) {
        this.clearanceSelected = clearanceSelected;
    }

    public boolean isClearanceSelected() {
        return clearanceSelected;
    }
private String rentalResaleReportType = "Rental";

 public String getRentalResaleReportType() {
        return rentalResaleReportType;
    }

    public void setRentalResaleReportType(String rentalResaleReportType) {
        this.rentalResaleReportType = rentalResaleReportType;
    }
	public void setLastErrorMessage(String lastErrorMessage) {
		this.lastErrorMessage = lastErrorMessage;
	}
	public String getLastErrorMessage() {
		return lastErrorMessage;
	}
	/**
	 * Normally written by generateReport after each timed run.
	 */
	public void setReportGenrationTime(int reportGenrationTime) {
		this.reportGenrationTime = reportGenrationTime;
	}
	public int getReportGenrationTime() {
		return reportGenrationTime;
	}
	public void setDueReportType(boolean dueReportType) {
		this.dueReportType = dueReportType;
	}
	public boolean isDueReportType() {
		return dueReportType;
	}
	/**
	 * Does not update dueReportType; only dueReportTypeChanged does, and the receipt checks need
	 * both values.
	 */
	public void setDueReportTypeValue(int dueReportTypeValue) {
		this.dueReportTypeValue = dueReportTypeValue;
	}
	public int getDueReportTypeValue() {
		return dueReportTypeValue;
	}
	/**
	 * Null is allowed; generateReport treats a null list as empty.
	 */
	public void setChequeStatusList(List<String> chequeStatusList) {
		this.chequeStatusList = chequeStatusList;
	}
	public List<String> getChequeStatusList() {
		return chequeStatusList;
	}
	public List<String> getCashStatusList() {
		return cashStatusList;
	}
	public void setCashStatusList(List<String> cashStatusList) {
		this.cashStatusList = cashStatusList;
	}
	public void setUserStr(String userStr) {
		this.userStr = userStr;
	}
	public String getUserStr() {
		return userStr;
	}
	public void setArchive(boolean archive) {
		this.archive = archive;
	}
	public boolean isArchive() {
		return archive;
	}
	public String getToRceiptno() {
		return toRceiptno;
	}
	/**
	 * A bound containing anything but digits is rejected by generateReport when the receipt checks
	 * run.
	 */
	public void setToRceiptno(String toRceiptno) {
		this.toRceiptno = toRceiptno;
	}
	public String getFromReceiptNo() {
		return fromReceiptNo;
	}
	/**
	 * Null here leads generateReport to write "Incorrect receipt number" when the receipt checks
	 * run.
	 */
	public void setFromReceiptNo(String fromReceiptNo) {
		this.fromReceiptNo = fromReceiptNo;
	}
	public List<String> getOnlineStatusList() {
		return onlineStatusList;
	}
	public void setOnlineStatusList(List<String> onlineStatusList) {
		this.onlineStatusList = onlineStatusList;
	}


	public Date getPeriodBeginDate() {
		return periodBeginDate;
	}


	/**
	 * Used only by the itemized due report; generateReport neither checks nor normalises it.
	 */
	public void setPeriodBeginDate(Date periodBeginDate) {
		this.periodBeginDate = periodBeginDate;
	}


	public Date getPeriodEndDate() {
		return periodEndDate;
	}


	public void setPeriodEndDate(Date periodEndDate) {
		this.periodEndDate = periodEndDate;
	}
}
