/*
 * Pager adapter over a fixed, ready-made list of grid views. Each page's key object is the view
 * itself: it is added to the pager when instantiated and removed when destroyed, so
 * isViewFromObject is a plain identity test.
 */
package com.welleno.idiet.calendar;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

/**
 * Pages the month grids of CalendarView (previous, current and next month).
 */
public class CalendarPageAdapter extends PagerAdapter {

	private final List<GridView> views;

	public CalendarPageAdapter(List<GridView> views, Context context) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
