/*
 * Routes SetupActivity's bottom-sheet actions for choosing a photo: taking one with the camera,
 * picking one from the album, or closing the sheet. Both photo paths pass the activity's photoUri
 * as the destination. The request codes REQUEST_CAMERA and REQUEST_ALBUM tell the returned results
 * apart. Delete, report and set-cover do nothing here.
 */
package com.drarinia.peng.activity;

import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.drarinia.peng.dialogView.DialogButtomView;
import com.drarinia.peng.utils.PublicUtil;

class BottomDialogListener implements DialogButtomView.ActionListener {
    final SetupActivity activity;

    BottomDialogListener(SetupActivity setupactivity) {
        super();
        activity = setupactivity;
    }

    @Override
    public void onTakePhoto() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED. Without mounted external storage
        // the camera is not started, and a toast asks the user to insert an SD card.
        if (! Environment.getExternalStorageState().equals("mounted")) {
            Toast.makeText(activity.activity, "请插入SD卡", Toast.LENGTH_LONG).show();
            return;
        } else {
            // The "output" extra (MediaStore.EXTRA_OUTPUT) tells the camera app to write the full
            // image to photoUri instead of returning a thumbnail.
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra("output", activity.photoUri);
            activity.startActivityForResult(intent, SetupActivity.REQUEST_CAMERA);
            return;
        }
    }

    @Override
    public void onDelete() {
    }

    @Override
    public void onReport() {
    }

    @Override
    public void onPickFromAlbum() {
        PublicUtil.doPickPhoto(activity, SetupActivity.REQUEST_ALBUM, activity.photoUri);
    }

    @Override
    public void cancel() {
        activity.hideBottomDialog();
    }

    @Override
    public void onSetCover() {
    }
}
