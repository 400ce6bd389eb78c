/*
 * Background thread that asks the server to move one picture of SetupProfileActivity to a new
 * position. It posts token, req_token, pic_id and position to the set-position URL and reads the
 * reply body. It then sends REQUEST_POSITION_SYNC to the activity's handler, with the requested
 * position as msg.obj.
 */
package com.drarinia.peng.setup;

import android.os.Message;

import com.drarinia.peng.files.HttpRequester;
import com.drarinia.peng.utils.Constants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

class PicPositionThread extends Thread {

    final SetupProfileActivity activity;
    private final String picId;
    private final String position;

    PicPositionThread(SetupProfileActivity activity, String picId, String position) {
        super();
        this.activity = activity;
        this.picId = picId;
        this.position = position;
    }

    public void run() {
        try {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("token", Constants.TOKEN));
            params.add(new BasicNameValuePair("req_token", Constants.RETOKEN));
            params.add(new BasicNameValuePair("pic_id", picId));
            params.add(new BasicNameValuePair("position", position));
            HttpRequester requester = new HttpRequester();
            // The sync message is sent whenever the post and the body read finish without an
            // exception, whatever the reply says. ClientProtocolException and IOException are only
            // logged, and then no message is sent.
            EntityUtils.toString(requester
                    .post(Constants.Url_setpicposition, params, 2));
            Message msg = new Message();
            msg.obj = position;
            msg.what = SetupProfileActivity.REQUEST_POSITION_SYNC;
            activity.handler.sendMessage(msg);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
