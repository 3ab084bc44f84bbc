package com.bravetor.timewidget;

import android.util.Log;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

/**
 * Logs the result of sending the logo size.
 */
class LogoSizeResultCallback implements ResultCallback {
	@Override
	public void onResult(Result result) {
		Log.v("WatchListener", "Logo size sent: " + result);
	}
}
