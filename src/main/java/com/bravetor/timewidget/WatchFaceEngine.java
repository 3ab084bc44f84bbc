/*
 * Restores the face's settings from the watch's private preferences and registers battery and time
 * receivers. While the face is visible, the engine runs itself on the main handler as a repeating
 * poll. onCreate must come before onVisibilityChanged and onDestroy, because it creates
 * face.handler and the receivers those two use. Drawing reads only static state on
 * WatchFaceActivity, sizes a square layout and passes the current hour and minute text to
 * WidgetRenderer.drawWidget.
 */
package com.bravetor.timewidget;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.util.Base64;
import android.view.SurfaceHolder;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The watch face's engine. It draws the face with WidgetRenderer in the theme that WatchListener
 * stored, and while the face is visible it asks the phone for its battery every frequency ms.
 */
public class WatchFaceEngine extends CanvasWatchFaceService.Engine implements Runnable, ResultCallback<NodeApi.GetConnectedNodesResult> {
	final WatchFaceActivity face;
	/**
	 * Created once and handed to every drawWidget call.
	 */
	final Paint paint = new Paint();
	final Path path = new Path();

	public WatchFaceEngine(WatchFaceActivity face) {
		// The engine is an inner class of the watch face service, so its superclass constructor
		// needs the enclosing instance given explicitly.
		face.super();
		this.face = face;
	}

	@Override
	public void onCreate(SurfaceHolder holder) {
		super.onCreate(holder);
		SharedPreferences prefs = face.getSharedPreferences("com.bravetor.itw.prefs", Context.MODE_PRIVATE);
		String imageData = prefs.getString("imageData", null);
		// Each default is the current static value, so a missing key leaves that setting
		// unchanged.
		WatchFaceActivity.setFrequency(prefs.getLong("frequency", WatchFaceActivity.frequency));
		// The logo is kept as Base64 text; with none stored, null image bytes are passed.
		WatchFaceActivity.updateSettings(prefs.getInt("color", WatchFaceActivity.color),
				(imageData == null) ? null : Base64.decode(imageData, Base64.DEFAULT),
				prefs.getInt("level", WatchFaceActivity.level),
				prefs.getInt("datePosition", WatchFaceActivity.datePosition),
				prefs.getBoolean("dateMonth", WatchFaceActivity.dateMonth));

		face.handler = new Handler(face.getMainLooper());
		face.batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		face.batteryReceiver = new WatchBattery();
		face.registerReceiver(face.batteryReceiver, face.batteryFilter);
		face.timeTickFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
		face.timeZoneFilter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
		// One receiver serves both filters; the single unregisterReceiver in onDestroy removes
		// both registrations.
		face.timeReceiver = new WatchTimeReceiver(this);
		face.registerReceiver(face.timeReceiver, face.timeTickFilter);
		face.registerReceiver(face.timeReceiver, face.timeZoneFilter);
	}

	@Override
	public void onDestroy() {
		face.handler.removeCallbacks(this);
		face.unregisterReceiver(face.batteryReceiver);
		face.unregisterReceiver(face.timeReceiver);
		super.onDestroy();
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		face.visible = visible;
		// Clearing before posting keeps at most one poll queued, even if the face turns visible
		// twice in a row; when hidden, the poll simply stops.
		face.handler.removeCallbacks(this);
		if (visible) {
			face.handler.post(this);
		}
	}

	public void refresh() {
		invalidate();
	}

	/**
	 * The battery poll: asks the phone for its battery and comes back after frequency ms.
	 */
	@Override
	public void run() {
		WatchListener listener = WatchListener.getInstance();
		// Without a listener no request is sent and lastUpdate keeps its value, but the face still
		// redraws and the poll keeps going.
		if (listener != null) {
			Wearable.NodeApi.getConnectedNodes(listener.googleApiClient).setResultCallback(this);
			WatchFaceActivity.lastUpdate = System.currentTimeMillis();
		}
		refresh();
		face.handler.postDelayed(this, WatchFaceActivity.frequency);
	}

	@Override
	public void onResult(NodeApi.GetConnectedNodesResult result) {
		WatchListener listener = WatchListener.getInstance();
		for (Node node : result.getNodes()) {
			// Each connected node gets an empty /battery message; this engine does not read any
			// reply.
			Wearable.MessageApi.sendMessage(listener.googleApiClient, node.getId(), "/battery", new byte[0]);
		}
	}

	/**
	 * The face is centred on the screen's shorter side. Theme colour 1 is the first theme's row of
	 * COLOR_SCHEMES, and 0 the others'. The side gauges show the phone's battery once it is known.
	 */
	@Override
	public void onDraw(Canvas canvas, Rect bounds) {
		// For bounds of 320 by 290 the viewport is 290.
		WatchFaceActivity.viewportWidth = Math.min(bounds.width(), bounds.height());
		WidgetRenderer.computeLayout(WatchFaceActivity.layout, WatchFaceActivity.viewportWidth, WatchFaceActivity.viewportWidth, WatchFaceActivity.level);

		String pattern = ((SimpleDateFormat) android.text.format.DateFormat.getTimeFormat(face)).toLocalizedPattern();
		// Takes the text before the first space, dropping a trailing marker such as PM, then
		// splits on colons: "9:05 PM" gives ["9", "05"]. Without a colon only st[0] exists and the
		// minute is passed as null.
		String[] st = new SimpleDateFormat(pattern).format(Calendar.getInstance().getTime()).split(" ")[0].split(":");
		// A negative phoneBattery such as -1 draws the watch's own level instead.
		float battery = (WatchFaceActivity.phoneBattery >= 0) ? WatchFaceActivity.phoneBattery : WatchFaceActivity.watchBattery;
		int[] colorScheme = WidgetRenderer.COLOR_SCHEMES[(WatchFaceActivity.color == 1) ? 0 : 1];

		canvas.drawColor(Color.BLACK);
		// Centres the square: bounds of 320 by 290 at the origin shift by (15, 0).
		canvas.translate(bounds.left + (bounds.width() - WatchFaceActivity.viewportWidth) / 2, bounds.top + (bounds.height() - WatchFaceActivity.viewportWidth) / 2);
		WidgetRenderer.drawWidget(canvas, paint, 0, colorScheme, path, WatchFaceActivity.layout, st[0], (st.length < 2) ? null : st[1], battery,
				WatchFaceActivity.image, true, WatchFaceActivity.level, WatchFaceActivity.datePosition, WatchFaceActivity.dateMonth, System.currentTimeMillis());
	}
}
