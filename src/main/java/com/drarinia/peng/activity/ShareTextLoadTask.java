/*
 * Runs on the worker thread that SetupActivity.onCreate starts. It reads the activity's
 * localDatabase, writes its shareTexts and signals through its handler without touching any views.
 */
package com.drarinia.peng.activity;

/**
 * Loads share texts into shareTexts, then sends code 516 so loadShareContent runs on the handler's
 * thread.
 */
class ShareTextLoadTask implements Runnable {
    final SetupActivity activity;

    ShareTextLoadTask(SetupActivity setupactivity) {
        super();
        activity = setupactivity;
    }

    @Override
    public void run() {
        // Each subquery yields one aliased column. Listing them comma-separated in FROM
        // cross-joins them into a single six-column row, or into no row if any name is missing
        // from t_dict.
        activity.shareTexts = activity.localDatabase.queryForMaps("select * from  (select value as load_url from t_dict where name ='share_invitation_url'), (select value as load_title from t_dict where name ='share_invitation'), (select value as load_content from t_dict where name ='share_invitation_content'), (select value as comment_url from t_dict where name ='share_comment_url'), (select value as comment_title from t_dict where name ='share_comment'), (select value as comment_content from t_dict where name ='share_comment_content')");
        // Sent after the assignment, so the handler sees the finished list.
        activity.handler.sendEmptyMessage(516);
    }
}
