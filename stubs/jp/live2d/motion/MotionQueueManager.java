/*
 * Stand-in for the Live2D SDK's motion queue: plays one motion a frame per updateParam call.
 */
package jp.live2d.motion;

import jp.live2d.android.Live2DModelAndroid;

public class MotionQueueManager {
	private Live2DMotion motion;
	private int frame;

	public void startMotion(Live2DMotion motion, boolean autoDelete) {
		this.motion = motion;
		frame = 0;
	}

	public boolean isFinished() { return motion == null || frame >= motion.frames; }

	public void updateParam(Live2DModelAndroid model) {
		if (isFinished()) return;
		for (java.util.Map.Entry<String, float[]> e : motion.curves.entrySet()) {
			float[] curve = e.getValue();
			model.setParamFloat(e.getKey(), curve[Math.min(frame, curve.length - 1)]);
		}
		// One frame per call here; the SDK goes by elapsed time.
		frame++;
	}
}
