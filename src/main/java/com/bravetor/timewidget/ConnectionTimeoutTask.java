/*
 * Timer task that runs when the connection takes too long: it posts the connection dialog to the
 * UI thread, then cancels, purges and drops the shared MainActivity.timer.
 */
package com.bravetor.timewidget;

import android.app.Activity;

import java.util.TimerTask;

class ConnectionTimeoutTask extends TimerTask {
	final MainActivity mainActivity;
	final Activity activity;

	ConnectionTimeoutTask(MainActivity mainActivity, Activity activity) {
		this.mainActivity = mainActivity;
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new ConnectionDialogRunnable(this));
		
		// With the field set to null, code that wants another timeout must create a new timer
		// before scheduling.
		MainActivity.timer.cancel();
		MainActivity.timer.purge();
		MainActivity.timer = null;
		
	}
}
