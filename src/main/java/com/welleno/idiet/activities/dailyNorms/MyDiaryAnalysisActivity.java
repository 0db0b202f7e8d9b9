/*
 * Sets up a screen with three collapsible sections, for protein, fat and carb deficits, plus a
 * button that opens DailyNormFatActivity. onCreate sets the layout first, because every view
 * lookup that follows depends on it. initOnClickListeners stores each section's header, arrow and
 * content views in fields. The click listeners then read and change those views. fillTextInfo
 * fills each section body once from string resources, joined by newlines.
 */
package com.welleno.idiet.activities.dailyNorms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welleno.idiet.R;
import com.welleno.idiet.activities.FlurrySessionActivity;

public class MyDiaryAnalysisActivity extends FlurrySessionActivity {

	/**
	 * Each of the three sections has a header (tap target), an arrow icon and a content view;
	 * these fields are set in initOnClickListeners and used by its listeners.
	 */
	private ImageView proteinsDeficitArrow;
	private ImageView fatsDeficitArrow;
	private ImageView carbsDeficitArrow;

	private View proteinsDeficit;
	private View fatsDeficit;
	private View carbsDeficit;

	private View proteinsDeficitContent;
	private View fatsDeficitContent;
	private View carbsDeficitContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_diary_analysis);

		((TextView)findViewById(R.id.top_panel_title)).setText(R.string.my_diary_analysis);

		// Starts DailyNormFatActivity with no extras; this screen stays on the back stack.
		Button viewNormButton = (Button) findViewById(R.id.view_norm_button);
		viewNormButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyDiaryAnalysisActivity.this, DailyNormFatActivity.class);
				startActivity(intent);
			}
		});

		// Both calls need setContentView to have run already, or findViewById finds nothing.
		initOnClickListeners();
		fillTextInfo();
	}

	/**
	 * Wires three identical toggles that differ only in their view ids; adding a section means
	 * repeating the three lookups and a listener.
	 */
	private void initOnClickListeners(){
		proteinsDeficit = findViewById(R.id.proteins_deficit);
		proteinsDeficitArrow = (ImageView)findViewById(R.id.proteins_deficit_arrow);
		proteinsDeficitContent = findViewById(R.id.proteins_deficit_content);
		proteinsDeficit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only GONE counts as hidden: a content view that is VISIBLE or INVISIBLE becomes
				// GONE. So if the layout starts a section GONE, the first tap opens it.
				int visibility = proteinsDeficitContent.getVisibility();
				if (visibility == View.GONE){
					proteinsDeficitContent.setVisibility(View.VISIBLE);
					// The down arrow marks an open section and the plain arrow a closed one; the
					// icon changes only on taps, so its first state comes from the layout.
					proteinsDeficitArrow.setImageResource(R.drawable.accessory_down_arrow);
				} else {
					proteinsDeficitContent.setVisibility(View.GONE);
					proteinsDeficitArrow.setImageResource(R.drawable.arrow);
				}
			}
		});

		// Same toggle as the protein section, for fats.
		fatsDeficit = findViewById(R.id.fats_deficit);
		fatsDeficitArrow = (ImageView)findViewById(R.id.fats_deficit_arrow);
		fatsDeficitContent = findViewById(R.id.fats_deficit_content);
		fatsDeficit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int visibility = fatsDeficitContent.getVisibility();
				if (visibility == View.GONE){
					fatsDeficitContent.setVisibility(View.VISIBLE);
					fatsDeficitArrow.setImageResource(R.drawable.accessory_down_arrow);
				} else {
					fatsDeficitContent.setVisibility(View.GONE);
					fatsDeficitArrow.setImageResource(R.drawable.arrow);
				}
			}
		});

		// Same toggle as the protein section, for carbs.
		carbsDeficit = findViewById(R.id.carbs_deficit);
		carbsDeficitArrow = (ImageView)findViewById(R.id.carbs_deficit_arrow);
		carbsDeficitContent = findViewById(R.id.carbs_deficit_content);
		carbsDeficit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int visibility = carbsDeficitContent.getVisibility();
				if (visibility == View.GONE){
					carbsDeficitContent.setVisibility(View.VISIBLE);
					carbsDeficitArrow.setImageResource(R.drawable.accessory_down_arrow);
				} else {
					carbsDeficitContent.setVisibility(View.GONE);
					carbsDeficitArrow.setImageResource(R.drawable.arrow);
				}
			}
		});
	}

	/**
	 * Builds each body by joining numbered string resources with "\n". The lone "\n" adds an empty
	 * line that splits the text into two paragraphs, and every body ends with a trailing newline.
	 * A new instruction line needs both a resource and an entry here.
	 */
	private void fillTextInfo(){
		TextView proteins = (TextView)findViewById(R.id.proteins_deficit_text);
		proteins.setText(
				getString(R.string.protein_insructions_1) + "\n" +
						getString(R.string.protein_insructions_2) + "\n" +
						getString(R.string.protein_insructions_3) + "\n" +
						getString(R.string.protein_insructions_4) + "\n" +
						getString(R.string.protein_insructions_5) + "\n" +
						getString(R.string.protein_insructions_6) + "\n" +
						getString(R.string.protein_insructions_7) + "\n" +
						getString(R.string.protein_insructions_8) + "\n" +
						getString(R.string.protein_insructions_9) + "\n" +
						getString(R.string.protein_insructions_10) + "\n" +
						getString(R.string.protein_insructions_11) + "\n" +
						getString(R.string.protein_insructions_12) + "\n" +
						getString(R.string.protein_insructions_13) + "\n" +
						getString(R.string.protein_insructions_14) + "\n" +
						"\n" +
						getString(R.string.protein_insructions_15) + "\n" +
						getString(R.string.protein_insructions_16) + "\n" +
						getString(R.string.protein_insructions_17) + "\n" +
						getString(R.string.protein_insructions_18) + "\n" +
						getString(R.string.protein_insructions_19) + "\n");

		TextView fats = (TextView)findViewById(R.id.fats_deficit_text);
		fats.setText(
				getString(R.string.fats_insructions_1) + "\n" +
						getString(R.string.fats_insructions_2) + "\n" +
						getString(R.string.fats_insructions_3) + "\n" +
						getString(R.string.fats_insructions_4) + "\n" +
						getString(R.string.fats_insructions_5) + "\n" +
						getString(R.string.fats_insructions_6) + "\n" +
						getString(R.string.fats_insructions_7) + "\n" +
						getString(R.string.fats_insructions_8) + "\n" +
						getString(R.string.fats_insructions_9) + "\n" +
						getString(R.string.fats_insructions_10) + "\n" +
						getString(R.string.fats_insructions_11) + "\n" +
						getString(R.string.fats_insructions_12) + "\n" +
						"\n" +
						getString(R.string.fats_insructions_13) + "\n" +
						getString(R.string.fats_insructions_14) + "\n" +
						getString(R.string.fats_insructions_15) + "\n" +
						getString(R.string.fats_insructions_16) + "\n" +
						getString(R.string.fats_insructions_17) + "\n" +
						getString(R.string.fats_insructions_18) + "\n" +
						getString(R.string.fats_insructions_19) + "\n" +
						getString(R.string.fats_insructions_20) + "\n");


		TextView carbs = (TextView)findViewById(R.id.carbs_deficit_text);
		carbs.setText(
				getString(R.string.carbs_insructions_1) + "\n" +
						getString(R.string.carbs_insructions_2) + "\n" +
						getString(R.string.carbs_insructions_3) + "\n" +
						getString(R.string.carbs_insructions_4) + "\n" +
						getString(R.string.carbs_insructions_5) + "\n" +
						getString(R.string.carbs_insructions_6) + "\n" +
						getString(R.string.carbs_insructions_7) + "\n" +
						getString(R.string.carbs_insructions_8) + "\n" +
						getString(R.string.carbs_insructions_9) + "\n" +
						"\n" +
						getString(R.string.carbs_insructions_10) + "\n" +
						getString(R.string.carbs_insructions_11) + "\n" +
						getString(R.string.carbs_insructions_12) + "\n" +
						getString(R.string.carbs_insructions_13) + "\n" +
						getString(R.string.carbs_insructions_14) + "\n" +
						getString(R.string.carbs_insructions_15) + "\n");

	}
}
