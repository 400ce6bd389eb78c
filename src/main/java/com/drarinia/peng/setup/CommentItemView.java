/*
 * A LinearLayout that shows one comment. setupView inflates view_setup_eval, fills in the text and
 * wires the delete button to EvalCommentDeleteClickListener. That listener removes the row and
 * posts the delete request with this view's handler. EvalCommentHandler then reads commentId and
 * context from this view to update the database and reload the owning screen.
 */
package com.drarinia.peng.setup;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarinia.peng.R;

/**
 * 单条评论控件
 */
public class CommentItemView extends LinearLayout {

    /**
     * The what code used for the delete request; EvalCommentHandler matches on it.
     */
    static final int DELETE_COMMENT_WHAT = 804;

    /**
     * 该评论内容控件
     **/
    private TextView contentText;
    /**
     * 该评论的删除按钮
     **/
    private TextView actionButton;
    /**
     * 该评论的id
     **/
    String commentId;
    /**
     * 所在上下文
     **/
    Context context;
    /**
     * 回调Handler
     */
    Handler handler = new EvalCommentHandler(this);

    /**
     * 构造方法
     */
    public CommentItemView(Context context, String cont, String eval) {
        super(context);
        setupView(context, cont, eval);
    }

    /**
     * 设置评论内容
     *
     * @param eval 评论id
     */
    public void setupView(Context _context, String cont, String eval) {
        context = _context;
        commentId = eval;
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_setup_eval, null);
        contentText = (TextView) view.findViewById(R.id.view_setup_eval_text);
        actionButton = (TextView) view.findViewById(R.id.view_setup_eval_btn);
        contentText.setText(cont);
        actionButton.setOnClickListener(new EvalCommentDeleteClickListener(this, view, eval, _context));
        addView(view);
    }

}
