/*
 * On each touch, lets the parent of picContainer intercept touch events again so that it can
 * scroll. It returns false so the view still handles the event.
 */
package com.drarinia.peng.setup;

import android.view.MotionEvent;
import android.view.View;

class ScrollTouchListener implements View.OnTouchListener {
    
    final SetupProfile2Activity.PhotoDragListener host;
    
    ScrollTouchListener(SetupProfile2Activity.PhotoDragListener parent){
    	this.host = parent;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event){
        host.activity.picContainer.getParent().requestDisallowInterceptTouchEvent(false);
        return false;
    }
}
