/*
 * Owns the SQLite file baza.db at schema version 1, which holds one presets table, and offers a
 * static insert that writes one preset row. Every column except _id is text not null, so each
 * level is stored as a string. Callers here open a helper, call getWritableDatabase, run one
 * statement and close the helper.
 */
package fenvoria.equilizermusic;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class PresetDatabaseHelper extends SQLiteOpenHelper {
	Context context;

	private static final String DATABASE_CREATE = "create table presets (_id integer primary key autoincrement, title text not null, F60 text not null,F230 text not null,F910 text not null,F3 text not null,F14 text not null,BASS text not null,VIRT text not null);";

	public PresetDatabaseHelper(Context context) {
		super(context, "baza.db", null, 1);
        this.context = context;
	}

	/**
	 * Returns the new row's id from SQLiteDatabase.insert, or -1 if the insert fails. A null value
	 * for any of these not-null columns makes it fail.
	 */
	public static long insertPreset(SQLiteDatabase database, String title,
			String F60Level, String F230Level, String F910Level, String F3Level, String F14Level,
			String bassLevel, String virtLevel) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("F60", F60Level);
		values.put("F230", F230Level);
		values.put("F910", F910Level);
		values.put("F3", F3Level);
		values.put("F14", F14Level);
		values.put("BASS", bassLevel);
		values.put("VIRT", virtLevel);
		return database.insert("presets", null, values);
	}

	public final void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE);

	}

	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs the same create statement. SQLiteOpenHelper calls this only when the version given
		// to the constructor is above the stored one.
		onCreate(db);

	}

}
