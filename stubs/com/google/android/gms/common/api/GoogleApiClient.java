/*
 * Stand-in for Play services' GoogleApiClient. It connects to the in-process wearable data layer of
 * stubs/, which is always there: connect() succeeds and calls onConnected back on the main looper.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final GoogleApiClient client = new GoogleApiClient();

		public Builder(Context context) {
		}

		public Builder addApi(Api api) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			client.callbacks.add(callbacks);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public GoogleApiClient build() {
			return client;
		}
	}

	private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
	private volatile boolean connected = false;

	public void connect() {
		if (!connected) {
			connected = true;
			for (ConnectionCallbacks c : callbacks) {
				new Handler(Looper.getMainLooper()).post(() -> c.onConnected(null));
			}
		}
	}

	public ConnectionResult blockingConnect(long timeout, TimeUnit unit) {
		connect();
		// Always SUCCESS here, ignoring the timeout; the real client can return a failed result.
		return new ConnectionResult(ConnectionResult.SUCCESS);
	}

	public void disconnect() {
		connected = false;
	}

	public void reconnect() {
		disconnect();
		connect();
	}

	public boolean isConnected() {
		return connected;
	}
}
