/*
 * Wallpaper service that answers each engine request with a new LiveWallpaperEngine and holds one
 * WallpaperController for its lifetime.
 */
package com.melrilor.livephotowallpaperfree;

import android.service.wallpaper.WallpaperService;

public class LiveWallpaper extends WallpaperService {

	WallpaperController controller = new WallpaperController(this);

	@Override
	public Engine onCreateEngine() {
		return new LiveWallpaperEngine(this);
	}

}
