/*
 * Prepares the photo at tempIconPath for sending. It decodes a reduced bitmap, saves it as a
 * timestamp-named JPEG under chat_pics, and stores its string form in pictureData. It then posts 2
 * to the handler, or 5 when decoding yields null or saving throws.
 */
package com.drarinia.peng.chatlist;

import com.drarinia.peng.utils.Constants;
import com.drarinia.peng.utils.ImgUtil;

import java.io.File;
import java.io.IOException;

class UploadPhotoTask implements Runnable {
	final ChatListActivity activity;

	UploadPhotoTask(final ChatListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.tempIconPath != null) {
			activity.bitmap = ImgUtil.getSmallBitmap(activity.mContext,
					activity.tempIconPath);
			try {
				// tempPath changes even when 5 is sent; a clock reading of 1234 gives "1234.jpg".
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

				// The source file is deleted after any decode attempt, including a failed one, but
				// not when saving threw.
				File f = new File(activity.tempIconPath);
				if (f.exists()) {
					f.delete();
				}
			} catch (IOException e) {
				e.printStackTrace();
				activity.handler.sendEmptyMessage(5);
			} finally {
				// The shared activity.bitmap is recycled only after pictureData was built from it.
				if (activity.bitmap != null) {
					activity.bitmap.recycle();
					activity.bitmap = null;
					System.gc();
				}
			}
		}
	}
}
