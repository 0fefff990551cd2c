/*
 * Builds service-request analysis reports for the apartments a user may see: for each category, an
 * HTML table, a bar chart and a pie chart, plus a PDF that gathers all of them. init loads the
 * categories from the issue database into CategoryHtmlList rows. Each row's getters compute its
 * table through SRAnalysisReport and point its image at the SRAnalysisGraphReport page, which
 * calls writeSRAnalysisGraphReport. Every query reads the shared fields startDate, endDate,
 * includeInvalidIssues and selectiontype, which page controls and typeChanged set. init must run
 * before getCategoryHtmlList or writeSRAnalysisPDF, because categoryHtmlList stays null until
 * then.
 */
package com.welderia.ui.jsf.beans;

import com.welderia.database.operations.DBOperations;
import com.welderia.database.operations.IssueDBOperations;
import com.welderia.database.tables.Apartment;
import com.welderia.modules.issuemanagement.IssueManagementManager;
import com.welderia.modules.reports.ReportGenerator;
import com.welderia.modules.reports.ReportRenderer;
import com.welderia.ui.jsf.convertors.SQLResultsToChart;
import com.welderia.util.FacesUtil;
import com.welderia.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.faces.component.html.HtmlSelectOneRadio;
import javax.faces.event.ValueChangeEvent;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.ui.TextAnchor;

public class SRGraphBean {

	/**
	 * One row of the category page. Its getters rebuild their values on every call from category
	 * alone, so any value passed to setHtmlString, setImageTag or setImageUrl is overwritten on
	 * the next read.
	 */
	public class CategoryHtmlList {

		private String category;
		private String htmlString;
		private String imageTag;
		private String imageUrl;

		public CategoryHtmlList() {
		}

		public void setCategory(String category) {
			this.category = category;
		}

		public String getCategory() {
			return category;
		}

		public void setHtmlString(String htmlString) {
			this.htmlString = htmlString;
		}

		public String getHtmlString() {
			// Reruns the whole table query on each read, with averageFlag false and the bean's
			// current dates and flags.
			htmlString = SRAnalysisReport(category, false);
			return htmlString;
		}

		public void setImageTag(String imageLink) {
			this.imageTag = imageLink;
		}

		public String getImageTag() {
			// The category is URL-encoded so that spaces or '&' in a name cannot break the query
			// string; the empty total row gives "category=".
			imageTag = "<img src= \"SRAnalysisGraphReport.jsf?category="
					+ encodeCategory(category) + "\" width=\"570px\" height=\"350px\"  />";
			return imageTag;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getImageUrl() {
			imageUrl = "/SRAnalysisGraphReport.jsf?category=" + encodeCategory(category);
			return imageUrl;
		}
	}

