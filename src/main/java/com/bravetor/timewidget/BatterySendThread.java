/*
 * Background thread that sends one battery fraction to every wearable node connected through
 * BatteryReporter.client. It blocks on the node lookup, then queues one message per node with a
 * logging callback.
 */
package com.bravetor.timewidget;

import android.util.Log;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

final class BatterySendThread extends Thread {

	final float level;

	BatterySendThread(float level) {
		this.level = level;
	}

	@Override
	public void run() {
		// Retrieve the connected devices, known as nodes
		NodeApi.GetConnectedNodesResult result = 
				Wearable.NodeApi.getConnectedNodes(BatteryReporter.client).await();
		for (Node node : result.getNodes()) {

			// Send the battery level to the node
			Log.v(BatteryReporter.TAG, "Node: " + node.getId() + "->battery: " + (level * 100) + "%");
			// The payload is the float's string form turned into bytes, so 0.45 is sent as the
			// text "0.45"; the log line above prints it as 45.0%.
			PendingResult<MessageApi.SendMessageResult> r = Wearable.MessageApi.sendMessage(BatteryReporter.client, node.getId(), 
					"/battery-data", Float.toString(level).getBytes());
			r.setResultCallback(new SendMessageCallback(this));
		}
	}


}
