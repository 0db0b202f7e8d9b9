/*
 * Fills list rows from IDInfo items, each showing a title, content text, one image shared by the
 * whole adapter, and a bottle image only for advertised items; in water mode only the first row
 * shows its title.
 */
package com.welleno.idiet.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welleno.idiet.R;
import com.welleno.idiet.models.IDInfo;

public class InfoArrayAdapter extends ArrayAdapter<IDInfo> {

	/**
	 * Id of image that is shown at right side of this item 
	 */
	private int infoImageResId;
	
	/**
	 * When true, only the row at position 0 shows its title, so the rows read as one block under a
	 * single heading.
	 */
	private boolean isAboutWater;
	
	public InfoArrayAdapter(final Context context, final int imageResId, boolean isAboutWater) {
		super(context, R.layout.list_item_info, R.id.infoTitle);
		this.infoImageResId = imageResId;
		this.isAboutWater = isAboutWater;
	}
	
	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		
		View view = super.getView(position, convertView, parent);
		
		IDInfo info = getItem(position);
		
		TextView content = (TextView)view.findViewById(R.id.infoContent);
		content.setText(info.getContent());
		
		TextView title = (TextView)view.findViewById(R.id.infoTitle) ;
		title.setText(info.getTitle());
		
		// Every branch sets the visibility explicitly because rows are recycled through
		// convertView; a title hidden at one position would otherwise stay GONE when that view is
		// reused for position 0.
		if(isAboutWater){
			if(position != 0){
				title.setVisibility(View.GONE);
			}else{
				title.setVisibility(View.VISIBLE);
			}
		}else{
			title.setVisibility(View.VISIBLE);
		}
		
		// The advert image is both shown and hidden explicitly for the same recycling reason.
		if (info.isAdvertised()) {
			ImageView advertImage = (ImageView)view.findViewById(R.id.bottleImageView);
			advertImage.setVisibility(View.VISIBLE);
		} else {
			ImageView advertImage = (ImageView)view.findViewById(R.id.bottleImageView);
			advertImage.setVisibility(View.GONE);
		}
		
		ImageView infoImage = (ImageView)view.findViewById(R.id.infoImage);
		infoImage.setImageResource(infoImageResId);
		
		return view;
	}
}
