/*
 * Stand-in for the Live2D framework's physics: it checks that the physics file is JSON; there is
 * no simulation here, so updateParam leaves the model's parameters as they are.
 */
package jp.live2d.framework;

import jp.live2d.android.Live2DModelAndroid;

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

	public void updateParam(Live2DModelAndroid model) {}
}
