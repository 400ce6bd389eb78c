/*
 * Grid that lets the user long-press an item and drag a translucent snapshot of it across the
 * screen, asking the adapter to reorder items as the finger passes over other cells. On every
 * down, dispatchTouchEvent records the pressed position, the touch offsets and a bitmap, then
 * schedules the long-press runnable. Leaving the item, lifting or cancelling removes that pending
 * runnable. Once dragging is set and the floating image exists, onTouchEvent consumes the events:
 * a move repositions the image, calls reorderTo and reposts the scroll runnable, while up or
 * cancel runs endDrag. The adapter must implement ItemDragListener, and animateReorder slides the
 * shifted cells into place.
 */
package com.drarinia.peng.wight;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import java.lang.reflect.Field;
import java.util.LinkedList;

public class DragGridView extends GridView {

	static final int SCROLL_STEP = 20;

	/**
	 * Top and bottom fifths of the grid's height, recomputed on each down; a height of 1000 gives
	 * 200 and 800.
	 */
	int upperBound;
	int lowerBound;

	/**
	 * Screen position of the grid's origin (raw minus local touch coordinates), added to local
	 * coordinates to place the floating window.
	 */
	private int rawOffsetY;
	private int rawOffsetX;
	/**
	 * Column count used by animateReorder; -1 means onMeasure has yet to derive it.
	 */
	private int numColumns;
	private int columnWidth;
	private int horizontalSpacing;
	Bitmap dragBitmap;

	/**
	 * Layout of the floating window, created in showDragImage and reused by updateDragImage, so
	 * updateDragImage needs showDragImage to have run first.
	 */
	private WindowManager.LayoutParams windowParams;
	private int moveX;
	int moveY;

	private ImageView dragImageView;
	private WindowManager windowManager;

	private int statusBarHeight;
	private boolean numColumnsSet;
	/**
	 * Milliseconds the finger must stay on one item before the long-press runnable runs.
	 */
	private long longPressDelay = 1000;
	/**
	 * Finger position inside the pressed item, so the floating image keeps the same grab point.
	 */
	private int touchOffsetY, touchOffsetX;

	boolean dragging = false;
	View dragItemView = null;
	int downX;
	int downY;
	int downPosition;
	boolean reorderEnabled = true;
	boolean animationEnd = true;
	private ItemDragListener dragAdapter;
	Handler handler = new Handler();
	private Runnable longPressRunnable = new DragStartRunnable(this);

