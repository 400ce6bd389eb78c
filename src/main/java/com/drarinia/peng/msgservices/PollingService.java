/*
 * Polls the server for chat messages and stores them locally. Each start command takes the highest
 * synced message id as lastSyncId and, when the network is up, runs SyncMsgRunnable on a new
 * thread. The response returns as MSG_POLL to PollingHandler, which calls handleSyncResult to
 * write the messages, update the launcher badge, broadcast a new-message action and show a
 * notification. Codes for an expired session log the user out, and onDestroy clears running so
 * that late responses are dropped.
 */
package com.drarinia.peng.msgservices;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.drarinia.peng.R;
import com.drarinia.peng.activity.LoginActivity;
import com.drarinia.peng.activity.PengApplication;
import com.drarinia.peng.activity.SplashActivity;
import com.drarinia.peng.chatlist.ChatListActivity;
import com.drarinia.peng.database.PengDatabaseHelper;
import com.drarinia.peng.files.NetworkUtil;
import com.drarinia.peng.b.UserManager;
import com.drarinia.peng.utils.AppShortCutUtil;
import com.drarinia.peng.utils.Constants;
import com.drarinia.peng.utils.PollingUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//轮询消息服务
public class PollingService extends Service {

    public static final String   SERVICE_NAME    = "com.drarinia.peng.service.PollingService";
    private Notification         notification;
    private NotificationManager  notificationManager;

    /**
     * SyncMsgRunnable reads this before it posts, so a response that arrives after onDestroy is
     * not delivered.
     */
    boolean                      running         = true;
    /**
     * Android builds service objects on the main thread, so this handler, and handleSyncResult
     * with it, run there.
     */
    Handler                      handler         = new PollingHandler(this);

    static final int             MSG_POLL        = 0x0801;
    private PengDatabaseHelper   dbHelper;
    /**
     * Sent as last_sync_id. It is "0" until the first sync query, and "" when no synced message
     * exists, in which case the parameter is left out.
     */
    String                       lastSyncId      = "0";

    // 未读消息数目
    private String               unreadCount     = "";
    private boolean              hasNewMessage;
    // Sender and text of the last stored message, shown by the notification.
    private String               newMsgFromId;
    private String               newMsgText;
    private int                  newMsgFlag;
    int                          pollCount       = 0;

