package com.drarinia.peng.wight;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Sends the handler a message with what = 4 and the current image index every 3 seconds, wrapping
 * to 0, until setRunning(false) or an interrupt ends the thread.
 */
public class SlideshowThread extends Thread{
	private ArrayList<ImageView> images;
	private Handler handler;
	
	int currentIndex=0;
	private volatile boolean running=true;
	
	
	public SlideshowThread(Handler handler,ArrayList<ImageView> images){
		this.images=images;
		this.handler=handler;
	}
	
	public void run(){
		while(running){			
			if(running){
				// Wrapping resets the index without sleeping, so index 0 is sent right after the
				// last index.
				if(currentIndex>=images.size()){
					currentIndex=0;
				}else{
					Message msg=new Message();
					msg.what=4;
					// The index is sent before it is incremented. setCurrentIndex changes which
					// image is sent next.
					msg.obj=currentIndex;
					this.handler.sendMessage(msg);
					
					currentIndex++;
					
					try{
						Thread.sleep(3000);
					}catch(Exception ex){
						ex.printStackTrace();
						running=false;
					}
				}
			}
			
			
		}
		
		
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

}
