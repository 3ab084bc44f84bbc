package com.bravetor.timewidget;

import java.util.concurrent.TimeUnit;

/**
 * Waits for the listener's client to connect, then sends the logo size to the connected nodes.
 */
class LogoSizeSendThread extends Thread {
	final WatchListener listener;

	LogoSizeSendThread(WatchListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		if (listener.googleApiClient.blockingConnect(30, TimeUnit.SECONDS).isSuccess()) {
			listener.sendLogoSize();
		}
	}
}
