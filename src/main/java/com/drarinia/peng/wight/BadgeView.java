package com.drarinia.peng.wight;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small text badge (e.g. an unread count) drawn over a corner of a target view. The target is
 * wrapped in a FrameLayout that takes its place, its layout params and its id in the parent, so
 * the parent's layout rules keep working. The badge is hidden until show is called.
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;

	private int badgePosition = POSITION_TOP_RIGHT;

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setGravity(Gravity.CENTER);
		// The badge has 4dp of padding on the left and right and none on top or bottom.
		int pad = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
				getResources().getDisplayMetrics()));
		setPadding(pad, 0, pad, 0);
		setVisibility(View.GONE);
		attachTo(target);
	}

	/**
	 * The target must already have a parent. Otherwise nothing is wrapped and the badge is not
	 * added to any view.
	 */
	private void attachTo(View target) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				gravityOf(badgePosition));
		setLayoutParams(lp);
		ViewParent parent = target.getParent();
		if (parent instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) parent;
			int index = group.indexOfChild(target);
			ViewGroup.LayoutParams targetParams = target.getLayoutParams();
			// A view can have only one parent, so the target is removed before it goes into the
			// container.
			group.removeView(target);

			FrameLayout container = new FrameLayout(getContext());
			// The container takes over the target's id, so lookups and sibling layout rules that
			// use the id now resolve to the container. The target keeps the same id.
			container.setId(target.getId());
			// Reusing the index and layout params keeps the target's position and size in the
			// parent.
			group.addView(container, index, targetParams);
			// Inside the container the target is wrap_content, so the original sizing now applies
			// to the container.
			container.addView(target, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// The badge is added last, so it is drawn above the target.
			container.addView(this);
		}
	}

	private static int gravityOf(int position) {
		switch (position) {
		case POSITION_TOP_LEFT:
			return Gravity.LEFT | Gravity.TOP;
		case POSITION_BOTTOM_LEFT:
			return Gravity.LEFT | Gravity.BOTTOM;
		case POSITION_BOTTOM_RIGHT:
			return Gravity.RIGHT | Gravity.BOTTOM;
		case POSITION_CENTER:
			return Gravity.CENTER;
		default:
			return Gravity.RIGHT | Gravity.TOP;
		}
	}

	/**
	 * 1 top left, 2 top right, 3 bottom left, 4 bottom right, 5 centre.
	 */
	public void setBadgePosition(int position) {
		this.badgePosition = position;
		// This cast relies on the FrameLayout params set in attachTo.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		lp.gravity = gravityOf(position);
		setLayoutParams(lp);
	}

	public int getBadgePosition() {
		return badgePosition;
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
