/*
 * Shows a bottom share panel inflated from a layout resource and appended as this view's only
 * child. init looks up the title, logo, cancel text and four share rows, and gives each its own
 * ShareClickListener, which branches on the clicked view's id. setLogoVisible switches both the
 * title string and the logo's visibility, and show and hide animate the panel in and out.
 */
package com.drarinia.peng.dialogView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarinia.peng.R;
import com.drarinia.peng.activity.SetupActivity;

/** 底部弹出的菜单 **/
public class ShareDialogView extends LinearLayout {
    private Context context;
    private boolean showLogo = true;
	
	private TextView titleView;
	private TextView cancelView;
	private ImageView logoView;
	private RelativeLayout weixinButton;
	private RelativeLayout friendsButton;
	private RelativeLayout sinaButton;
	private RelativeLayout smsButton;
	
	public ShareDialogView(Context context) {
		super(context);
		init(context);
	}
	
	public ShareDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){
		this.context = context;
		
		// With a null root, the root element's layout attributes are dropped and addView gives it
		// this LinearLayout's default params.
		View v = LayoutInflater.from(context).inflate(R.layout.setup_share_view, null);	
		titleView = (TextView)v.findViewById(R.id.setup_share_title);
		logoView = (ImageView)v.findViewById(R.id.setup_share_logo);
		weixinButton = (RelativeLayout)v.findViewById(R.id.setup_share_rl_weixin);
		friendsButton = (RelativeLayout)v.findViewById(R.id.setup_share_rl_pengyou);
		sinaButton = (RelativeLayout)v.findViewById(R.id.setup_share_rl_sina);
		smsButton = (RelativeLayout)v.findViewById(R.id.setup_share_rl_duanxin);
		cancelView = (TextView)v.findViewById(R.id.setup_share_tv_cancel);
		
		
		// Each listener is an inner-class instance, so it can call hide and read this view's
		// context.
		weixinButton.setOnClickListener(new ShareClickListener());	
		friendsButton.setOnClickListener(new ShareClickListener());
		sinaButton.setOnClickListener(new ShareClickListener());
		smsButton.setOnClickListener(new ShareClickListener());
		cancelView.setOnClickListener(new ShareClickListener());
		
		addView(v);	
	}
	
	/**
	 * Visible or not.
	 */
	public void setLogoVisible(boolean visible){
		showLogo = visible;
		// The two title strings come from separate resources, so each state has its own wording.
		if(visible){
			titleView.setText(context.getResources().getString(R.string.setup_share_title1));
			logoView.setVisibility(View.VISIBLE);
		}else{
			titleView.setText(context.getResources().getString(R.string.setup_share_title2));
			logoView.setVisibility(View.GONE);
		}
	}
	
	public void show(){
		setAnimation(AnimationUtils.loadAnimation(context, R.anim.in_dialogbuttom));
		setVisibility(View.VISIBLE);
	}
	
	public void hide(){
		setAnimation(AnimationUtils.loadAnimation(context, R.anim.out_dialogbuttom));
		setVisibility(View.GONE);
	}
	
	class ShareClickListener implements OnClickListener{
		public ShareClickListener(){
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.setup_share_rl_weixin:
				break;
			case R.id.setup_share_rl_pengyou:
					break;
			case R.id.setup_share_rl_sina:
					break;
			case R.id.setup_share_rl_duanxin:
					break;
			case R.id.setup_share_tv_cancel:
				// The cast below requires this view's context to be a SetupActivity; any other
				// context throws ClassCastException. Its bgView is hidden along with the panel.
				hide();
				((SetupActivity)context).bgView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}
	
	
}
