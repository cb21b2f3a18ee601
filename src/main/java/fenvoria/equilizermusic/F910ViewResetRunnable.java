/*
 * Runnable that, each time it runs, sets its F910View's animating flag to false.
 */
package fenvoria.equilizermusic;

final class F910ViewResetRunnable implements Runnable {

	final F910View imageView;
	F910ViewResetRunnable(F910View view) {
      this.imageView = view;
   }

   @Override
   public final void run() {
      this.imageView.animating = false;
   }
}
