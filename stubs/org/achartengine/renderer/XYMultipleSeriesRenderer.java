// Stand-in for achartengine's XYMultipleSeriesRenderer: keeps the titles, axis ranges, colours and
// x labels that a chart is given; text sizes, margins and other drawing details are taken and
// dropped, since nothing is drawn.
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {

	public final List<SimpleSeriesRenderer> seriesRenderers = new ArrayList<SimpleSeriesRenderer>();
	public final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
	public String chartTitle, xTitle, yTitle;
	/**
	 * Axis bounds start at 0 here, while in achartengine an unset bound is worked out from the
	 * series data.
	 */
	public double xAxisMin, xAxisMax, yAxisMin, yAxisMax;
	public int axesColor, labelsColor, backgroundColor;

	public void addSeriesRenderer(SimpleSeriesRenderer r) {
		seriesRenderers.add(r);
	}

	public int getSeriesRendererCount() {
		return seriesRenderers.size();
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int i) {
		return seriesRenderers.get(i);
	}

	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public void setChartTitle(String title) {
		chartTitle = title;
	}

	public void setXTitle(String title) {
		xTitle = title;
	}

	public void setYTitle(String title) {
		yTitle = title;
	}

	public void setXAxisMin(double v) {
		xAxisMin = v;
	}

	public void setXAxisMax(double v) {
		xAxisMax = v;
	}

	public void setYAxisMin(double v) {
		yAxisMin = v;
	}

	public void setYAxisMax(double v) {
		yAxisMax = v;
	}

	public void setAxesColor(int color) {
		axesColor = color;
	}

	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public void setAxisTitleTextSize(float size) {
	}

	public void setChartTitleTextSize(float size) {
	}

	public void setLabelsTextSize(float size) {
	}

	public void setLegendTextSize(float size) {
	}

	public void setPointSize(float size) {
	}

	public void setXLabels(int count) {
	}

	public void setYLabels(int count) {
	}

	public void setApplyBackgroundColor(boolean apply) {
	}

	public void setMargins(int[] margins) {
	}

	public void setMarginsColor(int color) {
	}

	public void setZoomEnabled(boolean x, boolean y) {
	}

	public void setPanEnabled(boolean x, boolean y) {
	}

	public void setXLabelsAlign(Paint.Align align) {
	}

	public void setYLabelsAlign(Paint.Align align) {
	}

	/**
	 * The per-axis label colours are dropped here, though axesColor and labelsColor are kept.
	 */
	public void setXLabelsColor(int color) {
	}

	public void setYLabelsColor(int scale, int color) {
	}
}
