package com.drarinia.peng.res;

import com.drarinia.peng.R;

/**
 * Attribute id arrays for the custom views that read their XML attributes (res/values/attrs.xml).
 * Each array lists the ids in the order the view reads them by index; obtainStyledAttributes needs
 * them ascending, which the declaration order in attrs.xml gives.
 */
public final class StyleableAttrs {

	/**
	 * RoundProgressBar: 0 ring colour, 1 progress colour, 2 ring width, 3 text colour, 4 text size,
	 * 5 max, 6 text visible, 7 style (STROKE 0, FILL 1).
	 */
	public static final int[] roundProgressBar = { R.attr.rpb_roundColor,
			R.attr.rpb_progressColor, R.attr.rpb_roundWidth, R.attr.rpb_textColor,
			R.attr.rpb_textSize, R.attr.rpb_max, R.attr.rpb_textVisible, R.attr.rpb_style };

	/**
	 * TimeTextView obtains its attributes but reads none.
	 */
	public static final int[] timeTextView = {};

	/**
	 * GifView: 0 the gif raw resource, 1 paused.
	 */
	public static final int[] gifViewAttrs = { R.attr.gif, R.attr.paused };

	private StyleableAttrs() {
	}
}
