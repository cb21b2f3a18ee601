// A stand-in for the support library's obfuscated notification builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

public class ay {
	private final Context context;
	private final Notification.Builder builder;

	public ay(Context context) {
		this.context = context;
		builder = new Notification.Builder(context);
	}

	public ay a(CharSequence title) {
		builder.setContentTitle(title);
		return this;
	}

	public ay b(CharSequence text) {
		builder.setContentText(text);
		return this;
	}

	public ay a() {
		builder.setSmallIcon(context.getApplicationInfo().icon);
		return this;
	}

	public ay b() {
		builder.setOngoing(true);
		return this;
	}

	public ay a(PendingIntent intent) {
		builder.setContentIntent(intent);
		return this;
	}

	public ay a(RemoteViews views) {
		builder.setContent(views);
		return this;
	}

	public Notification c() {
		return builder.getNotification();
	}
}
