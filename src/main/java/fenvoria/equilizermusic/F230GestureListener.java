/*
 * Turns gestures on an F230View into vertical movement. Touch down sets owner.animating, and each
 * scroll step translates view by the negated vertical distance. The remaining callbacks do nothing
 * beyond returning fixed values.
 */
package fenvoria.equilizermusic;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class F230GestureListener implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
	final F230View owner;

	F230View view;

	public F230GestureListener(F230View owner, F230View view) {
		this.owner = owner;
		this.view = view;
	}

	public final boolean onDoubleTap(MotionEvent view) {
		return true;
	}

	public final boolean onDoubleTapEvent(MotionEvent view) {
		return false;
	}

	public final boolean onDown(MotionEvent e) {
		// owner and view may be different F230View objects. Only owner gets the flag, which
		// F230PressResetTask or F230TouchResetTask clears later.
		this.owner.animating = true;
		return true;
	}

	public final boolean onFling(MotionEvent view, MotionEvent view2, float f, float f2) {
		return true;
	}

	public final void onLongPress(MotionEvent view) {
	}

	/**
	 * dy is the movement since the previous event; negated, a downward drag gives a positive
	 * amount. F230View.refreshPresetLabel runs after every step.
	 */
	public final boolean onScroll(MotionEvent view, MotionEvent view2, float dx, float dy) {
		this.view.translateBy(-dy);
		F230View.refreshPresetLabel();
		return true;
	}

	public final void onShowPress(MotionEvent view) {
	}

	public final boolean onSingleTapConfirmed(MotionEvent view) {
		return false;
	}

	public final boolean onSingleTapUp(MotionEvent view) {
		// Returning true reports the tap as handled, while onSingleTapConfirmed returning false
		// leaves the confirmed tap unhandled.
		return true;
	}
}
