/*
 * Creates styled dialogs through four static factories, each pairing a layout resource with the
 * dialog. The title-and-message and simple factories set the layout first and then look up their
 * text views, because a Dialog's findViewById only searches content already set. The two loading
 * factories inflate a layout themselves, start an animation on its image, and set the inner
 * dialog_view as content; none of the factories shows the dialog.
 */
package com.drarinia.peng.dialogView;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarinia.peng.R;

/**
 * Each dialog keeps its own title and tip views.
 */
public class TipDialog extends Dialog {
	private String title , message;
	private Context context;
	private TextView titleView;
	private TextView tipView;
	
	/**
	 * Leaves title and message null; only the factories that do not use them call this
	 * constructor.
	 */
	public TipDialog(Context context){
		super(context, R.style.dialog);
		this.context = context;
	}
	
	/**
	 * The stored strings are not read again after createTipDialog writes them into the views.
	 */
	public TipDialog(Context context, String title, String message) {
		super(context, R.style.dialog);
		this.title = title;
		this.message = message;
		this.context = context;
	}
	
	public static TipDialog createTipDialog(Context context, String title, String message){
		TipDialog tipDialog = new TipDialog(context, title, message);
		tipDialog.setContentView(R.layout.tip_dialog);
		tipDialog.titleView = (TextView)tipDialog.findViewById(R.id.mydialog_title);
		tipDialog.tipView = (TextView)tipDialog.findViewById(R.id.mydialog_tip);
		tipDialog.titleView.setText(title);
		tipDialog.tipView.setText(message);
		return tipDialog;
	}
	
	public static TipDialog createSimpleDialog(Context context){
		TipDialog tipDialog = new TipDialog(context);
		tipDialog.setContentView(R.layout.tip_dialog2);
		tipDialog.titleView = (TextView)tipDialog.findViewById(R.id.mydialog_title);
		// Not cancelable, so the back key does not dismiss it and the caller must; tipView stays
		// null for this variant.
		tipDialog.setCancelable(false);
		return tipDialog;
	}
	
	
	/**
	* 得到自定义的progressDialog
	* @param context
	* @param msg
	* @return
	*/
	public static TipDialog createLoadingDialog(Context context, String msg) {
		// The image's background must be an AnimationDrawable, or the cast throws
		// ClassCastException; its frames are started at build time, before the dialog is shown.
		TipDialog waitDialog = new TipDialog(context);
		// 首先得到整个View
		View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		// 获取整个布局
		LinearLayout layout= (LinearLayout) view.findViewById(R.id.dialog_view);
		// 页面中的LoadingImageView
		ImageView img = (ImageView) view.findViewById(R.id.img);
		//页面中显示文本
		TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);
		// 加载动画
		final AnimationDrawable animationDrawable = (AnimationDrawable) img.getBackground();
		// 使用ImageView显示动画
		animationDrawable.start();
		tipTextView.setText(msg);// 设置加载信息
		//标记这个Dialog可以被取消
		waitDialog.setCancelable(true);
		// Both dimensions are FILL_PARENT, so the content fills the dialog's window as sized by
		// the dialog style.
		waitDialog.setContentView(layout, new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.FILL_PARENT,
		LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
		return waitDialog;
	}
	
	public static TipDialog createRotatingDialog(Context context, String msg) {
		TipDialog rotateDialog = new TipDialog(context);
		View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog2, null);
		LinearLayout layout= (LinearLayout) view.findViewById(R.id.dialog_view);
		// 页面中的LoadingImageView
		final ImageView img = (ImageView) view.findViewById(R.id.img);
		// The rotation is started on the image at build time rather than when the caller shows the
		// dialog.
		Animation rotateAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_infinite);
		img.startAnimation(rotateAnim);
		//标记这个Dialog可以被取消
		rotateDialog.setCancelable(true);
		rotateDialog.setContentView(layout, new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.FILL_PARENT,
		LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
		return rotateDialog;
	}
}
