package com.drarinia.peng.wight;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Keeps DragGridView.animationEnd in step with the reorder animation.
 */
class ReorderAnimatorListener extends AnimatorListenerAdapter {

	final DragGridView gridView;
	
    ReorderAnimatorListener(DragGridView gridView) {
		super();
		this.gridView=gridView;
	}

    @Override
    public void onAnimationStart(Animator animation) {
    	// Set false when the animation starts.
    	gridView.animationEnd = false;
    }
    
    @Override
    public void onAnimationEnd(Animator animation) {
    	// Set true when the animation ends.
    	gridView.animationEnd = true;
    }
    
};
