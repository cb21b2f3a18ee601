/*
 * Runnable that sets its F60View's animating flag back to false whenever it runs.
 */
package fenvoria.equilizermusic;

final class F60ViewDelayedResetRunnable implements Runnable {
	final F60View imageView;
	F60ViewDelayedResetRunnable(F60View view) {
    imageView = view;
   }

   @Override
   public final void run() {
      imageView.animating = false;
   }
}
