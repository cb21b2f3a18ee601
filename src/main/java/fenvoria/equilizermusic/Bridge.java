package fenvoria.equilizermusic;

import android.os.Process;

/**
 * Ends the app's process, so Android re-creates the screens with the new theme's layouts.
 */
final class Bridge {
	final void triggerExit() {
		Process.killProcess(Process.myPid());
	}
}
