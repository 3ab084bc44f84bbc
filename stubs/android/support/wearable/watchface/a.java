/*
 * Stand-in for the watch's watch-face framework, which is a host program that can't be had here:
 * the watch-face service, a WallpaperService whose engine factories the watch face overrides.
 */
package android.support.wearable.watchface;

import android.service.wallpaper.WallpaperService;

public abstract class a extends WallpaperService {
	public abstract b a();

	public abstract i b();
}
