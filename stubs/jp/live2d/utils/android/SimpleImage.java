/*
 * Stand-in for the Live2D samples' SimpleImage (a textured rectangle; no GL here): the image must
 * decode; it keeps the rectangles it is given and counts its draws.
 */
package jp.live2d.utils.android;

import android.graphics.BitmapFactory;

import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

public class SimpleImage {
	public float left, right, bottom, top;
	public int drawCount;

	public SimpleImage(GL10 gl, InputStream in) {
		if (BitmapFactory.decodeStream(in) == null) throw new IllegalArgumentException("not an image");
	}

	public void setDrawRect(float left, float right, float bottom, float top) {
		this.left = left;
		this.right = right;
		this.bottom = bottom;
		this.top = top;
	}

	/**
	 * Ignored here; the samples' class sets texture coordinates with it.
	 */
	public void setUVRect(float left, float right, float bottom, float top) {}

	public void draw(GL10 gl) { drawCount++; }
}
