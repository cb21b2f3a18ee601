/*
 * On a long press in the popup list, reads the title of the preset at that position. It then opens
 * EQ.showDeletePresetDialog with R.string.Delete, the preset id and that title, and dismisses the
 * popup.
 */
package fenvoria.equilizermusic;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import java.util.ArrayList;

final class PresetItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final EQ activity;

	private final Context context;
	private final ArrayList<Integer> presetIds;
	private final PopupWindow popup;

	PresetItemLongClickListener(EQ activity, Context context, ArrayList<Integer> presetIds, PopupWindow popup) {
		this.activity = activity;
		this.context = context;
		this.presetIds = presetIds;
		this.popup = popup;
	}

	@SuppressWarnings("unused")
	public final boolean onItemLongClick(AdapterView parent, View view, int index, long id) {
		// The helper and database are stored in the EQ instance's fields, and the helper is closed
		// before the dialog opens.
		this.activity.dbHelper = new PresetDatabaseHelper(this.context);
		this.activity.database = this.activity.dbHelper.getWritableDatabase();

		final String query = "SELECT * FROM presets WHERE _id=" + presetIds.get(index);
		final Cursor c = this.activity.database.rawQuery(query, null);
		String preset = "";
		// The loop walks from the last row back to the first, so preset ends as the first row's
		// title. If no row has this _id, preset stays empty and the dialog gets an empty title.
		if (c != null && c.moveToLast()) {
			do {
				final int titleIndex = c.getColumnIndex("title");
				preset = c.getString(titleIndex);
			} while (c.moveToPrevious());

			c.close();
		}
		this.activity.dbHelper.close();
		EQ.showDeletePresetDialog(this.activity, this.context,
				this.activity.getResources().getString(R.string.Delete),
				this.presetIds.get(index), preset);

		this.popup.dismiss();
		// Returning true consumes the long press, so no ordinary item click follows it.
		return true;
	}
}
