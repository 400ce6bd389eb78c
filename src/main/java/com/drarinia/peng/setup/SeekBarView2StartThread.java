/*
 * Polls until the range bar's track has a nonzero width, waits 10ms, then sends message 1 to the
 * bar's own handler so it places the thumbs.
 */
package com.drarinia.peng.setup;

class SeekBarView2StartThread extends Thread{
	final SeekBarView2 seekBar;
	
	SeekBarView2StartThread(SeekBarView2 sb){
		this.seekBar=sb;
	}
	
	@Override
	public void run(){
		boolean waiting = true;
		while(waiting){
			if(seekBar.container.getWidth()>0){
				try {
					Thread.sleep(10);
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
				seekBar.handler.sendEmptyMessage(1);
				waiting = false;
			}
		}
	}
}
