/*
 * Tests the watch face and its listener service on top of the stubbed watch framework and data
 * layer. Theme values are stored in the watch preferences or pushed from a WearSender, and the
 * engine's frame is read at pixels placed with WidgetRenderer.computeLayout for a 320 pixel face.
 * A Recorder service joins the in-process data layer and keeps each message it gets as a string.
 * This lets the tests check that the listener answers with the logo size and asks for the phone
 * battery only while the face is visible.
 */
package com.bravetor.timewidget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.util.Base64;

import org.junit.Test;

/**
 * The watch side: the face with its engine, and WatchListener.
 */
public class WatchTest extends HostTest {
	/** The face is the screen's shorter side, 320, centred on the 470 pixel high screen. */
	static final int TOP = 75;

	WatchFaceEngine startFace() {
		WatchFaceActivity face = start(WatchFaceActivity.class);
		// The engine is created and started by hand; nothing else here calls onCreate, and
		// invalidate draws only after it.
		WatchFaceEngine engine = face.onCreateEngine();
		engine.onCreate(null);
		return engine;
	}

	static WidgetLayout layout(int level) {
		WidgetLayout layout = new WidgetLayout();
		// 320 is the face side named in TOP's comment, so these layout coordinates match the
		// engine's drawing once shifted by TOP and offset.
		WidgetRenderer.computeLayout(layout, 320, 0, level);
		return layout;
	}

	@Test
	public void theFaceDrawsTheStoredThemeAndStartsTheListener() {
		watch.edit().putInt("color", 1).putInt("level", 16).putInt("datePosition", 2).putBoolean("dateMonth", true)
				.putString("imageData", Base64.encodeToString(png(40, 40, RED), Base64.DEFAULT)).commit();
		// A static field that keeps its value from one test to the next, so each face test sets it
		// before starting the face.
		WatchFaceActivity.phoneBattery = 1f;
		WatchFaceEngine engine = startFace();
		// Creating the face starts WatchListener as a service.
		assertEquals(WatchListener.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		engine.invalidate();
		Bitmap face = engine.frame;
		WidgetLayout l = layout(16);
		// Layout values are relative to the face. For example, a face row y is screen row 75 +
		// offset + y.
		int top = TOP + (int) l.offset;
		assertEquals(0xFF00EF6F, face.getPixel(160, top + (int) (l.gaugeTop + l.gaugeHeight / 2)));
		assertEquals(0xFFFFD273, face.getPixel((int) (l.offset + l.gaugeLeft + l.pointerIndent + l.pointerFirstLength / 2),
				top + (int) (l.gaugeTop + l.gaugeHeight + l.pointerGap + l.pointerThickness)));
		// The Base64 PNG stored under imageData is what is drawn at the centre of the logo area.
		assertEquals(RED, face.getPixel(160, top + l.logoTop + l.logoSize / 2));
	}

	@Test
	public void aWideIconKeepsItsProportions() {
		// Fitted to 40 pixels, a 2:1 icon is only 20 high. Row 5 falls inside it, and row 25 must
		// stay transparent rather than be filled by stretching.
		Bitmap icon = WatchFaceActivity.loadIcon("<svg xmlns='http://www.w3.org/2000/svg' width='20' height='10' viewBox='0 0 20 10'>"
				+ "<rect width='20' height='10' fill='#FF0000'/></svg>", 40, false, null);
		assertEquals(RED, icon.getPixel(20, 5));
		assertEquals(0, icon.getPixel(20, 25));
	}

	@Test
	public void theListenerStoresThePushedThemeAndAnswersWithTheLogoSize() throws Exception {
		start(WatchListener.class);
		run(5);
		// Started after the listener, so the stubbed data layer reports the Recorder to the
		// listener as a new peer, and the listener's /size message goes to it.
		start(Recorder.class);
		// No level is stored yet, so the size is expected for level 8.
		until(() -> Recorder.seen.contains("message /size " + logoSize(320, 8)));
		assertTrue(Recorder.seen.contains("message /size " + logoSize(320, 8)));
		WearSender phone = new WearSender(app);
		// The asserts below read this back as colour 1, level 12, date position 3 and no month.
		phone.sendTheme(1, png(10, 10, RED), 12, 3, false);
		run(3);
		assertEquals(1, watch.getInt("color", -1));
		assertEquals(12, WatchFaceActivity.level);
		assertEquals(3, WatchFaceActivity.datePosition);
		assertFalse(WatchFaceActivity.dateMonth);
		assertEquals(RED, WatchFaceActivity.image.getPixel(0, 0));
		// The new level changes the logo size, so the latest message carries the size for level
		// 12.
		assertEquals("message /size " + logoSize(320, 12), Recorder.seen.get(Recorder.seen.size() - 1));
		String image = watch.getString("imageData", null);
		// A theme with no image leaves the stored imageData as it was.
		phone.sendTheme(0, null, 8, 2, true);
		run(3);
		assertEquals(image, watch.getString("imageData", null));
		assertEquals(0, watch.getInt("color", -1));
	}

	@Test
	public void theWatchBatteryIsDrawnAndThePhoneIsAskedForItsOwnWhileVisible() throws Exception {
		watch.edit().putInt("color", 0).putInt("level", 8).putLong("frequency", 500).commit();
		WatchFaceActivity.phoneBattery = -1f;
		start(WatchListener.class);
		start(Recorder.class);
		WatchFaceEngine engine = startFace();
		// The watch battery reaches the face as a system broadcast at 30 of 100.
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 100));
		run(2);
		engine.invalidate();
		WidgetLayout l = layout(8);
		int gauge = (int) (l.gaugeTop + l.gaugeHeight / 2);
		assertEquals(0xFF00BFFF, engine.frame.getPixel(160, TOP + (int) l.offset + gauge));
		// This row sits as far above the face's bottom edge as the gauge row sits below its top.
		assertEquals(0xFF1D1E1D, engine.frame.getPixel(160, TOP + (int) (l.offset + l.size) - gauge));

		Recorder.seen.clear();
		engine.onVisibilityChanged(true);
		run(12);
		assertTrue(Recorder.seen.stream().filter("message /battery "::equals).count() >= 2);
		engine.onVisibilityChanged(false);
		// Lets anything already posted arrive before the record is cleared, so only requests sent
		// after hiding are counted.
		run(1);
		Recorder.seen.clear();
		run(12);
		assertFalse(Recorder.seen.contains("message /battery "));
	}
}
