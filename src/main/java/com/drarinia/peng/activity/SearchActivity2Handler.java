/*
 * Drives the card screen's photo header on the main thread. Message 1 parses profile JSON, hides
 * the progress bar and queues message 2 on uiHandler. Message 2 builds a LoadingView over the
 * image list and puts its view in the top bar. Message 4 moves the header pager to the photo index
 * carried in msg.obj.
 */
package com.drarinia.peng.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.drarinia.peng.wight.LoadingView;

class SearchActivity2Handler extends Handler {
	final SearchActivity2 activity;
	SearchActivity2Handler(SearchActivity2 activity){
		super();
		this.activity = activity;
	}
	public void handleMessage(Message msg) {

		// Every message dismisses the loading dialog first, whatever its what.
		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}

		if (msg.what == 1) {
			String result = msg.obj.toString();
			activity.parseProfileJson(result);
			activity.progressBar.setVisibility(View.GONE);
			activity.uiHandler.sendEmptyMessage(2);

		} else if (msg.what == 2) {
			activity.loadingView = new LoadingView(activity.context,
					activity.imageList, activity.uiHandler, activity.headerView,
					activity.headerViewPager, activity.indicatorGroup);
			View loadingView = activity.loadingView.createView();
			int size = activity.imageList.size();

			// With no images the top bar keeps its old content. A single image hides the page
			// indicator, since there is nothing to page through.
			if (size > 0) {

				if (size == 1) {
					activity.indicatorGroup.setVisibility(View.INVISIBLE);
				} else {
					activity.indicatorGroup.setVisibility(View.VISIBLE);
				}
				activity.topBar.removeAllViews();
				activity.topBar.addView(loadingView);
			}
		}
		// 被点击的照片位置
		else if (msg.what == 4) {
			// msg.obj must be an Integer; a different type fails the cast.
			int position = (Integer) msg.obj;
			activity.headerViewPager.setCurrentItem(position);
		}

	}
}
