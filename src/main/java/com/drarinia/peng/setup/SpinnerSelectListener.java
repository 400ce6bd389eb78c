/*
 * Keeps EditPersonInfoActivity.selectedIndustry in step with the spinner. Index 0, the placeholder
 * that LoadUserInfoTask puts first, maps to an empty string. Index 2 maps to spinnerItems[2],
 * which is the second dictionary value.
 */
package com.drarinia.peng.setup;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {

    final EditPersonInfoActivity activity;

    SpinnerSelectListener(EditPersonInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        if (position == 0) {
            activity.selectedIndustry = "";
        } else {
            activity.selectedIndustry = activity.spinnerItems[position];
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
