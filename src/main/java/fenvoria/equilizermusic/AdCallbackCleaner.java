package fenvoria.equilizermusic;

import android.app.Application;
import android.content.ComponentCallbacks;

import java.util.ArrayList;

/**
 * Keeps the component callbacks registered on the application, so they can all be unregistered.
 */
enum AdCallbackCleaner {
	INSTANCE;

	private final ArrayList<ComponentCallbacks> callbacks = new ArrayList<ComponentCallbacks>();

	void register(ComponentCallbacks callback) {
		callbacks.add(callback);
	}

	void unregister(ComponentCallbacks callback) {
		callbacks.remove(callback);
	}

	// Works on a copy: the application's unregister calls back into unregister
	void unregisterAll(Application application) {
		for (ComponentCallbacks callback : new ArrayList<ComponentCallbacks>(callbacks)) {
			application.unregisterComponentCallbacks(callback);
		}
	}
}
