/*
 * Draws a knob bitmap picked by the theme setting and rotated by a level kept in
 * Freeequilizermusicp's static fields. Each touch move changes that level, and setLevel pushes
 * every change to the effect at once. Subclasses swap getLevel and setLevel to drive another
 * effect with the same drawing and touch code.
 */
package fenvoria.equilizermusic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Rotary knob for the bass boost strength, 0..1000. A vertical drag turns it.
 */
public class BassView extends View {

	private Bitmap scaledKnob;
	private float lastY;

	public BassView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BassView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BassView(Context context) {
		super(context);
	}

	/**
	 * Subclasses override this pair; onDraw and onTouchEvent reach the level only through them.
	 */
	int getLevel() {
		return Freeequilizermusicp.bassLevel;
	}

	void setLevel(int level) {
		Freeequilizermusicp.bassLevel = level;
		Freeequilizermusicp.applyBassStrength();
	}

	// Applies the stored level to the just-enabled effect
	public static void syncEqualizer() {
		Freeequilizermusicp.applyBassStrength();
	}

	/**
	 * Re-applies the stored level to the effect and redraws, for when the level was changed
	 * outside the view.
	 */
	public final void updateRotation() {
		setLevel(getLevel());
		invalidate();
	}

	/**
	 * For example, level 0 draws at -135 degrees, 500 upright at 0 and 1000 at +135, turned about
	 * the view's centre.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// 0..1000 turns the knob through 270 degrees
		canvas.rotate(getLevel() * 270F / 1000 - 135, getWidth() / 2F, getHeight() / 2F);
		canvas.drawBitmap(scaledKnob, 0, 0, null);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		String style = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext())
				.getString("teme_preference", "-1");
		// The default "-1" picks the dark knob and "0" the light one; the bitmap is then stretched
		// to the new view size on every size change.
		switch (Integer.parseInt(style)) {
		case -1:
			scaledKnob = BitmapFactory.decodeResource(getResources(), R.drawable.knob);
			break;
		case 0:
			scaledKnob = BitmapFactory.decodeResource(getResources(), R.drawable.knob_svitla);
			break;
		}
		scaledKnob = Bitmap.createScaledBitmap(scaledKnob, w, h, true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The cast cuts the pixel distance before the factor: lastY 100 and y 80 add 20 × 5 = 100,
		// and the sum is held within 0..1000.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Dragging up raises the level, 5 per pixel
			setLevel(Math.max(0, Math.min(1000, getLevel() + (int) (lastY - event.getY()) * 5)));
			EQ.updatePresetText();
			invalidate();
		}
		// lastY is updated on every event, the down included, so the first move measures from the
		// touch-down point; returning true keeps the rest of the gesture coming to this view.
		lastY = event.getY();
		return true;
	}
}
