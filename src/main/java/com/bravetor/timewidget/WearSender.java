/*
 * Sends widget settings to a paired wearable through the Wearable Data API. A GoogleApiClient
 * built in the constructor carries listeners that share this object's connected flag and log tag,
 * and a successful connection triggers sendSyncTime at once. Each send method starts a connection
 * when the client is not connected, puts one data item under its own path and attaches a callback
 * that only logs the result. Callers use connect and disconnect to bound the client's lifetime.
 */
package com.bravetor.timewidget;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

public class WearSender {

	/**
	 * Set and cleared by the connection listeners; isConnected returns this flag rather than
	 * asking the client.
	 */
	boolean connected = false;

	String logTag = "ITW";

	public WearSender(Context context) {
		apiClient = new GoogleApiClient.Builder(context).addConnectionCallbacks(new ConnectionCallbacksListener(this))
				.addOnConnectionFailedListener(new ConnectionFailedListener(this)).addApi(Wearable.API).build();
	}

	private final GoogleApiClient apiClient;

	public boolean isConnected() {
		return connected;
	}

	public void connect() {
		apiClient.connect();
	}

	public void disconnect() {
		apiClient.disconnect();
	}

	public void sendBatteryDelay(long delay) {
		if (!apiClient.isConnected())
			apiClient.connect();
		PutDataMapRequest request = PutDataMapRequest.create("/battery_delay");
		request.getDataMap().putLong("value", delay);
		PutDataRequest putDataRequest = request.asPutDataRequest();
		PendingResult<DataApi.DataItemResult> pendingResult = Wearable.DataApi.putDataItem(apiClient, putDataRequest);
		pendingResult.setResultCallback(new BatteryResultCallback(this));
	}

	public void sendTheme(int color, byte[] image, int level, int datePosition, boolean dateMonth) {
		if (!apiClient.isConnected())
			apiClient.connect();
		PutDataMapRequest request = PutDataMapRequest.create("/theme");
		request.getDataMap().putInt("color", color);
		request.getDataMap().putByteArray("image", image);
		request.getDataMap().putInt("level", level);
		request.getDataMap().putInt("datePosition", datePosition);
		request.getDataMap().putBoolean("dateMonth", dateMonth);
		PutDataRequest putDataRequest = request.asPutDataRequest();
		PendingResult<DataApi.DataItemResult> pendingResult = Wearable.DataApi.putDataItem(apiClient, putDataRequest);
		pendingResult.setResultCallback(new ThemeResultCallback(this));
	}

	/**
	 * Asks the watch again for its logo size.
	 */
	public void refresh() {
		sendSyncTime();
	}

	public void sendSyncTime() {
		if (!apiClient.isConnected())
			apiClient.connect();
		PutDataMapRequest request = PutDataMapRequest.create("/size");
		// The current time makes each "/size" item differ from the last one, so every call writes
		// new data even when nothing else changes.
		request.getDataMap().putLong("time", System.currentTimeMillis());
		PutDataRequest putDataRequest = request.asPutDataRequest();
		PendingResult<DataApi.DataItemResult> pendingResult = Wearable.DataApi.putDataItem(apiClient, putDataRequest);
		pendingResult.setResultCallback(new SizeResultCallback(this));
	}
}
