/*
 * Tests the settings activity end to end in Robolectric, with storage permission granted before
 * each test. It covers the notice dialog, the model tiles (built-in names plus valid folders in
 * the external files folder), the seek bars, background cropping and fit modes, zip import,
 * delete, and what save writes to the "pref" preferences. The helpers drive the activity as a user
 * would. click and press drain the main looper after each tap, and waitFor polls for work that
 * finishes later. addZip, save and cropAPicked600x300Image step through dialogs and activities in
 * the order the app opens them. Model folders written before open() are what the activity lists.
 */
package com.velvodex.live2dwallpaperlite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;


import com.github.angads25.filepicker.model.DialogConfigs;
import com.github.angads25.filepicker.view.FilePickerDialog;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * The built-in models in tile order. Index 9 is haru and index 11 is hibiki; the tests check
     * these by position.
     */
    static final String[] BUILT_IN = {"shizuku", "shizuku2", "shizuku3", "shizuku4", "epsilon", "epsilon2", "epsilon3",
            "epsilon4", "chitose", "haru", "haru2", "hibiki", "izumi", "izumi2", "izumi3", "izumi4"};
    Application app;
    File files;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        files = app.getExternalFilesDir(null);
        // Granted up front so open() reaches the normal screen. The denial test revokes both
        // permissions again.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The same preferences file the wallpaper engine and renderer read.
     */
    SharedPreferences pref() { return app.getSharedPreferences("pref", 0); }

    /**
     * setup() runs create, start and resume, so the notice dialog and all views exist when this
     * returns.
     */
    MainActivity open() { return Robolectric.buildActivity(MainActivity.class).setup().get(); }

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * Tries up to 500 times, sleeping 10 ms and then draining the main looper each time, about 5 s
     * in all. Results that other threads post back to the main thread get run this way. The final
     * assert fails the test if done is still false.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static void click(Activity a, int id) {
        // Draining the looper afterwards runs whatever the click posted, such as showing a dialog.
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * The most recent AlertDialog Robolectric saw. Each step relies on the app having just opened
     * a new one.
     */
    static AlertDialog alert() { return ShadowAlertDialog.getLatestAlertDialog(); }

    static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        idle();
    }

    static CharSequence title(AlertDialog d) { return shadowOf(d).getTitle(); }

    static LinearLayout tiles(MainActivity a) { return a.findViewById(R.id.sv_inner); }

    static RadioButton tile(MainActivity a, String name) { return tiles(a).findViewWithTag(name); }

    static File image(File f, int w, int h, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        // Creates the parent folders first, so a path inside a model folder that does not exist
        // yet still works.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** A user model folder as the app leaves it after adding one. */
    static File userModel(File files, String name, boolean thumbnail) throws Exception {
        File dir = new File(files, name);
        new File(dir, "motions").mkdirs();
        // WallpaperTest expects a canvas width of 1000 when this model is loaded.
        java.nio.file.Files.write(new File(dir, "model.moc").toPath(), "canvas 1000 800".getBytes());
        // Two motions, so a loaded user model reports a MOTION_PATH size of 2.
        java.nio.file.Files.write(new File(dir, "motions/0.mtn").toPath(), "PARAM_BREATH=0,1".getBytes());
        java.nio.file.Files.write(new File(dir, "motions/1.mtn").toPath(), "PARAM_BREATH=1,0".getBytes());
        // Only one 8x8 texture. Tests that need five add texture_01 to texture_04 themselves.
        image(new File(dir, "texture/texture_00.png"), 8, 8, Color.RED);
        // Without a thumbnail, the tile gets a generated picture instead;
        // opensWithTilesNoticeAndSavedSettings checks both cases.
        if (thumbnail) image(new File(dir, "thumbnail.png"), 50, 50, Color.BLUE);
        return dir;
    }

    File zip(String... entries) throws Exception {
        // Always the same cache path, so each call replaces the previous zip.
        File zip = new File(app.getCacheDir(), "model.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String e : entries) {
                out.putNextEntry(new ZipEntry(e));
                // Each entry's content is "data of " plus its name, which lets a test tell which
                // entry became model.moc.
                out.write(("data of " + e).getBytes());
            }
        }
        return zip;
    }

    /** add_btn, the zip chosen in the file picker, the name typed and OK. */
    void addZip(MainActivity a, File zip, String name) {
        click(a, R.id.add_btn);
        FilePickerDialog picker = (FilePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // The picker is limited to .zip files, starts at /mnt and allows one selection.
        assertEquals(Arrays.asList("zip"), Arrays.asList(picker.getProperties().extensions));
        assertEquals(new File("/mnt"), picker.getProperties().root);
        assertEquals(DialogConfigs.SINGLE_MODE, picker.getProperties().selection_mode);
        // Marking the file and then clicking select is how the picker's user would choose it.
        picker.markFiles(Arrays.asList(zip.getAbsolutePath()));
        picker.findViewById(com.github.angads25.filepicker.R.id.select).performClick();
        idle();
        AlertDialog ask = alert();
        assertEquals(app.getString(R.string.setModelName), title(ask));
        ((EditText) shadowOf(ask).getView()).setText(name);
        press(ask, AlertDialog.BUTTON_POSITIVE);
    }

    void save(MainActivity a) throws InterruptedException {
        click(a, R.id.select);
        // The cast fails if the click opened any dialog other than the wait dialog.
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.wait), shadowOf(wait).getMessage());
        // Waits for the dialog to close instead of checking once, because it stays up until saving
        // has finished.
        waitFor(() -> !wait.isShowing());
    }

    /** The cropper the app started: the user picks a 600x300 image; its result goes back to the app. */
    void cropAPicked600x300Image(MainActivity a) throws Exception {
        // The activity's next started-for-result intent goes to the cropper. Once set up, the
        // cropper starts its own GET_CONTENT pick.
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        Intent pick = shadowOf(cropper).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picked = image(new File(app.getCacheDir(), "photo.png"), 600, 300, Color.CYAN);
        // Answering the pick with the file URI makes the cropper finish with a result.
        shadowOf(cropper).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(cropper.isFinishing());
        // The cropper's result is fed back against the original crop intent, so the activity
        // receives it as the answer to its own request.
        shadowOf(a).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    @Test
    public void opensWithTilesNoticeAndSavedSettings() throws Exception {
        // Two valid user models and one empty folder, plus a 100x200 background and saved settings
        // with fit mode 1.
        userModel(files, "mine", false);
        userModel(files, "withThumb", true);
        new File(files, "notAModel").mkdirs();
        File bg = image(new File(files, "background.png"), 100, 200, Color.GREEN);
        pref().edit().putString("name", "haru").putInt("Scale", 130).putInt("X", -20).putInt("Y", 5)
                .putString("background", bg.getPath()).putInt("BG_mode", 1).commit();
        MainActivity a = open();

        AlertDialog notice = alert();
        assertEquals(app.getString(R.string.free1), title(notice));
        assertEquals(app.getString(R.string.free2), shadowOf(notice).getMessage());
        // The notice cannot be cancelled; only its OK button closes it.
        assertFalse(shadowOf(notice).isCancelable());
        press(notice, AlertDialog.BUTTON_POSITIVE);
        assertFalse(notice.isShowing());

        // 16 built-in models plus mine and withThumb. notAModel holds no model files and gets no
        // tile.
        assertEquals(18, tiles(a).getChildCount());
        for (int i = 0; i < 16; i++) {
            RadioButton t = (RadioButton) tiles(a).getChildAt(i);
            assertEquals(BUILT_IN[i], t.getTag());
            assertEquals(BUILT_IN[i], t.getText().toString());
            // The saved name haru is at index 9, so only that tile is checked.
            assertEquals(i == 9, t.isChecked());
        }
        assertNull(tile(a, "notAModel"));
        // Without a thumbnail the tile shows a generated white picture 500 wide. With one, it
        // shows the thumbnail itself (blue).
        Bitmap drawn = ((BitmapDrawable) tile(a, "mine").getBackground()).getBitmap();
        assertEquals(500, drawn.getWidth());
        assertEquals(Color.WHITE, drawn.getPixel(5, 5));
        assertEquals(Color.BLUE, ((BitmapDrawable) tile(a, "withThumb").getBackground()).getBitmap().getPixel(5, 5));

        // Scale is stored as the raw bar value and shown less 100 (130 shows "30"). X is stored as
        // an offset, and its bar holds the offset plus 100 (-20 puts the bar at 80).
        assertEquals(130, a.seekBar_Scale.getProgress());
        assertEquals("30", a.tv_Scale.getText().toString());
        assertEquals(80, a.seekBar_X.getProgress());
        assertEquals("-20", a.tv_X.getText().toString());
        assertEquals("5", a.tv_Y.getText().toString());
        // Fit mode 1 checks the second fit button and centres the preview.
        assertTrue(a.rb2.isChecked());
        assertEquals(ImageView.ScaleType.CENTER, a.bg.getScaleType());
        assertNotNull(a.findViewById(R.id.adView));
    }

    @Test
    public void asksForStoragePermissionAndClosesWhenDenied() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity a = open();
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        // Both storage permissions are asked for in one request.
        assertEquals(2, asked.length);
        // A single denial among the results is enough to show the toast and close the activity.
        a.onRequestPermissionsResult(101, asked, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void pickingATileChecksItAloneAndSaveStoresIt() throws Exception {
        userModel(files, "mine", false);
        MainActivity a = open();
        tile(a, "hibiki").performClick();
        // Clicking a tile unchecks every other tile; only hibiki, at index 11, stays checked.
        for (int i = 0; i < tiles(a).getChildCount(); i++) {
            assertEquals(i == 11, ((RadioButton) tiles(a).getChildAt(i)).isChecked());
        }
        save(a);
        assertEquals("hibiki", pref().getString("name", null));
        // basic is true for a built-in model and false for a user folder (checked again below).
        assertTrue(pref().getBoolean("basic", false));

        tile(a, "mine").performClick();
        assertFalse(tile(a, "hibiki").isChecked());
        save(a);
        assertEquals("mine", pref().getString("name", null));
        assertFalse(pref().getBoolean("basic", true));
    }

    @Test
    public void seekBarsShowValueAndPositionResetPutsZero() {
        MainActivity a = open();
        // For all three bars the text is the bar value less 100: 170 shows 70, 0 shows -100, 101
        // shows 1.
        a.seekBar_Scale.setProgress(170);
        a.seekBar_X.setProgress(0);
        a.seekBar_Y.setProgress(101);
        assertEquals("70", a.tv_Scale.getText().toString());
        assertEquals("-100", a.tv_X.getText().toString());
        assertEquals("1", a.tv_Y.getText().toString());
        click(a, R.id.pos_reset);
        assertEquals(100, a.seekBar_X.getProgress());
        assertEquals("0", a.tv_Scale.getText().toString());
        // After a reset the X bar sits at its middle, 100, and the three fields sum to zero.
        assertEquals(0, a.Scale + a.X + a.Y);
    }

    @Test
    public void saveWritesPreferencesAndBackground() throws Exception {
        File bg = image(new File(app.getCacheDir(), "picked.png"), 40, 60, Color.YELLOW);
        pref().edit().putString("background", bg.getPath()).putInt("BG_mode", 2).commit();
        MainActivity a = open();
        a.seekBar_Scale.setProgress(90);
        a.seekBar_X.setProgress(150);
        a.seekBar_Y.setProgress(60);
        save(a);
        SharedPreferences p = pref();
        assertEquals("shizuku", p.getString("name", null));
        assertTrue(p.getBoolean("basic", false));
        // The new flag is set on every save. WallpaperTest shows the renderer reloading on it and
        // then clearing it.
        assertTrue(p.getBoolean("new", false));
        // Scale is saved as the bar value (90). X and Y are saved as the bar less 100: 150 becomes
        // 50 and 60 becomes -40.
        assertEquals(90, p.getInt("Scale", 0));
        assertEquals(50, p.getInt("X", 0));
        assertEquals(-40, p.getInt("Y", 0));
        assertEquals(2, p.getInt("BG_mode", 0));
        // The background picked from the cache folder is copied to background.png in the external
        // files folder, and its absolute path is stored. Width 40 confirms the copy is the same
        // image.
        File written = new File(files, "background.png");
        assertEquals(written.getAbsolutePath(), p.getString("background", null));
        assertEquals(40, android.graphics.BitmapFactory.decodeFile(written.getPath()).getWidth());
    }

    @Test
    public void setOpensTheLiveWallpaperChooser() {
        MainActivity a = open();
        click(a, R.id.set);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, i.getAction());
        // The chooser intent preselects this app's wallpaper service.
        assertEquals(new ComponentName(a, LiveWallpaperService.class),
                i.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void addedBackgroundIsCroppedToScreenRatioShownAndSaved() throws Exception {
        MainActivity a = open();
        // Mode 1 is chosen before adding, and save stores that mode below.
        a.rb2.performClick();
        click(a, R.id.background_add);
        AlertDialog ratio = alert();
        assertEquals(app.getString(R.string.ratio0), title(ratio));
        // Picking ratio1 closes the ratio dialog and starts the cropper.
        ratio.findViewById(R.id.ratio1).performClick();
        idle();
        assertFalse(ratio.isShowing());
        cropAPicked600x300Image(a);

        // 320x470 screen: the 600x300 image is cropped to 204x300 and copied to background.png.
        File copy = new File(files, "background.png");
        Bitmap copied = android.graphics.BitmapFactory.decodeFile(copy.getPath());
        assertEquals(204, copied.getWidth());
        assertEquals(300, copied.getHeight());
        assertEquals(copy.getAbsolutePath(), a.realPath);
        // The preview shows the result fit to its height (the host's MediaStore gives a 100x100 bitmap).
        Bitmap shown = ((BitmapDrawable) a.bg.getDrawable()).getBitmap();
        assertEquals((int) a.RatioH - 4, shown.getHeight());
        save(a);
        // Saving stores the cropped copy's path, not the picked file's.
        assertEquals(copy.getAbsolutePath(), pref().getString("background", null));
        assertEquals(1, pref().getInt("BG_mode", 0));
    }

    @Test
    public void freeRatioKeepsTheWholeImage() throws Exception {
        MainActivity a = open();
        click(a, R.id.background_add);
        // The free ratio keeps all 600 pixels of width; in mode 0 the preview is stretched with
        // FIT_XY.
        alert().findViewById(R.id.ratio2).performClick();
        cropAPicked600x300Image(a);
        assertEquals(600, android.graphics.BitmapFactory.decodeFile(new File(files, "background.png").getPath()).getWidth());
        assertEquals(ImageView.ScaleType.FIT_XY, a.bg.getScaleType());
    }

    @Test
    public void fitModesRescaleThePreview() throws Exception {
        File bg = image(new File(files, "background.png"), 1000, 500, Color.GREEN);
        pref().edit().putString("background", bg.getPath()).commit();
        MainActivity a = open();
        // RatioW 500 and RatioH 734 are the sizes the fit modes below scale to.
        assertEquals(500, (int) a.RatioW);
        assertEquals(734, (int) a.RatioH);
        // Mode 1 fits the 1000x500 image to RatioH less 4, so it is shown 730 high (1464 wide).
        click(a, R.id.radioButton2);
        Bitmap shown = ((BitmapDrawable) a.bg.getDrawable()).getBitmap();
        assertEquals(1, a.bg_mode);
        assertEquals(1464, shown.getWidth());
        assertEquals(730, shown.getHeight());
        // Mode 2 fits the image to RatioW less 4, so it is shown 496 wide (246 high).
        click(a, R.id.radioButton3);
        shown = ((BitmapDrawable) a.bg.getDrawable()).getBitmap();
        assertEquals(2, a.bg_mode);
        assertEquals(496, shown.getWidth());
        assertEquals(246, shown.getHeight());
        assertTrue(a.rb3.isChecked());
        // Mode 0 shows image_bitmap itself, stretched by FIT_XY instead of rescaled.
        click(a, R.id.radioButton1);
        assertEquals(0, a.bg_mode);
        assertEquals(ImageView.ScaleType.FIT_XY, a.bg.getScaleType());
        assertSame(a.image_bitmap, ((BitmapDrawable) a.bg.getDrawable()).getBitmap());
    }

    @Test
    public void backgroundResetAsksThenClears() throws Exception {
        File bg = image(new File(files, "background.png"), 100, 100, Color.GREEN);
        pref().edit().putString("background", bg.getPath()).putInt("BG_mode", 2).commit();
        MainActivity a = open();
        click(a, R.id.background_reset);
        AlertDialog ask = alert();
        assertEquals(app.getString(R.string.background_reset), title(ask));
        // Cancelling the reset leaves both the stored path and the fit mode alone.
        press(ask, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(bg.getPath(), pref().getString("background", null));
        assertEquals(2, a.bg_mode);

        click(a, R.id.background_reset);
        press(alert(), AlertDialog.BUTTON_POSITIVE);
        // Confirming stores "no" as the path, sets mode 0, drops the bitmap and shows the add
        // picture again.
        assertEquals("no", pref().getString("background", null));
        assertEquals(0, pref().getInt("BG_mode", -1));
        assertTrue(a.rb1.isChecked());
        assertNull(a.image_bitmap);
        assertEquals(R.drawable.add, shadowOf(a.bg.getDrawable()).getCreatedFromResId());
        save(a);
        // A later save keeps "no" instead of writing a path back.
        assertEquals("no", pref().getString("background", null));
    }

    @Test
    public void zipModelIsExtractedVerifiedAndGetsATile() throws Exception {
        MainActivity a = open();
        // Five textures, a .moc, two .mtn files, a readme and a thumbnail, with most entries
        // inside a subfolder.
        addZip(a, zip("m/texture_00.png", "m/texture_01.png", "m/texture_02.png", "m/texture_03.png", "m/texture_04.png",
                "m/body.moc", "m/idle.mtn", "m/tap.mtn", "m/readme.txt", "thumbnail.png"), "added");
        // The tile appears only once extraction finishes, so the test waits for it.
        waitFor(() -> tile(a, "added") != null);
        File dir = new File(files, "added");
        // body.moc is stored as model.moc.
        assertEquals("data of m/body.moc", new String(java.nio.file.Files.readAllBytes(new File(dir, "model.moc").toPath())));
        // The .mtn files are numbered 0 and 1 under motions.
        assertTrue(new File(dir, "motions/0.mtn").isFile());
        assertTrue(new File(dir, "motions/1.mtn").isFile());
        for (int i = 0; i < 5; i++) assertTrue(new File(dir, "texture/texture_0" + i + ".png").isFile());
        assertTrue(new File(dir, "thumbnail.png").isFile());
        // The readme is dropped: the sorted listing holds exactly these four entries.
        assertEquals(Arrays.asList("model.moc", "motions", "texture", "thumbnail.png"),
                Arrays.asList(new java.util.TreeSet<>(Arrays.asList(dir.list())).toArray()));
        assertEquals(17, tiles(a).getChildCount());
    }

    @Test
    public void zipLackingPartsOrTakenNameIsRefused() throws Exception {
        MainActivity a = open();
        // Textures and a motion but no .moc: the error names only the missing .moc, nothing is
        // extracted and the tile count stays at 16.
        addZip(a, zip("texture_00.png", "x.mtn"), "broken");
        waitFor(() -> app.getString(R.string.Title_Error).equals(title(alert())));
        String message = shadowOf(alert()).getMessage().toString();
        assertTrue(message.contains(app.getString(R.string.Error_no_moc)));
        assertFalse(message.contains(app.getString(R.string.Error_no_png)));
        assertFalse(new File(files, "broken").exists());
        assertEquals(16, tiles(a).getChildCount());

        // A zip with only a readme is refused for both missing textures and missing motions.
        addZip(a, zip("readme.txt"), "nothing");
        waitFor(() -> shadowOf(alert()).getMessage().toString().contains(app.getString(R.string.Error_no_png)));
        assertTrue(shadowOf(alert()).getMessage().toString().contains(app.getString(R.string.Error_no_mtn)));

        for (String taken : new String[] {"haru", "mine"}) {
            // mine is created only for the second round, so haru is refused on its built-in name
            // alone.
            if (taken.equals("mine")) userModel(files, "mine", false);
            addZip(a, zip("texture_00.png", "a.moc", "x.mtn"), taken);
            assertEquals(app.getString(R.string.Error_exists), shadowOf(alert()).getMessage());
        }
        assertFalse(new File(files, "haru").exists());
        // An existing user folder is left untouched when its name is refused.
        assertFalse(new File(files, "mine/a.moc").exists());
    }

    @Test
    public void deleteRefusesBuiltInAndRemovesUserModel() throws Exception {
        userModel(files, "mine", false);
        // The user model is the saved choice, so deleting it must reset that choice.
        pref().edit().putString("name", "mine").putBoolean("basic", false).commit();
        MainActivity a = open();
        tile(a, "chitose").performClick();
        click(a, R.id.del_btn);
        // Built-in models cannot be deleted; only a message is shown.
        assertEquals(app.getString(R.string.isDefault), shadowOf(alert()).getMessage());

        tile(a, "mine").performClick();
        click(a, R.id.del_btn);
        AlertDialog ask = alert();
        assertEquals(app.getString(R.string.model_del2), title(ask));
        press(ask, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(new File(files, "mine").exists());

        click(a, R.id.del_btn);
        press(alert(), AlertDialog.BUTTON_POSITIVE);
        // After deletion the folder and tile are gone, and the saved choice falls back to the
        // built-in shizuku, whose tile becomes checked.
        assertFalse(new File(files, "mine").exists());
        assertNull(tile(a, "mine"));
        assertEquals("shizuku", pref().getString("name", null));
        assertTrue(pref().getBoolean("basic", false));
        assertTrue(tile(a, "shizuku").isChecked());
    }

    @Test
    public void helpShowsTheHelpText() {
        MainActivity a = open();
        click(a, R.id.add_help);
        assertEquals(app.getString(R.string.model_add3), title(alert()));
        assertEquals(app.getString(R.string.help_context), shadowOf(alert()).getMessage());
    }

    @Test
    public void storeOpensTheStorePage() {
        MainActivity a = open();
        click(a, R.id.store);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        // Store opens a VIEW intent for the app's store page.
        assertEquals("market://details?id=com.example.live2dwallpaper", i.getDataString());
    }

    @Test
    public void rewardStoresItsTimeAndSaysSo() {
        MainActivity a = open();
        Dialog before = ShadowDialog.getLatestDialog();
        click(a, R.id.store2);
        // store2 opens no dialog and starts no activity here.
        assertSame(before, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(a).getNextStartedActivity());
        long now = System.currentTimeMillis();
        // onRewarded is called directly with a null reward. It saves the current time under "wm",
        // which WallpaperTest uses to hide the watermark for a day.
        a.onRewarded(null);
        assertTrue(pref().getLong("wm", 0) >= now);
        assertEquals(app.getString(R.string.removeWMText), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rotationResizesThePreviewAndKeepsTheFitMode() throws Exception {
        File bg = image(new File(files, "background.png"), 1000, 500, Color.GREEN);
        pref().edit().putString("background", bg.getPath()).putInt("BG_mode", 1).commit();
        MainActivity a = open();
        // The activity is not recreated. onConfigurationChanged is called by hand with a landscape
        // copy of the current configuration.
        RuntimeEnvironment.setQualifiers("+land");
        Configuration land = new Configuration(a.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        a.onConfigurationChanged(land);
        View frame = a.findViewById(R.id.back_outer);
        // In landscape the preview frame is wider than it is tall.
        assertTrue(frame.getLayoutParams().width > frame.getLayoutParams().height);
        assertEquals(500, (int) a.RatioH);
        // RatioH becomes 500 and mode 1 still fits to it less 4, giving a height of 496.
        assertEquals(496, ((BitmapDrawable) a.bg.getDrawable()).getBitmap().getHeight());
        assertEquals(1, a.bg_mode);
    }
}