	/**
	 * Every Java platform must support UTF-8, so the fallback that returns the raw category is not
	 * reached in practice.
	 */
	private static String encodeCategory(String category) {
		try {
			return URLEncoder.encode(category, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return category;
		}
	}

	IssueManagementManager irm = new IssueManagementManager();
	/**
	 * Fallback apartment for queries, taken from the user's selected flat the first time
	 * getSelectedGroupzList or newReport runs.
	 */
	private Apartment society;
	private Date startDate = null;
	private Date endDate = null;
	/**
	 * While true, a network group admin's reports cover every society of the administered group
	 * instead of the societies picked in SocietySelectionBean.
	 */
	private boolean allSocietyMembersSelected = true;
	private boolean allUsers = false;
	/**
	 * Milliseconds taken by the last SRAnalysisReport call, truncated to int.
	 */
	private int reportGenrationTime = 0;
	private int reportFormat = 0;
	/**
	 * Null until init runs.
	 */
	private List<CategoryHtmlList> categoryHtmlList;
	private List<String> categoryList;
	private boolean includeInvalidIssues;

	/**
	 * Non-admins always get a one-element list holding their own apartment. Admins get either the
	 * whole administered group or their selection. An empty or null result falls back to the
	 * user's apartment, so the returned list is never null or empty.
	 */
	public Collection<Apartment> getSelectedGroupzList() {
		if (society == null) {
			society = UserBean.getUserBeanInstance()
					.getSelectedUserFlatMapping().getFlat().getApartment();
		}

		Collection<Apartment> selectedSocieties = null;
		if (UserBean.getUserBeanInstance().isNetworkGroupAdmin()) {

			if (allSocietyMembersSelected) {
				selectedSocieties = UserBean.getUserBeanInstance()
						.getAdministeredGroup().getSocieties();
			} else {
				selectedSocieties = SocietySelectionBean
						.getSocietySelectionBeanInstance()
						.getSelectedSocietyObjects();
			}

			// Example: an admin who clears "all" and picks no society gets a report for the
			// current apartment only.
			if (selectedSocieties == null || selectedSocieties.size() == 0) {
				//Assigning the current apartment
				selectedSocieties = new ArrayList<Apartment>();
				selectedSocieties.add(society);
			}
		} else {
			selectedSocieties = new ArrayList<Apartment>();
			selectedSocieties.add(society);
		}
		return selectedSocieties;
	}

	/**
	 * Resets the dates, the format and the apartment; the category rows, the flags and
	 * selectiontype keep their values.
	 */
	public void newReport() {
		startDate = null;
		endDate = null;
		reportFormat = 0;
		society = UserBean.getUserBeanInstance().getSelectedUserFlatMapping()
				.getFlat().getApartment();
	}

	/**
	 * Rebuilds the category rows from the categories found for the selected apartments. "Others"
	 * and an empty all-categories row always come last, in that order.
	 */
	public void init() {

		Collection<Apartment> groupzList = getSelectedGroupzList();
		String groupzString = ReportGenerator
				.getApartmentListInString(groupzList);
		categoryList = IssueDBOperations.getSRGraphCategories(groupzString);
		categoryHtmlList = new ArrayList<SRGraphBean.CategoryHtmlList>();
		for (String cat : categoryList) {
			// The match ignores case and surrounding spaces, so a stored " others " is dropped
			// here and shows up once as "Others" below.
			if (!cat.trim().equalsIgnoreCase("Others")) {
				CategoryHtmlList categoryHtmlObj = new CategoryHtmlList();
				categoryHtmlObj.setCategory(cat);
				categoryHtmlList.add(categoryHtmlObj);
			}
		}
		// Added even when the database returns no Others category.
		CategoryHtmlList catOthers = new CategoryHtmlList();
		catOthers.setCategory("Others");
		categoryHtmlList.add(catOthers);
		CategoryHtmlList catTotal = new CategoryHtmlList();
		// The empty category stands for all categories; writeSRAnalysisPDF heads it "All
		// categories".
		catTotal.setCategory(new String());
		categoryHtmlList.add(catTotal);
		// Cleared, so the page opens on the getters' default: two months back to now.
		startDate = null;
		endDate = null;

	}

	public static SRGraphBean getSRGraphBeanInstance() {
		SRGraphBean srGraphBean = (SRGraphBean) FacesUtil
				.getSessionBeanReference("srGraphBean");
		return srGraphBean;
	}

	/**
	 * Depends only on the two selection flags, not on society or the apartments chosen in
	 * getSelectedGroupzList.
	 */
	public String getGroupzList() {
	
		return Utils.prepareToUserListFromUserSelection(
				allSocietyMembersSelected, allUsers);
	}

	/**
	 * Returns {bar, pie}. Both stay null for an empty list, and either one stays null if building
	 * that chart throws. The date fields are read directly instead of through the getters, so a
	 * null date reaches the query as an empty string, where SRAnalysisReport would use today's
	 * date.
	 */
	public JFreeChart[] getSRAnalysisGraphReport(List<Apartment> groupzList,
			String category, boolean averageFlag) {
		
		JFreeChart[] chart = { null, null };
		if (groupzList.size() == 0) {			
			return chart;
		}
		String groupzString = ReportGenerator
				.getApartmentListInString(groupzList);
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
		DefaultCategoryDataset barDataSet = new DefaultCategoryDataset();
		DefaultPieDataset pieDataset = new DefaultPieDataset();

		// Bar rows are read as apartment id, column key and count; pie rows as apartment id and
		// count.
		List<Object[]> categoryBarGraphList = (List<Object[]>) IssueDBOperations
				.forSRAnalysisBarGraph(groupzString, fromDate, toDate,
						category, averageFlag, includeInvalidIssues,
						selectiontype);
		List<Object[]> categoryPieGraphList = (List<Object[]>) IssueDBOperations
				.forSRAnalysisPieGraph(groupzString, fromDate, toDate,
						category, averageFlag, includeInvalidIssues,
						selectiontype);
		Apartment apt;
		String titleBar = " ";
		String labelPie = " ";

		for (Object[] obj : categoryBarGraphList) {
			if (obj[0] == null) {
				continue;
			}
			// One apartment lookup per row; the bar series is named by the apartment's name, not
			// its id.
			apt = DBOperations.getApartmentById(obj[0].toString());
			if (obj[1] != null) {
				// If two rows share both the apartment name and the column key, addValue replaces
				// the earlier count instead of adding to it.
				barDataSet.addValue((BigInteger) obj[2], apt.getName(),
						(String) obj[1]);
			}
		}
		// A row without an apartment id carries the overall total
		for (Object[] obj : categoryPieGraphList) {
			if (obj[0] == null) {
				// Example: a row [null, 42] sets the title to "Total : 42". That title is given to
				// both charts, including the bar chart.
				titleBar = "Total : " + obj[1];
				continue;
			}
			apt = DBOperations.getApartmentById(obj[0].toString());
			if (obj[1] != null) {
				pieDataset.setValue(apt.getName(), (BigInteger) obj[1]);
			}
		}
		// Failures are only printed, and the slot is left null for the caller.
		try {
			chart[0] = GenerateSRCategoryBarChart(barDataSet, titleBar,
					labelPie);

		} catch (Exception e) {

			e.printStackTrace();
		}
		String label1 = " ";
		try {
			chart[1] = GenerateSRPieChart(pieDataset, titleBar, label1);
		} catch (Exception e) {

			e.printStackTrace();
		}

		return chart;

	}

	/**
	 * Writes the bar and pie charts of the category side by side as one PNG, the image that the
	 * page SRAnalysisGraphReport serves to the tags of getImageTag.
	 */
	public void writeSRAnalysisGraphReport(String category, OutputStream out) throws IOException {
		// getSelectedGroupzList never returns an empty list, so the early return of two nulls in
		// getSRAnalysisGraphReport is not taken here.
		JFreeChart[] chart = getSRAnalysisGraphReport(new ArrayList<Apartment>(getSelectedGroupzList()), category, false);
		SQLResultsToChart image = new SQLResultsToChart(190, 2);
		// The bar chart is drawn at 380x240 and the pie at 190x190; writeSRAnalysisPDF uses the
		// same sizes.
		image.getChartImageBufferedList().add(chart[0].createBufferedImage(380, 240));
		image.getChartImageBufferedList().add(chart[1].createBufferedImage(190, 190));
		image.flushCharts(out);
	}

	/**
	 * Writes the analysis of every category as a PDF: the table of SRAnalysisTablePDF and the bar
	 * and pie charts of SRAnalysisGraphPDF, which the PDF renderer reads from temporary PNG files,
	 * deleted once the PDF is written.
	 */
	public void writeSRAnalysisPDF(OutputStream out) throws IOException {
		// Unlike the HTML path, this one reads the dates through the getters. They fill in and
		// store the defaults (two months back to now), so the PDF always has a concrete range.
		String groupzString = ReportGenerator.getApartmentListInString(getSelectedGroupzList());
		ReportRenderer renderer = new ReportRenderer(out,
				NoticesManagementBean.getNoticesManagementBeanInstance().getNoticeSettings(), ReportRenderer.FORMAT_PDF);
		// The renderer calls run in this order: start, body, header, the sections, then endBody,
		// end and render.
		renderer.start();
		renderer.startBody();
		renderer.addLogoAndHeader();
		renderer.addHeaderText("Service request analysis " + getSelectionTypeAsString(), 3);
		// The temporary PNGs are deleted only after render(), because the renderer reads them by
		// file URI while rendering; deleting them earlier would leave the PDF without its images.
		List<File> pngs = new ArrayList<File>();
		for (CategoryHtmlList categoryHtml : categoryHtmlList) {
			String category = categoryHtml.getCategory();
			renderer.addHeaderText(category.isEmpty() ? "All categories" : category, 4);
			renderer.addText(SRAnalysisTablePDF(groupzString, category, false, getStartDate(), getEndDate(), includeInvalidIssues, selectiontype));
			JFreeChart[] chart = SRAnalysisGraphPDF(groupzString, category, false, getStartDate(), getEndDate(), includeInvalidIssues, selectiontype);
			int[][] sizes = { { 380, 240 }, { 190, 190 } };
			for (int i = 0; i < chart.length; i++) {
				// A chart that failed or had no apartments is simply left out of the PDF.
				if (chart[i] != null) {
					File png = File.createTempFile("sranalysis", ".png");
					pngs.add(png);
					ChartUtilities.saveChartAsPNG(png, chart[i], sizes[i][0], sizes[i][1]);
					renderer.addText("<img src='" + png.toURI() + "'/>");
				}
			}
		}
		renderer.endBody();
		renderer.end();
		renderer.render();
		for (File png : pngs) {
			png.delete();
		}
	}

	/**
	 * Static counterpart of getSRAnalysisGraphReport that takes every input as an argument. A null
	 * or empty apartment string gives two nulls, and null dates become empty strings.
	 */
	public static JFreeChart[] SRAnalysisGraphPDF(String groupzString,
			String category, boolean averageFlag, Date startdate, Date enddate,
			boolean includeinvalidissues, int selectionType) {
		JFreeChart[] chart = { null, null };
		if (groupzString == null || groupzString.isEmpty()) {
		
			return chart;
		}
		String fromDate = null;
		String toDate = null;
		if (startdate != null) {
			fromDate = Utils.mySqlFormatterDate(startdate);
		} else {
			fromDate = "";
		}

		if (enddate != null) {
			toDate = Utils.mySqlFormatterDate(enddate);
		} else {
			toDate = "";
		}
		DefaultCategoryDataset barDataSet = new DefaultCategoryDataset();
		DefaultPieDataset pieDataset = new DefaultPieDataset();

		List<Object[]> categoryBarGraphList = (List<Object[]>) IssueDBOperations
				.forSRAnalysisBarGraph(groupzString, fromDate, toDate,
						category, averageFlag, includeinvalidissues, selectionType);
		List<Object[]> categoryPieGraphList = (List<Object[]>) IssueDBOperations
				.forSRAnalysisPieGraph(groupzString, fromDate, toDate,
						category, averageFlag, includeinvalidissues, selectionType);
		Apartment apt;
		String titleBar = " ";
		String labelPie = " ";

		for (Object[] obj : categoryBarGraphList) {
			if (obj[0] == null) {
				continue;
			}
			apt = DBOperations.getApartmentById(obj[0].toString());
			if (obj[1] != null) {
				barDataSet.addValue((BigInteger) obj[2], apt.getName(),
						(String) obj[1]);
			}
		}
		for (Object[] obj : categoryPieGraphList) {
			// As on the page, an id-less row supplies the "Total : n" title for both charts.
			if (obj[0] == null) {
				titleBar = "Total : " + obj[1];
				continue;
			} else {

				apt = DBOperations.getApartmentById(obj[0].toString());
				if (obj[1] != null) {
					pieDataset.setValue(apt.getName(), (BigInteger) obj[1]);
				}
			}

		}
		try {
			chart[0] = GenerateSRCategoryBarChart(barDataSet, titleBar,
					labelPie);

		} catch (Exception e) {

			e.printStackTrace();
		}
		String label1 = " ";
		try {
			chart[1] = GenerateSRPieChart(pieDataset, titleBar, label1);
		} catch (Exception e) {

			e.printStackTrace();
		}

		return chart;

	}

	/**
	 * Creates a vertical 3D bar chart with a legend and tooltips but no URLs. The label argument
	 * becomes the category-axis label, and the value axis is fixed as "No. of SRs".
	 */
	public static JFreeChart GenerateSRCategoryBarChart(
			DefaultCategoryDataset dataSet, String title, String label)
			throws Exception {

		@SuppressWarnings("deprecation")
		JFreeChart chart = ChartFactory.createBarChart3D(title, label,
				"No. of SRs", dataSet, PlotOrientation.VERTICAL, true, true,
				false);
		final CategoryPlot plot = chart.getCategoryPlot();
		final BarRenderer renderer = (BarRenderer) plot.getRenderer();
		// Bars are capped at 4% of the axis width, so one or two apartments do not give very wide
		// bars.
		renderer.setMinimumBarLength(0.04);
		renderer.setMaximumBarWidth(0.04);
		plot.setNoDataMessage("Data not available for Bar Chart");
		renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());
		renderer.setBaseItemLabelsVisible(true);
		CategoryAxis xAxis = plot.getDomainAxis();
		// Column keys are tilted 45 degrees upward so that long labels fit under the bars.
		xAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
		// Each value is printed just above the top of its bar.
		ItemLabelPosition position1 = new ItemLabelPosition(
				ItemLabelAnchor.OUTSIDE12, TextAnchor.BASELINE_LEFT);
		renderer.setBasePositiveItemLabelPosition(position1);
		renderer.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator());
		renderer.setBaseItemLabelsVisible(true);
		renderer.setBaseSeriesVisible(true);
		plot.setRenderer(renderer);
		return chart;
	}

