/*
 * Moves the right thumb of SeekBarView2 as the finger drags it, stretches the red bar from the
 * left thumb to it, and reports to seekBarView.listener a value counted from the track's right
 * end. ACTION_DOWN fixes the grab offset and the vertical band and fills in unset edges. Each
 * ACTION_MOVE clamps the thumb between the left thumb and the track's end, then lays out the thumb
 * and the bar. leftPos and rightPos on seekBarView are shared with the left thumb's listener.
 */
package com.drarinia.peng.setup;

import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * Drags the right thumb. seekBarView.rightPos is its left edge, and rightEdge is its right
 * edge, as the layout call below shows. Each move reports message 516.
 */
class RightThumbTouchListener  implements View.OnTouchListener {
	int thumbHeight;
	int rightEdge;
	int bottomPos;
	int topPos;
	int touchOffsetX;
	int spareHeight;
	int touchOffsetY;
	final SeekBarView2 seekBarView;
	
    RightThumbTouchListener(SeekBarView2 seekBarView) {
    	this.seekBarView = seekBarView;
        touchOffsetX = 0;
        touchOffsetY = 0;
    }

    @Override
	public boolean onTouch(View v, MotionEvent mv) {
        int touchEvent = mv.getAction();

        // The finger's x on the track: the raw x less the track's place on the screen.
        int[] origin = new int[2];
        seekBarView.container.getLocationOnScreen(origin);
        int x = (int) mv.getRawX() - origin[0];
        int y = (int) mv.getRawY();

        switch (touchEvent) {
        case MotionEvent.ACTION_DOWN:
            touchOffsetX = v.getWidth() / 2;
            touchOffsetY = v.getHeight() / 2;

            topPos = (seekBarView.container.getHeight() - v.getHeight()) / 2;
            bottomPos = topPos + v.getHeight();
            thumbHeight = seekBarView.redBar.getHeight();
            if (seekBarView.leftPos == 0) {
                seekBarView.leftPos = v.getWidth();
            }
            
            if (seekBarView.rightPos == 0) {
                seekBarView.rightPos = seekBarView.container.getWidth() - v.getWidth();
            }

            Log.i("info", "----left_right : " + seekBarView.leftPos + ";  right_left : " + seekBarView.rightPos);
            break;

        case MotionEvent.ACTION_MOVE:

            // The thumb cannot pass the left thumb's right edge: at or left of
            // seekBarView.leftPos, it stops there.
            if (x - touchOffsetX > seekBarView.leftPos) {
                seekBarView.rightPos = (x - touchOffsetX);
                rightEdge = (x - touchOffsetX) + v.getWidth();
            } else {
                seekBarView.rightPos = seekBarView.leftPos;
                rightEdge = seekBarView.rightPos + v.getWidth();
            }
            // Past the track's end, the right edge is pinned. A 600 px track, a 40 px thumb and x
            // - touchOffsetX at 610 give rightEdge 600 and rightPos 560.
            if (x - touchOffsetX + v.getWidth() > seekBarView.container.getWidth()) {
            	rightEdge = seekBarView.container.getWidth();
                seekBarView.rightPos = rightEdge - v.getWidth();
            }

            v.layout(seekBarView.rightPos, topPos, rightEdge, bottomPos);
            v.postInvalidate();
                
            try {
				Thread.sleep(10);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			
            int top = (seekBarView.container.getHeight() - seekBarView.redBar.getHeight()) /2;
            int left = seekBarView.leftPos; //left和right是距离左边得距离
            int right = seekBarView.rightPos;
            int bottom = top + thumbHeight;
			
            seekBarView.redBar.layout(left, top, right, bottom);
            seekBarView.redBar.postInvalidate();
			
            float pxPerValue = (float)( seekBarView.container.getWidth() - v.getWidth()  - v.getWidth() ) / seekBarView.maxValue;
            // The value is the gap between the thumb's right edge and the track's end, in units. A
            // 600 px track, 40 px thumbs and maxValue 52 give 10 px per unit, so rightEdge 500
            // reports 10 and a thumb at the end reports 0.
            int value = (int) ((seekBarView.container.getWidth() - rightEdge) / pxPerValue);
            
            Message rightMsg = new Message();
        	rightMsg.obj = value;
        	rightMsg.what = SeekBarView2.MSG_MAX_CHANGED;
        	seekBarView.listener.sendMessage(rightMsg);
            
            break;
        case MotionEvent.ACTION_UP:
            break;
        default:
            break;
        }
        return false;
    }
}
