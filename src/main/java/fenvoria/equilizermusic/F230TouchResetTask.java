/*
 * Runnable that sets the given F230View's animating flag back to false when run.
 */
package fenvoria.equilizermusic;

final class F230TouchResetTask implements Runnable {

	final F230View view;

	F230TouchResetTask(F230View view) {
		this.view = view;
	}

	public final void run() {
		this.view.animating = false;
	}
}
