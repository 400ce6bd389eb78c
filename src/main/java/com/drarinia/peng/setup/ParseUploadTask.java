package com.drarinia.peng.setup;

/**
 * Runnable that hands the activity's uploadData, as it stands at run time, to parseUploadResult.
 */
class ParseUploadTask implements Runnable {

    final EditPersonInfoActivity activity;

    ParseUploadTask(EditPersonInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Passes uploadData to parseUploadResult. Nothing is posted to a handler here.
        activity.parseUploadResult(activity.uploadData);
    }
}
