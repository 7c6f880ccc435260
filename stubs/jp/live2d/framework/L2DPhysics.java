/*
 * Stand-in for the Live2D framework's physics: it checks that the physics file is JSON and keeps it.
 */
package jp.live2d.framework;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class L2DPhysics {
	private final JSONObject settings;

	private L2DPhysics(JSONObject settings) { this.settings = settings; }

	public static L2DPhysics load(InputStream in) throws IOException {
		try {
			return new L2DPhysics(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}
}
