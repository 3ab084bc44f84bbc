/*
 * Foreground service whose lifetime drives the widget clock: creating it turns ticking on, goes
 * foreground under notification id -1 and starts WidgetDummyService, and destroying it turns
 * ticking off, which may clear widget logos once. startWidget and stopWidget are the static entry
 * points.
 */
package com.bravetor.timewidget;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class WidgetService extends Service {

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		((WidgetApp) getApplication()).setTicking(true);
		Notification notification = new Notification.Builder(this).setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.app_name))
				.setSmallIcon(R.drawable.ic_launcher).getNotification();
		startForeground(-1, notification);
		startService(new Intent(this, WidgetDummyService.class));
	}

	@Override
	public void onDestroy() {
		Log.d("###", "Stop___");
		((WidgetApp) getApplication()).setTicking(false);
	}

	public static void startWidget(Context context) {
		context.startService(new Intent(context, WidgetService.class));
	}

	public static void stopWidget(Context context) {
		context.stopService(new Intent(context, WidgetService.class));
	}
}
