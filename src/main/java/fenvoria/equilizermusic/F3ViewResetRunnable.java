/*
 * Runnable that sets its F3View's animating flag back to false when run.
 */
package fenvoria.equilizermusic;

final class F3ViewResetRunnable implements Runnable {

	final F3View imageView;
	F3ViewResetRunnable(F3View view) {
      this.imageView = view;
   }

   @Override
   public final void run() {
      this.imageView.animating = false;
   }
}
