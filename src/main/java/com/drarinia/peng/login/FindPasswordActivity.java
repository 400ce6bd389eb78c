/*
 * Password-recovery screen: it shows a phone-number field with back and next buttons. The
 * listeners get this activity, so they can reach phoneEdit, which has package access.
 */
package com.drarinia.peng.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarinia.peng.R;
import com.drarinia.peng.activity.PengApplication;
import com.drarinia.peng.utils.PublicUtil;

/**
 * 找回密码
 * 
 */
public class FindPasswordActivity extends Activity {

    // UI组件
    private RelativeLayout topLayout;
    private TextView backView;// 返回
    private Button nextButton;// 下一步
    /**
     * Package access lets same-package listener classes such as FindPasswordNextListener read this
     * field.
     */
    EditText phoneEdit;

    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_findpassword);

        context = this;
        PengApplication.getInstance().addActivity(this);
        initViews();
        bindListeners();
    }

    /** 初始化视图 */
    private void initViews() {
        topLayout = (RelativeLayout) this.findViewById(R.id.findpass_top);
        // The top bar's height is fixed to 55 dp, converted to pixels for the screen density.
        topLayout.getLayoutParams().height = PublicUtil.dip2px(context, 55);

        backView = (TextView) this.findViewById(R.id.findpass_back);
        phoneEdit = (EditText) this.findViewById(R.id.findpass_telphone);
        nextButton = (Button) this.findViewById(R.id.findpass_next);
    }

    /** 绑定监听器 */
    private void bindListeners() {
        backView.setOnClickListener(new FindPasswordBackListener(this));// 返回
        nextButton.setOnClickListener(new FindPasswordNextListener(this));// 下一步
    }
}
