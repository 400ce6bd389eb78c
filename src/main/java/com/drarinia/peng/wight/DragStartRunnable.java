/*
 * Starts a drag on DragGridView: it sets dragging, vibrates for 50 ms, hides the pressed item's
 * view and shows its bitmap at the touch-down point.
 */
package com.drarinia.peng.wight;

import android.view.View;

class DragStartRunnable implements Runnable {

    DragStartRunnable(DragGridView gridView) {
		super();
		this.gridView=gridView;
	}

	final DragGridView gridView;
    
    public void run() {
        gridView.dragging = true;
		
        gridView.vibrator.vibrate(50);
        gridView.dragItemView.setVisibility(View.INVISIBLE);
        DragGridView.showDragImageOf(gridView, gridView.dragBitmap, gridView.downX, gridView.downY);
    }
    
}
