/*
 * Pairs a bitmap with a rotation in degrees and derives the matrix and on-screen size needed to
 * draw it turned about its centre. createMatrix relies on the display width and height, which swap
 * the bitmap's sides when the rotation is an odd multiple of 90.
 */
package com.drarinia.peng.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotateBitmap {
	public static final String TAG = "RotateBitmap";
	private Bitmap bitmap;
	private int rotation;


	public RotateBitmap() {
		rotation = 0;
	}

	public RotateBitmap(Bitmap b) {
		this.bitmap = b;
		rotation = 0;
	}

	public RotateBitmap(Bitmap b, int rotation) {
		this.bitmap = b;
		// Only this constructor reduces the angle modulo 360; setRotation stores the value as
		// given.
		this.rotation = rotation % 360;
	}


	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public int getRotation() {
		return rotation;
	}

	public Bitmap getBitmap(){
		return bitmap;
	}
	
	public void setBitmap(Bitmap bitmap){
		this.bitmap = bitmap;
	}

	public Matrix createMatrix() {
		Matrix matrix = new Matrix();
		if (rotation != 0) {
			// Move the bitmap's center to the origin before rotation
			matrix.preTranslate(-bitmap.getWidth() / 2, -bitmap.getHeight() / 2);
			// For a 200x100 bitmap at 90 degrees, the centre (100,50) is moved to the origin and
			// turned, then shifted to (50,100), the centre of the 100x200 display box.
			matrix.postRotate(rotation);
			// Move the center to the middle of the rotated display area
			matrix.postTranslate(getDisplayWidth() / 2, getDisplayHeight() / 2);
		}
		return matrix;
	}


	public boolean isQuarterTurn() {
		// 90 gives 1 and 270 gives 3, so both count as quarter turns, while 180 gives 2 and does
		// not.
		return (((rotation / 90) % 2) != 0);
	}

	public int getDisplayHeight() {
		return isQuarterTurn() ? bitmap.getWidth() : bitmap.getHeight();
	}

	public int getDisplayWidth() {
		return isQuarterTurn() ? bitmap.getHeight() : bitmap.getWidth();
	}

	public void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}

	}
}
