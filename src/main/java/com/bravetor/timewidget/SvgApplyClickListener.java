/*
 * Applies confirmed SVG bytes as the widget logo when the dialog's button is pressed.
 */
package com.bravetor.timewidget;

import android.content.DialogInterface;

class SvgApplyClickListener implements DialogInterface.OnClickListener {
	final WidgetConfigActivity activity;
	final byte[] svgBytes;
	
	SvgApplyClickListener(WidgetConfigActivity activity,byte[] svgBytes){
		this.activity = activity;
		this.svgBytes = svgBytes;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The new bytes are set and scaledLogo is cleared before the save, preview and widget
		// calls that follow, in this order, and the dialog is dismissed last.
		activity.logoBytes = svgBytes;
		activity.scaledLogo = null;
		activity.saveLogoData();
		activity.saveLogoIcon();
		activity.updateDeleteButton();
		activity.updateLogoPreview();
		activity.updateWidget();
		dialog.dismiss();
	}
};
