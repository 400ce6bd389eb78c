/*
 * Collects the new user's profile during sign-up: avatar, name, birthday and gender. It then
 * stores them in Constants.registerUserMap and opens IndustryActivity. A camera result is cropped
 * and read back from photoUri, while a gallery result is decoded from the returned intent or,
 * failing that, from photoUri. Both paths end in setHeadImage, which saves a PNG to the cache and
 * sets headImagePath and headBitmap together. The bottom dialog and the backgroundView mask are
 * shown and hidden as a pair, and "next" refuses to go on until the avatar, name and birthday are
 * all set.
 */
package com.drarinia.peng.login;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarinia.peng.R;
import com.drarinia.peng.activity.PengApplication;
import com.drarinia.peng.dialogView.DialogButtomView;
import com.drarinia.peng.dialogView.dateTime.DateTimePickerDialog;
import com.drarinia.peng.utils.Base64ImageUtil;
import com.drarinia.peng.utils.Constants;
import com.drarinia.peng.utils.ImgUtil;
import com.drarinia.peng.utils.LogicUtils;
import com.drarinia.peng.utils.PublicUtil;
import com.drarinia.peng.wight.RemoteImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

/**
 * 获取个人信息
 */
public class ProfileActivity extends Activity implements View.OnClickListener {

    /**
     * Request codes for the camera, crop and gallery results. The camera and gallery codes are
     * package-visible; the crop code is used only inside this class.
     */
    static final int REQUEST_CAPTURE = 2049;
    private static final int REQUEST_CROP = 2050;
    static final int REQUEST_GALLERY = 2051;

    /**
     * The only id onCreateDialog builds a dialog for.
     */
    private static final int DIALOG_DATE_PICKER = 2305;//年龄选择器标识
    private RelativeLayout topLayout;//头部布局
    private TextView backView;//返回
    private EditText nameEdit;//姓名
    /**
     * Shows the chosen birthday; its trimmed text is what gets saved as the birthday.
     */
    TextView ageText;//年龄
    private ImageView manIcon;//男icon
    private RelativeLayout manLayout;//选男容器
    private ImageView womanIcon;//女icon
    private RelativeLayout womanLayout;//选女容器
    private RemoteImageView headImageView;//头像按钮
    private Button nextButton;//下一步按钮
    Context context;//上下文引用
    /**
     * A file URI fixed once in onCreate. Cropping targets it, and loadHeadFromUri reads it back.
     */
    Uri photoUri;//图片uri
    private DialogButtomView bottomDialog;//选择照片弹出框
    private String phone;//电话号
    View backgroundView;//隐藏底部弹出dialog使用
    private Calendar calendar = null; // 用于处理日期

