package com.drarinia.peng.setup;

class DragTimerThread extends Thread{
	final SetupProfile2Activity.PhotoDragListener host;
	
	DragTimerThread(SetupProfile2Activity.PhotoDragListener host){
		this.host = host;
	}
	
    @Override
    public void run(){
        // Polls every 100 ms; three polls reach 300. If result turns false first, nothing is sent.
        while(host.result && host.count < 300){
        	try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        	host.count += 100;
        }
        // A finger lifted during the last sleep has cleared result: then no drag starts.
        if(host.result && host.count >= 300){
        	// result is cleared before posting, so one press starts only one drag.
        	host.result = false;
        	host.handler.sendEmptyMessage(0);
        }
    }
}
