/*
 * Auto-scrolls a DragGridView while a dragged item is held near its edge. Each run scrolls by
 * SCROLL_STEP toward that edge and reposts itself every 25 ms while moveY stays below lowerBound
 * or above upperBound, and stops once the finger is back between them.
 */
package com.drarinia.peng.wight;

class AutoScrollRunnable implements Runnable {
	
    AutoScrollRunnable(DragGridView gridView) {
		super();
		this.gridView=gridView;
	}

	final DragGridView gridView;
	
    public void run() {        
        if (gridView.getFirstVisiblePosition() == 0 || gridView.getLastVisiblePosition() == gridView.getCount() - 1) {
        	gridView.handler.removeCallbacks(gridView.scrollRunnable);
        }
    
        int scrollBy = 0;
        if (gridView.moveY > gridView.lowerBound) {
            // Scroll the grid down
            scrollBy = DragGridView.SCROLL_STEP;
            gridView.handler.postDelayed(gridView.scrollRunnable, 25);
        } else if (gridView.moveY < gridView.upperBound) {
            // Scroll the grid up
            scrollBy = -DragGridView.SCROLL_STEP;
            gridView.handler.postDelayed(gridView.scrollRunnable, 25);
        } else {
            gridView.handler.removeCallbacks(gridView.scrollRunnable);
        }
        
        // When moveY lies between the bounds, scrollBy stays 0, so this call moves nothing.
        gridView.smoothScrollBy(scrollBy, 10);
    }
    
}
