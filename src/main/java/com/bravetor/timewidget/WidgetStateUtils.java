package com.bravetor.timewidget;

import android.content.Context;
import android.os.PowerManager;

class WidgetStateUtils {

	/**
	 * The unlocked tick only draws while the screen is on.
	 */
	static boolean shouldUpdate(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		return pm.isScreenOn();
	}
}
