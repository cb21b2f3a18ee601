/*
 * Runnable that clears the animating flag on its F230View, undoing what F230GestureListener sets
 * on touch down.
 */
package fenvoria.equilizermusic;

final class F230PressResetTask implements Runnable {

	final F230View view;

	F230PressResetTask(F230View view) {
		this.view = view;
	}

	public final void run() {
		this.view.animating = false;
	}
}
