/*
 * Runs the knob-and-bars screen: onCreate picks a layout from the theme preference, adds a
 * KnobView and wires up buttons, preferences and ads, while onStart and onStop own the
 * AudioCapture whose FFT data feeds the bars. computeLevels reads the music volume and calls
 * calcForFFT, which turns average FFT magnitudes into left and right offsets added to that volume.
 * The resumed flag, set in onStart and onResume and cleared in onPause, onStop and onDestroy,
 * decides when updateServiceState may change the service and when an interstitial may show. When
 * the service is running, Freeequilizermusicp.serviceActive is set false in the foreground and
 * true on stop and destroy.
 */
package fenvoria.equilizermusic;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Arrays;

public class slider extends Activity implements OnClickListener,
		OnLongClickListener {
	
	// Declare instances
	AudioManager am; 
	KnobView knobView;
	// Declare instances of Interstitial and AdView
    InterstitialAd interstitial;
    protected short audioData[] = new short[1024]; 
    int barHeight = 0; 
    int barHeightBeforeDeascend; 
    
    int barOffsetOnZero; 
    int maxBarWidth, leftUpMapOffset, leftChannel; 
    int rightUpMapOffset, rightChannel;
    int x1, y1;
    int segment14Y, segment15Y;
    int levelStep;
    int knobRadius;
   
	private AdView mAdView;

	int w, x, y, z;
	Bitmap greenSegment, yellowSegment, orangeSegment, redSegment;
	float knobY;
	float knobRotation = 261.5F;
	float[] matrixValues = new float[9];
	 private SharedPreferences prefs=null; 
	boolean automode; int theme;

	// Method to detect if Service is running 
	final boolean isMyServiceRunning() {
		ActivityManager manager = (ActivityManager) slider.this
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Checks each running service and returns on the first whose class name equals this
		// string, so moving or renaming Freeequilizermusicp without updating the string makes this
		// check report false for it.
		for (RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if ("fenvoria.equilizermusic.Freeequilizermusicp".equals(service.service
					.getClassName()) == true) {
				return true;
			}
		}
		return false;
	}

	//Method to Update servise
	final void updateServiceState() {
	    
	   if(automode){ 
	        
	   	// check if volume is not and stop service with display
		
		am= (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
        // Automode ties the service to the music volume: zero stops it, anything else starts it.
        // Both branches also require resumed, so a call while paused leaves the service as it is.
        if(am.getStreamVolume(AudioManager.STREAM_MUSIC)==0){
        	if(isMyServiceRunning()&& resumed){
        		// Stop service
        		 Intent service = new Intent(this, Freeequilizermusicp.class);
        		 // Stopping goes through startService with a STOP extra, so the request reaches
        		 // the service's start-command handling instead of stopping the service directly.
        		 service.putExtra("STOP",true); //send a command string to event handler
                 
        		 startService(service);
        
        	}
        }
        else {
        	if(!isMyServiceRunning()&& resumed){
        		// Run service
        		Intent service = new Intent(this, Freeequilizermusicp.class);
       		 
       		 startService(service);
        	}	
        }
	   }

	}

	// Show the current level against the maximum level
	static void setLevelLabel(slider activity, int level) {
		((TextView) activity.findViewById(R.id.label1))
				.setText(String.valueOf(level) + "/" + String.valueOf(activity.fftMaxVal));
	}
	
	private int levelRange; 
	int maxFftLevel; 
	private int maxFftLevel2;
	int fftMaxVal; 
	int leftBaseline; 
	int rightBaseline;
	 int leftUpperLimitOffset; 
	 int rightUpperLimitOffset;
	private int prevFftLevel; 
	int mAngle;
	// Knob and VU bar layout, filled by KnobView
	int referenceHeight = 265;
	int stepHeight, knobX, knobWidth, knobHeight, maxKnobY, startKnobY, knobLevel, leftColumnX, rightColumnX;
	int segment1Y, segment2Y, segment3Y, segment4Y, segment5Y, segment6Y, segment7Y, segment8Y, segment9Y, segment10Y, segment11Y, segment12Y, segment13Y;
	int level, leftBarHeight, rightBarHeight, currentLevel;
	boolean ready, busy;

	// Keep the volume and show it against the maximum
	final void setVolumeLevel(int volume) {
		currentLevel = volume;
		setLevelLabel(this, volume);
	}

	// Bar heights are the volume plus the FFT offsets
	final void computeLevels() {
		// am is dereferenced here, so it must already be set; in this class only
		// updateServiceState, under automode, and onCreate, when the service runs, assign it.
		level = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		// barHeight is set before calcForFFT because that method reads it for levelRange and for
		// the zero-volume check that forces both offsets to 0.
		barHeight = level;
		calcForFFT();
		leftBarHeight = level + leftUpperLimitOffset;
		rightBarHeight = level + rightUpperLimitOffset;
	}
	int angle;
	int x2; int y2;
	
	// Calculate values according to which push part is drawn
	final void calcForFFT(){
		// levelRange is the headroom above the volume: with fftMaxVal 15 and barHeight 5 it is 10,
		// and half of it is subtracted from each offset.
		levelRange = fftMaxVal - barHeight;
			// prevFftLevel gets the last call's result, which may already include an added 1000,
			// and the drop test below compares against it.
			prevFftLevel = maxFftLevel;
		if (audioCapture != null) {
			
				fftData = audioCapture.getFftData();
				
				fftLen = fftData.length;
			} else {
				Arrays.fill(fftData, 0);
				fftLen = 0;
			}

			maxFftLevel = 0;
			maxFftLevel2 = 0;

			if (fftLen > 0) {
				
				// Sums absolute values over the first fftLen/2 entries for the left level and over
				// as many entries starting 100 later for the right, so indices up to fftLen/2 + 99
				// are read.
				for (int i = 0; i < fftLen / 2; i++) {

					int v1 = fftData[i];
					int v2 = fftData[i + 100];

					if (v1 < 0)
						v1 = -v1;

					if (v2 < 0)
						v2 = -v2;

					maxFftLevel += v1;
					maxFftLevel2 += v2;
				}

				// Average magnitude over the first half of the data
				maxFftLevel = maxFftLevel * 2 / fftLen;
				maxFftLevel2 = maxFftLevel2 * 2 / fftLen;
			}

			// When the level drops, offset it by 1000
			if (prevFftLevel > maxFftLevel) {
				 // A level lower than the previous call's gains 1000; if the new left average is 0
				 // the result is exactly 1000 and both levels go back to 0, even when the right
				 // average was not 0.
				 maxFftLevel = 1000 + maxFftLevel;
				 maxFftLevel2  = 1000 + maxFftLevel2;
				 if (maxFftLevel==1000){
					 maxFftLevel = 0;
					 maxFftLevel2 = 0;
				 }
				}
			// Clear out noise (FFTs are sensitive)
			if (maxFftLevel < 1000 || barHeight == 0) {
				// Offsets stay 0 unless maxFftLevel is at least 1000, which needs a raw average of
				// 1000 or more or a drop from the previous call, and unless the volume is above 0.
				leftUpperLimitOffset = 0;
				rightUpperLimitOffset = 0;
			} else {
				
				if (maxFftLevel > 0) {
					
					// Example with fftMaxVal 15, levelRange 10 and maxFftLevel 1120: 1120 * 15 /
					// 20000 is 0 in integer division, minus 5 gives -5, so a volume of 5 yields a
					// left bar height of 0.
					leftUpperLimitOffset = 
							(maxFftLevel * (fftMaxVal)) / 20000 - (levelRange/2);
							

					
					rightUpperLimitOffset = 
							(maxFftLevel2 * fftMaxVal) / 20000 - (levelRange/2);
				}

			}
			
	 // End of limiters calc		
	
	}
	
	
	
	private int fftLen = 0;
	private int[] fftData = new int[1024];
	
	 private AudioCapture audioCapture;
	 
	final void playClickSound() {
		
		// Each click gets its own MediaPlayer, released on completion; any exception, including a
		// null from create, is swallowed and the click stays silent.
		try {
			MediaPlayer mMediaPlayer = MediaPlayer.create(this, R.raw.sound);
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			mMediaPlayer.start();
		} catch (Exception e) {
		}
	}

	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Detect if closing button was pushed and finish activity
		if (id == R.id.Close1) {
			finish();
		}
		//Detect if equalizer button was touched and change activity
		if (id == R.id.btn) {

			startActivity(new Intent(getBaseContext(), EQ.class));
			this.finish();
			// The interstitial is shown after EQ starts and this activity finishes, and only while
			// SettingsHolder.enabled is set; clearing it also stops onAdLoaded from showing
			// another.
			if (interstitial.isLoaded()) {
				if (Start.showAds && SettingsHolder.enabled) {
					interstitial.show();
					SettingsHolder.enabled = false;
				}
			}
		}
		if (id == R.id.settings1) {
			startActivity(new Intent(getBaseContext(), Preferences.class));

		}

	}

	// Call back for main activity
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		//Set preferences theme
	      String themeValue = defaultPrefs.getString("teme_preference", "-1");
	      // parseInt throws on a non-numeric stored value; only -1 and 0 set a layout, and the
	      // view lookups below rely on one of them having been set.
	      theme = Integer.parseInt(themeValue);
	  	
	      //Use theme
	      	switch (theme)
	        {
	      case -1:
	        setContentView(R.layout.main);
	            break;
	        case 0:
	        	setContentView(R.layout.main_svitla);
	            break;
	        }
		
		// Set preferences change listener, required to change theme
		SettingsHolder.preferenceListener = new OnSharedPreferenceChangeListener() {

	        public void onSharedPreferenceChanged(SharedPreferences prefs,
	                String key) {

	            if ("teme_preference".equals(key)) {

	                try {
	                	Bridge bridge = new Bridge();
	                    bridge.triggerExit();
	                } catch (RuntimeException t) {
	                }

	                Start.changeActivity = true;
	            }

	        }

	    };
		 prefs = PreferenceManager.getDefaultSharedPreferences(this);
	     
	
		findViewById(R.id.btn).setOnClickListener(this);
		View Close = findViewById(R.id.Close1);
		Close.setOnClickListener(this);
		Close.setOnLongClickListener(this);
		findViewById(R.id.settings1).setOnClickListener(this);
		
		FrameLayout graphicsHolder = (FrameLayout) findViewById(R.id.graphics_holder);
        
        knobView = new KnobView(this,this);
        LayoutParams lp = graphicsHolder.getLayoutParams();
        // Sizes are given in dp and converted for the display density: at density 2.0, 346.7 dp
        // becomes 693 pixels once the int cast drops the fraction.
        lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 346.7F, getResources().getDisplayMetrics());
        lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 266.7F, getResources().getDisplayMetrics());
        graphicsHolder.addView(knobView);
        
        final Animation animFlyIn = AnimationUtils.loadAnimation(this, R.anim.livo);
        animFlyIn.reset();
		graphicsHolder.clearAnimation();
		graphicsHolder.startAnimation(animFlyIn);

		
		if (!Start.showAds){
			findViewById(R.id.adView).setVisibility(View.INVISIBLE);
		}
		// If service is running save the current music volume
		if(isMyServiceRunning()==true){
			 am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		        
		        Freeequilizermusicp.savedVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
			
		}
		//Get preferences
		SharedPreferences myCheckBoxPreference = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		//Flag for automode
		automode = myCheckBoxPreference.getBoolean("checkboxAuto", true);
		//Flag for flurry
	   flurryEnabled = myCheckBoxPreference.getBoolean("checkboxFlurry", true);
	   
	   //Show Banner ad
		mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.build();

		mAdView.loadAd(adRequest);
		
	 // Create the interstitial.
	    interstitial = new InterstitialAd(this);
	    interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
	  
	    interstitial.setAdListener(new AdListener() {
	      
	    	
	    	@Override
	          public void onAdLoaded() {

	    		// A loaded interstitial shows only while this activity is resumed and ads are on;
	    		// clearing SettingsHolder.enabled keeps onClick from showing it again.
	    		if(resumed){
	    		if(Start.showAds == true && SettingsHolder.enabled){
	    		interstitial.show();
	    		SettingsHolder.enabled=false;
	    		}
	    		}
	    	}
	    	
	    	});

	    // Create ad request.
	    AdRequest adRequestInter = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();

	    // Begin loading your interstitial.
	    interstitial.loadAd(adRequestInter);
	}

	@Override
	protected void onDestroy() {
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
		prefs.unregisterOnSharedPreferenceChangeListener(SettingsHolder.preferenceListener);
		// serviceActive becomes true here and in onStop and false in onStart and onResume, each
		// time only if the service is running.
		if(isMyServiceRunning()==true){
			  Freeequilizermusicp.serviceActive = true;
			 }
 resumed=false;	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			// Set animation play when exeting activity
			FrameLayout graphicsHolder = (FrameLayout) findViewById(R.id.graphics_holder);
			 final Animation animFlyOut = AnimationUtils.loadAnimation(this, R.anim.animacija2);
		        animFlyOut.reset();
				graphicsHolder.clearAnimation();
				graphicsHolder.startAnimation(animFlyOut);
				
		
			this.finish();
		}

		if (keyCode == KeyEvent.KEYCODE_MENU) {
			startActivity(new Intent(getBaseContext(), Preferences.class));
		}
		
		return super.onKeyDown(keyCode, event);
	}

	
	@Override
	public boolean onLongClick(View view) {
		switch (view.getId()) {
		case R.id.Close1: {
			// close and stop service if it is running
			if (isMyServiceRunning() == true) {
				Intent service = new Intent(this, Freeequilizermusicp.class);
				service.putExtra("STOP", true);

				startService(service);

			}

			this.finish();
		}
		}
		// Returning false leaves the long press unconsumed, so the normal click on Close1 can also
		// run when the finger lifts; both paths end in finish().
		return false;
	}



	boolean firstBassRun = false;
	boolean  flurryEnabled = true;
	private boolean resumed = false;
