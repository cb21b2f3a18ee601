/*
 * Turns touches on an F3View into state changes: a down event marks the outer view as animating,
 * and each scroll step moves the inner view vertically and refreshes the preset label. The other
 * gestures act only through their return values. F3ViewResetRunnable clears the same kind of flag.
 */
package fenvoria.equilizermusic;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class F3ViewGestureListener implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
   final F3View outerView;
   F3View imageView;

   public F3ViewGestureListener(F3View outerView, F3View imageView) {
      this.outerView = outerView;
      this.imageView = imageView;
   }

   @Override
   public final boolean onDoubleTap(MotionEvent event) {
      // Double taps are reported as handled but trigger nothing, and onDoubleTapEvent returns
      // false for the events inside one.
      return true;
   }

   @Override
   public final boolean onDoubleTapEvent(MotionEvent event) {
      return false;
   }

   @Override
   public final boolean onDown(MotionEvent event) {
      // Every touch starts by setting the flag, so it stays true until something such as
      // F3ViewResetRunnable clears it.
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
	   // downward drag moves the view by +12. The preset label refreshes after every step.
	   imageView.translateBy(-distanceY);
      
      F3View.refreshPresetLabel();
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
