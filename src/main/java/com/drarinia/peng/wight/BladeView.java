/*
 * Draws 27 index labels in equal rows down the view and turns a touch position into one of them.
 * onTouchEvent maps the finger's y to a row, keeps it in selected, and calls the listener only
 * when the row changes. onDraw paints that row in a highlight colour, and lifting the finger
 * clears it.
 */
package com.drarinia.peng.wight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical index bar "#", A to Z. Touching or sliding over it reports the letter under the finger
 * to the LetterSelectListener, once each time the letter changes.
 */
public class BladeView extends View {

	public interface LetterSelectListener {
		void onLetterSelected(String letter);
	}

	static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private LetterSelectListener listener;
	/**
	 * -1 means no row is highlighted.
	 */
	private int selected = -1;
	private Paint paint = new Paint();

	public BladeView(Context context) {
		super(context);
		init();
	}

	public BladeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BladeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
	}

	public void setOnItemSelectedListener(LetterSelectListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cellHeight = (float) getHeight() / LETTERS.length;
		float x = getWidth() / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == selected ? Color.parseColor("#FFE0403A") : Color.DKGRAY);
			// Centres each label in its row. Ascent is negative, so subtracting half of descent
			// plus ascent moves the baseline down by half the glyph height.
			float y = cellHeight * i + cellHeight / 2 - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Example: with height 540, y 100 gives 100/540*27 = 5, which is the row of "E". A
			// finger dragged above or below the view still sends moves, so the index is clamped to
			// 0..26.
			int index = (int) (event.getY() / getHeight() * LETTERS.length);
			if (index < 0) {
				index = 0;
			} else if (index >= LETTERS.length) {
				index = LETTERS.length - 1;
			}
			if (index != selected) {
				selected = index;
				if (listener != null) {
					listener.onLetterSelected(LETTERS[index]);
				}
				invalidate();
			}
			// Returning true on the down event keeps the later moves and the lift coming to this
			// view.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Clearing the selection lets the next touch on the same label report it again.
			selected = -1;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
