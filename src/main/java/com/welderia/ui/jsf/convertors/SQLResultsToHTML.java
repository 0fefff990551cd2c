/*
 * Builds a cross-tab HTML table from query rows. Row and column header levels are registered with
 * their member lists. fillValues then steps through every combination of row members like an
 * odometer (last level fastest), and within each, through every combination of column members,
 * consuming result rows in order. Each result row holds the row-level members, then the
 * column-level members, then the measure. A result row is consumed only when it matches the
 * current cell, so results must be sorted in that same walk order. Matched cells show the
 * measure's integer part, and others show 0. generateHtmlTable then joins the column header with
 * the accumulated data rows.
 */
package com.welderia.ui.jsf.convertors;

import java.util.ArrayList;
import java.util.List;

//Convert to HTML.
public class SQLResultsToHTML {

	List<Level> rows; // The various header levels for rows
	/**
	 * Column levels, in the order their members appear in each result row after the row members.
	 */
	List<Level> columns;
	/**
	 * Odometer digits, one per level, each indexing into that level's member list.
	 */
	Integer[] currentRowOffset;
	Integer[] currentColOffset;
	/**
	 * Members of the current combination, refilled by each getNext call and compared against
	 * result rows.
	 */
	String[] rowIntersection;
	String[] colIntersection;

	/**
	 * Indexed [row combination][column combination] and sized by the products of member counts.
	 */
	Double[][] measures;
	StringBuffer[] htmlColHeader = null;
	StringBuffer htmlRowHeader = null;
	StringBuffer htmlData = null;
	boolean cached = false;
	boolean colHeaderCompleted = false;
	StringBuffer htmlColumnHeader = null;

	/**
	 * A named header level. The member list is kept by reference, but its count is captured when
	 * set, and a null list fails with NullPointerException.
	 */
	class Level {

		int noOfMembers;
		String name;
		List<String> members;

		/**
		 * A null name becomes an empty string, so header output never escapes a null name.
		 */
		public void setName(String levelName) {
			if (levelName != null)
				name = levelName;
			else
				name = new String();
		}

		public String getName() {
			return name;
		}

		public void setMembers(List<String> mbr) {
			members = mbr;
			noOfMembers = mbr.size();
		}

		public List<String> getMembers() {
			return members;
		}

		public int getNoOfMembers() {
			return noOfMembers;
		}
	}

	/**
	 * Null or empty lists are ignored. Call order fixes level order, outermost first.
	 */
	public void addRow(String levelName, List<String> row) {
		if (row != null && !row.isEmpty()) {
			Level level = new Level();
			level.setMembers(row);
			level.setName(levelName);

			if (rows == null)
				rows = new ArrayList<Level>();

			System.out.println("The level name " + levelName + " set is : " + level.getName());
			rows.add(level);
		}
	}

	public void addColumn(String levelName, List<String> col) {
		if (col != null && !col.isEmpty()) {
			Level level = new Level();
			level.setMembers(col);
			level.setName(levelName);

			if (columns == null)
				columns = new ArrayList<Level>();

			columns.add(level);
		}
	}

	/**
	 * Resets all offsets to 0 and sizes measures as the products of member counts. Row levels of 3
	 * and 2 members with column levels of 2 and 4 give 6 data rows by 8 cells. Returns false with
	 * no row levels; column levels must also exist, since columns is read without a null check.
	 */
	public boolean start() {
		cached = false;
		colHeaderCompleted = false;

		if (rows == null)
			return false;
		if (rows.isEmpty())
			return false;

		htmlRowHeader = new StringBuffer();
		htmlColumnHeader = new StringBuffer();

		htmlRowHeader.append("<tr>");

		int noOfRowMembers = 1;
		int noOfColMembers = 1;

		currentRowOffset = new Integer[rows.size()];
		for (int x = 0; x < currentRowOffset.length; x++) {
			currentRowOffset[x] = 0;
			noOfRowMembers *= rows.get(x).getNoOfMembers();

			htmlRowHeader.append("<td>");
			htmlRowHeader.append(escapeHtml(rows.get(x).getName()));
			htmlRowHeader.append("</td>");

			System.out.println("Row HEADER : " + htmlRowHeader);
		}

		currentColOffset = new Integer[columns.size()];
		htmlColHeader = new StringBuffer[columns.size()];
		for (int x = 0; x < currentColOffset.length; x++) {
			currentColOffset[x] = 0;
			htmlColHeader[x] = new StringBuffer();
			noOfColMembers *= columns.get(x).getNoOfMembers();

			System.out.println("COl Header : " + htmlColumnHeader);
		}

		measures = new Double[noOfRowMembers][noOfColMembers];
		htmlData = new StringBuffer();

		return true;
	}

