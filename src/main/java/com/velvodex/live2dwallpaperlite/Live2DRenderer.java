/*
 * Renders a Live2D character as an OpenGL ES wallpaper, with an optional image background and a
 * second overlay model from the "free" asset folder. The constructor and refresh turn a model name
 * into model, texture, motion and physics paths, either inside the app's assets (basic) or under
 * the app's external files directory. load reads those files into live2DModel, waterMark, motion
 * and physics, then places the model from the "Scale", "X" and "Y" preferences. The GL callbacks
 * rely on their order: onSurfaceCreated loads the models, onSurfaceChanged sets a pixel-unit
 * projection and backgrounds and loads again, and onDrawFrame reads both models every frame. The
 * "pref" SharedPreferences are state shared with the rest of the app: setting "new" makes the next
 * frame reload the chosen model, and several load failures rewrite them to the default basic
 * model.
 */
package com.velvodex.live2dwallpaperlite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.live2d.android.Live2DModelAndroid;
import jp.live2d.android.UtOpenGL;
import jp.live2d.framework.L2DPhysics;
import jp.live2d.framework.L2DTargetPoint;
import jp.live2d.motion.Live2DMotion;
import jp.live2d.motion.MotionQueueManager;
import jp.live2d.utils.android.SimpleImage;

import net.rbgrn.android.glwallpaperservice.GLWallpaperService;

/**
 * Implements GLWallpaperService.Renderer, so the wallpaper engine drives it through
 * onSurfaceCreated, onSurfaceChanged and onDrawFrame; drag and resetDrag write into dragMgr, which
 * onDrawFrame reads every frame.
 */
public class Live2DRenderer implements GLWallpaperService.Renderer{
	ImageView iv;

	/**
	 * When true, every path in MODEL_PATH, TEXTURE_PATHS, MOTION_PATH and PHYSICS_PATH is an asset
	 * path opened through AssetManager; when false they are absolute paths opened with
	 * FileInputStream.
	 */
	boolean isBasic;

	String MODEL_PATH;
	/**
	 * One entry per texture slot; index i is passed as the slot number to live2DModel.setTexture.
	 * Stays null for a basic name not listed in the constructor, or when a user texture folder
	 * breaks the texture_NN.png sequence.
	 */
	String[] TEXTURE_PATHS;
	String PHYSICS_PATH;
	/**
	 * Replaced by a fresh list whenever paths are rebuilt; onDrawFrame and load pick an entry at
	 * random, so its order does not matter.
	 */
	ArrayList<String> MOTION_PATH;
	Context con;
	L2DTargetPoint  dragMgr;
	MotionQueueManager motionMgr;

	Live2DModelAndroid live2DModel;
	/**
	 * Second model loaded from "free/model.moc", drawn after live2DModel and rescaled to the main
	 * canvas width.
	 */
	Live2DModelAndroid waterMark;

	/**
	 * Rebuilt from the dummy assets on every setPreviewBackground call.
	 */
	Live2DModelAndroid dummyModel;
	Live2DMotion        motion;
	L2DPhysics physics;
	int mTextures;
	String name;

	//スクリーン幅、高さ
	float DeviceHeight, DeviceWidth;
	/**
	 * Built by setBackground in projection units; stays null while no background image is chosen.
	 */
	SimpleImage background;
	SimpleImage spareImage;

	/**
	 * Null until setPreviewBackground runs; the preview branch of onDrawFrame creates it on
	 * demand.
	 */
	SimpleImage previewBackground=null;

	/**
	 * Mirrors the "background" preference; the string "no" means no background image.
	 */
	String bg_path;

	float ratio_sync = 0;
	float ratio_sync2 = 0;
	boolean backFirst = true;
	boolean pass = false;
	/**
	 * Guards load: false forces the model, textures, motion and physics to be read again, true
	 * makes load only recompute the placement. refresh sets it back to false when a model switch
	 * is pending.
	 */
	boolean isLoad = false;

	/**
	 * Set by setMotionPath to the full size of MOTION_PATH after user motions are appended.
	 */
	int Motion_cnt = 0;

	/**
	 * Derived in load from the "Scale", "X" and "Y" preferences and applied in onDrawFrame as a
	 * translate followed by a scale, in projection units.
	 */
	float model_Scale,model_X,model_Y;

	//スクリーンサイズ
	float glWidth = 0;
	/**
	 * Viewport size in pixels stored by onSurfaceChanged; drag divides touch coordinates by these.
	 */
	float glHeight = 0;

	// カンバスの幅・高さ
	private float modelWidth = 0;
	/**
	 * Canvas size of live2DModel in model units, re-read every frame because a reload can replace
	 * the model.
	 */
	private float modelHeight = 0;
	private float waterMarkWidth = 0;
	private float waterMarkHeight = 0;

	//アスペクト比
	private float aspect = 0;

