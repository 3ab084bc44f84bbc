/*
 * Preference listener that stores the new value as a boolean under "dateMonth" and resets the
 * logo; parseBoolean turns any text other than "true", ignoring case, into false.
 */
package com.bravetor.timewidget;

import android.preference.Preference;
import android.preference.PreferenceManager;

class WatchDateMonthChangeListener implements Preference.OnPreferenceChangeListener {
	final MainActivity activity;
	
	WatchDateMonthChangeListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		PreferenceManager.getDefaultSharedPreferences(preference.getContext()).edit().putBoolean("dateMonth", Boolean.parseBoolean(newValue.toString())).commit();
		activity.resetLogo();
		
		return true;
	}

}
