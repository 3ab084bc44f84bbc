/*
 * Adapter to AndroidSVG (com.caverock:androidsvg) under the short name the program calls: an SVG
 * file that can't be parsed.
 */
package com.a.a;

public class cq extends Exception {
	cq(Throwable cause) {
		super(cause);
	}
}
