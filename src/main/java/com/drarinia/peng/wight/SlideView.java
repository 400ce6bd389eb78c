/*
 * A horizontal row that slides left to reveal an action menu. It inflates slide_view_merge into
 * itself and places caller content into view_content. Its scroll offset runs from 0 (closed) to
 * menuWidth (open). The owner must forward touches to handleTouchEvent. Mostly horizontal moves
 * scroll the row directly, and on release a Scroller animates it open or closed, stepped each
 * frame by computeScroll. A SlideStateListener hears DRAGGING on touch down and IDLE or OPENED on
 * release.
 */
package com.drarinia.peng.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.drarinia.peng.R;

public class SlideView extends LinearLayout {
	private static final String TAG = "SlideView";

	private static final int STATE_OPEN = 2;

	private Context context;
	private LinearLayout contentLayout;
	
	private RelativeLayout actionLayout;
	
	private SlideStateListener listener;

	private Scroller scroller;
	private int menuWidth = 180;
	/**
	 * The previous touch position, updated after every event so each MOVE measures its delta from
	 * the last one.
	 */
	private int lastX = 0;
	private int lastY = 0;

	public static interface SlideStateListener {

		static final int STATE_IDLE = 0;
		static final int STATE_DRAGGING = 1;
		static final int STATE_OPENED = 2;

		public void onStateChanged(View view, int state);

	}

	public SlideView(Context context) {
		super(context);
		this.init();
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}

	private void init() {
		this.context = this.getContext();
		scroller = new Scroller(context);

		this.setOrientation(LinearLayout.HORIZONTAL);
		
		View.inflate(context, R.layout.slide_view_merge, this);
						
		contentLayout=(LinearLayout)this.findViewById(R.id.view_content);
		// menuWidth is converted from 180 dp to pixels once here; at density 2.0 it becomes 360
		// px.
		menuWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,menuWidth,getResources().getDisplayMetrics()));
	}
	
	public void setDeleteText(CharSequence text){
		((TextView)findViewById(R.id.delete)).setText(text);
	}
	
	public void addContent(View contentView){
		contentLayout.addView(contentView);
	}
	
	public void setOnSlideListener(SlideStateListener listener) {
		this.listener = listener;
	}
	
	public void close(){
		// Animates back to offset 0 without notifying the listener.
		if(this.getScrollX()!=0){
			this.smoothScrollTo(0, 0);
		}
	}
	
	
	
	public void handleTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		
		int scrollX=this.getScrollX();
				
		Log.d(TAG, "x=" + x + "  y=" + y);		

		int action=event.getAction();	
		
		int dx;
		int dy;
		int newScrollX;
		
		
		switch (action) {		
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}

			if (listener != null) {
				listener.onStateChanged(this,SlideStateListener.STATE_DRAGGING);
			}

			break;
		case MotionEvent.ACTION_MOVE:
			dx = x - lastX;
			dy = y - lastY;

			// 判断模式
			if (Math.abs(dx) >= 2 * Math.abs(dy)) {

				// Only moves at least twice as horizontal as vertical scroll the row; dx -6 with
				// dy 2 passes. A leftward drag (negative dx) raises the offset, which is clamped
				// to 0..menuWidth.
				newScrollX = this.getScrollX() - dx;
				if (dx != 0) {
					if (newScrollX < 0) {
						newScrollX = 0;
					} else if (newScrollX > menuWidth) {
						newScrollX = menuWidth;
					}
					
					this.scrollTo(newScrollX, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// The menu opens only past three quarters: with menuWidth 360 the offset on release
			// must exceed 270 px, otherwise the row closes.
			if (scrollX - menuWidth * 0.75 > 0) {
				// 向左滑动
				newScrollX = menuWidth;
				smoothScrollTo(newScrollX, 0);
			} else {
				// 向右滑动
				newScrollX = 0;
				smoothScrollTo(newScrollX, 0);
			}
			
			if (listener != null) {
				// The target state is reported at release, before the animation finishes.
				listener.onStateChanged(this,newScrollX == 0 ? SlideStateListener.STATE_IDLE	: SlideStateListener.STATE_OPENED);
			}
			
			break;
		}

		lastX = x;
		lastY = y;
	}

	private void smoothScrollTo(int destX, int destY) {
		int scrollX = getScrollX();
		int delta = destX - scrollX;
		// The animation lasts 3 ms per pixel, so closing from 360 px takes 1080 ms.
		scroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta) * 3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset returns true while the animation runs, and postInvalidate requests
		// the next frame, which calls back here.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

}
