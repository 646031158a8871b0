/*
 * Finds images in the device media store, decodes them from disk at a reduced sample size, and
 * rotates, scales and crops the result to a target size. A caller gets an ImageInfo from
 * queryImage or queryRandomImage, then uses imageBounds or decodeImage, which reads the file
 * header to pick a power-of-two sample size, then fitBitmap, which turns the stored orientation
 * and target size into one matrix and crop rect for transformBitmap. Each step passes null
 * through, so a missing or unreadable image ends as null.
 */
package com.melrilor.livephotowallpaperfree;

import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.Random;

public class ImageUtils {

	/**
	 * Shared by every queryRandomImage call to pick a row index.
	 */
	private static Random random = new Random();

	/**
	 * Rounds log2 of range to the nearest integer: 3 gives 2^2 = 4, 2.5 gives 2, 1.2 gives 1, and
	 * a small range such as 0.25 gives 2^-1 cast to 0, which decodeImage raises to 1.
	 */
	private static int nearestPowerOfTwo(float range) {
		return (int) Math.pow(2, (int) (Math.log(range) / Math.log(2) + .5));
	}

	/**
	 * With scale 1 the matrix stays identity and no crop is given, so the same bitmap object comes
	 * back.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
		if (bitmap == null) {
			return null;
		} else {
			return transformBitmap(bitmap, scale, 0, null);
		}
	}

	/**
	 * Returns the input bitmap itself when there is no crop and the matrix is identity; otherwise
	 * a new filtered bitmap of the crop region, or the whole bitmap, drawn through the matrix,
	 * with scale applied before rotation.
	 */
	public static Bitmap transformBitmap(Bitmap bitmap, float scale, float rotation, Rect cropRect) {
		if (bitmap == null) {
			return null;
		} else {
			Matrix matrix = new Matrix();
			if (scale != 1) {
				matrix.postScale(scale, scale);
			}
			if (rotation != 0) {
				matrix.postRotate(rotation);
			}
			if (cropRect != null || !matrix.isIdentity()) {

				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				int left = 0;
				int top = 0;
				// cropRect is in the source bitmap's own unrotated pixels; createBitmap rejects a
				// region that reaches outside the bitmap.
				if (cropRect != null) {
					left = cropRect.left;
					top = cropRect.top;
					width = cropRect.width();
					height = cropRect.height();
				}

				bitmap = Bitmap.createBitmap(bitmap, left, top, width, height, matrix, true);
			}
		}
		return bitmap;
	}

	/**
	 * Rotates the bitmap by orientation and scales it toward targetWidth by targetHeight: with
	 * isCrop it is scaled to cover the target and the overflow is cut off around the centre,
	 * otherwise it is scaled to fit wholly inside.
	 */
	public static Bitmap fitBitmap(Bitmap bitmap, int orientation, int targetWidth, int targetHeight, boolean isCrop) {

		if (bitmap == null) {
			return null;
		} else {

			int oldWidth = bitmap.getWidth();
			int oldHeight = bitmap.getHeight();

			// Only quarter turns swap sides; displayWidth and displayHeight are the sizes after
			// rotation.
			boolean isRotated = (orientation == 90 || orientation == 270);

			int displayHeight = isRotated ? oldWidth : oldHeight;
			int displayWidth = isRotated ? oldHeight : oldWidth;

			float scale = 1;
			Rect cropRect = null;

			float scaleW = (float) targetWidth / displayWidth;
			float scaleH = (float) targetHeight / displayHeight;

			if (isCrop) {

				// Example: a 4000x3000 bitmap at orientation 0 and target 1080x1920 gives scaleW
				// 0.27 and scaleH 0.64, so scale 0.64; the crop becomes 1688x3000 at left 1156,
				// top 0, which scales to 1080x1920.
				scale = Math.max(scaleW, scaleH);

				int cropW = (int) (targetWidth / scale + 0.5);
				int cropH = (int) (targetHeight / scale + 0.5);
				// cropW and cropH start as the target size in display pixels; for an unrotated
				// image they are swapped, so in the rect below cropH is the source-pixel width and
				// cropW the source-pixel height.
				if (!isRotated) {
					int tmp = cropH;
					cropH = cropW;
					cropW = tmp;
				}

				int left = (int) ((oldWidth - cropH) / 2f + 0.5f);
				int top = (int) ((oldHeight - cropW) / 2f + 0.5f);

				cropRect = new Rect(left, top, left + cropH, top + cropW);
			} else {
				// Fit mode keeps the whole image, so one side matches the target and the other
				// comes out smaller.
				scale = Math.min(scaleW, scaleH);
			}

			bitmap = transformBitmap(bitmap, scale, orientation, cropRect);

		}
		return bitmap;
	}

	public static Bitmap decodeImage(ImageInfo imageInfo, Rect neededBounds) {
		return decodeImage(imageInfo, neededBounds, false);
	}

