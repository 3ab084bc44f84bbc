/*
 * Dialog button handler that closes the dialog and then finishes the given activity, so choosing
 * it leaves that screen.
 */
package com.bravetor.timewidget;

import android.content.DialogInterface;

class FinishActivityClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	FinishActivityClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
