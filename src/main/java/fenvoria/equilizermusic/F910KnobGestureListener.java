/*
 * Turns GestureDetector callbacks into offsets for an F910View and refreshes the preset label
 * after each scroll.
 */
package fenvoria.equilizermusic;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Moves the F910View on vertical scrolls, like the other band views' listeners.
 */
final class F910KnobGestureListener extends GestureDetector.SimpleOnGestureListener {
	final F910View owner;

	F910View view;

	public F910KnobGestureListener(F910View owner, F910View view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public final boolean onDown(MotionEvent event) {
		// Returning true from onDown is what lets the detector go on to report scrolls.
		this.owner.animating = true;
		return true;
	}

	@Override
	public final boolean onScroll(MotionEvent event, MotionEvent event2, float dx, float dy) {
		// dy is the last position minus the new one, so negating it moves the view with the
		// finger.
		this.view.translateBy(-dy);
		F910View.refreshPresetLabel();
		return true;
	}
}
