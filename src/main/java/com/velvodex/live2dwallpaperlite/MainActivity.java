/*
 * Settings screen for a live wallpaper: the user picks a model from a horizontal strip of radio
 * buttons, sets scale and X/Y offsets with three seek bars, and chooses and crops a background
 * shown in a preview with one of three fit modes. The select button saves these choices to the
 * "pref" preferences, and the set button opens the system live wallpaper screen. The strip holds
 * 16 built-in models plus one button per user folder under the app's external files dir; such
 * folders come from a zip that unzip extracts and verifiction sorts into model.moc, motions/ and
 * texture/, the same layout check() looks for on later launches. Edits live only in fields such as
 * selectedName, Scale, X, Y, bg_mode, image_bitmap and realPath until the select button runs
 * saveTask. onCreate must bind bg before setViewsize, and must fill ivArr with the built-in
 * buttons before check(), which checks the saved model among them.
 */
package com.velvodex.live2dwallpaperlite;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.beardedhen.androidbootstrap.TypefaceProvider;
import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.github.angads25.filepicker.model.DialogConfigs;
import com.github.angads25.filepicker.model.DialogProperties;
import com.github.angads25.filepicker.view.FilePickerDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Implements the click, long-click, seek-bar and rewarded-ad listener interfaces itself, so every
 * button, seek bar and the ad instance report back to this one object, and onClick tells the views
 * apart by id or tag.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,View.OnLongClickListener,RewardedVideoAdListener {

    /**
     * Real display size in pixels, filled by getScreenSize; both stay 0 when the reflective
     * getRealSize call fails, which sends setViewsize to its square branch.
     */
    float DeviceWidth = 0;
    float DeviceHeight = 0;
    /**
     * Background currently shown in the preview, at its decoded size; the fit methods scale from
     * it on every call, and saveTask writes it to background.png. Null means no background is
     * loaded.
     */
    Bitmap image_bitmap = null;


    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Filled by verifiction: fileNameList holds every path below an unzipped model folder, pngList
     * the accepted textures, mtnList the motion files, previewList the thumbnail path and mocList
     * the last .moc found.
     */
    ArrayList<String> fileNameList;
    ArrayList<String> pngList;
    ArrayList<String> mtnList;
    String previewList;
    String mocList;

    Context con;

    /**
     * Size in pixels of the preview ImageView, set by setViewsize: 500 on the screen's shorter
     * side and the screen ratio times 500 on the longer one. fitX and fitY scale the bitmap
     * against these values.
     */
    float RatioW = 0;
    float RatioH = 0;

    /**
     * Storage permissions requested together by checkPermissions; onRequestPermissionsResult
     * matches the grant results against these entries by index.
     */
    private String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE

    };

    HorizontalScrollView sv;
    LinearLayout svInner;
    LinearLayout svRoot;


    /**
     * Request codes for startActivityForResult: PICK_FROM_ALBUM leads to
     * dispatchCropPictureIntent, and CROP_FROM_IMAGE brings the cropped bitmap back;
     * onActivityResult handles both.
     */
    private static final int PICK_FROM_ALBUM = 1;
    private static final int CROP_FROM_IMAGE = 2;

    private static final int MULTIPLE_PERMISSIONS = 101;


    Uri mImageCaptureUri;
    Uri addModelUri;
    /**
     * Path of the current background file. The string "no" means none was ever chosen (it is the
     * preference default), and confirmBackgroundReset sets it to null; saveTask writes "no" to
     * preferences only in the null case.
     */
    String realPath;
    BootstrapButton add_btn;
    BootstrapButton rm_btn;

    ImageView bg;

    /**
     * Fit mode of the preview: 0 stretches with fitXY, 1 fits the height with fitY, 2 fits the
     * width with fitX. It is saved as BG_mode and restored on the next launch.
     */
    int bg_mode=0;

    LinearLayout back_outer;
    SeekBar seekBar_Scale;
    SeekBar seekBar_X;
    SeekBar seekBar_Y;
    BootstrapButton googleplay;
    BootstrapButton back_add;
    BootstrapButton help;
    BootstrapButton back_reset;
    BootstrapButton pos_reset;
    RadioButton rb1;
    RadioButton rb2;
    RadioButton rb3;

    TextView tv_Scale;
    TextView tv_X;
    TextView tv_Y;
    /**
     * Set by the ratio dialog before the cropper starts: 1 locks the crop to the screen's aspect
     * ratio and 2 leaves it free. dispatchCropPictureIntent reads the same value.
     */
    int cropType=-1;
    boolean isBgSet=false;
    SharedPreferences pref;
    ArrayList<String> arraylist;
    ArrayList<String> MTN;
    /**
     * Folder name chosen for the zip being imported. unzipTask reads it on its worker thread and
     * verifiction reads it on the main thread, so it must be set before execute and kept unchanged
     * while the task runs.
     */
    String unzipName="";

    RadioButton iv1;
    RadioButton iv2;
    RadioButton iv3;
    RadioButton iv4;
    RadioButton iv5;
    RadioButton iv6;
    RadioButton iv7;
    RadioButton iv8;
    RadioButton iv9;
    RadioButton iv10;
    RadioButton iv11;
    RadioButton iv12;
    RadioButton iv13;
    RadioButton iv14;
    RadioButton iv15;
    RadioButton iv16;


    /**
     * Every model button in strip order: the 16 built-in ones from onCreate, then each one added
     * by addModel. check() and the delete path find buttons here by tag, and check() uses index i
     * times 500 as the scroll offset of button i.
     */
    ArrayList<RadioButton> ivArr = new ArrayList<RadioButton>();

    /**
     * Offsets edited by the seek bars, each equal to progress minus 100, so progress 100 means 0.
     * saveTask stores Scale with 100 added back, and X and Y as they are.
     */
    int Scale=0;
    int X=0;
    int Y=0;
    /**
     * Tag of the checked button, saved as name by saveTask; selectedBasic tells saveTask whether
     * that name is one of the built-in models.
     */
    String selectedName="shizuku";
    boolean selectedBasic =true;








    /**
     * Shows a notice built from the free1 to free3 strings at the end of every onCreate;
     * setCancelable(false) means back or an outside touch can't close it, only the positive
     * button.
     */
    public void makeDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(con);

        alertDialogBuilder.setTitle(con.getString(R.string.free1));
        alertDialogBuilder
                .setMessage(con.getString(R.string.free2))
                .setCancelable(false)
                .setPositiveButton(con.getString(R.string.free3),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();

    alertDialog.show();
    }
    /**
     * Runs only for configuration changes this activity handles itself rather than through
     * recreation. Both orientations lead to rotation(), which re-reads the screen size and refits
     * the background to the new preview box.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        log("하이");
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                rotation();

                break;

            case Configuration.ORIENTATION_PORTRAIT :

                rotation();

                break;
        }
    }


    /**
     * Fits the background to the preview width and keeps its aspect ratio. Example: a 1000x2000
     * bitmap with RatioW 500 has ratio 2.0 and is scaled to 496x996; CENTER then shows it unscaled
     * in the middle of the view, so 2 pixels of the view remain on each side and the part taller
     * than the view is cut off. Mode 2 and rb3 are set even with no bitmap, so the choice is still
     * saved.
     */
    public void fitX() {
        if (image_bitmap != null) {
            float w = image_bitmap.getWidth();
            float h = image_bitmap.getHeight();
            float ratio = h/w;
            float vh = RatioW;
            Bitmap tmp = Bitmap.createScaledBitmap(image_bitmap, (int) vh - 4, (int) (vh * ratio) - 4, false);

            bg.setImageBitmap(tmp);
            bg.setScaleType(ImageView.ScaleType.CENTER);
        }
        bg_mode=2;
        rb3.setChecked(true);
    }

    /**
     * Works like fitX with the roles swapped: the bitmap's height becomes RatioH minus 4 and its
     * width follows its ratio. Example: a 2000x1000 bitmap with RatioH 888 has ratio 2.0 and
     * becomes 1772x884, centered and cut off at the view's sides. Sets mode 1 and rb2.
     */
    public void fitY() {

        if (image_bitmap != null) {
            float w = image_bitmap.getWidth();
            float h = image_bitmap.getHeight();
            float ratio = w/h ;
            float vh = RatioH;

            Bitmap tmp = Bitmap.createScaledBitmap(image_bitmap, (int) (vh * ratio) - 4, (int) vh - 4, false);
            bg.setImageBitmap(tmp);
            bg.setScaleType(ImageView.ScaleType.CENTER);
        }
        bg_mode=1;
        rb2.setChecked(true);
    }

    /**
     * Shows the original bitmap stretched over the whole view with FIT_XY, which may distort it;
     * no scaled copy is made. Sets mode 0 and rb1.
     */
    public void fitXY() {
        if (image_bitmap != null) {
            bg.setImageBitmap(image_bitmap);
            bg.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        bg_mode=0;
        rb1.setChecked(true);
    }

    /**
     * Sizes the preview to the screen's shape, with 500 pixels on the shorter side. Example: on a
     * 1080x1920 portrait screen, 1920/1080 is about 1.778, so RatioH and the view height become
     * 888 and RatioW is 500; the frame back_outer is made 2 pixels larger each way, 502x890. A
     * square screen, or one whose size could not be read (both 0), gets a 500x500 view, and
     * back_outer is left as it is.
     */
    public void setViewsize() {
        getScreenSize(con);

        if (DeviceHeight > DeviceWidth) {

            RatioW = 500;//width
            RatioH = (int) ((DeviceHeight / DeviceWidth)*500);
            back_outer.setLayoutParams(new LinearLayout.LayoutParams(500+2,(int) ((DeviceHeight / DeviceWidth)*500)+2));
            bg.setLayoutParams(new LinearLayout.LayoutParams(500,(int) ((DeviceHeight / DeviceWidth)*500)));


        } else if (DeviceWidth > DeviceHeight) {

            RatioW = (int) ((DeviceWidth / DeviceHeight) * 500);//width
            RatioH = 500;
            back_outer.setLayoutParams(new LinearLayout.LayoutParams(((int)((DeviceWidth / DeviceHeight) * 500))+2,500+2));
            bg.setLayoutParams(new LinearLayout.LayoutParams((int)((DeviceWidth / DeviceHeight) * 500),500));


        } else {
            RatioW = 500;
            RatioH = 500;
            bg.setLayoutParams(new LinearLayout.LayoutParams(500,500));

        }

    }

    /**
     * Re-sizes the preview and reapplies the current fit mode so that the scaled copy matches the
     * new RatioW and RatioH; the fit methods must run after setViewsize because they read those
     * fields.
     */
    public void rotation() {
        log("돌음");
        getScreenSize(con);
        setViewsize();

        if (bg_mode == 0) {
            fitXY();
        } else if (bg_mode == 1) {
            fitY();
        } else if (bg_mode == 2) {
            fitX();
        }
    }

    /**
     * Requests the next rewarded video. It is called at start-up and again after each ad closes,
     * so the reward button finds a loaded ad the next time it is pressed.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000",
                new AdRequest.Builder().build());
    }

    /**
     * Order matters here: the layout comes first, then preferences, then the built-in buttons, and
     * setViewsize runs only after bg is found, followed by setimage and check(). check() needs
     * ivArr filled so it can check the saved model and scroll to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because window features can only be requested before
        // the content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        TypefaceProvider.registerDefaultIconSets();
        setContentView(R.layout.activity_main);

        getScreenSize(this);
        checkPermissions();

        MobileAds.initialize(this,
                "ca-app-pub-0000000000000000~0000000000");


        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
        con = this;

        LinearLayout layout = (LinearLayout) findViewById(R.id.main);

        pref = getSharedPreferences("pref", Context.MODE_PRIVATE);

        back_outer = (LinearLayout) findViewById(R.id.back_outer);



        // Restored before setimage runs, because setimage applies this mode to the saved
        // background.
        bg_mode=pref.getInt("BG_mode",0);

        back_reset = (BootstrapButton) findViewById(R.id.background_reset);
        back_reset.setOnClickListener(this);
        back_add = (BootstrapButton) findViewById(R.id.background_add);
        back_add.setOnClickListener(this);
        help = (BootstrapButton) findViewById(R.id.add_help);
        help.setOnClickListener(this);

        selectedBasic = pref.getBoolean("basic", true);

        // App-specific external folder that holds every user model folder plus background.png and
        // temp.png; it is created if missing, and a failed mkdirs is not reported.
        File storeDir = new File(getExternalFilesDir(null), "");

        if (!storeDir.exists()) {
            if (!storeDir.mkdirs()) {
            }

        }

        RadioGroup group = (RadioGroup) findViewById(R.id.RadioGroup);
        rb1 = (RadioButton) findViewById(R.id.radioButton1);
        rb2 = (RadioButton) findViewById(R.id.radioButton2);
        rb3 = (RadioButton) findViewById(R.id.radioButton3);

        rb1.setOnClickListener(this);
        rb2.setOnClickListener(this);
        rb3.setOnClickListener(this);
        seekBar_Scale = (SeekBar) findViewById(R.id.seekBar_Scale);
        seekBar_X = (SeekBar) findViewById(R.id.seekBar_X);
        seekBar_Y = (SeekBar) findViewById(R.id.seekBar_Y);
        tv_Scale = (TextView) findViewById(R.id.tv_scale);
        tv_X = (TextView) findViewById(R.id.tv_X);
        tv_Y = (TextView) findViewById(R.id.tv_Y);



        Y=pref.getInt("Y",0);
        X=pref.getInt("X",0);
        // -10000 is a sentinel for a value that was never saved. saveTask adds 100 to the stored
        // value, so a stored 130 gives Scale 30 and seek bar progress 130; without a saved value,
        // Scale is 0 and the bar sits at 100.
        Scale=pref.getInt("Scale",-10000);


        if(Scale != -10000){
            Scale =Scale-100;
        }else{
            Scale=0;
        }

        // Progress is the value plus 100, the inverse of onProgressChanged. These calls come
        // before the listeners are attached, so they don't trigger onProgressChanged.
        seekBar_Scale.setProgress(100+Scale);
        seekBar_X.setProgress(100+X);
        seekBar_Y.setProgress(100+Y);

        tv_Scale.setText(""+Scale);
        tv_X.setText(""+X);
        tv_Y.setText(""+Y);

        seekBar_Scale.setOnSeekBarChangeListener(this);
        seekBar_X.setOnSeekBarChangeListener(this);
        seekBar_Y.setOnSeekBarChangeListener(this);


        // setimage reads "no" as meaning there is no saved background.
        realPath = pref.getString("background","no");

        BootstrapButton set = (BootstrapButton) findViewById(R.id.set);
        BootstrapButton select = (BootstrapButton) findViewById(R.id.select);
        BootstrapButton googlePlay = (BootstrapButton) findViewById(R.id.store);
        BootstrapButton reward = (BootstrapButton) findViewById(R.id.store2);
        googlePlay.setOnClickListener(this);

        reward.setOnClickListener(this);




        sv = (HorizontalScrollView) findViewById(R.id.sv_sel);
        svInner = (LinearLayout) findViewById(R.id.sv_inner);

        // OVER_SCROLL_NEVER removes the glow at the ends of the model strip; the version check
        // keeps the call from running below API 9, where setOverScrollMode does not exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            sv.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
        }


        // Sixteen radio buttons for the built-in models. They sit in svInner, not in a RadioGroup,
        // so model_ischeck unchecks the others by hand.
        iv1 = new RadioButton(this);
        iv2 = new RadioButton(this);
        iv3 = new RadioButton(this);
        iv4 = new RadioButton(this);
        iv5 = new RadioButton(this);
        iv6 = new RadioButton(this);
        iv7 = new RadioButton(this);
        iv8 = new RadioButton(this);
        iv9 = new RadioButton(this);
        iv10 = new RadioButton(this);
        iv11 = new RadioButton(this);
        iv12 = new RadioButton(this);
        iv13 = new RadioButton(this);
        iv14 = new RadioButton(this);
        iv15 = new RadioButton(this);
        iv16 = new RadioButton(this);




        ivArr.add(iv1);
        ivArr.add(iv2);
        ivArr.add(iv3);
        ivArr.add(iv4);
        ivArr.add(iv5);
        ivArr.add(iv6);
        ivArr.add(iv7);
        ivArr.add(iv8);
        ivArr.add(iv9);
        ivArr.add(iv10);
        ivArr.add(iv11);
        ivArr.add(iv12);
        ivArr.add(iv13);
        ivArr.add(iv14);
        ivArr.add(iv15);
        ivArr.add(iv16);
        add_btn = (BootstrapButton) findViewById(R.id.add_btn);
        rm_btn = (BootstrapButton) findViewById(R.id.del_btn);
        pos_reset = (BootstrapButton) findViewById(R.id.pos_reset);




        // The label, top gravity and preview image are applied only on API 21 and up, because the
        // getDrawable(id, theme) overload used here requires it; below that, the buttons keep the
        // plain radio look but still carry tags and click handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iv1.setText("shizuku");
            iv2.setText("shizuku2");
            iv3.setText("shizuku3");
            iv4.setText("shizuku4");
            iv5.setText("epsilon");
            iv6.setText("epsilon2");
            iv7.setText("epsilon3");
            iv8.setText("epsilon4");
            iv9.setText("chitose");
            iv10.setText("haru");
            iv11.setText("haru2");
            iv12.setText("hibiki");
            iv13.setText("izumi");
            iv14.setText("izumi2");
            iv15.setText("izumi3");
            iv16.setText("izumi4");


            iv1.setGravity(Gravity.TOP);
            iv2.setGravity(Gravity.TOP);
            iv3.setGravity(Gravity.TOP);
            iv4.setGravity(Gravity.TOP);
            iv5.setGravity(Gravity.TOP);
            iv6.setGravity(Gravity.TOP);
            iv7.setGravity(Gravity.TOP);
            iv8.setGravity(Gravity.TOP);
            iv9.setGravity(Gravity.TOP);
            iv10.setGravity(Gravity.TOP);
            iv11.setGravity(Gravity.TOP);
            iv12.setGravity(Gravity.TOP);
            iv13.setGravity(Gravity.TOP);
            iv14.setGravity(Gravity.TOP);
            iv15.setGravity(Gravity.TOP);
            iv16.setGravity(Gravity.TOP);

            iv1.setBackground(getResources().getDrawable(R.drawable.shizuku, getApplicationContext().getTheme()));
            iv2.setBackground(getResources().getDrawable(R.drawable.shizuku2, getApplicationContext().getTheme()));
            iv3.setBackground(getResources().getDrawable(R.drawable.shizuku3, getApplicationContext().getTheme()));
            iv4.setBackground(getResources().getDrawable(R.drawable.shizuku4, getApplicationContext().getTheme()));
            iv5.setBackground(getResources().getDrawable(R.drawable.epsilon, getApplicationContext().getTheme()));
            iv6.setBackground(getResources().getDrawable(R.drawable.epsilon2, getApplicationContext().getTheme()));
            iv7.setBackground(getResources().getDrawable(R.drawable.epsilon3, getApplicationContext().getTheme()));
            iv8.setBackground(getResources().getDrawable(R.drawable.epsilon4, getApplicationContext().getTheme()));
            iv9.setBackground(getResources().getDrawable(R.drawable.chitose, getApplicationContext().getTheme()));
            iv10.setBackground(getResources().getDrawable(R.drawable.haru, getApplicationContext().getTheme()));
            iv11.setBackground(getResources().getDrawable(R.drawable.haru2, getApplicationContext().getTheme()));
            iv12.setBackground(getResources().getDrawable(R.drawable.hibiki, getApplicationContext().getTheme()));
            iv13.setBackground(getResources().getDrawable(R.drawable.izumi, getApplicationContext().getTheme()));
            iv14.setBackground(getResources().getDrawable(R.drawable.izumi2, getApplicationContext().getTheme()));
            iv15.setBackground(getResources().getDrawable(R.drawable.izumi3, getApplicationContext().getTheme()));
            iv16.setBackground(getResources().getDrawable(R.drawable.izumi4, getApplicationContext().getTheme()));

        }

        svInner.addView(iv1);
        svInner.addView(iv2);
        svInner.addView(iv3);
        svInner.addView(iv4);
        svInner.addView(iv5);
        svInner.addView(iv6);
        svInner.addView(iv7);
        svInner.addView(iv8);
        svInner.addView(iv9);
        svInner.addView(iv10);
        svInner.addView(iv11);
        svInner.addView(iv12);
        svInner.addView(iv13);
        svInner.addView(iv14);
        svInner.addView(iv15);
        svInner.addView(iv16);


        // Tags double as model names: onClick matches them to choose the model, check() matches
        // the saved name against them, and the delete path finds buttons by them. The add, delete
        // and reset buttons are also routed through their tags.
        iv1.setTag("shizuku");
        iv2.setTag("shizuku2");
        iv3.setTag("shizuku3");
        iv4.setTag("shizuku4");
        iv5.setTag("epsilon");
        iv6.setTag("epsilon2");
        iv7.setTag("epsilon3");
        iv8.setTag("epsilon4");
        iv9.setTag("chitose");
        iv10.setTag("haru");
        iv11.setTag("haru2");
        iv12.setTag("hibiki");
        iv13.setTag("izumi");
        iv14.setTag("izumi2");
        iv15.setTag("izumi3");
        iv16.setTag("izumi4");

        add_btn.setTag("add");
        rm_btn.setTag("del");
        pos_reset.setTag("pos_reset");

        select.setOnClickListener(this);
        set.setOnClickListener(this);
        iv1.setOnClickListener(this);
        iv2.setOnClickListener(this);
        iv3.setOnClickListener(this);
        iv4.setOnClickListener(this);
        iv5.setOnClickListener(this);
        iv6.setOnClickListener(this);
        iv7.setOnClickListener(this);
        iv8.setOnClickListener(this);
        iv9.setOnClickListener(this);
        iv10.setOnClickListener(this);
        iv11.setOnClickListener(this);
        iv12.setOnClickListener(this);
        iv13.setOnClickListener(this);
        iv14.setOnClickListener(this);
        iv15.setOnClickListener(this);
        iv16.setOnClickListener(this);


        svInner.setPadding(1, 1, 1, 1);
        iv1.setPadding(1, 1, 1, 1);
        iv2.setPadding(0, 1, 1, 1);
        iv3.setPadding(0, 1, 1, 1);
        iv4.setPadding(0, 1, 1, 1);
        iv5.setPadding(0, 1, 1, 1);
        iv6.setPadding(0, 1, 1, 1);
        iv7.setPadding(0, 1, 1, 1);
        iv8.setPadding(0, 1, 1, 1);
        iv9.setPadding(0, 1, 1, 1);
        iv10.setPadding(0, 1, 1, 1);
        iv11.setPadding(0, 1, 1, 1);
        iv12.setPadding(0, 1, 1, 1);
        iv13.setPadding(0, 1, 1, 1);
        iv14.setPadding(0, 1, 1, 1);
        iv15.setPadding(0, 1, 1, 1);
        iv16.setPadding(0, 1, 1, 1);





        // The strip's root is fixed at 500 pixels high to fit the 500x500 buttons. The new params
        // are applied only on API 19 and up, while addModel later sets the same size without that
        // check.
        svRoot = (LinearLayout) findViewById(R.id.sv_root);

        LinearLayout.LayoutParams plControl2 =
                (LinearLayout.LayoutParams) svRoot.getLayoutParams();

        plControl2.width = LinearLayout.LayoutParams.MATCH_PARENT;
        plControl2.height = 500;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            svRoot.setLayoutParams(new LinearLayout.LayoutParams(plControl2));
        }


        // These are iv1's LayoutParams, created by svInner.addView, and all 16 buttons share this
        // one object, so any later change to it affects all of them. Each button is 500x500 with a
        // 1-pixel right margin, and check() derives its scroll offset i*500 from this size.
        LinearLayout.LayoutParams plControl =
                (LinearLayout.LayoutParams) iv1.getLayoutParams();

        plControl.width = 500;
        plControl.height = 500;
        plControl.leftMargin = 0;
        plControl.rightMargin = 1;

        iv1.setLayoutParams(plControl);
        iv2.setLayoutParams(plControl);
        iv3.setLayoutParams(plControl);
        iv4.setLayoutParams(plControl);
        iv5.setLayoutParams(plControl);
        iv6.setLayoutParams(plControl);
        iv7.setLayoutParams(plControl);
        iv8.setLayoutParams(plControl);
        iv9.setLayoutParams(plControl);
        iv10.setLayoutParams(plControl);
        iv11.setLayoutParams(plControl);
        iv12.setLayoutParams(plControl);
        iv13.setLayoutParams(plControl);
        iv14.setLayoutParams(plControl);
        iv15.setLayoutParams(plControl);
        iv16.setLayoutParams(plControl);






        // bg must be bound before setViewsize sizes it. setimage then shows the saved background,
        // and check() adds the stored user models and checks the saved one.
        bg = (ImageView) findViewById(R.id.background_view);
        setViewsize();

        setimage();
        check();
        add_btn.setOnClickListener(this);
        rm_btn.setOnClickListener(this);
        pos_reset.setOnClickListener(this);
        // If the user presses select without choosing a model, this name is saved back unchanged,
        // together with the selectedBasic value read above.
        selectedName = pref.getString("name", "shizuku");

        makeDialog();


    }

    /**
     * Loads the saved background file at full size and applies the saved fit mode. decodeFile
     * returns null for a missing or unreadable file; in that case the view is cleared and the fit
     * methods only update the mode and the radio button.
     */
    public void setimage() {
        if (realPath.equals("no")) {
        } else {

            Bitmap bm = BitmapFactory.decodeFile(realPath);

            bg.setImageBitmap(bm);
            image_bitmap = bm;

            if (bg_mode == 0) {
                rb1.setChecked(true);
                fitXY();
            } else if (bg_mode == 1) {
                rb2.setChecked(true);
                fitY();
            } else if (bg_mode == 2) {
                rb3.setChecked(true);
                fitX();
            }

        }
    }

    /**
     * Rebuilds the list of user models from the folders under the external files dir. A folder
     * counts as a model when it holds model.moc, has a motions subfolder that can be listed, and
     * has at least one .png in texture, which is the layout verifiction leaves behind. Its button
     * shows thumbnail.jpg, .png, .bmp or .gif, whichever the listing reaches last, or a drawn
     * label if there is none. Finally, it checks the button whose tag equals the saved name and
     * scrolls the strip to it.
     */
    public void check() {

        File files[] = new File(getExternalFilesDir(null), "").listFiles();
        ArrayList<File> root = new ArrayList<File>();
        boolean[] flag = {false, false, false, false};
        for (int i = 0; i < files.length; i++) {

            // Top-level files are skipped; only folders are candidate models.
            if (files[i].isDirectory()) {
                root.add(files[i]);
            }

        }
        for (int i = 0; i < root.size(); i++) {

            // The flags are cleared for each folder: 0 is model.moc, 1 and 2 are the motions
            // folder, and 3 is a texture png.
            for (int j = 0; j < 4; j++) {
                flag[j] = false;
            }

            File subfiles[] = new File(getExternalFilesDir(null), (root.get(i).getName())).listFiles();//모델내용들


            // A model.physics.json is noticed but sets no flag, so it isn't required.
            for (int j = 0; j < subfiles.length; j++) {
                if (subfiles[j].getName().equals("model.moc")) {
                    flag[0] = true;

                } else if (subfiles[j].getName().equals("model.physics.json")) {
                }
            }

            File subfiles1[] = new File(getExternalFilesDir(null), (root.get(i).getName() + "/motions")).listFiles();//모델내용들
            if (subfiles1 != null) {
                for (int j = 0; j < subfiles1.length; j++) {
                    // pos is -1 for a name without a dot, and substring(0) then yields the whole
                    // name as its extension.
                    int pos = subfiles1[j].getName().lastIndexOf(".");
                    String filename_exe = subfiles1[j].getName().substring(pos + 1);

                    if (filename_exe.equals("mtn")) {
                    }
                }
                // Both flags depend only on motions being a folder that can be listed; the .mtn
                // test above doesn't affect them, so an empty motions folder passes.
                flag[1] = true;
                flag[2] = true;
            }
            File subfiles2[] = new File(getExternalFilesDir(null), (root.get(i).getName() + "/texture")).listFiles();//모델내용들
            if (subfiles2 != null) {
                for (int j = 0; j < subfiles2.length; j++) {
                    int pos = subfiles2[j].getName().lastIndexOf(".");
                    String filename_exe = subfiles2[j].getName().substring(pos + 1);
                    // flag[3] needs just one file ending in .png; other files in texture are
                    // ignored.
                    if (filename_exe.equals("png")) {
                        flag[3] = true;
                    }
                }
            }
            boolean p = true;

            for (int j = 0; j < 4; j++) {
                if (!flag[j]) {
                    p = false;
                }
            }
            if (p) {
                File subfiles4[] = new File(getExternalFilesDir(null), (root.get(i).getName())).listFiles();//모델내용들
                int isThumbnail=-1;
                for (int j = 0; j < subfiles4.length; j++) {
                    // isThumbnail codes: 0 is jpg, 1 png, 2 bmp, 3 gif and -1 none; addModel picks
                    // the file by this code.
                    if (subfiles4[j].getName().equals("thumbnail.jpg")) {
                        isThumbnail=0;
                    }else if(subfiles4[j].getName().equals("thumbnail.png")){
                        isThumbnail=1;
                    }else if(subfiles4[j].getName().equals("thumbnail.bmp")){
                        isThumbnail=2;
                    }else if(subfiles4[j].getName().equals("thumbnail.gif")){
                        isThumbnail=3;
                    }
                }
                addModel(root.get(i).getName(),isThumbnail);
            }
        }

        // Each button is compared with the saved name, and the scroll is posted so it runs after
        // the strip has been laid out with the new buttons. Example: if the saved model is the
        // third user model, at index 18, the strip scrolls to x = 9000.
        for (int i = 0; i < ivArr.size(); i++) {
            String tmp = ivArr.get(i).getTag().toString();
            String name = pref.getString("name", "shizuku");
            if (tmp.equals(name)) {

                model_ischeck(ivArr.get(i));
                int a = i * 500;
                sv.post(new Runnable() {public void run() {sv.scrollTo( a, 0);}});
            }
        }


    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    /**
     * Unchecks every button in ivArr and then checks v, since the buttons share no RadioGroup that
     * would do this.
     */
    public void model_ischeck(RadioButton v) {
        for (int i = 0; i < ivArr.size(); i++) {
            ivArr.get(i).setChecked(false);
        }
        v.setChecked(true);
    }

    /**
     * Runs on the main thread from unzipTask.onPostExecute. verifiction adds views, so it must not
     * run on the worker thread.
     */
    public void addUnzippedModel() {



        verifiction(unzipName);
    }

    /**
     * Appends a 500x500 button for the model folder name to the strip and to ivArr, with the name
     * as its tag so onClick can select it. With code -1 it draws a white bitmap with the name in
     * 40-pixel black text; with 0 to 3 it decodes thumbnail.jpg, .png, .bmp or .gif from the
     * folder. Backgrounds and top gravity are set only on API 16 and up.
     */
    public void addModel(String name,int isThumbnail) {
        // Re-applied on every call to keep the strip 500 pixels high.
        svRoot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 500));

        if (isThumbnail==-1) {
            RadioButton tv = new RadioButton(this);
            tv.setText(name);

            Bitmap bm = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bm);
            Paint pnt = new Paint();
            pnt.setColor(Color.BLACK);
            pnt.setTextSize(40);
            pnt.setAntiAlias(true);
            Rect result = new Rect();
            pnt.getTextBounds(name, 0, name.length(), result);
            c.drawColor(Color.WHITE);
            // Centers the text across the 500 pixels, with its baseline at y 250. Example: a name
            // 200 pixels wide starts at x 150.
            c.drawText(name, (500 - result.width()) / 2, 250, pnt);
            Drawable layoutBackground = new BitmapDrawable(bm);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tv.setBackground(layoutBackground);
                tv.setGravity(Gravity.TOP);
            }
            tv.setTag(name);
            tv.setOnClickListener(this);

            svInner.addView(tv);
            // getLayoutParams is read after addView, because addView gives the new child the
            // LinearLayout params that are then resized here.
            LinearLayout.LayoutParams plControl =
                    (LinearLayout.LayoutParams) tv.getLayoutParams();

            plControl.width = 500;
            plControl.height = 500;
            plControl.leftMargin = 0;
            plControl.rightMargin = 1;

            tv.setLayoutParams(plControl);

            tv.setPadding(0, 1, 1, 1);
            ivArr.add(tv);

        }else if(isThumbnail ==0) {
            RadioButton tv = new RadioButton(this);
            tv.setText(name);
            File dir = new File(getExternalFilesDir(null), "");
            String path3 = dir.getAbsolutePath();
            // decodeFile returns null for a missing or undecodable file; the BitmapDrawable then
            // has nothing to draw, and the button shows only its label.
            Bitmap bm = BitmapFactory.decodeFile(path3 + "/" + name + "/thumbnail.jpg");
            Drawable layoutBackground = new BitmapDrawable(bm);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tv.setBackground(layoutBackground);
                tv.setGravity(Gravity.TOP);
            }
            tv.setTag(name);
            tv.setOnClickListener(this);

            svInner.addView(tv);

            LinearLayout.LayoutParams plControl =
                    (LinearLayout.LayoutParams) tv.getLayoutParams();

            plControl.width = 500;
            plControl.height = 500;
            plControl.leftMargin = 0;
            plControl.rightMargin = 1;

            tv.setLayoutParams(plControl);

            tv.setPadding(0, 1, 1, 1);

            ivArr.add(tv);

        }else if(isThumbnail ==1) {
            RadioButton tv = new RadioButton(this);
            tv.setText(name);
            File dir = new File(getExternalFilesDir(null), "");
            String path3 = dir.getAbsolutePath();
            Bitmap bm = BitmapFactory.decodeFile(path3 + "/" + name + "/thumbnail.png");
            Drawable layoutBackground = new BitmapDrawable(bm);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tv.setBackground(layoutBackground);
                tv.setGravity(Gravity.TOP);
            }
            tv.setTag(name);
            tv.setOnClickListener(this);

            svInner.addView(tv);

            LinearLayout.LayoutParams plControl =
                    (LinearLayout.LayoutParams) tv.getLayoutParams();

            plControl.width = 500;
            plControl.height = 500;
            plControl.leftMargin = 0;
            plControl.rightMargin = 1;

            tv.setLayoutParams(plControl);

            tv.setPadding(0, 1, 1, 1);
            tv.setClickable(true);
            ivArr.add(tv);

        }else if(isThumbnail ==2) {
            RadioButton tv = new RadioButton(this);
            tv.setText(name);
            File dir = new File(getExternalFilesDir(null), "");
            String path3 = dir.getAbsolutePath();
            Bitmap bm = BitmapFactory.decodeFile(path3 + "/" + name + "/thumbnail.bmp");
            Drawable layoutBackground = new BitmapDrawable(bm);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tv.setBackground(layoutBackground);
                tv.setGravity(Gravity.TOP);
            }
            tv.setTag(name);
            tv.setOnClickListener(this);

            svInner.addView(tv);

            LinearLayout.LayoutParams plControl =
                    (LinearLayout.LayoutParams) tv.getLayoutParams();

            plControl.width = 500;
            plControl.height = 500;
            plControl.leftMargin = 0;
            plControl.rightMargin = 1;

            tv.setLayoutParams(plControl);

            tv.setPadding(0, 1, 1, 1);
            tv.setClickable(true);
            ivArr.add(tv);

        }else if(isThumbnail==3) {
            RadioButton tv = new RadioButton(this);
            tv.setText(name);
            File dir = new File(getExternalFilesDir(null), "");
            String path3 = dir.getAbsolutePath();
            Bitmap bm = BitmapFactory.decodeFile(path3 + "/" + name + "/thumbnail.gif");
            Drawable layoutBackground = new BitmapDrawable(bm);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tv.setBackground(layoutBackground);
                tv.setGravity(Gravity.TOP);
            }
            tv.setTag(name);
            tv.setOnClickListener(this);

            svInner.addView(tv);

            LinearLayout.LayoutParams plControl =
                    (LinearLayout.LayoutParams) tv.getLayoutParams();

            plControl.width = 500;
            plControl.height = 500;
            plControl.leftMargin = 0;
            plControl.rightMargin = 1;

            tv.setLayoutParams(plControl);

            tv.setPadding(0, 1, 1, 1);
            tv.setClickable(true);
            ivArr.add(tv);

        }
    }



    /**
     * Single handler for every button on the screen. Fixed views are told apart by id, and model
     * and file buttons by tag. The order of the chain matters, because the final else treats any
     * view that matched nothing as a user-added model button.
     */
    @Override
    public void onClick(View view) {

        SharedPreferences.Editor editor = pref.edit();

        if (view.getId() == R.id.set) {
            // Opens the system's live wallpaper change screen with LiveWallpaperService
            // preselected.
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(this, LiveWallpaperService.class));

            startActivity(intent);
        }else if(view.getId()==R.id.add_help){
            showDialog(getString(R.string.model_add3),getString(R.string.help_context));
        }else if(view.getId()==R.id.store){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.live2dwallpaper"));
            startActivity(intent);
        }else if(view.getId()==R.id.store2){

            // The ad is shown only when one has finished loading; otherwise the press just writes
            // a log line and the user sees nothing.
            if (mRewardedVideoAd.isLoaded()) {
                mRewardedVideoAd.show();
                Log.d("fatal","로드됨");
            }else{
                Log.d("fatal","로드안됨");
            }



        }else if (view.getId() == R.id.select) {
            // Writes all current choices to preferences on a worker thread behind a spinner.
            new saveTask().execute();
        //모델선택
        }else if (view.getTag() == "shizuku") {
            model_ischeck((RadioButton) view);
            selectedName="shizuku";
            selectedBasic=true;

        }  else if (view.getTag() == "shizuku2") {
            model_ischeck((RadioButton) view);
            selectedName="shizuku2";
            selectedBasic=true;
            editor.commit();
        } else if (view.getTag() == "shizuku3") {
            model_ischeck((RadioButton) view);
            selectedName="shizuku3";
            selectedBasic=true;
        } else if (view.getTag() == "shizuku4") {
            model_ischeck((RadioButton) view);
            selectedName="shizuku4";
            selectedBasic=true;
        } else if (view.getTag() == "epsilon") {
            model_ischeck((RadioButton) view);
            selectedName="epsilon";
            selectedBasic=true;
        } else if (view.getTag() == "epsilon2") {
            model_ischeck((RadioButton) view);
            selectedName="epsilon2";
            selectedBasic=true;
        } else if (view.getTag() == "epsilon3") {
            model_ischeck((RadioButton) view);
            selectedName="epsilon3";
            selectedBasic=true;
        } else if (view.getTag() == "epsilon4") {
            model_ischeck((RadioButton) view);
            selectedName="epsilon4";
            selectedBasic=true;
        } else if (view.getTag() == "chitose") {
            model_ischeck((RadioButton) view);
            selectedName="chitose";
            selectedBasic=true;
        } else if (view.getTag() == "haru") {
            model_ischeck((RadioButton) view);
            selectedName="haru";
            selectedBasic=true;
        } else if (view.getTag() == "haru2") {
            model_ischeck((RadioButton) view);
            selectedName="haru2";
            selectedBasic=true;
        } else if (view.getTag() == "hibiki") {
            model_ischeck((RadioButton) view);
            selectedName="hibiki";
            selectedBasic=true;
        } else if (view.getTag() == "izumi") {
            model_ischeck((RadioButton) view);
            selectedName="izumi";
            selectedBasic=true;
        } else if (view.getTag() == "izumi2") {
            model_ischeck((RadioButton) view);
            selectedName="izumi2";
            selectedBasic=true;
        } else if (view.getTag() == "izumi3") {
            model_ischeck((RadioButton) view);
            selectedName="izumi3";
            selectedBasic=true;
        } else if (view.getTag() == "izumi4") {
            model_ischeck((RadioButton) view);
            selectedName="izumi4";
            selectedBasic=true;
        }else if (view.getId() == R.id.background_add) {

            // Asks for a crop shape. The two buttons are looked up after show() because the dialog
            // builds its content, including the crop_ratio layout, only when it is first shown.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.ratio0);
            builder.setView(R.layout.crop_ratio);
            final AlertDialog alert = builder.create();
            alert.show();
            BootstrapButton b1 = (BootstrapButton) alert.findViewById(R.id.ratio1);
            BootstrapButton b2 = (BootstrapButton) alert.findViewById(R.id.ratio2);

            View.OnClickListener mClickListener = new View.OnClickListener() {
                public void onClick(View v) {

                    alert.dismiss();
                    cropType=1;


                    // An aspect of W by W*(H/W) matches the screen's own shape. Example: a
                    // 1080x1920 screen gives 1080 by about 1920.
                    float tmp = DeviceHeight/DeviceWidth;
                    CropImage.activity()
                                    .setGuidelines(CropImageView.Guidelines.ON)

                                    .setAspectRatio((int)DeviceWidth, (int)(DeviceWidth*tmp))
                                    .start(MainActivity.this);
                }
            };
            // Free crop: no aspect ratio is set.
            View.OnClickListener mClickListener2 = new View.OnClickListener() {
                public void onClick(View v) {
                    alert.dismiss();
                    cropType=2;
                    CropImage.activity()
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(MainActivity.this);
                }
            };
            b1.setOnClickListener(mClickListener);
            b2.setOnClickListener(mClickListener2);


        }else if (view.getTag() == "ratio1") {

        }else if(view.getTag()=="ratio2"){

        }
        else if (view.getId() == R.id.radioButton1) {
            // The preview is resized before fitting so the scaled copy uses the current sizes; the
            // mode stays in memory until saveTask saves it.
            setViewsize();
            fitXY();
        } else if (view.getId() == R.id.radioButton2) {
            setViewsize();
            fitY();
        } else if (view.getId() == R.id.radioButton3) {
            setViewsize();
            fitX();
        } else if (view.getId() == R.id.background_reset) {

            confirmBackgroundReset(view);

        } else if (view.getId() == R.id.pos_reset) {


            // onProgressChanged maps progress 100 to 0 and updates Scale, X and Y for each bar
            // that moves; the labels are also set here for bars that were already at 100. Nothing
            // is saved until select is pressed.
            seekBar_Scale.setProgress(100);
            seekBar_X.setProgress(100);
            seekBar_Y.setProgress(100);

            tv_Scale.setText("0");
            tv_X.setText("0");
            tv_Y.setText("0");

        }
        else if(view.getTag()=="add") {

            // A single zip file, browsed from /mnt.
            DialogProperties properties = new DialogProperties();
            properties.selection_mode = DialogConfigs.SINGLE_MODE;
            properties.selection_type = DialogConfigs.FILE_SELECT;
            properties.root = new File("/mnt");
            properties.error_dir = new File("/mnt");
            properties.offset = new File("/mnt");
            properties.extensions = new String[]{"zip"};


            FilePickerDialog dialog = new FilePickerDialog(MainActivity.this , properties);
            dialog.setTitle("Select a File");

            dialog.setDialogSelectionListener(new DialogSelectionListener() {
                @Override
                public void onSelectedFilePaths(String[] files) {


                    // With one path, Arrays.toString gives "[path]", and the bracket checks strip
                    // it back to the bare path.
                    String a = Arrays.toString(files);

                    if (a.charAt(0) == '[') {
                        a = a.substring(1, a.length());
                    }
                    if (a.charAt(a.length()-1) == ']') {
                        a = a.substring(0, a.length()-1);
                    }

                    // unzipTask reads addModelUri once the name is confirmed.
                    addModelUri = Uri.fromFile(new File(a));

                    AlertDialog.Builder builder = new AlertDialog.Builder(con);

                    final EditText input = new EditText(con);

                    builder.setTitle(getString(R.string.setModelName));
                    builder.setView(input);

                    builder.setPositiveButton(getString(android.R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    try {

                                        String getname = input.getText().toString();
                                        String namearr[] = {"shizuku", "shizuku2", "shizuku3", "shizuku4", "epsilon", "epsilon2", "epsilon3", "epsilon4", "chitose", "haru", "haru2", "hibiki", "izumi", "izumi2", "izumi3", "izumi4"};

                                        boolean basic_ck = true;
                                        for (int i = 0; i < namearr.length; i++) {
                                            if (namearr[i].equals(getname)){
                                                basic_ck=false;
                                            }
                                        }

                                        // A name is rejected if it equals a built-in model or if a
                                        // folder of that name exists. An empty name points at the
                                        // storage folder itself, which exists, so it is refused as
                                        // well.
                                        File modelDir =new File(getExternalFilesDir(null).toString()+"/"+getname);
                                        if(!modelDir.exists()&&basic_ck) {

                                            unzipName = getname;
                                            // unzipName must be set before execute, because the
                                            // task reads it on its worker thread and verifiction
                                            // uses it when the task ends.
                                            new unzipTask().execute();
                                        }else{
                                            showDialog(getString(R.string.Title_Error),getString(R.string.Error_exists));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });

                    builder.setNegativeButton(getString(android.R.string.no),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();
                }

            });

            dialog.show();

        } else if (view.getTag()== "del") {
            // Built-in models can't be deleted; for those, an error dialog replaces the
            // confirmation.
            String namearr[] = {"shizuku", "shizuku2", "shizuku3", "shizuku4", "epsilon", "epsilon2", "epsilon3", "epsilon4", "chitose", "haru", "haru2", "hibiki", "izumi", "izumi2", "izumi3", "izumi4"};
            log(selectedName+"삭제");
            boolean sw=true;
            for (int i = 0; i < namearr.length; i++) {
                if (namearr[i].equals(selectedName)){
                    showDialog(getString(R.string.Title_Error),getString(R.string.isDefault));
                    sw=false;
                }
            }

            if(sw) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.model_del2)
                        .setMessage(R.string.model_del_context)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Deletes the model folder and everything in it, resets the saved
                                // choice to shizuku if it pointed at this model, and removes the
                                // model's button from the strip. selectedName then goes back to
                                // shizuku, and iv1 is checked.
                                setDirEmpty(getExternalFilesDir(null).toString() + "/" + selectedName);
                                String savedName = pref.getString("name", "shizuku");

                                if (savedName.equals(selectedName)) {
                                    SharedPreferences.Editor editor = pref.edit();
                                    editor.putString("name", "shizuku");
                                    editor.putBoolean("basic", true);
                                    editor.commit();
                                }
                                for (int i = 0; i < ivArr.size(); i++) {
                                    String tmp = ivArr.get(i).getTag().toString();
                                    if (tmp.equals(selectedName)) {
                                        svInner.removeView(ivArr.get(i));
                                    }
                                }
                                iv1.setChecked(true);
                                selectedName="shizuku";
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        }).show();
            }
        }   else{

            // Reached by the buttons of user-added models; selectedBasic false marks the selection as
            // a user-added model when saveTask saves it.
            model_ischeck((RadioButton) view);
            selectedName=view.getTag().toString();
            selectedBasic =false;
        }
    }


    /**
     * Returns false, so a long press is not consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    /**
     * t equal to 0 gives a long toast; any other value gives a short one.
     */
    public void print(String text, int t) {
        Toast c;
        if (t == 0) {
            c = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG);
            c.show();
        } else {
            c = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
            c.show();
        }
        c.show();
    }


    /**
     * Resolves a content Uri to a file path through the DATA column of its first row. When the
     * query returns no cursor, the Uri's own path is used instead, as for a file Uri.
     */
    private String getRealPathFromURI2(Uri contentURI) {
        String result;
        Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            result = contentURI.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            result = cursor.getString(idx);
            cursor.close();
        }
        return result;
    }

    /**
     * Works like getRealPathFromURI2 but asks only for the DATA column and has no fallback, so
     * contentUri must be one the content resolver can query.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        cursor.moveToNext();
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        cursor.close();
        return path;
    }

    /**
     * Starts the system crop action on path, with temp.png as the output target; the result comes
     * back as CROP_FROM_IMAGE. The old temp.png is deleted first so a stale file isn't read back.
     * cropType 2 crops freely at the picked size; cropType 1 fixes the aspect to the screen's and
     * the output to DeviceWidth by the matching height. Any other cropType starts nothing.
     */
    private void dispatchCropPictureIntent(Uri path) {

        File temp = new File(con.getExternalFilesDir(null), "temp.png");
        temp.delete();
        if(cropType ==2) {
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(path, "image/*");
            cropIntent.putExtra("output", Uri.fromFile(temp));
            cropIntent.putExtra("scale", false);
            cropIntent.putExtra("return-data", true);
            cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
            startActivityForResult(cropIntent, CROP_FROM_IMAGE);
        }else if ( cropType ==1 ){

            float tmp = DeviceHeight/DeviceWidth;


        Intent cropIntent = new Intent("com.android.camera.action.CROP");

        cropIntent.setDataAndType(path, "image/*");
        cropIntent.putExtra("output", Uri.fromFile(temp));
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("outputX", DeviceWidth);
        cropIntent.putExtra("outputY", (int)(DeviceWidth*tmp));
        cropIntent.putExtra("aspectX", (int)DeviceWidth);
        cropIntent.putExtra("aspectY", (int)(DeviceWidth*tmp));

        cropIntent.putExtra("return-data", true);
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        startActivityForResult(cropIntent, CROP_FROM_IMAGE);
        }
    }

    /**
     * Copies srcFile to destFile, replacing its contents, and returns false if either side fails
     * with an IOException; the input stream is closed in every case.
     */
    public static boolean copyFile(File srcFile, File destFile) {
        boolean result = false;
        try {
            InputStream in = new FileInputStream(srcFile);
            try {
                result = copyToFile(in, destFile);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            result = false;
        }
        return result;
    }

    /**
     * Copies in 4096-byte chunks until read returns -1, and closes the output even when a write
     * fails. The caller owns inputStream and closes it.
     */
    private static boolean copyToFile(InputStream inputStream, File destFile) {
        try {
            OutputStream out = new FileOutputStream(destFile);
            try {
                byte[] buffer = new byte[4096];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) >= 0) {
                    out.write(buffer, 0, bytesRead);
                }
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Handles three flows once the result is RESULT_OK: the cropper result, the system
     * pick-and-crop pair, and request 787, a picked zip to import. Cancelled results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {


            // Result of the cropper activity. The cropped file is copied to background.png, the
            // bitmap is loaded from the result Uri and the fit mode is reapplied to it.
            if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {


                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    try {
                        Uri resultUri = result.getUri();
                        // The cropper returns a file Uri; its path is the cropped file.
                        File file = new File(resultUri.getPath());
                        // The copy puts the cropped image at a fixed path in the app folder.
                        // realPath is switched to it only after the bitmap loads, because an
                        // IOException skips the remaining steps.
                        File copyFile = new File(con.getExternalFilesDir(null), "background.png");
                        copyFile(file,copyFile);
                        image_bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                        bg.setImageBitmap(image_bitmap);

                        if (bg_mode == 0) {
                            setViewsize();
                            fitXY();
                        } else if (bg_mode == 1) {
                            setViewsize();
                            fitY();
                        } else if (bg_mode == 2) {
                            setViewsize();
                            fitX();
                        }

                        isBgSet = true;

                        realPath = copyFile.getAbsolutePath();
                    }catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                }
            }

            switch (requestCode) {

                // A picked image goes straight to the system crop action; each case ends in break,
                // so none falls through.
                case PICK_FROM_ALBUM: {
                    mImageCaptureUri = data.getData();
                    log(mImageCaptureUri.toString());
                    dispatchCropPictureIntent(mImageCaptureUri);
                }
                break;

                case CROP_FROM_IMAGE: {

                    // The crop activity may return the bitmap in the data extra; if so, it is
                    // written to temp.png as PNG. Otherwise temp.png is whatever the crop action
                    // wrote to its output Uri, and decodeFile returns null if nothing was written.
                    Bundle extras = data.getExtras();
                    File temp = new File(con.getExternalFilesDir(null), "temp.png");

                    if (extras != null) {

                            Bitmap a = extras.getParcelable("data");
                            try {
                                temp.createNewFile();
                                BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(temp));
                                a.compress(Bitmap.CompressFormat.PNG, 100, out);
                                out.flush();
                                out.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                    }

                    realPath = temp.getAbsolutePath();
                    log(realPath + "????" );
                    // Cleared first so that a failed decode leaves null instead of the previous
                    // background.
                    image_bitmap = null;
                    try {
                        image_bitmap =  BitmapFactory.decodeFile(realPath);
                        bg.setImageBitmap(image_bitmap);
                        if (bg_mode == 0) {
                            setViewsize();
                            fitXY();
                        } else if (bg_mode == 1) {
                            setViewsize();
                            fitY();
                        } else if (bg_mode == 2) {
                            setViewsize();
                            fitX();
                        }
                        isBgSet = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
                break;

                // Request code 787 carries a picked zip Uri; the naming dialog and its checks
                // match those of the file picker flow in onClick.
                case 787: {
                    addModelUri = data.getData();

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    final EditText input = new EditText(this);

                    builder.setTitle(getString(R.string.setModelName));
                    builder.setView(input);

                    builder.setPositiveButton(getString(android.R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    try {

                                        String getname = input.getText().toString();
                                        String namearr[] = {"shizuku", "shizuku2", "shizuku3", "shizuku4", "epsilon", "epsilon2", "epsilon3", "epsilon4", "chitose", "haru", "haru2", "hibiki", "izumi", "izumi2", "izumi3", "izumi4"};

                                        boolean basic_ck = true;
                                        for (int i = 0; i < namearr.length; i++) {
                                            if (namearr[i].equals(getname)){
                                            basic_ck=false;
                                            }
                                        }

                                        File modelDir =new File(getExternalFilesDir(null).toString()+"/"+getname);
                                        if(!modelDir.exists()&&basic_ck) {

                                            unzipName = getname;
                                            new unzipTask().execute();
                                        }else{
                                            showDialog(getString(R.string.Title_Error),getString(R.string.Error_exists));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });

                    builder.setNegativeButton(getString(android.R.string.no),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();

                    break;
                }

            }
        }
    }

    /**
     * Plain message box used for errors and help; its OK button closes it with no further action.
     */
    public void showDialog(String title,String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setNegativeButton(getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Moves by renaming, which works only within one file system; a failed rename leaves the file
     * in place and isn't reported.
     */
    public void fileMove(String orgFilePath, String newFilePath) {
        File orgFile = new File(orgFilePath);
        File newFile = new File(newFilePath);

        if (orgFile.exists()) {     // 파일이 있는지 검사
            orgFile.renameTo(newFile);
        }
    }

    /**
     * Checks an unzipped model folder and rearranges it into the layout check() accepts. Each file
     * is classed as the next expected texture, thumbnail.png, a .moc or a .mtn, and anything else
     * is deleted. Textures, a .moc and at least one .mtn are required; the thumbnail is optional.
     * On success the files are moved into texture/, motions/ and model.moc and a button is added;
     * otherwise the whole folder is deleted and the missing parts are listed in one error dialog.
     */
    public void verifiction(String name) {
        fileNameList = new ArrayList<String>();
        pngList = new ArrayList<String>();
        mtnList = new ArrayList<String>();
        previewList = "";
        mocList = "";
        String error_message="";

        String texture_num="00";
        int texture_num2=0;


        // The list is depth-first, with each folder's entries in name order, and holds folders as
        // well as files.
        subDirList(getExternalFilesDir(null).toString() +"/"+name);

        boolean[] ck = {false,false,false,false};
        for (int i = 0; i < fileNameList.size(); i++) {
            // filename is the last path element, and filename_exe is the text after its last dot,
            // or the whole name if there is no dot.
            int pos = fileNameList.get(i).lastIndexOf("/");
            String filename = fileNameList.get(i).substring(pos + 1);
            pos = filename.lastIndexOf(".");
            String filename_exe = filename.substring(pos + 1);
            File file = new File(fileNameList.get(i), "");

            log(file.getAbsolutePath()+"zzz");
            // Textures are accepted only in consecutive order: the name expected next is
            // texture_00.png, then texture_01.png, and so on. The counter pads to two digits below
            // 10, so after nine matches the name is texture_09.png and after ten it is
            // texture_10.png. The listing is in name order, so a texture whose predecessor is
            // missing is one not expected at that point, and it falls through to the delete branch.
            if (filename.equals("texture_"+texture_num+".png")&!file.isDirectory()) {
                pngList.add(fileNameList.get(i));
                texture_num2++;
                if(texture_num2<10){
                    texture_num="0"+texture_num2;
                }else{
                    texture_num=""+texture_num2;
                }

                ck[0]=true;

            }
            else if (filename.equals("thumbnail.png")&!file.isDirectory()) {
                // Only a file named exactly thumbnail.png is kept as the preview image; a
                // thumbnail in another format reaches the delete branch.
                ck[1]=true;
                previewList = fileNameList.get(i);
            }
            else if (filename_exe.equals("moc")&!file.isDirectory()) {
                // If there are several .moc files, the last one in list order wins, and the
                // earlier ones are left where they are.
                mocList = fileNameList.get(i);
                ck[2]=true;
            }
            else if (filename_exe.equals("mtn")&!file.isDirectory()) {
                mtnList.add(fileNameList.get(i));
                ck[3]=true;
            }else{
                // Folders land here too, and File.delete removes a folder only when it is empty,
                // so a folder that still holds files survives this step.
                File rm = new File(fileNameList.get(i));
                rm.delete();
            }
        }
        // Each missing requirement adds one line to the error text; a missing thumbnail adds none.
        if(!ck[0]){
            error_message+= getString(R.string.Error_no_png)+"\n";
        }
        if(!ck[2]){
            error_message+= getString(R.string.Error_no_moc)+"\n";
        }
        if(!ck[3]){
            error_message+= getString(R.string.Error_no_mtn)+"\n";
        }

        if (ck[0]&&ck[2]&&ck[3]) {


            File newFolder = new File(getExternalFilesDir(null).toString() + "/" + name, "motions");
            if (!newFolder.exists()) {
                newFolder.mkdirs();
            }
            File newFolder2 = new File(getExternalFilesDir(null).toString() + "/" + name, "texture");
            if (!newFolder2.exists()) {
                newFolder2.mkdirs();
            }

            // Motions are renamed by position: the first .mtn in list order becomes motions/0.mtn,
            // the next becomes 1.mtn, and so on, so their original names are lost.
            for (int i = 0; i < mtnList.size(); i++) {
                log(mtnList.get(i));
                fileMove(mtnList.get(i), getExternalFilesDir(null).toString() + "/"+name+"/motions/" + i + ".mtn");
            }
            for (int i = 0; i < pngList.size(); i++) {
                log(pngList.get(i));
                // Textures keep their names, from texture_00.png onward.
                int pos = pngList.get(i).lastIndexOf("/");
                String filename = pngList.get(i).substring(pos + 1);
                fileMove(pngList.get(i), getExternalFilesDir(null).toString() + "/"+name+"/texture/" + filename);
            }

            fileMove(mocList, getExternalFilesDir(null).toString() + "/"+name+"/model.moc");
            if(ck[1]) {
                fileMove(previewList, getExternalFilesDir(null).toString() + "/"+name+"/thumbnail.png");
            }

            {
                // Removes leftover subfolders other than motions and texture now that their files
                // have been moved or deleted; delete fails silently on any folder that still holds
                // something.
                File rmDir = new File(getExternalFilesDir(null).toString(), name);

                File[] rmDirFiles = rmDir.listFiles();
                for (int i = 0; i < rmDirFiles.length; i++) {
                    if (rmDirFiles[i].isDirectory() && !rmDirFiles[i].getName().equals("motions") && !rmDirFiles[i].getName().equals("texture")) {
                        File rmDir2 = new File(rmDirFiles[i].getAbsolutePath());
                        rmDir2.delete();
                    }
                }
                if(ck[1]){
                    addModel(name,1);
                }else{
                    addModel(name,-1);
                }
                // Posted so the scroll happens after the new button is laid out, which brings it
                // into view at the right end.
                sv.post(new Runnable() {public void run() {sv.fullScroll(HorizontalScrollView.FOCUS_RIGHT);}});

            }
        } else {
            // On failure, the folder is removed along with everything extracted into it.
            setDirEmpty(getExternalFilesDir(null).toString() + "/"+name);
            showDialog(getString(R.string.Title_Error),error_message);
        }
    }

    /**
     * Deletes strDirPath and all its contents, children first, since a folder can only be deleted
     * once it is empty. A path that doesn't exist is left alone, and failed deletes are not
     * reported.
     */
    public void setDirEmpty(String strDirPath)
    {

        File dir = new File(strDirPath);
        File[] childFileList = dir.listFiles();

        if (dir.exists()) { // 파일이 존재하면 if문 내부로 연결
            for (File childFile : childFileList) {
                if (childFile.isDirectory()) {  // 자신이 디렉토리이면..
                    setDirEmpty(childFile.getAbsolutePath());   // 자신을 삭제하는 함수를 다시 호출
                } else {        // 일반파일인경우
                    childFile.delete(); // 해당 파일 삭제
                }
            }
            dir.delete();   // 디렉토리 삭제
        }
    }

    /**
     * Does nothing, so the log calls throughout the class have no effect.
     */
    public void log(String s) {
    }

    public void log(int n) {
    }

    /**
     * Extracts the zip at zipFile into location, creating that folder and any parent folders the
     * entries need. The stream is opened through the content resolver, which accepts the file Uris
     * built by the picker flow. Entries are copied in 4096-byte chunks, and existing files are
     * overwritten. Any exception ends extraction and is only logged, so a partial folder can
     * remain for verifiction to judge.
     */
    public void unzip(Uri zipFile, String location,String getName) throws IOException {

        int size;
        byte[] buffer = new byte[4096];
        try {

            // The trailing separator makes location plus the entry name a path inside the folder.
            if (!location.endsWith(File.separator)) {
                location += File.separator;

            }
            File f = new File(location);
            if (!f.isDirectory()) {
                f.mkdirs();
            }
            InputStream is = null;
            try {
                is = getContentResolver().openInputStream(zipFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            ZipInputStream zin = new ZipInputStream(new BufferedInputStream((FileInputStream) is, 4096));

            try {
                ZipEntry ze = null;
                while ((ze = zin.getNextEntry()) != null) {
                    String path = location + ze.getName();
                    File unzipFile = new File(path);

                    // skip entries that would end up outside the target folder
                    if (!unzipFile.getCanonicalPath().startsWith(f.getCanonicalPath() + File.separator)) {
                        continue;
                    }

                    if (ze.isDirectory()) {
                        if (!unzipFile.isDirectory()) {
                            unzipFile.mkdirs();
                        }
                    } else {
                        // check for and create parent directories if they don't exist
                        File parentDir = unzipFile.getParentFile();
                        if (null != parentDir) {
                            if (!parentDir.isDirectory()) {
                                parentDir.mkdirs();
                            }
                        }

                        // unzip the file
                        FileOutputStream out = new FileOutputStream(unzipFile, false);
                        BufferedOutputStream fout = new BufferedOutputStream(out, 4096);
                        try {
                            while ((size = zin.read(buffer, 0, 4096)) != -1) {
                                fout.write(buffer, 0, size);
                            }

                            zin.closeEntry();
                        } finally {
                            fout.flush();
                            fout.close();
                        }
                    }
                }
            } finally {
                zin.close();
            }
        } catch (Exception e) {
            Log.e("Fatal", "Unzip exception", e);
        }
    }

    /**
     * Collects the absolute paths of all files and folders below source, recursively, into
     * fileNameList, each folder's entries in name order; a folder is listed before its contents.
     * The caller must create fileNameList first.
     */
    public void subDirList(String source) {
        // listFiles returns null when source isn't a readable folder, so source must exist.
        // Sorting by path gives the name order that verifiction relies on for textures.
        File dir = new File(source);
// 폴더개체 선언
        File[] fileList = dir.listFiles();
// 폴더 또는 파일 리스트 구함
        Arrays.sort(fileList);

        try {

            for (int i = 0; i < fileList.length; i++) {
                File file = fileList[i];
                if (file.isFile()) {
                    fileNameList.add(file.getAbsolutePath());
                } else if (file.isDirectory()) {
// 서브 디렉토리가 있다면 재귀적 반복
                    fileNameList.add(file.getAbsolutePath());
                    // Recursing right after adding the folder puts each folder before its
                    // contents. An IOException from getCanonicalPath ends the walk of this level
                    // without an error.
                    subDirList(file.getCanonicalPath());
// 하위 디렉토리를 부르는 재귀 함수
                }
            }
        } catch (IOException e) {
        }
    }
    /**
     * Performs the same walk as subDirList into fileNameList, except that the top-level entries
     * keep listFiles order; subfolders are walked by subDirList and so come out sorted.
     */
    public void subDirListMTN(String source) {
        File dir = new File(source);
// 폴더개체 선언
        File[] fileList = dir.listFiles();
// 폴더 또는 파일 리스트 구함

        try {

            for (int i = 0; i < fileList.length; i++) {
                File file = fileList[i];
                if (file.isFile()) {
                    fileNameList.add(file.getAbsolutePath());
                } else if (file.isDirectory()) {
// 서브 디렉토리가 있다면 재귀적 반복
                    fileNameList.add(file.getAbsolutePath());
                    subDirList(file.getCanonicalPath());
// 하위 디렉토리를 부르는 재귀 함수
                }
            }
        } catch (IOException e) {
        }
    }

    /**
     * Maps progress to an offset by subtracting 100 and shows it. Example: progress 130 gives 30,
     * and progress 0 gives -100. The values live only in the fields until saveTask stores them.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.seekBar_Scale) {
            Scale = seekBar.getProgress()-100;
            tv_Scale.setText(""+Scale);
        } else if (seekBar.getId() == R.id.seekBar_X) {
            X = seekBar.getProgress()-100;
            tv_X.setText(""+X);

        } else if (seekBar.getId() == R.id.seekBar_Y) {
            Y = seekBar.getProgress()-100;
            tv_Y.setText(""+Y);
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * After confirmation, saves no background and fit mode 0 at once, clears the bitmap, and sets
     * realPath to null so that a later saveTask also writes "no". The placeholder image is set
     * only on API 21 and up; below that, the old picture stays visible.
     */
    public void confirmBackgroundReset(View view) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.background_reset)
                .setMessage(R.string.background_reset_context)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("background", "no");
                        editor.putInt("BG_mode", 0);
                        bg_mode=0;
                        rb1.setChecked(true);
                        image_bitmap = null;
                        realPath=null;
                        editor.commit();
                        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP) {
                            bg.setImageDrawable(getResources().getDrawable(R.drawable.add, getApplicationContext().getTheme()));
                        }
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
    }

    /**
     * Saves the current choices behind a spinner. onPreExecute and onPostExecute run on the main
     * thread to show and dismiss the dialog, while doInBackground writes on a worker thread, so
     * the commit and the PNG encoding don't block the UI.
     */
    private class saveTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog asyncDialog = new ProgressDialog(
                MainActivity.this);

        @Override
        protected void onPreExecute() {

            asyncDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            asyncDialog.setMessage(getString(R.string.wait));
            asyncDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... txt) {

            try {
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("name", selectedName);
                editor.putBoolean("basic", selectedBasic);
                editor.putBoolean("new", true);
                // Scale gets 100 added back, the form onCreate expects when it subtracts 100 on
                // load.
                editor.putInt("Scale", 100 + Scale);
                editor.putInt("X", X);
                editor.putInt("Y", Y);
                editor.putInt("BG_mode", bg_mode);




                File copyFile = new File(con.getExternalFilesDir(null), "background.png");

                try {
                    // With no background loaded, image_bitmap is null and background.png is left
                    // as it is; the preferences are still written below.
                    if (image_bitmap != null) {
                        copyFile.createNewFile();
                        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(copyFile));
                        image_bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                        out.close();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The background key names background.png whenever realPath is non-null, which
                // holds unless confirmBackgroundReset cleared it.
                if(realPath!=null){
                    editor.putString("background", copyFile.getAbsolutePath());
                }else{
                    editor.putString("background", "no");
                }
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();

            }

            return null;
        }

        protected void onPostExecute(Void unused) {
            asyncDialog.dismiss();
            super.onPostExecute(unused);
        }

    }

    /**
     * Extracts the chosen zip off the main thread behind a spinner. Then, back on the main thread,
     * it hands the folder to verifiction, which needs the UI thread because it adds views.
     */
    private class unzipTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog asyncDialog = new ProgressDialog(
                MainActivity.this);

        @Override
        protected void onPreExecute() {


            asyncDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            asyncDialog.setMessage(getString(R.string.wait));
            asyncDialog.show();


            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... txt) {

            try {
                unzip(addModelUri, getExternalFilesDir(null).toString() +  "/"+unzipName,unzipName);




            } catch (Exception e) {
                e.printStackTrace();

            }

            return null;
        }

        protected void onPostExecute(Void unused) {
            asyncDialog.dismiss();
            addUnzippedModel();
            super.onPostExecute(unused);
        }

    }

    /**
     * Asks at once for any storage permission not yet granted, and returns true only when all are
     * already granted. The answer arrives in onRequestPermissionsResult.
     */
    private boolean checkPermissions() {
        int result;
        List<String> permissionList = new ArrayList<>();
        for (String pm : permissions) {
            result = ContextCompat.checkSelfPermission(this, pm);
            if (result != PackageManager.PERMISSION_GRANTED) { //사용자가 해당 권한을 가지고 있지 않다면 permissionList 에 추가
                permissionList.add(pm);
            }
        }
        if (!permissionList.isEmpty()) { //권한이 추가되었는지 여부
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Closes the activity with a toast when either storage permission is denied, or when the
     * request was cancelled and grantResults is empty.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS: {
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        if (permissions[i].equals(this.permissions[0])) {
                            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                showNoPermissionToastAndFinish();
                            }
                        } else if (permissions[i].equals(this.permissions[1])) {
                            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                showNoPermissionToastAndFinish();
                            }
                        } else if (permissions[i].equals(this.permissions[2])) {
                            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                showNoPermissionToastAndFinish();
                            }
                        }
                    }
                } else {
                    showNoPermissionToastAndFinish();
                }
                return;
            }
        }
    }

    private void showNoPermissionToastAndFinish() {
        Toast.makeText(this, getResources().getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
        finish();
    }



    /**
     * Reads the full display size, including system bars, through Display.getRealSize called by
     * reflection. If the method can't be found or invoked, realSize stays 0x0, and so do both
     * fields.
     */
    public void getScreenSize(Context context) {
        Display dm = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point realSize = new Point();
        try {
            Display.class.getMethod("getRealSize", Point.class)
                    .invoke(dm, realSize);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        DeviceWidth = realSize.x;
        DeviceHeight = realSize.y;
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * Loads the next ad as soon as one closes, so the reward button can show another.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardedVideoAd();
    }

    /**
     * Stores the reward time in milliseconds under the wm key and tells the user with the
     * removeWMText message; apply writes it in the background, unlike the commit calls elsewhere.
     */
    @Override
    public void onRewarded(RewardItem reward) {
        long now = System.currentTimeMillis();

        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("wm",now);
        editor.apply();
        String text = getString(R.string.removeWMText);
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }
    @Override
    public void onRewardedVideoCompleted() {

    }
    /**
     * The rewarded ad instance is told of resume, pause and destroy so that it follows the
     * activity's lifecycle.
     */
    @Override
    public void onResume() {
        mRewardedVideoAd.resume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }

}
