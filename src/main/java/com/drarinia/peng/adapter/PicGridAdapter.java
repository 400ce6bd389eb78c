/*
 * Shows a grid of square picture tiles from maps holding "pic_url", with rounded corners and
 * thumbnails sized to the tile. A map with an empty or missing path shows an add image instead,
 * which is hidden from position 6 onward.
 */
package com.drarinia.peng.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drarinia.peng.R;
import com.drarinia.peng.utils.PublicUtil;
import com.drarinia.peng.wight.RemoteImageView;

import java.util.HashMap;
import java.util.List;

public class PicGridAdapter extends BaseAdapter {

	private List<HashMap<String, String>> items;
	private Context context;

	public PicGridAdapter(Context ctx, List<HashMap<String, String>> items) {
		this.context = ctx;
		this.items = items;
	}

	@Override
	public int getCount() {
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
		GridViewHolder holder;

		// A new tile is inflated on every call and convertView is ignored, so a hidden tile never
		// carries over to another position.
		holder = new GridViewHolder();
		convertView = LayoutInflater.from(context).inflate(R.layout.grid_item,
				null);
		holder.image = (RemoteImageView) convertView.findViewById(R.id.rv_show);
		// Example: if getwidth gives 1080 and dip2px(context, 10) gives 30, each side is 1080 / 4
		// − 30 = 240.
		int width = PublicUtil.getwidth(context) / 4
				- PublicUtil.dip2px(context, 10);

		holder.image.getLayoutParams().width = width;
		holder.image.getLayoutParams().height = width;

		HashMap<String, String> item = items.get(position);

		String path = item.get("pic_url");

		holder.image.setPlaceholder(R.drawable.btn_default_bg);
		holder.image.setUseThumbnail(true);
		holder.image.setThumbHeight(width);
		holder.image.setThumbWidth(width);
		holder.image.setRoundCorner(true, 7);

		if (!TextUtils.isEmpty(path)) {
			holder.image.loadImage(path);
		} else {
			holder.image.setImageResource(R.drawable.btn_pc_add);
			// Only empty tiles at position 6 or later are hidden; earlier empty tiles keep showing
			// the add image.
			if (position >= 6) {
				holder.image.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	class GridViewHolder {
		RemoteImageView image;
	}

}
