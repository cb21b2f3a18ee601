/*
 * Replaces a preset with the current settings once overwriting is confirmed. It deletes the row
 * whose _id is selectedPresetId on the EQ instance, then inserts a new row with the typed name,
 * the five label texts and the bass and virt levels. Then it shows the name in presetText, hides
 * the keyboard and dismisses the name dialog. The EQ instance is reached as owner.owner.owner:
 * SaveClickListener, then DialogShowListener, then EQ.
 */
package fenvoria.equilizermusic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class OverwriteClickListener implements android.content.DialogInterface.OnClickListener {
	final SaveClickListener owner;

	private final Context context;
	private final Editable text;
	private final EditText nameInput;
	private final AlertDialog dialog;

	OverwriteClickListener(SaveClickListener owner, Context context,
	                       Editable editable, EditText nameInput, AlertDialog dialog) {
		this.owner = owner;
		this.context = context;
		this.text = editable;
		this.nameInput = nameInput;
		this.dialog = dialog;
	}

	@SuppressWarnings("unused")
	public final void onClick(DialogInterface dialogInterface, int i) {
		this.owner.owner.owner.dbHelper = new PresetDatabaseHelper(
				this.context);
		this.owner.owner.owner.database = this.owner.owner.owner.dbHelper
				.getWritableDatabase();
		// The old row is found by selectedPresetId, not by the typed name, so that field must hold
		// the id of the preset being replaced. The new row gets a fresh autoincrement _id.
		this.owner.owner.owner.database.delete(
				"presets",
				new StringBuilder()
						.append("_id=")
						.append(this.owner.owner.owner.selectedPresetId)
						.toString(), null);
		this.owner.owner.owner.dbHelper.close();
		this.owner.owner.owner.dbHelper = new PresetDatabaseHelper(this.context);
		this.owner.owner.owner.database = this.owner.owner.owner.dbHelper
				.getWritableDatabase();
		// Every column is text: the labels are saved as shown on screen, and the two int levels go
		// through Integer.toString, so 7 is stored as "7".
		PresetDatabaseHelper.insertPreset(this.owner.owner.owner.database,
				this.text.toString(),
				EQ.label60.getText().toString(), EQ.label230.getText().toString(),
				EQ.label910.getText().toString(), EQ.label3.getText().toString(),
				EQ.label14.getText().toString(), Integer.toString(Freeequilizermusicp.bassLevel),
				Integer.toString(Freeequilizermusicp.virtLevel));
		this.owner.owner.owner.dbHelper.close();
		EQ.presetText.setText(this.text.toString());
		final InputMethodManager imm = ((InputMethodManager) this.owner.owner.owner
				.getSystemService(Context.INPUT_METHOD_SERVICE));
		imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);

		// this.dialog is the name dialog. The confirmation closes itself, because its positive
		// button was set through the builder.
		this.dialog.dismiss();
	}
}