	Runnable scrollRunnable = new AutoScrollRunnable(this);
	Vibrator vibrator;

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		statusBarHeight = getStatusBarHeight(context);
		// numColumnsSet has no initializer, so if the GridView constructor calls the overridden
		// setNumColumns, the flag is still true here; otherwise -1 marks the count for onMeasure
		// to derive.
		if (!numColumnsSet) {
			this.numColumns = -1;
		}
	}

	/**
	 * Throws IllegalStateException unless the adapter implements ItemDragListener, whose callbacks
	 * reorderTo and endDrag rely on.
	 */
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (!(adapter instanceof ItemDragListener))
			throw new IllegalStateException(
					"the adapter must be implements DragGridAdapter");
		dragAdapter = (ItemDragListener) adapter;
	}

	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		this.numColumnsSet = true;
		this.numColumns = numColumns;
	}

	public void setColumnWidth(int columnWidth) {
		super.setColumnWidth(columnWidth);
		this.columnWidth = columnWidth;
	}

	public void setHorizontalSpacing(int horizontalSpacing) {
		super.setHorizontalSpacing(horizontalSpacing);
		this.horizontalSpacing = horizontalSpacing;
	}

	/**
	 * Derives the column count once, when none was set: as many columnWidth columns plus spacing
	 * as fit the padded width, at least 1, or 2 when no column width is known. Example: 1080 px
	 * wide, width 350, spacing 20 first gives 3; 3*350+2*20=1090 > 1080 drops it to 2, and 720
	 * fits.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (this.numColumns == -1) {
			if (this.columnWidth > 0) {
				int spaceLeftOver = Math.max(MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight(), 0);
				this.numColumns = (spaceLeftOver / this.columnWidth);
				if (this.numColumns > 0) {
					while ((this.numColumns != 1)
							&& (this.numColumns * this.columnWidth
							+ (this.numColumns - 1) * this.horizontalSpacing > spaceLeftOver)) {
						this.numColumns -= 1;
					}
				} else {
					this.numColumns = 1;
				}
			} else {
				this.numColumns = 2;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Takes effect from the next down event, since each down schedules the runnable with the delay
	 * current at that moment.
	 */
	public void setLongPressDelay(long delay) {
		this.longPressDelay = delay;
	}
	
	// 触摸分发的覆盖用来计算当前触摸到了的条目视图
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction())
		{
	      case MotionEvent.ACTION_DOWN:
	        this.downX = ((int)ev.getX());
	        this.downY = ((int)ev.getY());
	        // A down outside every item skips the long press and the snapshot, leaving the earlier
	        // dragItemView in place.
	        this.downPosition = pointToPosition(this.downX, this.downY);
	        if (this.downPosition == INVALID_POSITION)
	          return super.dispatchTouchEvent(ev);
	        // Schedules the drag start; it is removed if the finger leaves the item or lifts
	        // before the delay ends.
	        this.handler.postDelayed(this.longPressRunnable, this.longPressDelay);
	        this.dragItemView = getChildAt(downPosition - getFirstVisiblePosition());
	        // Offsets of the finger from the item's top-left and of the grid from the screen
	        // origin, used by showDragImage and updateDragImage.
	        this.touchOffsetY = (this.downY - this.dragItemView.getTop());
	        this.touchOffsetX = (this.downX - this.dragItemView.getLeft());
	        this.rawOffsetY = (int)(ev.getRawY() - this.downY);
	        this.rawOffsetX = (int)(ev.getRawX() - this.downX);
	        this.upperBound = (getHeight() / 5);
	        this.lowerBound = (4 * getHeight() / 5);
	        // Snapshots the item now, while it is drawn in its cell, to serve as the floating
	        // image.
	        this.dragItemView.setDrawingCacheEnabled(true);
	        this.dragBitmap = Bitmap.createBitmap(this.dragItemView.getDrawingCache());
	        this.dragItemView.destroyDrawingCache();
	        break;
	      case MotionEvent.ACTION_MOVE:
	    	  int moveX = (int)ev.getX();
	    	  int moveY = (int)ev.getY();
	    	  // Leaving the pressed item's bounds cancels the pending long press; isPointInView
	    	  // returns false for a null view, so that case cancels it too.
	    	  if (!isPointInView(this.dragItemView, moveX, moveY))
	    		  this.handler.removeCallbacks(this.longPressRunnable);
	    	  break;
	      case MotionEvent.ACTION_UP:
	      case MotionEvent.ACTION_CANCEL:
	    	  // Lift or cancel stops both the pending long press and the scroll chain.
	    	  this.handler.removeCallbacks(this.longPressRunnable);
	    	  this.handler.removeCallbacks(this.scrollRunnable);
	    	  break;
		}
		// Events always reach GridView as well, so clicks and scrolling work as usual before a
		// drag starts.
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Bounds check in the grid's coordinates, inclusive of the right and bottom edges.
	 */
	private boolean isPointInView(View view, int x, int y) {
		boolean flag = false;
		if (view != null) {
			int left = view.getLeft();
			int top = view.getTop();
			if (x >= left && x <= left + view.getWidth() && y >= top && y <= top + view.getHeight()) {
				flag = true;
			}
		}
		return flag;
	}

	// 触摸事件覆盖用来处理拖动的逻辑
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled;
		// While a drag is live, every event is consumed here, so GridView neither scrolls nor
		// clicks under the finger.
		if (this.dragging && this.dragImageView != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				moveX = (int) ev.getX();
				moveY = (int) ev.getY();
				updateDragImage(moveX, moveY);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				endDrag();
				this.dragging = false;
				break;
			}
			handled = true;
		} else
			handled = super.onTouchEvent(ev);

		return handled;
	}

	// Lets the long-press runnable show the floating drag image.
	static void showDragImageOf(DragGridView view, Bitmap bitmap, int x, int y) {
		view.showDragImage(bitmap, x, y);
	}

	/**
	 * Adds a translucent window that cannot be touched or focused, so events keep reaching this
	 * grid. Example: item top 100, finger down at y 130 (offset 30), grid at screen y 250, status
	 * bar 60; at y 130 the window y is 130-30+250-60=290.
	 */
	private void showDragImage(Bitmap bitmap, int x, int y) {
		windowParams = new WindowManager.LayoutParams();
		windowParams.format = PixelFormat.TRANSLUCENT;
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		windowParams.x = (x - this.touchOffsetX + this.rawOffsetX);
		windowParams.y = (y - this.touchOffsetY + this.rawOffsetY - this.statusBarHeight);
		windowParams.alpha = 0.55F;
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		this.dragImageView = new ImageView(getContext());
		dragImageView.setImageBitmap(bitmap);
		this.windowManager.addView(dragImageView, windowParams);
	}

	/**
	 * Does nothing when no image is shown, so a second call has no effect.
	 */
	private void removeDragImage() {
		if (this.dragImageView != null) {
			this.windowManager.removeView(this.dragImageView);
			this.dragImageView = null;
		}
	}

	/**
	 * Uses the same formula as showDragImage, so the image follows the finger at the grab offset,
	 * then tries a reorder.
	 */
	private void updateDragImage(int x, int y) {
		windowParams.x = (x - this.touchOffsetX + this.rawOffsetX);
		windowParams.y = (y - this.touchOffsetY + this.rawOffsetY - this.statusBarHeight);
		this.windowManager.updateViewLayout(this.dragImageView,
				this.windowParams);
		reorderTo(x, y);
		// Posted again on every move event; the pending one is dropped first, so one chain runs.
		handler.removeCallbacks(this.scrollRunnable);
		handler.post(this.scrollRunnable);
	}

	/**
	 * Acts only when the finger is over a different valid cell and reordering is enabled;
	 * downPosition itself is not changed here. The pre-draw listener gets the observer and the new
	 * position and runs before the next draw after the adapter change.
	 */
	private void reorderTo(int x, int y) {
		int newPosition = pointToPosition(x, y);
		if ((newPosition != this.downPosition) && (newPosition != INVALID_POSITION)
				&& (this.reorderEnabled)) {
			this.dragAdapter.onItemMoved(this.downPosition, newPosition);
			this.dragAdapter.onItemSelected(newPosition);
			ViewTreeObserver observer = getViewTreeObserver();
			observer.addOnPreDrawListener(new ReorderPreDrawListener(this, observer, newPosition));
		}
	}
	
	/**
	 * Animates translationX and translationY together from the start offsets back to 0, which is
	 * the view's laid-out cell.
	 */
	private AnimatorSet buildTranslateAnimator(View view, float startX, float targetX, float startY, float targetY) {
		ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "translationX", new float[]{startX, targetX});
		ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "translationY", new float[]{startY, targetY});
		AnimatorSet set = new AnimatorSet();
		set.playTogether(animatorX, animatorY);
		return set;
	}

	/**
	 * Each cell between the old and new positions starts at the offset of the cell it held before
	 * the move and slides home in 300 ms. A forward move shifts cells back one place: a cell
	 * ending a row (with 4 columns, position 3) starts at -3 widths and +1 height, the first cell
	 * of the next row, and the others start one width to the right. A backward move mirrors this
	 * for cells that start a row.
	 */
	final void animateReorder(int oldPosition, int newPosition) {
		boolean isForward = newPosition > oldPosition;
		LinkedList<Animator> animators = new LinkedList<Animator>();
		if (isForward) {
			for (int pos = oldPosition; pos < newPosition; pos++) {
				View view = getChildAt(pos - getFirstVisiblePosition());
				System.out.println(pos);
				if ((pos + 1) % this.numColumns == 0) {
					animators.add(buildTranslateAnimator(view, -view.getWidth()*(numColumns-1), 0.0F, view.getHeight(), 0.0F));
				} else {
					animators.add(buildTranslateAnimator(view, view.getWidth(), 0.0F, 0.0F, 0.0F));
				}
			}
		} else {
			for (int pos = oldPosition; pos > newPosition; pos--) {
				View view = getChildAt(pos - getFirstVisiblePosition());
				if ((pos + numColumns) % this.numColumns == 0) {
					animators.add(buildTranslateAnimator(view, view.getWidth() * (numColumns - 1), 0.0F, -view.getHeight(), 0.0F));
				} else {
					animators.add(buildTranslateAnimator(view, -view.getWidth(), 0.0F, 0.0F, 0.0F));
				}
			}
		}
		// start all animations
		final AnimatorSet set = new AnimatorSet();
		set.playTogether(animators);
        set.setDuration(300);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.addListener(new ReorderAnimatorListener(this));
		set.start();
	}

	/**
	 * Makes the cell at downPosition visible again if it is on screen, clears the adapter's
	 * selection with -1 and removes the floating window.
	 */
	private void endDrag() {
		View view = getChildAt(downPosition - getFirstVisiblePosition());
		if (view != null)
			view.setVisibility(View.VISIBLE);
		dragAdapter.onItemSelected(-1);
		removeDragImage();
	}

	/**
	 * The context must be an Activity or the cast throws. Uses the top of the visible display
	 * frame; if that is 0, reads a dimension id by reflection, and any failure there leaves the
	 * result at 0.
	 */
	private static int getStatusBarHeight(Context context) {
		// 获取状态栏高度
		Rect frame = new Rect();
		Activity mContext = (Activity) context;
		mContext.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		if (statusBarHeight == 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = Integer.parseInt(field.get(o).toString());
				statusBarHeight = context.getResources().getDimensionPixelSize(
						x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}
}
