package com.welderia.modules.reports;

import com.welderia.database.tables.NoticeSettings;
import com.welderia.modules.noticemanagement.NoticeRenderer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Writes a report in one of three formats: PDF (0) and HTML (1) pages on the society letterhead
 * of the notice settings, or CSV text (2). The generators add content in order and call render()
 * once at the end; nothing reaches the stream before that.
 *
 * In the page formats the content is HTML and text passed in is written as markup. In CSV the
 * page structure (start, body, logo) writes nothing, fields and tables become comma separated
 * lines, and text passed in is written as it is.
 */
public class ReportRenderer {

	public static final int FORMAT_PDF = 0;
	public static final int FORMAT_HTML = 1;
	public static final int FORMAT_CSV = 2;

	private static final String[] FORMAT_NAMES = { "PDF", "HTML", "Csv" };

	/**
	 * Report types whose generators write CSV only: the service request list (4), the user list
	 * (5), payment status (12) and welcome kits (13).
	 */
	private static final int[] CSV_ONLY_REPORT_TYPES = { IssueReportGenerator.REPORT_ISSUE_COMPLETE_REPORT, ReportGenerator.REPORT_USERLIST_REPORT, DuesReportGenerator.REPORT_PAYMENTSTATUS_REPORT, DuesReportGenerator.REPORT_WELCOMEKIT_REPORT };

	/**
	 * Report types that can also be written as CSV: itemized dues (2), rental and resale (6), due
	 * commission (8) and dues (11).
	 */
	private static final int[] CSV_REPORT_TYPES = { DuesReportGenerator.REPORT_ITEMIZED_DUE_REPORT, ReportGenerator.REPORT_RENTAL_RESALE_REPORT, DuesReportGenerator.REPORT_DUECOMMISSION_REPORT, DuesReportGenerator.REPORT_DUECOMMON_REPORT };

	private static final String NEWLINE = System.getProperty("line.separator", "\n");

	private static final String TABLE_START = "<table border='1' cellspacing='0' cellpadding='4'>";

	private OutputStream out;
	private NoticeSettings settings;
	private int format;

	/**
	 * Builds the page for the PDF and HTML formats.
	 */
	private NoticeRenderer pageRenderer = null;

	/**
	 * The text of a CSV report.
	 */
	private StringBuilder csvText = new StringBuilder();

	/**
	 * An unknown format is written as PDF.
	 */
	public ReportRenderer(OutputStream out, NoticeSettings settings, int reportFormat) {
		this.out = out;
		this.settings = settings;
		this.format = (reportFormat == FORMAT_HTML || reportFormat == FORMAT_CSV) ? reportFormat : FORMAT_PDF;
		if (format != FORMAT_CSV) {
			pageRenderer = new NoticeRenderer(out, settings);
		}
	}

	public static String formatFromInt(int reportFormat) {
		if (reportFormat >= 0 && reportFormat < FORMAT_NAMES.length) {
			return FORMAT_NAMES[reportFormat];
		}
		return FORMAT_NAMES[FORMAT_PDF];
	}

	/**
	 * Case is ignored; null or an unknown name gives PDF.
	 */
	public static int formatFromStr(String formatStr) {
		if (formatStr != null) {
			for (int i = 0; i < FORMAT_NAMES.length; i++) {
				if (FORMAT_NAMES[i].equalsIgnoreCase(formatStr.trim())) {
					return i;
				}
			}
		}
		return FORMAT_PDF;
	}

	/**
	 * The page formats.
	 */
	public static String[] getSupportedFormats() {
		return new String[] { FORMAT_NAMES[FORMAT_PDF], FORMAT_NAMES[FORMAT_HTML] };
	}

	/**
	 * The formats the generator of the report type can write.
	 */
	public static String[] getSupportedFormats(int reportType) {
		for (int type : CSV_ONLY_REPORT_TYPES) {
			if (type == reportType) {
				return new String[] { FORMAT_NAMES[FORMAT_CSV] };
			}
		}
		for (int type : CSV_REPORT_TYPES) {
			if (type == reportType) {
				return new String[] { FORMAT_NAMES[FORMAT_PDF], FORMAT_NAMES[FORMAT_HTML], FORMAT_NAMES[FORMAT_CSV] };
			}
		}
		return getSupportedFormats();
	}

	private boolean isCsv() {
		return format == FORMAT_CSV;
	}

	private void addHtml(String html) {
		pageRenderer.addReportPageContent(html);
	}

	public void start() {
		if (!isCsv()) {
			// the page style needs the page size of the settings
			pageRenderer.start(settings != null);
		}
	}

	public void end() {
		if (!isCsv()) {
			pageRenderer.end();
		}
	}

	public void startBody() {
		if (!isCsv()) {
			pageRenderer.startBody();
		}
	}

	public void endBody() {
		if (!isCsv()) {
			pageRenderer.endBody();
		}
	}

	/**
	 * The society logo and letterhead text of the notice settings.
	 */
	public void addLogoAndHeader() {
		if (!isCsv()) {
			pageRenderer.addLogoAndHeader();
		}
	}

