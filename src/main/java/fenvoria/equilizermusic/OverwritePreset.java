/*
 * Confirmation dialog that SavePreset opens when the chosen name already exists. Overwrite deletes
 * the old row by its ID and inserts a new row from the current EQ labels and the bass and
 * virtualizer levels. It then shows the name in EQ and returns result 600, so SavePreset closes
 * too.
 */
package fenvoria.equilizermusic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class OverwritePreset extends Activity implements View.OnClickListener {
	
	public static final String presetKey = null;
	
	private PresetStore db;
	private String presetName = "";
	private int presetId;
	private static int resultOverwrite = 600;
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		
		if (viewId == R.id.Overwrite) {
			
			// An ID of 0 means none was passed, so nothing is deleted and the save becomes a plain
			// insert.
			if (presetId != 0){
				db = new PresetStore(this);
				db.open();
				db.deletePreset(presetId);
				db.close();
			}
			
			db = new PresetStore(this);
			db.open();
			
			db.insertPreset(presetName, EQ.label60.getText().toString(), EQ.label230.getText().toString(), 
					EQ.label910.getText().toString(), EQ.label3.getText().toString(), 
					EQ.label14.getText().toString(), Integer.toString(Freeequilizermusicp.bassLevel), Integer.toString(Freeequilizermusicp.virtLevel));
			db.close();
			
			EQ.presetText.setText(presetName);
			

			// Result code 600 with Zavrsi set to true is what SavePreset.onActivityResult waits
			// for before it finishes itself.
			final Bundle extrasx = new Bundle();
	    	extrasx.putBoolean("Zavrsi", true);
			final Intent preset = new Intent(this, SavePreset.class);
			preset.putExtras(extrasx);
			setResult(resultOverwrite, preset);
			
			this.finish();
		}
		
		if (viewId == R.id.CancelOverwrite) {
			
			this.finish();
			
		}
	}
	
	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
			
		Bundle extras = getIntent().getExtras();
		if(extras !=null)
        {
			presetName= extras.getString("NazivPreseta");
			presetId =	extras.getInt("ID");
			}
		
		setTitle(getString(R.string.a20));
		setContentView(R.layout.overwritepreset);
		findViewById(R.id.Overwrite).setOnClickListener(this);
		findViewById(R.id.CancelOverwrite).setOnClickListener(this);
		
	}

}
