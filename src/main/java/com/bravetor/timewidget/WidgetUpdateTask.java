/*
 * Calls the app's tickAll with the time cut to whole seconds, so 12345678 ms becomes 12345000. It
 * passes true while the keyguard is locked; otherwise it passes false, and only if shouldUpdate
 * agrees.
 */
package com.bravetor.timewidget;

import java.util.TimerTask;

class WidgetUpdateTask extends TimerTask {
	final WidgetApp app;

	WidgetUpdateTask(WidgetApp app) {
		this.app = app;
	}

	public void run() {
		long time = System.currentTimeMillis() / 1000 * 1000;
		if (app.keyguardManager.inKeyguardRestrictedInputMode()) {
			app.tickAll(true, time);
		} else if (WidgetStateUtils.shouldUpdate(WidgetApp.instance)) {
			app.tickAll(false, time);
		}
	}
}
