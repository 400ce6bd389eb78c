/*
 * Overlays CropBox rectangles on a zoomable image and lets the user move or resize them by touch.
 * Every image-matrix change (layout, zoom, fit, translate) copies or shifts the matrix into each
 * box and refreshes its rect, so boxes stay pinned to the image. Touch-down selects the first box
 * whose hit test is not HIT_NONE. Moves resize that box by the finger delta and pan to keep it
 * visible, and release zooms toward the box and recenters. Touch is ignored while the CropActivity
 * in activity is busy.
 */
package com.drarinia.peng.crop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

@SuppressLint("Instantiatable")
public class CropImageView extends ImageViewTouchBase {

	/**
	 * Set from outside; onTouchEvent casts it to CropActivity, so a null or other Context fails at
	 * the first touch.
	 */
	Context activity;
	/**
	 * Hit code captured on touch-down and passed to resize on each move.
	 */
	int hitMode;
	/**
	 * Last touch point, so each move resizes by the delta since the previous event, not since
	 * touch-down.
	 */
	float lastX;
	float lastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// With no bitmap the boxes are left as they are.
		if (displayedBitmap.getBitmap() != null) {
			for (CropBox box : cropBoxes) {
				box.matrix.set(getImageMatrix());
				box.updateRect();

				if (box.zoomOnLayout) {
					zoomToBox(box);
				}
			}
		}
	}

	@Override
	protected void onZoomChanged(float scale, float centerX, float centerY) {
		super.onZoomChanged(scale, centerX, centerY);
		for (CropBox box : cropBoxes) {
			box.matrix.set(getImageMatrix());
			box.updateRect();
		}
	}

	@Override
	protected void onMatrixChanged() {
		super.onMatrixChanged();
		for (CropBox box : cropBoxes) {
			box.matrix.set(getImageMatrix());
			box.updateRect();
		}
	}

	@Override
	protected void onImageFitted() {
		super.onImageFitted();
		for (CropBox box : cropBoxes) {
			box.matrix.set(getImageMatrix());
			box.updateRect();
		}
	}

	@Override
	protected void onImageTranslated(float deltaX, float deltaY) {
		super.onImageTranslated(deltaX, deltaY);
		for (int i = 0; i < cropBoxes.size(); i++) {
			CropBox box = cropBoxes.get(i);
			// Translation shifts each box's matrix by the same delta instead of copying the image
			// matrix.
			box.matrix.postTranslate(deltaX, deltaY);
			box.updateRect();
		}
	}

	ArrayList<CropBox> cropBoxes = new ArrayList<CropBox>();
	CropBox activeBox = null;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;

		if (!((CropActivity) activity).busy) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The first box in list order that reports a hit wins; break stops the search.
				for (int i = 0; i < cropBoxes.size(); i++) {
					CropBox box = cropBoxes.get(i);
					int hit = box.hitTest(event.getX(), event.getY());
					// 1 means the box was missed, 32 means a hit inside it
					if (hit != CropBox.HIT_NONE) {
						hitMode = hit;
						activeBox = box;
						lastX = event.getX();
						lastY = event.getY();
						// HIT_MOVE drags the box; any other hit code puts it in Grow mode.
						activeBox.setMode((hit == CropBox.HIT_MOVE) ? CropBox.CropMode.Move
								: CropBox.CropMode.Grow);
						break;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (activeBox != null) {
					zoomToBox(activeBox);
					activeBox.setMode(CropBox.CropMode.None);
				}
				activeBox = null;
				break;
			case MotionEvent.ACTION_MOVE:
				if (activeBox != null) {
					activeBox
							.resize(hitMode, event.getX() - lastX,
									event.getY() - lastY);
					lastX = event.getX();
					lastY = event.getY();
					keepBoxInView(activeBox);
				}
				break;
			}

			// After release the image is always recentered; during a move, only when the scale is
			// exactly 1.
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				center(true, true);
				break;

			case MotionEvent.ACTION_MOVE:
				if (getScale() == 1.0f) {
					center(true, true);
				}
				break;
			}
			// Every event is consumed while not busy, even a down that hit no box.
			handled = true;
		}
		return handled;
	}

	/**
	 * Pans by how far the box sticks out of the view: left/top are positive past the leading
	 * edges, right/bottom negative past the trailing edges. For example, getLeft 0 and r.left -30
	 * give left 30, a pan of 30.
	 */
	private void keepBoxInView(CropBox box) {
		Rect r = box.rect;
		int left = (int) Math.max(0, getLeft() - r.left);
		int right = (int) Math.min(0, getRight() - r.right);
		int top = (int) Math.max(0, getTop() - r.top);
		int bottom = (int) Math.min(0, getBottom() - r.bottom);

		// The leading side wins when the box overflows on both sides.
		if (left == 0)
			left = right;
		if (top == 0)
			top = bottom;

		if (left != 0 || top != 0) {
			panBy(left, top);
		}
	}

	private void zoomToBox(CropBox box) {
		Rect r = box.rect;

		float width = r.width();
		float height = r.height();
		// Example: view 1000x800 and box 250x400 give min(4, 2)=2, times 0.6 is 1.2; at scale 1
		// newZoom is 1.2, never below 1.
		float maxZoom = 0.6f * Math.min(this.getWidth() / width,
				this.getHeight() / height);
		float newZoom = Math.max(1, maxZoom * getScale());

		// Relative change 0.2/1.2≈0.17 exceeds 0.1, so it animates over 300 toward the box centre;
		// smaller changes skip zooming.
		if (Math.abs(newZoom - getScale()) / newZoom > .1) {
			float[] coordinates = new float[] { box.mappedRect.centerX(),
					box.mappedRect.centerY() };
			this.getImageMatrix().mapPoints(coordinates);

			zoomTo(newZoom, coordinates[0], coordinates[1], 300F);
		}
		// Runs even when zooming was skipped, so the box is still panned into view.
		keepBoxInView(box);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < cropBoxes.size(); i++) {
			CropBox box = cropBoxes.get(i);
			box.draw(canvas);
		}
	}

	public void addCropBox(CropBox cropBox) {
		cropBoxes.add(cropBox);
		invalidate();
	}

	public void removeCropBox(CropBox cropBox) {
		// Removing an absent box is a no-op, but the view is still invalidated.
		if (cropBoxes.contains(cropBox)) {
			cropBoxes.remove(cropBox);
		}
		invalidate();
	}
}
