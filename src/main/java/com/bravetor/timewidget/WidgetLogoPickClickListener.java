/*
 * Starts logo selection. With a file chooser available it sends a pick request for a custom MIME
 * type; without one it falls back to the logo dialog.
 */
package com.bravetor.timewidget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

class WidgetLogoPickClickListener implements Preference.OnPreferenceClickListener {
	final WidgetConfigActivity activity;
	final Context context;

	WidgetLogoPickClickListener(WidgetConfigActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (WidgetImageUtils.hasFileChooser(context)) {
			Intent intent = new Intent();
			intent.setType("com.bravetor.filechooser/selectLogo");
			intent.setAction(Intent.ACTION_PICK);

			Bundle bundle = new Bundle();
			// The "source" extra carries the activity's className. pickerLaunched is set before
			// the launch, and the result returns to the activity under request code 1.
			bundle.putString("source", activity.className);
			intent.putExtras(bundle);
			activity.pickerLaunched = true;
			activity.startActivityForResult(intent, 1);
		} else {
			activity.showLogoDialog();
		}
		return true;
	}
}
