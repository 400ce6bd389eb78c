/*
 * Places both thumbs of the range bar and stretches the red bar between them, when asked by
 * message 1. Pixels per value come from the track width less two thumb widths. For a 620px track,
 * 60px thumbs and max 52, that is about 9.6px. minPos 7 puts the left thumb at 67 to 127. maxPos
 * 22 puts the right thumb at 271, and the bar spans 127 to 271.
 */
package com.drarinia.peng.setup;

import android.os.Handler;
import android.os.Message;

class SeekBarView2Handler extends Handler {
	final SeekBarView2 seekBar;
	
	SeekBarView2Handler(SeekBarView2 sb){
		this.seekBar=sb;
	}
	
	@Override
	public void handleMessage(Message msg){
		int left, top, right, bottom;
		// Only message 1 is handled; every other code is ignored.
		if(msg.what == 1){
			float pxPerValue = (float)(seekBar.container.getWidth() - seekBar.leftButton.getWidth() - seekBar.leftButton.getWidth()) / seekBar.maxValue;
			
			left = (int) (pxPerValue * seekBar.minPos);
			top = (seekBar.container.getHeight() - seekBar.leftButton.getHeight()) / 2;
			right = left + seekBar.leftButton.getWidth();
			seekBar.leftPos = right;
			bottom = top + seekBar.leftButton.getHeight();
			
			seekBar.leftButton.layout(left, top, right, bottom);
			seekBar.leftButton.postInvalidate();
			
			try {
				Thread.sleep(10);
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			// The right thumb is shifted one thumb width right, so the two thumbs never overlap at
			// equal values.
			left = (int) (pxPerValue * seekBar.maxPos) + seekBar.rightButton.getWidth();
			top = (seekBar.container.getHeight() - seekBar.rightButton.getHeight()) / 2;
			right = left + seekBar.rightButton.getWidth();
			seekBar.rightPos = left;
			bottom = top + seekBar.rightButton.getHeight();
			seekBar.rightButton.layout(left, top, right, bottom);
			seekBar.rightButton.postInvalidate();
			
			try {
				Thread.sleep(10);
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			top = (seekBar.container.getHeight() - seekBar.redBar.getHeight()) / 2;
			bottom = top + seekBar.redBar.getHeight();
			// The bar runs from the left thumb's right edge to the right thumb's left edge.
			seekBar.redBar.layout(seekBar.leftPos, top, seekBar.rightPos, bottom);
			seekBar.redBar.postInvalidate();
		}
	}
}
