/*
 * Shows a sectioned contact list whose rows are found through three parallel structures.
 * sectionPositions holds each section's first position, sectionTitles holds the title at the same
 * index, and sectionMap holds the items under each title. getSectionForPosition and
 * getPositionForSection turn a flat position into a section and an offset inside it; getItemAt and
 * getView both use them. The items list only sets the row count, so its size must equal the total
 * of the section lists. Row taps go to ContactClickListener, which reads and clears shareContent
 * set through setShare.
 */
package com.drarinia.peng.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.drarinia.peng.R;
import com.drarinia.peng.b.ContactItem;
import com.drarinia.peng.wight.RemoteImageView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class FriendListAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
		SectionIndexer {

	Context context;
	private LayoutInflater inflater;
	private List<ContactItem> items;
	private Map<String, List<ContactItem>> sectionMap;
	/**
	 * Package-visible so ContactClickListener can read it and empty it after a share.
	 */
	String shareContent;
	private List<String> sectionTitles;
	private List<Integer> sectionPositions;

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public FriendListAdapter(Context context, List<ContactItem> items,
			Map<String, List<ContactItem>> sectionMap,
			List<String> sectionTitles, List<Integer> sectionPositions) {

		this.context = context;
		inflater = LayoutInflater.from(context);

		this.items = items;
		this.sectionMap = sectionMap;
		this.sectionTitles = sectionTitles;
		this.sectionPositions = sectionPositions;
	}

	public void setShare(String shareContent){
		this.shareContent = shareContent;
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	/**
	 * Example: position 5 with sectionPositions [0, 3, 7] falls in section 1, whose list is read
	 * at 5 − 3 = 2. The position must be in 0 to getCount() − 1, because section −1 makes the
	 * title lookup throw.
	 */
	public ContactItem getItemAt(int position) {
		int section = getSectionForPosition(position);
		String title = sectionTitles.get(section);

		return sectionMap.get(title).get(
				position - getPositionForSection(section));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_contact, null);
		}

		RemoteImageView imageview = (RemoteImageView) convertView
				.findViewById(R.id.avatar);
		TextView nameView = (TextView) convertView.findViewById(R.id.name);
		TextView signatureView = (TextView) convertView
				.findViewById(R.id.signature);

		ContactItem item = sectionMap.get(sectionTitles.get(section)).get(
				position - getPositionForSection(section));
		String user_id = item.getUserId();
		imageview.loadImage(item.getAvatar() + "@50w_50h_1e_1c");
		imageview.setPlaceholder(R.drawable.mini_avatar_shadow);

		// Non-empty tags are shown in brackets before the name. User id "1" shows the
		// str_chat_peng string instead of a user name and hides the signature line.
		if (TextUtils.isEmpty(item.getTags())) {
			if (user_id.equals("1")) {
				nameView.setText(context.getResources().getString(
						R.string.str_chat_peng));
				signatureView.setVisibility(View.GONE);
			} else {
				nameView.setText(item.getUserName());
				signatureView.setVisibility(View.VISIBLE);
			}
		} else {
			if (user_id.equals("1")) {
				nameView.setText("[" + item.getTags() + "]"
						+ context.getResources().getString(R.string.str_chat_peng));
				signatureView.setVisibility(View.GONE);
			} else {
				nameView.setText("[" + item.getTags() + "]" + item.getUserName());
				signatureView.setVisibility(View.VISIBLE);
			}
		}

		// A non-empty peng time puts its month and day into the signature text; an empty one gives
		// the text without a date.
		String pengTime = item.getPengTime();
		if (!TextUtils.isEmpty(pengTime)) {

			if (!TextUtils.isEmpty(pengTime)) {
				// getPengTime holds a time like "yyyy-MM-dd HH:mm". The text between the first '-'
				// and the first space, "MM-dd", becomes "MM/dd". The value must have a space after
				// its first '-', or substring throws.
				String monthDay = pengTime.substring(pengTime.indexOf("-") + 1,
						pengTime.indexOf(" "));
				monthDay = monthDay.replace("-", "/");

				signatureView.setText("已于" + monthDay + "互peng");
			}
		} else {
			signatureView.setText("已互peng");
		}

		convertView
				.setOnClickListener(new ContactClickListener(this, user_id, pengTime, item));

		return convertView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public Object[] getSections() {
		return sectionTitles.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		// An out-of-range section gives −1 instead of throwing.
		return section >= 0 && section < sectionPositions.size() ? sectionPositions
				.get(section) : -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		if (position < 0 || position >= getCount()) {
			return -1;
		}

		// binarySearch needs sectionPositions in ascending order. A miss returns −(insertion
		// point) − 1, so −index − 2 is the last section starting before the position. For [0, 3,
		// 7] and position 5 the search returns −3, giving section 1.
		int index = Arrays.binarySearch(sectionPositions.toArray(), position);

		return index >= 0 ? index : -index - 2;
	}

}
