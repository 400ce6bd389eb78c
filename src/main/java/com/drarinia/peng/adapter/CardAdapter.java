/*
 * Binds a list of string maps to cards built from the search_vp_item layout. Each card has a
 * remote image, a name, olds, zan and photo counts, and an approved badge. getView reuses a
 * recycled card through the SearchViewHolder kept in its tag. On every call it sizes the two inner
 * layouts from the screen size, then fills the views from the map at that position. The list is
 * held by reference, so changes to it show up only after the owner notifies the adapter.
 */
package com.drarinia.peng.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarinia.peng.R;
import com.drarinia.peng.utils.PublicUtil;
import com.drarinia.peng.wight.RemoteImageView;

import java.util.HashMap;
import java.util.List;

public class CardAdapter extends BaseAdapter {

	private List<HashMap<String, String>> items;
	private Context context;

	public CardAdapter(Context ctx, List<HashMap<String, String>> items) {
		this.context = ctx;
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never asked for a card.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchViewHolder holder;
		// Views are inflated and looked up only for a new card; a recycled card brings its holder
		// back through setTag and getTag.
		if (convertView == null) {
			holder = new SearchViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_vp_item, null);
			holder.image = (RemoteImageView) convertView
					.findViewById(R.id.rv_show);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.oldsText = (TextView) convertView
					.findViewById(R.id.tv_olds);
			holder.zanText = (TextView) convertView.findViewById(R.id.tv_zan);
			holder.photosText = (TextView) convertView
					.findViewById(R.id.tv_photos);
			holder.firstLayout = (RelativeLayout) convertView
					.findViewById(R.id.ll_1);
			holder.secondLayout = (RelativeLayout) convertView
					.findViewById(R.id.ll_2);

			holder.approvedIcon = (ImageView) convertView
					.findViewById(R.id.iv_approved);
			convertView.setTag(holder);
		} else {
			holder = (SearchViewHolder) convertView.getTag();
		}

		// Example: suppose getHeight gives 1920, getwidth gives 1080, and dip2px gives 165, 60 and
		// 120 for 55, 20 and 40. Then allHeight is 1755, allWidth is 1020, and widthOrHeight is
		// 1755 * 2 / 3 − 120 = 1050. Both layouts get width 1020; the first is 1020 high and the
		// second is dip2px(context, 40) high.
		int allHeight = PublicUtil.getHeight(context) - PublicUtil.dip2px(context, 55);
		int allWidth = PublicUtil.getwidth(context) - PublicUtil.dip2px(context, 20);
		int widthOrHeight = allHeight * 2 / 3 - PublicUtil.dip2px(context, 40);
		holder.secondLayout.getLayoutParams().width = widthOrHeight > allWidth ? allWidth
				: widthOrHeight;
		holder.secondLayout.getLayoutParams().height = PublicUtil.dip2px(
				context, 40);
		holder.firstLayout.getLayoutParams().width = widthOrHeight > allWidth ? allWidth
				: widthOrHeight;
		holder.firstLayout.getLayoutParams().height = widthOrHeight > allWidth ? allWidth
				: widthOrHeight;

		HashMap<String, String> item = items.get(position);
		String iconUrl = item.get("icon_url");
		String name = item.get("name");
		String olds = item.get("olds");
		String zans = item.get("zans");
		String photos = item.get("photos");
		String approved = item.get("approved");

		holder.image.setPlaceholder(R.drawable.btn_default_bg);
		if (!TextUtils.isEmpty(iconUrl)) {
			holder.image.loadImage(iconUrl);
		}
		if (!TextUtils.isEmpty(name)) {
			holder.nameText.setText(name);
		}
		if (!TextUtils.isEmpty(olds)) {
			// The olds value is converted by PublicUtil.getOlds and shown as a number with a space
			// on each side.
			int old = PublicUtil.getOlds(olds);
			holder.oldsText.setText(" " + old + " ");
		}
		if (!TextUtils.isEmpty(zans)) {
			holder.zanText.setText(" " + zans);
		}
		if (!TextUtils.isEmpty(photos)) {
			holder.photosText.setText(" " + photos);
		}

		// Only the exact string "1" shows the approved drawable; null, empty or any other value
		// shows the not-approved one.
		if (!TextUtils.isEmpty(approved) && approved.equals("1")) {
			holder.approvedIcon.setImageResource(R.drawable.iv_has_approved);
		} else {
			holder.approvedIcon.setImageResource(R.drawable.iv_no_approved);
		}

		return convertView;
	}

	class SearchViewHolder {
		RemoteImageView image;
		TextView nameText;
		TextView oldsText;
		TextView zanText;
		TextView photosText;
		RelativeLayout secondLayout;
		RelativeLayout firstLayout;
		ImageView approvedIcon;

	}

}
