/*
 * Reacts to swipes on the card stack. A left swipe submits action 0 and a right swipe action 1 for
 * the card's map; each then removes the card, refreshes the adapter and shows the new top card's
 * name. When the adapter is about to run out, it returns to SearchActivity unless waitingForCards
 * is set. onAdapterEmpty does nothing.
 */
package com.drarinia.peng.activity;

import android.content.Intent;
import android.util.Log;

import com.drarinia.peng.R;
import com.drarinia.peng.cardui.SwipeFlingAdapterView;

import java.util.HashMap;

class SwipeCallback implements SwipeFlingAdapterView.SwipeListener {
	final SearchActivity2 activity;
	SwipeCallback(SearchActivity2 activity){
		this.activity = activity;
	}
	@Override
	@SuppressWarnings("unchecked")
	public void onCardLeft(Object dataObject) {
		HashMap data = (HashMap) dataObject;
		activity.submitAction(data, 0);
		// Removes by equality, so the swiped map must be in cards; otherwise nothing is removed.
		activity.cards.remove(data);
		activity.cardAdapter.notifyDataSetChanged();
		if (activity.cards != null && activity.cards.size() > 0) {
			// Each card is a map with a "name" entry; the new first card's name labels the card
			// view.
			String name = activity.cards.get(0)
					.get("name");
			activity.cardView.setCardName(name);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onCardRight(Object dataObject) {
		HashMap data = (HashMap) dataObject;
		activity.submitAction(data, 1);
		activity.cards.remove(data);
		activity.cardAdapter.notifyDataSetChanged();
		if (activity.cards != null && activity.cards.size() > 0) {
			// Same as the left swipe: once the list is empty, the card view keeps the previous
			// name.
			String name = activity.cards.get(0)
					.get("name");
			activity.cardView.setCardName(name);
		}
	}

	@Override
	public void onAdapterAboutToEmpty(int itemsInAdapter) {
		// Leaves for SearchActivity only while waitingForCards is false, which SearchResultHandler sets
		// when a non-empty list arrives.
		if (!activity.waitingForCards) {
			Intent intent = new Intent(activity.context, SearchActivity.class);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.fade_in,
					R.anim.fade_out);
			activity.finish();
		}

		Log.i("nodata", "触发了。。。。。。。。。。。");
	}

	@Override
	public void onAdapterEmpty() {

	}
}
