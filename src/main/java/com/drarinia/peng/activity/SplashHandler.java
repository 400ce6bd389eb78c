/*
 * Main-thread side of the splash sequence: it turns the codes posted by SplashImageAnimRunnable
 * and SplashProgressThread into view changes on SplashActivity. Codes 3 to 6 each reveal one logo
 * letter with the splash_in_p animation, and only the last of them attaches
 * SplashAnimationListener. Code 9 updates the round progress bar, and code 1 leaves for the next
 * screen.
 */
package com.drarinia.peng.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.drarinia.peng.R;

/**
 * 启动画面Handler
 */
class SplashHandler extends Handler {
    final SplashActivity activity;

    SplashHandler(SplashActivity splashactivity) {
        super();
        activity = splashactivity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {

            case SplashActivity.MSG_GO_NEXT:
                    activity.navigateNext();
                    break;

            case SplashActivity.MSG_NOOP:
                    break;
                
            case SplashActivity.MSG_SHOW_LOGO_E:
                    activity.imageE.setVisibility(View.VISIBLE);
                    // Each letter gets a newly loaded Animation, because one Animation object
                    // keeps its own timing state and should not drive several views.
                    Animation animation = AnimationUtils.loadAnimation(activity.context, R.anim.splash_in_p);
                    activity.imageE.setAnimation(animation);
                    break;

            case SplashActivity.MSG_SHOW_LOGO_N:
                    activity.imageN.setVisibility(View.VISIBLE);
                    Animation animation1 = AnimationUtils.loadAnimation(activity.context, R.anim.splash_in_p);
                    activity.imageN.setAnimation(animation1);
                    break;

            case SplashActivity.MSG_SHOW_LOGO_G:
            	 activity.imageG.setVisibility(View.VISIBLE);
                 animation1 = AnimationUtils.loadAnimation(activity.context, R.anim.splash_in_p);
                 activity.imageG.setAnimation(animation1);
                 break;
            case SplashActivity.MSG_SHOW_LOGO_LL:
            	 activity.imageLl.setVisibility(View.VISIBLE);
                 animation1 = AnimationUtils.loadAnimation(activity.context, R.anim.splash_in_p);
                 activity.imageLl.setAnimation(animation1);
                 // Only the last letter's animation gets a listener, and it is given this handler,
                 // so it can post further codes here.
                 animation1.setAnimationListener(new SplashAnimationListener(this));
                 break;
            case SplashActivity.MSG_PROGRESS:
            	// progressStep is read when the message is handled and set as the absolute value,
            	// not added.
            	activity.roundProgressBar.setProgress(activity.progressStep);
            	break;
            // None of the codes sent by the two splash workers (3, 4, 5, 6 and 9) reaches this
            // branch.
            default:
                Toast.makeText(activity.context, "无法连接到服务器！", Toast.LENGTH_SHORT).show();
                activity.finish();
                break;
            }
    }

}
