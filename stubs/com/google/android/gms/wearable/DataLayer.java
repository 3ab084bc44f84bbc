/*
 * Part of the stand-in for Play services' wearable data layer: one data layer inside the process.
 * Every running WearableListenerService is a node; data items go to all of them and messages to
 * the one node named, always on the main looper after the sending call has returned.
 */
package com.google.android.gms.wearable;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class DataLayer {
	static final String TAG = "DataLayer";
	static final List<WearableListenerService> services = new CopyOnWriteArrayList<>();

	static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	static void join(WearableListenerService service) {
		for (WearableListenerService other : services) {
			post(() -> other.onPeerConnected(service.node));
		}
		services.add(service);
	}

	static void leave(WearableListenerService service) {
		services.remove(service);
		for (WearableListenerService other : services) {
			post(() -> other.onPeerDisconnected(service.node));
		}
	}

	static void putDataItem(DataItem item) {
		Log.i(TAG, "data item " + item);
		for (WearableListenerService service : services) {
			post(() -> service.onDataChanged(new DataEventBuffer(new DataEvent(item))));
		}
	}

	static void sendMessage(String nodeId, MessageEvent event) {
		Log.i(TAG, "message to " + nodeId + ": " + event);
		for (WearableListenerService service : services) {
			if (service.node.getId().equals(nodeId)) {
				post(() -> service.onMessageReceived(event));
			}
		}
	}
}
