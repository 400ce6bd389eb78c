/*
 * Main-thread handler for PICView. MSG_LONG_PRESS starts dragging pressedView, and message 0
 * resizes the view to a square with screenWidth on each side. Messages 25 and 26 are accepted but
 * do nothing.
 */
package com.drarinia.peng.setup;

import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

class PICViewHandler extends Handler {

    final PICView picView;

    PICViewHandler(PICView picView) {
        this.picView = picView;
    }

    @Override
    public void handleMessage(Message msg) {
        // 长按拖动
        if (msg.what == PICView.MSG_LONG_PRESS) {
            picView.beginDrag(picView.pressedView);
        } else if (msg.what == 25) {
        } else if (msg.what == 26) {
        } else if (msg.what == 0) {
            // 等宽初始化
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    picView.screenWidth, picView.screenWidth);
            picView.setLayoutParams(lp);
        }
    }

}
