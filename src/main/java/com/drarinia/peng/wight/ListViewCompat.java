/*
 * List of chat summaries that forwards every touch event to the SlideView of the row last pressed,
 * ahead of normal ListView handling, and can close a row's SlideView on request. The adapter's
 * items must be ChatActivity.ChatSummary, or the cast on down throws.
 */
package com.drarinia.peng.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.drarinia.peng.activity.ChatActivity;

/**
 * 跟某个item 相绑定的ListView、
 * 主要是用来解决Item删除的关键代码，就是在ListView中
 *
 */
public class ListViewCompat extends ListView {

	private static final String TAG = "ListViewCompat";
	private SlideView focusedItem;

	public ListViewCompat(Context context) {
		super(context);
	}
	
	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ListViewCompat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * index counts among the visible child rows, not adapter positions; a child that is not a
	 * SlideView only prints a stack trace.
	 */
	public void closeItemAt(int index) {
		View child = getChildAt(index);
		if (child != null)
			try {
				SlideView slideView = (SlideView) child;
				slideView.close();
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction())
		{      
	      case MotionEvent.ACTION_DOWN:
	        int i = pointToPosition((int)event.getX(), (int)event.getY());
	        Log.e(TAG, "postion=" + i);
	        // A down outside any row keeps the previous focusedItem, so later events still go to
	        // it.
	        if (i != INVALID_POSITION)
	        {
	          this.focusedItem = ((ChatActivity.ChatSummary)getItemAtPosition(i)).slideView;
	          Log.e(TAG, "FocusedItemView=" + this.focusedItem);
	        }
	        break;
		}
		if (this.focusedItem != null)
			this.focusedItem.handleTouchEvent(event);
		return super.onTouchEvent(event);
	}

}
