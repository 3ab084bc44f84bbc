/*
 * Draws a square watch-face bitmap for one home or lock screen widget and pushes it to the widget
 * host. The constructor sizes the frame from display metrics and host options, loads the widget's
 * preferences and draws once. Each update recomputes the layout and starts a background logo load
 * on a WidgetRenderThread when the logo height no longer matches. It then draws time and seconds
 * through WidgetRenderer and binds a click broadcast. The updating flag keeps one logo load
 * running at a time, and clearLogo makes the next update reload.
 */
package com.bravetor.timewidget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WatchWidget {

	/**
	 * Click action per widget, e.g. widget 7 gives "com.bravetor.itw.id.7.click"; distinct actions
	 * keep the PendingIntents of different widgets apart although all use request code 0.
	 */
	public static String clickActionFormat = "com.bravetor.itw.id.%d.click";

	/**
	 * Reciprocal of one minute in milliseconds, so multiplying a millisecond count by it gives
	 * minutes.
	 */
	final float minuteFraction = 1.0f / (60 * 1000);

	private float	density = 1.0f;
	int				themeIndex = 0;
	WidgetLayout	layout = new WidgetLayout();
	Paint			paint = new Paint();
	int				level = 9;
	int				datePosition = 2;
	boolean			showMonth = true;
	public boolean isKeyguardCategory = false;
	/**
	 * Null until a load finishes; update compares its height with layout.logoSize to decide on a
	 * reload.
	 */
	Bitmap logo = null;
	int	cachedLogoHeight = -1;
	int	dpi = 160;
	private int widgetId;

	private int widgetWidth;
	private int widgetHeight;
	
	Bitmap frame;
	Canvas canvas;
	
	/**
	 * True while a WidgetRenderThread is loading the logo; renderAsync starts no new thread until
	 * that thread clears it.
	 */
	boolean updating = false;
	private long lastUpdateTime = 0;
	private Path clipPath = new Path();

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public WatchWidget(Context context, int widgetId) {
		this.widgetId  = widgetId;

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
		
		density = displayMetrics.density;
		dpi = displayMetrics.densityDpi;
		// Default size of 144 dp in pixels, e.g. 288 at density 2.0, kept when the host reports no
		// size.
		widgetWidth  = widgetHeight = (int) (144 * displayMetrics.density); 
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			Bundle widgetOptions = appWidgetManager.getAppWidgetOptions(widgetId);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				// The host category option exists only from API 17; the -1 default makes the check
				// false when it is absent.
				isKeyguardCategory  = widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY, -1) == android.appwidget.AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD;
			}
			
			// Smaller of the maximum width and height, which are in dp, converted to pixels; a
			// result of 0 means no size was reported and the default stays.
			int size = (int) (Math.min(widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH), widgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT))* density);
			if(size != 0) {
				widgetWidth = widgetHeight = size;
			}
		}
		
		// Must follow the widgetId assignment, because every preference key ends with the id.
		loadPreferences(context);
		
		frame = Bitmap.createBitmap(widgetWidth, widgetHeight, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(frame);
		// Rounds the time down to a whole second, e.g. 12345678 ms becomes 12345000.
		update(System.currentTimeMillis() / 1000 * 1000);
	}
	
	public void loadPreferences(Context context) {
		// Keys carry the widget id, e.g. "widgetLevel5"; values are stored as strings and parsed
		// as ints, with defaults of theme 1, level 8 and date position 2.
		themeIndex = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("widgetWatchTheme" + widgetId, "1"));
		level = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("widgetLevel" + widgetId, "8"));
		datePosition = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("widgetDatePosition" + widgetId, "2"));
		showMonth = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("widgetDateMonth" + widgetId, true);
		
		// When called from the constructor, no update has run computeLayout yet, so this uses the
		// logo size WidgetLayout starts with.
		renderAsync(context, widgetId, themeIndex, layout.logoSize);
	}
	
	private void renderAsync(Context context, int widgetId, int themeIndex, int logoHeight) {
		// A request made while a load runs is dropped; update asks again whenever the loaded
		// height still differs.
		if(!updating) {
			updating = true;
			// This widget is passed as both owner and target, so the thread sets this logo and
			// clears this updating flag.
			WidgetRenderThread t = new WidgetRenderThread(this, this, context, widgetId, themeIndex, logoHeight);
			t.start();
		}
	}

	/**
	 * Called from WidgetRenderThread, so it runs off the main thread.
	 */
	protected void setLogo(Bitmap logo) {
		this.logo = logo;
	}
	
	public Context getAppContext() {
		return WidgetApp.getAppContext();
	}
	
	/**
	 * Opens WidgetConfigActivity with the widget id and current logo size; NEW_TASK allows
	 * starting it from a context that is not an activity.
	 */
	public void openConfig(int appWidgetId, Context context) {
		Intent intent = new Intent(context, WidgetConfigActivity.class);
		intent.putExtra("widgetId", appWidgetId);
		intent.putExtra("logoSize", layout.logoSize);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		context.startActivity(intent);

	}
	
	/**
	 * Replaces the frame and canvas with a square of size dp in pixels, e.g. 100 at density 1.5
	 * gives 150; the next update draws into the new frame.
	 */
	public void resize(int size) {
		widgetWidth = widgetHeight = (int) (size * density); 
		frame = Bitmap.createBitmap(widgetWidth, widgetHeight, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(frame);
	}
	

	@SuppressLint("SimpleDateFormat")
	public void update(long currentTime) {
		try {
			Context context = WidgetApp.getAppContext();

			// Construct the RemoteViews object
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

			// Layout comes from the shorter canvas side, the screen dpi and the level preference.
			WidgetRenderer.computeLayout(layout, Math.min(canvas.getWidth(), canvas.getHeight()), dpi, level);

			// Reloads when no logo is loaded or its height differs from the computed one. A
			// negative logoSize skips loading.
			if(layout.logoSize >= 0 && (logo == null || ((logo != null && logo.getHeight() != layout.logoSize)))) {
				renderAsync(context, widgetId, themeIndex, layout.logoSize);
			}

			SimpleDateFormat sdf = null;
			// Position within the minute, in minutes: currentTime 125000 gives 124999 % 60000 =
			// 4999, times minuteFraction about 0.083; the -1 maps an exact minute such as 120000
			// to just under 1 rather than 0.
			float seconds = ((currentTime - 1) % 60000) * minuteFraction;

			if(currentTime - lastUpdateTime >= 1000) {
				// The pattern follows the device's 12 or 24 hour setting, in localized form.
				String localizedPattern = ((SimpleDateFormat) android.text.format.DateFormat.getTimeFormat(context)).toLocalizedPattern();
				
				sdf = new SimpleDateFormat(localizedPattern);
			}

			// Keeps the text before the first space and splits it on colons, e.g. "9:05 PM" gives
			// "9" and "05"; without a colon the minutes argument below becomes null.
			String[] st = sdf.format(Calendar.getInstance().getTime()).split(" ")[0].split(":");

			canvas.save();
			// The bitmap is reused between updates, so CLEAR wipes the previous drawing to
			// transparent first.
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			// COLOR_SCHEMES is indexed by themeIndex, so the stored theme must be a valid index.
			WidgetRenderer.drawWidget(canvas, paint, 0, WidgetRenderer.COLOR_SCHEMES[themeIndex], clipPath, layout, st[0], (st.length < 2) ? null :  st[1], seconds, logo, true, level, datePosition, showMonth, currentTime);
			
			canvas.restore();
			views.setImageViewBitmap(R.id.block, frame);
			
			bindClickIntent(views);
			
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			// Instruct the widget manager to update the widget
			appWidgetManager.updateAppWidget(widgetId, views);
		}
		catch(Exception ex) {
			// Any failure is printed and the widget is not updated this time.
			ex.printStackTrace();
		}
	}
	
	/**
	 * Deletes the stored logo files and drops the bitmap. The next update with a non-negative
	 * logoSize starts a reload.
	 */
	public void clearLogo(Context context) {
		WidgetImageUtils.deleteLogoFiles(context, widgetId);
		logo = null;
	}

	/**
	 * Broadcast to WidgetProvider carrying the widget id; FLAG_UPDATE_CURRENT replaces the extras
	 * of an existing matching PendingIntent.
	 */
	private void bindClickIntent(RemoteViews views) {
		Intent intent = new Intent(String.format(clickActionFormat, widgetId));
		intent.setClass(getAppContext(), WidgetProvider.class);
		intent.putExtra("widgetId", widgetId);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getAppContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.widget, pendingIntent);
	}
}
