/*
 * Routes the bottom dialog's photo actions to SetupProfileActivity: take a photo, pick from the
 * album, make the selected picture the cover, delete it, or cancel. Camera and album results come
 * back through startActivityForResult with the activity's request codes and photoUri. The cover,
 * delete and cancel actions close the dialog through hideBottomDialog after acting.
 */
package com.drarinia.peng.setup;

import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.drarinia.peng.dialogView.DialogButtomView;
import com.drarinia.peng.utils.PublicUtil;

class BottomDialogListener implements DialogButtomView.ActionListener {

    final SetupProfileActivity activity;

    BottomDialogListener(SetupProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTakePhoto() {
        // The camera is started only when external storage reports MEDIA_MOUNTED, because
        // EXTRA_OUTPUT asks it to write to photoUri. Otherwise a long toast asks for an SD card.
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            // 调用系统相机拍照
            Intent intent = new Intent(
                    android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.photoUri);
            activity.startActivityForResult(intent, SetupProfileActivity.REQUEST_CAMERA);
        } else {
            Toast.makeText(activity.context, "请插入SD卡", Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public void onSetCover() {
        // 设置封面
        // 判断是否已经是封面
        if (activity.selectedPosition == 1) {
            Toast.makeText(activity.context, "该图片已经是封面了", Toast.LENGTH_SHORT)
                    .show();
        } else {
            // pendingPicView is pointed at picView1 before updatePicPosition moves the selected
            // position to "1".
            activity.pendingPicView = activity.picView1;
            activity.updatePicPosition(String.valueOf(activity.selectedPosition), "1");
        }
        activity.hideBottomDialog();
    }

    @Override
    public void onReport() {

    }

    @Override
    public void onPickFromAlbum() {
        // 从相册选取
        PublicUtil.doPickPhoto(activity, SetupProfileActivity.REQUEST_PICK_PHOTO, activity.photoUri);
    }

    @Override
    public void cancel() {
        activity.hideBottomDialog();
    }

    @Override
    public void onDelete() {
        // 删除图片
        activity.deletePic(SetupProfileActivity.selectedPic,
                activity.selectedPosition, true);
        activity.hideBottomDialog();
    }
}
