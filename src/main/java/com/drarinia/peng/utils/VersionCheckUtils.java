/*
 * Decides whether to offer an update by comparing a version number, given as text, with the
 * installed versionCode. checkVersion makes the decision, the two getters supply the numbers, and
 * showUpdateDialog opens the download link with ACTION_VIEW.
 */
package com.drarinia.peng.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 版本检查：服务器的最新版本号大于本应用的 versionCode 时提示下载安装包；
 * 手动检查(manual)且已是最新时给出提示
 */
public class VersionCheckUtils {

	private Context context;
	private String apkUrl;
	private String latestVersionCode;
	private boolean manual;

	public VersionCheckUtils(Context context, String apkUrl, String latestVersionCode, boolean manual) {
		this.context = context;
		this.apkUrl = apkUrl;
		this.latestVersionCode = latestVersionCode;
		this.manual = manual;
	}

	public void checkVersion() {
		// The dialog needs both a newer version and a link; otherwise only a manual check shows
		// the toast. Example: "12 " against versionCode 11 shows the dialog.
		if (getLatestVersion() > getCurrentVersion() && !TextUtils.isEmpty(apkUrl)) {
			showUpdateDialog();
		} else if (manual) {
			Toast.makeText(context, "已经是最新版本", Toast.LENGTH_SHORT).show();
		}
	}

	private int getLatestVersion() {
		try {
			return Integer.parseInt(latestVersionCode.trim());
		} catch (Exception e) {
			// Any parse failure, including a null string, gives -1, which never beats a
			// versionCode of 0 or more.
			return -1;
		}
	}

	private int getCurrentVersion() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	private void showUpdateDialog() {
		new AlertDialog.Builder(context)
				.setTitle("版本更新")
				.setMessage("发现新版本，是否下载更新？")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl));
						// This flag lets startActivity work when context is not an Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}
}
