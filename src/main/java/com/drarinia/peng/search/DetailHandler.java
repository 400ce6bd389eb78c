/*
 * Handles the profile screen's main-thread messages. What 1 carries the raw user-info response,
 * which is parsed and followed by a what 2 message that builds the image header. What 4 moves the
 * pager to the page in obj, and every message first dismisses any loading dialog.
 */
package com.drarinia.peng.search;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.drarinia.peng.wight.LoadingView;

class DetailHandler extends Handler{
	final PersonalDetailActivity activity;
	DetailHandler(PersonalDetailActivity activity){
		super();
		this.activity=activity;
	}
	@Override
	public void handleMessage(Message msg){
		if(activity.loadingDialog!=null)
		activity.loadingDialog.dismiss();
		if(msg.what==1){
			String result=msg.obj.toString();
			activity.parseDetail(result);
			// Sending 2 rather than building here puts header creation on a later handler pass,
			// after parseDetail has filled imageList.
			activity.handler.sendEmptyMessage(2);
		}else if(msg.what==2){
			activity.profileHeader = new LoadingView(activity.context,activity.imageList,activity.handler,activity.headerView,activity.viewPager,activity.viewGroup);
			View headerView = activity.profileHeader.createView();
			if (activity.imageList.size() > 0) {
				if(activity.imageList.size()==1){
					activity.viewGroup.setVisibility(View.INVISIBLE); 
				}
				// With no images the old top layout content is left as it was.
				activity.topLayout.removeAllViews();
				activity.topLayout.addView(headerView);
			}
		}else if(msg.what==4){
			int position = (Integer)msg.obj;
	        activity.viewPager.setCurrentItem(position);
		}else if(msg.what==3){
		}
	}
}
