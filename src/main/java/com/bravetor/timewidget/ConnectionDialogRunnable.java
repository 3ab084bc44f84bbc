/*
 * Builds a non-cancelable connection dialog on the UI thread and stores it in the shared
 * MainActivity.dialog. Its retry and exit buttons reach back through this runnable to the timeout
 * task's activities.
 */
package com.bravetor.timewidget;

import android.app.AlertDialog;

class ConnectionDialogRunnable implements Runnable  {
	final ConnectionTimeoutTask task;

	ConnectionDialogRunnable(ConnectionTimeoutTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(task.activity);
		builder
			.setMessage(R.string.connect_message)
			.setTitle(R.string.connect_title)
			.setCancelable(false)
			.setNeutralButton(R.string.connect_retry, new ConnectionRetryClickListener(this))
			.setNegativeButton(R.string.connect_exit, new ConnectionExitClickListener(this))
			.setIcon(R.drawable.ic_launcher);
		
		// The static field is how both button listeners later dismiss and clear this dialog.
		MainActivity.dialog = builder.create();
		MainActivity.dialog.show();
	}
}
