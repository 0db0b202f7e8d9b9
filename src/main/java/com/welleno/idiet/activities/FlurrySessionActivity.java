/*
 * Ties an analytics session to the screen's lifetime: FlurryLogger.flurryStart runs after the
 * platform's onCreate and flurryEnd after its onDestroy.
 */
package com.welleno.idiet.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.welleno.idiet.general.FlurryLogger;

public abstract class FlurrySessionActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FlurryLogger.flurryStart(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		FlurryLogger.flurryEnd(this);
	}
	
}
