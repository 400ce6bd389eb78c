/*
 * Handler for NewsVoiceActivity that takes message 1 carrying the server reply and first closes
 * the progress dialog. It then parses the nested JSON result. Code 200001 shows a success toast
 * and finishes the activity; any other code shows a failure toast.
 */
package com.drarinia.peng.setup;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class NewsVoiceHandler extends Handler {

    final NewsVoiceActivity activity;

    NewsVoiceHandler(NewsVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }
                String result = msg.obj.toString();
                Log.i("into", "result:" + result);
                try {
                    JSONObject response = new JSONObject(result);
                    String resultString = response.getString("result");
                    JSONObject resultObj = new JSONObject(resultString);
                    String resultCode = resultObj.getString("resultCode");
                    if ("200001".equals(resultCode)) {

                        Toast.makeText(activity.context, "操作成功！", Toast.LENGTH_SHORT)
                                .show();
                        activity.finish();
                    } else {
                        Toast.makeText(activity.context, "操作失败！", Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    // A reply that is not the nested JSON is only logged. The progress dialog is
                    // already closed, no toast appears and the activity stays open.
                    e.printStackTrace();
                }

                break;
        }
    }
}
