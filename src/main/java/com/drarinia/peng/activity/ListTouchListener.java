/*
 * Hides the soft keyboard each time the view carrying this listener is touched.
 */
package com.drarinia.peng.activity;

import android.view.MotionEvent;
import android.view.View;

class ListTouchListener implements android.view.View.OnTouchListener {
    final ChatActivity activity;

    ListTouchListener(ChatActivity chatactivity) {
        super();
        activity = chatactivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionevent) {
        activity.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        // Returning false leaves the event unconsumed, so the view still scrolls and handles
        // clicks as usual.
        return false;
    }
}
