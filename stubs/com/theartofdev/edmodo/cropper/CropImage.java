/*
 * Small replacement for the image cropper library (not served): starts CropImageActivity for a
 * result and reads that result back.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {
	public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
	public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
	static final String EXTRA_ASPECT_X = "aspectX", EXTRA_ASPECT_Y = "aspectY", EXTRA_ERROR = "error";

	private CropImage() {}

	public static ActivityBuilder activity() { return new ActivityBuilder(); }

	public static ActivityResult getActivityResult(Intent data) {
		return data == null ? null : new ActivityResult(data.getData(), (Exception) data.getSerializableExtra(EXTRA_ERROR));
	}

	public static final class ActivityBuilder {
		private int aspectX, aspectY;

		/**
		 * The guidelines argument is ignored in this stub, whereas the library stores it in its
		 * options and shows those guidelines on its crop view.
		 */
		public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) { return this; }

		public ActivityBuilder setAspectRatio(int aspectX, int aspectY) {
			this.aspectX = aspectX;
			this.aspectY = aspectY;
			return this;
		}

		public void start(Activity activity) {
			activity.startActivityForResult(new Intent(activity, CropImageActivity.class)
					.putExtra(EXTRA_ASPECT_X, aspectX).putExtra(EXTRA_ASPECT_Y, aspectY), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
		}
	}

	public static final class ActivityResult {
		private final Uri uri;
		private final Exception error;

		ActivityResult(Uri uri, Exception error) {
			this.uri = uri;
			this.error = error;
		}

		public Uri getUri() { return uri; }
		public Exception getError() { return error; }
	}
}
