/*
 * Draws a volume knob that moves up and down and two segmented level bars, and keeps the music
 * stream volume matched to the knob's vertical position. The constructor reads the current and
 * maximum music volume from AudioManager, converts fixed dp layout values to pixels, stores them
 * and the knob's starting offset in the shared slider object, and loads the knob and segment
 * bitmaps for the current theme. Touch events go to a GestureDetector, and moveBy shifts the
 * knob's matrix and asks for a redraw. Each onDraw clamps that matrix, draws the knob and bars,
 * turns the position into a volume step and, while slider.ready is true, applies it; it then
 * invalidates itself, so drawing repeats. Most state lives in fields of the slider, which this
 * view both writes and reads.
 */
package fenvoria.equilizermusic;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

/**
 * Custom view that holds only the knob bitmaps, the position matrix and the gesture detector. The
 * layout values, the bar segment bitmaps, the levels and the AudioManager are all fields of the
 * slider passed to the constructor. It must be created on a thread with a Looper, because the
 * GestureDetector built in the constructor needs one for its timing messages.
 */
final class KnobView  extends View
{
	/**
	 * Theme bitmap decoded from resources. It is kept as a field after scaling, but only
	 * scaledKnobBitmap is ever drawn.
	 */
	private Bitmap sourceKnobBitmap;
	/**
	 * The bitmap onDraw draws through matrix. It is already sized to knobWidth by knobHeight, so
	 * the matrix only needs a translation and no scale.
	 */
	private Bitmap scaledKnobBitmap;
	/**
	 * Holds the knob position as a pure translation. Its x is set once to knobX, and its y starts
	 * at startKnobY. After that, only moveBy shifts y, and only onDraw clamps and reads it back.
	 */
	private Matrix matrix;
	/**
	 * Receives every event that onTouchEvent gets, and its return value becomes the result of
	 * onTouchEvent.
	 */
	private GestureDetector gestureDetector;
	/**
	 * The slider passed to the constructor. Layout positions, bitmaps, levels and the ready flag
	 * are read from and written to its fields on every frame, so it serves as shared state between
	 * this view and the slider.
	 */
	final slider activity;
	  
