package fenvoria.equilizermusic;

import android.media.AudioManager;

/**
 * Keeps the music volume at the locked volume while posted on the service's handler.
 */
final class VolumeWatchdog implements Runnable {
	final Freeequilizermusicp service;

	VolumeWatchdog(Freeequilizermusicp service) {
		this.service = service;
	}

	public final void run() {
		if (service.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != Freeequilizermusicp.savedVolume) {
			service.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Freeequilizermusicp.savedVolume, 0);
		}
		service.handler.postDelayed(this, 200);
	}
}
