package com.melrilor.livephotowallpaperfree;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.io.IOException;
import java.util.Random;

/**
 * Finds the engines' next photo; made with the service, before the service has its context.
 */
public class WallpaperController {

	/**
	 * One generator is shared by all controllers.
	 */
	private static Random random = new Random();

	private final LiveWallpaper wallpaper;

	public WallpaperController(LiveWallpaper wallpaper) {
		this.wallpaper = wallpaper;
	}

	/**
	 * Returns a random photo from the stock asset folder, or null when the folder is empty or
	 * cannot be listed.
	 */
	private Bitmap loadStockBitmap() {
		try {
			String[] fileNames = wallpaper.getAssets().list("stock");
			if (fileNames.length > 0) {
				return AssetHelper.loadAssetBitmap(wallpaper, "stock/" + fileNames[random.nextInt(fileNames.length)]);
			}
		} catch (IOException e) {
		}
		return null;
	}

	/**
	 * The next photo of the settings' scope, upright and cropped to the screen's shape at the
	 * quality's width; null when none is found.
	 */
	public Bitmap nextImage(WallpaperSettings settings, int screenWidth, int screenHeight) {
		int width = settings.imageWidth;
		// The screen's shape at the quality's width: 1000 on a 1080 x 1920 screen gives 1000 *
		// 1920 / 1080 = 1777.
		int height = width * screenHeight / screenWidth;
		ImageInfo imageInfo = null;
		Bitmap bitmap = null;
		int orientation = 0;
		switch (settings.imageScope) {
			case 1:
				imageInfo = new ImageInfo();
				imageInfo.path = settings.path;
				imageInfo.orientation = settings.orientation;
				break;
			case 2:
				imageInfo = ImageUtils.queryRandomImage(wallpaper, ImageUtils.parentPath(settings.path));
				break;
			case 4:
				bitmap = loadStockBitmap();
				break;
			// Scope 3 and any unknown value search the whole gallery.
			default:
				imageInfo = ImageUtils.queryRandomImage(wallpaper, null);
				break;
		}
		if (imageInfo != null) {
			bitmap = ImageUtils.decodeImage(imageInfo, new Rect(0, 0, width, height));
			orientation = imageInfo.orientation;
		}
		// True crops to fill width x height. Stock photos keep orientation 0.
		return ImageUtils.fitBitmap(bitmap, orientation, width, height, true);
	}
}
