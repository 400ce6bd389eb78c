package com.drarinia.peng.setup;

import android.view.View;
import android.widget.AdapterView;

class IndustrySelectListener implements AdapterView.OnItemSelectedListener{
	final SetupProfile2Activity activity;
	
	IndustrySelectListener(SetupProfile2Activity activity){
		this.activity = activity;
	}
	
    @Override
    public void onItemSelected(AdapterView<?> parent, View v,
                               int position, long id) {
        // Row 0 means no industry and stores "". Other rows index industryArray directly, so the
        // array must line up with the spinner items.
        if(position == 0){
        	activity.industry = "";
        }else{
        	activity.industry = activity.industryArray[position];
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
