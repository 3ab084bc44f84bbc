/*
 * Saves the date position chosen for one widget, keyed by that widget's id, then continues the
 * config screen's flow with startLogoSelect.
 */
package com.bravetor.timewidget;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;

class WidgetDatePositionChangeListener implements Preference.OnPreferenceChangeListener {
	final WidgetConfigActivity activity;

	WidgetDatePositionChangeListener(WidgetConfigActivity activity) {
		this.activity = activity;
	}

	/**
	 * newValue is kept through toString, so whatever type the preference hands over is stored as
	 * text.
	 */
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(preference.getContext());
		SharedPreferences.Editor editor = sharedPref.edit();
		// Stored per widget as a string, e.g. "widgetDatePosition7"; the synchronous commit lands
		// before startLogoSelect runs.
		editor.putString("widgetDatePosition" + activity.widgetId,
				newValue.toString());
		editor.commit();
		activity.startLogoSelect();
		// Returning true lets the preference show the new value.
		return true;
	}
}
