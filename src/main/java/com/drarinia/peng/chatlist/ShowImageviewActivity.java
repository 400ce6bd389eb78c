/*
 * Shows a single chat picture full screen in a ZoomImageView. The url extra may be a bare file
 * name, which is mapped into the chat_pics cache folder, a cached path or an http URL. A file that
 * already exists is decoded at once; anything else is fetched by LoadImageAsync with a
 * ShowImageLoadCallback bound to this activity. The bitmap decoded here is recycled in onDestroy.
 */
package com.drarinia.peng.chatlist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.drarinia.peng.R;
import com.drarinia.peng.activity.PengApplication;
import com.drarinia.peng.dialogView.TipDialog;
import com.drarinia.peng.files.NetworkUtil;
import com.drarinia.peng.utils.Constants;
import com.drarinia.peng.utils.LoadImageAsync;
import com.drarinia.peng.wight.ZoomImageView;

import java.io.File;

/**
 * 聊天窗口中大图显示
 * 
 */
public class ShowImageviewActivity extends Activity {

	LinearLayout container;
	ZoomImageView zoomView;
	private Bitmap bitmap;
	private File imageFile;
	private String imagePath;
	float zoomScale;
	static final int MODE_NONE = 0;
	static final int MODE_DRAG = 1;
	static final int MODE_ZOOM = 2;
	Context context;
	Matrix savedMatrix = new Matrix();
	Matrix matrix = new Matrix();
	PointF startPoint = new PointF();
	PointF midPoint = new PointF();
	int mode = MODE_NONE;// 记录当前的模式
	private String remotePath;
	TipDialog progressDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showimageview);
		PengApplication.getInstance().addActivity(this);
		context = this;
		progressDialog =  TipDialog.createLoadingDialog(context, "数据加载中...");
		progressDialog.show();
		container = (LinearLayout) findViewById(R.id.showimageview_ll);
		imagePath = (String) getIntent().getSerializableExtra("url");
		// A value without a slash is a bare name. For example, "a.jpg" becomes CACHEDIR +
		// "chat_pics/a.jpg".
		if(imagePath!=null&&!imagePath.contains("/")){
			imagePath = Constants.CACHEDIR + "chat_pics/" + imagePath;
		}
		File file = new File(imagePath);
		if (file.exists()) {
			// decodeFile returns null for a file it cannot decode, and in that case the screen
			// simply closes.
			bitmap = BitmapFactory.decodeFile(imagePath);
			if(progressDialog != null){
				progressDialog.dismiss();
			}
			if(bitmap != null){		
				zoomView = new ZoomImageView(ShowImageviewActivity.this,bitmap);
				// FILL_PARENT is the older name for MATCH_PARENT, so the view fills the container
				// both ways.
				LinearLayout.LayoutParams vpParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				container.addView(zoomView,vpParams);
			}else{
				finish();
			}		
		} else {//从网络上下载cache
			String localPath = Constants.CACHEDIR + "chat_pics/";
			// A received picture's "url" is an http URL, named by its last segment; otherwise the
			// cache prefix is stripped to get the name for downloading.
			String imageName = imagePath.startsWith("http") ? imagePath.substring(imagePath.lastIndexOf("/") + 1) : imagePath.substring(localPath.length(),imagePath.length());		
			// For example, a URL ending in "/x.jpg" gives "x.jpg", and CACHEDIR +
			// "chat_pics/y.jpg" gives "y.jpg".
			if(NetworkUtil.isNetworkAvailable(context)){
			// LoadImageAsync is given both the bare name and the original path. The loading dialog
			// is not dismissed on this branch.
			LoadImageAsync loadAsync = new LoadImageAsync(this);
			loadAsync.loadImage(imageName, imagePath, new ShowImageLoadCallback(this));
			}else{
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				Toast.makeText(context, "网路异常，请检查您的网络...", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected void onDestroy() {
	    // The bitmap is recycled only once. Clearing the field lets any later call skip this
	    // block.
	    if (bitmap != null && !bitmap.isRecycled()) {
	    	bitmap.recycle();
	    	bitmap =  null;
	    	System.gc();
		}
		super.onDestroy();
	}
	
}
