package fenvoria.equilizermusic;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the presets newest first; a click returns the row id to EQ, a long click deletes.
 */
public class DropDown extends Activity {

	static int presetResultCode = 100;
	// Row ids in step with the list positions
	ArrayList<Integer> presetIds = new ArrayList<Integer>();

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.dropdown_list);
		ListView list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(new DropDownItemClickListener(this));
		list.setOnItemLongClickListener(new DropDownItemLongClickListener(this));
		loadPresets();
	}

	// Back from DeletePreset
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		loadPresets();
	}

	private void loadPresets() {
		ArrayList<String> titles = new ArrayList<String>();
		presetIds.clear();
		PresetStore db = new PresetStore(this);
		db.open();
		Cursor cursor = db.getAllPresets();
		if (cursor.moveToLast()) {
			do {
				titles.add(cursor.getString(cursor.getColumnIndex("title")));
				presetIds.add(cursor.getInt(cursor.getColumnIndex("_id")));
			} while (cursor.moveToPrevious());
		}
		cursor.close();
		db.close();
		((ListView) findViewById(R.id.list)).setAdapter(new ArrayAdapter<String>(this, R.layout.list_item, titles));
	}
}
