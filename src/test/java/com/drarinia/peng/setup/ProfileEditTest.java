/*
 * Exercises the profile screens of the settings tab under Robolectric: the person editor reached
 * from the hub, the two setup forms with a draggable photo grid, and a bare PICView. Each test
 * opens the hub through SetupHubTest.openHub and acts on real views. It then waits with
 * app.runUntil until the test server's stored profile, the signed-in UserManager, the local
 * database or the views reach the expected state. The hub field is shared by openEditor,
 * ownProfileEditor and the tests, so the hub must be opened before the editor is requested.
 */
package com.drarinia.peng.setup;

import static com.drarinia.peng.activity.SetupHubTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Rect;
import android.net.Uri;
import android.view.*;
import android.widget.*;

import com.drarinia.peng.*;
import com.drarinia.peng.activity.*;
import com.drarinia.peng.b.UserManager;
import com.drarinia.peng.database.PengDatabaseHelper;
import com.drarinia.peng.msgservices.PollingService;
import com.drarinia.peng.utils.PollingUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {
	/**
	 * JUnit builds a new instance for each test, so each test gets a fresh driver.
	 */
	private final AppDriver app = new AppDriver();
	/**
	 * Assigned by openEditor or directly by a test; ownProfileEditor clicks through it, so it must
	 * be set first.
	 */
	private SetupActivity hub;

	@Before
	public void setUp() {
		device();
	}

	/** Logs in, opens the settings tab, one's own profile and its edit button, and waits for the editor's data. */
	private EditPersonInfoActivity openEditor(String phone, String... comments) {
		hub = openHub(app, phone);
		// Comments are added after the hub has logged in, because they are keyed by the signed-in
		// user's id. They are added before the editor opens, so its first load already holds them.
		for (String comment : comments) {
			TestServer.backend().addComment(UserManager.getInstance().getId(), "Ann", comment);
		}
		EditPersonInfoActivity edit = ownProfileEditor();
		Spinner industry = edit.findViewById(R.id.setup_profile_spinn);
		// The editor counts as loaded once the industry spinner has an adapter and the loading
		// dialog is gone. Waiting for both lets later reads see the server's data rather than
		// empty fields.
		assertTrue(app.runUntil(() -> industry.getAdapter() != null && !edit.loadingDialog.isShowing(), 10000));
		return edit;
	}

	private EditPersonInfoActivity ownProfileEditor() {
		hub.findViewById(R.id.setup_tv_name).performClick();
		// The name row opens the own profile page, and its text_editor button opens the editor;
		// app.next fetches each new activity within 5000 ms.
		app.next(5000).findViewById(R.id.text_editor).performClick();
		return (EditPersonInfoActivity) app.next(5000);
	}

	private static Map<String, Object> server() {
		// Keyed by the signed-in user's id, so it reads whichever account the current test logged
		// in as.
		return TestServer.backend().profile(UserManager.getInstance().getId());
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> server(String list) {
		// Reads a named list such as imgs or tags. The cast is unchecked, so a value that is not a
		// List fails here with ClassCastException, while wrong element types fail only when used.
		return (List<Map<String, Object>>) server().get(list);
	}

	@Test
	public void savedFieldsReachServerAndUserAndFirstCompletionOpensSearch() {
		EditPersonInfoActivity edit = openEditor("13900001001");
		assertEquals("Hub1001", edit.nameEdit.getText().toString());
		edit.nameEdit.setText("Neo");
		edit.descEdit.setText("likes tea");
		edit.companyEdit.setText("Acme, Inc."); // a typed comma goes as "，", in its own field
		edit.postEdit.setText("Engineer");
		edit.schoolEdit.setText("MIT");
		Spinner industry = edit.findViewById(R.id.setup_profile_spinn);
		// The test waits for selectedIndustry to change instead of reading it at once, because the
		// spinner's listener does not update it during setSelection.
		industry.setSelection(2);
		assertTrue(app.runUntil(() -> "金融".equals(edit.selectedIndustry), 5000));
		edit.findViewById(R.id.setup_profile_ok).performClick();
		assertTrue(app.runUntil(edit::isFinishing, 10000));
		Map<String, Object> me = server();
		// The six server fields are joined into one string, so a mismatch shows all of them at
		// once.
		assertEquals("Neo|likes tea|Acme， Inc.|Engineer|MIT|金融", me.get("nick") + "|" + me.get("self_desc") + "|"
				+ me.get("company") + "|" + me.get("title") + "|" + me.get("school") + "|" + me.get("industry"));
		UserManager user = UserManager.getInstance();
		assertEquals("Neo|likes tea|Acme, Inc.|Engineer|MIT|金融", user.getNick() + "|" + user.getSelfDesc() + "|"
				+ user.getCompany() + "|" + user.getTitle() + "|" + user.getSchool() + "|" + user.getIndustry());

		// flag 1, the first completion: after the save polling runs and the search opens
		Context context = RuntimeEnvironment.getApplication();
		// Polling is stopped first, so the scheduled-alarm check below reflects what the flag-1
		// save starts.
		PollingUtils.stopPollingService(context, PollingService.class, "com.drarinia.peng.service.PollingService");
		EditPersonInfoActivity first = (EditPersonInfoActivity) app.open(
				new Intent(context, EditPersonInfoActivity.class).putExtra("flag", 1));
		// The name showing Neo confirms that this editor loaded the profile saved above.
		assertTrue(app.runUntil(() -> "Neo".equals(first.nameEdit.getText().toString()), 10000));
		first.findViewById(R.id.setup_profile_ok).performClick();
		assertTrue(app.runUntil(first::isFinishing, 10000));
		// Robolectric records started activities instead of launching them, so the search screen
		// is checked by the class name of the next started intent.
		assertEquals(SearchActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		assertFalse(shadowOf(alarms).getScheduledAlarms().isEmpty());
	}

	@Test
	public void photosAddFromCameraAndAlbumSetCoverDragAndDelete() throws Exception {
		EditPersonInfoActivity edit = openEditor("13900001002");
		GridView grid = edit.findViewById(R.id.mygridview);
		ViewGroup menu = edit.findViewById(R.id.setup_profile_dialogButtom);
		// the add cell: camera, crop, upload
		grid.performItemClick(null, 0, 0);
		tap(menu, "拍一张");
		takePhotoAndCrop(app, edit, 9801);
		// The adapter count is the photos plus one add cell: one stored photo gives 2, two give 3.
		assertTrue(app.runUntil(() -> server("imgs").size() == 1 && grid.getAdapter().getCount() == 2, 10000));
		// the add cell again: album, crop, upload as position 2
		grid.performItemClick(null, 1, 1);
		tap(menu, "相册选择照片");
		// Robolectric does not run the pick activity, so the test answers it with receiveResult,
		// passing a file URI of a picture written to the cache.
		IntentForResult album = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		File picked = picture(new File(edit.getCacheDir(), "album.png"));
		shadowOf(edit).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		crop(app, edit);
		assertTrue(app.runUntil(() -> server("imgs").size() == 2 && grid.getAdapter().getCount() == 3, 10000));
		// Kept by id so later steps can tell the photos apart after their positions change.
		String second = (String) server("imgs").get(1).get("id");

		// the second photo becomes the cover: the server swaps the positions, the grid follows
		grid.performItemClick(null, 1, 1);
		tap(menu, "设置为封面");
		// Both the server list and the editor's picList must now put the second photo first.
		assertTrue(app.runUntil(() -> second.equals(server("imgs").get(0).get("id"))
				&& second.equals(edit.picList.get(0).get("id")), 10000));
		// hold the cover and drag it onto slot 2 in the form the hub's profile row opens (the editor's grid has no drag)
		edit.finish();
		hub.findViewById(R.id.setup_tv_edit).performClick();
		SetupProfile2Activity form = (SetupProfile2Activity) app.next(5000);
		View cover = form.findViewById(R.id.setup_profile_pic_1), slot2 = form.findViewById(R.id.setup_profile_pic_2);
		assertTrue(app.runUntil(() -> cover.getWidth() > 0 && !form.loadingDialog.isShowing(), 5000));
		// touch adds this bar height to each slot's top, because a slot's top is relative to its
		// parent and the slots sit under the bar.
		int top = form.findViewById(R.id.setup_profile_top).getHeight();
		touch(cover, MotionEvent.ACTION_DOWN, cover, top);
		// The other slot becomes disabled once the hold is recognised; waiting for that keeps the
		// move from arriving before the drag has begun.
		assertTrue(app.runUntil(() -> !slot2.isEnabled(), 3000));
		touch(cover, MotionEvent.ACTION_MOVE, slot2, top);
		touch(cover, MotionEvent.ACTION_UP, slot2, top);
		// Dropping the cover, which is now the second photo, onto slot 2 swaps the server
		// positions back, so the second photo returns to position 1.
		assertTrue(app.runUntil(() -> !second.equals(server("imgs").get(0).get("id")), 5000));
		assertEquals(second, server("imgs").get(1).get("id"));
		// each slot now shows, and acts on, the photo of its position
		assertEquals(server("imgs").get(0).get("id"), cover.getTag());
		// back in the editor, delete the photo in the second cell
		EditPersonInfoActivity again = ownProfileEditor();
		GridView grid2 = again.findViewById(R.id.mygridview);
		assertTrue(app.runUntil(() -> grid2.getAdapter() != null && grid2.getAdapter().getCount() == 3, 5000));
		grid2.performItemClick(null, 1, 1);
		tap(again.findViewById(R.id.setup_profile_dialogButtom), "删除照片");
		// After the delete, one photo is left on the server, and the grid holds one photo cell
		// plus the add cell.
		assertTrue(app.runUntil(() -> server("imgs").size() == 1 && grid2.getAdapter().getCount() == 2, 10000));
		// Cell 1 held the second photo after the drag, so the survivor must be the other one.
		assertFalse(second.equals(server("imgs").get(0).get("id")));
	}

	@Test
	public void photoGridBelowATopBarSwapsWithTheImageUnderTheFinger() {
		// no layout of the app holds the grid yet: a plain screen shows it below a 100 px top bar
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout page = new LinearLayout(screen);
		page.setOrientation(LinearLayout.VERTICAL);
		// -1 is MATCH_PARENT for the width; the 100 px height is the bar that the grid's touch
		// handling must allow for.
		page.addView(new View(screen), new LinearLayout.LayoutParams(-1, 100));
		RelativeLayout holder = new RelativeLayout(screen);
		PICView grid = new PICView(screen);
		holder.addView(grid);
		page.addView(holder);
		screen.setContentView(page);
		// Layout is taken as done when the grid's height equals its screenWidth field.
		assertTrue(app.runUntil(() -> grid.getHeight() == grid.screenWidth, 5000));
		View main = grid.mainImage, target = grid.findViewWithTag(1); // the small image right of the big one
		// The slot's bounds are copied before the drag, because the main image is expected to end
		// up in exactly these bounds.
		Rect slot = new Rect(target.getLeft(), target.getTop(), target.getRight(), target.getBottom());
		float[] from = middle(main), to = middle(target);
		View window = screen.getWindow().getDecorView();
		// Events go through the decor view, so their coordinates include the 100 px bar above the
		// grid.
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
		assertTrue(app.runUntil(() -> !target.isEnabled(), 3000));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, to[0], to[1], 0));
		// A condition that never holds just runs the loopers for 200 ms, letting queued drag work
		// finish before the next event.
		app.runUntil(() -> false, 200);
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to[0], to[1], 0));
		app.runUntil(() -> false, 200);
		// the big image takes the slot under the finger and keeps it; the small one takes the big one's tag
		assertEquals(Arrays.asList(1, 0, slot), Arrays.asList(main.getTag(), target.getTag(),
				new Rect(main.getLeft(), main.getTop(), main.getRight(), main.getBottom())));
	}

	@Test
	public void bothFormsDragAPictureOntoTheSlotUnderTheFingerWhenScrolled() throws Exception {
		hub = openHub(app, "13900001004");
		PengDatabaseHelper db = PengDatabaseHelper.getInstance(hub);
		String me = UserManager.getInstance().getId();
		for (Class<?> form : new Class<?>[] { SetupProfileActivity.class, SetupProfile2Activity.class }) {
			// Each pass resets the user's pictures to p1 and p2 at positions 1 and 2, each with a
			// freshly written local file and an empty URL.
			db.execute("delete from t_user_pic where user_id='" + me + "'");
			for (int p = 1; p <= 2; p++) {
				db.execute("insert into t_user_pic(id,user_id,position,pic_url,pic_path) values('p" + p + "','" + me
						+ "','" + p + "','','" + picture(new File(hub.getCacheDir(), p + ".png")) + "')");
			}
			Activity screen = app.open(new Intent(hub, form));
			View cover = screen.findViewById(R.id.setup_profile_pic_1), slot2 = screen.findViewById(R.id.setup_profile_pic_2);
			View scroll = screen.findViewById(R.id.setup_profile_scroll);
			// The form's loading dialog must be dismissed before its slots are measured and
			// touched.
			assertTrue(app.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));
			scroll.scrollTo(0, 60); // the form scrolled up a little
			assertEquals(60, scroll.getScrollY());
			// middle uses screen coordinates, so after the scroll both points already include the
			// 60 px offset.
			float[] from = middle(cover), to = middle(slot2);
			cover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
			assertTrue(app.runUntil(() -> !slot2.isEnabled(), 3000));
			cover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, to[0], to[1], 0));
			app.runUntil(() -> false, 200);
			// Compared within 2 px in each coordinate.
			assertArrayEquals(form.getName(), to, middle(cover), 2); // the held picture stays under the finger
			cover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to[0], to[1], 0));
			// Read in id order, p1 then p2; after the swap the positions are 2 then 1.
			assertTrue(form.getName(), app.runUntil(() -> Arrays.asList("2", "1").equals(
					db.queryFirstColumn("select position from t_user_pic where user_id='" + me + "' order by id")), 5000));
		}
	}

	@Test
	public void withNoIndustryDictionaryEachFormOffersOnlyThePrompt() {
		hub = openHub(app, "13900001005");
		PengDatabaseHelper db = PengDatabaseHelper.getInstance(hub);
		// The test waits for the hub's first dictionary fill, so the delete below runs after it
		// and is not undone.
		assertTrue(app.runUntil(() -> !db.queryFirstColumn("select value from t_dict where name='industry'").isEmpty(), 10000));
		List<Activity> forms = new ArrayList<Activity>();
		// null stands for the person editor, which is opened through the hub by ownProfileEditor.
		for (Class<?> form : new Class<?>[] { SetupProfileActivity.class, SetupProfile2Activity.class, null }) {
			db.execute("delete from t_dict where name='industry'"); // as before the dictionary's first download
			Activity screen = form == null ? ownProfileEditor() : app.open(new Intent(hub, form));
			Spinner industry = screen.findViewById(R.id.setup_profile_spinn);
			assertTrue(screen + "", app.runUntil(() -> industry.getAdapter() != null, 5000));
			// With no dictionary rows, the spinner holds only its prompt item: a count of 1, with
			// the prompt at position 0.
			assertEquals(screen + "", Arrays.asList(1, "请选择行业"),
					Arrays.asList(industry.getAdapter().getCount(), industry.getAdapter().getItem(0)));
			forms.add(screen);
		}
		// the rest of onCreate ran: the camera has its file
		assertNotNull(((SetupProfileActivity) forms.get(0)).photoUri);
		assertNotNull(((SetupProfile2Activity) forms.get(1)).imageUri);
	}

	/** The middle of a view, in screen coordinates. */
	private static float[] middle(View view) {
		int[] place = new int[2];
		view.getLocationOnScreen(place);
		// getLocationOnScreen gives the top-left corner, and half the width and height is added to
		// it. A 200 by 100 view at (10, 20) gives (110, 70).
		return new float[] { place[0] + view.getWidth() / 2f, place[1] + view.getHeight() / 2f };
	}

	/** A touch at the middle of a slot, in screen coordinates (the slots sit right below the top bar). */
	private static void touch(View target, int action, View at, int top) {
		// The slot's own left and top are relative to its parent, and top adds the bar above it.
		// The event goes to target, the held view, not to the slot.
		target.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at.getLeft() + at.getWidth() / 2f,
				top + at.getTop() + at.getHeight() / 2f, 0));
	}

	@Test
	public void receivedCommentsShowAsTagsAndRowsAndARowDeletes() {
		EditPersonInfoActivity edit = openEditor("13900001003", "靠谱", "风趣");
		ViewGroup tags = edit.findViewById(R.id.setup_profile_Evaluation);
		ViewGroup rows = edit.findViewById(R.id.setup_profile_Evaluation2);
		// Two comments were added on the server, so two rows are expected.
		assertTrue(app.runUntil(() -> rows.getChildCount() == 2, 10000));
		String shown = AppDriver.describe(edit);
		// describe renders the screen as text; the check looks for both comments as tags and for a
		// row that names Ann and the first comment.
		assertTrue(shown, shown.contains("| 靠谱 | 风趣 |") && shown.contains("“Ann” 评价我 “靠谱”"));
		// Deleting the first row must remove that comment from the server, from the rows and from
		// the single tag group, leaving only the second comment.
		rows.getChildAt(0).findViewById(R.id.view_setup_eval_btn).performClick();
		assertTrue(app.runUntil(() -> server("tags").size() == 1 && rows.getChildCount() == 1
				&& tags.getChildCount() == 1 && ((ViewGroup) tags.getChildAt(0)).getChildCount() == 1, 10000));
		assertEquals("“Ann” 评价我 “风趣”",
				((TextView) rows.getChildAt(0).findViewById(R.id.view_setup_eval_text)).getText().toString());
	}
}
