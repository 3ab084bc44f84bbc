/*
 * Connects the system's app-widget broadcasts to the WidgetApp registry and WidgetService: the
 * first widget added starts the service and the last removed stops it, while update and delete
 * broadcasts add and remove ids. Click broadcasts open a widget's settings and option changes
 * resize it.
 */
package com.bravetor.timewidget;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class WidgetProvider extends AppWidgetProvider {

	@Override
	public void onEnabled(Context context) {
		WidgetService.startWidget(context);
	}

	@Override
	public void onDisabled(Context context) {
		WidgetService.stopWidget(context);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		for (int id : appWidgetIds) {
			((WidgetApp) context.getApplicationContext()).removeWidget(id);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		for (int i = 0; i < appWidgetIds.length; i++) {
			((WidgetApp) context.getApplicationContext()).addWidget(appWidgetIds[i]);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		// Any action starting with this prefix opens settings for the widgetId extra, which
		// defaults to 0; getWidget creates an entry if none exists.
		if (intent.getAction().startsWith("com.bravetor.itw.id")) {
			int widgetId = intent.getIntExtra("widgetId", 0);
			WidgetApp app = (WidgetApp) context.getApplicationContext();
			app.getWidget(widgetId).openConfig(widgetId, context);
		}
	}

	@TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
		int minDiameter = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
		int minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
		// The smaller of the maximum width and height becomes the diameter, e.g. 300 by 200 gives
		// 200.
		minDiameter = Math.min(minDiameter, minHeight);
		WidgetApp app = (WidgetApp) context.getApplicationContext();
		app.setWidgetSize(appWidgetId, minDiameter);
	}
}
