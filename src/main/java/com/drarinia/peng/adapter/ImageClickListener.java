/*
 * Opens ShowImageviewActivity for one chat picture, passing the URL or file name it was built with
 * as the "url" extra; MessageAdapter attaches one to each picture view.
 */
package com.drarinia.peng.adapter;

import android.content.Intent;
import android.view.View;

import com.drarinia.peng.chatlist.ShowImageviewActivity;

class ImageClickListener implements View.OnClickListener {
    final MessageAdapter adapter;
    private final String imageUrl;

    ImageClickListener(MessageAdapter adapter, String imageUrl) {
        this.adapter = adapter;
        this.imageUrl = imageUrl;
    }

    public void onClick(View paramView) {
        Intent intent = new Intent(this.adapter.context,
                ShowImageviewActivity.class);
        intent.putExtra("url", this.imageUrl);
        this.adapter.context.startActivity(intent);

    }
}
