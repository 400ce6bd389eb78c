/*
 * Applies the replies of SetupProfile2Activity's network work on the handler's thread, choosing a
 * branch by msg.what: picture upload, picture delete, login check, profile save, picture swap, and
 * the position sync that PicSwapThread posts. Each branch reads msg.obj as the reply text, every
 * branch but the sync dismisses loadingDialog, and only code 200001 takes an update path. The
 * handler shares state with the activity and DialogClickListener: position and swapTarget, the
 * static activePicView, swapTargetView, and the flags that chain a delete to a replacement upload
 * and the last position sync to a waiting submit.
 */
package com.drarinia.peng.setup;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.drarinia.peng.activity.PengApplication;
import com.drarinia.peng.msgservices.PollingService;
import com.drarinia.peng.b.UserManager;
import com.drarinia.peng.utils.Constants;
import com.drarinia.peng.utils.PollingUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

class SetupProfile2Handler extends Handler{
	final SetupProfile2Activity activity;
	
	SetupProfile2Handler(SetupProfile2Activity activity){
		super();
		this.activity = activity;
	}
	
    @Override
    public void handleMessage(Message msg) {
    	// Reply text, reused by every branch. msg.obj must be non-null wherever it is read.
    	String resp;
        switch (msg.what) {
            case SetupProfile2Activity.REQUEST_UPLOAD_PIC:
            	//更新图片信息
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
                    activity.loadingDialog.dismiss();

                resp = msg.obj.toString();
                // Only 200001 marks a slot filled. position is turned into a string and compared
                // with "1" to "6": for 2, activePicView becomes picView2 and hasPic2 is set. Any
                // other position changes nothing and shows no toast.
                String code = activity.handleSaveResponse(resp);
                if("200001".equals(code)){
                    if ("1".equals(activity.position + ""))
                    {
                    	SetupProfile2Activity.activePicView = activity.picView1;
                    	activity.hasPic1 = true;
                    }
                    else if ("2".equals(activity.position + ""))
                    {
                    	SetupProfile2Activity.activePicView = activity.picView2;
                    	activity.hasPic2 = true;
                    }
                    else if ("3".equals(activity.position + ""))
                    {
                    	SetupProfile2Activity.activePicView = activity.picView3;
                    	activity.hasPic3 = true;
                    }
                    else if ("4".equals(activity.position + ""))
                    {
                    	SetupProfile2Activity.activePicView = activity.picView4;
                    	activity.hasPic4 = true;
                    }
                    else if ("5".equals(activity.position + ""))
                    {
                    	SetupProfile2Activity.activePicView = activity.picView5;
                    	activity.hasPic5 = true;
                    }
                    else if ("6".equals(activity.position + ""))
                    {
                    	SetupProfile2Activity.activePicView = activity.picView6;
                    	activity.hasPic6 = true;
                    }
                }else{
                    Toast.makeText(activity.context, "图片上传失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case SetupProfile2Activity.REQUEST_DELETE_PIC:
            	//删除图片信息
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
                    activity.loadingDialog.dismiss();

                resp = msg.obj.toString();
                try {
                    // The result value holds a JSON string, so it is parsed a second time to read
                    // resultCode. A missing key or bad JSON throws JSONException, which is only
                    // printed.
                    JSONObject jsonObject = new JSONObject(resp);
                    String response = jsonObject.getString("result");
                    JSONObject obj = new JSONObject(response);
                    String rescode = obj.getString("resultCode");
                    if(rescode.equals("200001")){
                        // The view is cleared only after the server confirms the delete. A
                        // replacement upload of activity.bitmap that waited for this delete then
                        // starts, and its flag is cleared first so the bitmap is sent once.
                        activity.clearPicView(activity.pendingPicView, activity.pendingPosition);
                        if(activity.replacing){
                        	activity.replacing = false;
                        	activity.uploadBitmap(activity.bitmap);
                        }
                    }else{
                        Toast.makeText(activity.context, "图片删除失败", Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e){
                    // On a JSON error the dialog is already gone and nothing else happens: no
                    // toast and no view cleared.
                    e.printStackTrace();
                }
                break;
            case SetupProfile2Activity.REQUEST_USER_INFO:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
                    activity.loadingDialog.dismiss();

                String submitedResult = msg.obj.toString();
                // Any code other than 200001 ends the session. Polling stops, push tags are
                // removed, and the user data and application state are reset, and only then does
                // the login activity start.
                String code1 = activity.handleCommentResponse(submitedResult);
                if (!"200001".equals(code1)){
                    Toast.makeText(activity.context, "你的账户登录超时或在其他地方已登录", Toast.LENGTH_LONG).show();
                    // 注销清除数据等操作
                    PollingUtils.stopPollingService(activity.context, PollingService.class, "com.drarinia.peng.service.PollingService");
                    activity.deletePushTags();
                    UserManager.reset();
                    PengApplication application = PengApplication.getInstance();
                    application.logout();

                    activity.startLoginActivity();
                }
                break;
            case SetupProfile2Activity.REQUEST_UPDATE_USER:
            	//保存信息
                if (activity.loadingDialog != null)
                    activity.loadingDialog.dismiss();

                resp = msg.obj.toString();
                try{
                    JSONObject jsonObject = new JSONObject(resp);

                    String response = jsonObject.getString("result");
                    JSONObject obj = new JSONObject(response);
                    String rescode = obj.getString("resultCode");
                    // userInfo takes the trimmed text now in the edit fields, not values from the
                    // reply. industry is the value IndustrySelectListener stored, which is "" for
                    // spinner row 0. Result code 101 is set before finish so the caller sees the
                    // save.
                    if(rescode.equals("200001")){
                        Toast.makeText(activity.context, "资料保存成功", Toast.LENGTH_SHORT).show();
                        //个人信息更新
                        activity.userInfo.setNick(activity.nameEdit.getText().toString().trim());
                        activity.userInfo.setSelfDesc(activity.descEdit.getText().toString().trim());
                        activity.userInfo.setIndustry(activity.industry);
                        activity.userInfo.setCompany(activity.companyEdit.getText().toString().trim());
                        activity.userInfo.setTitle(activity.postEdit.getText().toString().trim());
                        activity.userInfo.setSchool(activity.schoolEdit.getText().toString().trim());
                        
                        activity.setResult(101);
                        activity.finish();

                    }else{
                        Toast.makeText(activity.context, "个人资料修改失败", Toast.LENGTH_SHORT).show();
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }
                break;
            case SetupProfile2Activity.REQUEST_POSITION:
            	//交换图片信息
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
                    activity.loadingDialog.dismiss();

                resp = msg.obj.toString();
                try{
                    JSONObject jsonObject = new JSONObject(resp);
                    String response = jsonObject.getString("result");
                    JSONObject obj = new JSONObject(response);
                    String rescode = obj.getString("resultCode");
                    if(rescode.equals("200001")){
                        //进行图片数据重构
                        try{
                            // Once the server confirms the swap, the local rows are swapped too.
                            // All of the user's pictures are reread, and in one pass the row at
                            // position moves to swapTarget and the row at swapTarget moves to
                            // position. With position 3 and swapTarget 1, the row at 3 gets
                            // position 1 and shows in swapTargetView, which onSetCover sets to
                            // picView1. The row at 1 gets position 3 and shows in activePicView.
                            String sql = "select * from " +
                                    "t_user_pic" +
                                    " where user_id='" + Constants.USER_ID + "'";
                            // The rows are stored on the activity, replacing its earlier list.
                            activity.picList = activity.database.queryForMaps(sql);
                            // Slot 0 holds the update for the row at position and slot 1 the
                            // update for the row at swapTarget. If no row has one of them, that
                            // slot stays null.
                            String[] batchExecSQL = new String[2];
                            for(int i=0; i<activity.picList.size(); i++){
                                String position = activity.picList.get(i).get("position");
                                String id = activity.picList.get(i).get("id");
                                String path = activity.picList.get(i).get("pic_path");
                                String url = activity.picList.get(i).get("pic_url");
                                // A position that is not a number, or is absent, throws
                                // NumberFormatException. The outer catch takes it, and the batch
                                // is skipped.
                                if(Integer.parseInt(position) == activity.position){
                                    batchExecSQL[0] = "update " +
                                            "t_user_pic" +
                                            " set position='" + activity.swapTarget + "'" +
                                            " where user_id='" + Constants.USER_ID + "'" +
                                            " and id='" + id + "'";

                                    // swapTargetView gets the picture from position and
                                    // activePicView the one from swapTarget, so the two views
                                    // trade images. The local file is preferred when it exists on
                                    // disk; otherwise the URL is used.
                                    if(activity.swapTargetView != null){
                                        // The view's tag is the id of the picture it shows.
                                        activity.swapTargetView.setTag(id);
                                        if(!TextUtils.isEmpty(path)){
                                            File file = new File(path);
                                            if(file.exists()){
                                                activity.swapTargetView.loadLocalImage(path);
                                            }else{
                                                activity.swapTargetView.loadImage(url);
                                            }
                                        }else{
                                            activity.swapTargetView.loadImage(url);
                                        }
                                    }
                                }else if(Integer.parseInt(position) == activity.swapTarget){
                                    batchExecSQL[1] = "update " +
                                            "t_user_pic" +
                                            " set position='" + activity.position + "'" +
                                            " where user_id='" + Constants.USER_ID + "'" +
                                            " and id='" + id + "'";

                                    // This view update also runs only when swapTargetView is set.
                                    if(activity.swapTargetView != null){
                                        SetupProfile2Activity.activePicView.setTag(id);
                                        if(!TextUtils.isEmpty(path)){
                                            File file = new File(path);
                                            if(file.exists()){
                                            	SetupProfile2Activity.activePicView.loadLocalImage(path);
                                            }else{
                                            	SetupProfile2Activity.activePicView.loadImage(url);
                                            }
                                        }else{
                                            SetupProfile2Activity.activePicView.loadImage(url);
                                        }
                                    }
                                }
                            }
                            //批量执行脚本
                            activity.database.executeStatements(batchExecSQL);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else{
                        // Any other code leaves both rows and both views as they were.
                        Toast.makeText(activity.context, "图片更换位置失败", Toast.LENGTH_SHORT).show();
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }
                break;
            case SetupProfile2Activity.REQUEST_POSITION_SYNC:
            	//图片位置变换
            	resp = msg.obj.toString();
            	// obj is the position string from PicSwapThread. syncing is cleared once every
            	// position sent by finishDrag is answered; a submit that waited for it then goes on.
            	if(--activity.pendingSyncs <= 0){
            		activity.syncing = false;
            		// Resetting to zero stops extra replies, which drive the count below zero,
            		// from offsetting the next batch of syncs.
            		activity.pendingSyncs = 0;
            		if(activity.submitPending){
            			activity.submitPending = false;
            			// A submit deferred while syncs were in flight runs now, and only once,
            			// because its flag is cleared first.
            			activity.submitProfile();
            		}
            	}
            	break;
        }
    }
}
