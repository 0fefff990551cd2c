/*
 * Builds JFreeChart bar and pie charts from query result rows, renders each to an image in a
 * shared list, and later tiles every collected image into one PNG written to a stream. Each row is
 * an Object array: elements 0 and 1 are String category labels and element 2 is a BigInteger
 * value, with a null label marking a total or subtotal row. Chart methods must run before a flush,
 * since flushing draws only what the list already holds. Flushing does not empty the list, so
 * images accumulate until the setter replaces it.
 */
package com.welderia.ui.jsf.convertors;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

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
import org.jfree.ui.TextAnchor;

public class SQLResultsToChart {

	/**
	 * Images are appended in call order, which is also the left-to-right, top-to-bottom order used
	 * when flushing.
	 */
	private List<BufferedImage> chartImageBufferedList = new ArrayList<BufferedImage>();

	int barChartWidth;
	int barChartHeight;
	int pieChartWidth;
	int pieChartHeight;
	int maxCols;

	/**
	 * Default sizes are a 300x300 pie and a 500x350 bar, two tiles per row, so one bar plus one
	 * pie exactly fills the 800-pixel flush width.
	 */
	public SQLResultsToChart() {
		pieChartWidth = 300;
		pieChartHeight = 300;
		barChartHeight = 350;
		barChartWidth = 500;
		maxCols = 2;
	}

	/**
	 * All sizes derive from one edge: edge 200 gives a 200x200 pie and a 400x250 bar, so a bar and
	 * a pie share a 600-wide row.
	 */
	public SQLResultsToChart(int edge, int maxcols) {
		System.out.println(" For 2 charts only ");
		pieChartWidth = edge;
		pieChartHeight = edge;
		barChartHeight = edge + 50;
		barChartWidth = 2 * edge;
		maxCols = maxcols;
	}

	/**
	 * Every chart is an edge-sized square, laid out three per row.
	 */
	public SQLResultsToChart(int edge) {
		barChartHeight = edge;
		barChartWidth = edge;
		pieChartWidth = edge;
		pieChartHeight = edge;
		maxCols = 3;
	}

	/**
	 * Rows with a null element 0 append their value to the title, so a null title plus row {null,
	 * null, 42} gives "Total: 42". Rows with only element 1 null are subtotals for category
	 * element 0, and a later duplicate replaces an earlier one. All other rows add element 2 under
	 * series element 1 and category element 0. Wrong element types fail with ClassCastException,
	 * and the method always returns true.
	 */
	public boolean CreateBarChart(List<Object[]> finalListToPass, String title, String seriesName, String yAxisLabel,
			boolean buffer) throws IOException {
		JFreeChart barChart = null;
		HashMap<String, BigInteger> subTotal = new HashMap<String, BigInteger>();
		DefaultCategoryDataset barChartDataset = new DefaultCategoryDataset();

		if (title == null || title.trim().isEmpty())
			title = "Total";
		for (Object[] obj : finalListToPass) {
			if (obj[0] == null) {
				title += ": " + obj[2];
			} else if (obj[1] == null) {
				subTotal.put((String) obj[0], (BigInteger) obj[2]);
			} else
				barChartDataset.addValue((BigInteger) obj[2], (String) obj[1], (String) obj[0]);
		}

		// Subtotals are added after all detail rows, so "Sub Total" is the last series; categories
		// seen only in subtotals arrive in HashMap order.
		Set<String> keySet = subTotal.keySet();
		for (String subTotalStr : keySet) {
			barChartDataset.addValue(subTotal.get(subTotalStr), "Sub Total", subTotalStr);
		}

		barChart = ChartFactory.createBarChart3D(title, seriesName // Domain axis label
				, yAxisLabel// Range axis label
				, barChartDataset, // Data
				PlotOrientation.VERTICAL, // The plot orientation
				true // Include legend
				, true // Tooltips
				, false // URLs
		);

		CategoryPlot plot = barChart.getCategoryPlot();
		BarRenderer renderer = (BarRenderer) plot.getRenderer();

		// Each bar shows its value above its top, and category labels are tilted 45 degrees so
		// long names do not overlap.
		renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());
		CategoryAxis xAxis = plot.getDomainAxis();
		xAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
		ItemLabelPosition position1 = new ItemLabelPosition(ItemLabelAnchor.OUTSIDE12, TextAnchor.BASELINE_LEFT);
		renderer.setBasePositiveItemLabelPosition(position1);

