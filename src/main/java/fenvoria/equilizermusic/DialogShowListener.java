/*
 * Wires an AlertDialog's buttons once it is shown: positive goes to SaveClickListener and negative
 * to CancelClickListener. Both share the dialog and name field, and reach the EQ instance through
 * this object's owner field.
 */
package fenvoria.equilizermusic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

final class DialogShowListener implements DialogInterface.OnShowListener {
	final EQ owner;

	private final AlertDialog dialog;
	private final EditText nameField;
	private final Context context;

	DialogShowListener(EQ owner, AlertDialog dialog, EditText nameField, Context context) {
		this.owner = owner;
		this.dialog = dialog;
		this.nameField = nameField;
		this.context = context;
	}

	public final void onShow(DialogInterface dialogInterface) {
		// Buttons can be fetched only after the dialog is shown. A View listener set on them
		// replaces the default handling, so the dialog stays open until a listener dismisses it.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE)
				.setOnClickListener(new SaveClickListener(this, this.nameField, this.context, this.dialog));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
				.setOnClickListener(new CancelClickListener(this, this.nameField, this.dialog));
	}
}
