/*
 * Screen where the signed-in user edits profile text, picks an industry and manages up to six
 * profile pictures, laid out as one large square and five small ones. Picture rows live in the
 * local t_user_pic table, keyed by user and position. Server calls go through HttpPostTask, and
 * ProfileHandler gets the replies tagged with the REQUEST_* codes. A tap on a picture opens the
 * bottom menu and records selectedPic and selectedPosition, which the camera, crop and upload
 * steps then use. Holding an occupied picture starts a drag in PicDragListener that swaps slots on
 * screen and queues position updates. On release it writes those updates, reports every picture's
 * position to the server, and holds back the profile submit until those reports are answered.
 */
package com.drarinia.peng.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.drarinia.peng.R;
import com.drarinia.peng.activity.LoginActivity;
import com.drarinia.peng.activity.PengApplication;
import com.drarinia.peng.database.PengDatabaseHelper;
import com.drarinia.peng.dialogView.DialogButtomView;
import com.drarinia.peng.dialogView.TipDialog;
import com.drarinia.peng.files.HttpPostTask;
import com.drarinia.peng.files.NetworkUtil;
import com.drarinia.peng.b.UserManager;
import com.drarinia.peng.utils.Base64ImageUtil;
import com.drarinia.peng.utils.Constants;
import com.drarinia.peng.utils.ImgUtil;
import com.drarinia.peng.utils.LogicUtils;
import com.drarinia.peng.utils.PublicUtil;
import com.drarinia.peng.wight.RemoteImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料
 * 
 */
public class SetupProfileActivity extends Activity implements View.OnClickListener {

	/**
	 * Set to this in onCreate and passed wherever a Context is needed: dialogs, toasts, the
	 * database helper and HTTP tasks.
	 */
	Context context;

	UserManager userProfile; // 用户配置相关
	/**
	 * Set in onCreate before initViews, because initPicViews already queries t_user_pic through
	 * it; every SQL statement in this class runs through this helper.
	 */
	PengDatabaseHelper database;

	/**
	 * The 80x codes tag HttpPostTask replies so the handler can tell them apart; the 98xx codes
	 * are matched in onActivityResult.
	 */
	static final int REQUEST_PIC_UPLOAD = 801; // 头像上传op
	static final int REQUEST_PIC_DELETE = 802; // 头像删除op
	static final int REQUEST_USER_INFO = 803;
	static final int REQUEST_USER_UPDATE = 804; // 完善用户信息
	public static final int REQUEST_PIC_POSITION = 805; // 头像交换
	/**
	 * Tags the replies to the per-picture position reports sent after a drop; pendingSwaps counts
	 * how many are still outstanding.
	 */
	public static final int REQUEST_POSITION_SYNC = 806;
	static final int REQUEST_CAMERA = 9801;
	private static final int REQUEST_CROP = 9802;
	static final int REQUEST_PICK_PHOTO = 9803;
	private static final int REQUEST_CODE_UNUSED_9901 = 9901;
	private static final int REQUEST_CODE_UNUSED_101 = 101;

	/**
	 * commitDrop raises isSaving and adds one to pendingSwaps for each picture it reports. While
	 * isSaving is true, submitProfile sets submitPending instead of sending.
	 */
	boolean isSaving = false; // 是否正在保存图像
	int pendingSwaps = 0; // 未返回的图片位置请求数
	boolean submitPending = false; // 图片保存完毕后再提交

	/**
	 * Recorded by deletePic before the delete request, so the 802 reply can be tied to the view
	 * and slot it was sent for.
	 */
	RemoteImageView touchedPic; // 待删除的图片view
	int touchedPosition = 0; // 待删除的图片顺位

	// 相片坐位ui
	RelativeLayout picContainer; // 相片容器
	/**
	 * Bound to the six layout slots by id. Dragging never reassigns these fields, so identity
	 * checks against them test which view it is, not which slot it now sits in.
	 */
	RemoteImageView picView1, picView2, picView3, picView4, picView5, picView6; // 头像view
	/**
	 * Slot order after drags: index i holds the view now in position i+1. moveDragView swaps
	 * entries as pictures change place, and startDrag reads slot bounds in this order.
	 */
	private ImageView[] picViews; // 所有头像view
	/**
	 * Bounds of each slot in picContainer coordinates. startDrag captures them from the current
	 * layout, and moveDragView uses them for hit-testing.
	 */
	private int[] slotLefts;
	private int[] slotTops;
	private int[] slotRights;
	private int[] slotBottoms;
	private RelativeLayout topLayout;
	private ScrollView scrollView;
	private TextView backButton, okButton;// 返回:提交
	EditText nameEdit, descEdit, companyEdit, postEdit, schoolEdit; // 姓名输入框
	/**
	 * Slot number, 1 to 6, sent with an upload. showPicMenu sets it on a tap and updatePicPosition
	 * sets it for a swap.
	 */
	int selectedPosition = 0; // 选中position，要操作的position
	int targetPosition = 1; // 选中position，要交换的position
	/**
	 * Whether each slot holds a picture. This decides whether a new picture replaces the old one
	 * (delete first) or is simply added, whether the slot can be dragged, and which menu buttons
	 * show.
	 */
	boolean hasPic1 = false, hasPic2 = false, hasPic3 = false, hasPic4 = false,
			hasPic5 = false, hasPic6 = false; // 是否有头像

	/*
	 * 用户数据设置View
	 */
	private TextView birthdayText, sexText;
	private Spinner industrySpinner;
	/**
	 * Industry value joined into the profile submit; it stays "" unless loadUserData finds the
	 * profile's industry in the list.
	 */
	String selectedIndustry = "";
	/**
	 * Spinner entries: a prompt at index 0, then the t_dict industry values, so a list index is
	 * the row index plus one.
	 */
	String[] industryNames;
	private ArrayAdapter<String> industryAdapter;
	private List<HashMap<String, String>> industryRows;

	// 相片选择器
	private View bgMask;
	/**
	 * Bottom picture menu whose five buttons are added in initViews; its actions go to
	 * BottomDialogListener.
	 */
	private DialogButtomView bottomDialog;

	/* 图片拍摄与选择 */
	private String picPath;

	/**
	 * Set when the chosen slot already holds a picture, so applyChosenBitmap sends a delete first
	 * and skips the direct upload.
	 */
	boolean uploadPending;

	/**
	 * Last full-size bitmap decoded by loadCroppedPic, kept on the activity so it outlives that
	 * call.
	 */
	Bitmap pendingBitmap = null;

