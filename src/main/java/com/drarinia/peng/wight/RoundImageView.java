/*
 * Draws the ImageView's bitmap cropped to a circle and stretched to the measured view bounds. Each
 * onDraw builds a square ARGB bitmap whose side is the source's shorter edge. It paints a white
 * disc on that bitmap and draws the source over it with SRC_IN, so only pixels inside the circle
 * remain. Without a drawable it falls back to normal ImageView drawing.
 */
package com.drarinia.peng.wight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class RoundImageView extends ImageView {


	Paint paint;
	Path clipPath;
	public PaintFlagsDrawFilter drawFilter;


	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public RoundImageView(Context context) {
		super(context);
		initPaint();
	}

	public void initPaint() {
		paint = new Paint();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			Drawable drawable = getDrawable();
			
			if (drawable != null) {
				// Any drawable that is not a BitmapDrawable throws here and is caught below, so
				// nothing is drawn for that frame.
				Bitmap b = ((BitmapDrawable) drawable).getBitmap();
				Bitmap bitmap = makeCircleBitmap(b);
				
				int wb = bitmap.getWidth();
				int hb = bitmap.getHeight();
				
				Rect src = new Rect(0, 0, wb, hb);
				// dest covers the whole measured view, so a view that is not square stretches the
				// circle into an ellipse.
				Rect dest = new Rect(0, 0, getMeasuredWidth(),getMeasuredHeight());

				// reset clears the SRC_IN xfermode, antialias and colour that makeCircleBitmap
				// left on the shared paint.
				paint.reset();
				canvas.drawBitmap(bitmap, src, dest, paint);
				// The circle bitmap is rebuilt on every draw, so it is recycled right after use; a
				// hardware canvas only records the draw for later, so there it is left to the collector.
				if (!canvas.isHardwareAccelerated()) {
					bitmap.recycle();
				}

			} else {
				super.onDraw(canvas);
			}
		} catch (Exception e) {
			Log.i("test", e.getMessage());
		}			
		
	}

	private Bitmap makeCircleBitmap(Bitmap bitmap) {

		// Example: a 200x120 source gives a 120x120 output and a circle of radius 60. The source's
		// top-left 120x120 region is what gets masked.
		int w=bitmap.getWidth()>=bitmap.getHeight()?bitmap.getHeight():bitmap.getWidth();
		int h=w;
		
		Bitmap output = Bitmap.createBitmap(w,	h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Rect rect = new Rect(0, 0, w, h);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(w/2,h/2, h/2, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		
		return output;
	}
	
}
