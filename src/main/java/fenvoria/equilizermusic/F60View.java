/*
 * Shows a knob that moves vertically along a fixed track and keeps the shared
 * Freeequilizermusicp.band60Level matched to its offset. Sizing, the starting matrix, the gesture
 * detector and the themed bitmap are all created in onSizeChanged. That has to happen before the
 * view draws or receives touches. translateBy and animateToSavedPosition move the knob and set
 * animating. onDraw then clamps, draws, recomputes the level, and calls apply60HzBand while that
 * flag is true.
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

public class F60View extends View {

	public String tag = null;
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
	 * Track length in pixels; the level is this value minus the clamped knob offset.
	 */
	private int trackHeight;

	/**
	 * Unlike the other knob views, this is an instance field; onSizeChanged sets it to 1.
	 */
	private int divisor;

	private GestureDetector gestureDetector;

	public F60View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public F60View(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public F60View(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public static void refreshPresetLabel() {
		EQ.updatePresetText();
	}

	/**
	 * While true, every redraw pushes the level to the band; animateToSavedPosition clears it 500
	 * ms later.
	 */
	boolean animating = false;

	public final void animateToSavedPosition() {
		matrix = new Matrix();
		matrix.postTranslate(0, Freeequilizermusicp.band60Level);
		animating = true;
		invalidate();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				F60View.this.animating = false;

			}
		}, 500);

	}

	/**
	 * The offset accumulates without bounds here, and onDraw clamps it.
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
		// Example: an offset of -12 is forced to 0, which maps to the maximum level.
		if (offsetY <= 0) {
			offsetY = 0;
			matrixValues[Matrix.MTRANS_Y] = offsetY;
			matrix.setValues(matrixValues);
		}
		// Example at density 2: an offset of 400 exceeds 310 and is held at 310, giving level 0.
		if (offsetY >= trackHeight) {
			offsetY = trackHeight;
			matrixValues[Matrix.MTRANS_Y] = offsetY;
			matrix.setValues(matrixValues);
		}

		canvas.drawBitmap(scaledKnob, matrix, null);

		// The int cast applies to offsetY, not the quotient, so any fraction is truncated before
		// the level is inverted.
		Freeequilizermusicp.band60Level = (int) offsetY / divisor;
		Freeequilizermusicp.band60Level = trackHeight
				- Freeequilizermusicp.band60Level;
		if (animating) {
			Freeequilizermusicp.apply60HzBand();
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

		// Reverses the onDraw formula, so the knob reappears where the stored level puts it.
		startY = trackHeight - Freeequilizermusicp.band60Level;

		matrix = new Matrix();
		matrix.postTranslate(originX, startY);
		gestureDetector = new GestureDetector(
				new F60ViewGestureListener(this, this));

		String style = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext())
				.getString("teme_preference", "-1");

		// Only the values "-1", the default, and "0" select a drawable. parseInt throws on a
		// non-numeric string.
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

		// Release schedules the delayed task. The event is still passed on to the gesture detector
		// afterwards.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			new Handler().postDelayed(new F60ViewResetRunnable(this), 500);

		}

		return gestureDetector.onTouchEvent(event);
	}

}
