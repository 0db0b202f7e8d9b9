/*
 * Stand-in for achartengine's org.achartengine.model.XYSeries, which cannot be had from a registry:
 * the points of one line, in the order they were added. The title is not kept: no legend is drawn.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {

	private final List<double[]> points = new ArrayList<double[]>();

	public XYSeries(String title) {
	}

	public void add(double x, double y) {
		points.add(new double[] { x, y });
	}

	public int getItemCount() {
		return points.size();
	}

	public double getX(int index) {
		return points.get(index)[0];
	}

	public double getY(int index) {
		return points.get(index)[1];
	}
}
