/*
 * Shows network and local images in an ImageView, with optional thumbnail cropping, rounded
 * corners and a fade-in. loadImage turns the URL into a file path under cacheDir and tries the
 * application's bitmap cache, then ImgUtil. Failing both, it starts an ImageDownloadTask, which
 * shows the placeholder and saves the stream into cacheDir on a background thread. On completion
 * the task either shows the bitmap that BitmapCache holds for the URL or calls loadImage again for
 * that URL. All instances share the static activeDownloads counter, and a new download waits while
 * that counter is at maxConcurrentDownloads. A finished download is dropped if the view has since
 * been asked for a different URL.
 */
package com.drarinia.peng.wight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.drarinia.peng.activity.PengApplication;
import com.drarinia.peng.utils.BitmapCache;
import com.drarinia.peng.utils.ImgUtil;
import com.drarinia.peng.utils.PublicUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.RejectedExecutionException;

/**
 * ImageView that loads a bitmap from a URL, checking the in-memory cache first, then
 * ImgUtil.getDownloadedBitmap, and only then starting a background download.
 */
public class RemoteImageView extends ImageView{
	
	private int retryCount;
	private String imageUrl;
	private Integer placeholderRes;
	
	private boolean roundCorner=false;
	private boolean useThumbnail=false;
	private boolean fadeIn=false;
	
	private int cornerRadius=5;
	private int thumbWidth=100;
	private int thumbHeight=100;
	
	/**
	 * A URL whose picture has not been shown yet may be requested again this many times before the
	 * placeholder is shown instead.
	 */
	private static final int maxRetryCount = 2;
	/**
	 * Shared by every instance. It goes up just before the stream is opened and comes down in the
	 * finally block, or on a malformed URL.
	 */
	private static int activeDownloads = 0;
	private static final int maxConcurrentDownloads = 15;
	
	/**
	 * Downloads are saved here, and the path built from this directory plus the hashed URL is the
	 * key loadImage looks up in PengApplication's cache.
	 */
	public static String cacheDir=PengApplication.instance.getCacheDir() + File.separator + "imgcache" + File.separator;
	public static String externalCacheDir=Environment.getExternalStorageDirectory() + File.separator + "peng" + File.separator + "imgcache" + File.separator;
		

	public void setFadeIn(boolean fadeIn) {
		this.fadeIn = fadeIn;
	}
	
	public boolean isRoundCorner(){
		return roundCorner;
	}
	/**
	 * The radius is handed to PublicUtil.toRoundCorner the next time a bitmap is shown, and the
	 * current image is not redrawn.
	 */
	public void setRoundCorner(boolean roundCorner, int radius) {
		cornerRadius = radius;
		this.roundCorner=roundCorner;
	}

	

	public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RemoteImageView(Context context) {
		super(context);
		init();
	}
	
	private void init() {
	}
	

	public int getThumbWidth() {
		return thumbWidth;
	}

	public void setThumbWidth(int thumbWidth) {
		this.thumbWidth = thumbWidth;
	}

	public int getThumbHeight() {
		return thumbHeight;
	}

	public void setThumbHeight(int thumbHeight) {
		this.thumbHeight = thumbHeight;
	}

	
	/**
	 * A null URL shows the placeholder and returns.
	 */
	public void loadImage(String url) {
		if(url==null){
			showPlaceholder();
			return;
		}
		
		// Asking again for the same URL counts as a retry until its picture is shown, which resets
		// the count. handleResult calls back here when a finished download is not in the cache. The
		// count runs 0, 1, 2, 3, so the fourth request in a row without a picture gives up.
		if (imageUrl!=null && imageUrl.equals(url)) {
			retryCount++;

			if (retryCount > maxRetryCount) {
				this.showPlaceholder();
				return;
			}
		} else {
			imageUrl = url;
			retryCount = 0;
		}

		// The hashed URL names the cache file. If it contains a slash, everything from the first
		// dot onward is replaced with .jpg.
		String cacheFileName = ImgUtil.getMD5Str(url);
		if (cacheFileName != null && cacheFileName.contains("/")) {
			cacheFileName = cacheFileName.substring(0, cacheFileName.indexOf(".")) + ".jpg";
		}
		
		String fullFilePathName = RemoteImageView.cacheDir + cacheFileName;
		
		Bitmap bitmap=PengApplication.instance.getCachedBitmap(fullFilePathName);
		
		if(bitmap!=null){
			// The bitmap is cropped to thumbWidth by thumbHeight (100 by 100 unless set) before
			// any corner rounding.
			if(useThumbnail){
				bitmap = ThumbnailUtils.extractThumbnail(bitmap,this.thumbWidth,this.thumbHeight);
			}
			this.setImageBitmap(roundCorner?PublicUtil.toRoundCorner(bitmap,cornerRadius):bitmap);
			startFadeIn();
			retryCount = 0;
			return;
		}
		
		bitmap=ImgUtil.getDownloadedBitmap(url);
		if(bitmap!=null){
			if(useThumbnail){
				bitmap = ThumbnailUtils.extractThumbnail(bitmap,this.thumbWidth,this.thumbHeight);
			}
			this.setImageBitmap(roundCorner?PublicUtil.toRoundCorner(bitmap,cornerRadius):bitmap);
			startFadeIn();
			retryCount = 0;
			return;
		}
		
		try {
			// execute runs download on AsyncTask's background executor, and onPostExecute runs on
			// the main thread.
			new ImageDownloadTask().execute(url);
		} catch (RejectedExecutionException e) {

		}
	}

