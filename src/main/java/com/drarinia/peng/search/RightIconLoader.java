/*
 * Loads the bitmap at the activity's userIcon into rightBitmap and shows it on rightIcon; a null
 * result leaves the current image.
 */
package com.drarinia.peng.search;

class RightIconLoader implements Runnable
{
    final PengActivity activity;

    RightIconLoader(PengActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.rightBitmap = activity.loadBitmap(activity.userIcon);
        if(activity.rightBitmap!=null){
            activity.rightIcon.setImageBitmap(activity.rightBitmap);
        }
    }

}
