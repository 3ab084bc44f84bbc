/*
 * Stand-in for Play services' WearableListenerService. A running service is a node of the
 * in-process data layer of stubs/ (DataLayer): it joins when created and leaves when destroyed.
 */
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {
	final Node node = new Node(getClass().getSimpleName());

	@Override
	public void onCreate() {
		super.onCreate();
		DataLayer.join(this);
	}

	@Override
	public void onDestroy() {
		DataLayer.leave(this);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onDataChanged(DataEventBuffer dataEvents) {
	}

	public void onMessageReceived(MessageEvent messageEvent) {
	}

	public void onPeerConnected(Node peer) {
	}

	public void onPeerDisconnected(Node peer) {
	}
}
