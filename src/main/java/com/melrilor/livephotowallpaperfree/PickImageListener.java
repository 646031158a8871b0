/*
 * Opens the system's image picker over the external media store when the preference is clicked,
 * and returns true so the preference does nothing more with the click.
 */
package com.melrilor.livephotowallpaperfree;

import android.content.Intent;
import android.preference.Preference;
import android.provider.MediaStore;

class PickImageListener implements Preference.OnPreferenceClickListener {

	private final SettingsActivity activity;

	PickImageListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// The result comes back to SettingsActivity.onActivityResult with request code 100.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, 100);
		return true;
	}
}
