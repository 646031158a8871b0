package com.melrilor.livephotowallpaperfree;

public class WallpaperSettings {
	/**
	 * The picked photo; imageScope is 1 this photo, 2 its album, 3 the gallery, 4 stock photos.
	 */
	public String path;
	public int orientation;
	public int imageScope;
	/**
	 * Width in pixels of the next photo.
	 */
	public int imageWidth;
	/**
	 * In seconds.
	 */
	public int changeInterval;
	public int speed;
	public boolean isDoubleTapEnabled;
}
