/*
 * Sets a new password for the phone number passed in the "phone" extra. On creation it requests a
 * type-2 captcha and starts the 60-second countdown, and the resend link repeats both. Submitting
 * checks the captcha and two matching passwords, then posts phone, captcha and MD5(password +
 * "peng") to the reset endpoint. Requests are handed to HttpPostTask with handler, a
 * ResetPassHandler, and MSG_CAPTCHA or MSG_RESET. parseResetResult pulls the result code out of a
 * reply.
 */
package com.drarinia.peng.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarinia.peng.R;
import com.drarinia.peng.activity.LoginActivity;
import com.drarinia.peng.activity.PengApplication;
import com.drarinia.peng.files.HttpPostTask;
import com.drarinia.peng.utils.Constants;
import com.drarinia.peng.utils.MD5Util;
import com.drarinia.peng.utils.PublicUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码
 */
public class ResetPassActivity extends Activity implements View.OnClickListener {

    private static final int REQUEST_LOGIN_CHECK = 0x0323;
    private TextView backView, phoneView;
    TextView resendView;
    private Button okButton;
    private EditText captchaEdit, newPassEdit, confirmPassEdit;
    private RelativeLayout topLayout;
    Context context;
    private String phone;
    static final int MSG_CAPTCHA = 2049;//验证码返回标识
    static final int MSG_RESET = 2050;//重置密码返回结果标识
    //message标识
    Handler handler = new ResetPassHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_resetpass);
        context = this;
        PengApplication.getInstance().addActivity(this);
        //获取手机号
        Bundle bundle = getIntent().getExtras();
        phone = bundle.getString("phone");

        //requestCapcha
        requestCaptcha(phone);

        initViews();
        bindListeners();
        startCountdown();//开始倒计时
    }

    private void initViews() {
        topLayout = (RelativeLayout) findViewById(R.id.resetpass_top);
        topLayout.getLayoutParams().height = PublicUtil.dip2px(context, 55);

        backView = (TextView) findViewById(R.id.resetpass_back);//返回
        captchaEdit = (EditText) findViewById(R.id.resetpass_catpcha);//验证码
        resendView = (TextView) findViewById(R.id.resetpass_again);//重新发送
        phoneView = (TextView) findViewById(R.id.resetpass_tel);//手机号
        phoneView.setText(phone);
        newPassEdit = (EditText) findViewById(R.id.resetpass_pass_new);//新密码
        confirmPassEdit = (EditText) findViewById(R.id.resetpass_pass_again);//重新输入新密码
        okButton = (Button) findViewById(R.id.resetpass_btn_ok);//确定
    }

    /** 绑定点击事件 */
    private void bindListeners() {
        backView.setOnClickListener(this);
        resendView.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    /**
     * 解析重置密码结果
     */
    final String parseResetResult(String resultValue) {
        // "data" is read but not used. If it or "result" is missing, the parse fails, and null is
        // returned.
        String resultCode = null;

        try {
            JSONObject resultJson = new JSONObject(resultValue);
            String dataString = resultJson.getString("data");

            //获得result
            String resultJsonString = resultJson.getString("result");
            JSONObject resultObject = new JSONObject(resultJsonString);
            resultCode = resultObject.getString("resultCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultCode;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.resetpass_back://返回
                // Back opens LoginActivity before closing, rather than only returning to the
                // previous screen.
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            case R.id.resetpass_again://重新发送
                // Resend sets the countdown back to 60, starts another countdown thread, and asks
                // for a new captcha.
                startCountdown();//开始倒计时
                requestCaptcha(phone);//再次请求验证码
                break;
            case R.id.resetpass_btn_ok://确定
                submitNewPassword();
                break;
        }
    }

    /** 提交新密码 */
    private void submitNewPassword() {
        // All three inputs are trimmed, so a field holding only spaces counts as empty.
        String captcha = captchaEdit.getText().toString().trim();
        String newpass = newPassEdit.getText().toString().trim();
        String confirmpass = confirmPassEdit.getText().toString().trim();

        if(TextUtils.isEmpty(captcha)){
            Toast.makeText(context, "验证码不能为空", Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(newpass)){
            Toast.makeText(context, "密码不能为空", Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(confirmpass)) {
            Toast.makeText(context, "再次输入的密码不能为空", Toast.LENGTH_SHORT).show();
        }else if(!newpass.equals(confirmpass)){//校验两次输入的密码是否一致
            // On a mismatch both password fields are cleared, but the captcha is kept.
            Toast.makeText(context, "两次输入的密码不一致，请重新输入密码", Toast.LENGTH_LONG).show();
            newPassEdit.setText("");
            confirmPassEdit.setText("");
        }else{//重置密码
            //send reset passRequest
            String parm = phone + "," + captcha + "," + MD5Util.getMD5String(newpass + "peng");

            new HttpPostTask(context, handler, MSG_RESET, 1).execute(new String[]{"phone,code,password", parm, Constants.URL_Phone_resetpass});
        }
    }

    /** 开始倒计时 */
    private void startCountdown() {
        // Every call resets the shared count to 60 before the thread starts.
        countdown=60;
        new ResetPassCountdownThread(this).start();
    }

    /**
     * Seconds left in the resend countdown. Package-visible, so other classes in this package can
     * read and change it.
     */
    int countdown = 60;
    /** 请求验证码 */
    private void requestCaptcha(String phoneNumber) {
        //判断是否为空
        if(TextUtils.isEmpty(phoneNumber)){
            Toast.makeText(context, "手机号不能为空", Toast.LENGTH_SHORT).show();
        }else if (phoneNumber.length()!=11) {
            Toast.makeText(context, "手机号格式不对", Toast.LENGTH_SHORT).show();
        }else{
            String parmValue = phoneNumber + "," + 2;//验证编码参数 type:1注册验证码，2找回密码验证码
            HttpPostTask getcaptcha_task = new HttpPostTask(context, handler, MSG_CAPTCHA, 1);
            getcaptcha_task.execute(new String[]{"phone,type", parmValue, Constants.URL_Phone_Captcha});
        }
    }

}
