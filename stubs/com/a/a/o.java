/*
 * Adapter to AndroidSVG (com.caverock:androidsvg) under the short names the program calls: an SVG
 * document, its size (-1 where the document gives none) and its rendering onto a canvas.
 */
package com.a.a;

import android.content.res.AssetManager;
import android.graphics.Canvas;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.IOException;
import java.io.InputStream;

public class o {
	private final SVG svg;

	private o(SVG svg) {
		this.svg = svg;
	}

	public static o a(InputStream stream) throws cq {
		try {
			return new o(SVG.getFromInputStream(stream));
		} catch (SVGParseException e) {
			throw new cq(e);
		}
	}

	public static o a(AssetManager assets, String fileName) throws cq, IOException {
		try {
			return new o(SVG.getFromAsset(assets, fileName));
		} catch (SVGParseException e) {
			throw new cq(e);
		}
	}

	public static o a(String text) throws cq {
		try {
			return new o(SVG.getFromString(text));
		} catch (SVGParseException e) {
			throw new cq(e);
		}
	}

	public float a() {
		return svg.getDocumentWidth();
	}

	public float b() {
		return svg.getDocumentHeight();
	}

	public void a(float width) {
		svg.setDocumentWidth(width);
	}

	public void b(float height) {
		svg.setDocumentHeight(height);
	}

	public void a(l rule) {
		svg.setDocumentPreserveAspectRatio(rule.rule);
	}

	public void a(Canvas canvas) {
		svg.renderToCanvas(canvas);
	}
}
