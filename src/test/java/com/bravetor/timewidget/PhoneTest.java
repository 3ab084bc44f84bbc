/*
 * Drives MainActivity in one process with WatchListener and WearListener, so each test checks both
 * the phone's default preferences and the watch store read through watch. openWithWatch and
 * openWithLogo build the shared starting states, and watchLogo decodes the Base64 logo the watch
 * holds. Assertions come after run or until, because the data-layer exchange finishes on later
 * looper turns and threads.
 */
package com.bravetor.timewidget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.widget.ImageView;

import com.google.android.gms.wearable.Wearable;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/**
 * The phone settings screen, joined to the watch's listener through the data layer.
 */
public class PhoneTest extends HostTest {
	/**
	 * Without this package installed, the screen opens the "No Android Wear" dialog.
	 */
	static final String WEAR = "com.google.android.wearable.app";

	/**
	 * The settings screen with the watch and the phone's listener running, once the watch has
	 * told its logo size.
	 */
	MainActivity openWithWatch() throws Exception {
		install(WEAR);
		MainActivity main = open(MainActivity.class, null).get();
		start(WatchListener.class);
		start(WearListener.class);
		// The select summary is set once the watch's logo size has arrived; the extra run lets the
		// pushes that follow finish.
		until(() -> main.findPreference("factionLogoSelect").getSummary() != null);
		run(2);
		return main;
	}

	/**
	 * The settings screen with the chooser installed and a logo picked.
	 */
	MainActivity openWithLogo() throws Exception {
		install(CHOOSER);
		MainActivity main = openWithWatch();
		// Request code 1 is the pick result; here it carries a 20 by 20 red PNG.
		main.onActivityResult(1, Activity.RESULT_OK, picked(png(20, 20, RED)));
		run(2);
		// Forgets the activities started so far, so a test sees only the ones it causes.
		shadowOf(main).clearNextStartedActivities();
		return main;
	}

