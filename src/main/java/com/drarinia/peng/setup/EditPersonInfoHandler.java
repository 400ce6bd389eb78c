/*
 * Main-thread handler that reacts to finished network and database work for
 * EditPersonInfoActivity, switching on msg.what. Server replies arrive as msg.obj text. Three
 * cases parse that text as a JSON object whose result field is itself a JSON string holding
 * resultCode. Three others pass the reply to the activity's parse methods, and two cases carry no
 * reply at all. Code 200001 takes the success path, which updates picList, the local database,
 * userStore or the screen; other codes show a toast. The cases rely on activity state set before
 * each request was sent, above all selectedPosition, picList, loadingDialog and hasSetCover.
 */
package com.drarinia.peng.setup;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.drarinia.peng.activity.PengApplication;
import com.drarinia.peng.activity.SearchActivity;
import com.drarinia.peng.msgservices.PollingService;
import com.drarinia.peng.b.UserManager;
import com.drarinia.peng.utils.Constants;
import com.drarinia.peng.utils.PollingUtils;

import org.json.JSONException;
import org.json.JSONObject;

class EditPersonInfoHandler extends Handler {

    final EditPersonInfoActivity activity;

    EditPersonInfoHandler(EditPersonInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // A message whose what matches no case falls through the switch and is ignored.
        switch (msg.what) {
            // 获取用户基本信息
            case EditPersonInfoActivity.REQUEST_USER_DETAIL:
                // parsePicsResult runs before fillUserInfo, and the code it returns decides
                // between filling the screen and showing a failure toast.
                String result1 = msg.obj.toString();
                String code1 = activity.parsePicsResult(result1);
                if ("200001".equals(code1)) {
                    // 界面展示信息
                    activity.fillUserInfo();
                } else {
                    Toast.makeText(activity.context,
                            "获取个人信息失败,请退出重试！", Toast.LENGTH_SHORT).show();
                }
                break;
            // 上传图片结果处理
            case EditPersonInfoActivity.REQUEST_PIC_UPLOAD:
                // The dialog is closed before parsing, so it closes even when the upload failed.
                // The null and isShowing checks let this run when no dialog was ever shown.
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                String result = msg.obj.toString();
                String code = activity.parseUploadResponse(result);
                // Only a failure gives feedback; a successful upload shows no toast here.
                if (!"200001".equals(code)) {
                    Toast.makeText(activity.context, "图片上传失败",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            // 删除图片
            case EditPersonInfoActivity.REQUEST_PIC_DELETE:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                String dResult = msg.obj.toString();
                try {
                    // The reply is nested, so it is parsed twice. For example, an outer object
                    // whose result is the string {"resultCode":"200001"} yields resultCode 200001.
                    JSONObject response = new JSONObject(dResult);
                    String resultString = response.getString("result");
                    JSONObject resultObj = new JSONObject(resultString);
                    String resultCode = resultObj.getString("resultCode");
                    // 删除成功
                    if ("200001".equals(resultCode)) {
                        // 清除图片
                        activity.deletePicItem(
                                activity.remoteImage,
                                activity.selectedPosition);
                        // The picList entry is removed at the same selectedPosition used by
                        // deletePicItem. selectedPosition must therefore still point at the
                        // deleted picture when this reply arrives. initPicAdapter then rebuilds
                        // from the shortened list.
                        activity.picList.remove(activity.selectedPosition);
                        activity.initPicAdapter();
                        // hasSetCover queues an upload of croppedBitmap after a delete. It is
                        // cleared before uploading, so a later delete result does not repeat the
                        // upload. uploadPic sends it as position 1 without deleting again.
                        if (activity.hasSetCover) {
                            // 继续上传
                            activity.hasSetCover = false;
                            activity.uploadPic(activity.croppedBitmap);
                        }
                    } else {
                        Toast.makeText(activity.context, "图片删除失败",
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not the nested JSON is only logged. The dialog is already
                    // closed and no toast appears.
                    e.printStackTrace();
                }
                break;
            // 保存用户个人信息
            case EditPersonInfoActivity.REQUEST_USER_UPDATE_LOGIN:
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                }
                String saveResult = msg.obj.toString();
                try {
                    JSONObject response = new JSONObject(saveResult);
                    String resultString = response.getString("result");
                    JSONObject resultObj = new JSONObject(resultString);
                    String resultCode = resultObj.getString("resultCode");
                    // 保存成功
                    if ("200001".equals(resultCode)) {
                        // Local user data is copied from the trimmed edit fields only after the
                        // server confirms the save, so a failed save leaves the stored profile as
                        // it was.
                        Toast.makeText(activity.context, "资料保存成功",
                                Toast.LENGTH_SHORT).show();
                        // 更新本地用户信息
                        activity.userStore.setNick(activity.nameEdit.getText().toString().trim());
                        activity.userStore.setSelfDesc(activity.descEdit.getText().toString().trim());
                        activity.userStore.setIndustry(activity.selectedIndustry);
                        activity.userStore.setCompany(activity.companyEdit.getText().toString().trim());
                        activity.userStore.setTitle(activity.postEdit.getText().toString().trim());
                        activity.userStore.setSchool(activity.schoolEdit.getText().toString().trim());
                        // When editMode is 1, the user is marked as no longer new with
                        // setNewUser("0"), the polling service is started with interval argument
                        // 10, and SearchActivity is opened. In every success case the activity
                        // then finishes.
                        if (activity.editMode == 1) {
                            activity.userStore.setNewUser("0");
                            PollingUtils.startPollingService(activity.context, 10,
                                    PollingService.class,
                                    "com.drarinia.peng.service.PollingService");
                            Intent intent = new Intent(activity.context,
                                    SearchActivity.class);
                            activity.context.startActivity(intent);
                        }
                        activity.finish();
                    } else {
                        Toast.makeText(activity.context, "个人资料修改失败",
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // 图片更换顺序
            case EditPersonInfoActivity.REQUEST_SET_COVER:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                String result2 = msg.obj.toString();
                try {
                    JSONObject response = new JSONObject(result2);
                    String resultString = response.getString("result");
                    JSONObject resultObj = new JSONObject(resultString);
                    String resultCode = resultObj.getString("resultCode");
                    // 更换成功
                    if ("200001".equals(resultCode)) {
                        // 更新本地数据库
                        try {
                            // 更换后的位置
                            String position = activity.picList
                                    .get(activity.selectedPosition).get(
                                            "position");
                            // position was read from picList before loadPics rereads it, so it is
                            // still the selected picture's old position. The two statements swap
                            // places: sqls[0] gives the selected picture position 1, and sqls[1]
                            // gives the old cover the selected picture's former position. For
                            // example, a selected row at "3" and a cover at "1" produce
                            // position='1' for the selected id and position='3' for the old
                            // cover's id.
                            String[] sqls = new String[2];
                            for (int i = 0; i < activity.picList.size(); i++) {
                                String rowPosition = activity.picList
                                        .get(i).get("position");
                                String id = activity.picList
                                        .get(i).get("id");
                                // Rows with an empty position are skipped. A position that is not
                                // a number makes parseInt throw, and the Exception catch below
                                // then skips the whole database update and reload.
                                if (!TextUtils.isEmpty(rowPosition)) {
                                    if (rowPosition.equals(position)) {
                                        sqls[0] = "update t_user_pic set position='1' where user_id="
                                                + DatabaseUtils.sqlEscapeString(Constants.USER_ID)
                                                + " and id="
                                                + DatabaseUtils.sqlEscapeString(id);
                                    } else {
                                        if (Integer.parseInt(rowPosition) == 1) {
                                            sqls[1] = "update t_user_pic set position="
                                                    + DatabaseUtils.sqlEscapeString(position)
                                                    + " where user_id="
                                                    + DatabaseUtils.sqlEscapeString(Constants.USER_ID)
                                                    + " and id="
                                                    + DatabaseUtils.sqlEscapeString(id);
                                        }
                                    }
                                }
                            }
                            // Local rows change only after the server has accepted the swap.
                            // loadPics then rereads them, and MSG_DONE makes the adapter rebuild
                            // as a separate message on this handler.
                            activity.dbHelper.executeStatements(sqls);
                            // 重新加载
                            activity.loadPics();
                            activity.handler.sendEmptyMessage(EditPersonInfoActivity.MSG_DONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(activity.context, "图片更换位置失败",
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // 刷新界面，重新展示用户资料
            case EditPersonInfoActivity.MSG_DONE:
                // Reached from the SET_COVER case after loadPics, so the adapter is built from the
                // reread list.
                activity.initPicAdapter();
                break;
            // 获取缓存数据完毕
            case EditPersonInfoActivity.REQUEST_PIC_LIST:
                // 初始化Adapter
                activity.initSpinner();
                // LoadUserInfoTask sends REQUEST_PIC_LIST only after loadPics has run and
                // spinnerItems is filled. The initSpinner call above therefore always finds the
                // array holding at least the placeholder entry.
                break;
            // 调用接口，查看账户是否在别处登录
            case EditPersonInfoActivity.REQUEST_USER_INFO_LOAD:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                String commentsResult = msg.obj.toString();
                String commentsCode = activity.parseCommentsResult(commentsResult);
                // Any code other than 200001 is handled as a lost login. Polling is stopped, push
                // tags are deleted, UserManager and the application's login state are reset, and
                // goToLogin leaves this screen.
                if (!"200001".equals(commentsCode)) {
                    Toast.makeText(activity.context, "你的账户登录超时或在其他地方已登录",
                            Toast.LENGTH_LONG).show();
                    PollingUtils.stopPollingService(activity.context,
                            PollingService.class,
                            "com.drarinia.peng.service.PollingService");
                    activity.deletePushTags();
                    UserManager.reset();
                    PengApplication.getInstance().logout();
                    activity.goToLogin();
                }
                break;
        }
    }
}
