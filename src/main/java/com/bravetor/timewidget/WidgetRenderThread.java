/*
 * Background thread that loads one widget's logo through WidgetImageUtils.loadThemeBitmap, hands
 * it to the widget with setLogo and then clears the owner's updating flag so renderAsync can start
 * another load.
 */
package com.bravetor.timewidget;

import android.content.Context;

class WidgetRenderThread extends Thread {
	final WatchWidget owner;
	final WatchWidget widget;
	final Context context;
	final int widgetId;
	final int themeIndex;
	final int logoSize;
	
	WidgetRenderThread(WatchWidget owner, WatchWidget widget, Context context, int widgetId, int themeIndex, int logoSize) {
		this.owner = owner;
		this.widget = widget;
		this.context = context;
		this.widgetId = widgetId;
		this.themeIndex = themeIndex;
		this.logoSize = logoSize;
	}
	
	@Override
	public void run() {
		widget.setLogo(WidgetImageUtils.loadThemeBitmap(context, widgetId, themeIndex, logoSize));
		// Cleared only after setLogo, so no new load starts before this result is stored.
		owner.updating = false;
	}
}
