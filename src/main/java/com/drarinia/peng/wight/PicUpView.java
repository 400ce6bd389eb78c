/*
 * Builds a photo panel by inflating pic_up_view and sizing its six ImageViews from the screen
 * width: the first is a square two thirds of the width, and the other five are squares a third of
 * it minus 2 px, each with its own 2 px margins. Every image gets its own PicClickListener, and
 * the inflated tree is then added to this layout.
 */
package com.drarinia.peng.wight;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarinia.peng.R;

/**
 * 自定义动态添加照片组件
 */
public class PicUpView extends LinearLayout {

	private Context context;

	public PicUpView(Context context) {
		super(context);
		initViews(context);
	}

	public PicUpView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	private void initViews(Context context) {
		// 定义 控件y几个图片
		Activity activity = (Activity)context;
		WindowManager wm = activity.getWindowManager();
		// Sizes come from the default display width in pixels, not from the space this view
		// receives; at 1080 px the big image is 720 and the small ones are 358.
		int width = wm.getDefaultDisplay().getWidth();

		// 定义控件尺寸
		int bigSize = width * 2 / 3;
		int smallSize = width * 1 / 3 - 2;
		
		// 加载布局
		View v = LayoutInflater.from(context).inflate(R.layout.pic_up_view, null);
		ImageView image1 = (ImageView) v.findViewById(R.id.pic_up_view_1);
		ImageView image2 = (ImageView) v.findViewById(R.id.pic_up_view_2);
		ImageView image3 = (ImageView) v.findViewById(R.id.pic_up_view_3);
		ImageView image4 = (ImageView) v.findViewById(R.id.pic_up_view_4);
		ImageView image5 = (ImageView) v.findViewById(R.id.pic_up_view_5);
		ImageView image6 = (ImageView) v.findViewById(R.id.pic_up_view_6);

		// Margins are in pixels and differ per image, so each image gets its own params object.
		LayoutParams lp1 = new LayoutParams(bigSize, bigSize);
		lp1.setMargins(0, 0, 2, 2);
		LayoutParams lp2 = new LayoutParams(smallSize, smallSize);
		lp2.setMargins(2, 0, 0, 2);
		LayoutParams lp3 = new LayoutParams(smallSize, smallSize);
		lp3.setMargins(2, 2, 0, 2);
		LayoutParams lp4 = new LayoutParams(smallSize, smallSize);
		lp4.setMargins(0, 2, 2, 0);
		LayoutParams lp5 = new LayoutParams(smallSize, smallSize);
		lp5.setMargins(2, 2, 2, 0);
		LayoutParams lp6 = new LayoutParams(smallSize, smallSize);
		lp6.setMargins(2, 2, 0, 0);
		
		// 设置图片大小
		image1.setLayoutParams(lp1);
		image2.setLayoutParams(lp2);
		image3.setLayoutParams(lp3);
		image4.setLayoutParams(lp4);
		image5.setLayoutParams(lp5);
		image6.setLayoutParams(lp6);
		
		// 图片被点击 
		image1.setOnClickListener(new PicClickListener());
		image2.setOnClickListener(new PicClickListener());
		image3.setOnClickListener(new PicClickListener());
		image4.setOnClickListener(new PicClickListener());
		image5.setOnClickListener(new PicClickListener());
		image6.setOnClickListener(new PicClickListener());
		
		this.addView(v);
	}
	
	class PicClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				break;
			}
		}
	}
	
	/**
	 * 照片被点击事件回调接口
	 */
	public interface PicUpListener {
		
	}

}
