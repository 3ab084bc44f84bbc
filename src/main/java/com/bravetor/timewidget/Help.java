/*
 * Shows the help page by loading the bundled index.html asset into the layout's WebView.
 */
package com.bravetor.timewidget;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class Help extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.help);
		WebView web = findViewById(R.id.webView);
		web.loadUrl("file:///android_asset/index.html");

	}

}
