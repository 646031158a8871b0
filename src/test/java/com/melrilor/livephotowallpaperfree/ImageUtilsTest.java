/*
 * Checks ImageUtils on generated photos: fitBitmap cropping or keeping the whole picture, upright
 * or turned a quarter, and queryRandomImage choosing only large enough photos from one folder.
 */
package com.melrilor.livephotowallpaperfree;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

	private static void assertFits(Bitmap bitmap, int width, int height) {
		assertEquals(width, bitmap.getWidth());
		assertEquals(height, bitmap.getHeight());
	}

	@Test
	public void fitsTheTargetCroppedOrWholeUprightOrTurned() {
		// 200 x 100, red on the left half and blue on the right.
		Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		Paint red = new Paint();
		red.setColor(Color.RED);
		new Canvas(photo).drawRect(0, 0, 100, 100, red);

		// Cropping 200 x 100 to 50 x 50 keeps the middle square, x 50 to 150, so red stays on the
		// left and blue on the right.
		Bitmap cropped = ImageUtils.fitBitmap(photo, 0, 50, 50, true);
		assertFits(cropped, 50, 50);
		assertEquals(Color.RED, cropped.getPixel(10, 25));
		assertEquals(Color.BLUE, cropped.getPixel(40, 25));
		// Kept whole, the 2:1 photo fits inside 50 x 50 as 50 x 25.
		assertFits(ImageUtils.fitBitmap(photo, 0, 50, 50, false), 50, 25);

		// A 90 degree turn makes the photo 100 x 200 and puts the left red half on top.
		Bitmap turned = ImageUtils.fitBitmap(photo, 90, 50, 100, true);
		assertFits(turned, 50, 100);
		assertEquals(Color.RED, turned.getPixel(25, 10));
		assertEquals(Color.BLUE, turned.getPixel(25, 90));
		// Turned and kept whole it is 1:2, so it fits 50 x 50 as 25 x 50.
		assertFits(ImageUtils.fitBitmap(photo, 90, 50, 50, false), 25, 50);
	}

	@Test
	public void aRandomImageKeepsToItsFolderAndSkipsSmallOnes() throws Exception {
		Gallery.install();
		File photo = new File(Gallery.folder("album"), "big.png");
		// big.png at 101 x 101 must be chosen; small.png, only 100 px wide, is skipped even in the
		// same folder, and other.png lies in another folder.
		Gallery.add(photo, Color.RED, 101, 101);
		Gallery.add(new File(Gallery.folder("album"), "small.png"), Color.RED, 100, 300);
		Gallery.add(new File(Gallery.folder("album2"), "other.png"), Color.RED, 300, 300);
		// Ten tries make it likely that a wrong random pick would show up.
		for (int i = 0; i < 10; i++) {
			assertEquals(photo.getPath(), ImageUtils.queryRandomImage(RuntimeEnvironment.getApplication(), photo.getParent()).path);
		}
	}
}
