/*
 * Parses the new preference value as a long and passes it to setBatteryDelay; the value must be a
 * numeric string such as "60000", otherwise parsing throws.
 */
package com.bravetor.timewidget;

import android.preference.Preference;

class PeriodChangeListener implements Preference.OnPreferenceChangeListener {
	final MainActivity activity;

	PeriodChangeListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		activity.setBatteryDelay(Long.valueOf((String) newValue));
		return true;
	}
}
