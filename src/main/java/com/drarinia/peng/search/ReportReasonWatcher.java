/*
 * Keeps ReportActivity.reason equal to the trimmed text of the other-reason field after each
 * change, including changes made by setText, so clearing the field also empties reason.
 */
package com.drarinia.peng.search;

import android.text.Editable;
import android.text.TextWatcher;

class ReportReasonWatcher implements TextWatcher
{
    final ReportActivity activity;

    ReportReasonWatcher(ReportActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after)
    {
        
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        activity.reason = s.toString().trim();
        
    }

}
