/*
 * Lays out tag labels in one horizontal row: the constructor adds an inner LinearLayout, and each
 * addTextView call appends a white-text TextView sized by screen width. Each tag gets a rotating
 * background. The background index is kept across calls, so the order of calls decides which
 * drawable each tag gets.
 */
package com.drarinia.peng.setup;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarinia.peng.R;
import com.drarinia.peng.utils.PublicUtil;

/**
 * 自定义布局来展示标签信息
 */
public class EvaluationLinearLayout extends LinearLayout {
	/**
	 * Inner row that holds every tag added through addTextView.
	 */
	private LinearLayout contentLayout;
	/**
	 * Stays 0 until a nonzero random start is drawn, then grows by one per tag.
	 */
	private int backgroundIndex;
	private int textSize;
	private Context context;
	int[] textSizeChoices = new int[] { 14, 15, 16, 20, 21, 24, 25, 26 };
	int[] backgroundResIds = new int[] { R.drawable.pj_bg_4, R.drawable.pj_bg_5,
			R.drawable.pj_bg_1, R.drawable.pj_bg_8, R.drawable.pj_bg_7,
			R.drawable.pj_bg_9, R.drawable.pj_bg_6, R.drawable.pj_bg_10,
			R.drawable.pj_bg_2, R.drawable.pj_bg_11, R.drawable.pj_bg_3,
			R.drawable.pj_bg_12 };

	public EvaluationLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initLayout(context);
	}

	public EvaluationLinearLayout(Context context) {
		super(context);
		this.context = context;
		initLayout(context);
	}

	private void initLayout(Context context) {
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		contentLayout.setLayoutParams(params);
		contentLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		contentLayout.setPadding(0, 0, 0, 10);
		this.addView(contentLayout);
	}

	/**
	 * 添加一个标签，字号随屏幕宽度而定，背景轮换
	 */
	public void addTextView(String text, int id) {
		int screenWidth = PublicUtil.getwidth(context);
		Log.i("info", "---screenWidth---- " + screenWidth);
		// Example: a screen 480 wide gets 14sp, and one 720 wide gets 16sp.
		if (screenWidth <= 240) {
			textSize = 10;
		} else if (screenWidth <= 320) {
			textSize = 12;
		} else if (screenWidth <= 480) {
			textSize = 14;
		} else {
			textSize = 16;
		}
		// 随机起始背景，之后依次后移，越界时回到中段
		if (backgroundIndex == 0) {
			backgroundIndex = (int) (Math.random() * 12);
		}
		// A random start of 0 stays 0, so the next call draws again; a start of 5 becomes 6, and
		// later tags use 7, 8 and so on.
		if (backgroundIndex > 0) {
			backgroundIndex++;
		}
		if (backgroundIndex >= 12) {
			// Past 11 the index restarts at a random value from 4 to 9 (6 to 11 minus 2), which
			// keeps it within the 12 backgrounds.
			backgroundIndex = ((int) (Math.random() * 6 + 6)) - 2;
		}
		TextView tagView = new TextView(context);
		tagView.setText(text);
		tagView.setId(id);
		tagView.setPadding(10, 5, 10, 5);
		tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		tagView.setTextColor(this.context.getResources().getColor(
				android.R.color.white));
		tagView.setBackgroundDrawable(this.context.getResources().getDrawable(
				backgroundResIds[backgroundIndex]));
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		int margin = 10;
		// Only tags after the first get a 10 px left gap.
		lp.setMargins(contentLayout.getChildCount() > 0 ? margin : 0, 0, 0, 0);
		tagView.setLayoutParams(lp);
		contentLayout.addView(tagView);
	}
}
