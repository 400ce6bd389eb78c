/*
 * Lets the user pick a business-card photo with the camera or the gallery, shows it on screen,
 * saves it to the cache directory and uploads it as base64. The camera path goes through a system
 * crop on photoUri; the gallery path scales the returned bitmap. Both paths end in showPhoto,
 * which sets bitmap and filePath, and uploadPhoto needs both. The upload reply goes to
 * CardUploadHandler through handler, tagged REQUEST_UPLOAD. The intent's flag decides where back
 * and skip navigate.
 */
package com.drarinia.peng.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarinia.peng.R;
import com.drarinia.peng.activity.PengApplication;
import com.drarinia.peng.activity.SearchActivity;
import com.drarinia.peng.dialogView.DialogButtomView;
import com.drarinia.peng.dialogView.TipDialog;
import com.drarinia.peng.files.HttpPostTask;
import com.drarinia.peng.utils.Base64ImageUtil;
import com.drarinia.peng.utils.Constants;
import com.drarinia.peng.utils.ImgUtil;
import com.drarinia.peng.utils.LogicUtils;
import com.drarinia.peng.utils.PublicUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 上传名片界面
 * 
 */
public class CardActivity extends Activity implements View.OnClickListener {

    // UI组件
    private TextView backView;//返回
    /**
     * Clicking the card image opens the photo picker; it is also the target size for scaling the
     * chosen photo.
     */
    private ImageView cardImage;//名片图片
    private Button picButton, noButton;//上传名片  下次再说

    // 图片选择相关
    static final int REQUEST_CAMERA = 0x201;
    /**
     * Request codes are matched in onActivityResult. REQUEST_CROP is the only code handled for
     * both RESULT_OK and RESULT_CANCELED.
     */
    static final int REQUEST_GALLERY = 0x202;
    private static final int REQUEST_CROP = 0x203;
    /**
     * A file URI string under a date directory, named by the creation time in milliseconds. It is
     * built once in onCreate.
     */
    private String photoPath;
    /**
     * The crop reads and writes this URI, and applyCroppedPhoto decodes it afterwards, so the same
     * URI is reused for every crop while this activity lives.
     */
    Uri photoUri;
    View maskView;// 图片选择遮罩
    DialogButtomView bottomDialog;// 图片选择框

    // 名片上传相关
    static final int REQUEST_UPLOAD = 0x801;// 请求码:上传照片
    /**
     * Set by showPhoto and passed, together with bitmap, to the base64 encoder in uploadPhoto.
     */
    private String filePath;
    /**
     * Stays null until a photo has been shown, and uploadPhoto only shows a toast while it is
     * null. The gallery branch of onActivityResult also writes it directly.
     */
    private Bitmap bitmap;

    Context context;

    /**
     * CardUploadHandler gets this activity, so it can reach package-level members such as
     * loadingDialog and parseResultCode.
     */
    Handler handler = new CardUploadHandler(this);
    /** 此页面状态, 注册进度 */
    int flag;

