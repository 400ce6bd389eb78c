/*
 * Background step for EditPersonInfoActivity. It reloads the pictures, then reads the industry
 * dictionary rows into dataList. From these it builds spinnerItems with a placeholder at index 0
 * followed by each row's value, then posts REQUEST_PIC_LIST.
 */
package com.drarinia.peng.setup;

import java.util.HashMap;

class LoadUserInfoTask implements Runnable {

    final EditPersonInfoActivity activity;

    LoadUserInfoTask(EditPersonInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadPics();
        String sql = "select * from t_dict where name='industry'";
        activity.dataList =
                activity.dbHelper.queryForMaps(sql);
        if (activity.dataList != null && activity.dataList.size() > 0) {
            // The array is one longer than dataList, so row i lands at index i + 1. For example,
            // three rows give a length-4 array with the placeholder first.
            activity.spinnerItems = new String[activity.dataList.size() + 1];
            activity.spinnerItems[0] = "请选择行业";
            for (int i = 0; i < activity.dataList.size(); i++) {
                HashMap<String, String> rule = activity.dataList.get(i);
                activity.spinnerItems[i + 1] = rule.get("value");
            }
        } else {
            activity.spinnerItems = new String[] { "请选择行业" };
        }
        // 807 is sent even when no rows exist. In that case spinnerItems holds only the placeholder.
        activity.handler.sendEmptyMessage(EditPersonInfoActivity.REQUEST_PIC_LIST);

    }
}
