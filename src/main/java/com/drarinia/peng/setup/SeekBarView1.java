/*
 * One-thumb seek bar built from the seekbar_view_1 layout. A touch listener drags the thumb and
 * reports the value to the owner's handler. setPosition stores a value and starts a
 * SeekBarStartThread with this view. leftPos is shared between this view and its touch listener.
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
 *       自定义SeekBar右移模式
 */

public class SeekBarView1 extends RelativeLayout{
	ImageButton moveRightButton;
	ImageView redBar;
	RelativeLayout container;
	/**
	 * leftPos is the thumb's left edge in pixels, and 0 means the thumb is not yet placed.
	 * maxValue is the top of the value scale.
	 */
	int leftPos = 0, position, maxValue;
	/**
	 * listener is the owner's handler, which gets every drag update; handler belongs to this view.
	 */
	Handler listener, handler = new SeekBarHandler(this);
	
	public static final int MSG_SEEK_MOVED = 772;
	
	public SeekBarView1(Context context) {
		super(context);
		initView(context);
	}
	
	public SeekBarView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public SeekBarView1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	/**
	 * Must be called before any drag, because the touch listener divides by maxValue and sends to
	 * listener.
	 */
	public void setListener(Handler listener, int max){
		this.listener = listener;
		this.maxValue = max;
	}
	
	public void setPosition(int pos){
		this.position = pos;
		
		new SeekBarStartThread(this).start();
	}
	
	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent, then added as this view's only child.
		View v = inflater.inflate(R.layout.seekbar_view_1, null);
		
		moveRightButton = (ImageButton) v.findViewById(R.id.seekbar_view_1_move_right);
		redBar = (ImageView) v.findViewById(R.id.seekbar_view_1_red);
		container = (RelativeLayout) v.findViewById(R.id.seekbar_view_1_relativelayout);
		
		moveRightButton.setOnTouchListener(new SeekBarView1TouchListener(this));
		
		this.addView(v);
	}
}
