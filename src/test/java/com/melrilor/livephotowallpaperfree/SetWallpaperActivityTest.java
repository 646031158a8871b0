/*
 * Checks that SetWallpaperActivity shows the about text followed by the note in its web view. It
 * also checks that the install button opens the system's live wallpaper change screen with
 * LiveWallpaper preselected.
 */
package com.melrilor.livephotowallpaperfree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetWallpaperActivityTest {

	@Test
	public void showsTheAboutTextAndOpensTheWallpaperChooser() {
		SetWallpaperActivity activity = Robolectric.setupActivity(SetWallpaperActivity.class);
		WebView aboutView = activity.findViewById(R.id.about_view);
		assertEquals(activity.getString(R.string.about_text) + activity.getString(R.string.about_note),
				shadowOf(aboutView).getLastLoadDataWithBaseURL().data);

		activity.findViewById(R.id.install_button).performClick();
		// Returns the intent that the click started, without launching anything.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
		assertEquals(new ComponentName(activity, LiveWallpaper.class),
				intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
	}
}
