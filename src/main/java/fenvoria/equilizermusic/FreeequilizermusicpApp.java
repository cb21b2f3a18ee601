/*
 * Application class that reports screen views through EasyTracker. It also records every component
 * callback registered on it with AdCallbackCleaner, so all of them can be unregistered together
 * later.
 */
package fenvoria.equilizermusic;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.os.Build;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public class FreeequilizermusicpApp extends Application {
	
	private static Tracker tracker;

	
	public static void sendScreenView(Context mContext, String sView) {
		 
			 // Looks up the tracker on every call, stores the view name in the "&cd" field, and
			 // sends an app-view hit that carries it.
			 tracker = EasyTracker.getInstance(mContext);

			 tracker.set("&tid", "UA-00000000-0"); //if you want to use different UA changed it..
	     	 tracker.set("&cd", sView);
	     	 tracker.send(MapBuilder.createAppView().build());
			
    }

	/**
	 * Calls unregisterAll on AdCallbackCleaner, on API 14 and up only.
	 */
	public final void unregisterAdCallbacks() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			AdCallbackCleaner.INSTANCE.unregisterAll(this);
			
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void registerComponentCallbacks(ComponentCallbacks callback) {
		
		// Registers with the framework first, then records the callback for bulk unregistration.
		super.registerComponentCallbacks(callback);
		AdCallbackCleaner.INSTANCE.register(callback);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void unregisterComponentCallbacks(final ComponentCallbacks callback) {
		// Drops the callback from the cleaner before the framework unregisters it, keeping the two
		// lists in step.
		AdCallbackCleaner.INSTANCE.unregister(callback);
		super.unregisterComponentCallbacks(callback);
	}
}
