/*
 * Stand-in for achartengine's org.achartengine.chart.PointStyle, which cannot be had from a
 * registry: the point shapes the app asks for.
 */
package org.achartengine.chart;

public enum PointStyle {
	/**
	 * Only CIRCLE is here; achartengine has more shapes.
	 */
	CIRCLE
}