	public static JFreeChart GenerateSRPieChart(PieDataset dataset,
			String title1, String label1) {
		// The chart has a legend and tooltips but no URLs.
		JFreeChart pieChart = ChartFactory.createPieChart(title1, dataset,
				true, true, false);
		PiePlot plot = (PiePlot) pieChart.getPlot();
		plot.setNoDataMessage("Data not available for Pie Chart");
		plot.setCircular(false);
		plot.setLabelGap(0.02);
		// "{2}" shows each slice's percentage of the total instead of its count.
		StandardPieSectionLabelGenerator generator = new StandardPieSectionLabelGenerator(
				"{2}");

		plot.setLabelGenerator(generator);
		// The final setting is circular, overriding the earlier setCircular(false).
		plot.setCircular(true);
		return pieChart;
	}

	/**
	 * Computes the month columns, then passes them to IssueManagementManager.SRAnalysisReport
	 * together with the bean's apartments, dates and flags, and times the call. Any exception is
	 * printed, and an empty string is returned.
	 */
	public String SRAnalysisReport(String category, boolean averageFlag) {
		try {
			long StartTime = Calendar.getInstance().getTimeInMillis();
			Collection<Apartment> selectedGroupz = getSelectedGroupzList();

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

			// With no start date the calendar stays at now. With both dates null, the report
			// therefore covers only the current month, while fromDate and toDate are both today.
			Calendar startCal = Calendar.getInstance();
			if (startCal != null && startDate != null) {
				startCal.setTime(startDate);
			}

			Calendar endCal = Calendar.getInstance();
			if (endCal != null && endDate != null) {
				endCal.setTime(endDate);
			}

			// One column per month between the start and end dates
			List<String> monthList = new ArrayList<String>();
			// Each pass adds the label of the month startCal is in, then moves it one month
			// forward; the loop stops once startCal is no longer before endCal. If start is in a
			// later month than end it never runs and only the end month is listed.
			startCal.set(Calendar.DAY_OF_MONTH, 1);
			// Example: start 15 Mar and end 10 May. startCal becomes 1 Mar, and the loop adds Mar,
			// Apr and May, ending on 1 Jun. May already matches the end label, so there are three
			// columns.
			int prevMonth = startCal.get(Calendar.MONTH);
			String endDateFormat = Utils.formatDateWithMonthHiphenYearOnly(endCal
					.getTime());
			while (startCal.before(endCal)) {
				int month = startCal.get(Calendar.MONTH);
				if (month - prevMonth > 1) {
					--month;
				}
				monthList.add(Utils.formatDateWithMonthHiphenYearOnly(startCal
						.getTime()));
				prevMonth = month;
				// At December the calendar's default lenient mode rolls month 12 into January of
				// the next year.
				startCal.set(Calendar.MONTH, ++month);
			}

			// Covers the end month whenever the loop stopped before reaching it, for example when
			// start falls in a later month than end.
			if (!monthList.contains(endDateFormat)) {
				monthList.add(endDateFormat);
			}
			String[] colList = monthList.toArray(new String[] {});

			String retHtmlString = new String();
			if (colList != null) {
				String groupzString = ReportGenerator
						.getApartmentListInString(selectedGroupz);
				retHtmlString = irm.SRAnalysisReport(groupzString, fromDate,
						toDate, category, colList, averageFlag,
						includeInvalidIssues, selectiontype);
				// Only this page path records a timing; SRAnalysisTablePDF does not.
				setReportGenrationTime((int) (Calendar.getInstance()
						.getTimeInMillis() - StartTime));
			}
			return retHtmlString;
		} catch (Exception e) {
			
			e.printStackTrace();
		}		return new String();
	}

