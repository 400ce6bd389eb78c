package com.drarinia.peng.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView showing a RotateBitmap through a display matrix made of a base matrix (the rotated
 * bitmap fitted and centred in the view) followed by a supplementary matrix (the user's zoom and
 * pan). Subclasses hear of each change through onZoomChanged, onMatrixChanged, onImageFitted and
 * onImageTranslated.
 */
public class ImageViewTouchBase extends ImageView {

	/** Bitmap on show, with its rotation; the bitmap is null until one is set. */
	protected final RotateBitmap displayedBitmap = new RotateBitmap(null);

	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private final float[] matrixValues = new float[9];
	private final Handler handler = new Handler();
	private float maxZoom = 1f;
	private boolean fitPending;

	public ImageViewTouchBase(Context context) {
		super(context);
		// MATRIX is required for setImageMatrix to take effect.
		setScaleType(ScaleType.MATRIX);
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * Shows the bitmap with the given rotation in degrees; resetZoom drops the user's zoom and pan.
	 * Before the view has a size, the fitting waits for the first layout.
	 */
	public void setImageRotateBitmap(Bitmap bitmap, int rotation, boolean resetZoom) {
		displayedBitmap.setBitmap(bitmap);
		displayedBitmap.setRotation(rotation);
		super.setImageBitmap(bitmap);
		if (resetZoom) {
			suppMatrix.reset();
		}
		// Without a size the fit scale cannot be computed. The deferred fit in onLayout calls
		// onImageFitted but not onMatrixChanged.
		if (getWidth() <= 0) {
			fitPending = true;
			return;
		}
		fitImage();
		onMatrixChanged();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Refits on any size change. suppMatrix is kept, so the user's zoom survives.
		if ((changed || fitPending) && displayedBitmap.getBitmap() != null && getWidth() > 0) {
			fitPending = false;
			fitImage();
		}
	}

	private void fitImage() {
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		float w = displayedBitmap.getDisplayWidth();
		float h = displayedBitmap.getDisplayHeight();
		// The smaller ratio fits the whole image. A 1000x500 image in a 500x500 view gets scale
		// 0.5, showing 500x250, moved 125 down.
		float scale = Math.min(viewWidth / w, viewHeight / h);
		baseMatrix.reset();
		// Order matters: rotate first, then scale, then centre, since each post step applies after
		// the previous ones.
		baseMatrix.postConcat(displayedBitmap.createMatrix());
		baseMatrix.postScale(scale, scale);
		baseMatrix.postTranslate((viewWidth - w * scale) / 2F, (viewHeight - h * scale) / 2F);
		// Zoom goes up to four times the fitted size, or to the bitmap's own pixels if larger.
		maxZoom = Math.max(4f, Math.max(w / viewWidth, h / viewHeight) * 4f);
		setImageMatrix(getImageViewMatrix());
		onImageFitted();
	}

	protected Matrix getImageViewMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	/** Zoom of the supplementary matrix: 1 is the fitted size. */
	protected float getScale() {
		suppMatrix.getValues(matrixValues);
		// Reads X only; zooms always scale both axes equally.
		return matrixValues[Matrix.MSCALE_X];
	}

	/**
	 * Zooms to the given scale around the view point (centerX, centerY), at once.
	 */
	protected void zoomTo(float scale, float centerX, float centerY) {
		// Only an upper bound is applied here.
		if (scale > maxZoom) {
			scale = maxZoom;
		}
		// Relative to the current zoom: going from 2 to 3 posts a scale of 1.5.
		float deltaScale = scale / getScale();
		suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
		// Pulls back any gap the zoom opened at an edge.
		center(true, true);
		onZoomChanged(scale, centerX, centerY);
	}

	/**
	 * Zooms to the given scale around the view point (centerX, centerY), in steps over durationMs.
	 */
	protected void zoomTo(final float scale, final float centerX, final float centerY,
			final float durationMs) {
		final float oldScale = getScale();
		// Linear in time, with a step about every 16 ms. Clamping currentMs makes the last step
		// land exactly on scale.
		final float incrementPerMs = (scale - oldScale) / durationMs;
		final long startTime = SystemClock.uptimeMillis();
		handler.post(new Runnable() {
			@Override
			public void run() {
				float currentMs = Math.min(durationMs, SystemClock.uptimeMillis() - startTime);
				zoomTo(oldScale + incrementPerMs * currentMs, centerX, centerY);
				if (currentMs < durationMs) {
					handler.postDelayed(this, 16);
				}
			}
		});
	}

	/**
	 * Moves the image so that, on each axis asked for, it is centred when smaller than the view
	 * and shows no gap at its edges when larger.
	 */
	protected void center(boolean horizontal, boolean vertical) {
		if (displayedBitmap.getBitmap() == null) {
			return;
		}
		// Maps the raw bitmap bounds through the full matrix, rotation included, to get the shown
		// bounds.
		RectF rect = new RectF(0, 0, displayedBitmap.getBitmap().getWidth(),
				displayedBitmap.getBitmap().getHeight());
		getImageViewMatrix().mapRect(rect);
		float deltaX = 0, deltaY = 0;
		if (vertical) {
			int viewHeight = getHeight();
			if (rect.height() < viewHeight) {
				// For a view 800 high and an image 600 high at top 50, this moves it 50 down.
				deltaY = (viewHeight - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				deltaY = -rect.top;
			} else if (rect.bottom < viewHeight) {
				deltaY = viewHeight - rect.bottom;
			}
		}
		if (horizontal) {
			int viewWidth = getWidth();
			if (rect.width() < viewWidth) {
				deltaX = (viewWidth - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				deltaX = -rect.left;
			} else if (rect.right < viewWidth) {
				deltaX = viewWidth - rect.right;
			}
		}
		if (deltaX != 0 || deltaY != 0) {
			postTranslate(deltaX, deltaY);
		}
	}

	/** Pans the image by (dx, dy) view pixels. */
	protected void panBy(float dx, float dy) {
		postTranslate(dx, dy);
	}

	private void postTranslate(float dx, float dy) {
		// Pans go into suppMatrix, so a refit of the base matrix keeps them.
		suppMatrix.postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
		onImageTranslated(dx, dy);
	}

	/** Called after a zoom, with the new scale and its centre. */
	protected void onZoomChanged(float scale, float centerX, float centerY) {
	}

	/** Called after a new bitmap has been put on show. */
	protected void onMatrixChanged() {
	}

	/** Called after the base matrix has been fitted to the view again. */
	protected void onImageFitted() {
	}

	/** Called after the image has been moved by (deltaX, deltaY) view pixels. */
	protected void onImageTranslated(float deltaX, float deltaY) {
	}
}
