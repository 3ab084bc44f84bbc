/*
 * Play services connection callbacks that hold the battery fraction captured when the client was
 * built; on connect they send it, and on suspension they ask the shared BatteryReporter client to
 * reconnect.
 */
package com.bravetor.timewidget;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

final class BatteryConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {

	/**
	 * Level divided by scale at the time the client was built; a later reconnect that fires
	 * onConnected sends this same value again.
	 */
	final float level;

	BatteryConnectionCallbacks(final float level) {
		this.level  = level;
	}

	@Override
	public void onConnected(Bundle bundle) {
		Log.d(BatteryReporter.TAG, "Connected: " + bundle);
		BatteryReporter.sendLevel(level);
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.d(BatteryReporter.TAG, "Connection Suspended: " + cause);
		if(BatteryReporter.client != null) BatteryReporter.client.reconnect();
	}
}
