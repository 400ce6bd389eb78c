/*
 * Builds a vertical bottom menu at run time: callers add buttons and dividers one by one, and each
 * button gets a ButtonClickListener that reports clicks to the two listener fields set here. Four
 * known labels receive fixed view ids so setButtonsVisible can later find them among the children
 * and toggle each together with the view that follows it. show and hide swap visibility with
 * animations loaded from resources.
 */
package com.drarinia.peng.dialogView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarinia.peng.R;

/** 底部弹出的菜单 **/
public class DialogButtomView extends LinearLayout{
	
	private Context context;
	/**
	 * Package-visible so ButtonClickListener can call it; both listener fields start null.
	 */
	ActionListener actionListener;
	ExtendedActionListener extraListener;
	/**
	 * Ids assigned in addButton to the delete, set-cover, take-photo and album labels; other
	 * labels keep the default id and are ignored by setButtonsVisible.
	 */
	private final int firstButtonId = 0x701;
	private final int secondButtonId = 0x702;
	private final int thirdButtonId = 0x703;
	private final int fourthButtonId = 0x704;
	
	/**
	 * Label of the take-photo button.
	 */
	public static final String LABEL_TAKE_PHOTO = "拍一张";
	/**
	 * Label of the pick-from-album button.
	 */
	public static final String LABEL_PICK_FROM_ALBUM = "相册选择照片";
	/**
	 * Label of the cancel button.
	 */
	public static final String LABEL_CANCEL = "取消";
	/**
	 * Label of the remark-name button.
	 */
	public static final String LABEL_REMARK_NAME = "备注姓名";
	/**
	 * Label of the clear-chat button.
	 */
	public static final String LABEL_CLEAR_CHAT = "清除聊天记录";
	/**
	 * Label of the set-cover button.
	 */
	public static final String LABEL_SET_COVER = "设置为封面";
	/**
	 * Label of the delete-photo button.
	 */
	public static final String LABEL_DELETE_PHOTO = "删除照片";
	
	
	public DialogButtomView(Context context) {
		super(context);
		init(context);
	}
	
	public DialogButtomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){
		this.context = context;
		setBackgroundResource(R.drawable.login_register_bg);
		setOrientation(LinearLayout.VERTICAL);
		
	}
	
	/**
	 * 批量设置Buttons的显示或隐藏.
	 * @param visible
	 */
	public void setButtonsVisible(boolean visible){
		// Delete and set-cover buttons follow visible, while take-photo and album buttons get the
		// opposite state, so one call switches between the two pairs. Each matched button expects
		// the next child to be its divider, so callers must call addDivider right after adding
		// each of these buttons.
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View button = getChildAt(i);
			switch (button.getId()) {
			case firstButtonId:
				/** 每个Button后面紧跟着一个Divider,
				 *  所以隐藏Button时也要隐藏相应的Divider,
				 *  通过i + 1得到该Divider
				 */
				View divder = getChildAt(i + 1);
				if(visible == false){
					button.setVisibility(View.GONE);
					divder.setVisibility(View.GONE);
				}
				else{
					button.setVisibility(View.VISIBLE);
					divder.setVisibility(View.VISIBLE);
				}
				break;
			case secondButtonId:
				View divder1 = getChildAt(i + 1);
				if(visible == false){
					button.setVisibility(View.GONE);
					divder1.setVisibility(View.GONE);
				}
				else{
					button.setVisibility(View.VISIBLE);
					divder1.setVisibility(View.VISIBLE);
				}
				break;
			case thirdButtonId:
				View divder2 = getChildAt(i + 1);
				if(visible == false){
					button.setVisibility(View.VISIBLE);
					divder2.setVisibility(View.VISIBLE);
				}else{
					button.setVisibility(View.GONE);
					divder2.setVisibility(View.GONE);
				}
				break;
			case fourthButtonId:
				View divder3 = getChildAt(i + 1);
				if(visible == false){
					button.setVisibility(View.VISIBLE);
					divder3.setVisibility(View.VISIBLE);
				}else{
					button.setVisibility(View.GONE);
					divder3.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Add Divider.
	 */
	public void addDivider(){
		// A one-pixel-high, full-width TextView with 20-pixel side margins serves as the line; it
		// is appended at the current end, so its position depends on when it is called.
		TextView v = new TextView(context);
		v.setBackgroundColor(Color.parseColor("#c1c1c1"));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, 1);
		lp.setMargins(20, 0, 20, 0);
		v.setLayoutParams(lp);
		addView(v);	
	}
	
	/**
	 * Add Button.
	 * @param label
	 */
	public void addButton(String label){
		
		Button button = new Button(context);
		button.setText(label);
		
		// Every label except cancel is drawn in the red colour resource; cancel is grey.
		if(!label.equals(LABEL_CANCEL)){
			button.setTextColor(context.getResources().getColor(R.color.red));
		}else{
			button.setTextColor(Color.parseColor("#b0b0b0"));
		}
		
		// Labels are compared exactly, so a label that differs by any character gets no id.
		if(label.equals(LABEL_DELETE_PHOTO)){
			button.setId(firstButtonId);
		}else if(label.equals(LABEL_SET_COVER)){
			button.setId(secondButtonId);
		}else if(label.equals(LABEL_TAKE_PHOTO)){
			button.setId(thirdButtonId);
		}else if(label.equals(LABEL_PICK_FROM_ALBUM)){
			button.setId(fourthButtonId);

		}
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		button.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 0);
		button.setLayoutParams(lp);
		
		addView(button);
		
		// 此处构造的分割线并未加入布局
		if(getChildCount() > 1){
			View v = new View(context);
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams( LayoutParams.FILL_PARENT, 1);
			lp1.setMargins(8, 0, 8, 0);
		}
		// The listener captures the label, which later decides which callback the click reaches.
		button.setOnClickListener(new ButtonClickListener(this, label));
	}
	

	
	public void show(){
		setAnimation(AnimationUtils.loadAnimation(context, R.anim.in_dialogbuttom));
		setVisibility(View.VISIBLE);
	}
	
	public void hide(){
		setAnimation(AnimationUtils.loadAnimation(context, R.anim.out_dialogbuttom));
		setVisibility(View.GONE);
	}
	
	/** 持有者的回调接口 **/
	public interface ActionListener{
		void onSetCover();
		void onTakePhoto();
		void onPickFromAlbum();
		void onDelete();
		void onReport();
		void cancel();
	}
	
	/**
	 * Callbacks for the profile-related buttons; report and cancel reach both interfaces when both
	 * listeners are set.
	 */
	public interface ExtendedActionListener{
		void onLike();
		void onSendMessage();
		void onEditName();
		void onClearChat();
		void onViewProfile();
		void onReport();
		void cancel();
	}
	
	/**
	 * Listener.
	 * @param listener
	 */
	public void setActionListener(ActionListener listener){
		// Must be set before a take-photo, album, set-cover or delete button is clicked, since
		// those branches call it without a null check.
		this.actionListener = listener;
	}
	
	/**
	 * Listener.
	 * @param listener
	 */
	public void setExtraListener(ExtendedActionListener listener){
		// Likewise needed for the profile, remark-name, clear-chat, like and send-message buttons.
		this.extraListener = listener;
	}
}
