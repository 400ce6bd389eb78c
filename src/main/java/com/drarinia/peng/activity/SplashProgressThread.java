/*
 * Drives the splash progress bar: every 100 ms it posts MSG_PROGRESS, then raises progressStep by
 * 5 and progress by 10, ending after 19 ticks, about 1.9 seconds.
 */
package com.drarinia.peng.activity;

class SplashProgressThread extends Thread {
    final SplashActivity activity;

    SplashProgressThread(SplashActivity splashactivity) {
        super();
        activity = splashactivity;
    }

    @Override
    public void run() {
        while (activity.progress < 200) {
            try {
                sleep(100L);
                activity.handler.sendEmptyMessage(SplashActivity.MSG_PROGRESS);
            } catch (InterruptedException interruptedexception) {
                interruptedexception.printStackTrace();
            }
            activity.progressStep += 5; 
            activity.progress += 10;
        }
    }
}
