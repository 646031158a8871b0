/*
 * Runs SettingsActivity against the shared settings file and a media store of generated photos. It
 * checks that titles and summaries follow the stored values and that choices reach SettingsStore.
 * Picking a photo must save it and switch to its album. An unreadable file, or a scope that needs
 * a photo, must be refused with an alert. The full version dialog must open the store page or
 * close.
 */
package com.melrilor.livephotowallpaperfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	private ActivityController<SettingsActivity> controller;
	private SettingsActivity activity;

	@Before
	public void setUp() {
		Gallery.install();
		// setup takes the activity through create, start and resume, so its preferences are in
		// place.
		controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		activity = controller.get();
	}

	private Preference preference(String key) {
		return activity.findPreference(key);
	}

	private void click(String key) {
		// Calls the listener directly, as a tap on the preference would.
		preference(key).getOnPreferenceClickListener().onPreferenceClick(preference(key));
	}

	private String shownMessage() {
		// Reads the alert shown last, so each check sees the newest one.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	// The picker answers with the address of the photo the user chose.
	private void pick(Uri uri) {
		click("pick_image");
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, request.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, request.intent.getData());
		// Paused while the picker is on top, as on a device; the result arrives before resume.
		controller.pause();
		// The result holds the photo's media store address, and the saved settings must show its
		// file path.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
		controller.resume();
	}

	@Test
	public void showsEachSettingFromTheStore() {
		// Written while paused so that the values shown after resume come from the store.
		controller.pause();
		activity.getSharedPreferences("live_photo_wallpaper_free", 0).edit()
				.putString("image_quality", "3000").putString("image_change_interval", "300").putString("speed", "2").commit();
		controller.resume();
		// With no photo picked, the scope shows the gallery default.
		assertEquals("No photo picked", preference("pick_image").getSummary());
		assertEquals("Photos: gallery", preference("image_scope").getTitle());
		assertEquals("Shows photos from the whole gallery", preference("image_scope").getSummary());
		assertEquals("Quality: 3x", preference("image_quality").getTitle());
		assertEquals("Change every 300s", preference("image_change_interval").getTitle());
		assertEquals("Speed: 2x", preference("speed").getTitle());
	}

	@Test
	public void storesAndShowsWhatIsChosen() {
		((ListPreference) preference("image_quality")).setValue("2000");
		((ListPreference) preference("image_change_interval")).setValue("10");
		((ListPreference) preference("speed")).setValue("3");
		((CheckBoxPreference) preference("is_double_tap_enabled")).setChecked(false);
		// Each setValue is saved at once, so a fresh load sees it.
		WallpaperSettings settings = SettingsStore.from(activity).load();
		assertEquals(2000, settings.imageWidth);
		assertEquals(10, settings.changeInterval);
		assertEquals(3, settings.speed);
		assertFalse(settings.isDoubleTapEnabled);
		// Titles follow the values; for example, quality 2000 shows as 2x.
		assertEquals("Quality: 2x", preference("image_quality").getTitle());
		assertEquals("Change every 10s", preference("image_change_interval").getTitle());
		assertEquals("Speed: 3x", preference("speed").getTitle());
	}

	@Test
	public void pickingAPhotoSavesItAndShowsItsAlbum() throws Exception {
		File photo = new File(Gallery.folder("Holiday"), "beach.png");
		// Picking a photo switches the scope to 2, its album, and the summary names the photo's
		// folder.
		pick(Gallery.add(photo, 0xff3366cc, 200, 300));
		WallpaperSettings settings = SettingsStore.from(activity).load();
		assertEquals(photo.getPath(), settings.path);
		assertEquals(2, settings.imageScope);
		assertEquals("Album: Holiday", preference("pick_image").getSummary());
		assertEquals("Photos: its album", preference("image_scope").getTitle());
	}

	@Test
	public void anUnreadableImageIsRefused() throws Exception {
		File notes = new File(Gallery.folder("Docs"), "notes.png");
		// The media store row stays, but the file now holds text, so decoding it fails.
		Uri uri = Gallery.add(notes, 0xff3366cc, 200, 300);
		try (FileWriter writer = new FileWriter(notes)) {
			writer.write("not an image");
		}
		pick(uri);
		assertEquals(activity.getString(R.string.pick_image_alert_invalid_image), shownMessage());
		// The refused photo is not saved, so path stays null.
		assertNull(SettingsStore.from(activity).load().path);
	}

	@Test
	public void aScopeThatNeedsAPhotoIsPutBack() {
		ListPreference scope = (ListPreference) preference("image_scope");
		// Scope 1 needs a picked photo and there is none, so an alert shows and the stored scope
		// stays at 3.
		scope.setValue("1");
		assertEquals(activity.getString(R.string.image_scope_alert_invalid_option), shownMessage());
		assertEquals(3, SettingsStore.from(activity).load().imageScope);
		// Stock photos need no pick, so scope 4 is kept.
		scope.setValue("4");
		assertEquals(4, SettingsStore.from(activity).load().imageScope);
		assertEquals("Photos: stock photos", scope.getTitle());
	}

	@Test
	public void theFullVersionDialogOpensTheStoreOrCloses() {
		click("full_version_preference");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the click's queued work run before the started activity is checked.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The package ends in free, so the store address drops that ending.
		assertEquals("market://details?id=com.melrilor.livephotowallpaper", intent.getDataString());

		click("full_version_preference");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The negative button only dismisses the dialog.
		assertFalse(dialog.isShowing());
	}
}
