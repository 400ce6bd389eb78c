package com.drarinia.peng.activity;

import com.drarinia.peng.wight.BladeView;

class BladeSelectListener implements BladeView.LetterSelectListener {
    final ChatActivity activity;

    BladeSelectListener(ChatActivity chatactivity) {
        super();
        activity = chatactivity;
    }

    @Override
    public void onLetterSelected(String letter) {
        // A letter with no entry in sectionIndexes is ignored. Otherwise the right list jumps to
        // the stored position, counted after the list's header row (the Peng assistant).
        if (activity.sectionIndexes.get(letter) != null)
            activity.rightList.setSelection(activity.sectionIndexes.get(letter).intValue() + activity.rightList.getHeaderViewsCount());
    }
}
