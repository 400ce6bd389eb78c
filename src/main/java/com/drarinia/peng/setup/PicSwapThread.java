/*
 * Sends a picture's id and its new position to the set-position URL off the main thread. It then
 * posts REQUEST_POSITION_SYNC with that position string to activity.handler, where each reply
 * counts down the pending syncs. The reply body is read but not used, so only its arrival matters.
 * If the request throws, the exception is printed and no message is posted.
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

class PicSwapThread extends Thread{
	final SetupProfile2Activity activity;
	private final String picId;
	private final String position;
	
	PicSwapThread(SetupProfile2Activity activity, String picId, String position){
		super();
		this.activity = activity;
        this.picId = picId;
        this.position = position;
	}
	
	@Override
	public void run(){
        try{
            HttpRequester httpRequester = new HttpRequester();
            List<NameValuePair> values = new ArrayList<>();
            values.add(new BasicNameValuePair("token", Constants.TOKEN));
            values.add(new BasicNameValuePair("req_token", Constants.RETOKEN));
            values.add(new BasicNameValuePair("pic_id", picId));
            values.add(new BasicNameValuePair("position", position));
            // toString reads the whole entity, so the message is posted only after the server has
            // answered.
            EntityUtils.toString(httpRequester.post(Constants.Url_setpicposition, values, 2));
            
            Message msg = new Message();
            msg.obj = position;
            msg.what = SetupProfile2Activity.REQUEST_POSITION_SYNC;
            activity.handler.sendMessage(msg);
        }catch (ClientProtocolException e){
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }
	}
}
