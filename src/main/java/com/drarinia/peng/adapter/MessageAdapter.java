/*
 * Loads the latest chat messages between the current user and one friend from the local t_message
 * table and shows them oldest first. The constructor runs the query once. getView then picks a
 * layout from each message's type and sender, and fills it either as text with smileys or as a
 * picture. Messages whose from_id equals Constants.USER_ID show as sent, with the self avatar and
 * a status taken from issucess. All others show as received, with the friend's avatar. Picture
 * taps go to ImageClickListener.
 */
package com.drarinia.peng.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarinia.peng.R;
import com.drarinia.peng.database.PengDatabaseHelper;
import com.drarinia.peng.utils.Constants;
import com.drarinia.peng.utils.SmileUtils;
import com.drarinia.peng.wight.RemoteImageView;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

    private final static String MESSAGE_TAG = "msg";

    /**
     * 图片存储的目录
     */
    public static final String IMAGE_DIR = "chat/image/";
    /**
     * 语音存储的目录
     */
    public static final String AUDIO_DIR = "chat/audio/";
    /**
     * 视频存储的目录
     */
    public static final String VIDEO_DIR = "chat/video";

    private static final int MODE_NONE = 0;
    private static final int MODE_ONE = 1;

    private static final int MODE_TWO = 2;

    private LayoutInflater inflater;

    private PengDatabaseHelper db;

    private int pageSize;

    Context context;
    /**
     * Overwritten for each picture row bound, so it holds the path or URL of the last picture
     * bound.
     */
    String picPath = "";
    private Activity activity;

    private List<HashMap<String, String>> messages;

    private static final int MAX_ROWS = 5;

    private String friendId;

    private String otherHeadUrl;

    private String selfHeadUrl;

    @Override
    public Object getItem(int position) {
        return getMessageAt(position);
    }

    /**
     * The context must be an Activity because it is cast to one. The query runs here, so the list
     * reflects the table as it was at construction.
     */
    public MessageAdapter(Context context, String friendId, int pageSize,
            String otherHeadUrl, String selfHeadUrl) {
        this.friendId = friendId;
        this.context = context;
        this.pageSize = pageSize;
        db = new PengDatabaseHelper(context);
        inflater = LayoutInflater.from(context);
        activity = (Activity) context;
        this.otherHeadUrl = otherHeadUrl;
        this.selfHeadUrl = selfHeadUrl;

        loadMessages(friendId);

    }

    // Doubles single quotes so the value cannot break out of an SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    private void loadMessages(String friendId) {
        // Selects rows whose from_id and to_id are each the user or the friend, skips id '-1', and
        // keeps only rows stored under the current user. It then takes the pageSize highest ids by
        // numeric order. The ids pass through escapeSql, and pageSize is an int.
        String sql = "select * from t_message where from_id in ('"
                + escapeSql(Constants.USER_ID) + "','" + escapeSql(friendId)
                + "') and to_id in ('" + escapeSql(friendId) + "','"
                + escapeSql(Constants.USER_ID)
                + "') and id <> '-1' and user_id = '" + escapeSql(Constants.USER_ID)
                + "' order by cast (id as int) desc limit 0,"
                + pageSize;

        messages = db.queryForMaps(sql);
        // The query returns the newest rows first; sorting by create_time puts them in display
        // order, oldest at the top.
        Collections.sort(messages, new TimeComparator());
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    /**
     * Only redraws from the list already loaded and does not rerun the query; loadMessages runs
     * only from the constructor.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public HashMap<String, String> getMessageAt(int position) {

        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Four layouts come from two tests: type "2" picks a picture row and any other type a text
     * row, while from_id against Constants.USER_ID picks sent or received. Both type and from_id
     * must be present in the map.
     */
    private View inflateRow(HashMap<String, String> message, int position) {

        View convertView = null;
        String type = message.get("type");
        String fromId = message.get("from_id");
        if (type.equals("2")) {

            // picture message
            if (!fromId.equals(Constants.USER_ID)) {
                convertView = inflater.inflate(R.layout.row_received_picture,
                        null);
            } else {
                convertView = inflater.inflate(R.layout.row_sent_picture, null);
            }

        } else {

            if (!fromId.equals(Constants.USER_ID)) {
                convertView = inflater
                        .inflate(R.layout.row_received_message, null);
            } else {
                convertView = inflater.inflate(R.layout.row_sent_message, null);
            }
        }
        return convertView;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        HashMap<String, String> message = getMessageAt(position);

        String type = message.get("type");
        String fromId = message.get("from_id");

        // A fresh holder and row are built on every call and convertView is replaced. No state
        // carries over from a recycled row, and no tag is set.
        final ChatViewHolder holder = new ChatViewHolder();
        convertView = inflateRow(message, position);

        if (type.equals("2")) {
            try {
                holder.pictureImage = (RemoteImageView) convertView
                        .findViewById(R.id.iv_sendPicture);
                holder.avatarImage = (RemoteImageView) convertView
                        .findViewById(R.id.iv_userhead);
                holder.contentText = (TextView) convertView
                        .findViewById(R.id.percentage);
                holder.timeText = (TextView) convertView
                        .findViewById(R.id.timestamp);
                holder.progressBar = (ProgressBar) convertView
                        .findViewById(R.id.progressBar);
                holder.statusIcon = (ImageView) convertView
                        .findViewById(R.id.msg_status);
                holder.userIdText = (TextView) convertView
                        .findViewById(R.id.tv_userid);
            } catch (Exception e) {
            }

        } else {

            try {
                holder.timeText = (TextView) convertView
                        .findViewById(R.id.timestamp);
                holder.progressBar = (ProgressBar) convertView
                        .findViewById(R.id.pb_sending);
                holder.statusIcon = (ImageView) convertView
                        .findViewById(R.id.msg_status);
                holder.avatarImage = (RemoteImageView) convertView
                        .findViewById(R.id.iv_userhead);
                holder.contentText = (TextView) convertView
                        .findViewById(R.id.tv_chatcontent);
                holder.userIdText = (TextView) convertView
                        .findViewById(R.id.tv_userid);
            } catch (Exception e) {
            }
        }

        String content = message.get("content");
        String issucess = message.get("issucess");
        String create_time = message.get("create_time");

        holder.timeText.setText(create_time);

        if (!type.equals("2")) {
            Spannable span = SmileUtils.getSmiledText(context, (content));
            // 设置内容
            holder.contentText.setText(span, TextView.BufferType.SPANNABLE);

            if (fromId.equals(Constants.USER_ID)) {
                // 显示自己头像
                holder.avatarImage.loadImage(selfHeadUrl);
                // issucess "1" means sent, with no spinner and no status icon. "-1" shows the
                // status icon without a spinner. Any other value shows the spinner and leaves the
                // status icon as the layout set it. issucess must not be null for own messages.
                if (issucess.equals("1")) {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.statusIcon.setVisibility(View.GONE);
                } else if (issucess.equals("-1")) {

                    holder.progressBar.setVisibility(View.GONE);
                    holder.statusIcon.setVisibility(View.VISIBLE);

                } else {
                    holder.progressBar.setVisibility(View.VISIBLE);
                }

            } else {
                // 显示好友头像
                holder.avatarImage.loadImage(otherHeadUrl);
                // Received text rows never show progress or status.
                holder.progressBar.setVisibility(View.GONE);
                holder.statusIcon.setVisibility(View.GONE);
            }
        } else {
            // Only type "2" is bound as a picture; every other type is bound as text, as
            // inflateRow lays it out.
            holder.contentText.setVisibility(View.GONE);
            if (fromId.equals(Constants.USER_ID)) {
                // 显示自己头像
                holder.avatarImage.loadImage(selfHeadUrl);
                // Own pictures store a file name, loaded from CACHEDIR/chat_pics/. Received ones
                // store a URL loaded with the "@120w" suffix.
                picPath = Constants.CACHEDIR + "chat_pics/" + content;
                holder.pictureImage.loadLocalImage(picPath);
                if (issucess.equals("1")) {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.statusIcon.setVisibility(View.GONE);
                } else if (issucess.equals("-1")) {

                    holder.progressBar.setVisibility(View.GONE);
                    holder.statusIcon.setVisibility(View.VISIBLE);

                } else {
                    holder.progressBar.setVisibility(View.VISIBLE);
                }

            } else {
                picPath = content;
                holder.avatarImage.loadImage(otherHeadUrl);
                holder.pictureImage.loadImage(content + "@120w");
                // Received picture rows hide only the spinner; the status icon keeps its layout
                // visibility.
                holder.progressBar.setVisibility(View.GONE);
            }

            // The listener gets content itself, not picPath: a file name for own pictures and a
            // URL for received ones.
            holder.pictureImage.setOnClickListener(new ImageClickListener(this, content));

        }

        return convertView;
    }

    /**
     * A raw Comparator, so Collections.sort passes the maps as Object and compare casts them back.
     */
    class TimeComparator implements Comparator {
        public int compare(Object object1, Object object2) {// 实现接口中的方法
            HashMap<String, String> map1 = (HashMap<String, String>) object1; // 强制转换
            HashMap<String, String> map2 = (HashMap<String, String>) object2;
            return compareByTime(map1, map2);
        }

        /**
         * Times compare as strings, which follows time order only when every create_time uses the
         * same zero-padded, largest-unit-first format. A null second time counts as equal.
         */
        public int compareByTime(HashMap<String, String> map1,
                HashMap<String, String> map2) {
            String time1 = map1.get("create_time");
            String time2 = map2.get("create_time");
            int returnValue = 0;
            if (time2 != null) {
                returnValue = time1.compareTo(time2); // 时间比较
            }
            return returnValue;
        }
    }

    /**
     * getView fills only timeText, contentText, avatarImage, pictureImage, progressBar, statusIcon
     * and userIdText; it never sets the other fields.
     */
    class ChatViewHolder {
        TextView titleText;
        TextView nameText;
        TextView timeText;
        TextView contentText;
        TextView detailText;
        TextView infoText;
        TextView extraText;
        TextView footerText;
        ImageView iconImage;
        RemoteImageView avatarImage;
        RemoteImageView pictureImage;
        ImageView extraIcon;
        ImageView statusIcon;
        TextView userIdText;
        LinearLayout leftLayout;
        LinearLayout rightLayout;
        ProgressBar progressBar;
    }

}
