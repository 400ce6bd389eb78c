package com.drarinia.peng.login;

import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.drarinia.peng.dialogView.DialogButtomView;
import com.drarinia.peng.utils.PublicUtil;

/**
 * 照片处理
 */
class PhotoPickListener implements DialogButtomView.ActionListener {

    final ProfileActivity activity;

    PhotoPickListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTakePhoto() {
        // The camera writes straight to photoUri, so capture starts only when external storage is
        // mounted.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.photoUri);
            // Request codes REQUEST_CAPTURE (camera) and REQUEST_GALLERY (album) let the activity
            // tell the two results apart.
            activity.startActivityForResult(intent, ProfileActivity.REQUEST_CAPTURE);

        } else {
            Toast.makeText(activity.context, "请插入SD卡", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onReport() {

    }

    @Override
    public void onSetCover() {

    }

    @Override
    public void onPickFromAlbum() {
        // 调用系统相册
        PublicUtil.doPickPhotoHead(activity, ProfileActivity.REQUEST_GALLERY, activity.photoUri);
    }

    @Override
    public void cancel() {
        // Hides the dim background at once, then lets the activity run its own hide steps.
        activity.backgroundView.setVisibility(View.GONE);
        activity.hideBottomDialog();

    }

    @Override
    public void onDelete() {

    }

}
