/*
 * Dialog button handler that closes the current dialog and then opens an error dialog with the
 * bad-SVG title and message, using the context of the builder it was given.
 */
package com.bravetor.timewidget;

import android.app.AlertDialog;
import android.content.DialogInterface;

class BadSvgDialogClickListener implements DialogInterface.OnClickListener {
	final MainActivity mainActivity;

	final AlertDialog.Builder builder;
	
	BadSvgDialogClickListener(MainActivity mainActivity, AlertDialog.Builder builder) {
		this.mainActivity = mainActivity;
		this.builder = builder;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		MainActivity.showErrorDialog(builder.getContext(), R.string.svg_dialog_bad_title, R.string.svg_dialog_bad_message);
	}
}
