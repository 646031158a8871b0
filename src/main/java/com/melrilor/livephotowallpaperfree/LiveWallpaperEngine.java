/*
 * Runs the live wallpaper's animation: the RenderThread started in onCreate calls draw, which
 * shows the current photo slowly zooming in and out. draw asks wallpaper.controller for a new
 * photo when none is held, after the change interval, or after a double tap. The main-thread
 * callbacks share state with that thread through volatile fields: the surface holder and its size,
 * the settings, and the double-tap flag. Visibility changes pause or resume the thread, and a
 * destroyed surface or engine stops it and waits for it to end.
 */
package com.melrilor.livephotowallpaperfree;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public class LiveWallpaperEngine extends WallpaperService.Engine {

	private final LiveWallpaper wallpaper;
	private final TapTracker tapTracker = new TapTracker();
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private RenderThread renderThread;
	/**
	 * Set by the surface callbacks on the main thread and read by draw on the render thread; null
	 * once the surface is gone, which makes draw return at once.
	 */
	private volatile SurfaceHolder surfaceHolder;
	private volatile int width;
	private volatile int height;
	private volatile WallpaperSettings settings;
	/**
	 * Set by a double tap and cleared by draw when it loads the next photo.
	 */
	private volatile boolean isNextImage;
	/**
	 * bitmap and imageTime are touched only in draw; imageTime is the uptime in ms when a photo
	 * was last chosen, and it is also where the zoom phase starts.
	 */
	private Bitmap bitmap;
	private long imageTime;

	public LiveWallpaperEngine(LiveWallpaper wallpaper) {
		wallpaper.super();
		this.wallpaper = wallpaper;
	}

	/**
	 * Blocks until the thread has returned, so no draw runs after the surface or engine is gone;
	 * an interrupt while joining is ignored and the field is still cleared.
	 */
	private void stopRenderThread() {
		if (renderThread != null) {
			// A paused thread must also be unpaused to leave its wait.
			renderThread.setRunning(false);
			renderThread.setPaused(false);
			try {
				renderThread.join();
			} catch (InterruptedException e) {
			}
			// Cleared so a second call, such as onDestroy after onSurfaceDestroyed, does nothing,
			// and so onVisibilityChanged no longer touches a finished thread.
			renderThread = null;
		}
	}

	@Override
	public void onCreate(SurfaceHolder holder) {
		super.onCreate(holder);
		setTouchEventsEnabled(true);
		// Loaded before the thread starts so onTouchEvent and draw never see null settings.
		settings = SettingsStore.from(wallpaper).load();
		renderThread = new RenderThread(this);
		renderThread.setRunning(true);
		renderThread.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopRenderThread();
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		if (visible) {
			// Read again when shown so the speed and double-tap choices made in the settings
			// screen apply at once.
			settings = SettingsStore.from(wallpaper).load();
		}
		if (renderThread != null) {
			renderThread.setPaused(!visible);
		}
	}

	@Override
	public void onSurfaceCreated(SurfaceHolder holder) {
		super.onSurfaceCreated(holder);
		surfaceHolder = holder;
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		super.onSurfaceChanged(holder, format, width, height);
		surfaceHolder = holder;
		this.width = width;
		this.height = height;
	}

	@Override
	public void onSurfaceDestroyed(SurfaceHolder holder) {
		super.onSurfaceDestroyed(holder);
		stopRenderThread();
		surfaceHolder = null;
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// With the setting off no samples are kept, so taps made before it is turned on cannot
		// count.
		if (settings.isDoubleTapEnabled) {
			// States as TapTracker takes them: 1 down, 2 up, 3 move; the pointer is the group.
			int state = 3;
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					state = 1;
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					state = 2;
					break;
			}
			// For ACTION_MOVE getActionIndex is 0, so moves are recorded for the first pointer
			// only.
			int index = event.getActionIndex();
			// Drops samples older than about a second before adding the new one, so old taps
			// cannot pair with new ones.
			tapTracker.expire();
			tapTracker.addSample((int) event.getX(index), (int) event.getY(index), event.getPointerId(index), state, event.getEventTime());
			if (tapTracker.detectDoubleTap()) {
				// Cleared so the second tap of this pair cannot form another double tap with a
				// third tap.
				tapTracker.clear();
				isNextImage = true;
			}
		}
	}

	// Called by RenderThread about 30 times a second while visible.
	void draw() {
		SurfaceHolder holder = surfaceHolder;
		// Nothing is drawn until onSurfaceChanged has given a size, or after the surface is gone.
		if (holder == null || width <= 0 || height <= 0) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		// With an interval of 30 and imageTime 1000, the frame at uptime 31000 is the first that
		// picks a new photo.
		if (bitmap == null || isNextImage || now - imageTime >= settings.changeInterval * 1000L) {
			isNextImage = false;
			// Read afresh with each photo, so a changed scope, quality or double-tap choice takes
			// effect here.
			settings = SettingsStore.from(wallpaper).load();
			Bitmap nextBitmap = wallpaper.controller.nextImage(settings, width, height);
			// With no photo found the last one stays.
			if (nextBitmap != null) {
				bitmap = nextBitmap;
			}
			// Reset even when no photo was found, so the next try waits a full interval and the
			// zoom starts over.
			imageTime = now;
		}
		// With no canvas the frame is skipped; the finally block always posts a locked canvas
		// back.
		Canvas canvas = holder.lockCanvas();
		if (canvas != null) {
			try {
				// Black shows when no photo has ever been found.
				canvas.drawColor(Color.BLACK);
				if (bitmap != null) {
					// Zooms from the full view to 1.2 times and back around the centre, a round every
					// 20 s at speed 1, so no edge of the photo ever shows.
					double phase = (now - imageTime) * settings.speed * 2 * Math.PI / 20000;
					// At phase 0 the zoom is 1.0 and at phase π it is 1.2; at speed 2 a round
					// takes 10 s, so 5 s after a change the view is at its closest.
					float zoom = (float) (1.1 - 0.1 * Math.cos(phase));
					canvas.scale(zoom, zoom, width / 2f, height / 2f);
					// Stretched over the whole surface; nextImage already cut it to nearly the
					// screen's shape, so both directions scale almost alike.
					canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, height), paint);
				}
			} finally {
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}
}
