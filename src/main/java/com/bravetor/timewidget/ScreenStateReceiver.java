/*
 * Keeps a screenOn flag in step with screen-on and screen-off broadcasts, passes each change to
 * the app's setTicking, and answers keyguard queries from a cached flag.
 */
package com.bravetor.timewidget;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

public class ScreenStateReceiver extends BroadcastReceiver {

	boolean keyguardLocked = false;
	boolean screenOn = true;
	WidgetApp app;
	
	public ScreenStateReceiver(WidgetApp app) {
		this.app = app;
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// The receiver registers itself as it is built, so each new instance starts receiving at
		// once. screenOn is seeded from PowerManager because no broadcast reports the state
		// already in effect.
		this.app.registerReceiver(this, filter);
		PowerManager pm = (PowerManager) this.app.getSystemService(Context.POWER_SERVICE);
		screenOn = pm.isScreenOn();
	}
	
	/**
	 * Only a locked flag with the screen on asks the keyguard service again. An unlocked flag
	 * stays unlocked, with no query, until a call finds the screen off and marks it locked.
	 */
	public boolean isKeyguardLocked(){
		if (keyguardLocked && screenOn){
			KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
			keyguardLocked = keyguard.inKeyguardRestrictedInputMode();
		}else if (!keyguardLocked && !screenOn){
			// Screen is off: treat it as locked
			keyguardLocked = true;
		}
		return keyguardLocked;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			screenOn = false;
		}else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)){
			screenOn = true;
		}
		if (app!=null){
			app.setTicking(screenOn);
		}
	}
}
