/*
 * Draws pie slices from sweep angles given in degrees, filling the view's bounds; slice i is
 * painted with colors[i].
 */
package com.welleno.idiet.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class PieChart extends View
{
	private Paint 		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	RectF				rectf;
	private float[] 	value_degree;
	private int[] 		COLORS;
	private boolean		isWaterBalance;
	
	public PieChart(Context context, float[] values, int[] colors, boolean isWaterBalance) {
		super(context);
		this.isWaterBalance = isWaterBalance;
		value_degree = new float[values.length];
		COLORS = colors;
		for(int i=0;i<values.length;i++)
			value_degree[i] = values[i];
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		rectf = new RectF(0, 0, getWidth(), getHeight());

		// colors must have at least as many entries as values, or COLORS[i] throws.
		for(int i=0;i<value_degree.length;i++)
		{
			paint.setColor(COLORS[i]);
			// Angle 270 is the top of the oval. With values {120, 240}, water-balance mode offsets
			// by the previous element only, giving arcs starting at 270 and 390; otherwise starts
			// step by 90 degrees, giving 270 and 360.
			if(isWaterBalance)
				canvas.drawArc (rectf, 270+(i != 0 ? value_degree[i - 1] : 0), value_degree[i], true, paint);
			else
				canvas.drawArc (rectf, 270+90*i, value_degree[i], true, paint);
		}
	}
}
