/*
 * Runnable that clears cached data. It clears the application cache, then deletes the
 * RemoteImageView cache directory and the peng folder on external storage through the activity's
 * deleteRecursively. Last, it posts message 1000 to the activity's handler.
 */
package com.drarinia.peng.setup;

import android.os.Environment;

import com.drarinia.peng.activity.PengApplication;
import com.drarinia.peng.wight.RemoteImageView;

import java.io.File;

class AboutPengClearCacheTask implements Runnable {

    final AboutPengActivity activity;

    AboutPengClearCacheTask(AboutPengActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PengApplication.getInstance().clearCache();
        File file = new File(RemoteImageView.cacheDir);
        activity.deleteRecursively(file);
        file = new File(Environment.getExternalStorageDirectory()
                + File.separator + "peng" + File.separator);
        activity.deleteRecursively(file);
        // The message is sent only after both deletions have returned.
        activity.handler.sendEmptyMessage(1000);
    }
}
