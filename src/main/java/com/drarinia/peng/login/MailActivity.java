/*
 * E-mail verification step of registration and profile editing. With flag 0, onCreate submits the
 * whole profile from Constants.registerUserMap at once. submitProfile first copies the current
 * mail field, still empty at that point, into the map. The verify button checks the typed address
 * and posts it with REQUEST_MAIL. Both requests report to MailHandler, which can read either
 * result code with the parse methods. flag decides where back and skip lead, and onDestroy
 * dismisses any open progress dialog.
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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarinia.peng.R;
import com.drarinia.peng.activity.PengApplication;
import com.drarinia.peng.activity.SearchActivity;
import com.drarinia.peng.dialogView.TipDialog;
import com.drarinia.peng.files.HttpPostTask;
import com.drarinia.peng.utils.Constants;
import com.drarinia.peng.utils.PublicUtil;

import org.json.JSONObject;

/**
 * 邮箱验证界面
 * 
 */
public class MailActivity extends Activity implements View.OnClickListener {

    // 请求码定义
    static final int REQUEST_MAIL = 0x801;// 邮箱验证
    /**
     * Both codes go to the same MailHandler, which tells the replies apart by these values.
     */
    static final int REQUEST_UPDATE_USER = 0x802;// 更新用户资料

    // UI组件
    private RelativeLayout topLayout;
    private TextView backView;// 返回
    private Button checkButton;// 验证
    private Button noButton;// 下次再说
    private Button otherButton;// 其他方式
    private EditText mailEdit;// 邮箱地址

