/*
 * Checks the settings tab (SetupActivity) and offers static helpers other tests can reuse.
 * device() readies the server, a mounted SD card and a media provider, and openHub() registers,
 * logs in and opens the tab. tap() clicks a labelled option in a dialog. picture(),
 * takePhotoAndCrop() and crop() answer the camera and crop requests: each reads the next
 * started-for-result intent from the screen's shadow, writes or produces the result and hands it
 * back with receiveResult. The tests cover the avatar change, the invite share sheet, logout with
 * its confirm dialog, and the rows that open further settings screens.
 */
package com.drarinia.peng.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.*;
import android.widget.*;

import com.baidu.android.pushservice.PushManager;
import com.drarinia.peng.*;
import com.drarinia.peng.b.UserManager;
import com.drarinia.peng.baiduPush.PushTagUtils;
import com.drarinia.peng.crop.CropActivity;
import com.drarinia.peng.setup.*;
import com.umeng.socialize.bean.*;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.util.Collection;

@RunWith(RobolectricTestRunner.class)
public class SetupHubTest {
	private final AppDriver app = new AppDriver();

	@Before
	public void server() {
		// Runs before each test, since server proxy properties and providers must be set in each
		// sandbox.
		device();
	}

	/** The server, an SD card and the media store. */
	public static void device() {
		TestServer.start();
		// Without a mounted state, code that checks external storage would not write the camera
		// file there.
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// Registers MediaScanner under the authority "media".
		Robolectric.setupContentProvider(MediaScanner.class, "media");
	}

	/** The device's media store, which scans the file a camera is to write (Robolectric has none). */
	public static class MediaScanner extends ContentProvider {
		/**
		 * The only meaningful method: it answers any call with a file Uri for the given path in
		 * EXTRA_STREAM; the others return null or 0.
		 */
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Logs in a new account and opens the settings tab that the main screen's top bar chooses. */
	public static SetupActivity openHub(AppDriver app, String phone) {
		// The nick is "Hub" plus the phone's digits from index 7: "13900000001" gives "Hub0001".
		TestServer.register(phone, "secret1", "Hub" + phone.substring(7), "1", "1990-05-02");
		Activity main = app.login(phone, "secret1");
		main.findViewById(R.id.manage_setting).performClick();
		// The cast holds because the settings button was tapped just before.
		return (SetupActivity) app.openTab((TabActivity) main);
	}

	public static void tap(ViewGroup dialog, String label) {
		for (int i = 0; i < dialog.getChildCount(); i++) {
			View child = dialog.getChildAt(i);
			// Only direct, visible TextView children whose text equals the label exactly are
			// considered; the first match is clicked.
			if (child instanceof TextView && child.getVisibility() == View.VISIBLE && label.equals(((TextView) child).getText().toString())) {
				child.performClick();
				return;
			}
		}
		// Failing here names the label that was not found among the dialog's children.
		throw new AssertionError("no " + label);
	}

	/** Writes a small picture as a camera or an album would. */
	public static File picture(File file) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A small 60×40 PNG is enough for the crop and upload paths to decode.
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Answers the camera with a picture in the file it was given, then the crop screen. */
	public static void takePhotoAndCrop(AppDriver app, Activity screen, int request) throws Exception {
		// The camera request must be the next started-for-result and carry the expected request
		// code.
		IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(request, camera.requestCode);
		// The picture goes to the path in the intent's "output" Uri, where the app will look for
		// it.
		picture(new File(((Uri) camera.intent.getParcelableExtra("output")).getPath()));
		// A null data intent imitates a camera that wrote to the given output file.
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
		crop(app, screen);
	}

	/** Runs the crop screen the app started (CropActivity, its save button) and hands its result back. */
	public static void crop(AppDriver app, Activity screen) {
		// The following request must be the crop, identified by its custom action.
		IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("android.intent.action.peng.CROP", crop.intent.getAction());
		// A copy of the crop intent is aimed at CropActivity so it opens with the same extras.
		Activity cropper = app.open(new Intent(crop.intent).setClass(screen, CropActivity.class));
		cropper.findViewById(R.id.crop_save).performClick();
		// A crop result without crop_image_uri would leave the caller nothing to upload.
		assertNotNull(shadowOf(cropper).getResultIntent().getParcelableExtra("crop_image_uri"));
		// The cropper's own result code and intent are handed back to the screen that asked for
		// them.
		shadowOf(screen).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
	}

