package com.bravetor.timewidget;

import android.content.DialogInterface;

/**
 * OK button of the widget's logo dialog: the settings screen stays open while the store shows the
 * file chooser.
 */
class LogoDialogOkListener extends LogoConfirmListener {
	final WidgetConfigActivity activity;

	LogoDialogOkListener(WidgetConfigActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.keepOpen = true;
		super.onClick(dialog, which);
	}
}
