package com.drarinia.peng.crop;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * The crop rectangle drawn over a CropImageView. mappedRect is the crop in bitmap coordinates and
 * stays inside the bitmap; rect is the same rectangle on screen, through matrix (kept equal to the
 * view's image matrix by CropImageView). A square box stays square when it grows.
 */
public class CropBox {

	public enum CropMode {
		None, Move, Grow
	}

	/** hitTest results: a miss, a bit per edge near the touch, or inside the box. */
	public static final int HIT_NONE = 1;
	public static final int HIT_LEFT = 2;
	public static final int HIT_RIGHT = 4;
	public static final int HIT_TOP = 8;
	public static final int HIT_BOTTOM = 16;
	public static final int HIT_MOVE = 32;

	/**
	 * In bitmap pixels.
	 */
	private static final float MIN_SIZE = 25f;

	Matrix matrix;
	Rect rect;
	RectF mappedRect;
	boolean zoomOnLayout;

	private final View owner;
	private final RectF imageRect;
	private final boolean square;
	private final float hitSlop;
	private CropMode mode = CropMode.None;
	private final Paint outlinePaint = new Paint();
	private final Paint dimPaint = new Paint();

	/**
	 * @param imageRect the bitmap's bounds, in bitmap coordinates
	 * @param cropRect the starting crop, in bitmap coordinates
	 */
	public CropBox(View owner, Matrix matrix, RectF imageRect, RectF cropRect, boolean square) {
		this.owner = owner;
		// The matrix and rects are copies, so CropImageView must assign a new matrix and call
		// updateRect when the view's matrix changes.
		this.matrix = new Matrix(matrix);
		this.imageRect = new RectF(imageRect);
		this.mappedRect = new RectF(cropRect);
		this.square = square;
		// 20dp, in pixels.
		this.hitSlop = 20f * owner.getResources().getDisplayMetrics().density;
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(3f);
		outlinePaint.setAntiAlias(true);
		outlinePaint.setColor(Color.WHITE);
		dimPaint.setColor(0x88000000);
		this.rect = computeRect();
	}

	private Rect computeRect() {
		RectF r = new RectF(mappedRect);
		matrix.mapRect(r);
		return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right),
				Math.round(r.bottom));
	}

	/** Recomputes the screen rectangle after matrix or mappedRect changed, and redraws. */
	void updateRect() {
		rect = computeRect();
		owner.invalidate();
	}

	/**
	 * HIT_NONE when (x, y) is away from the box, else the edges near it (HIT_LEFT | HIT_TOP...),
	 * else HIT_MOVE when it is inside.
	 */
	int hitTest(float x, float y) {
		// Widened by the slop so that a touch near a corner counts for both of its edges.
		boolean nearVertically = y >= rect.top - hitSlop && y < rect.bottom + hitSlop;
		boolean nearHorizontally = x >= rect.left - hitSlop && x < rect.right + hitSlop;
		int edges = 0;
		if (Math.abs(rect.left - x) < hitSlop && nearVertically) {
			edges |= HIT_LEFT;
		}
		if (Math.abs(rect.right - x) < hitSlop && nearVertically) {
			edges |= HIT_RIGHT;
		}
		if (Math.abs(rect.top - y) < hitSlop && nearHorizontally) {
			edges |= HIT_TOP;
		}
		if (Math.abs(rect.bottom - y) < hitSlop && nearHorizontally) {
			edges |= HIT_BOTTOM;
		}
		// Edges win over moving, so a touch just inside an edge resizes the box.
		if (edges != 0) {
			return edges;
		}
		return rect.contains((int) x, (int) y) ? HIT_MOVE : HIT_NONE;
	}

	/**
	 * Moves the box (HIT_MOVE) or drags the edges in hitMode by (dx, dy) screen pixels.
	 */
	void resize(int hitMode, float dx, float dy) {
		// Avoids dividing by zero when the box is shown at zero size.
		if (rect.width() == 0 || rect.height() == 0) {
			return;
		}
		// Screen pixels to bitmap pixels.
		float xScale = mappedRect.width() / rect.width();
		float yScale = mappedRect.height() / rect.height();
		if (hitMode == HIT_MOVE) {
			moveBy(dx * xScale, dy * yScale);
			return;
		}
		// Only the axes of the grabbed edges move.
		if ((hitMode & (HIT_LEFT | HIT_RIGHT)) == 0) {
			dx = 0;
		}
		if ((hitMode & (HIT_TOP | HIT_BOTTOM)) == 0) {
			dy = 0;
		}
		// Dragging an edge outwards grows the box on both sides, around its centre.
		float growX = dx * xScale * ((hitMode & HIT_LEFT) != 0 ? -1 : 1);
		float growY = dy * yScale * ((hitMode & HIT_TOP) != 0 ? -1 : 1);
		growBy(growX, growY);
	}

	private void moveBy(float dx, float dy) {
		mappedRect.offset(dx, dy);
		// Kept inside the bitmap.
		mappedRect.offset(Math.max(0, imageRect.left - mappedRect.left),
				Math.max(0, imageRect.top - mappedRect.top));
		mappedRect.offset(Math.min(0, imageRect.right - mappedRect.right),
				Math.min(0, imageRect.bottom - mappedRect.bottom));
		updateRect();
	}

	private void growBy(float dx, float dy) {
		if (square) {
			// For a square, a one-axis drag applies to both axes; otherwise the larger change
			// wins.
			if (dx == 0) {
				dx = dy;
			} else if (dy == 0) {
				dy = dx;
			} else {
				dx = dy = Math.abs(dx) > Math.abs(dy) ? dx : dy;
			}
		}
		RectF r = new RectF(mappedRect);
		r.inset(-dx, -dy);
		// Not smaller than MIN_SIZE, nor larger than the bitmap.
		float maxWidth = imageRect.width();
		float maxHeight = imageRect.height();
		if (square) {
			maxWidth = maxHeight = Math.min(maxWidth, maxHeight);
		}
		float width = Math.max(MIN_SIZE, Math.min(r.width(), maxWidth));
		float height = Math.max(MIN_SIZE, Math.min(r.height(), maxHeight));
		if (square) {
			// Each axis is clamped on its own, so the smaller result wins to keep the box square.
			width = height = Math.min(width, height);
		}
		float cx = r.centerX();
		float cy = r.centerY();
		mappedRect.set(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2);
		// Puts the grown box back inside the bitmap and refreshes the screen rect.
		moveBy(0, 0);
	}

	void setMode(CropMode mode) {
		if (mode != this.mode) {
			this.mode = mode;
			owner.invalidate();
		}
	}

	/** Dims the image outside the box and outlines the box, brighter while it is being moved. */
	void draw(Canvas canvas) {
		int width = owner.getWidth();
		int height = owner.getHeight();
		// Top and bottom bands are full width, side bands only the box's height, so no area is
		// dimmed twice.
		canvas.drawRect(0, 0, width, rect.top, dimPaint);
		canvas.drawRect(0, rect.bottom, width, height, dimPaint);
		canvas.drawRect(0, rect.top, rect.left, rect.bottom, dimPaint);
		canvas.drawRect(rect.right, rect.top, width, rect.bottom, dimPaint);
		outlinePaint.setColor(mode == CropMode.None ? Color.WHITE : Color.parseColor("#FFE0403A"));
		canvas.drawRect(rect, outlinePaint);
	}

	/** The crop in bitmap coordinates, rounded to whole pixels. */
	public Rect getCropRect() {
		return new Rect(Math.round(mappedRect.left), Math.round(mappedRect.top),
				Math.round(mappedRect.right), Math.round(mappedRect.bottom));
	}
}
