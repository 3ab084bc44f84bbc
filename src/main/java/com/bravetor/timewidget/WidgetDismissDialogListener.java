/*
 * Closes a dialog on any button press and does nothing else.
 */
package com.bravetor.timewidget;

import android.content.DialogInterface;

class WidgetDismissDialogListener implements DialogInterface.OnClickListener {
	final WidgetConfigActivity activity;

	WidgetDismissDialogListener(WidgetConfigActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
