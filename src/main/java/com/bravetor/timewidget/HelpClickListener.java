/*
 * Opens the help screen from a preference click. It first sets the config activity's keepOpen
 * flag, then starts the Help activity from the stored context.
 */
package com.bravetor.timewidget;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;

class HelpClickListener implements Preference.OnPreferenceClickListener {
	final WidgetConfigActivity activity;
	final Context context;

	HelpClickListener(WidgetConfigActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.keepOpen = true;
		Intent intent = new Intent(context, Help.class);
		activity.startActivity(intent);
		// Returning true reports the click as handled.
		return true;
	}
}
