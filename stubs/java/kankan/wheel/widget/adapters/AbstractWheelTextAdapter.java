/*
 * Stand-in for the android-wheel library's kankan.wheel.widget.adapters.AbstractWheelTextAdapter,
 * which cannot be had from a registry. It gives WheelView the item views: an item is inflated from
 * the given layout and, when that layout is a TextView, shows getItemText(index).
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {

	private final Context context;
	private final int itemResource;

	protected AbstractWheelTextAdapter(Context context, int itemResource) {
		this.context = context;
		this.itemResource = itemResource;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	/**
	 * There is no range check here; the library gives null for an index out of range.
	 */
	public View getItem(int index, View cachedView, ViewGroup parent) {
		View view = cachedView != null ? cachedView
				: LayoutInflater.from(context).inflate(itemResource, parent, false);
		if (view instanceof TextView) {
			((TextView) view).setText(getItemText(index));
		}
		return view;
	}
}
