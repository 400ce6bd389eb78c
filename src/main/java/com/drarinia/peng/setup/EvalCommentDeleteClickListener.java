/*
 * Delete-button listener for one comment row. It removes the row from the CommentItemView at once,
 * then posts token, req_token and the comment id to the delete-comment URL through HttpPostTask.
 * The reply returns to the view's handler under DELETE_COMMENT_WHAT.
 */
package com.drarinia.peng.setup;

import android.content.Context;
import android.view.View;

import com.drarinia.peng.files.HttpPostTask;
import com.drarinia.peng.utils.Constants;

class EvalCommentDeleteClickListener implements View.OnClickListener {

    final CommentItemView evalView;
    private final View itemView;
    private final String commentId;
    private final Context context;

    EvalCommentDeleteClickListener(CommentItemView evalView, View view, String eval, Context _context) {
        this.evalView = evalView;
        itemView = view;
        commentId = eval;
        context = _context;
    }

    @Override
    public void onClick(View view) {
        // 移除自身
        evalView.removeView(itemView);
        // 从服务器删除
        String inputParams = Constants.TOKEN + "," + Constants.RETOKEN
                + "," + commentId;
        HttpPostTask task = new HttpPostTask(context, evalView.handler,
                CommentItemView.DELETE_COMMENT_WHAT, 2);
        // The names string and inputParams list the same three fields in the same order.
        task.execute("token,req_token,comment", inputParams,
                Constants.URL_DEL_COMMENT);
    }
}
