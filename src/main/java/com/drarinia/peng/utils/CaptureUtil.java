/*
 * Corrects camera photos stored sideways: getExifOrientation turns the EXIF orientation tag into
 * clockwise degrees, and rotate applies that angle with a Matrix.
 */
package com.drarinia.peng.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 拍照图片的方向：读取 EXIF 方向并旋转
 */
public class CaptureUtil {

	/** EXIF 方向转为顺时针角度 0/90/180/270，读不到时为 0 */
	public static int getExifOrientation(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			// Mirrored and all other orientation values also map to 0, so they are not corrected.
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/** 顺时针旋转 degrees 度；0 度或空图原样返回 */
	public static Bitmap rotate(Bitmap bitmap, int degrees) {
		// Any multiple of 360, including negatives such as -360, skips the copy and returns the
		// same bitmap.
		if (bitmap == null || degrees % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
