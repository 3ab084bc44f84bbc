/*
 * Shows the static help layout and nothing else; it holds no state.
 */
package com.bravetor.timewidget;

import android.app.Activity;
import android.os.Bundle;

public class WidgetHelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_widget_help);
	}
}
