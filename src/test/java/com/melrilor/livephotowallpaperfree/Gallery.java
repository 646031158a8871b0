/*
 * Test helpers that register a media store provider under MediaStore's authority and add generated
 * PNG photos to it. Code that queries MediaStore.Images then finds real files together with their
 * sizes. install must run before add.
 */
package com.melrilor.livephotowallpaperfree;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import host.MediaStoreProvider;

/**
 * The stand-in media store registered as the system's, and photos written for it: a ground of
 * one colour with a white circle in the middle.
 */
class Gallery {

	static void install() {
		// Must come before add or any media query, because inserts go through the content resolver
		// to this provider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	static File folder(String name) {
		// Folders sit under the app's cache directory, so tests group photos into albums by folder
		// name.
		return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
	}

	static Uri add(File file, int color, int width, int height) throws IOException {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		// The radius is a quarter of the shorter side; for example, a 200 x 300 photo gets a
		// circle of radius 50 around (100, 150).
		new Canvas(bitmap).drawCircle(width / 2f, height / 2f, Math.min(width, height) / 4f, paint);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getPath());
		// Orientation 0 is upright; the width and height are stored so queries can select by size.
		values.put(MediaStore.Images.Media.ORIENTATION, 0);
		values.put(MediaStore.Images.Media.WIDTH, width);
		values.put(MediaStore.Images.Media.HEIGHT, height);
		// Returns the new row's address, which ends in its id, so a test can pass it back as a
		// picker result.
		return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}
}
