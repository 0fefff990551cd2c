package com.welderia.ui.jsf.convertors;

import com.welderia.database.operations.DBOperations;

import java.util.ArrayList;
import java.util.List;

public class SimpleAnalytics {

	//List of Levels in Rows
	List<Level> rows;
	
	//List of Levels in Columns
	List<Level> columns;
	
	//Pointer to keep track of the combination
	Integer[] currentRowOffset;
	Integer[] currentColOffset;
	
	//Store current row and column intersections
	String[] rowIntersection;
	String[] colIntersection;
	
	//to store measures of the table
	Double[][] measures;
	
	//to give row labels
	String[][] rowLabels;
	
	Double[] ColumnLeafConsolidation;
	Double[] RowLeafConsolidation;
		
	StringBuffer htmlData = null;
	
	boolean cached = false;
	
	boolean colHeaderCompleted = false;
	
	StringBuffer htmlColumnHeader= null;
	
	StringBuffer htmlRowHeader = null;
	
	class Level {
		int noOfMembers;
	    //name of the level
		String name;

		
		//List of members
		List<String> members;

		public void setName(String levelName)
		{
			if(levelName!=null)
			   name = levelName;
			else
				name = new String();
		}
		
		public String getName()
		{
			return name;
		}
		
		public void setMembers(List<String> mbr)
		{
			members = mbr;
			noOfMembers = mbr.size();
		}
		
		public List<String> getMembers()
		{
		    return members;	
		}
		
		public int getNoOfMembers()
		{
			return noOfMembers;
		}
		
	}
	
