/*
 * Draws the band14kLevel slider knob as a bitmap shifted down by a Matrix and keeps
 * Freeequilizermusicp.band14kLevel in step with it. onSizeChanged builds the matrix, bitmap and
 * gesture detector that onDraw and onTouchEvent need, placing the knob from the stored level. Each
 * draw clamps the offset to 0..maxY, converts it back to a level and applies it to the effect
 * while animating is set. resetPosition and a released touch both schedule a reset task 500 ms
 * later.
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

public class F14View extends View {
	public static final String tag = null;
	/**
	 * Set to 1 in onSizeChanged, so the division in onDraw leaves the offset unchanged.
	 */
	private static int scale;
	private int sliderTop;
	private int knobX = 0;
	private int maxY;
	private Bitmap knobBitmap;
	private Bitmap scaledKnob;
	private Matrix matrix;
	private int barWidth, barHeight;
	private float currentY;
	float matrixValues[] = new float[9];
	private GestureDetector gestureDetector;
	boolean animating = false;

	public F14View(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public F14View(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public F14View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public static void refreshPresetLabel() {
		EQ.updatePresetText();
	}

	public final void resetPosition() {
		matrix = new Matrix();
		matrix.postTranslate(knobX, Freeequilizermusicp.band14kLevel);
		animating = true;
		invalidate();

		Handler handler = new Handler();
		Runnable r = new F14PressResetTask(this);

		handler.postDelayed(r, 500);
	}

	public final void moveBy(float y) {
		animating = true;
		// postTranslate adds to the current offset, so y is a delta; knobX is 0 and adds nothing
		// sideways.
		matrix.postTranslate(knobX, y);
		invalidate();

	}

	@Override
	protected void onDraw(Canvas canvas) {

		matrix.getValues(matrixValues);

		currentY = matrixValues[Matrix.MTRANS_Y];

		// Clamp, then invert: with maxY 465 pixels, an offset of 500 is pulled back to 465 and
		// stores level 0, while offset 0 stores level 465.
		if (currentY <= 0) {
			currentY = 0f;
			matrixValues[Matrix.MTRANS_Y] = currentY;
			matrix.setValues(matrixValues);
		}

		if (currentY >= maxY) {
			currentY = maxY;
			matrixValues[Matrix.MTRANS_Y] = currentY;
			matrix.setValues(matrixValues);
		}

		canvas.drawBitmap(scaledKnob, matrix, null);
		Freeequilizermusicp.band14kLevel = (int) currentY;

		Freeequilizermusicp.band14kLevel = Freeequilizermusicp.band14kLevel / scale;
		Freeequilizermusicp.band14kLevel = maxY - Freeequilizermusicp.band14kLevel;

		if (animating == true) {
			Freeequilizermusicp.apply14kHzBand();
		}

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		scale = 1;
		barWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 57.3F, getResources()
				.getDisplayMetrics());
		maxY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 155, getResources().getDisplayMetrics());
		// Inverse of onDraw's conversion, so the knob opens at the position the stored level
		// describes.
		sliderTop = maxY - Freeequilizermusicp.band14kLevel;
		matrix = new Matrix();
		matrix.postTranslate(knobX, sliderTop);
		gestureDetector = new GestureDetector(new F14GestureListener(this, this));
		int themeIndex = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext()).getString(
				"teme_preference", "-1"));
		// Only theme values -1 and 0 choose a knob bitmap.
		switch (themeIndex) {
		case -1:
			knobBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.knobeq);
			break;
		case 0:
			knobBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.knobeq_svitla);
			break;

		}
		scaledKnob = Bitmap.createScaledBitmap(knobBitmap, barWidth, barHeight, true);
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_UP) {
			Handler handler = new Handler();
			Runnable r = new F14TouchResetTask(this);
			handler.postDelayed(r, 500);
		}

		return gestureDetector.onTouchEvent(event);
	}
}
