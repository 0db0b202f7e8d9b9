/*
 * Stand-in for achartengine's org.achartengine.GraphicalView, which cannot be had from a registry:
 * a view that has its renderer draw the dataset as a plain line chart.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class GraphicalView extends View {

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		renderer.draw(canvas, getWidth(), getHeight(), dataset);
	}

	public void repaint() {
		postInvalidate();
	}
}
