/*
 * Opens the get-full-version dialog when the preference is clicked, and returns true so the click
 * counts as handled.
 */
package com.melrilor.livephotowallpaperfree;

import android.preference.Preference;

class FullVersionListener implements Preference.OnPreferenceClickListener {

	private final SettingsActivity activity;

	FullVersionListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		DialogHelper.showGetFullVersionDialog(activity);
		return true;
	}
}
