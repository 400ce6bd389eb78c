/*
 * Mixed UI helpers: density and screen size in pixels, age from a birthday string, and round or
 * rounded-corner bitmaps made by masking with SRC_IN. It also builds intents that start the system
 * picker or crop activity with square output. The picker and crop methods share putCropExtras.
 * They differ only in size (600 or 300 px) and in whether the result goes to a uri or comes back
 * as data.
 */
package com.drarinia.peng.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 公共工具：尺寸换算、屏幕尺寸、年龄、圆形/圆角图片、图片缩放、选图与裁剪
 */
public class PublicUtil {

	/** 照片裁剪输出边长 */
	private static final int PHOTO_SIZE = 600;
	/** 头像裁剪输出边长 */
	private static final int HEAD_SIZE = 300;

	/** dp 转 px */
	public static int dip2px(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel; e.g. 3 dp at density 1.5 is 4.5, which becomes
		// 5.
		return (int) (dp * density + 0.5f);
	}

	/** 屏幕宽度(px) */
	public static int getwidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 屏幕高度(px) */
	public static int getHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 由生日计算周岁，生日格式 yyyy-M-d 或 yyyy-MM-dd(后面可带时间)；无法解析时为 0
	 */
	public static int getOlds(String birthday) {
		if (birthday == null) {
			return 0;
		}
		Date birth;
		try {
			// The yyyy-M-d pattern also accepts two-digit months and days, and parse stops after
			// the date, so any trailing time text is ignored.
			birth = new SimpleDateFormat("yyyy-M-d").parse(birthday.trim());
		} catch (ParseException e) {
			return 0;
		}
		Calendar born = Calendar.getInstance();
		born.setTime(birth);
		Calendar now = Calendar.getInstance();
		int olds = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
		// One year is taken off until the birthday's month and day have been reached; e.g. born on
		// month 6 day 15, then on month 6 day 14 twenty years later the result is 19.
		if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH)
				|| (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
				&& now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
			olds--;
		}
		// A birthday in the future gives a negative count, which is clamped to 0.
		return olds < 0 ? 0 : olds;
	}

	/** 圆形图片：取短边为直径，居中裁成圆 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int side = Math.min(width, height);
		int left = (width - side) / 2;
		// Centres the square crop; e.g. 200x120 gives side 120, left 40 and top 0.
		int top = (height - side) / 2;

		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(side / 2f, side / 2f, side / 2f, paint);
		// SRC_IN keeps bitmap pixels only where the white circle was drawn, leaving the corners
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Rect src = new Rect(left, top, left + side, top + side);
		Rect dst = new Rect(0, 0, side, side);
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	/** 圆角图片，radius 为圆角半径(px) */
	public static Bitmap toRoundCorner(Bitmap bitmap, int radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.WHITE);
		// The mask is a rounded rectangle the size of the bitmap; the same SRC_IN step then cuts
		// off the corners.
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** 缩放到指定宽高；视图尚未布局(宽或高为0)时原图返回 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		// Non-positive sizes return the same bitmap, since createScaledBitmap needs a positive
		// width and height.
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** 图片服务的缩放地址：url@宽w_高h_1e_1c */
	public static String getImageUrl(Context context, String url, int width, int height) {
		// Context is not used; e.g. width 200 and height 100 append @200w_100h_1e_1c.
		return url + "@" + width + "w_" + height + "h_1e_1c";
	}

	/** 从相册选图并按 1:1 裁剪，结果写入 output */
	public static void doPickPhoto(Activity activity, int requestCode, Uri output) {
		activity.startActivityForResult(getPickCropIntent(output, PHOTO_SIZE), requestCode);
	}

	/** 从相册选头像并按 1:1 裁剪，结果写入 output */
	public static void doPickPhotoHead(Activity activity, int requestCode, Uri output) {
		activity.startActivityForResult(getPickCropIntent(output, HEAD_SIZE), requestCode);
	}

	/** 从相册选图并按 1:1 裁剪，裁剪结果以 "data" 返回 */
	public static void doPickPhotoFromGallery(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		putCropExtras(intent, PHOTO_SIZE);
		// return-data true asks for the cropped bitmap in the result extras instead of a file.
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, requestCode);
	}

	/** 系统裁剪：把 uri 的图片按 1:1 裁剪后写回同一 uri */
	public static void cropSqureImageUri(Activity activity, Uri uri, int requestCode) {
		activity.startActivityForResult(getCropIntent(uri, PHOTO_SIZE), requestCode);
	}

	/** 系统裁剪头像：把 uri 的图片按 1:1 裁剪后写回同一 uri */
	public static void cropSqureImageUriHead(Activity activity, Uri uri, int requestCode) {
		activity.startActivityForResult(getCropIntent(uri, HEAD_SIZE), requestCode);
	}

	private static Intent getPickCropIntent(Uri output, int size) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		putCropExtras(intent, size);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		intent.putExtra("return-data", false);
		return intent;
	}

	private static Intent getCropIntent(Uri uri, int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		putCropExtras(intent, size);
		// The output uri is the input uri, so cropping overwrites the source image.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);
		return intent;
	}

	private static void putCropExtras(Intent intent, int size) {
		// crop is the string "true" while the aspect and output sizes are ints; outputX and
		// outputY are equal, so the result is a square of size px.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("scale", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
	}
}
