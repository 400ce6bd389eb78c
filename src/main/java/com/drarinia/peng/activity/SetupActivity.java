/*
 * Shows the signed-in user's nick and avatar, refreshed on every resume by an HTTP post whose
 * reply comes back to the handler as 515, and opens a settings screen for each row. Tapping the
 * avatar opens a bottom sheet. The camera or album result then goes to a crop screen, and the crop
 * is shrunk, Base64-encoded and uploaded with reply code 514. Share texts are read from the local
 * t_dict table by ShareTextLoadTask, which signals 516 so loadShareContent can set the share
 * service's content. Activity results come in through onActivityResult, and dispatchResult is also
 * the entry point as a ManagementActivity.ActivityResultListener.
 */
package com.drarinia.peng.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarinia.peng.R;
import com.drarinia.peng.database.PengDatabaseHelper;
import com.drarinia.peng.dialogView.DialogButtomView;
import com.drarinia.peng.dialogView.ShareDialogView;
import com.drarinia.peng.dialogView.TipDialog;
import com.drarinia.peng.files.HttpPostTask;
import com.drarinia.peng.search.PersonalDetailActivity;
import com.drarinia.peng.setup.AboutPengActivity;
import com.drarinia.peng.setup.EditPersonInfoActivity;
import com.drarinia.peng.setup.SetupProfile2Activity;
import com.drarinia.peng.setup.NewsVoiceActivity;
import com.drarinia.peng.setup.PairSetActivity;
import com.drarinia.peng.setup.SafeActivity;
import com.drarinia.peng.utils.Base64ImageUtil;
import com.drarinia.peng.utils.Constants;
import com.drarinia.peng.utils.ImgUtil;
import com.drarinia.peng.utils.LogicUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置页: own avatar and name, avatar change (camera or album, crop, upload), invitation share,
 * logout, and a row for each settings screen.
 */
