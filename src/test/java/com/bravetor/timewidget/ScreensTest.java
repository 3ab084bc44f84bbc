/*
 * Checks two simple screens: the about screen shows "v1.0" and finishes when either its version
 * text or its logo is clicked, and the widget help screen's only content child holds the help
 * text.
 */
package com.bravetor.timewidget;

import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

public class ScreensTest extends HostTest {

	@Test
	public void aboutShowsTheVersionAndATapOnTextOrLogoClosesIt() {
		AboutActivity about = open(AboutActivity.class, null).get();
		TextView version = about.findViewById(R.id.textVersion);
		assertEquals("v1.0", version.getText().toString());
		version.performClick();
		assertTrue(about.isFinishing());
		// Opened again, because the first instance is already finishing after the click above.
		about = open(AboutActivity.class, null).get();
		about.findViewById(R.id.trigoneLogo).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void widgetHelpShowsTheHelpText() {
		WidgetHelpActivity help = open(WidgetHelpActivity.class, null).get();
		TextView text = (TextView) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(text.getText().toString().contains("Tap the widget"));
	}
}
