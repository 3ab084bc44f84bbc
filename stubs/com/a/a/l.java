/*
 * Adapter to AndroidSVG (com.caverock:androidsvg) under the short name the program calls: how an
 * SVG document fills the box it is rendered into. Both rules draw the whole image into the box.
 */
package com.a.a;

import com.caverock.androidsvg.PreserveAspectRatio;

public final class l {
	public static final l b = new l(PreserveAspectRatio.LETTERBOX);
	public static final l c = new l(PreserveAspectRatio.STRETCH);

	final PreserveAspectRatio rule;

	private l(PreserveAspectRatio rule) {
		this.rule = rule;
	}
}
