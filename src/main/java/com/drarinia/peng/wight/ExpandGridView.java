/*
 * Grid that takes as much height as all its rows need, because it measures against a huge AT_MOST
 * height in place of the parent's, so it can sit inside a scrolling container.
 */
package com.drarinia.peng.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class ExpandGridView extends GridView {

	public ExpandGridView(Context context) {
		super(context);
	}
	
	public ExpandGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
    @Override  
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        // Shifted right by two because a measure spec keeps its mode in the top two bits.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(  
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);  
        super.onMeasure(widthMeasureSpec, expandSpec);  
    }      
    
}
