/*
 * Runs one reorder animation of the drag grid just before the next draw: it unregisters itself,
 * animates items from the old downPosition to position, then records position as the new
 * downPosition.
 */
package com.drarinia.peng.wight;

import android.view.ViewTreeObserver;

class ReorderPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

	final DragGridView gridView;
	
    private final ViewTreeObserver observer;
    private final int position;

    ReorderPreDrawListener(DragGridView gridView , ViewTreeObserver observer, int position) {
        this.observer = observer;
        this.position = position;
        this.gridView=gridView;
    }

    public boolean onPreDraw() {
        observer.removeOnPreDrawListener(this);
        gridView.animateReorder(gridView.downPosition, position);
        // downPosition is updated only after animating from the old position.
        gridView.downPosition = position;
        
        // Returning true lets the current frame go ahead and draw.
        return true;
    }
    
};
