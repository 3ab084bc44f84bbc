/*
 * Logs a failed Play services connection and, when the shared BatteryReporter client exists, asks
 * it to reconnect so a failure leads to another attempt.
 */
package com.bravetor.timewidget;

import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;

final class BatteryConnectionFailedListener implements OnConnectionFailedListener {
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.d(BatteryReporter.TAG, "Connection Failed: " + result);
		if(BatteryReporter.client != null) BatteryReporter.client.reconnect();
	}
}
