/*
 * Runs the captcha resend countdown. Once a second it decrements RegisterActivity's countdown and
 * posts 257, and it also posts 258 when the value reaches zero. A start value of 60 gives sixty
 * 257 messages and one 258.
 */
package com.drarinia.peng.login;

/**
 * 注册倒计时
 */
class RegisterCountdownThread extends Thread {

    final RegisterActivity activity;

    RegisterCountdownThread(RegisterActivity activity) {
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
                            .sendEmptyMessage(257);
                    if (activity.countdown == 0) {
                        // 倒计时结束
                        activity.handler
                                .sendEmptyMessage(258);
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt during sleep skips that second's decrement, and the loop keeps
                // going.
                e.printStackTrace();
            }
        }
    }
}
