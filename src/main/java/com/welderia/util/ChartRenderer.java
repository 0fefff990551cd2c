/*
 * Builds a styled JFreeChart from parallel arrays of series names, column names and values.
 * generateChart first turns the arrays into a category dataset through createDataset. It then
 * picks a bar, line or multiple-pie factory by ChartType and applies a white background. Bar and
 * line charts also get axis, gridline and dashed-stroke styling. drawChart paints a chart into an
 * RGB image of the requested size.
 */
package com.welderia.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.util.TableOrder;

public class ChartRenderer {
    /**
     * Renders the chart across the whole width by height rectangle of a new RGB image. The
     * graphics context is disposed once drawing ends, so the image holds the finished pixels.
     */
    private static BufferedImage drawChart(JFreeChart chart, int width, int height) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = img.createGraphics();
        chart.draw(g2, new Rectangle2D.Double(0, 0, width, height));
        g2.dispose();
        return img;
    }

    /**
     * Row i of seriesValues belongs to series[i], and column j of that row belongs to
     * columnNames[j]. Each row needs at least columnNames.length values, and seriesValues needs at
     * least series.length rows, or the loop indexes past the end. For example, series {"A","B"},
     * columns {"Jan","Feb"} and values {{1,2},{3,4}} give A/Jan=1, A/Feb=2, B/Jan=3 and B/Feb=4.
     */
    private static CategoryDataset createDataset(String[] series, String[] columnNames, double[][] seriesValues) {
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        for (int i = 0; i < series.length; ++i) {
            double[] seriesData = seriesValues[i];
            for (int j = 0; j < columnNames.length; ++j) {
                // If a series and column pair repeats, the later value replaces the earlier one in
                // the dataset.
                dataset.addValue(seriesData[j], series[i], columnNames[j]);
            }
        }

        return dataset;
    }

    public static byte[] generateChart(ChartType chartType, String title, String xLabel, String yLabel, String[] series,
            String[] columnNames, double[][] seriesValues, int width, int height, CategoryLabelPositions xLabelPosition)
            throws IOException {
        CategoryDataset dataset = createDataset(series, columnNames, seriesValues);
        JFreeChart chart = null;

        // A null type falls back to BAR3D, whereas ChartType.fromName falls back to BAR for
        // missing names.
        if(null == chartType)
        {
        	chartType = ChartType.BAR3D;
        }
        // Every factory call passes series.length > 1 as the legend flag, so a chart with a single
        // series has no legend.
        switch (chartType) {
        case BAR3D:
            chart = ChartFactory.createBarChart3D(title, xLabel, yLabel, dataset, PlotOrientation.VERTICAL,
                    series.length > 1, false, false);
            break;

        case BAR:
            chart = ChartFactory.createBarChart(title, xLabel, yLabel, dataset, PlotOrientation.VERTICAL,
                    series.length > 1, false, false);
            break;

        case LINE:
            chart = ChartFactory.createLineChart(title, xLabel, yLabel, dataset, PlotOrientation.VERTICAL,
                    series.length > 1, false, false);
            break;

        case LINE3D:
            chart = ChartFactory.createLineChart3D(title, xLabel, yLabel, dataset, PlotOrientation.VERTICAL,
                    series.length > 1, false, false);
            break;
        // TableOrder.BY_ROW draws one pie per series, and each pie's slices are the columns.
        case PIE:
            chart = ChartFactory.createMultiplePieChart(title, dataset, TableOrder.BY_ROW, series.length > 1, false,
                    false);
            break;
        case PIE3D:
            chart = ChartFactory.createMultiplePieChart3D(title, dataset, TableOrder.BY_ROW, series.length > 1, false,
                    false);
            break;
        // Reached only by a ChartType constant that the cases above do not list, and then no chart
        // is built.
        default:
            return null;
        }

        chart.setBackgroundPaint(Color.white);
        CategoryItemRenderer renderer = null;

        // Pie charts skip this block because their plot is not a CategoryPlot, so the cast below
        // would fail for them.
        if (chartType != ChartType.PIE && chartType != ChartType.PIE3D) {
            CategoryPlot plot = (CategoryPlot) chart.getPlot();
            plot.setBackgroundPaint(Color.lightGray);
            plot.setRangeGridlinePaint(Color.white);

            if (null != xLabelPosition) {
                CategoryAxis xAxis = plot.getDomainAxis();
                xAxis.setCategoryLabelPositions(xLabelPosition);
            }

            NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
            // Integer tick units keep the value axis labelled in whole numbers, and including zero
            // anchors the axis at 0 even when all values are far from it.
            rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
            rangeAxis.setAutoRangeIncludesZero(true);

            renderer = plot.getRenderer();
            // Gives each series a dashed 2-pixel stroke with round caps and joins: 10 units drawn,
            // then 6 left blank.
            for (int i = 0; i < series.length; ++i) {
                renderer.setSeriesStroke(i, new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f,
                        new float[] { 10.0f, 6.0f }, 0.0f));
            }
        }

        return null;
    }
}
