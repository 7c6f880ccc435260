/*
 * Runs the whole app inside Robolectric. The start test lays out the settings activity at the
 * screen size, draws it into a PNG and prints its tiles, bar values, background and notice state.
 * It then starts the wallpaper service, shows one engine at the same size, touches it, and prints
 * the renderer's model, draw counts and head angles before and after lifting. WallpaperTest reuses
 * the static helpers attach, show, frames and touch, which play the system's part. They have to
 * run in that order: attach, then show, then frames and touches.
 */
package com.velvodex.live2dwallpaperlite;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: runs the app in Robolectric, the host here (README). Not part of the plain test run:
 * `mvn -B test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /** The host's part: attaches the engine as the system would, then creates it. */
    static LiveWallpaperService.Live2DEngine attach(LiveWallpaperService service, boolean preview) {
        // The cast holds because onCreateEngine returns a Live2DEngine.
        LiveWallpaperService.Live2DEngine engine = (LiveWallpaperService.Live2DEngine) service.onCreateEngine();
        // The private wrapper class is built without its constructor. Its mIsPreview field is what
        // Engine.isPreview() reads once the wrapper is set as the engine's mIWallpaperEngine.
        Object wrapper = Shadow.newInstanceOf(WallpaperService.class.getName() + "$IWallpaperEngineWrapper");
        ReflectionHelpers.setField(wrapper, "mIsPreview", preview);
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", wrapper);
        // onCreate must come after the field is set, because the engine calls isPreview() there to
        // build its renderer.
        engine.onCreate(engine.getSurfaceHolder());
        return engine;
    }

    /** Surface created and changed at the screen's size, then visible; frames run on the main looper. */
    static void show(LiveWallpaperService.Live2DEngine engine, int width, int height) {
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        // Width and height are in pixels; WallpaperTest passes 320x470, the default screen.
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, width, height);
        engine.onVisibilityChanged(true);
    }

    static void frames(int n) {
        // Each frame counts as 33 ms of main looper time, so frames(10) advances the clock by 330
        // ms and runs every callback due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33L * n));
    }

    static void touch(LiveWallpaperService.Live2DEngine engine, int action, float x, float y) {
        // The engine acts on the action alone, so each event can be built on its own, even a MOVE
        // or UP with no DOWN before it.
        long now = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        // Measuring with EXACTLY and laying out at the display size gives the decor view a real
        // size before draw.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap picture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The relative path resolves against the working directory, so under Maven the PNG lands
        // in the project's target folder.
        File png = new File("target/settings-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LinearLayout tiles = activity.findViewById(R.id.sv_inner);
        StringBuilder names = new StringBuilder();
        String checked = "none";
        // Each tile is a RadioButton tagged with its model name. checked keeps the tag of the
        // checked tile, or "none" if no tile is checked.
        for (int i = 0; i < tiles.getChildCount(); i++) {
            RadioButton tile = (RadioButton) tiles.getChildAt(i);
            names.append(i == 0 ? "" : " ").append(tile.getTag());
            if (tile.isChecked()) checked = tile.getTag().toString();
        }
        System.out.println("Settings screen (" + w + "x" + h + "), picture saved to " + png.getAbsolutePath());
        System.out.println("  tiles (" + tiles.getChildCount() + "): " + names);
        System.out.println("  checked model: " + checked);
        System.out.println("  Scale/X/Y: " + activity.tv_Scale.getText() + " / " + activity.tv_X.getText() + " / "
                + activity.tv_Y.getText() + " (bars at " + activity.seekBar_Scale.getProgress() + ", "
                + activity.seekBar_X.getProgress() + ", " + activity.seekBar_Y.getProgress() + ")");
        System.out.println("  background: " + activity.realPath + ", fit mode " + activity.bg_mode);
        System.out.println("  notice dialog showing: " + (org.robolectric.shadows.ShadowDialog.getLatestDialog() != null));

        LiveWallpaperService service = Robolectric.setupService(LiveWallpaperService.class);
        LiveWallpaperService.Live2DEngine engine = attach(service, false);
        show(engine, w, h);
        frames(10);
        // Touches the top right corner, (w, 0), so both head angles move away from zero.
        touch(engine, MotionEvent.ACTION_DOWN, w, 0);
        frames(10);
        Live2DRenderer r = engine.renderer;
        System.out.println("Wallpaper: model " + r.MODEL_PATH + ", " + r.TEXTURE_PATHS.length + " textures, texture numbers "
                + r.live2DModel.getTexture(0) + ".." + r.live2DModel.getTexture(r.TEXTURE_PATHS.length - 1)
                + ", motion loaded: " + (r.motion != null) + ", physics loaded: " + (r.physics != null));
        System.out.println("  frames drawn: model " + r.live2DModel.getDrawCount() + ", watermark " + r.waterMark.getDrawCount());
        System.out.println("  touch at the top right: PARAM_ANGLE_X " + r.live2DModel.getParamFloat("PARAM_ANGLE_X")
                + ", PARAM_ANGLE_Y " + r.live2DModel.getParamFloat("PARAM_ANGLE_Y"));
        // Lifts at the same point. Twenty more frames give the angles time to settle before they
        // are printed.
        touch(engine, MotionEvent.ACTION_UP, w, 0);
        frames(20);
        System.out.println("  after lifting: PARAM_ANGLE_X " + r.live2DModel.getParamFloat("PARAM_ANGLE_X")
                + ", PARAM_ANGLE_Y " + r.live2DModel.getParamFloat("PARAM_ANGLE_Y"));
        // Destroying the engine also releases the renderer.
        engine.onDestroy();
    }
}
