/*
 * Ties an animation to the activity's alert feedback: when the animation starts it calls vibrate
 * and starts mediaPlayer if those options are on. When the animation ends it cancels the vibrator
 * and stops playback, so the feedback lasts as long as the animation.
 */
package com.drarinia.peng.search;

import android.view.animation.Animation;

class AlertAnimationListener implements Animation.AnimationListener
{
    final PengActivity activity;

    AlertAnimationListener(PengActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
        if (activity.shockEnabled)
        {
            activity.vibrate();
        }
        if (activity.voiceEnabled)
        {
            activity.mediaPlayer.start();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {}

    @Override
    public void onAnimationEnd(Animation animation)
    {
        if (activity.vibrator != null && activity.shockEnabled)
        {
            activity.vibrator.cancel();
            // The vibrator is set to null after cancel, so a later end call skips this block until
            // a vibrator is set again.
            activity.vibrator = null;
        }
        try
        {
            if (activity.mediaPlayer != null && activity.voiceEnabled && activity.mediaPlayer.isPlaying())
            {
                activity.mediaPlayer.stop();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
