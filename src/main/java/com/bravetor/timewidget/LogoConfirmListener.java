package com.bravetor.timewidget;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * OK button of the logo dialog: opens the file chooser's store page, then dismisses the dialog.
 */
class LogoConfirmListener implements DialogInterface.OnClickListener {
	final Activity activity;

	LogoConfirmListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bravetor.filechooser")));
		dialog.dismiss();
	}
}
