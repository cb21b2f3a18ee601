/*
 * Draws a knob bitmap that slides up and down a track and keeps the shared
 * Freeequilizermusicp.band230Level in step with where the knob sits. onSizeChanged must run before
 * any draw or touch. It converts dp sizes to pixels, builds the translation matrix from the stored
 * level and creates the gesture detector. Each onDraw clamps the offset and writes the level back.
 * It calls apply230HzBand only while animating is true.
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

public class F230View extends View {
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
	 * Track length in pixels. The knob offset is kept within 0..trackHeight, and the level is
	 * trackHeight minus that offset.
	 */
	private int trackHeight;

	/**
	 * Static, so all instances of this class share it; onSizeChanged sets it to 1.
	 */
	private static int divisor;

	private GestureDetector gestureDetector;

	public F230View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public F230View(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public F230View(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public static void refreshPresetLabel() {
		EQ.updatePresetText();
	}

	/**
	 * Cleared 500 ms after animateToSavedPosition and set again by every translateBy call.
	 */
	boolean animating = false;

	public final void animateToSavedPosition() {
		matrix = new Matrix();
		matrix.postTranslate(0, Freeequilizermusicp.band230Level);
		animating = true;
		invalidate();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				F230View.this.animating = false;

			}
		}, 500);

	}

	/**
	 * Adds a relative move to the current translation; the bounds are enforced later, in onDraw.
	 */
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
		// Example: dragging 20 px above the top gives -20, which snaps to 0, the maximum level.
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

		// The cast binds to offsetY before the division, so the fraction is dropped. Example at
		// density 2: trackHeight is 310 px, and an offset of 100.7 becomes 100, giving level 210.
		Freeequilizermusicp.band230Level = (int) offsetY / divisor;
		Freeequilizermusicp.band230Level = trackHeight
				- Freeequilizermusicp.band230Level;
		if (animating) {
			Freeequilizermusicp.apply230HzBand();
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

		// This is the inverse of the onDraw mapping, so a level of 0 puts the knob at the bottom
		// of the track.
		startY = trackHeight - Freeequilizermusicp.band230Level;

		matrix = new Matrix();
		matrix.postTranslate(originX, startY);
		gestureDetector = new GestureDetector(
				new F230GestureListener(this, this));

		String style = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext())
				.getString("teme_preference", "-1");

		// Only "-1", the default, and "0" pick a drawable. Integer.parseInt throws on non-numeric
		// text.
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

		// Queues the delayed task on release; the up event still reaches the gesture detector
		// below.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			new Handler().postDelayed(new F230TouchResetTask(this), 500);

		}

		return gestureDetector.onTouchEvent(event);
	}

}
