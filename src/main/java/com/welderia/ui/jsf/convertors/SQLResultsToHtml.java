/*
 * Turns lists of query result rows (Object arrays) into HTML table strings in two ways.
 * htmlConvertorRowSplit sets colHead and metaInformation, then feeds each row's meta values and
 * (measure, value) pairs to InsertOrUpdate. InsertOrUpdate either appends a row through addNewRow
 * or overwrites a cell of the last row, and adds to the running subtotals and to grandTotalVal;
 * generateHtmlTable then renders dataGrid. htmlConvertorSimpleTable builds its table in one pass,
 * grouping consecutive rows by the apartment name from DBOperations and adding row and column
 * totals or averages. Cell values pass through escapeHtml.
 */
package com.welderia.ui.jsf.convertors;

import com.welderia.database.operations.DBOperations;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SQLResultsToHtml {

	// this object stores the data in the form of Hierarchy metaInformation is
	// basically the header of the columns
	List<String[]> dataGrid = null;
	// this list stores the column heading used in this object
	List<String> colHead = new ArrayList<String>();
	// store the metaInformation as Strings
	List<String> metaInformation = new ArrayList<String>();
	/**
	 * Placeholder for every column a row's measure did not fill, and the value used when a pair's
	 * value is null.
	 */
	static String WildCard = " * ";
	/**
	 * Serves as the meta value for a null meta entry, the measure for a null measure, and the name
	 * of the extra last column. A first cell equal to it, ignoring case, switches
	 * generateHtmlTable into grand-total rendering.
	 */
	static String SubTotal = "SubTotal";
	static String GrandTotal = "GrandTotal";
	/**
	 * Held per instance. htmlConvertorRowSplit reallocates it on each call, with
	 * one slot per colInfo column and none for SubTotal.
	 */
	int[] grandTotalVal;

	/**
	 * 
	 * @return generateHtmlTable converts the code from this dataStructure into
	 *         html table String
	 */
	String generateHtmlTable() {

		// Header cells come from metaInformation and then colHead, so the header has one cell per
		// meta column, one per colInfo column and a final SubTotal cell.
		String htmlString = new String("<table class=\"reportTable\" style=\" width=\"70%\">");

		// add column head
		htmlString += "<tr  class=\"tableHeaderRow\">";
		for (String meta : metaInformation) {
			htmlString += "<th>";
			htmlString += meta;
			htmlString += "</th>";
		}
		int metaColEnd = metaInformation.size() + colHead.size();
		for (String col : colHead) {
			htmlString += "<th>";
			htmlString += col;
			htmlString += "</th>";
		}

		htmlString += "</tr>";

		// generate the rows
		boolean changeInFirstcol = false;
		String prevRowFirstCol = new String();
		boolean grandtotalrow = false;
		for (String[] row : dataGrid) {
			// first check if the first col is populated
			String rowString = "<tr>";
			// A new group starts only when the first cell is non-null and differs from the
			// previous distinct first value, ignoring case, with only the current cell trimmed;
			// later rows of the same group get a blank first cell. Once a SubTotal first cell is
			// seen, grandtotalrow stays true for every remaining row.
			if (row[0] != null && !row[0].trim().equalsIgnoreCase(prevRowFirstCol)) {
				changeInFirstcol = true;
				prevRowFirstCol = row[0];
				if (row[0].equalsIgnoreCase(SubTotal)) {
					grandtotalrow = true;
				}
			} else {
				changeInFirstcol = false;
			}

			for (int cnt = 0; cnt < row.length; cnt++) {
				if (cnt == 0) {
					if (changeInFirstcol && !grandtotalrow) {
						rowString += "<td class=\"tableHeaderRow\" "
								+ "style = \" align=\"char\" width=\" 250px\" cellpadding=\"8%\"\">";
						// A new group's first cell must parse as an int, because the name from
						// DBOperations.getApartmentName is shown in its place; a non-numeric key
						// throws NumberFormatException.
						rowString += escapeHtml(DBOperations.getApartmentName(Integer.parseInt(row[cnt])));
					} else {
						rowString += "<td class=\"reportTableFieldName\" "
								+ "style = \" align=\"char\" width=\" 250px\" cellpadding=\"8%\"\">";
						rowString += "  ";
					}
				} else if (!grandtotalrow) {
					rowString += "<td class=\"reportTableFieldName\" "
							+ "style = \" align=\"char\" width=\" 250px\" cellpadding=\"8%\"\">";
					rowString += escapeHtml(row[cnt]);
				} else {
					// In grand-total mode the cells come from grandTotalVal rather than from the
					// row. Column 1 first gets a GrandTotal label cell, columns 1 to
					// grandTotalVal.length show grandTotalVal[cnt-1], and only the last column
					// keeps the row's own value. For grandTotalVal {5,3} and row [SubTotal,5,3,8]
					// the cells are blank, GrandTotal, 5, 3, 8.
					if (cnt == 1) {
						rowString += "<td class=\"reportTableFieldName\" "
								+ "style = \" align=\"char\" width=\" 250px\" cellpadding=\"8%\"\">";
						rowString += GrandTotal;
						rowString += "</td>";
					}
					if (cnt > 0 && cnt <= grandTotalVal.length) {

						rowString += "<td class=\"reportTableFieldName\" "
								+ "style = \" align=\"char\" width=\" 250px\" cellpadding=\"8%\"\">";
						rowString += "" + grandTotalVal[cnt - 1];
					}
					if (cnt == row.length - 1 && cnt > grandTotalVal.length) {
						rowString += "<td class=\"reportTableFieldName\" "
								+ "style = \" align=\"char\" width=\" 250px\" cellpadding=\"8%\"\">";
						rowString += "" + escapeHtml(row[cnt]);
					}
				}

				// Closes the cell this iteration opened; at cnt 1 of a grand-total row the label
				// cell was closed above, so this closes the total cell.
				rowString += "</td>";
			}
			rowString += "</tr>";
			htmlString += rowString;
		}

		htmlString += "</table>";

		return htmlString;
	}

	/**
	 * 
	 * @param mi
	 *            setMetaInformation creates a new array of meta information
	 *            information stored as Strings
	 */

	void setMetaInformation(String[] mi) {
		// Replaces the list rather than adding to it; a null array leaves it empty, so
		// InsertOrUpdate's update offset starts at column 0.
		metaInformation = new ArrayList<String>();
		if (mi != null) {
			for (int cnt = 0; cnt < mi.length; cnt++) {
				metaInformation.add(mi[cnt]);
			}
		}
	}

	/**
	 * 
	 * @param ci
	 *            setColumnInformation the column header name's are stored as
	 *            String
	 */

	void setColumnInformation(String[] ci) {
		colHead = new ArrayList<String>();
		if (ci != null) {
			for (int cnt = 0; cnt < ci.length; cnt++) {
				colHead.add(ci[cnt]);
			}
		}
		// Added after the given names, so colHead.size() is colInfo.length + 1 and SubTotal is
		// last; InsertOrUpdate relies on this to keep SubTotal values out of both total arrays.
		colHead.add(SubTotal);
	}

	/**
	 * 
	 * @param row
	 * @param metaString
	 * @return boolean if exists
	 */

	boolean checkForMatch(String[] row, List<String> metaString) {
		// this function check if the row is equal or not ..
		int offset = 0;
		// Compares metaString entries with the row's leading cells in order, ignoring case. A null
		// on either side is skipped rather than treated as a mismatch, and an empty metaString
		// matches any non-null row. Against row [1,5,*,*], [1] matches and [2] does not.
		if (row == null) {
			return false;
		}

		for (String ms : metaString) {
			if (offset > (row.length)) {
				break;
			}

			if (dataGrid == null) {
				return false;
			}
			String inpString = row[offset];
			offset++;
			if (ms == null || inpString == null) {
				continue;
			}
			if (!ms.equalsIgnoreCase(inpString)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 
	 * @param baseList
	 * @param measure
	 * @param value
	 *            addNewRow adds a new row from the input data
	 */

	public void addNewRow(List<String> baseList, String measure, String value, int[] stv) {
		// baseList is the caller's meta list and gains one cell per colHead column before it is
		// copied into dataGrid. For an ordinary measure only its own column gets value, and the
		// rest get WildCard. For a SubTotal measure the SubTotal column gets value and every other
		// column gets its stv entry, which is then zeroed so the next group starts at 0. With stv
		// {5,3} and value 8 the row gains 5, 3, 8.
		int cnt = 0;
		for (String col : colHead) {
			if (col.equalsIgnoreCase(measure)) {
				baseList.add(value);
			} else {
				if (measure.equalsIgnoreCase(SubTotal)) {
					baseList.add("" + stv[cnt]);
					stv[cnt] = 0;
					cnt++;
				} else {
					baseList.add(WildCard);
				}
			}
		}

		dataGrid.add(baseList.toArray(new String[baseList.size()]));

	}

	/**
	 * 
	 * @param metaString
	 * @param measure
	 * @param value
	 * @return InsertOrUpdate sets new Data or updates the existing data used.
	 */
	boolean InsertOrUpdate(List<String> metaString, String measure, String value, int[] subTotVal) {
		// update last row or add new row.

		boolean matchFound = false;
		int matchIndex = 0;
		String[] lastRow = null;

		// Adds the parsed value to subTotVal and grandTotalVal at the index of each colHead column
		// named like the measure, except the last column, SubTotal, whose index is past both
		// arrays. A non-integer value such as WildCard goes to printStackTrace and is left out of
		// the totals, while the row is still stored.
		int cnt = 0;
		for (String col : colHead) {
			if (col.equalsIgnoreCase(measure) && cnt < (colHead.size() - 1)) {
				try {
					int val = Integer.parseInt(value);
					subTotVal[cnt] += val;
					grandTotalVal[cnt] += val;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			cnt++;
		}

		// dataGrid is created only here, when null, and htmlConvertorRowSplit does not reset it,
		// so rows build up across calls on one instance. Once created it holds a row, since a null
		// lastRow never matches and addNewRow follows.
		if (dataGrid == null) {
			dataGrid = new ArrayList<String[]>();
			lastRow = null;
		} else {
			lastRow = dataGrid.get(dataGrid.size() - 1);
		}

		// if no match simply insert the new row
		if (!checkForMatch(lastRow, metaString)) {
			addNewRow(metaString, measure, value, subTotVal);
		} else {
			// else update the matching column of the last row
			int colOffset = metaInformation.size();
			// The measure's cell sits after the meta cells, so with one meta column and colHead
			// [A,B,SubTotal] measure B writes lastRow[2]. The value overwrites the cell, while the
			// totals above were still increased.
			for (String col : colHead) {
				if (col.equalsIgnoreCase(measure)) {
					lastRow[colOffset] = value;
				}
				colOffset++;
			}

		}
		return true;
	}

	/**
	 * walks the data grid without producing any output.
	 */
	void printDataTable() {

		if (dataGrid == null) {
			return;
		}

		for (int index = 0; index < dataGrid.size(); index++) {
			String[] dataArr = null;
			dataArr = dataGrid.get(index);
			for (int ind = 0; ind < dataArr.length; ind++) {

			}

		}
	}

	/**
	 * 
	 * @param objList
	 * @param metaInfo
	 * @param colInfo
	 * @param supressLevel
	 * @return String in the form of HTML this code converts the grouped objects
	 *         to rowSplit tables
	 */

	public String htmlConvertorRowSplit(List<Object[]> objList, String[] metaInfo, String[] colInfo, int supressLevel) {
		String htmlString = new String();
		if ((objList == null) || (metaInfo == null) || (colInfo == null)) {
			return htmlString;
		}

		if (objList.isEmpty()) {
			return htmlString;
		}

		int metaCount = metaInfo.length;
		int colCount = colInfo.length;
		int totalCount = metaCount + colCount;

		// One slot per colInfo column. subTotalVal lives for this call and is zeroed by each
		// SubTotal row, while grandTotalVal keeps summing until rendering.
		int[] subTotalVal = new int[colCount];

		grandTotalVal = new int[colCount];

		setColumnInformation(colInfo);
		setMetaInformation(metaInfo);

		List<String> metaStrings = new ArrayList<String>();

		for (int cnt = 0; cnt < objList.size(); cnt++) {
			Object[] rowVal = objList.get(cnt);

			// Each object is read as metaCount meta values followed by (measure, value) pairs,
			// with the index advanced twice per pair. metaStrings is replaced after each pair, so
			// only a row's first pair carries the meta values; later pairs go with an empty list,
			// which matches and updates the last row.
			for (int valIndex = 0; valIndex < rowVal.length; valIndex++) {
				if (valIndex < metaCount) {
					if (rowVal[valIndex] == null) {
						metaStrings.add(SubTotal);
					} else {
						metaStrings.add(rowVal[valIndex].toString());
					}
				} else {
					Object msr = null;
					Object val = null;

					msr = rowVal[valIndex++];
					val = rowVal[valIndex];

					String measure, value;
					if (msr == null) {
						measure = SubTotal;
					} else {
						measure = msr.toString();
					}

					if (val == null) {
						value = WildCard;
					} else {
						value = val.toString();
					}

					InsertOrUpdate(metaStrings, measure, value, subTotalVal);
					metaStrings = new ArrayList<String>();
				}
			}
		}

		printDataTable();

		// convert to HTML and be done..
		htmlString = generateHtmlTable();
		return htmlString;
	}

	static String STARTTABLE = "<table class=\"reportTable\" width=\"100%\">";
	static String ENDTABLE = "</table>";
	static String STARTROW = "<tr class=\"tableHeaderRow\">";
	static String ENDROW = "</tr>";
	static String STARTDATA = "<td width=\"70%\" class=\"reportTableFieldName\">";
	static String ENDDATA = "</td>";

	/**
	 * Expects each object as [apartment id, column key, value]. Rows of one apartment form one
	 * table row only while they are consecutive.
	 */
	public String htmlConvertorSimpleTable(String title, List<Object[]> objList, String[] headerList,
			String[] colValueList, boolean averageFlag) {
		String htmlString = new String();
		if ((objList == null) || (colValueList == null) || (headerList == null)) {
			return htmlString;
		}

		if (objList.isEmpty()) {
			return htmlString;
		}

		Float[] colTotal = new Float[colValueList.length];
		Float rowTotal = new Float(0);
		int rowCount = 0;
		htmlString = STARTTABLE;

		// An empty header row is written first, then the header cells and a last column titled
		// Average or Sub Total.
		htmlString += STARTROW;

		htmlString += ENDROW;
		htmlString += STARTROW;

		for (int cnt = 0; cnt < headerList.length; cnt++) {
			htmlString += STARTDATA;
			htmlString += headerList[cnt];
			htmlString += ENDDATA;
		}

		htmlString += STARTDATA;
		if (averageFlag) {
			htmlString += "Average";
		} else {
			htmlString += "Sub Total";
		}
		htmlString += ENDDATA;

		htmlString += ENDROW;

		String prev = new String();
		String rowString = new String();
		String[] dataValueList = new String[colValueList.length];
		int count = 0;
		for (Object[] obj : objList) {

			boolean sameRow = false;
			String curr = DBOperations.getApartmentName(Integer.parseInt(obj[0].toString()));
			if (curr.equalsIgnoreCase(prev)) {
				sameRow = true;
			}

			// its not the same row: write out the previous one
			if (!sameRow) {
				// On the first object prev is still empty, so nothing is written; each later name
				// change writes the finished group. rowCount counts groups, including the first.
				if (prev.isEmpty()) {
					prev = curr;
				} else {
					rowString = STARTROW;
					rowString += "<td class=\"reportTableFieldName\" "
							+ "style = \"  align=\"center\" width=\"500px\" \" >";
					rowString += escapeHtml(prev);
					prev = curr;
					rowString += "</td>";
					// enter the values to row string
					for (int cnt = 0; cnt < colValueList.length; cnt++) {
						rowString += STARTDATA;
						if (dataValueList[cnt] == null) {
							rowString += "*";
						} else {
							if (averageFlag) {
								DecimalFormat df = new DecimalFormat("##.00");
								rowString += df.format(Double.parseDouble(dataValueList[cnt].toString()));
							} else {
								rowString += escapeHtml(dataValueList[cnt]);
							}
						}
						rowString += ENDDATA;
					}

					// Add rowTotal
					rowString += STARTDATA;
					// The average divides by the number of columns, not the number filled, so 10
					// and * over two columns give 5.00; the pattern ##.00 prints 0.5 as .50.
					if (averageFlag && colValueList.length > 0) {
						DecimalFormat df = new DecimalFormat("##.00");
						rowString += df.format(rowTotal / colValueList.length);
					} else {
						rowString += rowTotal;
					}
					rowString += ENDDATA;

					// end of row
					rowString += ENDROW;

					htmlString += rowString;
				}
				rowString = new String();
				dataValueList = new String[colValueList.length];
				rowTotal = new Float(0);
				rowCount++;
			}
			// fill the data value list
			if (obj[1] != null) {
				for (int cnt = 0; cnt < colValueList.length; cnt++) {
					String objValue = obj[1].toString();
					if (colValueList[cnt].equalsIgnoreCase(objValue)) {

						if (obj[2] != null) {
							dataValueList[cnt] = obj[2].toString();
							if (colTotal[cnt] == null) {
								colTotal[cnt] = new Float(0);
							}

							Float value = Float.parseFloat(obj[2].toString());

							colTotal[cnt] += value;

							rowTotal += value;
						}
						break;
					}
				}
			}
		}

		rowString = new String();
		{
			// The loop writes a group only when the next one starts, so the last group is written
			// here from prev and the values still held.
			rowString = STARTROW;
			rowString += STARTDATA;

			rowString += escapeHtml(prev);

			rowString += ENDDATA;
			for (int cnt = 0; cnt < colValueList.length; cnt++) {
				rowString += STARTDATA;
				if (dataValueList[cnt] == null) {
					rowString += "*";
				} else {
					if (averageFlag) {
						DecimalFormat df = new DecimalFormat("##.00");
						rowString += df.format(Double.parseDouble(dataValueList[cnt].toString()));
					} else {
						rowString += escapeHtml(dataValueList[cnt]);
					}
				}
				rowString += ENDDATA;
			}
			rowString += STARTDATA;

			if (averageFlag && (rowCount > 0)) {
				DecimalFormat df = new DecimalFormat("##.00");
				rowString += df.format(rowTotal / colValueList.length);
			} else {
				rowString += rowTotal;
			}
			rowString += ENDDATA;
			rowString += ENDROW;
		}

		// now add the total row.
		String totalString = STARTROW;

		// Each column shows its sum, or in average mode the sum divided by rowCount. For groups
		// {Jan 10, Feb 20} and {Jan 30}, averages are Jan 20.00 and Feb 10.00, and plain totals
		// print as 40.0 and 20.0. A column never filled shows *.
		totalString += STARTDATA + "Total" + ENDDATA;
		for (int cnt = 0; cnt < colTotal.length; cnt++) {
			if (colTotal[cnt] == null) {
				totalString += STARTDATA + "*" + ENDDATA;
			} else if (averageFlag) {
				DecimalFormat df = new DecimalFormat("##.00");
				totalString += (STARTDATA + df.format(colTotal[cnt] / rowCount) + ENDDATA);
			} else {
				totalString += STARTDATA + colTotal[cnt] + ENDDATA;
			}
		}
		totalString += ENDROW;
		htmlString += rowString;
		htmlString += totalString;
		// endofTable
		htmlString += ENDTABLE;

		return htmlString;
	}

	/**
	 * String.valueOf turns null into the text null. The five characters special in HTML text and
	 * attribute values become entities, and all other characters are copied unchanged.
	 */
	private static String escapeHtml(Object value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
