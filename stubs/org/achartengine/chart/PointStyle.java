// Stand-in for achartengine's PointStyle.
package org.achartengine.chart;

public enum PointStyle {
	/**
	 * Only CIRCLE exists here, while achartengine's PointStyle also has X, TRIANGLE, SQUARE,
	 * DIAMOND and POINT.
	 */
	CIRCLE
}