    /**
     * Runs DelTagsRunnable on a new thread so that the caller on the main thread does not wait for
     * the tags to be deleted.
     */
    final void clearPushTags() {
        // 清空标签
        new Thread(new DelTagsRunnable(PollingService.this)).start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // 跳转到登陆界面
    protected void redirectToLogin() {
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a service context,
        // which has no task of its own.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Returns the response's resultCode. The result field is a JSON string that holds resultCode,
     * and data is a JSON array string of messages. The return is "" if parsing fails before
     * resultCode is read, and the code already read if a later step throws.
     */
    protected String handleSyncResult(String result) {
        String resultCode = "";
        hasNewMessage = false;
        try {
            JSONObject object = new JSONObject(result);
            result = object.getString("result");
            String data = object.getString("data");

            object = new JSONObject(result);
            resultCode = object.getString("resultCode");
            // The friend ids are loaded once per response and matched against each message's
            // from_user_id in the loop.
            String sql = "select id from t_friend_relation where user_id = '" + Constants.USER_ID + "'";
            List<String> ids = dbHelper.queryFirstColumn(sql);

            boolean isSuccess = resultCode.equals("200001");
            if (isSuccess) {
                JSONArray array = new JSONArray(data);

                if (array != null) {

                    // The array has two slots per message, one delete and one insert; slots of
                    // filtered messages stay null, so 3 messages with 1 kept fill slots 0 and 1 of
                    // 6.
                    String dataSql[] = new String[array.length() * 2];
                    int count = array.length();

                    int dataIndex = 0;
                    for (int i = 0; i < count; i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        String content = jsonObject.getString("content");
                        String createTime = jsonObject.getString("create_time");
                        String fromId = jsonObject.getString("from_user_id");
                        String id = jsonObject.getString("id");
                        String userId = jsonObject.getString("user_id");
                        String toUserId = jsonObject.getString("to_user_id");
                        String type = jsonObject.getString("type");

                        // 过滤已经删除的好友，以及自己发出去的消息
                        if (!fromId.equals(Constants.USER_ID)
                                && ids.contains(fromId)) {
                            // Deleting by id before inserting means a message that arrives again
                            // replaces its earlier row instead of adding a second one.
                            dataSql[dataIndex] = "delete from t_message where id = '"
                                    + escapeSql(id) + "'";
                            dataIndex++;

                            // 插入消息
                            dataSql[dataIndex] = "insert into t_message (id,user_id,from_id,to_id,type,content,create_time,read_flag,last_sync_id,issucess) values('"
                                    + escapeSql(id)
                                    + "','"
                                    + escapeSql(userId)
                                    + "','"
                                    + escapeSql(fromId)
                                    + "','"
                                    + escapeSql(toUserId)
                                    + "','"
                                    + escapeSql(type)
                                    + "','"
                                    + escapeSql(content)
                                    + "','"
                                    + escapeSql(createTime)
                                    + "','"
                                    + "0" + "','0" + "','" + "1" + "')";
                            // The row gets read_flag 0, so updateUnreadBadge counts it as unread,
                            // and last_sync_id 0, so the next startSync can pick its id as
                            // lastSyncId.
                            dataIndex++;
                            // Cleared at the start of every sync, so flag 2 means this sync
                            // stored a message.
                            hasNewMessage = true;
                            newMsgFromId = fromId;
                            // Type 2 content is shown as a picture placeholder, but the stored row
                            // keeps the original content.
                            newMsgText = type.equals("2") ? "[图片]" : content;
                        }
                    }
                    // A malformed message throws before this point, so none of the messages in
                    // that response are written.
                    dbHelper.executeStatements(dataSql);

                    // The badge and the broadcast follow any non-empty response, even when every
                    // message was filtered out; in that case the flag is 1 and no notification is
                    // shown.
                    if (count > 0) {
                        // 更新未读消息
                        updateUnreadBadge();
                        Intent intent = new Intent();
                        if (hasNewMessage) {
                            intent.putExtra("flag", 2);
                        } else {
                            intent.putExtra("flag", 1);
                        }
                        intent.setAction("com.drarinia.peng.action.havenewmsg");
                        sendBroadcast(intent);
                        if (hasNewMessage) {
                            showNotification();
                        }
                    }
                }
            } else {
                if (resultCode.equals("401002")
                        || resultCode.equals("403002")) {
                    Toast.makeText(PollingService.this, Constants.RESULT_CODE_TIME_OUT_DESC, Toast.LENGTH_LONG)
                            .show();
                    // 跳转到登陆页面
                    redirectToLogin();
                    // 停止服务
                    PollingUtils.stopPollingService(PollingService.this,
                            PollingService.class, PollingService.SERVICE_NAME);
                    // 清空标签
                    clearPushTags();
                    // 重置UserManage
                    UserManager.reset();
                    PengApplication.getInstance().exit();
                }
            }

            return resultCode;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultCode;
    }

    // 转义 SQL 字符串中的单引号
    private static String escapeSql(String value) {
        // Doubling single quotes keeps a value inside its quoted SQL literal, so O'Neil is written
        // as O''Neil.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public void onCreate() {
        // onCreate runs before onStart, so the helper exists before startSync or handleSyncResult
        // use it.
        dbHelper = new PengDatabaseHelper(this);
        initNotification();

    }

    @Override
    public void onStart(Intent intent, final int startid) {
        // The service has no loop of its own, and each start command runs one sync.
        startSync();
    }

    // 发起同步
    private void startSync() {
        // The cast makes ids compare as numbers, so 42 ranks above 9; a null max gives lastSyncId
        // "", and an empty result list keeps the previous value.
        String sql = "select max(cast (id as int)) as last_id from t_message where user_id = '"
                + Constants.USER_ID + "' and last_sync_id = '0'";
        List<HashMap<String, String>> list = dbHelper.queryForMaps(sql);
        if (list != null && list.size() > 0) {
            String id = list.get(0).get("last_id");
            lastSyncId = TextUtils.isEmpty(id) ? "" : id;
        }

        if (NetworkUtil.isNetworkAvailable(this)) {
            SyncMsgRunnable runnable = new SyncMsgRunnable(this);
            new Thread(runnable).start();
        }
    }

    // 更新未读消息计数
    private void updateUnreadBadge() {
        // 取数据库中的未读消消息
        String sql = "select count(id) as counts from t_message where read_flag ='0' and user_id = '"
                + Constants.USER_ID + "'";
        List<HashMap<String, String>> list = dbHelper.queryForMaps(sql);
        // count() yields a single row, so index 0 holds the unread total that is passed to the
        // launcher shortcut badge.
        HashMap<String, String> map = list.get(0);
        unreadCount = map.get("counts");
        AppShortCutUtil.addNumShortCut2(PollingService.this,
                SplashActivity.class, true, unreadCount, false);
    }

    /**
     * One Notification object is built here and reused by every showNotification call, which
     * refreshes its time, defaults and content.
     */
    private void initNotification() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.icon = R.drawable.ic_launcher;
        notification.tickerText = "New Message";
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
    }

    // Sound, vibration and the message text follow the new-message settings of NewsVoiceActivity.
    private void showNotification() {
        notification.when = System.currentTimeMillis();
        SharedPreferences prefs = getSharedPreferences(Constants.GLSW_VOICE_SETUP_SHARE, MODE_PRIVATE);
        // Both preferences default to true, and this assignment replaces the sound default set in
        // initNotification, so with both off the notification makes no sound and does not vibrate.
        notification.defaults = (prefs.getBoolean("bool_1_voice", true) ? Notification.DEFAULT_SOUND : 0)
                | (prefs.getBoolean("bool_1_shock", true) ? Notification.DEFAULT_VIBRATE : 0);

        CharSequence contentTitle = getResources()
                .getString(R.string.app_name);
        // When message preview is turned off, a fixed text takes the place of the message content.
        CharSequence contentText = prefs.getBoolean("bool_3_show", true) ? newMsgText : "You have new message!";

        Intent notificationIntent = new Intent(this, ChatListActivity.class);
        notificationIntent.putExtra("from_id", newMsgFromId);
        // The conversation shows the sender's name, avatar and match time from the stored friend
        // row, as it does when opened from the chat tab.
        for (HashMap<String, String> friend : dbHelper.queryForMaps("select nick,icon_url,create_time"
                + " from t_friend_relation where user_id = ? and id = ?", Constants.USER_ID, newMsgFromId)) {
            notificationIntent.putExtra("nick", friend.get("nick"));
            notificationIntent.putExtra("from_icon", friend.get("icon_url"));
            notificationIntent.putExtra("peng_time", friend.get("create_time"));
        }
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
        notification.setLatestEventInfo(this, contentTitle, contentText,
                contentIntent);
        // Notification id 0 is reused, so a new message replaces the previous notification instead
        // of adding another.
        notificationManager.notify(0, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A sync thread still waiting on the server sees this flag and drops its response.
        running = false;
        System.out.println("Service:onDestroy");
    }
}
