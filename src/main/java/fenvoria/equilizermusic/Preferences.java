/*
 * Settings screen built from the preferences XML, with a banner ad above it. A new
 * PreferencesChangeListener is stored in SettingsHolder on create. It is attached to the default
 * preferences only between onResume and onPause.
 */
package fenvoria.equilizermusic;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

//Class For Settings
public class Preferences extends PreferenceActivity {

	private SharedPreferences prefs=null;
	public static String tag=null;
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		addPreferencesFromResource(R.xml.preferences);
		setContentView(R.layout.prefs);

		SettingsHolder.secondaryPreferenceListener = new PreferencesChangeListener(this);
		
		prefs=PreferenceManager.getDefaultSharedPreferences(this);
		
		adView = (AdView) this.findViewById(R.id.dolphinbanner);	
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		 // Without ads, the banner is hidden and its bar shrinks to 1 by 1 pixel; the ad request
		 // above is still made.
		 if(!Start.showAds){
		    	findViewById(R.id.dolphinbanner).setVisibility(View.INVISIBLE);
		    	findViewById(R.id.top_control_bar).setLayoutParams(new LinearLayout.LayoutParams(1, 1));
		    }
	}

	@Override
	protected void onDestroy() {
		// Destroying the banner before super.onDestroy releases its resources along with the
		// activity.
		if (adView != null) {
            adView.destroy();
        }
		super.onDestroy();
	}
	
	@Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        ((FreeequilizermusicpApp) getApplicationContext()).unregisterAdCallbacks();
        super.onPause();
        prefs.unregisterOnSharedPreferenceChangeListener(SettingsHolder.secondaryPreferenceListener);
	}

	@Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
		prefs.registerOnSharedPreferenceChangeListener(SettingsHolder.secondaryPreferenceListener);
	}
}
