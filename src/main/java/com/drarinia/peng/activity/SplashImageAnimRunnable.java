package com.drarinia.peng.activity;

/**
 * 动画线程
 */
class SplashImageAnimRunnable implements Runnable {
    final SplashActivity activity;

    SplashImageAnimRunnable(SplashActivity splashactivity) {
        super();
        activity = splashactivity;
    }

    /**
     * Sends codes 3, 4, 5 and 6 at about 0.5, 1.0, 1.5 and 2.0 s. An interrupt drops the letters
     * not yet sent.
     */
    @Override
    public void run() {
        try {
            Thread.sleep(500L);
            activity.handler.sendEmptyMessage(3);
            Thread.sleep(500L);
            activity.handler.sendEmptyMessage(4);
            Thread.sleep(500L);
            activity.handler.sendEmptyMessage(5);
            Thread.sleep(500L);
            activity.handler.sendEmptyMessage(6);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }
}
