/*
 * Reads the battery charge and sends it to connected wearable devices. sendCurrentBattery reads
 * the sticky battery broadcast and reportBatteryLevel turns it into a fraction. The first call
 * builds and connects the shared client, whose connect callback sends the value; later calls send
 * at once on a new BatterySendThread.
 */
package com.bravetor.timewidget;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

public class BatteryReporter {

	static String TAG = "battery";
	/**
	 * Shared by the connection callbacks and the send thread; nothing here resets it once set.
	 */
	static GoogleApiClient client = null;

	public static void sendCurrentBattery(Context context) {
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

		// Registering a null receiver returns the last sticky battery broadcast without
		// subscribing to later ones.
		Intent batteryStatus = context.registerReceiver(null, ifilter);
		reportBatteryLevel(context, batteryStatus);
	}

	public static void reportBatteryLevel(final Context context, Intent intent) {
			// Get the current battery level
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

			// Fraction of full charge, e.g. level 45 on scale 100 gives 0.45.
			final float levelPercentage =  level / (float) scale;
			
			// The value from this first call reaches the wearable through
			// BatteryConnectionCallbacks.onConnected, not through sendLevel here.
			if(client == null) {
				client = new GoogleApiClient.Builder(context)
					.addConnectionCallbacks(new BatteryConnectionCallbacks(levelPercentage))
					.addOnConnectionFailedListener(new BatteryConnectionFailedListener())  
					.addApi(Wearable.API)  
					.build();
				client.connect();
			}
			else {
				sendLevel(levelPercentage);
			}

	}

	public static void sendLevel(float level) {
		BatterySendThread t = new BatterySendThread(level);
		t.start();
	}
}
