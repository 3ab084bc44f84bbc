/*
 * Tests the home-screen widget, with the host playing the widget manager and the system
 * broadcasts. broadcast hands an action and widget id straight to WidgetProvider.onReceive. size
 * builds the options bundle that a resize sends. ticks treats a widget as running when its frame
 * changes within 22 run(1) steps. The tests cover adding, resizing, tapping and deleting widgets,
 * and how screen and keyguard state start and stop each widget's redrawing.
 */
package com.bravetor.timewidget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.PowerManager;

import org.junit.Test;

/**
 * The home-screen widget, with the widget manager and the system's broadcasts played by the host.
 */
public class WidgetTest extends HostTest {
	void broadcast(String action, int id) throws Exception {
		// Calls the provider directly instead of sending a broadcast; the run(1) then lets the
		// work it posted happen.
		new WidgetProvider().onReceive(app, new Intent(action).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		run(1);
	}

	static Bundle size(int width, int height) {
		Bundle options = new Bundle();
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, width);
		options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, height);
		return options;
	}

	/**
	 * Whether the widget's frame is drawn again, at another second, within two seconds.
	 */
	boolean ticks(int id) throws Exception {
		// A copy, so that later drawing into the same bitmap can't change what is compared
		// against.
		Bitmap before = frame(id).copy(Bitmap.Config.ARGB_8888, false);
		// Stops at the first changed frame; after 22 unchanged steps the widget counts as not
		// ticking.
		for (int i = 0; i < 22; i++) {
			run(1);
			if (!frame(id).sameAs(before)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void anAddedWidgetIsDrawnEachSecond() throws Exception {
		int id = addWidget();
		broadcast(AppWidgetManager.ACTION_APPWIDGET_ENABLED, id);
		// Enabling the first widget starts WidgetService. The service is then started by hand,
		// since the shadow only records the request.
		assertEquals(WidgetService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		start(WidgetService.class);
		until(() -> logoPixel(id) == BLUE);
		Bitmap frame = frame(id);
		assertEquals(144, frame.getWidth());
		// The corner stays transparent; only the drawn face is opaque.
		assertEquals(0, frame.getPixel(0, 0));
		assertEquals(BLUE, logoPixel(id));
		assertTrue(ticks(id));
	}

	@Test
	public void aResizedWidgetFollowsItsNewSize() throws Exception {
		int id = addWidget();
		start(WidgetService.class);
		manager.updateAppWidgetOptions(id, size(200, 120));
		// The frame is square at the smaller side: a 200×120 maximum gives 120×120.
		until(() -> frame(id).getWidth() == 120);
		assertEquals(120, frame(id).getWidth());
		assertEquals(120, frame(id).getHeight());
	}

	@Test
	public void aTapOpensTheWidgetSettings() throws Exception {
		int id = addWidget();
		run(3);
		shadowOf(manager).getViewFor(id).performClick();
		run(1);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(WidgetConfigActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(id, opened.getIntExtra("widgetId", -1));
		// The tap passes the logo size for the default 144 pixel widget at level 8.
		assertEquals(logoSize(144, 8), opened.getIntExtra("logoSize", -1));
	}

	@Test
	public void removedWidgetsStopAndTheLastStopsTheService() throws Exception {
		int first = addWidget();
		int second = addWidget();
		start(WidgetService.class);
		broadcast(AppWidgetManager.ACTION_APPWIDGET_DELETED, first);
		run(2);
		// A deleted widget stops ticking while the remaining one goes on.
		assertFalse(ticks(first));
		assertTrue(ticks(second));
		broadcast(AppWidgetManager.ACTION_APPWIDGET_DELETED, second);
		// The last widget's deletion plus DISABLED stops the service.
		broadcast(AppWidgetManager.ACTION_APPWIDGET_DISABLED, second);
		assertEquals(WidgetService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void tickingFollowsTheScreenAndTheKeyguard() throws Exception {
		int home = addWidget();
		int lock = addWidget();
		Bundle keyguard = size(144, 144);
		// Marks this widget as a lock-screen widget, which doesn't tick while the device is
		// unlocked.
		keyguard.putInt(AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY, AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD);
		manager.updateAppWidgetOptions(lock, keyguard);
		// The widgets are made again from the host's options, as when the app starts.
		((WidgetApp) app).setTicking(false);
		run(2);
		((WidgetApp) app).updateWidgets();
		start(WidgetService.class);
		assertTrue(ticks(home));
		assertFalse(ticks(lock));

		// A screen-off broadcast stops the home widget, and screen-on starts it again with no
		// wait.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		run(2);
		assertFalse(ticks(home));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		assertTrue(ticks(home));

		// Even with no broadcast, a PowerManager that reports the screen off stops the home
		// widget.
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsScreenOn(false);
		run(2);
		assertFalse(ticks(home));

		// In restricted input mode the lock-screen widget ticks and the home widget doesn't.
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setInRestrictedInputMode(true);
		run(2);
		assertTrue(ticks(lock));
		assertFalse(ticks(home));
	}
}
