package com.welleno.idiet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the screen tests do with screens: open one, see what it started, read and fill its views. */
public class Screens {

	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup() creates, starts, resumes and shows the activity, so its views and any onResume
		// work are ready.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The next screen that a started, or null. */
	public static Intent next(Activity a) {
		// Each call takes the intent off the queue, so a second call sees the next started screen.
		return shadowOf(a).getNextStartedActivity();
	}

	/** The next screen that a started, which must be the expected one. */
	public static Intent next(Activity a, Class<?> expected) {
		Intent intent = next(a);
		// Any showing alert goes into the failure message, to show why no screen opened.
		assertNotNull("no screen opened after " + a.getClass().getSimpleName() + "; alert: " + alert(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The message of the alert on show, or null. */
	public static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// A dismissed dialog counts as no alert.
		return d == null || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}
}
