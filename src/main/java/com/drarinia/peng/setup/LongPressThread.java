package com.drarinia.peng.setup;

class LongPressThread extends Thread {

    final SetupProfileActivity.PicDragListener holder;

    LongPressThread(SetupProfileActivity.PicDragListener holder) {
        super();
        this.holder = holder;
    }

    public void run() {
        // Polls every 100 ms. After three ticks (300 ms) of holding, it clears tapPending and asks
        // the handler to start dragging.
        while (holder.tapPending && holder.holdTicks < 300) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            holder.holdTicks += 100;
        }
        // A finger lifted during the last sleep has cleared tapPending: then no drag starts.
        if (holder.tapPending && holder.holdTicks >= 300) {
            holder.tapPending = false;
            holder.longPressHandler.sendEmptyMessage(0);
        }
    }
}
