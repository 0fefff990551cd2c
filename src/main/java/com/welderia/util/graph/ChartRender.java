/*
 * Turns a ChartReport's parallel per-category arrays into a vertical JFreeChart bar chart. A
 * caller must call setChartReport before createChart. For each index i, createChart reads the
 * category name and the new, open and completed counts at index i, then adds them under the first
 * three column headers.
 */
package com.welderia.util.graph;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;

public class ChartRender {
	private ChartReport chartReport ;

	   public JFreeChart createChart(){
		   JFreeChart chart = null;
		   // Without a report it prints a notice and returns null instead of a chart.
		   if ( chartReport == null  ){
			   System.out.println(" Report is Null");
			   return null;
		   }
		    DefaultCategoryDataset dataSet = new DefaultCategoryDataset(); 
		    String category ;
		    int open =0, completed=0, newValue=0;
		    // The loop length comes from the category array, so the three count arrays must be at
		    // least that long and there must be at least three column headers.
		    for (int i = 0; i < chartReport.getCategoryNameArray().length; i++) {
		    	category = chartReport.getCategoryNameArray()[i];
		    	Object objNew = chartReport.getIssueNewArray()[i];
		    	Object objCompleted = chartReport.getIssueCompletedArray()[i];
		    	Object objOpen = chartReport.getIssueOpenArray()[i];
		    	// Counts are parsed from toString, so "7" gives 7. A value such as "7.0", or a
		    	// null element, throws, and continue then skips that whole category, even when
		    	// only one of its three counts failed.
		    	try{
		    		open = Integer.parseInt(objOpen.toString());
		    		newValue = Integer.parseInt(objNew.toString());
		    		completed = Integer.parseInt(objCompleted.toString());
		    	}catch (Exception e) {
					e.printStackTrace();
					continue;
				}
		    	// The category name is the row key and the header is the column key. Category
		    	// "Plumbing" with headers New, Open and Completed fills three cells in row
		    	// "Plumbing".
		    	dataSet.addValue(newValue,category,chartReport.getColumnHeaders()[0]);
		    	dataSet.addValue(open,category,chartReport.getColumnHeaders()[1]);
		    	dataSet.addValue(completed,category,chartReport.getColumnHeaders()[2]);
			}
			
			    // If chart creation fails, the trace is printed and null is returned.
			    try
			    {
			        chart = GenerateIssueBarChart(dataSet);
			    }
			    catch(Exception e )
			    {
			    e.printStackTrace();
			    }
			    return chart;
		    	}
		 
	    /**
	     * Creates Chart For Issue Categories
	     */

		    public static JFreeChart GenerateIssueBarChart(DefaultCategoryDataset dataSet) throws Exception
		    {

		        // The arguments are title, category-axis label, value-axis label, data,
		        // orientation, legend on, tooltips on and URLs off.
		        JFreeChart Barchart = ChartFactory.createBarChart("IssueCategory", "Category",  "State", dataSet, PlotOrientation.VERTICAL, true, true, false);
		        System.out.println(" creating bar chart  :1 sucess");
		        return Barchart;

    }
		    
		    public void setChartReport(ChartReport chartReport) {
				this.chartReport = chartReport;
			}

			public ChartReport getChartReport() {
				return chartReport;
			}

	    
}
