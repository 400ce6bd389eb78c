/*
 * Touch listener that lets the ScrollView above picContainer intercept touches again by calling
 * requestDisallowInterceptTouchEvent(false) on its parent. It returns false so the touch is not
 * consumed here.
 */
package com.drarinia.peng.setup;

import android.view.MotionEvent;
import android.view.View;

class ScrollLockListener implements View.OnTouchListener {

    final SetupProfileActivity.PicDragListener holder;

    ScrollLockListener(SetupProfileActivity.PicDragListener holder) {
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // 允许外层ScrollView拦截触摸事件
        holder.activity.picContainer.getParent()
                .requestDisallowInterceptTouchEvent(false);
        return false;
    }
}
