/*
 * Image helpers around disk files. Decoding uses a power-of-two inSampleSize, so the longer side
 * is at most 800 px, or 1600 for downloaded cache files. Bitmaps are saved by file extension and
 * can be turned into Base64 text. A bounds-only decode reads outWidth and outHeight before the
 * real decode. Cached downloads are found by the MD5 of their url under RemoteImageView.cacheDir.
 */
package com.drarinia.peng.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import com.drarinia.peng.wight.RemoteImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具：缓存文件名、缩小采样解码、保存到文件、转 Base64
 */
public class ImgUtil {

	/** 相册/拍照图片解码后的最长边上限 */
	private static final int MAX_SIDE = 800;

	/** 缓存文件名：地址的 MD5 */
	public static String getMD5Str(String str) {
		return MD5Util.getMD5String(str);
	}

	/** 按最长边缩小采样解码本地图片，并按 EXIF 方向矫正；失败时为 null */
	public static Bitmap getSmallBitmap(Context context, String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this decode returns no pixels; it only fills in the size in
		// options.
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = sampleSize(options, MAX_SIDE);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		// Rotation comes after decoding, so a rotated copy is returned when EXIF reports 90, 180
		// or 270.
		return CaptureUtil.rotate(bitmap, CaptureUtil.getExifOrientation(filePath));
	}

	/** 按最长边缩小采样解码 uri 指向的图片；失败时为 null */
	public static Bitmap getSmallBitmap(Context context, Uri uri) {
		InputStream in = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			// The bounds pass uses up the first stream, so the uri is opened again for the real
			// decode.
			in.close();
			options.inSampleSize = sampleSize(options, MAX_SIDE);
			options.inJustDecodeBounds = false;
			in = context.getContentResolver().openInputStream(uri);
			// No EXIF correction is made on this path, unlike the file-path overload.
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** 磁盘缓存：RemoteImageView 已下载的 url 图片，没有时为 null */
	public static Bitmap getDownloadedBitmap(String url) {
		// cacheDir is joined by plain concatenation, so it must already end with a separator.
		File file = new File(RemoteImageView.cacheDir + getMD5Str(url));
		if (!file.exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		options.inSampleSize = sampleSize(options, MAX_SIDE * 2);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}

	/** 按文件大小缩小采样读取缓存图片，失败时为 null */
	public static Bitmap getSmallBitmapByFileSize(String filePath) {
		return new FileOperator().readFromSD2Output(filePath);
	}

	/** 把输入流写入 dir/name */
	public static void saveMyBitmap(InputStream input, String dir, String name) {
		new FileOperator().write2SDFromInput(dir, name, input);
	}

	/** 按文件扩展名(png 或 jpg)压缩保存到 dir/name，目录不存在时创建 */
	public static void saveMyBitmap(Bitmap bitmap, String dir, String name) throws IOException {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(folder, name);
		// Only a name ending in .png, case ignored, is saved as PNG; any other extension becomes
		// JPEG at quality 90.
		Bitmap.CompressFormat format = name.toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(format, 90, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/** 图片压缩为 JPEG 后的 Base64 文本(不换行) */
	public static String bitmapToString(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	private static int sampleSize(BitmapFactory.Options options, int maxSide) {
		int sample = 1;
		// Doubles until both sides fit; e.g. 3000x2000 with 800 tries 1500 and then 750 wide,
		// giving 4 and a 750x500 decode.
		while (options.outWidth / sample > maxSide || options.outHeight / sample > maxSide) {
			sample *= 2;
		}
		return sample;
	}
}
