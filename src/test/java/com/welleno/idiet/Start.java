/*
 * Boots the app in Robolectric against a local stub server and resolves the package's launcher
 * activity from its launch intent. It then waits up to 15 seconds for that screen to start another
 * one. The visible texts of the screen it reaches are gathered by a depth-first walk of the
 * window's view tree. The same tree is then laid out at its current size, drawn into an ARGB
 * bitmap and written out as a PNG. open builds whichever activity an intent's component names, and
 * collect fills the text list that is printed.
 */
package com.welleno.idiet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not a test): runs the app's launcher screen with the stub server behind it, lets the
 * splash run, prints the screen it reaches with its visible texts and saves its picture to
 * target/start.png. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		new com.welleno.idiet.server.StubServer(ServerRule.PORT).start();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = open(launch);
		System.out.println("Launched " + screen.getClass().getSimpleName());
		Intent next = null;
		// The loop stops at the first started activity or after 15000 ms. If the splash starts
		// nothing in that time, the launcher screen itself is the one printed and saved.
		for (long end = System.currentTimeMillis() + 15000; next == null && System.currentTimeMillis() < end;) {
			ServerRule.await();
			next = shadowOf(screen).getNextStartedActivity();
		}
		if (next != null) {
			screen = open(next);
			ServerRule.await();
		}
		View root = screen.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("Reached " + screen.getClass().getSimpleName() + "; visible texts:" + texts);
		// EXACTLY specs equal to the current width and height keep the drawing at the window's own
		// size rather than letting views ask for more.
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getWidth(), root.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/start.png (" + root.getWidth() + "x" + root.getHeight() + ")");
	}

	private static Activity open(Intent intent) throws Exception {
		// The intent must name an explicit component, as the launch intent and the splash's next
		// intent do. setup drives the activity through create, start and resume before it is
		// returned.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void collect(View view, StringBuilder texts) {
		// isShown is false when the view or any ancestor is not visible, so returning here prunes
		// the whole hidden subtree.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			// Only an empty EditText falls back to its hint. Other empty TextViews yield empty
			// text and are skipped below.
			CharSequence text = tv.getText().length() > 0 || !(tv instanceof EditText) ? tv.getText() : tv.getHint();
			if (text != null && text.length() > 0) {
				texts.append("\n  ").append(text);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
