/*
 * Lets the user choose a verification path during registration: e-mail, card upload, or skip.
 * onClick fills one Intent per button, then starts it and finishes this screen. The skip branches
 * for flag 2 and the remaining non-1 values return early instead. submitCaptchaRegistration posts
 * the same 16-field profile as MailActivity.submitProfile, but reads mail from
 * Constants.registerUserMap. Its reply reaches OtherCaptchaHandler tagged REQUEST_UPDATE_USER.
 * Back returns to SearchActivity for flag 1 and to MailActivity otherwise.
 */
package com.drarinia.peng.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarinia.peng.R;
import com.drarinia.peng.activity.PengApplication;
import com.drarinia.peng.activity.SearchActivity;
import com.drarinia.peng.dialogView.TipDialog;
import com.drarinia.peng.files.HttpPostTask;
import com.drarinia.peng.utils.Constants;
import com.drarinia.peng.utils.PublicUtil;

/**
 * 其他验证界面
 * 
 */
public class OtherCaptchaActivity extends Activity implements View.OnClickListener {

    // 请求定义
    static final int REQUEST_UPDATE_USER = 0x802;

    // UI组件
    private RelativeLayout topLayout;
    private TextView backView;// 返回
    private Button mailButton;// 验证邮箱
    private Button otherButton;// 其他方式
    private Button noButton;// 下次再说

    // 上下文
    Context context;
    // 进度框
    TipDialog progressDialog;
    // 业务相关
    private Handler handler = new OtherCaptchaHandler(this);
    /**
     * Read from the intent in onCreate, with a default of 0. It is forwarded to MailActivity and
     * CardActivity.
     */
    private int flag;// 此页面状态, 注册进度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_othercaptcha);

        context = this;
        PengApplication.getInstance().addActivity(this);
        flag = this.getIntent().getIntExtra("flag", 0);
        initViews();
        bindListeners();
    }

    /** 初始化视图 */
    private void initViews() {
        topLayout = (RelativeLayout) this.findViewById(R.id.othercaptcha_rl_top);
        topLayout.getLayoutParams().height = PublicUtil.dip2px(context, 55);
        backView = (TextView) this.findViewById(R.id.othercaptcha_back);
        otherButton = (Button) this.findViewById(R.id.othercaptcha_btn_other);
        mailButton = (Button) this.findViewById(R.id.othercaptcha_btn_mail);
        noButton = (Button) this.findViewById(R.id.othercaptcha_btn_no);

    }

    /** 绑定监听器 */
    private void bindListeners() {
        backView.setOnClickListener(this);
        otherButton.setOnClickListener(this);
        mailButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }

    /** 注册请求 */
    protected void submitCaptchaRegistration() {
        // Values are appended in the same order as the parameter-name list sent with them.
        String token = Constants.TOKEN;
        String reToken = Constants.RETOKEN;
        String nick = Constants.registerUserMap.get("nick");
        String phone = Constants.registerUserMap.get("phone");
        // mail comes from the shared map, so it holds whatever an earlier step stored there, or ""
        // after normalising.
        String mail = Constants.registerUserMap.get("mail");
        // icon skips the null check, so a missing "base64" entry becomes the text "null" in the
        // request.
        String icon = Constants.registerUserMap.get("base64");
        String birthday = Constants.registerUserMap.get("birthday");
        String name = Constants.registerUserMap.get("nick");
        String sex = Constants.registerUserMap.get("sex");
        String company = Constants.registerUserMap.get("company");
        String title = Constants.registerUserMap.get("title");
        String school = Constants.registerUserMap.get("school");
        String industry = Constants.registerUserMap.get("industry");
        // Missing, empty, or literal "null" values become "", so each field keeps its
        // comma-separated position.
        if (TextUtils.isEmpty(industry) || industry.equals("null")) {
            industry = "";
        }
        if (TextUtils.isEmpty(nick) || nick.equals("null")) {
            nick = "";
        }
        if (TextUtils.isEmpty(phone) || phone.equals("null")) {
            phone = "";
        }
        if (TextUtils.isEmpty(mail) || mail.equals("null")) {
            mail = "";
        }
        if (TextUtils.isEmpty(birthday) || birthday.equals("null")) {
            birthday = "";
        }
        if (TextUtils.isEmpty(name) || name.equals("null")) {
            name = "";
        }
        if (TextUtils.isEmpty(sex) || sex.equals("null")) {
            sex = "";
        }
        if (TextUtils.isEmpty(company) || company.equals("null")) {
            company = "";
        }
        if (TextUtils.isEmpty(school) || school.equals("null")) {
            school = "";
        }
        if (TextUtils.isEmpty(title) || title.equals("null")) {
            title = "";
        }
        // 封装参数
        StringBuffer params = new StringBuffer()
            .append(token).append(",")
            .append(reToken).append(",")
            .append(nick).append(",")
            .append(phone).append(",")
            .append(mail).append(",")
            .append(icon).append(",")
            .append(birthday).append(",")
            .append(name).append(",")
            .append(sex).append(",")
            .append("").append(",")
            .append(company).append(",")
            .append(title).append(",")
            .append("").append(",")
            .append("").append(",")
            .append(school).append(",")
            .append(industry);
        progressDialog = TipDialog.createLoadingDialog(context, "注册中,请稍后...");
        // The dialog is stored in progressDialog so code outside this method can reach it once the
        // request returns.
        progressDialog.show();

        // 发送请求
        HttpPostTask updateTask = new HttpPostTask(this, handler, REQUEST_UPDATE_USER, 2);
        // 16 names and 16 values. city, self_desc and target_desc are always sent empty.
        String[] pList = new String[] {
            "token,req_token,nick,phone,mail,icon,birthday,name,sex,city,company,title,self_desc,target_desc,school,industry",
            params.toString(), Constants.URL_UPDATEUSER };
        updateTask.execute(pList);
    }

    @Override
    public void onClick(View v) {
        // All branches share this one Intent. Those that break fall through to the start and
        // finish at the end of the method.
        Intent intent = new Intent();
        switch (v.getId()) {
            // Back goes to SearchActivity for flag 1, and otherwise to MailActivity with the same
            // flag.
            case R.id.othercaptcha_back:// 返回
                if (flag == 1) {
                    intent.setClass(this, SearchActivity.class);
                } else {
                    intent.setClass(this, MailActivity.class);
                    intent.putExtra("flag", flag);
                }
                break;
            case R.id.othercaptcha_btn_other:// 其他方式
                intent.setClass(this, CardActivity.class);
                intent.putExtra("flag", flag);
                break;
            case R.id.othercaptcha_btn_mail:// 验证邮箱
                intent.setClass(this, MailActivity.class);
                intent.putExtra("flag", flag);
                break;
            // Flag 1 falls through to open SearchActivity. Flag 2 and the other values return
            // early, so the shared start and finish are skipped.
            case R.id.othercaptcha_btn_no:// 下次再说
                if (flag == 1) {
                    intent.setClass(this, SearchActivity.class);
                } else if (flag == 2) {
                    finish();
                    return;
                } else {
                    PengApplication.getInstance().finishAllActivities();
                    return;
                }
                break;
            default:
                break;
        }
        // Starting the next screen and then finishing replaces this screen instead of stacking on
        // top of it.
        this.startActivity(intent);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // Same targets as the back view in onClick, then this screen finishes.
        Intent intent = new Intent();
        if (flag == 1) {
            intent.setClass(this, SearchActivity.class);
        } else {
            intent.setClass(this, MailActivity.class);
            intent.putExtra("flag", flag);
        }
        this.startActivity(intent);
        this.finish();
    }
}