	/**
	 * Writes the current row combination as label cells, then advances. The last level is
	 * incremented modulo its count, and a wrap to 0 carries into the level before. With sizes 2
	 * and 3 and offsets [1,2], both wrap to [0,0] and the loop exits at level -1. True means the
	 * combination just written was the last one.
	 */
	public boolean getNextRowIntersection() {
		boolean cycleCompleted = false;

		rowIntersection = new String[currentRowOffset.length];

		int level;
		for (level = 0; level < currentRowOffset.length; level++) {
			rowIntersection[level] = rows.get(level).getMembers().get(currentRowOffset[level]);

			htmlData.append("<td>");
			htmlData.append(escapeHtml(rowIntersection[level]));
			htmlData.append("</td>");
		}
		for (level = currentRowOffset.length - 1; level >= 0; level--) {
			currentRowOffset[level] = ++currentRowOffset[level] % rows.get(level).getNoOfMembers();
			if (currentRowOffset[level] > 0) {
				break;
			}
		}

		// Level reaches -1 only when every level wrapped, i.e. the full cycle ended.
		if ((level < 0 && currentRowOffset[0] == 0)) {
			cycleCompleted = true;

		}

		return cycleCompleted;
	}

	/**
	 * Same odometer step for column levels, without writing HTML. Offsets end back at zero, so
	 * each data row restarts at the first column combination.
	 */
	public boolean getNextColumnIntersection() {
		boolean cycleCompleted = false;

		colIntersection = new String[currentColOffset.length];
		int level;
		for (level = 0; level < currentColOffset.length; level++) {
			colIntersection[level] = columns.get(level).getMembers().get(currentColOffset[level]);
		}

		for (level = currentColOffset.length - 1; level >= 0; level--) {
			currentColOffset[level] = ++currentColOffset[level] % columns.get(level).getNoOfMembers();
			if (currentColOffset[level] > 0) {
				break;
			}

		}
		if ((level < 0 && currentColOffset[0] == 0)) {
			cycleCompleted = true;
		}

		if (cycleCompleted) {
			if (!colHeaderCompleted)
				colHeaderCompleted = true;
		}
		return cycleCompleted;
	}

	/**
	 * Members are compared case-insensitively with the string form of each result entry, so a null
	 * entry compares as "null". rowIndex and colIndex are 1-based. A null measure becomes 0, and a
	 * non-numeric one throws NumberFormatException. Only the integer part is written, so 12.7
	 * becomes 12.
	 */
	public boolean validateIntersection(Object[] resultRow, int rowIndex, int colIndex) {

		System.out.print("(");
		boolean valid = true;
		int colOffset;
		if (resultRow == null)
			valid = false;

		for (int cnt = 0; cnt < rowIntersection.length; cnt++) {
			System.out.print(rowIntersection[cnt] + "[" + cnt + "],");
			if (valid && !rowIntersection[cnt].equalsIgnoreCase("" + resultRow[cnt])) {
				valid = false;
			}
		}

		for (int cnt = 0; cnt < colIntersection.length; cnt++) {
			colOffset = rowIntersection.length + cnt;
			System.out.print(colIntersection[cnt] + ",");
			if (valid && !colIntersection[cnt].equalsIgnoreCase("" + resultRow[colOffset])) {
				valid = false;
			}
		}

		if (valid)
			measures[rowIndex - 1][colIndex - 1] = resultRow[rowIntersection.length + colIntersection.length] == null
					? new Double("0")
					: new Double("" + resultRow[rowIntersection.length + colIntersection.length]);
		else
			measures[rowIndex - 1][colIndex - 1] = new Double("0");

		System.out.print(measures[rowIndex - 1][colIndex - 1]);
		htmlData.append(measures[rowIndex - 1][colIndex - 1].intValue());

		System.out.print(")");

		return valid;
	}

