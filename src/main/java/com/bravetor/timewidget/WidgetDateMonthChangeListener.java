/*
 * Stores the month-in-date switch for one widget under a key suffixed with that widget's id, so
 * each home-screen widget keeps its own value, then moves the config screen on to startLogoSelect.
 */
package com.bravetor.timewidget;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;

class WidgetDateMonthChangeListener implements Preference.OnPreferenceChangeListener {
	final WidgetConfigActivity activity;
	
	WidgetDateMonthChangeListener(WidgetConfigActivity activity){
		this.activity = activity;
	}
	
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(preference.getContext());
		SharedPreferences.Editor editor = sharedPref.edit();
		// parseBoolean is true only for "true", in any case, so every other value stores false.
		editor.putBoolean(
				"widgetDateMonth" + activity.widgetId,
				Boolean.parseBoolean(newValue.toString()));
		// commit writes synchronously, so startLogoSelect already sees the new value.
		editor.commit();
		activity.startLogoSelect();
		// Returning true lets the preference accept the change.
		return true;
	}
};
