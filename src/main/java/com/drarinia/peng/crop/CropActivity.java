package com.drarinia.peng.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.drarinia.peng.R;
import com.drarinia.peng.utils.CaptureUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crop screen, started with the action android.intent.action.peng.CROP and the picture's Uri in
 * the extra "iamge_uri". The user moves and resizes a square box over the picture; Save writes the
 * square (at most OUTPUT_SIZE pixels wide) as a JPEG file in the cache directory and returns
 * RESULT_OK with its file Uri in the extra "crop_image_uri". Cancel or Back returns
 * RESULT_CANCELED; a picture that cannot be read shows a toast and returns RESULT_CANCELED.
 */
public class CropActivity extends Activity implements View.OnClickListener {

	public static final String ACTION_CROP = "android.intent.action.peng.CROP";
	/**
	 * The key is spelled as it stands; senders must use this exact string.
	 */
	public static final String EXTRA_IMAGE_URI = "iamge_uri";
	public static final String EXTRA_CROP_IMAGE_URI = "crop_image_uri";

	/** Longest side the picture is decoded at. */
	static final int MAX_SIDE = 1024;
	/** Largest side of the saved crop. */
	static final int OUTPUT_SIZE = 640;

	/** True while the crop is being saved; CropImageView ignores touches then. */
	boolean busy = false;

	CropImageView imageView;
	CropBox cropBox;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image);
		imageView = (CropImageView) findViewById(R.id.crop_image);
		imageView.activity = this;
		findViewById(R.id.crop_save).setOnClickListener(this);
		findViewById(R.id.crop_cancel).setOnClickListener(this);

		Uri uri = getIntent().getParcelableExtra(EXTRA_IMAGE_URI);
		bitmap = uri == null ? null : loadBitmap(uri);
		if (bitmap == null) {
			Toast.makeText(this, "图片加载失败！", Toast.LENGTH_LONG).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// Rotation 0, because loadBitmap has already turned the bitmap upright, so bitmap and crop
		// coordinates match.
		imageView.setImageRotateBitmap(bitmap, 0, true);

		// A centred square of four fifths of the shorter side.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// For 800x600: size is 480, and the rect is (160, 60)-(640, 540).
		float size = Math.min(width, height) * 4f / 5f;
		RectF cropRect = new RectF((width - size) / 2f, (height - size) / 2f, (width + size) / 2f,
				(height + size) / 2f);
		cropBox = new CropBox(imageView, imageView.getImageMatrix(), new RectF(0, 0, width, height),
				cropRect, true);
		imageView.addCropBox(cropBox);
	}

	/**
	 * Decodes the picture down-sampled to at most MAX_SIDE, turned upright by its EXIF orientation
	 * when it is a file; null when it cannot be read.
	 */
	private Bitmap loadBitmap(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the size, without allocating pixels.
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int sample = 1;
			// Power-of-two steps: a 3000 px side gives sample 4, which decodes to 750. A failed
			// bounds read leaves outWidth at -1, so sample stays 1.
			while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			in = getContentResolver().openInputStream(uri);
			Bitmap decoded = BitmapFactory.decodeStream(in, null, options);
			in.close();
			// EXIF is read only for file Uris, because it needs a path.
			if (decoded != null && "file".equals(uri.getScheme())) {
				decoded = CaptureUtil.rotate(decoded, CaptureUtil.getExifOrientation(uri.getPath()));
			}
			return decoded;
		} catch (IOException e) {
			return null;
		} catch (SecurityException e) {
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		if (busy) {
			return;
		}
		switch (v.getId()) {
		case R.id.crop_save:
			saveCrop();
			break;
		case R.id.crop_cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			break;
		}
	}

	private void saveCrop() {
		busy = true;
		Rect r = cropBox.getCropRect();
		// Clips the rounded rect, which can stand one pixel past the bitmap.
		r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Bitmap cropped = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
		if (cropped.getWidth() > OUTPUT_SIZE || cropped.getHeight() > OUTPUT_SIZE) {
			// A 900x900 crop gets scale 0.711 and becomes 640x640.
			float scale = (float) OUTPUT_SIZE / Math.max(cropped.getWidth(), cropped.getHeight());
			cropped = Bitmap.createScaledBitmap(cropped, Math.round(cropped.getWidth() * scale),
					Math.round(cropped.getHeight() * scale), true);
		}
		File dir = new File(getCacheDir(), "crop");
		dir.mkdirs();
		// A timestamped name gives every save its own file.
		File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			Toast.makeText(this, "图片保存失败！", Toast.LENGTH_LONG).show();
			// Cleared so that the user can press Save again.
			busy = false;
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		Intent result = new Intent();
		result.putExtra(EXTRA_CROP_IMAGE_URI, Uri.fromFile(file));
		setResult(RESULT_OK, result);
		finish();
	}
}
