/*
 * Closes the chat screen when the bottom view of the tip dialog shown after a friend deletion is
 * tapped. It reaches the activity through the handler's field.
 */
package com.drarinia.peng.chatlist;

import android.view.View;

class CloseClickListener
    implements android.view.View.OnClickListener
{
    final ChatMessageHandler handler;

    CloseClickListener(ChatMessageHandler chatmessagehandler)
    {
        this.handler = chatmessagehandler;
    }

    @Override
    public void onClick(View view)
    {
        handler.activity.finish();
    }
}
