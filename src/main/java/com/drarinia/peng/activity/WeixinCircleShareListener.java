/*
 * Umeng share-post callbacks for the WeChat Moments share in SetupActivity; they only show toasts
 * on the activity's context and change no state.
 */
package com.drarinia.peng.activity;

import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * WeChat Moments share callbacks. The success toast shows only for status 200; other statuses stay
 * silent.
 */
class WeixinCircleShareListener implements SocializeListeners.SnsPostListener {
    final SetupActivity activity;

    WeixinCircleShareListener(SetupActivity setupactivity) {
        super();
        activity = setupactivity;
    }

    @Override
    public void onStart() {
        // Shown for every attempt, before the outcome is known.
        Toast.makeText(activity.activity, "开始分享.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete( SHARE_MEDIA share_media, int eCode,SocializeEntity socializeentity) {
        // 200 is the only code treated as success; for any other eCode the user sees only the
        // start toast.
        if (eCode == 200) {
            Toast.makeText(activity.activity, "分享成功.", Toast.LENGTH_SHORT).show();
        }
    }
}
