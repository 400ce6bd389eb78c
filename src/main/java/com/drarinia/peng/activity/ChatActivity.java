/*
 * Shows two tabs over a local SQLite store: recent chats with unread badges and last-message
 * previews, and a contact list grouped by pinyin initial with a side index bar. Each resume,
 * search edit or tab click calls syncFriends, which reads the newest self_desc stamp from
 * t_friend_relation and posts it with the tokens through an HttpPostTask bound to handler.
 * handleFriendsResponse replaces each returned friend row, seeds a first message for friends with
 * no history, rebuilds chatItems or the contact sections depending on chatMode, and sends message
 * 1 to handler. refreshList dismisses the loading dialog and installs a fresh adapter for the
 * active tab, while a broadcast receiver reloads recent chats.
 */
package com.drarinia.peng.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.util.HanziToPinyin;
import com.drarinia.peng.R;
import com.drarinia.peng.adapter.FriendListAdapter;
import com.drarinia.peng.b.ContactItem;
import com.drarinia.peng.chatlist.ChatListActivity;
import com.drarinia.peng.database.PengDatabaseHelper;
import com.drarinia.peng.dialogView.TipDialog;
import com.drarinia.peng.files.HttpPostTask;
import com.drarinia.peng.utils.Constants;
import com.drarinia.peng.utils.PublicUtil;
import com.drarinia.peng.utils.SmileUtils;
import com.drarinia.peng.wight.BladeView;
import com.drarinia.peng.wight.ListViewCompat;
import com.drarinia.peng.wight.RemoteImageView;
import com.drarinia.peng.wight.SlideView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatActivity extends Activity implements TextWatcher, View.OnClickListener,
		AdapterView.OnItemClickListener, SlideView.SlideStateListener {

	private static final int FLAG_RECENT = 1;
	private static final int FLAG_CONTACTS = 2;
	private static final int FLAG_ALL = 4;
	/** Matches strings that start with a Latin letter. */
	private static final String PINYIN_INITIAL_REGEX = "^[a-z,A-Z].*$";
	/**
	 * One shared formatter stamps self_desc; because this pattern is zero-padded and
	 * most-significant-first, comparing stamps as text with max() in syncFriends gives the latest
	 * time.
	 */
	private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private BladeView bladeView;
	Context context;
	/********************* CONTACTS ***********************/
	private List<String> sectionTitles;
	/**
	 * Maps each section title to its contacts in the order loadFriendList produced them; keys are
	 * exactly the entries of sectionTitles.
	 */
	private Map<String, List<ContactItem>> sectionContacts;
	/**
	 * Parallel to the sorted sectionTitles: entry i is the flat list index where section i starts.
	 */
	private List<Integer> sectionPositions;

	/******************** CHATS *****************/
	ListViewCompat leftList;
	ListView rightList;

	ChatListAdapter chatAdapter;
	private FriendListAdapter contactAdapter;
	private RelativeLayout contactsLayout;
	private LinearLayout leftLayout;
	private TextView topTip;
	private TextView topTip2;
	private TextView settingView;

	/**
	 * contacts is the possibly filtered list handed to the contact adapter, while allContacts
	 * holds every friend except id "1"; with no keyword both fields end up pointing at the same
	 * list.
	 */
	private List<ContactItem> contacts;
	private List<ContactItem> allContacts;

	/**
	 * The single row currently slid open, so onStateChanged can close it when another row opens.
	 */
	private SlideView openSlide;

	InputMethodManager inputMethodManager;

	private RadioButton chatRadio;
	private RadioButton contactsRadio;

	private Button clearButton;
	private EditText searchEdit;
	private PengDatabaseHelper dbHelper;

	private MsgReciver msgReceiver;
	private TipDialog loadingDialog;

	/**
	 * True for the chats tab and false for the contacts tab; it decides what handleFriendsResponse
	 * rebuilds and which adapter refreshList installs.
	 */
	private boolean chatMode = true;
	List<ChatSummary> chatItems = new ArrayList<ChatSummary>();

	/**
	 * Same start positions as sectionPositions, keyed by section title.
	 */
	Map<String, Integer> sectionIndexes;
	/**
	 * Trimmed search text from afterTextChanged; empty means no contact filtering.
	 */
	private String searchKeyword = "";

	private RelativeLayout topLayout;
	/**
	 * Text from the launching intent's "share" extra; refreshList hands it to the contact adapter
	 * once and then clears it.
	 */
	private String shareText = "";

	Handler handler = new ChatHandler(this);

	/**
	 * Fallback sent as last_sync_time when this user has no stored stamp.
	 */
	private String lastSyncTime = "1970-12-11 12:44:44";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_chat);

		PengApplication.getInstance().addActivity(this);

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		context = this;
		dbHelper = new PengDatabaseHelper(context);
		// Must run before the share check below, which uses contactsRadio, contactsLayout and
		// leftLayout looked up here.
		initViews();

		shareText = getIntent().getStringExtra("share");

		// A share request opens on the contacts tab instead of chats, so the first refresh builds
		// the contact list that receives shareText.
		if (!TextUtils.isEmpty(shareText)) {
			chatMode = false;
			this.contactsRadio.setChecked(true);
			this.contactsLayout.setVisibility(View.VISIBLE);
			this.leftLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		// Syncing on every resume means data reloads after returning from a chat screen, not only
		// on first creation.
		syncFriends("");
		super.onResume();
	}

	/**
	 * Replaces the adapter for the active tab instead of notifying the old one, so each call
	 * rebinds from the current chatItems or section structures.
	 */
	protected void refreshList() {
		if (null != loadingDialog) {
			loadingDialog.dismiss();
		}

		if (chatMode) {
			// An empty chat list shows the chat_top_tip3 hint in topTip2.
			if (this.chatItems.size() == 0) {
				topTip2.setVisibility(View.VISIBLE);
				topTip2.setText(getResources().getString(R.string.chat_top_tip3));
			} else {
				topTip2.setVisibility(View.GONE);
			}
			chatAdapter = new ChatListAdapter();
			leftList.setAdapter(chatAdapter);
			leftList.setOnItemClickListener(this);
		} else {
			// The adapter also becomes the scroll listener, and the blade index is shown only here
			// because initViews hides it.
			contactAdapter = new FriendListAdapter(context, contacts, sectionContacts, sectionTitles, sectionPositions);
			rightList.setAdapter(contactAdapter);
			rightList.setOnScrollListener(contactAdapter);
			bladeView.setVisibility(View.VISIBLE);
			contactAdapter.setShare(shareText);
			// Cleared after one use so later refreshes do not pass the same share text again.
			shareText = "";
		}
	}

	/**
	 * Rebuilds every section structure from scratch, reloads friends through loadFriendList (its
	 * exceptions are printed and swallowed), buckets them by sectionLetterOf, then sorts titles
	 * and computes start offsets. Example: names "Bob", "amy", "Ben", "3x" give titles B, A, # in
	 * first-seen order, sorted to #, A, B, with positions 0, 1, 2 because # and A hold one contact
	 * each. Always returns true.
	 */
	private boolean buildSections(String response) {
		int position = 0;
		contacts = new ArrayList<ContactItem>();
		allContacts = new ArrayList<ContactItem>();
		sectionTitles = new ArrayList<String>();
		sectionContacts = new HashMap<String, List<ContactItem>>();
		sectionPositions = new ArrayList<Integer>();
		sectionIndexes = new HashMap<String, Integer>();
		try {
			loadFriendList(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (ContactItem contact : contacts) {
			String firstLetter = sectionLetterOf(contact.getUserName());
			// sectionLetterOf yields only an upper-case letter or "#", so this test separates real
			// initials from the "#" bucket.
			if (firstLetter.matches(PINYIN_INITIAL_REGEX)) {
				if (sectionTitles.contains(firstLetter)) {
					sectionContacts.get(firstLetter).add(contact);
				} else {
					sectionTitles.add(firstLetter);
					List<ContactItem> contactList = new ArrayList<ContactItem>();
					contactList.add(contact);
					sectionContacts.put(firstLetter, contactList);
				}
			} else {
				if (sectionTitles.contains("#")) {
					sectionContacts.get("#").add(contact);
				} else {
					sectionTitles.add("#");
					List<ContactItem> contactList = new ArrayList<ContactItem>();
					contactList.add(contact);
					sectionContacts.put("#", contactList);
				}
			}
		}
		// Natural String order puts "#" ahead of every upper-case letter, so the "#" section
		// always comes first.
		Collections.sort(sectionTitles);
		for (int i = 0; i < sectionTitles.size(); i++) {
			sectionIndexes.put(sectionTitles.get(i), position);
			sectionPositions.add(position);
			// Advancing by this section's size makes the next section start right after its last
			// contact.
			position += sectionContacts.get(sectionTitles.get(i)).size();
		}
		return true;
	}

	/**
	 * Shows the loading dialog, derives lastSyncTime from the local store, and posts the friends
	 * request through HttpPostTask with this activity's handler.
	 */
	private void syncFriends(String response) {
		loadingDialog = TipDialog.createLoadingDialog(context, "数据加载中...");
		loadingDialog.show();

		// self_desc holds the local time each friend row was last written by
		// handleFriendsResponse, so max() is the time of the most recent stored sync for this
		// user.
		String checkSql = "select max(self_desc) as last_time from t_friend_relation where user_id = '" + Constants.USER_ID + "'";
		List<HashMap<String, String>> existDatas = this.dbHelper.queryForMaps(checkSql);
		if (null != existDatas && existDatas.size() > 0) {
			String last_time = existDatas.get(0).get("last_time");
			// A missing or empty max keeps the fixed fallback stamp instead of sending an empty
			// value.
			lastSyncTime = TextUtils.isEmpty(last_time) ? "1970-12-11 12:44:44" : last_time;
		}

		// The three names here line up by position with the three comma-joined values below.
		String entity = "token,req_token,last_sync_time";
		String values = Constants.TOKEN + "," + Constants.RETOKEN + "," + lastSyncTime;
		new HttpPostTask(context, handler, 2, 2).execute(entity, values,
				Constants.URL_GET_FRIENDS);
	}

	/**
	 * Counts messages exchanged in either direction between the current user and friendId by
	 * fetching the matching rows and taking their number.
	 */
	private int countMessages(String friendId) {
		int result = 0;
		String sql = "select * from t_message where from_id in ('" + Constants.USER_ID + "','" + friendId + "') and to_id in ('"
				+ friendId + "','" + Constants.USER_ID + "')";

		result = this.dbHelper.queryForMaps(sql).size();
		return result;
	}

	/**
	 * Rebuilds chatItems from the store and installs a new adapter directly, without touching the
	 * loading dialog. counts is the number of unread rows (read_flag '0') sent by each friend,
	 * readflag is the smallest read_flag in the joined messages, and rows with read_flag '-1' are
	 * excluded. Unlike the chat branch of handleFriendsResponse, it filters on t.user_id and
	 * orders by b.self_desc rather than by message time.
	 */
	private void loadRecentChats() {
		this.chatItems.clear();

		//查询条件以t_message为准
		String sql = "select b.id,(select count(*) from t_message t where t.read_flag = '0' and t.from_id= b.id)as counts,b.tags,min(t.read_flag)readflag,b.create_time, b.nick,b.icon_url from  t_friend_relation b left join t_message t on t.from_id = b.id or t.to_id = b.id  where t.user_id = '"
				+ Constants.USER_ID + "' and t.read_flag <> '-1'  group by b.id order by b.self_desc desc";

		List<HashMap<String, String>> datas = this.dbHelper.queryForMaps(sql);
		for (int i = 0; i < datas.size(); i++) {
			HashMap<String, String> chatInfo = datas.get(i);
			ChatSummary summary = new ChatSummary();
			summary.iconUrl = chatInfo.get("icon_url");
			summary.nick = chatInfo.get("nick");
			summary.createTime = chatInfo.get("create_time");
			summary.friendId = chatInfo.get("id");
			summary.tags = chatInfo.get("tags");
			summary.readFlag = chatInfo.get("readflag");
			summary.unreadCount = chatInfo.get("counts");

			// The current user's own relation row is never listed as a chat.
			if (!Constants.USER_ID.equals(chatInfo.get("id"))) {
				String chatSql = "select content,id,type from t_message where from_id in ('" + Constants.USER_ID + "','"
						+ summary.friendId + "') and to_id in ('" + summary.friendId + "','" + Constants.USER_ID + "') order by create_time desc";
				List<HashMap<String, String>> messages = this.dbHelper.queryForMaps(chatSql);

				// The newest message fills the preview fields; with none, id "-1" and type "1"
				// make the adapter show an empty preview.
				if (null != messages && messages.size() > 0) {
					summary.lastMessageId = messages.get(0).get("id");
					summary.lastMessageType = messages.get(0).get("type");
					summary.lastMessageContent = messages.get(0).get("content");
				} else {
					summary.lastMessageId = "-1";
					summary.lastMessageType = "1";
					summary.lastMessageContent = "";
				}
				this.chatItems.add(summary);
			}
		}
		this.chatAdapter = new ChatListAdapter();
		leftList.setAdapter(chatAdapter);
	}

	/** Doubles single quotes so a value can sit inside a quoted SQL literal. */
	private static String escapeSql(String value) {
		// Example: O'Neil becomes O''Neil; null passes through unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Expects a JSON object whose "result" and "data" fields are themselves JSON strings; a parse
	 * failure or missing field throws to the caller. Friend rows are written only when resultCode
	 * equals the literal checked, but the rebuild for the current tab and message 1 to handler
	 * happen either way.
	 */
	final void handleFriendsResponse(String response) throws Exception {
		JSONObject jsonObject = new JSONObject(response);

		String result = jsonObject.getString("result");
		String data = jsonObject.getString("data");

		JSONObject resultObject = new JSONObject(result);
		String resultCode = resultObject.getString("resultCode");

		int i = 0;

		if (resultCode.equals("200001")) {
			JSONArray jsonArray = new JSONArray(data);
			if (jsonArray != null) {
				// 遍历jsonArray数组，把每一个对象转成json对象  
				i = jsonArray.length();
				// topTip is shown only when the server returned at least one friend.
				if (i > 0) {
					this.topTip.setVisibility(View.VISIBLE);
				} else {
					this.topTip.setVisibility(View.GONE);
				}
				// Three slots per friend: delete, insert and an optional seed message, left as ""
				// when not needed. Example: two friends give six slots, with friend k using slots
				// 3k to 3k+2.
				String[] statements = new String[i * 3];

				int j2 = 0;
				for (int k = 0; k < i; k++) {
					JSONObject job = jsonArray.getJSONObject(k);

					String fid = escapeSql(job.getString("id"));
					String user_id = Constants.USER_ID;
					String sex = escapeSql(job.getString("sex"));

					//hard code
					if (fid.equals("1")) {
						sex = "0";
					}

					String birthday = escapeSql(job.getString("birthday"));
					String friend_id = Constants.USER_ID;
					String imags = "";
					String target_desc = escapeSql(job.getString("target_desc"));
					// self_desc is not taken from the server: it records when this row was stored,
					// which syncFriends later reads back with max().
					String self_desc = DATE_FORMAT.format(new Date(System.currentTimeMillis()));
					String city = escapeSql(job.getString("city"));
					String company = escapeSql(job.getString("company"));
					String industry = escapeSql(job.getString("industry"));
					String title = escapeSql(job.getString("title"));
					String nick = escapeSql(job.getString("nick"));

					if (fid.equals("1")) {
						nick = "#aaPeng\u52a9\u624b";
					}
					String peng_time = escapeSql(job.getString("peng_time"));
					String icon_url = escapeSql(job.getString("icon_url"));
					String tags = "";
					// Delete followed by insert replaces any existing row for this friend and user
					// rather than duplicating it.
					statements[j2] = "delete from t_friend_relation where id = '" + fid + "' and user_id = '" + Constants.USER_ID + "'";
					// Both user_id and friend_id receive the current user's id, and create_time
					// receives the server's peng_time.
					statements[j2 + 1] = "insert into t_friend_relation(id,user_id,sex,birthday,friend_id,city,company,industry,title,nick,create_time,icon_url,imags,target_desc,self_desc,tags) values('"
							+ fid
							+ "','"
							+ user_id
							+ "','"
							+ sex
							+ "','"
							+ birthday
							+ "','"
							+ friend_id
							+ "','"
							+ city
							+ "','"
							+ company
							+ "','"
							+ industry
							+ "','"
							+ title
							+ "','"
							+ nick
							+ "','"
							+ peng_time
							+ "','"
							+ icon_url
							+ "','"
							+ imags
							+ "','"
							+ target_desc
							+ "','" + self_desc + "','" + tags + "')";

					String msg1 = getString(R.string.chat_first_tip);
					// Counted before executeStatements runs, so only messages already stored
					// decide whether a seed is needed.
					int messageCount = countMessages(fid);

					// The seed is an unread text message from the friend with id '-1' and
					// peng_time as its time, so a new friend shows up in the chat list; the
					// adapter treats id "-1" as having no preview text.
					if (messageCount == 0) {
						statements[j2 + 2] = "insert into t_message (id,user_id,from_id,to_id,type,content,create_time,read_flag,last_sync_id,issucess) values('-1','"
								+ user_id
								+ "','"
								+ fid
								+ "','"
								+ user_id
								+ "','1','"
								+ msg1
								+ "','"
								+ peng_time
								+ "','0','0','1')";
					} else {
						statements[j2 + 2] = "";
					}
					j2 += 3;
				}
				// All replacements and seeds run together after the loop has built every
				// statement.
				this.dbHelper.executeStatements(statements);
			}
		}

		// The chats tab re-queries recent chats here, filtering on b.user_id and ordering by
		// t.create_time; the new rows appear once refreshList installs a fresh adapter.
		if (chatMode) {
			this.chatItems.clear();

			String sql = "select b.id,(select count(*) from t_message t where t.read_flag = '0' and t.from_id= b.id)as counts,b.tags,min(t.read_flag)readflag,b.create_time, b.nick,b.icon_url from  t_friend_relation b left join t_message t on t.from_id = b.id or t.to_id = b.id  where b.user_id = '"
					+ Constants.USER_ID + "' and t.read_flag <> '-1'  group by b.id order by t.create_time desc";
			List<HashMap<String, String>> datas = this.dbHelper.queryForMaps(sql);
			for (int k = 0; k < datas.size(); k++) {
				HashMap<String, String> chatInfo = datas.get(k);
				ChatSummary summary = new ChatSummary();
				summary.iconUrl = chatInfo.get("icon_url");
				summary.nick = chatInfo.get("nick");
				summary.createTime = chatInfo.get("create_time");
				summary.friendId = chatInfo.get("id");
				summary.tags = chatInfo.get("tags");
				summary.readFlag = chatInfo.get("readflag");
				summary.unreadCount = chatInfo.get("counts");

				if (!summary.friendId.equals(Constants.USER_ID)) {
					String chatSql = "select content,id,type from t_message where from_id in ('" + Constants.USER_ID + "','"
							+ summary.friendId + "') and to_id in ('" + summary.friendId + "','" + Constants.USER_ID
							+ "') order by create_time desc";
					List<HashMap<String, String>> messages = this.dbHelper.queryForMaps(chatSql);

					if (null != messages && messages.size() > 0) {
						summary.lastMessageId = messages.get(0).get("id");
						summary.lastMessageType = messages.get(0).get("type");
						summary.lastMessageContent = messages.get(0).get("content");
					} else {
						summary.lastMessageId = "-1";
						summary.lastMessageType = "1";
						summary.lastMessageContent = "";
					}
					this.chatItems.add(summary);
				}
			}
		} else {
			// The contacts tab rebuilds the sections, which reload the friend rows written above.
			this.buildSections(response);
		}

		// Sent in every case after the rebuild, including when the result code did not match and
		// nothing was stored.
		handler.sendEmptyMessage(1);
	}

	/**
	 * Splits the friend rows into contacts and the id "1" header, copies contacts into
	 * allContacts, then filters by searchKeyword with a case-sensitive substring match on the user
	 * name.
	 */
	private void loadFriendList(String response) throws Exception {
		this.contacts.clear();
		String sql = "select * from t_friend_relation where user_id = '" + Constants.USER_ID + "'";
		List<HashMap<String, String>> datas = this.dbHelper.queryForMaps(sql);
		int i = datas.size();
		for (int k = 0; k < i; k++) {
			HashMap<String, String> friendInfo = datas.get(k);
			String nick = friendInfo.get("nick");
			String tags = friendInfo.get("tags");
			String create_time = friendInfo.get("create_time");
			String icon_url = friendInfo.get("icon_url");
			String fid = friendInfo.get("id");
			if (!fid.equals("1")) {
				this.contacts.add(new ContactItem(fid, nick, create_time, icon_url, tags));
			} else {
				addPengHeader(icon_url, fid, tags, create_time);
			}
		}

		// allContacts keeps every friend, so the in-place filter below does not touch it.
		this.allContacts.addAll(this.contacts);

		if (!TextUtils.isEmpty(this.searchKeyword)) {
			List<ContactItem> filterContacts = new ArrayList<ContactItem>();
			filterContacts.clear();
			String keyword = this.searchKeyword;
			for (ContactItem contact : this.contacts) {
				if (contact.getUserName().contains(keyword)) {
					filterContacts.add(contact);
				}
			}

			this.contacts.clear();
			this.contacts.addAll(filterContacts);
		} else {
			// Without a keyword, contacts becomes the same list object as allContacts;
			// buildSections creates both anew each time, so nothing accumulates.
			this.contacts = this.allContacts;
		}
	}

	/**
	 * Makes the id "1" header view be built and added to rightList once per activity; later calls
	 * ignore new icon or tags values.
	 */
	private boolean isFirstHeader = true;

	private View headerView;

	private void addPengHeader(String icon, String id, String tags, String createTime) {
		if (this.isFirstHeader) {
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			this.headerView = mInflater.inflate(R.layout.row_contact, null);

			RemoteImageView avatar2 = (RemoteImageView) headerView.findViewById(R.id.avatar);
			TextView nameView = (TextView) headerView.findViewById(R.id.name);
			TextView signature = (TextView) headerView.findViewById(R.id.signature);

			// The same size suffix is appended to icon URLs in the chat rows.
			String url = icon + "@50w_50h_1e_1c";
			avatar2.loadImage(url);
			avatar2.setPlaceholder(R.drawable.mini_avatar_shadow);

			if (TextUtils.isEmpty(tags)) {
				if (id.equals("1")) {
					nameView.setText(context.getResources().getString(R.string.str_chat_peng));
					signature.setVisibility(View.GONE);
				}
			} else {
				if (id.equals("1")) {
					nameView.setText("[" + tags + "]" + context.getResources().getString(R.string.str_chat_peng));
					signature.setVisibility(View.GONE);
				}
			}

			headerView.setOnClickListener(new PengRowClickListener(this, createTime));
			if (this.isFirstHeader) {
				rightList.addHeaderView(this.headerView);
			}

			this.isFirstHeader = false;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any change shows the clear button, even clearing; only the clear click hides it again.
		this.clearButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Each edit reruns the full sync with its network request and loading dialog.
		String content = s.toString().trim();
		this.searchKeyword = content;
		syncFriends("");
	}

	/**
	 * Maps a name to its section title: empty or digit-first names give "#"; otherwise the first
	 * character goes through HanziToPinyin and the first letter of its target is upper-cased, e.g.
	 * "amy" gives "A". A result outside a to z also gives "#".
	 */
	private String sectionLetterOf(String str) {
		String firstLetter;
		// An empty name goes under "#" as a digit does.
		if (str.length() == 0 || Character.isDigit(str.charAt(0))) {
			firstLetter = "#";
		} else {
			ArrayList<HanziToPinyin.Token> list = HanziToPinyin.getInstance().get(str.substring(0, 1));
			firstLetter = list.get(0).target.substring(0, 1).toUpperCase();
			char firstCh = firstLetter.toLowerCase().charAt(0);
			if (firstCh < 'a' || firstCh > 'z') {
				firstLetter = "#";
			}
		}
		return firstLetter;
	}

	private void initViews() {
		this.topLayout = (RelativeLayout) findViewById(R.id.manage_top);
		// The 55 dp top-bar height is converted to pixels for the current screen density.
		topLayout.getLayoutParams().height = PublicUtil.dip2px(context, 55);
		settingView = (TextView) findViewById(R.id.manage_setting);
		leftLayout = (LinearLayout) findViewById(R.id.ll_left);
		topTip = (TextView) findViewById(R.id.tv_top_tip);
		topTip2 = (TextView) findViewById(R.id.tv_top_tip2);
		msgReceiver = new MsgReciver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.drarinia.peng.action.havenewmsg");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(msgReceiver, intentFilter);

		this.leftList = (ListViewCompat) findViewById(R.id.list);
		this.rightList = (ListView) findViewById(R.id.list_right);
		this.contactsLayout = (RelativeLayout) findViewById(R.id.rl_list);
		this.chatRadio = (RadioButton) findViewById(R.id.rb_chat);
		this.contactsRadio = (RadioButton) findViewById(R.id.rb_contacts);
		this.clearButton = (Button) findViewById(R.id.search_clear);
		this.searchEdit = (EditText) findViewById(R.id.query);

		this.searchEdit.addTextChangedListener(this);

		this.rightList.setOnTouchListener(new ListTouchListener(this));

		this.chatRadio.setOnClickListener(this);
		this.contactsRadio.setOnClickListener(this);
		this.clearButton.setOnClickListener(this);
		this.settingView.setOnClickListener(this);

		bladeView = (BladeView) findViewById(R.id.citys_bladeview);
		bladeView.setOnItemSelectedListener(new BladeSelectListener(this));
		// Hidden until refreshList shows it for the contacts tab.
		bladeView.setVisibility(View.GONE);
	}

	/**
	 * Reads chatItems live on every call, so after chatItems changes a new adapter must be
	 * installed or the list notified. Rows are SlideViews wrapping the list_item layout.
	 */
	class ChatListAdapter extends BaseAdapter {
		private LayoutInflater inflater = getLayoutInflater();
		final ChatActivity chatActivity = ChatActivity.this;

		@Override
		public int getCount() {
			return chatItems.size();
		}

		@Override
		public Object getItem(int position) {
			return chatItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled convertView is a SlideView made by an earlier call, with its
			// ChatViewHolder stored as its tag.
			SlideView slideView = (SlideView) convertView;
			ChatViewHolder holder = null;
			if (slideView == null) {
				View itemView = inflater.inflate(R.layout.list_item, null);

				slideView = new SlideView(context);
				slideView.addContent(itemView);

				holder = new ChatViewHolder(slideView);
				slideView.setOnSlideListener(ChatActivity.this);
				slideView.setTag(holder);
			} else {
				holder = (ChatViewHolder) slideView.getTag();
			}

			// Resetting the background on other positions keeps a recycled first row from carrying
			// the btn_chat_toped background.
			if (position == 0) {
				holder.topView.setBackgroundResource(R.drawable.btn_chat_toped);
			} else {
				holder.topView.setBackgroundResource(0);
			}

			ChatSummary item = chatItems.get(position);
			String from_id = item.friendId;
			// The item keeps the row it was last bound to, and closing it stops a recycled row
			// from appearing slid open.
			item.slideView = slideView;
			item.slideView.close();

			if (!TextUtils.isEmpty(item.iconUrl)) {
				String url = item.iconUrl + "@50w_50h_1e_1c";
				holder.icon.loadImage(url);
			} else {
				holder.icon.setPlaceholder(R.drawable.mini_avatar_shadow);
			}

			// Titles take an optional "[tags]" prefix; id "1" uses str_chat_peng and hides the
			// preview line.
			if (TextUtils.isEmpty(item.tags)) {
				if (from_id.equals("1")) {
					holder.msg.setVisibility(View.GONE);
					holder.title.setText(getResources().getString(R.string.str_chat_peng));
				} else {
					holder.msg.setVisibility(View.VISIBLE);
					holder.title.setText(item.nick);
				}
			} else {
				if (from_id.equals("1")) {
					holder.msg.setVisibility(View.GONE);
					holder.title.setText("[" + item.tags + "]" + getResources().getString(R.string.str_chat_peng));
				} else {
					holder.msg.setVisibility(View.VISIBLE);
					holder.title.setText("[" + item.tags + "]" + item.nick);
				}
			}

			String createTime = item.createTime;
			String type = item.lastMessageType;
			String content = item.lastMessageContent;

			// Type "1" shows smiley-converted text unless content is empty or the id is "-1"; any
			// other or missing type shows the fixed label when content exists. Every remaining
			// case shows an empty preview.
			if (!TextUtils.isEmpty(type)) {
				if (type.equals("1")) {
					if (!TextUtils.isEmpty(content) && !item.lastMessageId.equals("-1")) {
						Spannable span = SmileUtils.getSmiledText(context, content);
						holder.msg.setText(span, TextView.BufferType.SPANNABLE);
					} else {
						if (!TextUtils.isEmpty(createTime)) {
							holder.msg.setText("");
						} else {
							holder.msg.setText("");
						}
					}
				} else {
					if (!TextUtils.isEmpty(content)) {
						holder.msg.setText("图片");
					} else {
						if (!TextUtils.isEmpty(createTime)) {
							holder.msg.setText("");
						} else {
							holder.msg.setText("");
						}
					}
				}
			} else {
				if (!TextUtils.isEmpty(content)) {
					holder.msg.setText("图片");
				} else {
					if (!TextUtils.isEmpty(createTime)) {
						holder.msg.setText("");
					} else {
						holder.msg.setText("");
					}
				}
			}

			String sflag = item.readFlag;
			String counts = item.unreadCount;
			Log.i("read_flag+++++++++++++++++++++", "<" + sflag + ">>>>>>>>>>>>>未读消息数" + counts);

			// The badge needs readFlag "0". A count of 1 to 99 is shown only if the preview is
			// non-empty, "0" hides it, and any other value such as "150" shows "99+". Example: a
			// seeded message (id "-1", count 1) has an empty preview, so no badge appears.
			if (sflag.equals("0")) {
				if (Integer.parseInt(counts) > 0 && Integer.parseInt(counts) < 100) {
					if (!"".equals(holder.msg.getText()) && holder.msg.getText() != null) {
						holder.tipView.setVisibility(View.VISIBLE);
						holder.tipView.setText(counts);
					} else {
						holder.tipView.setVisibility(View.GONE);
					}
				} else if (counts.equals("0")) {
					holder.tipView.setVisibility(View.GONE);
				} else {
					holder.tipView.setVisibility(View.VISIBLE);
					holder.tipView.setText("99+");
				}
			} else {
				holder.tipView.setVisibility(View.GONE);
			}

			// Listeners are recreated on each bind so they carry this row's current position and
			// item.
			holder.holder.setOnClickListener(new DeleteClickListener(this, position, item));
			holder.topButton.setOnClickListener(new TopClickListener(this, position));
			return slideView;
		}

	}

	/**
	 * Deletes every message exchanged in either direction between the current user and the given
	 * contact.
	 */
	protected void deleteMessages(String contact) {
		String sql = "delete from t_message where from_id in ('" + Constants.USER_ID + "','" + contact + "') and to_id in ('"
				+ contact + "','" + Constants.USER_ID + "')";
		this.dbHelper.execute(sql);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes chatItems directly, matching ChatListAdapter which binds the same
		// list.
		ChatSummary item = chatItems.get(position);
		String fromId = item.friendId;

		Intent intent = new Intent(context, ChatListActivity.class);
		intent.putExtra("from_id", fromId);
		if (fromId.equals("1")) {
			intent.putExtra("nick", getResources().getString(R.string.str_chat_peng));
		} else {
			intent.putExtra("nick", chatItems.get(position).nick);
		}
		intent.putExtra("from_icon", chatItems.get(position).iconUrl);
		// createTime holds the stored create_time, which handleFriendsResponse filled with the
		// server's peng_time.
		intent.putExtra("peng_time", chatItems.get(position).createTime);

		Log.i("info", "----ChatListActivity-----");
		startActivity(intent);
	}

	@Override
	public void onStateChanged(View view, int state) {
		// Closing the previously opened row first keeps at most one row slid open at a time.
		if (openSlide != null && openSlide != view) {
			openSlide.close();
		}

		// state 2: the item has been slid open
		if (state == STATE_OPENED) {
			openSlide = (SlideView) view;
		}
	}

	/**
	 * Caches the row's child views; holder receives the delete listener and topButton the top
	 * listener in getView.
	 */
	private static class ChatViewHolder {
		public ChatViewHolder(View itemView) {
			icon = (RemoteImageView) itemView.findViewById(R.id.icon);
			title = (TextView) itemView.findViewById(R.id.title);
			msg = (TextView) itemView.findViewById(R.id.msg);
			tipView = (TextView) itemView.findViewById(R.id.tv_msg_tip);
			topView = (TextView) itemView.findViewById(R.id.top1);
			holder = (ViewGroup) itemView.findViewById(R.id.holder);
			topButton = (ViewGroup) itemView.findViewById(R.id.top);
		}

		public RemoteImageView icon;
		public TextView title;
		public TextView msg;
		public TextView tipView;
		public ViewGroup topButton;
		public ViewGroup holder;
		public TextView topView;
	}

	/**
	 * Receives new-message broadcasts and reloads the recent chats when the flag is 2.
	 */
	public class MsgReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 这个方法是接受到广播后的操作
			int flag = intent.getIntExtra("flag", 0);

			// Only flag 2 reloads; a missing extra defaults to 0 and is ignored. The reload runs
			// whichever tab is showing.
			if (flag == 2) {
				loadRecentChats();
			}
		}

	}

	/**
	 * One recent-chat row, with every value kept as the string read from the store; remark is not
	 * filled by the queries shown.
	 */
	public class ChatSummary {
		public String iconUrl;
		public String nick;
		public String remark;
		public String createTime;
		public String friendId;
		public String unreadCount;
		public String lastMessageId;
		public String tags;
		public String readFlag;
		public String lastMessageType;
		public String lastMessageContent;
		public SlideView slideView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.manage_setting:
			startActivity(new Intent(this, SearchActivity.class));
			finish();
			break;
		case R.id.search_clear:
			// Emptying the text fires afterTextChanged, which resets searchKeyword and resyncs;
			// the clear button is hidden after that, since onTextChanged has just shown it.
			searchEdit.setText("");
			inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
			clearButton.setVisibility(View.GONE);
			break;
		case R.id.rb_chat:
			this.chatMode = true;
			// Both tabs set chatMode before syncing so the response rebuilds data for the tab
			// being opened.
			syncFriends("");
			this.contactsLayout.setVisibility(View.GONE);
			this.leftLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.rb_contacts:
			this.chatMode = false;
			syncFriends("");
			this.contactsLayout.setVisibility(View.VISIBLE);
			this.leftLayout.setVisibility(View.GONE);

			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Paired with registerReceiver in initViews.
		unregisterReceiver(msgReceiver);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back goes to SearchActivity and finishes this screen instead of the default back
		// behaviour.
		startActivity(new Intent(this, SearchActivity.class));
		finish();
	}
}