	Bitmap watchLogo() {
		byte[] image = Base64.decode(watch.getString("imageData", ""), Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(image, 0, image.length);
	}

	@Test
	public void withoutWearTheDialogClosesTheApp() throws Exception {
		MainActivity main = open(MainActivity.class, null).get();
		assertEquals("No Android Wear", title(dialog()));
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void opensWithVersionAndAsksTheWatchForItsLogoSize() throws Exception {
		install(WEAR);
		start(Recorder.class);
		MainActivity main = open(MainActivity.class, null).get();
		run(2);
		assertEquals("Time Widget v1.0", main.getTitle().toString());
		assertNotNull(main.findPreference("watchTheme"));
		// The Recorder node saw a /size data item, the request for the watch's logo size.
		assertTrue(main.connector.isConnected());
		assertTrue(Recorder.seen.contains("item /size"));
	}

	@Test
	public void noAnswerShowsConnectionDialogWithRetryAndExit() throws Exception {
		install(WEAR);
		start(Recorder.class);
		MainActivity main = open(MainActivity.class, null).get();
		// Recorder never answers, so the screen eventually shows its no-answer dialog through the
		// static MainActivity.dialog.
		until(() -> MainActivity.dialog != null);
		assertEquals("No answer from the watch", title(MainActivity.dialog));
		Recorder.seen.clear();
		// Neutral retries: exactly one more /size item is sent.
		press(MainActivity.dialog, AlertDialog.BUTTON_NEUTRAL);
		assertEquals("[item /size]", Recorder.seen.toString());
		until(() -> MainActivity.dialog != null);
		// Negative exits and clears the static dialog.
		press(MainActivity.dialog, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(main.isFinishing());
		assertNull(MainActivity.dialog);
	}

	@Test
	public void theWatchAnswerPushesTheThemeWithTheLogoAtItsHeight() throws Exception {
		MainActivity main = openWithWatch();
		int size = logoSize(320, 8);
		assertEquals(size, watchLogo().getHeight());
		// With nothing picked, the pushed logo is blue at its centre.
		assertEquals(BLUE, watchLogo().getPixel(watchLogo().getWidth() / 2, size / 2));
		assertEquals(0, watch.getInt("color", -1));
		assertEquals("Best logo height: " + size + " pixels", main.findPreference("factionLogoSelect").getSummary().toString());
	}

	@Test
	public void settingsAreStoredAndPushedAgain() throws Exception {
		MainActivity main = openWithWatch();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		// Theme "0" is kept as text on the phone but reaches the watch as color 1, while the
		// starting state sends color 0.
		change(main, "watchTheme", "0");
		assertEquals("0", prefs.getString("watchTheme", null));
		assertEquals(1, watch.getInt("color", -1));
		change(main, "level", "12");
		assertEquals("12", prefs.getString("level", null));
		assertEquals(12, watch.getInt("level", -1));
		// Level 12 also resizes the pushed logo to logoSize(320, 12) in height.
		assertEquals(logoSize(320, 12), watchLogo().getHeight());
		change(main, "datePosition", "3");
		assertEquals(3, watch.getInt("datePosition", -1));
		// A Boolean is passed here, not text; both stores end up false.
		change(main, "dateMonth", false);
		assertFalse(prefs.getBoolean("dateMonth", true));
		assertFalse(watch.getBoolean("dateMonth", true));
	}

	@Test
	public void theBatteryDelayReachesTheWatch() throws Exception {
		MainActivity main = openWithWatch();
		change(main, "batteryDelay", "5000");
		// Both the static frequency and the watch's stored value change, since the watch code runs
		// in this process.
		assertEquals(5000, WatchFaceActivity.frequency);
		assertEquals(5000, watch.getLong("frequency", 0));
	}

	@Test
	public void aRestoredOrPickedRasterLogoIsPreviewedAndPushedScaled() throws Exception {
		install(CHOOSER);
		MainActivity main = openWithWatch();
		// With the chooser installed, opening starts a restore request with code 2; its result, a
		// 30 by 30 green PNG, goes straight to the watch.
		ShadowActivity.IntentForResult restore = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(2, restore.requestCode);
		main.onActivityResult(2, Activity.RESULT_OK, picked(png(30, 30, 0xFF00FF00)));
		run(2);
		assertEquals(0xFF00FF00, watchLogo().getPixel(5, 5));

		// A 200 by 100 pick keeps its 2:1 shape: the preview is 48 high by 96 wide, and the watch
		// copy is size high and 2 * size wide.
		main.onActivityResult(1, Activity.RESULT_OK, picked(png(200, 100, RED)));
		run(2);
		Bitmap preview = BitmapFactory.decodeFile(new File(main.getFilesDir(), "logo_icon.png").getPath());
		assertEquals(48, preview.getHeight());
		assertEquals(96, preview.getWidth());
		int size = logoSize(320, 8);
		assertEquals(size, watchLogo().getHeight());
		assertEquals(2 * size, watchLogo().getWidth());
		assertEquals(RED, watchLogo().getPixel(5, 5));
		assertTrue(main.findPreference("factionLogoDelete").isEnabled());
	}

	@Test
	public void aPickedSvgIsPreviewedFirst() throws Exception {
		install(CHOOSER);
		MainActivity main = openWithWatch();
		// An SVG first opens a confirm dialog with a 240 by 240 rendering; positive rasterises it
		// for the preview and the watch.
		main.onActivityResult(1, Activity.RESULT_OK, picked(SVG));
		AlertDialog confirm = dialog();
		assertEquals("Use this logo?", title(confirm));
		Bitmap shown = ((BitmapDrawable) ((ImageView) confirm.findViewById(R.id.svgImage)).getDrawable()).getBitmap();
		assertEquals(240, shown.getWidth());
		assertEquals(240, shown.getHeight());
		press(confirm, AlertDialog.BUTTON_POSITIVE);
		run(2);
		assertEquals(48, BitmapFactory.decodeFile(new File(main.getFilesDir(), "logo_icon.png").getPath()).getHeight());
		assertEquals(RED, watchLogo().getPixel(logoSize(320, 8) / 2, logoSize(320, 8) / 2));

		main.onActivityResult(1, Activity.RESULT_OK, picked(SVG));
		// Declining leads to "SVG not supported", and an SVG with no size or content gets "Can't
		// show the SVG".
		press(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("SVG not supported", title(dialog()));

		main.onActivityResult(1, Activity.RESULT_OK, picked("<svg xmlns='http://www.w3.org/2000/svg'/>".getBytes()));
		assertEquals("Can't show the SVG", title(dialog()));
	}

	@Test
	public void anUnreadableOrEmptyPickShowsTheErrorAndRemovesTheLogo() throws Exception {
		MainActivity main = openWithLogo();
		// An intent without data fails to read and also starts an activity for result with request
		// code 3.
		main.onActivityResult(1, Activity.RESULT_OK, new Intent());
		AlertDialog error = dialog();
		assertEquals("Can't read the file", title(error));
		assertEquals(3, shadowOf(main).getNextStartedActivityForResult().requestCode);

		main.onActivityResult(1, Activity.RESULT_OK, picked(new byte[0]));
		// An empty file fails too, and a fresh error dialog is shown rather than the earlier one.
		assertNotSame(error, dialog());
		assertEquals("Can't read the file", title(dialog()));
	}

	@Test
	public void deletingTheLogoRemovesItEverywhere() throws Exception {
		MainActivity main = openWithLogo();
		// Deleting removes the preview file, starts the chooser's deleteLogo request, returns the
		// watch to the blue logo and disables the delete entry.
		click(main, "factionLogoDelete");
		assertNull(BitmapFactory.decodeFile(new File(main.getFilesDir(), "logo_icon.png").getPath()));
		assertEquals("com.bravetor.filechooser/deleteLogo", shadowOf(main).getNextStartedActivityForResult().intent.getType());
		int size = logoSize(320, 8);
		assertEquals(BLUE, watchLogo().getPixel(watchLogo().getWidth() / 2, size / 2));
		assertFalse(main.findPreference("factionLogoDelete").isEnabled());
	}

	@Test
	public void withoutTheChooserTheLogoDialogOffersItsStorePage() throws Exception {
		MainActivity main = openWithWatch();
		click(main, "factionLogoSelect");
		AlertDialog offer = dialog();
		assertEquals("File chooser needed", title(offer));
		// Positive opens the chooser's store page and dismisses the offer.
		press(offer, AlertDialog.BUTTON_POSITIVE);
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.bravetor.filechooser", store.getDataString());
		assertFalse(offer.isShowing());
		click(main, "factionLogoDelete");
		// Without the chooser, delete opens a dialog too; negative only dismisses it and starts
		// nothing.
		press(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog().isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void theWatchAsksForThePhoneBattery() throws Exception {
		// Level 45 of scale 100 should arrive as 0.45.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));
		WatchListener listener = start(WatchListener.class);
		start(WearListener.class);
		run(2);
		// Reset so that until waits for a fresh reply rather than a value left by another test.
		WatchFaceActivity.phoneBattery = -1f;
		// The /battery message goes to the node id "WearListener".
		Wearable.MessageApi.sendMessage(listener.googleApiClient, "WearListener", "/battery", new byte[0]);
		until(() -> WatchFaceActivity.phoneBattery >= 0);
		assertEquals(0.45f, WatchFaceActivity.phoneBattery, 0.001f);
	}
}
