package com.drarinia.peng.setup;

class DragTimerThread extends Thread{
	final SetupProfile2Activity.PhotoDragListener host;
	
	DragTimerThread(SetupProfile2Activity.PhotoDragListener host){
		this.host = host;
	}
	
    @Override
    public void run(){
        // Polls every 100 ms; three polls reach 300. If tapPending turns false first, nothing is sent.
        while(host.tapPending && host.holdTicks < 300){
        	try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        	host.holdTicks += 100;
        }
        // A finger lifted during the last sleep has cleared tapPending: then no drag starts.
        if(host.tapPending && host.holdTicks >= 300){
        	// tapPending is cleared before posting, so one press starts only one drag.
        	host.tapPending = false;
        	host.handler.sendEmptyMessage(0);
        }
    }
}
