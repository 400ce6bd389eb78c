/*
 * Handles the actions of the bottom photo dialog for SetupProfile2Activity: take a photo, pick
 * from the album, delete, make a picture the cover, report (empty) and cancel. Each action reads
 * or writes the activity's fields, such as position, imageUri and swapTargetView, and delete,
 * cover and cancel end by hiding the dialog.
 */
package com.drarinia.peng.setup;

import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.drarinia.peng.dialogView.DialogButtomView;

class DialogClickListener implements DialogButtomView.ActionListener {
	final SetupProfile2Activity activity;
	
	DialogClickListener(SetupProfile2Activity activity){
		this.activity = activity;
	}
	
    @Override
    public void onTakePhoto() {
        // The camera starts only while external storage is mounted. EXTRA_OUTPUT makes it write
        // the full image to activity.imageUri, and the result returns to the activity under
        // REQUEST_CAMERA.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Intent takeImageIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            takeImageIntent.putExtra(MediaStore.EXTRA_OUTPUT,
            		activity.imageUri);
            activity.startActivityForResult(takeImageIntent, SetupProfile2Activity.REQUEST_CAMERA);
        } else {
            Toast.makeText(activity.context, "请插入SD卡",
                    Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onPickFromAlbum() {

    	activity.pickImageFromGallery(SetupProfile2Activity.REQUEST_PICK);

    }

    @Override
    public void onDelete() {
        //删除图片
    	activity.deletePic(SetupProfile2Activity.activePicView,
        		activity.position,
                true);
        //隐藏底部框
    	activity.hideBottomDialog();
    }

    @Override
    public void onSetCover() {
        //是否为第一张
        if("1".equals(activity.position + "")){
            Toast.makeText(activity.context, "该图片已经是封面了", Toast.LENGTH_SHORT).show();
        }else{
        	// swapTargetView must be set before the swap request, because the swap reply loads the
        	// picture from position into it. For example, a picture at position 3 ends up in
        	// picView1.
        	activity.swapTargetView = activity.picView1;
        	activity.updatePicPosition(activity.position + "", "1");
        }
        activity.hideBottomDialog();
    }

    @Override
    public void onReport() {

    }

    @Override
    public void cancel() {
    	activity.hideBottomDialog();
    }
}
