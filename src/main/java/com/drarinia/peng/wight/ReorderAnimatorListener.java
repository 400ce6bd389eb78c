package com.drarinia.peng.wight;

/**
 * Keeps DragGridView.animationEnd in step with the reorder animation.
 */
class ReorderAnimatorListener extends com.a.a.c_2 {

	final DragGridView gridView;
	
    ReorderAnimatorListener(DragGridView gridView) {
		super();
		this.gridView=gridView;
	}

    @Override
    public void a(com.a.a.a_2 animation) {
    	// Set false by a.
    	gridView.animationEnd = false;
    }
    
    @Override
    public void b(com.a.a.a_2 animation) {
    	// Set true by b.
    	gridView.animationEnd = true;
    }
    
};
