/*
 * Stores the level chosen for one widget, then starts logo selection on the config activity.
 */
package com.bravetor.timewidget;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;

class WidgetLevelChangeListener implements Preference.OnPreferenceChangeListener {
	final WidgetConfigActivity activity;

	WidgetLevelChangeListener(WidgetConfigActivity activity) {
		this.activity = activity;
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) {
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(preference.getContext()).edit();
		// The key carries the widget id, so widgetId 7 stores under "widgetLevel7". commit writes
		// synchronously, before startLogoSelect runs.
		editor.putString("widgetLevel" + activity.widgetId,
				newValue.toString());
		editor.commit();
		activity.startLogoSelect();
		return true;
	}
}
