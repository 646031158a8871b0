/*
 * Carries an image file path and its rotation in degrees from the media store.
 */
package com.melrilor.livephotowallpaperfree;

public class ImageInfo {
	public String path;
	public int orientation;
}
