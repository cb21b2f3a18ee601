/*
 * Runnable that clears the F14View's animating flag, which F14GestureListener sets on touch down.
 */
package fenvoria.equilizermusic;

final class F14PressResetTask implements Runnable {

	final F14View view;

	F14PressResetTask(F14View view) {
		this.view = view;
	}

	public final void run() {
		this.view.animating = false;
	}
}
