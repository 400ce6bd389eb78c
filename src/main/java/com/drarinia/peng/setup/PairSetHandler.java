package com.drarinia.peng.setup;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PairSetActivity's messages: the slider moves (772 distance, 515 lowest age, 516 highest age) and
 * the set/savesetting reply (802, or -2000 when the request failed).
 */
class PairSetHandler extends Handler {
	final PairSetActivity activity;

	PairSetHandler(PairSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Distance: SeekBarView1 counts from its right end, which stands for defaultRange.
		case SeekBarView1.MSG_SEEK_MOVED:
			// Example: with defaultRange 100 and an offset of 30 this shows "70KM". An offset of 0
			// gives 100, shown as "100KM+".
			int km = activity.defaultRange - (Integer) msg.obj;
			if (km == activity.defaultRange)
				activity.rangeText.setText(km + "KM+");
			else
				activity.rangeText.setText(km + "KM");
			break;
		// Lowest age: the left thumb counts from the left end, which stands for defaultMinAge.
		case SeekBarView2.MSG_MIN_CHANGED:
			// Example: defaultMinAge 18 and an offset of 4 show "22".
			activity.ageMinText.setText((activity.defaultMinAge + (Integer) msg.obj) + "");
			break;
		// Highest age: the right thumb counts from the right end, which stands for defaultMaxAge.
		case SeekBarView2.MSG_MAX_CHANGED:
			activity.ageMaxText.setText((activity.defaultMaxAge - (Integer) msg.obj) + "");
			break;
		case PairSetActivity.MSG_PAIR_SUBMIT:
			if (activity.loadingDialog != null)
				activity.loadingDialog.dismiss();
			// msg.obj must be non-null, or toString throws after the dialog is already dismissed.
			String result = msg.obj.toString();
			Log.i("info", "result:" + result);
			try {
				JSONObject o = new JSONObject(result);
				String resultCode = new JSONObject(o.getString("result")).getString("resultCode");
				if ("200001".equals(resultCode)) {
					Toast.makeText(activity.context, "操作成功！", Toast.LENGTH_SHORT).show();
					// userFlag is stored only on success. commit writes synchronously, before the
					// activity finishes.
					activity.prefs.edit().putInt("bool_user", activity.userFlag).commit();
					activity.finish();
				} else {
					Toast.makeText(activity.context, "操作失败！", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(activity.context, "操作失败！", Toast.LENGTH_SHORT).show();
			}
			break;
		// A failed request only dismisses the dialog and shows a toast. Nothing is stored and the
		// activity stays open.
		case -2000:
			if (activity.loadingDialog != null)
				activity.loadingDialog.dismiss();
			Toast.makeText(activity.context, "当前网络不给力", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
