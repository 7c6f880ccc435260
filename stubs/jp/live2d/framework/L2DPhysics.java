/*
 * Stand-in for the Live2D framework's physics: it checks that the physics file is JSON.
 */
package jp.live2d.framework;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class L2DPhysics {
	public static L2DPhysics load(InputStream in) throws IOException {
		try {
			new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			return new L2DPhysics();
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}
}
