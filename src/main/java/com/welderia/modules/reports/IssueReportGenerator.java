/*
 * Builds service-request reports for one or more societies from issue data. Every public report
 * method swaps a reversed start/end pair before use. The renderer-based methods then drive a
 * ReportRenderer onto the caller's stream, while the string methods return text produced by
 * IssueManagementManager. A missing date is handled differently per method: the statistics report
 * passes null on, some methods substitute today's date, and others use an empty string. The
 * instance methods share the irm manager field, the executive methods create their own manager,
 * and the static methods call the manager's static operations instead.
 */
package com.welderia.modules.reports;

import com.welderia.database.operations.IssueDBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.database.tables.Issue;
import com.welderia.database.tables.NoticeSettings;
import com.welderia.defs.SocietyIssueStats;
import com.welderia.modules.issuemanagement.IssueManagementManager;
import com.welderia.ui.jsf.beans.SocietyProfileBean;
import com.welderia.util.Utils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class IssueReportGenerator {

    public static final int REPORT_ISSUE_STATS_REPORT = 0;
    public static final int REPORT_ISSUE_COMPLETE_REPORT = 4;
    public static final int REPORT_ISSUECATEGORY_REPORT = 10;
    public static final int REPORT_ISSUECLOSED_REPORT = 11;
    public static final int REPORT_EXECUTIVESUMMARY_REPORT = 22;
    public static final int REPORT_EXECUTIVEAGING_REPORT = 30;
    /**
     * Manager shared by the instance report methods that call irm; the static methods cannot reach
     * it, and the executive methods declare a local manager that shadows it.
     */
    IssueManagementManager irm = new IssueManagementManager();

    /**
     * Renders one society's issue statistics: the summary fields, a totals table, per-category and
     * per-contractor tables that appear only when non-empty, good-feedback contractors and an
     * escalation grid. Null dates go unchanged into the statistics query.
     */
    public static void generateIssueStatisticsReport(Apartment apartment, Date startDate, 
        Date endDate, int reportFormat, OutputStream out, NoticeSettings settings, boolean includeInvalidIssues)
        throws Exception
    {
        // The inner if is the whole body of the outer one. For example, start 10 March and end 1
        // March become start 1 March and end 10 March, so everything below sees an ordered range.
        if ((startDate != null) && (endDate != null))
            if (startDate.after(endDate)) {
                Date tmp = startDate;
                startDate = endDate;
                endDate = tmp;
            }

        SocietyIssueStats stats = IssueManagementManager.getSocietyIssueStatistics(apartment, startDate,
                endDate, includeInvalidIssues);

        // The renderer is opened with start, startBody and the logo header here, and closed with
        // endBody, end and render at the bottom; content calls must stay between those brackets.
        ReportRenderer renderer = new ReportRenderer(out, settings, reportFormat);
        renderer.start();
        renderer.startBody();
        renderer.addLogoAndHeader();

        // Picks the header suffix from which dates exist: both give " from A to B", only a start
        // gives " from A", only an end gives " till B", and neither leaves the title bare.
        String dateHeader = "";
        if ((startDate != null) && (endDate != null))
            dateHeader = " from " + Utils.formatDateOnly(startDate) + " to " + Utils.formatDateOnly(endDate);
        else if (startDate != null)
            dateHeader = " from " + Utils.formatDateOnly(startDate);
        else if (endDate != null)
            dateHeader = " till " + Utils.formatDateOnly(endDate);
        renderer.addHeaderText("Issue statistics" + dateHeader, 3);
        renderer.addLine();

        String[] summaryFieldNames = {
            "Society: ", "Start date: ", "End date: "
        };
        // These values use Date.toString rather than Utils.formatDateOnly, so they show the full
        // date-time text; an absent date shows "None". The values line up by index with
        // summaryFieldNames.
        String[] summaryFieldValues = {
            apartment.getName(), (startDate != null) ? startDate.toString() : "None",
            (endDate != null) ? endDate.toString() : "None"
        };

        renderer.addFields(summaryFieldNames, summaryFieldValues);

        String tableTitle = "Issue summary";
        // Commercial societies get a four-column totals row; all others also get the common and
        // user-specific split, six columns. Each is a single-row table, and fieldNames and
        // fieldValues must stay the same length and order.
        if (apartment.isCommercialType()) {
            String[] fieldNames = {"Total issues", "Open issues", "Closed issues",
                "Completed issues (To be closed)"};
            Object fieldValues[] = {stats.getTotalIssues(), stats.getIssuesOpen(), stats.getIssuesClosed(),
                stats.getIssuesCompleted()};
            renderer.addGap();
            renderer.addTable(tableTitle, null, fieldNames, new Object[][]{fieldValues});
        } else {
            String[] fieldNames = {"Total issues", "Total common issues", "Total user specific issues", "Open issues", "Closed issues",
                "Completed issues (To be closed)"};
            Object fieldValues[] = {stats.getTotalIssues(), stats.getTotalSocietyIssues(), stats.getTotalUserSpecificIssues(), stats.getIssuesOpen(),
                stats.getIssuesClosed(), stats.getIssuesCompleted()};
            renderer.addGap();
            renderer.addTable(tableTitle, null, fieldNames, new Object[][]{fieldValues});
        }

        renderer.addLine();
        // The maps from the statistics object must be non-null, because size() is called on them
        // directly; an empty map skips its titled table and the line under it.
        HashMap<String, Object> categoryWiseOpenIssueCount = stats.getCategoryWiseOpenIssueCount();
        if (categoryWiseOpenIssueCount.size() > 0) {
            tableTitle = "Category Wise Open Issues Summary";
            renderer.addGap();
            renderer.addTable(tableTitle, categoryWiseOpenIssueCount);
            renderer.addLine();
        }

        HashMap<String, Object> categoryWiseCompletedIssueCount = stats.getCategoryWiseCompletedIssueCount();
        if (categoryWiseCompletedIssueCount.size() > 0) {
            tableTitle = "Category Wise Completed Issues Summary";
            renderer.addGap();
            renderer.addTable(tableTitle, categoryWiseCompletedIssueCount);
            renderer.addLine();
        }

        HashMap<String, Object> categoryWiseClosedIssueCount = stats.getCategoryWiseClosedIssueCount();
        if (categoryWiseClosedIssueCount.size() > 0) {
            tableTitle = "Category Wise Closed Issues Summary";
            renderer.addGap();
            renderer.addTable(tableTitle, categoryWiseClosedIssueCount);
            renderer.addLine();
        }



        HashMap<String, Object> contractorWiseOpenIssueCount = stats.getContractorWiseOpenIssueSummary();
        if (contractorWiseOpenIssueCount.size() > 0) {
            tableTitle = "Contractor Wise Open Issues Summary";
            renderer.addGap();
            renderer.addTable(tableTitle, contractorWiseOpenIssueCount);
            renderer.addLine();
        }


        HashMap<String, Object> contractorWiseClosedIssueCount = stats.getContractorWiseClosedIssueSummary();
        if (contractorWiseClosedIssueCount.size() > 0) {
            tableTitle = "Contractor Wise Completed Issues Summary";
            renderer.addGap();
            renderer.addTable(tableTitle, contractorWiseClosedIssueCount);
            renderer.addLine();
        }

        // Joins the names with ", " and no leading separator, e.g. ["A","B","C"] becomes "A, B,
        // C"; an empty list leaves the string empty and the section is skipped.
        String goodContractorList = "";
        List<String> goodContractorsList = stats.getGoodContractorsList();
        Iterator iterator = goodContractorsList.iterator();
        while (iterator.hasNext()) {
            String string = (String) iterator.next();
            if (goodContractorList.length() > 0) {
                goodContractorList = goodContractorList + ", " + string;
            } else {
                goodContractorList = goodContractorList + string;
            }
        }

        if (goodContractorList.length() > 0) {
            renderer.addFieldName("Contractors who have got good feedback from members:   ");
            renderer.addFieldValue(goodContractorList);
            renderer.addGap();
            renderer.addGap();
        }

        // Each value in this map is cast to int[] and read at indexes 0 to 3 as escalation levels
        // 1 to 4, so every entry needs at least four counts or the cast or an index fails.
        HashMap<String, Object> contractorWiseEscalationSummary = stats.getContractorWiseEscalationSummary();
        int size = contractorWiseEscalationSummary.size();
        if (size > 0) {
            renderer.addLine();
            renderer.addFieldName("Contractor escalations");
            renderer.addFieldValue("");
            renderer.addGap();
            String[] contractorNames = new String[size];
            String[] level1Values = new String[size];
            String[] level2Values = new String[size];
            String[] level3Values = new String[size];
            String[] level4Values = new String[size];

            // counter fills five parallel arrays of the map's size, one slot per contractor. Row
            // order follows HashMap key iteration and is not sorted.
            int counter = 0;
            for (Iterator<String> iter = contractorWiseEscalationSummary.keySet().iterator(); iter.hasNext();) {
                String key = iter.next();
                int[] values = (int[]) contractorWiseEscalationSummary.get(key);
                contractorNames[counter] = key;
                // Zero counts become green text and any other count bold red, so these cells carry
                // HTML markup whatever the report format.
                level1Values[counter] = formatNumberAsHtmlString(values[0]);
                level2Values[counter] = formatNumberAsHtmlString(values[1]);
                level3Values[counter] = formatNumberAsHtmlString(values[2]);
                level4Values[counter] = formatNumberAsHtmlString(values[3]);
                ++counter;
            }

            String[] columnHeaders = {"Level 1", "Level 2", "Level 3", "Level 4"};
            // The first column, "Contractor", takes contractorNames, and the four level arrays
            // follow in the same order as columnHeaders.
            renderer.addTable("Contractor", columnHeaders,
                    contractorNames, level1Values, level2Values, level3Values, level4Values);
            renderer.addLine();
        }

        renderer.endBody();
        renderer.end();
        renderer.render();
    }

    /**
     * Writes a CSV listing of the service requests returned by IssueDBOperations.getSRCSV. Text
     * goes through renderer.addText only, without the start/body calls the other renderer methods
     * make, and render flushes it.
     */
    public void generateIssueCompleteReport(Collection<Apartment> groupzList, Date startDate,
            Date endDate, int reportFormat, OutputStream out, NoticeSettings settings,
            boolean includeInvalidIssuesAlso, Apartment society, int serviceRequestType, int srScopeType, int srUserSatisfied) throws Exception {

        if ((startDate != null) && (endDate != null)) {
            if (startDate.after(endDate)) {
                Date tmp = startDate;
                startDate = endDate;
                endDate = tmp;
            }
        }

        // Missing dates become today's date in the SQL date format. This runs after the swap, so a
        // null start with a past end gives a from-date later than the to-date.
        String fromDate = null;
        String toDate = null;
        if (startDate != null) {
            fromDate = Utils.mySqlFormatterDate(startDate);
        } else {
            fromDate = Utils.mySqlFormatterDate(new Date());
        }
        if (endDate != null) {
            toDate = Utils.mySqlFormatterDate(endDate);
        } else {
            toDate = Utils.mySqlFormatterDate(new Date());
        }
        // The bean's current society supplies the labels of two header columns, the flat id type
        // and the group or block type.
        SocietyProfileBean spb = new SocietyProfileBean();
        List<Issue> issues = IssueDBOperations.getSRCSV(groupzList, fromDate, toDate, includeInvalidIssuesAlso, society, serviceRequestType, srScopeType, srUserSatisfied);
        ReportRenderer renderer = new ReportRenderer(out, settings, reportFormat);

        // Uses the platform line separator, or "\n" if the property is absent.
        String NEWLINE = System.getProperty("line.separator", "\n");
        // The header has 17 columns, and the row built below also emits 17 values in the same
        // order; adding or moving a column means changing both.
        String header = new StringBuilder().append("SR No,Title,Category,Location," + "State,Type,Scope,Filed by,Filed for,").append(spb.getCurrentSociety().getProfileProperties().getIdTypeString()).append(",").append(spb.getCurrentSociety().getProfileProperties().getGroupOrBlockTypeString()).append(",").append("Filed On,Priority,Preferred time,Completed On,Closed On,Invalid Service Requests").toString();
        renderer.addText(header);

        renderer.addText(NEWLINE);
        for (Issue issue : issues) {
            String row = new String();
            String srValidStr = "";

            // The last column is headed "Invalid Service Requests", so "Yes" marks an invalid
            // request and "No" a valid one.
            if (issue.isInvalidIssue()) {
                srValidStr = "Yes";
            }
            if (!issue.isInvalidIssue()) {
                srValidStr = "No";
            }
            // Free text, names, door number, block and preferred time pass through csvField, which
            // quotes them. The id, state, type, scope and priority strings are written raw. Absent
            // category, location, user or dates give empty cells, and the two flat columns come
            // from the user-flat mapping, not the filing user.
            row = issue.getIssueId() + ","
                    + csvField(issue.getTitle()) + ","
                    + csvField((issue.getCategory() != null) ? issue.getCategory() : "") + ","
                    + csvField((issue.getLocation() != null) ? issue.getLocation() : "") + ","
                    + issue.getStateString() + ","
                    + issue.getIssueTypeString() + ","
                    + issue.getSrScopeString() + ","
                    + csvField((issue.getFiledByUser() != null) ? issue.getFiledByUser().getFlat().getRegisteredPerson().getName() : "") + ","
                    + csvField((issue.getUserFlatMapping() != null) ? issue.getUserFlatMapping().getFlat().getRegisteredPerson().getName() : "") + ","
                    + csvField((issue.getUserFlatMapping() != null) ? issue.getUserFlatMapping().getFlat().getDoorNo() : "") + ","
                    + csvField((issue.getUserFlatMapping() != null) ? issue.getUserFlatMapping().getFlat().getBlockStreetDetails() : "") + ","
                    + ((issue.getFiledDate() != null) ? Utils.formatDateMonthOnly(issue.getFiledDate()) : "") + ","
                    + issue.getPriorityString() + ","
                    + csvField((issue.getPreferredTime() != null) ? issue.getPreferredTime() : "") + ","
                    + ((issue.getCompletedTime() != null) ? Utils.formatDateMonthOnly(issue.getCompletedTime()) : "") + ","
                    + ((issue.getClosedTime() != null) ? Utils.formatDateMonthOnly(issue.getClosedTime()) : "")
                    + "," + srValidStr;

            renderer.addText(row);
            renderer.addText(NEWLINE);
        }
        renderer.render();
    }

    /**
     * Returns the category report text from the manager for the given range, with missing dates
     * set to today. Any exception is printed and the method returns the empty string it started
     * with.
     */
    public String generateSRStatewiseReport(Collection<Apartment> selectedSocieties, Date startDate,
            Date endDate, boolean includeInvalidIssuesAlso, int serviceRequestType, int serviceRequestscopeType, int srUserSatisfied) throws Exception {
        String SRStateStringTable = "";

        try {
            if ((startDate != null) && (endDate != null)) {
                if (startDate.after(endDate)) {
                    Date tmp = startDate;
                    startDate = endDate;
                    endDate = tmp;
                }
            }
            String fromDate = null;
            String toDate = null;
            if (startDate != null) {
                fromDate = Utils.mySqlFormatterDate(startDate);
            } else {
                fromDate = Utils.mySqlFormatterDate(new Date());
            }
            if (endDate != null) {
                toDate = Utils.mySqlFormatterDate(endDate);
            } else {
                toDate = Utils.mySqlFormatterDate(new Date());
            }
            SRStateStringTable = irm.generateIssueCategoryReport(selectedSocieties, fromDate, toDate,
                    includeInvalidIssuesAlso, serviceRequestType, serviceRequestscopeType, srUserSatisfied);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Error in SRStatewise Report in Issue Report Generator ");
        }
        return SRStateStringTable;
    }

    /**
     * Missing dates become empty strings here rather than today's date. Any exception is caught
     * without output, so a failure returns "".
     */
    public String generetaEscalationReport(Collection<Apartment> selectedSocieties, Date startDate,
            Date endDate, boolean includeInvalidIssuesAlso, int serviceRequestType,
            int serviceRequestscopeType, int srUserSatisfied) throws Exception {
        String htmlString = "";
        try {

            if ((startDate != null) && (endDate != null)) {
                if (startDate.after(endDate)) {
                    Date tmp = startDate;
                    startDate = endDate;
                    endDate = tmp;
                }

            }

            String fromDate = null;
            String toDate = null;
            if (startDate != null) {
                fromDate = Utils.mySqlFormatterDate(startDate);
            } else {
                fromDate = "";
            }
            if (endDate != null) {
                toDate = Utils.mySqlFormatterDate(endDate);
            } else {
                toDate = "";
            }
            htmlString = irm.generateSocietyEscalationReport(selectedSocieties, fromDate, toDate, includeInvalidIssuesAlso, serviceRequestType, serviceRequestscopeType, srUserSatisfied);
        } catch (Exception e) {
        }

        return htmlString;
    }

    /**
     * Renders one table row per closed-request statistic: society, category and closed count.
     * Missing dates are passed to the manager as empty strings, and the header shows the date
     * range only when both dates are given.
     */
    public static void generateIssueClosedReport(Collection<Apartment> selectedSocieties, Date startDate,
            Date endDate, int reportFormat, OutputStream out, NoticeSettings settings,
            boolean includeInvalidIssuesAlso, int issueReportType) throws IOException {
        if ((startDate != null) && (endDate != null)) {
            if (startDate.after(endDate)) {
                Date tmp = startDate;
                startDate = endDate;
                endDate = tmp;
            }
        }
        String fromDate = null;
        String toDate = null;
        if (startDate != null) {
            fromDate = Utils.mySqlFormatterDate(startDate);
        } else {
            fromDate = "";
        }
        if (endDate != null) {
            toDate = Utils.mySqlFormatterDate(endDate);
        } else {
            toDate = "";
        }

        List<SocietyIssueStats> closedList = IssueManagementManager.generateSocietyIssueclosedReport(selectedSocieties,
                fromDate, toDate, includeInvalidIssuesAlso);

        ReportRenderer renderer = new ReportRenderer(out, settings, reportFormat);
        renderer.start();
        renderer.startBody();
        renderer.addLogoAndHeader();
        renderer.addHeaderText("Closed service requests" + ((startDate != null && endDate != null)
                ? " from " + Utils.formatDateOnly(startDate) + " to " + Utils.formatDateOnly(endDate) : ""), 3);
        // Uses startTable, addTableRow and endTable, and each row's Object array must match the
        // three headers in order.
        renderer.startTable(new String[] {"Society", "Category", "Closed requests"});
        for (SocietyIssueStats stats : closedList) {
            String societyName = "";
            // Looks the society name up by id in the caller's collection. With no match the cell
            // stays blank, and with several matches the last one wins.
            for (Apartment apartment : selectedSocieties) {
                if (apartment.getId() == stats.getApartmentId()) {
                    societyName = apartment.getName();
                }
            }
            renderer.addTableRow(new Object[] {societyName, stats.getCategory(), stats.getIssuesClosed()});
        }
        renderer.endTable();
        renderer.endBody();
        renderer.end();
        renderer.render();
    }

    /**
     * Renders the aging report text from the manager under three header lines. Every exception is
     * caught and printed, so the caller gets no error and the stream may hold partial output.
     */
    public void generateSRAgingReport(Collection<Apartment> selectedSocieties, Date startDate,
            Date endDate, OutputStream out, NoticeSettings settings, int reportFormat, boolean includeInvalidIssuesAlso,
            int selectiontype) {
        try {
            String agingReport = "";
            // A null collection gives a null id list here, which is handed to the manager
            // unchanged.
            String apartmentsString = getApartmentListInString(selectedSocieties);

            if ((startDate != null) && (endDate != null)) {
                if (startDate.after(endDate)) {
                    Date tmp = startDate;
                    startDate = endDate;
                    endDate = tmp;
                }
            }
            String fromDate;
            if (startDate != null) {
                fromDate = Utils.mySqlFormatterDate(startDate);
            } else {
                fromDate = Utils.mySqlFormatterDate(new Date());
            }
            String toDate;
            if (endDate != null) {
                toDate = Utils.mySqlFormatterDate(endDate);
            } else {
                toDate = Utils.mySqlFormatterDate(new Date());
            }

            agingReport = irm.getSRAgingReport(apartmentsString, fromDate, toDate, includeInvalidIssuesAlso, selectiontype);
            ReportRenderer renderer = new ReportRenderer(out, settings, reportFormat);
            String dateString = "";
            // The date line is empty unless both dates are given, but it is still added as a
            // header below.
            if (startDate != null && endDate != null) {
                dateString = Utils.formatDateOnly(startDate) + "   To   " + Utils.formatDateOnly(endDate);
            }
            renderer.start();
            renderer.startBody();
            renderer.addHeaderText("Service Requests Aging Report", 4);
            // Only selectiontype 1 is labelled "(Completed)"; every other value, including 0 or
            // negative numbers, gets "(Not Completed)".
            if (selectiontype == 1) {
                renderer.addHeaderText("(Completed)", 4);
            } else {
                renderer.addHeaderText("(Not Completed)", 4);
            }
            renderer.addHeaderText(dateString, 4);
            // The manager's string is added as text without escaping, so whatever markup it holds
            // passes straight to the renderer.
            renderer.addText(agingReport);
            renderer.addLine();
            renderer.endBody();
            renderer.end();
            renderer.render();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a parenthesized, comma-separated list of society ids; for example, ids 3, 7 and 12
     * give "(3,7,12)". An empty collection gives "()" and null gives null.
     */
    public String getApartmentListInString(Collection<Apartment> apts) {
        if (apts == null) {
            return null;
        }
        String aptsList = "(";
        boolean firstApt = true;
        for (Apartment apt : apts) {
            // firstApt keeps the separator off the first id, so no leading comma appears.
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

    /**
     * Quotes a CSV cell only when it holds a comma, double quote, CR or LF, doubling any inner
     * quotes. For example, He said "hi", ok becomes "He said ""hi"", ok", while plain text and
     * null (written as "") stay unquoted.
     */
    private static String csvField(Object value) {
        String s = (value != null) ? value.toString() : "";
        if (s.contains(",") || s.contains("\"") || s.contains("\n") || s.contains("\r")) {
            return "\"" + s.replace("\"", "\"\"") + "\"";
        }
        return s;
    }

    /**
     * Wraps a count in HTML font tags: 0 gives <font color='green'>0</font>, and 5 gives <b><font
     * color='red'>5</font></b>.
     */
    private static final String formatNumberAsHtmlString(int num) {
        if (num == 0) {
            return "<font color='green'>" + num + "</font>";
        }
        return "<b><font color='red'>" + num + "</font></b>";
    }

    /**
     * Returns the manager's executive summary for the selected societies, passing the category
     * filter and the type, scope and satisfaction codes through unchanged. Missing dates default
     * to today, and on any exception the error is printed and an empty string is returned.
     */
    public String ExecutiveSummaryReport(Collection<Apartment> selectedSocieties, Date startDate,
            Date endDate, boolean includeInvalidSR, int reportFormat, String srCategory
            , List<String> categoryList, int serviceRequestType, int serviceRequestscopeType, int userSatisfied) {
        String summaryHtmlString = new String();
        try {
            String executiveReport = "";
            String apartmentsString = getApartmentListInString(selectedSocieties);
            if ((startDate != null) && (endDate != null)) {
                if (startDate.after(endDate)) {
                    Date tmp = startDate;
                    startDate = endDate;
                    endDate = tmp;
                }
            }
            String fromDate;
            if (startDate != null) {
                fromDate = Utils.mySqlFormatterDate(startDate);
            } else {
                fromDate = Utils.mySqlFormatterDate(new Date());
            }
            String toDate;
            if (endDate != null) {
                toDate = Utils.mySqlFormatterDate(endDate);
            } else {
                toDate = Utils.mySqlFormatterDate(new Date());
            }

            // This local manager shadows the irm field, so a call here never touches the shared
            // instance.
            IssueManagementManager irm = new IssueManagementManager();
            executiveReport = irm.getExecutiveSummaryReport(apartmentsString, fromDate, toDate, includeInvalidSR,
                    srCategory, categoryList, selectedSocieties, serviceRequestType, serviceRequestscopeType, userSatisfied);

            summaryHtmlString = executiveReport;

        } catch (Exception e) {
            System.out.println(" \n ERROR in executive Issuereportgenerator");
            e.printStackTrace();
        }
        return summaryHtmlString;
    }

    /**
     * Same flow as ExecutiveSummaryReport, calling the manager's aging variant: reversed dates are
     * swapped, missing ones become today's date, and any exception is printed and gives an empty
     * string.
     */
    public String ExecutiveSummaryAgingReport(Collection<Apartment> selectedSocieties, Date startDate, Date endDate,
            boolean includeInvalidSR, int reportFormat, String srCategory, List<String> categoryList, int serviceRequestType,
            int serviceRequestscopeType, int userSatisfied) {
        String aginghtmlString = new String();
        try {

            String apartmentsString = getApartmentListInString(selectedSocieties);

            if ((startDate != null) && (endDate != null)) {
                if (startDate.after(endDate)) {
                    Date tmp = startDate;
                    startDate = endDate;
                    endDate = tmp;
                }
            }
            String fromDate;
            if (startDate != null) {
                fromDate = Utils.mySqlFormatterDate(startDate);
            } else {
                fromDate = Utils.mySqlFormatterDate(new Date());
            }
            String toDate;
            if (endDate != null) {
                toDate = Utils.mySqlFormatterDate(endDate);
            } else {
                toDate = Utils.mySqlFormatterDate(new Date());
            }
            IssueManagementManager irm = new IssueManagementManager();
            String aginReport = irm.ExecutiveSummaryAgingReport(apartmentsString, fromDate, toDate, includeInvalidSR,
                    srCategory, categoryList, selectedSocieties, serviceRequestType, serviceRequestscopeType, userSatisfied);

            aginghtmlString = aginReport;
        } catch (Exception e) {
            System.out.println(" \n ERROR in executiveAGING REPORT  Issuereportgenerator");
            e.printStackTrace();
        }
        return aginghtmlString;
    }
}
