// Stand-in for achartengine's SimpleSeriesRenderer: the look of one series.
package org.achartengine.renderer;

public class SimpleSeriesRenderer {

	/**
	 * The colour starts at 0 here, not at the library's default blue.
	 */
	public int color;
	public boolean displayChartValues;

	public void setColor(int color) {
		this.color = color;
	}

	public void setDisplayChartValues(boolean display) {
		displayChartValues = display;
	}
}
