/*
 * Long-press timer for PICView. While clickPending stays true, it sleeps in 100 ms steps and adds
 * 100 to pressCount each time. Once pressCount reaches 1000 (ten steps when it starts at 0), it
 * clears clickPending and posts MSG_LONG_PRESS to the view's handler.
 */
package com.drarinia.peng.setup;

class PICViewCountdownThread extends Thread {

    final PICView.DragTouchListener holder;

    PICViewCountdownThread(PICView.DragTouchListener holder) {
        super();
        this.holder = holder;
    }

    public void run() {
        while (holder.picView.clickPending && holder.picView.pressCount < 1000) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            holder.picView.pressCount += 100;
        }
        // A finger lifted during the last sleep has cleared clickPending: then no drag starts.
        if (holder.picView.clickPending && holder.picView.pressCount >= 1000) {
            holder.picView.clickPending = false;
            holder.picView.handler.sendEmptyMessage(PICView.MSG_LONG_PRESS);
        }

    }
}
