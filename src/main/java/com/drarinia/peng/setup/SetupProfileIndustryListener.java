package com.drarinia.peng.setup;

import android.view.View;
import android.widget.AdapterView;

class SetupProfileIndustryListener implements AdapterView.OnItemSelectedListener {

    final SetupProfileActivity activity;

    SetupProfileIndustryListener(SetupProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                               long arg3) {
        // Index 0 is the placeholder entry and clears the industry. Other indices map directly
        // into industryNames.
        if (arg2 == 0) {
            activity.selectedIndustry = "";
        } else {
            activity.selectedIndustry = activity.industryNames[arg2];
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
}
