/*
 * Stand-in for the android-wheel library's kankan.wheel.widget.WheelView, which cannot be had
 * from a registry. A plain vertical picker: it shows its adapter's items around the current one
 * (the current item in the middle, the others faded) and a drag up or down moves the current item
 * by one for each item height dragged.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends LinearLayout {

	private static final int VISIBLE_ITEMS = 5;

	private AbstractWheelTextAdapter adapter;
	private int currentItem;
	private float lastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		removeAllViews();
		setCurrentItem(currentItem);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// An index out of range is clamped here; android-wheel ignores it, or wraps it when
		// cyclic.
		currentItem = Math.max(0, Math.min(index, count - 1));
		if (count == 0) {
			return;
		}
		// Slot i shows item currentItem + i - 2; slots past either end keep their place but hide.
		for (int i = 0; i < VISIBLE_ITEMS; i++) {
			int item = currentItem + i - VISIBLE_ITEMS / 2;
			boolean shown = item >= 0 && item < count;
			View cached = i < getChildCount() ? getChildAt(i) : null;
			View view = adapter.getItem(shown ? item : currentItem, cached, this);
			view.setVisibility(shown ? VISIBLE : INVISIBLE);
			view.setAlpha(item == currentItem ? 1f : 0.4f);
			if (cached == null) {
				addView(view);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int step = getHeight() / VISIBLE_ITEMS;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Dragging up brings the following items to the middle.
			int moved = step > 0 ? (int) ((lastY - event.getY()) / step) : 0;
			if (moved != 0) {
				lastY -= moved * step;
				setCurrentItem(currentItem + moved);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
