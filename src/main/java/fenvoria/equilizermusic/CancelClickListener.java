/*
 * Handles the negative button wired by DialogShowListener: it hides the soft keyboard from the
 * name field's window and then dismisses the dialog, writing nothing to the presets table.
 */
package fenvoria.equilizermusic;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class CancelClickListener implements View.OnClickListener {
	final DialogShowListener owner;

	private final EditText nameInput;
	private final AlertDialog dialog;

	CancelClickListener(DialogShowListener owner, EditText nameInput, AlertDialog dialog) {
		this.owner = owner;
		this.nameInput = nameInput;
		this.dialog = dialog;
	}

	public final void onClick(View v) {
		// The input method service is fetched from owner.owner, the EQ instance that
		// DialogShowListener holds.
		final InputMethodManager inputMethodManager = (InputMethodManager) this.owner.owner
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(this.nameInput.getWindowToken(), 0);

		dialog.dismiss();
	}
}
