/*
 * About screen with rows for checking updates, rating the app in a market, opening the contact
 * screen and clearing the cache. On creation it compares the installed versionCode with the latest
 * version stored in the local t_dict table. Only a newer stored version fills updateUrl and
 * latestVersionCode, which the update row passes to VersionCheckUtils. Clearing the cache goes
 * through a confirm dialog, and clearCache runs AboutPengClearCacheTask on a new thread while a
 * loading dialog shows.
 */
package com.drarinia.peng.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarinia.peng.R;
import com.drarinia.peng.activity.PengApplication;
import com.drarinia.peng.database.PengDatabaseHelper;
import com.drarinia.peng.dialogView.TipDialog;
import com.drarinia.peng.utils.PublicUtil;
import com.drarinia.peng.utils.VersionCheckUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class AboutPengActivity extends Activity implements View.OnClickListener {
	Context context;
	Handler handler = new ClearCacheHandler(this);
	TipDialog loadingDialog;
	/**
	 * Stays empty unless a newer version was found, and onClick treats empty as up to date.
	 */
	private String updateUrl = "";
	/**
	 * Stays -1 when no newer version was found.
	 */
	private int latestVersionCode = -1;
	private RelativeLayout topLayout;
	private RelativeLayout updateLayout;
	private RelativeLayout scoreLayout;
	private RelativeLayout telLayout;
	private RelativeLayout clearLayout;
	private TextView backView;
	private TextView updateVersionView;
	private PengDatabaseHelper database;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_aboutpeng);
		PengApplication.getInstance().addActivity(this);
		context = this;
		database = new PengDatabaseHelper(this);
		initViews();
		setListeners();
		showVersionInfo();

	}

	private void initViews() {
		topLayout = (RelativeLayout) findViewById(R.id.setup_profile_top);
		topLayout.getLayoutParams().height = PublicUtil.dip2px(context, 55);
		backView = (TextView) findViewById(R.id.aboutpeng_back);
		updateLayout = (RelativeLayout) findViewById(R.id.aboutpeng_update);
		scoreLayout = (RelativeLayout) findViewById(R.id.aboutpeng_score);
		telLayout = (RelativeLayout) findViewById(R.id.aboutpeng_tel);
		clearLayout = (RelativeLayout) findViewById(R.id.aboutpeng_clear);
		updateVersionView = (TextView) findViewById(R.id.aboutpeng_update_version);
	}

	private void setListeners() {
		backView.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		scoreLayout.setOnClickListener(this);
		telLayout.setOnClickListener(this);
		clearLayout.setOnClickListener(this);
	}

	private void showVersionInfo() {
		try {
			String versionNumber;
			String packageName = this.getPackageName();
			PackageInfo packInfo;
			packInfo = this.getPackageManager()
					.getPackageInfo(packageName, 0);
			versionNumber = packInfo.versionName;
			int currentVersionCode = packInfo.versionCode;
			database = PengDatabaseHelper.getInstance(context);
			// Cross-joins the two dictionary lookups, so a row with version and url columns comes
			// back when each name has a row, and none if either is missing.
			List<HashMap<String, String>> versionRows = database
					.queryForMaps("select * from (select value as version from t_dict  where name ='android_lastest_version') b,(select value as url from t_dict  where name ='android_install_url') c");
			if (versionRows != null && versionRows.size() > 0) {
				// Example: a stored version of 12 against an installed versionCode of 10 shows the
				// upgrade text and keeps 12 and the url; a stored 10 shows the current versionName
				// instead.
				if (Integer.parseInt(versionRows.get(0).get("version")) > currentVersionCode) {
					updateVersionView.setText("有新版本，可升级  ");
					this.latestVersionCode = Integer.parseInt(versionRows.get(0).get("version"));
					this.updateUrl = versionRows.get(0).get("url").toString().trim();
				} else {
					updateVersionView.setText("当前版本  " + versionNumber);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void openMarket() {
		try {
			// startActivity throws ActivityNotFoundException when nothing handles this market URI,
			// and the catch turns that into a toast.
			String marketUrl = "market://details?id=" + getPackageName();
			Uri marketUri = Uri.parse(marketUrl);
			Intent toMarket = new Intent(Intent.ACTION_VIEW, marketUri);
			toMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(toMarket);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "您还没有安装应用市场无法评分",
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aboutpeng_back:
			this.finish();
			break;
		case R.id.aboutpeng_update:
			if (!TextUtils.isEmpty(updateUrl)) {
				// The version goes to VersionCheckUtils as a string, so 12 becomes "12".
				checkUpdate(updateUrl, latestVersionCode + "");
			} else {
				Toast.makeText(context, "已经是最新版本", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.aboutpeng_score:
			openMarket();
			break;
		case R.id.aboutpeng_tel:
			Intent intent = new Intent(AboutPengActivity.this,
					AboutTelActivity.class);
			startActivity(intent);
			break;
		case R.id.aboutpeng_clear:
			final TipDialog tipDialog = TipDialog.createTipDialog(context,
					"提示", "确定要清除缓存吗？");
			Button sureButton = (Button) tipDialog
					.findViewById(R.id.mydialog_sure);
			// Both button listeners receive the activity and the dialog.
			sureButton.setOnClickListener(new AboutPengConfirmClickListener(this, tipDialog));
			Button cancleButton = (Button) tipDialog
					.findViewById(R.id.mydialog_cancle);
			cancleButton.setOnClickListener(new AboutPengCancelClickListener(this, tipDialog));
			tipDialog.show();
			break;
		}
	}

	/**
	 * Shows a loading dialog, then starts AboutPengClearCacheTask on a new thread so its work runs
	 * off the UI thread.
	 */
	final void clearCache() {
		loadingDialog = TipDialog.createLoadingDialog(context, "清除缓存中,请稍后...");
		loadingDialog.show();
		new Thread(new AboutPengClearCacheTask(this)).start();
	}

	/**
	 * Deletes everything under dir depth-first, children before their parent, but leaves dir
	 * itself; a null, missing or non-directory argument does nothing. For a/b/c.txt given a, c.txt
	 * is deleted first and then b, while a remains.
	 */
	final void deleteRecursively(File dir) {
		if (dir != null && dir.exists() && dir.isDirectory()) {
			for (File child : dir.listFiles()) {
				deleteRecursively(child);
				child.delete();
			}
		}
	}

	private void checkUpdate(String updateUrl, String version) {
		VersionCheckUtils vUtils = new VersionCheckUtils(AboutPengActivity.this,
				updateUrl, version, true);
		vUtils.checkVersion();
	}

}
