/*
 * Stand-in for the Live2D SDK's motion: a motion file here is text with one "PARAM=v0,v1,..." line
 * per parameter, one value per frame; lines starting with # or $ are skipped.
 */
package jp.live2d.motion;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

public class Live2DMotion {
	final Map<String, float[]> curves = new LinkedHashMap<>();
	int frames;

	public static Live2DMotion loadMotion(InputStream in) throws IOException {
		Live2DMotion motion = new Live2DMotion();
		Scanner lines = new Scanner(in, "UTF-8");
		while (lines.hasNextLine()) {
			String line = lines.nextLine().trim();
			int eq = line.indexOf('=');
			// $ settings such as fps are skipped here; the SDK uses them for timing.
			if (line.isEmpty() || line.startsWith("#") || line.startsWith("$")) continue;
			if (eq < 1) throw new IOException("not a motion line: " + line);
			String[] values = line.substring(eq + 1).split(",");
			float[] curve = new float[values.length];
			for (int i = 0; i < values.length; i++) curve[i] = Float.parseFloat(values[i].trim());
			motion.curves.put(line.substring(0, eq).trim(), curve);
			motion.frames = Math.max(motion.frames, curve.length);
		}
		if (motion.frames == 0) throw new IOException("empty motion");
		return motion;
	}
}