	/**
	 * Steps must run in this order: am must be set before fftMaxVal and the current level are
	 * read, fftMaxVal before stepHeight, and stepHeight before startKnobY and the matrix
	 * translation. Every computed value and segment bitmap is written into the slider, so creating
	 * a second KnobView on the same slider replaces them.
	 */
	public KnobView(slider slider, Context context)
	{
	  super(context);
	  activity = slider;
	  // Stored on the slider because onDraw later sets the stream volume through this same
	  // manager.
	  slider.am = (AudioManager)slider.getSystemService(Context.AUDIO_SERVICE);
	  // The highest music volume index. It is both the number of knob steps along the track and
	  // the volume reached at the top offset.
	  slider.fftMaxVal = slider.am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	  // Current music volume index from AudioManager. It feeds the slider's starting level and the
	  // knob's starting offset, so the knob first appears where the real volume is.
	  int streamLevel = slider.am.getStreamVolume(AudioManager.STREAM_MUSIC);
	  // stepHeight is the number of pixels the knob moves per volume step. It is referenceHeight split
	  // into fftMaxVal steps and then converted from dp to pixels. The int cast truncates, so any
	  // remainder of the track is not used by any step.
	  slider.stepHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, slider.referenceHeight / slider.fftMaxVal, getResources().getDisplayMetrics());
	  // Fixed horizontal knob position, 174dp in pixels. Only the vertical translation changes
	  // after construction, so x stays at this value.
	  slider.knobX = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 174F, getResources().getDisplayMetrics());
	  slider.knobWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 54F, getResources().getDisplayMetrics());
	  slider.knobHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 82.7F, getResources().getDisplayMetrics());
	  // Largest allowed vertical offset, the bottom end of the knob's travel, which onDraw
	  // enforces on every frame.
	  slider.maxKnobY = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 265F, getResources().getDisplayMetrics());
	  // segment1Y to segment15Y are the y positions of the bar segments, 19dp apart:
	  // 296, 277, and so on down to 30. Segment 1 is lowest on screen and segment 15
	  // is highest.
	  slider.segment1Y = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 296F, getResources().getDisplayMetrics());
	  slider.segment2Y = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 277F, getResources().getDisplayMetrics());
	  slider.segment3Y = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 258F, getResources().getDisplayMetrics());
	  slider.segment4Y = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 239F, getResources().getDisplayMetrics());
	  slider.segment5Y = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220F, getResources().getDisplayMetrics());
	  slider.segment6Y = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 201F, getResources().getDisplayMetrics());
	  slider.segment7Y = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 182F, getResources().getDisplayMetrics());
	  slider.segment8Y = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 163F, getResources().getDisplayMetrics());
	  slider.segment9Y = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 144F, getResources().getDisplayMetrics());
	  slider.segment10Y = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125F, getResources().getDisplayMetrics());
	  slider.segment11Y = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 106F, getResources().getDisplayMetrics());
	  slider.segment12Y = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 87F, getResources().getDisplayMetrics());
	  slider.segment13Y = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 68F, getResources().getDisplayMetrics());
	  slider.segment14Y = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 49F, getResources().getDisplayMetrics());
	  slider.segment15Y = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30F, getResources().getDisplayMetrics());
	  // The x positions of the left and right segment columns, 44dp and 70dp.
	  slider.leftColumnX = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44F, getResources().getDisplayMetrics());
	  slider.rightColumnX = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70F, getResources().getDisplayMetrics());
	  // The slider gets the real stream volume before the first onDraw computes a level from the
	  // knob position.
	  slider.setVolumeLevel(streamLevel);
	  // The knob's starting vertical offset is (fftMaxVal - streamLevel) steps down from the top.
	  // With fftMaxVal 15, streamLevel 10 and stepHeight 17, the offset is 5 * 17 = 85 px. Full volume
	  // gives 0, which the first onDraw then raises to 5.
	  slider.startKnobY = (slider.fftMaxVal - streamLevel) * slider.stepHeight;
	  matrix = new Matrix();
	  // The matrix starts as identity, so after this single translation it places the bitmap's
	  // top-left corner at (knobX, startKnobY).
	  matrix.postTranslate(slider.knobX, slider.startKnobY);
	  // The slider serves as the Context, and the listener receives both the slider and this view.
	  gestureDetector = new GestureDetector(slider, new SliderGestureListener(slider, this));
	  // The theme is read only at this point. Only themes -1 and 0 load bitmaps. Any other theme
	  // leaves scaledKnobBitmap and the slider's segment bitmaps unset. onSizeChanged updates
	  // theme later, but that does not reload anything here.
	  switch(slider.theme)
	  {
	  	  // Theme -1 is also the value onSizeChanged stores when teme_preference is unset. It
	  	  // loads the plain knob and the four segment colours.
	  	  case -1:
	  		  sourceKnobBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.knob);
	  		  // The knob is scaled to knobWidth wide by knobHeight tall, which is 54dp by 82.7dp
	  		  // in pixels.
	  		  scaledKnobBitmap = Bitmap.createScaledBitmap(sourceKnobBitmap, slider.knobWidth, slider.knobHeight, true);
	  		  slider.greenSegment = BitmapFactory.decodeResource(getResources(), R.drawable.zelenam);
	  		  slider.yellowSegment = BitmapFactory.decodeResource(getResources(), R.drawable.zutam);
	  		  slider.orangeSegment = BitmapFactory.decodeResource(getResources(), R.drawable.naranm);
	  		  slider.redSegment = BitmapFactory.decodeResource(getResources(), R.drawable.crvenam);
	  		  break;
	  	  // Theme 0 loads the same five bitmaps from the _svitla resources and scales the knob to
	  	  // the same size.
	  	  case 0:
	  		  sourceKnobBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.knob_svitla);
	  		  scaledKnobBitmap = Bitmap.createScaledBitmap(sourceKnobBitmap, slider.knobWidth, slider.knobHeight, true);
	  		  slider.greenSegment = BitmapFactory.decodeResource(getResources(), R.drawable.zelenam_svitla);
	  		  slider.yellowSegment = BitmapFactory.decodeResource(getResources(), R.drawable.zutam_svitla);
	  		  slider.orangeSegment = BitmapFactory.decodeResource(getResources(), R.drawable.naranm_svitla);
	  		  slider.redSegment = BitmapFactory.decodeResource(getResources(), R.drawable.crvenam_svitla);
	  		  break;
	  	  default:
	  		  break;
	  }
	  // Reads a one-time flag from the private preferences file prefsEQOn. Its default of false
	  // means the hint has not been shown yet.
	  boolean flag = slider.getSharedPreferences("prefsEQOn", Context.MODE_PRIVATE).getBoolean("Slusalice", false);
	  // Show the headphones hint once when no wired headset is connected
	  if(!slider.am.isWiredHeadsetOn() && !flag)
	  {
	    Toast.makeText(slider, slider.getString(R.string.Headphones), Toast.LENGTH_LONG).show();
	    // Once the flag is written as true, the hint is skipped on every later construction, even
	    // when no wired headset is connected. commit writes the change synchronously on this
	    // thread.
	    SharedPreferences.Editor editor = slider.getSharedPreferences("prefsEQOn", Context.MODE_PRIVATE).edit();
	    editor.putBoolean("Slusalice", true);
	    editor.commit();
	  }
	}
	  
	/**
	 * Adds y pixels to the knob's vertical translation. A positive y moves it down, which lowers
	 * the volume computed in onDraw. No clamping happens here, so the offset can leave the 5 to
	 * maxKnobY range until the redraw requested by invalidate pulls it back. With stepHeight 17,
	 * moveBy(17) lowers the computed volume by one step.
	 */
	public final void moveBy(float y)
	{
		matrix.postTranslate(0.0F, y);
		invalidate();
	}
	  
	/**
	 * Each frame clamps the knob, draws it, draws both bars from the slider's bar heights, derives
	 * a volume step from knobY and, while ready is true, applies it to the music stream. Clamping
	 * comes before both the drawing and the step calculation, so both use the same in-range
	 * position. stepHeight must be at least 1 px, because the step calculation divides by it as an
	 * int.
	 */
	@Override
	protected final void onDraw(Canvas canvas)
	{
		// The matrix is read into matrixValues, a 3x3 value array. MTRANS_Y is the knob's vertical
		// offset.
		matrix.getValues(activity.matrixValues);
		// Clamp the knob's vertical translation
		activity.knobY = activity.matrixValues[Matrix.MTRANS_Y];  
		// The lower limit is 5 px. With stepHeight larger than 5, the top position gives 5 / stepHeight = 0
		// steps, so the volume becomes fftMaxVal.
		if(activity.knobY <= 5F)
		{
			// Example: moveBy(-40) from offset 20 leaves -20 in the matrix, and this frame resets
			// it to 5 in both knobY and the matrix.
			activity.knobY = 5F;
			activity.matrixValues[Matrix.MTRANS_Y] = activity.knobY;
			matrix.setValues(activity.matrixValues);
		}
		// The upper limit is maxKnobY, 265dp in pixels. The clamped value is written back into the
		// matrix, so moveBy keeps adding to the clamped offset instead of an out-of-range one.
		if(activity.knobY >= (float)activity.maxKnobY)
		{
			// At density 1 with stepHeight 17 and fftMaxVal 15, this bottom offset of 265 px gives
			// 265 / 17 = 15 steps down, so the volume becomes 15 - 15 = 0.
			activity.knobY = activity.maxKnobY;
			activity.matrixValues[Matrix.MTRANS_Y] = activity.knobY;
			matrix.setValues(activity.matrixValues);
		}
		// Drawn only after clamping, so the knob never appears outside the 5 to maxKnobY range,
		// even for one frame.
		canvas.drawBitmap(scaledKnobBitmap, matrix, null);
		// Called before level, leftBarHeight and rightBarHeight are read below.
		activity.computeLevels();
		// When level is 0, neither column is drawn, whatever the bar heights are. The knob is
		// still drawn and the volume is still computed.
		if(activity.level != 0)
		{
		  // A bar height of n draws the lowest n segments of the left column. Segments 1-5 use
		  // greenSegment, 6-10 use yellowSegment, 11-12 use orangeSegment and 13-15 use redSegment. A
		  // height of 0 or less draws nothing.
		  if(activity.leftBarHeight == 1)
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment1Y, null);
		  // Each block tests for equality, so at most one block runs per column per frame.
		  if(activity.leftBarHeight == 2)
		  {
		      // Segments are drawn from segment1Y upward. If a segment bitmap is taller than the
		      // 19dp spacing, each higher segment is painted over the top of the one below it.
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment1Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment2Y, null);
		  }
		  if(activity.leftBarHeight == 3)
		  {
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment1Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment2Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment3Y, null);
		  }
		  if(activity.leftBarHeight == 4)
		  {
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment1Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment2Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment3Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment4Y, null);
		  }
		  if(activity.leftBarHeight == 5)
		  {
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment1Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment2Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment3Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment4Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment5Y, null);
		  }
		  if(activity.leftBarHeight == 6)
		  {
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment1Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment2Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment3Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment4Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment5Y, null);
		      // Height 6 is the first to reach the yellow band, adding segment 6 at 201dp.
		      canvas.drawBitmap(activity.yellowSegment, activity.leftColumnX, activity.segment6Y, null);
		  }
		  if(activity.leftBarHeight == 7)
		  {
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment1Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment2Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment3Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment4Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment5Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.leftColumnX, activity.segment6Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.leftColumnX, activity.segment7Y, null);
		  }
		  if(activity.leftBarHeight == 8)
		  {
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment1Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment2Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment3Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment4Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment5Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.leftColumnX, activity.segment6Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.leftColumnX, activity.segment7Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.leftColumnX, activity.segment8Y, null);
		  }
		  if(activity.leftBarHeight == 9)
		  {
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment1Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment2Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment3Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment4Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment5Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.leftColumnX, activity.segment6Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.leftColumnX, activity.segment7Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.leftColumnX, activity.segment8Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.leftColumnX, activity.segment9Y, null);
		  }
		  if(activity.leftBarHeight == 10)
		  {
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment1Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment2Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment3Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment4Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment5Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.leftColumnX, activity.segment6Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.leftColumnX, activity.segment7Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.leftColumnX, activity.segment8Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.leftColumnX, activity.segment9Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.leftColumnX, activity.segment10Y, null);
		  }
		  if(activity.leftBarHeight == 11)
		  {
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment1Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment2Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment3Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment4Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment5Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.leftColumnX, activity.segment6Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.leftColumnX, activity.segment7Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.leftColumnX, activity.segment8Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.leftColumnX, activity.segment9Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.leftColumnX, activity.segment10Y, null);
		      // Height 11 is the first with an orange segment, at 106dp.
		      canvas.drawBitmap(activity.orangeSegment, activity.leftColumnX, activity.segment11Y, null);
		  }
		  if(activity.leftBarHeight == 12)
		  {
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment1Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment2Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment3Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment4Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment5Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.leftColumnX, activity.segment6Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.leftColumnX, activity.segment7Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.leftColumnX, activity.segment8Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.leftColumnX, activity.segment9Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.leftColumnX, activity.segment10Y, null);
		      canvas.drawBitmap(activity.orangeSegment, activity.leftColumnX, activity.segment11Y, null);
		      canvas.drawBitmap(activity.orangeSegment, activity.leftColumnX, activity.segment12Y, null);
		  }
		  if(activity.leftBarHeight == 13)
		  {
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment1Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment2Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment3Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment4Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment5Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.leftColumnX, activity.segment6Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.leftColumnX, activity.segment7Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.leftColumnX, activity.segment8Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.leftColumnX, activity.segment9Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.leftColumnX, activity.segment10Y, null);
		      canvas.drawBitmap(activity.orangeSegment, activity.leftColumnX, activity.segment11Y, null);
		      canvas.drawBitmap(activity.orangeSegment, activity.leftColumnX, activity.segment12Y, null);
		      // Height 13 is the first with a red segment, at 68dp.
		      canvas.drawBitmap(activity.redSegment, activity.leftColumnX, activity.segment13Y, null);
		  }
		  if(activity.leftBarHeight == 14)
		  {
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment1Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment2Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment3Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment4Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment5Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.leftColumnX, activity.segment6Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.leftColumnX, activity.segment7Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.leftColumnX, activity.segment8Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.leftColumnX, activity.segment9Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.leftColumnX, activity.segment10Y, null);
		      canvas.drawBitmap(activity.orangeSegment, activity.leftColumnX, activity.segment11Y, null);
		      canvas.drawBitmap(activity.orangeSegment, activity.leftColumnX, activity.segment12Y, null);
		      canvas.drawBitmap(activity.redSegment, activity.leftColumnX, activity.segment13Y, null);
		      canvas.drawBitmap(activity.redSegment, activity.leftColumnX, activity.segment14Y, null);
		  }
		  // Any height above 15 draws the same full column as 15, because there are only 15
		  // segment positions.
		  if(activity.leftBarHeight >= 15)
		  {
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment1Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment2Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment3Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment4Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.leftColumnX, activity.segment5Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.leftColumnX, activity.segment6Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.leftColumnX, activity.segment7Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.leftColumnX, activity.segment8Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.leftColumnX, activity.segment9Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.leftColumnX, activity.segment10Y, null);
		      canvas.drawBitmap(activity.orangeSegment, activity.leftColumnX, activity.segment11Y, null);
		      canvas.drawBitmap(activity.orangeSegment, activity.leftColumnX, activity.segment12Y, null);
		      canvas.drawBitmap(activity.redSegment, activity.leftColumnX, activity.segment13Y, null);
		      canvas.drawBitmap(activity.redSegment, activity.leftColumnX, activity.segment14Y, null);
		      canvas.drawBitmap(activity.redSegment, activity.leftColumnX, activity.segment15Y, null);
		  }
		  // The right column follows the same rules as the left, at x = rightColumnX instead of leftColumnX.
		  if(activity.rightBarHeight == 1)
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment1Y, null);
		  // Same sequence as the left column's height 2, shifted to rightColumnX.
		  if(activity.rightBarHeight == 2)
		  {
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment1Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment2Y, null);
		  }
		  if(activity.rightBarHeight == 3)
		  {
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment1Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment2Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment3Y, null);
		  }
		  if(activity.rightBarHeight == 4)
		  {
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment1Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment2Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment3Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment4Y, null);
		  }
		  if(activity.rightBarHeight == 5)
		  {
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment1Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment2Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment3Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment4Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment5Y, null);
		  }
		  if(activity.rightBarHeight == 6)
		  {
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment1Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment2Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment3Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment4Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment5Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.rightColumnX, activity.segment6Y, null);
		  }
		  if(activity.rightBarHeight == 7)
		  {
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment1Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment2Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment3Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment4Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment5Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.rightColumnX, activity.segment6Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.rightColumnX, activity.segment7Y, null);
		  }
		  if(activity.rightBarHeight == 8)
		  {
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment1Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment2Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment3Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment4Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment5Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.rightColumnX, activity.segment6Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.rightColumnX, activity.segment7Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.rightColumnX, activity.segment8Y, null);
		  }
		  if(activity.rightBarHeight == 9)
		  {
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment1Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment2Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment3Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment4Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment5Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.rightColumnX, activity.segment6Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.rightColumnX, activity.segment7Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.rightColumnX, activity.segment8Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.rightColumnX, activity.segment9Y, null);
		  }
		  if(activity.rightBarHeight == 10)
		  {
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment1Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment2Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment3Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment4Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment5Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.rightColumnX, activity.segment6Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.rightColumnX, activity.segment7Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.rightColumnX, activity.segment8Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.rightColumnX, activity.segment9Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.rightColumnX, activity.segment10Y, null);
		  }
		  if(activity.rightBarHeight == 11)
		  {
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment1Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment2Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment3Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment4Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment5Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.rightColumnX, activity.segment6Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.rightColumnX, activity.segment7Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.rightColumnX, activity.segment8Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.rightColumnX, activity.segment9Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.rightColumnX, activity.segment10Y, null);
		      canvas.drawBitmap(activity.orangeSegment, activity.rightColumnX, activity.segment11Y, null);
		  }
		  if(activity.rightBarHeight == 12)
		  {
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment1Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment2Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment3Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment4Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment5Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.rightColumnX, activity.segment6Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.rightColumnX, activity.segment7Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.rightColumnX, activity.segment8Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.rightColumnX, activity.segment9Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.rightColumnX, activity.segment10Y, null);
		      canvas.drawBitmap(activity.orangeSegment, activity.rightColumnX, activity.segment11Y, null);
		      canvas.drawBitmap(activity.orangeSegment, activity.rightColumnX, activity.segment12Y, null);
		  }
		  if(activity.rightBarHeight == 13)
		  {
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment1Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment2Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment3Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment4Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment5Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.rightColumnX, activity.segment6Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.rightColumnX, activity.segment7Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.rightColumnX, activity.segment8Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.rightColumnX, activity.segment9Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.rightColumnX, activity.segment10Y, null);
		      canvas.drawBitmap(activity.orangeSegment, activity.rightColumnX, activity.segment11Y, null);
		      canvas.drawBitmap(activity.orangeSegment, activity.rightColumnX, activity.segment12Y, null);
		      canvas.drawBitmap(activity.redSegment, activity.rightColumnX, activity.segment13Y, null);
		  }
		  if(activity.rightBarHeight == 14)
		  {
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment1Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment2Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment3Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment4Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment5Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.rightColumnX, activity.segment6Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.rightColumnX, activity.segment7Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.rightColumnX, activity.segment8Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.rightColumnX, activity.segment9Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.rightColumnX, activity.segment10Y, null);
		      canvas.drawBitmap(activity.orangeSegment, activity.rightColumnX, activity.segment11Y, null);
		      canvas.drawBitmap(activity.orangeSegment, activity.rightColumnX, activity.segment12Y, null);
		      canvas.drawBitmap(activity.redSegment, activity.rightColumnX, activity.segment13Y, null);
		      canvas.drawBitmap(activity.redSegment, activity.rightColumnX, activity.segment14Y, null);
		  }
		  // As on the left, any right bar height above 15 draws the full column of 15.
		  if(activity.rightBarHeight >= 15)
		  {
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment1Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment2Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment3Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment4Y, null);
		      canvas.drawBitmap(activity.greenSegment, activity.rightColumnX, activity.segment5Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.rightColumnX, activity.segment6Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.rightColumnX, activity.segment7Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.rightColumnX, activity.segment8Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.rightColumnX, activity.segment9Y, null);
		      canvas.drawBitmap(activity.yellowSegment, activity.rightColumnX, activity.segment10Y, null);
		      canvas.drawBitmap(activity.orangeSegment, activity.rightColumnX, activity.segment11Y, null);
		      canvas.drawBitmap(activity.orangeSegment, activity.rightColumnX, activity.segment12Y, null);
		      canvas.drawBitmap(activity.redSegment, activity.rightColumnX, activity.segment13Y, null);
		      canvas.drawBitmap(activity.redSegment, activity.rightColumnX, activity.segment14Y, null);
		      canvas.drawBitmap(activity.redSegment, activity.rightColumnX, activity.segment15Y, null);
		  }
		}
		// Volume step derived from the knob position
		activity.knobLevel = (int)activity.knobY / activity.stepHeight;
		// (int)knobY is truncated before the integer division. With knobY 85, stepHeight 17 and
		// fftMaxVal 15: 85 / 17 = 5 steps down, so the volume is 15 - 5 = 10. Any position from 85
		// to 101 gives the same volume.
		activity.knobLevel = activity.fftMaxVal - activity.knobLevel;
		// While ready is false, knobLevel is still computed on each frame, but neither the stream
		// volume nor the slider's level changes.
		if(activity.ready)
		{
		    // Flags 0 sets the volume without showing the system volume panel or playing a sound.
		    // Because onDraw repeats, this call runs on every frame, with the same value while the
		    // knob is still.
		    activity.am.setStreamVolume(AudioManager.STREAM_MUSIC, activity.knobLevel, 0);
		    // The slider gets the same step that was just applied to the stream, so its level
		    // follows the system volume that the knob set.
		    activity.setVolumeLevel(activity.knobLevel);
		}
		// Requesting a new draw from inside onDraw makes drawing continuous while the view is
		// shown. The bar heights and the volume are re-evaluated on every frame, even without
		// touch input.
		invalidate();
	}
	  
	/**
	 * Runs when the view gets its size, which happens after the constructor has chosen the
	 * bitmaps, so the theme stored here only reaches later readers of the slider's theme field.
	 */
	@Override
	protected final void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
	{
		super.onSizeChanged(width, height, oldWidth, oldHeight);
	    // Uses the application context's default preferences, which are a different store from
	    // prefsEQOn read in the constructor.
	    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
	    // teme_preference is stored as a string and parsed to an int. An unset key gives -1, the
	    // first theme case, and a non-numeric value makes parseInt throw NumberFormatException.
	    activity.theme = Integer.parseInt(sharedPref.getString("teme_preference", "-1"));
	}
	  
	/**
	 * On ACTION_UP, extra work runs first, and then every event, including ACTION_UP, is handed to
	 * the gesture detector. The view keeps receiving a gesture only if the detector returns true
	 * for its ACTION_DOWN, so this release branch depends on how the listener answers the down
	 * event.
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent event)
	{
		// getAction without masking matches only the final finger lifting. A second finger's
		// ACTION_POINTER_UP has a different value and skips this branch.
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
			// Each release creates a Handler on the current thread, the one delivering touch
			// events, and posts a new FlagResetTask 500 ms later. Earlier posts are not cancelled,
			// so several quick taps queue several tasks.
			Handler handler = new Handler();
			handler.postDelayed(new FlagResetTask(this), 500L);
	      	// checkboxPref defaults to true, and the click sound plays only when the preference
	      	// has been set to false.
	      	boolean value = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext()).getBoolean("checkboxPref", true);
	      	if(!value)
	      		activity.playClickSound();
	      	// Runs on every release, after the optional click sound and before the event reaches
	      	// the gesture detector.
	      	activity.updateServiceState();
		}
		// Passing ACTION_UP here as well lets the detector see the end of each gesture, after the
		// release work above has been scheduled.
		return gestureDetector.onTouchEvent(event);
	}
}
