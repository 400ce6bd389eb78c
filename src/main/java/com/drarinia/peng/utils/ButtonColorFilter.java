/*
 * Gives a view with a background a pressed look: a touch listener tints the background on press
 * and clears the tint on release or cancel.
 */
package com.drarinia.peng.utils;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * 按下反馈：按下时背景变暗，抬起或取消时恢复
 */
public class ButtonColorFilter {

	/** 背景亮度降低 50 */
	private static final float[] PRESSED = new float[] {
			1, 0, 0, 0, -50,
			0, 1, 0, 0, -50,
			0, 0, 1, 0, -50,
			0, 0, 0, 1, 0 };

	public static void setButtonFocusChanged(View view) {
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Drawable background = v.getBackground();
				if (background != null) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// The matrix keeps alpha and subtracts 50 from each of red, green and
						// blue, so a white 255 becomes 205.
						background.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(PRESSED)));
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						background.clearColorFilter();
						break;
					}
				}
				// 不消费事件，点击照常触发
				return false;
			}
		});
	}
}
