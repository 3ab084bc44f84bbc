package com.bravetor.timewidget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void withoutWearShowsDialog() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals(activity.getString(R.string.no_android_wear_title), shadowOf(dialog).getTitle());
	}

	@Test
	public void withWearShowsTitle() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.google.android.wearable.app";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Time Widget v1.0", activity.getTitle().toString());
	}
}
