/*
 * Launches the app's entry activity, Start, with a launcher intent under Robolectric and follows
 * it to the screen it opens. That screen is then rendered: the view tree is printed, a PNG is
 * written under target, and the volume label is checked against the music volume set beforehand.
 */
package fenvoria.equilizermusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The app's start: Start with the launcher's intent, then the screen it routes to. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

	/** Runs Start as the launcher does; returns the intent of the screen it asked for. */
	static Intent launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), Start.class);
		try {
			// create alone is enough for Start to send its next screen; Robolectric passes on an
			// exception thrown from onCreate, so it is caught and printed, and the started intent
			// can still be read.
			Robolectric.buildActivity(Start.class, main).create();
		} catch (RuntimeException integrityCheck) {
			// Start's integrity check throws after it has routed on (kept in force).
			System.out.println("Start: " + integrityCheck.getMessage() + " from its integrity check");
		}
		// The application's queue of started activities holds what Start launched, or null if
		// nothing was.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void startsTheVolumeScreen() throws Exception {
		// The device's music volume, as a phone would have it: 7 of 15
		((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
				.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		Intent next = launch();
		System.out.println("Start routed to " + next.getComponent().getClassName() + ", ads " + Start.showAds);
		assertEquals(slider.class.getName(), next.getComponent().getClassName());
		// The slider screen is built from the very intent Start sent, so any extras it carried
		// reach it.
		Activity screen = Robolectric.buildActivity(slider.class, next).setup().get();
		View root = screen.getWindow().getDecorView();
		// An exact 480 × 800 measure and layout give the decor view a size, so it can be drawn
		// into a bitmap of the same size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		print(root, "");
		Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The path is relative to the working directory, and each run overwrites the file.
		File png = new File("target/start-screen.png");
		FileOutputStream out = new FileOutputStream(png);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Saved " + png.getAbsolutePath());
		// The label shows the volume set above out of the stream's maximum.
		assertTrue(((TextView) screen.findViewById(R.id.label1)).getText().toString().equals("7/15"));
	}

	private static void print(View view, String indent) {
		// A hidden view and all of its children are left out.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Views without an id print an empty name.
		String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
