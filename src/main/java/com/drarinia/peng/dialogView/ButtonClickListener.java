/*
 * Routes a click on a menu button to the owning bottom menu's callbacks, choosing the callback by
 * the button's label text. Exact label constants are tested first, then substring matches, and the
 * first matching branch wins.
 */
package com.drarinia.peng.dialogView;

import android.util.Log;
import android.view.View;

class ButtonClickListener implements View.OnClickListener {
	final DialogButtomView owner;
	private final String label;
	
	ButtonClickListener(DialogButtomView dialog, String label){
		owner = dialog;
		this.label = label;
	}
	
	@Override
	public void onClick(View aView){
		// Outside the cancel and report branches no null check is made, so the listener a branch
		// calls must be set before its button is clicked.
		if(DialogButtomView.LABEL_TAKE_PHOTO.equals(label)){
			Log.i("info", "拍一张");
			owner.actionListener.onTakePhoto();
		}else if(DialogButtomView.LABEL_PICK_FROM_ALBUM.equals(label)){
			Log.i("info", "相册选择照片");
			owner.actionListener.onPickFromAlbum();
		}else if(DialogButtomView.LABEL_CANCEL.equals(label)){
			Log.i("info", "取消");
			if(owner.actionListener!=null){
				owner.actionListener.cancel();
			}
			if(owner.extraListener!=null){
				owner.extraListener.cancel();
			}
		}else if(DialogButtomView.LABEL_SET_COVER.equals(label)){
			owner.actionListener.onSetCover();
		}else if(DialogButtomView.LABEL_DELETE_PHOTO.equals(label)){
			owner.actionListener.onDelete();
		}else if(label.contains("举报")){
			if(owner.actionListener!=null){
				owner.actionListener.onReport();
			}
			if(owner.extraListener!=null){
				owner.extraListener.onReport();
			}
		}else if(label.contains("个人资料")){
			owner.extraListener.onViewProfile();
		}else if(label.equals(DialogButtomView.LABEL_REMARK_NAME)){
			owner.extraListener.onEditName();
		}else if(label.equals(DialogButtomView.LABEL_CLEAR_CHAT)){
			owner.extraListener.onClearChat();
		}else if(label.contains("的互赞")){
			owner.extraListener.onLike();
		}else if(label.contains("发送消息")){
			owner.extraListener.onSendMessage();
		}
	}
}
