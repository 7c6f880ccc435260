/*
 * Runs the wallpaper through AppStart's helpers on a 320x470 screen and checks what the renderer
 * loads and draws. It covers built-in models from assets, user models from the external files
 * folder, the three background layouts, the one-day watermark rule, reloading after a new save,
 * falling back to shizuku when a user model breaks, touch-driven head angles, and the preview's
 * plain background. Each test writes the "pref" preferences before running, because the engine
 * reads the model name when it is created. Edits made while running are picked up on later frames.
 */
package com.velvodex.live2dwallpaperlite;

import static com.velvodex.live2dwallpaperlite.AppStart.attach;
import static com.velvodex.live2dwallpaperlite.AppStart.frames;
import static com.velvodex.live2dwallpaperlite.AppStart.show;
import static com.velvodex.live2dwallpaperlite.AppStart.touch;
import static org.junit.Assert.*;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.MotionEvent;

import java.io.File;

import jp.live2d.android.Live2DModelAndroid;
import jp.live2d.utils.android.SimpleImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Screen 320x470: the renderer's half-extents are DeviceWidth 160 and DeviceHeight 235. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
    /**
     * One hour in milliseconds.
     */
    static final long HOUR = 3600000;
    Application app;
    File files;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        files = app.getExternalFilesDir(null);
    }

    SharedPreferences.Editor edit() { return app.getSharedPreferences("pref", 0).edit(); }

    /** The wallpaper as the system runs it: engine attached, surface created and changed, visible. */
    Live2DRenderer run(boolean preview, int width, int height) {
        // Each call starts a fresh service and engine, so the preferences are read again.
        LiveWallpaperService.Live2DEngine engine = attach(Robolectric.setupService(LiveWallpaperService.class), preview);
        show(engine, width, height);
        // Three frames, about 99 ms of looper time, so loading and the first draws have happened.
        frames(3);
        return engine.renderer;
    }

    Live2DRenderer run() { return run(false, 320, 470); }

    @Test
    public void runLoadsTheSavedModelFromAssetsAndDrawsFrames() {
        edit().putString("name", "haru").putBoolean("basic", true).putInt("Scale", 110).putInt("X", 50).putInt("Y", -20).commit();
        Live2DRenderer r = run();
        // Built-in models are loaded by a path relative to the assets.
        assertEquals("haru/model.moc", r.MODEL_PATH);
        for (int i = 0; i < 3; i++) assertNotNull(r.live2DModel.getTexture(i));
        // haru has three textures, so slot 3 stays empty.
        assertNull(r.live2DModel.getTexture(3));
        assertEquals(23, r.MOTION_PATH.size());
        assertTrue(r.MOTION_PATH.get(22).startsWith("haru/motions/"));
        assertNotNull(r.motion);
        assertNotNull(r.physics);
        assertEquals(1280, r.waterMark.getCanvasWidth(), 0);
        assertNotNull(r.waterMark.getTexture(0));
        // The expected values fit 100 + Scale × 5 (110 gives 650), and offsets as percent of the
        // half-extents: 50 × 160 / 100 = 80, and -20 × 235 / 100 = -47.
        assertEquals(650, r.model_Scale, 0.001);
        assertEquals(80, r.model_X, 0.001);
        assertEquals(-47, r.model_Y, 0.001);
        int drawn = r.live2DModel.getDrawCount();
        assertTrue(drawn >= 3);
        // The watermark is drawn once for every model draw.
        assertEquals(drawn, r.waterMark.getDrawCount());
        // With no background saved, none is loaded.
        assertNull(r.background);
    }

    @Test
    public void landscapeScaleIsReducedByTheScreenShape() {
        // On a 470x320 screen the half-extents swap to 235 and 160. The scale term gains the
        // factor 160/235, and X becomes 50 × 235 / 100 = 117.5.
        RuntimeEnvironment.setQualifiers("+land");
        edit().putInt("Scale", 110).putInt("X", 50).commit();
        Live2DRenderer r = run(false, 470, 320);
        assertEquals(100 + 110 * 5 * (160f / 235f), r.model_Scale, 0.001);
        assertEquals(117.5f, r.model_X, 0.001);
    }

    @Test
    public void userModelLoadsFromTheExternalFilesFolder() throws Exception {
        File dir = MainActivityTest.userModel(files, "mine", false);
        // Adds texture_01 to texture_04 next to the helper's one texture, giving five.
        for (int i = 1; i < 5; i++) MainActivityTest.image(new File(dir, "texture/texture_0" + i + ".png"), 8, 8, Color.RED);
        edit().putString("name", "mine").putBoolean("basic", false).commit();
        Live2DRenderer r = run();
        // User model paths are plain file paths under the external files folder.
        assertEquals(new File(dir, "model.moc").getPath(), r.MODEL_PATH);
        assertEquals(1000, r.live2DModel.getCanvasWidth(), 0);
        for (int i = 0; i < 5; i++) {
            assertEquals(new File(dir, "texture/texture_0" + i + ".png").getPath(), r.TEXTURE_PATHS[i]);
            assertNotNull(r.live2DModel.getTexture(i));
        }
        assertEquals(2, r.MOTION_PATH.size());
        assertNotNull(r.motion);
        assertTrue(r.live2DModel.getDrawCount() > 0);
        assertTrue(r.waterMark.getDrawCount() > 0);
    }

    @Test
    public void backgroundIsLaidOutByItsMode() throws Exception {
        File bg = MainActivityTest.image(new File(files, "background.png"), 100, 50, Color.GREEN);
        // The image is 100x50, twice as wide as it is high. Mode 0 stretches it to the full ±160
        // by ±235. Mode 1 keeps the full height ±235 and widens to ±470. Mode 2 keeps the full
        // width ±160 and is ±80 high.
        float[][] expected = {{-160, 160, -235, 235}, {-470, 470, -235, 235}, {-160, 160, -80, 80}};
        for (int mode = 0; mode < 3; mode++) {
            edit().putString("background", bg.getPath()).putInt("BG_mode", mode).commit();
            SimpleImage b = run().background;
            assertArrayEquals(expected[mode], new float[] {b.left, b.right, b.bottom, b.top}, 0.001f);
            assertTrue(b.drawCount > 0);
        }
        // A saved background whose file is missing makes the renderer reset the path to "no" and
        // the mode to 0.
        edit().putString("background", new File(files, "gone.png").getPath()).putInt("BG_mode", 2).commit();
        run();
        SharedPreferences pref = app.getSharedPreferences("pref", 0);
        assertEquals("no", pref.getString("background", null));
        assertEquals(0, pref.getInt("BG_mode", -1));
    }

    @Test
    public void watermarkIsHiddenForADayAfterAReward() {
        // A reward 23 h ago is still within the day, so the watermark is not drawn.
        edit().putLong("wm", System.currentTimeMillis() - 23 * HOUR).commit();
        Live2DRenderer r = run();
        assertTrue(r.live2DModel.getDrawCount() > 0);
        assertEquals(0, r.waterMark.getDrawCount());
        edit().putLong("wm", System.currentTimeMillis() - 25 * HOUR).commit();
        // Once the reward is 25 h old, one more frame draws the watermark again, so the time is
        // checked while running.
        frames(1);
        assertTrue(r.waterMark.getDrawCount() > 0);
    }

    @Test
    public void aNewSaveIsPickedUpOnTheNextFrame() {
        Live2DRenderer r = run();
        assertEquals("shizuku/model.moc", r.MODEL_PATH);
        assertTrue(r.live2DModel.getDrawCount() > 0);
        Live2DModelAndroid before = r.live2DModel;
        // Saving a new name with the new flag set needs no restart.
        edit().putString("name", "epsilon3").putBoolean("basic", true).putBoolean("new", true).commit();
        frames(1);
        // The next frame reloads epsilon3, with a fourth texture and 15 motions, and clears the
        // flag.
        assertEquals("epsilon3/model.moc", r.MODEL_PATH);
        assertNotSame(before, r.live2DModel);
        assertNotNull(r.live2DModel.getTexture(3));
        assertEquals(15, r.MOTION_PATH.size());
        assertFalse(app.getSharedPreferences("pref", 0).getBoolean("new", true));
    }

    @Test
    public void userModelWhoseMotionCannotBeOpenedFallsBackToShizuku() throws Exception {
        File dir = MainActivityTest.userModel(files, "mine", false);
        edit().putString("name", "mine").putBoolean("basic", false).commit();
        Live2DRenderer r = run();
        // The motion files are removed after the model has loaded.
        new File(dir, "motions/0.mtn").delete();
        new File(dir, "motions/1.mtn").delete();
        // Within four frames the saved choice is rewritten to shizuku and that model, with its
        // five textures, is loaded.
        frames(4);
        SharedPreferences pref = app.getSharedPreferences("pref", 0);
        assertEquals("shizuku", pref.getString("name", null));
        assertTrue(pref.getBoolean("basic", false));
        assertEquals("shizuku/model.moc", r.MODEL_PATH);
        assertEquals(5, r.TEXTURE_PATHS.length);
        assertNotNull(r.live2DModel.getTexture(4));
    }

    @Test
    public void userModelWithoutItsTexturesOrItsFilesStillRuns() throws Exception {
        File dir = MainActivityTest.userModel(files, "mine", false);
        new File(dir, "texture/texture_00.png").delete();
        // The file goes first, because File.delete does not remove a non-empty folder.
        new File(dir, "texture").delete();
        edit().putString("name", "mine").putBoolean("basic", false).commit();
        Live2DRenderer r = run();
        // A user model with no textures is still drawn.
        assertEquals(0, r.TEXTURE_PATHS.length);
        assertTrue(r.live2DModel.getDrawCount() > 0);
        // Deleted in order: the files, then the motions folder, then the model folder itself (the
        // empty name).
        for (String f : new String[] {"model.moc", "motions/0.mtn", "motions/1.mtn", "motions", ""}) new File(dir, f).delete();
        // A fresh run on the emptied folder falls back to shizuku.
        r = run();
        assertEquals("shizuku", app.getSharedPreferences("pref", 0).getString("name", null));
        assertEquals("shizuku/model.moc", r.MODEL_PATH);
        assertNotNull(r.live2DModel.getTexture(4));
        assertTrue(r.live2DModel.getDrawCount() > 0);
    }

    @Test
    public void touchTurnsTheModelAndLiftingSettlesIt() {
        LiveWallpaperService.Live2DEngine engine = attach(Robolectric.setupService(LiveWallpaperService.class), false);
        show(engine, 320, 470);
        Live2DModelAndroid model = engine.renderer.live2DModel;
        // Touches the right edge at mid-height.
        touch(engine, MotionEvent.ACTION_DOWN, 320, 235);
        frames(1);
        float first = model.getParamFloat("PARAM_ANGLE_X");
        frames(12);
        // After one frame the angle is between 0 and its final value, so it eases toward the touch
        // rather than jumping.
        assertTrue(first > 0 && first < model.getParamFloat("PARAM_ANGLE_X"));
        // A touch at the right edge ends at PARAM_ANGLE_X 30 and PARAM_BODY_ANGLE_X 10, with
        // PARAM_ANGLE_Y at 0.
        assertEquals(30, model.getParamFloat("PARAM_ANGLE_X"), 0.001);
        assertEquals(10, model.getParamFloat("PARAM_BODY_ANGLE_X"), 0.001);
        assertEquals(0, model.getParamFloat("PARAM_ANGLE_Y"), 0.001);
        // Moving to the top centre turns the head up: PARAM_ANGLE_Y reaches 30 and PARAM_ANGLE_X
        // returns to 0.
        touch(engine, MotionEvent.ACTION_MOVE, 160, 0);
        frames(12);
        assertEquals(30, model.getParamFloat("PARAM_ANGLE_Y"), 0.001);
        assertEquals(0, model.getParamFloat("PARAM_ANGLE_X"), 0.001);
        // Lifting lets the angles settle back to 0.
        touch(engine, MotionEvent.ACTION_UP, 160, 0);
        frames(12);
        assertEquals(0, model.getParamFloat("PARAM_ANGLE_Y"), 0.001);
    }

    @Test
    public void previewDrawsTheSolidBackgroundModelAndWatermark() throws Exception {
        File bg = MainActivityTest.image(new File(files, "background.png"), 100, 50, Color.GREEN);
        edit().putString("background", bg.getPath()).commit();
        Live2DRenderer r = run(true, 320, 470);
        assertTrue(r.isPreview);
        // In preview the solid previewBackground fills the full ±160 by ±235.
        assertTrue(r.previewBackground.drawCount >= 3);
        assertArrayEquals(new float[] {-160, 160, -235, 235}, new float[] {r.previewBackground.left, r.previewBackground.right, r.previewBackground.bottom, r.previewBackground.top}, 0);
        // The saved background is loaded but not drawn in preview.
        assertEquals(0, r.background.drawCount);
        assertTrue(r.live2DModel.getDrawCount() >= 3);
        assertTrue(r.waterMark.getDrawCount() >= 3);
    }
}
