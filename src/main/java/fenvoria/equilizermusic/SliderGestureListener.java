package fenvoria.equilizermusic;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SliderGestureListener implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
	final slider activity;

	KnobView view;

	public SliderGestureListener(slider activity, KnobView view) {
		this.activity = activity;
		this.view = view;
	}

	public final boolean onDoubleTap(MotionEvent view) {
		return true;
	}

	public final boolean onDoubleTapEvent(MotionEvent view) {
		return false;
	}

	/**
	 * From the first touch on, the knob drives the volume; FlagResetTask clears busy after release.
	 */
	public final boolean onDown(MotionEvent view) {
		this.activity.busy = true;
		this.activity.ready = true;
		return true;
	}

	public final boolean onFling(MotionEvent view, MotionEvent view2, float f, float f2) {
		return true;
	}

	public final void onLongPress(MotionEvent view) {
	}

	public final boolean onScroll(MotionEvent view, MotionEvent view2, float dx, float dy) {
		this.view.moveBy(-dy);
		return true;
	}

	public final void onShowPress(MotionEvent view) {
	}

	public final boolean onSingleTapConfirmed(MotionEvent view) {
		return false;
	}

	public final boolean onSingleTapUp(MotionEvent view) {
		return true;
	}
}
