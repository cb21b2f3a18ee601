/*
 * When a DropDown list item is tapped, returns the preset id at that position under the extra
 * "Index" with DropDown.presetResultCode, then finishes DropDown.
 */
package fenvoria.equilizermusic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

final class DropDownItemClickListener implements AdapterView.OnItemClickListener {
	final DropDown dropDown;

	DropDownItemClickListener(DropDown dropDown) {
		this.dropDown = dropDown;
	}

	@SuppressWarnings("unused")
	public final void onItemClick(AdapterView parent, View view, int index, long id) {
		Bundle extras = new Bundle();
		// index is a list position, and presetIds maps it to the stored _id, so the list and
		// presetIds must keep the same order.
		extras.putInt("Index", this.dropDown.presetIds.get(index));
		Intent intent = new Intent(this.dropDown, EQ.class);
		intent.putExtras(extras);
		this.dropDown.setResult(DropDown.presetResultCode, intent);
		this.dropDown.finish();
	}
}
