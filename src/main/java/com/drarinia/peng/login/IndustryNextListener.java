/*
 * Checks the industry page when the next button is pressed and, once every field is filled, saves
 * the entries and opens MailActivity. It reads the industry that IndustrySpinnerListener stored on
 * the activity and the trimmed text of three edit fields.
 */
package com.drarinia.peng.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

/**
 * 下一步按钮监听
 */
class IndustryNextListener implements View.OnClickListener {

    final IndustryActivity activity;

    IndustryNextListener(IndustryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String company = activity.companyEdit.getText().toString().trim();
        String post = activity.postEdit.getText().toString().trim();
        String school = activity.schoolEdit.getText().toString().trim();
        // The checks run in page order and stop at the first gap, so each press shows at most one
        // toast; because the text was trimmed, a field holding only spaces counts as empty.
        if (TextUtils.isEmpty(activity.selectedIndustry)) {
            Toast.makeText(activity.context, "请选择行业信息", Toast.LENGTH_SHORT)
                    .show();
        } else if (TextUtils.isEmpty(company)) {
            Toast.makeText(activity.context, "请填写公司资料", Toast.LENGTH_SHORT)
                    .show();
        } else if (TextUtils.isEmpty(post)) {
            Toast.makeText(activity.context, "请填写您的职能", Toast.LENGTH_SHORT)
                    .show();
        } else if (TextUtils.isEmpty(school)) {
            Toast.makeText(activity.context, "请填写您的学校", Toast.LENGTH_SHORT)
                    .show();
        } else {
            activity.saveUserInfo(activity.selectedIndustry, company, post,
                    school);
            // MailActivity without a flag (0) uploads the registration profile, then offers verification.
            Intent intent = new Intent(activity, MailActivity.class);
            activity.startActivity(intent);
        }
    }

}
