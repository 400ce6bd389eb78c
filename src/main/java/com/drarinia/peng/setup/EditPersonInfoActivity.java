/*
 * Lets the current user edit their profile: text fields, an industry spinner, a photo grid backed
 * by the local t_user_pic table, and comments from others kept in t_user_comment. Depending on the
 * "flag" extra, startup either only sends a detail request or first fills the fields from the
 * UserManager singleton and then sends a user-info request. Each server call hands this activity's
 * handler and a request code to HttpPostTask, and sends its values as one comma-joined string
 * whose order matches a comma-joined list of names. Photo changes run from the bottom dialog
 * through the camera or gallery, a crop screen, a Base64 upload, and a background parse that
 * rewrites the table and reloads picList. State shared across these steps includes picList,
 * selectedPosition, hasSetCover and imageUri.
 */
package com.drarinia.peng.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.drarinia.peng.R;
import com.drarinia.peng.activity.LoginActivity;
import com.drarinia.peng.activity.PengApplication;
import com.drarinia.peng.adapter.PicGridAdapter;
import com.drarinia.peng.database.PengDatabaseHelper;
import com.drarinia.peng.dialogView.DialogButtomView;
import com.drarinia.peng.dialogView.TipDialog;
import com.drarinia.peng.files.HttpPostTask;
import com.drarinia.peng.files.NetworkUtil;
import com.drarinia.peng.b.UserManager;
import com.drarinia.peng.utils.Base64ImageUtil;
import com.drarinia.peng.utils.Constants;
import com.drarinia.peng.utils.LogicUtils;
import com.drarinia.peng.utils.PublicUtil;
import com.drarinia.peng.wight.MyGridView;
import com.drarinia.peng.wight.RemoteImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back, submit and backdrop views, and as the item listener for
 * the photo grid.
 */
