package com.drarinia.peng.setup;

class ParseUserInfoTask implements Runnable {

    final EditPersonInfoActivity activity;

    ParseUserInfoTask(EditPersonInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Passes userData to parseUploadResult. Nothing is posted to a handler here.
        activity.parseUploadResult(activity.userData);
    }
}
