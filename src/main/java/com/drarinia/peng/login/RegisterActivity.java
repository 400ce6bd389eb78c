/*
 * Runs the sign-up form. It checks the phone number, requests a type-1 captcha and starts a
 * 60-second countdown on captchaButton. It then posts phone, captcha, MD5(password + "peng") and
 * invite code to the register endpoint. Both requests are handed to HttpPostTask together with
 * handler, a RegisterHandler, and MSG_CAPTCHA or MSG_REGISTER. parseRegisterResult and saveToken
 * turn a register reply into a result code and the static login values in Constants.
 */
package com.drarinia.peng.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.drarinia.peng.activity.PengApplication;
import com.drarinia.peng.dialogView.TipDialog;
import com.drarinia.peng.files.HttpPostTask;
import com.drarinia.peng.files.NetworkUtil;
import com.drarinia.peng.utils.Constants;
import com.drarinia.peng.utils.MD5Util;
import com.drarinia.peng.utils.PublicUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页
 */
public class RegisterActivity extends Activity implements View.OnClickListener {

    /**
     * Message codes given to HttpPostTask to tell the captcha reply from the register reply.
     */
    static final int MSG_CAPTCHA = 2049;
    static final int MSG_REGISTER = 2050;

    /** 组件 */
    Button captchaButton;//获取验证码
    private Button nextButton;//下一步
    private TextView backView;//返回按钮
    private EditText phoneEdit, captchaEdit, passwordEdit, inviteCodeEdit;
    Context context;//上下文引用
    private RelativeLayout topLayout;
    TipDialog loadingDialog;//加载提示框
    /**
     * Seconds shown on captchaButton. Reset to 60 on each captcha request.
     */
    int countdown = 60;//验证码倒计时
    String phone;

    /**
     * Built with this activity so that replies can reach its package-visible fields.
     */
    Handler handler = new RegisterHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_register);
        context = this;
        PengApplication.getInstance().addActivity(this);
        initViews();
        bindListeners();
    }

    /**
     * 解析注册返回数据
     */
    final String parseRegisterResult(String resultValue) {
        // Expects "data" to hold a JSON array and "result" a JSON object. Any parse failure is
        // printed, and null is returned.
        String resultCode = null;

        try {
            JSONObject resultJson = new JSONObject(resultValue);
            String dataString = resultJson.getString("data");
            // The token is saved before the result code is read, so it is stored even when the
            // reply reports a failure. saveToken catches its own errors, so the code is still
            // read.
            saveToken(dataString);//保存token

            //return result
            String resultJsonString = resultJson.getString("result");
            JSONObject resultObject = new JSONObject(resultJsonString);
            resultCode = resultObject.getString("resultCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultCode;
    }

    /** 保存token */
    private void saveToken(String dataString) {
        JSONArray dataJson;
        try {
            dataJson = new JSONArray(dataString);
            // Only the first element of the array is used. If it is missing or has no "token",
            // nothing is changed.
            JSONObject jsonObject = dataJson.getJSONObject(0);
            Constants.TOKEN = jsonObject.getString("token");
            // RETOKEN is MD5(token + "peng" + expi). If "id" is missing, TOKEN and RETOKEN are
            // already set while USER_ID keeps its old value.
            Constants.RETOKEN = MD5Util.getMD5String(Constants.TOKEN + "peng" + jsonObject.getString("expi"));
            Constants.USER_ID = jsonObject.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 初始化组件 */
    private void initViews() {
        topLayout = (RelativeLayout) findViewById(R.id.register_rl_top);
        topLayout.getLayoutParams().height = PublicUtil.dip2px(context, 55);

        backView = (TextView) findViewById(R.id.register_back);

        phoneEdit = (EditText) findViewById(R.id.register_et_phone);//手机号
        captchaEdit = (EditText) findViewById(R.id.register_et_captcha);//验证码
        captchaButton = (Button) findViewById(R.id.register_btn_getcaptcha);//获取验证码
        passwordEdit = (EditText) findViewById(R.id.register_et_pass);//密码
        inviteCodeEdit = (EditText) findViewById(R.id.register_et_yqm);//邀请码
        nextButton = (Button) findViewById(R.id.register_btn_next);//下一步
    }

    /** 绑定监听事件 */
    private void bindListeners() {
        backView.setOnClickListener(this);//返回按钮
        captchaButton.setOnClickListener(this);//获取验证码按钮
        nextButton.setOnClickListener(this);//下一步
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.register_back://返回按钮
                finish();
                break;
            case R.id.register_btn_getcaptcha://获取验证码按钮
                // Commas become full-width because the phone is joined with ASCII commas into
                // parmValue below.
                phone = phoneEdit.getText().toString().replace(",", "，");
                //判断是否为空
                if(TextUtils.isEmpty(phone)){
                    Toast.makeText(context, "手机号不能为空", Toast.LENGTH_SHORT).show();
                }else if (phone.length()!=11) {
                    Toast.makeText(context, "手机号格式不对", Toast.LENGTH_SHORT).show();
                }else{
                    /** 开始倒计时 */
                    countdown = 60;
                    // The button is greyed, labelled with the seconds left, and disabled before
                    // the request goes out, so taps during the countdown do nothing.
                    captchaButton.setBackgroundResource(R.drawable.login_register_gary_bg);
                    captchaButton.setText("重新发送" + "(" + countdown + "s)");
                    captchaButton.setEnabled(false);
                    //开启倒计时
                    new RegisterCountdownThread(this).start();

                    /** 发送验证码请求 */
                    String parmValue = phone + "," + 1;
                    loadingDialog = TipDialog.createLoadingDialog(context, "正在获取验证码，请稍后...");
                    loadingDialog.show();
                    HttpPostTask getcaptcha_task = new HttpPostTask(this, handler, MSG_CAPTCHA, 1);
                    getcaptcha_task.execute(new String[]{"phone,type", parmValue, Constants.URL_Phone_Captcha});
                }
                break;
            case R.id.register_btn_next://下一步
                submitRegister();
                break;
        }
    }

    /** 提交注册信息 */
    private void submitRegister() {
        // The phone is read from the field again here instead of reusing the phone field, and its
        // length is not checked again.
        String phoneNumber = phoneEdit.getText().toString().replace(",", "，");
        String captcha = captchaEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        String inviteCode = inviteCodeEdit.getText().toString().replace(",", "，");

        //判断验证码是否为空
        if(TextUtils.isEmpty(captcha)){
            Toast.makeText(context, "验证码不能为空", Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(password)){
            Toast.makeText(context, "请设置密码", Toast.LENGTH_SHORT).show();
        }else{
            if (!NetworkUtil.isNetworkAvailable(context)) {
                Toast.makeText(context, "当前网络不给力", Toast.LENGTH_SHORT).show();
            }else{
                /** 发送注册请求 */
                String parmValue = phoneNumber + "," + captcha + "," +
                        MD5Util.getMD5String(password + "peng")	+ "," + inviteCode;
                loadingDialog = TipDialog.createLoadingDialog(context, "注册中，请稍后...");
                loadingDialog.show();
                HttpPostTask registerTask = new HttpPostTask(this, handler, MSG_REGISTER, 1);
                registerTask.execute(new String[]{"phone,code,password,promotion_code", parmValue, Constants.URL_Phone_register});
            }
        }
    }

}
