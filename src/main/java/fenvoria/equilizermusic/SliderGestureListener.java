package fenvoria.equilizermusic;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SliderGestureListener extends GestureDetector.SimpleOnGestureListener {
	final slider activity;

	KnobView view;

	public SliderGestureListener(slider activity, KnobView view) {
		this.activity = activity;
		this.view = view;
	}

	/**
	 * From the first touch on, the knob drives the volume; FlagResetTask clears busy after release.
	 */
	@Override
	public final boolean onDown(MotionEvent event) {
		this.activity.busy = true;
		this.activity.ready = true;
		return true;
	}

	@Override
	public final boolean onScroll(MotionEvent event, MotionEvent event2, float dx, float dy) {
		this.view.moveBy(-dy);
		return true;
	}
}
