package com.drarinia.peng.activity;

import android.os.Message;

/**
 * Sends the "datas" intent extra to updateHandler as code 10, and closes loadingDialog first if
 * one exists.
 */
class SearchDataLoader implements Runnable {
    final SearchActivity2 activity;

    SearchDataLoader(SearchActivity2 search2activity) {
        super();
        activity = search2activity;
    }

    @Override
    public void run() {
        Message message =  Message.obtain();
        message.obj = activity.getIntent().getSerializableExtra("datas");
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
        message.what = 10;
        activity.updateHandler.sendMessage(message);
    }
}
