/*
 * Passes a view's click on to installLiveWallpaper of the activity it was built with.
 */
package com.melrilor.livephotowallpaperfree;

import android.view.View;

class InstallButtonListener implements View.OnClickListener {

	private final SetWallpaperActivity activity;

	InstallButtonListener(SetWallpaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.installLiveWallpaper();
	}
}
