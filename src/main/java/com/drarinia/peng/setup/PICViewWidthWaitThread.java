package com.drarinia.peng.setup;

/**
 * Busy-waits without sleeping until mainImage reports a positive width.
 */
class PICViewWidthWaitThread extends Thread {

    final PICView picView;

    PICViewWidthWaitThread(PICView picView) {
        super();
        this.picView = picView;
    }

    public void run() {
        while (picView.mainImage.getWidth() <= 0) {
            if (picView.mainImage.getWidth() > 0) {
                // 等宽完成
                picView.handler.sendEmptyMessage(0);
            }
        }
    }
}
