/*
 * Renders a draggable knob on a vertical track and mirrors its position into the shared
 * Freeequilizermusicp.band3kLevel. onSizeChanged sets up everything the other methods depend on:
 * pixel sizes, the matrix placed from the stored level, the gesture detector and the themed
 * bitmap. So it has to run before onDraw, translateBy or onTouchEvent. Each redraw clamps the
 * offset and recomputes the level. It applies the level to the 3 kHz band via apply3kHzBand only
 * while animating is set.
 */
package fenvoria.equilizermusic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class F3View extends View {

	public static final String tag = null;
	private Bitmap knobBitmap;
	private Bitmap scaledKnob;
	private int originX = 0;
	private int startY;
	private Matrix matrix;
	float[] matrixValues = new float[9];
	private float offsetY;

	private int knobWidth;
	private int knobHeight;
	/**
	 * Pixel length of the travel range. Offsets outside 0..trackHeight are pulled back in onDraw.
	 */
	private int trackHeight;

	/**
	 * Shared by every instance of this class; reset to 1 on each size change.
	 */
	private static int divisor;

	private GestureDetector gestureDetector;

	public F3View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public F3View(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public F3View(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public static void refreshPresetLabel() {
		EQ.updatePresetText();
	}

	/**
	 * Set by translateBy and animateToSavedPosition; only the latter clears it, after 500 ms.
	 */
	boolean animating = false;

	public final void animateToSavedPosition() {
		// Starts from a fresh matrix, so any earlier drag offset is discarded.
		matrix = new Matrix();
		matrix.postTranslate(0, Freeequilizermusicp.band3kLevel);
		animating = true;
		invalidate();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				F3View.this.animating = false;

			}
		}, 500);
	}

	public final void translateBy(float y) {
		animating = true;
		matrix.postTranslate(0, y);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		matrix.getValues(matrixValues);

		// clamp the knob's vertical offset to the track
		offsetY = matrixValues[Matrix.MTRANS_Y];
		// Example: an offset of -35 becomes 0, the top of the track and the highest level.
		if (offsetY <= 0) {
			offsetY = 0;
			matrixValues[Matrix.MTRANS_Y] = offsetY;
			matrix.setValues(matrixValues);
		}
		if (offsetY >= trackHeight) {
			offsetY = trackHeight;
			matrixValues[Matrix.MTRANS_Y] = offsetY;
			matrix.setValues(matrixValues);
		}

		canvas.drawBitmap(scaledKnob, matrix, null);

		// offsetY is cast to int first, then divided, so 42.9 becomes 42. With trackHeight 310 px
		// (density 2), the level becomes 268.
		Freeequilizermusicp.band3kLevel = (int) offsetY / divisor;
		Freeequilizermusicp.band3kLevel = trackHeight
				- Freeequilizermusicp.band3kLevel;

		if (animating) {
			Freeequilizermusicp.apply3kHzBand();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		divisor = 1;

		knobWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				40, getResources().getDisplayMetrics());

		knobHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				57.3f, getResources().getDisplayMetrics());

		trackHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				155, getResources().getDisplayMetrics());

		// Maps the stored level back to an offset. A level equal to trackHeight starts the knob at
		// the top.
		startY = trackHeight - Freeequilizermusicp.band3kLevel;

		matrix = new Matrix();
		matrix.postTranslate(originX, startY);
		gestureDetector = new GestureDetector(new F3ViewGestureListener(this, this));

		String style = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext())
				.getString("teme_preference", "-1");

		// Integer.parseInt throws if the preference holds non-numeric text. Only -1 and 0 choose a
		// drawable.
		switch (Integer.parseInt(style)) {
		case -1:
			this.knobBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.knobeq);
			break;
		case 0:
			this.knobBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.knobeq_svitla);
			break;
		}
		scaledKnob = Bitmap.createScaledBitmap(knobBitmap, knobWidth,
				knobHeight, true);
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// On release, the delayed task is posted before the event is handed to the gesture
		// detector.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			new Handler().postDelayed(new F3ResetTask(this), 500);
		}

		return gestureDetector.onTouchEvent(event);
	}

}
