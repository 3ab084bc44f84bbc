/*
 * Handles a dialog button by dismissing that dialog and then showing a separate alert with the
 * bad-SVG title and message, built on the stored builder's context.
 */
package com.bravetor.timewidget;

import android.app.AlertDialog;
import android.content.DialogInterface;

class SvgErrorDialogListener implements DialogInterface.OnClickListener {
	final WidgetConfigActivity activity;
	final AlertDialog.Builder builder;

	SvgErrorDialogListener(WidgetConfigActivity activity,
			AlertDialog.Builder builder) {
		this.activity = activity;
		this.builder = builder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		WidgetImageUtils.showAlert(builder.getContext(),
				R.string.svg_dialog_bad_title, R.string.svg_dialog_bad_message);
	}
};
