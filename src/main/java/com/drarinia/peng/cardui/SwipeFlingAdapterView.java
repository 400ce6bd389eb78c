package com.drarinia.peng.cardui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Shows the adapter's first items as a pile of cards, item 0 on top. The top card follows the
 * finger and tilts; let go far enough (a quarter of the view's width) or fast enough to one side,
 * it flies off that side and the SwipeListener hears onCardLeft or onCardRight with the item. The
 * listener is expected to remove that item from the adapter's data and call
 * notifyDataSetChanged, which rebuilds the pile. Let go short of that, the card returns. A tap on
 * the top card reports onItemSelected(0, item) to the SwipeItemClickListener. When the adapter has
 * no item left the SwipeListener hears onAdapterAboutToEmpty(0) and onAdapterEmpty.
 */
public class SwipeFlingAdapterView extends AdapterView<Adapter> {

	/**
	 * Receives every swipe. After onCardLeft or onCardRight, the pile rebuilds only once the
	 * adapter reports a change.
	 */
	public interface SwipeListener {
		void onCardLeft(Object dataObject);

		void onCardRight(Object dataObject);

		void onAdapterAboutToEmpty(int itemsInAdapter);

		void onAdapterEmpty();
	}

	public interface SwipeItemClickListener {
		void onItemSelected(int position, Object item);
	}

	/** Number of cards drawn in the pile. */
	static final int MAX_VISIBLE = 3;
	/** Items left in the adapter at which onAdapterAboutToEmpty is called. */
	static final int MIN_ADAPTER_STACK = 0;
	/**
	 * Tilt in degrees when the card is dragged one full view width; a fling turns it to twice
	 * this.
	 */
	static final float MAX_ROTATION = 15f;
	/**
	 * Milliseconds, used both for a fly-off and for a return to place.
	 */
	static final long FLING_DURATION = 250;

	private Adapter adapter;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Only flags the change; the pile is rebuilt in the next onLayout, so several changes
			// in a row cost a single rebuild.
			dataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			dataChanged = true;
			requestLayout();
		}
	};
	private boolean dataChanged;
	/**
	 * -1 means no empty count has been reported. This keeps onAdapterAboutToEmpty from firing on
	 * every relayout while the count stays the same.
	 */
	private int lastReportedCount = -1;

	private SwipeListener swipeListener;
	private SwipeItemClickListener itemClickListener;
	private String cardName;

	private View topCard;
	private boolean tracking;
	private boolean dragging;
	private boolean flinging;
	private float downX, downY;
	private float lastX;
	private long lastTime;
	private float velocityX;
	private final int touchSlop;
	private final float minFlingVelocity;
	private final int stackOffset;

	public SwipeFlingAdapterView(Context context) {
		this(context, null);
	}

	public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeFlingAdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The fling threshold in pixels per millisecond: twice the system minimum, divided by
		// 1000. A minimum of 50 px/s gives 0.1.
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		// In pixels per millisecond.
		minFlingVelocity = config.getScaledMinimumFlingVelocity() * 2 / 1000f;
		// 8dp in pixels; each card under the top one sits this much lower than the one above.
		stackOffset = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				getResources().getDisplayMetrics()));
	}

	public void setSwipeListener(SwipeListener listener) {
		this.swipeListener = listener;
	}

	public void setOnItemClickListener(SwipeItemClickListener listener) {
		this.itemClickListener = listener;
	}

	/**
	 * The name of the person on the top card; kept as the top card's content description.
	 */
	public void setCardName(String name) {
		this.cardName = name;
		if (topCard != null) {
			topCard.setContentDescription(name);
		}
	}

	public String getCardName() {
		return cardName;
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// A new adapter that is already empty gets reported again.
		lastReportedCount = -1;
		dataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return topCard;
	}

	@Override
	public void setSelection(int position) {
		// The top card is always item 0.
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Without a data change the existing views are kept, so a relayout does not drop the top
		// card's drag translation.
		if (dataChanged) {
			dataChanged = false;
			rebuildPile();
		}
		for (int i = 0; i < getChildCount(); i++) {
			// Children are added deepest first, so child i has depth count-1-i. With three cards,
			// child 0 has depth 2 and the top card has depth 0.
			layoutCard(getChildAt(i), getChildCount() - 1 - i);
		}
	}

	/**
	 * Puts the first MAX_VISIBLE items in as cards, the deepest first so item 0 is drawn on top.
	 */
	private void rebuildPile() {
		// A rebuild clears flinging, which lets the new top card take touches again.
		removeAllViewsInLayout();
		topCard = null;
		flinging = false;
		tracking = false;
		dragging = false;
		int count = adapter == null ? 0 : adapter.getCount();
		int visible = Math.min(count, MAX_VISIBLE);
		for (int position = visible - 1; position >= 0; position--) {
			// The adapter is never null here: with no adapter, visible is 0 and the loop does not
			// run. A null convertView means cards are never recycled.
			View card = adapter.getView(position, null, this);
			ViewGroup.LayoutParams lp = card.getLayoutParams();
			if (lp == null) {
				lp = generateDefaultLayoutParams();
			}
			// addViewInLayout does not request another layout, which matters because this runs
			// inside onLayout.
			addViewInLayout(card, -1, lp, true);
			if (position == 0) {
				topCard = card;
				topCard.setContentDescription(cardName);
			}
		}
		// Because MIN_ADAPTER_STACK is 0, this fires only for an empty adapter, and only once per
		// stretch of empty rebuilds.
		if (adapter != null && count <= MIN_ADAPTER_STACK && count != lastReportedCount) {
			lastReportedCount = count;
			final int itemsInAdapter = count;
			// Reported after layout, as the listener may leave the screen.
			post(new Runnable() {
				@Override
				public void run() {
					if (swipeListener != null) {
						swipeListener.onAdapterAboutToEmpty(itemsInAdapter);
						if (itemsInAdapter == 0) {
							swipeListener.onAdapterEmpty();
						}
					}
				}
			});
		} else if (count > MIN_ADAPTER_STACK) {
			// The adapter has items again, so the next time it empties it is reported.
			lastReportedCount = -1;
		}
	}

	/**
	 * Centres the card horizontally; each card under the top one sits a little lower.
	 */
	private void layoutCard(View card, int depth) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Reserves room for the lower cards. With stackOffset 16 px and MAX_VISIBLE 3, 32 px comes
		// off the height.
		int height = getHeight() - getPaddingTop() - getPaddingBottom() - stackOffset * (MAX_VISIBLE - 1);
		ViewGroup.LayoutParams lp = card.getLayoutParams();
		// A fixed size is used exactly, MATCH_PARENT fills the space, and WRAP_CONTENT may take up
		// to the space.
		int widthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(Math.max(width, 0),
						lp.width == ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
		int heightSpec = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(Math.max(height, 0),
						lp.height == ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
		card.measure(widthSpec, heightSpec);
		int cardLeft = getPaddingLeft() + (width - card.getMeasuredWidth()) / 2;
		// Cards are top-aligned and only the depth offset lowers them; they are not centred
		// vertically.
		int cardTop = getPaddingTop() + stackOffset * depth;
		card.layout(cardLeft, cardTop, cardLeft + card.getMeasuredWidth(), cardTop + card.getMeasuredHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Touches that start on the top card are handled here, not by the card's own views.
		return ev.getActionMasked() == MotionEvent.ACTION_DOWN && isOnTopCard(ev.getX(), ev.getY());
	}

	private boolean isOnTopCard(float x, float y) {
		// While a card flies off, no touch can grab it or the card below.
		if (topCard == null || flinging) {
			return false;
		}
		Rect hit = new Rect();
		topCard.getHitRect(hit);
		return hit.contains((int) x, (int) y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Returning false on the down event hands the whole gesture to other views.
			if (!isOnTopCard(ev.getX(), ev.getY())) {
				return false;
			}
			tracking = true;
			dragging = false;
			downX = ev.getX();
			downY = ev.getY();
			lastX = downX;
			lastTime = ev.getEventTime();
			velocityX = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!tracking) {
				return false;
			}
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			// A drag starts only after the finger passes the touch slop. From then on the parent
			// may not take the gesture, for example to scroll.
			if (!dragging && Math.hypot(dx, dy) > touchSlop) {
				dragging = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// Velocity comes from the last two events only. A zero time step keeps the previous
			// value rather than dividing by zero.
			long dt = ev.getEventTime() - lastTime;
			if (dt > 0) {
				velocityX = (ev.getX() - lastX) / dt;
			}
			lastX = ev.getX();
			lastTime = ev.getEventTime();
			if (dragging) {
				topCard.setTranslationX(dx);
				topCard.setTranslationY(dy);
				// Tilt grows with the drag: half the view width gives 7.5 degrees.
				topCard.setRotation(MAX_ROTATION * dx / Math.max(getWidth(), 1));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!tracking) {
				return false;
			}
			tracking = false;
			if (!dragging) {
				// A release without a drag is a tap on item 0, the top card.
				if (itemClickListener != null && adapter != null && adapter.getCount() > 0) {
					itemClickListener.onItemSelected(0, adapter.getItem(0));
				}
				return true;
			}
			dragging = false;
			float moved = ev.getX() - downX;
			// Goes right past a quarter of the width (270 px on a 1080 px view), or on a fast
			// release whose direction agrees with the overall move.
			if (moved > getWidth() / 4f || (moved > 0 && velocityX > minFlingVelocity)) {
				flingTopCard(true);
			} else if (moved < -getWidth() / 4f || (moved < 0 && velocityX < -minFlingVelocity)) {
				flingTopCard(false);
			} else {
				// Clears any listener left on the card's shared animator so that the return does
				// not report a swipe.
				topCard.animate().translationX(0).translationY(0).rotation(0)
						.setDuration(FLING_DURATION).setListener(null);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture puts the card back and reports nothing.
			if (tracking && topCard != null) {
				topCard.animate().translationX(0).translationY(0).rotation(0)
						.setDuration(FLING_DURATION).setListener(null);
			}
			tracking = false;
			dragging = false;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Flies the top card off to the right (like) or left (pass), then tells the SwipeListener.
	 */
	private void flingTopCard(final boolean right) {
		if (topCard == null || flinging) {
			return;
		}
		// Stays true until rebuildPile, blocking a second fling and new touches on the pile.
		flinging = true;
		final View card = topCard;
		// Taken before the animation, because the listener is expected to remove this item from
		// the adapter.
		final Object item = adapter.getItem(0);
		// Card width plus view width takes the card fully off screen from any drag position.
		float targetX = right ? getWidth() + card.getWidth() : -getWidth() - card.getWidth();
		card.animate().translationX(targetX).rotation(right ? MAX_ROTATION * 2 : -MAX_ROTATION * 2)
				.setDuration(FLING_DURATION).setListener(new android.animation.AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(android.animation.Animator animation) {
						// The animator is shared with later animations on this view, so its
						// listener is cleared first.
						card.animate().setListener(null);
						// Hidden, not removed: the card stays a child until the adapter's change
						// rebuilds the pile.
						card.setVisibility(View.INVISIBLE);
						if (swipeListener != null) {
							if (right) {
								swipeListener.onCardRight(item);
							} else {
								swipeListener.onCardLeft(item);
							}
						}
					}
				});
	}
}