	/**
	 * True selects the simplified preview path in onDrawFrame: no motion, drag, physics or saved
	 * placement.
	 */
	boolean isPreview;
	/**
	 * Reads the screen size first, then only resolves paths; nothing is loaded until the GL
	 * callbacks call load. A basic name not in the list below leaves MODEL_PATH, TEXTURE_PATHS and
	 * PHYSICS_PATH null and MOTION_PATH empty.
	 */
	public Live2DRenderer(Context context, String name, boolean basic, boolean preview){
		getScreenSize(context);
		isPreview = preview;

		isLoad = false;
		MOTION_PATH = new ArrayList<String>();
		String paddedIndex;
		con = context;
		isBasic = basic;
		iv = new ImageView(context);
		// Basic models follow a fixed asset layout: <name>/model.moc,
		// <name>/model.1024/texture_NN.png, <name>/motions/<i>.mtn numbered from 0, and
		// <name>/model.physics.json; the counts differ per model, for example 5 textures and 18
		// motions for "shizuku".
		if(basic){
			if(name.equals("shizuku")){
				MODEL_PATH = "shizuku/model.moc";
				TEXTURE_PATHS = new String[5];
				TEXTURE_PATHS[0] = "shizuku/model.1024/texture_00.png";
				TEXTURE_PATHS[1] = "shizuku/model.1024/texture_01.png";
				TEXTURE_PATHS[2] = "shizuku/model.1024/texture_02.png";
				TEXTURE_PATHS[3] = "shizuku/model.1024/texture_03.png";
				TEXTURE_PATHS[4] = "shizuku/model.1024/texture_04.png";
				for(int i=0;i<18;i++){
					MOTION_PATH.add("shizuku/motions/"+i+".mtn");
				}
				PHYSICS_PATH = "shizuku/model.physics.json";
			}else if(name.equals("shizuku2")){
				MODEL_PATH = "shizuku2/model.moc";
				TEXTURE_PATHS = new String[5];
				TEXTURE_PATHS[0] = "shizuku2/model.1024/texture_00.png";
				TEXTURE_PATHS[1] = "shizuku2/model.1024/texture_01.png";
				TEXTURE_PATHS[2] = "shizuku2/model.1024/texture_02.png";
				TEXTURE_PATHS[3] = "shizuku2/model.1024/texture_03.png";
				TEXTURE_PATHS[4] = "shizuku2/model.1024/texture_04.png";
				for(int i=0;i<18;i++){
					MOTION_PATH.add("shizuku2/motions/"+i+".mtn");
				}
				PHYSICS_PATH = "shizuku2/model.physics.json";
			}else if(name.equals("shizuku3")){
				MODEL_PATH = "shizuku3/model.moc";
				TEXTURE_PATHS = new String[4];
				TEXTURE_PATHS[0] = "shizuku3/model.1024/texture_00.png";
				TEXTURE_PATHS[1] = "shizuku3/model.1024/texture_01.png";
				TEXTURE_PATHS[2] = "shizuku3/model.1024/texture_02.png";
				TEXTURE_PATHS[3] = "shizuku3/model.1024/texture_03.png";
				for(int i=0;i<18;i++){
					MOTION_PATH.add("shizuku3/motions/"+i+".mtn");
				}
				PHYSICS_PATH = "shizuku3/model.physics.json";
			}else if(name.equals("shizuku4")){
				MODEL_PATH = "shizuku4/model.moc";
				TEXTURE_PATHS = new String[5];
				TEXTURE_PATHS[0] = "shizuku4/model.1024/texture_00.png";
				TEXTURE_PATHS[1] = "shizuku4/model.1024/texture_01.png";
				TEXTURE_PATHS[2] = "shizuku4/model.1024/texture_02.png";
				TEXTURE_PATHS[3] = "shizuku4/model.1024/texture_03.png";
				TEXTURE_PATHS[4] = "shizuku4/model.1024/texture_04.png";
				for(int i=0;i<18;i++){
					MOTION_PATH.add("shizuku4/motions/"+i+".mtn");
				}
				PHYSICS_PATH = "shizuku4/model.physics.json";
			}else if(name.equals("epsilon")){
				MODEL_PATH = name+"/model.moc";
				TEXTURE_PATHS = new String[3];
				TEXTURE_PATHS[0] = name+"/model.1024/texture_00.png";
				TEXTURE_PATHS[1] = name+"/model.1024/texture_01.png";
				TEXTURE_PATHS[2] = name+"/model.1024/texture_02.png";
				for(int i=0;i<15;i++){
					MOTION_PATH.add(name+"/motions/"+i+".mtn");
				}
				PHYSICS_PATH = name+"/model.physics.json";
			}else if(name.equals("epsilon2")){
				MODEL_PATH = name+"/model.moc";
				TEXTURE_PATHS = new String[3];
				TEXTURE_PATHS[0] = name+"/model.1024/texture_00.png";
				TEXTURE_PATHS[1] = name+"/model.1024/texture_01.png";
				TEXTURE_PATHS[2] = name+"/model.1024/texture_02.png";
				for(int i=0;i<15;i++){
					MOTION_PATH.add(name+"/motions/"+i+".mtn");
				}
				PHYSICS_PATH = name+"/model.physics.json";
			}else if(name.equals("epsilon3")){
				MODEL_PATH = name+"/model.moc";
				TEXTURE_PATHS = new String[4];
				TEXTURE_PATHS[0] = name+"/model.1024/texture_00.png";
				TEXTURE_PATHS[1] = name+"/model.1024/texture_01.png";
				TEXTURE_PATHS[2] = name+"/model.1024/texture_02.png";
				TEXTURE_PATHS[3] = name+"/model.1024/texture_03.png";
				for(int i=0;i<15;i++){
					MOTION_PATH.add(name+"/motions/"+i+".mtn");
				}
				PHYSICS_PATH = name+"/model.physics.json";
			}else if(name.equals("epsilon4")){
				MODEL_PATH = name+"/model.moc";
				TEXTURE_PATHS = new String[4];
				TEXTURE_PATHS[0] = name+"/model.1024/texture_00.png";
				TEXTURE_PATHS[1] = name+"/model.1024/texture_01.png";
				TEXTURE_PATHS[2] = name+"/model.1024/texture_02.png";
				TEXTURE_PATHS[3] = name+"/model.1024/texture_03.png";
				for(int i=0;i<15;i++){
					MOTION_PATH.add(name+"/motions/"+i+".mtn");
				}
				PHYSICS_PATH = name+"/model.physics.json";
			}else if(name.equals("chitose")){
				MODEL_PATH = name+"/model.moc";
				TEXTURE_PATHS = new String[1];
				TEXTURE_PATHS[0] = name+"/model.1024/texture_00.png";
				for(int i=0;i<4;i++){
					MOTION_PATH.add(name+"/motions/"+i+".mtn");
				}
				PHYSICS_PATH = name+"/model.physics.json";
			}else if(name.equals("haru")){
				MODEL_PATH = name+"/model.moc";
				TEXTURE_PATHS = new String[3];
				TEXTURE_PATHS[0] = name+"/model.1024/texture_00.png";
				TEXTURE_PATHS[1] = name+"/model.1024/texture_01.png";
				TEXTURE_PATHS[2] = name+"/model.1024/texture_02.png";
				for(int i=0;i<23;i++){
					MOTION_PATH.add(name+"/motions/"+i+".mtn");
				}
				PHYSICS_PATH = name+"/model.physics.json";
			}else if(name.equals("haru2")){
				MODEL_PATH = name+"/model.moc";
				TEXTURE_PATHS = new String[3];
				TEXTURE_PATHS[0] = name+"/model.1024/texture_00.png";
				TEXTURE_PATHS[1] = name+"/model.1024/texture_01.png";
				TEXTURE_PATHS[2] = name+"/model.1024/texture_02.png";
				for(int i=0;i<23;i++){
					MOTION_PATH.add(name+"/motions/"+i+".mtn");
				}
				PHYSICS_PATH = name+"/model.physics.json";
			}else if(name.equals("hibiki")){
				MODEL_PATH = name+"/model.moc";
				TEXTURE_PATHS = new String[3];
				TEXTURE_PATHS[0] = name+"/model.1024/texture_00.png";
				TEXTURE_PATHS[1] = name+"/model.1024/texture_01.png";
				TEXTURE_PATHS[2] = name+"/model.1024/texture_02.png";
				for(int i=0;i<9;i++){
					MOTION_PATH.add(name+"/motions/"+i+".mtn");
				}
				PHYSICS_PATH = name+"/model.physics.json";
			}else if(name.equals("izumi")){
				MODEL_PATH = name+"/model.moc";
				TEXTURE_PATHS = new String[4];
				TEXTURE_PATHS[0] = name+"/model.1024/texture_00.png";
				TEXTURE_PATHS[1] = name+"/model.1024/texture_01.png";
				TEXTURE_PATHS[2] = name+"/model.1024/texture_02.png";
				TEXTURE_PATHS[3] = name+"/model.1024/texture_03.png";
				for(int i=0;i<14;i++){
					MOTION_PATH.add(name+"/motions/"+i+".mtn");
				}
				PHYSICS_PATH = name+"/model.physics.json";
			}else if(name.equals("izumi2")){
				MODEL_PATH = name+"/model.moc";
				TEXTURE_PATHS = new String[4];
				TEXTURE_PATHS[0] = name+"/model.1024/texture_00.png";
				TEXTURE_PATHS[1] = name+"/model.1024/texture_01.png";
				TEXTURE_PATHS[2] = name+"/model.1024/texture_02.png";
				TEXTURE_PATHS[3] = name+"/model.1024/texture_03.png";
				for(int i=0;i<14;i++){
					MOTION_PATH.add(name+"/motions/"+i+".mtn");
				}
				PHYSICS_PATH = name+"/model.physics.json";
			}else if(name.equals("izumi3")){
				MODEL_PATH = name+"/model.moc";
				TEXTURE_PATHS = new String[4];
				TEXTURE_PATHS[0] = name+"/model.1024/texture_00.png";
				TEXTURE_PATHS[1] = name+"/model.1024/texture_01.png";
				TEXTURE_PATHS[2] = name+"/model.1024/texture_02.png";
				TEXTURE_PATHS[3] = name+"/model.1024/texture_03.png";
				for(int i=0;i<14;i++){
					MOTION_PATH.add(name+"/motions/"+i+".mtn");
				}
				PHYSICS_PATH = name+"/model.physics.json";
			}else if(name.equals("izumi4")){
				MODEL_PATH = name+"/model.moc";
				TEXTURE_PATHS = new String[4];
				TEXTURE_PATHS[0] = name+"/model.1024/texture_00.png";
				TEXTURE_PATHS[1] = name+"/model.1024/texture_01.png";
				TEXTURE_PATHS[2] = name+"/model.1024/texture_02.png";
				TEXTURE_PATHS[3] = name+"/model.1024/texture_03.png";
				for(int i=0;i<14;i++){
					MOTION_PATH.add(name+"/motions/"+i+".mtn");
				}
				PHYSICS_PATH = name+"/model.physics.json";
			}else if(name.equals("hiyori")){
				MODEL_PATH = name+"/model.moc";
				TEXTURE_PATHS = new String[2];
				TEXTURE_PATHS[0] = name+"/model.1024/texture_00.png";
				TEXTURE_PATHS[1] = name+"/model.1024/texture_01.png";
				for(int i=0;i<10;i++){
					MOTION_PATH.add(name+"/motions/"+i+".mtn");
				}
				PHYSICS_PATH = name+"/model.physics.json";
			}
		}else if(basic == false){
			// User models live under the app's external files directory as <name>/model.moc,
			// <name>/texture/, <name>/motions/ and <name>/model.physics.json.
			File storeDir = new File(con.getExternalFilesDir(null), "");
			File TextureDir = new File(con.getExternalFilesDir(null),name+"/texture");
			File[] TextureDir_files = TextureDir.listFiles();
			if(TextureDir_files == null){TextureDir_files = new File[0];}
			// File objects sort by pathname, and since all entries share one folder this is name
			// order, which the index match below depends on.
			Arrays.sort(TextureDir_files);
			String path = storeDir.getAbsolutePath();
			int text_cnt=0;
			for(int i=0; i<TextureDir_files.length; i++){
				if(i<10){
					paddedIndex = "0"+i;
				}else{paddedIndex = i+"";}
				// A file is counted only when its name equals texture_NN.png for its own index
				// position in the listing, which is sorted by name. Index 3 must be texture_03.png,
				// and from 10 on no padding is added. A missing directory gives an empty listing.
				if(TextureDir_files[i].getName().equals("texture_"+paddedIndex+".png")){text_cnt = text_cnt+1;}
			}

			// Example: texture_00.png and texture_01.png give length 2 and count 2, so both paths
			// are stored; adding notes.txt makes length 3 against count 2, and TEXTURE_PATHS is
			// left unassigned.
			if(TextureDir_files.length==text_cnt){
				TEXTURE_PATHS = new String[text_cnt];for(int i=0; i< text_cnt;i++){
					if(i<10){paddedIndex = "0"+i;}
					else{paddedIndex = i+"";}
					TEXTURE_PATHS[i] = path+"/"+name+"/texture/texture_"+paddedIndex+".png";
				}
			}

			// Appends every .mtn file found to MOTION_PATH, which was created empty above.
			setMotionPath(path,name);

			MODEL_PATH = path+"/"+name+"/model.moc";
			PHYSICS_PATH = path+"/"+name+"/model.physics.json";
		}
		//タッチされた座標を取得するクラス
		dragMgr = new L2DTargetPoint();
		//モーション管理系
		motionMgr = new MotionQueueManager();
	}
	//スクリーンサイズ取得
	public void getScreenSize(Context context){
		// Display.getRealSize is called through reflection; if the lookup or the call throws, the
		// trace is printed and realSize stays at 0,0.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display dm = wm.getDefaultDisplay();
		Point	realSize = new Point();

		try {
			Method getRealMethod = Display.class.getMethod("getRealSize", Point.class);
			getRealMethod.invoke(dm, realSize);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		// Holds half the full display size, because onSurfaceChanged builds the projection from
		// -DeviceWidth to DeviceWidth. The integer division runs first: 1080 x 1920 gives 540 and
		// 960, and an odd 1081 also gives 540.
		DeviceWidth = (realSize.x)/2;
		DeviceHeight = (realSize.y)/2;
	}

	/**
	 * Opens log.txt in the external files directory without append, so each call truncates it and
	 * only the latest message remains; IOExceptions are ignored.
	 */
	public void makeLog(String LogContext){
		try{
			File storeDir = new File(con.getExternalFilesDir(null), "");
			String dirPath = storeDir.getAbsolutePath();
			File savefile = new File( dirPath + "/log.txt" );
			FileOutputStream fos = new FileOutputStream( savefile );
			fos.write( LogContext.getBytes() );
			fos.close();
		}catch( IOException e ){}
	}
	/**
	 * Loads a placeholder model and builds a screen-sized solid-color background for preview mode,
	 * so it needs a current GL context for the textures. The bitmap is full display size and is
	 * drawn over -DeviceWidth..DeviceWidth by -DeviceHeight..DeviceHeight, covering the whole
	 * projection. Any exception is printed and previewBackground keeps its previous value.
	 */
	@SuppressLint("ResourceType")
	//背景も変える場合
	public void setPreviewBackground(GL10 gl){
		try {
			//リソースファイルを取得したい場合
			AssetManager mngr = con.getAssets();
			// A placeholder model and texture are loaded into dummyModel each time this runs.
			InputStream in2 = mngr.open("dummy/dummy.moc");
			dummyModel = null;
			dummyModel = Live2DModelAndroid.loadModel(in2);
			in2.close();
			InputStream in3 = mngr.open("dummy/texture_dummy.png");
			int texNo = UtOpenGL.loadTexture(gl,in3,true);
			dummyModel.setTexture(0, texNo);
			in3.close();

			getScreenSize(con);
			// The cast applies before the multiply, so a DeviceWidth of 540 gives a bitmap 1080
			// pixels wide.
			Bitmap colorBitmap = Bitmap.createBitmap((int)DeviceWidth*2, (int)DeviceHeight*2, Bitmap.Config.ARGB_8888);
			int color = 0xffff00ff;
			//背景色の設定
			Canvas canvas = new Canvas(colorBitmap);
			canvas.drawColor(color);

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// PNG is lossless, so compress ignores the quality argument 0; the encoded bytes are
			// then read back by SimpleImage as if from a file.
			colorBitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
			byte[] bitmapdata = bos.toByteArray();
			InputStream in = new ByteArrayInputStream(bitmapdata);
			log(bitmapdata.length);

			//Bitmapからgl用のテクスチャを作成
			float[] rect = new float[4];
			rect[0] = -DeviceWidth;
			rect[1] = DeviceWidth;
			rect[2] = -DeviceHeight;
			rect[3] = DeviceHeight;
			previewBackground = new SimpleImage(gl,in);
			in.close();
			previewBackground.setDrawRect(rect[0], rect[1] , rect[2], rect[3]);
			previewBackground.setUVRect(0, 1 , 0, 1);
			makeLog("false/"+bg_path+"/"+DeviceWidth+"/"+DeviceHeight+"/"+rect[0]+"/"+rect[1]+"/"+rect[2]+"/"+rect[3]);
		}catch(Exception e){e.printStackTrace();}
	}

	//背景作成メソッド
	public void setBackground(GL10 gl){
		// Builds background from the "background" path and "BG_mode" preferences. Mode 0 fills the
		// whole projection, mode 1 keeps full height and derives the width from the image aspect,
		// mode 2 keeps full width and derives the height. Any exception, including a path that
		// cannot be opened or decoded, resets both preferences to "no" and 0 so later frames stop
		// drawing it.
		try{
			SharedPreferences pref = con.getSharedPreferences("pref", Context.MODE_PRIVATE);
			bg_path = pref.getString("background","no");
			float log_ratio = -11;
			if(!bg_path.equals("no")){
				InputStream in = new FileInputStream(bg_path);
				// The decoded bitmap only supplies width and height; the texture itself comes from
				// the stream in. If decodeFile cannot decode the file it returns null, getWidth
				// throws, and the reset below runs.
				Bitmap bitmap = BitmapFactory.decodeFile(bg_path);
				float width = bitmap.getWidth();
				float height = bitmap.getHeight();
				int bg_mode = pref.getInt("BG_mode",0);
				//Bitmapからgl用のテクスチャを作成
				float[] rect = new float[4];
				rect[0] = -DeviceWidth;
				rect[1] = DeviceWidth;
				rect[2] = -DeviceHeight;
				rect[3] = DeviceHeight;
				if(bg_mode==0){
					//固定
				}else if(bg_mode==1){
					//横合わせ
					float ratio = width/height;
					log_ratio = ratio;
					rect[0] = rect[2] * ratio;
					rect[1] = rect[3] * ratio;
				}else if(bg_mode==2){
					//縦合わせ
					float ratio = height/width;
					log_ratio = ratio;
					rect[2] = rect[0] * ratio;
					rect[3] = rect[1] * ratio;
				}
				background = new SimpleImage(gl,in);
				background.setDrawRect(rect[0], rect[1] , rect[2], rect[3]);
				background.setUVRect(0, 1 , 0, 1);
				makeLog("true/"+bg_path+"/"+width+"/"+height+"/"+log_ratio+"/"+DeviceWidth+"/"+DeviceHeight+"/"+rect[0]+"/"+rect[1]+"/"+rect[2]+"/"+rect[3]);
				in.close();
			}
		}catch(Exception e){e.printStackTrace();
		// After this reset onDrawFrame reads "no" and skips the background draw.
		SharedPreferences pref = con.getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("background","no");
		editor.putInt("BG_mode",0);
		editor.commit();
		bg_path="no";}
	}
	/**
	 * Appends to MOTION_PATH rather than replacing it, so callers create a fresh list first. A
	 * file counts when the text after its last dot is "mtn": "idle.mtn" qualifies, while a name
	 * with no dot is compared whole. listFiles order is not defined, and a missing folder adds
	 * nothing.
	 */
	public void setMotionPath(String path,String name){
		File MotionsDir = new File(con.getExternalFilesDir(null),name+"/motions");
		File[] MotionsDir_files = MotionsDir.listFiles();
		if(MotionsDir_files == null){MotionsDir_files = new File[0];}
		for(int i=0; i<MotionsDir_files.length; i++){
			int pos = MotionsDir_files[i].getName().lastIndexOf(".");
			if(MotionsDir_files[i].getName().substring(pos + 1).equals("mtn")){
				MOTION_PATH.add(path+"/"+name+"/motions/" + MotionsDir_files[i].getName());
			}
		}
		Motion_cnt = MOTION_PATH.size();
	}
	public int count_Texture(){
		return 0;
	}
	/**
	 * In wallpaper mode each frame clears, draws the background, sets blending, places the model,
	 * advances or restarts its motion, adds drag and physics, draws it, then draws the overlay
	 * model. Both live2DModel and waterMark must already be loaded. Preview mode draws a still
	 * model over previewBackground.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		if(isPreview==false){
			if(pass == false){
				//スクリーンサイズ・アスペクト比取得
				getScreenSize(con);
				modelWidth = live2DModel.getCanvasWidth();
				modelHeight = live2DModel.getCanvasHeight();
				waterMarkWidth = waterMark.getCanvasWidth();
				waterMarkHeight = waterMark.getCanvasHeight();
				// Recomputed from the half-size screen values each frame, replacing the
				// viewport-based aspect set in onSurfaceChanged.
				aspect = DeviceWidth / DeviceHeight;
				gl.glMatrixMode(GL10.GL_MODELVIEW);
				gl.glLoadIdentity();
				gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
				SharedPreferences pref = con.getSharedPreferences("pref", Context.MODE_PRIVATE);
				// Read before drawing but acted on only after the frame is finished, so a model
				// switch shows from the next frame.
				boolean isNew = pref.getBoolean("new",false);
				bg_path = pref.getString("background","no");
				// Drawn under the onSurfaceChanged projection with an identity modelview, so it
				// uses the pixel rectangle from setBackground. If background was never built, the
				// exception calls load, which re-reads the preferences.
				if(!(bg_path.equals("no")))
				{
					log(bg_path);
					try{
						background.draw(gl);
					}catch(Exception e){
						load(gl,null);
					}
				}
				gl.glEnable(GL10.GL_BLEND);
				gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
				gl.glDisable(GL10.GL_DEPTH_TEST);
				gl.glDisable(GL10.GL_CULL_FACE);

				// glOrthof here multiplies into the modelview after the translate and scale, so
				// the model canvas 0..modelWidth is first mapped to -1..1 (canvas top y=0 to +1)
				// and then scaled to ±model_Scale projection units. Example: model_Scale 100 makes
				// the canvas 200 units wide, about 200 pixels when the viewport matches the
				// display.
				gl.glTranslatef(model_X, model_Y, 0);
				gl.glScalef(model_Scale, model_Scale/aspect, model_Scale);
				gl.glOrthof(0, modelWidth, modelWidth / aspect, 0, 0.5F, -0.5F);

				// loadParam restores the values stored by the previous saveParam, so the drag
				// offsets added after saveParam below start from the motion result each frame
				// instead of accumulating.
				live2DModel.loadParam();
				waterMark.loadParam();

				//モーションが終了している場合
				if (motionMgr.isFinished()) {
					//モーションファイルのbyte配列を取得
					InputStream in = null;
					// The index (int)(Math.random()*size) falls in 0..size-1; with 18 motions a
					// random value of 0.5 picks index 9. In this user-model branch any exception,
					// including an empty MOTION_PATH, falls back to the default model.
					if (isBasic == false) {
						try {
							in = new FileInputStream(MOTION_PATH.get((int) (Math.random() * MOTION_PATH.size())));
						}catch(Exception e){
							e.printStackTrace();
							// Writes the default basic "shizuku" with Scale 100 and zero offsets;
							// "new" true makes refresh inside load rebuild every path for it.
							SharedPreferences pref2 = con.getSharedPreferences("pref", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = pref2.edit();
							editor.putString("name", "shizuku");
							editor.putBoolean("basic", true);
							editor.putBoolean("new", true);
							editor.putInt("Scale", 100);
							editor.putInt("X", 0);
							editor.putInt("Y", 0);
							editor.commit();
							load(gl, null);
						}
					}
					if (isBasic == true) {
						AssetManager mngr = con.getAssets();
						try {
							in = mngr.open(MOTION_PATH.get((int) (Math.random() * MOTION_PATH.size())));
						} catch (IOException e) {
							SharedPreferences pref2 = con.getSharedPreferences("pref", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = pref2.edit();
							editor.putString("name", "shizuku");
							editor.putBoolean("basic", true);
							editor.putBoolean("new", true);
							editor.putInt("Scale", 100);
							editor.putInt("X", 0);
							editor.putInt("Y", 0);
							editor.commit();
							load(gl, null);
							e.printStackTrace();
						}
					}

					try{
						//カレントのモーションを変更
						motion = Live2DMotion.loadMotion(in);
						//モーションを設定。第2引数は前のモーションをフェードアウトさせ切るかの設定
						// （falseを指定しているので、フェードアウトはしない）
						motionMgr.startMotion(motion, false);
						in.close();
					}catch(Exception e){
						//モーションの読み込みに失敗した場合は、既定のモデルに戻して再読み込みする
						SharedPreferences pref2 = con.getSharedPreferences("pref", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = pref2.edit();
						editor.putString("name", "shizuku");
						editor.putBoolean("basic", true);
						editor.putBoolean("new", true);
						editor.putInt("Scale", 100);
						editor.putInt("X", 0);
						editor.putInt("Y", 0);
						editor.commit();
						load(gl, null);
					}

				} else {
					//モーションがまだ終わってない場合
					//前回のモーションで設定したパラメータをLive2Dモデルにセット
					motionMgr.updateParam(live2DModel);
				}

				//以前のモーションで結果をL2Dモデルから保存
				live2DModel.saveParam();
				waterMark.saveParam();

				//ドラッグ位置の更新
				dragMgr.update();

				// dragX and dragY range over -1..1 from drag(); a touch at the far right adds 30
				// to PARAM_ANGLE_X and 10 to PARAM_BODY_ANGLE_X.
				float dragX = dragMgr.getX();
				float dragY = dragMgr.getY();

				live2DModel.addToParamFloat( "PARAM_ANGLE_X", 30 * dragX);
				live2DModel.addToParamFloat( "PARAM_ANGLE_Y", 30 * dragY);
				live2DModel.addToParamFloat( "PARAM_BODY_ANGLE_X" ,
						10 * dragX );

				//物理演算でパラメータを更新
				if(physics != null){physics.updateParam(live2DModel);}

				//変更したパラメータらを描画

				live2DModel.setGL(gl);

				live2DModel.update();
				live2DModel.draw();

				// These transforms stack on the main model's, so they work in its canvas units.
				// Example: modelWidth 1280 and waterMarkWidth 640 give widthRatio 2, making the
				// overlay as wide as the main canvas; with heights 1280 and 640 the translate
				// moves it 320 units down, since y grows downward in that ortho.
				float widthRatio = modelWidth/waterMarkWidth;
				float heightRatio = modelHeight/waterMarkHeight;
				gl.glTranslatef(0, waterMarkHeight/heightRatio, 0);
				gl.glScalef(widthRatio, widthRatio, 1);

				waterMark.setGL(gl);
				waterMark.update();
				pref = con.getSharedPreferences("pref", 0);
				long wm = pref.getLong("wm",0);
				long wm2 = wm + 86400000;
				long now = System.currentTimeMillis();
				// The overlay is hidden only while now lies within the 24 hours (86,400,000 ms)
				// starting at the "wm" timestamp; with the default 0 that window is long past, so
				// it is drawn.
				if(wm > now || wm2 < now){
					waterMark.draw();
				}

				if(isNew){
					load(gl,null);
				}

			}
		}else{
			// No glClear runs here because previewBackground covers the full projection. loadParam
			// and saveParam run back to back and no translate or scale is applied, so motion,
			// drag, physics and the saved placement do not affect the preview.
			getScreenSize(con);
			modelWidth = live2DModel.getCanvasWidth();
			modelHeight = live2DModel.getCanvasHeight();
			waterMarkWidth = waterMark.getCanvasWidth();
			waterMarkHeight = waterMark.getCanvasHeight();
			aspect = DeviceWidth / DeviceHeight;
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
			if (previewBackground == null){
				setPreviewBackground(gl);
			}
			previewBackground.draw(gl);
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glDisable(GL10.GL_CULL_FACE);
			gl.glOrthof(0, modelWidth, modelWidth / aspect, 0, 0.5F, -0.5F);
			live2DModel.loadParam();
			live2DModel.saveParam();
			live2DModel.setGL(gl);
			live2DModel.update();
			live2DModel.draw();

			waterMark.loadParam();
			waterMark.saveParam();
			float widthRatio = modelWidth/waterMarkWidth;
			float heightRatio = modelHeight/waterMarkHeight;
			gl.glTranslatef(0, waterMarkHeight/heightRatio, 0);
			gl.glScalef(widthRatio, widthRatio, 1);
			waterMark.setGL(gl);
			waterMark.update();
			SharedPreferences pref = con.getSharedPreferences("pref", 0);
			long wm = pref.getLong("wm",0);
			long wm2 = wm + 86400000;
			long now = System.currentTimeMillis();
			if(wm > now || wm2 < now){
				waterMark.draw();
			}
		}
	}
	/**
	 * Applies a pending model switch: when "new" is true it rebuilds the paths from the "name" and
	 * "basic" preferences by the same rules as the constructor, replaces dragMgr and motionMgr,
	 * sets isLoad false so load rereads everything, and writes "new" back to false. Otherwise only
	 * isBasic and bg_path are refreshed and the paths are kept.
	 */
	public void refresh(){
		SharedPreferences pref = con.getSharedPreferences("pref", Context.MODE_PRIVATE);
		boolean isNew = pref.getBoolean("new",false);
		boolean basic = pref.getBoolean("basic",true);
		bg_path = pref.getString("background","no");
		isBasic = basic;
		String name = pref.getString("name","shizuku");
		if(name==null){
			name = "shizuku";
		}

		if(isNew){
			//以下のloadのための準備
			MOTION_PATH = new ArrayList<String>();
			String paddedIndex;
			if(basic){
				if(name.equals("shizuku")){
					MODEL_PATH = "shizuku/model.moc";
					TEXTURE_PATHS = new String[5];
					TEXTURE_PATHS[0] = "shizuku/model.1024/texture_00.png";
					TEXTURE_PATHS[1] = "shizuku/model.1024/texture_01.png";
					TEXTURE_PATHS[2] = "shizuku/model.1024/texture_02.png";
					TEXTURE_PATHS[3] = "shizuku/model.1024/texture_03.png";
					TEXTURE_PATHS[4] = "shizuku/model.1024/texture_04.png";
					for(int i=0;i<18;i++){
						MOTION_PATH.add("shizuku/motions/"+i+".mtn");
					}
					PHYSICS_PATH = "shizuku/model.physics.json";
				}else if(name.equals("shizuku2")){
					MODEL_PATH = "shizuku2/model.moc";
					TEXTURE_PATHS = new String[5];
					TEXTURE_PATHS[0] = "shizuku2/model.1024/texture_00.png";
					TEXTURE_PATHS[1] = "shizuku2/model.1024/texture_01.png";
					TEXTURE_PATHS[2] = "shizuku2/model.1024/texture_02.png";
					TEXTURE_PATHS[3] = "shizuku2/model.1024/texture_03.png";
					TEXTURE_PATHS[4] = "shizuku2/model.1024/texture_04.png";
					for(int i=0;i<18;i++){
						MOTION_PATH.add("shizuku2/motions/"+i+".mtn");
					}
					PHYSICS_PATH = "shizuku2/model.physics.json";
				}else if(name.equals("shizuku3")){
					MODEL_PATH = "shizuku3/model.moc";
					TEXTURE_PATHS = new String[4];
					TEXTURE_PATHS[0] = "shizuku3/model.1024/texture_00.png";
					TEXTURE_PATHS[1] = "shizuku3/model.1024/texture_01.png";
					TEXTURE_PATHS[2] = "shizuku3/model.1024/texture_02.png";
					TEXTURE_PATHS[3] = "shizuku3/model.1024/texture_03.png";
					for(int i=0;i<18;i++){
						MOTION_PATH.add("shizuku3/motions/"+i+".mtn");
					}
					PHYSICS_PATH = "shizuku3/model.physics.json";
				}else if(name.equals("shizuku4")){
					MODEL_PATH = "shizuku4/model.moc";
					TEXTURE_PATHS = new String[5];
					TEXTURE_PATHS[0] = "shizuku4/model.1024/texture_00.png";
					TEXTURE_PATHS[1] = "shizuku4/model.1024/texture_01.png";
					TEXTURE_PATHS[2] = "shizuku4/model.1024/texture_02.png";
					TEXTURE_PATHS[3] = "shizuku4/model.1024/texture_03.png";
					TEXTURE_PATHS[4] = "shizuku4/model.1024/texture_04.png";
					for(int i=0;i<18;i++){
						MOTION_PATH.add("shizuku4/motions/"+i+".mtn");
					}
					PHYSICS_PATH = "shizuku4/model.physics.json";
				}else if(name.equals("epsilon")){
					MODEL_PATH = name+"/model.moc";
					TEXTURE_PATHS = new String[3];
					TEXTURE_PATHS[0] = name+"/model.1024/texture_00.png";
					TEXTURE_PATHS[1] = name+"/model.1024/texture_01.png";
					TEXTURE_PATHS[2] = name+"/model.1024/texture_02.png";
					for(int i=0;i<15;i++){
						MOTION_PATH.add(name+"/motions/"+i+".mtn");
					}
					PHYSICS_PATH = name+"/model.physics.json";
				}else if(name.equals("epsilon2")){
					MODEL_PATH = name+"/model.moc";
					TEXTURE_PATHS = new String[3];
					TEXTURE_PATHS[0] = name+"/model.1024/texture_00.png";
					TEXTURE_PATHS[1] = name+"/model.1024/texture_01.png";
					TEXTURE_PATHS[2] = name+"/model.1024/texture_02.png";
					for(int i=0;i<15;i++){
						MOTION_PATH.add(name+"/motions/"+i+".mtn");
					}
					PHYSICS_PATH = name+"/model.physics.json";
				}else if(name.equals("epsilon3")){
					MODEL_PATH = name+"/model.moc";
					TEXTURE_PATHS = new String[4];
					TEXTURE_PATHS[0] = name+"/model.1024/texture_00.png";
					TEXTURE_PATHS[1] = name+"/model.1024/texture_01.png";
					TEXTURE_PATHS[2] = name+"/model.1024/texture_02.png";
					TEXTURE_PATHS[3] = name+"/model.1024/texture_03.png";
					for(int i=0;i<15;i++){
						MOTION_PATH.add(name+"/motions/"+i+".mtn");
					}
					PHYSICS_PATH = name+"/model.physics.json";
				}else if(name.equals("epsilon4")){
					MODEL_PATH = name+"/model.moc";
					TEXTURE_PATHS = new String[4];
					TEXTURE_PATHS[0] = name+"/model.1024/texture_00.png";
					TEXTURE_PATHS[1] = name+"/model.1024/texture_01.png";
					TEXTURE_PATHS[2] = name+"/model.1024/texture_02.png";
					TEXTURE_PATHS[3] = name+"/model.1024/texture_03.png";
					for(int i=0;i<15;i++){
						MOTION_PATH.add(name+"/motions/"+i+".mtn");
					}
					PHYSICS_PATH = name+"/model.physics.json";
				}else if(name.equals("chitose")){
					MODEL_PATH = name+"/model.moc";
					TEXTURE_PATHS = new String[1];
					TEXTURE_PATHS[0] = name+"/model.1024/texture_00.png";
					for(int i=0;i<4;i++){
						MOTION_PATH.add(name+"/motions/"+i+".mtn");
					}
					PHYSICS_PATH = name+"/model.physics.json";
				}else if(name.equals("haru")){
					MODEL_PATH = name+"/model.moc";
					TEXTURE_PATHS = new String[3];
					TEXTURE_PATHS[0] = name+"/model.1024/texture_00.png";
					TEXTURE_PATHS[1] = name+"/model.1024/texture_01.png";
					TEXTURE_PATHS[2] = name+"/model.1024/texture_02.png";
					for(int i=0;i<23;i++){
						MOTION_PATH.add(name+"/motions/"+i+".mtn");
					}
					PHYSICS_PATH = name+"/model.physics.json";
				}else if(name.equals("haru2")){
					MODEL_PATH = name+"/model.moc";
					TEXTURE_PATHS = new String[3];
					TEXTURE_PATHS[0] = name+"/model.1024/texture_00.png";
					TEXTURE_PATHS[1] = name+"/model.1024/texture_01.png";
					TEXTURE_PATHS[2] = name+"/model.1024/texture_02.png";
					for(int i=0;i<23;i++){
						MOTION_PATH.add(name+"/motions/"+i+".mtn");
					}
					PHYSICS_PATH = name+"/model.physics.json";
				}else if(name.equals("hibiki")){
					MODEL_PATH = name+"/model.moc";
					TEXTURE_PATHS = new String[3];
					TEXTURE_PATHS[0] = name+"/model.1024/texture_00.png";
					TEXTURE_PATHS[1] = name+"/model.1024/texture_01.png";
					TEXTURE_PATHS[2] = name+"/model.1024/texture_02.png";
					for(int i=0;i<9;i++){
						MOTION_PATH.add(name+"/motions/"+i+".mtn");
					}
					PHYSICS_PATH = name+"/model.physics.json";
				}else if(name.equals("izumi")){
					MODEL_PATH = name+"/model.moc";
					TEXTURE_PATHS = new String[4];
					TEXTURE_PATHS[0] = name+"/model.1024/texture_00.png";
					TEXTURE_PATHS[1] = name+"/model.1024/texture_01.png";
					TEXTURE_PATHS[2] = name+"/model.1024/texture_02.png";
					TEXTURE_PATHS[3] = name+"/model.1024/texture_03.png";
					for(int i=0;i<14;i++){
						MOTION_PATH.add(name+"/motions/"+i+".mtn");
					}
					PHYSICS_PATH = name+"/model.physics.json";
				}else if(name.equals("izumi2")){
					MODEL_PATH = name+"/model.moc";
					TEXTURE_PATHS = new String[4];
					TEXTURE_PATHS[0] = name+"/model.1024/texture_00.png";
					TEXTURE_PATHS[1] = name+"/model.1024/texture_01.png";
					TEXTURE_PATHS[2] = name+"/model.1024/texture_02.png";
					TEXTURE_PATHS[3] = name+"/model.1024/texture_03.png";
					for(int i=0;i<14;i++){
						MOTION_PATH.add(name+"/motions/"+i+".mtn");
					}
					PHYSICS_PATH = name+"/model.physics.json";
				}else if(name.equals("izumi3")){
					MODEL_PATH = name+"/model.moc";
					TEXTURE_PATHS = new String[4];
					TEXTURE_PATHS[0] = name+"/model.1024/texture_00.png";
					TEXTURE_PATHS[1] = name+"/model.1024/texture_01.png";
					TEXTURE_PATHS[2] = name+"/model.1024/texture_02.png";
					TEXTURE_PATHS[3] = name+"/model.1024/texture_03.png";
					for(int i=0;i<14;i++){
						MOTION_PATH.add(name+"/motions/"+i+".mtn");
					}
					PHYSICS_PATH = name+"/model.physics.json";
				}else if(name.equals("izumi4")){
					MODEL_PATH = name+"/model.moc";
					TEXTURE_PATHS = new String[4];
					TEXTURE_PATHS[0] = name+"/model.1024/texture_00.png";
					TEXTURE_PATHS[1] = name+"/model.1024/texture_01.png";
					TEXTURE_PATHS[2] = name+"/model.1024/texture_02.png";
					TEXTURE_PATHS[3] = name+"/model.1024/texture_03.png";
					for(int i=0;i<14;i++){
						MOTION_PATH.add(name+"/motions/"+i+".mtn");
					}
					PHYSICS_PATH = name+"/model.physics.json";
				}else if(name.equals("hiyori")){
					MODEL_PATH = name+"/model.moc";
					TEXTURE_PATHS = new String[2];
					TEXTURE_PATHS[0] = name+"/model.1024/texture_00.png";
					TEXTURE_PATHS[1] = name+"/model.1024/texture_01.png";
					for(int i=0;i<10;i++){
						MOTION_PATH.add(name+"/motions/"+i+".mtn");
					}
					PHYSICS_PATH = name+"/model.physics.json";
				}
			}else if(basic == false){
				File storeDir = new File(con.getExternalFilesDir(null), "");
				File TextureDir = new File(con.getExternalFilesDir(null),name+"/texture");
				File[] TextureDir_files = TextureDir.listFiles();
				if(TextureDir_files == null){TextureDir_files = new File[0];}
				Arrays.sort(TextureDir_files);
				String path = storeDir.getAbsolutePath();
				int text_cnt=0;
				for(int i=0; i<TextureDir_files.length; i++){
					if(i<10){
						paddedIndex = "0"+i;
					}else{paddedIndex = i+"";}
					if(TextureDir_files[i].getName().equals("texture_"+paddedIndex+".png")){text_cnt = text_cnt+1;}
				}

				if(TextureDir_files.length==text_cnt){
					TEXTURE_PATHS = new String[text_cnt];for(int i=0; i< text_cnt;i++){
						if(i<10){paddedIndex = "0"+i;}
						else{paddedIndex = i+"";}
						TEXTURE_PATHS[i] = path+"/"+name+"/texture/texture_"+paddedIndex+".png";
					}
				}

				setMotionPath(path,name);

				MODEL_PATH = path+"/"+name+"/model.moc";
				PHYSICS_PATH = path+"/"+name+"/model.physics.json";
			}
			//タッチされた座標を取得するクラス
			dragMgr = new L2DTargetPoint();
			//モーション管理系
			motionMgr = new MotionQueueManager();

			isLoad = false;
			//切り替えフラグだけを戻す
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("new",false);
			editor.commit();
		}
	}

	/**
	 * Sets a projection in pixel-sized units centred on the screen. Canvas sizes are read at the
	 * start, so onSurfaceCreated must have loaded both models first; they are read again after
	 * load because load may replace the models.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		modelWidth = live2DModel.getCanvasWidth();
		modelHeight = live2DModel.getCanvasHeight();
		waterMarkWidth = waterMark.getCanvasWidth();
		waterMarkHeight = waterMark.getCanvasHeight();
		aspect = (float) width / height;
		getScreenSize(con);
		gl.glOrthof(-(DeviceWidth),(DeviceWidth),-(DeviceHeight),(DeviceHeight),
				0.5f, -0.5f);
		glWidth  = width;
		glHeight = height;

		// Example: a 1080x1920 portrait viewport gives ratio_sync 1.777... and ratio_sync2 0.5625;
		// in landscape the longer side is again the numerator of ratio_sync.
		if(DeviceWidth<=DeviceHeight){
			ratio_sync = (float)height/(float)width;//ポートレート時
			ratio_sync2 = (float)width/(float)height;//ポートレート時
		}else{
			ratio_sync = (float)width/(float)height;//ランドスケープ時
			ratio_sync2 = (float)height/(float)width;
		}
		//背景作成
		try{setBackground(gl);}catch(Exception e){}
		try{setPreviewBackground(gl);}catch(Exception e){}

		load(gl,null);
		modelWidth = live2DModel.getCanvasWidth();
		modelHeight = live2DModel.getCanvasHeight();
		waterMarkWidth = waterMark.getCanvasWidth();
		waterMarkHeight = waterMark.getCanvasHeight();
		aspect = (float) width / height;
	}
	public void log(String Str){
	}
	public void log(int i){
	}
	/**
	 * Called from onSurfaceCreated, onSurfaceChanged and the fallbacks, always with a current GL
	 * context since textures are uploaded. refresh runs first so a pending switch updates the
	 * paths and clears isLoad before the check below.
	 */
	public void load(GL10 gl,EGLConfig config){
		getScreenSize(con);
		refresh();
		if(!isLoad){
			setPreviewBackground(gl);
			if (isBasic){
				AssetManager mngr = con.getAssets();
				//モデルデータの読み込み
				try {
					//モデルファイルのbyte配列を取得
					InputStream in = mngr.open(MODEL_PATH);
					// The overlay always comes from the "free/" assets, for basic and user models
					// alike.
					InputStream in2 = mngr.open("free/model.moc");

					live2DModel = null;
					//生成したモデルにファイルのbyte配列を読み取らせ、初期化
					live2DModel = Live2DModelAndroid.loadModel(in);
					waterMark = null;
					waterMark = Live2DModelAndroid.loadModel(in2);
					in.close();
					in2.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				//テクスチャの読み込み
				try {
					setBackground(gl);
					for(int i=0;i<TEXTURE_PATHS.length;i++){
						//テクスチャファイルのbyte配列を取得
						InputStream in = mngr.open(TEXTURE_PATHS[i]);
						InputStream is = mngr.open(TEXTURE_PATHS[i]);
						//byte配列のbitmapを作成
						int texNo = UtOpenGL.loadTexture(gl,in,true);
						live2DModel.setTexture(i, texNo);
						in.close();
						is.close();
					}
					InputStream in2 = mngr.open("free/model.1024/texture_00.png");
					int texNo = UtOpenGL.loadTexture(gl,in2,true);
					waterMark.setTexture(0, texNo);
					in2.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					//モーションファイルのbyte配列を取得
					InputStream in = null;
					// Only parsed into motion here; startMotion is called from onDrawFrame once
					// motionMgr reports finished.
					if(isBasic == false){
						in = new FileInputStream(MOTION_PATH.get((int)(Math.random()*MOTION_PATH.size())));
					}else if(isBasic == true){
						AssetManager mngr1 = con.getAssets();
						try {
							in = mngr1.open(MOTION_PATH.get((int)(Math.random()*MOTION_PATH.size())));
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					motion = null;
					//生成したモーションにファイルのbyte配列を読み取らせ、初期化
					motion = Live2DMotion.loadMotion(in);
					in.close();
					//物理演算ファイルのbyte配列を取得
					in = mngr.open(PHYSICS_PATH);
					physics = null;
					//物理演算にファイルのbyte配列を読み取らせ、初期化
					physics = L2DPhysics.load(in);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(isBasic == false){
				try {
					InputStream in = new FileInputStream(MODEL_PATH);
					live2DModel = null;
					live2DModel = Live2DModelAndroid.loadModel(in);
					InputStream in2 = con.getAssets().open("free/model.moc");
					waterMark = null;
					waterMark = Live2DModelAndroid.loadModel(in2);
					in.close();
					in2.close();
				} catch (IOException e) {
					e.printStackTrace();
					//モデルを読み込めない場合は、既定のモデルに戻して読み込み直す
					SharedPreferences pref2 = con.getSharedPreferences("pref", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = pref2.edit();
					editor.putString("name", "shizuku");
					editor.putBoolean("basic", true);
					editor.putBoolean("new", true);
					editor.putInt("Scale", 100);
					editor.putInt("X", 0);
					editor.putInt("Y", 0);
					editor.commit();
					// refresh in this nested call sees "new" and switches to the default asset
					// paths; return then stops this call before it tries textures for the model
					// that failed.
					load(gl, null);
					return;
				}
				//テクスチャの読み込み
				try {
					setBackground(gl);
					for(int i=0;i<TEXTURE_PATHS.length;i++){
						//テクスチャファイルのbyte配列を取得
						InputStream in = new FileInputStream(TEXTURE_PATHS[i]);
						//byte配列のbitmapを作成
						int texNo = UtOpenGL.loadTexture(gl,in,true);
						live2DModel.setTexture(i, texNo);
						in.close();
					}
					InputStream in2 = con.getAssets().open("free/model.1024/texture_00.png");
					int texNo = UtOpenGL.loadTexture(gl,in2,true);
					waterMark.setTexture(0, texNo);
					in2.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					//モーションファイルのbyte配列を取得
					InputStream in = null;
					in = new FileInputStream(MOTION_PATH.get((int)(Math.random()*MOTION_PATH.size())));
					motion = null;
					//生成したモーションにファイルのbyte配列を読み取らせ、初期化
					motion = Live2DMotion.loadMotion(in);
					in.close();
					//物理演算ファイルのbyte配列を取得
					in = new FileInputStream(PHYSICS_PATH);
					physics = null;
					//物理演算にファイルのbyte配列を読み取らせ、初期化
					physics = L2DPhysics.load(in);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			SharedPreferences pref = con.getSharedPreferences("pref", Context.MODE_PRIVATE);
			int savedScale =pref.getInt("Scale",0);
			int savedX =pref.getInt("X",0);
			int savedY =pref.getInt("Y",0);
			// Example: Scale 20 in portrait gives 100 + 100 = 200; in landscape with DeviceWidth
			// 960 and DeviceHeight 540 the added part is scaled by 0.5625, giving 156.25. X of 50
			// with DeviceWidth 540 gives model_X 270.
			if(DeviceHeight >= DeviceWidth ){//ポートレート
				model_Scale = 100 + savedScale*5F;
			}else{//ランドスケープ
				model_Scale = 100 + savedScale*5F*(DeviceHeight/DeviceWidth);
			}
			model_X = savedX/100F * DeviceWidth;
			model_Y = savedY/100F * DeviceHeight;
			isLoad = true;
		}else{
			// Models are already loaded, so only the placement is recomputed; changed Scale, X or
			// Y preferences take effect on any load call without rereading files.
			SharedPreferences pref = con.getSharedPreferences("pref", Context.MODE_PRIVATE);
			int savedScale =pref.getInt("Scale",0);
			int savedX =pref.getInt("X",0);
			int savedY =pref.getInt("Y",0);
			if(DeviceHeight >= DeviceWidth ){//ポートレート
				model_Scale = 100 + savedScale*5F;
			}else{//ランドスケープ
				model_Scale = 100 + savedScale*5F*(DeviceHeight/DeviceWidth);
			}
			model_X = savedX/100F * DeviceWidth;
			model_Y = savedY/100F * DeviceHeight;
		}
	}
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Performs the first full load; onSurfaceChanged and onDrawFrame rely on the models it
		// sets.
		load(gl,config);


	}

	public void release() {
	}


	public void resetDrag() {
		dragMgr.set( 0 , 0 );
	}

	// ドラッグされているポインターの位置設定
	public void drag( float x , float y ) {
		// Maps touch pixels to -1..1 with y flipped: x 810 of glWidth 1080 gives 0.5, y 0 gives +1
		// at the top and y equal to glHeight gives -1.
		float screenX = x/glWidth * 2.0f - 1.0f;
		float screenY = -y /glHeight * 2.0f + 1.0f;
		dragMgr.set( screenX , screenY );
	}
}
