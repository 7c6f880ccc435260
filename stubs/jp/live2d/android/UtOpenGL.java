/*
 * Stand-in for the Live2D SDK's texture loader (no GL here): the image must decode, and each
 * texture gets the next number.
 */
package jp.live2d.android;

import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

public class UtOpenGL {
	private static int lastTexture;

	/**
	 * mipmap is ignored here; the SDK builds mipmaps when it is true.
	 */
	public static int loadTexture(GL10 gl, InputStream in, boolean mipmap) throws IOException {
		if (BitmapFactory.decodeStream(in) == null) throw new IOException("not an image");
		return ++lastTexture;
	}
}
