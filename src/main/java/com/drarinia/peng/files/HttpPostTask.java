/*
 * Sends an HTTP POST form off the UI thread and passes the response body to a Handler. execute
 * takes comma-separated field names, comma-separated values in the same order, and the URL; a
 * chat_id field is not posted but appended to the response after "/". onPostExecute hands the
 * string to handleResult on the UI thread, which sends it with messageWhat, or sends what -2000
 * when it is null or empty.
 */
package com.drarinia.peng.files;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpPostTask extends AsyncTask<String, Integer, String> {

	private Context context;
	private Handler handler;
	private int messageWhat;
	private int timeout;

	public HttpPostTask(Context context, Handler handler, int messageWhat , int timeout) {
		this.context = context;
		this.handler = handler;
		this.messageWhat = messageWhat;
		this.timeout = timeout;
	}

	@Override
	protected String doInBackground(String... params) {

		//参数依次为：逗号分隔的参数名、逗号分隔的参数值、目标url
		return sendPost(params);
	}

	/**
	 * 执行完成后，将结果交给handler处理
	 */
	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}

	protected String sendPost(String...strings) {
		String result = null;
		// split drops trailing empty strings and a value containing a comma becomes two, so names
		// and values must line up; the loop follows the values, so there must be at least as many
		// names.
		String[] keyArray = strings[0].split(",");
		String[] valueArray = strings[1].split(",");
		String url = strings[2];
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String chatId = "";
		for (int i = 0; i < valueArray.length; i++) {
			String key = keyArray[i];
			String value = valueArray[i];
			if (key.equals("chat_id")) {
				chatId = value;
			} else {
				pairs.add(new BasicNameValuePair(key, value));
			}

		}

		HttpRequester httpRequester = new HttpRequester();
		try {
			HttpEntity entity = httpRequester.post(url, pairs, timeout);
			if(entity!=null){
				//chat_id不随请求发送，而是附加在返回结果后面
				if (!TextUtils.isEmpty(chatId)){
					// Names "a,chat_id" with values "1,42" post only a=1 and return the body
					// followed by "/42".
					result = EntityUtils.toString(entity) +"/"+chatId;
				} else {
					result = EntityUtils.toString(entity);
				}


			}else{
				result = "";
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
		// A protocol or I/O failure leaves result null, which handleResult reports as -2000.
		return result;
	}
	/**
	 *
	 * @param result 发送结果
	 */
	protected void handleResult(String result) {
		super.onPostExecute(result);
		if (!TextUtils.isEmpty(result)){
			//将返回的数据交给handler处理
			Message msg = new Message();
			msg.obj = result;
			msg.what = messageWhat;
			handler.sendMessage(msg);
		} else {
			handler.sendEmptyMessage(-2000);
		}

	}

}
