/*
 * Finishes setting up the image viewer when LoadImageAsync delivers a bitmap. The progress dialog
 * closes either way. A decoded bitmap is wrapped in a ZoomImageView that fills container, while a
 * null bitmap shows a load-failure toast and closes the activity.
 */
package com.drarinia.peng.chatlist;

import android.graphics.Bitmap;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.drarinia.peng.utils.LoadImageAsync;
import com.drarinia.peng.wight.ZoomImageView;

class ShowImageLoadCallback implements LoadImageAsync.ImageCallBack {
	final ShowImageviewActivity activity;

	ShowImageLoadCallback(final ShowImageviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void imageLoaded(Bitmap bitmap, String imageUrl) {
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}

		if (bitmap != null) {
			activity.zoomView = new ZoomImageView(activity, bitmap);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			activity.container.addView(activity.zoomView, params);
		} else {
			Toast.makeText(activity.context, "图片加载失败！", Toast.LENGTH_LONG).show();
			// Finishing here leaves no empty viewer on screen.
			activity.finish();
		}
	}
}
