/*
 * Turns an intent's battery level and scale extras into a fraction and stores it on the watch
 * face.
 */
package com.bravetor.timewidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class WatchBattery extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent)
	{
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		
		// Skips intents that lack either extra; a level of 45 on a scale of 100 stores 0.45.
		if(level != -1 && scale != -1)
		{
			WatchFaceActivity.setWatchBattery((float) level / scale);
		}

	}
}