	@Test
	public void hubShowsTheNameAndTheNewAvatarAfterCameraCropAndUpload() throws Exception {
		SetupActivity hub = openHub(app, "13900000001");
		TextView name = hub.findViewById(R.id.setup_tv_name);
		// The name shows the nick that openHub derived from the phone.
		assertTrue(app.runUntil(() -> name.getText().toString().equals("Hub0001"), 10000));
		// Kept to compare by identity once the new avatar is loaded.
		Drawable before = hub.headImage.getDrawable();
		hub.findViewById(R.id.setup_iv_head).performClick();
		// Picks the dialog option with that label, which starts the camera.
		tap(hub.findViewById(R.id.setup_dialogButtom), "拍一张");
		// 901 is the request code the hub must use for the camera.
		takePhotoAndCrop(app, hub, 901);
		// uploaded (514), user/userinfo gives the new icon_url, ImageLoadTask shows it
		assertTrue(app.runUntil(() -> hub.headImage.getDrawable() != before, 15000));
		// The server profile must now point at an uploaded image.
		String icon = (String) TestServer.backend().profile(UserManager.getInstance().getId()).get("icon_url");
		assertTrue(icon, icon.startsWith("http://api.chatapp.example/img/"));
		// The dimmed backdrop is hidden again once the flow ends.
		assertEquals(View.GONE, hub.bgView.getVisibility());
	}

	@Test
	public void inviteSharesTheDictTextsAndCancelHidesTheSheet() {
		SetupActivity hub = openHub(app, "13900000002");
		// The invite row shows the share sheet and the backdrop together.
		hub.findViewById(R.id.setup_tv_invite).performClick();
		View sheet = hub.findViewById(R.id.setup_shareDialog);
		assertTrue(sheet.isShown() && hub.bgView.isShown());
		hub.findViewById(R.id.setup_share_rl_weixin).performClick();
		// Each share target reports its outcome through its own toast.
		assertEquals("分享成功.", ShadowToast.getTextOfLatestToast());
		hub.findViewById(R.id.setup_share_rl_sina).performClick();
		assertEquals("分享完成", ShadowToast.getTextOfLatestToast());
		// A one-element array lets the anonymous listener hand the content back to the test.
		String[] shared = new String[1];
		// Posting again through the same service captures the content the invite set up, read from
		// the listener's entity.
		UMServiceFactory.getUMSocialService("com.umeng.share").postShare(hub, SHARE_MEDIA.WEIXIN, new SnsPostListener() {
			public void onStart() {
			}
			public void onComplete(SHARE_MEDIA media, int code, SocializeEntity entity) {
				shared[0] = entity.content;
			}
		});
		// The invite text and link come from the dictionary texts.
		assertEquals("邀请你加入Peng 在Peng上认识同行，左滑跳过，右滑喜欢，互赞即成好友。 http://api.chatapp.example/invite.htm", shared[0]);
		hub.findViewById(R.id.setup_share_tv_cancel).performClick();
		// Cancel hides both the sheet and the backdrop.
		assertFalse(sheet.isShown() || hub.bgView.isShown());
	}

	@Test
	public void logoutCancelOnlyClosesAndOkEndsTheAppThenStartGoesToLogin() {
		SetupActivity hub = openHub(app, "13900000003");
		// Read before logout, since logout clears UserManager's instance.
		String id = UserManager.getInstance().getId();
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// PushManager's static tags collection is read by reflection to see the tags set at login.
		Collection<?> tags = ReflectionHelpers.getStaticField(PushManager.class, "tags");
		assertTrue(tags.containsAll(PushTagUtils.getUserTags(id)));
		// The login left at least one alarm scheduled.
		assertFalse(shadowOf(alarms).getScheduledAlarms().isEmpty());
		hub.findViewById(R.id.setup_btn_logout).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Cancel only closes the dialog; the hub stays.
		confirm.findViewById(R.id.mydialog_cancle).performClick();
		assertFalse(confirm.isShowing());
		assertFalse(hub.isFinishing());

		hub.findViewById(R.id.setup_btn_logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_sure).performClick();
		// The last INSTALL_SHORTCUT broadcast is kept (reduce keeps b); get() fails if none was
		// sent.
		Intent badge = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).reduce((a, b) -> b).get();
		assertNotNull(badge.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
		// Logout cancels every scheduled alarm.
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		// The user's tags are removed asynchronously, hence the wait.
		assertTrue(app.runUntil(() -> PushTagUtils.getUserTags(id).stream().noneMatch(tags::contains), 5000));
		assertNull(UserManager.instance);
		// The hub finishes and the process is reported as killed.
		assertTrue(hub.isFinishing() && ShadowProcess.wasKilled(android.os.Process.myPid()));
		// A fresh launch must go to the login screen, since the account was logged out.
		app.launch();
		assertEquals(LoginActivity.class, app.next(20000).getClass());
	}

	@Test
	public void eachRowOpensItsSettingsScreen() {
		SetupActivity hub = openHub(app, "13900000004");
		// Parallel arrays: each row id matches the screen at the same index.
		int[] rows = { R.id.setup_tv_edit, R.id.setup_tv_pair, R.id.setup_tv_news, R.id.setup_tv_about, R.id.setup_tv_safe };
		Class<?>[] screens = { SetupProfile2Activity.class, PairSetActivity.class, NewsVoiceActivity.class,
				AboutPengActivity.class, SafeActivity.class };
		for (int i = 0; i < rows.length; i++) {
			hub.findViewById(rows[i]).performClick();
			// getNextStartedActivity consumes each intent, so every iteration sees only its own
			// start.
			assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
