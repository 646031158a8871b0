/*
 * Start screen that shows an about page in a WebView and an install button. On Jelly Bean and
 * later installLiveWallpaper opens the system live-wallpaper chooser preset to LiveWallpaper,
 * while older versions get a dialog with install instructions; the about text gains an extra note
 * only on the newer versions.
 */
package com.melrilor.livephotowallpaperfree;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;

public class SetWallpaperActivity extends Activity {

	private void bindInstallButton() {
		Button installButton = findViewById(R.id.install_button);
		installButton.setOnClickListener(new InstallButtonListener(this));
	}

	final void installLiveWallpaper() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, LiveWallpaper.class));
			startActivity(intent);
		} else {
			DialogHelper.showMessageDialog(this, getString(R.string.how_to_install_title), getString(R.string.how_to_install_message));
		}
	}

	@Override
	protected void onCreate(Bundle state) {

		super.onCreate(state);

		setContentView(R.layout.main);
		bindInstallButton();

		WebView aboutView = findViewById(R.id.about_view);
		String aboutText = getString(R.string.about_text);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			aboutText += getString(R.string.about_note);
		}
		// The about string is rendered as HTML, so markup in the resource shows formatted rather
		// than as raw text.
		aboutView.loadDataWithBaseURL("about:blank", aboutText, "text/html", "utf-8", "about:blank");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
