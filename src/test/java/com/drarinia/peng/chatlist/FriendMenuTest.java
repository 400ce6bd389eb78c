/*
 * Runs the conversation's more menu against TestServer with ConversationTest's helpers: the
 * profile view, the remark name, report, clearing the history and unfriending. The long test works
 * on a single chat opened by open with "5", and each step sees what the previous one left: the
 * remark is written, a message is sent and then cleared, and finally the friendship is removed.
 * The second test opens the friend detail screen with no active network.
 */
package com.drarinia.peng.chatlist;

import static com.drarinia.peng.chatlist.ConversationTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.drarinia.peng.*;
import com.drarinia.peng.activity.ChatActivity;
import com.drarinia.peng.database.PengDatabaseHelper;
import com.drarinia.peng.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class FriendMenuTest {
	final AppDriver app = new AppDriver();

	@Test
	public void profileRemarkReportClearAndUnfriend() {
		ChatListActivity chat = open(app, "5");
		// As the friend, update the nickname and company and upload two pictures, which the detail
		// screen must show.
		api(Constants.URL_UPDATEUSER, "nick", "Lucy", "company", "Acme");
		api(Constants.URL_PICLOAD, "pic", PNG);
		api(Constants.URL_PICLOAD, "pic", PNG);
		TestServer.backend().addComment(chat.friendId, Constants.USER_ID, "靠谱");
		Activity detail = menu(chat, "显示Lucy的个人资料");
		// The detail screen loads from the server, so its pager appears only after the reply.
		assertTrue(app.runUntil(() -> detail.findViewById(R.id.viewPager) != null, 9000));
		assertTrue(AppDriver.describe(detail).matches(".*Lucy.*Acme.*靠谱.*"));
		// The two uploaded pictures make two pager pages.
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.viewPager)).getAdapter().getCount());

		Activity remark = menu(chat, "备注姓名");
		((TextView) remark.findViewById(R.id.et_content)).setText("Lu");
		// The tip counts typed characters against the limit: "Lu" gives 2 of 10.
		assertEquals("2/10", text(remark.getWindow().getDecorView(), R.id.tv_tip));
		remark.findViewById(R.id.tv_top_more).performClick();
		assertEquals("操作完成！", ShadowToast.getTextOfLatestToast());
		assertTrue(remark.isFinishing());
		PengDatabaseHelper db = PengDatabaseHelper.getInstance(chat);
		String relation = "select tags from t_friend_relation where id = '" + chat.friendId + "'";
		// The remark is stored in the tags column of the friend's relation row.
		assertEquals("[Lu]", db.queryFirstColumn(relation).toString());
		// the chat tab, when it comes back, rebuilds the recent chats with the remark too
		ListView recent = app.open(new Intent(chat, ChatActivity.class)).findViewById(R.id.list);
		assertTrue(app.runUntil(() -> recent.getChildCount() == 2 && (text(recent.getChildAt(0), R.id.title)
				+ text(recent.getChildAt(1), R.id.title)).contains("[Lu]Lucy"), 9000));

		assertTrue(AppDriver.describe(menu(chat, "举报她(他)")).contains("您为什么要举报 Lucy?"));

		send(chat, "Hi");
		assertTrue(app.runUntil(() -> "[1]".equals(column(chat, "issucess", "Hi")), 9000));
		menu(chat, "清除聊天记录");
		// Clearing deletes the stored rows, so the lookup gives an empty list.
		assertEquals("[]", column(chat, "id", "Hi"));
		// The empty-history view shows again after clearing.
		assertTrue(chat.findViewById(R.id.ll_1).isShown());

		menu(chat, "取消与她(他)的互赞");
		assertTrue(app.runUntil(() -> ShadowDialog.getLatestDialog() != null, 9000));
		// The server no longer lists the user among the friend's friends.
		assertFalse(api(Constants.URL_GET_FRIENDS).contains("Tom"));
		// The local relation row is gone too.
		assertTrue(db.queryFirstColumn(relation).isEmpty());
		// Confirming the dialog closes the chat.
		ShadowDialog.getLatestDialog().findViewById(R.id.title_bottom).performClick();
		assertTrue(chat.isFinishing());
	}

	@Test
	public void profileOpenedOfflineClosesItsLoadingDialog() {
		Context ctx = RuntimeEnvironment.getApplication();
		// A null active network makes the app see itself as offline.
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		app.open(new Intent(ctx, FriendsDetailActivity.class).putExtra("user_id", "2"));
		assertEquals("网络异常,请检查您的网络!", ShadowToast.getTextOfLatestToast());
		// The loading dialog was opened and then dismissed, not left showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Taps the conversation's "more" button and a row of its menu; returns the screen that row opens, if any. */
	private Activity menu(ChatListActivity chat, String row) {
		// container_remove is the more button that opens the bottom menu.
		chat.findViewById(R.id.container_remove).performClick();
		button(chat, row).performClick();
		// The short wait suits rows such as clearing, which open no screen.
		return app.next(300);
	}
}
