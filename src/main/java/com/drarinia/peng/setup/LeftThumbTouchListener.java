/*
 * Moves the left thumb of SeekBarView2 as the finger drags it, stretches the red bar between the
 * two thumbs and reports the new minimum to seekBarView.listener. ACTION_DOWN fixes the grab
 * offset and the vertical band and fills in unset edges. Each ACTION_MOVE clamps the thumb between
 * the track's start and the right thumb, lays out the thumb and the bar, and turns the thumb's
 * left edge into a value. leftPos and rightPos on seekBarView are shared with the right thumb's
 * listener.
 */
package com.drarinia.peng.setup;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

class LeftThumbTouchListener implements View.OnTouchListener {
	int thumbHeight;
	int leftPos;
	int touchOffsetY;
	int bottomPos;
	int topPos;
	int touchOffsetX;
	final SeekBarView2 seekBarView;
    
    LeftThumbTouchListener(SeekBarView2 seekBarView){
    	this.seekBarView = seekBarView;
        touchOffsetX = 0;
        touchOffsetY = 0;
    }

    @Override
	public boolean onTouch(View thumbView, MotionEvent movement) {
    	int touchEvent = movement.getAction();

        // The finger's x on the track: the raw x less the track's place on the screen.
        int[] origin = new int[2];
        seekBarView.container.getLocationOnScreen(origin);
        int x = (int) movement.getRawX() - origin[0];
        int y = (int) movement.getRawY();

        switch (touchEvent) {
        case MotionEvent.ACTION_DOWN:
            // Half the thumb size is the grab offset, so the finger's x less this offset becomes
            // the thumb's left edge.
            touchOffsetX = thumbView.getWidth() / 2;
            touchOffsetY = thumbView.getHeight() / 2;

            // Centres the thumb vertically: a 100 px track and a 40 px thumb give topPos 30 and
            // bottomPos 70.
            topPos = (seekBarView.container.getHeight() - thumbView.getHeight()) / 2;
            bottomPos = topPos + thumbView.getHeight();
            thumbHeight = seekBarView.redBar.getHeight();
            
            // Zero means an edge was never set. The thumb's right edge then starts one thumb width
            // in, and the right thumb's left edge starts one thumb width from the end.
            if (seekBarView.leftPos == 0) {
                seekBarView.leftPos = thumbView.getWidth();
            }
            if (seekBarView.rightPos == 0) {
                seekBarView.rightPos = seekBarView.container.getWidth() - thumbView.getWidth();
            }

            break;

        case MotionEvent.ACTION_MOVE:

            if (x - touchOffsetX >= 0) {
                leftPos = (x - touchOffsetX);
                seekBarView.leftPos = (x - touchOffsetX) + thumbView.getWidth();
            } else {
                leftPos = 0;
                seekBarView.leftPos = thumbView.getWidth();
            }
            // Keeps the thumb left of the right thumb. With rightPos 560, a 40 px thumb and x -
            // touchOffsetX at 570, the right edge is pinned to 560 and the left edge to 520.
            if (x - touchOffsetX + thumbView.getWidth() >= seekBarView.rightPos) {
                seekBarView.leftPos = seekBarView.rightPos;
                leftPos = seekBarView.leftPos - thumbView.getWidth();
            }
            thumbView.layout(leftPos,
                    topPos,
                    seekBarView.leftPos,
                    bottomPos
                    );
            thumbView.postInvalidate();

            try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
            
            int top = (seekBarView.container.getHeight() - seekBarView.redBar.getHeight()) / 2;
            int left = seekBarView.leftPos; //left和right是距离左边得距离
            int right = seekBarView.rightPos;
            int bottom = top + thumbHeight;

            seekBarView.redBar.layout(left, top, right, bottom);
            seekBarView.redBar.postInvalidate();
                
            // Usable travel is the track less two thumb widths. A 600 px track, 40 px thumbs and
            // maxValue 52 give 10 px per unit, so leftPos 100 reports 10.
            float pxPerValue = (float)( seekBarView.container.getWidth() - thumbView.getWidth()  - thumbView.getWidth() ) / seekBarView.maxValue;
            int value = (int) (leftPos / pxPerValue);
            
            Message leftMsg = new Message();
        	leftMsg.obj = value;
        	leftMsg.what = SeekBarView2.MSG_MIN_CHANGED;
        	seekBarView.listener.sendMessage(leftMsg);
            
            break;

        case MotionEvent.ACTION_UP:
            
            break;

        default:
            break;
        }
        return false;
    }
}
