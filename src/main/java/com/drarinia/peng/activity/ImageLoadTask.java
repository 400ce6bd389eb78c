/*
 * Downloads an image for SetupActivity in the background: it opens the URL, decodes the stream
 * into a Bitmap and posts it to the activity's handler as code 0x201. Failures post 0x301 instead,
 * which SetupHandler only uses to close the progress dialog. It has to run off the main thread
 * because openStream does network I/O.
 */
package com.drarinia.peng.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

class ImageLoadTask implements Runnable {
    final SetupActivity activity;
    private final String url;

    ImageLoadTask(SetupActivity setupactivity, String url) {
        super();
        activity = setupactivity;
        this.url = url;
    }

    @Override
    public void run() {
        URL url1;
        InputStream inputstream;
        url1 = null;
        inputstream = null;
        
        try {
            url1 = new URL(url);
            inputstream = url1.openStream();
            // decodeStream returns null for data it cannot decode; the null is still sent, and
            // SetupHandler skips it.
            Bitmap result = BitmapFactory.decodeStream(inputstream);
            Message message = new Message();
            message.what = 0x201;
            message.obj = result;
            activity.handler.sendMessage(message);
        }
        catch (MalformedURLException malformedurlexception) {
            malformedurlexception.printStackTrace();
            activity.handler.sendEmptyMessage(0x301);
            return;
        }
        catch (IOException ioexception) {
            Log.d("loadimage", ioexception.getMessage());
            activity.handler.sendEmptyMessage(0x301);
            return;
        }finally{
        	// Runs after both the success and the failure paths, so the stream is closed even when
        	// a catch block returns.
        	if (inputstream != null)
            try {
                inputstream.close();
            }
            catch (IOException ioexception1) {
            	ioexception1.printStackTrace();
            }
        	
        }
        return;
        
    }
}
