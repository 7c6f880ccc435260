/*
 * Small replacement for GLWallpaperService (not served by any registry). There is no EGL or GL
 * here (that is the device's), so the engine hands its renderer a GL10 stand-in that does nothing:
 * onSurfaceCreated when the surface is created, onSurfaceChanged with the new size, and
 * onDrawFrame on the main looper while the surface exists and the wallpaper is visible.
 */
package net.rbgrn.android.glwallpaperservice;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public abstract class GLWallpaperService extends WallpaperService {
	static final long FRAME_MS = 33;

	public interface Renderer extends GLSurfaceView.Renderer {
	}

	static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] {GL10.class}, (proxy, method, args) -> {
				Class<?> type = method.getReturnType();
				if (type == boolean.class) return false;
				if (type == int.class) return 0;
				return null;
			});

	public class GLEngine extends Engine {
		private final Handler handler = new Handler(Looper.getMainLooper());
		private Renderer renderer;
		private boolean surface, visible;
		private final Runnable frame = new Runnable() {
			public void run() {
				// Runs on the main thread here; the library draws on its own GL thread.
				renderer.onDrawFrame(GL);
				handler.postDelayed(this, FRAME_MS);
			}
		};

		public void setRenderer(Renderer renderer) { this.renderer = renderer; }

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			surface = true;
			// The EGLConfig is null here; the library passes the config it chose.
			renderer.onSurfaceCreated(GL, null);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			renderer.onSurfaceChanged(GL, width, height);
			schedule();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			this.visible = visible;
			schedule();
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			surface = false;
			schedule();
			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onDestroy() {
			visible = false;
			schedule();
			super.onDestroy();
		}

		private void schedule() {
			handler.removeCallbacks(frame);
			if (surface && visible && renderer != null) handler.post(frame);
		}
	}
}