	/**
	 * Same column logic as SRAnalysisReport, but it takes a prebuilt apartment string and explicit
	 * dates and flags in place of the bean fields, and records no timing.
	 */
	public String SRAnalysisTablePDF(String groupzString, String category,
			boolean averageFlag, Date startdate, Date enddate,
			boolean includeinvalidissues, int selectionType) {

		try {

			String fromDate;
			if (startdate != null) {
				fromDate = Utils.mySqlFormatterDate(startdate);
			} else {
				fromDate = Utils.mySqlFormatterDate(new Date());
			}

			String toDate;
			if (enddate != null) {
				toDate = Utils.mySqlFormatterDate(enddate);
			} else {
				toDate = Utils.mySqlFormatterDate(new Date());
			}

			// When a date is null, its calendar stays at now, as in SRAnalysisReport.
			Calendar startCal = Calendar.getInstance();
			if (startCal != null && startdate != null) {
				startCal.setTime(startdate);
			}

			Calendar endCal = Calendar.getInstance();
			if (endCal != null && enddate != null) {
				endCal.setTime(enddate);
			}

			List<String> monthList = new ArrayList<String>();
			startCal.set(Calendar.DAY_OF_MONTH, 1);
			int prevMonth = startCal.get(Calendar.MONTH);
			String endDateFormat = Utils.formatDateWithMonthHiphenYearOnly(endCal
					.getTime());
			while (startCal.before(endCal)) {
				int month = startCal.get(Calendar.MONTH);
				if (month - prevMonth > 1) {
					--month;
				}
				monthList.add(Utils.formatDateWithMonthHiphenYearOnly(startCal
						.getTime()));
				prevMonth = month;
				startCal.set(Calendar.MONTH, ++month);
			}

			if (!monthList.contains(endDateFormat)) {
				monthList.add(endDateFormat);
			}
			String[] colList = monthList.toArray(new String[] {});

			String retHtmlString = new String();
			if (colList != null) {
				retHtmlString = irm.SRAnalysisReport(groupzString, fromDate,
						toDate, category, colList, averageFlag,
						includeinvalidissues, selectionType);
			}
			return retHtmlString;
		} catch (Exception e) {

			e.printStackTrace();
			return new String();
		}

	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	/**
	 * A null start becomes two months before now and is stored, so later direct reads of the field
	 * see it. Example: on 20 May the start becomes 20 Mar.
	 */
	public Date getStartDate() {
		Calendar today = Calendar.getInstance();
		if (startDate == null) {
			today.add(Calendar.MONTH, -2);
			startDate = today.getTime();
		}
		return startDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	/**
	 * A null end becomes now and is stored, as with the start date.
	 */
	public Date getEndDate() {
		if (endDate == null)
			endDate = Calendar.getInstance().getTime();
		return endDate;
	}

	public void setAllSocietyMembersSelected(boolean allSocietyMembersSelected) {
		this.allSocietyMembersSelected = allSocietyMembersSelected;
	}

	public boolean isAllSocietyMembersSelected() {
		return allSocietyMembersSelected;
	}

	public void setAllUsers(boolean allUsers) {
		this.allUsers = allUsers;
	}

	public boolean isAllUsers() {
		return allUsers;
	}

	public void setReportFormat(int reportFormat) {
		this.reportFormat = reportFormat;
	}

	public int getReportFormat() {
		return reportFormat;
	}

	public void setReportGenrationTime(int reportGenrationTime) {
		this.reportGenrationTime = reportGenrationTime;
	}

	public int getReportGenrationTime() {
		return reportGenrationTime;
	}

	public void setCategoryHtmlList(List<CategoryHtmlList> categoryHtmlList) {
		this.categoryHtmlList = categoryHtmlList;
	}

	public List<CategoryHtmlList> getCategoryHtmlList() {
		for (CategoryHtmlList cathtml : categoryHtmlList) {
		}
		return categoryHtmlList;
	}

	public void setCategoryList(List<String> categoryList) {
		this.categoryList = categoryList;
	}

	public List<String> getCategoryList() {
		return categoryList;
	}

	public void setIncludeInvalidIssues(boolean includeInvalidIssues) {
		this.includeInvalidIssues = includeInvalidIssues;
	}

	public boolean isIncludeInvalidIssues() {
		return includeInvalidIssues;
	}

	private int SRType = 2;
	/**
	 * Default 0, and only typeChanged sets it. It is passed to every query and decides the
	 * "(Completed)" or "(Not Completed)" heading.
	 */
	int selectiontype;
	private boolean notCompleted;
	private String selectionTypeAsString;

	public void setSRType(int sRType) {
		SRType = sRType;
	}

	public int getSRType() {
		return SRType;
	}

	public void setNotCompleted(boolean notCompleted) {
		this.notCompleted = notCompleted;
	}

	public boolean isNotCompleted() {
		return notCompleted;
	}

	public void typeChanged(ValueChangeEvent event) {

		HtmlSelectOneRadio radio = (HtmlSelectOneRadio) event.getComponent();
		// The radio must hold an Integer; any other type raises ClassCastException, and null fails
		// on unboxing.
		int value = (Integer) radio.getValue();
		selectiontype = value;
		// notCompleted follows the value chosen on the radio, not the SRType field.
		if (value == 2) {
			notCompleted = true;
		} else {
			notCompleted = false;
		}
	}

	public void setSelectionTypeAsString(String selectionTypeAsString) {
		this.selectionTypeAsString = selectionTypeAsString;
	}

	/**
	 * Recomputed on every call: 1 gives "(Completed)", and any other value, including the default
	 * 0, gives "(Not Completed)". Any value passed to the setter is overwritten.
	 */
	public String getSelectionTypeAsString() {
		if (selectiontype == 1) {
			selectionTypeAsString = "(Completed)";
		} else {
			selectionTypeAsString = "(Not Completed)";
		}
		return selectionTypeAsString;
	}
}
