/*
 * Dialog button handler that only closes the dialog it belongs to.
 */
package com.bravetor.timewidget;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
