/*
 * Runs the chat screen for one conversation, with the friend given by the launching intent's
 * "from_id" extra, keeping every message in the local t_message table through PengDatabaseHelper.
 * Each change to the table is followed by refreshAdapter, which builds a new MessageAdapter over
 * the newest pageSize messages; scrolling to the top grows that window by 20. Sending text first
 * inserts a pending row whose id is the current time in milliseconds, then hands that id to a
 * background SendTextMessageTask, and updateMessageStatus later swaps it for the final id and
 * status. Photos from the camera or a picker come back through onActivityResult and are sent on
 * background threads, while a broadcast receiver reloads the list when new messages arrive.
 * onCreate must run initViews before initData and refreshAdapter, because they use the views and
 * intent extras initViews stores.
 */
package com.drarinia.peng.chatlist;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarinia.peng.R;
import com.drarinia.peng.activity.LoginActivity;
import com.drarinia.peng.activity.PengApplication;
import com.drarinia.peng.activity.SearchActivity;
import com.drarinia.peng.adapter.ExpressionAdapter;
import com.drarinia.peng.adapter.ExpressionPagerAdapter;
import com.drarinia.peng.adapter.MessageAdapter;
import com.drarinia.peng.database.PengDatabaseHelper;
import com.drarinia.peng.dialogView.DialogButtomView;
import com.drarinia.peng.dialogView.TipDialog;
import com.drarinia.peng.files.HttpPostTask;
import com.drarinia.peng.files.NetworkUtil;
import com.drarinia.peng.utils.Constants;
import com.drarinia.peng.utils.DateUtils;
import com.drarinia.peng.utils.LogicUtils;
import com.drarinia.peng.utils.PublicUtil;
import com.drarinia.peng.wight.ExpandGridView;
import com.drarinia.peng.wight.PasteEditText;
import com.drarinia.peng.wight.RemoteImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Handles its own clicks for back, send, the menu area, the picture button and the emoticon
 * button. Members left package-private or protected can be reached by the helper classes it builds
 * with this, such as the handler and the dialog and touch listeners.
 */
public class ChatListActivity extends Activity implements OnClickListener{

	Context mContext;
	/**
	 * Created in initViews as a SCREEN_DIM_WAKE_LOCK.
	 */
	private PowerManager.WakeLock wakeLock;
	//test data
	String  nickName = "test";
	PengDatabaseHelper dbHelper;
	String pictureData;
	MsgReciver msgReceiver;
	/**
	 * Formats create_time in saveMessage as year-month-day and 24-hour time to the second.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	public static int sCounter = 0;
	public static final String EASEMOB_IMG_TAG = "EASEMOBIMG";
	/**
	 * takePhoto starts the camera with this code, and onActivityResult answers it by starting the
	 * photo upload.
	 */
	private static final int REQ_CAMERA_LOCAL = 1;
	private static final int REQ_PICK_LOCAL = 2;
	private static final int REQ_PICK_OTHER = 4;
	private static final int REQ_UNUSED_5 = 5;
	/**
	 * updateMessageStatus treats only STATUS_SENT as success and any other value as failure.
	 */
	private static final int STATUS_SENT = 1;
	private static final int STATUS_FAILED = 2;
	private static final int STATUS_PENDING = 3;
	/**
	 * Matches the type "1" that sendText passes to saveMessage.
	 */
	public static final int TYPE_TEXT = 1;
	public static final int TYPE_IMAGE = 2;
	public static final int MSG_TYPE_11 = 11;
	public static final int MSG_TYPE_3 = 3;
	public static final int MSG_TYPE_5 = 5;
	public static final int MSG_TYPE_6 = 6;
	public static final int MSG_TYPE_7 = 7;
	public static final int MSG_TYPE_8 = 8;
	public static final int MSG_TYPE_9 = 9;
	public static final int MSG_TYPE_10 = 10;
	public static final int MSG_TYPE_12 = 12;
	public static final int MSG_TYPE_13 = 13;
	public static final int MSG_TYPE_14 = 14;
	public static final int MSG_TYPE_15 = 15;
	public static final int MSG_TYPE_16 = 16;
	public static final int MSG_TYPE_17 = 17;
	public static final int MSG_TYPE_18 = 18;
	public static final int MSG_TYPE_19 = 19;
	public static final int MSG_TYPE_20 = 20;
	public static final int MSG_TYPE_21 = 21;
	public static final int MSG_TYPE_23 = 23;
	public static final int MSG_TYPE_24 = 24;
	public static final int MSG_TYPE_25 = 25;
	/**
	 * deleteFriend tags its HttpPostTask with this value.
	 */
	public static final int TYPE_DELETE_FRIEND = 4;
	public static final int TYPE_REPORT = 5;
	public static final int TYPE_LIKE_CANCEL = 6;
	public static final int TYPE_CLEAR_CHAT = 7;

