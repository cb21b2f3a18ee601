/*
 * Runs a sticky background service that applies an Equalizer, a BassBoost and a Virtualizer on
 * audio session 0, keeping their settings in static fields shared with the UI and preset screens.
 * onCreate loads slider positions and strengths from the "prefsEQPos" preferences. Each
 * onStartCommand reads the on/off flags, creates or releases each effect, and posts or cancels an
 * ongoing foreground notification. It then calls the apply methods, which act only on enabled
 * effects. The apply methods turn a slider position into a band level and write a signed label
 * into EQ's views, so they need onCreate to have set the slider range first.
 */
package fenvoria.equilizermusic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.widget.RemoteViews;
import android.widget.Toast;

//Main class for equalizer
public class Freeequilizermusicp extends Service {

	public static boolean serviceActive = true;
	
	/**
	 * Shared effect instances. They are null until a getter creates them and are set back to null
	 * on release, so every use has to cope with null.
	 */
	public static Equalizer equalizer;
	public static BassBoost bassBoost;
	public static Virtualizer virtualizer;

	
	/**
	 * Enable flags, re-read from "prefsEQOn" on every start command; an apply method does nothing
	 * for an effect whose flag is false.
	 */
	public static boolean eqEnabled = false;
	public static boolean bassEnabled = false;
	public static boolean virtEnabled = false;
	
	/**
	 * Slider positions in the same pixel units as sliderRange. band60Level drives band 0,
	 * band230Level band 1, band910Level band 2, band3kLevel band 3 and band14kLevel band 4.
	 */
	public static int band60Level;
	public static int band14kLevel;
	public static int band230Level;
	public static int band3kLevel;
	public static int band910Level;
	/**
	 * Raw strengths, cast to short and passed straight to setStrength; presets also store them as
	 * decimal strings.
	 */
	public static int bassLevel;
	public static int virtLevel;
	/**
	 * Music stream volume, captured just before the lock runnable is posted.
	 */
	public static int savedVolume;

	/**
	 * Band level limits read in initEqualizer. Both stay 0 if that fails, and the apply methods
	 * then assume a range 3000 wide.
	 */
	public static short minBandLevel;
	public static short maxBandLevel;
		
	/**
	 * Both are set in onCreate to 155 dp converted to pixels, so the value depends on the device;
	 * at a density of 2 it is 310.
	 */
	private static int sliderRange;
	private static int sliderLength;
	
	private static boolean stopRequested = false;

	NotificationManager notificationManager;
	
	Handler handler = new Handler();
	/**
	 * One id shared by notify, startForeground and cancel, so all three act on the same
	 * notification.
	 */
	private int notificationId = 111;
    /**
     * Posted on handler only while the volume lock checkbox is on, and removed in onDestroy.
     */
    Runnable lockRunnable = new VolumeWatchdog(this);
	
    AudioManager audioManager;

	//init of equalizer
	public static void initEqualizer(){
		// Any failure to create the effect or read its range is swallowed, which leaves
		// minBandLevel and maxBandLevel unchanged.
		try {
			getEqualizer();
			minBandLevel = equalizer.getBandLevelRange()[0];
			maxBandLevel = equalizer.getBandLevelRange()[1];
		} catch (Exception e) {
		}
	}
	
	//init of bassboost
	public static void initBassBoost(){
		try {
			getBassBoost();
		} catch (Exception e){
		}
	}
	
	//init of virtualizer
	public static void initVirtualizer(){
		try {
			getVirtualizer();
		} catch (Exception e){
		}
	}
	
	//disable equalizer
	public static void releaseEqualizer(){
		// Disables and releases the effect, then nulls the field so getEqualizer builds a fresh
		// one next time. Does nothing if the effect was never created.
		if (equalizer != null){
			equalizer.setEnabled(false);
			equalizer.release();
			equalizer = null;
		}
	}
	
	//disable bassboost
	public static void releaseBassBoost(){
		if (bassBoost != null){
			bassBoost.setEnabled(false);
			bassBoost.release();
			bassBoost = null;
		}
	}
	
