/*
 * Exit button of the connection dialog: it dismisses the shared dialog, clears the static
 * reference and finishes the activity held by the timeout task.
 */
package com.bravetor.timewidget;

import android.content.DialogInterface;

class ConnectionExitClickListener implements DialogInterface.OnClickListener {
	final ConnectionDialogRunnable parent;

	ConnectionExitClickListener(ConnectionDialogRunnable parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		MainActivity.dialog.dismiss();
		MainActivity.dialog = null;
		parent.task.activity.finish();
	}
}