    // 业务相关
    private String mail = "";
    private Handler handler = new MailHandler(this);
    Context context;
    /**
     * Read in onCreate with a default of 0. It is passed on unchanged to CardActivity.
     */
    int flag; // 此页面状态, 注册进度
    /** 进度框 */
    TipDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_mail);

        context = this;
        PengApplication.getInstance().addActivity(this);
        flag = this.getIntent().getIntExtra("flag", 0);
        initViews();
        bindListeners();
        // With flag 0 the profile is uploaded before the user can type an e-mail.
        if (flag == 0) {// 注册 直接上传
            submitProfile();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 结束进度提示框
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /** 发送资料提交请求 */
    protected void submitProfile() {

        // 设置邮箱信息
        Constants.registerUserMap.put("mail", mail);
        // 读取所有构造参数
        String token = Constants.TOKEN;
        // nick is read twice, so the same stored value fills both the nick and the name
        // parameters.
        String reToken = Constants.RETOKEN;
        String nick = Constants.registerUserMap.get("nick");
        String phone = Constants.registerUserMap.get("phone");
        // icon is not normalised like the others. A missing "base64" entry is appended by
        // StringBuffer as the text "null".
        String icon = Constants.registerUserMap.get("base64");
        String birthday = Constants.registerUserMap.get("birthday");
        String name = Constants.registerUserMap.get("nick");
        String sex = Constants.registerUserMap.get("sex");
        String company = Constants.registerUserMap.get("company");
        String title = Constants.registerUserMap.get("title");
        String school = Constants.registerUserMap.get("school");
        String industry = Constants.registerUserMap.get("industry");
        // Missing, empty, or the literal text "null" all become "", so each field still takes its
        // comma-separated slot.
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
        if (TextUtils.isEmpty( school) || school.equals("null")) {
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

        // 提示
        progressDialog = TipDialog.createLoadingDialog(context, "用户资料上传中,请稍后...");
        // The dialog is kept in progressDialog so onDestroy, or code outside this method, can
        // dismiss it.
        progressDialog.show();
        // 发送请求
        HttpPostTask updateTask = new HttpPostTask(this, handler, REQUEST_UPDATE_USER, 2);
        // 16 names for 16 comma-joined values; typed commas are stored as "，", so no field shifts.
        String pList[] = new String[] {
            "token,req_token,nick,phone,mail,icon,birthday,name,sex,city,company,title,self_desc,target_desc,school,industry",
            params.toString(),
                Constants.URL_UPDATEUSER };
        // The three elements are the name list, the comma-joined values in the same order, and the
        // update endpoint.
        updateTask.execute(pList);
    }

    /** 初始化视图 */
    private void initViews() {
        topLayout = (RelativeLayout) this.findViewById(R.id.mail_rl_top);
        topLayout.getLayoutParams().height = PublicUtil.dip2px(context, 55);
        backView = (TextView) this.findViewById(R.id.mail_back);
        mailEdit = (EditText) this.findViewById(R.id.mail_et_mail);
        checkButton = (Button) this.findViewById(R.id.mail_btn_checkout);
        noButton = (Button) this.findViewById(R.id.mail_btn_no);
        otherButton = (Button) this.findViewById(R.id.mail_btn_other);
    }

    /** 绑定监听器 */
    private void bindListeners() {
        backView.setOnClickListener(this);
        checkButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        otherButton.setOnClickListener(this);
    }

    /** 解析邮箱接口的结果码 */
    final String parseMailResultCode(String result) {

        // Expects "result" to be a JSON string holding "resultCode", and "data" to be present. If
        // either is missing, the method logs and returns null.
        try {
            JSONObject jsonObj = new JSONObject(result);

            String resJSON = jsonObj.getString("result");// 获取返回参数
            // The value is thrown away. A missing "data" key still makes getString throw, so the
            // method returns null.
            jsonObj.getString("data");// 获取信息

            JSONObject resultObj = new JSONObject(resJSON);
            return resultObj.getString("resultCode");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** 解析返回结果中的结果码 */
    final String parseSaveResultCode(String result) {
        // Parses the reply in the same way as parseMailResultCode.
        try {
            JSONObject jsonObj = new JSONObject(result);
            String resJSON = jsonObj.getString("result");// 返回参数
            jsonObj.getString("data");// 信息

            JSONObject resultObj = new JSONObject(resJSON);
            return resultObj.getString("resultCode");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.mail_back:// 返回
                if (flag == 1) {
                    intent = new Intent(this, SearchActivity.class);
                    this.startActivity(intent);
                    finish();
                    break;
                }
                this.finish();
                break;
            case R.id.mail_btn_checkout:// 验证
                // The address is trimmed and its commas become "，", so it cannot split the
                // comma-joined request fields.
                mail = mailEdit.getText().toString().trim().replace(",", "，");
                if (TextUtils.isEmpty(mail)) {
                    Toast.makeText(context, "邮箱不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The format check only looks for an "@". For example, "a@" passes and "abc" is
                // rejected.
                if (!mail.contains("@")) {
                    Toast.makeText(context, "邮箱格式不正确！", Toast.LENGTH_SHORT).show();
                    break;
                }

                // 封装参数
                StringBuffer params = new StringBuffer()
                    .append(Constants.TOKEN).append(",")
                    .append(Constants.RETOKEN).append(",")
                    .append(mail);
                // 弹出进度框
                progressDialog = TipDialog.createLoadingDialog(context, "验证中,请稍后...");
                // The dialog opens before the request and is left for MailHandler or onDestroy to
                // close.
                progressDialog.show();
                // 发送请求
                HttpPostTask mailTask = new HttpPostTask(this, handler, REQUEST_MAIL, 2);
                // Posts token, request token and mail to URL_MAIL. The reply comes back tagged
                // REQUEST_MAIL.
                String pList[] = new String[] { "token,req_token,mail", params.toString(), Constants.URL_MAIL };
                mailTask.execute(pList);
                break;
            case R.id.mail_btn_no:// 下次再说
                // Skip: flag 1 goes to SearchActivity, flag 2 only finishes, and any other value
                // closes every registered activity.
                if (flag == 1) {
                    intent = new Intent(this, SearchActivity.class);
                    this.startActivity(intent);
                    finish();
                    break;
                } else if (flag == 2) {
                    finish();
                    break;
                } else {
                    PengApplication.getInstance().finishAllActivities();
                    break;
                }
            case R.id.mail_btn_other:// 其他方式
                // Opens card upload with the same flag. This screen stays on the back stack.
                intent = new Intent(this, CardActivity.class);
                intent.putExtra("flag", flag);
                this.startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent;
        // Flag 1 leads back to SearchActivity. Any other value simply finishes this screen.
        if (flag == 1) {
            intent = new Intent(this, SearchActivity.class);
            this.startActivity(intent);
            finish();
        } else {
            this.finish();
        }
    }
}
