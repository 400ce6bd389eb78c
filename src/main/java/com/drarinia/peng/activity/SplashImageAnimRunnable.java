/*
 * Staggers the logo reveal: from a plain thread it posts codes 3 to 6 to the splash handler 500 ms
 * apart, so E, N, G and LL appear at about 0.5, 1.0, 1.5 and 2.0 seconds.
 */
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

    @Override
    public void run() {
        try {
            Thread.sleep(500L);
            activity.handler.sendEmptyMessage(SplashActivity.MSG_SHOW_LOGO_E);
            Thread.sleep(500L);
            activity.handler.sendEmptyMessage(SplashActivity.MSG_SHOW_LOGO_N);
            Thread.sleep(500L);
            activity.handler.sendEmptyMessage(SplashActivity.MSG_SHOW_LOGO_G);
            Thread.sleep(500L);
            activity.handler.sendEmptyMessage(SplashActivity.MSG_SHOW_LOGO_LL);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }
}
