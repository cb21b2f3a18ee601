/*
 * Runnable that clears an F60View's animating flag, the flag F60ViewGestureListener sets on touch
 * down.
 */
package fenvoria.equilizermusic;

final class F60ViewResetRunnable implements Runnable {

	final F60View imageView;
	F60ViewResetRunnable(F60View view) {
      this.imageView = view;
   }

   @Override
   public final void run() {
      this.imageView.animating = false;
   }
}
