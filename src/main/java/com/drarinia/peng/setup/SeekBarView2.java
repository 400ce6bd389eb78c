/*
 * Two-thumb range bar built from the seekbar_view_2 layout, with a red bar between the thumbs.
 * setRange stores the two offsets and starts SeekBarView2StartThread. That thread waits for the
 * track to have a width, then asks SeekBarView2Handler to place both thumbs and the bar.
 */
package com.drarinia.peng.setup;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drarinia.peng.R;

/**
 *     自定义SeekBar(带双向移动模式)
 */

public class SeekBarView2 extends RelativeLayout{
	ImageButton leftButton, rightButton;
	ImageView redBar;
	RelativeLayout container;
	/**
	 * After placement, leftPos is the left thumb's right edge and rightPos is the right thumb's
	 * left edge. minPos and maxPos are values on the 0 to maxValue scale.
	 */
	int leftPos = 0, rightPos = 0, minPos, maxPos, maxValue;
	Handler listener, handler = new SeekBarView2Handler(this);
	
	/**
	 * Codes that tag min and max changes for the owner's handler.
	 */
	public static final int MSG_MIN_CHANGED=0x0203;
	public static final int MSG_MAX_CHANGED=0x0204;
	
	public SeekBarView2(Context context) {
		super(context);
		initView(context);
	}
	
	public SeekBarView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public SeekBarView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	/**
	 * Must be called before setRange takes effect, because placement divides by maxValue.
	 */
	public void setListener(Handler listener, int max){
		this.listener = listener;
		this.maxValue = max;
	}
	
	/**
	 * Values are offsets; PairSetActivity passes ages minus 18.
	 */
	public void setRange(int min, int max){
		this.minPos = min;
		this.maxPos = max;
		
		new SeekBarView2StartThread(this).start();
	}
	
	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.seekbar_view_2, null);
		
		leftButton = (ImageButton) v.findViewById(R.id.seekbar_view_2_move_left);
		rightButton = (ImageButton) v.findViewById(R.id.seekbar_view_2_move_right);
		redBar = (ImageView) v.findViewById(R.id.seekbar_view_2_red);
		container = (RelativeLayout) v.findViewById(R.id.seekbar_view_relativelayout);
		
		leftButton.setOnTouchListener(new LeftThumbTouchListener(this));
		rightButton.setOnTouchListener(new RightThumbTouchListener(this));
		
		this.addView(v);
	}
}
