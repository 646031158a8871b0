/*
 * Feeds TapTracker hand-made down and up samples to check when two taps count as a double tap and
 * which samples expire drops.
 */
package com.melrilor.livephotowallpaperfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TapTrackerTest {

	// A tap of pointer 0 at x, down at the given time and up hold ms later.
	private static void tap(TapTracker tracker, int x, long time, long hold) {
		// States 1 and 2 are down and up, as onTouchEvent passes them.
		tracker.addSample(x, 0, 0, 1, time);
		tracker.addSample(x, 0, 0, 2, time + hold);
	}

	private static boolean isDoubleTap(long hold, long gap, int distance) {
		TapTracker tracker = new TapTracker();
		tap(tracker, 0, 0, hold);
		// The second tap begins gap ms after the first one ends, distance px to the right.
		tap(tracker, distance, hold + gap, hold);
		return tracker.detectDoubleTap();
	}

	@Test
	public void findsADoubleTapOnlyWhenQuickAndClose() {
		// The limits lie between these cases: a 100 ms hold passes but 180 ms fails, a 250 ms gap
		// passes but 300 ms fails, 150 px passes but 200 px fails.
		assertTrue(isDoubleTap(100, 250, 150));
		assertFalse(isDoubleTap(180, 100, 0));
		assertFalse(isDoubleTap(100, 300, 0));
		assertFalse(isDoubleTap(100, 100, 200));

		// A far second tap becomes the first of the next try.
		TapTracker tracker = new TapTracker();
		tap(tracker, 0, 0, 50);
		tap(tracker, 500, 100, 50);
		tap(tracker, 520, 200, 50);
		assertTrue(tracker.detectDoubleTap());
	}

	@Test
	public void expireDropsSamplesOlderThanASecond() {
		long now = SystemClock.uptimeMillis();
		TapTracker tracker = new TapTracker();
		// The down at now-1500 is more than a second old and goes; the up at now-500 stays.
		tap(tracker, 0, now - 1500, 1000);
		tracker.expire();
		assertEquals(1, tracker.size());
		TouchSample sample = new TouchSample();
		tracker.getSample(0, sample);
		assertEquals(2, sample.state);

		tracker.addSample(0, 0, 0, 1, now - 400);
		// A second later the up at now-500 and the down at now-400 are both over a second old, so
		// none remain.
		SystemClock.setCurrentTimeMillis(now + 1000);
		tracker.expire();
		assertEquals(0, tracker.size());
	}
}
