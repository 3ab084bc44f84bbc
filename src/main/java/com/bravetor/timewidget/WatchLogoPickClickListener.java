/*
 * Pick-logo preference handler: if the file chooser package is installed it starts the chooser for
 * a result, passing the caller's name in the "source" extra; otherwise it shows the logo dialog.
 */
package com.bravetor.timewidget;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

class WatchLogoPickClickListener implements Preference.OnPreferenceClickListener {

	final MainActivity activity;
	
	WatchLogoPickClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		if(activity.isFileChooserInstalled()) {
			Intent intent = new Intent();
			// The custom type together with ACTION_PICK selects the handling activity, and its
			// result returns to the activity's onActivityResult with request code 1.
			intent.setType("com.bravetor.filechooser/selectLogo");
			
			intent.setAction(Intent.ACTION_PICK);

			Bundle bundle = new Bundle();
			bundle.putString("source", MainActivity.callerName);
			
			intent.putExtras(bundle);
			
			activity.startActivityForResult(intent, 1);
		}
		else {
			activity.showLogoDialog();
		}
		
		return true;
	}

}
