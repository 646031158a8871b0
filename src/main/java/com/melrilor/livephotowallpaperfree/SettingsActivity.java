/*
 * Preference screen for the wallpaper, backed by the live_photo_wallpaper_free shared preferences
 * file. It rewrites titles and summaries from SettingsStore's saved values on resume and after
 * each preference change, and keeps the image scope consistent with whether an image is picked:
 * the first pick moves the scope to album, and choosing a scope that needs a pick without one is
 * rolled back with a message. lastSettings holds the settings from the last refresh so a change
 * can be compared with, and reverted to, the prior state.
 */
package com.melrilor.livephotowallpaperfree;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.TextUtils;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Scope numbers map to resources as 1 self, 2 album and 4 stock; any other value, including 3,
	 * falls back to gallery, and the scope title follows the general title after a space.
	 */
	private String scopeTitle(int scope) {
		int scopeResId = R.string.image_scope_title_gallery;
		switch (scope) {
			case 4:
				scopeResId = R.string.image_scope_title_stock;
				break;
			case 1:
				scopeResId = R.string.image_scope_title_self;
				break;
			case 2:
				scopeResId = R.string.image_scope_title_album;
				break;
		}
		return getString(R.string.image_scope_title) + " " + getString(scopeResId);
	}

	/**
	 * Same mapping as scopeTitle, giving the summary alone with no prefix.
	 */
	private String scopeSummary(int scope) {
		int scopeResId = R.string.image_scope_summary_gallery;
		switch (scope) {
			case 4:
				scopeResId = R.string.image_scope_summary_stock;
				break;
			case 1:
				scopeResId = R.string.image_scope_summary_self;
				break;
			case 2:
				scopeResId = R.string.image_scope_summary_album;
				break;
		}
		return getString(scopeResId);
	}

	/**
	 * Settings after the previous refresh, used to spot a first image pick and as the fallback
	 * scope when a change is rejected.
	 */
	private WallpaperSettings lastSettings;

	// Scopes 1 and 2 need a picked image.
	private boolean isValidSettings(WallpaperSettings settings) {
		if (TextUtils.isEmpty(settings.path) && (settings.imageScope == 2 || settings.imageScope == 1)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Reloads settings and rewrites the preferences' titles and summaries; findPreference must
	 * find every key here, so it runs only after addPreferencesFromResource.
	 */
	private void refreshSummaries() {

		SettingsStore settingsStore = SettingsStore.from(this);
		WallpaperSettings settings = settingsStore.load();
		int imageScope = settings.imageScope;

		Preference preference;
		ListPreference listPreference;

		preference = findPreference("pick_image");
		listPreference = (ListPreference) findPreference("image_scope");
		if (TextUtils.isEmpty(settings.path)) {
			preference.setSummary(getString(R.string.pick_image_summary_not_selected));
		} else {
			String directory = ImageUtils.parentPath(settings.path);
			String albumName = ImageUtils.fileName(directory);
			String summary = getString(R.string.pick_image_summary_caption) + " " + albumName;
			preference.setSummary(summary);
			// A path set now but empty at the last refresh means an image was just picked, so the
			// scope moves to album (2) and setValue stores it in the preferences.
			if (TextUtils.isEmpty(lastSettings.path)) {
				imageScope = 2;
				listPreference.setValue(Integer.toString(imageScope));
			}
		}
		listPreference.setTitle(scopeTitle(imageScope));
		listPreference.setSummary(scopeSummary(imageScope));

		// imageWidth counts in thousands: a stored 2000 is titled 2x, and integer division drops
		// the rest, so 1500 shows 1x.
		int width = settings.imageWidth / 1000;
		listPreference = (ListPreference) findPreference("image_quality");
		listPreference.setTitle(getString(R.string.image_quality_title) + " " + width + "x");

		listPreference = (ListPreference) findPreference("image_change_interval");
		listPreference.setTitle(getString(R.string.image_change_interval_title) + " " + settings.changeInterval + getString(R.string.seconds));

		listPreference = (ListPreference) findPreference("speed");
		listPreference.setTitle(getString(R.string.speed_title) + " " + settings.speed + "x");

		if (!AssetHelper.isFullVersion(this)) {
			disableUnsupportedOptions();
		}

		lastSettings = settingsStore.load();
	}

	/**
	 * Greys out the interval, speed and double-tap options under a not-available summary;
	 * refreshSummaries calls it only when isFullVersion is false.
	 */
	private void disableUnsupportedOptions() {
		String summary = getString(R.string.feature_not_available);
		ListPreference preference;
		CheckBoxPreference checkBoxPreference;
		preference = (ListPreference) findPreference("image_change_interval");
		preference.setSummary(summary);
		preference.setEnabled(false);

		preference = (ListPreference) findPreference("speed");
		preference.setSummary(summary);
		preference.setEnabled(false);

		checkBoxPreference = (CheckBoxPreference) findPreference("is_double_tap_enabled");
		checkBoxPreference.setSummary(summary);
		checkBoxPreference.setEnabled(false);
	}

	protected void registerListeners() {
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

		Preference preference = findPreference("pick_image");
		preference.setOnPreferenceClickListener(new PickImageListener(this));

		// Only full_version_preference is null-checked; pick_image must be in the screen or the
		// line above throws.
		preference = findPreference("full_version_preference");
		if (preference != null) {
			preference.setOnPreferenceClickListener(new FullVersionListener(this));
		}
	}

	/**
	 * Only the preference listener is removed; the click listeners stay set and are replaced on
	 * the next register.
	 */
	protected void unregisterListeners() {
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 carries the chosen image uri in data; a cancelled result or another code
		// changes nothing.
		switch (requestCode) {
			case 100:
				if (resultCode == Activity.RESULT_OK) {
					Uri uri = data.getData();
					ImageInfo imageInfo = ImageUtils.queryImage(this, uri);
					if (imageInfo != null) {
						// The image is saved only when imageBounds reads positive sizes from its
						// file; a uri the media store can't turn into a path is dropped silently,
						// while an unreadable file shows the invalid-image alert.
						Rect bounds = ImageUtils.imageBounds(imageInfo);
						if (bounds != null) {
							SettingsStore.from(this).saveImage(imageInfo);
						} else {
							DialogHelper.showMessageDialog(this, null, getString(R.string.pick_image_alert_invalid_image));
						}
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle state) {

		super.onCreate(state);

		// Must come before addPreferencesFromResource so the preferences read and write this named
		// file instead of the default one.
		getPreferenceManager().setSharedPreferencesName("live_photo_wallpaper_free");

		addPreferencesFromResource(R.xml.settings);

		// Seeds lastSettings before any refresh, so the first-pick check in refreshSummaries has a
		// prior path to compare with.
		lastSettings = SettingsStore.from(this).load();

		registerListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops reacting to changes while hidden; onResume refreshes before re-registering, so
		// changes made meanwhile still show.
		unregisterListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshSummaries();
		registerListeners();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Example: with no picked image, choosing scope 1 or 2 shows an alert and sets the scope
		// back to the previous one, or to 3 if the previous settings were invalid too; that
		// setValue calls this method again with a valid scope.
		if (key != null && key.equals("image_scope")) {
			WallpaperSettings settings = SettingsStore.from(this).load();
			if (!isValidSettings(settings)) {
				DialogHelper.showMessageDialog(this, null, getString(R.string.image_scope_alert_invalid_option));
				int value;
				if (isValidSettings(lastSettings)) {
					value = lastSettings.imageScope;
				} else {
					value = 3;
				}
				ListPreference listPreference = (ListPreference) findPreference("image_scope");
				listPreference.setValue(Integer.toString(value));
			}
		}
		// Runs for every key, including the rollback above, so titles track the stored values.
		refreshSummaries();
	}
}
