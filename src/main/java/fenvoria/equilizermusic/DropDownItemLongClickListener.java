/*
 * On a long press of a DropDown list item, starts DeletePreset for a result with request code 0,
 * passing the preset id at that position under "ID".
 */
package fenvoria.equilizermusic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

final class DropDownItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final DropDown dropDown;

	DropDownItemLongClickListener(DropDown dropDown) {
		this.dropDown = dropDown;
	}

	public final boolean onItemLongClick(AdapterView parent, View view, int index, long id) {
		Intent intent = new Intent(this.dropDown, DeletePreset.class);
		Bundle extras = new Bundle();
		extras.putInt("ID", this.dropDown.presetIds.get(index));
		intent.putExtras(extras);
		this.dropDown.startActivityForResult(intent, 0);
		// Returning true consumes the long press, so no ordinary item click follows it.
		return true;
	}
}
