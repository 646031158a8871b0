/*
 * Runs the engine's draw in a loop paced to about 30 frames a second. It starts paused and needs
 * setRunning(true) before start and setPaused(false) to draw; stopping needs running set false and
 * the thread unpaused, or it stays blocked in wait.
 */
package com.melrilor.livephotowallpaperfree;

public class RenderThread extends Thread {

	private final Object lock = new Object();
	private LiveWallpaperEngine engine;
	private volatile boolean running;
	private boolean paused;

	public RenderThread(LiveWallpaperEngine engine) {
		this.engine = engine;
		synchronized (lock) {
			paused = true;
		}
	}

	private void waitWhilePaused() {
		synchronized (lock) {
			while (paused) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
				}
			}
		}
	}

	private void drawFrame() {
		long beforeTime = System.currentTimeMillis();
		try {
			engine.draw();
		} catch (Exception e) {
		}
		long afterTime = System.currentTimeMillis();

		// 1000 / 30 is 33 ms in integer math: a 10 ms draw sleeps 23 ms, and a draw of 33 ms or
		// more doesn't sleep.
		int sleepTime = (int) ((1000 / 30) - (afterTime - beforeTime));
		if (sleepTime > 0) {
			try {
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
			}
		}
	}

	private void releaseEngine() {
		engine = null;
	}

	public void setRunning(boolean runIt) {
		running = runIt;
	}

	public void setPaused(boolean pauseIt) {
		synchronized (lock) {
			if (pauseIt) {
				paused = true;
			} else {
				paused = false;
				lock.notify();
			}
		}
	}

	@Override
	public void run() {
		while (running) {
			waitWhilePaused();
			if (running) {
				drawFrame();
			}
		}
		releaseEngine();
	}
}
