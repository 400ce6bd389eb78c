/*
 * Keeps SetupProfileActivity.selectedIndustry in step with the industry spinner. Index 0 stores an
 * empty string, and any other index stores industryNames at that same index, so industryNames must
 * line up with the spinner items.
 */
package com.drarinia.peng.setup;

import android.view.View;
import android.widget.AdapterView;

class SetupProfileIndustryListener implements AdapterView.OnItemSelectedListener {

    final SetupProfileActivity activity;

    SetupProfileIndustryListener(SetupProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        if (position == 0) {
            activity.selectedIndustry = "";
        } else {
            activity.selectedIndustry = activity.industryNames[position];
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
