package com.bravetor.timewidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the app in Robolectric, the Android host, doing the host's part only: the phone has the Wear
 * companion app and a battery, the system starts the listener services and the watch face, the
 * user opens the settings screen and adds one home-screen widget. It writes what the settings
 * screen, the widget and the watch face show under target/, and prints what crossed the data layer.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo wear = new PackageInfo();
		wear.packageName = "com.google.android.wearable.app";
		shadowOf(app.getPackageManager()).installPackage(wear);
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 64).putExtra(BatteryManager.EXTRA_SCALE, 100));

		// The watch runs first; the phone's listener is started when the watch first answers.
		WatchFaceActivity face = Robolectric.buildService(WatchFaceActivity.class).create().get();
		WatchFaceEngine engine = face.onCreateEngine();
		Robolectric.buildService(WatchListener.class).create();
		engine.onCreate(null);
		engine.onVisibilityChanged(true);
		HostTest.run(5);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Robolectric.buildService(WearListener.class).create();

		AppWidgetManager widgets = AppWidgetManager.getInstance(app);
		int widgetId = shadowOf(widgets).createWidget(WidgetProvider.class, R.layout.widget);
		shadowOf(widgets).getAppWidgetProviderFor(widgetId).onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
		Robolectric.buildService(WidgetService.class).create();

		HostTest.run(40);
		engine.invalidate();

		File out = new File("target");
		View screen = main.getWindow().getDecorView();
		save(draw(screen, screen.getWidth(), screen.getHeight()), new File(out, "settings.png"));
		save(draw(shadowOf(widgets).getViewFor(widgetId), 320, 320), new File(out, "widget.png"));
		save(engine.frame, new File(out, "watchface.png"));

		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DataLayer")) {
			System.out.println(item.msg);
		}
		System.out.println("Wrote target/settings.png, target/widget.png and target/watchface.png");
	}

	private static Bitmap draw(View view, int width, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static void save(Bitmap bitmap, File file) throws IOException {
		try (FileOutputStream stream = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
	}
}
