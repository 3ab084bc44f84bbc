/*
 * Handles the delete-logo preference. With a file chooser available it clears the logo; without
 * one it shows the logo dialog and then refreshes the delete button.
 */
package com.bravetor.timewidget;

import android.content.Context;
import android.preference.Preference;

class WidgetLogoDeleteClickListener implements Preference.OnPreferenceClickListener {
	final WidgetConfigActivity activity;
	final Context context;

	WidgetLogoDeleteClickListener(WidgetConfigActivity activity,
			Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (WidgetImageUtils.hasFileChooser(context)) {
			activity.clearLogo();
		} else {
			activity.showLogoDialog();
			activity.updateDeleteButton();
		}
		return true;
	}
}
