/*
 * Dialog button handler that closes its dialog and leaves the activity it was built with
 * untouched.
 */
package com.bravetor.timewidget;

import android.content.DialogInterface;

class WatchDismissDialogListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	
	WatchDismissDialogListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
