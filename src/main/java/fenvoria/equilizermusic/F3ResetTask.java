/*
 * Runnable that clears the animating flag of the F3View it holds.
 */
package fenvoria.equilizermusic;

final class F3ResetTask implements Runnable {

	final F3View view;

	F3ResetTask(F3View view) {
		this.view = view;
	}

	public final void run() {
		this.view.animating = false;
	}
}
