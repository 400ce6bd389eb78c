/*
 * Keeps IndustryActivity's selected industry in step with the spinner so that IndustryNextListener
 * can check it.
 */
package com.drarinia.peng.login;

import android.view.View;
import android.widget.AdapterView;

/**
 * 行业列表选择监听
 */
class IndustrySpinnerListener implements AdapterView.OnItemSelectedListener {

    final IndustryActivity activity;

    IndustrySpinnerListener(IndustryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        // Position 0 is the placeholder row, and mapping it to "" makes the next-button check
        // reject it; other positions index options directly, so options must follow spinner order.
        if (position == 0) {
            activity.selectedIndustry = "";
        } else {
            activity.selectedIndustry = activity.options[position];
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
