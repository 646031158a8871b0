/*
 * Buffers up to 256 touch samples in parallel arrays of position, group, state and time, and looks
 * for a double tap among them. Samples are appended with addSample and read by index; expire drops
 * samples more than a second old, cleanup keeps only each group's latest sample when its state is
 * 3, and both then pack the survivors to the front. State 0 marks a removed slot, so an added
 * sample with state 0 is lost at the next packing.
 */
package com.melrilor.livephotowallpaperfree;

import android.os.SystemClock;

public class TapTracker {

	private int[] xs = new int[256];
	private int[] ys = new int[256];
	private int[] groups = new int[256];
	private int[] states = new int[256];
	private long[] times = new long[256];

	/**
	 * Number of used entries at the front of every array.
	 */
	private volatile int count = 0;

	// Moves the samples with a non-zero state to the front and shrinks the count.
	private void compact() {
		// head is the first hole found; each later non-zero sample is copied into it and its old
		// slot zeroed. Example: states [1,0,0,2] become [1,2,0,0] and count 2.
		int head = -1;
		for (int tail = 0; tail < count; tail++) {
			if (head < 0) {
				if (states[tail] == 0) {
					head = tail;
				}
			} else {
				if (states[tail] != 0) {
					xs[head] = xs[tail];
					ys[head] = ys[tail];
					groups[head] = groups[tail];
					states[head] = states[tail];
					times[head] = times[tail];
					head++;

					states[tail] = 0;
				}
			}
		}
		// count ends at the first hole, and stays as it was when there is none.
		for (int i = 0; i < count; i++) {
			if (states[i] == 0) {
				count = i;
				break;
			}
		}
	}

	// Keeps only the latest sample of each group, and only if its state is 3.
	private void pruneGroups() {
		boolean seenLatest = false;
		int maxGroup = maxGroup();

		for (int group = 0; group <= maxGroup; group++) {
			seenLatest = false;
			// Walking back from the newest, the first hit in a group is its latest sample.
			// Example: states [1,3,3] keep only the last; [3,3,2] keep none. Samples with a
			// negative group are never touched.
			for (int i = count - 1; i >= 0; i--) {
				if (groups[i] == group) {
					if (seenLatest || states[i] != 3) {
						states[i] = 0;
					}
					seenLatest = true;
				}
			}
		}
	}

	/**
	 * Timestamps must be SystemClock.uptimeMillis values for this and expire to measure age
	 * correctly.
	 */
	private void removeStale() {
		long threshold = 1000L;
		long currentTime = SystemClock.uptimeMillis();
		for (int i = 0; i < count; i++) {
			if (currentTime - times[i] > threshold) {
				states[i] = 0;
			}
		}
	}

	public int size() {
		return count;
	}

	/**
	 * An out-of-range index sets only state to 0 and leaves the other fields as they were, so
	 * callers check state.
	 */
	public void getSample(int index, TouchSample touchSample) {
		if (0 <= index && index < count) {
			touchSample.touchX = xs[index];
			touchSample.touchY = ys[index];
			touchSample.group = groups[index];
			touchSample.state = states[index];
			touchSample.timestamp = times[index];
		} else {
			touchSample.state = 0;
		}
	}

	/**
	 * Returns false and drops the sample once all 256 slots are used.
	 */
	public boolean addSample(int touchX, int touchY, int group, int state, long timestamp) {
		boolean success = false;
		if (count < xs.length) {
			xs[count] = touchX;
			ys[count] = touchY;
			groups[count] = group;
			states[count] = state;
			times[count] = timestamp;
			count++;
			success = true;
		}
		return success;
	}

	/**
	 * Returns 0 when empty or when every group is 0 or negative.
	 */
	public int maxGroup() {
		int maxGroup = 0;
		for (int i = 0; i < count; i++) {
			if (maxGroup < groups[i]) {
				maxGroup = groups[i];
			}
		}
		return maxGroup;
	}

	/**
	 * Counts the state-3 samples of each group from 0 to maxGroup and returns the largest count.
	 */
	public int maxCountInGroup() {
		int maxCount = 0;
		int currentCount;

		if (count > 0) {
			int maxGroup = maxGroup();
			for (int group = 0; group <= maxGroup; group++) {
				currentCount = 0;
				for (int i = 0; i < count; i++) {
					if (groups[i] == group) {
						if (states[i] == 3) {
							currentCount++;
						}
					}
				}
				if (currentCount > maxCount) {
					maxCount = currentCount;
				}
			}
		}

		return maxCount;
	}

	public void expire() {
		if (count > 0) {
			boolean expired = false;
			long currentTime = SystemClock.uptimeMillis();
			// Samples are taken to be in time order: if the newest is over a second old, so is
			// every one and the buffer is emptied at once; if only the oldest is, stale ones are
			// removed and the rest packed.
			if (currentTime - times[count - 1] > 1000L) {
				expired = true;
			} else if (currentTime - times[0] > 1000L) {
				removeStale();
				compact();
				expired = false;
			}
			if (expired) {
				count = 0;
			}
		}
	}

	public void cleanup() {
		// pruneGroups only zeroes states, so compact must follow to take them out of count.
		if (count > 0) {
			pruneGroups();
			compact();
		}
	}

	// Looks in group 0 for down (1), up (2), down (1), up (2) close in time and place.
	public boolean detectDoubleTap() {
		int firstDown = -1, firstUp = -1, secondDown = -1, secondUp = -1;
		for (int i = 0; i < count; i++) {
			if (groups[i] == 0) {
				if (firstDown < 0 && states[i] == 1) {
					firstDown = i;
				} else if (firstDown >= 0 && firstUp < 0 && states[i] == 2) {
					firstUp = i;
				} else if (firstDown >= 0 && firstUp >= 0 && secondDown < 0 && states[i] == 1) {
					secondDown = i;
				} else if (firstDown >= 0 && firstUp >= 0 && secondDown >= 0 && secondUp < 0 && states[i] == 2) {
					secondUp = i;
				}
			}
			// Checked after each sample, with windows in ms: each press under 180, first release
			// to second press under 300, and both presses within 200 pixels. Example: downs at
			// (100,100) and (150,220) are 130 apart, so it counts; when they are too far apart,
			// the second tap becomes the first and the search goes on.
			if (firstDown >= 0 && firstUp > firstDown && secondDown > firstUp && secondUp > secondDown &&
					times[firstUp] - times[firstDown] < 180L &&
					times[secondUp] - times[secondDown] < 180L &&
					times[secondDown] - times[firstUp] < 300L) {
				int dx = xs[firstDown] - xs[secondDown];
				int dy = ys[firstDown] - ys[secondDown];
				if (dx * dx + dy * dy < 200 * 200) {
					return true;
				} else {
					firstDown = secondDown;
					firstUp = secondUp;
					secondDown = -1;
					secondUp = -1;
				}
			}
		}
		return false;
	}

	public void clear() {
		count = 0;
	}
}
