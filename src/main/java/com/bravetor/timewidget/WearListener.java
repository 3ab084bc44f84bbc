package com.bravetor.timewidget;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

/**
 * Listens for messages from the wearable; it builds and connects its own Wearable API client when
 * created, and disconnects it when destroyed.
 */
public class WearListener extends WearableListenerService {

	GoogleApiClient apiClient;

	@Override
	public void onCreate() {
		super.onCreate();
		apiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).build();
		apiClient.connect();
	}

	@Override
	public void onDestroy() {
		apiClient.disconnect();
		super.onDestroy();
	}

	@Override
	public void onMessageReceived(MessageEvent event) {
		// Only "/size" and "/battery" are handled; other paths are ignored. The "/size" payload
		// must be a decimal integer as text, or parseInt throws NumberFormatException.
		if (event.getPath().equals("/size")) {
			String s = new String(event.getData());
			int height = Integer.parseInt(s);
			MainActivity.setLogoHeight(height);
			Log.d("TAG", "Best Logo Size: " + height + " pixels.");
		} else if (event.getPath().equals("/battery")) {
			Log.d("TAG", "Battery level request");
			BatteryReporter.sendCurrentBattery(this);
		}
	}

	/**
	 * Peer events are only logged, through debugLog under the "WatchListener" tag.
	 */
	@Override
	public void onPeerConnected(Node peer) {
		super.onPeerConnected(peer);
		debugLog("WatchListener", "onPeerConnected: " + peer);
	}

	@Override
	public void onPeerDisconnected(Node peer) {
		super.onPeerDisconnected(peer);
		debugLog("WatchListener", "onPeerDisconnected: " + peer);
	}

	/*
	 * debugLog logs the string with Log.d only when the tag is loggable at debug level.
	 */
	public static void debugLog(String tag, String string) {
		if (Log.isLoggable(tag, Log.DEBUG)) {
			Log.d(tag, string);
		}
	}
}
