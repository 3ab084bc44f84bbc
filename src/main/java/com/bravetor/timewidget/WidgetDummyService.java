/*
 * Briefly runs in the foreground under the same notification id, -1, that WidgetService uses, then
 * stops itself at once; onDestroy calls stopForeground(true), which removes this service's
 * notification.
 */
package com.bravetor.timewidget;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class WidgetDummyService extends Service {

	public void showForegroundNotification() {
		Notification notification = new Notification.Builder(this).setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.app_name))
				.setSmallIcon(R.drawable.ic_launcher).getNotification();
		startForeground(-1, notification);
	}

	public void hideForegroundNotification() {
		stopForeground(true);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		showForegroundNotification();
		stopSelf();
	}

	@Override
	public void onDestroy() {
		hideForegroundNotification();
	}
}
