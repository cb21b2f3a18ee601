package fenvoria.equilizermusic;

import android.media.audiofx.Visualizer;

/**
 * Captures the output mix (session 0) through a Visualizer: type 0 the waveform, 1 the FFT.
 */
final class AudioCapture {

	private final int type;
	private final Visualizer visualizer;
	private final byte[] capture;
	private final int[] data;

	AudioCapture(int type, int size) {
		this.type = type;
		capture = new byte[size];
		data = new int[size];
		visualizer = new Visualizer(0);
		visualizer.setCaptureSize(size);
	}

	void start() {
		visualizer.setEnabled(true);
	}

	void stop() {
		visualizer.setEnabled(false);
	}

	void release() {
		visualizer.release();
	}

	// The latest capture, 8-bit values scaled to 16 bits
	int[] getFftData() {
		if (type == 0) {
			visualizer.getWaveForm(capture);
		} else {
			visualizer.getFft(capture);
		}
		for (int i = 0; i < capture.length; i++) {
			// The waveform is unsigned around 128, the FFT is signed
			data[i] = (type == 0 ? (capture[i] & 0xFF) - 128 : capture[i]) << 8;
		}
		return data;
	}
}