		plot.setNoDataMessage("Data not available for Bar Chart");
		renderer.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator());
		renderer.setBaseItemLabelsVisible(true);
		renderer.setBaseSeriesVisible(true);
		plot.setRenderer(renderer);

		if (barChart != null) {

			// The list can be null after the setter is called with null, so it is recreated before
			// adding.
			if (chartImageBufferedList == null) {
				chartImageBufferedList = new ArrayList<BufferedImage>();
			}

			chartImageBufferedList.add(barChart.createBufferedImage(barChartWidth, barChartHeight));
		}
		return true;
	}

	/**
	 * Only subtotal rows, where element 1 is null, become slices, and detail rows are ignored. A
	 * row with both labels null overwrites the given title with "Total : value", and a repeated
	 * slice key replaces the earlier value.
	 */
	public boolean CreatePieChart(List<Object[]> finalListToPass, String title, boolean buffer) throws IOException {

		JFreeChart pieChart = null;
		DefaultPieDataset piedataset = new DefaultPieDataset();

		for (Object[] obj : finalListToPass) {

			if (obj[0] == null && obj[1] == null) {
				title = "Total : " + obj[2];
			} else if (obj[1] == null) {
				piedataset.setValue((String) obj[0], (BigInteger) obj[2]);
			}
		}
		pieChart = ChartFactory.createPieChart(title, piedataset, true, true, false);

		PiePlot plot = (PiePlot) pieChart.getPlot();
		plot.setNoDataMessage("Data not available for Pie Chart");

		// The "{2}" pattern labels each slice with its percentage of the whole pie.
		StandardPieSectionLabelGenerator generator = new StandardPieSectionLabelGenerator("{2}");
		plot.setLabelGenerator(generator);

		plot.setCircular(true);
		// Slices are drawn half transparent.
		plot.setForegroundAlpha(0.5f);
		plot.setLabelGap(0.02);

		if (pieChart != null) {

			if (chartImageBufferedList == null) {
				chartImageBufferedList = new ArrayList<BufferedImage>();
			}

			chartImageBufferedList.add(pieChart.createBufferedImage(pieChartWidth, pieChartHeight));
		}

		return true;
	}

	/**
	 * Canvas width is bar width plus pie width, and height is ceil(images / maxCols) bar heights.
	 * With defaults and three images, ceil(3/2) = 2 rows gives 800x700.
	 */
	public boolean flushCharts(OutputStream outstream) throws IOException {

		int cols = 0;
		int rows = 0;

		if (chartImageBufferedList == null || chartImageBufferedList.isEmpty()) {
			chartImageBufferedList = new ArrayList<BufferedImage>();
		}

		BufferedImage combinedImage = new BufferedImage(barChartWidth + pieChartWidth,
				(int) Math.ceil((double) chartImageBufferedList.size() / maxCols) * barChartHeight, BufferedImage.TYPE_INT_ARGB);

		Graphics g = combinedImage.getGraphics();
		g.setPaintMode();

		for (BufferedImage jf : chartImageBufferedList) {
			// Tiles step by bar width and height whatever their own size. With defaults, the
			// second image sits at x=500 and the third starts the next row at y=350.
			g.drawImage(jf, cols * barChartWidth, rows * barChartHeight, null);
			cols++;
			// After maxCols tiles the column index wraps to 0 and drawing moves down one row.
			if (cols % maxCols == 0) {
				cols = 0;
				rows++;
			}
		}

		// The stream is written but not closed; the caller owns it.
		ChartUtilities.writeBufferedImageAsPNG(outstream, combinedImage);
		return true;
	}

	/**
	 * Replaces the accumulated images, for example to start a fresh set before the next flush.
	 */
	public void setChartImageBufferedList(List<BufferedImage> chartImageBufferedList) {
		this.chartImageBufferedList = chartImageBufferedList;
	}

	public List<BufferedImage> getChartImageBufferedList() {
		return chartImageBufferedList;
	}

	/**
	 * Same tiling as flushCharts, except the canvas width is fixed at 600 plus the pie width.
	 */
	public boolean flushChartstTest(OutputStream outstream) throws IOException {

		int cols = 0;
		int rows = 0;

		if (chartImageBufferedList == null || chartImageBufferedList.isEmpty()) {
			chartImageBufferedList = new ArrayList<BufferedImage>();
		}

		BufferedImage combinedImage = new BufferedImage(600 + pieChartWidth,
				(int) Math.ceil((double) chartImageBufferedList.size() / maxCols) * barChartHeight, BufferedImage.TYPE_INT_ARGB);

		Graphics g = combinedImage.getGraphics();
		g.setPaintMode();

		for (BufferedImage jf : chartImageBufferedList) {
			g.drawImage(jf, cols * barChartWidth, rows * barChartHeight, null);
			cols++;
			if (cols % maxCols == 0) {
				cols = 0;
				rows++;
			}
		}

		ChartUtilities.writeBufferedImageAsPNG(outstream, combinedImage);
		return true;
	}
}
