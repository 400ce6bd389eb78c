/*
 * Handles the bottom dialog's actions for EditPersonInfoActivity's photos: camera capture into
 * imageUri, album pick, set as cover, delete, and cancel. The cover and delete actions use
 * activity.selectedPosition as an index into picList. Cover, delete and cancel each close the
 * dialog through hideBottomDialog afterwards.
 */
package com.drarinia.peng.setup;

import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.drarinia.peng.dialogView.DialogButtomView;

class EditPersonInfoDialogListener implements DialogButtomView.ActionListener {

    final EditPersonInfoActivity activity;

    EditPersonInfoDialogListener(EditPersonInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTakePhoto() {
        // The camera is used only when external storage is mounted; its result returns under
        // REQUEST_TAKE_PHOTO_CROP.
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            // 调用系统相机拍照
            Intent intent = new Intent(
                    android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.imageUri);
            activity.startActivityForResult(intent, EditPersonInfoActivity.REQUEST_TAKE_PHOTO_CROP);
        } else {
            Toast.makeText(activity.context, "请插入SD卡", Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public void onSetCover() {
        // 设置封面
        // 判断是否已经是封面
        String position = activity.picList.get(
                activity.selectedPosition).get("position");
        // 已经是封面的话，就不需要上传了
        if (position.equals("1")) {
            Toast.makeText(activity.context, "该图片已经是封面了",
                    Toast.LENGTH_SHORT).show();
        } else {
            // Passes the picture's current position and "1" to setCoverPosition. For example, a
            // picture at position "3" is asked to move to "1".
            activity.setCoverPosition(position, "1");
        }
        activity.hideBottomDialog();
    }

    @Override
    public void onReport() {

    }

    @Override
    public void onPickFromAlbum() {
        // 从相册选取
        activity.pickImage(EditPersonInfoActivity.REQUEST_PICK_IMAGE);
    }

    @Override
    public void cancel() {
        activity.hideBottomDialog();
    }

    @Override
    public void onDelete() {
        // 删除图片
        activity.deletePic(activity.selectedPosition, true);
        activity.hideBottomDialog();
    }
}