    /** 进度框 */
    TipDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_card);
        // Registering with PengApplication lets finishAllActivities close this screen when the
        // user skips with flag 0.
        PengApplication.getInstance().addActivity(this);

        context = this;
        initViews();
        // Read after initViews. If the intent has no "flag" extra, the value is 0.
        flag = this.getIntent().getIntExtra("flag", 0);
        bindListeners();

        // 为执行截图做准备
        photoPath = "file:///" + LogicUtils.getCurrrenDateDir("icon_head")
                + File.separator + System.currentTimeMillis() + ".jpg";
        // The URI is parsed once here, before any picker action, so cropPhoto and
        // applyCroppedPhoto both depend on onCreate having run.
        photoUri = Uri.parse(photoPath);
    }

    /** 解析上传结果码 */
	String parseResultCode(String result){

		// The reply must hold a string field "result" that is itself JSON with "resultCode". For
		// example, {"result":"{\"resultCode\":\"A\"}","data":"x"} gives "A".
		try{
			JSONObject jsonObj = new JSONObject(result);
			String resJSON = jsonObj.getString("result");//获取返回参数
			// The value is thrown away. The call only checks that the key exists, because
			// getString throws when "data" is missing, and the method then returns null.
			jsonObj.getString("data");//获取用户资料

			JSONObject resultObj = new JSONObject(resJSON);
			return resultObj.getString("resultCode");
		}catch(Exception e){
			e.printStackTrace();
		}
		// Any parse failure, a missing key included, ends here, so callers must handle null.
		return null;
	}

    /** 初始化视图 */
    private void initViews() {
        backView = (TextView) this.findViewById(R.id.card_back);
        cardImage = (ImageView) this.findViewById(R.id.card_iv_card);
        noButton = (Button) this.findViewById(R.id.card_btn_no);
        picButton = (Button) this.findViewById(R.id.card_btn_pic);
        maskView = findViewById(R.id.card_view_bg);
        bottomDialog = (DialogButtomView) findViewById(R.id.card_dialogButtom);
        // The picker buttons are added in this order with dividers between them: camera, gallery,
        // cancel. CardPickerListener receives the picker's actions.
        bottomDialog.addButton("拍一张");
        bottomDialog.addDivider();
        bottomDialog.addButton("相册选择照片");
        bottomDialog.addDivider();
        bottomDialog.addButton("取消");
        bottomDialog.setActionListener(new CardPickerListener(this));
    }

    /** 绑定监听器 */
    private void bindListeners() {
        backView.setOnClickListener(this);
        cardImage.setOnClickListener(this);
        noButton.setOnClickListener(this);
        picButton.setOnClickListener(this);
        // Tapping the mask closes the picker (see onClick), so it works as tap-outside-to-dismiss.
        maskView.setOnClickListener(this);
    }

    /**
     * 调用系统裁剪图片
     */
    public void cropPhoto() {

        try {
            // The crop result comes back to onActivityResult with REQUEST_CROP. If starting the
            // crop throws, the error is only logged and no result arrives.
            PublicUtil.cropSqureImageUri(this, photoUri, REQUEST_CROP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 应用裁剪后的照片 */
    public void applyCroppedPhoto() {
        Bitmap cropped = null;
        try {
            if (photoUri != null) {
                // A null decode skips showPhoto, so a failed crop shows neither a toast nor a new
                // image.
                cropped = decodeUri(photoUri);
                if (cropped != null) {
                    // The photo is scaled to cardImage's current width and height before it is
                    // stored and shown.
                    showPhoto(PublicUtil.scaleBitmap(cropped, cardImage.getWidth(), cardImage.getHeight()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null if the URI cannot be opened; the opened stream is closed after decoding.
     */
    public Bitmap decodeUri(Uri selectedImage) {
        Bitmap returnBmp = null;

        try {
            InputStream in = context.getContentResolver().openInputStream(selectedImage);
            // decodeStream also returns null when the data is not a decodable image, so null does
            // not always mean the URI failed to open.
            returnBmp = BitmapFactory.decodeStream(in);
            in.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return returnBmp;
    }

    /**
     * 显示图片
     */
    private void showPhoto(Bitmap photo) {
        // A null photo closes the picker and leaves the earlier bitmap and filePath as they were.
        if (photo == null) {
            Toast.makeText(context, "请点击以上图标上传照片", Toast.LENGTH_LONG).show();
            maskView.setVisibility(View.GONE);
            bottomDialog.hide();
            return;
        }
        // The new photo replaces bitmap before saving, so a later upload sends the newest image.
        bitmap = photo;

        // 保存到cache目录
        String path = Constants.CACHEDIR + "card" + "/";
        String name = System.currentTimeMillis() + ".png";
        // filePath joins path and name with File.separator. saveMyBitmap gets the directory and
        // the name separately.
        filePath = path + File.separator + name;
        try {
            // A failed save is only logged. filePath and bitmap stay set, so the upload still runs
            // with them.
            ImgUtil.saveMyBitmap(bitmap, path, name);
        } catch (IOException e) {
            e.printStackTrace();

        }
        // 隐藏选择框
        maskView.setVisibility(View.GONE);
        bottomDialog.hide();
        // 设置图片视图
        cardImage.setImageBitmap(bitmap);
    }

    /** 上传图片 */
    private void uploadPhoto() {
        // Uploading without a shown photo only shows the prompt again.
        if (bitmap == null) {
            Toast.makeText(context, "请点击以上图标上传照片", Toast.LENGTH_LONG).show();
        } else {

            // 参数
            String token = Constants.TOKEN;
            String reToken = Constants.RETOKEN;
            // The card is encoded as PNG base64 from filePath and the in-memory bitmap.
            String card = Base64ImageUtil.imgToBase64(filePath, bitmap, "png");

            // 封装参数
            StringBuffer params = new StringBuffer()
                .append(token).append(",")
                .append(reToken).append(",")
                .append(card);
            // 弹出等待框
            loadingDialog = TipDialog.createLoadingDialog(context, "图片上传中，请稍后...");
            // The loading dialog is stored in loadingDialog so code outside this method can reach
            // it after the request.
            loadingDialog.show();
            // 发送请求
            HttpPostTask uploadTask = new HttpPostTask(this, handler, REQUEST_UPLOAD, 2);
            // The first element lists the parameter names, comma-separated. The second holds the
            // values joined by commas in the same order, and the third is the endpoint.
            String[] param = new String[] { "token,req_token,card", params.toString(), Constants.URL_CARD };
            uploadTask.execute(param);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Camera and gallery results are handled only on RESULT_OK. A cancelled capture or pick
        // does nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                // After a capture, the image at photoUri is sent to crop rather than shown
                // directly.
                case REQUEST_CAMERA:// 拍照
                    // 启动裁剪
                    cropPhoto();
                    break;
                case REQUEST_GALLERY:// 相册选择
                    // The gallery result is read as a Bitmap from the "data" extra. If it is
                    // missing, bitmap becomes null and a load-failure toast is shown.
                    bitmap = (Bitmap) data.getParcelableExtra("data");

                    if (bitmap != null) {
                        // 设置显示头像
                        showPhoto(PublicUtil.scaleBitmap(
                                            bitmap,
                                            cardImage.getWidth(),
                                            cardImage.getHeight()));
                    } else {
                        Toast.makeText(context, "无法加载该图片...", Toast.LENGTH_LONG).show();
                    }
                    System.out.println("set new photo");
                    break;
                case REQUEST_CROP:
                    applyCroppedPhoto();
                    break;
                default:
                    break;
            }
        }
        // A cancelled crop still calls applyCroppedPhoto, which shows whatever photoUri holds if
        // it decodes.
        if (resultCode == Activity.RESULT_CANCELED) {
            switch (requestCode) {

                case REQUEST_CROP:
                    applyCroppedPhoto();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.card_back:
                // With flag 1 the back action opens SearchActivity first. With any other flag it
                // only finishes.
                if (flag == 1) {
                    intent = new Intent(this, SearchActivity.class);
                    this.startActivity(intent);
                }
                this.finish();
                break;
            case R.id.card_iv_card:
                // The mask and the picker are shown together, and card_view_bg or a chosen photo
                // hides both.
                maskView.setVisibility(View.VISIBLE);
                bottomDialog.show();
                break;
            case R.id.card_btn_pic:// 上传名片
                uploadPhoto();
                break;
            // Skip: flag 1 goes to SearchActivity, flag 0 closes every registered activity, and
            // any other value only finishes this screen.
            case R.id.card_btn_no:// 下次再说
                if (flag == 1) {
                    intent = new Intent(this, SearchActivity.class);
                    this.startActivity(intent);
                    finish();
                } else if (flag == 0) {
                    PengApplication.getInstance().finishAllActivities();
                } else {
                    finish();
                }
                break;
            case R.id.card_view_bg:
                maskView.setVisibility(View.GONE);
                bottomDialog.hide();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent;
        // Same behaviour as the back view in onClick.
        if (flag == 1) {
            intent = new Intent(this, SearchActivity.class);
            this.startActivity(intent);
        }
        this.finish();
    }
}