	/**
	 * Returns null unless both bounds are known and neededBounds has positive size; actualBounds
	 * already has orientation applied. Example: a 4000x3000 image and neededBounds 1000x1500 give
	 * ratios 4 and 2; with rotated false the max picks sample 4 and decodes 1000x750, with rotated
	 * true the min picks sample 2 and decodes 2000x1500.
	 */
	public static Bitmap decodeImage(ImageInfo imageInfo, Rect neededBounds, boolean rotated) {

		Bitmap result = null;

		Rect actualBounds = imageBounds(imageInfo);

		if (neededBounds != null && actualBounds != null) {

			float actualW = actualBounds.width();
			float actualH = actualBounds.height();
			float neededW = neededBounds.width();
			float neededH = neededBounds.height();

			if (neededW > 0 && neededH > 0) {
				float difW = actualW / neededW;
				float difH = actualH / neededH;
				float dif = rotated ? Math.min(difW, difH) : Math.max(difW, difH);
				int inSampleSize = nearestPowerOfTwo(dif);
				if (inSampleSize < 1) {
					inSampleSize = 1;
				}
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = inSampleSize;
				try {
					result = BitmapFactory.decodeFile(imageInfo.path, opts);
				} catch (Exception e) {
					result = null;
				}
			}
		}

		return result;
	}

	/**
	 * Reads only the file header, so no pixels are allocated; width and height are swapped for 90
	 * and 270 degrees so the rect is the displayed size. An unreadable file leaves the out sizes
	 * not positive and the result null.
	 */
	public static Rect imageBounds(ImageInfo imageInfo) {
		if (imageInfo != null && !TextUtils.isEmpty(imageInfo.path)) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imageInfo.path, opts);
			int width = opts.outWidth;
			int height = opts.outHeight;
			if (imageInfo.orientation == 90 || imageInfo.orientation == 270) {
				width = opts.outHeight;
				height = opts.outWidth;
			}
			if (width > 0 && height > 0) {
				return new Rect(0, 0, width, height);
			}
		}
		return null;
	}

	/**
	 * Reads the path and orientation of the first row the uri resolves to. Any exception,
	 * including the one from a null cursor, is swallowed and gives null, and an empty path gives
	 * null too.
	 */
	public static ImageInfo queryImage(ContextWrapper contextWrapper, Uri uri) {
		ImageInfo imageInfo = null;
		Cursor cursor = null;
		try {
			String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION };
			cursor = contextWrapper.getContentResolver().query(uri, columns, null, null, null);
			if (cursor.moveToNext()) {
				int colIndex;
				colIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				String path = cursor.getString(colIndex);
				colIndex = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
				int orientation = cursor.getInt(colIndex);
				if (!TextUtils.isEmpty(path)) {
					imageInfo = new ImageInfo();
					imageInfo.path = path;
					imageInfo.orientation = orientation;
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return imageInfo;
	}

	/**
	 * Picks one image at random from the external media store, limited to paths under root when
	 * root is given and, on Jelly Bean and later, to images wider and taller than 100 pixels.
	 */
	public static ImageInfo queryRandomImage(ContextWrapper contextWrapper, String root) {

		ImageInfo imageInfo = null;
		Cursor cursor = null;
		try {
			String selection = null;
			if (!TextUtils.isEmpty(root)) {
				// The prefix ends with the separator, so a folder "a" doesn't take in a folder "ab".
				root = new File(root, "%").getPath();
				// Example: root /sdcard/DCIM becomes the quoted pattern '/sdcard/DCIM/%'. Quoting
				// escapes apostrophes in the folder name, while % and _ in it still act as LIKE
				// wildcards.
				root = DatabaseUtils.sqlEscapeString(root);
				selection = MediaStore.Images.Media.DATA + " LIKE " + root;
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				String sizeSelection = MediaStore.Images.Media.WIDTH + " > 100 AND " + MediaStore.Images.Media.HEIGHT + " > 100";
				if (selection == null) {
					selection = sizeSelection;
				} else {
					selection += " AND " + sizeSelection;
				}
			}
			String[] columns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION };
			cursor = contextWrapper.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selection, null, null);

			int count = cursor.getCount();
			// An empty result gives null, as does a null cursor, whose exception is caught below.
			if (count > 0) {
				cursor.moveToPosition(random.nextInt(count));
				int colIndex;
				colIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				String path = cursor.getString(colIndex);
				colIndex = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
				int orientation = cursor.getInt(colIndex);
				if (!TextUtils.isEmpty(path)) {
					imageInfo = new ImageInfo();
					imageInfo.path = path;
					imageInfo.orientation = orientation;
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return imageInfo;
	}

	/**
	 * Both return null for a null or empty path; fileName of a parent path gives that folder's
	 * name, which SettingsActivity shows as the album name.
	 */
	public static String fileName(String path) {
		return TextUtils.isEmpty(path) ? null : new File(path).getName();
	}

	public static String parentPath(String path) {
		return TextUtils.isEmpty(path) ? null : new File(path).getParent();
	}
}
