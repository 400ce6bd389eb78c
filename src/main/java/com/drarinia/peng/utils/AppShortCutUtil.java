/*
 * Refreshes the home-screen shortcut with an unread-count badge. The launcher first gets an
 * uninstall broadcast for the shortcut named after the app label. It then gets an install
 * broadcast whose icon is the app icon redrawn at 96 px, with an optional red badge. Both
 * broadcasts carry the same name and launch intent, so the launcher can match the old shortcut.
 */
package com.drarinia.peng.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

/**
 * 桌面图标未读数：重画带数字角标的应用图标，先删除旧的桌面快捷方式再创建新的
 */
public class AppShortCutUtil {

	private static final String ACTION_INSTALL = "com.android.launcher.action.INSTALL_SHORTCUT";
	private static final String ACTION_UNINSTALL = "com.android.launcher.action.UNINSTALL_SHORTCUT";
	private static final int ICON_SIZE = 96;

	/**
	 * @param launcher 快捷方式启动的 Activity
	 * @param showNum 是否显示数字(数字为空或 "0" 时不显示)
	 * @param num 未读数
	 * @param stroke 角标是否带白色描边
	 */
	public static boolean addNumShortCut2(Context context, Class<?> launcher, boolean showNum,
			String num, boolean stroke) {
		String name = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		Intent launchIntent = new Intent(context, launcher);
		launchIntent.setAction(Intent.ACTION_MAIN);
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		// Sent before the install broadcast, with the same name and intent, so the launcher can
		// find the shortcut to remove.
		Intent uninstall = new Intent(ACTION_UNINSTALL);
		uninstall.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		uninstall.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
		context.sendBroadcast(uninstall);

		Intent install = new Intent(ACTION_INSTALL);
		install.putExtra("duplicate", false);
		install.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
		// The badge is drawn only when showNum is set and num, after trimming, is non-empty and
		// not "0"; e.g. " 0 " or "" give a plain icon.
		boolean badge = showNum && !TextUtils.isEmpty(num) && !"0".equals(num.trim());
		install.putExtra(Intent.EXTRA_SHORTCUT_ICON, createIcon(context, badge ? num.trim() : null, stroke));
		context.sendBroadcast(install);
		return true;
	}

	private static Bitmap createIcon(Context context, String num, boolean stroke) {
		Bitmap icon = Bitmap.createBitmap(ICON_SIZE, ICON_SIZE, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(icon);
		Drawable appIcon = context.getApplicationInfo().loadIcon(context.getPackageManager());
		if (appIcon != null) {
			appIcon.setBounds(0, 0, ICON_SIZE, ICON_SIZE);
			appIcon.draw(canvas);
		}
		if (num != null) {
			// Counts longer than two characters collapse to "99+", e.g. "100" shows as 99+ while
			// "12" stays as it is.
			String text = num.length() > 2 ? "99+" : num;
			float radius = ICON_SIZE / 5f;
			float cx = ICON_SIZE - radius;
			float cy = radius;
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			if (stroke) {
				paint.setColor(Color.WHITE);
				canvas.drawCircle(cx, cy, radius, paint);
				// With a stroke, the white circle stays full size and the red one shrinks by 2 px,
				// leaving a white ring; radius starts at 96/5 = 19.2, so the red circle is 17.2
				// px.
				radius -= 2;
			}
			paint.setColor(Color.RED);
			canvas.drawCircle(cx, cy, radius, paint);
			paint.setColor(Color.WHITE);
			paint.setTextSize(radius);
			paint.setTextAlign(Paint.Align.CENTER);
			Rect bounds = new Rect();
			paint.getTextBounds(text, 0, text.length(), bounds);
			// drawText takes a baseline, so half the text height is added to centre the digits on
			// cy.
			canvas.drawText(text, cx, cy + bounds.height() / 2f, paint);
		}
		return icon;
	}
}
