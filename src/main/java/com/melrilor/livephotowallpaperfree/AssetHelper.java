/*
 * Loads a bundled asset into a bitmap, with any open or decode failure ending as null, and reports
 * whether the app counts as the full version.
 */
package com.melrilor.livephotowallpaperfree;

import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class AssetHelper {

	public static Bitmap loadAssetBitmap(ContextWrapper contextWrapper, String fileName) {
		try {
			InputStream inputStream = contextWrapper.getAssets().open(fileName);
			// Decode failure yields null from BitmapFactory and a missing asset yields null here.
			try {
				return BitmapFactory.decodeStream(inputStream);
			} finally {
				inputStream.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Always true, so SettingsActivity never disables its options.
	 */
	public static boolean isFullVersion(ContextWrapper contextWrapper) {
		return true;
	}
}
