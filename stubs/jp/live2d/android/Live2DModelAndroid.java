/*
 * Stand-in for the Live2D SDK (a renderer, not served by any registry): only the members that
 * Live2DRenderer calls. A model file here is text whose "canvas W H" line gives the canvas size;
 * the model keeps its textures by slot and its parameters by name, and counts what it drew.
 */
package jp.live2d.android;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public class Live2DModelAndroid {
	private final float canvasWidth, canvasHeight;
	private final Map<Integer, Integer> textures = new HashMap<>();
	private final Map<String, Float> params = new HashMap<>();
	private Map<String, Float> saved = new HashMap<>();
	private GL10 gl;
	private int drawCount;

	private Live2DModelAndroid(float canvasWidth, float canvasHeight) {
		this.canvasWidth = canvasWidth;
		this.canvasHeight = canvasHeight;
	}

	public static Live2DModelAndroid loadModel(InputStream in) throws IOException {
		String[] words = readText(in).trim().split("\\s+");
		if (words.length < 3 || !words[0].equals("canvas")) throw new IOException("not a model file");
		return new Live2DModelAndroid(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
	}

	static String readText(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
		return out.toString("UTF-8");
	}

	public void setTexture(int slot, int texNo) { textures.put(slot, texNo); }
	public Integer getTexture(int slot) { return textures.get(slot); }
	public float getCanvasWidth() { return canvasWidth; }
	public float getCanvasHeight() { return canvasHeight; }
	public void loadParam() { params.clear(); params.putAll(saved); }
	public void saveParam() { saved = new HashMap<>(params); }
	public void setParamFloat(String name, float value) { params.put(name, value); }
	public float getParamFloat(String name) { Float v = params.get(name); return v == null ? 0 : v; }
	public void addToParamFloat(String name, float value) { setParamFloat(name, getParamFloat(name) + value); }
	public void setGL(GL10 gl) { this.gl = gl; }
	/**
	 * Does nothing here; in the SDK it applies the parameters to the model before draw().
	 */
	public void update() {}
	/**
	 * Only counts here; nothing is rendered.
	 */
	public void draw() { if (gl == null) throw new IllegalStateException("setGL first"); drawCount++; }
	public int getDrawCount() { return drawCount; }
}
