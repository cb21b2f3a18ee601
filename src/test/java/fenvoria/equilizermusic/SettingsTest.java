/*
 * Tests the launch activity Start, the settings screen Preferences, the theme switch and the
 * app-level component callbacks. Launches go through LaunchTest.launch(), which returns the intent
 * of the screen opened next. reset puts the static flags Start.showAds, Start.changeActivity and
 * SettingsHolder.enabled back to known values and clears Robolectric's list of killed processes,
 * because the theme test ends the process. Native graphics mode gives bitmaps real pixels, which
 * the knob pixel check needs.
 */
package fenvoria.equilizermusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

/** Launch rules, the settings screen, the theme change and the app's component callbacks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
	private Application app;
	private SharedPreferences prefs;

	@Before
	public void reset() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		Start.showAds = true;
		Start.changeActivity = false;
		SettingsHolder.enabled = false;
		ShadowProcess.clearKilledProcesses();
	}

	/**
	 * Stores a launch counter, launches and checks that the counter advanced by one, wrapping from
	 * 10 to 0 (9 becomes 10, 10 becomes 0). Returns 1 when the launch went to EQ and 0 otherwise.
	 */
	private int launchWithCounter(int stored) {
		app.getSharedPreferences("prefsBrojocReklame", 0).edit().putInt("BrojocR", stored).commit();
		Intent next = LaunchTest.launch();
		assertEquals(stored == 10 ? 0 : stored + 1, app.getSharedPreferences("prefsBrojocReklame", 0).getInt("BrojocR", -1));
		return next.getComponent().getClassName().equals(EQ.class.getName()) ? 1 : 0;
	}

	@Test
	public void launchOpensVolumeScreenWithAdsAndDefaults() {
		// A launch must turn ads back on and open the volume screen.
		Start.showAds = false;
		Intent next = LaunchTest.launch();
		assertEquals(slider.class.getName(), next.getComponent().getClassName());
		assertTrue(Start.showAds);
		assertFalse(SettingsHolder.enabled);
		// A first launch leaves the counter at 1.
		assertEquals(1, app.getSharedPreferences("prefsBrojocReklame", 0).getInt("BrojocR", -1));
		// A first launch writes these defaults: status-bar notification on, auto mode on and theme
		// "-1".
		assertTrue(prefs.getBoolean("checkboxStatusbar", false));
		assertTrue(prefs.getBoolean("checkboxAuto", false));
		assertEquals("-1", prefs.getString("teme_preference", null));
	}

	@Test
	public void counterWrapsAtTenAndCheckboxStartRoutesToEqualizer() {
		// Only the launch that wraps the counter from 10 to 0 sets SettingsHolder.enabled.
		assertEquals(0, launchWithCounter(9));
		assertFalse(SettingsHolder.enabled);
		assertEquals(0, launchWithCounter(10));
		assertTrue(SettingsHolder.enabled);
		SettingsHolder.enabled = false;
		// With checkboxStart on, the launch opens EQ instead of the volume screen.
		prefs.edit().putBoolean("checkboxStart", true).commit();
		assertEquals(1, launchWithCounter(0));
		assertFalse(SettingsHolder.enabled);
	}

	@Test
	public void settingsListEverySettingAndRestartServiceOnChange() {
		Preferences screen = Robolectric.buildActivity(Preferences.class).setup().get();
		// The settings list must hold exactly these nine keys in this order.
		String[] keys = { "checkboxHide", "checkboxStatusbar", "checkboxBoot", "checkboxLock", "checkboxStart",
				"checkboxAuto", "checkboxFlurry", "checkboxPref", "teme_preference" };
		ListView list = screen.getListView();
		assertEquals(keys.length, list.getAdapter().getCount());
		for (int i = 0; i < keys.length; i++) {
			assertEquals(keys[i], ((Preference) list.getAdapter().getItem(i)).getKey());
		}
		assertEquals(View.VISIBLE, screen.findViewById(R.id.dolphinbanner).getVisibility());
		// Opening the screen must not start the service; only a change does.
		assertNull(shadowOf(app).getNextStartedService());
		// A click on "lock volume" toggles and stores it
		list.performItemClick(null, 3, 3);
		assertTrue(prefs.getBoolean("checkboxLock", false));
		assertEquals(Freeequilizermusicp.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void settingsHideBannerWithoutAds() {
		Start.showAds = false;
		Preferences screen = Robolectric.buildActivity(Preferences.class).setup().get();
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.dolphinbanner).getVisibility());
		// Without ads, the banner is hidden and the top bar is shrunk to a width of 1.
		assertEquals(1, screen.findViewById(R.id.top_control_bar).getLayoutParams().width);
	}

	@Test
	public void lightThemeEndsProcessAndVolumeScreenComesBackLight() {
		Robolectric.buildActivity(slider.class).setup().pause();
		Preferences settings = Robolectric.buildActivity(Preferences.class).setup().get();
		((ListPreference) settings.findPreference("teme_preference")).setValue("0");
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(Start.changeActivity);

		slider screen = Robolectric.buildActivity(slider.class).setup().get();
		View root = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		// A volume screen opened afterwards uses the light background 0xFFF0F0F0.
		assertEquals(0xFFF0F0F0, ((ColorDrawable) root.getBackground()).getColor());
		// At volume 0 only the knob is drawn, at (knobX, startKnobY)
		Bitmap shot = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		screen.knobView.draw(new Canvas(shot));
		// Pixel (27, 41) of the light knob drawable must appear at the same offset from the knob's
		// drawn origin, which shows the light knob is the one drawn.
		int light = BitmapFactory.decodeResource(app.getResources(), R.drawable.knob_svitla).getPixel(27, 41);
		assertEquals(light, shot.getPixel(screen.knobX + 27, screen.startKnobY + 41));
	}

	@Test
	public void pausedScreenUnregistersAppCallbacks() {
		// An array, so the anonymous callback can change the count.
		final int[] calls = { 0 };
		app.registerComponentCallbacks(new ComponentCallbacks() {
			public void onConfigurationChanged(Configuration config) {
			}

			public void onLowMemory() {
				calls[0]++;
			}
		});
		app.onLowMemory();
		assertEquals(1, calls[0]);
		// After Preferences pauses, the callback registered above no longer receives onLowMemory,
		// so pausing is expected to unregister the app's callbacks.
		Robolectric.buildActivity(Preferences.class).setup().pause();
		app.onLowMemory();
		assertEquals(1, calls[0]);
	}
}
