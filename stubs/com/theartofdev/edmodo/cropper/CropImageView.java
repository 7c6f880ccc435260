/* Small replacement for the image cropper library (not served): the guideline setting it is started with. */
package com.theartofdev.edmodo.cropper;

public class CropImageView {
	/**
	 * Only ON here; the library also has OFF and ON_TOUCH.
	 */
	public enum Guidelines { ON }
}
