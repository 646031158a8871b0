/*
 * Builds a new WallpaperSettings from the private live_photo_wallpaper_free preferences on each
 * load, and saves a picked photo's path and orientation into the same file.
 */
package com.melrilor.livephotowallpaperfree;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the file that SettingsActivity's preferences write, with the defaults of settings.xml.
 */
public class SettingsStore {

	private final SharedPreferences preferences;

	private SettingsStore(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	public static SettingsStore from(Context context) {
		return new SettingsStore(context.getSharedPreferences("live_photo_wallpaper_free", Context.MODE_PRIVATE));
	}

	// ListPreferences store their values as strings.
	private int number(String key, int defaultValue) {
		// A stored value that is not a whole number makes parseInt throw NumberFormatException, so
		// load fails instead of falling back to the default.
		return Integer.parseInt(preferences.getString(key, Integer.toString(defaultValue)));
	}

	public WallpaperSettings load() {
		WallpaperSettings settings = new WallpaperSettings();
		// With no photo picked, path stays null and orientation 0.
		settings.path = preferences.getString("image_path", null);
		settings.orientation = preferences.getInt("image_orientation", 0);
		// Scope 3 is the whole gallery, so a fresh install shows photos without a pick.
		settings.imageScope = number("image_scope", 3);
		settings.imageWidth = number("image_quality", 1000);
		settings.changeInterval = number("image_change_interval", 30);
		settings.speed = number("speed", 1);
		settings.isDoubleTapEnabled = preferences.getBoolean("is_double_tap_enabled", true);
		return settings;
	}

	public void saveImage(ImageInfo imageInfo) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("image_path", imageInfo.path);
		editor.putInt("image_orientation", imageInfo.orientation);
		// apply writes in the background but updates the in-memory values at once, so a load right
		// after already sees the new photo.
		editor.apply();
	}
}
