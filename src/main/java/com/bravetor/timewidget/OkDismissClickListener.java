/*
 * OK button handler that only closes its dialog, as used by WidgetImageUtils.showAlert.
 */
package com.bravetor.timewidget;

import android.content.DialogInterface;

final class OkDismissClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