	public static final int DIALOG_TYPE_1 = 1;
	public static final int DIALOG_TYPE_2 = 2;
	public static final int DIALOG_TYPE_3 = 3;
	/**
	 * The conversation partner's id from the "from_id" extra, put into every t_message query
	 * through sqlLiteral. onClick calls equals on it, so it must be non-null before the menu
	 * opens; the id "1" hides the unlike and report buttons.
	 */
	String friendId;
	String tempPath; 
	private Button picButton;
	Bitmap bitmap;
	/**
	 * Passed to HttpPostTask in deleteFriend, which gives the request its results.
	 */
	Handler handler = new ChatMessageHandler(this);
	TipDialog loadingDialog;
	LinearLayout moreLayout;
	private Button emoticonButton;
	private ViewPager expressionPager;
	private List<String> expressionNames;
	private Button sendButton;
	private InputMethodManager inputMethodManager;
	private RemoteImageView iconView;
	private Drawable[] drawables;
	private LinearLayout tipLayout1;
	PasteEditText inputEdit;
	private ClipboardManager clipboardManager;
	private ListView messageList;
	private MessageAdapter messageAdapter;
	private TextView backView;
	private TextView nameView;
	private TextView topTipView;
	private TextView pengTipView;
	private TextView pengTimeView;
	private LinearLayout tipLayout2;
	private String pengTime;
	/**
	 * Built once in initViews from a dated "icon_temp" folder and the current milliseconds, so
	 * every photo taken during one visit goes to the same file.
	 */
	String tempIconPath;
	/**
	 * One bottom sheet serves both the profile menu and the photo menu, and each opening clears
	 * and rebuilds it. Which buttons are present therefore depends on the menu and on friendId.
	 */
	DialogButtomView bottomDialog;
	private RelativeLayout containerRemove;
	private RelativeLayout topBar;
	/**
	 * Number of messages handed to MessageAdapter. It starts at 20 and grows by 20 each time the
	 * list stops at its top while hasMore holds, so 20, 40, 60.
	 */
	private int pageSize = 20;
	private Uri photoUri;
	/**
	 * The "flag" extra, 0 when absent. With 1, the time tip shows a fixed text and leaving the
	 * screen opens SearchActivity.
	 */
	private int flag;
	private String fromIcon;
	View profileBg;
	private boolean hasMore = true;
	/**
	 * Mirrors whether moreLayout, the expression panel, is shown. The emoticon button toggles it
	 * and editClick clears it.
	 */
	boolean expressionShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actvity_chat_list);
		PengApplication.getInstance().addActivity(this);
		mContext = this;
		dbHelper = new PengDatabaseHelper(mContext);
		// initData writes to nameView and expressionPager, which are only assigned inside
		// initViews.
		initViews();
		initData();
		// Opening the conversation counts as reading it.
		markMessagesRead();
	}

	/**
	 * Opens the login screen and finishes this one, so back does not return here.
	 */
	protected void goToLogin() {
		Intent intent = new Intent(mContext,LoginActivity.class);
		startActivity(intent);
		finish();
	};

	/**
	 * After the update the list is rebuilt and scrolled to the bottom. For example, status 2
	 * stores issucess '-1'.
	 */
	protected void updateMessageStatus(int status, String oldId, String newId) {
		String sql = null,issucess = null,last_sync_id = null;
		if(status == STATUS_SENT){
			issucess = "1";
			last_sync_id ="1";
		}else{
			issucess = "-1";
			last_sync_id ="1";
		}
		// A sent message gets issucess '1' and a failed one '-1'. Both keep last_sync_id '1', so
		// only received messages (last_sync_id '0') set the sync position. The row's local id is
		// swapped for newId, so oldId must be the id that saveMessage returned.
		sql = "update t_message set issucess = '"+issucess+"',id = "+sqlLiteral(newId)+",last_sync_id = '"+last_sync_id+"' where id = "+sqlLiteral(oldId);
		dbHelper.execute(sql);
		refreshAdapter();
		// The count > 0 check keeps an empty list from being asked to select position -1.
		int count = messageList.getCount();
		if(count > 0){
			messageList.setSelection(count-1);
		}
	}

	/**
	 * String.valueOf turns null into the text "null" before escaping. sqlEscapeString wraps the
	 * value in single quotes and doubles any inner quote, so O'Neil becomes 'O''Neil'.
	 */
	private static String sqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Builds a fresh adapter each time instead of notifying the old one, so pageSize and any table
	 * change take effect at once. Setting a new adapter moves the list back to its top, which is
	 * why callers then select the last row.
	 */
	final void refreshAdapter() {
		// The "no conversation yet" tips are hidden once at least one counted message exists.
		if(tipLayout1.getVisibility() == View.VISIBLE && countMessages(friendId) > 0){
			tipLayout1.setVisibility(View.GONE);
		}
		if(tipLayout2.getVisibility() == View.VISIBLE && countMessages(friendId) > 0){
			tipLayout2.setVisibility(View.GONE);
		}
		// The friend's icon URL and the own-icon URL get the same size suffix.
		messageAdapter = new MessageAdapter(this, friendId, pageSize, fromIcon+"@50w_50h_1e_1c",
				Constants.ICON_URL+"@50w_50h_1e_1c");
		messageList.setAdapter(messageAdapter);
	}

	private void initData(){
		// Registered once per onCreate and unregistered in onDestroy. Without the pair the
		// receiver would outlive the activity.
		msgReceiver = new MsgReciver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.drarinia.peng.action.havenewmsg");
		registerReceiver(msgReceiver, filter);
		nameView.setText(nickName);
		// Yields "ee_1" through "ee_60", split into three pages of 20 below.
		expressionNames = buildExpressionNames(60);
		List<View> views = new ArrayList<View>();
		View gv1 = createExpressionPage(1);
		View gv2 = createExpressionPage(2);
		View gv3 = createExpressionPage(3);
		views.add(gv1);
		views.add(gv2);
		views.add(gv3);
		expressionPager.setAdapter( new ExpressionPagerAdapter(views));
		// A "share" extra fills the input box but is not sent until the user presses send.
		String share = getIntent().getStringExtra("share");
		Log.i("info","share_content:"+share);
		if(!TextUtils.isEmpty(share)){
			inputEdit.setText(share);
		}
	}

	/**
	 * Returns names "ee_1" through "ee_<num>" in order, for example num 3 gives ee_1, ee_2, ee_3;
	 * num 0 or less gives an empty list.
	 */
	public List<String> buildExpressionNames(int num) {
		List<String> reslist = new ArrayList<String>();
		for (int x = 1; x <= num; x++) {
			if (x < 10) {
				reslist.add("ee_" + x);
			} 
			else {
				reslist.add("ee_" + x);
			}
		}
		return reslist;
	}

	/**
	 * Pages 1 to 3 take slices 0-19, 20-39 and 40-59 of expressionNames, so the list needs at
	 * least 60 names or subList throws. Any other page number gives a grid holding only the delete
	 * cell. A "delete_expression" cell is appended as the 21st entry, so page 2 holds ee_21 to
	 * ee_40 plus delete.
	 */
	private View createExpressionPage(int count) {
		View view = View.inflate(this, R.layout.expression_gridview, null);
		ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
		List<String> list = new ArrayList<String>();
		if(count == 1){
			List<String> list1 = expressionNames.subList(0, 20);
			list.addAll(list1);
		}else if(count == 2){
			List<String> list2 = expressionNames.subList(20, 40);
			list.addAll(list2);
		}else if(count == 3){
			List<String> list3 = expressionNames.subList(40, 60);
			list.addAll(list3);
		}
		list.add("delete_expression");
		ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, list);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new SmileItemClickListener(this, expressionAdapter));
		return view;
	}

	private void initViews(){
		topBar = (RelativeLayout) findViewById(R.id.top_bar);
		// Converts 55 dp to pixels for the top bar height.
		topBar.getLayoutParams().height = PublicUtil.dip2px(mContext, 55);
		tempIconPath = LogicUtils.getCurrrenDateDir("icon_temp")+System.currentTimeMillis()+".jpg";
		// These extras are read before refreshAdapter runs below, because the adapter and every
		// query need friendId and fromIcon.
		flag = getIntent().getIntExtra("flag", 0);
		nickName = getIntent().getStringExtra("nick");
		pengTime = getIntent().getStringExtra("peng_time");
		friendId = getIntent().getStringExtra("from_id");
		fromIcon = getIntent().getStringExtra("from_icon");
		tipLayout1 = (LinearLayout) findViewById(R.id.ll_1);
		tipLayout2 = (LinearLayout) findViewById(R.id.ll_2);
		topTipView = (TextView) findViewById(R.id.tv_top_tip);
		pengTimeView = (TextView) findViewById(R.id.tv_p_time);
		String topTip = "您与"+nickName+"还未有任何会话,快和TA聊聊吧";
		topTipView.setText(topTip);
		pengTipView = (TextView) findViewById(R.id.tv_peng_tip);
		iconView = (RemoteImageView) findViewById(R.id.rv_icon);
		// Both branches hide the no-conversation tip and show the second tip, differing only in
		// the time text. flag 1 shows a fixed text, and otherwise pengTime is formatted by
		// DateUtils.friendly_time. refreshAdapter then hides this tip again if the conversation
		// already has messages.
		if(flag == 1){
			tipLayout1.setVisibility(View.GONE);
			tipLayout2.setVisibility(View.VISIBLE);
			String pengTip = "您与  "+nickName+"已互";
			pengTipView.setText(pengTip);
			pengTimeView.setText("1 分钟前");
			// The round icon loads only when fromIcon is non-empty.
			if(!TextUtils.isEmpty(fromIcon)){
				iconView.setRoundCorner(true, 100);
				iconView.loadImage(fromIcon+Constants.ICON_SUFFIX);
			}
		}else{
			tipLayout1.setVisibility(View.GONE);
			tipLayout2.setVisibility(View.VISIBLE);
			String pengTip = "您与  "+nickName+"已互";
			pengTipView.setText(pengTip);
			pengTimeView.setText(DateUtils.friendly_time(pengTime));
			if(!TextUtils.isEmpty(fromIcon)){
				iconView.setRoundCorner(true, 100);
				iconView.loadImage(fromIcon+Constants.ICON_SUFFIX);
			}
		}
		backView = (TextView) findViewById(R.id.goback);
		nameView = (TextView) findViewById(R.id.name);
		containerRemove = (RelativeLayout) findViewById(R.id.container_remove);
		picButton = (Button) findViewById(R.id.btn_set_mode_pic);
		emoticonButton = (Button) findViewById(R.id.iv_emoticons_normal);
		sendButton= (Button) findViewById(R.id.btn_send);
		inputEdit = (PasteEditText) findViewById(R.id.et_sendmessage);
		expressionPager = (ViewPager) findViewById(R.id.vPager);
		messageList = (ListView) findViewById(R.id.list);
		moreLayout = (LinearLayout) findViewById(R.id.more);
		profileBg = findViewById(R.id.profile_view_bg);
		bottomDialog = (DialogButtomView) findViewById(R.id.profile_dialogButtom);
		// The two listeners receive this activity so they can act on the buttons chosen in the
		// bottom sheet.
		bottomDialog.setActionListener(new ChatListDialogListener(this));
		bottomDialog.setExtraListener(new FriendActionListener(this));
		backView.setOnClickListener(this);
		containerRemove.setOnClickListener(this);
		picButton.setOnClickListener(this);
		emoticonButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard stays closed on entry until the input box is touched.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
		// Needs tipLayout1, tipLayout2 and messageList, all assigned above.
		refreshAdapter();

		messageList.setOnScrollListener(new LoadMoreScrollListener());
		// Starts the conversation at its newest message.
		int count = messageList.getCount();
		if(count > 0){
			messageList.setSelection(count-1);
		}
		messageList.setOnTouchListener(new ListTouchListener(this));
	}

	protected void deleteFriend(){
		// The loading dialog is shown before the request starts.
		loadingDialog = TipDialog.createLoadingDialog(mContext, "正在取消中...");
		loadingDialog.show();
		String request_url = Constants.URL_DELETE_FRIENDS;
		// Parameter names and their values go as two parallel comma-joined strings, and
		// HttpPostTask receives them with the URL as a three-element array.
		String params = "token,req_token,friend_id";
		String values = Constants.TOKEN+","+Constants.RETOKEN+","+friendId;
		HttpPostTask task = new HttpPostTask(mContext, handler, TYPE_DELETE_FRIEND, 2);
		String [] text = {params,values,request_url};
		task.execute(text);
	}

	/**
	 * Deletes both directions of the conversation for the logged-in user, then shows the
	 * no-conversation tip. After the delete refreshAdapter finds no rows, so it does not hide the
	 * tip again.
	 */
	protected void clearChatHistory() {
		String sql = "delete from t_message where from_id in ('"+Constants.USER_ID+"',"+sqlLiteral(friendId)+") and to_id in (" +
				 sqlLiteral(friendId)+",'"+Constants.USER_ID+"') and user_id = '"+Constants.USER_ID+"'";
		dbHelper.execute(sql);
		refreshAdapter();
		tipLayout1.setVisibility(View.VISIBLE);
	}

	/**
	 * Counts rows in either direction for the logged-in user, leaving out rows whose id is '-1'.
	 * It loads every matching id to count them.
	 */
	private int countMessages(String friendId){
		String sql = "select id from t_message where from_id in ('"+Constants.USER_ID+"',"+sqlLiteral(friendId)+") and to_id in (" +
				 sqlLiteral(friendId)+",'"+Constants.USER_ID+"') and id <> '-1' and user_id = '"+Constants.USER_ID+"' ";
		return dbHelper.queryForMaps(sql).size();
	}

	/**
	 * The first statement marks the whole conversation read. The second also marks the friend's id
	 * '-1' rows read whatever their to_id.
	 */
	private void markMessagesRead(){
		String sql_1 = "update t_message set read_flag = '1' where from_id in ('"+Constants.USER_ID+"',"+sqlLiteral(friendId)+") and to_id in (" +
				sqlLiteral(friendId)+",'"+Constants.USER_ID+"') and user_id = '"+Constants.USER_ID+"'";
		String sql_2 = "update t_message set read_flag = '1' where from_id = "+sqlLiteral(friendId)+" and id = '-1' and user_id = '"+Constants.USER_ID+"'";
		String [] sqls = {sql_1,sql_2};
		dbHelper.executeStatements(sqls);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			// With flag 1, going back opens SearchActivity before closing, as onBackPressed does.
			if(flag == 1){
				Intent intent = new Intent(mContext, SearchActivity.class);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.btn_send:// 点击发送按钮(发文字和表情)
			// The text is passed untrimmed, and sendText ignores it only when its length is 0.
			sendText(inputEdit.getText().toString());
			break;
		// The profile menu holds four buttons when friendId is "1" and six otherwise, with a
		// divider after each but the last.
		case R.id.container_remove:
			profileBg.setVisibility(View.VISIBLE);
			bottomDialog.removeAllViews();
			bottomDialog.addButton("显示"+nickName+"的个人资料");
			bottomDialog.addDivider();
			bottomDialog.addButton("备注姓名");
			bottomDialog.addDivider();
			bottomDialog.addButton("清除聊天记录");
			bottomDialog.addDivider();
			if(!friendId.equals("1")){
				bottomDialog.addButton("取消与她(他)的互赞");
				bottomDialog.addDivider();
				bottomDialog.addButton("举报她(他)");
				bottomDialog.addDivider();
			}
			bottomDialog.addButton("取消");
			bottomDialog.show();
			break;
		// The photo menu: take a photo, choose from the album, cancel.
		case R.id.btn_set_mode_pic:
			profileBg.setVisibility(View.VISIBLE);
			bottomDialog.removeAllViews();
			bottomDialog.addButton("拍一张");
			bottomDialog.addDivider();
			bottomDialog.addButton("相册选择照片");
			bottomDialog.addDivider();
			bottomDialog.addButton("取消");
			bottomDialog.show();
			break;
		// Opening the panel hides the keyboard, while closing it leaves the keyboard as it is.
		case R.id.iv_emoticons_normal: // 点击显示表情框
			if(expressionShown == false){
				moreLayout.setVisibility(View.VISIBLE);
				hideKeyboard();
				expressionShown = true;
			}else{
				moreLayout.setVisibility(View.GONE);
				expressionShown = false;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Loads older messages when the user pulls the list to its top.
	 */
	private class LoadMoreScrollListener implements OnScrollListener{

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:
				// Acts only when scrolling stops with the first row visible and hasMore still
				// holds. Once hasMore is false, later pulls to the top do nothing.
				if(view.getFirstVisiblePosition() == 0 && hasMore){
					pageSize = pageSize + 20;
					refreshAdapter();
					try {
						// Pauses 300 ms before the check, and an interruption is ignored.
						Thread.sleep(300);
					} catch (InterruptedException e) {
					}
					// More messages remain only while the conversation holds more rows than the
					// new adapter shows.
					int count = countMessages(friendId);
					if(count > messageAdapter.getCount()){
						hasMore = true;
					}else{
						hasMore = false;
					}
				}
				break;
			default:
				break;
			}
		}		
	}

	/**
	 * Only a soft input mode exactly equal to SOFT_INPUT_STATE_HIDDEN skips the call, and nothing
	 * happens without a focused view.
	 */
	final void hideKeyboard() {
		if ((getWindow().getAttributes().softInputMode) != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Without a network a toast is shown and nothing is saved. Otherwise the row is stored locally
	 * first, so its id can be handed to the background send task.
	 */
	private void sendText(String text) {
		if(NetworkUtil.isNetworkAvailable(mContext)){
			if (text.length() > 0) {
				long msgId = saveMessage(text,"1");
				Runnable task = new SendTextMessageTask(this, text,msgId);
				Thread thread = new Thread(task);
				thread.start();
			}
		}else{
			Toast.makeText(mContext,"网络异常,请检查您的网络！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Inserts a pending outgoing row, refreshes and scrolls the list, clears the input box, and
	 * returns the row id. Quotes in msg are doubled, so it's is stored as it''s.
	 */
	final long saveMessage(String msg,String type){
		String time = dateFormat.format(new Date(System.currentTimeMillis()));
		String from_id = Constants.USER_ID; //发件者 id
		// The row id is the current time in milliseconds, and updateMessageStatus later uses it as
		// oldId.
		long id = System.currentTimeMillis();
		// sendText passes type "1", which is TYPE_TEXT. The issucess column starts at '0' and
		// read_flag at '1'.
		String sql = "insert into t_message (id,user_id,from_id,to_id,type,content,create_time,read_flag,last_sync_id,issucess) values" +
				"('"
				+id+"','"
				+Constants.USER_ID+"','"
				+from_id+"',"
				+sqlLiteral(friendId)+",'"
				+type+"','"
				+msg.replace("'", "''")+"','"
				+time+"'"
				+","+"'1','1','0')";
		dbHelper.execute(sql);
		refreshAdapter();
		int count = messageList.getCount();
		if(count > 0){
			messageList.setSelection(count-1);
		}
		// The input box is cleared as soon as the row is stored, before the send finishes.
		inputEdit.setText("");
		return id;
	}

	/**
	 * Scrolls to the newest message and closes the expression panel if it is open.
	 */
	public void editClick(View view) {
		messageList.setSelection(messageList.getCount() - 1);
		if (moreLayout.getVisibility() == View.VISIBLE) {
			moreLayout.setVisibility(View.GONE);
			expressionShown = false;
		}

	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in initData.
		unregisterReceiver(msgReceiver);
		super.onDestroy();
	}

	/**
	 * Inner class, so onReceive works on this activity's list and database.
	 */
	public class MsgReciver extends BroadcastReceiver{
		private PengDatabaseHelper dbHelper;

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "flag" extra reads as 0 and is ignored.
			int flag = intent.getIntExtra("flag", 0);
			// Only broadcasts with flag 2 reload the list and scroll to the newest message. The new
			// messages are shown here, so they are marked read as on opening.
			if(flag == 2){
				markMessagesRead();
				refreshAdapter();
				int count = messageList.getCount();
				if(count > 0){
					messageList.setSelection(count-1);
				}
			}
		}
	}

	public void takePhoto() {
		// 检查sd card是否可用
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 指定调用相机拍照后照片的储存路径
			Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes its full image to tempIconPath instead of returning a thumbnail.
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(tempIconPath)));
			startActivityForResult(cameraIntent,REQ_CAMERA_LOCAL);
		} else {
			Toast.makeText(mContext,"请插入SD卡", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Below API 19 it asks for any image content, and otherwise it picks from the external images
	 * store. onActivityResult matches the request code 19 used here.
	 */
	public void pickImage() {
		Intent intent;
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);// 选择图片
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);// 选择图片
		}
		startActivityForResult(intent, 19);
	}

	/**
	 * Sends the image at path on a new background thread.
	 */
	private void sendImage(String path) {
		Runnable task = new SendImageTask(this,path);
		Thread thread = new Thread(task);
		thread.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, as are request codes other than the camera code
		// and 19.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case REQ_CAMERA_LOCAL:
				uploadPhoto();
				break;
			case 19:
				// The picker result needs both an intent and a data Uri before the path is looked
				// up.
				if(data != null){
					Uri selectedImage = data.getData();
					if(selectedImage != null){
						handleImageUri(selectedImage);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	private void uploadPhoto(){
		Thread thread = new Thread(new UploadPhotoTask(this));
		thread.start(); 
	}

	private void handleImageUri(Uri uri) {
		String filePath = null;
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		// With a cursor, the path is read from the media DATA column. No row, no such column, a
		// missing column value, or the text "null", counts as not found.
		if (cursor != null) {//相册/文件管理器
			int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (cursor.moveToFirst() && column >= 0) {
				filePath = cursor.getString(column);
			}
			cursor.close();
			if (filePath != null && !filePath.equals("null")) {  //相册
				sendImage(filePath);
			} else {
				Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		} else {//图库/文件管理器
			// Without a cursor the Uri's path is treated as a file path and must exist on disk.
			File file = new File(uri.getPath());
			if (!file.exists()) {
				Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}else{
				sendImage(file.getAbsolutePath());
			}
		}
	}

	/**
	 * Decodes the image behind the Uri through the ContentResolver, and try-with-resources closes
	 * the stream. The result is null if decoding fails or opening throws an IOException, whose
	 * stack trace is printed.
	 */
	public Bitmap loadBitmap(Uri selectedImage) {
		Bitmap image = null;
		try (InputStream stream = mContext.getContentResolver().openInputStream(selectedImage)) {
			image = BitmapFactory.decodeStream(stream);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}

	@Override
	public void onBackPressed() {
		// Back follows the same rule as the goback view: flag 1 opens SearchActivity first.
		if(flag == 1){
			Intent intent = new Intent(mContext, SearchActivity.class);
			startActivity(intent);
		}
		finish();
	}
}
