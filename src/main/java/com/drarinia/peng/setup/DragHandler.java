/*
 * Handler that starts dragging the holder's dragView when it receives message 0, and ignores all
 * other messages.
 */
package com.drarinia.peng.setup;

import android.os.Handler;
import android.os.Message;

class DragHandler extends Handler {

    final SetupProfileActivity.PicDragListener holder;

    DragHandler(SetupProfileActivity.PicDragListener holder) {
        this.holder = holder;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            holder.startDrag(holder.dragView);
        }
    }
}