public class SetupActivity extends Activity implements View.OnClickListener,
		ManagementActivity.ActivityResultListener {

	/**
	 * dispatchResult tells the camera, crop and album steps apart only by these request codes, so
	 * the three values must stay distinct.
	 */
	static final int REQUEST_CAMERA = 901;
	private static final int REQUEST_CROP = 902;
	static final int REQUEST_ALBUM = 903;
	Activity activity;
	/** The loading spinner, or the logout confirm dialog while that is open. */
	TipDialog progressDialog;
	/**
	 * Every asynchronous reply on this screen arrives here: 515 for the user info, 514 for the
	 * avatar upload and 516 once the share texts are loaded.
	 */
	Handler handler = new SetupHandler(this);
	PengDatabaseHelper localDatabase;
	/**
	 * Filled by ShareTextLoadTask on a worker thread and still null until it finishes, which is
	 * why loadShareContent checks for null.
	 */
	List<HashMap<String, String>> shareTexts;
	ImageView headImage;
	/**
	 * The camera writes its picture into this file. It is also the crop input when the result
	 * intent carries no URI of its own.
	 */
	Uri photoUri;
	/** The mask behind the share sheet; ShareDialogView hides it on cancel. */
	public View bgView;
	private TextView nameView;
	private DialogButtomView bottomDialog;
	private ShareDialogView shareDialog;
	private UMSocialService shareService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);
		activity = this;
		PengApplication.getInstance().addActivity(this);
		localDatabase = PengDatabaseHelper.getInstance(this);
		headImage = (ImageView) findViewById(R.id.setup_iv_head);
		nameView = (TextView) findViewById(R.id.setup_tv_name);
		bgView = findViewById(R.id.setup_bg);
		bottomDialog = (DialogButtomView) findViewById(R.id.setup_dialogButtom);
		bottomDialog.addButton(DialogButtomView.LABEL_TAKE_PHOTO);
		bottomDialog.addDivider();
		bottomDialog.addButton(DialogButtomView.LABEL_PICK_FROM_ALBUM);
		bottomDialog.addDivider();
		bottomDialog.addButton(DialogButtomView.LABEL_CANCEL);
		// BottomDialogListener receives the actions of the three buttons added above. The dividers
		// only separate them visually.
		bottomDialog.setActionListener(new BottomDialogListener(this));
		shareDialog = (ShareDialogView) findViewById(R.id.setup_shareDialog);
		shareDialog.setLogoVisible(true);
		// The share rows of the ShareDialogView are answered here, where the share listeners live.
		for (int id : new int[] { R.id.setup_iv_head, R.id.setup_tv_name, R.id.setup_tv_edit, R.id.setup_tv_pair,
				R.id.setup_tv_news, R.id.setup_tv_safe, R.id.setup_tv_invite, R.id.setup_tv_about,
				R.id.setup_btn_logout, R.id.setup_share_rl_weixin, R.id.setup_share_rl_pengyou,
				R.id.setup_share_rl_sina }) {
			findViewById(id).setOnClickListener(this);
		}
		photoUri = Uri.parse("file:///" + LogicUtils.getCurrrenDateDir("icon_head")
				+ System.currentTimeMillis() + ".jpg");
		shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
		// The database is read off the main thread. loadShareContent runs only after the 516
		// message arrives.
		new Thread(new ShareTextLoadTask(this)).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here rather than only in onCreate shows a nick or avatar changed on another
		// screen once the user comes back.
		refreshUserInfo();
	}

	/** 个人信息: the reply comes back as 515. */
	void refreshUserInfo() {
		// The parameter names and the values are two comma-joined strings that pair up by
		// position: id, then token, then req_token.
		new HttpPostTask(this, handler, 515, 2).execute("id,token,req_token", Constants.USER_ID
				+ "," + Constants.TOKEN + "," + Constants.RETOKEN, Constants.URL_GET_USERINFO);
	}

	/**
	 * Shows the nick and loads the avatar; returns the result code, "" when unreadable.
	 */
	String parseUserInfo(String result) {
		String resultCode = "";
		try {
			JSONObject obj = new JSONObject(result);
			// resultCode is read before the user data. A reply with a code but unusable data
			// therefore still returns that code, and the catch leaves the screen unchanged from
			// the failing field on.
			resultCode = obj.getJSONObject("result").getString("resultCode");
			JSONObject user = obj.getJSONArray("data").getJSONObject(0);
			nameView.setText(user.getString("nick"));
			// The bare URL is stored globally in Constants. ICON_SUFFIX is appended only for the
			// download.
			Constants.ICON_URL = user.getString("icon_url");
			// An empty icon_url starts no download and keeps the image already shown.
			if (!TextUtils.isEmpty(Constants.ICON_URL)) {
				new Thread(new ImageLoadTask(this, Constants.ICON_URL + Constants.ICON_SUFFIX)).start();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultCode;
	}

	/** 分享内容: the invitation texts ShareTextLoadTask read from t_dict. */
	void loadShareContent() {
		if (shareTexts != null && shareTexts.size() > 0) {
			HashMap<String, String> texts = shareTexts.get(0);
			// Joins the first row's title, content and URL with single spaces, e.g. "A", "B" and
			// "C" give "A B C".
			shareService.setShareContent(texts.get("load_title") + " " + texts.get("load_content")
					+ " " + texts.get("load_url"));
		}
	}

	void clearPushTags() {
		new Thread(new PushTagClearTask(this)).start();
	}

	/**
	 * Hides the sheet and its mask together, since dispatchResult calls this as soon as a photo
	 * comes back.
	 */
	void hideBottomDialog() {
		bottomDialog.hide();
		bgView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setup_iv_head:
			// The mask is shown first, so the page behind is covered while the photo choices are
			// open.
			bgView.setVisibility(View.VISIBLE);
			bottomDialog.show();
			break;
		case R.id.setup_tv_name:
			// Passing the signed-in user's own id opens the profile screen on this user.
			startActivity(new Intent(this, PersonalDetailActivity.class).putExtra("user_id", Constants.USER_ID));
			break;
		case R.id.setup_tv_edit:
			startActivity(new Intent(this, SetupProfile2Activity.class));
			break;
		case R.id.setup_tv_pair:
			startActivity(new Intent(this, PairSetActivity.class));
			break;
		case R.id.setup_tv_news:
			startActivity(new Intent(this, NewsVoiceActivity.class));
			break;
		case R.id.setup_tv_safe:
			startActivity(new Intent(this, SafeActivity.class));
			break;
		case R.id.setup_tv_about:
			startActivity(new Intent(this, AboutPengActivity.class));
			break;
		case R.id.setup_tv_invite:
			bgView.setVisibility(View.VISIBLE);
			shareDialog.show();
			break;
		case R.id.setup_btn_logout:
			// progressDialog now holds the confirm dialog and replaces any spinner kept there.
			// Both listeners get this activity so they can act on it.
			progressDialog = TipDialog.createTipDialog(this, "提示", "确定要退出登录吗？");
			progressDialog.findViewById(R.id.mydialog_sure).setOnClickListener(
					new LogoutConfirmListener(this));
			progressDialog.findViewById(R.id.mydialog_cancle).setOnClickListener(
					new LogoutCancelListener(this));
			progressDialog.show();
			break;
		case R.id.setup_share_rl_weixin:
			shareService.postShare(this, SHARE_MEDIA.WEIXIN, new WeixinShareListener(this));
			break;
		case R.id.setup_share_rl_pengyou:
			shareService.postShare(this, SHARE_MEDIA.WEIXIN_CIRCLE,
					new WeixinCircleShareListener(this));
			break;
		case R.id.setup_share_rl_sina:
			shareService.postShare(this, SHARE_MEDIA.SINA, new SinaShareListener(this));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Routing through dispatchResult makes results behave the same whether they arrive here or
		// by way of ManagementActivity.
		dispatchResult(requestCode, resultCode, data);
	}

	/**
	 * Camera (901) and album (903) write into photoUri, which then goes to the crop screen (902);
	 * the cropped picture is uploaded as the avatar, whose reply is 514.
	 */
	@Override
	public void dispatchResult(int requestCode, int resultCode, Intent data) {
		// A cancel at any step, whether camera, album or crop, ends the flow with nothing changed.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_CAMERA || requestCode == REQUEST_ALBUM) {
			hideBottomDialog();
			Intent intent = new Intent(EditPersonInfoActivity.CROP_ACTION);
			intent.putExtra(EditPersonInfoActivity.EXTRA_IMAGE_URI,
					data != null && data.getData() != null ? data.getData() : photoUri);
			startActivityForResult(intent, REQUEST_CROP);
		} else if (requestCode == REQUEST_CROP && data != null) {
			Uri cropUri = data.getParcelableExtra(EditPersonInfoActivity.EXTRA_CROP_IMAGE_URI);
			Bitmap bitmap = ImgUtil.getSmallBitmap(this, cropUri);
			// Null means the cropped file could not be decoded. The user is told and nothing is
			// sent.
			if (bitmap == null) {
				Toast.makeText(this, "图片加载失败！", Toast.LENGTH_LONG).show();
				return;
			}
			// progressDialog now holds the upload spinner in place of the confirm dialog.
			progressDialog = TipDialog.createLoadingDialog(this, "头像上传中...");
			progressDialog.show();
			// The Base64 image is the third value, matching the third name, icon. The reply comes
			// back as 514.
			new HttpPostTask(this, handler, 514, 2).execute("token,req_token,icon",
					Constants.TOKEN + "," + Constants.RETOKEN + ","
							+ Base64ImageUtil.imgToBase64("", bitmap, "png"),
					Constants.URL_UPDATEUSER);
		}
	}
}
