/*
 * Encodes an image as Base64 text without line breaks. It uses the given bitmap, or else decodes
 * the file at path. Any format other than png, case ignored, is compressed as JPEG at quality 90.
 */
package com.drarinia.peng.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片转 Base64 文本(不换行，不含逗号，可直接作为 HttpPostTask 的参数值)
 */
public class Base64ImageUtil {

	/**
	 * bitmap 不为空时编码 bitmap，否则读取 path 的图片；format 为 "png" 或 "jpg"。无图片时为 ""
	 */
	public static String imgToBase64(String path, Bitmap bitmap, String format) {
		if (bitmap == null && !TextUtils.isEmpty(path)) {
			bitmap = BitmapFactory.decodeFile(path);
		}
		// Covers both a missing path and a file that fails to decode.
		if (bitmap == null) {
			return "";
		}
		Bitmap.CompressFormat compressFormat = "png".equalsIgnoreCase(format)
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(compressFormat, 90, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
