/*
 * Umeng share-post callbacks used by SetupActivity: one toast when sharing starts and another when
 * it completes. Unlike the WeChat listeners, the completion toast is not tied to a status code.
 */
package com.drarinia.peng.activity;

import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class SinaShareListener implements SocializeListeners.SnsPostListener {
    final SetupActivity activity;

    SinaShareListener(SetupActivity setupactivity) {
        super();
        activity = setupactivity;
    }

    @Override
    public void onComplete( SHARE_MEDIA share_media, int eCode,SocializeEntity socializeentity) {
        // eCode is not checked, so "分享完成" appears whatever the outcome.
        Toast.makeText(activity.activity, "分享完成", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStart() {
        Toast.makeText(activity.activity, "开始分享", Toast.LENGTH_SHORT).show();
    }
}
