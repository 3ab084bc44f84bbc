/*
 * Provides the settings screen that picks a watch theme and logo, renders it to a PNG at the
 * height the watch reports, and sends it with the level and date options through a WearSender.
 * Logo state is held in static fields, so the static setLogoHeight can reach the live activity
 * through the instance field. Until setLogoHeight supplies a real height, pushTheme only sends a
 * time sync. Logos come back from a separate file chooser app through onActivityResult. SVG input,
 * recognised by a leading '<', is rendered; raster input is rescaled.
 */
package com.bravetor.timewidget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.caverock.androidsvg.PreserveAspectRatio;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;

public class MainActivity extends PreferenceActivity {
	/**
	 * Canonical class name of this activity, passed as "source" in every file chooser request.
	 */
	static String callerName;

	/**
	 * Raw bytes of the custom logo, either SVG or a raster image; null means the theme's bundled
	 * SVG is used.
	 */
	static byte[] logoData = null;
	static byte[] renderedLogo = null;
	/**
	 * Height in pixels the watch wants for the logo; -1 until setLogoHeight is first called.
	 */
	private static int logoHeight = -1;
	private static MainActivity instance = null;
	static AlertDialog dialog = null;
	static Timer timer = null;
	private static String logoFileName = "logo_icon.png";
	/**
	 * Each row holds the Integer theme id sent to the watch and its SVG asset name, indexed by the
	 * watchTheme preference; the default "1" selects id 0 and resistance.svg.
	 */
	public static Object[][] themeTable = new Object[][] { { 1, "enlightened.svg" },
			{ 0, "resistance.svg" },
			{ 0, "resistance_montreal.svg" }, };

	/**
	 * Drops the in-memory logo. With the file chooser installed, the stored logo is requested
	 * (request 2) and applied when the result arrives; otherwise the defaults are pushed at once.
	 */
	final void resetLogo() {
		logoData=null;
		renderedLogo=null;
		if (isFileChooserInstalled()) {
			pickLogo();
		} else {
			applyPreferences();
		}
	}

