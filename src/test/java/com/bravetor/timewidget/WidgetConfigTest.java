/*
 * Drives the widget settings screen for a single widget. openFor adds a widget, starts
 * WidgetService, and opens the screen with the widget id and logo size that a tap passes. The
 * tests change preferences, feed picked files to onActivityResult, click the logo items and press
 * dialog buttons. Results are read from the default preferences, the widget's fields, the files in
 * the app's files dir and the widget's logo pixel. The file chooser exists only in tests that call
 * install(CHOOSER); without it the logo items lead to a dialog that offers the chooser's store
 * page.
 */
package com.bravetor.timewidget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import java.io.File;
import java.io.InputStream;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The widget's settings screen, opened for one widget as a tap on it opens it.
 */
public class WidgetConfigTest extends HostTest {
	/**
	 * Set by openFor, and read by widget() and by the preference keys, so openFor must run first.
	 */
	int id;

	ActivityController<WidgetConfigActivity> openFor() throws Exception {
		id = addWidget();
		start(WidgetService.class);
		// Gives the service time to draw the new widget before the screen opens.
		run(3);
		return open(WidgetConfigActivity.class, new Intent(app, WidgetConfigActivity.class)
				.putExtra("widgetId", id).putExtra("logoSize", logoSize(144, 8)));
	}

	WatchWidget widget() {
		return ((WidgetApp) app).getWidget(id);
	}

	@Test
	public void settingsAreStoredForTheWidgetAndReloaded() throws Exception {
		WidgetConfigActivity config = openFor().get();
		// The summary repeats the logoSize extra passed in by openFor.
		assertEquals("Best logo height: " + logoSize(144, 8) + " pixels", config.findPreference("widgetFactionLogoSelect").getSummary().toString());
		// Each preference key ends in the widget id, which keeps the settings of several widgets
		// apart.
		change(config, "widgetWatchTheme" + id, "0");
		assertEquals("0", PreferenceManager.getDefaultSharedPreferences(app).getString("widgetWatchTheme" + id, null));
		until(() -> logoPixel(id) == 0xFF00EF6F);
		assertEquals(0xFF00EF6F, logoPixel(id));
		change(config, "widgetLevel" + id, "12");
		assertEquals(12, widget().level);
		change(config, "widgetDatePosition" + id, "3");
		assertEquals(3, widget().datePosition);
		change(config, "widgetDateMonth" + id, false);
		assertFalse(widget().showMonth);

		// The chooser is installed only now, so picking theme "2" starts it for a logo, with
		// request code 2.
		install(CHOOSER);
		change(config, "widgetWatchTheme" + id, "2");
		ShadowActivity.IntentForResult fetch = shadowOf(config).getNextStartedActivityForResult();
		assertEquals(2, fetch.requestCode);
		assertEquals("com.bravetor.filechooser/getLogo", fetch.intent.getType());
	}

	@Test
	public void aPickedLogoShowsOnTheWidgetUntilItIsDeleted() throws Exception {
		install(CHOOSER);
		WidgetConfigActivity config = openFor().get();
		// Answers as the chooser would, with request code 1 and a 100×50 red PNG.
		config.onActivityResult(1, Activity.RESULT_OK, picked(png(100, 50, RED)));
		until(() -> logoPixel(id) == RED);
		assertTrue(new File(config.getFilesDir(), "widget_logo_data" + id).exists());
		// The icon copy of the 100×50 picture is stored 48 pixels high.
		assertEquals(48, BitmapFactory.decodeFile(new File(config.getFilesDir(), "widget_logo_icon" + id + ".png").getPath()).getHeight());
		assertEquals(RED, logoPixel(id));

		// Deleting removes the stored data file, asks the chooser to delete its copy, puts the
		// default blue logo back and disables the delete item.
		click(config, "widgetFactionLogoDelete");
		assertFalse(new File(config.getFilesDir(), "widget_logo_data" + id).exists());
		assertEquals("com.bravetor.filechooser/deleteLogo", shadowOf(config).getNextStartedActivityForResult().intent.getType());
		until(() -> logoPixel(id) == BLUE);
		assertEquals(BLUE, logoPixel(id));
		assertFalse(config.findPreference("widgetFactionLogoDelete").isEnabled());
	}

	@Test
	public void aPickedSvgIsPreviewedFirstAndAnUnreadablePickRemovesTheLogo() throws Exception {
		install(CHOOSER);
		WidgetConfigActivity config = openFor().get();
		config.onActivityResult(1, Activity.RESULT_OK, picked(SVG));
		// A picked SVG shows a preview dialog first; pressing the positive button takes it as the
		// logo.
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		until(() -> logoPixel(id) == RED);
		assertEquals(RED, logoPixel(id));
		config.onActivityResult(1, Activity.RESULT_OK, picked(SVG));
		// Turning down the preview leads to a "SVG not supported" dialog.
		press(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("SVG not supported", title(dialog()));

		// Cleared so that the next started activity seen is the one caused by the unreadable pick.
		shadowOf(config).clearNextStartedActivities();
		// An empty result carries no file, so the logo is removed. An activity is started with
		// request code 3, and the widget goes back to blue.
		config.onActivityResult(1, Activity.RESULT_OK, new Intent());
		assertEquals("Can't read the file", title(dialog()));
		assertEquals(3, shadowOf(config).getNextStartedActivityForResult().requestCode);
		until(() -> logoPixel(id) == BLUE);
		assertEquals(BLUE, logoPixel(id));
	}

	@Test
	public void withoutTheChooserTheLogoDialogOffersItsStorePage() throws Exception {
		ActivityController<WidgetConfigActivity> controller = openFor();
		WidgetConfigActivity config = controller.get();
		click(config, "widgetFactionLogoDelete");
		// Without the chooser, the negative button only closes the dialog.
		press(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog().isShowing());
		click(config, "widgetFactionLogoSelect");
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		// The positive button opens the chooser's page in the store app.
		assertEquals("market://details?id=com.bravetor.filechooser", shadowOf(config).getNextStartedActivity().getDataString());
		// Because the store page was opened, pausing here doesn't close the screen.
		controller.pause();
		assertFalse(config.isFinishing());
	}

	@Test
	public void logoHelpShowsTheBundledPage() throws Exception {
		WidgetConfigActivity config = openFor().get();
		click(config, "widgetFactionLogoHelp");
		Intent help = shadowOf(config).getNextStartedActivity();
		assertEquals(Help.class.getName(), help.getComponent().getClassName());
		WebView page = open(Help.class, help).get().findViewById(R.id.webView);
		// Help loads the index.html bundled in the assets, which the next lines check for the
		// delete text.
		assertEquals("file:///android_asset/index.html", shadowOf(page).getLastLoadedUrl());
		try (InputStream index = app.getAssets().open("index.html")) {
			assertTrue(new String(index.readAllBytes()).contains("Delete logo"));
		}
	}

	@Test
	public void leavingClosesTheScreenUnlessTheChooserOrHelpWasOpened() throws Exception {
		ActivityController<WidgetConfigActivity> controller = openFor();
		click(controller.get(), "widgetFactionLogoHelp");
		// Help was opened, so this pause leaves the screen open; the chooser below does the same.
		controller.pause().resume();
		assertFalse(controller.get().isFinishing());
		install(CHOOSER);
		click(controller.get(), "widgetFactionLogoSelect");
		controller.pause().resume();
		assertFalse(controller.get().isFinishing());
		// Nothing was opened since the last resume, so leaving now finishes the screen.
		controller.pause();
		assertTrue(controller.get().isFinishing());
	}
}
