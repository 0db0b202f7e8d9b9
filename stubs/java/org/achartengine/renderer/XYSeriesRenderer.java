/*
 * Stand-in for achartengine's org.achartengine.renderer.XYSeriesRenderer, which cannot be had from
 * a registry: the look of one series (line colour and width, point shape and fill).
 */
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {

	int color;
	float lineWidth = 1;
	boolean fillPoints;
	/**
	 * If this is left unset, no points are drawn; achartengine defaults to POINT.
	 */
	PointStyle pointStyle;

	public void setColor(int color) {
		this.color = color;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public void setFillPoints(boolean fillPoints) {
		this.fillPoints = fillPoints;
	}

	public void setPointStyle(PointStyle pointStyle) {
		this.pointStyle = pointStyle;
	}
}
