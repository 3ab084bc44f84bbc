/*
 * Preference listener that writes the new value under the "level" key, resets the logo and
 * refreshes the connector; returning true lets the preference keep the change as well.
 */
package com.bravetor.timewidget;

import android.preference.Preference;
import android.preference.PreferenceManager;

class LevelChangeListener implements Preference.OnPreferenceChangeListener {

	final MainActivity activity;
	
	LevelChangeListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		PreferenceManager.getDefaultSharedPreferences(preference.getContext()).edit().putString("level", newValue.toString()).commit();
		activity.resetLogo();
		activity.connector.refresh();
		return true;
	}

}
