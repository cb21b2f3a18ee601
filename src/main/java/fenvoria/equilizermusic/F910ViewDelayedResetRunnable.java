/*
 * Runnable that sets the F910View passed at construction back to not animating when run.
 */
package fenvoria.equilizermusic;

final class F910ViewDelayedResetRunnable implements Runnable {
	final F910View imageView;
	F910ViewDelayedResetRunnable(F910View view) {
    imageView = view;
   }

   @Override
   public final void run() {
      imageView.animating = false;
   }
}
