/*
 * Moves the single thumb as the finger drags it. ACTION_DOWN caches the thumb size and vertical
 * placement. Each ACTION_MOVE clamps the thumb inside the track and lays it out. It then stretches
 * the red bar up to the thumb and sends the matching value to the owner's handler.
 */
package com.drarinia.peng.setup;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

class SeekBarView1TouchListener implements View.OnTouchListener {
	int halfWidth, halfHeight, top, bottom, moveRight, redHeight;
	final SeekBarView1 seekBar;
	
	SeekBarView1TouchListener(SeekBarView1 sb) {
		this.seekBar=sb;
		halfWidth = 0;
		halfHeight = 0;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		// The finger's x on the track: the raw x less the track's place on the screen.
		int[] origin = new int[2];
		seekBar.container.getLocationOnScreen(origin);
		int x = (int) event.getRawX() - origin[0];
		int y = (int) event.getRawY();
		
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				halfWidth = v.getWidth()/2;
				halfHeight = v.getHeight()/2;
				// Centres the thumb vertically in the track.
				top = (seekBar.container.getHeight()-v.getHeight())/2;
				bottom = top+v.getHeight();
				redHeight = seekBar.redBar.getHeight();
				
				// An unplaced thumb is taken to sit at the right end of the track.
				if(seekBar.leftPos==0)
					seekBar.leftPos = seekBar.container.getWidth()-v.getWidth();
				break;
			case MotionEvent.ACTION_MOVE:
				// The thumb is centred on the finger and clamped between 0 and the track width
				// minus the thumb width.
				if(x-halfWidth > 0){
					seekBar.leftPos = x-halfWidth;
					moveRight = x-halfWidth+v.getWidth();
				}
				else{
					seekBar.leftPos = 0;
					moveRight = seekBar.leftPos+v.getWidth();
				}
				if(x-halfWidth+v.getWidth() > seekBar.container.getWidth()){
					moveRight = seekBar.container.getWidth();
					seekBar.leftPos = moveRight-v.getWidth();
				}
				
				v.layout(seekBar.leftPos, top, moveRight, bottom);
				v.postInvalidate();
	                		             
				try {
					Thread.sleep(10);
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
	            
	            int redTop = (seekBar.container.getHeight() - seekBar.redBar.getHeight()) / 2;
	            // The red bar spans from the track's left edge to the thumb's left edge.
	            seekBar.redBar.layout(0, redTop, seekBar.leftPos, redTop+redHeight);
		        seekBar.redBar.postInvalidate();
		             
	            // Value is counted from the right end. With a 560px track and 60px thumb at max
	            // 100, each value is 5px. A right edge at 310 gives (560 - 310) / 5 = 50; the far
	            // left end, with its right edge at 60, gives 100.
	            float pxPerValue = (float)(seekBar.container.getWidth() - seekBar.moveRightButton.getWidth()) / seekBar.maxValue;
	            int position = (int) ((seekBar.container.getWidth() - moveRight) / pxPerValue);
	            Message msg = new Message();
	            msg.obj=position;
	            msg.what=SeekBarView1.MSG_SEEK_MOVED;
	            seekBar.listener.sendMessage(msg);
	            break;
    		}
    		// Returning false lets the event reach the button's other handling.
    		return false;
	}
}
