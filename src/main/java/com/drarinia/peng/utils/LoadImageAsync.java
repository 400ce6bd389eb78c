/*
 * Loads one image per call on a new thread and passes the bitmap, or null, to the callback on the
 * main thread through a main-Looper Handler. An http or https address is downloaded once into the
 * chat_pics cache folder and decoded from there; later calls with the same file name reuse that
 * file.
 */
package com.drarinia.peng.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 后台加载图片：网络地址先下载到 CACHEDIR/chat_pics/imageName 再解码，本地路径直接解码；
 * 结果(失败为 null)在主线程回调
 */
public class LoadImageAsync {

	private Context context;
	private Handler handler = new Handler(Looper.getMainLooper());

	public LoadImageAsync(Context context) {
		this.context = context;
	}

	public interface ImageCallBack {
		void imageLoaded(Bitmap bitmap, String imageUrl);
	}

	public void loadImage(final String imageName, final String imagePath, final ImageCallBack callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(imageName, imagePath);
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.imageLoaded(bitmap, imagePath);
					}
				});
			}
		}).start();
	}

	private Bitmap load(String imageName, String imagePath) {
		if (imagePath == null) {
			return null;
		}
		if (!imagePath.startsWith("http://") && !imagePath.startsWith("https://")) {
			return BitmapFactory.decodeFile(imagePath);
		}
		String dir = Constants.CACHEDIR + "chat_pics/";
		// A missing name, or one containing a slash, is replaced by the MD5 of the url, so the
		// file lands directly in chat_pics.
		String name = TextUtils.isEmpty(imageName) || imageName.contains("/")
				? ImgUtil.getMD5Str(imagePath) : imageName;
		File file = new File(dir + name);
		if (!file.exists()) {
			InputStream input = null;
			try {
				input = new URL(imagePath).openStream();
				ImgUtil.saveMyBitmap(input, dir, name);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return BitmapFactory.decodeFile(file.getPath());
	}
}
