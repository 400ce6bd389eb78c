package com.drarinia.peng.setup;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {

    final EditPersonInfoActivity activity;

    SpinnerSelectListener(EditPersonInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                               long arg3) {
        // Index 0 is the "请选择行业" placeholder added by LoadUserInfoTask, so it maps to an empty
        // industry.
        if (arg2 == 0) {
            activity.selectedIndustry = "";
        } else {
            activity.selectedIndustry = activity.spinnerItems[arg2];
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
}
