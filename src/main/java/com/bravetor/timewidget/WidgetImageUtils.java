/*
 * Turns logo data into bitmaps for widgets. loadThemeBitmap reads the widget's stored logo file,
 * falls back to the theme's preset SVG asset, and renders SVG when the data starts with '<' or
 * decodes a bitmap otherwise. The SVG helpers render either to a fixed height or to fit a box, and
 * svgToPngBytes encodes the fitted result as PNG. The remaining helpers delete a widget's logo
 * files, show an alert and detect the file chooser package.
 */
package com.bravetor.timewidget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;
import android.widget.Toast;

import com.caverock.androidsvg.PreserveAspectRatio;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WidgetImageUtils {

	/**
	 * Returns null when logoSize is 0 or less, when neither source can be read, or when rendering
	 * or decoding gives nothing.
	 */
	public static Bitmap loadThemeBitmap(Context context, int widgetId, int themeIndex, int logoSize) {
		Bitmap logo = null;
		if(logoSize > 0) {
			byte[] logoData = null;

			try {
				// Stored logos are per widget, e.g. widget 3 reads "widget_logo_data3"; a missing
				// file is an IOException and leads to the preset.
				InputStream in = context.openFileInput("widget_logo_data" + widgetId);
				// The buffer is sized by available() and filled by one read call.
				logoData = new byte[in.available()];
				in.read(logoData);
				in.close();
			}
			catch(IOException ex) {
				Log.d("ITW", "No logo found");
				logoData = null;
			}

			if(logoData == null) {
				try {
					// Row themeIndex of logoPresets, column 1, holds the asset path of the preset
					// logo.
					InputStream in = context.getAssets().open((String) WidgetConfigActivity.logoPresets[themeIndex][1]);
					int available = in.available();
					byte[] buffer = new byte[available];
					int read = in.read(buffer);
					in.close();

					// Renders only when one read returned every byte; otherwise it logs, shows the
					// error toast below and returns null.
					if(read == available) {
						return renderSvgHeight(buffer, logoSize);
					}
					else {
						Log.e("Integrated Watch", "Can't get default theme: size " + available + "!=" + read);
					}
				} catch (IOException e) {
					Toast.makeText(context, R.string.pref_theme_load_error, Toast.LENGTH_LONG).show();
					e.printStackTrace();
					return logo;
				}                  

				// Reached only when the preset read came back short.
				Toast.makeText(context, R.string.pref_theme_load_error, Toast.LENGTH_LONG).show();
			}
			else if(logoData[0] == '<') { // SVG data starts with '<'
				logo = renderSvgHeight(logoData, logoSize);
			}
			else {
				logo =  decodeLogo(context, logoData, logoSize);
			}

		}

		return logo;
	}

	/**
	 * Removes both the logo data file and the icon file for this widget id; deleteFile returns
	 * false for a file that is not there.
	 */
	public static void deleteLogoFiles(Context context, int widgetId) {
		context.deleteFile("widget_logo_data" + widgetId);
		context.deleteFile("widget_logo_icon" + widgetId);
	}

	/**
	 * Scales to the given height with proportional width, e.g. 300x150 at height 50 gives 100x50
	 * by integer division. It returns null for null input or undecodable data, and on out of
	 * memory it shows an alert and returns null.
	 */
	public static Bitmap decodeLogo(Context context, byte[] logo, int height) {
		Bitmap result = null;
		if(logo != null) {
			try {
				Bitmap rawBitmap = BitmapFactory.decodeByteArray(logo, 0, logo.length);

				if(rawBitmap != null) {
					if(rawBitmap.getHeight() != height) {
						Bitmap scaled = Bitmap.createScaledBitmap(rawBitmap,  (rawBitmap.getWidth() * height) / rawBitmap.getHeight(), height, true);
						result = scaled;

						ByteArrayOutputStream out = new ByteArrayOutputStream();
						scaled.compress(Bitmap.CompressFormat.PNG, 100, out);
					}
					else {
						result = rawBitmap;
					}
				}
			}
			catch(OutOfMemoryError ex) {
				WidgetImageUtils.showAlert(context, R.string.memory_error_title, R.string.memory_error_message);
			}
		}

		return result;
	}

	/**
	 * Returns null if parsing throws, returns null, or the document width is -1. The bitmap width
	 * is width * boxHeight / height: with width 200, height 100 and boxHeight 50, it is 100x50.
	 */
	public static Bitmap renderSvgHeight(byte[] source, int boxHeight) {
		Bitmap bitmap = null;
		SVG svg = null;
		try {
			InputStream is = new ByteArrayInputStream(source);

			svg = SVG.getFromInputStream(is);
		} catch (SVGParseException e1) {
			e1.printStackTrace();
			return bitmap;
		}

		if(svg == null || svg.getDocumentWidth() == -1) {
			return bitmap;
		}

		// Holds the document width; the output width is that width times the height scale,
		// truncated to an int.
		double aspect = svg.getDocumentWidth();
		double scale = ((double)boxHeight)/((double)svg.getDocumentHeight());
			
		int cwidth = (int) (aspect * scale);
		
			
		bitmap = Bitmap.createBitmap(cwidth, boxHeight, Bitmap.Config.ARGB_8888);
			
		Canvas canvas = new Canvas(bitmap);
		// STRETCH plus the new document size makes the drawing fill the whole bitmap.
		svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.STRETCH);
			
		
		svg.setDocumentWidth((int) (aspect * scale));
		svg.setDocumentHeight(boxHeight);
		svg.renderToCanvas(canvas);

		return bitmap;
	}

	/**
	 * Fits the image inside the box and keeps proportions by shrinking the side with more room.
	 * With width 200 and height 100 in a 100x100 box, the ratios are 0.5 and 1.0, so the bitmap is
	 * 100x50.
	 */
	public static Bitmap renderSvgFit(byte[] source, int boxWidth, int boxHeight) {
		Bitmap bitmap = null;
		SVG svg = null;
		try {
			InputStream is = new ByteArrayInputStream(source);

			svg = SVG.getFromInputStream(is);
		} catch (SVGParseException e1) {
			e1.printStackTrace();
			return bitmap;
		}

		if(svg == null || svg.getDocumentWidth() == -1) {
			return bitmap;
		}

		double aspectWidth = ((double)boxWidth)/((double)svg.getDocumentWidth());
		double aspectHeight = ((double)boxHeight)/((double)svg.getDocumentHeight());
			
		int cwidth = boxWidth;
		int cheight = boxHeight;
		
		// Equal ratios keep the full box size.
		if(aspectWidth < aspectHeight) {
			cheight = (int) (aspectWidth * svg.getDocumentHeight());
		}
		else if(aspectHeight < aspectWidth) {
			cwidth = (int) (aspectHeight * svg.getDocumentWidth());
		}
		
			
		bitmap = Bitmap.createBitmap(cwidth, cheight, Bitmap.Config.ARGB_8888);
			
		Canvas canvas = new Canvas(bitmap);
		// LETTERBOX keeps proportions inside the box; since the bitmap already has the image's
		// aspect, at most a sub-pixel margin remains.
		svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.LETTERBOX);
		svg.setDocumentWidth(cwidth);
		svg.setDocumentHeight(cheight);
		svg.renderToCanvas(canvas);

		return bitmap;
	}
	
	/**
	 * Returns PNG bytes of the fitted rendering at full quality, or null when renderSvgFit returns
	 * null.
	 */
	public static byte[] svgToPngBytes(byte[] source, int boxWidth, int boxHeight) {
		byte[] buffer = null;
		Bitmap bitmap = renderSvgFit(source, boxWidth, boxHeight);
		if(bitmap != null) {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			buffer  = stream.toByteArray();
		}
		return buffer;
	}
	
	/**
	 * Builds and shows a dialog whose OK button closes it; the context must be able to show
	 * dialogs, such as an activity.
	 */
	public static void showAlert(Context context, int title, int message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.ok, new OkDismissClickListener());
		builder.create();
		builder.show();
	}

	/**
	 * True when the package manager knows the chooser package; NameNotFoundException means it is
	 * not installed.
	 */
	public static boolean hasFileChooser(Context context) {
		boolean result = true;
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo("com.bravetor.filechooser", PackageManager.GET_ACTIVITIES);
		}
		catch (PackageManager.NameNotFoundException e) {
			Log.i("Integrated Watch", "FileChooser not installed");

			result = false;
		}
		
		return result;
	}

}
