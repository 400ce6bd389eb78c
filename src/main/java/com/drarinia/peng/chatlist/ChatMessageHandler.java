/*
 * Turns results from background work into updates on the chat activity. A send reply becomes a
 * message status change. A saved image starts an upload task, whose reply returns here as what 1.
 * A confirmed friend deletion removes the friend row and the local history. The handler reads and
 * writes the activity's fields directly (tempPath, pictureData, friendId, loadingDialog,
 * dbHelper), so the activity must set them before a message for that branch is posted.
 */
package com.drarinia.peng.chatlist;

import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.drarinia.peng.R;
import com.drarinia.peng.dialogView.TipDialog;
import com.drarinia.peng.utils.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles chat results on the UI thread: what 1 is a send result, 2 a saved image to send, 4 a
 * friend deletion, -2000 a failed deletion request, anything else an image load failure.
 */
class ChatMessageHandler extends Handler
{
    final ChatListActivity activity;

    ChatMessageHandler(ChatListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (msg.what == 1)
        {
            String result = msg.obj.toString();
            // 内容格式为 "响应json/本地消息id"
            String localMsgId = result.substring(result.lastIndexOf("/") + 1);
            try
            {
                // The JSON is everything before the last slash, so any slash inside the reply body
                // stays in it. For example, "{...}/17" gives json "{...}" and local id "17".
                String json = result.substring(0, result.lastIndexOf("/"));
                JSONObject resJson = new JSONObject(json);
                String resultCode = resJson.getJSONObject("result").getString("resultCode");
                // "200001" is the success code; on failure, or a reply that cannot be read, the
                // local id is also passed as the remote id.
                if (resultCode.equals("200001"))
                {
                    JSONObject data = resJson.getJSONArray("data").getJSONObject(0);
                    String remoteMsgId = data.getString("id");
                    // Status 1 marks the local message as sent and links it to the server id taken
                    // from the first element of data.
                    activity.updateMessageStatus(1, localMsgId, remoteMsgId);
                } else
                {
                    activity.updateMessageStatus(2, localMsgId, localMsgId);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                activity.updateMessageStatus(2, localMsgId, localMsgId);
            }
        } else
        if (msg.what == 2)
        {
            // The picture is stored as a type "2" message before the upload. Its row id travels
            // with the upload task and comes back after the "/" in the what 1 reply, so the reply
            // can be matched to this message.
            long messageId = activity.saveMessage(activity.tempPath, "2");
            // The upload only starts when pictureData was prepared. Without it, the message stays
            // saved locally and nothing is sent.
            if (activity.pictureData != null)
            {
                (new Thread(new SendPictureMessageTask(this, messageId))).start();
            }
        } else
        if (msg.what == 4)
        {
            String json = msg.obj.toString();
            try
            {
                JSONObject jsonObject = new JSONObject(json);
                JSONObject resultObject = jsonObject.getJSONObject("result");
                String resultCode = resultObject.getString("resultCode");
                if (resultCode.equals("200001"))
                {
                    // The relation row is removed only after the server confirms the deletion.
                    // friendId is quoted by sqlEscapeString before it is joined into the
                    // statement.
                    String sql = "delete from t_friend_relation where id = " + DatabaseUtils.sqlEscapeString(String.valueOf(activity.friendId)) + " and user_id = '" + Constants.USER_ID + "' ";
                    activity.dbHelper.execute(sql);
                    // The local chat history is also cleared. A tip dialog then appears, and its
                    // bottom view closes the activity through CloseClickListener.
                    activity.clearChatHistory();
                    if (activity.loadingDialog != null)
                    {
                        activity.loadingDialog.dismiss();
                    }
                    TipDialog dialog = TipDialog.createSimpleDialog(activity.mContext);
                    View view = dialog.findViewById(R.id.title_bottom);
                    view.setOnClickListener(new CloseClickListener(this));
                    dialog.show();
                } else
                if (resultCode.equals("401002"))
                {
                    // Code 401002 leads to the login screen. Any other code shows the failure
                    // toast.
                    activity.goToLogin();
                } else
                {
                    Toast.makeText(activity.mContext, "\u64CD\u4F5C\u5931\u8D25\uFF01\u8BF7\u7A0D\u540E\u91CD\u8BD5\uFF01", Toast.LENGTH_LONG).show();
                }
            }
            catch (JSONException jsonexception)
            {
                Toast.makeText(activity.mContext, "\u64CD\u4F5C\u5931\u8D25\uFF01\u8BF7\u7A0D\u540E\u91CD\u8BD5\uFF01", Toast.LENGTH_LONG).show();
            }
            // This runs after every branch of the deletion reply, including a parse failure, so
            // the loading dialog is always closed.
            if (activity.loadingDialog != null)
            {
                activity.loadingDialog.dismiss();
            }
        } else
        if (msg.what == -2000)
        {
            // HttpPostTask reports a failed friend deletion request as -2000.
            if (activity.loadingDialog != null)
            {
                activity.loadingDialog.dismiss();
            }
            Toast.makeText(activity.mContext, "网络异常,请检查您的网络！", Toast.LENGTH_LONG).show();
        } else
        {
            // Any what not handled above lands here, for example 3 or 5. A new code posted to this
            // handler therefore shows this image-failure toast unless it gets its own branch.
            Toast.makeText(activity.mContext, "\u56FE\u7247\u52A0\u8F7D\u5931\u8D25\uFF01", Toast.LENGTH_LONG).show();
            activity.refreshAdapter();
        }
    }
}
