package fenvoria.equilizermusic;

import android.content.SharedPreferences.OnSharedPreferenceChangeListener;

// Flags and listeners shared by the screens
final class SettingsHolder {
	// Set on every eleventh launch, cleared once the interstitial shows
	static boolean enabled = false;
	static OnSharedPreferenceChangeListener preferenceListener;
	static OnSharedPreferenceChangeListener secondaryPreferenceListener;
}
