/*
 * Tests the volume screen slider, opened with an explicit intent at a chosen music volume. Touches
 * are dispatched to its KnobView, and the view is drawn onto bitmaps. A ShadowVisualizer reached
 * by reflection feeds it waveforms. The tests check the music volume, the "n/15" label, VU bar
 * heights, the delayed release work, the auto start and stop of the service, the buttons and the
 * analytics hits. reset clears static flags, the saved lock volume and the shared tracker's
 * recorded hits, all of which outlive a single test. serviceRunning makes ActivityManager report
 * the equalizer service as running, which several branches depend on.
 */
package fenvoria.equilizermusic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.google.analytics.tracking.android.EasyTracker;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;

/** The volume screen (slider) with its KnobView, opened as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class VolumeScreenTest {
	Application app;
	AudioManager am;

	@Before
	public void reset() {
		app = RuntimeEnvironment.getApplication();
		am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		Start.showAds = true;
		SettingsHolder.enabled = false;
		Freeequilizermusicp.savedVolume = -1;
		EasyTracker.getInstance(app).hits.clear();
	}

	slider open(int volume) {
		am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		return Robolectric.buildActivity(slider.class, new Intent(app, slider.class)).setup().get();
	}

	static KnobView knob(slider s) {
		return (KnobView) ((ViewGroup) s.findViewById(R.id.graphics_holder)).getChildAt(0);
	}

	static String label(slider s) {
		return ((TextView) s.findViewById(R.id.label1)).getText().toString();
	}

	int volume() {
		return am.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	/** Draws the knob view; returns how many VU bar segments it drew. */
	static int draw(KnobView k) {
		// Only this drawBitmap overload is counted, each call as one VU bar segment; nothing is
		// actually rendered.
		final int[] segments = {0};
		k.draw(new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap b, float x, float y, Paint p) {
				segments[0]++;
			}
		});
		return segments[0];
	}

	/** Drags the knob by dy px (down is positive), draws, and lifts the finger. */
	static void drag(KnobView k, int dy) {
		long t = SystemClock.uptimeMillis();
		// All three events share down time t. The view is drawn between the move and the lift, so
		// the moved position is rendered before release.
		k.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		k.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100 + dy, 0));
		draw(k);
		k.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100 + dy, 0));
	}

	/** Plays a steady sound: the first 100 waveform samples at amplitude a, the rest at b. */
	static void sound(slider s, final int a, final int b) throws Exception {
		// The visualizer sits in private fields of slider and AudioCapture, so reflection is used
		// to reach it and extract its shadow.
		Field capture = slider.class.getDeclaredField("audioCapture");
		Field visualizer = AudioCapture.class.getDeclaredField("visualizer");
		capture.setAccessible(true);
		visualizer.setAccessible(true);
		ShadowVisualizer v = Shadow.extract(visualizer.get(capture.get(s)));
		v.setSource(new ShadowVisualizer.VisualizerSource() {
			@Override
			public int getWaveForm(byte[] w) {
				for (int i = 0; i < w.length; i++) {
					// Visualizer waveforms are unsigned 8-bit samples centred on 128, so 128 + a
					// gives amplitude a.
					w[i] = (byte) (128 + (i < 100 ? a : b));
				}
				return 0;
			}
		});
	}

	void pref(String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, value).commit();
	}

	void serviceRunning() {
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		// Only the component name is filled in, which is enough for a running-service lookup by
		// class.
		info.service = new ComponentName(app, Freeequilizermusicp.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(info));
	}

	Intent nextService() {
		return shadowOf(app).getNextStartedService();
	}

	String nextScreen() {
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void draggingTheKnobSetsTheMusicVolume() {
		slider s = open(10);
		// At volume 10 the label reads "10/15". Without a wired headset, the headphones hint toast
		// appears.
		assertEquals("10/15", label(s));
		assertEquals(app.getString(R.string.Headphones), ShadowToast.getTextOfLatestToast());
		// Dragging down two step heights lowers the volume two steps, from 10 to 8.
		drag(knob(s), 2 * s.stepHeight);
		assertEquals(8, volume());
		assertEquals("8/15", label(s));
	}

	@Test
	public void barsFollowThePlayingSound() throws Exception {
		slider s = open(6);
		sound(s, 0, 0);
		// At volume 6, silence gives 12 segments: two bars of 6, since quiet input holds each bar
		// at the volume (as the noise-gate test shows).
		assertEquals(12, draw(knob(s)));
		sound(s, 0, 40);
		assertEquals(8 + 9, draw(knob(s)));
		assertEquals(8, s.leftBarHeight);
		assertEquals(9, s.rightBarHeight);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		// At volume 0 no bar segments are drawn.
		assertEquals(0, draw(knob(s)));
		assertEquals(0, s.leftBarHeight);
	}

	@Test
	public void releaseClearsBusyStoresLockVolumeAndClicks() {
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Every data source gets empty media info so players can prepare, and each created player
		// is recorded for inspection.
		ShadowMediaPlayer.setMediaInfoProvider(d -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((m, shadow) -> players.add(shadow));
		pref("checkboxPref", false);
		serviceRunning();
		slider s = open(10);
		drag(knob(s), -s.stepHeight);
		// busy stays true until exactly 500 ms after release: still true at 499 ms and false at
		// 500 ms.
		shadowOf(s.getMainLooper()).idleFor(Duration.ofMillis(499));
		assertTrue(s.busy);
		shadowOf(s.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertFalse(s.busy);
		// With the service running, release stores the new volume of 11 for the lock and plays the
		// click sound, since checkboxPref is off.
		assertEquals(11, Freeequilizermusicp.savedVolume);
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
	}

	@Test
	public void autoModeStartsAndStopsTheService() {
		slider s = open(5);
		Intent start = nextService();
		// In auto mode, opening at a non-zero volume with the service not running starts it
		// without STOP.
		assertEquals(Freeequilizermusicp.class.getName(), start.getComponent().getClassName());
		assertFalse(start.hasExtra("STOP"));
		serviceRunning();
		// Dragging down the full knob range drops the volume to 0, and with the service running
		// this sends STOP.
		drag(knob(s), s.maxKnobY);
		assertEquals(0, volume());
		assertTrue(nextService().getBooleanExtra("STOP", false));
	}

	@Test
	public void buttonsOpenScreensAndClose() {
		SettingsHolder.enabled = true;
		serviceRunning();
		slider s = open(5);
		s.findViewById(R.id.settings1).performClick();
		assertEquals(Preferences.class.getName(), nextScreen());
		s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(Preferences.class.getName(), nextScreen());
		s.findViewById(R.id.btn).performClick();
		assertEquals(EQ.class.getName(), nextScreen());
		// The equalizer button shows the interstitial once while SettingsHolder.enabled is set,
		// then clears the flag.
		assertEquals(1, s.interstitial.showCount);
		assertFalse(SettingsHolder.enabled);
		s = open(5);
		// A short click on close only finishes the screen; a long click also sends STOP to the
		// service.
		s.findViewById(R.id.Close1).performClick();
		assertTrue(s.isFinishing());
		assertNull(nextService());
		s = open(5);
		s.findViewById(R.id.Close1).performLongClick();
		assertTrue(s.isFinishing());
		assertTrue(nextService().getBooleanExtra("STOP", false));
		s = open(5);
		View holder = s.findViewById(R.id.graphics_holder);
		Object flyIn = holder.getAnimation();
		s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(s.isFinishing());
		// Back finishes the screen and replaces the holder's opening animation with another one.
		assertNotSame(flyIn, holder.getAnimation());
	}

	@Test
	public void adsOffHideTheBannerAndStartSendsOneScreenViewOnlyWithAnalyticsOn() {
		Start.showAds = false;
		SettingsHolder.enabled = true;
		slider s = open(5);
		// With ads off, the banner is hidden and the equalizer button shows no interstitial even
		// with SettingsHolder.enabled set.
		assertEquals(View.INVISIBLE, s.findViewById(R.id.adView).getVisibility());
		List<Map<String, String>> hits = EasyTracker.getInstance(app).hits;
		// Each open sends exactly one appview hit named "Slider Activity" while the analytics
		// setting is at its default.
		assertEquals("appview", hits.get(0).get("&t"));
		assertEquals("Slider Activity", hits.get(0).get("&cd"));
		assertEquals(1, hits.size());
		s.findViewById(R.id.btn).performClick();
		assertEquals(0, s.interstitial.showCount);
		// With analytics turned off in the settings, a start sends nothing
		hits.clear();
		pref("checkboxFlurry", false);
		open(5);
		assertEquals(0, hits.size());
	}

	@Test
	public void headphonesHintOnlyOnceAndNotWithAHeadset() {
		am.setWiredHeadsetOn(true);
		open(5);
		// With a headset plugged in, no hint appears; without one, the hint appears on the first
		// of two opens only.
		assertEquals(0, ShadowToast.shownToastCount());
		am.setWiredHeadsetOn(false);
		open(5);
		open(5);
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void knobClampsAndMapsItsOffsetToVolumeSteps() {
		slider s = open(10);
		// Drags beyond the knob's range clamp to 15 or 0. Single steps from the ends then give 14
		// and 1.
		drag(knob(s), -s.maxKnobY);
		assertEquals("15/15", label(s));
		drag(knob(s), s.stepHeight);
		assertEquals(14, volume());
		drag(knob(s), 2 * s.maxKnobY);
		assertEquals("0/15", label(s));
		drag(knob(s), -s.stepHeight);
		assertEquals(1, volume());
	}

	@Test
	public void noiseGateAndFallingLevel() throws Exception {
		slider s = open(15);
		// Amplitude 3 falls under the noise gate, so the bar stays at the volume of 15.
		sound(s, 3, 3);
		s.computeLevels();
		assertEquals(15, s.leftBarHeight);
		sound(s, 40, 40);
		s.computeLevels();
		// Amplitude 40 raises the left bar 7 above the volume.
		assertEquals(15 + 7, s.leftBarHeight);
		sound(s, 3, 3);
		s.computeLevels();
		// After loud input, quiet input lowers the bar to 16 rather than straight back to 15.
		assertEquals(15 + 1, s.leftBarHeight);
		sound(s, 0, 0);
		s.computeLevels();
		assertEquals(15, s.rightBarHeight);
	}

	@Test
	public void autoModeSendsNothingOtherwise() {
		// No service intent is sent when auto mode is off, when the screen opens at volume 0, or
		// when the service already runs.
		pref("checkboxAuto", false);
		open(5);
		assertNull(nextService());
		pref("checkboxAuto", true);
		open(0);
		assertNull(nextService());
		serviceRunning();
		open(5);
		assertNull(nextService());
	}
}
