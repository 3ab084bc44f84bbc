/*
 * Logs the result of the "/size" data item put made by WearSender.sendSyncTime; the result is cast
 * to DataApi.DataItemResult, so any other result type would raise a ClassCastException.
 */
package com.bravetor.timewidget;

import android.util.Log;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;

class SizeResultCallback implements ResultCallback {
	final WearSender owner;

	SizeResultCallback(WearSender owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(Result result) {
		DataApi.DataItemResult dataItemResult = (DataApi.DataItemResult) result;
		logResult(dataItemResult);
	}

	public void logResult(DataApi.DataItemResult dataItemResult) {
		Log.d(owner.logTag, "sent: " + dataItemResult);
	}
}
