package com.drarinia.peng.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.drarinia.peng.dialogView.DialogButtomView;
import com.drarinia.peng.search.ReportActivity;

/**
 * Bottom-dialog actions for a search profile. Only report and cancel do anything; the other
 * actions are no-ops.
 */
class SearchReportDialogListener implements DialogButtomView.ActionListener {
    final SearchActivity2 activity;

    SearchReportDialogListener(SearchActivity2 search2activity) {
        super();
        activity = search2activity;
    }

    @Override
    public void onTakePhoto() {
    }

    @Override
    public void onReport() {
        // Report and cancel both hide the dim background and the dialog first.
        activity.profileBg.setVisibility(View.GONE);
        activity.profileDialog.hide();
        // With a null or empty nick the dialog closes and ReportActivity is not opened.
        // reportedUserId is passed as "from_id".
        if (!TextUtils.isEmpty(activity.nick)) {
            Intent intent = new Intent(activity.context, ReportActivity.class);
            intent.putExtra("name", activity.nick);
            intent.putExtra("from_id", activity.reportedUserId);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onPickFromAlbum() {
    }

    @Override
    public void cancel() {
        activity.profileBg.setVisibility(View.GONE);
        activity.profileDialog.hide();
    }

    @Override
    public void onDelete() {
    }

    @Override
    public void onSetCover() {
    }
}
