/*
 * Delete-logo preference handler: with the file chooser package installed it removes the logo;
 * otherwise it shows the logo dialog and refreshes the delete button's enabled state.
 */
package com.bravetor.timewidget;

import android.preference.Preference;

class WatchLogoDeleteClickListener implements Preference.OnPreferenceClickListener {

	final MainActivity activity;
	
	WatchLogoDeleteClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		if(activity.isFileChooserInstalled()) {
			activity.removeLogo();
		}
		else {
			activity.showLogoDialog();
			activity.updateDeleteEnabled();
		}
		
		return true;
	}

}
