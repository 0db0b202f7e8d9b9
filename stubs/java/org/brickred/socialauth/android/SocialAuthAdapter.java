/*
 * Stand-in for socialauth-android's org.brickred.socialauth.android.SocialAuthAdapter, a sign-in
 * and posting service for social networks, which cannot be had from a registry. Here signing in
 * to a provider always succeeds at once, and a status update is only recorded, never sent.
 */
package org.brickred.socialauth.android;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class SocialAuthAdapter {

	public enum Provider {
		FACEBOOK, TWITTER
	}

	private final DialogListener listener;
	private Provider provider;
	private String status;

	public SocialAuthAdapter(DialogListener listener) {
		this.listener = listener;
	}

	public void authorize(Context context, Provider provider) {
		this.provider = provider;
		listener.onComplete(new Bundle());
	}

	public void updateStatus(String message) {
		status = message;
		Log.i("SocialAuthAdapter", "status on " + provider + ": " + message);
	}

	/** The last status posted, or null. */
	public String getStatus() {
		return status;
	}
}
