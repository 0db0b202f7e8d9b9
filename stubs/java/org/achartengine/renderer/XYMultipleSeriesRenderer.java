/*
 * Stand-in for achartengine's org.achartengine.renderer.XYMultipleSeriesRenderer, which cannot be
 * had from a registry. It keeps the look the app sets and draws a plain line chart with it: the
 * series as points joined by lines within the axis ranges, the text labels and the X title. This
 * chart does not pan, zoom or take clicks, has no legend, title or numeric labels, so those
 * settings are accepted and ignored.
 */
package org.achartengine.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;

public class XYMultipleSeriesRenderer {

	private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();
	private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
	private final Map<Double, String> yTextLabels = new TreeMap<Double, String>();
	private String[] pointsColors = new String[0];
	private boolean applyBackgroundColor, showGridX;
	private int backgroundColor, marginsColor, axesColor, xLabelsColor, yLabelsColor;
	private float axisTitleTextSize = 12, labelsTextSize = 10, pointSize = 3;
	private Paint.Align yLabelsAlign = Paint.Align.RIGHT;
	// top, left, bottom, right
	private int[] margins = { 20, 30, 10, 20 };
	private double xMin, xMax, yMin, yMax;
	private String xTitle;
	private float left, top, right, bottom;

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		seriesRenderers.add(renderer);
	}

	public void setApplyBackgroundColor(boolean apply) {
		applyBackgroundColor = apply;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	public void setAxesColor(int color) {
		axesColor = color;
	}

	public void setShowGridX(boolean show) {
		showGridX = show;
	}

	public void setAxisTitleTextSize(float size) {
		axisTitleTextSize = size;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public void setPointSize(float size) {
		pointSize = size;
	}

	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public void setXLabelsColor(int color) {
		xLabelsColor = color;
	}

	/**
	 * The scale argument is ignored and one colour serves every Y label, whereas achartengine
	 * keeps a label colour for each Y scale.
	 */
	public void setYLabelsColor(int scale, int color) {
		yLabelsColor = color;
	}

	public void setYLabelsAlign(Paint.Align align) {
		yLabelsAlign = align;
	}

	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public void addYTextLabel(double y, String text) {
		yTextLabels.put(y, text);
	}

	public void setXTitle(String title) {
		xTitle = title;
	}

	/**
	 * Axis bounds are used only as set and start at 0; achartengine fits unset ranges to the data,
	 * but nothing here does, and x() and y() fall back to a span of 1 when max is not above min.
	 */
	public void setXAxisMin(double min) {
		xMin = min;
	}

	public void setXAxisMax(double max) {
		xMax = max;
	}

	public void setYAxisMin(double min) {
		yMin = min;
	}

	public void setYAxisMax(double max) {
		yMax = max;
	}

	/** Colours ("#rrggbb") of the points by their position in the series. */
	public void setPointsColors(String[] colors) {
		pointsColors = colors;
	}

	public String[] getPointsColors() {
		return pointsColors;
	}

	public void setShowLegend(boolean show) {
	}

	public void setChartTitleTextSize(float size) {
	}

	public void setXLabels(int count) {
	}

	public void setYLabels(int count) {
	}

	public void setClickEnabled(boolean enabled) {
	}

	public void setSelectableBuffer(int buffer) {
	}

	public void setPanEnabled(boolean x, boolean y) {
	}

	public void setZoomEnabled(boolean x, boolean y) {
	}

	public void setPanLimits(double[] limits) {
	}

	public void setZoomLimits(double[] limits) {
	}

	/** Draws the chart of the dataset into a view of the given size. */
	public void draw(Canvas canvas, int width, int height, XYMultipleSeriesDataset dataset) {
		// The plot area leaves the margins, and below it room for the X labels and title.
		left = margins[1];
		top = margins[0];
		right = width - margins[3];
		bottom = height - margins[2] - labelsTextSize - (xTitle == null ? 0 : axisTitleTextSize) - 8;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		if (applyBackgroundColor) {
			canvas.drawColor(marginsColor);
			paint.setColor(backgroundColor);
			canvas.drawRect(left, top, right, bottom, paint);
		}
		paint.setColor(axesColor);
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);
		paint.setTextSize(labelsTextSize);
		paint.setTextAlign(Paint.Align.CENTER);
		for (Map.Entry<Double, String> label : xTextLabels.entrySet()) {
			float x = x(label.getKey());
			if (showGridX) {
				paint.setColor(axesColor);
				canvas.drawLine(x, top, x, bottom, paint);
			}
			paint.setColor(xLabelsColor);
			canvas.drawText(label.getValue(), x, bottom + labelsTextSize + 4, paint);
		}
		if (xTitle != null) {
			paint.setTextSize(axisTitleTextSize);
			canvas.drawText(xTitle, (left + right) / 2, bottom + labelsTextSize + axisTitleTextSize + 8, paint);
		}
		paint.setTextSize(labelsTextSize);
		paint.setTextAlign(yLabelsAlign);
		paint.setColor(yLabelsColor);
		for (Map.Entry<Double, String> label : yTextLabels.entrySet()) {
			canvas.drawText(label.getValue(), left - 4, y(label.getKey()) + labelsTextSize / 3, paint);
		}
		for (int s = 0; s < dataset.getSeriesCount() && s < seriesRenderers.size(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer r = seriesRenderers.get(s);
			paint.setColor(r.color);
			paint.setStrokeWidth(r.lineWidth);
			for (int i = 1; i < series.getItemCount(); i++) {
				canvas.drawLine(x(series.getX(i - 1)), y(series.getY(i - 1)), x(series.getX(i)), y(series.getY(i)), paint);
			}
			if (r.pointStyle == PointStyle.CIRCLE) {
				paint.setStyle(r.fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
				for (int i = 0; i < series.getItemCount(); i++) {
					paint.setColor(i < pointsColors.length ? Color.parseColor(pointsColors[i]) : r.color);
					canvas.drawCircle(x(series.getX(i)), y(series.getY(i)), pointSize, paint);
				}
				paint.setStyle(Paint.Style.FILL);
			}
		}
	}

	private float x(double value) {
		return (float) (left + (value - xMin) * (right - left) / (xMax > xMin ? xMax - xMin : 1));
	}

	private float y(double value) {
		return (float) (bottom - (value - yMin) * (bottom - top) / (yMax > yMin ? yMax - yMin : 1));
	}
}
