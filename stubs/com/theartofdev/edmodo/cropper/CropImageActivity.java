/*
 * Small replacement for the image cropper library (not served): lets the user pick an image, crops
 * it to the aspect ratio asked for (centred; the whole image when none was asked), writes it to
 * the cache folder as PNG and returns its Uri.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
	private static final int PICK_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			setResult(RESULT_CANCELED);
		} else {
			try {
				setResult(RESULT_OK, new Intent().setData(crop(data.getData())));
			} catch (Exception e) {
				setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_ERROR, e));
			}
		}
		finish();
	}

	/**
	 * Crops the centred largest area of the asked ratio at once, with no screen to move or resize
	 * the crop window, unlike the library, whose activity shows an adjustable crop view first.
	 */
	private Uri crop(Uri source) throws IOException {
		Bitmap image;
		try (InputStream in = getContentResolver().openInputStream(source)) {
			image = BitmapFactory.decodeStream(in);
		}
		if (image == null) throw new IOException("not an image: " + source);
		int w = image.getWidth(), h = image.getHeight();
		int aspectX = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_X, 0);
		int aspectY = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_Y, 0);
		if (aspectX > 0 && aspectY > 0) {
			if ((long) w * aspectY > (long) h * aspectX) {
				w = Math.max(1, Math.round(h * (float) aspectX / aspectY));
			} else {
				h = Math.max(1, Math.round(w * (float) aspectY / aspectX));
			}
			image = Bitmap.createBitmap(image, (image.getWidth() - w) / 2, (image.getHeight() - h) / 2, w, h);
		}
		File out = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".png");
		try (OutputStream os = new FileOutputStream(out)) {
			image.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		return Uri.fromFile(out);
	}
}
