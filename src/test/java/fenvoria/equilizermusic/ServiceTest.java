/*
 * Tests the equalizer service Freeequilizermusicp under Robolectric, along with its notification,
 * volume lock, boot receiver and home-screen widget. Each test first writes the preferences the
 * service reads. It then starts the service through a ServiceController with the same intent the
 * screens use. Finally it checks the static effect fields, the foreground notification, the music
 * volume and the intents that were sent. Later start commands go through the same controller and
 * make the service read its preferences again. next() drains Robolectric's queue of started
 * services, so each call consumes the intents it passes over.
 */
package fenvoria.equilizermusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** The equalizer service, its notification, volume lock, boot start and widget. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
	Application app;
	/**
	 * Set by start(). Tests that send further start commands or destroy the service need start()
	 * to have run first.
	 */
	ServiceController<Freeequilizermusicp> sc;

	@Before
	public void reset() {
		app = RuntimeEnvironment.getApplication();
		// The effects are static, so they are cleared here to keep one test's instances from
		// reaching the next.
		Freeequilizermusicp.equalizer = null;
		Freeequilizermusicp.bassBoost = null;
		Freeequilizermusicp.virtualizer = null;
	}

	void set(String key, boolean on) {
		// commit() writes at once, so a start command that follows reads the new value.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, on).commit();
	}

	SharedPreferences.Editor pos() {
		return app.getSharedPreferences("prefsEQPos", 0).edit();
	}

	void switches(boolean eq, boolean bass, boolean virt) {
		// Missing keys leave the service at its defaults; the first test shows all three effects
		// enabled when this file was never written.
		app.getSharedPreferences("prefsEQOn", 0).edit().putBoolean("prefsEQOn1", eq)
				.putBoolean("prefsBASSOn1", bass).putBoolean("prefsVIRTOn1", virt).commit();
	}

	/** Starts the service with the intent the screens use. */
	Freeequilizermusicp start() {
		// Creates the service and delivers one start command with flags 0 and start id 1; later
		// commands in the tests use ids 2 and 3.
		sc = Robolectric.buildService(Freeequilizermusicp.class, new Intent(app, Freeequilizermusicp.class))
				.create().startCommand(0, 1);
		return sc.get();
	}

	/** The next service started of that class, skipping others. */
	Intent next(Class<?> c) {
		// Pops intents until one names class c and returns it; non-matching intents are dropped,
		// and null means the queue ran dry.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			if (i.getComponent().getClassName().equals(c.getName())) return i;
		}
		return null;
	}

	View shown(Freeequilizermusicp s) {
		// Inflates the notification's RemoteViews into a throwaway parent, so its text can be read
		// and its buttons clicked.
		return shadowOf(s).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	int posted() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
	}

	static String target(PendingIntent p) {
		return shadowOf(p).getSavedIntent().getComponent().getClassName();
	}

	void closeStartsStop(View v) {
		// Clicking fires the button's PendingIntent, which Robolectric records as a started
		// service.
		v.findViewById(R.id.noticlose).performClick();
		assertTrue(next(Freeequilizermusicp.class).getBooleanExtra("STOP", false));
	}

	@Test
	public void startAppliesLevelsAndPostsNotification() {
		// Slider position 100 for the 60 Hz band, strength 600 for bass and 300 for the
		// virtualizer.
		pos().putInt("prefsEQ60", 100).putInt("BassLevel", 600).putInt("VirtLevel", 300)
				.putString("prefsEQPresetLabel", "Rock").commit();
		Freeequilizermusicp s = start();
		assertTrue(Freeequilizermusicp.equalizer.getEnabled() && Freeequilizermusicp.bassBoost.getEnabled()
				&& Freeequilizermusicp.virtualizer.getEnabled());
		assertEquals(100, Freeequilizermusicp.band60Level);
		assertEquals(600, Freeequilizermusicp.bassBoost.getRoundedStrength());
		assertEquals(300, Freeequilizermusicp.virtualizer.getRoundedStrength());
		// The service runs in the foreground with notification id 111, and exactly one
		// notification is posted.
		assertEquals(111, shadowOf(s).getLastForegroundNotificationId());
		assertEquals(1, posted());
		View v = shown(s);
		assertEquals(app.getString(R.string.app_name), text(v, R.id.notinaslov));
		assertEquals(app.getString(R.string.Notification), text(v, R.id.notitext));
		// With the status-bar setting unset, tapping the notification opens EQ; the notification
		// settings test shows slider when it is off.
		assertEquals(EQ.class.getName(), target(shadowOf(s).getLastForegroundNotification().contentIntent));
		closeStartsStop(v);
	}

	@Test
	public void closeStopsServiceAndReleasesEffects() {
		Freeequilizermusicp s = start();
		shown(s).findViewById(R.id.noticlose).performClick();
		// The STOP intent from the close button is delivered back as a second start command, and
		// the service must stop itself on it.
		sc.withIntent(next(Freeequilizermusicp.class)).startCommand(0, 2);
		assertTrue(shadowOf(s).isStoppedBySelf());
		// Destroying the service must release and null all three effects, remove the notification
		// and show the a19 toast.
		sc.destroy();
		assertNull(Freeequilizermusicp.equalizer);
		assertNull(Freeequilizermusicp.bassBoost);
		assertNull(Freeequilizermusicp.virtualizer);
		assertEquals(0, posted());
		assertTrue(shadowOf(s).isForegroundStopped());
		assertEquals(app.getString(R.string.a19), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void volumeLockPutsVolumeBack() {
		AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		set("checkboxLock", true);
		start();
		// The lock is on, so the service puts the volume back from 3 to 7.
		assertEquals(7, turnDown(am));
		set("checkboxLock", false);
		// A new start command rereads the lock setting; with the lock off, the change to 3 stays.
		sc.startCommand(0, 2);
		assertEquals(3, turnDown(am));
	}

	/** Another app sets the music volume to 3; returns it half a second later. */
	static int turnDown(AudioManager am) {
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		// Advances the main looper's clock by 500 ms, running any callback the service posted
		// within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return am.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	@Test
	public void bootStartsServiceOnlyWhenChosen() throws Exception {
		// Runs once with boot start on and once with it off.
		for (boolean on : new boolean[] {true, false}) {
			set("checkboxBoot", on);
			start();
			Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
			// Finds every receiver declared for BOOT_COMPLETED, instantiates it by class name and
			// calls onReceive directly.
			for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(boot, 0)) {
				((BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance()).onReceive(app, boot);
			}
			assertEquals(on, next(Freeequilizermusicp.class) != null);
		}
	}

	@Test
	public void widgetShowsNameAndPreset() {
		pos().putString("prefsEQPresetLabel", "Rock").commit();
		AppWidgetManager m = AppWidgetManager.getInstance(app);
		// Creating the widget runs the provider's update, which is expected to start
		// PodlanicaService; until that service runs, the preset text is empty.
		int id = shadowOf(m).createWidget(MyWidgetProvider.class, R.layout.notification_switch);
		View w = shadowOf(m).getViewFor(id);
		assertEquals("", text(w, R.id.notitext));
		ServiceController<MyWidgetProvider.PodlanicaService> pc = Robolectric
				.buildService(MyWidgetProvider.PodlanicaService.class, next(MyWidgetProvider.PodlanicaService.class))
				.create().startCommand(0, 1);
		w = shadowOf(m).getViewFor(id);
		assertEquals(app.getString(R.string.app_name), text(w, R.id.notinaslov));
		assertEquals("Rock", text(w, R.id.notitext));
		// The widget service fills in the name and preset, then stops itself.
		assertTrue(shadowOf(pc.get()).isStoppedBySelf());
		closeStartsStop(w);
	}

	@Test
	public void effectSwitchesDecideWhatRuns() {
		Freeequilizermusicp s = start();
		// Turns off the equalizer and virtualizer but keeps bass; the new command must drop the
		// two that are off and keep the service alive.
		switches(false, true, false);
		sc.startCommand(0, 2);
		assertNull(Freeequilizermusicp.equalizer);
		assertNotNull(Freeequilizermusicp.bassBoost);
		assertNull(Freeequilizermusicp.virtualizer);
		assertFalse(shadowOf(s).isStoppedBySelf());
		// With every effect off, the service must release the last one and stop itself.
		switches(false, false, false);
		sc.startCommand(0, 3);
		assertNull(Freeequilizermusicp.bassBoost);
		assertTrue(shadowOf(s).isStoppedBySelf());
	}

	@Test
	public void defaultPresetPutsBandsAtMidpoints() {
		// A device's band range, -15..+15 dB
		Equalizer eq = Freeequilizermusicp.equalizer = new Equalizer(0, 0);
		eq.setParameter(Equalizer.PARAM_LEVEL_RANGE, ByteBuffer.allocate(4).order(ByteOrder.nativeOrder())
				.putShort((short) -1500).putShort((short) 1500).array());
		pos().putInt("prefsEQ60", 100).putString("prefsEQPresetLabel", "Rock").commit();
		start();
		// 100 * 3000 / 155 = 1935.48, and -1500 + 1935.48 = 435.48, so the band is set to 435.
		assertEquals(435, eq.getBandLevel((short) 0)); // -1500 + 100 * 3000 / 155
		// Choosing the a54 preset label must reset the 60 Hz position to 77, about half of 155.
		pos().putString("prefsEQPresetLabel", app.getString(R.string.a54)).commit();
		sc.startCommand(0, 2);
		assertEquals(77, Freeequilizermusicp.band60Level);
		// 77 * 3000 / 155 = 1490.32, and -1500 + 1490.32 = -9.68, which becomes -9; dividing in
		// integers first would give -10.
		assertEquals(-9, eq.getBandLevel((short) 0)); // -1500 + 77 * 3000 / 155, cut toward zero
	}

	@Test
	public void notificationSettings() {
		set("checkboxStatusbar", false);
		// With the status-bar setting off, the notification opens slider instead of EQ.
		assertEquals(slider.class.getName(), target(shadowOf(start()).getLastForegroundNotification().contentIntent));
		set("checkboxHide", true);
		Freeequilizermusicp s = start();
		// The hide setting must suppress the foreground notification entirely while the equalizer
		// still runs.
		assertNull(shadowOf(s).getLastForegroundNotification());
		assertEquals(0, posted());
		assertNotNull(Freeequilizermusicp.equalizer);
	}

	@Test
	public void widgetAndNotificationClosesOutliveEachOther() {
		Freeequilizermusicp s = start();
		AppWidgetManager m = AppWidgetManager.getInstance(app);
		int id = shadowOf(m).createWidget(MyWidgetProvider.class, R.layout.notification_switch);
		Robolectric.buildService(MyWidgetProvider.PodlanicaService.class).create().startCommand(0, 1);
		// The notification's close button is used and its STOP delivered; the widget's close
		// button must still send STOP afterwards.
		closeStartsStop(shown(s));
		sc.startCommand(0, 2);
		closeStartsStop(shadowOf(m).getViewFor(id));
	}

	@Test
	public void volumeScreenRefreshesWidgetWhenItStops() {
		// Stopping the volume screen is expected to start the widget service so the widget
		// refreshes.
		Robolectric.buildActivity(slider.class).setup().stop();
		assertNotNull(next(MyWidgetProvider.PodlanicaService.class));
	}
}
