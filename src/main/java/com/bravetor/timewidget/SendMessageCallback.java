/*
 * Result callback attached to each battery message sent by BatterySendThread; onResult casts the
 * generic result to SendMessageResult and onMessageSent writes a verbose log line.
 */
package com.bravetor.timewidget;

import android.util.Log;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageApi.SendMessageResult;

class SendMessageCallback implements ResultCallback {

	final BatterySendThread sender;

	SendMessageCallback(BatterySendThread sender) {
		this.sender = sender;
	}

	@Override
	public void onResult(Result result) {
		onMessageSent((SendMessageResult) result);
	}

	public void onMessageSent(SendMessageResult result) {
		Log.v(BatteryReporter.TAG, "Battery data received");
	}

}
