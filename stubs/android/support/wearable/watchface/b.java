/*
 * Stand-in for the watch's watch-face framework: the canvas engine base. invalidate() redraws the
 * face through onDraw, the call the watch makes for each frame, onto a bitmap the size of the
 * screen, kept in frame so that a run can see it.
 */
package android.support.wearable.watchface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;

public class b extends i {
	private final a service;
	public Bitmap frame;

	public b(a service) {
		super(service);
		this.service = service;
	}

	public void onDraw(Canvas canvas, Rect bounds) {
	}

	public void invalidate() {
		DisplayMetrics metrics = service.getResources().getDisplayMetrics();
		Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
		onDraw(new Canvas(bitmap), new Rect(0, 0, metrics.widthPixels, metrics.heightPixels));
		frame = bitmap;
	}
}