	/**
	 * Returns false when start fails. Because a result row advances only on a match, an
	 * out-of-order or extra row stops all later matching and those cells become 0.
	 */
	public boolean fillValues(List<Object[]> sqlResult) {
		if (!start())
			return false;

		int rowcount = 1;

		boolean allrowsdone = false;

		int resultIndex = 0;
		while (!allrowsdone) {
			htmlData.append("<tr>");
			int colcount = 1;

			// Called before the column loop so the row label cells precede the measure cells in
			// the same tr.
			allrowsdone = getNextRowIntersection();

			boolean allcolsdone = false;

			while (!allcolsdone) {

				allcolsdone = getNextColumnIntersection();

				htmlData.append("<td>");

				System.out.print(" Row " + rowcount);
				System.out.print(" Col " + colcount + " : ");

				// Once results run out, null is passed so each remaining cell gets 0.
				if (resultIndex < sqlResult.size()) {
					if (validateIntersection(sqlResult.get(resultIndex), rowcount, colcount)) {
						resultIndex++;
					}
				} else
					validateIntersection(null, rowcount, colcount);

				System.out.println();
				htmlData.append("</td>");
				if (!allcolsdone)
					colcount++;
			}

			htmlData = htmlData.append("</tr>");

			if (!allrowsdone) {
				rowcount++;
			}
		}
		cached = true;

		return true;
	}

	/**
	 * Each row level gets one header cell spanning columns.size()+1 rows. For each column level,
	 * colspan is the product of member counts of deeper levels, and headerRepeat is that of
	 * shallower levels. With column levels A (2 members) and B (3), A gets colspan 3 repeated once
	 * and B gets colspan 1 repeated twice, giving 6 cells.
	 */
	public void generateHTMLColumnHeader() {
		if (htmlColumnHeader == null)
			htmlColumnHeader = new StringBuffer();

		for (int rowIndex = 0; rowIndex < rows.size(); rowIndex++) {
			htmlColumnHeader.append("<th rowspan=\"" + (columns.size() + 1) + "\">");
			htmlColumnHeader.append(escapeHtml(rows.get(rowIndex).getName()));
			htmlColumnHeader.append("</th>");
		}

		Integer[] headerRepeat = new Integer[columns.size()];
		Integer[] colspan = new Integer[columns.size()];

		colspan[colspan.length - 1] = 1;

		int repeatIndex = 0;

		headerRepeat[repeatIndex++] = 1;
		for (int ind = colspan.length - 2; ind >= 0; ind--) {
			headerRepeat[repeatIndex] = headerRepeat[repeatIndex - 1] * columns.get(repeatIndex - 1).getNoOfMembers();
			repeatIndex++;
			colspan[ind] = colspan[ind + 1] * columns.get(ind + 1).getNoOfMembers();
		}

		for (int ind = 0; ind < colspan.length; ind++) {
			htmlColumnHeader.append("<tr>");
			List<String> mbrList = columns.get(ind).getMembers();
			for (int repeatColumns = 0; repeatColumns < headerRepeat[ind]; repeatColumns++) {
				for (String str : mbrList) {
					htmlColumnHeader.append("<th colspan=\"" + colspan[ind] + "\">");
					htmlColumnHeader.append(escapeHtml(str));
					htmlColumnHeader.append("</th>");
				}
			}

		}
	}

	/**
	 * Replaces the five HTML-special characters with entities so names render as text. A null
	 * input returns null, which StringBuffer.append writes as "null".
	 */
	private static String escapeHtml(String text) {
		if (text == null)
			return null;
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '&':
				out.append("&amp;");
				break;
			case '"':
				out.append("&quot;");
				break;
			case '\'':
				out.append("&#39;");
				break;
			default:
				out.append(c);
			}
		}
		return out.toString();
	}

	// Builds the complete HTML table from the column header and the data rows.
	public String generateHtmlTable() {
		StringBuffer htmlTable = new StringBuffer("<table border=\"1\">");

		// fillValues must run first, since start gives htmlColumnHeader a fresh buffer and
		// fillValues fills htmlData.
		generateHTMLColumnHeader();
		htmlTable.append("<tr>");
		htmlTable.append(htmlColumnHeader);
		htmlTable.append("</tr>");
		htmlTable.append(htmlData);
		htmlTable.append("</table>");

		return htmlTable.toString();
	}
}
