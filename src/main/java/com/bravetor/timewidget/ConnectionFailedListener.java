/*
 * Handles a failed API client connection for WearSender by logging the ConnectionResult and
 * clearing the owner's connected flag, so isConnected reports false afterwards.
 */
package com.bravetor.timewidget;

import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;

class ConnectionFailedListener implements OnConnectionFailedListener {

	final WearSender owner;

	ConnectionFailedListener(WearSender owner) {
		this.owner = owner;
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.d(owner.logTag, "Connection Failed: " + connectionResult);
		owner.connected = false;
	}
}
