/*
 * Launcher that sets whether ads are shown from the license flag and opens either the slider
 * screen or EQ, depending on the start checkbox. For unlicensed use it also counts launches in
 * prefsBrojocReklame.
 */
package fenvoria.equilizermusic;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

//Start activity
public class Start extends Activity {
	public static Boolean showAds = false;
	public static Boolean changeActivity = false;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		SharedPreferences prefsL = getSharedPreferences("prefsLicenca", 0);
		Boolean licenca = prefsL.getBoolean("Licenca", false);
		
		if (licenca){
			showAds = false;
			gotoNext();
		} else { 
			showAds = true;
			gotoNext();
			// The counter runs from 0 to 10 and wraps. A stored 10 sets SettingsHolder.enabled,
			// then 11 exceeds 10 and 0 is written, so this fires once every eleven launches.
			SharedPreferences prefsR = getSharedPreferences("prefsBrojocReklame", 0); 
			int brojocR = prefsR.getInt("BrojocR", 0);
			
			if (brojocR == 10){
				SettingsHolder.enabled = true;
			}
			
			if (++brojocR > 10){
				brojocR = 0;
			}
			SharedPreferences.Editor editorAdv = getSharedPreferences("prefsBrojocReklame", 0).edit();
			editorAdv.putInt("BrojocR", brojocR);
			editorAdv.commit();
		}
		
					
		// With false, only preferences that were never set get their XML defaults.
		PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

		
		if (!new StringBuilder("volume")
						.append("andbassbooste")
						.append("r.equ")
						.append("iliz")
						.append("ermusic")
						.toString().equals("fenvoria.equilizermusic")) {
				
			throw new RuntimeException("Error");

		}
		
	}
	
	private void gotoNext(){
		
		// On a first launch this runs before the defaults are written, so the checkbox reads false
		// and the slider screen opens.
		Boolean checkStart = PreferenceManager.getDefaultSharedPreferences(
				getBaseContext()).getBoolean("checkboxStart", false);
		if (!checkStart){
			startActivity(new Intent(this, slider.class));
		} else {
			startActivity(new Intent(this, EQ.class));
		}
		finish();
	}
	
}
