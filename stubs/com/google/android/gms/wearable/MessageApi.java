/*
 * Stand-in for Play services' MessageApi: a message reaches the listener service of the node named.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public class MessageApi {

	public static class SendMessageResult implements Result {
	}

	public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
		DataLayer.sendMessage(nodeId, new MessageEvent(path, data));
		return new PendingResult<>(new SendMessageResult());
	}
}
