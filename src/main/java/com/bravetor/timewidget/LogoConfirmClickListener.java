/*
 * Confirm button for a chosen logo: it stores the bytes as the shared logo and drops the rendered
 * copy. It then saves, refreshes the preview, applies preferences and updates the delete button
 * before closing.
 */
package com.bravetor.timewidget;

import android.content.DialogInterface;

class LogoConfirmClickListener implements DialogInterface.OnClickListener {
	final MainActivity mainActivity;
	final byte[] logoBytes;

	LogoConfirmClickListener(MainActivity mainActivity, byte[] logoBytes) {
		this.mainActivity = mainActivity;
		this.logoBytes = logoBytes;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		MainActivity.logoData = logoBytes;
		// Cleared so no earlier rendering stays paired with the new bytes.
		MainActivity.renderedLogo = null;
		mainActivity.saveLogo();
		mainActivity.refreshLogoPreview();
		mainActivity.applyPreferences();
		mainActivity.updateDeleteEnabled();
		dialog.dismiss();
	}
}
