/*
 * Base for the Robolectric tests. start and open record every controller so stopAll tears them
 * down after each test and resets shared static state. Helpers drive preferences and dialogs by
 * calling their listeners directly and then advancing time, read widget frames, and build PNG
 * bytes and picked-file intents. Time moves only through run, which sleeps real time for the app's
 * threads and idles the main looper by the same amount.
 */
package com.bravetor.timewidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ImageView;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Plays the host's part for the tests: installs packages, starts services and activities as the
 * system does, and lets the main looper and the app's own threads run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
	static final int RED = Color.RED;
	static final int BLUE = 0xFF00BFFF;
	/**
	 * A single red square filling a 50 by 50 view box.
	 */
	static final byte[] SVG = "<svg xmlns='http://www.w3.org/2000/svg' width='50' height='50' viewBox='0 0 50 50'><rect width='50' height='50' fill='#FF0000'/></svg>".getBytes();

	/**
	 * Tests install this package to reach the app's file-chooser branches.
	 */
	static final String CHOOSER = "com.bravetor.filechooser";

	final Application app = RuntimeEnvironment.getApplication();
	/** What the watch stores. */
	final SharedPreferences watch = app.getSharedPreferences("com.bravetor.itw.prefs", 0);
	final AppWidgetManager manager = AppWidgetManager.getInstance(app);
	/**
	 * Every controller made by start or open is kept here so stopAll can tear it down after the
	 * test.
	 */
	private final List<ServiceController<?>> services = new ArrayList<>();
	private final List<ActivityController<?>> activities = new ArrayList<>();

	/**
	 * A node of the data layer that notes the paths it is sent, as "item /path" or
	 * "message /path text".
	 */
	public static class Recorder extends WearableListenerService {
		/**
		 * Static, so it collects across service instances; stopAll clears it so tests don't see
		 * each other's entries.
		 */
		static final List<String> seen = new ArrayList<>();

		@Override
		public void onDataChanged(DataEventBuffer dataEvents) {
			for (DataEvent event : dataEvents) {
				seen.add("item " + event.getDataItem().getUri().getPath());
			}
		}

		@Override
		public void onMessageReceived(MessageEvent event) {
			// The payload becomes text with the platform charset; an empty payload leaves a
			// trailing space, as in "message /battery ".
			seen.add("message " + event.getPath() + " " + new String(event.getData()));
		}
	}

	@After
	public void stopAll() {
		for (ActivityController<?> activity : activities) {
			// Activities go through pause, stop and destroy before any service is destroyed.
			activity.pause().stop().destroy();
		}
		for (ServiceController<?> service : services) {
			service.destroy();
		}
		// Static state outlives the test object, so the logo height and the Recorder log are reset
		// here.
		MainActivity.setLogoHeight(-1);
		Recorder.seen.clear();
	}

	<T extends Service> T start(Class<T> type) {
		// Only onCreate runs; no start command is delivered.
		ServiceController<T> service = Robolectric.buildService(type).create();
		services.add(service);
		return service.get();
	}

	<T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
		ActivityController<T> activity = Robolectric.buildActivity(type, intent).setup();
		activities.add(activity);
		return activity;
	}

	void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/**
	 * Lets the main looper and the app's threads run for tenths of a second.
	 */
	static void run(int tenths) throws InterruptedException {
		for (int i = 0; i < tenths; i++) {
			// The real sleep lets the app's own threads progress, then the main looper is advanced
			// by the same 100 ms, running anything that became due; run(5) covers half a second.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String title(AlertDialog dialog) {
		return shadowOf(dialog).getTitle().toString();
	}

	static void press(AlertDialog dialog, int button) throws Exception {
		dialog.getButton(button).performClick();
		run(1);
	}

	static void change(PreferenceActivity screen, String key, Object value) throws Exception {
		Preference pref = screen.findPreference(key);
		// Calls the listener directly, so the preference itself stores nothing; only what the
		// listener writes persists.
		pref.getOnPreferenceChangeListener().onPreferenceChange(pref, value);
		run(3);
	}

	static void click(PreferenceActivity screen, String key) throws Exception {
		Preference pref = screen.findPreference(key);
		pref.getOnPreferenceClickListener().onPreferenceClick(pref);
		run(2);
	}

	int addWidget() {
		return shadowOf(manager).createWidget(WidgetProvider.class, R.layout.widget);
	}

	/**
	 * What the widget shows, or an empty bitmap while the host has nothing to show.
	 */
	Bitmap frame(int id) {
		ImageView block = shadowOf(manager).getViewFor(id).findViewById(R.id.block);
		return (block.getDrawable() == null) ? Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888) : ((BitmapDrawable) block.getDrawable()).getBitmap();
	}

	/**
	 * The colour at the middle of the logo in a widget's frame, 144 pixels at level 8.
	 */
	int logoPixel(int id) {
		WidgetLayout layout = new WidgetLayout();
		// Frame side 144, second size 0, level 8; the point is the frame's horizontal centre and
		// the logo's vertical centre, both shifted by offset.
		WidgetRenderer.computeLayout(layout, 144, 0, 8);
		return frame(id).getPixel((int) (layout.offset + layout.size / 2), (int) layout.offset + layout.logoTop + layout.logoSize / 2);
	}

	/**
	 * Runs until the condition holds, ten seconds at most.
	 */
	static void until(BooleanSupplier condition) throws InterruptedException {
		// Gives up after 100 rounds of run(1) without failing, so callers must assert the outcome
		// themselves.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			run(1);
		}
	}

	static byte[] png(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality 100 has no effect; the bytes decode back to a solid
		// width by height image of color.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		return stream.toByteArray();
	}

	/**
	 * A picked file, as the file chooser hands it back.
	 */
	Intent picked(byte[] data) throws Exception {
		// Written to a temp file and returned as a file URI in the intent's data, ready to pass to
		// onActivityResult.
		File file = File.createTempFile("logo", ".bin");
		try (FileOutputStream stream = new FileOutputStream(file)) {
			stream.write(data);
		}
		return new Intent().setData(Uri.fromFile(file));
	}

	static int logoSize(int size, int level) {
		WidgetLayout layout = new WidgetLayout();
		// Second size 0, as in logoPixel; only the logo size is read back.
		WidgetRenderer.computeLayout(layout, size, 0, level);
		return layout.logoSize;
	}
}
