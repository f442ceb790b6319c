/*
 * Sets up and runs the game's single Android activity. onCreate reads the display size into static
 * fields and builds five lady records, each with hotspots that getHotspot scales from that size.
 * It then restores saved lock, stage and sound settings through TouchMeManager, hands everything
 * to a new TouchMeManager, and queues a progress screen and a first screen on the TouchMeView. The
 * later lifecycle callbacks send back presses to the view, pause, resume or stop music through the
 * manager, and attach or detach the shake listener on the accelerometer. The display must be
 * measured before any load method runs, because getHotspot reads DISP_WIDTH and DISP_HEIGHT.
 */
package com.velletra.touchmeads;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.velletra.game.ScreenObject;
import com.google.ads.AdView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity that owns the game manager, the measured screen size and the shake-sensor wiring; every
 * lifecycle method after onCreate expects onCreate to have run first.
 */
public class TouchMeActivity extends Activity {

	/**
	 * Log tag for the lifecycle callbacks only; the setup logging in onCreate and the loaders uses
	 * getClass().getSimpleName() instead.
	 */
	private static String LC = "LIFECYCLE";

	/**
	 * Assigned once, near the end of onCreate's setup, and null before that; onBackPressed checks
	 * for null, while onPause, onPostResume and onStop read it directly.
	 */
	public TouchMeManager manager;
	
	float refWidth;
	float refHeight;
	
	/**
	 * Both stay null when the device reports no accelerometer; every later use goes through
	 * isAccelerometerSupported first, so they are touched only on devices where onCreate created
	 * them.
	 */
	private ShakeEventListener mSensorListener;
	private SensorManager mSensorManager;

	/**
	 * Static so getHotspot and code outside this activity can read the measured pixel size;
	 * getHotspot chooses its scaling branch by comparing these values, so they must be set before
	 * any hotspot is built.
	 */
	public static float DISP_HEIGHT;
	public static float DISP_WIDTH;

	@Override
	public void onBackPressed() {
		Log.i(LC, "!!!!!!!! onBackPressed");
		
		// Once the manager exists the view decides what the back key does on the current screen;
		// the framework default, which finishes the activity, runs only if setup never reached the
		// manager.
		if (manager != null) {
			manager.getView().onBackPressed();
		}
		else {
			super.onBackPressed();
		}
 	}