	public void addText(String text) {
		if (text == null) {
			return;
		}
		if (isCsv()) {
			csvText.append(text);
		} else {
			addHtml(text);
		}
	}

	/**
	 * A heading; level 1 is the largest.
	 */
	public void addHeaderText(String text, int level) {
		if (isCsv()) {
			csvText.append(csvValue(text)).append(NEWLINE);
		} else {
			int h = Math.max(1, Math.min(6, level));
			addHtml("<h" + h + ">" + valueOf(text) + "</h" + h + ">");
		}
	}

	public void addLine() {
		if (isCsv()) {
			csvText.append(NEWLINE);
		} else {
			addHtml("<hr/>");
		}
	}

	public void addGap() {
		if (isCsv()) {
			csvText.append(NEWLINE);
		} else {
			addHtml("<br/>");
		}
	}

	/**
	 * A name in bold followed by its value, on a line of its own.
	 */
	public void addField(String name, String value) {
		addFieldName(name);
		addFieldValue(value);
	}

	/**
	 * Names and values paired by position.
	 */
	public void addFields(String[] names, String[] values) {
		if (isCsv()) {
			for (int i = 0; i < names.length; i++) {
				addField(names[i], (values != null && i < values.length) ? values[i] : "");
			}
			return;
		}
		StringBuilder html = new StringBuilder("<table>");
		for (int i = 0; i < names.length; i++) {
			html.append("<tr><td><b>").append(valueOf(names[i])).append("</b></td><td>")
					.append((values != null && i < values.length) ? valueOf(values[i]) : "").append("</td></tr>");
		}
		html.append("</table>");
		addHtml(html.toString());
	}

	/**
	 * Starts a field; its value follows with addFieldValue.
	 */
	public void addFieldName(String name) {
		if (isCsv()) {
			csvText.append(csvValue(name)).append(',');
		} else {
			addHtml("<b>" + valueOf(name) + "</b> ");
		}
	}

	public void addFieldValue(String value) {
		if (isCsv()) {
			csvText.append(csvValue(value)).append(NEWLINE);
		} else {
			addHtml(valueOf(value) + "<br/>");
		}
	}

	/**
	 * A table with one row per field name and one column per array of values, the values of a
	 * column given in the order of the field names. With column headers the title heads the name
	 * column; without them it is written above the table.
	 */
	public void addTable(String title, String[] columnHeaders, String[] fieldNames, Object[]... columnValues) {
		if (isCsv()) {
			if (columnHeaders != null) {
				csvText.append(csvValue(title));
				for (String header : columnHeaders) {
					csvText.append(',').append(csvValue(header));
				}
				csvText.append(NEWLINE);
			} else if (title != null) {
				csvText.append(csvValue(title)).append(NEWLINE);
			}
			for (int i = 0; i < fieldNames.length; i++) {
				csvText.append(csvValue(fieldNames[i]));
				for (Object[] column : columnValues) {
					csvText.append(',').append(csvValue(i < column.length ? column[i] : null));
				}
				csvText.append(NEWLINE);
			}
			return;
		}

		StringBuilder html = new StringBuilder();
		if (columnHeaders == null && title != null) {
			html.append("<h4>").append(title).append("</h4>");
		}
		html.append(TABLE_START);
		if (columnHeaders != null) {
			html.append("<tr><th>").append(valueOf(title)).append("</th>");
			for (String header : columnHeaders) {
				html.append("<th>").append(valueOf(header)).append("</th>");
			}
			html.append("</tr>");
		}
		for (int i = 0; i < fieldNames.length; i++) {
			html.append("<tr><td><b>").append(valueOf(fieldNames[i])).append("</b></td>");
			for (Object[] column : columnValues) {
				html.append("<td>").append(valueOf(i < column.length ? column[i] : null)).append("</td>");
			}
			html.append("</tr>");
		}
		html.append("</table>");
		addHtml(html.toString());
	}

	/**
	 * A titled two-column table of the map's names and values, names in alphabetical order.
	 */
	public void addTable(String title, Map<String, ?> values) {
		Map<String, Object> sorted = new TreeMap<String, Object>(values);
		String[] names = sorted.keySet().toArray(new String[sorted.size()]);
		Object[] column = sorted.values().toArray();
		addTable(title, null, names, column);
	}

	/**
	 * Opens a table with the given column headers; rows follow with addTableRow.
	 */
	public void startTable(String[] columnHeaders) {
		if (isCsv()) {
			csvText.append(csvRow(columnHeaders));
			return;
		}
		StringBuilder html = new StringBuilder(TABLE_START).append("<tr>");
		for (String header : columnHeaders) {
			html.append("<th>").append(valueOf(header)).append("</th>");
		}
		html.append("</tr>");
		addHtml(html.toString());
	}

