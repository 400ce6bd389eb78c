/*
 * Turns message 0 into beginDrag on host's current dragView, on the thread this handler runs on.
 * Any other what value is ignored.
 */
package com.drarinia.peng.setup;

import android.os.Handler;
import android.os.Message;

class DragLongPressHandler extends Handler{
    
    final SetupProfile2Activity.PhotoDragListener host;
    
    DragLongPressHandler(SetupProfile2Activity.PhotoDragListener parent){
    	this.host = parent;
    }
    
	@Override
	public void handleMessage(Message msg){
		if(msg.what == 0){
			host.beginDrag(host.dragView);
        }
    }
}
