/*
 * Settings screen for one watch widget, opened with the widget's id and logo size in its intent
 * extras. Its preferences are renamed with the id as suffix, so each widget keeps its own date,
 * level and theme settings, and their changes go to separate listener objects. A logo is read from
 * a picked content URI, stored as raw data and as a density-scaled icon in private files named
 * with the widget id, and the widget is refreshed afterwards. The activity closes itself whenever
 * it is paused, unless a picker was launched or keepOpen is set.
 */
package com.bravetor.timewidget;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WidgetConfigActivity extends PreferenceActivity {

	/**
	 * Each row pairs an integer with an SVG file name.
	 */
	public static Object[][] logoPresets = { { 1, "enlightened.svg" }, { 0, "resistance.svg" }, { 0, "resistance_montreal.svg" } };

	byte[] logoBytes = null;
	byte[] scaledLogo = null;
	/**
	 * Height in pixels passed in the launch extras; used here only in the logo-select summary.
	 */
	private int logoSize = -1;

	private String logoIconFile = "widget_logo_icon";
	private String logoDataFile = "widget_logo_data";
	int widgetId = -1;
	String className;
	/**
	 * Set just before starting a picker activity so onPause does not finish this screen.
	 */
	boolean pickerLaunched = false;
	boolean keepOpen = false;

	/**
	 * Drops any loaded logo first; without the file chooser it only refreshes the widget from its
	 * saved preferences.
	 */
	final void startLogoSelect() {
		logoBytes = null;
		scaledLogo = null;

		if (WidgetImageUtils.hasFileChooser(this)) {
			launchFilePicker();
		} else {
			updateWidget();
		}
	}

	final void updateWidget() {
		WidgetApp.refreshWidget(widgetId, getApplicationContext());
	}

	/**
	 * Must run before onCreate looks up preferences by suffixed key, e.g. widgetId 7 turns
	 * "widgetLevel" into "widgetLevel7"; each stored value is then read back with defaults "2",
	 * true, "8" and "1".
	 */
	private void loadPreferences() {
		ListPreference datePos = (ListPreference) findPreference("widgetDatePosition");
		datePos.setKey(datePos.getKey() + widgetId);

		String value = PreferenceManager.getDefaultSharedPreferences(this).getString(datePos.getKey(), "2");
		datePos.setValue(value);

		CheckBoxPreference dateMon = (CheckBoxPreference) findPreference("widgetDateMonth");
		dateMon.setKey(dateMon.getKey() + widgetId);
		boolean isChecked = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(dateMon.getKey(), true);
		dateMon.setChecked(isChecked);

		ListPreference level = (ListPreference) findPreference("widgetLevel");
		level.setKey(level.getKey() + widgetId);

		value = PreferenceManager.getDefaultSharedPreferences(this).getString(level.getKey(), "8");
		level.setValue(value);

		ListPreference theme = (ListPreference) findPreference("widgetWatchTheme");
		theme.setKey(theme.getKey() + widgetId);

		value = PreferenceManager.getDefaultSharedPreferences(this).getString(theme.getKey(), "1");
		theme.setValue(value);
	}

	/**
	 * Scales by height and keeps the aspect ratio with integer maths: a 200x100 image at
	 * targetHeight 96 gives width 96*200/100 = 192. Returns the input unchanged when the height
	 * already matches and null when the bytes do not decode.
	 */
	private byte[] scaleLogo(byte[] logoBytes, int targetHeight) {

		if (logoBytes == null)
			return null;

		try {
			Bitmap src = BitmapFactory.decodeByteArray(logoBytes, 0, logoBytes.length);

			if (src == null)
				return null;

			if (src.getHeight() == targetHeight)
				return logoBytes;

			int targetWidth = targetHeight * src.getWidth() / src.getHeight();

			src = Bitmap.createScaledBitmap(src, targetWidth, targetHeight, true);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			src.compress(Bitmap.CompressFormat.PNG, 100, baos);
			return baos.toByteArray();

		} catch (OutOfMemoryError e) {
			// On running out of memory the user is alerted and all logo state, including the saved
			// files, is dropped.
			WidgetImageUtils.showAlert(this, R.string.memory_error_title, R.string.memory_error_message);
			this.logoBytes = null;
			scaledLogo = null;
			clearLogo();
			return null;
		}
	}

	final void showLogoDialog() {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setMessage(R.string.logo_dialog_message).setTitle(R.string.logo_dialog_title).setCancelable(false).setIcon(R.drawable.ic_launcher);
		b.setPositiveButton(R.string.ok, new LogoDialogOkListener(this));
		b.setNegativeButton(R.string.cancel, new WidgetDismissDialogListener(this));
		AlertDialog a = b.create();
		a.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle b = getIntent().getExtras();
		widgetId = b.getInt("widgetId");
		logoSize = b.getInt("logoSize");

		// Makes file names unique per widget, e.g. id 7 gives "widget_logo_icon7.png" and
		// "widget_logo_data7"; this must precede updateLogoPreview.
		logoIconFile += widgetId + ".png";
		logoDataFile += widgetId;

		className = getClass().getCanonicalName();

		setTitle(R.string.widget_pref_configure_watch);
		addPreferencesFromResource(R.xml.widget_settings);

		// loadPreferences renames the keys, so the suffixed lookups below depend on this call
		// coming first.
		loadPreferences();
		updateLogoPreview();

		findPreference("widgetFactionLogoSelect").setSummary(
				getString(R.string.pref_faction_logo_select_summary) + " " + logoSize + " " + getString(R.string.pref_faction_logo_select_summary_pixels));
		findPreference("widgetFactionLogoSelect").setOnPreferenceClickListener(new WidgetLogoPickClickListener(this, this));
		findPreference("widgetFactionLogoDelete").setOnPreferenceClickListener(new WidgetLogoDeleteClickListener(this, this));
		findPreference("widgetFactionLogoHelp").setOnPreferenceClickListener(new HelpClickListener(this, this));

		findPreference("widgetLevel" + widgetId).setOnPreferenceChangeListener(new WidgetLevelChangeListener(this));
		findPreference("widgetWatchTheme" + widgetId).setOnPreferenceChangeListener(new WidgetThemeChangeListener(this));
		findPreference("widgetDatePosition" + widgetId).setOnPreferenceChangeListener(new WidgetDatePositionChangeListener(this));
		findPreference("widgetDateMonth" + widgetId).setOnPreferenceChangeListener(new WidgetDateMonthChangeListener(this));
	}

	/**
	 * Always deletes the icon file and refreshes the widget; with the file chooser installed it
	 * also deletes the data file and asks the chooser, under request code 3, to delete its copy.
	 */
	final void clearLogo() {
		logoBytes = null;
		scaledLogo = null;

		// Clear the logo in the file chooser if it's installed
		if (WidgetImageUtils.hasFileChooser(this)) {
			deleteFile(logoDataFile);
			updateLogoPreview();

			Intent intent = new Intent();
			intent.setType("com.bravetor.filechooser/deleteLogo");
			intent.setAction(Intent.ACTION_PICK);
			Bundle b = new Bundle();
			b.putString("source", className + logoIconFile);
			intent.putExtras(b);
			pickerLaunched = true;
			startActivityForResult(intent, 3);
		}

		deleteFile(logoIconFile);
		updateWidget();
		updateDeleteButton();
		updateLogoPreview();
	}

	private void launchFilePicker() {
		Intent intent = new Intent();
		intent.setType("com.bravetor.filechooser/getLogo");
		intent.setAction(Intent.ACTION_PICK);
		Bundle b = new Bundle();
		b.putString("source", className + logoIconFile);
		intent.putExtras(b);
		pickerLaunched = true;
		startActivityForResult(intent, 2);
	}

	/**
	 * Shows the saved icon file, or the empty drawable when it is missing or does not decode.
	 */
	final void updateLogoPreview() {
		Preference logo = findPreference("widgetFactionLogoSelect");
		File folderPath = getFilesDir();
		File f = new File(folderPath, logoIconFile);
		String path = f.getAbsolutePath();
		Bitmap b = BitmapFactory.decodeFile(path);

		if (b == null)
			logo.setIcon(R.drawable.empty);
		else
			logo.setIcon(new BitmapDrawable(getResources(), b));
	}

	/**
	 * Requires logoBytes to be non-null; write errors are only printed.
	 */
	final void saveLogoData() {
		try (FileOutputStream fos = openFileOutput(logoDataFile, MODE_PRIVATE)) {
			fos.write(logoBytes);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	final void saveLogoIcon() {
		// Icon side is 48 dp in pixels, e.g. 96 at density 2.0; the int cast truncates.
		float scale = getResources().getDisplayMetrics().density;
		int base = (int) (48 * scale);

		// Needs a non-empty logoBytes; data starting with '<' is taken as SVG and rendered to PNG
		// unless a scaled logo is already set.
		boolean isSvg = logoBytes[0] == '<';
		byte[] logo = (isSvg && scaledLogo == null) ? WidgetImageUtils.svgToPngBytes(logoBytes, base, base) : scaleLogo(logoBytes, base);

		if (logo != null) {
			try (FileOutputStream fos = openFileOutput(logoIconFile, MODE_PRIVATE)) {
				fos.write(logo);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null when there is no URI, when opening or reading fails or when the file is empty.
	 */
	private byte[] readLogoFromIntent(Intent data) {
		Uri uri = data.getData();

		byte[] bytes = null;

		if (uri != null) {
			try (ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "r")) {
				FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
				InputStream inputStream = new FileInputStream(fileDescriptor);
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				// Copies in 128 KiB chunks until read returns -1; an empty stream leaves bytes
				// null.
				byte[] buffer = new byte[4096 * 32];
				while (true) {
					int bytesRead = inputStream.read(buffer, 0, buffer.length);
					if (bytesRead == -1)
						break;
					os.write(buffer, 0, bytesRead);
				}
				os.flush();
				if (os.size() > 0)
					bytes = os.toByteArray();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Log.e("MainActivity", "File not found.");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bytes;
	}

	final void updateDeleteButton() {
		Preference p = findPreference("widgetFactionLogoDelete");
		p.setEnabled(logoBytes != null);
	}

	/**
	 * Renders a preview fitted into a square of 240 dp in pixels; if rendering fails only an alert
	 * is shown.
	 */
	private void showSvgDialog(byte[] bytes) {
		float scale = getResources().getDisplayMetrics().density;
		int base = (int) (240 * scale);

		Bitmap bmp = WidgetImageUtils.renderSvgFit(bytes, base, base);

		if (bmp == null) {
			// Alert failure
			WidgetImageUtils.showAlert(this, R.string.svg_dialog_error_title, R.string.svg_dialog_error_message);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.svg_dialog_title);
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.svg_dialog, null);
			builder.setView(layout);
			ImageView iv = layout.findViewById(R.id.svgImage);
			iv.setImageBitmap(bmp);
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.svg_dialog_yes, new SvgApplyClickListener(this, bytes));
			builder.setNegativeButton(R.string.svg_dialog_no, new SvgErrorDialogListener(this, builder));
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request codes 1 and 2 act on a result, and only when it is RESULT_OK.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				byte[] bytes = readLogoFromIntent(data);
				if (bytes != null) {
					// Data starting with '<' is treated as SVG
					if (bytes[0] == '<') {
						showSvgDialog(bytes);
					} else {
						// Raster data is kept, saved in both forms and shown; the order matters
						// since saveLogoData and saveLogoIcon read the logoBytes set here.
						logoBytes = bytes;
						scaledLogo = null;
						saveLogoData();
						saveLogoIcon();
						updateLogoPreview();
						updateWidget();
						updateDeleteButton();
					}
				} else {
					WidgetImageUtils.showAlert(this, R.string.error_accessing_file_title, R.string.error_accessing_file_message);
					// A failed read clears any previous logo as well.
					clearLogo();
				}
			} else if (requestCode == 2) {
				// The picker's result replaces the logo in memory only; no file is written on this
				// path.
				logoBytes = readLogoFromIntent(data);
				scaledLogo = null;
				updateWidget();
				updateDeleteButton();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both flags are reset on each return to the screen, so the next pause finishes the
		// activity unless one is set again.
		pickerLaunched = false;
		keepOpen = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Close the preferences activity unless a file picker was launched or it should stay open
		if (!pickerLaunched && !keepOpen)
			finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected synchronized void onDestroy() {
		super.onDestroy();
	}
}
