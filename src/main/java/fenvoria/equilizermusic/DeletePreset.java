/*
 * Shows a prompt naming the preset whose row id comes in the "ID" extra, and deletes that row if
 * Delete is pressed; both buttons close the screen without setting a result.
 */
package fenvoria.equilizermusic;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

// Asks before deleting the preset row in extra "ID"
public class DeletePreset extends Activity implements View.OnClickListener {

	private int presetId;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.Delete) {
			PresetStore db = new PresetStore(this);
			db.open();
			db.deletePreset(presetId);
			db.close();
		}
		finish();
	}

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		// A missing extra reads as 0.
		presetId = getIntent().getIntExtra("ID", 0);
		setContentView(R.layout.deletepreset);
		PresetStore db = new PresetStore(this);
		db.open();
		Cursor cursor = db.getPreset(presetId);
		// getPreset has already moved to the first row; with no matching row the layout's own text
		// stays.
		if (cursor.getCount() > 0) {
			((TextView) findViewById(R.id.DeleteText)).setText(getString(R.string.Delete) + " "
					+ cursor.getString(cursor.getColumnIndex("title")) + "?");
		}
		cursor.close();
		db.close();
		findViewById(R.id.Delete).setOnClickListener(this);
		findViewById(R.id.CancelDelete).setOnClickListener(this);
	}
}
