package com.drarinia.peng.setup;

/**
 * Waits until mainImage reports a positive width, then sends message 0.
 */
class PICViewWidthWaitThread extends Thread {

    final PICView picView;

    PICViewWidthWaitThread(PICView picView) {
        super();
        this.picView = picView;
    }

    public void run() {
        while (picView.mainImage.getWidth() <= 0) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        // 等宽完成
        picView.handler.sendEmptyMessage(0);
    }
}
