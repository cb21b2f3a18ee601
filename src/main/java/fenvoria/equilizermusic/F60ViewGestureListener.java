package fenvoria.equilizermusic;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener that moves the F60View on vertical scrolls.
 */
final class F60ViewGestureListener implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
   /**
    * onDown marks outerView as animating, but scrolls move f60ImageView, which may be a different
    * instance.
    */
   final F60View outerView;
   F60View f60ImageView;

   public F60ViewGestureListener(F60View outerView, F60View f60ImageView) {
      this.outerView = outerView;
      this.f60ImageView = f60ImageView;
   }

   @Override
   public final boolean onDoubleTap(MotionEvent event) {
      return true;
   }

   @Override
   public final boolean onDoubleTapEvent(MotionEvent event) {
      return false;
   }

   @Override
   public final boolean onDown(MotionEvent event) {
      this.outerView.animating = true;
      return true;
   }

   @Override
   public final boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
      return true;
   }

   @Override
   public final void onLongPress(MotionEvent event) {
   }

   @Override
   public final boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
	   
	   // distanceY is the previous position minus the current one, so it is negated: a 12px
	   // downward drag translates by +12. The preset label refreshes after every step.
	   f60ImageView.translateBy(-distanceY);
      
	   F60View.refreshPresetLabel();
      return true;
   }

   @Override
   public final void onShowPress(MotionEvent event) {
   }

   @Override
   public final boolean onSingleTapConfirmed(MotionEvent event) {
      return false;
   }

   @Override
   public final boolean onSingleTapUp(MotionEvent event) {
      return true;
   }
}
