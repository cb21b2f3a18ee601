// A stand-in for the analytics library's shared tracker.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker extends Tracker {
	private static EasyTracker instance;
	public Activity current;
	public int started;

	/**
	 * Ignores the context, which the real tracker reads its configuration from.
	 */
	public static EasyTracker getInstance(Context context) {
		if (instance == null) {
			instance = new EasyTracker();
		}
		return instance;
	}

	public void activityStart(Activity activity) {
		current = activity;
		started++;
	}

	public void activityStop(Activity activity) {
		if (current == activity) {
			current = null;
		}
		started--;
	}
}
