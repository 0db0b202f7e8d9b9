/*
 * Stand-in for socialauth-android's org.brickred.socialauth.android.DialogListener, which cannot be
 * had from a registry: what SocialAuthAdapter tells about a sign-in.
 */
package org.brickred.socialauth.android;

import android.os.Bundle;

public interface DialogListener {

	void onComplete(Bundle values);

	void onError(SocialAuthError error);

	void onCancel();
}
