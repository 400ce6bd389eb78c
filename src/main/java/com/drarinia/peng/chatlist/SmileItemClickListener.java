/*
 * Handles taps in the emoji grid of the chat input. An ordinary item's file name names a public
 * static field on SmileUtils; the field's string is read by reflection, turned into styled text
 * and appended to the input. The delete item removes the emoji code just before the cursor as one
 * unit when the text from the last "[" to the cursor is a known code. Otherwise it removes a
 * single character.
 */
package com.drarinia.peng.chatlist;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.drarinia.peng.adapter.ExpressionAdapter;
import com.drarinia.peng.utils.SmileUtils;

import java.lang.reflect.Field;

class SmileItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{
    final ChatListActivity activity;
    private final ExpressionAdapter smileAdapter;

    SmileItemClickListener(ChatListActivity activity, ExpressionAdapter adapter)
    {
        this.activity = activity;
        smileAdapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        String filename = smileAdapter.getItem(position);
        try
        {
            if (!"delete_expression".equals(filename))
            {
                // A file name with no matching public field throws NoSuchFieldException, which is
                // caught below, so the tap does nothing.
                Class clz = Class.forName("com.drarinia.peng.utils.SmileUtils");
                Field field = clz.getField(filename);
                activity.inputEdit.append(SmileUtils.getSmiledText(activity, (String)field.get(null)));
            } else
            {
                if (TextUtils.isEmpty(activity.inputEdit.getText()))
                {
                    return;
                }
                int selectionStart;
                // With the cursor at 0 there is nothing before it, so nothing is deleted.
                if ((selectionStart = activity.inputEdit.getSelectionStart()) > 0)
                {
                    String body = activity.inputEdit.getText().toString().substring(0, selectionStart);
                    // For example, with text "hi[x]" and the cursor at 5, body is "hi[x]", i is 2
                    // and cs is "[x]". If SmileUtils knows "[x]", characters 2 to 5 are removed;
                    // otherwise only the "]" is removed.
                    int i = body.lastIndexOf("[");
                    if (i != -1)
                    {
                        CharSequence cs = body.substring(i, selectionStart);
                        if (SmileUtils.containsKey(cs.toString()))
                        {
                            activity.inputEdit.getEditableText().delete(i, selectionStart);
                            return;
                        }
                        activity.inputEdit.getEditableText().delete(selectionStart - 1, selectionStart);
                        return;
                    }
                    // When there is no "[" before the cursor, only the character just before the
                    // cursor is removed.
                    activity.inputEdit.getEditableText().delete(selectionStart - 1, selectionStart);
                    return;
                }
            }
        }
        catch (Exception exception) { }
    }
}
