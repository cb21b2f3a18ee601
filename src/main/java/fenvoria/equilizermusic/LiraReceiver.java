/*
 * Starts the equalizer service when a broadcast arrives, but only if the EQEnabled flag in
 * prefsEQPos is true. The service writes that flag from its boot checkbox, and it reads as false
 * until written.
 */
package fenvoria.equilizermusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

//Boot Receiver
public class LiraReceiver extends BroadcastReceiver {
	
	private boolean eqEnabled = false;
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	
    	SharedPreferences prefsEQ = context.getSharedPreferences("prefsEQPos", 0);
    	eqEnabled = prefsEQ.getBoolean("EQEnabled", false);
		
    	if (eqEnabled){
    		context.startService(new Intent(context, Freeequilizermusicp.class));
    	}
    }

}
