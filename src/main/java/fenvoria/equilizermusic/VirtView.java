/*
 * Reuses BassView's knob drawing and touch handling but reads and writes
 * Freeequilizermusicp.virtLevel and applies the virtualizer strength.
 */
package fenvoria.equilizermusic;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Rotary knob for the virtualizer strength, 0..1000; turns like BassView.
 */
public class VirtView extends BassView {

	public VirtView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VirtView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VirtView(Context context) {
		super(context);
	}

	@Override
	int getLevel() {
		return Freeequilizermusicp.virtLevel;
	}

	@Override
	void setLevel(int level) {
		Freeequilizermusicp.virtLevel = level;
		Freeequilizermusicp.applyVirtStrength();
	}

	/**
	 * Static, so it hides rather than overrides BassView.syncEqualizer: which one runs depends on
	 * the class named in the call.
	 */
	public static void syncEqualizer() {
		Freeequilizermusicp.applyVirtStrength();
	}
}
