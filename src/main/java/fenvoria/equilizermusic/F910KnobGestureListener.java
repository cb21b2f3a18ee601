package fenvoria.equilizermusic;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class F910KnobGestureListener implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
	final F910View owner;

	F910View view;

	public F910KnobGestureListener(F910View owner, F910View view) {
		this.owner = owner;
		this.view = view;
	}

	public final boolean onDoubleTap(MotionEvent view) {
		return true;
	}

	public final boolean onDoubleTapEvent(MotionEvent view) {
		return false;
	}

	/**
	 * onDown must return true so the detector keeps sending this gesture's scroll events.
	 */
	public final boolean onDown(MotionEvent view) {
		this.owner.animating = true;
		return true;
	}

	public final boolean onFling(MotionEvent view, MotionEvent view2, float f, float f2) {
		return true;
	}

	public final void onLongPress(MotionEvent view) {
	}

	/**
	 * dy is the movement since the previous event, not since the touch began; negated, a downward
	 * drag gives a positive amount. The preset label refreshes after every step.
	 */
	public final boolean onScroll(MotionEvent view, MotionEvent view2, float dx, float dy) {
		this.view.translateBy(-dy);
		F910View.resetEqualizer();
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