	private static String escapeHtml(String text)
	{
		if(text == null)
			return null;
		StringBuilder sb = new StringBuilder(text.length());
		for(int i=0; i<text.length(); i++)
		{
			char c = text.charAt(i);
			switch(c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	public void addRow(String levelName, List<String> row)
	{
		if(row != null && !row.isEmpty())
		{
			Level level = new Level();
			level.setMembers(row);
			level.setName(levelName);
			if(rows == null)
			{
				rows = new ArrayList<Level>();
			}
			rows.add(level);
		}
	}
	
	public void addColumn(String levelName, List<String> col)
	{
		if(col != null && !col.isEmpty())
		{
			Level level = new Level();
			level.setMembers(col);
			level.setName(levelName);
			if(columns == null)
			{
				columns = new ArrayList<Level>();
			}
			columns.add(level);
		}
		else if(columns== null)
		{
			columns = new ArrayList<Level>();
		}
	}
	
	//to initialize variables for storing current intersection
	public boolean start() {
		
		cached = false;
		colHeaderCompleted =false;
		
		if(rows == null) {
			return false;
		}
		if(rows.isEmpty()) {
			return false;
		}
		
		htmlColumnHeader= new StringBuffer();
		htmlRowHeader = new StringBuffer();
		
		int noOfRowMembers=1 , noOfColMembers=1;
		
		//create a pointer array non zero values, set to zero
		currentRowOffset = new Integer[rows.size()];
		for(int x=0; x<currentRowOffset.length; x++) {
			currentRowOffset[x] = 0;
			noOfRowMembers*=rows.get(x).getNoOfMembers();
		}
		
		currentColOffset = new Integer[columns.size()];
		for(int x=0; x<currentColOffset.length; x++) {
			currentColOffset[x] = 0;
			noOfColMembers *= columns.get(x).getNoOfMembers();
		}
		
		//shapes of result measures matrix
		measures = new Double[noOfRowMembers][noOfColMembers];
		
		ColumnLeafConsolidation = new Double[noOfColMembers];
		rowLabels = new String[noOfRowMembers][rows.size()];
		
		RowLeafConsolidation = new Double[noOfRowMembers];
		
		for(int cnt=0; cnt<ColumnLeafConsolidation.length; cnt++) {
			ColumnLeafConsolidation[cnt] = new Double("0.0");
		}
		for(int cnt=0; cnt<RowLeafConsolidation.length; cnt++) {
			RowLeafConsolidation[cnt] = new Double("0.0");
		}
					
		htmlData = new StringBuffer();
		return true;
	}
	
	/*
	 * IF quarter,year 1,2 then  first it take the value 1 it goes for inner loop add that value to the array then incerease the year.remains 1 then it goes down then it goes to the loop Q
	 */
	public boolean getNextRowIntersection() {
		
		//flag : true indicates loop completed once and its the final iteration
		//flag : false indicates loop not completed once and loop iterating for combinations
		boolean cycleCompleted = false;
		
		//store memberNames of current intersection
		rowIntersection = new String[this.currentRowOffset.length];
		
		//get current row intersection object
		int level = 0;
		for(level=0; level< this.currentRowOffset.length; level++) {
			rowIntersection[level]=this.rows.get(level).getMembers().get(this.currentRowOffset[level]);
			//for row summarization
			htmlData.append("<td>");
			htmlData.append(escapeHtml(rowIntersection[level]));
			htmlData.append("</td>");
		}
				
		//calculate next row intersection
		for(level=currentRowOffset.length-1; level>=0; level--) {
			currentRowOffset[level]=++currentRowOffset[level]%rows.get(level).getNoOfMembers();
			if(currentRowOffset[level]>0) {
				break;
			}
		}
		
		if(level < 0 && currentRowOffset[0]==0) {
			cycleCompleted=true;
		}

		return(cycleCompleted);
		
	}
		
	
	public boolean getNextColumnIntersection() {
		
		//flag : true indicates loop completed once and its the final iteration
		//flag : false indicates loop not completed once and loop iterating for combinations
		
		boolean cycleCompleted = false;
		
		//store memberNames of current intersection
		colIntersection = new String[this.currentColOffset.length];
		
		//get current column intersection object
		int level =0;
		for(level=0; level< this.currentColOffset.length; level++) {
			colIntersection[level]=this.columns.get(level).getMembers().get(this.currentColOffset[level]);
		}
				
		for(level=currentColOffset.length-1; level>=0; level--) {
			
			currentColOffset[level]=++currentColOffset[level]%columns.get(level).getNoOfMembers();
			if(currentColOffset[level]>0) {
				break;
			}
		}

		if(level < 0 && currentColOffset[0]==0) {
			cycleCompleted=true;
		}
		if(cycleCompleted && !colHeaderCompleted)
		{
			colHeaderCompleted=true;
		}
		return(cycleCompleted);
	}
	
	public boolean validateIntersection(Object[] resultRow, int rowIndex, int colIndex) {
		
		boolean valid = true;
		
		//if resultRow is null , then set valid as false
		if(resultRow == null) {
			valid=false;
		}
		
		//Get and Validate rows from previous retrived intersection
		for(int cnt=0; cnt<rowIntersection.length; cnt++) {
			if(valid && !rowIntersection[cnt].equalsIgnoreCase("" + resultRow[cnt])) {
				valid = false;
			}
		}
		//Get and Validate column from previousluy retrived intersection
		for(int cnt=0; cnt<colIntersection.length; cnt++) {
			int colOffset = rowIntersection.length + cnt;
			if(valid && !(colIntersection[cnt].equalsIgnoreCase((String)resultRow[colOffset]))) {
				valid = false;
			}
		}
		
		//get the measure for valid row and set to 0 for invalid rows
		if(valid) {
			measures[rowIndex-1][colIndex-1]=new Double("" + resultRow[rowIntersection.length + colIntersection.length]);
		}else {
			measures[rowIndex-1][colIndex-1]= new Double("0");
		}
		
		//Row and Column Leaf Consolidation
		RowLeafConsolidation[rowIndex-1] = RowLeafConsolidation[rowIndex-1] + measures[rowIndex-1][colIndex-1];
		ColumnLeafConsolidation[colIndex-1] =  ColumnLeafConsolidation[colIndex-1] + measures[rowIndex-1][colIndex-1] ;
		
		htmlData.append(measures[rowIndex-1][colIndex-1].intValue());
		return valid;
	}
	
	public boolean fillValues(List<Object[]> sqlResult) {
		
		//initialise varaibles
		if (!start())
			return false;
		
		int rowcount =1;
		boolean allrowsdone = false;
		int resultIndex = 0;
		
		while(! allrowsdone) {
			htmlData.append("<tr>");
			int colcount=1;
			allrowsdone = getNextRowIntersection();
			boolean allcolsdone = false;
			
			while(!allcolsdone) {
				
				
				allcolsdone = getNextColumnIntersection();
				htmlData.append("<td>");
				
				for(int rowlevelcnt=0; rowlevelcnt<rows.size(); rowlevelcnt++)
				{
					rowLabels[rowcount-1][rowlevelcnt]= rowIntersection[rowlevelcnt];
				}
					
				if(resultIndex < sqlResult.size()) {
					if(validateIntersection(sqlResult.get(resultIndex), rowcount, colcount)){
						resultIndex++;
					}
				}
				else {
					validateIntersection(null, rowcount, colcount);
				}
				htmlData.append("</td>");
				if(allcolsdone == false)
				 	colcount=colcount+1;
			}
			htmlData = htmlData.append("</tr>");
			if(allrowsdone == false)
			 	rowcount=rowcount+1;
		}
		
		
		cached = true;
		return true;
	}
	
	//Method for putting the column header
	public void generateHTMLHeader()
	{
		if (htmlColumnHeader == null)
			htmlColumnHeader = new StringBuffer();

		//Loop for putting empty column header for th row headers
		for(int rowIndex=0; rowIndex<rows.size(); rowIndex++)
		{
			htmlColumnHeader.append("<th rowspan=\"" + (columns.size()+1) + "\">");
			htmlColumnHeader.append(escapeHtml(rows.get(rowIndex).getName()));
			htmlColumnHeader.append("</th>");
		}

		Integer[] headerRepeat = new Integer[columns.size()];
		Integer[] colspan = new Integer[columns.size()];
		colspan[colspan.length-1]=1;
		int repeatIndex = 0;
		headerRepeat[repeatIndex++]=1;
		for(int ind = colspan.length-2;ind>=0; ind--)
		{		
			headerRepeat[repeatIndex]= headerRepeat[repeatIndex-1]*columns.get(repeatIndex-1).getNoOfMembers();
			repeatIndex++;
			colspan[ind] = colspan[ind+1]*columns.get(ind+1).getNoOfMembers();
		}
	 	for(int ind=0; ind<colspan.length; ind++)
		{
			htmlColumnHeader.append("<tr>");	
			int consolidateFrom=0;
			int consolidateTo=0;
			List<String> mbrList = columns.get(ind).getMembers();
			for(int repeatColumns=0; repeatColumns<headerRepeat[ind];repeatColumns++)
			{
				for(String str:mbrList)
				{
					consolidateTo = consolidateFrom + colspan[ind];
					
					//Compute column consolidation
					Double sum = new Double("0.0");
					while(consolidateFrom < consolidateTo) {
						sum = sum + ColumnLeafConsolidation[consolidateFrom++];
					}
					htmlColumnHeader.append("<th colspan=\"" + colspan[ind]  + "\">");
					htmlColumnHeader.append(escapeHtml(str) + "<br/> <font color=\"RED\"> (" + sum.intValue() + ")</font>");
					htmlColumnHeader.append("</th>");	
				}
			}
			htmlColumnHeader.append("</tr>");		
		}

	}
	
	public String generateHtmlData() {
		
		StringBuffer htmlString = new StringBuffer();
		
		int[] rowcolspan= new int[rows.size()];
		
		rowcolspan[rows.size()-1]=1;
		
		for(int ind = rows.size()-2; ind >=0; ind--)
		{
			rowcolspan[ind] = rowcolspan[ind+1] * (rows.get(ind+1)).getNoOfMembers();
		}
		
		for(int row=0; row<rowLabels.length; row++) {
			
			htmlString.append("<tr>");
			//row header
			for(int rowVal=0; rowVal< rowLabels[row].length; rowVal++)
			{
				if( rowcolspan[rowVal]==1|| row%rowcolspan[rowVal]==0)
				{
					Double sum = new Double("0.0");
					for(int count=row; count< row+rowcolspan[rowVal]; count++)
					{
						sum = sum + RowLeafConsolidation[count] ;			
					}
					htmlString.append("<th align=\"left\" rowspan=\"" + rowcolspan[rowVal] + "\">");
					if(rowVal==0)
					{
						htmlString.append(escapeHtml(String.valueOf(DBOperations.getApartmentName(Integer.parseInt(rowLabels[row][rowVal])))) + "<font color=\"RED\">(" + sum.intValue() + ")</font>");
					}
					else
					{
						htmlString.append(escapeHtml(rowLabels[row][rowVal]) + "<font color=\"RED\">(" + sum.intValue() + ")</font>");
					}
					htmlString.append("</th>");
				}
			}
			
			for(int col=0; col< measures[row].length; col++) {
				htmlString.append("<td align=\"center\">");
				
				if(measures[row][col].intValue()==0)
				{
					htmlString.append("<font color=\"GREY\">" +  measures[row][col].intValue() + "</font>");
				}
				else
				{
					htmlString.append("<b>" + measures[row][col].intValue()+"</b>");
				}
				htmlString.append("</td>");
			}
			htmlString.append("</tr>");
		}

		return(htmlString.toString());	
	}
	
		public String generateHtmlTable() {
		
		StringBuffer htmlTable = new StringBuffer("<table border=\"1\">");
		
		/** Generate Header */
		generateHTMLHeader();
		htmlTable.append(htmlColumnHeader);

		/** Append Generated HTML Data */
		htmlTable.append(generateHtmlData());

		htmlTable.append("</table>");
		for(int cnt=0; cnt<ColumnLeafConsolidation.length; cnt++)
		{
			
		}
		System.out.println();
		for(int cnt=0; cnt<RowLeafConsolidation.length; cnt++)
		{
			
		}
		return htmlTable.toString();
	}
}
