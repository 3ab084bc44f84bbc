/*
 * Saves a newly chosen watch theme under "watchTheme" in the default shared preferences, then has
 * the main activity reset its logo.
 */
package com.bravetor.timewidget;

import android.preference.Preference;
import android.preference.PreferenceManager;

class WatchThemeChangeListener implements Preference.OnPreferenceChangeListener {
	final MainActivity activity;
	
	WatchThemeChangeListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		PreferenceManager.getDefaultSharedPreferences(preference.getContext()).edit().putString("watchTheme", newValue.toString()).commit();
		activity.resetLogo();
		
		// Returning true also lets the preference accept the new value.
		return true;
	}

}
