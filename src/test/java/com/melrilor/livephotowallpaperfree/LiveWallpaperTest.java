/*
 * Drives LiveWallpaperEngine through its lifecycle against a 90 x 160 bitmap surface, with three
 * gallery photos in two albums. Pixel checks tell which photo was drawn and test the zoom, the
 * change interval, double taps, and how the render thread pauses and ends. Most tests call draw
 * directly while the engine stays hidden. Time is moved on the main looper's clock, which also
 * moves the uptime that draw reads.
 */
package com.melrilor.livephotowallpaperfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import host.BitmapSurfaceHolder;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {

	private static final int RED = 0xffcc2222;
	private static final int BLUE = 0xff2222cc;
	private static final int GREEN = 0xff22aa22;

	private final File red = new File(Gallery.folder("album"), "red.png");
	private final File blue = new File(Gallery.folder("album"), "blue.png");
	private LiveWallpaper service;
	private LiveWallpaperEngine engine;
	/**
	 * The engine's canvas draws into this holder's bitmap, which the checks then read.
	 */
	private BitmapSurfaceHolder holder = new BitmapSurfaceHolder(90, 160);

	@Before
	public void setUp() throws Exception {
		Gallery.install();
		Gallery.add(red, RED, 150, 200);
		Gallery.add(blue, BLUE, 200, 150);
		// green.png is in a different album, so only the gallery scope may show it.
		Gallery.add(new File(Gallery.folder("album2"), "green.png"), GREEN, 150, 200);
		service = Robolectric.buildService(LiveWallpaper.class).create().get();
	}

	@After
	public void tearDown() {
		// Stops the render thread so it does not outlive the test; every test calls start, so
		// engine is set.
		engine.onDestroy();
	}

	private void set(String key, String value) {
		// Stored as strings, the way the list preferences store them; commit writes before
		// returning.
		service.getSharedPreferences("live_photo_wallpaper_free", 0).edit().putString(key, value).commit();
	}

	private void pick(File file) {
		ImageInfo imageInfo = new ImageInfo();
		imageInfo.path = file.getPath();
		// Orientation stays 0, so the photo is drawn upright.
		SettingsStore.from(service).saveImage(imageInfo);
	}

	// Starts the engine as the wallpaper system does; it stays hidden, so its thread waits.
	private void start() {
		engine = (LiveWallpaperEngine) service.onCreateEngine();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, 0, 90, 160);
	}

	private int drawn() {
		engine.draw();
		// (4, 4) lies in the photo's ground, away from the white circle, so it gives the photo's
		// colour.
		return holder.bitmap.getPixel(4, 4);
	}

	private void waitSeconds(int seconds) {
		// Also moves SystemClock.uptimeMillis, which draw uses for the change interval and the
		// zoom.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private void doubleTap() {
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			// Down and up twice, 80 ms apart at one spot, timed from the current uptime so expire
			// keeps them.
			engine.onTouchEvent(MotionEvent.obtain(t, t + i * 80, actions[i], 40, 60, 0));
		}
	}

	@Test
	public void drawsThePhotoOfEachScope() {
		pick(red);
		set("image_scope", "1");
		start();
		assertEquals(RED, drawn());
		set("image_scope", "2");
		for (int i = 0; i < 10; i++) {
			// 30 s is the default change interval, so each draw loads a photo of the new scope;
			// red and blue share one album.
			waitSeconds(30);
			assertTrue(Arrays.asList(RED, BLUE).contains(drawn()));
		}
		set("image_scope", "3");
		waitSeconds(30);
		assertTrue(Arrays.asList(RED, BLUE, GREEN).contains(drawn()));
		// The stock photos' grounds.
		set("image_scope", "4");
		waitSeconds(30);
		assertTrue(Arrays.asList(0xff1e3c96, 0xffc83c32, 0xff288c46, 0xff6e328c).contains(drawn()));
	}

	@Test
	public void zoomsInAndBackOutAtTheChosenSpeed() {
		pick(red);
		set("image_scope", "1");
		set("speed", "2");
		start();
		// The circle's edge is 30 px from the centre at the full view, 36 px at the closest.
		engine.draw();
		// (45, 46) is 34 px above the centre (45, 80): outside the 30 px circle at the full view,
		// inside the 36 px one at the closest.
		assertEquals(RED, holder.bitmap.getPixel(45, 46));
		// At speed 2 a round takes 10 s, so the zoom reaches 1.2 at 5 s and is back to 1.0 at 10
		// s.
		waitSeconds(5);
		engine.draw();
		assertEquals(0xffffffff, holder.bitmap.getPixel(45, 46));
		waitSeconds(5);
		engine.draw();
		assertEquals(RED, holder.bitmap.getPixel(45, 46));
	}

	@Test
	public void takesANewPhotoAfterTheChangeInterval() {
		pick(red);
		set("image_scope", "1");
		set("image_change_interval", "10");
		start();
		assertEquals(RED, drawn());
		pick(blue);
		// At 9 s the 10 s interval has not passed, so red stays even though blue is now picked.
		waitSeconds(9);
		assertEquals(RED, drawn());
		waitSeconds(1);
		assertEquals(BLUE, drawn());
	}

	@Test
	public void aDoubleTapTakesANewPhotoOnlyWhenOn() {
		pick(red);
		set("image_scope", "1");
		service.getSharedPreferences("live_photo_wallpaper_free", 0).edit().putBoolean("is_double_tap_enabled", false).commit();
		start();
		assertEquals(RED, drawn());
		pick(blue);
		// With double tap off the taps are never tracked, so red stays.
		doubleTap();
		assertEquals(RED, drawn());

		// The setting is read afresh with the next photo.
		service.getSharedPreferences("live_photo_wallpaper_free", 0).edit().putBoolean("is_double_tap_enabled", true).commit();
		// The default 30 s interval has passed, so draw loads blue and the new setting together.
		waitSeconds(30);
		assertEquals(BLUE, drawn());
		pick(red);
		// Now the taps set the flag, so the next draw changes photo at once.
		doubleTap();
		assertEquals(RED, drawn());
	}

	@Test
	public void drawsOnlyWhileVisibleAndEndsWhenDestroyed() throws Exception {
		pick(red);
		set("image_scope", "1");
		start();
		// Only now does the render thread draw by itself; the loop waits up to 5 s for its first
		// frame.
		engine.onVisibilityChanged(true);
		for (int i = 0; i < 100 && holder.bitmap.getPixel(4, 4) != RED; i++) {
			Thread.sleep(50);
		}
		assertEquals(RED, holder.bitmap.getPixel(4, 4));
		engine.onVisibilityChanged(false);
		// A frame begun before hiding may still end.
		Thread.sleep(200);
		// Wiped to transparent; a paused thread must leave it that way.
		holder.bitmap.eraseColor(0);
		Thread.sleep(300);
		assertEquals(0, holder.bitmap.getPixel(4, 4));
		engine.onDestroy();
		// onDestroy joined the thread, so no RenderThread may still be alive.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			assertFalse(thread instanceof RenderThread);
		}
	}
}
