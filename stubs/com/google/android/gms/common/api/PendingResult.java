/*
 * Stand-in for Play services' PendingResult. The in-process data layer of stubs/ knows each result
 * when the call is made: await() returns it, and a callback gets it on the main looper after the
 * call that set it has returned.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R extends Result> {
	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public R await() {
		return result;
	}

	public void setResultCallback(final ResultCallback<? super R> callback) {
		new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
	}
}
