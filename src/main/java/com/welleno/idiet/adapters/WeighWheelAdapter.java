/*
 * Supplies wheel entries from a list of integers, labelling each with a kilogram or gram unit
 * taken from string resources; the item count is the list size.
 */
package com.welleno.idiet.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welleno.idiet.R;

import java.util.ArrayList;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WeighWheelAdapter extends AbstractWheelTextAdapter{
	
	private ArrayList<Integer> weight;
	private boolean isWeightKg;
	private Context context;
	
	public WeighWheelAdapter(Context context, boolean isWeightKg, ArrayList<Integer> weight) {
		super(context, R.layout.wheel_item_weight);
		this.isWeightKg = isWeightKg;
		this.weight = weight;
		this.context = context;
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {
		// Writes the label into the recycled item view, for example 70 with isWeightKg true
		// becomes "70 " followed by the kg string.
		View view = super.getItem(index, cachedView, parent);
		TextView tv = (TextView)view.findViewById(R.id.weight_item);
		tv.setText(weight.get(index) + (isWeightKg ? " " + context.getResources().getString(R.string.kg) : " " + context.getResources().getString(R.string.gr_)));
		return view;		
	}

	@Override
	public int getItemsCount() {
		return weight.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		// Builds the same label as getItem; the two must stay in step so the text and the drawn
		// item match.
		return weight.get(index) + (isWeightKg ? " " + context.getResources().getString(R.string.kg) : " " + context.getResources().getString(R.string.gr_));
	}
}
