/*
 * Dialog that saves the current equalizer settings under a typed name. It loads all presets to
 * check whether the name is taken. A new name is inserted at once from EQ's labels and the bass
 * and virtualizer levels. An existing name opens OverwritePreset for confirmation, and this dialog
 * finishes when that one reports result 600. The soft keyboard is forced open on create and hidden
 * after each click.
 */
package fenvoria.equilizermusic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

//Class for save presets
public class SavePreset extends Activity implements View.OnClickListener {

	public static final String presetKey = null;
	
	private PresetStore db;
	private ArrayList presetNames = new ArrayList();
	private ArrayList presetIds = new ArrayList();
	private int presetId;
	
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		// Request 0 is the OverwritePreset launch. Only its result 600 with Zavrsi set to true
		// closes this dialog, so cancelling there returns here.
		if (requestCode == 0) {
			if (resultCode == 600) {
					boolean Zavresi = data.getBooleanExtra(
							"Zavrsi", false);
					if (Zavresi){
					finish();
					}
				}
		}
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		
		EditText infotext = (EditText) findViewById(R.id.PresetName);
		int presetnamelength = infotext.getText().toString().length();
		
		if (viewId == R.id.SavePreset) {
			
			// An empty name only shows a toast and leaves the dialog open.
			if (presetnamelength <=0){
				
				Toast.makeText(this, getString(R.string.a22), Toast.LENGTH_SHORT).show();
				
			} else {
				
				boolean presetExists = false;
				EditText presetNameNew = (EditText) findViewById(R.id.PresetName);
				db = new PresetStore(this);
				db.open();
				Cursor cPresets = db.getAllPresets();
				startManagingCursor(cPresets);
				// Walks the rows from last to first, so the name and ID lists are in reverse row
				// order.
				if (cPresets.moveToLast()) {
					do {

				    	String presetName = cPresets.getString(cPresets
								.getColumnIndex("title"));
						int presetId = cPresets.getInt(cPresets
								.getColumnIndex("_id"));
						
						presetNames.add(presetName);
						presetIds.add(presetId);

						} while (cPresets.moveToPrevious());
				}
				db.close();
					
				if (presetNames.size() > 0) {
					for (int i = 0; i < presetNames.size(); i++) {
						// The match is exact and case-sensitive. With duplicate names, the first
						// hit is the one read first, which is the last row in cursor order.
						if (((String) presetNames.get(i)).equals(presetNameNew.getText().toString())) {
							
							presetId = (Integer) presetIds.get(i);
							
							presetExists = true;
							
							break;
						}
					}
				}

				if (presetExists) {
					
					// Passes the name and the matching row ID; request code 0 ties the result back
					// to onActivityResult.
					final Intent preset = new Intent(this, OverwritePreset.class);
					final Bundle extras = new Bundle();
					extras.putString("NazivPreseta", presetNameNew.getText().toString());
			    	extras.putInt("ID", presetId);
					preset.putExtras(extras);
					this.startActivityForResult(preset, 0);
					
				} else {
				
				db = new PresetStore(this);
				db.open();
				EditText presetName = (EditText) findViewById(R.id.PresetName);
				
				// Stores the label texts exactly as shown, such as "+3", plus the bass and
				// virtualizer levels as decimal strings.
				db.insertPreset(presetName.getText().toString(), EQ.label60.getText().toString(), EQ.label230.getText().toString(), 
						EQ.label910.getText().toString(), EQ.label3.getText().toString(), 
						EQ.label14.getText().toString(), Integer.toString(Freeequilizermusicp.bassLevel), Integer.toString(Freeequilizermusicp.virtLevel));
				db.close();
				
				EQ.presetText.setText(presetNameNew.getText().toString());
				
				this.finish();
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				
				}
				
			}
		} 
		
		
		if (viewId == R.id.CancelSave) {
			
			this.finish();
			
		}
		// Runs for every click, so the keyboard is hidden whichever button was pressed.
		InputMethodManager imm1 = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm1.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
	
	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		
		setTitle(getString(R.string.a21));
		setContentView(R.layout.savepreset);
		findViewById(R.id.SavePreset).setOnClickListener(this);
		findViewById(R.id.CancelSave).setOnClickListener(this);
		
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

}
