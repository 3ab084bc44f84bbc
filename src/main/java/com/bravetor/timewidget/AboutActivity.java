/*
 * Shows the about screen in portrait without a title bar, with the app version shown as "v" plus
 * the version name. One AboutClickListener is shared by the version text and the logo view.
 */
package com.bravetor.timewidget;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);

		AboutClickListener acl=new AboutClickListener(this);

		// If the package lookup fails, the version text keeps its layout value and neither view
		// gets the click listener.
		try {
		    String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		    
		    TextView versionText=findViewById(R.id.textVersion);
		    versionText.setText("v"+versionName);
		    versionText.setOnClickListener(acl);
		    View trigoneLogo=findViewById(R.id.trigoneLogo);
		    trigoneLogo.setOnClickListener(acl);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
