/*
 * Stand-in for the VK sign-in and posting screen, whose VK service cannot be had. It shows the
 * message to share; OK "posts" it (only logged, nothing is sent) and answers result 131, which
 * closes the popup; Cancel or Back return without it.
 */
package com.welleno.idiet.vk;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.welleno.idiet.R;
import com.welleno.idiet.activities.FlurrySessionActivity;

public class VKLoginActivity extends FlurrySessionActivity {

	/** The result code that Popup waits for. */
	private static final int RESULT_POSTED = 131;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vk_login);

		final String message = getIntent().getStringExtra("SHARE_MESSAGE");
		((TextView) findViewById(R.id.messageTextView)).setText(message);

		findViewById(R.id.set).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("VKLoginActivity", "posted: " + message);
				setResult(RESULT_POSTED);
				finish();
			}
		});
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
