package com.melrilor.livephotowallpaperfree;

public class ImageInfo {
	/**
	 * Orientation is in degrees; 90 and 270 swap width and height elsewhere.
	 */
	public String path;
	public int orientation;
}