public class EditPersonInfoActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ScrollView scrollView;
	private TextView backView;
	private TextView okView;
	RemoteImageView remoteImage;
	
	private MyGridView picGrid;
	private PicGridAdapter picAdapter;
	
	/**
	 * dialogBgView is the backdrop shown behind bottomDialog; a tap on it reaches onClick, which
	 * hides the dialog.
	 */
	private View dialogBgView;private DialogButtomView bottomDialog;
	EditText nameEdit;
	EditText descEdit;
	EditText companyEdit;
	EditText postEdit;
	EditText schoolEdit;
	private TextView birthdayView;
	private TextView sexView;
	private Spinner industrySpinner;
	private LinearLayout evaluationLayout;
	private LinearLayout evaluationLayout2;
	private RelativeLayout picLayout;
	private RelativeLayout topLayout;
	private static RemoteImageView previewImage;
	
	/**
	 * Codes in the 98xx range are startActivityForResult codes for the camera, gallery and crop
	 * flows. The 8xx values are handed to HttpPostTask with the handler, and MSG_DONE is sent to
	 * the handler directly.
	 */
	static final int REQUEST_TAKE_PHOTO_CROP = 9801;
	private static final int REQUEST_CROP_RESULT = 9802;
	static final int REQUEST_PICK_IMAGE = 9803;
	private static final int REQUEST_PICK_CROP = 9804;
	private static final int REQUEST_UNUSED = 9901;
	private static final int REQUEST_CODE_101 = 101;
	static final int MSG_DONE = 800;
	static final int REQUEST_PIC_UPLOAD = 801;
	static final int REQUEST_PIC_DELETE = 802;
	public static final int REQUEST_SET_COVER = 805;
	static final int REQUEST_USER_INFO_LOAD = 803;
	static final int REQUEST_USER_UPDATE_LOGIN = 804;
	public static final int REQUEST_PIC_POSITION = 806;
	public static final int REQUEST_PIC_LIST = 807;
	public static final int REQUEST_USER_DETAIL = 808;
	/**
	 * The crop screen is started with this action; it gets the source image under EXTRA_IMAGE_URI,
	 * and handleCropResult reads the cropped image back under EXTRA_CROP_IMAGE_URI.
	 */
	public static final String CROP_ACTION = "android.intent.action.peng.CROP";
	public static final String EXTRA_IMAGE_URI = "iamge_uri";
	public static final String EXTRA_CROP_IMAGE_URI = "crop_image_uri";
	
	Context context;
	UserManager userStore;
	PengDatabaseHelper dbHelper;
	TipDialog loadingDialog;
	/**
	 * Filled by loadPics: the user's photo rows ordered by position, followed by one empty map, so
	 * the size is always the photo count plus one.
	 */
	List<HashMap<String, String>> picList;
	List<HashMap<String, String>> dataList;
	/**
	 * submitProfile waits in 10 ms sleeps while this is true and sends the update only after it
	 * turns false.
	 */
	private boolean busy = false;
	/**
	 * Set in onCreate from PublicUtil and kept static.
	 */
	public static int screenWidth;
	public static int screenHeight;
	private int pendingCode;
	private ArrayAdapter<String> spinnerAdapter;
	String[] spinnerItems;
	/**
	 * Starts empty; initSpinner sets it to the spinner entry that equals the stored industry, and
	 * submitProfile sends it without the comma replacement that the text fields get.
	 */
	String selectedIndustry = "";
	/**
	 * Grid index of the last tapped cell. Index 0 is the cover slot, which uploadBitmap and
	 * uploadPic treat differently from the other cells.
	 */
	int selectedPosition;
	private EvaluationLinearLayout currentEvaluationLayout;
	private CommentItemView currentCommentView;
	/**
	 * Read from the "flag" extra and defaults to 0. Only the value 1 takes the loadUserInfo path.
	 */
	int editMode;
	/**
	 * Set when a cover replacement starts with a delete. While it is true, uploadBitmap does not
	 * upload right away.
	 */
	boolean hasSetCover = false;
	Handler handler = new EditPersonInfoHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pceidt);

		this.context = this;

		// A missing extra gives 0, which leads to fillUserInfo below.
		editMode = getIntent().getIntExtra("flag", 0);
		// All setup shares one try, so an exception is only printed and the remaining steps are
		// skipped. For example, imageUri would then stay null, and takePhotoCrop would do nothing.
		try {
			userStore = UserManager.getInstance();
			dbHelper = PengDatabaseHelper.getInstance(context);

			// Registers this activity with the application object's activity list.
			PengApplication.getInstance().addActivity(this);
			initViews();
			bindListeners();
			// Mode 1 only sends the detail request (REQUEST_USER_DETAIL); any other mode fills the
			// fields locally first and then sends REQUEST_USER_INFO_LOAD.
			if (editMode == 1) {
				loadUserInfo();
			} else {
				fillUserInfo();
			}
			// The uri is a timestamp-named jpg in the dated icon_head directory. It is built once
			// per activity instance, and takePhotoCrop later passes it to the crop screen.
			imageUri = Uri.parse("file:///"
					+ LogicUtils.getCurrrenDateDir("icon_head")
					+ System.currentTimeMillis() + ".jpg");
			screenWidth = PublicUtil.getwidth(context);
			screenHeight = PublicUtil.getHeight(context);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * spinnerItems must already be set, because its length is read. If several entries equal the
	 * stored industry, the last one wins; if none does, the selection and selectedIndustry stay
	 * unchanged.
	 */
	protected void initSpinner() {
		initPicAdapter();
		spinnerAdapter = new ArrayAdapter<String>(context,
				R.layout.myspinner, spinnerItems);

		industrySpinner.setAdapter(spinnerAdapter);
		for (int i = 0, size = spinnerItems.length; i < size; i++) {
			if (spinnerItems[i].equals(userStore.getIndustry())) {
				industrySpinner.setSelection(i);
				selectedIndustry = spinnerItems[i];
			}
		}
	}

	/**
	 * loadPics replaces picList with a new list object, so the grid gets a fresh adapter built
	 * over the current list.
	 */
	final void initPicAdapter() {
		picAdapter = new PicGridAdapter(context, picList);
		picGrid.setAdapter(picAdapter);
	}

	private void initViews() {
		topLayout = (RelativeLayout) findViewById(R.id.setup_profile_top);
		// Fixes the top bar height at 55 dp, converted to pixels for this screen's density.
		topLayout.getLayoutParams().height = PublicUtil.dip2px(context, 55);
		scrollView = (ScrollView) findViewById(R.id.setup_profile_scroll);
		picGrid = (MyGridView) findViewById(R.id.mygridview);
		picGrid.setOnItemClickListener(this);
		// transparent selector
		picGrid.setSelector(new ColorDrawable(0));
		picLayout = (RelativeLayout) findViewById(R.id.setup_profile_pic);
		backView = (TextView) findViewById(R.id.setup_profile_back);
		okView = (TextView) findViewById(R.id.setup_profile_ok);
		nameEdit = (EditText) findViewById(R.id.setup_profile_et_name);
		descEdit = (EditText) findViewById(R.id.setup_profile_et_desc);
		companyEdit = (EditText) findViewById(R.id.setup_profile_et_company);
		postEdit = (EditText) findViewById(R.id.setup_profile_et_post);
		schoolEdit = (EditText) findViewById(R.id.setup_profile_et_school);
		birthdayView = (TextView) findViewById(R.id.setup_profile_tv_birthday);
		sexView = (TextView) findViewById(R.id.setup_profile_tv_sex);
		industrySpinner = (Spinner) findViewById(R.id.setup_profile_spinn);
		evaluationLayout = (LinearLayout) findViewById(R.id.setup_profile_Evaluation);
		evaluationLayout2 = (LinearLayout) findViewById(R.id.setup_profile_Evaluation2);
		dialogBgView = findViewById(R.id.setup_profile_view_bg);
		bottomDialog = (DialogButtomView) findViewById(R.id.setup_profile_dialogButtom);
		// Five actions are separated by dividers. The buttons start with setButtonsVisible(false),
		// the state onItemClick also uses for the cover slot and the last cell.
		bottomDialog.addButton("设置为封面");
		bottomDialog.addDivider();
		bottomDialog.addButton("拍一张");
		bottomDialog.addDivider();
		bottomDialog.addButton("相册选择照片");
		bottomDialog.addDivider();
		bottomDialog.addButton("删除照片");
		bottomDialog.addDivider();
		bottomDialog.addButton("取消");
		bottomDialog.setButtonsVisible(false);
		bottomDialog.setActionListener(new EditPersonInfoDialogListener(this));
	}
	
	/**
	 * The server receives both positions and swaps or moves the photos; its reply arrives under
	 * REQUEST_SET_COVER.
	 */
	void setCoverPosition(String position_a, String position_b) {
		// Shows a loading dialog, then sends token, req_token and the two positions, in the same
		// order as the name list in execute.
		loadingDialog = TipDialog.createLoadingDialog(context, "封面设置中...");
		loadingDialog.show();
		String params = new StringBuilder(String.valueOf(Constants.TOKEN)).append(",")
				.append(Constants.RETOKEN).append(",").append(position_a)
				.append(",").append(position_b).toString();
		HttpPostTask coverTask = new HttpPostTask(this, handler, REQUEST_SET_COVER, 2);
		coverTask.execute("token,req_token,position_a,position_b",params,Constants.URL_PICPOSITION);
	}
	
	void deletePic(int position,boolean showLoading) {
		
		// The id is read before the network check, so position must be a valid picList index.
		String picId = picList.get(position).get("id");
		// When offline, only a toast is shown and no request is sent.
		if (NetworkUtil.isNetworkAvailable(context)) {
			// With showLoading false, no loading dialog is shown for the delete.
			if (showLoading) {
				loadingDialog = TipDialog.createLoadingDialog(context, "图片删除中...");
				loadingDialog.show();
			}
			String params = new StringBuilder(String.valueOf(Constants.TOKEN)).append(",")
					.append(Constants.RETOKEN).append(",").append(picId).toString();
			HttpPostTask picDelTask = new HttpPostTask(context, handler, REQUEST_PIC_DELETE,
					2);
			picDelTask.execute("token,req_token,pic_id",params,Constants.URL_DEL);
		} else {
			Toast.makeText(context, "网络异常！请检查您的网络...", Toast.LENGTH_LONG)
					.show();
		}
	}
	
	private void showBottomDialog() {
		// The backdrop is made visible together with the sliding dialog, so a tap outside the
		// dialog closes it through onClick.
		dialogBgView.setVisibility(View.VISIBLE);
		Animation inBottom = AnimationUtils.loadAnimation(this,
				R.anim.in_dialogbuttom);
		bottomDialog.setAnimation(inBottom);
		bottomDialog.setVisibility(View.VISIBLE);
	}

	final void hideBottomDialog() {
		Animation outBottom = AnimationUtils.loadAnimation(this,
				R.anim.out_dialogbuttom);
		bottomDialog.setAnimation(outBottom);
		bottomDialog.setVisibility(View.GONE);
		dialogBgView.setVisibility(View.GONE);
	}
	
	void pickImage(int requestCode) {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
			startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			try {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, requestCode);
			} catch (Exception e1) {

			}
		}
	}

	private void bindListeners() {
		backView.setOnClickListener(this);
		okView.setOnClickListener(this);
		dialogBgView.setOnClickListener(this);
		// The spinner listener is given this activity.
		industrySpinner.setOnItemSelectedListener(new SpinnerSelectListener(this));
	}

	private void loadUserInfo() {
		// Unlike fillUserInfo, this request has no network check and no loading dialog; its reply
		// comes under REQUEST_USER_DETAIL.
		String params = new StringBuilder(String.valueOf(Constants.TOKEN)).append(",").append(Constants.RETOKEN)
				.append(",").append(Constants.USER_ID).toString();
		HttpPostTask userDetailTask = new HttpPostTask(context, handler, REQUEST_USER_DETAIL, 1);
		userDetailTask.execute("token,req_token,id",params,Constants.URL_GET_USERINFO);
	}

	final void fillUserInfo() {
		// The "" + prefix turns each stored value into a String, so a null value appears as the
		// text null.
		nameEdit.setText("" + userStore.getNick());
		birthdayView.setText("" + userStore.getBirthday());
		sexView.setText("" + userStore.getSex());
		descEdit.setText("" + userStore.getSelfDesc());
		companyEdit.setText("" + userStore.getCompany());
		postEdit.setText("" + userStore.getTitle());
		schoolEdit.setText("" + userStore.getSchool());
		// LoadUserInfoTask runs on its own thread while the network request below goes out.
		new Thread(new LoadUserInfoTask(this)).start();

		String params = new StringBuilder(String.valueOf(Constants.TOKEN)).append(",")
				.append(Constants.RETOKEN).append(",").append(Constants.USER_ID).toString();

		// The loading dialog appears only when a request is actually sent; when offline, only a
		// toast is shown.
		if (NetworkUtil.isNetworkAvailable(context)) {
			loadingDialog = TipDialog.createLoadingDialog(context,"数据加载中...");
			loadingDialog.show();
			HttpPostTask userLoadTask = new HttpPostTask(context, handler, REQUEST_USER_INFO_LOAD,1);
			userLoadTask.execute("token,req_token,id",params,Constants.URL_GET_USERINFO);
		} else {
			Toast.makeText(context, "网络异常！请检查您的网络...", Toast.LENGTH_LONG).show();
		}
	}

	final void loadPics() {
		// The old list is emptied before a new one is fetched. Rows whose id is '0' are excluded,
		// and the query asks for ascending position.
		if (picList != null) {picList.clear();}
		String sql = "select * from t_user_pic where user_id='"+ Constants.USER_ID+ "' and id<>'0' order by position asc";
		picList = dbHelper.queryForMapsReversed(sql);
		HashMap<String, String> addMap = new HashMap<String, String>();
		// The trailing empty map is the last grid cell. For example, 3 stored photos give a size
		// of 4, with that cell at index 3.
		picList.add(addMap);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setup_profile_back:
			finish();
			break;
		case R.id.setup_profile_ok: {// submit
			submitProfile();
			break;
		}
		case R.id.setup_profile_view_bg:
			hideBottomDialog();
		default:
			break;
		}
	}
	
	private void submitProfile() {
		// Any earlier loading dialog is dismissed before a new one is created, so the field never
		// loses track of a dialog that is still showing.
		if (loadingDialog !=null) {loadingDialog.dismiss();}
		// ASCII commas become full-width ones because the parameters are joined with commas.
		String nick = nameEdit.getText().toString().trim().replace(",", "，");

		// An empty name after trimming stops the submit with a toast, and nothing is sent.
		if (!TextUtils.isEmpty(nick)) {
			loadingDialog = TipDialog.createLoadingDialog(context,"正在提交，请稍后...");
			loadingDialog.show();
			String company = companyEdit.getText().toString().trim().replace(",", "，");
			String post = postEdit.getText().toString().trim().replace(",", "，");
			String desc = descEdit.getText().toString().trim().replace(",", "，");
			String school = schoolEdit.getText().toString().trim().replace(",", "，");
			String industry = selectedIndustry;

			company = TextUtils.isEmpty(company) ? "" : company;
			post = TextUtils.isEmpty(post) ? "" : post;
			desc = TextUtils.isEmpty(desc) ? "" : desc;
			school = TextUtils.isEmpty(school) ? "" : school;

			// The order here must match
			// "token,req_token,nick,company,title,self_desc,school,industry" in execute. A typed
			// comma is written as "，" above, so it cannot shift the later fields.
			String params = new StringBuilder(String.valueOf(Constants.TOKEN))
					.append(",").append(Constants.RETOKEN)
					.append(",").append(nick).append(",")
					.append(company).append(",").append(post)
					.append(",").append(desc).append(",")
					.append(school).append(",").append(industry)
					.toString();
			// Waits in 10 ms steps while busy is true, and only then sends the update.
			while (busy) {
				Log.i("info", "------" + busy + "------");
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			HttpPostTask userUpdateTask = new HttpPostTask(this, handler, REQUEST_USER_UPDATE_LOGIN, 2);
			userUpdateTask.execute("token,req_token,nick,company,title,self_desc,school,industry",params,Constants.URL_UPDATEUSER);

		} else {
			Toast.makeText(context, "请填写姓名", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 刷新评论: clears both comment layouts and asks the server again (803).
	 */
	public void reloadComments() {
		// parseCommentsResult only appends views and rebuilds them from every stored comment, so
		// both layouts are emptied first to keep each comment from appearing twice.
		evaluationLayout.removeAllViews();
		evaluationLayout2.removeAllViews();
		String params = new StringBuilder(String.valueOf(Constants.TOKEN)).append(",")
				.append(Constants.RETOKEN).append(",").append(Constants.USER_ID).toString();
		HttpPostTask userLoadTask = new HttpPostTask(context, handler, REQUEST_USER_INFO_LOAD, 1);
		userLoadTask.execute("token,req_token,id", params, Constants.URL_GET_USERINFO);
	}

	final void deletePushTags() {
		// EditPersonInfoDeleteTagsTask runs on a new thread.
		new Thread(new EditPersonInfoDeleteTagsTask(this)).start();
	}

	protected void goToLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		// Opens the login screen with FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	protected String parsePicsResult(String result) {
		// Stays null if parsing fails before resultCode is read. It is still returned if a later
		// step fails, and in that case the table is left untouched.
		String resultCode = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			// The "result" and "data" members are read as strings and then parsed again as an
			// object and an array.
			String resultObj = jsonObject.getString("result");
			String dataArray = jsonObject.getString("data");
			JSONObject errorObj = new JSONObject(resultObj);
			resultCode = errorObj.getString("resultCode");
			JSONArray array = new JSONArray(dataArray);
			// Only the first element of the data array is used, and its "imgs" member holds the
			// photo list.
			JSONObject obj = array.getJSONObject(0);
			String picArray = obj.getString("imgs");

			JSONArray pics = new JSONArray(picArray);
			int length = pics.length();
			// The first statement removes the user's existing rows whose id is not '0', and the
			// rest insert one row per received image. For example, 2 images give 3 statements, run
			// by one executeStatements call.
			String[] picSqls = new String[length + 1];
			picSqls[0] = "delete from t_user_pic  where id<>'0' and user_id = '" + userStore.getId() + "'";

			for (int i = 0; i < length; i++) {
				JSONObject pic = pics.getJSONObject(i);

				String picUrl = pic.getString("img_url");
				String position = pic.getString("position");
				String picid = pic.getString("id");
				picSqls[i + 1] = "insert into t_user_pic(id,user_id,position,pic_url,pic_path) values('"
						+ escapeSql(picid) + "','" + userStore.getId() + "','" + escapeSql(position) + "','"
						+ escapeSql(picUrl) + "','')";

			}
			savePicSql(picSqls);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultCode;
	}

	private void savePicSql(String[] picSqls) {
		try {
			// Failures are printed and not rethrown, so parsePicsResult still returns its
			// resultCode.
			dbHelper.executeStatements(picSqls);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Doubles single quotes so the value can sit inside a quoted SQL literal.
	private static String escapeSql(String value) {
		// For example, it's becomes it''s; a null value is returned as null.
		return value == null ? null : value.replace("'", "''");
	}

	protected String parseCommentsResult(String result) {
		// The result code is returned even after a later step fails. When the data array is empty,
		// null is returned instead.
		String resultCode = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			String resultObj = jsonObject.getString("result");
			String dataArray = jsonObject.getString("data");
			JSONObject errorObj = new JSONObject(resultObj);
			resultCode = errorObj.getString("resultCode");
			JSONArray array = new JSONArray(dataArray);

			if (array != null) {
				if (array.length() == 0) {
					return null;
				}
				JSONObject obj = array.getJSONObject(0);
				String dataelement = obj.getString("tags");
				JSONArray dataElementArray = new JSONArray(dataelement);
				// The array has one slot per received tag. A slot stays null when a comment with
				// the same time already exists for this user, so time acts as the duplicate key.
				String[] sqls = new String[dataElementArray.length()];
				for (int i = 0; i < dataElementArray.length(); i++) {
					JSONObject elementObject = dataElementArray.getJSONObject(i);
					String data_author = elementObject.getString("author");
					String data_tag = elementObject.getString("tag");
					String data_id = elementObject.getString("id");
					String data_time = elementObject.getString("time");

					String sqlSelect = "select * from t_user_comment where time='" + escapeSql(data_time)
							+ "' and user_id='" + Constants.USER_ID + "'";
					List<HashMap<String, String>> selectList = dbHelper.queryForMaps(sqlSelect);
					if (selectList.size() <= 0) {
						sqls[i] = "insert into t_user_comment(id,user_id,comment,time,author) values('"
								+ escapeSql(data_id) + "','" + Constants.USER_ID + "','" + escapeSql(data_tag) + "','"
								+ escapeSql(data_time) + "','" + escapeSql(data_author) + "')";
					}
				}

				dbHelper.executeStatements(sqls);

				// Reads every stored comment for the user, not only the ones just inserted, and
				// builds the views from that list.
				String userCommentSql = "select * from t_user_comment where user_id =" + Constants.USER_ID;
				List<HashMap<String, String>> userCommentList = dbHelper.queryForMaps(userCommentSql);
				for (int i = 0; i < userCommentList.size(); i++) {
					String labels = userCommentList.get(i).get("comment");
					String label_author = userCommentList.get(i).get("author");
					String label_id = userCommentList.get(i).get("id");
					// three comments per row
					if (i % 3 == 0) {
						currentEvaluationLayout = new EvaluationLinearLayout(context);
						// parseInt throws on a non-numeric id. The outer catch then ends the loop,
						// leaving the views built so far in place.
						currentEvaluationLayout.addTextView(labels,
								Integer.parseInt(label_id));
						// A row is added either when its third item arrives or when the list ends.
						// For example, with 5 comments, the first row (0, 1, 2) is added at i = 2
						// and the second row (3, 4) at i = 4.
						if (i == userCommentList.size() - 1) {// 循环到最后
							evaluationLayout.addView(currentEvaluationLayout);
						}
					} else if (i % 3 == 1) {
						currentEvaluationLayout.addTextView(labels,
								Integer.parseInt(label_id));
						if (i == userCommentList.size() - 1) {
							evaluationLayout.addView(currentEvaluationLayout);
						}

					} else {
						currentEvaluationLayout.addTextView(labels,
								Integer.parseInt(label_id));
						evaluationLayout.addView(currentEvaluationLayout);
					}

					// Each comment also gets its own full-sentence item in the second layout,
					// quoting the author and the text.
					currentCommentView = new CommentItemView(context,"“" + label_author + "”" + " 评价我 “" + labels + "”",label_id);
					evaluationLayout2.addView(currentCommentView);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultCode;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Stored here so that the upload and delete steps later know which cell the user chose.
		selectedPosition = position;
		// Cells 1 through size - 2 show the buttons, while cell 0 and the last cell hide them. For
		// example, with a size of 4, cells 1 and 2 show the buttons and cells 0 and 3 do not. The
		// dialog opens in every case.
		if (position<picList.size()-1) {
			bottomDialog.setButtonsVisible(true);
			if (position == 0) {
				bottomDialog.setButtonsVisible(false);
			}
		}else {
			bottomDialog.setButtonsVisible(false);
		}
		showBottomDialog();
	}
	
	void deletePicItem(RemoteImageView pic,int position) {
		// A local file is removed only when pic_path is non-empty. The row itself is deleted by
		// its position, not by its id.
		String picPath = picList.get(position).get("pic_path");
		String userPosition =  picList.get(position).get("position");
		if (!TextUtils.isEmpty(picPath)) {
			File file = new File(picPath);
			if (file.exists()) {
				file.delete();
			}
		}
		String delSql = "delete from t_user_pic where user_id='"
				+ Constants.USER_ID + "' and position='"
				+ escapeSql(userPosition) + "'";
		
		dbHelper.execute(delSql);
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are dropped before any request code is examined.
		if (Activity.RESULT_OK != resultCode) {
			return;
		}

		// An exception from any branch is logged and reported with a toast instead of being
		// propagated.
		try {
			switch (requestCode) {

			// The camera result starts a crop of imageUri, whose result returns under
			// REQUEST_CROP_RESULT.
			case REQUEST_TAKE_PHOTO_CROP:
				takePhotoCrop();
				break;
			// The gallery flow has two steps: the pick result arrives under REQUEST_PICK_IMAGE,
			// and the crop of the picked image comes back here.
			case REQUEST_PICK_CROP:
				// cropped image that was picked from the gallery
				handleCropResult(data);
				break;
			// Both crop codes are handled the same way.
			case REQUEST_CROP_RESULT:
				handleCropResult(data);
				break;
			case REQUEST_PICK_IMAGE:
				// This is the gallery pick; it starts the crop, whose result returns under
				// REQUEST_PICK_CROP.
				handlePickResult(data);
				break;
			default:
				break;
			}

		} catch (Exception e) {
			Log.i("tupian>>>", e.getMessage() + ">>>>>>>>>>>");
			Toast.makeText(context, "图片加载失败！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * croppedBitmap holds the last decoded crop. uploadData holds the raw data string from the
	 * last upload reply.
	 */
	Bitmap croppedBitmap = null;
	Uri imageUri;
	String uploadData = "";

	public void takePhotoCrop() {// 拍摄
		try {

			Log.i("info", "-2--imageUri---  " + imageUri);
			// Without imageUri there is nothing to crop, so nothing happens.
			if (imageUri != null) {
				startCropActivity(imageUri, null, REQUEST_CROP_RESULT);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void handleCropResult(Intent data) {
		if (data != null) {
			try {
				// A null data intent is ignored. A crop that cannot be decoded gives a toast
				// instead of an upload.
				Uri cropImageUri = data.getParcelableExtra(EXTRA_CROP_IMAGE_URI);
				croppedBitmap = decodeUri(cropImageUri);
				if (croppedBitmap != null) {
					uploadBitmap(croppedBitmap);
				} else {
					Toast.makeText(context, "图片加载失败！", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	void uploadBitmap(Bitmap bitmap) {
		// When offline, the dialog stays open and only a toast is shown.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			Toast.makeText(context, "当前网络不给力", Toast.LENGTH_SHORT).show();
		} else {
			dialogBgView.setVisibility(View.GONE);
			hideBottomDialog();
			// Replacing the cover first deletes the current one; hasSetCover makes the delete reply
			// upload the new picture as position 1. An empty grid has only the add cell at 0.
			if (selectedPosition == 0 && picList.size() > 1) {
				deletePic(selectedPosition, true);
				hasSetCover = true;
			}
			if (!hasSetCover) {
				uploadPic(bitmap);
			}
		}
	}

	void uploadPic(Bitmap bitmap) {
		// Index size - 2 is the last photo, because the final entry is the empty cell. For
		// example, photos at positions 1, 2 and 5 give a size of 4 and an upload at position 6. An
		// empty grid, or a tap on the cover slot, uploads to position 1.
		int size = picList.size();
		String pic_position = "";
		int lastPictPosition;
		if (size > 1) {
			if (selectedPosition == 0) {
				pic_position = 1 + "";
			} else {
				lastPictPosition = Integer.parseInt(picList.get(size - 2).get("position"));
				pic_position = (lastPictPosition + 1) + "";
			}
		}else {
			pic_position = 1 + "";
		}
		if (bitmap==null) {
			Toast.makeText(context, "图片加载失败！", Toast.LENGTH_LONG).show();			
		}else {
			
			Log.i("info", "pic:" + previewImage + " ; btm: " + bitmap+ " ;position: " + pic_position);
			loadingDialog = TipDialog.createLoadingDialog(context, "图片上传中...");
			loadingDialog.show();
			// The bitmap is sent as PNG in Base64. The standard Base64 alphabet has no comma, so
			// the encoded text cannot shift the comma-separated fields.
			String file = Base64ImageUtil.imgToBase64("", bitmap, "png");
			String params = new StringBuilder(String.valueOf(Constants.TOKEN))
					.append(",").append(Constants.RETOKEN)
					.append(",").append(file).append(",")
					.append(pic_position).toString();
			HttpPostTask picTask = new HttpPostTask(this, handler, REQUEST_PIC_UPLOAD, 2);
			picTask.execute("token,req_token,pic,position",params,Constants.URL_PICLOAD);
		}
	}

	/**
	 * Decodes the image behind the given uri at full size; returns null when
	 * it cannot be read.
	 */
	public Bitmap decodeUri(Uri selectedImage) {
		Bitmap bitmap = null;
		InputStream inputStream = null;
		try {

			// inSampleSize 1 and a full decode keep the image at its original size.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inSampleSize = 1;

			inputStream = openUriStream(selectedImage);
			bitmap = BitmapFactory.decodeStream(inputStream, null, options);

		} catch (Exception e) {

		} finally {
			// The stream is closed whether or not decoding succeeded.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					// ignore close
				}
			}
		}

		return bitmap;
	}

	private InputStream openUriStream(Uri uri) throws IOException {
		InputStream inputStream = null;

		try {
			// File uris are opened by path and other schemes through the ContentResolver. A
			// missing file gives a null stream. A uri without a scheme throws
			// NullPointerException, which decodeUri's catch turns into a null bitmap.
			String scheme = uri.getScheme();
			if (scheme.equals("file")) {
				inputStream = new FileInputStream(uri.getPath());
			} else {
				inputStream = getContentResolver().openInputStream(
						uri);
			}
		} catch (FileNotFoundException e) {
		}
		return inputStream;
	}

	private void handlePickResult(Intent data) {// 相册选择
		// The local imageUri hides the field, so the camera's target uri is left unchanged. The
		// crop result returns under REQUEST_PICK_CROP.
		if (data != null) {
			Uri imageUri = data.getData();
			if (imageUri != null) {
				startCropActivity(imageUri, null, REQUEST_PICK_CROP);
			}
		}
	}

	/**
	 * Opens the crop screen for an image.
	 * 
	 * @param imageUri
	 *            : the image to crop
	 * @param requestCode
	 *            : request code for Activity Result
	 */
	private void startCropActivity(Uri imageUri, String imagePath,
			int requestCode) {
		// Only the uri extra is sent to the crop screen.
		Intent intent = new Intent(CROP_ACTION);
		intent.putExtra(EXTRA_IMAGE_URI, imageUri);
		startActivityForResult(intent, requestCode);
	}

	
	/**
	 * 解析图片上传响应
	 */
	protected String parseUploadResponse(String result) {
		String resultCode = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			String resultObj = jsonObject.getString("result");
			// uploadData is kept in a field because ParseUploadTask reads it on its own thread, so
			// it must be set before that thread starts.
			uploadData = jsonObject.getString("data");
			JSONObject errorObj = new JSONObject(resultObj);
			resultCode = errorObj.getString("resultCode");
			// resultCode is returned right away, before the background thread finishes its work.
			new Thread(new ParseUploadTask(this)).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultCode;
	}

	/**
	 * 解析图片上传结果
	 */
	final void parseUploadResult(String result) {
		String picSql = "";
		try {
			JSONArray pics = new JSONArray(result);
			// Only the first element of the array is used.
			JSONObject pic = pics.getJSONObject(0);

			String picId = pic.getString("id");
			String picUrl = pic.getString("img_url");
			String position = pic.getString("position");
			String userId = pic.getString("user_id");
			String sql = "select * from t_user_pic where user_id = '" + Constants.USER_ID
			+ "' and position='"+ escapeSql(position) + "'";
			// A row that already exists at this position is updated in place; otherwise a new row
			// is inserted.
			List<HashMap<String, String>> list = dbHelper.queryForMaps(sql);
			if (list.size() > 0) {
				String oldPath = list.get(0).get("pic_path");
				// The cached file for the replaced photo is deleted. A null pic_path makes new
				// File throw, and the catch then sends MSG_DONE without reloading.
				File file = new File(oldPath);
				if (file.exists()) {file.delete();}

				// pic_path is cleared because the stored file no longer matches the new url.
				picSql = "update t_user_pic set  id='" + escapeSql(picId)
						+ "', pic_url='" + escapeSql(picUrl) + "', pic_path=''  where position='"
						+ escapeSql(position) + "' and user_id='" + escapeSql(userId) + "'";
			} else {
				picSql = "insert into t_user_pic(id,user_id,position,pic_url,pic_path)  values('"
						+ escapeSql(picId) + "','" + escapeSql(userId) + "','" + escapeSql(position) + "','"
						+ escapeSql(picUrl) + "','')";
			}
			dbHelper.execute(picSql);

			Thread.sleep(500);
			loadPics();
			// MSG_DONE is sent on success and on failure, so the handler always learns that the
			// parse has ended.
			handler.sendEmptyMessage(MSG_DONE);
		} catch (Exception e) {
			handler.sendEmptyMessage(MSG_DONE);
		}
	}

}