	/**
	 * The list preferences store numbers as strings, so each one is parsed here and falls back to
	 * its default when unset.
	 */
	final void applyPreferences() {
		int theme=Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("watchTheme", "1"));
		int level = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("level", "8"));
		int datePosition = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("datePosition", "2"));
		boolean dateMonth=PreferenceManager.getDefaultSharedPreferences(this).getBoolean("dateMonth", true);

		pushTheme(theme, level,datePosition,dateMonth);
	}

	/**
	 * Keeps at most one pending timeout task and none while a dialog is open; the task fires after
	 * 1000 ms unless cancelPending stops it first.
	 */
	final void scheduleRefresh() {
		if ((dialog==null) && (timer == null)) {
			timer = new Timer();
			timer.schedule(new ConnectionTimeoutTask(this, this), 1000);
		}
	}

	/**
	 * setLogoHeight calls this first, so a reported height cancels the pending timeout task and
	 * closes any open dialog.
	 */
	private static void cancelPending() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = null;
	}

	/**
	 * Without a known height nothing can be rendered, so only a time sync is sent.
	 */
	private void pushTheme(int theme, int level, int datePosition, boolean dateMonth) {
		if (logoHeight==-1) {
			connector.sendSyncTime();
		} else {

			// SVG data starts with '<' and has to be rendered first
			if ((logoData==null) || ((logoData[0]==60)&&(renderedLogo==null))) {
				byte[] data = null;
				try {
					if (logoData==null) {
						InputStream stream;
						stream = getAssets().open((String)themeTable[theme][1]);
						// The whole asset is read in one call sized by available(). On a short
						// read the error is logged and data stays null.
						int size = stream.available();
						byte[] svgData = new byte[size];
						int read=stream.read(svgData);
						stream.close();

						if (read!=size) {
							Log.e("Integrated Watch","Can't get default theme: size "+size+"!="+read);
						} else {
							data=svgToPng(svgData, logoHeight);
						}
					} else {
						data=svgToPng(logoData, logoHeight);
					}

					connector.sendTheme(((Integer) themeTable[theme][0]).intValue(), data, level, datePosition, dateMonth);
				} catch (IOException e) {
					Toast.makeText(this, R.string.pref_theme_load_error, Toast.LENGTH_LONG).show();
					e.printStackTrace();
					Toast.makeText(this, R.string.pref_theme_load_error, Toast.LENGTH_LONG).show();
				}
			} else {
				// Only SVG logos reach this branch when renderedLogo is set, and that cached PNG
				// is sent as is; raster logos are rescaled on every push.
				if (logoData[0]==60) {
					connector.sendTheme(((Integer) themeTable[theme][0]).intValue(), renderedLogo, level, datePosition, dateMonth);
				} else {
					byte[] data = scaleToHeight(logoData,logoHeight);
					connector.sendTheme(((Integer) themeTable[theme][0]).intValue(), data, level, datePosition, dateMonth);
				}
			}
		}
	}

	/**
	 * Returns null for undecodable bytes and the input unchanged when it already has the height.
	 * Otherwise width is scaled proportionally with integer maths, e.g. 200x100 to height 48 gives
	 * 200*48/100 = 96 px wide.
	 */
	private static byte[] scaleToHeight(byte[] data,int height) {
		if (data == null)
			return null;
		byte[] ret = null;

		try {
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap == null) {
				// INVALID pic!

			} else if (bitmap.getHeight() != height) {
				int width = bitmap.getWidth() * height / bitmap.getHeight();
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);

				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				scaled.compress(Bitmap.CompressFormat.PNG, 100, stream);
				ret = stream.toByteArray();
			} else {
				ret = data;
			}
		} catch (OutOfMemoryError e) {
			showErrorDialog(instance, R.string.memory_error_title, R.string.memory_error_message);
			logoData = null;
			renderedLogo = null;
			instance.removeLogo();
		}
		return ret;
	}

	/**
	 * Renders at a fixed height and a width from the document's aspect ratio, e.g. 100x50 at
	 * height 48: scale 0.96, width 96. Returns null on parse failure or when the SVG has no usable
	 * document width.
	 */
	private static Bitmap renderSvg(byte[] data, int height) {
		Bitmap bitmap = null;

		SVG svg;
		try {
			svg = SVG.getFromInputStream(new ByteArrayInputStream(data));
		} catch (SVGParseException e) {
			e.printStackTrace();
			return bitmap;
		}

		if ((svg != null) && (svg.getDocumentWidth() != -1)) {
			double ratio = svg.getDocumentWidth();
			double scale = ((double) height) / svg.getDocumentHeight();

			bitmap = Bitmap.createBitmap((int) (ratio * scale), height, Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(bitmap);
			svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
			svg.setDocumentWidth((int) (ratio * scale));
			svg.setDocumentHeight(height);
			svg.renderToCanvas(canvas);
		}
		return bitmap;
	}

	/**
	 * Fits the SVG inside the box using the smaller of the two scales and shrinks the other side.
	 * For example, a 240x240 box and a 200x100 document give hScale 1.2 and vScale 2.4, so the
	 * bitmap is 240x120.
	 */
	private static Bitmap renderSvgFit(byte[] data, int screenWidth, int screenHeight) {
		Bitmap bitmap = null;

		SVG svg;
		try {
			svg = SVG.getFromInputStream(new ByteArrayInputStream(data));
		} catch (SVGParseException e) {
			e.printStackTrace();
			return bitmap;
		}

		if ((svg != null) && (svg.getDocumentWidth() != -1)) {
			double hScale = ((double) screenWidth) / svg.getDocumentWidth();
			double vScale = ((double) screenHeight) / svg.getDocumentHeight();

			if (hScale < vScale) {
				screenHeight = (int) (hScale * svg.getDocumentHeight());
			} else if (vScale < hScale) {
				screenWidth = (int) (vScale * svg.getDocumentWidth());
			}

			bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(bitmap);
			svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.LETTERBOX);
			svg.setDocumentWidth(screenWidth);
			svg.setDocumentHeight(screenHeight);
			svg.renderToCanvas(canvas);
		}
		return bitmap;
	}

	/**
	 * Returns null when rendering fails; otherwise PNG-encodes the bitmap.
	 */
	private static byte[] svgToPng(byte[] data, int logoHeight) {
		Bitmap bitmap = renderSvg(data, logoHeight);
		byte[] ret;
		if (bitmap == null) {
			ret = null;
		} else {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			ret = stream.toByteArray();
		}
		return ret;
	}

	private static byte[] svgToFitPng(byte[] data, int screenWidth, int screenHeight) {
		Bitmap bitmap = renderSvgFit(data, screenWidth, screenHeight);
		byte[] ret;
		if (bitmap == null) {
			ret = null;
		} else {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			ret = stream.toByteArray();
		}
		return ret;
	}

	/**
	 * Static so callers without the activity can report the watch's logo height. A repeated height
	 * does nothing. A new one re-renders the logo only while connected. The summary update goes
	 * through runOnUiThread so it runs on the UI thread whatever thread calls this.
	 */
	public static void setLogoHeight(int logoHeight) {
		try {
			cancelPending();
			MainActivity mainActivity = MainActivity.instance;
			if (logoHeight != MainActivity.logoHeight) {
				MainActivity.logoHeight = logoHeight;
				if (mainActivity != null) {
					if ((mainActivity.connector != null) && (mainActivity.connector.isConnected())) {
						mainActivity.resetLogo();
					}
					mainActivity.runOnUiThread(new FactionLogoSummaryUpdater(mainActivity, logoHeight));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void setBatteryDelay(long delay) {
		connector.sendBatteryDelay(delay);
	}

	/**
	 * Created in onCreate only when Wear is installed, so the lifecycle methods must null-check
	 * it.
	 */
	WearSender connector;

	final void showLogoDialog() {
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);

		dlg.setMessage(R.string.logo_dialog_message).setTitle(R.string.logo_dialog_title).setCancelable(false)
				.setIcon(R.drawable.ic_launcher);

		dlg.setPositiveButton(R.string.ok, new LogoConfirmListener(this));
		dlg.setNegativeButton(R.string.cancel, new WatchDismissDialogListener(this));

		AlertDialog alert = dlg.create();
		alert.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without the Wear app, only a non-cancelable dialog is shown; instance and connector stay
		// null and no preferences are loaded.
		super.onCreate(savedInstanceState);

		boolean wearInstalled = isWearInstalled();

		if (!wearInstalled) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setIcon(R.drawable.ic_launcher);
			builder.setCancelable(false);
			builder.setTitle(R.string.no_android_wear_title);
			builder.setMessage(R.string.no_android_wear_message);
			builder.setPositiveButton(R.string.ok, new FinishActivityClickListener(this));

			builder.create();
			builder.show();
		} else {
			callerName = getClass().getCanonicalName();
			instance = this;

			try {
				String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				this.setTitle(getString(R.string.app_name) + " v" + versionName);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
				this.setTitle(getString(R.string.app_name));
			}

			connector = new WearSender(this.getBaseContext());
			// Runs before the preferences are added, which is fine because applyPreferences reads
			// shared preferences, not Preference objects.
			resetLogo();

			addPreferencesFromResource(R.xml.settings);

			// Must follow addPreferencesFromResource, since it looks up the factionLogoSelect
			// preference.
			refreshLogoPreview();

			Preference pref = findPreference("factionLogoSelect");
			pref.setOnPreferenceClickListener(new WatchLogoPickClickListener(this));

			pref = findPreference("factionLogoDelete");
			pref.setOnPreferenceClickListener(new WatchLogoDeleteClickListener(this));
			pref = findPreference("level");
			pref.setOnPreferenceChangeListener(new LevelChangeListener(this));

			pref = findPreference("watchTheme");
			pref.setOnPreferenceChangeListener(new WatchThemeChangeListener(this));

			pref = findPreference("batteryDelay");
			pref.setOnPreferenceChangeListener(new PeriodChangeListener(this));

			pref = findPreference("datePosition");
			pref.setOnPreferenceChangeListener(new WatchDatePositionChangeListener(this));

			pref = findPreference("dateMonth");
			pref.setOnPreferenceChangeListener(new WatchDateMonthChangeListener(this));
		}
	}

	/**
	 * Clears the logo, deletes the local preview file and asks the file chooser to delete its
	 * stored copy (request 3). It then pushes the default theme and disables the delete option.
	 */
	final void removeLogo() {
		logoData=null;
		renderedLogo=null;
		if (isFileChooserInstalled()) {
			instance.deleteFile(logoFileName);
			refreshLogoPreview();

			Intent intent = new Intent();
			intent.setType("com.bravetor.filechooser/deleteLogo");
			intent.setAction(Intent.ACTION_PICK);
			Bundle bundle = new Bundle();
			bundle.putString("source", callerName);
			intent.putExtras(bundle);
			startActivityForResult(intent, 3);
		}
		applyPreferences();
		updateDeleteEnabled();
	}

	/**
	 * Request 2 asks the file chooser for the previously stored logo; onActivityResult loads it
	 * without rewriting the preview file.
	 */
	private void pickLogo() {
		Intent intent = new Intent();
		intent.setType("com.bravetor.filechooser/getLogo");
		intent.setAction(Intent.ACTION_PICK);
		Bundle bundle = new Bundle();
		bundle.putString("source", callerName);
		intent.putExtras(bundle);
		startActivityForResult(intent, 2);
	}

	/**
	 * A missing or undecodable preview file shows the empty icon.
	 */
	final void refreshLogoPreview() {
		Preference lsPref = findPreference("factionLogoSelect");
		File file = new File(getFilesDir(), logoFileName);
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap == null) {
			lsPref.setIcon(R.drawable.empty);
		} else {
			lsPref.setIcon(new BitmapDrawable(getResources(), bitmap));
		}
	}

	/**
	 * Writes a 48 dp preview, e.g. 96 px at density 2.0, to private storage. SVG logos are fitted
	 * into a square and raster logos are scaled to that height. Requires logoData to be non-null
	 * and non-empty. A failed render writes nothing and leaves the old file in place.
	 */
	final void saveLogo() {
		int scaledHeight=(int)(48*getResources().getDisplayMetrics().density);
		byte[] data;
		if ((logoData[0]==60)&&(renderedLogo==null)) {
			data = svgToFitPng(logoData,scaledHeight,scaledHeight);
		} else {
			data = scaleToHeight(logoData,scaledHeight);
		}

		if (data != null) {
			try (FileOutputStream fos = openFileOutput(logoFileName, MODE_PRIVATE)) {
				fos.write(data);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null when there is no URI, when reading fails or when the file is empty.
	 */
	private byte[] readLogoFromIntent(Intent data) {
		byte[] ret = null;
		Uri uri = data.getData();
		if (uri != null) {

			try (ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "r")) {
				FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
				FileInputStream fileInputStream = new FileInputStream(fileDescriptor);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// Copies the file in 128 KiB chunks until read returns -1.
				byte[] buffer = new byte[131072];

				while (true) {
					int amount = fileInputStream.read(buffer, 0, buffer.length);
					if (amount == -1) {
						break;
					}
					stream.write(buffer, 0, amount);
				}
				stream.flush();

				if (stream.size() > 0) {
					ret = stream.toByteArray();
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Log.e("MainActivity", "File not found.");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * Deleting makes sense only while a custom logo is loaded.
	 */
	final void updateDeleteEnabled() {
		Preference pref = findPreference("factionLogoDelete");
		pref.setEnabled(logoData!=null);
	}

	/**
	 * Previews the SVG in a 240 dp square so the user can accept it. The confirm listener receives
	 * the bytes, so nothing is stored until then. An unrenderable SVG only shows an error.
	 */
	private void showSvgDialog(byte[] data) {
		int scaledHeight=(int)(240*getResources().getDisplayMetrics().density);
		Bitmap bitmap = renderSvgFit(data,scaledHeight,scaledHeight);

		if (bitmap == null) {
			showErrorDialog(this, R.string.svg_dialog_error_title, R.string.svg_dialog_error_message);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle(R.string.svg_dialog_title);
			View inflate = this.getLayoutInflater().inflate(R.layout.svg_dialog, null);
			builder.setView(inflate);
			ImageView imageView = inflate.findViewById(R.id.svgImage);
			imageView.setImageBitmap(bitmap);

			builder.setCancelable(false);
			builder.setPositiveButton(R.string.svg_dialog_yes, new LogoConfirmClickListener(this, data));
			builder.setNegativeButton(R.string.svg_dialog_no, new BadSvgDialogClickListener(this, builder));

			builder.create();
			builder.show();
		}
	}

	/**
	 * Takes a Context rather than using this, so the static scaleToHeight can call it with
	 * instance.
	 */
	static void showErrorDialog(Context context, int title, int message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.ok, new DismissClickListener());

		builder.create();
		builder.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored and keep the current logo.
		if (resultCode == RESULT_OK) {
			// Request 1 carries a newly picked file: SVG goes through the preview dialog, while a
			// raster image is stored, previewed, pushed and makes delete available. An unreadable
			// file also removes the current logo.
			if (requestCode == 1) {
				byte[] tmpLogo = readLogoFromIntent(data);

				if (tmpLogo!=null) {
					if (tmpLogo[0]==60/*<*/) {
						showSvgDialog(tmpLogo);
					} else {
						logoData=tmpLogo;
						renderedLogo = null;
						
						saveLogo();
						refreshLogoPreview();
	
						applyPreferences();
						updateDeleteEnabled();
					}
				} else {
					showErrorDialog(this, R.string.error_accessing_file_title, R.string.error_accessing_file_message);
					removeLogo();
				}
			}  else if (requestCode == 2) {
				// A null result here means no stored logo, so the default theme is pushed.
				logoData=readLogoFromIntent(data);
				renderedLogo = null;
				applyPreferences();
				updateDeleteEnabled();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (connector != null) {
			scheduleRefresh();
			connector.sendSyncTime();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (connector != null) {
			connector.connect();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (connector != null) {
			connector.disconnect();
		}
	}

	/**
	 * Clearing instance keeps setLogoHeight and the static helpers from touching a destroyed
	 * activity.
	 */
	@Override
	protected synchronized void onDestroy() {
		super.onDestroy();
		instance = null;

	}

	/**
	 * Installation is detected by a package lookup; NameNotFoundException means absent.
	 */
	private boolean isWearInstalled() {
		boolean ret = true;
		PackageManager pm = getPackageManager();
		try {
			pm.getPackageInfo("com.google.android.wearable.app", PackageManager.GET_ACTIVITIES);
		} catch (NameNotFoundException e) {
			Log.i("Integrated Watch", "Android Wear not installed");
			ret = false;
		}
		return ret;
	}

	final boolean isFileChooserInstalled() {
		boolean ret = true;
		PackageManager pm = getPackageManager();
		try {
			pm.getPackageInfo("com.bravetor.filechooser", PackageManager.GET_ACTIVITIES);
		} catch (NameNotFoundException e) {
			Log.i("Integrated Watch", "FileChooser not installed");
			ret = false;
		}
		return ret;
	}
}
