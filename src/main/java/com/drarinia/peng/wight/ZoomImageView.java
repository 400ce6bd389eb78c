package com.drarinia.peng.wight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Full-screen picture viewer: the bitmap starts fitted and centred; one finger drags it, two
 * fingers pinch-zoom it around their midpoint (between the fitted size and four times that).
 */
public class ZoomImageView extends ImageView {

	static final int MODE_NONE = 0;
	static final int MODE_DRAG = 1;
	static final int MODE_ZOOM = 2;
	static final float MAX_ZOOM = 4f;

	private Bitmap bitmap;
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	PointF startPoint = new PointF();
	PointF midPoint = new PointF();
	int mode = MODE_NONE;
	private float startDistance;
	/** Scale at which the bitmap fits the view. */
	private float fitScale = 1f;

	public ZoomImageView(Context context, Bitmap bitmap) {
		super(context);
		this.bitmap = bitmap;
		// MATRIX scale type makes setImageMatrix alone decide size and position.
		setScaleType(ScaleType.MATRIX);
		setImageBitmap(bitmap);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The constructor has no size yet, so fitting waits for one; every resize also drops the
		// current zoom.
		fitToView();
	}

	private void fitToView() {
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// The smaller ratio fits the whole bitmap: 1000x500 in a 500x500 view gives 0.5, drawn
		// 500x250 at y 125.
		fitScale = Math.min((float) getWidth() / bitmap.getWidth(),
				(float) getHeight() / bitmap.getHeight());
		matrix.reset();
		matrix.postScale(fitScale, fitScale);
		matrix.postTranslate((getWidth() - bitmap.getWidth() * fitScale) / 2,
				(getHeight() - bitmap.getHeight() * fitScale) / 2);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Moves are applied to this saved matrix, so the offsets of one drag never add up
			// twice.
			savedMatrix.set(matrix);
			startPoint.set(event.getX(), event.getY());
			mode = MODE_DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startDistance = distance(event);
			// Fingers closer than 10 px keep the earlier mode; a tiny start distance would make
			// the ratio jump.
			if (startDistance > 10f) {
				savedMatrix.set(matrix);
				midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				mode = MODE_ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == MODE_DRAG) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
			} else if (mode == MODE_ZOOM && event.getPointerCount() > 1) {
				float scale = distance(event) / startDistance;
				// MSCALE_X is the whole scale here, because only uniform scales and translations
				// are ever applied.
				float current = scaleOf(savedMatrix);
				// Keeps the total scale between the fitted size and MAX_ZOOM times it.
				scale = Math.max(fitScale / current, Math.min(scale, fitScale * MAX_ZOOM / current));
				// With fitScale 0.5 and a saved scale of 1.0, the factor stays between 0.5 and 2.
				matrix.set(savedMatrix);
				matrix.postScale(scale, scale, midPoint.x, midPoint.y);
			}
			setImageMatrix(matrix);
			break;
		case MotionEvent.ACTION_UP:
		// Lifting any finger ends the gesture; the remaining finger does nothing until a new
		// ACTION_DOWN.
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
			mode = MODE_NONE;
			center();
			break;
		}
		return true;
	}

	/**
	 * After a gesture, a picture smaller than the view is centred on that axis and a larger one is
	 * moved so that no gap shows at its edges.
	 */
	private void center() {
		if (bitmap == null) {
			return;
		}
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		matrix.mapRect(rect);
		float dx = 0, dy = 0;
		// A picture no wider than the view is centred; a wider one has its nearer edge pulled back
		// to the view's edge.
		if (rect.width() <= getWidth()) {
			dx = (getWidth() - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < getWidth()) {
			dx = getWidth() - rect.right;
		}
		if (rect.height() <= getHeight()) {
			dy = (getHeight() - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < getHeight()) {
			dy = getHeight() - rect.bottom;
		}
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	private static float scaleOf(Matrix m) {
		float[] values = new float[9];
		m.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private static float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
