/*
 * Keeps the owning WearSender's connected flag in step with the API client: on connection it sets
 * the flag and at once sends the sync-time data item, and on suspension it clears the flag.
 */
package com.bravetor.timewidget;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;

class ConnectionCallbacksListener implements ConnectionCallbacks {

	final WearSender owner;

	ConnectionCallbacksListener(WearSender owner) {
		this.owner = owner;
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		owner.connected = true;
		Log.d(owner.logTag, "Connected: " + connectionHint);
		owner.sendSyncTime();
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.d(owner.logTag, "Connection Suspended: " + cause);
		owner.connected = false;
	}
}
