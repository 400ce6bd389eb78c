/*
 * End-to-end tests of a one-to-one chat screen against the TestServer backend. They cover sent
 * text, a send refused after the friend unfriends, the emoji panel, album and camera pictures,
 * received messages and messages of another type, and a picked picture without a file path. open
 * registers two accounts as friends, with phone numbers built from its n argument so each test has
 * its own, logs the first in and taps the friend in the chat tab. It also stores the friend's
 * phone in lucy, which api reads to log in as the friend, so open must run before api.
 * FriendMenuTest reuses these helpers through a static import.
 */
package com.drarinia.peng.chatlist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.TabActivity;
import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.*;
import android.widget.*;

import com.drarinia.peng.*;
import com.drarinia.peng.database.PengDatabaseHelper;
import com.drarinia.peng.files.HttpClient;
import com.drarinia.peng.msgservices.PollingService;
import com.drarinia.peng.utils.Constants;

import java.io.File;
import java.nio.file.*;
import java.util.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class ConversationTest {
	/**
	 * A Base64-encoded PNG, decoded into files for the picture tests and uploaded as profile
	 * pictures by FriendMenuTest.
	 */
	static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";
	final AppDriver app = new AppDriver();

	@Test
	public void sendTextThenARefusedOneIsMarkedFailed() {
		ChatListActivity chat = open(app, "1");
		ListView list = chat.findViewById(R.id.list);
		send(chat, "Hi Lucy");
		// The sent row shows right away, before the server has answered.
		assertEquals(1, list.getAdapter().getCount());
		// api reads the friend's messages from the server, so the text shows up there only after
		// the upload has been stored.
		assertTrue(app.runUntil(() -> api(Constants.URL_GET_CHAT_MSGS).contains("\"Hi Lucy\""), 9000));
		// issucess becomes 1 once the server has accepted the row.
		assertTrue(app.runUntil(() -> "[1]".equals(column(chat, "issucess", "Hi Lucy")), 5000));
		// Lucy ends the friendship on her phone: the server refuses the next message
		api(Constants.URL_DELETE_FRIENDS, "friend_id", Constants.USER_ID);
		send(chat, "Still there?");
		// the failed icon on that row (rows of one second may come in either order)
		assertTrue(app.runUntil(() -> list.getChildCount() == 2 && list.getChildAt(text(list.getChildAt(0),
				R.id.tv_chatcontent).equals("Hi Lucy") ? 1 : 0).findViewById(R.id.msg_status).isShown(), 9000));
		// A refused send is stored with issucess -1.
		assertEquals("[-1]", column(chat, "issucess", "Still there?"));
	}

	@Test
	public void emojiPanelInsertsSmileysShownAsImages() {
		ChatListActivity chat = open(app, "2");
		chat.findViewById(R.id.iv_emoticons_normal).performClick();
		// The emoji button shows the panel in the more container.
		assertEquals(View.VISIBLE, chat.findViewById(R.id.more).getVisibility());
		// a tap on the input box hides the panel; one tap on the emoji button brings it back
		chat.findViewById(R.id.et_sendmessage).performClick();
		assertEquals(View.GONE, chat.findViewById(R.id.more).getVisibility());
		chat.findViewById(R.id.iv_emoticons_normal).performClick();
		assertEquals(View.VISIBLE, chat.findViewById(R.id.more).getVisibility());
		ViewPager pager = chat.findViewById(R.id.vPager);
		// The smileys are spread over three pages.
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		GridView grid = pager.getChildAt(1).findViewById(R.id.gridview);
		// Each page holds 21 cells, 20 smileys and a delete cell at index 20; page 1 starting at
		// ee_21 fits 20 smileys on the page before it.
		assertTrue(app.runUntil(() -> grid.getChildCount() == 21, 5000));
		ImageView cell = grid.getChildAt(0).findViewById(R.id.iv_expression);
		assertEquals(R.drawable.ee_21, shadowOf(cell.getDrawable()).getCreatedFromResId());
		// two smileys, then the delete cell takes the last one off whole
		for (int i : new int[] { 0, 1, 20 }) {
			// Position and id are both the cell index: 0 and 1 add smileys, and 20 is the delete
			// cell.
			grid.performItemClick(grid.getChildAt(i), i, i);
		}
		// After the delete the box must read "[ee_21]" and carry one image span over that code.
		assertEquals(1, smileys(chat.getWindow().getDecorView(), R.id.et_sendmessage));
		chat.findViewById(R.id.btn_send).performClick();
		ListView list = chat.findViewById(R.id.list);
		assertTrue(app.runUntil(() -> list.getChildCount() == 1, 5000));
		// The sent row renders the same code as one image.
		assertEquals(1, smileys(list.getChildAt(0), R.id.tv_chatcontent));
	}

	@Test
	public void picturesFromAlbumAndCameraAreSentAndOpenFullScreen() throws Exception {
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// Registers SetupHubTest's MediaScanner under the media authority, so a camera file handed
		// to the media scan is kept.
		Robolectric.setupContentProvider(com.drarinia.peng.activity.SetupHubTest.MediaScanner.class, "media");
		ChatListActivity chat = open(app, "3");
		File png = new File(chat.getCacheDir(), "p.png");
		// The decoded picture in the cache folder serves as the album's pick.
		Files.write(png.toPath(), Base64.getDecoder().decode(PNG));
		// The album row started an activity for result; answering it with the file's Uri is what
		// the app then reads and uploads.
		shadowOf(chat).receiveResult(pictureMenu(chat, "相册选择照片"), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		// The friend's message list names a .jpg once the first picture has been stored.
		assertTrue(app.runUntil(() -> api(Constants.URL_GET_CHAT_MSGS).contains(".jpg"), 9000));
		Intent camera = pictureMenu(chat, "拍一张");
		// The camera request carries EXTRA_OUTPUT, and the app reads the photo from that path, so
		// the picture is copied there before answering with no data, as a camera does.
		Files.copy(png.toPath(), Paths.get(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()),
				StandardCopyOption.REPLACE_EXISTING);
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		// the server decoded both Base64 pictures and hands them to Lucy as picture URLs
		assertTrue(app.runUntil(() -> api(Constants.URL_GET_CHAT_MSGS).split("img/\\d+\\.jpg").length == 3, 9000));
		ListView list = chat.findViewById(R.id.list);
		assertTrue(app.runUntil(() -> list.getChildCount() == 2, 5000));
		assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.iv_sendPicture)).getDrawable());
		list.getChildAt(0).findViewById(R.id.iv_sendPicture).performClick();
		// Tapping a sent picture opens it in the full-screen viewer.
		ViewGroup full = app.next(5000).findViewById(R.id.showimageview_ll);
		assertTrue(full.getChildAt(0) instanceof com.drarinia.peng.wight.ZoomImageView);
	}

	@Test
	public void receivedMessageAppearsAndIsMarkedRead() {
		ChatListActivity chat = open(app, "4");
		// The friend sends a type 1 text to the logged-in user.
		api(Constants.URL_SEND_CHAT_MSGS, "to_id", Constants.USER_ID, "type", "1", "content", "Hello Tom");
		// the polling alarm that the login set starts the service
		AlarmManager alarms = (AlarmManager) chat.getSystemService(Context.ALARM_SERVICE);
		// The alarm set at login holds the intent that starts PollingService; building the service
		// with that intent and calling startCommand runs one poll.
		Robolectric.buildService(PollingService.class, shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
				.getSavedIntent()).create().startCommand(0, 1);
		ListView list = chat.findViewById(R.id.list);
		assertTrue(app.runUntil(() -> list.getChildCount() == 1, 9000));
		assertEquals("Hello Tom", text(list.getChildAt(0), R.id.tv_chatcontent));
		// Showing the message in the open chat sets read_flag to 1.
		assertEquals("[1]", column(chat, "read_flag", "Hello Tom"));
	}

	@Test
	public void messageOfAnotherTypeIsShownAsText() {
		ChatListActivity chat = open(app, "6");
		// a voice message (type 3), which this app does not send, as the polling service stores it
		SQLiteDatabase db = SQLiteDatabase.openDatabase("/data/data/com.drarinia.peng/files/db/peng.db", null, 0);
		db.execSQL("insert into t_message (id,user_id,from_id,to_id,"
				+ "type,content,create_time,read_flag,last_sync_id,issucess) values(?,?,?,?,'3','voice.amr','2026-01-01 10:00:00',"
				+ "'0','0','1')", new Object[] { "7", Constants.USER_ID, chat.friendId, Constants.USER_ID });
		db.close();
		// The broadcast tells the open chat that new rows are stored, so it reloads without a
		// poll.
		chat.sendBroadcast(new Intent("com.drarinia.peng.action.havenewmsg").putExtra("flag", 2));
		ListView list = chat.findViewById(R.id.list);
		assertTrue(app.runUntil(() -> list.getChildCount() == 1, 5000));
		assertEquals("voice.amr", text(list.getChildAt(0), R.id.tv_chatcontent));
	}

	@Test
	public void pickedPictureWithoutAFilePathIsNotFound() {
		// Album picks are answered by NoPathPicker under the picker authority.
		Robolectric.setupContentProvider(NoPathPicker.class, "picker");
		ChatListActivity chat = open(app, "7");
		shadowOf(chat).receiveResult(pictureMenu(chat, "相册选择照片"), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://picker/images/1")));
		// The app reports by toast that the picture was not found, rather than failing on the
		// missing path.
		assertEquals("找不到图片", ShadowToast.getTextOfLatestToast());
	}

	/** A picker whose pictures have a name but no file path, as a cloud album's do. */
	public static class NoPathPicker extends ContentProvider {
		/**
		 * Every query, whatever the Uri, gets one row with only a display name, so the cursor has
		 * no file-path column.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "_display_name" });
			cursor.addRow(new Object[] { "p.png" });
			return cursor;
		}

		/**
		 * The other operations do nothing; ContentProvider requires them.
		 */
		public boolean onCreate() { return true; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * The friend's phone, set by open and read by api; static so that the static helpers and
	 * FriendMenuTest can reach it.
	 */
	static String lucy;

	/** Friends Tom and Lucy (phones 1381100n001, ...2); Tom logs in, opens the chat tab and taps Lucy's row. */
	static ChatListActivity open(AppDriver app, String n) {
		// open starts the server itself because this class has no @Before.
		TestServer.start();
		String tom = TestServer.register("1381100" + n + "001", "pw", "Tom", "1", "1990-01-01");
		lucy = "1381100" + n + "002";
		TestServer.backend().makeFriends(tom, TestServer.register(lucy, "pw", "Lucy", "0", "1992-01-01"));
		// the friendship predates the app's first friends sync by a second, as in use: a sync sends again the friends
		// of its own second, and the app rewrites their rows without their remark names
		long second = System.currentTimeMillis() / 1000;
		// Waits up to 2000 for the clock to reach the next whole second, for the reason given
		// above.
		app.runUntil(() -> System.currentTimeMillis() / 1000 > second, 2000);
		Activity main = app.login("1381100" + n + "001", "pw");
		((ViewGroup) main.findViewById(R.id.manage_talk)).getChildAt(0).performClick();
		ListView list = app.openTab((TabActivity) main).findViewById(R.id.list);
		// The tab lists two rows, and their order is not fixed, so the friend's row is picked by
		// its title.
		assertTrue(app.runUntil(() -> list.getChildCount() == 2, 9000));
		int row = text(list.getChildAt(0), R.id.title).equals("Lucy") ? 0 : 1;
		list.performItemClick(list.getChildAt(row), row, row);
		// The next screen reached is the friend's chat.
		return (ChatListActivity) app.next(5000);
	}

	public static void send(ChatListActivity chat, String text) {
		((TextView) chat.findViewById(R.id.et_sendmessage)).setText(text);
		// The send button reads the text typed into et_sendmessage.
		chat.findViewById(R.id.btn_send).performClick();
	}

	public static String column(Context context, String column, String content) {
		// Returns that column for every row whose content matches exactly, printed as a list such
		// as "[1]", or "[]" when none matches.
		return PengDatabaseHelper.getInstance(context).queryFirstColumn("select " + column
				+ " from t_message where content = '" + content + "'").toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The smiley images of a text that reads "[ee_21]". */
	private static int smileys(View view, int id) {
		assertEquals("[ee_21]", text(view, id));
		// "[ee_21]" is 7 characters long, so the span range 0 to 7 covers the whole text.
		return ((Spanned) ((TextView) view.findViewById(id)).getText()).getSpans(0, 7, ImageSpan.class).length;
	}

	private static Intent pictureMenu(ChatListActivity chat, String row) {
		// The picture-mode button opens the bottom menu; the tapped row starts an activity for
		// result, and its intent is returned for the test to answer.
		chat.findViewById(R.id.btn_set_mode_pic).performClick();
		button(chat, row).performClick();
		return shadowOf(chat).getNextStartedActivityForResult().intent;
	}

	/** Calls the server as Lucy's phone does; returns the reply. */
	static String api(String url, String... kv) {
		try {
			// Logs in afresh on every call with the friend's password hashed with "peng" appended,
			// as the app's login sends it; the reply's data holds the token and its expiry.
			Map<String, Object> p = new HashMap<>(Map.of("phone", lucy, "password", Backend.md5("pwpeng")));
			JSONObject user = new JSONObject((String) HttpClient.request(Constants.URL_Login, p)).getJSONArray("data").getJSONObject(0);
			p.put("token", user.getString("token"));
			// req_token is derived from the token, "peng" and the expiry, hashed the same way.
			p.put("req_token", Backend.md5(user.getString("token") + "peng" + user.getString("expi")));
			// The extra arguments come as key and value pairs; an odd count reads past the array,
			// which is then reported as an AssertionError.
			for (int i = 0; i < kv.length; i += 2) {
				p.put(kv[i], kv[i + 1]);
			}
			return (String) HttpClient.request(url, p);
		} catch (Exception e) {
			// Any failure, network errors and JSON errors included, fails the calling test with
			// its cause.
			throw new AssertionError(e);
		}
	}

	/** The button of the screen's bottom menu with that label. */
	static View button(Activity screen, String label) {
		ViewGroup menu = screen.findViewById(R.id.profile_dialogButtom);
		// The loop has no bound, so the label must exist: past the last child, getChildAt returns
		// null and the cast call throws.
		for (int i = 0;; i++) {
			if (((TextView) menu.getChildAt(i)).getText().toString().equals(label)) {
				return menu.getChildAt(i);
			}
		}
	}
}
