/*
 * Handles the server reply to deleting the comment of one CommentItemView. On resultCode 200001 it
 * deletes the comment's row from t_user_comment and asks the owning screen, chosen by the view's
 * context type, to reload. Any other code, or a reply that fails JSON parsing, shows a failure
 * toast. The row was already removed from the layout before the request was sent, so a failure
 * does not put it back.
 */
package com.drarinia.peng.setup;

import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.drarinia.peng.database.PengDatabaseHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论删除回调
 */
class EvalCommentHandler extends Handler {
    final CommentItemView evalView;

    EvalCommentHandler(CommentItemView evalView) {
        this.evalView = evalView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case CommentItemView.DELETE_COMMENT_WHAT:
                String result = msg.obj.toString();
                try {
                    JSONObject response = new JSONObject(result);
                    String resultString = response.getString("result");
                    JSONObject resultObj = new JSONObject(resultString);
                    String resultCode = resultObj.getString("resultCode");
                    // 删除成功
                    if ("200001".equals(resultCode)) {
                        // sqlEscapeString quotes the id. For example, 12 becomes '12', giving
                        // delete from t_user_comment where id='12'.
                        String sql = "delete from t_user_comment where id="
                                + DatabaseUtils.sqlEscapeString(evalView.commentId);
                        PengDatabaseHelper dbHelper = new PengDatabaseHelper(
                                evalView.context);
                        // The list is reloaded by whichever profile screen holds this row.
                        dbHelper.execute(sql);
                        // If the context is none of these three screens, the local row is still
                        // deleted but nothing is reloaded.
                        if (evalView.context instanceof SetupProfileActivity) {
                            ((SetupProfileActivity) evalView.context).reloadComments();
                        } else if (evalView.context instanceof SetupProfile2Activity) {
                            ((SetupProfile2Activity) evalView.context).reloadUserInfo();
                        } else if (evalView.context instanceof EditPersonInfoActivity) {
                            ((EditPersonInfoActivity) evalView.context).reloadComments();
                        }
                    } else {
                        Toast.makeText(evalView.context, "评论删除失败",
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not the nested JSON (an error page, an empty body) is a
                    // failure too.
                    e.printStackTrace();
                    Toast.makeText(evalView.context, "评论删除失败",
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }
}
