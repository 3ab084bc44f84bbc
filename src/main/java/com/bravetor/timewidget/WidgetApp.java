/*
 * Application-wide registry and clock for the home-screen watch widgets. Widgets live in a static
 * table keyed by app-widget id; updateWidgets rebuilds it from the system's current ids, and the
 * add, get and remove methods keep it in step with provider callbacks. setTicking runs a
 * one-second timer task while ticking is on and, when ticking stops, may clear every widget's logo
 * once. tickAll forwards each tick only to widgets whose keyguard category matches the lock state.
 */
package com.bravetor.timewidget;

import android.app.Application;
import android.app.KeyguardManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

public class WidgetApp extends Application {

	private ScreenStateReceiver screenMonitor = null;
	private Timer timer;
	private static DisplayMetrics displayMetrics;
	private static Hashtable<Integer, WatchWidget> widgets = new Hashtable<>();
	private static TimerTask tickTask;
	/**
	 * Starts true and is cleared after logos are first cleared on stopping the timer, so that
	 * clearing happens at most once per process.
	 */
	private boolean refreshPending = true;
	static WidgetApp instance;
	KeyguardManager keyguardManager;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		Log.d("Integrated Watch", "Application create");

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		displayMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displayMetrics);

		updateWidgets();

		this.screenMonitor = new ScreenStateReceiver(this);

		keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		// Ticking starts only when the keyguard is not locked at launch.
		setTicking(!this.screenMonitor.isKeyguardLocked());
	}

	public void updateWidgets() {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
		widgets.clear();
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(getApplicationContext(), WidgetProvider.class));
		Log.w("---", "Update " + appWidgetIds.length + " widgets");
		for (int widgetId : appWidgetIds) {
			addWidget(widgetId);
		}
		if (appWidgetIds.length > 0)
			WidgetService.startWidget(getApplicationContext());
	}

	public void setTicking(boolean ticking) {

		if (ticking) {
			if (timer == null)
				timer = new Timer();
			// Cancels any previous task first so two tasks never tick the same widgets.
			if (tickTask != null) {
				tickTask.cancel();
				tickTask = null;
			}
			tickTask = new WidgetUpdateTask(this);
			long now = System.currentTimeMillis();
			// The first run is delayed by the millisecond part of the current time, e.g. now
			// ending in 250 ms waits 250 ms, then repeats every 1000 ms.
			long ms = now % 1000;
			timer.scheduleAtFixedRate(tickTask, ms, 1000);
		} else {
			if (tickTask != null) {
				tickTask.cancel();
				tickTask = null;

				if (!WidgetImageUtils.hasFileChooser(instance) && refreshPending) {
					Enumeration<Integer> keys = widgets.keys();
					while (keys.hasMoreElements()) {
						int id = keys.nextElement();
						WatchWidget widget = widgets.get(id);
						if (widget != null)
							widget.clearLogo(this);
					}
					refreshPending = false;
				}
			}
		}
	}

	public void addWidget(int widgetId) {
		if (!widgets.containsKey(widgetId)) {
			WatchWidget w = new WatchWidget(this, widgetId);
			widgets.put(widgetId, w);
		}
	}

	public void tickAll(boolean keyguardLocked, long time) {
		Enumeration<Integer> keys = widgets.keys();
		while (keys.hasMoreElements()) {
			int id = keys.nextElement();
			tickWidget(id, keyguardLocked, time);
		}
	}

	public void tickWidget(int widgetId, boolean keyguardLocked, long time) {
		WatchWidget widget = widgets.get(widgetId);
		// Ticks only widgets whose keyguard category equals the given lock state; e.g. a
		// lock-screen widget is skipped while unlocked.
		if (widget.isKeyguardCategory == keyguardLocked)
			widget.update(time);
	}

	public void removeWidget(int widgetId) {
		if (widgets.containsKey(widgetId))
			widgets.remove(widgetId);
	}

	/**
	 * Creates and registers the widget on first request, so it never returns null.
	 */
	public WatchWidget getWidget(int widgetId) {
		if (!widgets.containsKey(widgetId)) {
			WatchWidget w = new WatchWidget(this, widgetId);
			widgets.put(widgetId, w);
		}
		return widgets.get(widgetId);
	}

	public static Context getAppContext() {
		return instance;
	}

	public void setWidgetSize(int widgetId, int minDiameter) {
		WatchWidget w = widgets.get(widgetId);
		w.resize(minDiameter);
	}

	public static void refreshWidget(int widgetId, Context context) {
		WatchWidget w = widgets.get(widgetId);
		w.loadPreferences(context);
	}
}
