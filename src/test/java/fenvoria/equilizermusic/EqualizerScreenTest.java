/*
 * Drives the EQ activity under Robolectric with native graphics. Each test opens the screen and
 * hands the service start it sends to a real Freeequilizermusicp. It then touches views and checks
 * the effects in the service's static fields, the saved preferences, the screens started and the
 * pixels drawn. The static effects are cleared before each test because they outlive both activity
 * and service. Touches go through drag, which also returns a drawn bitmap for pixel checks.
 */
package fenvoria.equilizermusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

/** The equalizer screen (EQ) as the app opens it, and the rules beneath its knobs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EqualizerScreenTest {
	static final int[] BARS = {R.id.Bar60, R.id.Bar230, R.id.Bar910, R.id.Bar3, R.id.Bar14};
	static final int[] LABELS = {R.id.txt60, R.id.txt230, R.id.txt910, R.id.txt3, R.id.txt14};
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Created once per test; open sends each start command to this same instance.
	 */
	ServiceController<Freeequilizermusicp> service;

	@Before
	public void reset() {
		Freeequilizermusicp.equalizer = null;
		Freeequilizermusicp.bassBoost = null;
		Freeequilizermusicp.virtualizer = null;
		// The running service: band levels from "prefsEQPos" (flat, 77 of a 155 px track)
		service = Robolectric.buildService(Freeequilizermusicp.class).create();
	}

	/** Opens EQ as the app does (laid out by setup); the service takes the start EQ sends. */
	EQ open() {
		// setup runs create, start and resume and makes the window visible, so views are measured
		// and have sizes before a drag.
		EQ eq = Robolectric.buildActivity(EQ.class, new Intent(app, EQ.class)).setup().get();
		// startedService checks that EQ asked for Freeequilizermusicp and takes that intent off
		// the queue, so later checks see only later starts.
		service.withIntent(startedService(Freeequilizermusicp.class)).startCommand(0, 1);
		return eq;
	}

	Intent startedService(Class<?> type) {
		// getNextStartedService removes the intent it returns.
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static String startedActivity(Activity a) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		// Null when nothing was started since the last call.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	static void range(int min, int max) {
		// Sets the band range the level mapping works from, as if the device had reported it.
		Freeequilizermusicp.minBandLevel = (short) min;
		Freeequilizermusicp.maxBandLevel = (short) max;
	}

	/** A finger drag through the y positions, then a redraw. */
	static Bitmap drag(View v, int... ys) {
		// The first MOVE repeats the down position, so it moves nothing; each later MOVE comes 20
		// ms after the one before.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, ys[0], 0));
		for (int i = 0; i < ys.length; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(0, 20 * i, MotionEvent.ACTION_MOVE, 20, ys[i], 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(0, 20 * ys.length, MotionEvent.ACTION_UP, 20, ys[ys.length - 1], 0));
		// The view is drawn after the UP, so the picture shows where the knob settled.
		Bitmap shot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(shot));
		return shot;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void draggingEachBandKnobSetsItsBandAndLabel() {
		EQ eq = open();
		range(-1500, 1500);
		assertEquals("Flat", text(eq, R.id.presettxt));
		// Each drag starts from the flat 77: {100, 73} lifts it 27 px to 104, and 104 × 3000 / 155
		// − 1500 ≈ 512.9 fits the expected 512 and label +5; {100, 120, 100} ends where it began,
		// so the third band stays near 0 at −9.
		int[][] drags = {{100, 73}, {100, 117}, {100, 120, 100}, {100, 49}, {100, 140}};
		String[] shown = {"+5", "-3", "0", "+10", "-8"};
		int[] levels = {512, -338, -9, 977, -783};
		for (int i = 0; i < 5; i++) {
			drag(eq.findViewById(BARS[i]), drags[i]);
			assertEquals(shown[i], text(eq, LABELS[i]));
			assertEquals(levels[i], Freeequilizermusicp.equalizer.getBandLevel((short) i));
		}
		// Any knob move turns the preset label to Custom.
		assertEquals("Custom", text(eq, R.id.presettxt));
	}

	@Test
	public void turningBassAndVirtualizerKnobsSetsTheirStrength() {
		EQ eq = open();
		// 20 px up at 5 per pixel gives bass 100; the virtualizer knob goes 60 px up, giving 300.
		drag(eq.findViewById(R.id.Bass2), 100, 80);
		drag(eq.findViewById(R.id.Virt2), 100, 40);
		assertEquals(100, Freeequilizermusicp.bassBoost.getRoundedStrength());
		assertEquals(300, Freeequilizermusicp.virtualizer.getRoundedStrength());
		assertEquals("Custom", text(eq, R.id.presettxt));
	}

	@Test
	public void switchesReleaseOrCreateTheirEffectsAndAreRemembered() {
		int[] on = {R.id.OnEQ, R.id.OnBass, R.id.OnVirt};
		int[] off = {R.id.OffEQ, R.id.OffBass, R.id.OffVirt};
		String[] keys = {"prefsEQOn1", "prefsBASSOn1", "prefsVIRTOn1"};
		SharedPreferences remembered = app.getSharedPreferences("prefsEQOn", 0);
		EQ eq = open();
		for (int i = 0; i < 3; i++) {
			// Every effect is on at the start, so the visible On buttons turn each one off; each
			// click restarts the service and stores false under its key.
			eq.findViewById(on[i]).performClick();
			startedService(Freeequilizermusicp.class);
			assertFalse(remembered.getBoolean(keys[i], true));
		}
		assertNull(Freeequilizermusicp.equalizer);
		assertNull(Freeequilizermusicp.bassBoost);
		assertNull(Freeequilizermusicp.virtualizer);
		// Reopened with all three stored as off, the On buttons are hidden.
		eq = open();
		// Set before the bass switch goes on, so the new BassBoost takes this strength.
		Freeequilizermusicp.bassLevel = 300;
		for (int i = 0; i < 3; i++) {
			assertEquals(View.INVISIBLE, eq.findViewById(on[i]).getVisibility());
			eq.findViewById(off[i]).performClick();
			startedService(Freeequilizermusicp.class);
			assertTrue(remembered.getBoolean(keys[i], false));
			assertEquals(View.VISIBLE, eq.findViewById(on[i]).getVisibility());
		}
		assertNotNull(Freeequilizermusicp.equalizer);
		assertNotNull(Freeequilizermusicp.virtualizer);
		assertEquals(300, Freeequilizermusicp.bassBoost.getRoundedStrength());
		// No band range from the device: the Warning screen, once
		assertEquals(Warning.class.getName(), startedActivity(eq));
		// A second off-then-on cycle of the equalizer shows no warning.
		eq.findViewById(R.id.OnEQ).performClick();
		eq.findViewById(R.id.OffEQ).performClick();
		assertNull(startedActivity(eq));
	}

	@Test
	public void closeSavesRefreshesTheWidgetAndLongCloseStopsTheService() {
		EQ eq = open();
		// 27 px up makes the 60 Hz level 104, the value Close writes under prefsEQ60.
		drag(eq.findViewById(R.id.Bar60), 100, 73);
		eq.findViewById(R.id.Close2).performClick();
		SharedPreferences saved = app.getSharedPreferences("prefsEQPos", 0);
		assertEquals(104, saved.getInt("prefsEQ60", 0));
		assertEquals("Custom", saved.getString("prefsEQPresetLabel", null));
		// Closing also starts the widget's service, which redraws the widget with the saved label.
		startedService(MyWidgetProvider.PodlanicaService.class);
		assertTrue(eq.isFinishing());
		// A long click with no service running stops nothing
		eq = open();
		eq.findViewById(R.id.Close2).performLongClick();
		assertNull(shadowOf(app).getNextStartedService());
		assertTrue(eq.isFinishing());
		// Registers Freeequilizermusicp as running with the shadow ActivityManager, the check the
		// long click makes before sending STOP.
		RunningServiceInfo running = new RunningServiceInfo();
		running.service = new ComponentName(app, Freeequilizermusicp.class);
		shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
		eq = open();
		eq.findViewById(R.id.Close2).performLongClick();
		assertTrue(startedService(Freeequilizermusicp.class).getBooleanExtra("STOP", false));
		assertTrue(eq.isFinishing());
	}

	@Test
	public void backAndVolumeButtonSaveAndOpenTheVolumeScreenMenuOpensSettings() {
		SharedPreferences saved = app.getSharedPreferences("prefsEQPos", 0);
		EQ eq = open();
		// The Menu key opens Preferences without finishing EQ.
		eq.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(Preferences.class.getName(), startedActivity(eq));
		// Back and the volume button both save the bass level before switching to slider; the two
		// values differ, so each save can be told apart.
		Freeequilizermusicp.bassLevel = 120;
		eq.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(slider.class.getName(), startedActivity(eq));
		assertTrue(eq.isFinishing());
		assertEquals(120, saved.getInt("BassLevel", 0));
		eq = open();
		Freeequilizermusicp.bassLevel = 340;
		eq.findViewById(R.id.vubtn).performClick();
		assertEquals(slider.class.getName(), startedActivity(eq));
		assertTrue(eq.isFinishing());
		assertEquals(340, saved.getInt("BassLevel", 0));
	}

	@Test
	public void lightThemeOpensTheLightLayoutAndKnobs() {
		// The dark default comes first, then the light theme stored as "0" in the default
		// preferences, which the next open reads.
		assertTheme(open(), 0xFF202020, 0xFFC8C8C8);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("teme_preference", "0").commit();
		assertTheme(open(), 0xFFF0F0F0, 0xFF505050);
	}

	static void assertTheme(EQ eq, int background, int knob) {
		View layout = ((ViewGroup) eq.findViewById(android.R.id.content)).getChildAt(0);
		// The content view's first child is the layout root, whose background is a plain colour.
		assertEquals(background, ((ColorDrawable) layout.getBackground()).getColor());
		// the band knob sits at 155 - 77 px, the bass knob fills its view
		assertEquals(knob, drag(eq.findViewById(R.id.Bar60), 0, 0).getPixel(20, 78 + 28));
		// A drag from 0 to 0 moves nothing and only redraws; pixel (40, 40) lies within the bass
		// knob image.
		assertEquals(knob, drag(eq.findViewById(R.id.Bass2), 0, 0).getPixel(40, 40));
	}

	/** All five bands at one slider level, applied as the views apply them. */
	static void assertBands(int level, String label, int bandLevel) {
		// Sets the static slider levels directly and applies each band without touch, then reads
		// the labels EQ keeps in static fields.
		Freeequilizermusicp.band60Level = Freeequilizermusicp.band230Level = Freeequilizermusicp.band910Level = level;
		Freeequilizermusicp.band3kLevel = Freeequilizermusicp.band14kLevel = level;
		Freeequilizermusicp.apply60HzBand();
		Freeequilizermusicp.apply230HzBand();
		Freeequilizermusicp.apply910HzBand();
		Freeequilizermusicp.apply3kHzBand();
		Freeequilizermusicp.apply14kHzBand();
		TextView[] labels = {EQ.label60, EQ.label230, EQ.label910, EQ.label3, EQ.label14};
		for (int i = 0; i < 5; i++) {
			assertEquals(label, labels[i].getText().toString());
			assertEquals(bandLevel, Freeequilizermusicp.equalizer.getBandLevel((short) i));
		}
	}

	@Test
	public void bandLevelMappingFallsBackTo3000AndCapsAtPlus15() {
		open();
		// Robolectric's 0..0 range: steps of 3000/155, the label capped at +15, the band one below max
		assertBands(40, "+8", -1);
		// A full track gives 3000 in this range, past +15, so the label shows the cap.
		assertBands(155, "+15", -1);
		range(-1500, 1500);
		// With ±1500 the full track reaches the top of the range, and the band reads 1499.
		assertBands(155, "+15", 1499);
		assertBands(0, "-15", -1500);
		// while the equalizer is off nothing is applied
		Freeequilizermusicp.eqEnabled = false;
		// The slider level changes to 77, but labels and bands keep the values left by level 0.
		assertBands(77, "-15", -1500);
	}

	@Test
	public void knobsStayOnTheirTrackAndStrengthWithin0To1000() {
		EQ eq = open();
		View bar = eq.findViewById(R.id.Bar3);
		// 100 px up from 77 would pass 155, so the level stops at the top of the track.
		drag(bar, 100, 0);
		assertEquals(155, Freeequilizermusicp.band3kLevel);
		// the clamp is kept: the next drag starts from the track's end
		drag(bar, 100, 127);
		assertEquals(128, Freeequilizermusicp.band3kLevel);
		// 400 px down passes the bottom and stops at 0.
		drag(bar, 0, 400);
		assertEquals(0, Freeequilizermusicp.band3kLevel);
		View bass = eq.findViewById(R.id.Bass2);
		// 300 px up is 1500 in strength, held at 1000; 30 px down then takes off 150, leaving 850.
		drag(bass, 300, 0);
		assertEquals(1000, Freeequilizermusicp.bassBoost.getRoundedStrength());
		drag(bass, 0, 30);
		assertEquals(850, Freeequilizermusicp.bassBoost.getRoundedStrength());
		drag(bass, 0, 500);
		assertEquals(0, Freeequilizermusicp.bassBoost.getRoundedStrength());
	}
}
