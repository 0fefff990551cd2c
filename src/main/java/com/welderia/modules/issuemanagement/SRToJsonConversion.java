/*
 * Turns grouped monthly request counts from a JSON result set into a JFreeChart line chart.
 * SRTrendReport walks the groups under "SRTypeAllResultSet" and puts each month's count into one
 * shared DefaultCategoryDataset, with a series per group or per group and type. It rebuilds the
 * chart through GenerateSRALLTrendLineChart after every added value, so only the last build is
 * returned. Each group section catches its own exceptions, so a bad entry ends that section while
 * earlier values and later sections remain.
 */
package com.welderia.modules.issuemanagement;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.DefaultDrawingSupplier;
import org.jfree.chart.plot.DrawingSupplier;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

public class SRToJsonConversion {
	
	/**
	 * Months are taken in dateList order and become the chart's categories; when no value gets
	 * added, the chart passed in is returned unchanged.
	 */
	public JFreeChart SRTrendReport(JSONObject sQLRESULTSETOBJ,JFreeChart chart,ArrayList<String> dateList){
		
	   DefaultCategoryDataset dataset = new DefaultCategoryDataset();
	    
	   try {
		  JSONObject finalson=JSONObject.fromObject(sQLRESULTSETOBJ.get("SRTypeAllResultSet"));
		  String value = "";
		  String personalComplaint = "Personal-Complaint";
		  String personalSR = "Personal-Service Request";
		  String commonComplaint = "Common-Complaint";
		  String commonSR = "Common-Service Request";
		  String managementComplaint = "Management-Complaint";
		  String managementSR = "Management-Service Request";
		  
		  
		  // NoneSelection is read only when its value is not a JSON object. Each element's
		  // "AllNone" object must hold every month in dateList, because a missing month throws and
		  // ends this group.
		  if(finalson.containsKey("NoneSelection")){
				JSONObject optObj = finalson.optJSONObject("NoneSelection");
				if(optObj == null){
					JSONArray NoneSelection = finalson.getJSONArray("NoneSelection");
					System.out.println("\nInside None Selection ");
					
					try {
						for(int i=0;i<NoneSelection.size();i++){
							JSONObject jb = NoneSelection.getJSONObject(i);
								
							for(String monthName : dateList){
									value = jb.getJSONObject("AllNone").getString(monthName);
									// Adding the same series and month again replaces the earlier
									// value, so when several elements hold one month the last one
									// wins.
									dataset.addValue(Integer.parseInt(value), "NoneSelection", monthName);
									chart = GenerateSRALLTrendLineChart(dataset);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		  
		  // >>>>>>>>> Personal <<<<<<<<<<<<<<<<<<<
		  if(finalson.containsKey("Personal")){
			  // Each element must hold an object under the group's own name. E.g. dateList [Jan,
			  // Feb] and element {"Personal":{"Jan":"4"}} add 4 to series Personal for Jan, and
			  // Feb is skipped because the key is absent. The array is fetched outside this
			  // section's try, so a non-array value ends the whole report through the outer catch.
			  JSONArray personalComp = finalson.getJSONArray("Personal");
			  try {
				  if(personalComp!= null && personalComp.size() != 0 && !personalComp.isEmpty()){
					  for(int i=0; i < personalComp.size(); i++){
						  JSONObject jb = personalComp.getJSONObject(i);
						  for(String monthName : dateList){
							  if( jb.getJSONObject("Personal").containsKey(monthName)){
									value = jb.getJSONObject("Personal").getString(monthName);
									dataset.addValue(Integer.parseInt(value), "Personal", monthName);
									chart = GenerateSRALLTrendLineChart(dataset);
							  }
						  }
					  }
				  }
			  } catch (Exception e) {
				e.printStackTrace();
			}
		  }
		  
		// >>>>>>>>> Common <<<<<<<<<<<<<<<<<<<
		  if(finalson.containsKey("Common")){
			  // Same reading as the Personal group, into series Common.
			  JSONArray personalComp = finalson.getJSONArray("Common");
			  try {
				  if(personalComp!= null && personalComp.size() != 0 && !personalComp.isEmpty()){
					  for(int i=0; i < personalComp.size(); i++){
						  JSONObject jb = personalComp.getJSONObject(i);
						  for(String monthName : dateList){
							  if( jb.getJSONObject("Common").containsKey(monthName)){
									value = jb.getJSONObject("Common").getString(monthName);
									dataset.addValue(Integer.parseInt(value), "Common", monthName);
									chart = GenerateSRALLTrendLineChart(dataset);
							  }
						  }
					  }
				  }
			  } catch (Exception e) {
				e.printStackTrace();
			}
		  }
		  
		// >>>>>>>>> Management <<<<<<<<<<<<<<<<<<<
		  if(finalson.containsKey("Management")){
			  JSONArray personalComp = finalson.getJSONArray("Management");
			  try {
				  if(personalComp!= null && personalComp.size() != 0 && !personalComp.isEmpty()){
					  for(int i=0; i < personalComp.size(); i++){
						  JSONObject jb = personalComp.getJSONObject(i);
						  for(String monthName : dateList){
							  if( jb.getJSONObject("Management").containsKey(monthName)){
									value = jb.getJSONObject("Management").getString(monthName);
									dataset.addValue(Integer.parseInt(value), "Management", monthName);
									chart = GenerateSRALLTrendLineChart(dataset);
							  }
						  }
					  }
				  }
			  } catch (Exception e) {
				e.printStackTrace();
			}
		  }
		  
		  
         
// >>>>>>>>> PERSONAL <<<<<<<<<<<<<<<<<<<
         
		  if(finalson.containsKey("Personal")){
			  // An element without "Complaint" or "Service Request", or with a non-numeric value,
			  // ends this section through the catch below.
			  try {
			  // A second pass over the same Personal array: each element's "Complaint" and
			  // "Service Request" objects feed two more series, shown beside the group's own
			  // series.
			  JSONArray jarrayPer = finalson.getJSONArray("Personal");
			  if(jarrayPer!= null && jarrayPer.size() != 0 && !jarrayPer.isEmpty()){
				  for(int i=0; i < jarrayPer.size(); i++){
					  JSONObject jb = jarrayPer.getJSONObject(i);
							
						  for(String monthName : dateList)
						  {
							  if( jb.getJSONObject("Complaint").containsKey(monthName))
							  {
								value = jb.getJSONObject("Complaint").getString(monthName);
								dataset.addValue(Integer.parseInt(value), personalComplaint, monthName);
								chart = GenerateSRALLTrendLineChart(dataset);
							  }
						  }
				  }
			  }
			  // Service requests are read only after the complaints of every element, so one
			  // element lacking "Complaint" also drops all service-request values of this group.
			  if(jarrayPer!= null && jarrayPer.size() != 0){
				  for(int i=0; i < jarrayPer.size(); i++){
					  JSONObject jb = jarrayPer.getJSONObject(i);
							
						  for(String monthName : dateList)
						  {
							  if( jb.getJSONObject("Service Request").containsKey(monthName))
							  {
								value = jb.getJSONObject("Service Request").getString(monthName);
								dataset.addValue(Integer.parseInt(value), personalSR, monthName);
								chart = GenerateSRALLTrendLineChart(dataset);
							  }
						  }
				  }
			  }
			  } catch (Exception e) {
				e.printStackTrace();
			  }
		  }
		  
// >>>>>>>>> COMMON <<<<<<<<<<<<<<<<<<<
         
		  if(finalson.containsKey("Common")){
			  try {
			  // Common uses the same two passes, into series Common-Complaint and Common-Service
			  // Request; a missing key or a non-numeric value ends this section through its catch.
			  JSONArray jarraCom = finalson.getJSONArray("Common");
			  
			  if(jarraCom!= null && jarraCom.size() != 0 && !jarraCom.isEmpty()){
				  for(int i=0; i < jarraCom.size(); i++){
					  JSONObject jb = jarraCom.getJSONObject(i);
							
						  for(String monthName : dateList)
						  {
							  if( jb.getJSONObject("Complaint").containsKey(monthName))
							  {
								value = jb.getJSONObject("Complaint").getString(monthName);
								dataset.addValue(Integer.parseInt(value), commonComplaint, monthName);
								chart = GenerateSRALLTrendLineChart(dataset);
							  }
						  }
				  }
			  }
			  if(jarraCom!= null && jarraCom.size() != 0){
				  for(int i=0; i < jarraCom.size(); i++){
					  JSONObject jb = jarraCom.getJSONObject(i);
							
						  for(String monthName : dateList)
						  {
							  if( jb.getJSONObject("Service Request").containsKey(monthName))
							  {
								value = jb.getJSONObject("Service Request").getString(monthName);
								dataset.addValue(Integer.parseInt(value), commonSR, monthName);
								chart = GenerateSRALLTrendLineChart(dataset);
							  }
						  }
				  }
			  }
			  } catch (Exception e) {
				e.printStackTrace();
			  }
		  }
		  
// >>>>>>>>> MANAGEMENT <<<<<<<<<<<<<<<<<<<
         
		  if(finalson.containsKey("Management")){
			  try {
			  // Management likewise, into Management-Complaint and Management-Service Request.
			  JSONArray jarraMgmt = finalson.getJSONArray("Management");
			  
			  if(jarraMgmt!= null && jarraMgmt.size() != 0 && !jarraMgmt.isEmpty()){
				  for(int i=0; i < jarraMgmt.size(); i++){
					  JSONObject jb = jarraMgmt.getJSONObject(i);
							
						  for(String monthName : dateList)
						  {
							  if( jb.getJSONObject("Complaint").containsKey(monthName))
							  {
								value = jb.getJSONObject("Complaint").getString(monthName);
								dataset.addValue(Integer.parseInt(value), managementComplaint, monthName);
								chart = GenerateSRALLTrendLineChart(dataset);
							  }
						  }
				  }
			  }
			  if(jarraMgmt!= null && jarraMgmt.size() != 0){
				  for(int i=0; i < jarraMgmt.size(); i++){
					  JSONObject jb = jarraMgmt.getJSONObject(i);
							
						  for(String monthName : dateList)
						  {
							  if( jb.getJSONObject("Service Request").containsKey(monthName))
							  {
								value = jb.getJSONObject("Service Request").getString(monthName);
								dataset.addValue(Integer.parseInt(value), managementSR, monthName);
								chart = GenerateSRALLTrendLineChart(dataset);
							  }
						  }
				  }
			  }
			  } catch (Exception e) {
				e.printStackTrace();
			  }
		  }
		  
      } catch (Exception e) {
             
    	  // Reached when the result set itself cannot be read; the method then returns the chart
    	  // last built, or the one passed in.
    	  e.printStackTrace();
    	  
    	  System.out.println("\n Inside SRTojson conversion file  "+e.getMessage());
      }
		
		return chart;
	}
	
	
    /**
     * Builds a fresh chart from the dataset as it stands on each call. Series order follows the
     * order in which rows were first added, and that order decides each series' shape and dash
     * pattern below.
     */
    private JFreeChart GenerateSRALLTrendLineChart(CategoryDataset dataset)
    {
    	
    	JFreeChart chart = ChartFactory.createLineChart(
                "SR TREND REPORT",     // chart title
                "Trend By",               // domain axis label
                "Total",                  // range axis label
                dataset,                  // data
                PlotOrientation.VERTICAL, // orientation
                true,                     // include legend
                true,                     // tooltips
                false                     // urls
            );

    	// >>>>>>>>>>>>><<<<<<<<<<<<< DRAW SHAPE<<<<<<<<<<<<<<<<<<<<<<<<<
			
			// define shapes for the three series
			Shape[] shapes = new Shape[3];

			// Offsets in pixels around each data point: a triangle pointing right for series 0, a
			// 3-by-6 rectangle for series 1 and a triangle pointing left for series 2. The
			// supplier cycles through these three for any later series.
			int[] xpoints = { -3, 3, -3 };
			int[] ypoints = { -3, 0, 3 };
			shapes[0] = new Polygon(xpoints, ypoints, 3);

			shapes[1] = new Rectangle2D.Double(-2.0, -3.0, 3.0, 6.0);

			xpoints = new int[] { -3, 3, 3 };
			ypoints = new int[] { 0, -3, 3 };
			shapes[2] = new Polygon(xpoints, ypoints, 3);

			// set the three series to use the new shapes
			DrawingSupplier supplier = new DefaultDrawingSupplier(
					DefaultDrawingSupplier.DEFAULT_PAINT_SEQUENCE,
					DefaultDrawingSupplier.DEFAULT_OUTLINE_PAINT_SEQUENCE,
					DefaultDrawingSupplier.DEFAULT_STROKE_SEQUENCE,
					DefaultDrawingSupplier.DEFAULT_OUTLINE_STROKE_SEQUENCE,
					shapes);

			// Setting the supplier on the plot makes the renderer take each series' shape from it.
			CategoryPlot plot = chart.getCategoryPlot();
			plot.setDrawingSupplier(supplier);
			
			// >>>>>>>>>>>>><<<<<<<<<<<<< DRAW SHAPE <<<<<<<<<<<<<<<<<<<<<<<<<

            chart.setBackgroundPaint(Color.gray);
          
          /* Set the line style */
        plot.getRenderer().setSeriesStroke(0, new BasicStroke(2.0f, 
        		BasicStroke.CAP_ROUND, 
        		BasicStroke.JOIN_ROUND, 
                1.0f, new float[] {10.0f, 6.0f}, 0.0f));
                
        // Dash patterns are 10 on and 6 off for series 0, 6 on and 6 off for series 1, and 2 on
        // and 6 off for series 2; later series keep the renderer's default stroke.
        plot.getRenderer().setSeriesStroke(1, new BasicStroke(2.0f, 
        		BasicStroke.CAP_ROUND, 
        		BasicStroke.JOIN_ROUND, 
                1.0f, new float[] {6.0f, 6.0f}, 0.0f));

        plot.getRenderer().setSeriesStroke(2, new BasicStroke(2.0f, 
        		BasicStroke.CAP_ROUND, 
        		BasicStroke.JOIN_ROUND, 
                1.0f, new float[] {2.0f, 6.0f}, 0.0f));

            // The cast holds because createLineChart builds its plot with a LineAndShapeRenderer;
            // item labels are switched on for every series.
            LineAndShapeRenderer renderer = (LineAndShapeRenderer) plot.getRenderer(); 
            renderer.setItemLabelsVisible(true); 
            NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis(); 
            // Integer tick units keep the axis at whole counts. The automatic range need not
            // include zero, and the 0.12 upper margin adds 12% of headroom above the highest
            // value.
            rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits()); 
            rangeAxis.setAutoRangeIncludesZero(false);
            rangeAxis.setUpperMargin(0.12);

    	return chart;
    }
		
}
