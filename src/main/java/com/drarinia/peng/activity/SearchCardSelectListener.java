/*
 * When a swipe card is tapped, stores that card's "id" as activity.userId and then calls
 * showProfile; SearchUserInfoRunnable later reads userId from the activity.
 */
package com.drarinia.peng.activity;

import com.drarinia.peng.cardui.SwipeFlingAdapterView;

class SearchCardSelectListener implements SwipeFlingAdapterView.SwipeItemClickListener {
    final SearchActivity2 activity;

    SearchCardSelectListener(SearchActivity2 search2activity) {
        super();
        activity = search2activity;
    }

    @Override
    public void onItemSelected(int position,final Object obj)
    {
        // obj is ignored; the id is taken from cards at the same position.
        activity.userId = activity.cards.get(position).get("id");
        activity.showProfile();
    }

}
