/*
 * Saves pictures of the launcher screen, the settings screen and about a second of the wallpaper
 * as PNG files, so the app can be looked at; nothing is asserted. The wallpaper goes through the
 * engine's full lifecycle on a 540 x 960 bitmap before its last frame is saved.
 */
package com.melrilor.livephotowallpaperfree;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import host.BitmapSurfaceHolder;

/**
 * Starts the app as its host would: the launcher, the wallpaper picker's settings button and the
 * wallpaper system. Run with mvn test -Dtest=StartApp; each screen is saved under target/.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	private static void save(Bitmap bitmap, String name) throws IOException {
		// The path is relative to the working directory; if target/ is missing, FileOutputStream
		// throws.
		try (FileOutputStream out = new FileOutputStream("target/" + name)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/" + name);
	}

	private static void saveScreen(Activity activity, String name) throws IOException {
		View view = activity.getWindow().getDecorView();
		// The size comes from the decor view after layout; a zero width or height would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		save(bitmap, name);
	}

	@Test
	public void start() throws Exception {
		saveScreen(Robolectric.setupActivity(SetWallpaperActivity.class), "launcher.png");
		saveScreen(Robolectric.setupActivity(SettingsActivity.class), "settings.png");

		// The default scope shows the gallery, so it gets a few photos first.
		Gallery.install();
		File camera = Gallery.folder("DCIM/Camera");
		// A portrait, a landscape and a square photo in one album.
		Gallery.add(new File(camera, "1.png"), Color.rgb(40, 90, 160), 600, 800);
		Gallery.add(new File(camera, "2.png"), Color.rgb(170, 60, 60), 800, 600);
		Gallery.add(new File(camera, "3.png"), Color.rgb(60, 140, 80), 700, 700);

		LiveWallpaper service = Robolectric.buildService(LiveWallpaper.class).create().get();
		WallpaperService.Engine engine = service.onCreateEngine();
		BitmapSurfaceHolder holder = new BitmapSurfaceHolder(540, 960);
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 540, 960);
		// Once visible the render thread draws by itself; the one-second sleep gives it time to
		// choose and draw a photo.
		engine.onVisibilityChanged(true);
		Thread.sleep(1000);
		engine.onVisibilityChanged(false);
		// Both calls stop the thread; the bitmap keeps the last frame drawn, which is then saved.
		engine.onSurfaceDestroyed(holder);
		engine.onDestroy();
		save(holder.bitmap, "wallpaper.png");
	}
}