	@Override
	protected void onDestroy() {
		// The ad view is released before super.onDestroy; any exception, including a
		// NullPointerException when manager was never assigned, is logged and does not stop the
		// destruction.
		try {
			if (manager.adView != null) {
				manager.adView.destroy();
			}
		}
		catch(Exception e) {
			Log.e(LC, "Failed to destroy adView...", e);
		}
		Log.i(LC, "!!!!!!!! onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		Log.i(LC, "!!!!!!!! onPause");
		// Music is paused only when the user has it enabled, so a muted game stays muted; resuming
		// is handled in onPostResume.
		super.onPause();
		if (manager.musicEnabled) {
			manager.pauseMusic();
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		// These three callbacks only log and delegate; no game state changes in onPostCreate,
		// onRestart or onStart.
		Log.i(LC, "!!!!!!!! onPostCreate");
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onPostResume() {
		Log.i(LC, "!!!!!!!! onPostResume");
		super.onPostResume();
		// Music restarts after a resume only when enabled and a current screen exists that is not
		// a SetMusicMenu, TouchMeGame or SplashScreen; for example, resuming on a TouchMeGame with
		// music enabled leaves it silent.
		ScreenObject screen = manager.getView().getCurrentScreen();
		if (manager.musicEnabled && screen != null && !(screen instanceof SetMusicMenu) && !(screen instanceof TouchMeGame) && !(screen instanceof SplashScreen)) {
			manager.playMusic();
		}
	}

	@Override
	protected void onRestart() {
		Log.i(LC, "!!!!!!!! onRestart");
		super.onRestart();
	}

	@Override
	protected void onStart() {
		Log.i(LC, "!!!!!!!! onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		Log.i(LC, "!!!!!!!! onStop");
		// Music is stopped outright instead of paused, and the shake listener is removed, before
		// the framework's onStop; finish() then ends the activity, so the next launch runs
		// onCreate again and reloads every saved map.
		manager.killMusic();
		unregisterSensorListener();
		super.onStop();
		this.finish();
	}

	@Override
	protected void onResume() {
		Log.i(LC, "!!!!!!!! onResume");
		super.onResume();
		// Registers the accelerometer listener on each resume, the counterpart of the unregister
		// done in onStop.
		registerSensorListener();
	}

	@Override
	public void onCreate(Bundle icicle) {
		Log.i(LC, "!!!!!!!! onCreate");
		
		super.onCreate(icicle);
		// Android accepts window features only when they are requested before content is added, so
		// this call must precede setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// The default display's pixel size is read through getWidth and getHeight and widened to
		// float; the loaders below depend on it through getHotspot, and it is passed on to the
		// manager and the progress screen.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DISP_WIDTH = display.getWidth();
		DISP_HEIGHT = display.getHeight();
		
		Log.i(getClass().getSimpleName(), "DISP_WIDTH  -> " + DISP_WIDTH);
		Log.i(getClass().getSimpleName(), "DISP_HEIGHT -> " + DISP_HEIGHT);

		// The layout has to be inflated before the game view, the container and the ad view can be
		// found by id.
		setContentView(R.layout.main);
		TouchMeView gameView = (TouchMeView) findViewById(R.id.gameview);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.touchme_layout);

		AdView adView = (AdView)findViewById(R.id.adView);
		Log.e(getClass().getSimpleName(), "gameView -> " + gameView);
		Log.e(getClass().getSimpleName(), "layout -> " + layout);
		Log.e(getClass().getSimpleName(), "adView -> " + adView);
		
		// Five fixed slots filled in load order: sammy, nicole, julia, carla, anna. GameState and
		// TouchMeManager share this same array.
		LadyContext[] ladies = new LadyContext[5];
		
		refWidth = 332f;
		refHeight = 767f;
		// sammy
		ladies[0] = loadSammy();
		
		// nicole
		ladies[1] = loadNicole();
		
		// julia
		ladies[2] = loadJulia();
		
		// carla
		ladies[3] = loadCarla();
		
		// anna
		ladies[4] = loadAnna();

		GameState gameState = new GameState(ladies);

		// Set right after construction on every onCreate, so each launch puts the game state at
		// the hotspot tutorial value.
		gameState.setValue(GameState.Value.HOTSPOT_TUTORIAL);

		
		// Queried once here; the result decides whether the shake listener is created and is also
		// handed to the manager.
		boolean accelerometerSupported = isAccelerometerSupported();
		Log.i(getClass().getSimpleName(), "ACCELEROMETED SUPPORT: " + accelerometerSupported);

		// Registers at UI delivery rate and sets the game view as the listener's shake callback
		// target.
		if (accelerometerSupported) {
			mSensorListener = new ShakeEventListener();
			mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
			mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
			mSensorListener.setOnShakeListener(gameView);
		}
		
		// Later lifecycle callbacks reach music, the view and the ad view only through this
		// object, which is why it is built after the ladies, state and views exist.
		manager = new TouchMeManager(ladies, this, gameState, gameView, getResources(), DISP_WIDTH, DISP_HEIGHT, accelerometerSupported, adView);

		// If no settings map is stored or it lacks soundsEnabled, sounds default to on and that
		// default is written back, so the next launch takes the first branch; a stored value must
		// be a Boolean for the cast.
		Map<String,Object> fileParams = TouchMeManager.loadParams(this, "settings");
		if (fileParams != null && fileParams.get("soundsEnabled") != null) {
			manager.soundsEnabled = (Boolean)fileParams.get("soundsEnabled");
		}
		// this is the first time using app
		else {
			fileParams = new HashMap<String,Object>();
			fileParams.put("soundsEnabled", true);
			manager.soundsEnabled = true;
			
			TouchMeManager.saveParams(this, "settings", fileParams);
		}
		
		// The progress screen is initialised before the view receives it, and the screen the
		// manager returns for index 5 is queued as the view's next screen.
		ProgressScreen splashScreen = new ProgressScreen(manager, getResources(), DISP_WIDTH, DISP_HEIGHT);
		splashScreen.init();
		gameView.setProgressScreen(splashScreen);
		
		gameView.setNextScreen(manager.getScreen(5, null));
	}

	/**
	 * The accelerometer is queried afresh on each call; on a device without one mSensorManager is
	 * null and this does nothing.
	 */
	public void registerSensorListener() {
		if (isAccelerometerSupported()) {
			mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
		}
	}

	/**
	 * Counterpart of registerSensorListener, called from onStop so the sensor is not read while
	 * the activity is stopped.
	 */
	public void unregisterSensorListener() {
		if (isAccelerometerSupported()) {
			mSensorManager.unregisterListener(mSensorListener);
		}
	}

	
	/**
	 * Builds the first lady: three stages of five hotspots each, her images and sounds, then
	 * restores or creates her saved lock flag and stage index. Of the five loaders, this is the
	 * only one that leaves its lady unlocked on a first run.
	 */
	public LadyContext loadSammy() {
		// The same string names the LadyContext and the saved map for loadParams and saveParams,
		// so changing it changes which stored map is read and written.
		String name = "sammy";
		LadyStageContext stage1, stage2, stage3;
		
		// STAGE 1
		HotSpot[] spots1 = new HotSpot[5];
		// Arguments are the lt, eq and gt texts, then two points (x, y) and (bx, by) in 480 by 800
		// reference units. The first hotspot of every stage passes null for lt, so its text map
		// holds only eq and gt.
		spots1[0] = getHotspot(null,
					  getResources().getString(R.string.sammy_1_arm_eq),
					  getResources().getString(R.string.sammy_1_arm_gt),
					  69f, 362f, 62f, 446f);
		spots1[1] = getHotspot(getResources().getString(R.string.sammy_1_calf1_lt),
				 			   getResources().getString(R.string.sammy_1_calf1_eq),
				 			   getResources().getString(R.string.sammy_1_calf1_gt),
				 			   300f, 490f, 273f, 590f);
		spots1[2] = getHotspot(getResources().getString(R.string.sammy_1_calf2_lt),
						       getResources().getString(R.string.sammy_1_calf2_eq),
						       getResources().getString(R.string.sammy_1_calf2_gt),
						       288f, 326f, 348f, 422f);	
		spots1[3] = getHotspot(getResources().getString(R.string.sammy_1_thigh_lt),
			   	   			   getResources().getString(R.string.sammy_1_thigh_eq),
			   	   			   getResources().getString(R.string.sammy_1_thigh_gt),
			   	   			   134f, 427f, 222f, 359f);
		// The last hotspot of every stage passes null for gt, so its map holds only lt and eq.
		spots1[4] = getHotspot(getResources().getString(R.string.sammy_1_boobs_lt),
				   			   getResources().getString(R.string.sammy_1_boobs_eq),
				   			   null,
				   			   134f, 260f, 227f, 240f);
		
		
		
		// Stage arguments are the intro and final texts, the hotspot array, the shadow, neutral,
		// angry and happy drawables, then a fifth drawable and a flag. A stage with a fifth image
		// passes its id with true; one without passes -1 with false, as stage 2 below does.
		stage1 = new LadyStageContext(getResources().getString(R.string.sammy_1_intro),
									  getResources().getString(R.string.sammy_1_final),  
									  spots1,
									  R.drawable.sammy_stage1_shadow, 
									  R.drawable.sammy_stage1_neutral,
									  R.drawable.sammy_stage1_angry,
									  R.drawable.sammy_stage1_happy,
									  R.drawable.sammy_stage1_boobs,
									  true);
		

		// STAGE 2
		HotSpot[] spots2 = new HotSpot[5];
		spots2[0] = getHotspot(null,
					  getResources().getString(R.string.sammy_2_arm_eq),
					  getResources().getString(R.string.sammy_2_arm_gt),
					  288f, 350f, 303f, 434f);
		spots2[1] = getHotspot(getResources().getString(R.string.sammy_2_calf_lt),
				 			   getResources().getString(R.string.sammy_2_calf_eq),
				 			   getResources().getString(R.string.sammy_2_calf_gt),
				 			   115f, 508f, 98f, 590f);
		spots2[2] = getHotspot(getResources().getString(R.string.sammy_2_face_lt),
							   getResources().getString(R.string.sammy_2_face_eq),
							   getResources().getString(R.string.sammy_2_face_gt),
							   195f, 108f, 156f, 190f);
		spots2[3] = getHotspot(getResources().getString(R.string.sammy_2_thigh_lt),
			   	   			   getResources().getString(R.string.sammy_2_thigh_eq),
			   	   			   getResources().getString(R.string.sammy_2_thigh_gt),
			   	   			   139f, 461f, 238f, 457f);
		spots2[4] = getHotspot(getResources().getString(R.string.sammy_2_boobs_lt),
				   			   getResources().getString(R.string.sammy_2_boobs_eq),
				   			   null,
				   			   137f, 301f, 231f, 299f);
		
		// Sammy's second stage has no fifth image, so it gets -1 and false while her stages 1 and
		// 3 pass real ids with true.
		stage2 = new LadyStageContext(getResources().getString(R.string.sammy_2_intro),
				  					  getResources().getString(R.string.sammy_2_final),  
									  spots2,
									  R.drawable.sammy_stage2_shadow, 
									  R.drawable.sammy_stage2_neutral,
									  R.drawable.sammy_stage2_angry,
									  R.drawable.sammy_stage2_happy,
									  -1,
									  false);
		
		// STAGE 3
		HotSpot[] spots3 = new HotSpot[5];
		spots3[0] = getHotspot(null,
					  getResources().getString(R.string.sammy_3_arm_eq),
					  getResources().getString(R.string.sammy_3_arm_gt),
					  138f, 252f, 74f, 311f);
		
		spots3[1] = getHotspot(getResources().getString(R.string.sammy_3_face_lt),
							   getResources().getString(R.string.sammy_3_face_eq),
							   getResources().getString(R.string.sammy_3_face_gt),
							   299f, 150f, 250f, 214f);
		spots3[2] = getHotspot(getResources().getString(R.string.sammy_3_thigh_lt),
							   getResources().getString(R.string.sammy_3_thigh_eq),
							   getResources().getString(R.string.sammy_3_thigh_gt),
							   367f, 405f, 372f, 493f);
		spots3[3] = getHotspot(getResources().getString(R.string.sammy_3_tummy_lt),
		   	   			   getResources().getString(R.string.sammy_3_tummy_eq),
		   	   			   getResources().getString(R.string.sammy_3_tummy_gt),
		   	   			   176f, 423f, 255f, 425f);
		spots3[4] = getHotspot(getResources().getString(R.string.sammy_3_boobs_lt),
							   getResources().getString(R.string.sammy_3_boobs_eq),
							   null,
							   191f, 341f, 297f, 340f);

		
		stage3 = new LadyStageContext(getResources().getString(R.string.sammy_3_intro),
					                  getResources().getString(R.string.sammy_3_final),  
									  spots3,
									  R.drawable.sammy_stage3_shadow, 
									  R.drawable.sammy_stage3_neutral,
									  R.drawable.sammy_stage3_angry,
									  R.drawable.sammy_stage3_happy,
									  R.drawable.sammy_stage3_boobs,
									  true);
		
		// The lady takes her name, background, the stage-1 neutral drawable again, label and up
		// images, a three-entry lock, unlock and selected image array, the stages indexed by
		// stageNum, a list of sound ids and one final sound.
		LadyContext lady = new LadyContext(name,
										   R.drawable.sammy_bg,
										   R.drawable.sammy_stage1_neutral,
										   R.drawable.label_sammy,
										   R.drawable.sammy_up,
										   new int[]{R.drawable.sammy_lock, R.drawable.sammy_unlock, R.drawable.sammy_unlock_select},
										   new LadyStageContext[]{stage1, stage2, stage3},									
										   new int[]{R.raw.sammy_groan1, R.raw.sammy_groan2, R.raw.sammy_groan3, R.raw.sammy_groan4, R.raw.sammy_groan5},
										   R.raw.sammy_final_groan);

		// look for param file
		Map<String, Object> params = TouchMeManager.loadParams(this, name);
		Log.i(getClass().getSimpleName(), "SAMMY PARAMS:" + params);
		// A stored map must hold a Boolean under locked and an Integer under stageNum, because
		// both are cast and unboxed directly; a null map means nothing has been saved under this
		// name yet.
		if (params != null) {
			lady.locked = (Boolean)params.get("locked");
			lady.stageNum = (Integer)params.get("stageNum");
		}
		// default params
		else {
			// First run: Sammy starts unlocked at stage index 0, which selects stage1, and the
			// defaults are saved at once so later launches read them back.
			lady.locked = false;
			lady.stageNum = 0;
			
			params = new HashMap<String,Object>();
			params.put("locked", false);
			params.put("stageNum", 0); // zero indexed 
			TouchMeManager.saveParams(this, name, params);
		}

		// set title and description
		lady.description = getResources().getString(R.string.sammy_description);
		lady.title = getResources().getString(R.string.sammy_title);

		return lady;	
	} // loadSammy()
	
	/**
	 * Builds nicole the same way as loadSammy. Her stages 1 and 2 carry a fifth image and stage 3
	 * passes -1, and a first run saves her as locked.
	 */
	public LadyContext loadNicole() {
		String name = "nicole";
		LadyStageContext stage1, stage2, stage3;
		
		// STAGE 1
		HotSpot[] spots1 = new HotSpot[5];
		spots1[0] = getHotspot(null,
					  getResources().getString(R.string.nicole_1_arm_eq),
					  getResources().getString(R.string.nicole_1_arm_gt),
					  46f, 343f, 85f, 402f);
		// Worked example: on a 320-pixel-wide display this calf spot's first point becomes 300 ×
		// 216 / 480 = 135 and 480 × 640 / 800 = 384.
		spots1[1] = getHotspot(getResources().getString(R.string.nicole_1_calf_lt),
				 			   getResources().getString(R.string.nicole_1_calf_eq),
				 			   getResources().getString(R.string.nicole_1_calf_gt),
					    	   216f, 640f, 160f, 697f);
		spots1[2] = getHotspot(getResources().getString(R.string.nicole_1_thighs_lt),
						       getResources().getString(R.string.nicole_1_thighs_eq),
						       getResources().getString(R.string.nicole_1_thighs_gt),
							   173f, 495f, 224f, 544f);	
		spots1[3] = getHotspot(getResources().getString(R.string.nicole_1_tummy_lt),
			   	   			   getResources().getString(R.string.nicole_1_tummy_eq),
			   	   			   getResources().getString(R.string.nicole_1_tummy_gt),
			   	   			   220f, 328f, 211f, 369f);
		spots1[4] = getHotspot(getResources().getString(R.string.nicole_1_boobs_lt),
				   			   getResources().getString(R.string.nicole_1_boobs_eq),
				   			   null,
				   			   176f, 244f, 240f, 273f);
		
		
		// Stage 1 ends with a real fifth drawable and true, the pairing getHotspot's callers use
		// when a stage has that extra image.
		stage1 = new LadyStageContext(getResources().getString(R.string.nicole_1_intro),
									  getResources().getString(R.string.nicole_1_final),  
									  spots1,
									  R.drawable.nicole_stage1_shadow, 
									  R.drawable.nicole_stage1_neutral,
									  R.drawable.nicole_stage1_angry,
									  R.drawable.nicole_stage1_happy,
									  R.drawable.nicole_stage1_boobs,
									  true);
		

		// STAGE 2
		HotSpot[] spots2 = new HotSpot[5];
		spots2[0] = getHotspot(null,
					  getResources().getString(R.string.nicole_2_calf_eq),
					  getResources().getString(R.string.nicole_2_calf_gt),
					  245f, 616f, 246f, 690f);
		
		spots2[1] = getHotspot(getResources().getString(R.string.nicole_2_shoulders_lt),
				 			   getResources().getString(R.string.nicole_2_shoulders_eq),
				 			   getResources().getString(R.string.nicole_2_shoulders_gt),
				 			   215f, 188f, 308f, 223f);
		spots2[2] = getHotspot(getResources().getString(R.string.nicole_2_thighs_lt),
							   getResources().getString(R.string.nicole_2_thighs_eq),
							   getResources().getString(R.string.nicole_2_thighs_gt),
							   116f, 516f, 113f, 602f);
		spots2[3] = getHotspot(getResources().getString(R.string.nicole_2_tummy_lt),
			   	   			   getResources().getString(R.string.nicole_2_tummy_eq),
			   	   			   getResources().getString(R.string.nicole_2_tummy_gt),
			   	   			   154f, 404f, 222f, 392f);
		spots2[4] = getHotspot(getResources().getString(R.string.nicole_2_boobs_lt),
				   			   getResources().getString(R.string.nicole_2_boobs_eq),
				   			   null,
				   			   126f, 274f, 213f, 273f);
		
		// Unlike Sammy, Nicole's second stage also has a fifth image, so it passes an id with
		// true.
		stage2 = new LadyStageContext(getResources().getString(R.string.nicole_2_intro),
				  					  getResources().getString(R.string.nicole_2_final),  
									  spots2,
									  R.drawable.nicole_stage2_shadow, 
									  R.drawable.nicole_stage2_neutral,
									  R.drawable.nicole_stage2_angry,
									  R.drawable.nicole_stage2_happy,
									  R.drawable.nicole_stage2_boobs,
									  true);
		
		// STAGE 3
		HotSpot[] spots3 = new HotSpot[5];
		spots3[0] = getHotspot(null,
					  getResources().getString(R.string.nicole_3_thighs_eq),
					  getResources().getString(R.string.nicole_3_thighs_gt),
					  184f, 495f, 200f, 580f);
		
		spots3[1] = getHotspot(getResources().getString(R.string.nicole_3_arm_lt),
							   getResources().getString(R.string.nicole_3_arm_eq),
							   getResources().getString(R.string.nicole_3_arm_gt),
							   57f, 243f, 107f, 193f);
		spots3[2] = getHotspot(getResources().getString(R.string.nicole_3_upperback_lt),
							   getResources().getString(R.string.nicole_3_upperback_eq),
							   getResources().getString(R.string.nicole_3_upperback_gt),
							   196f, 184f, 248f, 217f);
		spots3[3] = getHotspot(getResources().getString(R.string.nicole_3_lowerback_lt),
		   	   			   getResources().getString(R.string.nicole_3_lowerback_eq),
		   	   			   getResources().getString(R.string.nicole_3_lowerback_gt),
		   	   			   174f, 317f, 238f, 330f);
		spots3[4] = getHotspot(getResources().getString(R.string.nicole_3_buns_lt),
							   getResources().getString(R.string.nicole_3_buns_eq),
							   null,
							   250f, 381f, 255f, 448f);

		
		// Nicole's third stage has no fifth image, hence -1 with false.
		stage3 = new LadyStageContext(getResources().getString(R.string.nicole_3_intro),
					                  getResources().getString(R.string.nicole_3_final),  
									  spots3,
									  R.drawable.nicole_stage3_shadow, 
									  R.drawable.nicole_stage3_neutral,
									  R.drawable.nicole_stage3_angry,
									  R.drawable.nicole_stage3_happy,
									  -1,
									  false);
		

		
		LadyContext lady = new LadyContext(name,
										   R.drawable.nicole_bg,
										   R.drawable.nicole_stage1_neutral,
										   R.drawable.label_nicole,
										   R.drawable.nicole_up,
										   new int[]{R.drawable.nicole_lock, R.drawable.nicole_unlock, R.drawable.nicole_unlock_select},
										   new LadyStageContext[]{stage1, stage2, stage3},									
										   new int[]{R.raw.nicole_groan1, R.raw.nicole_groan2, R.raw.nicole_groan3, R.raw.nicole_groan4, R.raw.nicole_groan4, R.raw.nicole_groan6},
										   R.raw.nicole_final_groan);

		// look for param file
		Map<String, Object> params = TouchMeManager.loadParams(this, name);
		Log.i(getClass().getSimpleName(), name + " PARAMS: " + params);
		// Saved values replace the defaults; the casts need both keys present with Boolean and
		// Integer values.
		if (params != null) {
			lady.locked = (Boolean)params.get("locked");
			lady.stageNum = (Integer)params.get("stageNum");
		}
		// default params
		else {
			// No saved map: Nicole starts locked at stage 0, and that default is written
			// immediately so the next launch follows the branch above.
			lady.locked = true;
			lady.stageNum = 0;
			
			params = new HashMap<String,Object>();
			params.put("locked", true);
			params.put("stageNum", 0); // zero indexed 
			TouchMeManager.saveParams(this, name, params);
		}
		

		// set title and description
		lady.description = getResources().getString(R.string.nicole_description);
		lady.title = getResources().getString(R.string.nicole_title);
		return lady;		
	}
	
	/**
	 * Builds julia as the other loaders do. Stages 1 and 2 have a fifth image, stage 3 does not,
	 * and a first run saves her as locked.
	 */
	public LadyContext loadJulia() {
		String name = "julia";

		LadyStageContext stage1, stage2, stage3;
		// STAGE 1
		HotSpot[] spots1 = new HotSpot[5];
		spots1[0] = getHotspot(null,
					  getResources().getString(R.string.julia_1_arm_eq),
					  getResources().getString(R.string.julia_1_arm_gt),
					  68f, 240f, 55f, 312f);
		spots1[1] = getHotspot(getResources().getString(R.string.julia_1_calf1_lt),
				 			   getResources().getString(R.string.julia_1_calf1_eq),
				 			   getResources().getString(R.string.julia_1_calf1_gt),
				 			   211f, 511f, 236f, 580f);
		spots1[2] = getHotspot(getResources().getString(R.string.julia_1_calf2_lt),
						       getResources().getString(R.string.julia_1_calf2_eq),
						       getResources().getString(R.string.julia_1_calf2_gt),
						       273f, 448f, 305f, 513f);	
		spots1[3] = getHotspot(getResources().getString(R.string.julia_1_thigh_lt),
			   	   			   getResources().getString(R.string.julia_1_thigh_eq),
			   	   			   getResources().getString(R.string.julia_1_thigh_gt),
			   	   			   101f, 466f, 174f, 414f);
		spots1[4] = getHotspot(getResources().getString(R.string.julia_1_boobs_lt),
				   			   getResources().getString(R.string.julia_1_boobs_eq),
				   			   null,
				   			   153f, 291f, 219f, 283f);
		
		
		stage1 = new LadyStageContext(getResources().getString(R.string.julia_1_intro),
									  getResources().getString(R.string.julia_1_final),  
									  spots1,
									  R.drawable.julia_stage1_shadow, 
									  R.drawable.julia_stage1_neutral,
									  R.drawable.julia_stage1_angry,
									  R.drawable.julia_stage1_happy,
									  R.drawable.julia_stage1_boobs,
									  true);

		// STAGE 2
		HotSpot[] spots2 = new HotSpot[5];
		spots2[0] = getHotspot(null,
					  getResources().getString(R.string.julia_2_shoulders_eq),
					  getResources().getString(R.string.julia_2_shoulders_gt),
					  176f, 114f, 237f, 175f);
		spots2[1] = getHotspot(getResources().getString(R.string.julia_2_calf_lt),
				 			   getResources().getString(R.string.julia_2_calf_eq),
				 			   getResources().getString(R.string.julia_2_calf_gt),
				 			   280f, 550f, 295f, 613f);
		spots2[2] = getHotspot(getResources().getString(R.string.julia_2_thighs_lt),
							   getResources().getString(R.string.julia_2_thighs_eq),
							   getResources().getString(R.string.julia_2_thighs_gt),
							   302f, 403f, 265f, 467f);
		// In this stage the fourth hotspot keeps all three texts; only the fifth hotspot drops gt.
		spots2[3] = getHotspot(getResources().getString(R.string.julia_2_boobs_lt),
			   	   			   getResources().getString(R.string.julia_2_boobs_eq),
			   	   			   getResources().getString(R.string.julia_2_boobs_gt),
			   	   			   164f, 222f, 167f, 282f);
		spots2[4] = getHotspot(getResources().getString(R.string.julia_2_buns_lt),
							   getResources().getString(R.string.julia_2_buns_eq),
							   null,
							   367f, 304f, 370f, 360f);
		
		stage2 = new LadyStageContext(getResources().getString(R.string.julia_2_intro),
				  					  getResources().getString(R.string.julia_2_final),  
									  spots2,
									  R.drawable.julia_stage2_shadow, 
									  R.drawable.julia_stage2_neutral,
									  R.drawable.julia_stage2_angry,
									  R.drawable.julia_stage2_happy,
									  R.drawable.julia_stage2_boobs,
									  true);
		
		// STAGE 3
		HotSpot[] spots3 = new HotSpot[5];
		spots3[0] = getHotspot(null,
					  getResources().getString(R.string.julia_3_calf1_eq),
					  getResources().getString(R.string.julia_3_calf1_gt),
					  113f, 538f, 122f, 611f);
		spots3[1] = getHotspot(getResources().getString(R.string.julia_3_calf2_lt),
				 			   getResources().getString(R.string.julia_3_calf2_eq),
				 			   getResources().getString(R.string.julia_3_calf2_gt),
				 			   190f, 334f, 207f, 407f);
		// Worked example: on a display 240 or fewer pixels wide this face spot's first point
		// becomes 210 × 313 / 480 = 136.9375 and 320 × 200 / 800 = 80.
		spots3[2] = getHotspot(getResources().getString(R.string.julia_3_face_lt),
							   getResources().getString(R.string.julia_3_face_eq),
							   getResources().getString(R.string.julia_3_face_gt),
							   313f, 200f, 350f, 170f);
		spots3[3] = getHotspot(getResources().getString(R.string.julia_3_arm_lt),
			   	   			   getResources().getString(R.string.julia_3_arm_eq),
			   	   			   getResources().getString(R.string.julia_3_arm_gt),
			   	   			   310f, 450f, 350f, 410f);
		spots3[4] = getHotspot(getResources().getString(R.string.julia_3_boobs_lt),
							   getResources().getString(R.string.julia_3_boobs_eq),
				   			   null,
				   			   260f, 275f, 303f, 314f);

		
		// The third stage passes -1 and false because it has no fifth image.
		stage3 = new LadyStageContext(getResources().getString(R.string.julia_3_intro),
					                  getResources().getString(R.string.julia_3_final),  
									  spots3,
									  R.drawable.julia_stage3_shadow, 
									  R.drawable.julia_stage3_neutral,
									  R.drawable.julia_stage3_angry,
									  R.drawable.julia_stage3_happy,
									  -1,
									  false);
		
		
		LadyContext lady = new LadyContext(name,
										   R.drawable.julia_bg,
										   R.drawable.julia_stage1_neutral,
										   R.drawable.label_julia,
										   R.drawable.julia_up,
										   new int[]{R.drawable.julia_lock, R.drawable.julia_unlock, R.drawable.julia_unlock_select},
										   new LadyStageContext[]{stage1, stage2, stage3},									
										   new int[]{R.raw.julia_groan1, R.raw.julia_groan2, R.raw.julia_groan3, R.raw.julia_groan4, R.raw.julia_groan5},
										   R.raw.julia_final_groan);


		// look for param file
		Map<String, Object> params = TouchMeManager.loadParams(this, name);
		Log.i(getClass().getSimpleName(), name + " PARAMS: " + params);
		// Restores Julia's saved lock flag and stage index; a missing key would unbox null in the
		// casts.
		if (params != null) {
			lady.locked = (Boolean)params.get("locked");
			lady.stageNum = (Integer)params.get("stageNum");
		}
		// default params
		else {
			// First run: Julia starts locked at stage 0 and the default map is persisted at once.
			lady.locked = true;
			lady.stageNum = 0;
			
			params = new HashMap<String,Object>();
			params.put("locked", true);
			params.put("stageNum", 0); // zero indexed 
			TouchMeManager.saveParams(this, name, params);
		}

		// set title and description
		lady.description = getResources().getString(R.string.julia_description);
		lady.title = getResources().getString(R.string.julia_title);
		return lady;		
	}
	
	/**
	 * Builds carla as the other loaders do. Only stage 1 has a fifth image, stages 2 and 3 pass
	 * -1, and a first run saves her as locked.
	 */
	public LadyContext loadCarla() {
		String name = "carla";

		LadyStageContext stage1, stage2, stage3;
		// STAGE 1
		HotSpot[] spots1 = new HotSpot[5];
		spots1[0] = getHotspot(null,
					  getResources().getString(R.string.carla_1_face_eq),
					  getResources().getString(R.string.carla_1_face_gt),
					  226f, 133f, 200f, 181f);
		spots1[1] = getHotspot(getResources().getString(R.string.carla_1_arm_lt),
				 			   getResources().getString(R.string.carla_1_arm_eq),
				 			   getResources().getString(R.string.carla_1_arm_gt),
				 			   310f, 300f, 320f, 360f);
		spots1[2] = getHotspot(getResources().getString(R.string.carla_1_calf_lt),
						       getResources().getString(R.string.carla_1_calf_eq),
						       getResources().getString(R.string.carla_1_calf_gt),
						       263f, 542f, 275f, 616f);	
		spots1[3] = getHotspot(getResources().getString(R.string.carla_1_thigh_lt),
			   	   			   getResources().getString(R.string.carla_1_thigh_eq),
			   	   			   getResources().getString(R.string.carla_1_thigh_gt),
			   	   			   226f, 450f, 283f, 434f);
		spots1[4] = getHotspot(getResources().getString(R.string.carla_1_boobs_lt),
				   			   getResources().getString(R.string.carla_1_boobs_eq),
				   			   null,
				   			   170f, 305f, 236f, 308f);
		
		
		stage1 = new LadyStageContext(getResources().getString(R.string.carla_1_intro),
									  getResources().getString(R.string.carla_1_final),  
									  spots1,
									  R.drawable.carla_stage1_shadow, 
									  R.drawable.carla_stage1_neutral,
									  R.drawable.carla_stage1_angry,
									  R.drawable.carla_stage1_happy,
									  R.drawable.carla_stage1_boobs,
									  true);

		// STAGE 2
		HotSpot[] spots2 = new HotSpot[5];
		spots2[0] = getHotspot(null,
					  getResources().getString(R.string.carla_2_calf1_eq),
					  getResources().getString(R.string.carla_2_calf1_gt),
					  340f, 510f, 335f, 595f);
		spots2[1] = getHotspot(getResources().getString(R.string.carla_2_calf2_lt),
				 			   getResources().getString(R.string.carla_2_calf2_eq),
				 			   getResources().getString(R.string.carla_2_calf2_gt),
				 			   110f, 480f, 170f, 485f);
		spots2[2] = getHotspot(getResources().getString(R.string.carla_2_arm_lt),
							   getResources().getString(R.string.carla_2_arm_eq),
							   getResources().getString(R.string.carla_2_arm_gt),
							   300f, 390f, 326f, 334f);
		spots2[3] = getHotspot(getResources().getString(R.string.carla_2_tummy_lt),
			   	   			   getResources().getString(R.string.carla_2_tummy_eq),
			   	   			   getResources().getString(R.string.carla_2_tummy_gt),
			   	   			   237f, 334f, 240f, 390f);
		spots2[4] = getHotspot(getResources().getString(R.string.carla_2_boobs_lt),
							   getResources().getString(R.string.carla_2_boobs_eq),
				   			   null,
				   			   210f, 260f, 270f, 240f);
		
		// Carla's second stage has no fifth image, so -1 with false.
		stage2 = new LadyStageContext(getResources().getString(R.string.carla_2_intro),
				  					  getResources().getString(R.string.carla_2_final),  
									  spots2,
									  R.drawable.carla_stage2_shadow, 
									  R.drawable.carla_stage2_neutral,
									  R.drawable.carla_stage2_angry,
									  R.drawable.carla_stage2_happy,
									  -1,
									  false);
		
		// STAGE 3
		HotSpot[] spots3 = new HotSpot[5];
		spots3[0] = getHotspot(null,
					  getResources().getString(R.string.carla_3_shoulders_eq),
					  getResources().getString(R.string.carla_3_shoulders_gt),
					  335f, 222f, 366f, 270f);
		// Worked example: on an exact 480 by 854 display x stays 106 and y becomes 854 × 612 / 800
		// = 653.31.
		spots3[1] = getHotspot(getResources().getString(R.string.carla_3_calf1_lt),
				 			   getResources().getString(R.string.carla_3_calf1_eq),
				 			   getResources().getString(R.string.carla_3_calf1_gt),
				 			   106f, 612f, 150f, 545f);
		spots3[2] = getHotspot(getResources().getString(R.string.carla_3_calf2_lt),
							   getResources().getString(R.string.carla_3_calf2_eq),
							   getResources().getString(R.string.carla_3_calf2_gt),
							   120f, 409f, 146f, 350f);
		spots3[3] = getHotspot(getResources().getString(R.string.carla_3_thigh_lt),
			   	   			   getResources().getString(R.string.carla_3_thigh_eq),
			   	   			   getResources().getString(R.string.carla_3_thigh_gt),
			   	   			   202f, 448f, 250f, 495f);
		// The fifth hotspot of this stage also omits gt, leaving only lt and eq in its text map.
		spots3[4] = getHotspot(getResources().getString(R.string.carla_3_tummy_lt),
							   getResources().getString(R.string.carla_3_tummy_eq),
							   null,
							   225f, 340f, 266f, 377f);

		
		stage3 = new LadyStageContext(getResources().getString(R.string.carla_3_intro),
					                  getResources().getString(R.string.carla_3_final),  
									  spots3,
									  R.drawable.carla_stage3_shadow, 
									  R.drawable.carla_stage3_neutral,
									  R.drawable.carla_stage3_angry,
									  R.drawable.carla_stage3_happy,
									  -1,
									  false);
		
		
		LadyContext lady = new LadyContext(name,
										   R.drawable.carla_bg,
										   R.drawable.carla_stage1_neutral,
										   R.drawable.label_carla,
										   R.drawable.carla_up,
										   new int[]{R.drawable.carla_lock, R.drawable.carla_unlock, R.drawable.carla_unlock_select},
										   new LadyStageContext[]{stage1, stage2, stage3},									
										   new int[]{R.raw.carla_groan1, R.raw.carla_groan2, R.raw.carla_groan3, R.raw.carla_groan4},
										   R.raw.carla_final_groan);

		// look for param file
		Map<String, Object> params = TouchMeManager.loadParams(this, name);
		Log.i(getClass().getSimpleName(), name + " PARAMS: " + params);
		// Saved lock flag and stage index override the defaults; the stored map needs both keys
		// with Boolean and Integer values.
		if (params != null) {
			lady.locked = (Boolean)params.get("locked");
			lady.stageNum = (Integer)params.get("stageNum");
		}
		// default params
		else {
			// First run: Carla starts locked at stage 0, saved immediately under her name.
			lady.locked = true;
			lady.stageNum = 0;
			
			params = new HashMap<String,Object>();
			params.put("locked", true);
			params.put("stageNum", 0); // zero indexed 
			TouchMeManager.saveParams(this, name, params);
		}

		// set title and description
		lady.description = getResources().getString(R.string.carla_description);
		lady.title = getResources().getString(R.string.carla_title);
		return lady;		
	}
	
	/**
	 * Builds anna as the other loaders do. Stage 1 has no fifth image while stages 2 and 3 do, and
	 * a first run saves her as locked.
	 */
	public LadyContext loadAnna() {
		String name = "anna";

		LadyStageContext stage1, stage2, stage3;
		// STAGE 1
		HotSpot[] spots1 = new HotSpot[5];
		spots1[0] = getHotspot(null,
					  getResources().getString(R.string.anna_1_arm1_eq),
					  getResources().getString(R.string.anna_1_arm1_gt),
					  85f, 285f, 80f, 373f);
		spots1[1] = getHotspot(getResources().getString(R.string.anna_1_calf1_lt),
				 			   getResources().getString(R.string.anna_1_calf1_eq),
				 			   getResources().getString(R.string.anna_1_calf1_gt),
				 			   100f, 617f, 126f, 543f);
		spots1[2] = getHotspot(getResources().getString(R.string.anna_1_calf2_lt),
						       getResources().getString(R.string.anna_1_calf2_eq),
						       getResources().getString(R.string.anna_1_calf2_gt),
						       264f, 533f, 293f, 616f);	
		spots1[3] = getHotspot(getResources().getString(R.string.anna_1_arm2_lt),
			   	   			   getResources().getString(R.string.anna_1_arm2_eq),
			   	   			   getResources().getString(R.string.anna_1_arm2_gt),
			   	   			   220f, 338f, 212f, 422f);
		spots1[4] = getHotspot(getResources().getString(R.string.anna_1_face_lt),
				   			   getResources().getString(R.string.anna_1_face_eq),
				   			   null,
				   			   165f, 124f, 207f, 181f);
		
		
		// Anna's first stage has no fifth image, so it gets -1 and false, the reverse of the other
		// four ladies' first stages.
		stage1 = new LadyStageContext(getResources().getString(R.string.anna_1_intro),
									  getResources().getString(R.string.anna_1_final),  
									  spots1,
									  R.drawable.anna_stage1_shadow, 
									  R.drawable.anna_stage1_neutral,
									  R.drawable.anna_stage1_angry,
									  R.drawable.anna_stage1_happy,
									  -1,
									  false);

		// STAGE 2
		HotSpot[] spots2 = new HotSpot[5];
		spots2[0] = getHotspot(null,
					  getResources().getString(R.string.anna_2_hands_eq),
					  getResources().getString(R.string.anna_2_hands_gt),
					  68f, 345f, 104f, 375f);
		spots2[1] = getHotspot(getResources().getString(R.string.anna_2_shoulders_lt),
				 			   getResources().getString(R.string.anna_2_shoulders_eq),
				 			   getResources().getString(R.string.anna_2_shoulders_gt),
				 			   256f, 185f, 280f, 250f);
		// Nothing orders the two points: here y runs from 100 down to 40, and getHotspot scales
		// each coordinate on its own.
		spots2[2] = getHotspot(getResources().getString(R.string.anna_2_head_lt),
							   getResources().getString(R.string.anna_2_head_eq),
							   getResources().getString(R.string.anna_2_head_gt),
							   186f, 100f, 240f, 40f);
		spots2[3] = getHotspot(getResources().getString(R.string.anna_2_calf_lt),
			   	   			   getResources().getString(R.string.anna_2_calf_eq),
			   	   			   getResources().getString(R.string.anna_2_calf_gt),
			   	   			   108f, 463f, 105f, 543f);
		spots2[4] = getHotspot(getResources().getString(R.string.anna_2_boobs_lt),
							   getResources().getString(R.string.anna_2_boobs_eq),
							   null,
							   140f, 255f, 200f, 265f);
		
		stage2 = new LadyStageContext(getResources().getString(R.string.anna_2_intro),
				  					  getResources().getString(R.string.anna_2_final),  
									  spots2,
									  R.drawable.anna_stage2_shadow, 
									  R.drawable.anna_stage2_neutral,
									  R.drawable.anna_stage2_angry,
									  R.drawable.anna_stage2_happy,
									  R.drawable.anna_stage2_boobs,
									  true);
		
		// STAGE 3
		HotSpot[] spots3 = new HotSpot[5];
		// Worked example: on a 320-pixel-wide display this arm spot's first point becomes 300 ×
		// 405 / 480 = 253.125 and 480 × 477 / 800 = 286.2.
		spots3[0] = getHotspot(null,
					  getResources().getString(R.string.anna_3_arm_eq),
					  getResources().getString(R.string.anna_3_arm_gt),
					  405f, 477f, 415f, 577f);
		spots3[1] = getHotspot(getResources().getString(R.string.anna_3_thigh1_lt),
				 			   getResources().getString(R.string.anna_3_thigh1_eq),
				 			   getResources().getString(R.string.anna_3_thigh1_gt),
				 			   213f, 670f, 290f, 619f);
		spots3[2] = getHotspot(getResources().getString(R.string.anna_3_thigh2_lt),
							   getResources().getString(R.string.anna_3_thigh2_eq),
							   getResources().getString(R.string.anna_3_thigh2_gt),
							   50f, 560f, 119f, 614f);
		spots3[3] = getHotspot(getResources().getString(R.string.anna_3_tummy_lt),
			   	   			   getResources().getString(R.string.anna_3_tummy_eq),
			   	   			   getResources().getString(R.string.anna_3_tummy_gt),
			   	   			   202f, 460f, 230f, 530f);
		spots3[4] = getHotspot(getResources().getString(R.string.anna_3_boobs_lt),
							   getResources().getString(R.string.anna_3_boobs_eq),
							   null,
							   155f, 327f, 230f, 310f);

		
		stage3 = new LadyStageContext(getResources().getString(R.string.anna_3_intro),
					                  getResources().getString(R.string.anna_3_final),  
									  spots3,
									  R.drawable.anna_stage3_shadow, 
									  R.drawable.anna_stage3_neutral,
									  R.drawable.anna_stage3_angry,
									  R.drawable.anna_stage3_happy,
									  R.drawable.anna_stage3_boobs,
									  true);
		
		
		LadyContext lady = new LadyContext(name,
										   R.drawable.anna_bg,
										   R.drawable.anna_stage1_neutral,
										   R.drawable.label_anna,
										   R.drawable.anna_up,
										   new int[]{R.drawable.anna_lock, R.drawable.anna_unlock, R.drawable.anna_unlock_select},
										   new LadyStageContext[]{stage1, stage2, stage3},									
										   new int[]{R.raw.anna_groan1, R.raw.anna_groan2, R.raw.anna_groan3, R.raw.anna_groan4},
										   R.raw.anna_final_groan);

		// look for param file
		Map<String, Object> params = TouchMeManager.loadParams(this, name);
		Log.i(getClass().getSimpleName(), name + " PARAMS: " + params);
		// Restores Anna's saved lock flag and stage index, with the same casts and key rules as
		// the other loaders.
		if (params != null) {
			lady.locked = (Boolean)params.get("locked");
			lady.stageNum = (Integer)params.get("stageNum");
		}
		// default params
		else {
			// First run: Anna starts locked at stage 0, and the defaults are written so the next
			// launch reads them.
			lady.locked = true;
			lady.stageNum = 0;
			
			params = new HashMap<String,Object>();
			params.put("locked", true);
			params.put("stageNum", 0); // zero indexed 
			TouchMeManager.saveParams(this, name, params);
		}

		// set title and description
		lady.description = getResources().getString(R.string.anna_description);
		lady.title = getResources().getString(R.string.anna_title);
		
		
		return lady;
		
	}
	
	/**
	 * Asks the sensor service for every accelerometer on each call and returns true when the list
	 * has at least one entry; onCreate and both sensor helpers rely on it.
	 */
	public boolean isAccelerometerSupported() {
		SensorManager sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE); 
		List<Sensor> sensors = sm.getSensorList(Sensor.TYPE_ACCELEROMETER);
		return sensors.size() > 0;
	}
	
	// scales hotspot coordinates from the 480 x 800 reference layout to the display
	private HotSpot getHotspot(String lt, String eq, String gt, float x, float y, float bx, float by) {
		
		// Text map keyed lt, eq and gt; an absent key marks a missing text, while eq is always
		// stored, even when the value passed is null.
		Map<String,String> partTexts = new HashMap<String,String>(3);
		if (lt != null) 
			partTexts.put("lt", lt);
		partTexts.put("eq", eq);
		if (gt != null)
			partTexts.put("gt", gt);
		
		HotSpot result = null;
		// Displays 240 or fewer pixels wide map onto a 210 by 320 area whatever their height; the
		// point (69, 362) becomes 210 × 69 / 480 = 30.1875 and 320 × 362 / 800 = 144.8.
		if (DISP_WIDTH <= 240f) {
			result = new HotSpot(partTexts, 
								 210f * x / 480f, 
								 320f * y / 800f, 
								 210f * bx / 480f, 
								 320f * by / 800f);
		}
		else if (DISP_WIDTH > 240f && DISP_WIDTH <= 360f) {
			// Widths above 240 and up to 360 map onto 300 by 480, so the same point becomes 43.125
			// and 217.2; the greater-than-240 test only restates that the first branch failed.
			result = new HotSpot(partTexts, 
									  300f * x / 480f, 
									  480f * y / 800f, 
									  300f * bx / 480f, 
									  480f * by / 800f);
		}
		else if (DISP_WIDTH == 480f && DISP_HEIGHT == 854f) {
			// Only an exact 480 by 854 display scales the height alone: x stays unchanged and y
			// 362 becomes 854 × 362 / 800 = 386.435.
			result = new HotSpot(partTexts, 
									  480f * x / 480f,
									  854f * y / 800f, 
									  480f * bx / 480f, 
									  854f * by / 800f);
		}
		else {
			// Every other size, including widths between 360 and 480 and 480-wide displays of
			// other heights, uses the reference coordinates unscaled.
			result = new HotSpot(partTexts, x, y, bx, by);
		}
		return result;
	}
}
