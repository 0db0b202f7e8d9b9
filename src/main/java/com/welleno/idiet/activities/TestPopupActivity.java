/*
 * Shows three buttons, and each one opens the Popup activity with its own PopupBuilder, passed in
 * the Intent under the "Popup builder" extra. The first uses a string-resource title, a "view"
 * button and a hardcoded diary-analysis action. The second has a long multi-line message and no
 * button text or action. The third has a short message and its last constructor flag set.
 */
package com.welleno.idiet.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welleno.idiet.R;
import com.welleno.idiet.activities.popup.HardcodedPopupActionsHolder;
import com.welleno.idiet.activities.popup.Popup;
import com.welleno.idiet.activities.popup.PopupBuilder;

public class TestPopupActivity extends FlurrySessionActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_test_popup);
		
		Button button1 =  (Button) findViewById(R.id.button1);
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

		        // The builder travels as an Intent extra, so PopupBuilder must be a type that
		        // putExtra accepts, such as Serializable or Parcelable. The key string here must
		        // match the one the receiving activity reads.
		        PopupBuilder popupBuilder = new PopupBuilder(getString(R.string.week_diary_notification), 
		        		null, getString(R.string.view), HardcodedPopupActionsHolder.START_DIARY_ANALYSIS_ACTION,
		        		false, false);
				Intent intent = new Intent(TestPopupActivity.this, Popup.class);
				intent.putExtra("Popup builder", popupBuilder);
				startActivity(intent);
			}
		});
		
		Button button2 =  (Button) findViewById(R.id.button2);
		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

		        // The message repeats one line many times, which gives a body far taller than a
		        // short one. The button text and the action are both null.
		        PopupBuilder popupBuilder = new PopupBuilder("Title", 
		        		"Message\nMessage\nMessage\nMessage\nMessage\nMessage\nMessage\nMessage\nMessage\nMessage\nMessage\nMessage\nMessage\nMessage\nMessage\nMessage\nMessage\nMessage\nMessage\nMessage\nMessage\nMessage\nMessage\nMessage\nMessage\nMessage\nMessage\n", 
		        		null, null,
		        		false, false);
				Intent intent = new Intent(TestPopupActivity.this, Popup.class);
				intent.putExtra("Popup builder", popupBuilder);
				startActivity(intent);
			}
		});
		
		Button button3 =  (Button) findViewById(R.id.button3);
		button3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

		        // The arguments are the same as a short plain message except the sixth flag, which
		        // is true only here.
		        PopupBuilder popupBuilder = new PopupBuilder("Title", 
		        		"Message", 
		        		null, null,
		        		false, true);
				Intent intent = new Intent(TestPopupActivity.this, Popup.class);
				intent.putExtra("Popup builder", popupBuilder);
				startActivity(intent);
			}
		});
	}
}
