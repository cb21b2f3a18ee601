/*
 * Wraps a PresetDatabaseHelper: open gets the writable database that every query and change then
 * uses, and close closes the helper, so callers open, work and close within one method.
 */
package fenvoria.equilizermusic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

// Opens the preset database and reads, adds and removes its rows
public class PresetStore {

	private final PresetDatabaseHelper dbHelper;
	private SQLiteDatabase database;

	public PresetStore(Context context) {
		dbHelper = new PresetDatabaseHelper(context);
	}

	/**
	 * Must come before any other call; until then database is null.
	 */
	public void open() {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public long insertPreset(String title, String F60Level, String F230Level, String F910Level,
			String F3Level, String F14Level, String bassLevel, String virtLevel) {
		return PresetDatabaseHelper.insertPreset(database, title, F60Level, F230Level, F910Level,
				F3Level, F14Level, bassLevel, virtLevel);
	}

	// The cursor is already on the row
	public Cursor getPreset(int id) {
		// Callers must check getCount first, since with no match moveToFirst fails and the cursor
		// sits on no row.
		Cursor cursor = database.query("presets", null, "_id=?", new String[] { String.valueOf(id) }, null, null, null);
		cursor.moveToFirst();
		return cursor;
	}

	public Cursor getAllPresets() {
		// No ORDER BY; DropDown walks the rows backwards to list the newest first.
		return database.query("presets", null, null, null, null, null, null);
	}

	public boolean deletePreset(int id) {
		// True when at least one row was removed.
		return database.delete("presets", "_id=?", new String[] { String.valueOf(id) }) > 0;
	}
}
