/*
 * Mutable holder for one touch sample that TapTracker.getSample fills; copyFrom copies all five
 * fields across from another sample.
 */
package com.melrilor.livephotowallpaperfree;

public class TouchSample {

	public int touchX;
	public int touchY;
	public int group;
	public int state;
	public long timestamp;

	public void copyFrom(TouchSample touchSample) {
		this.touchX = touchSample.touchX;
		this.touchY = touchSample.touchY;
		this.group = touchSample.group;
		this.state = touchSample.state;
		this.timestamp = touchSample.timestamp;
	}
}
