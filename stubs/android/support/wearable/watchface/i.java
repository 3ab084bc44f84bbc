/*
 * Stand-in for the watch's watch-face framework: the engine base, a WallpaperService.Engine.
 */
package android.support.wearable.watchface;

import android.service.wallpaper.WallpaperService;

public class i extends WallpaperService.Engine {
	public i(a service) {
		service.super();
	}
}
