package com.drarinia.peng.search;

import com.drarinia.peng.utils.Constants;

/**
 * Loads the left icon from ICON_URL plus ICON_SUFFIX. A failed load leaves the current image in place.
 */
class LeftIconLoader implements Runnable
{
    final PengActivity activity;

    LeftIconLoader(PengActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        String url = Constants.ICON_URL + Constants.ICON_SUFFIX;
        activity.leftBitmap = activity.loadBitmap(url);
        if(activity.leftBitmap!=null){
            activity.leftIcon.setImageBitmap(activity.leftBitmap);
        }        
    }
    
}
