package com.bravetor.timewidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Redraws the watch face each minute and when the time zone changes.
 */
class WatchTimeReceiver extends BroadcastReceiver {
	final WatchFaceEngine engine;

	WatchTimeReceiver(WatchFaceEngine engine) {
		this.engine = engine;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		engine.refresh();
	}
}
