/*
 * Stand-in for the watch's watch-face framework, which is a host program that can't be had here:
 * the canvas watch-face service, a WallpaperService, and its engine. invalidate() redraws the face
 * through onDraw, the call the watch makes for each frame, onto a bitmap the size of the screen,
 * kept in frame so that a run can see it.
 */
package android.support.wearable.watchface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;

public abstract class CanvasWatchFaceService extends WallpaperService {
	@Override
	public Engine onCreateEngine() {
		return new Engine();
	}

	public class Engine extends WallpaperService.Engine {
		public Bitmap frame;

		public void onDraw(Canvas canvas, Rect bounds) {
		}

		public void invalidate() {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
			onDraw(new Canvas(bitmap), new Rect(0, 0, metrics.widthPixels, metrics.heightPixels));
			frame = bitmap;
		}
	}
}
