/*
 * Gives chart subclasses one call that writes the chart and axis titles, fixed axis ranges and two
 * colours onto an achartengine renderer. The interface's own methods are left to the subclasses.
 */
package com.quavinix.traceroute.graph;

import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Base of the charts: gives them the common renderer settings.
 */
public abstract class AbstractDemoChart implements IDemoChart {

	/**
	 * Sets the titles, the axis ranges and the axes and label colours of a chart.
	 */
	protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle, String yTitle, double xMin,
			double xMax, double yMin, double yMax, int axesColor, int labelsColor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		// The bounds are stored as given; this method does not compare a minimum with its maximum.
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
	}
}
