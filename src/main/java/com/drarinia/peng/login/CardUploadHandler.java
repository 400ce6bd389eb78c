/*
 * Handles the reply to the card image upload on this handler's thread. It dismisses the loading
 * dialog, gets a result code through CardActivity.parseResultCode, and on success picks the next
 * screen from the activity's flag. Only REQUEST_UPLOAD messages are acted on; any other message is
 * ignored.
 */
package com.drarinia.peng.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.drarinia.peng.activity.PengApplication;
import com.drarinia.peng.activity.SearchActivity;

class CardUploadHandler extends Handler {
    final CardActivity cardActivity;
    @Override
    public void handleMessage(Message msg) {
        switch(msg.what){
            case CardActivity.REQUEST_UPLOAD: {
                // The dialog may not exist yet, so it is checked before dismissing.
                if(cardActivity.loadingDialog != null){
                    cardActivity.loadingDialog.dismiss();
                }

                // msg.obj must be non-null; toString is called on it directly.
                String resultValue = msg.obj.toString();
                String returnCode = cardActivity.parseResultCode(resultValue);
                // Only the exact code "200001" counts as success. equals is called on the literal,
                // so a null code from parsing falls through to the failure toast.
                if ("200001".equals(returnCode)) {
                    Toast.makeText(cardActivity.context, "图片上传成功", Toast.LENGTH_SHORT).show();

                    // A flag of 1 opens SearchActivity and closes this screen. A flag of 0 calls
                    // PengApplication.finishAllActivities. Any other value only finishes this
                    // screen.
                    if(cardActivity.flag == 1){
                        Intent intent =  new Intent(cardActivity, SearchActivity.class);
                        cardActivity.startActivity(intent);
                        cardActivity.finish();
                    }else if(cardActivity.flag == 0){
                        PengApplication.getInstance().finishAllActivities();
                    }else {
                        cardActivity.finish();
                    }
                }else{
                    Toast.makeText(cardActivity.context, "图片上传失败", Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    };

    CardUploadHandler(CardActivity activity) {
        cardActivity = activity;
    }
}
