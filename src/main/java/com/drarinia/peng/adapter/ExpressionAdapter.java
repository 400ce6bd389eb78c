package com.drarinia.peng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.drarinia.peng.R;

import java.util.List;

/**
 * One cell per emoji of the chat screen's expression panel. Each item is a drawable name, "ee_1" to
 * "ee_60" or "delete_expression", and the cell shows that drawable.
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

	public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused. Only the image is set again for each position.
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.row_expression, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_expression);
		String filename = getItem(position);
		// The drawable is looked up by name at runtime. A name with no drawable of that name gives
		// 0.
		int resId = getContext().getResources().getIdentifier(filename, "drawable",
				getContext().getPackageName());
		imageView.setImageResource(resId);
		return convertView;
	}
}
