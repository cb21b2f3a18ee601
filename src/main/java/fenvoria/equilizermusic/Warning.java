package fenvoria.equilizermusic;

import android.app.Activity;
import android.os.Bundle;

// Tells that the device's equalizer could not be opened
public class Warning extends Activity {

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.warning);
	}
}
