/*
 * Main-thread handler that applies background results to SetupActivity. Every message first
 * dismisses a showing progress dialog and sets the field to null, whatever its code, so later code
 * must create a new dialog rather than reuse this one. The code then picks the action; on success,
 * the avatar reply calls refreshUserInfo to reload the user data.
 */
package com.drarinia.peng.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.drarinia.peng.utils.PublicUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SetupActivity handler. 513 (0x201) is a bitmap from ImageLoadTask, 514 the avatar upload reply,
 * 515 the user info reply, and 516 the share text loaded by ShareTextLoadTask. Other codes, 0x301
 * included, only close the progress dialog.
 */
class SetupHandler extends Handler {
    final SetupActivity activity;

    SetupHandler(SetupActivity setupactivity) {
        super();
        activity = setupactivity;
    }

    @Override
    public void handleMessage(Message msg) {
        // This check lets messages arrive when no dialog was shown, or after an earlier message
        // has already cleared it.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
        switch (msg.what) {
            case 513: {
                    // A null bitmap leaves the current head image unchanged; otherwise the bitmap
                    // is cut round before it is displayed.
                    Bitmap result = (Bitmap) msg.obj;
                    if (result != null)
                            activity.headImage.setImageBitmap(PublicUtil.toRoundBitmap(result));
                    break;
                }

            case 514:
                    String avatarReply = msg.obj.toString();
                    Log.i("info", (new StringBuilder("头像：")).append(avatarReply)
                                    .toString());
                    try {
                            // The reply is nested: the outer JSON holds "result", which is parsed
                            // again to read "resultCode". For example,
                            // {"result":"{\"resultCode\":\"200001\"}"} leads to refreshUserInfo.
                            JSONObject obj = new JSONObject(avatarReply);
                            obj = new JSONObject(obj.getString("result"));
                              
                            String result = obj.getString("resultCode");
                            
                            if ("200001".equals(result))
                            {
                                activity.refreshUserInfo();
                            }
                            else {
                                  // Any other resultCode shows a failure toast (0 is
                                  // Toast.LENGTH_SHORT). A JSONException is only printed, with no
                                  // toast.
                                  Toast.makeText(activity.activity,
                                    "头像更换失败保存失败", 0).show();
                            }
                    }
                    catch (JSONException jsonexception) {
                            jsonexception.printStackTrace();
                    }
                    break;

            case 515:
                    String userInfoReply = msg.obj.toString();
                    String result = activity.parseUserInfo(userInfoReply);
                    "200001".equals(result);
                    break;

            case 516:
                    // Only the code matters for 516; msg.obj is not read.
                    activity.loadShareContent();
                    break;

            default:
                    break;
            }
    }
}
