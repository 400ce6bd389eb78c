/*
 * Applies the replies of SetupProfileActivity's network work on the handler's thread, choosing a
 * branch by msg.what. Each branch reads msg.obj as the reply text, and every branch except the
 * position sync dismisses loadingDialog. Only code 200001 takes a branch's update path. The
 * handler shares state with the activity: the selected and target slot numbers, the static
 * selectedPic, the pending views, and the flags that chain a delete to an upload and the last
 * position sync to a waiting submit.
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

class ProfileHandler extends Handler{
	final SetupProfileActivity activity;
	
	ProfileHandler(SetupProfileActivity activity){
		super();
		this.activity = activity;
	}
	
    @Override
    public void handleMessage(Message msg) {
    	// Reply text, reused by every branch. msg.obj must be non-null wherever it is read.
    	String resp;
        switch (msg.what) {
            case SetupProfileActivity.REQUEST_PIC_UPLOAD:
            	//更新图片信息
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
                    activity.loadingDialog.dismiss();

                resp = msg.obj.toString();
                // Only 200001 marks a slot filled. selectedPosition is turned into a string and
                // compared with "1" to "6": for 3, selectedPic becomes picView3 and hasPic3 is
                // set. A value outside 1 to 6 changes nothing and shows no toast.
                String code = activity.parseUploadResponse(resp);
                if("200001".equals(code)){
                    if ("1".equals(activity.selectedPosition + ""))
                    {
                    	SetupProfileActivity.selectedPic = activity.picView1;
                    	activity.hasPic1 = true;
                    }
                    else if ("2".equals(activity.selectedPosition + ""))
                    {
                    	SetupProfileActivity.selectedPic = activity.picView2;
                    	activity.hasPic2 = true;
                    }
                    else if ("3".equals(activity.selectedPosition + ""))
                    {
                    	SetupProfileActivity.selectedPic = activity.picView3;
                    	activity.hasPic3 = true;
                    }
                    else if ("4".equals(activity.selectedPosition + ""))
                    {
                    	SetupProfileActivity.selectedPic = activity.picView4;
                    	activity.hasPic4 = true;
                    }
                    else if ("5".equals(activity.selectedPosition + ""))
                    {
                    	SetupProfileActivity.selectedPic = activity.picView5;
                    	activity.hasPic5 = true;
                    }
                    else if ("6".equals(activity.selectedPosition + ""))
                    {
                    	SetupProfileActivity.selectedPic = activity.picView6;
                    	activity.hasPic6 = true;
                    }
                }else{
                    Toast.makeText(activity.context, "图片上传失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case SetupProfileActivity.REQUEST_PIC_DELETE:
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
                        // The slot is cleared only after the server confirms the delete. A
                        // replacement upload that waited for this delete then starts, and its flag
                        // is cleared first so the bitmap is sent once.
                        activity.clearPicSlot(activity.touchedPic, activity.touchedPosition);
                        if(activity.uploadPending){
                        	activity.uploadPending = false;
                        	activity.uploadPic(activity.pendingBitmap);
                        }
                    }else{
                        Toast.makeText(activity.context, "图片删除失败", Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e){
                    // On a JSON error the dialog is already gone and nothing else happens: no
                    // toast and no slot cleared.
                    e.printStackTrace();
                }
                break;
            case SetupProfileActivity.REQUEST_USER_INFO:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
                    activity.loadingDialog.dismiss();

                String submitedResult = msg.obj.toString();
                // Any code other than 200001 ends the session. Polling stops, push tags are
                // removed, and the user data and application state are reset, and only then does
                // the login screen open.
                String code1 = activity.parseCommentsResponse(submitedResult);
                if (!"200001".equals(code1)){
                    Toast.makeText(activity.context, "你的账户登录超时或在其他地方已登录", Toast.LENGTH_LONG).show();
                    // 注销清除数据等操作
                    PollingUtils.stopPollingService(activity.context, PollingService.class, "com.drarinia.peng.service.PollingService");
                    activity.deletePushTags();
                    UserManager.reset();
                    PengApplication application = PengApplication.getInstance();
                    application.logout();

                    activity.navigateToLogin();
                }
                break;
            case SetupProfileActivity.REQUEST_USER_UPDATE:
            	//保存信息
                if (activity.loadingDialog != null)
                    activity.loadingDialog.dismiss();

                resp = msg.obj.toString();
                try{
                    JSONObject jsonObject = new JSONObject(resp);

                    String response = jsonObject.getString("result");
                    JSONObject obj = new JSONObject(response);
                    String rescode = obj.getString("resultCode");
                    if(rescode.equals("200001")){
                        // The profile object takes the trimmed text now in the edit fields and the
                        // selected industry, not values from the reply. Result code 101 is set
                        // before finish so the caller sees the save.
                        Toast.makeText(activity.context, "资料保存成功", Toast.LENGTH_SHORT).show();
                        //个人信息更新
                        activity.userProfile.setNick(activity.nameEdit.getText().toString().trim());
                        activity.userProfile.setSelfDesc(activity.descEdit.getText().toString().trim());
                        activity.userProfile.setIndustry(activity.selectedIndustry);
                        activity.userProfile.setCompany(activity.companyEdit.getText().toString().trim());
                        activity.userProfile.setTitle(activity.postEdit.getText().toString().trim());
                        activity.userProfile.setSchool(activity.schoolEdit.getText().toString().trim());
                        
                        activity.setResult(101);
                        activity.finish();

                    }else{
                        Toast.makeText(activity.context, "个人资料修改失败", Toast.LENGTH_SHORT).show();
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }
                break;
            case SetupProfileActivity.REQUEST_PIC_POSITION:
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
                            // selectedPosition moves to targetPosition and the row at
                            // targetPosition moves to selectedPosition. With selectedPosition 2
                            // and targetPosition 1, the picture at 2 goes to position 1 and into
                            // pendingPicView, and the one at 1 goes to position 2 and into
                            // selectedPic.
                            String sql = "select * from " +
                                    "t_user_pic" +
                                    " where user_id='" + Constants.USER_ID + "'";
                            // The rows are stored on the activity, replacing its earlier list.
                            activity.picRows = activity.database.queryForMaps(sql);
                            // Slot 0 holds the update for the selected row and slot 1 the update
                            // for the target row. If no row has one of the positions, that slot
                            // stays null.
                            String[] batchExecSQL = new String[2];
                            for(int i=0; i<activity.picRows.size(); i++){
                                String position = activity.picRows.get(i).get("position");
                                String id = activity.picRows.get(i).get("id");
                                String path = activity.picRows.get(i).get("pic_path");
                                String url = activity.picRows.get(i).get("pic_url");
                                // A position that is not a number, or is absent, throws
                                // NumberFormatException. The catch below takes it, and the batch
                                // is skipped.
                                if(Integer.parseInt(position) == activity.selectedPosition){
                                    batchExecSQL[0] = "update " +
                                            "t_user_pic" +
                                            " set position='" + activity.targetPosition + "'" +
                                            " where user_id='" + Constants.USER_ID + "'" +
                                            " and id='" + id + "'";

                                    if(activity.pendingPicView != null){
                                        // The view's tag is the id of the picture it shows.
                                        activity.pendingPicView.setTag(id);
                                        // The local file is used when its path is set and the file
                                        // exists; otherwise the picture loads from its URL.
                                        if(!TextUtils.isEmpty(path)){
                                            File file = new File(path);
                                            if(file.exists()){
                                                activity.pendingPicView.loadLocalImage(path);
                                            }else{
                                                activity.pendingPicView.loadImage(url);
                                            }
                                        }else{
                                            activity.pendingPicView.loadImage(url);
                                        }
                                    }
                                }else if(Integer.parseInt(position) == activity.targetPosition){
                                    batchExecSQL[1] = "update " +
                                            "t_user_pic" +
                                            " set position='" + activity.selectedPosition + "'" +
                                            " where user_id='" + Constants.USER_ID + "'" +
                                            " and id='" + id + "'";

                                    // Both view updates run only when pendingPicView is set.
                                    // selectedPic then shows the row that was at targetPosition.
                                    if(activity.pendingPicView != null){
                                        SetupProfileActivity.selectedPic.setTag(id);
                                        if(!TextUtils.isEmpty(path)){
                                            File file = new File(path);
                                            if(file.exists()){
                                            	SetupProfileActivity.selectedPic.loadLocalImage(path);
                                            }else{
                                            	SetupProfileActivity.selectedPic.loadImage(url);
                                            }
                                        }else{
                                        	SetupProfileActivity.selectedPic.loadImage(url);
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
            case SetupProfileActivity.REQUEST_POSITION_SYNC:
            	//图片位置变换
            	resp = msg.obj.toString();
            	// obj is the position string from PicPositionThread. isSaving is cleared once every
            	// position sent by commitDrop is answered; a submit that waited for it then goes on.
            	if(--activity.pendingSwaps <= 0){
            		activity.isSaving = false;
            		// Resetting to zero stops extra replies, which drive the count below zero,
            		// from offsetting the next batch of swaps.
            		activity.pendingSwaps = 0;
            		if(activity.submitPending){
            			activity.submitPending = false;
            			// A submit deferred while swaps were in flight runs now, and only once,
            			// because its flag is cleared first.
            			activity.submitProfile();
            		}
            	}
            	break;
        }
    }
}
