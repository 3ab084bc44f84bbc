package com.bravetor.timewidget;

import android.app.Activity;
import android.view.View;

/**
 * Tapping the version text or the logo closes the About screen.
 */
class AboutClickListener implements View.OnClickListener {
	final Activity activity;

	AboutClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
