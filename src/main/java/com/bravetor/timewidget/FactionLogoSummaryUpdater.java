package com.bravetor.timewidget;

import android.preference.Preference;

/**
 * Puts the logo pixel size between the two summary strings, for example "<summary> 128 <pixels>".
 * If the preference is not found, nothing changes.
 */
final class FactionLogoSummaryUpdater implements Runnable {
	final MainActivity activity;
	final int summaryPixels;
	
	FactionLogoSummaryUpdater(MainActivity activity, int summaryPixels) {
		this.activity = activity;
		this.summaryPixels = summaryPixels;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void run() {
		Preference factionRawLogoSettings = activity.findPreference("factionLogoSelect");
		if(factionRawLogoSettings != null) {
			factionRawLogoSettings.setSummary(activity.getString(R.string.pref_faction_logo_select_summary) + " " + summaryPixels + " " + activity.getString(R.string.pref_faction_logo_select_summary_pixels));
		}
	}
}