    /**
     * Set together with headBitmap in setHeadImage and later sent as the "icon" value.
     */
    private String headImagePath;//头像图片
    /**
     * A non-null value is the "avatar chosen" test in onClick. It is also the bitmap that
     * saveUserInfo encodes.
     */
    private Bitmap headBitmap = null;//头像bitmap
    /**
     * "1" for man and "0" for woman. onCreate selects man, so this is already "1" before any
     * click.
     */
    private String gender;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_profile);
        context = this;
        // Registers this screen with PengApplication, whose finishAllActivities is called at the
        // end of the card upload.
        PengApplication.getInstance().addActivity(this);
        // Stays null if the starting intent had no "phone" extra, and is saved as it is.
        phone = getIntent().getStringExtra("phone");//获取手机号
        initViews();
        bindListeners();

        // Must come after initViews, since selectGender compares against and updates manIcon and
        // womanIcon.
        selectGender(manIcon);//默认选择男

        photoUri = Uri.parse("file:///" + LogicUtils.getCurrrenDateDir("icon_head")
                + File.separator + System.currentTimeMillis() + ".jpg");
    }

    /** 初始化组件 */
    private void initViews() {
        topLayout = (RelativeLayout) findViewById(R.id.profile_rl_top);
        // The top bar's height is set in code to 55dp, converted to pixels by PublicUtil.dip2px.
        topLayout.getLayoutParams().height = PublicUtil.dip2px(context, 55);
        backView = (TextView) findViewById(R.id.profile_back);//返回
        headImageView = (RemoteImageView) findViewById(R.id.profile_iv_head);//头像容器
        nameEdit = (EditText) findViewById(R.id.profile_et_name);//姓名
        ageText = (TextView) findViewById(R.id.profile_tv_age);//年龄
        manLayout = (RelativeLayout) findViewById(R.id.profile_rl_man);//男容器
        womanLayout = (RelativeLayout) findViewById(R.id.profile_rl_weman);//女容器
        manIcon = (ImageView) findViewById(R.id.profile_iv_man_left);//男icon
        womanIcon = (ImageView) findViewById(R.id.profile_iv_weman_left);//女icon
        nextButton = (Button) findViewById(R.id.profile_btn_next);//下一步
        backgroundView = findViewById(R.id.profile_view_bg);//隐藏背景

        bottomDialog = (DialogButtomView) findViewById(R.id.profile_dialogButtom);
        // Buttons are added in the order take photo, pick from album, cancel, with dividers
        // between them. PhotoPickListener receives the actions.
        bottomDialog.addButton("拍一张");
        bottomDialog.addDivider();
        bottomDialog.addButton("相册选择照片");
        bottomDialog.addDivider();
        bottomDialog.addButton("取消");
        bottomDialog.setActionListener(new PhotoPickListener(this));
    }

    /** 绑定点击事件监听器 */
    private void bindListeners() {
        backView.setOnClickListener(this);//返回
        headImageView.setOnClickListener(this);//选择头像
        nextButton.setOnClickListener(this);//下一步
        ageText.setOnClickListener(this);//年龄
        manLayout.setOnClickListener(this);//男
        womanLayout.setOnClickListener(this);//女
        backgroundView.setOnClickListener(this);//本页面背景，隐藏掉popwindow
    }

    /** 裁剪头像 */
    public void cropHead(){
        // Failures are only printed, so if cropping cannot start, the avatar stays unchanged.
        try {
            PublicUtil.cropSqureImageUriHead(this, photoUri, REQUEST_CROP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 根据uri加载头像 */
    public void loadHeadFromUri() {
        Bitmap mBitmap;
        try {
            // A decode that returns null, for example when nothing exists at photoUri, shows a
            // retry toast instead of changing the avatar.
            if (photoUri != null) {
                mBitmap = loadScaledBitmap(photoUri);
                if (mBitmap != null) {
                    setHeadImage(mBitmap);
                } else {
                    Toast.makeText(context, "图片加载失败，请重新上传...", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 加载缩放后的头像 */
    public Bitmap loadScaledBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            // The size limit is 300 px per side. Other exceptions from decodeSampled are caught
            // here too, so callers only ever see a bitmap or null.
            bitmap = decodeSampled(uri, 300);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /** decode sampled bitmap. */
    public Bitmap decodeSampled(Uri uri, int size) {
        InputStream in = null;
        int scale = 0;
        Bitmap bitmap = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options options1 = new BitmapFactory.Options();
            // The first pass decodes only the bounds, filling outWidth and outHeight without
            // allocating pixels.
            options1.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options1);
            // The bounds pass consumed the stream, so it is closed here and reopened for the real
            // decode.
            in.close();

            // Raises the power-of-two step until both sides fit within size. For a 1200x900 image
            // and size 300: scale 0 gives 1200, scale 1 gives 600, and scale 2 gives 300 by 225,
            // which is not above 300, so the loop stops at 2.
            while ((options1.outWidth >> scale > size)
                    || (options1.outHeight >> scale > size)) {
                scale++;
            }

            in = context.getContentResolver().openInputStream(uri);
            // The sample size is 2 to the power scale; in that example it is 4, which decodes a
            // 300x225 bitmap.
            options1.inSampleSize = (int)Math.pow(2.0, scale);
            options1.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeStream(in, null, options1);
            if (in != null) {
                in.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /** 设置头像图片 */
    private void setHeadImage(Bitmap bitmap) {
        // Each call writes a new timestamped PNG under Constants.CACHEDIR plus "iv_head" and
        // points headImagePath at it. A save failure is only printed.
        String dir = Constants.CACHEDIR + "iv_head" + "/";
        String filename = System.currentTimeMillis() + ".png";
        headImagePath = dir + File.separator + filename;
        try {
            ImgUtil.saveMyBitmap(bitmap, dir, filename);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached right after a photo is chosen, so the mask and the picker dialog are closed
        // here.
        backgroundView.setVisibility(View.GONE);
        hideBottomDialog();

        // The view shows PublicUtil.toRoundBitmap's result. headBitmap keeps the bitmap as
        // decoded, which is the one saveUserInfo encodes.
        headImageView.setImageBitmap(PublicUtil.toRoundBitmap(bitmap));
        headBitmap = bitmap;
    }

    /** 显示动画 */
    private void showBottomDialog() {
        // The animation is attached before the visibility change so that it plays as the dialog
        // appears.
        Animation anim = AnimationUtils.loadAnimation(this,
                R.anim.in_dialogbuttom);
        bottomDialog.setAnimation(anim);
        bottomDialog.setVisibility(View.VISIBLE);
    }

    /** 隐藏动画 */
    final void hideBottomDialog() {
        // Package-visible so other classes in this package can close the dialog with the same exit
        // animation.
        Animation anim = AnimationUtils.loadAnimation(this,
                R.anim.out_dialogbuttom);
        bottomDialog.setAnimation(anim);
        bottomDialog.setVisibility(View.GONE);
    }

    /** 从剪切、相册选择头像回来 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on; a cancelled camera, crop or gallery leaves the avatar as it
        // was.
        switch (resultCode) {
            case RESULT_OK: {
                switch (requestCode) {
                    // A camera result goes on to cropping photoUri; the crop's own result comes
                    // back as REQUEST_CROP.
                    case REQUEST_CAPTURE: {
                        cropHead();
                        break;
                    }
                    // After cropping, the image is read back from photoUri.
                    case REQUEST_CROP: {
                        loadHeadFromUri();
                        break;
                    }
                    case REQUEST_GALLERY: {//从相册回来
                        // 相册未裁剪写入photoUri时, 所选图片在返回的data中
                        Bitmap picked = data == null || data.getData() == null ? null : loadScaledBitmap(data.getData());
                        // A null here, from a missing intent, a missing URI or a failed decode,
                        // falls back to photoUri. If that also fails, loadHeadFromUri shows the
                        // retry toast.
                        if (picked != null) {
                            setHeadImage(picked);
                        } else {
                            loadHeadFromUri();
                        }
                        break;
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /** 时间选择框 */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DIALOG_DATE_PICKER:
                // The picker opens at today's date.
                calendar = Calendar.getInstance();
                dialog = new DatePickerDialog(
                        this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // 对获得的参数year, monthOfYear, dayOfMonth进行处理
                                ageText.setText((year) + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                            }
                        }, calendar.get(Calendar.YEAR), calendar
                        .get(Calendar.MONTH), calendar
                        .get(Calendar.DAY_OF_MONTH));
                break;
        }
        return dialog;
    }

    /** 选择男女 */
    private void selectGender(ImageView view) {
        // Compares by identity with the two icons. Any other view changes neither the icons nor
        // gender.
        if (view==manIcon) {
            manIcon.setImageResource(R.drawable.login_man_up);
            womanIcon.setImageResource(R.drawable.login_weman_down);
            gender = "1";
        }else if (view==womanIcon) {
            manIcon.setImageResource(R.drawable.login_man_down);
            womanIcon.setImageResource(R.drawable.login_weman_up);
            gender = "0";
        }
    }

    /**
     * 存用户信息
     */
    private void saveUserInfo(String name, String birthday){
        // Needs headImagePath and headBitmap, which setHeadImage sets together and onClick checks
        // through headBitmap before calling.
        String imgBase64 = Base64ImageUtil.imgToBase64(headImagePath, headBitmap , "png");//将头像图片转为Base64编码
        // The values go into a static map, so they outlive this activity. A repeat visit
        // overwrites the same keys.
        Constants.registerUserMap.put("nick", name.replace(",", "，"));
        Constants.registerUserMap.put("phone", phone);
        Constants.registerUserMap.put("birthday", birthday);
        Constants.registerUserMap.put("sex", gender);
        Constants.registerUserMap.put("icon", headImagePath);
        Constants.registerUserMap.put("base64", imgBase64);

        Constants.IV_HEAD = headImagePath;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile_view_bg://背景，隐藏底部弹出框
                backgroundView.setVisibility(View.GONE);
                hideBottomDialog();
                break;
            case R.id.profile_back://返回
                finish();
                break;
            case R.id.profile_iv_head://设置头像
                backgroundView.setVisibility(View.VISIBLE);
                showBottomDialog();
                break;
            case R.id.profile_tv_age://选择年龄
                // The text is only replaced when a date comes back, so a null result keeps the
                // previous birthday.
                new DateTimePickerDialog(this, new DateTimePickerDialog.OnDateTimeSetListener() {

                    @Override
                    public void onDateTimeSet(Date d) {
                        if (d != null) {
                            ageText.setText(LogicUtils.DateToStr(d));
                        }
                    }
                }).show();
                break;
            case R.id.profile_rl_man://选择男
                selectGender(manIcon);
                break;
            case R.id.profile_rl_weman://选择女
                selectGender(womanIcon);
                break;
            case R.id.profile_btn_next://下一步
                //保存信息
                String name = nameEdit.getText().toString().trim();
                String birthday = ageText.getText().toString().trim();

                // Checks run in the order avatar, name, birthday. The first one missing shows its
                // toast, and nothing is saved.
                if (headBitmap == null) {
                    Toast.makeText(context, "请上传头像", Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(name)){
                    Toast.makeText(context, "请填写姓名", Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(birthday)) {
                    Toast.makeText(context, "请设置年龄", Toast.LENGTH_SHORT).show();
                }else{
                    // A midnight time is appended to whatever date text is shown, so a date such
                    // as 1990-03-05 is saved as "1990-03-05 00:00:00".
                    saveUserInfo(name, birthday+" 00:00:00");//保存到Constants中

                    // This screen is not finished, so going back from IndustryActivity returns
                    // here with the fields still filled.
                    startActivity(new Intent(this, IndustryActivity.class));
                }
                break;
        }
    }


}
