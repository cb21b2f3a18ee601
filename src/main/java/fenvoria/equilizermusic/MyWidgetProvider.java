/*
 * Refreshes every placed instance of the widget by starting a short-lived service that builds the
 * views, pushes them and stops itself.
 */
package fenvoria.equilizermusic;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.widget.RemoteViews;

/**
 * Home-screen widget: the app name, the saved preset and a close button that stops the service.
 */
public class MyWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		context.startService(new Intent(context, PodlanicaService.class));
	}

	// Fills the widget, then stops
	public static class PodlanicaService extends Service {

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			// The label falls back to string a54 when no preset label has been saved in
			// "prefsEQPos".
			SharedPreferences prefs = getSharedPreferences("prefsEQPos", 0);
			RemoteViews views = new RemoteViews(getPackageName(), R.layout.notification_switch);
			views.setTextViewText(R.id.notinaslov, getString(R.string.app_name));
			views.setTextViewText(R.id.notitext, prefs.getString("prefsEQPresetLabel", getString(R.string.a54)));
			Intent stop = new Intent(this, Freeequilizermusicp.class);
			stop.putExtra("STOP", true);
			// The close button sends a start carrying STOP=true to Freeequilizermusicp;
			// FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 6.
			views.setOnClickPendingIntent(R.id.noticlose,
					PendingIntent.getService(this, 6, stop, PendingIntent.FLAG_CANCEL_CURRENT));
			AppWidgetManager manager = AppWidgetManager.getInstance(this);
			// All widget ids of this provider get the same views in one call.
			manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(this, MyWidgetProvider.class)), views);
			stopSelf();
			// Not sticky: once stopped, the system does not restart it.
			return START_NOT_STICKY;
		}

		@Override
		public IBinder onBind(Intent intent) {
			// Started only, never bound.
			return null;
		}
	}
}
