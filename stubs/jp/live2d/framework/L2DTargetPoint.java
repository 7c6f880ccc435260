/*
 * Stand-in for the Live2D framework's drag target: each update() moves the point one step towards
 * the target given to set(), so the head settles rather than jumps.
 */
package jp.live2d.framework;

public class L2DTargetPoint {
	static final float STEP = 0.1f;
	private float targetX, targetY, x, y;

	public void set(float x, float y) { targetX = x; targetY = y; }

	/**
	 * Fixed step here; the framework's version eases with speed and acceleration.
	 */
	public void update() {
		x += Math.max(-STEP, Math.min(STEP, targetX - x));
		y += Math.max(-STEP, Math.min(STEP, targetY - y));
	}

	public float getX() { return x; }
	public float getY() { return y; }
}
