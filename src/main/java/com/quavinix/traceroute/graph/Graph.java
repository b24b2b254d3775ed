/*
 * Builds an AChartEngine line chart view from two parallel lists: x labels as strings and y
 * values, one point per hop. drawGraph parses each x string to a double and adds the (x, y) pairs
 * to a single series. It tracks the largest y to bound the y axis, styles a renderer, and hands
 * dataset and renderer to ChartFactory. The original x strings become the axis labels at their
 * parsed positions. getName, getDesc and execute only satisfy the chart interface; execute returns
 * null.
 */
package com.quavinix.traceroute.graph;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Line chart of values per hop.
 */
public class Graph extends AbstractDemoChart {

	private GraphicalView mChartView;

	// Tag used for logging
	String tag = "Graph";

	String time = "";

	public Graph(String time) {
		this.time = time;
	}

	/**
	 * Returns the chart name.
	 * 
	 * @return the chart name
	 */
	@Override
	public String getName() {
		return "Project BAC status";
	}

	/**
	 * Returns a description of the chart.
	 * 
	 * @return the chart description
	 */
	@Override
	public String getDesc() {
		return "Lien chart to compair category";
	}

	/**
	 * Not used; the chart is built by drawGraph.
	 * 
	 * @return always null
	 * @param context
	 */
	@Override
	public Intent execute(Context context) {
		return null;
	}

	public GraphicalView drawGraph(Context context, String categoryName,
			ArrayList<String> xValue, ArrayList<Double> yValue) {

		// The x axis runs from 0 to the number of labels, so labels "1".."5" give a range of 0..5.
		int xMax = xValue.size();
		double x[] = new double[xValue.size()];
		// Every x label must be numeric; a label such as "*" makes parseDouble throw
		// NumberFormatException.
		for (int i = 0; i < xValue.size(); i++)
			x[i] = Double.parseDouble(xValue.get(i));
		// Seeding with the first value lets the loop find the maximum; with an empty yValue, yMax
		// stays 0 and the chart has no points.
		double yMax = 0;
		if (yValue.size() > 0)
			yMax = yValue.get(0);
		TimeSeries series = new TimeSeries(categoryName);
		// Indexes x[i] for each y, so yValue must not be longer than xValue or this throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < yValue.size(); i++) {
			series.add(x[i], yValue.get(i));
			if (yMax < yValue.get(i)) {
				yMax = yValue.get(i);
			}
		}

		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		dataset.addSeries(series);

		XYSeriesRenderer renderer = new XYSeriesRenderer();
		renderer.setColor(Color.parseColor("#4C4646"));
		renderer.setPointStyle(PointStyle.CIRCLE);
		renderer.setFillPoints(true);
		renderer.setLineWidth(2.0f);
		renderer.setDisplayChartValues(true);

		XYMultipleSeriesRenderer mrenderer = new XYMultipleSeriesRenderer();
		mrenderer.addSeriesRenderer(renderer);
		mrenderer.setAxisTitleTextSize(18);
		mrenderer.setChartTitleTextSize(18);
		mrenderer.setLabelsTextSize(16);
		mrenderer.setLegendTextSize(18);
		mrenderer.setPointSize(5f);
		mrenderer.setXLabels(11);
		mrenderer.setApplyBackgroundColor(false);
		mrenderer.setBackgroundColor(Color.parseColor("#E3E0E4"));
		mrenderer.setMargins(new int[] { 35, 50, 20, 50 });
		mrenderer.setMarginsColor(Color.argb(0x00, 0x01, 0x01, 0x01));
		mrenderer.setZoomEnabled(false, false);
		mrenderer.setPanEnabled(false, false);
		// Passes an empty chart title, "Hops" and categoryName as axis titles, and the ranges
		// 0..xMax and 0..yMax computed above.
		setChartSettings(mrenderer, "", "Hops", categoryName, 0, xMax, 0,
				yMax, Color.GRAY, Color.parseColor("#4C4646"));
		mrenderer.setXLabels(1);
		mrenderer.setXLabelsAlign(Paint.Align.CENTER);
		mrenderer.setXLabelsColor(Color.parseColor("#4C4646"));
		mrenderer.setYLabelsColor(0, Color.parseColor("#4C4646"));
		mrenderer.setYLabels(10);
		mrenderer.setYLabelsAlign(Paint.Align.RIGHT);

		// Turns value display back off for every series, overriding the
		// setDisplayChartValues(true) made on renderer above.
		int length = mrenderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			SimpleSeriesRenderer seriesRenderer = mrenderer
					.getSeriesRendererAt(i);
			seriesRenderer.setDisplayChartValues(false);
			((XYSeriesRenderer) mrenderer.getSeriesRendererAt(i))
					.setFillPoints(true);
		}

		// Places each original label string at its parsed x position; setXLabels(0) then
		// suppresses the default numeric labels, so only these strings appear.
		for (int i = 0; i < yValue.size(); i++) {
			mrenderer.addXTextLabel(x[i], xValue.get(i));
		}
		mrenderer.setXLabels(0);

		mChartView = ChartFactory.getLineChartView(context, dataset, mrenderer);

		return mChartView;
	}

}
