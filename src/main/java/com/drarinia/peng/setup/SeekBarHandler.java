package com.drarinia.peng.setup;

import android.os.Handler;
import android.os.Message;

/**
 * Places the SeekBarView1 thumb at seekBar.position (message 1 from SeekBarStartThread) and
 * stretches the red bar from the left end to the thumb, as SeekBarView1TouchListener does.
 */
class SeekBarHandler extends Handler {
	final SeekBarView1 seekBar;
	
	SeekBarHandler(SeekBarView1 sb){
		this.seekBar=sb;
	}
	
	@Override
	public void handleMessage(Message msg){
		// Any other message code is ignored.
		if(msg.what == 1){
			int width = seekBar.moveRightButton.getWidth();
			int height = seekBar.moveRightButton.getHeight();
			// The usable track is the container width minus the thumb width. Example: a 600px
			// container, a 60px thumb and maxValue 90 give 6px per value, so position 30 puts the
			// thumb's left edge at 180.
			float pxPerValue = (float)(seekBar.container.getWidth() - width) / seekBar.maxValue;
			
			int left = (int) (pxPerValue * seekBar.position);
			int top = (seekBar.container.getHeight() - height) / 2;
			seekBar.moveRightButton.layout(left, top, left + width, top + height);
			seekBar.moveRightButton.postInvalidate();
			seekBar.leftPos = left;
			
			int redHeight = seekBar.redBar.getHeight();
			top = (seekBar.container.getHeight() - redHeight) / 2;
			// The red bar ends at the thumb's left edge, not at its centre.
			seekBar.redBar.layout(0, top, left, top + redHeight);
			seekBar.redBar.postInvalidate();
		}
	}
}
