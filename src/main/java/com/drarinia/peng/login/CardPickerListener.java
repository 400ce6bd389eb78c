/*
 * Routes the bottom photo dialog's actions back into the CardActivity that owns it. Taking a photo
 * starts the camera, which writes into the activity's photoUri under REQUEST_CAMERA. Picking from
 * the album is handed to PublicUtil with REQUEST_GALLERY. Cancel hides the mask view and the
 * dialog. The results arrive in the activity's onActivityResult under those request codes.
 */
package com.drarinia.peng.login;

import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.drarinia.peng.dialogView.DialogButtomView;
import com.drarinia.peng.utils.PublicUtil;

class CardPickerListener implements DialogButtomView.ActionListener {
    /**
     * The activity whose fields the callbacks read and change; it is set once in the constructor.
     */
    final CardActivity cardActivity;

    @Override
    public void onTakePhoto() {
        // The camera writes its output to photoUri, so it is only started when external storage is
        // mounted; otherwise a long toast asks for an SD card.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cardActivity.photoUri);
            cardActivity.startActivityForResult(intent, CardActivity.REQUEST_CAMERA); //返回至头像剪切页面
        }else {
            Toast.makeText(cardActivity.context, "请插入SD卡", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPickFromAlbum() {
        PublicUtil.doPickPhotoFromGallery(cardActivity, CardActivity.REQUEST_GALLERY);
    }

    @Override
    public void cancel() {
        cardActivity.maskView.setVisibility(View.GONE);
        cardActivity.bottomDialog.hide();
    }

    /**
     * Report, set-cover and delete actions are accepted here but do nothing.
     */
    @Override
    public void onReport() {

    }

    @Override
    public void onSetCover() {

    }

    @Override
    public void onDelete() {

    }

    CardPickerListener(CardActivity activity) {
        cardActivity = activity;
    }
}