	/**
	 * Static, so every instance of this activity shares it. It names the view that the next upload
	 * and the next saveUserPic tag apply to; after initPicViews it holds the view of the last row
	 * read.
	 */
	static RemoteImageView selectedPic;

	RemoteImageView pendingPicView;

	private LinearLayout evaluationLayout1;
	private LinearLayout evaluationLayout2;
	/**
	 * Row being filled by parseCommentsResponse, which puts two comments into each row.
	 */
	private EvaluationLinearLayout evaluationRow;
	private CommentItemView commentView;

	List<HashMap<String, String>> picRows;
	TipDialog loadingDialog;
	/**
	 * HttpPostTask replies for the REQUEST_* codes arrive here; the handler is built with this
	 * activity so it can call back into it.
	 */
	Handler handler = new ProfileHandler(this);

	/* 图片基本设置信息 */
	Uri photoUri; // 图片url

	/**
	 * Computed in initPicViews from the screen width and used both for layout and for the image
	 * size requested from the server.
	 */
	private int picBigSize, picSmallSize;

	/**
	 * 启动后台线程
	 */
	final void deletePushTags() {
		// Each call starts a fresh plain thread for SetupProfileDeleteTagsTask, keeping that work
		// off the main thread.
		new Thread(new SetupProfileDeleteTagsTask(this)).start();
	}

	protected void navigateToLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		// NEW_TASK lets the login screen start even when the Intent is fired from outside a normal
		// activity flow.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any loading dialog still showing, so it is not left attached to the destroyed
		// activity's window.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_profile);
		context = this;

