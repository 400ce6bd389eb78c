/*
 * Checks the phone number typed on the find-password screen. If it passes, it opens
 * ResetPassActivity with the number in the "phone" extra and closes the current screen.
 */
package com.drarinia.peng.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

class FindPasswordNextListener implements View.OnClickListener {
    final FindPasswordActivity activity;

    @Override
    public void onClick(View v) {
        // ASCII commas become full-width ones, because ResetPassActivity joins its request fields
        // with ASCII commas.
        String phoneNumber = activity.phoneEdit.getText().toString().replace(",", "，");

        if(TextUtils.isEmpty(phoneNumber)){
            Toast.makeText(activity.context, "手机号不能为空", Toast.LENGTH_SHORT).show();
        }else if (phoneNumber.length()!=11) {
            Toast.makeText(activity.context, "手机号格式不对", Toast.LENGTH_SHORT).show();
        }else{
            Intent intent = new Intent(activity, ResetPassActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("phone", phoneNumber);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    FindPasswordNextListener(FindPasswordActivity activity) {
        this.activity = activity;
    }
}
