package com.drarinia.peng.setup;

/**
 * Waits until the SeekBarView1 track has been laid out, then asks its handler (message 1) to place
 * the thumb at the position set.
 */
class SeekBarStartThread extends Thread{
	final SeekBarView1 seekBar;
	
	SeekBarStartThread(SeekBarView1 sb){
		this.seekBar=sb;
	}
	
	@Override
	public void run(){
		// Polls every 10 ms. Unless interrupted, this thread keeps waiting until the track has a
		// width.
		while(seekBar.container.getWidth()<=0){
			try {
				Thread.sleep(10);
			}
			catch (InterruptedException e) {
				e.printStackTrace();
				// When interrupted, the thumb is never placed.
				return;
			}
		}
		seekBar.handler.sendEmptyMessage(1);
	}
}
