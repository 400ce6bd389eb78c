package com.drarinia.peng.chatlist;

import com.drarinia.peng.utils.Constants;
import com.drarinia.peng.utils.ImgUtil;

import java.io.IOException;

/**
 * Scales the image, saves a timestamp-named copy under chat_pics, then sends 2 on success or 5
 * when no bitmap was decoded or the copy could not be saved.
 */
class SendImageTask implements Runnable {
	final ChatListActivity activity;
	private final String imagePath;

	SendImageTask(final ChatListActivity activity, final String imagePath) {
		this.activity = activity;
		this.imagePath = imagePath;
	}

	@Override
	public void run() {
		// A null path does nothing and sends no message.
		if (imagePath != null) {
			activity.bitmap = ImgUtil.getSmallBitmap(activity.mContext,
					imagePath);
			try {
				activity.tempPath = System.currentTimeMillis() + ".jpg";
				if (activity.bitmap != null) {
					ImgUtil.saveMyBitmap(activity.bitmap, Constants.CACHEDIR
							+ "/chat_pics", activity.tempPath);
					activity.pictureData = ImgUtil
							.bitmapToString(activity.bitmap);
					activity.handler.sendEmptyMessage(2);
				} else {
					activity.handler.sendEmptyMessage(5);
				}
			} catch (IOException e) {
				e.printStackTrace();
				activity.handler.sendEmptyMessage(5);
			} finally {
				// The shared activity.bitmap is recycled and cleared on every path; an IOException
				// sends 5, as a failed decode does.
				if (activity.bitmap != null) {
					activity.bitmap.recycle();
					activity.bitmap = null;
					System.gc();
				}
			}
		}
	}
}
