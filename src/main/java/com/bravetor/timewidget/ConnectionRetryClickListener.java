/*
 * Retry button of the connection dialog: it dismisses and clears the shared dialog, then schedules
 * a new refresh and asks the connector to refresh again.
 */
package com.bravetor.timewidget;

import android.content.DialogInterface;

class ConnectionRetryClickListener implements DialogInterface.OnClickListener {
	final ConnectionDialogRunnable parent;

	ConnectionRetryClickListener(ConnectionDialogRunnable parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		MainActivity.dialog.dismiss();
		MainActivity.dialog = null;
		parent.task.mainActivity.scheduleRefresh();
		parent.task.mainActivity.connector.refresh();
	}
}
