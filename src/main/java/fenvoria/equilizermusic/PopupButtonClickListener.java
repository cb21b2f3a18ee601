/*
 * Opens the save dialog through EQ.showSavePresetDialog, passing the EQ instance as both
 * arguments, then dismisses the popup the button belongs to.
 */
package fenvoria.equilizermusic;

import android.view.View;
import android.widget.PopupWindow;

final class PopupButtonClickListener implements View.OnClickListener {
	final EQ activity;

	private final PopupWindow popup;

	PopupButtonClickListener(EQ activity, PopupWindow popup) {
		this.activity = activity;
		this.popup = popup;
	}

	public final void onClick(View v) {
		EQ.showSavePresetDialog(this.activity, this.activity);
		popup.dismiss();
	}
}
