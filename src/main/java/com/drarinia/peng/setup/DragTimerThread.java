package com.drarinia.peng.setup;

class DragTimerThread extends Thread{
	final SetupProfile2Activity.PhotoDragListener host;
	
	DragTimerThread(SetupProfile2Activity.PhotoDragListener host){
		this.host = host;
	}
	
    @Override
    public void run(){
        // Polls every 100 ms; three polls reach 300. If moved turns false first, nothing is sent.
        while(host.moved && host.pressCount < 300){
        	try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        	host.pressCount += 100;
        }
        if(host.pressCount >= 300){
        	// moved is cleared before posting, so one press starts only one drag.
        	host.moved = false;
        	host.longPressHandler.sendEmptyMessage(0);
        }
    }
}
