/*
 * Handles the positive button of the name dialog in three cases. An empty name shows a toast with
 * R.string.a22 and leaves the dialog open. A name that EQ.presetExists reports as taken opens a
 * confirmation, whose Overwrite button hands the work to OverwriteClickListener. Any other name
 * becomes a new row built from the current label texts and levels; it is shown in presetText, the
 * keyboard is hidden and the dialog dismissed.
 */
package fenvoria.equilizermusic;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

final class SaveClickListener implements View.OnClickListener {
	final DialogShowListener owner;

	private final EditText nameInput;
	private final Context context;
	private final AlertDialog dialog;

	SaveClickListener(DialogShowListener owner, EditText nameInput, Context context, AlertDialog dialog) {
		this.owner = owner;
		this.nameInput = nameInput;
		this.context = context;
		this.dialog = dialog;
	}

	public final void onClick(View v) {
		// The Editable itself is passed on, so OverwriteClickListener reads the text as it stands
		// when Overwrite is tapped.
		final Editable presetField = this.nameInput.getText();
		// Only the length is checked, so a name made only of spaces counts as non-empty.
		if (presetField.length() > 0) {
			if (EQ.presetExists(this.owner.owner,
					presetField.toString())) {
				// The confirmation uses CustomDialogTheme. Its Cancel button has no listener, so
				// it closes just the confirmation and leaves the name dialog open for editing.
				new AlertDialog.Builder(
						new ContextThemeWrapper(this.context,
								R.style.CustomDialogTheme))
						.setTitle(R.string.Overwrite)
						.setMessage(R.string.a20)
						.setPositiveButton(
								R.string.Overwrite,
								new OverwriteClickListener(
										this,
										this.context,
										presetField,
										this.nameInput,
										this.dialog))
						.setNegativeButton(R.string.Cancel, null).show();
			} else {
				this.owner.owner.dbHelper = new PresetDatabaseHelper(this.context);
				this.owner.owner.database = this.owner.owner.dbHelper.getWritableDatabase();
				// The new row gets a fresh autoincrement _id. The two int levels are stored as
				// strings, so 7 becomes "7".
				PresetDatabaseHelper.insertPreset(this.owner.owner.database,
						presetField.toString(),
						EQ.label60.getText().toString(), EQ.label230.getText().toString()
, EQ.label910.getText().toString(), EQ.label3.getText().toString()
, EQ.label14.getText().toString(), Integer.toString(Freeequilizermusicp.bassLevel),
						Integer.toString(Freeequilizermusicp.virtLevel));
				this.owner.owner.dbHelper.close();
				EQ.presetText.setText(presetField.toString());
				final InputMethodManager imm = ((InputMethodManager) this.owner.owner
						.getSystemService(Context.INPUT_METHOD_SERVICE));
				imm.hideSoftInputFromWindow(this.nameInput.getWindowToken(), 0);

				dialog.dismiss();
				final InputMethodManager inputMethodManager = (InputMethodManager) this.owner.owner
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(
						this.nameInput.getWindowToken(), 0);
				this.dialog.dismiss();
			}
		} else {
			final String str = this.owner.owner.getString(R.string.a22);
			Toast.makeText(this.context, str, Toast.LENGTH_SHORT).show();
		}
	}
}