	public void addTableRow(Object[] values) {
		if (isCsv()) {
			csvText.append(csvRow(values));
			return;
		}
		StringBuilder html = new StringBuilder("<tr>");
		for (Object value : values) {
			html.append("<td>").append(valueOf(value)).append("</td>");
		}
		html.append("</tr>");
		addHtml(html.toString());
	}

	public void endTable() {
		if (!isCsv()) {
			addHtml("</table>");
		}
	}

	/**
	 * A CSV table as text: the title line, the header line, then the rows, which are given
	 * already comma separated.
	 */
	public StringBuffer getCSVTable(String title, List<String> headers, List<String> csvRows) {
		StringBuffer table = new StringBuffer();
		if (title != null) {
			table.append(csvValue(title)).append(NEWLINE);
		}
		table.append(csvRow(headers.toArray()));
		for (String row : csvRows) {
			table.append(row).append(NEWLINE);
		}
		return table;
	}

	/**
	 * A titled table of rows given comma separated, such as the dues rows.
	 */
	public void addDuesHTMLTable(String title, List<String> headers, List<String> csvRows) {
		if (isCsv()) {
			csvText.append(getCSVTable(title, headers, csvRows));
			return;
		}
		StringBuilder html = new StringBuilder();
		if (title != null) {
			html.append("<h4>").append(title).append("</h4>");
		}
		html.append(TABLE_START).append("<tr>");
		for (String header : headers) {
			html.append("<th>").append(valueOf(header)).append("</th>");
		}
		html.append("</tr>");
		for (String row : csvRows) {
			html.append("<tr>");
			if (row != null) {
				for (String cell : row.split(",", -1)) {
					html.append("<td>").append(cell).append("</td>");
				}
			}
			html.append("</tr>");
		}
		html.append("</table>");
		addHtml(html.toString());
	}

	/**
	 * The collection totals of a dues report (royalty, income, cash and cheques), on a new page
	 * when newPage is set.
	 */
	public void totalDetails(Map<String, Float> totals, boolean newPage) {
		if (isCsv()) {
			totalDetailsCSV(totals, newPage);
			return;
		}
		StringBuilder html = new StringBuilder();
		if (newPage) {
			html.append("<p style=\"page-break-before: always\"></p>");
		}
		html.append("<h4>Totals</h4>").append(TABLE_START);
		String[][] rows = totalRows(totals);
		for (String[] row : rows) {
			html.append("<tr><td><b>").append(row[0]).append("</b></td><td>").append(row[1]).append("</td></tr>");
		}
		html.append("</table>");
		addHtml(html.toString());
	}

	/**
	 * The same totals as CSV lines; a CSV has no pages, so newPage only adds an empty line.
	 */
	public void totalDetailsCSV(Map<String, Float> totals, boolean newPage) {
		StringBuilder text = new StringBuilder();
		if (newPage) {
			text.append(NEWLINE);
		}
		text.append(NEWLINE).append("Totals").append(NEWLINE);
		for (String[] row : totalRows(totals)) {
			text.append(row[0]).append(',').append(row[1]).append(NEWLINE);
		}
		addText(text.toString());
	}

	private static String[][] totalRows(Map<String, Float> totals) {
		String[] keys = { DuesReportGenerator.TotalRoyalty, DuesReportGenerator.TotalIncome,
				DuesReportGenerator.CashInHand, DuesReportGenerator.CashDeposited,
				DuesReportGenerator.ChequeCleared, DuesReportGenerator.ChequeReceived };
		String[] labels = { "Total Royalty", "Total Income", "Cash In Hand", "Cash Deposited",
				"Cheque Cleared", "Cheque Received" };
		int count = 0;
		String[][] rows = new String[keys.length][];
		for (int i = 0; i < keys.length; i++) {
			Float value = (totals != null) ? totals.get(keys[i]) : null;
			if (value != null) {
				rows[count++] = new String[] { labels[i], String.format(Locale.US, "%.2f", value) };
			}
		}
		String[][] result = new String[count][];
		System.arraycopy(rows, 0, result, 0, count);
		return result;
	}

	/**
	 * Writes the report to the stream.
	 */
	public void render() throws IOException {
		if (format == FORMAT_CSV) {
			out.write(csvText.toString().getBytes("UTF-8"));
			out.flush();
		} else if (format == FORMAT_HTML) {
			pageRenderer.renderHTML();
		} else {
			pageRenderer.render();
		}
	}

	private static String valueOf(Object value) {
		return (value == null) ? "" : value.toString();
	}

	/**
	 * Quotes a value that holds a comma, a quote or a line break.
	 */
	private static String csvValue(Object value) {
		String text = valueOf(value);
		if (text.indexOf(',') >= 0 || text.indexOf('"') >= 0 || text.indexOf('\n') >= 0 || text.indexOf('\r') >= 0) {
			return "\"" + text.replace("\"", "\"\"") + "\"";
		}
		return text;
	}

	private static String csvRow(Object[] values) {
		StringBuilder row = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				row.append(',');
			}
			row.append(csvValue(values[i]));
		}
		return row.append(NEWLINE).toString();
	}
}
