/*
 * Deletes one row from the presets table when a dialog's button is pressed. It opens a fresh
 * PresetDatabaseHelper on the given context, keeps the helper and database in the EQ instance's
 * fields, and closes the helper after the delete.
 */
package fenvoria.equilizermusic;

import android.content.Context;
import android.content.DialogInterface;

final class DeletePresetClickListener implements DialogInterface.OnClickListener {
	final EQ activity;

	private final Context context;
	private final int presetId;
	private final String presetName;

	DeletePresetClickListener(EQ equalizer, Context context, int presetId, String presetName) {
		this.activity = equalizer;
		this.context = context;
		this.presetId = presetId;
		this.presetName = presetName;
	}

	@SuppressWarnings("unused")
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.dbHelper = new PresetDatabaseHelper(this.context);
		this.activity.database = this.activity.dbHelper.getWritableDatabase();
		this.activity.database.delete("presets", "_id=" + this.presetId, null);
		this.activity.dbHelper.close();

		// If the deleted preset's name is what presetText shows, the label is reset to
		// R.string.a55, so it no longer names a row that is gone.
		if (EQ.presetText.getText().toString().equals(this.presetName)) {
			EQ.presetText.setText(this.activity.getResources().getString(R.string.a55));
		}
	}
}