		try {

			// Order matters. The singletons must exist before initViews, and the views must exist
			// before bindListeners and loadUserData touch them.
			userProfile = UserManager.getInstance();
			database = PengDatabaseHelper.getInstance(context);

			// 将当前activity添加到PengApplication Activity列表
			PengApplication.getInstance().addActivity(this);
			// 初始化UI
			initViews();
			bindListeners();

			loadUserData();

			/* 拍照所存图片文件 */
			photoUri = Uri.parse("file:///"
					+ LogicUtils.getCurrrenDateDir("icon_head")
					+ System.currentTimeMillis() + ".jpg");

		} catch (Exception e) {
			// A failure anywhere in setup is only printed, and the screen stays up with whatever
			// was initialised before it.
			e.printStackTrace();
		}
	}

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote so the value fits inside a quoted SQL literal, for example
		// O'Neil becomes O''Neil; null passes through as null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 头像、评论列表解析
	 * 
	 * @param response
	 *            小纸条、个人动态响应
	 */
	protected String parseCommentsResponse(String response) {
		String resultCode = null;
		try {
			// Expected shape: an object whose "result" holds an object with resultCode and whose
			// "data" holds an array. getString returns those nested values as JSON text, which is
			// then parsed again.
			JSONObject jsonObj = new JSONObject(response);
			String result = jsonObj.getString("result");
			String data = jsonObj.getString("data");

			JSONObject jsonObj2 = new JSONObject(result);
			resultCode = jsonObj2.getString("resultCode");

			JSONArray jsonArray = new JSONArray(data);
			if (jsonArray != null) {
				// An empty data array returns null instead of the result code that was already
				// read.
				if (jsonArray.length() == 0) {
					return null;
				}
				// 1.收集数据
				JSONObject dataJsonObj1 = jsonArray.getJSONObject(0);
				// Only the first element's tags are read.
				String tags = dataJsonObj1.getString("tags");

				JSONArray tagsJsonObj1 = new JSONArray(tags);
				// One entry per tag; entries for tags already stored are left null.
				String[] updateSql = new String[tagsJsonObj1.length()];
				for (int i = 0; i < tagsJsonObj1.length(); i++) {
					JSONObject dataJsonObj = tagsJsonObj1.getJSONObject(i);
					String author = dataJsonObj.getString("author");
					String tag = dataJsonObj.getString("tag");
					String id = dataJsonObj.getString("id");
					String time = dataJsonObj.getString("time");
					String sql = "insert into t_user_comment(id,user_id,comment,time,author) values('"
							+ escapeSql(id)
							+ "','"
							+ Constants.USER_ID
							+ "','"
							+ escapeSql(tag)
							+ "','"
							+ escapeSql(time) + "','" + escapeSql(author) + "')";
					// A tag counts as already stored when this user has a row with the same time
					// value, and then no insert is queued for it.
					String selectSql = "select * from t_user_comment where time='"
							+ escapeSql(time)
							+ "' and user_id='"
							+ Constants.USER_ID
							+ "'";
					List<HashMap<String, String>> rows = database
							.queryForMaps(selectSql);
					if (rows.size() <= 0)
						updateSql[i] = sql;
				}
				database.executeStatements(updateSql);
				// 2.显示数据
				String selectSql = "select * from t_user_comment where user_id ="
						+ Constants.USER_ID;
				List<HashMap<String, String>> commentRows = database
						.queryForMaps(selectSql);
				for (int j = 0; j < commentRows.size(); j++) {
					String comment = commentRows.get(j).get("comment");
					String author = commentRows.get(j).get("author");
					String id = commentRows.get(j).get("id");

					// Pairs comments into rows: an even index starts a row, an odd index adds the
					// second comment and attaches the row, and a final unpaired comment attaches
					// its row alone. With three comments, 0 starts row A, 1 completes and attaches
					// A, and 2 starts row B and attaches it because it is last.
					if (j % 2 == 0) {
						evaluationRow = new EvaluationLinearLayout(context);
						evaluationRow
								.addTextView(comment, Integer.parseInt(id));
						if (j == commentRows.size() - 1) {
							evaluationLayout1.addView(evaluationRow);
						}
					} else {
						evaluationRow
								.addTextView(comment, Integer.parseInt(id));
						evaluationLayout1.addView(evaluationRow);
					}
					// Every comment also gets a full item in the second layout, showing the author
					// and the text.
					commentView = new CommentItemView(context, "'" + author
							+ "' 评价  '" + comment + "'", id);
					evaluationLayout2.addView(commentView);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If an exception happens after resultCode was read, that code is still returned.
		return resultCode;
	}

	/**
	 * 头像上传结果解析
	 * 
	 * @param response
	 *            头像上传响应
	 */
	protected String parseUploadResponse(String response) {
		String resultCode = null;
		try {
			JSONObject jsonObj = new JSONObject(response);
			String result = jsonObj.getString("result");
			String data = jsonObj.getString("data");

			JSONObject jsonObj2 = new JSONObject(result);
			resultCode = jsonObj2.getString("resultCode");
			// resultCode is read first, so it is returned even when saving the picture data fails.
			saveUserPic(data);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultCode;
	}

	/**
	 * 保存头像信息到本地数据库
	 * 
	 * @param data
	 *            头像数据
	 */
	private void saveUserPic(String data) {
		try {
			JSONArray jsonArray = new JSONArray(data);
			// Only the first element of the data array is used.
			JSONObject dataJsonObj = jsonArray.getJSONObject(0);
			String id = dataJsonObj.getString("id");
			String imgUrl = dataJsonObj.getString("img_url");
			String position = dataJsonObj.getString("position");
			String userId = dataJsonObj.getString("user_id");
			String sql;
			// Upsert keyed on this user's position: an existing row is updated in place, otherwise
			// a new row is inserted.
			String selectSql = "select * from t_user_pic where user_id = '"
					+ Constants.USER_ID + "' and position='" + escapeSql(position) + "'";
			List<HashMap<String, String>> rows = database
					.queryForMaps(selectSql);
			if (rows.size() > 0) {
				String path = rows.get(0).get("pic_path");
				// The old cached file for that position is removed before the row is pointed at a
				// new path.
				File tempFile = new File(path);
				if (tempFile.exists()) {
					tempFile.delete();
				}
				// The update stores the server id and URL together with picPath as the new local
				// path.
				sql = "update t_user_pic set  id='" + escapeSql(id) + "', pic_url='"
						+ escapeSql(imgUrl) + "', pic_path='" + escapeSql(picPath)
						+ "'  where position='" + escapeSql(position)
						+ "' and user_id='" + escapeSql(userId) + "'";
			} else {
				sql = "insert into t_user_pic(id,user_id,position,pic_url,pic_path)  values('"
						+ escapeSql(id)
						+ "','"
						+ escapeSql(userId)
						+ "','"
						+ escapeSql(position)
						+ "','"
						+ escapeSql(imgUrl)
						+ "','" + escapeSql(picPath) + "')";
			}
			database.execute(sql);
			// Uses selectedPic, so it must still point to the uploaded slot's view when the reply
			// arrives.
			selectedPic.setTag(id); // 拖动时按tag(相片id)更新位置
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新小纸条
	 */
	public void reloadComments() {
		// Both comment layouts are cleared first, so redrawing from the reply does not append to
		// the old rows.
		evaluationLayout1.removeAllViews();
		evaluationLayout2.removeAllViews();
		String headParams = Constants.TOKEN + "," + Constants.RETOKEN + ","
				+ Constants.USER_ID;
		// Reuses REQUEST_USER_INFO, so the reply takes the same path as the initial load.
		HttpPostTask getTagsTask = new HttpPostTask(context, handler,
				REQUEST_USER_INFO, 1);
		getTagsTask.execute(new String[] { "token,req_token,id", headParams,
				Constants.URL_GET_USERINFO });
	}

	/**
	 * 创建头像view
	 */
	private void initPicViews() {
		// 初始化头像view
		hasPic1 = false;
		// All flags are reset before reading rows, so a slot with no row counts as empty.
		hasPic2 = false;
		hasPic3 = false;
		hasPic4 = false;
		hasPic5 = false;
		hasPic6 = false;
		picView1 = (RemoteImageView) findViewById(R.id.setup_profile_pic_1);
		picView2 = (RemoteImageView) findViewById(R.id.setup_profile_pic_2);
		picView3 = (RemoteImageView) findViewById(R.id.setup_profile_pic_3);
		picView4 = (RemoteImageView) findViewById(R.id.setup_profile_pic_4);
		picView5 = (RemoteImageView) findViewById(R.id.setup_profile_pic_5);
		picView6 = (RemoteImageView) findViewById(R.id.setup_profile_pic_6);
		// The initial order matches slots 1 to 6, which startDrag and moveDragView rely on.
		picViews = new ImageView[] { picView1, picView2, picView3, picView4,
				picView5, picView6 };

		slotLefts = new int[picViews.length];
		slotTops = new int[picViews.length];
		slotRights = new int[picViews.length];
		slotBottoms = new int[picViews.length];
		for (int i = 0; i < picViews.length; i++) {
			// Each view gets its own PicDragListener, so drag state is kept per view.
			picViews[i].setOnTouchListener(new PicDragListener());
			picViews[i].setImageResource(R.drawable.profile_pic);
		}

		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();

		/* 设置图片长宽 */
		picBigSize = screenWidth * 2 / 3;
		picSmallSize = screenWidth * 1 / 3 - 1;

		// Slot 1 is the large square at the top left, slots 2 and 3 stack to its right, and 4, 5
		// and 6 run along the bottom. The margins leave 2-pixel gaps; with 1080 width, slot 3 sits
		// at (722, 361) and slot 5 at (361, 722).
		RelativeLayout.LayoutParams picView1Param = new RelativeLayout.LayoutParams(
				picBigSize, picBigSize);
		picView1Param.setMargins(0, 0, 2, 2);
		RelativeLayout.LayoutParams picView2Param = new RelativeLayout.LayoutParams(
				picSmallSize, picSmallSize);
		picView2Param.setMargins(picBigSize + 2, 0, 0, 2);
		RelativeLayout.LayoutParams picView3Param = new RelativeLayout.LayoutParams(
				picSmallSize, picSmallSize);
		picView3Param.setMargins(picBigSize + 2, picSmallSize + 2, 0, 2);
		RelativeLayout.LayoutParams picView4Param = new RelativeLayout.LayoutParams(
				picSmallSize, picSmallSize);
		picView4Param.setMargins(0, picBigSize + 2, 2, 0);
		RelativeLayout.LayoutParams picView5Param = new RelativeLayout.LayoutParams(
				picSmallSize, picSmallSize);
		picView5Param.setMargins(picSmallSize + 2, picBigSize + 2, 2, 0);
		RelativeLayout.LayoutParams picView6Param = new RelativeLayout.LayoutParams(
				picSmallSize, picSmallSize);
		picView6Param.setMargins(picBigSize + 2, picBigSize + 2, 0, 0);

		picView1.setLayoutParams(picView1Param);
		picView2.setLayoutParams(picView2Param);
		picView3.setLayoutParams(picView3Param);
		picView4.setLayoutParams(picView4Param);
		picView5.setLayoutParams(picView5Param);
		picView6.setLayoutParams(picView6Param);

		// 显示pic
		String selectPicSql = "select * from t_user_pic where user_id='"
				+ Constants.USER_ID + "' and id<>'0'";
		picRows = database.queryForMaps(selectPicSql);
		if (picRows.size() > 0) {
			for (int i = 0; i < picRows.size(); i++) {
				String position = picRows.get(i).get("position");
				String path = picRows.get(i).get("pic_path");
				String url = picRows.get(i).get("pic_url");
				String id = picRows.get(i).get("id");
				// The stored position string chooses the view, so position "3" fills picView3.
				if ("1".equals(position)) {
					selectedPic = picView1;
					hasPic1 = true;
				} else if ("2".equals(position)) {
					selectedPic = picView2;
					hasPic2 = true;
				} else if ("3".equals(position)) {
					selectedPic = picView3;
					hasPic3 = true;
				} else if ("4".equals(position)) {
					selectedPic = picView4;
					hasPic4 = true;
				} else if ("5".equals(position)) {
					selectedPic = picView5;
					hasPic5 = true;
				} else if ("6".equals(position)) {
					selectedPic = picView6;
					hasPic6 = true;
				}

				if (!TextUtils.isEmpty(id)) {
					// The tag holds the picture id; drag updates use it to find the row.
					selectedPic.setTag(id);
				}

				// A server URL takes priority over the local file; the local file is used only
				// when the row has no URL.
				if (!TextUtils.isEmpty(url)) {
					showPicFromUrl(selectedPic, url);
				} else {
					File pic = new File(path);
					if (pic.exists()) {
						selectedPic.loadLocalImage(path);
					} else {
						showPicFromUrl(selectedPic, url);
					}
				}
			}
		}

	}

	/**
	 * 显示远程图片
	 * 
	 * @param pic
	 *            展示图片的View
	 * @param url
	 *            远程图片地址
	 */
	private void showPicFromUrl(RemoteImageView pic, String url) {
		// The large view asks the server for a 720x720 image on a 1080-wide screen, and the others
		// ask for 359x359.
		if (pic == picView1) {
			pic.loadImage(PublicUtil.getImageUrl(context, url, picBigSize,
					picBigSize));
		} else {
			pic.loadImage(PublicUtil.getImageUrl(context, url, picSmallSize,
					picSmallSize));
		}
	}

	private void initViews() {
		topLayout = (RelativeLayout) findViewById(R.id.setup_profile_top);
		// Top bar height is 55dp converted to pixels for this screen's density.
		topLayout.getLayoutParams().height = PublicUtil.dip2px(context, 55);

		// Runs first; it needs the database set in onCreate.
		initPicViews();
		scrollView = (ScrollView) findViewById(R.id.setup_profile_scroll);

		picContainer = (RelativeLayout) findViewById(R.id.setup_profile_pic);
		backButton = (TextView) findViewById(R.id.setup_profile_back);
		okButton = (TextView) findViewById(R.id.setup_profile_ok);
		nameEdit = (EditText) findViewById(R.id.setup_profile_et_name);
		descEdit = (EditText) findViewById(R.id.setup_profile_et_desc);
		companyEdit = (EditText) findViewById(R.id.setup_profile_et_company);
		postEdit = (EditText) findViewById(R.id.setup_profile_et_post);
		schoolEdit = (EditText) findViewById(R.id.setup_profile_et_school);
		birthdayText = (TextView) findViewById(R.id.setup_profile_tv_birthday);
		sexText = (TextView) findViewById(R.id.setup_profile_tv_sex);
		industrySpinner = (Spinner) findViewById(R.id.setup_profile_spinn);
		evaluationLayout1 = (LinearLayout) findViewById(R.id.setup_profile_Evaluation);
		evaluationLayout2 = (LinearLayout) findViewById(R.id.setup_profile_Evaluation2);
		// 遮罩，用来与相片选择器分割
		bgMask = findViewById(R.id.setup_profile_view_bg);

		// 相片选择器
		bottomDialog = (DialogButtomView) findViewById(R.id.setup_profile_dialogButtom);
		// Five buttons with dividers between them, in this order: cover, camera, album, delete,
		// cancel.
		bottomDialog.addButton("设置为封面");
		bottomDialog.addDivider();
		bottomDialog.addButton("拍一张");
		bottomDialog.addDivider();
		bottomDialog.addButton("相册选择照片");
		bottomDialog.addDivider();
		bottomDialog.addButton("删除照片");
		bottomDialog.addDivider();
		bottomDialog.addButton("取消");

		// Starts with no picture, so the menu opens in its empty-slot state until showPicMenu
		// passes the slot's flag.
		bottomDialog.setButtonsVisible(false);
		bottomDialog.setActionListener(new BottomDialogListener(this));
	}

	/**
	 * 清除相片
	 */
	void clearPicSlot(RemoteImageView pic, int position) {
		pic.setImageResource(R.drawable.profile_pic);
		// Requires a row at this position: get(0) throws IndexOutOfBoundsException when there is
		// none.
		String getLocalPicSql = "select * from t_user_pic where user_id='"
				+ Constants.USER_ID + "' and position='" + position + "'";
		List<HashMap<String, String>> rowsPic = database
				.queryForMaps(getLocalPicSql);
		String path = rowsPic.get(0).get("pic_path");
		if (!TextUtils.isEmpty(path)) { // 删除本地缓存图片
			File picLocalFile = new File(path);
			if (picLocalFile.exists()) {
				picLocalFile.delete();
			}
		}
		String delLocalPicSql = "delete from t_user_pic where user_id='"
				+ Constants.USER_ID + "' and position='" + position + "'";
		database.execute(delLocalPicSql); // 删除表t_user_pic中的该条相片记录
		// Comparing position+"" with a string matches the int 1 to 6; any other value leaves the
		// flags unchanged.
		if ("1".equals(position + "")) { // 更新hasPic状态
			hasPic1 = false;
		} else if ("2".equals(position + "")) {
			hasPic2 = false;
		} else if ("3".equals(position + "")) {
			hasPic3 = false;
		} else if ("4".equals(position + "")) {
			hasPic4 = false;
		} else if ("5".equals(position + "")) {
			hasPic5 = false;
		} else if ("6".equals(position + "")) {
			hasPic6 = false;
		}
	}

	/**
	 * 删除图片
	 */
	final void deletePic(RemoteImageView pic, int position, boolean removeLocal) {
		// Recorded even when the network is down and no request is sent.
		touchedPic = pic;
		touchedPosition = position;

		String selectSql = "select * from t_user_pic where user_id='"
				+ Constants.USER_ID + "' and position='" + position + "'";
		List<HashMap<String, String>> rows = database.queryForMaps(selectSql);
		// Requires a row at this position, as in clearPicSlot; its id is the server picture id
		// sent below.
		String picId = rows.get(0).get("id");
		if (NetworkUtil.isNetworkAvailable(context)) {
			// removeLocal only decides whether a progress dialog shows here; applyChosenBitmap
			// passes false so a replace stays silent.
			if (removeLocal) { // 显示删除进度
				loadingDialog = TipDialog.createLoadingDialog(context, "图片删除中...");
				loadingDialog.show();
			}

			// 请求删除服务端图片
			String headParams = Constants.TOKEN + "," + Constants.RETOKEN + ","
					+ picId;
			HttpPostTask picDel = new HttpPostTask(context, handler,
					REQUEST_PIC_DELETE, 2);
			picDel.execute(new String[] { "token,req_token,pic_id",
					headParams, Constants.URL_DEL });

		} else {
			Toast.makeText(context, "网络异常！请检查您的网络...", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * 初始化事件监听器
	 */
	private void bindListeners() {
		backButton.setOnClickListener(this); // 返回
		okButton.setOnClickListener(this); // 提交
		// Tapping the mask closes the picture menu through onClick.
		bgMask.setOnClickListener(this); // 隐藏图片选择项

		industrySpinner.setOnItemSelectedListener(new SetupProfileIndustryListener(
				this));
	}

	/**
	 * 加载用户基本信息
	 */
	private void loadUserData() {
		String headParams = Constants.TOKEN + "," + Constants.RETOKEN + ","
				+ Constants.USER_ID;
		// The request runs asynchronously; the fields below are filled at once from UserManager,
		// whatever the network state.
		if (NetworkUtil.isNetworkAvailable(context)) { // 判断网络状况
			loadingDialog = TipDialog.createLoadingDialog(context, "数据加载中...");
			loadingDialog.show();
			HttpPostTask getUserInfoTask = new HttpPostTask(context, handler,
					REQUEST_USER_INFO, 1);
			getUserInfoTask.execute(new String[] { "token,req_token,id",
					headParams, Constants.URL_GET_USERINFO });
		} else {
			Toast.makeText(context, "网络异常！请检查您的网络...", Toast.LENGTH_LONG)
					.show();
		}

		nameEdit.setText(userProfile.getNick());
		birthdayText.setText(userProfile.getBirthday());
		sexText.setText(userProfile.getSex());
		descEdit.setText(userProfile.getSelfDesc());
		companyEdit.setText(userProfile.getCompany());
		postEdit.setText(userProfile.getTitle());
		schoolEdit.setText(userProfile.getSchool());

		// 加载行业列表
		String selectSql = "select * from t_dict where name='industry'";
		industryRows = database.queryForMaps(selectSql);
		if (industryRows != null && industryRows.size() > 0) {
			// Rows [IT, Finance] give ["请选择行业", "IT", "Finance"], so a profile industry of Finance
			// selects index 2.
			industryNames = new String[industryRows.size() + 1];
			industryNames[0] = "请选择行业";
			for (int i = 0; i < industryRows.size(); i++) {
				HashMap<String, String> row = industryRows.get(i);
				industryNames[i + 1] = row.get("value");
			}
		} else { // no industry rows yet: only the prompt
			industryNames = new String[] { "请选择行业" };
		}

		industryAdapter = new ArrayAdapter<String>(this, R.layout.myspinner,
				industryNames);
		industrySpinner.setAdapter(industryAdapter);

		// With no industry rows industryNames holds only the prompt.
		for (int i = 0; i < industryNames.length; i++) {
			// The loop does not break, so a value listed twice selects its last copy; no match
			// leaves the spinner at index 0 and selectedIndustry at "".
			if (industryNames[i].equals(userProfile.getIndustry())) {
				industrySpinner.setSelection(i);
				selectedIndustry = industryNames[i];
			}
		}
	}

	/**
	 * 头像拖拽交换
	 */
	void updatePicPosition(String posA, String posB) {
		// parseInt throws NumberFormatException for non-numeric positions, before any request is
		// sent.
		selectedPosition = Integer.parseInt(posA);
		targetPosition = Integer.parseInt(posB);

		// 交换
		String headParams = Constants.TOKEN + "," + Constants.RETOKEN + "," + posA
				+ "," + posB;
		// Both positions travel in one request, joined after the tokens.
		HttpPostTask updateTask = new HttpPostTask(this, handler,
				REQUEST_PIC_POSITION, 2);
		updateTask.execute(new String[] { "token,req_token,position_a,position_b",
				headParams, Constants.URL_PICPOSITION });
	}

	/**
	 * 发送相片位置
	 */
	private void sendPicPosition(String picId, String position) {
		// Each call starts its own thread, so the reports for one drop can be in flight together.
		new PicPositionThread(this, picId, position).start();
	}

	/**
	 * 完善信息
	 */
	void submitProfile() {
		// Any earlier dialog is dismissed first, because the field is about to be replaced by a
		// new one.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

		// The values are joined with commas below, so a comma in the input would shift every later
		// field. It becomes a full-width comma: "Li, Ming" turns into "Li， Ming", which keeps
		// eight values for eight names.
		String nickName = nameEdit.getText().toString().trim().replace(",", "，"); // 昵称
		if (TextUtils.isEmpty(nickName)) {
			Toast.makeText(context, "请填写姓名", Toast.LENGTH_SHORT).show();
			return;
		}

		// The dialog shows even when the submit is deferred, and stays until the deferred call
		// dismisses it on entry.
		loadingDialog = TipDialog.createLoadingDialog(context, "正在提交，请稍后...");
		loadingDialog.show();

		String company = companyEdit.getText().toString().trim().replace(",", "，"); // 公司
		String title = postEdit.getText().toString().trim().replace(",", "，"); // 职务
		String self_desc = descEdit.getText().toString().trim().replace(",", "，"); // 个人简介
		String school = schoolEdit.getText().toString().trim().replace(",", "，"); // 学校

		// 提交用户信息
		String headParams = Constants.TOKEN + "," + Constants.RETOKEN + ","
				+ nickName + "," + company + "," + title + "," + self_desc
				+ "," + school + "," + selectedIndustry;

		// While the picture positions are still being saved the submit is deferred: the handler
		// calls submitProfile again once the last 806 reply has cleared isSaving.
		if (isSaving) { // 等待图片保存完毕，再发起用户信息的更新请求
			Log.i("info", "------" + isSaving + "------");
			submitPending = true;
			return;
		}
		HttpPostTask updateTask = new HttpPostTask(this, handler,
				REQUEST_USER_UPDATE, 2);
		updateTask
				.execute(new String[] {
						"token,req_token,nick,company,title,self_desc,school,industry",
						headParams, Constants.URL_UPDATEUSER });
	}

	/**
	 * 显示相片选择器
	 */
	private void showBottomDialog() { // 显示相片选择器
		// The mask is shown before the menu slides in, so taps behind the menu hit the mask.
		bgMask.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.in_dialogbuttom);
		bottomDialog.setAnimation(animation);
		bottomDialog.setVisibility(View.VISIBLE);
	}

	/**
	 * 关闭相片选择器
	 */
	final void hideBottomDialog() {
		// The out animation is set before hiding, and the mask goes away at the same time.
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.out_dialogbuttom);
		bottomDialog.setAnimation(animation);
		bottomDialog.setVisibility(View.GONE);
		bgMask.setVisibility(View.GONE);
	}

	/**
	 * 设置图片，并提交图像
	 * 
	 * @param btm
	 *            位图字节
	 */
	private void applyChosenBitmap(Bitmap btm) {
		// When offline, no flag, view or request changes; the user only sees a toast.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			// 当前网络不给力,直接提示给用户，不删除处理
			Toast.makeText(context, "当前网络不给力", Toast.LENGTH_SHORT).show();
		} else { // 网络测试正常
			// The slot is matched by view identity with the selectedPic that showPicMenu set.
			if (selectedPic == picView1) {
				if (hasPic1) { // 有图，则替换，先删除
					uploadPending = true;
					deletePic(picView1, 1, false); // 删除原始图像,再上传图片
				}
				// The flag is set before the upload or delete reply arrives.
				hasPic1 = true;
			} else if (selectedPic == picView2) {
				if (hasPic2) { // 有图，则替换，先删除
					uploadPending = true;
					deletePic(picView2, 2, false); // 删除原始图像,再上传图片
				}
				hasPic2 = true;
			} else if (selectedPic == picView3) {
				if (hasPic3) { // 有图，则替换，先删除
					uploadPending = true;
					deletePic(picView3, 3, false); // 删除原始图像,再上传图片
				}
				hasPic3 = true;
			} else if (selectedPic == picView4) {
				if (hasPic4) { // 有图，则替换，先删除
					uploadPending = true;
					deletePic(picView4, 4, false); // 删除原始图像,再上传图片
				}
				hasPic4 = true;
			} else if (selectedPic == picView5) {
				if (hasPic5) { // 有图，则替换，先删除
					uploadPending = true;
					deletePic(picView5, 5, false); // 删除原始图像,再上传图片
				}
				hasPic5 = true;
			} else if (selectedPic == picView6) {
				if (hasPic6) { // 有图，则替换，先删除
					uploadPending = true;
					deletePic(picView6, 6, false); // 删除原始图像,再上传图片
				}
				hasPic6 = true;
			}

			bgMask.setVisibility(View.GONE);
			hideBottomDialog();

			// uploadPending is cleared only when the delete succeeds, so after a failed replace
			// later empty-slot uploads also wait.
			if (!uploadPending) { // 直接上传图片
				uploadPic(btm);
			}

		}
	}

	/**
	 * 上传图片
	 * 
	 * @param btm
	 *            位图
	 */
	void uploadPic(Bitmap btm) {
		// A null bitmap stops here with a toast, and no request is sent.
		if (btm == null) {
			Toast.makeText(context, "图片加载失败！", Toast.LENGTH_LONG).show();
		} else {
			Log.i("info", "pic:" + selectedPic + " ; btm: " + btm
					+ " ;position: " + selectedPosition);
			// The new picture shows at once, before the server confirms it.
			selectedPic.setImageBitmap(btm); // 重新赋值
			loadingDialog = TipDialog.createLoadingDialog(context, "图片上传中...");
			loadingDialog.show();

			// 加载图片 --图片传Base64
			String picBase64 = Base64ImageUtil.imgToBase64(picPath, btm, "png");

			String headParams = Constants.TOKEN + "," + Constants.RETOKEN + ","
					+ picBase64 + "," + selectedPosition;

			HttpPostTask picUpload = new HttpPostTask(this, handler,
					REQUEST_PIC_UPLOAD, 2);
			picUpload.execute(new String[] { "token,req_token,pic,position",
					headParams, Constants.URL_PICLOAD });

		}
	}

	public void cropPhoto() {

		try {
			// Runs after a camera result; it crops the file at photoUri in place.
			Log.i("info", "-2--imageUri---  " + photoUri);

			// The crop result comes back under REQUEST_CROP, which leads to
			// loadCroppedPic.
			PublicUtil.cropSqureImageUri(this, photoUri, REQUEST_CROP);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void loadCroppedPic() {
		try {
			Log.i("info", "-3--imageUri---  " + photoUri);
			if (photoUri != null) {
				// 将拍摄的照片显示出来
				File imgFile = new File(photoUri.getPath());
				Long fileSize = Long.valueOf(imgFile.length());

				if (imgFile.exists()) {
					// Decoded at full size; loadSmallPic is the downscaled route.
					pendingBitmap = decodeUri(photoUri);

				}
				if (pendingBitmap != null) {
					applyChosenBitmap(pendingBitmap);
				} else {
					Toast.makeText(context, "图片加载失败！", Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadSmallPic() {
		try {
			Log.i("info", "-3--imageUri---  " + photoUri);
			if (photoUri != null) {
				// 将拍摄的照片显示出来
				File imgFile = new File(photoUri.getPath());
				Bitmap smallBitmap = null;
				if (imgFile.exists()) {
					// ImgUtil gives a reduced bitmap, which is passed on without being kept in
					// pendingBitmap.
					smallBitmap = ImgUtil.getSmallBitmap(context, photoUri);

				}
				if (smallBitmap != null) {
					applyChosenBitmap(smallBitmap);
				} else {
					Toast.makeText(context, "图片加载失败！", Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Bitmap decodeUri(Uri uri) {
		Bitmap bitmap = null;
		try {

			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 1 decodes at full resolution, with no downscaling.
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;
			bitmap = BitmapFactory.decodeStream(context.getContentResolver()
					.openInputStream(uri), null, options);

		} catch (FileNotFoundException e) {
			// A missing file gives a null bitmap, and callers report that with a toast.
			e.printStackTrace();
		}

		return bitmap;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Cancelled or failed results end here with no change.
			if (Activity.RESULT_OK != resultCode) {
				return;
			}

			switch (requestCode) {
			case REQUEST_CAMERA:
				// A camera shot is cropped first; crop and gallery results both go on to read
				// photoUri.
				cropPhoto();

				break;
			case REQUEST_CROP:
				loadCroppedPic();

				break;
			case REQUEST_PICK_PHOTO:
				Log.i("info", "--PHOTO_PICKED_WITH_DATA -- " + data);
				loadCroppedPic();

				break;
			default:
				break;
			}
		} catch (Exception e) {

			// Any failure in the result handling ends in a log entry and a load-failed toast.
			Log.i("tupian>>>", e.getMessage() + ">>>>>>>>>>>");

			Toast.makeText(context, "图片加载失败！", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setup_profile_back:
			finish();
			break;
		case R.id.setup_profile_ok:
			submitProfile();
			break;
		case R.id.setup_profile_view_bg:
			hideBottomDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 照片拖拽变化事件监听类,如果拖动，则进行照片交换，否则表示点击头像，弹出相片选择器
	 */
	class PicDragListener implements View.OnTouchListener {
		/**
		 * Reference to the outer activity, held for the helper classes that take this listener.
		 */
		final SetupProfileActivity activity = SetupProfileActivity.this;

		View dragView; // 当前拖动的view
		private int dragSlot; // 拖动Slot
		private int dragOffsetX, dragOffsetY; // x,y轴方向的位移定量

		/**
		 * SQL statements built while one drag is running; they are written only at the drop and
		 * cleared on the next press.
		 */
		private List<String> pendingSqls = new ArrayList<String>();

		/**
		 * left to bottom hold the home rectangle the dragged view returns to on drop; the new*
		 * values hold its current rectangle.
		 */
		private int viewWidth = -1, viewHeight = -1, halfWidth = -1,
				halfHeight = -1, left = -1, top = -1, right = -1, bottom = -1,
				newLeft = -1, newTop = -1, newRight = -1, newBottom = -1;
		/**
		 * touchX and touchY are the last finger position in container coordinates and start at -1;
		 * the slot indices are only reset.
		 */
		private int touchX = -1, touchY = -1, dragStartSlot = -1,
				dragTargetSlot = -1;

		int holdTicks = 0; // 拖动计时器
		boolean tapPending = false; // 是否仍按点击处理，为 false 时开始拖动
		boolean canDrag = false;

		/**
		 * Handles messages from LongPressThread for this listener.
		 */
		Handler longPressHandler = new DragHandler(this);

		private PicDragListener() {
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Brings the touched view to the top of the container so it draws over the others
			// while dragged. It is done once, on the press: each call requests a relayout, which
			// puts the pictures moved by hand back at their slots.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				picContainer.bringChildToFront(v);
			}
			int eventAction = event.getAction();

			// X and Y are made relative to picContainer (the raw point less its place on the
			// screen) so they compare with slot bounds in picContainer.
			int[] origin = new int[2];
			picContainer.getLocationOnScreen(origin);
			// Each offset is computed before touchX is overwritten, so it is the move since the
			// last event: previous 100, now 112, gives dragOffsetX 12.
			dragOffsetX = (int) event.getRawX() - origin[0] - touchX;
			dragOffsetY = (int) event.getRawY() - origin[1] - touchY;
			touchX = (int) event.getRawX() - origin[0];
			touchY = (int) event.getRawY() - origin[1];

			switch (eventAction) {
			case MotionEvent.ACTION_DOWN:
				// Every press starts clean: no queued SQL, counted as a tap, and the hold counter
				// at zero.
				pendingSqls.clear();
				tapPending = true;
				holdTicks = 0;
				dragStartSlot = -1;
				dragTargetSlot = -1;

				dragView = v;
				if (v == picView1) {
					canDrag = hasPic1;
				} else if (v == picView2) {
					canDrag = hasPic2;
				} else if (v == picView3) {
					canDrag = hasPic3;
				} else if (v == picView4) {
					canDrag = hasPic4;
				} else if (v == picView5) {
					canDrag = hasPic5;
				} else if (v == picView6) {
					canDrag = hasPic6;
				}

				// Only occupied slots lock scrolling and start the hold timer; an empty slot can
				// only be tapped.
				if (canDrag) {
					scrollView.setOnTouchListener(new ScrollLockListener(this)); // 启用
					new LongPressThread(this).start();
				}

				break;
			case MotionEvent.ACTION_MOVE:
				// A move drags the view only once the hold has started the drag.
				if (!tapPending && canDrag) {
					moveDragView(v);
				}
				break;
			case MotionEvent.ACTION_UP:
				// tapPending still true on release means the drag never started, so the touch
				// counts as a tap and opens the picture menu.
				if (tapPending) {
					tapPending = false;
					showPicMenu(v); // 显示照片选择器
				} else if (canDrag) {
					commitDrop(v);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancel after the drag began still drops the view and saves the order, just
				// like a release.
				if (tapPending) {
					tapPending = false;
				} else {
					commitDrop(v);
				}
				break;
			default:
				break;
			}
			// Returning true keeps the whole gesture coming to this view.
			return true;
		}

		/**
		 * 处理最终的交换
		 * 
		 * @param v
		 *            拖动的view
		 */
		private void commitDrop(View v) {
			try {
				// The view snaps to its home rectangle: the last slot it swapped into, or its
				// starting slot.
				v.layout(left, top, right, bottom);
				v.postInvalidate();

				// 执行待更新的图片位置信息
				for (String p : pendingSqls) {
					Log.i("info", p);
				}
				// Queued position changes are written only now, at the drop.
				database.executeStatements(pendingSqls);

				// 发送各相片的位置
				String positionSql = "select id,position from t_user_pic where user_id='"
						+ Constants.USER_ID
						+ "' and id<>'0' order by position asc";
				List<HashMap<String, String>> positionRows = database
						.queryForMaps(positionSql);
				if (positionRows != null && positionRows.size() > 0) {

					// isSaving stays true until every position sent here is answered (806);
					// submitProfile waits for it before sending the profile update.
					isSaving = true;
					// Uses += so that overlapping drops add up their outstanding replies.
					pendingSwaps += positionRows.size();
					for (int i = 0; i < positionRows.size(); i++) {
						String picId = positionRows.get(i).get("id");
						String position = positionRows.get(i).get("position");
						Log.i("info", "position:" + position + " ; pic_id:"
								+ picId);
						sendPicPosition(picId, position);
					}

				}

				for (int i = 0; i < picViews.length; i++) {
					// Undoes the disabling done in startDrag.
					picViews[i].setEnabled(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * 移动view
		 * 
		 * @param v
		 *            拖动的view
		 */
		private void moveDragView(View v) {
			try {
				v.getParent().requestDisallowInterceptTouchEvent(true); // 解决了与scrollView的onTouch冲突问题

				// dragOffsetX/Y are the finger's move since the last touch event.
				newLeft = v.getLeft() + dragOffsetX;
				newRight = newLeft + v.getWidth();
				newTop = v.getTop() + dragOffsetY;
				newBottom = newTop + v.getHeight();

				// Clamping keeps the view inside the container. With width 1080 and a 359-wide
				// view, newLeft 800 gives newRight 1159, which is clamped to right 1080 and left
				// 721.
				if (newLeft < 0) { // 左侧越界修正
					newLeft = 0;
					newRight = v.getWidth();
				}

				if (newTop < 0) { // 上侧越界修正
					newTop = 0;
					newBottom = v.getHeight();
				}

				if (newRight > picContainer.getWidth()) {// 右侧越界修正
					newRight = picContainer.getWidth();
					newLeft = picContainer.getWidth() - v.getWidth();
				}
				if (newBottom > picContainer.getHeight()) {// 下侧越界修正
					newBottom = picContainer.getHeight();
					newTop = picContainer.getHeight() - v.getHeight();
				}

				v.layout(newLeft, newTop, newRight, newBottom);
				v.postInvalidate();

				try {
					// Pauses 10 ms on each move event.
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// 依次与其他6个图片进行比较，若发现v所在坐标在目标坐标上，
				// 则交换这两张图的位置，同时更改数据库中相应的position值
				for (int i = 0; i < picViews.length; i++) {
					// Hit-testing uses the finger's point in picContainer's coordinates, against
					// slot bounds captured in startDrag relative to picContainer.
					if (slotLefts[i] < touchX && touchX < slotRights[i]
							&& slotTops[i] < touchY && touchY < slotBottoms[i]
							&& v != picViews[i]) {
						// The other view moves into the dragged view's current home, and that slot
						// then becomes the new home.
						picViews[i].layout(left, top, right, bottom);
						picViews[i].postInvalidate();

						left = slotLefts[i];
						right = slotRights[i];
						top = slotTops[i];
						bottom = slotBottoms[i];

						// 拖动的图片移到位置i+1
						String tag = v.getTag().toString();
						String updateSql = "update t_user_pic set position='"
								+ (i + 1) + "' where user_id='"
								+ Constants.USER_ID + "' and id='" + escapeSql(tag) + "'";
						pendingSqls.add(updateSql);

						// An empty target slot has no tag, so only the dragged picture's row
						// changes.
						if (picViews[i].getTag() != null) {
							// 目标图片移到拖动图片原来的位置
							String updateSql1 = "update t_user_pic set position='"
									+ dragSlot
									+ "' where user_id='"
									+ Constants.USER_ID
									+ "' and id='"
									+ escapeSql(picViews[i].getTag().toString()) + "'";
							pendingSqls.add(updateSql1);
						}

						// 更新包含的照片，及拖动照片
						picViews[dragSlot - 1] = picViews[i];
						picViews[i] = (ImageView) v;
						dragSlot = i + 1;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * 拖动开始
		 * 
		 * @param v
		 *            拖动的view
		 */
		final void startDrag(View v) {

			try {
				// Bounds are read in array order, so index i gives slot i+1's rectangle.
				for (int i = 0; i < slotLefts.length; i++) { // 初始化位置信息
					slotLefts[i] = picViews[i].getLeft();
					slotRights[i] = picViews[i].getRight();
					slotTops[i] = picViews[i].getTop();
					slotBottoms[i] = picViews[i].getBottom();

					// 禁用除了v以外的view
					if (v != picViews[i]) {
						picViews[i].setEnabled(false);
					} else {// 处理位置在拖拽view上时
						dragSlot = i + 1;
					}
				}
				viewWidth = v.getWidth();
				viewHeight = v.getHeight();
				halfWidth = viewWidth / 2;
				halfHeight = viewHeight / 2;

				left = v.getLeft();
				right = left + viewWidth;
				top = v.getTop();
				bottom = top + viewHeight;

				// The view shrinks to half size around its centre: a 359-wide view at left 722
				// becomes 811 to 990.
				newLeft = v.getLeft() + halfWidth / 2;
				newRight = newLeft + viewWidth / 2;
				newTop = v.getTop() + halfHeight / 2;
				newBottom = newTop + viewHeight / 2;

				v.layout(newLeft, newTop, newRight, newBottom);
				v.postInvalidate();

				for (int i = 0; i < picViews.length; i++) { // 禁用非拖拽view
					if (v != picViews[i]) {
						picViews[i].setEnabled(false);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 显示图片选择器
	 */
	private void showPicMenu(View view) {
		// The menu is shown first; the chosen slot is recorded below, and it decides which buttons
		// are visible.
		showBottomDialog();

		if (view == picView1) {
			selectedPic = picView1;
			selectedPosition = 1;
			bottomDialog.setButtonsVisible(hasPic1);
		} else if (view == picView2) {
			selectedPic = picView2;
			selectedPosition = 2;
			bottomDialog.setButtonsVisible(hasPic2);
		} else if (view == picView3) {
			selectedPic = picView3;
			selectedPosition = 3;
			bottomDialog.setButtonsVisible(hasPic3);
		} else if (view == picView4) {
			selectedPic = picView4;
			selectedPosition = 4;
			bottomDialog.setButtonsVisible(hasPic4);
		} else if (view == picView5) {
			selectedPic = picView5;
			selectedPosition = 5;
			bottomDialog.setButtonsVisible(hasPic5);
		} else if (view == picView6) {
			selectedPic = picView6;
			selectedPosition = 6;
			bottomDialog.setButtonsVisible(hasPic6);
		}
	}
}
