/*
 * Preference listener that stores the new value's string under "datePosition" and resets the logo,
 * then returns true so the preference keeps the change too.
 */
package com.bravetor.timewidget;

import android.preference.Preference;
import android.preference.PreferenceManager;

class WatchDatePositionChangeListener implements Preference.OnPreferenceChangeListener {

	final MainActivity activity;
	
	WatchDatePositionChangeListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		PreferenceManager.getDefaultSharedPreferences(preference.getContext()).edit().putString("datePosition", newValue.toString()).commit();
		activity.resetLogo();
		
		return true;
	}

}