	//disable virtualizer
	public static void releaseVirtualizer(){
		if (virtualizer != null){
			virtualizer.setEnabled(false);
			virtualizer.release();
			virtualizer = null;
		}
	}
	
	//apply value to 14khz slider
	public static void apply14kHzBand(){
		// Acts only while the equalizer flag is on, and targets band index 4.
		if (eqEnabled){
			// The slider position maps linearly onto the band range. Example: a range of
			// -1500..1500 gives 3000, and with sliderRange 310 each pixel is about 9.68. The
			// default position 155 then gives koefX 1500 and a band level of 0.
			int fullLength = maxBandLevel - minBandLevel;
			if (fullLength == 0) fullLength = 3000;
			double sliderStep = fullLength / (double)sliderRange;
			double koefX = band14kLevel * sliderStep;
			// The label is the level divided by 95, truncated toward zero and capped at 15. In the
			// example, position 310 gives (3000-1500)/95 = 15 and position 0 gives -1500/95 = -15.
			int percentBand13 = ((int) koefX + minBandLevel) / 95;
			if (percentBand13>15) percentBand13=15;
			String percentBand13aftertostring = String.valueOf(percentBand13);
			// Positive values get a leading plus sign; zero and negative values are shown
			// unchanged.
			if (percentBand13>0) percentBand13aftertostring="+"+percentBand13aftertostring;

			try {
				// A level at or above the maximum is written as maxBandLevel-1, so the full-right
				// position in the example sets 1499, not 1500.
				if (minBandLevel + koefX >= maxBandLevel){
					equalizer.setBandLevel((short)4, (short) (maxBandLevel-1));
				}
				else{
					// The cast to short drops the fractional part of the level.
					equalizer.setBandLevel((short)4, (short) (minBandLevel + koefX));
				}
				// The label is set only after the band write succeeds. Any exception, including
				// one from a null equalizer or label, skips the rest silently.
				EQ.label14.setText(String.valueOf(percentBand13aftertostring));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Same mapping as apply14kHzBand, applied to band index 0.
	 */
	public static void apply60HzBand(){
		if (eqEnabled){
			int fullLength = maxBandLevel - minBandLevel;
			if (fullLength == 0) fullLength = 3000;
			double sliderStep = fullLength / (double)sliderRange;
			double koefX = band60Level * sliderStep;
			int knob60percent = ((int) koefX + minBandLevel) / 95;
			if (knob60percent>15) knob60percent=15;
			String knob60percentaftertosring = String.valueOf(knob60percent);
			if (knob60percent>0) knob60percentaftertosring="+"+knob60percentaftertosring;

			try {
				if (minBandLevel + koefX >= maxBandLevel){
					equalizer.setBandLevel((short)0, (short) (maxBandLevel-1));
				}
				else{
					equalizer.setBandLevel((short)0, (short) (minBandLevel + koefX));
				}
				EQ.label60.setText(String.valueOf(knob60percentaftertosring));
			} catch (Exception e) {
			}
			
		}
	}

	/**
	 * Same mapping as apply14kHzBand, applied to band index 1.
	 */
	public static void apply230HzBand(){
		if (eqEnabled){
			int fullLength = maxBandLevel - minBandLevel;
			if (fullLength == 0) fullLength = 3000;
			double sliderStep = fullLength / (double)sliderRange;
			double koefX = band230Level * sliderStep;
			int knob230percent = ((int) koefX + minBandLevel) / 95;
			if (knob230percent>15) knob230percent=15;
			String knob230percentaftertosring = String.valueOf(knob230percent);
			if (knob230percent>0) knob230percentaftertosring="+"+knob230percentaftertosring;
			
			try {
				if (minBandLevel + koefX >= maxBandLevel){
					equalizer.setBandLevel((short)1, (short) (maxBandLevel-1));
				}
				else{
					equalizer.setBandLevel((short)1, (short) (minBandLevel + koefX));
				}
				EQ.label230.setText(String.valueOf(knob230percentaftertosring));
			} catch (Exception e) {
			}
			
		}
	}

	/**
	 * Same mapping as apply14kHzBand, applied to band index 3.
	 */
	public static void apply3kHzBand(){
		if (eqEnabled){
			int fullLength = maxBandLevel - minBandLevel;
			if (fullLength == 0) fullLength = 3000;
			double sliderStep = fullLength / (double)sliderRange;
			double koefX = band3kLevel * sliderStep;
			int knob3percent = ((int) koefX + minBandLevel) / 95;
			if (knob3percent>15) knob3percent=15;
			String knob3percentaftertosring = String.valueOf(knob3percent);
			if (knob3percent>0) knob3percentaftertosring="+"+knob3percentaftertosring;

			try {
				if (minBandLevel + koefX >= maxBandLevel){
					equalizer.setBandLevel((short)3, (short) (maxBandLevel-1));
				}
				else{
					equalizer.setBandLevel((short)3, (short) (minBandLevel + koefX));
				}
				EQ.label3.setText(String.valueOf(knob3percentaftertosring));
			} catch (Exception e) {
			}
			
		}
	}

	/**
	 * Same mapping as apply14kHzBand, applied to band index 2.
	 */
	public static void apply910HzBand(){
		if (eqEnabled){
			int fullLength = maxBandLevel - minBandLevel;
			if (fullLength == 0) fullLength = 3000;
			double sliderStep = fullLength / (double)sliderRange;
			double koefX = band910Level * sliderStep;
			int knob910percent = ((int) koefX + minBandLevel) / 95;
			if (knob910percent>15) knob910percent=15;
			String knob910percentaftertosring = String.valueOf(knob910percent);
			if (knob910percent>0) knob910percentaftertosring="+"+knob910percentaftertosring;

			try {
				if (minBandLevel + koefX >= maxBandLevel){
					equalizer.setBandLevel((short)2, (short) (maxBandLevel-1));
				}
				else{
					equalizer.setBandLevel((short)2, (short) (minBandLevel + koefX));
				}
				EQ.label910.setText(String.valueOf(knob910percentaftertosring));
			} catch (Exception e) {
			}
			
		}
	}

	/**
	 * Runs only while bass is enabled. A null bassBoost or a rejected strength throws, and the
	 * exception is ignored.
	 */
	public static void applyBassStrength(){
		if (bassEnabled){
			try {
				bassBoost.setStrength((short) bassLevel);
			} catch (Exception e) {
			}
			
		}
	}

	/**
	 * Runs only while the virtualizer is enabled; any exception from a null instance or from
	 * setStrength is ignored.
	 */
	public static void applyVirtStrength(){
		if (virtEnabled){
			try {
				virtualizer.setStrength((short) virtLevel);
			} catch (Exception ex) {
			}	
		}

	}

	/**
	 * Creates the effect at priority 0 on audio session 0 and enables it on first use. The method
	 * is synchronized, so concurrent callers share one instance. The constructor can throw, and
	 * callers catch that.
	 */
	private static synchronized Equalizer getEqualizer() {
		if (equalizer == null) {
			equalizer = new Equalizer(0, 0);
			equalizer.setEnabled(true);
		}
		return equalizer;
	}
	
	private static synchronized BassBoost getBassBoost() {
		if (bassBoost == null) {
			bassBoost = new BassBoost(0, 0);
			bassBoost.setEnabled(true);
		}
		return bassBoost;
	}
	
	private static synchronized Virtualizer getVirtualizer() {
		if (virtualizer == null) {
			virtualizer = new Virtualizer(0, 0);
			virtualizer.setEnabled(true);
		}
		return virtualizer;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Start-only service; returning null means clients cannot bind to it.
		return null;
	}

	
	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		
		sliderRange = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 155, getResources().getDisplayMetrics());
		sliderLength = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 155, getResources().getDisplayMetrics());
		
		SharedPreferences prefeqpos = getSharedPreferences("prefsEQPos", 0);
		// Band positions default to the slider midpoint, which maps to the middle of the band
		// range; strengths default to 0.
		band60Level = prefeqpos.getInt("prefsEQ60", sliderLength / 2);
		band14kLevel = prefeqpos.getInt("prefsEQ14", sliderLength / 2);
		band3kLevel = prefeqpos.getInt("prefsEQ3", sliderLength / 2);
		band230Level = prefeqpos.getInt("prefsEQ230", sliderLength / 2);
		band910Level = prefeqpos.getInt("prefsEQ910", sliderLength / 2);
		bassLevel = prefeqpos.getInt("BassLevel", 0);
		virtLevel = prefeqpos.getInt("VirtLevel", 0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Effects are released first, then the notification and foreground state are dropped.
		// Finally the lock runnable is removed, so it is not run after the service is gone.
		releaseEqualizer();
		releaseBassBoost();
		releaseVirtualizer();
		
		notificationManager.cancel(notificationId);
		stopForeground(true);
		
		Toast.makeText(this, getString(R.string.a19) , Toast.LENGTH_SHORT).show();
		
		handler.removeCallbacks(lockRunnable);
	}

	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// On a sticky restart the intent is null. The resulting exception is caught, and
		// stopRequested keeps its last value, which the reset below leaves false.
		try {
			stopRequested = intent.getBooleanExtra("STOP", false);
		} catch (Exception e) {
		}
		
		if (stopRequested){
			// stopSelf only requests the stop; the rest of this call still runs.
			stopSelf();
			stopRequested = false;
		}
		
		SharedPreferences prefson = getSharedPreferences("prefsEQOn", 0);
		// All three flags default to true, so every effect is on until the user changes it.
		eqEnabled = prefson.getBoolean("prefsEQOn1", true);
		bassEnabled = prefson.getBoolean("prefsBASSOn1", true);
		virtEnabled = prefson.getBoolean("prefsVIRTOn1", true);
		
		// Each effect is created when its flag is on and released when it is off, so a toggle
		// takes effect on the next start command.
		if (eqEnabled){
			initEqualizer();
		} else {
			releaseEqualizer();
		}
		if(bassEnabled){
			try {
				getBassBoost();
			} catch (Exception e) {
			}
		} else {
			releaseBassBoost();
		}
		if(virtEnabled){
			try {
				getVirtualizer();			
			} catch (Exception e) {
			}
		} else {
			releaseVirtualizer();
		}

		// Notification handling runs only while some effect is on. The hide checkbox cancels any
		// shown notification and skips startForeground.
		if (eqEnabled || bassEnabled || virtEnabled){
			Boolean checkhidegc = PreferenceManager.getDefaultSharedPreferences(
					getBaseContext()).getBoolean("checkboxHide", false);
			if (checkhidegc){
				
				notificationManager.cancel(notificationId);
				
			} else {
				
			Notification.Builder notificationBuilder = new Notification.Builder(getApplicationContext());
			Boolean checkstatusbar = PreferenceManager.getDefaultSharedPreferences(
					getApplicationContext()).getBoolean("checkboxStatusbar", true);

			Intent appIntent = new Intent(this, EQ.class);
			appIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			
			Intent appIntent2 = new Intent(this, slider.class);
			appIntent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					
			Intent intent2 = new Intent(this, Freeequilizermusicp.class);
			intent2.putExtra("STOP", true);
			// Tapping the close view sends this service a start command with STOP set. Request
			// code 5 with FLAG_CANCEL_CURRENT replaces any earlier such intent.
			PendingIntent stopIntent = PendingIntent.getService(getBaseContext(), 5, intent2, PendingIntent.FLAG_CANCEL_CURRENT);

			
			
			notificationBuilder.setContentTitle( getString(R.string.app_name));
			notificationBuilder.setContentText( getString(R.string.Notification));

			notificationBuilder.setSmallIcon(getApplicationInfo().icon);
			notificationBuilder.setOngoing(true);
			
			RemoteViews contentView;
			// Picks one of three notification layouts by API level: 11 and below, above 19, or in
			// between.
			if(Build.VERSION.SDK_INT<= 11){
				 contentView = new RemoteViews(getPackageName(), R.layout.notification_switch_ginger);
				}
				else if(Build.VERSION.SDK_INT> 19){
				contentView = new RemoteViews(getPackageName(), R.layout.notification_switch_l);
				}
				else {
				contentView = new RemoteViews(getPackageName(), R.layout.notification_switch);
				}
				
			contentView.setImageViewBitmap(R.id.notimage, BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.noti_logo));
			contentView.setTextViewText(R.id.notinaslov, getString(R.string.app_name));
			contentView.setTextViewText(R.id.notitext, getString(R.string.Notification));
			contentView.setOnClickPendingIntent(R.id.noticlose, stopIntent);
			
			notificationBuilder.setContentIntent(stopIntent);
			
			// This content intent replaces the stop intent set just above. The status bar checkbox
			// chooses EQ (request 0) or the slider screen (request 2).
			if (checkstatusbar){
			notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0,
					appIntent, PendingIntent.FLAG_UPDATE_CURRENT));
			} else {
			notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 2,
					appIntent2, PendingIntent.FLAG_UPDATE_CURRENT));
			}
			notificationBuilder.setContent(contentView);
			
			Notification notification = notificationBuilder.build();
			notification.contentView = contentView;
			
			notificationManager.notify(notificationId, notification);
			
			// Uses the same id as the notify call, so the foreground notification is the one just
			// posted.
			startForeground(notificationId, notification);
				
			}
			
		}
		// With every effect off, the service stops itself.
		if (eqEnabled == false && bassEnabled == false && virtEnabled == false){
			
			Freeequilizermusicp.this.stopSelf();
			
		}
		
		String defaultPresetName = getString(R.string.a54);
		SharedPreferences prefsPresetname = getSharedPreferences("prefsEQPos", 0);
		String presetname = prefsPresetname.getString("prefsEQPresetLabel", defaultPresetName);
		
		// Copies the boot checkbox into EQEnabled in prefsEQPos, the flag LiraReceiver checks
		// before starting this service.
		Boolean checkboxBoot = PreferenceManager.getDefaultSharedPreferences(
				getBaseContext()).getBoolean("checkboxBoot", false);
		if (checkboxBoot){

			SharedPreferences.Editor editorAdv = prefsPresetname.edit();
			editorAdv.putBoolean("EQEnabled", true);
			editorAdv.commit();
			
		} else {
			SharedPreferences.Editor editorAdv = prefsPresetname.edit();
			editorAdv.putBoolean("EQEnabled", false);
			editorAdv.commit();
		}
		
		// When the current preset label is the default name, the stored band positions are
		// discarded and every band goes back to the midpoint.
		if (presetname.equals(defaultPresetName)){
			Freeequilizermusicp.band60Level = sliderLength/2;
			Freeequilizermusicp.band14kLevel = sliderLength/2;
			Freeequilizermusicp.band3kLevel = sliderLength/2;
			Freeequilizermusicp.band230Level = sliderLength/2;
			Freeequilizermusicp.band910Level = sliderLength/2;
		}
		
		// Pushes all stored levels into the effects; each call does nothing for a disabled effect.
		Freeequilizermusicp.apply14kHzBand();
		Freeequilizermusicp.apply60HzBand();
		Freeequilizermusicp.apply230HzBand();
		Freeequilizermusicp.apply3kHzBand();
		Freeequilizermusicp.apply910HzBand();
		Freeequilizermusicp.applyBassStrength();
		Freeequilizermusicp.applyVirtStrength();

		Boolean checkboxLock = PreferenceManager.getDefaultSharedPreferences(
				getBaseContext()).getBoolean("checkboxLock", false);
		// Records the music volume, then removes any pending run before posting a new one after 1
		// ms, so only one copy stays queued.
		if (checkboxLock){
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	        handler.removeCallbacks(lockRunnable);
	        handler.postDelayed(lockRunnable, 1);
		} else {
			handler.removeCallbacks(lockRunnable);
		}
		
		// START_STICKY asks the system to recreate the service after it is killed. The system then
		// calls onStartCommand again with a null intent.
		return START_STICKY;
	}
}
