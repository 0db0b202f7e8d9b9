/*
 * Shows the app's bundled terms of use by inflating the shared web-view layout and loading a text
 * file from the assets.
 */
package com.welleno.idiet.activities.account;

import android.os.Bundle;
import android.webkit.WebView;

import com.welleno.idiet.R;
import com.welleno.idiet.activities.FlurrySessionActivity;

/**
 * Shows the terms of use that ship with the app.
 */
public class EULAActivity extends FlurrySessionActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);

		WebView webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl("file:///android_asset/terms_of_use.txt");
	}
}
