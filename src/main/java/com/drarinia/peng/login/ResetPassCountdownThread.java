/*
 * Counts ResetPassActivity's countdown down once a second and posts 803 after each step. No end
 * message follows, so the resend text stays at its value of zero.
 */
package com.drarinia.peng.login;

/**
 * 重置密码倒计时
 */
class ResetPassCountdownThread extends Thread {

    final ResetPassActivity activity;

    ResetPassCountdownThread(ResetPassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while (activity.countdown > 0) {
            try {
                Thread.sleep(1000);
                int remaining = --activity.countdown;
                if (remaining >= 0) {
                    // 刷新倒计时
                    activity.handler
                            .sendEmptyMessage(803);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