	public void setPlaceholder(Integer imgRes) {
		placeholderRes = imgRes;
	}

	
	/**
	 * filePath is decoded only when BitmapCache has no entry for it, and the decoded result is
	 * then stored under that path.
	 */
	public void loadLocalImage(String filePath) {
		BitmapCache localCache=PengApplication.bitmapCache;
		if(localCache.isCached(filePath)){				
			this.setImageBitmap(localCache.get(filePath));
		}else{
			Bitmap bitmap=BitmapFactory.decodeFile(filePath);
			if(bitmap!=null){
				this.setImageBitmap(bitmap);				
			}
			localCache.put(filePath, bitmap);
		}
	}
	

	/**
	 * Without a placeholder resource this does nothing, so whatever image was showing stays.
	 */
	private void showPlaceholder() {
		if (placeholderRes != null) {
			this.setImageResource(placeholderRes);
		}
	}

	
	/**
	 * Only when fadeIn is set: it makes the view visible and attaches a transparent-to-opaque fade
	 * lasting 1500 ms.
	 */
	private void startFadeIn(){
		if(fadeIn){
			this.setVisibility(View.VISIBLE); 
			
			AlphaAnimation alp=new AlphaAnimation(0.0f, 1.0f);  
			alp.setDuration(1500); 
			this.setAnimation(alp);
		}
	}
	

	/**
	 * Downloads one URL. Its result string is that same URL, which handleResult compares with the
	 * view's current imageUrl.
	 */
	class ImageDownloadTask extends AsyncTask<String, Void, String> {

		private String url;
				
		@Override
		public String doInBackground(String... params) {
			return download(params);
		}

		@Override
		public void onPostExecute(String result) {
			this.handleResult(result);
		}

		@Override
	    public void onPreExecute() {
	        RemoteImageView.this.showPlaceholder();
	        super.onPreExecute();
	    }
		
		
		public String download(String... params) {
			
			// Checks every 300 ms while 15 or more downloads are active. An interrupt is printed
			// and the wait continues.
			while (activeDownloads >= maxConcurrentDownloads) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			activeDownloads++;
			url = params[0];
			InputStream is = null;

			try {
				URL _url = new URL(url);
				try {
					is = _url.openStream();
					// The file is saved under ImgUtil.getMD5Str(url), the same name loadImage
					// starts from when it builds the cache path.
					ImgUtil.saveMyBitmap(is, RemoteImageView.cacheDir, ImgUtil.getMD5Str(url));
				} catch (IOException e) {
					Log.d("loadimage", e.toString());
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
						}
					}
					activeDownloads--;
				}
			} catch (MalformedURLException e) {
				activeDownloads--;
			}
			
			// The URL is returned whether or not saving succeeded, so handleResult can still match
			// it to the view.
			return url;
		}

		public void handleResult(String result) {
			super.onPostExecute(result);

			// A view with no imageUrl ignores the result, and a view now showing another URL
			// returns early.
			if (RemoteImageView.this.imageUrl != null) {
				try {
					if (result.equals(RemoteImageView.this.imageUrl) == false) {
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				BitmapCache localCache = PengApplication.bitmapCache;
				
				Bitmap bitmap=localCache.get(result);
				
				if(bitmap!=null){
					RemoteImageView.this.setImageBitmap(bitmap);
					startFadeIn();
				}else{
					// This counts as a retry in loadImage, and each retry downloads again. A URL
					// whose picture never appears is therefore fetched three times before the
					// placeholder is shown.
					RemoteImageView.this.loadImage(result);
				}
				
				
			}
		}

	}

	public boolean isUseThumbnail() {
		return useThumbnail;
	}

	public void setUseThumbnail(boolean useThumbnail) {
		this.useThumbnail = useThumbnail;
	}

}