@Override
public void onPause() {
		
		if (mAdView != null) {
			mAdView.pause();
		}
	((FreeequilizermusicpApp) getApplicationContext()).unregisterAdCallbacks();
		super.onPause();
		resumed= false;

	}

@Override
protected void onResume() {
	super.onResume();
	if (mAdView != null) {
		mAdView.resume();
	}
// resumed is set before updateServiceState, which does nothing while it is false.
resumed= true;	
	if(isMyServiceRunning()==true){
		  Freeequilizermusicp.serviceActive = false;
		 }
	updateServiceState();
	if (!Start.showAds){
		findViewById(R.id.adView).setVisibility(View.INVISIBLE);
	}
	prefs.registerOnSharedPreferenceChangeListener(SettingsHolder.preferenceListener);
}
	


	@Override
	public void onStart() {
		super.onStart();
		
resumed= true;
if(flurryEnabled==true){
	
		EasyTracker.getInstance(this).activityStart(this); FreeequilizermusicpApp.sendScreenView(this, "Slider Activity");
}
		
		// Created only when null; onStop releases and nulls it, so each start after a stop gets a
		// new capture, and in between calcForFFT works on zeroed data.
		if (audioCapture == null) audioCapture = new AudioCapture(0, 1024);
		
        //Start audio capture process
		audioCapture.start();
     if(isMyServiceRunning()==true){
		  Freeequilizermusicp.serviceActive = false;
		 }
        
	}
	@Override
	public void onStop() {
	    super.onStop();
        if(flurryEnabled==true){	
        	EasyTracker.getInstance(this).activityStop(this);
    	  }
    if (audioCapture != null) {
		audioCapture.stop();
        audioCapture.release();
        audioCapture = null;
    }
    Intent serviceIntentpod = new Intent(this, MyWidgetProvider.PodlanicaService.class);
   startService(serviceIntentpod);
   if(isMyServiceRunning()==true){
	  Freeequilizermusicp.serviceActive = true;
	 }
   resumed= false;
	}
}
