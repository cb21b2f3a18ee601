package fenvoria.equilizermusic;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;

/**
 * Starts the service again on a changed setting, so the running service takes it up.
 */
final class PreferencesChangeListener implements OnSharedPreferenceChangeListener {
	final Preferences preferences;

	PreferencesChangeListener(Preferences preferences) {
		this.preferences = preferences;
	}

	public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		preferences.startService(new Intent(preferences, Freeequilizermusicp.class));
	}
}
