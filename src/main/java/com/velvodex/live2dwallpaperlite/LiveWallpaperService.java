/*
 * Runs a Live2D wallpaper. Each engine reads the saved model name and its basic flag from the
 * "pref" preferences and passes them, with the preview state, to a Live2DRenderer. It forwards
 * touches to that renderer as drags and releases the renderer when the engine is destroyed.
 */
package com.velvodex.live2dwallpaperlite;

import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

public class LiveWallpaperService extends GLWallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new Live2DEngine();
	}

	class Live2DEngine extends GLEngine {
		Live2DRenderer renderer;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			// isPreview() is valid only from here on, once the system has attached the engine.
			SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
			// With nothing saved, the built-in shizuku model is used.
			renderer = new Live2DRenderer(LiveWallpaperService.this, pref.getString("name", "shizuku"),
					pref.getBoolean("basic", true), isPreview());
			setRenderer(renderer);
			setTouchEventsEnabled(true);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					renderer.drag(event.getX(), event.getY());
					break;
				// Lift and cancel both call resetDrag, so a gesture the system takes over ends the
				// drag like a lift.
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					renderer.resetDrag();
					break;
			}
			super.onTouchEvent(event);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			renderer.release();
		}
	}
}
