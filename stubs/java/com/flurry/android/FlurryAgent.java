/*
 * Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent), which cannot be had
 * with the members this app calls. It only logs what it is given; nothing is sent anywhere.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	/**
	 * apiKey is ignored here; Flurry needs it to start a session.
	 */
	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "session started: " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "session ended: " + context.getClass().getSimpleName());
	}

	public static void logEvent(String eventName) {
		Log.i(TAG, "event: " + eventName);
	}
}
