/*
 * Loads the tapped popup entry into the EQ instance through loadPreset. presetIds, given at
 * construction, maps the list position to the preset's _id.
 */
package fenvoria.equilizermusic;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.Toast;

import java.util.ArrayList;

final class PresetItemClickListener implements AdapterView.OnItemClickListener {
	final EQ activity;

	private final ArrayList<Integer> presetIds;
	private final Context context;
	private final PopupWindow popup;

	PresetItemClickListener(EQ activity, ArrayList<Integer> presetIds, Context context, PopupWindow popup) {
		this.activity = activity;
		this.presetIds = presetIds;
		this.context = context;
		this.popup = popup;
	}

	@SuppressWarnings("unused")
	public final void onItemClick(AdapterView parent, View view, int index, long id) {
		// Presets load only while the equalizer is enabled; otherwise a short toast shows
		// R.string.a17. Either way the popup is dismissed.
		if (Freeequilizermusicp.eqEnabled) {
			// index is a row position, so presetIds must follow the adapter's order. An index past
			// its end throws IndexOutOfBoundsException.
			this.activity.loadPreset(this.presetIds.get(index));
		} else {
			String string = this.activity.getString(R.string.a17);
			Toast.makeText(this.context, string, Toast.LENGTH_SHORT).show();
		}

		popup.dismiss();
	}
}
