/*
 * Builds and runs the game screen: onCreate reads the display size into static fields, inflates
 * the layout, builds five characters with three stages of scaled hotspots each, and hands them
 * with a GameState to a TouchMeManager. Each character's lock flag and stage number, and the
 * global sound flag, are read through TouchMeManager.loadParams under a string key, and defaults
 * are written back with saveParams on first run. The lifecycle callbacks pause and resume music
 * through the manager and remove and re-add the shake listener. DISP_WIDTH and DISP_HEIGHT must be
 * set before the character loaders run, because getHotspot scales every coordinate from them.
 */
package com.belnoro.touchmeads;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.velletra.game.ScreenObject;
import com.velletra.touchmeads.R;
import com.google.ads.AdView;

import java.util.HashMap;
import java.util.Map;

/**
 * Owns the game's TouchMeManager, its sensor hookup and the setup of all character data; the game
 * screens themselves live in the view and the manager.
 */
public class TouchMeActivity extends Activity {

	/**
	 * Log tag shared by the lifecycle callbacks so their "!!!!!!!!" entries can be filtered
	 * together.
	 */
	private static String LC = "LIFECYCLE"; 
	/**
	 * Assigned near the end of onCreate; onPause, onPostResume and onDestroy dereference it
	 * without a null check, so it must be set before any of those run.
	 */
	public TouchMeManager manager; 
	/**
	 * Display width in pixels, written once in onCreate before the hotspots are built; getHotspot
	 * picks its scaling branch from this value and DISP_HEIGHT.
	 */
	public static float DISP_WIDTH; 
	public static float DISP_HEIGHT; 
	/**
	 * Assigned only when an accelerometer is present; registerSensorListener and
	 * unregisterSensorListener repeat that check before touching this field and mSensorListener,
	 * so neither is used while null.
	 */
	private SensorManager mSensorManager;
	private ShakeEventListener mSensorListener;
	float w1,h1;

	@Override
	public void onBackPressed() {
		Log.i(LC, "!!!!!!!! onBackPressed");
		// With a manager, back presses go to the view, which decides whether to change screens;
		// without one, the default handling finishes the activity.
		if(manager!=null) { 
			manager.getView().onBackPressed();
		} else { 
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// The ad cleanup is wrapped so an exception there is only logged and the music, sensor and
		// super.onDestroy steps below still run.
		try { 
			if(manager.adView!=null) { 
				manager.adView.destroy();
			}
		} catch(Exception e) { 
			Log.e(LC, "Failed to destroy adView...",e);
		}
		Log.i(LC, "!!!!!!!! onDestroy");
		// Music is stopped for good here, unlike onPause, which only pauses it when music is
		// enabled.
		manager.killMusic();
		unregisterSensorListener();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		Log.i(LC, "!!!!!!!! onPause");
		super.onPause();
		// Pause is requested only when music is enabled, so nothing is asked of the player when
		// music is turned off.
		if(manager.musicEnabled==true) { 
			manager.pauseMusic();
		}
		// Shakes are not listened for while paused; onResume registers the listener again.
		unregisterSensorListener();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		Log.i(LC, "!!!!!!!! onPostCreate");
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onPostResume() {
		Log.i(LC, "!!!!!!!! onPostResume");
		super.onPostResume();
		// The current screen decides whether music restarts; it is read after super.onPostResume
		// so the view is already resumed.
		ScreenObject current = manager.getView().getCurrentScreen();
		Log.i(LC, "!!!!!!!! onPostResume -> current screen -> " + current);
		Log.i(LC, "!!!!!!!! onPostResume -> manager.musicEnabled -> " + manager.musicEnabled);
		// Music restarts only when it is enabled, a screen exists, and that screen is not the
		// music settings, game or splash screen; for example, on a menu screen with musicEnabled
		// true playMusic is called, but on the game screen the music is left as it is.
		if(manager.musicEnabled==true && current!=null && !(current instanceof SetMusicMenu) && !(current instanceof TouchMeGame) && !(current instanceof SplashScreen)) { 
			manager.playMusic();
			Log.i(LC, "!!!!!!!! onPostResume -> play music");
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
		super.onStop();
	}

	@Override
	protected void onResume() {
		Log.i(LC, "!!!!!!!! onResume");
		super.onResume();
		// Re-adds the shake listener removed in onPause; on first start onCreate has already
		// registered it once.
		registerSensorListener();
	}

	@Override
	public void onCreate(Bundle icicle) {
		Log.i(LC, "!!!!!!!! onCreate");

		super.onCreate(icicle);
		// Window features must be requested before setContentView adds content, so this call stays
		// above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The size is read before any loader runs, because every HotSpot built below is scaled
		// from DISP_WIDTH and DISP_HEIGHT.
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DISP_WIDTH = display.getWidth();
		DISP_HEIGHT = display.getHeight();
		Log.i(getClass().getSimpleName(),"DISP_WIDTH  -> " + DISP_WIDTH);
		Log.i(getClass().getSimpleName(),"DISP_HEIGHT -> " + DISP_HEIGHT);

		// The findViewById calls below only work after the layout is set, so this call must stay
		// above them.
		setContentView(R.layout.main);

		TouchMeView view = (TouchMeView)findViewById(R.id.gameview);
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.touchme_layout);
		AdView adView = (AdView)findViewById(R.id.adView);
		// The ad view starts hidden; the manager receives the same reference as its last
		// constructor argument.
		adView.setVisibility(View.INVISIBLE);
		Log.e(getClass().getSimpleName(), "Visibility:" + adView.getVisibility());
		
		Log.e(getClass().getSimpleName(), "gameView -> " + view);
		Log.e(getClass().getSimpleName(), "layout -> " + layout);
		Log.e(getClass().getSimpleName(), "adView -> " + adView);
		// Fixed values set on every create; they do not depend on the display read above.
		w1 = 332; 
		h1 = 767;

		// Array position fixes each character's index for GameState and the manager: 0 sammy, 1
		// nicole, 2 julia, 3 carla, 4 anna.
		LadyContext[] ladies = new LadyContext[5];
		ladies[0] = loadSammy();
		ladies[1] = loadNicole();
		ladies[2] = loadJulia();
		ladies[3] = loadCarla();
		ladies[4] = loadAnna();

		GameState state = new GameState(ladies);
		// GameState starts with the HOTSPOT_TUTORIAL value set on every launch, before the manager
		// is built from it.
		state.setValue(GameState.Value.HOTSPOT_TUTORIAL);

		boolean supported = isAccelerometerSupported();
		Log.i(getClass().getSimpleName(), "ACCELEROMETED SUPPORT: " + supported);
		// Shake support is optional; without an accelerometer no listener is made and the manager
		// is told through the supported flag.
		if(supported==true) {
			mSensorListener = new ShakeEventListener();
			mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
			// Shake events are forwarded to the game view, which is the listener handed to
			// setOnShakeListener.
			mSensorListener.setOnShakeListener(view);
		}

		manager = new TouchMeManager(ladies, this, state, view, getResources(), 
				DISP_WIDTH, DISP_HEIGHT,supported,adView);

		// Sound preference is kept under the "settings" key; when nothing is stored or the map has
		// no "soundsEnabled" entry, sounds default to on and a map holding only that key is saved.
		// A stored value of another type than Boolean makes the cast throw.
		Map<String,Object> params = TouchMeManager.loadParams(this, "settings");
		if(params!=null && params.get("soundsEnabled")!=null) { 
			manager.soundsEnabled = (Boolean)params.get("soundsEnabled");
		} else { 
			params = new HashMap<String,Object>();
			params.put("soundsEnabled", true);
			manager.soundsEnabled = true;
			TouchMeManager.saveParams(this, "settings", params);
		}

		// The progress screen is shown while the view moves to the splash screen.
		ProgressScreen progressScreen = new ProgressScreen(manager,getResources(),DISP_WIDTH,DISP_HEIGHT);
		// The progress screen is initialised before the view receives it, since the view may draw
		// it at once.
		progressScreen.init();
		view.setProgressScreen(progressScreen);
		// The splash screen is requested with a null second argument and queued as the view's next
		// screen, which starts the screen flow.
		view.setNextScreen(manager.getScreen(TouchMeManager.SPLASH,null));
	}

	/**
	 * Adds the shake listener at the UI sensor rate; it asks the system for an accelerometer on
	 * each call instead of caching the result.
	 */
	public void registerSensorListener() {
		if(isAccelerometerSupported()==true) { 
			mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
		}
	}

	/**
	 * Removes the shake listener when an accelerometer exists, which is the only case in which
	 * onCreate created the listener and manager.
	 */
	public void unregisterSensorListener() { 
		if(isAccelerometerSupported()==true) { 
			mSensorManager.unregisterListener(mSensorListener);
		}
	}

	/**
	 * Builds the "sammy" character: three stages, each with five hotspots, then restores or seeds
	 * her saved lock flag and stage number. She is the only character whose first-run default is
	 * unlocked.
	 */
	public LadyContext loadSammy() { 
		String name = "sammy";
		LadyContext sammy;
		// Each stage gets intro and final text, five hotspots, four face drawables, an optional
		// extra drawable and a flag; in every stage built in this file the first hotspot has no
		// "lt" text and the last has no "gt" text.
		LadyStageContext stageContext1 = new LadyStageContext(getResources().getString(R.string.sammy_1_intro), 
				getResources().getString(R.string.sammy_1_final), 
				new HotSpot[] { 
				getHotspot(null,getResources().getString(R.string.sammy_1_arm_eq),getResources().getString(R.string.sammy_1_arm_gt),69,362,62,446),
				getHotspot(getResources().getString(R.string.sammy_1_calf1_lt),getResources().getString(R.string.sammy_1_calf1_eq),getResources().getString(R.string.sammy_1_calf1_gt),300,490,273,590),
				getHotspot(getResources().getString(R.string.sammy_1_calf2_lt),getResources().getString(R.string.sammy_1_calf2_eq),getResources().getString(R.string.sammy_1_calf2_gt),288,326,348,422),
				getHotspot(getResources().getString(R.string.sammy_1_thigh_lt),getResources().getString(R.string.sammy_1_thigh_eq),getResources().getString(R.string.sammy_1_thigh_gt),134,427,222,359),
				getHotspot(getResources().getString(R.string.sammy_1_boobs_lt),getResources().getString(R.string.sammy_1_boobs_eq),null,134,260,227,240),}, 
				R.drawable.sammy_stage1_shadow, 
				R.drawable.sammy_stage1_neutral, 
				R.drawable.sammy_stage1_angry, 
				R.drawable.sammy_stage1_happy, 
				R.drawable.sammy_stage1_boobs, 
				true);

		// This stage passes -1 for the extra drawable together with false; in all the loaders
		// here, -1 appears only paired with false, and a real drawable only with true.
		LadyStageContext stageContext2 = new LadyStageContext(getResources().getString(R.string.sammy_2_intro), 
				getResources().getString(R.string.sammy_2_final),
				new HotSpot[] { 
				getHotspot(null,getResources().getString(R.string.sammy_2_arm_eq),getResources().getString(R.string.sammy_2_arm_gt),288,350,303,434),
				getHotspot(getResources().getString(R.string.sammy_2_calf_lt),getResources().getString(R.string.sammy_2_calf_eq),getResources().getString(R.string.sammy_2_calf_gt),115,508,98,590),
				getHotspot(getResources().getString(R.string.sammy_2_face_lt),getResources().getString(R.string.sammy_2_face_eq),getResources().getString(R.string.sammy_2_face_gt),195,108,156,190),
				getHotspot(getResources().getString(R.string.sammy_2_thigh_lt),getResources().getString(R.string.sammy_2_thigh_eq),getResources().getString(R.string.sammy_2_thigh_gt),139,461,238,457),
				getHotspot(getResources().getString(R.string.sammy_2_boobs_lt),getResources().getString(R.string.sammy_2_boobs_eq),null,137,301,231,299),}, 
				R.drawable.sammy_stage2_shadow, 
				R.drawable.sammy_stage2_neutral, 
				R.drawable.sammy_stage2_angry, 
				R.drawable.sammy_stage2_happy,
				-1, 
				false);
		LadyStageContext stageContext3 = new LadyStageContext(getResources().getString(R.string.sammy_3_intro), 
				getResources().getString(R.string.sammy_3_final),
				new HotSpot[] { 
				getHotspot(null,getResources().getString(R.string.sammy_3_arm_eq),getResources().getString(R.string.sammy_3_arm_gt),138,252,74,311),
				getHotspot(getResources().getString(R.string.sammy_3_face_lt),getResources().getString(R.string.sammy_3_face_eq),getResources().getString(R.string.sammy_3_face_gt),299,150,250,214),
				getHotspot(getResources().getString(R.string.sammy_3_thigh_lt),getResources().getString(R.string.sammy_3_thigh_eq),getResources().getString(R.string.sammy_3_thigh_gt),367,405,372,493),
				getHotspot(getResources().getString(R.string.sammy_3_tummy_lt),getResources().getString(R.string.sammy_3_tummy_eq),getResources().getString(R.string.sammy_3_tummy_gt),176,423,255,425),
				getHotspot(getResources().getString(R.string.sammy_3_boobs_lt),getResources().getString(R.string.sammy_3_boobs_eq),null,191,341,297,340)}, 
				R.drawable.sammy_stage3_shadow, 
				R.drawable.sammy_stage3_neutral, 
				R.drawable.sammy_stage3_angry, 
				R.drawable.sammy_stage3_happy, 
				R.drawable.sammy_stage3_boobs, 
				true);

		// The stage order in this array is the order the stages are handed to LadyContext,
		// starting at index 0.
		LadyStageContext[] sammyContexts = new LadyStageContext[3];
		sammyContexts[0] = stageContext1;
		sammyContexts[1] = stageContext2;
		sammyContexts[2] = stageContext3;

		// Takes the background, portrait, label and selection drawables, three lock-state button
		// drawables, the stages, five groan sounds and one final groan.
		sammy = new LadyContext(name, 
				R.drawable.sammy_bg, 
				R.drawable.sammy_stage1_neutral, 
				R.drawable.label_sammy, 
				R.drawable.sammy_up, 
				new int[]{R.drawable.sammy_lock,R.drawable.sammy_unlock,R.drawable.sammy_unlock_select}, 
				sammyContexts, 
				new int[]{R.raw.sammy_groan1, R.raw.sammy_groan2, R.raw.sammy_groan3, R.raw.sammy_groan4, R.raw.sammy_groan5}, 
				R.raw.sammy_final_groan);

		// Saved state is stored under the character name, so each character has its own entry.
		Map<String,Object> params = TouchMeManager.loadParams(this, name);

		Log.i(getClass().getSimpleName(), "SAMMY PARAMS:" + params);
		if(params!=null) { 
			// A stored entry must hold a Boolean under "locked" and an Integer under "stageNum";
			// other types make these casts throw.
			sammy.locked = (Boolean)params.get("locked");
			sammy.stageNum = (Integer)params.get("stageNum");
		} else { 
			// First run: sammy starts unlocked at stage 0, and the same values are saved so the
			// next launch takes the stored branch.
			sammy.locked = false;
			sammy.stageNum = 0;
			params = new HashMap<String,Object>();
			params.put("locked",false);
			params.put("stageNum", 0);
			TouchMeManager.saveParams(this, name, params);
		}

		// Description and title come from string resources and are set after the saved state, on
		// every load.
		sammy.description = getResources().getString(R.string.sammy_description);
		sammy.title = getResources().getString(R.string.sammy_title);
		return sammy;
	}

	/**
	 * Builds "nicole" the same way as loadSammy but starts her locked when nothing is saved; her
	 * sound list holds six entries.
	 */
	public LadyContext loadNicole() { 
		String name = "nicole";
		LadyContext nicole;
		LadyStageContext stageContext1 = new LadyStageContext(getResources().getString(R.string.nicole_1_intro), 
				getResources().getString(R.string.nicole_1_final),
				new HotSpot[] { 
				getHotspot(null,getResources().getString(R.string.nicole_1_arm_eq),getResources().getString(R.string.nicole_1_arm_gt),46,343,85,402),
				getHotspot(getResources().getString(R.string.nicole_1_calf_lt),getResources().getString(R.string.nicole_1_calf_eq),getResources().getString(R.string.nicole_1_calf_gt),216,640,160,697),
				getHotspot(getResources().getString(R.string.nicole_1_thighs_lt),getResources().getString(R.string.nicole_1_thighs_eq),getResources().getString(R.string.nicole_1_thighs_gt),173,495,224,544),
				getHotspot(getResources().getString(R.string.nicole_1_tummy_lt),getResources().getString(R.string.nicole_1_tummy_eq),getResources().getString(R.string.nicole_1_tummy_gt),220,328,211,369),
				getHotspot(getResources().getString(R.string.nicole_1_boobs_lt),getResources().getString(R.string.nicole_1_boobs_eq),null,176,244,240,273),}, 
				R.drawable.nicole_stage1_shadow, 
				R.drawable.nicole_stage1_neutral, 
				R.drawable.nicole_stage1_angry, 
				R.drawable.nicole_stage1_happy, 
				R.drawable.nicole_stage1_boobs, 
				true);

		LadyStageContext stageContext2 = new LadyStageContext(getResources().getString(R.string.nicole_2_intro), 
				getResources().getString(R.string.nicole_2_final),
				new HotSpot[] { 
				getHotspot(null,getResources().getString(R.string.nicole_2_calf_eq),getResources().getString(R.string.nicole_2_calf_gt),245,616,246,690),
				getHotspot(getResources().getString(R.string.nicole_2_shoulders_lt),getResources().getString(R.string.nicole_2_shoulders_eq),getResources().getString(R.string.nicole_2_shoulders_gt),215,188,308,223),
				getHotspot(getResources().getString(R.string.nicole_2_thighs_lt),getResources().getString(R.string.nicole_2_thighs_eq),getResources().getString(R.string.nicole_2_thighs_gt),116,516,113,602),
				getHotspot(getResources().getString(R.string.nicole_2_tummy_lt),getResources().getString(R.string.nicole_2_tummy_eq),getResources().getString(R.string.nicole_2_tummy_gt),154,404,222,392),
				getHotspot(getResources().getString(R.string.nicole_2_boobs_lt),getResources().getString(R.string.nicole_2_boobs_eq),null,126,274,213,273),}, 
				R.drawable.nicole_stage2_shadow, 
				R.drawable.nicole_stage2_neutral, 
				R.drawable.nicole_stage2_angry, 
				R.drawable.nicole_stage2_happy,
				R.drawable.nicole_stage2_boobs, 
				true);

		// Her third stage passes -1 and false, so it has no extra drawable, unlike her first two.
		LadyStageContext stageContext3 = new LadyStageContext(getResources().getString(R.string.nicole_3_intro), 
				getResources().getString(R.string.nicole_3_final),
				new HotSpot[] { 
				getHotspot(null,getResources().getString(R.string.nicole_3_thighs_eq),getResources().getString(R.string.nicole_3_thighs_gt),184,495,200,580),
				getHotspot(getResources().getString(R.string.nicole_3_arm_lt),getResources().getString(R.string.nicole_3_arm_eq),getResources().getString(R.string.nicole_3_arm_gt),57,243,107,193),
				getHotspot(getResources().getString(R.string.nicole_3_upperback_lt),getResources().getString(R.string.nicole_3_upperback_eq),getResources().getString(R.string.nicole_3_upperback_gt),196,184,248,217),
				getHotspot(getResources().getString(R.string.nicole_3_lowerback_lt),getResources().getString(R.string.nicole_3_lowerback_eq),getResources().getString(R.string.nicole_3_lowerback_gt),174,317,238,330),
				getHotspot(getResources().getString(R.string.nicole_3_buns_lt),getResources().getString(R.string.nicole_3_buns_eq),null,250,381,255,448),}, 
				R.drawable.nicole_stage3_shadow, 
				R.drawable.nicole_stage3_neutral, 
				R.drawable.nicole_stage3_angry, 
				R.drawable.nicole_stage3_happy, 
				-1, 
				false);

		LadyStageContext[] nicoleContexts = new LadyStageContext[3];
		nicoleContexts[0] = stageContext1;
		nicoleContexts[1] = stageContext2;
		nicoleContexts[2] = stageContext3;

		nicole = new LadyContext(name, 
				R.drawable.nicole_bg, 
				R.drawable.nicole_stage1_neutral, 
				R.drawable.label_nicole, 
				R.drawable.nicole_up, 
				new int[]{R.drawable.nicole_lock,R.drawable.nicole_unlock,R.drawable.nicole_unlock_select}, 
				nicoleContexts, 
				new int[]{R.raw.nicole_groan1, R.raw.nicole_groan2, R.raw.nicole_groan3, R.raw.nicole_groan4, R.raw.nicole_groan4, R.raw.nicole_groan6}, 
				R.raw.nicole_final_groan);

		// Reads her saved state under "nicole"; a missing entry leads to the locked defaults being
		// written below.
		Map<String,Object> params = TouchMeManager.loadParams(this, name);

		Log.i(getClass().getSimpleName(), name + " PARAMS: " + params);
		if(params!=null) { 
			nicole.locked = (Boolean)params.get("locked");
			nicole.stageNum = (Integer)params.get("stageNum");
		} else { 
			// Unlike sammy, the first-run default is locked, stage 0, and it is saved at once.
			nicole.locked = true;
			nicole.stageNum = 0;
			params = new HashMap<String,Object>();
			params.put("locked",true);
			params.put("stageNum", 0);
			TouchMeManager.saveParams(this, name, params);
		}
		nicole.description = getResources().getString(R.string.nicole_description);
		nicole.title = getResources().getString(R.string.nicole_title);
		return nicole;
	}


	/**
	 * Builds "julia" in the same pattern: three stages of five hotspots each, locked by default on
	 * first run, with five groan sounds.
	 */
	public LadyContext loadJulia() { 
		String name = "julia";
		LadyContext julia;
		LadyStageContext stageContext1 = new LadyStageContext(getResources().getString(R.string.julia_1_intro), 
				getResources().getString(R.string.julia_1_final), 
				new HotSpot[] { 
				getHotspot(null,getResources().getString(R.string.julia_1_arm_eq),getResources().getString(R.string.julia_1_arm_gt),68,240,55,312),
				getHotspot(getResources().getString(R.string.julia_1_calf1_lt),getResources().getString(R.string.julia_1_calf1_eq),getResources().getString(R.string.julia_1_calf1_gt),211,511,236,580),
				getHotspot(getResources().getString(R.string.julia_1_calf2_lt),getResources().getString(R.string.julia_1_calf2_eq),getResources().getString(R.string.julia_1_calf2_gt),273,448,305,513),
				getHotspot(getResources().getString(R.string.julia_1_thigh_lt),getResources().getString(R.string.julia_1_thigh_eq),getResources().getString(R.string.julia_1_thigh_gt),101,466,174,414),
				getHotspot(getResources().getString(R.string.julia_1_boobs_lt),getResources().getString(R.string.julia_1_boobs_eq),null,153,291,219,283),}, 
				R.drawable.julia_stage1_shadow, 
				R.drawable.julia_stage1_neutral, 
				R.drawable.julia_stage1_angry, 
				R.drawable.julia_stage1_happy, 
				R.drawable.julia_stage1_boobs, 
				true);

		// In this stage the next-to-last hotspot has all three texts and only the last one lacks
		// "gt" text.
		LadyStageContext stageContext2 = new LadyStageContext(getResources().getString(R.string.julia_2_intro), 
				getResources().getString(R.string.julia_2_final),
				new HotSpot[] { 
				getHotspot(null,getResources().getString(R.string.julia_2_shoulders_eq),getResources().getString(R.string.julia_2_shoulders_gt),176,114,237,175),
				getHotspot(getResources().getString(R.string.julia_2_calf_lt),getResources().getString(R.string.julia_2_calf_eq),getResources().getString(R.string.julia_2_calf_gt),280,550,295,613),
				getHotspot(getResources().getString(R.string.julia_2_thighs_lt),getResources().getString(R.string.julia_2_thighs_eq),getResources().getString(R.string.julia_2_thighs_gt),302,403,265,467),
				getHotspot(getResources().getString(R.string.julia_2_boobs_lt),getResources().getString(R.string.julia_2_boobs_eq),getResources().getString(R.string.julia_2_boobs_gt),164,222,167,282),
				getHotspot(getResources().getString(R.string.julia_2_buns_lt),getResources().getString(R.string.julia_2_buns_eq),null,367,304,370,360),}, 
				R.drawable.julia_stage2_shadow, 
				R.drawable.julia_stage2_neutral, 
				R.drawable.julia_stage2_angry, 
				R.drawable.julia_stage2_happy,
				R.drawable.julia_stage2_boobs, 
				true);

		LadyStageContext stageContext3 = new LadyStageContext(getResources().getString(R.string.julia_3_intro), 
				getResources().getString(R.string.julia_3_final),
				new HotSpot[] { 
				getHotspot(null,getResources().getString(R.string.julia_3_calf1_eq),getResources().getString(R.string.julia_3_calf1_gt),113,538,122,611),
				getHotspot(getResources().getString(R.string.julia_3_calf2_lt),getResources().getString(R.string.julia_3_calf2_eq),getResources().getString(R.string.julia_3_calf2_gt),190,334,207,407),
				getHotspot(getResources().getString(R.string.julia_3_face_lt),getResources().getString(R.string.julia_3_face_eq),getResources().getString(R.string.julia_3_face_gt),313,200,350,170),
				getHotspot(getResources().getString(R.string.julia_3_arm_lt),getResources().getString(R.string.julia_3_arm_eq),getResources().getString(R.string.julia_3_arm_gt),310,450,350,410),
				getHotspot(getResources().getString(R.string.julia_3_boobs_lt),getResources().getString(R.string.julia_3_boobs_eq),null,260,275,303,314)}, 
				R.drawable.julia_stage3_shadow, 
				R.drawable.julia_stage3_neutral, 
				R.drawable.julia_stage3_angry, 
				R.drawable.julia_stage3_happy, 
				-1, 
				false);

		LadyStageContext[] juliaContexts = new LadyStageContext[3];
		juliaContexts[0] = stageContext1;
		juliaContexts[1] = stageContext2;
		juliaContexts[2] = stageContext3;

		julia = new LadyContext(name, 
				R.drawable.julia_bg, 
				R.drawable.julia_stage1_neutral, 
				R.drawable.label_julia, 
				R.drawable.julia_up, 
				new int[]{R.drawable.julia_lock,R.drawable.julia_unlock,R.drawable.julia_unlock_select}, 
				juliaContexts, 
				new int[]{R.raw.julia_groan1, R.raw.julia_groan2, R.raw.julia_groan3, R.raw.julia_groan4, R.raw.julia_groan5}, 
				R.raw.julia_final_groan);

		// Reads her saved lock and stage under "julia"; when absent, locked and stage 0 are saved
		// below.
		Map<String,Object> params = TouchMeManager.loadParams(this, name);

		Log.i(getClass().getSimpleName(), name + " PARAMS: " + params);
		if(params!=null) { 
			julia.locked = (Boolean)params.get("locked");
			julia.stageNum = (Integer)params.get("stageNum");
		} else { 
			julia.locked = true;
			julia.stageNum = 0;
			params = new HashMap<String,Object>();
			params.put("locked",true);
			params.put("stageNum", 0);
			TouchMeManager.saveParams(this, name, params);
		}

		julia.description = getResources().getString(R.string.julia_description);
		julia.title = getResources().getString(R.string.julia_title);
		return julia;
	}

	/**
	 * Builds "carla" in the same pattern: locked by default, four groan sounds, and both her
	 * second and third stages without an extra drawable.
	 */
	public LadyContext loadCarla() { 
		String name = "carla";
		LadyContext carla;
		LadyStageContext stageContext1 = new LadyStageContext(getResources().getString(R.string.carla_1_intro), 
				getResources().getString(R.string.carla_1_final), 
				new HotSpot[] { 
				getHotspot(null,getResources().getString(R.string.carla_1_face_eq),getResources().getString(R.string.carla_1_face_gt),226,133,200,181),
				getHotspot(getResources().getString(R.string.carla_1_arm_lt),getResources().getString(R.string.carla_1_arm_eq),getResources().getString(R.string.carla_1_arm_gt),310,300,320,360),
				getHotspot(getResources().getString(R.string.carla_1_calf_lt),getResources().getString(R.string.carla_1_calf_eq),getResources().getString(R.string.carla_1_calf_gt),263,542,275,616),
				getHotspot(getResources().getString(R.string.carla_1_thigh_lt),getResources().getString(R.string.carla_1_thigh_eq),getResources().getString(R.string.carla_1_thigh_gt),226,450,283,434),
				getHotspot(getResources().getString(R.string.carla_1_boobs_lt),getResources().getString(R.string.carla_1_boobs_eq),null,170,305,236,308),}, 
				R.drawable.carla_stage1_shadow, 
				R.drawable.carla_stage1_neutral, 
				R.drawable.carla_stage1_angry, 
				R.drawable.carla_stage1_happy, 
				R.drawable.carla_stage1_boobs, 
				true);

		LadyStageContext stageContext2 = new LadyStageContext(getResources().getString(R.string.carla_2_intro), 
				getResources().getString(R.string.carla_2_final),
				new HotSpot[] { 
				getHotspot(null,getResources().getString(R.string.carla_2_calf1_eq),getResources().getString(R.string.carla_2_calf1_gt),340,510,335,595),
				getHotspot(getResources().getString(R.string.carla_2_calf2_lt),getResources().getString(R.string.carla_2_calf2_eq),getResources().getString(R.string.carla_2_calf2_gt),110,480,170,485),
				getHotspot(getResources().getString(R.string.carla_2_arm_lt),getResources().getString(R.string.carla_2_arm_eq),getResources().getString(R.string.carla_2_arm_gt),300,390,326,334),
				getHotspot(getResources().getString(R.string.carla_2_tummy_lt),getResources().getString(R.string.carla_2_tummy_eq),getResources().getString(R.string.carla_2_tummy_gt),237,334,240,390),
				getHotspot(getResources().getString(R.string.carla_2_boobs_lt),getResources().getString(R.string.carla_2_boobs_eq),null,210,260,270,240),}, 
				R.drawable.carla_stage2_shadow, 
				R.drawable.carla_stage2_neutral, 
				R.drawable.carla_stage2_angry, 
				R.drawable.carla_stage2_happy,
				-1, 
				false);


		LadyStageContext stageContext3 = new LadyStageContext(getResources().getString(R.string.carla_3_intro), 
				getResources().getString(R.string.carla_3_final),
				new HotSpot[] { 
				getHotspot(null,getResources().getString(R.string.carla_3_shoulders_eq),getResources().getString(R.string.carla_3_shoulders_gt),335,222,366,270),
				getHotspot(getResources().getString(R.string.carla_3_calf1_lt),getResources().getString(R.string.carla_3_calf1_eq),getResources().getString(R.string.carla_3_calf1_gt),106,612,150,545),
				getHotspot(getResources().getString(R.string.carla_3_calf2_lt),getResources().getString(R.string.carla_3_calf2_eq),getResources().getString(R.string.carla_3_calf2_gt),120,409,146,350),
				getHotspot(getResources().getString(R.string.carla_3_thigh_lt),getResources().getString(R.string.carla_3_thigh_eq),getResources().getString(R.string.carla_3_thigh_gt),202,448,250,495),
				getHotspot(getResources().getString(R.string.carla_3_tummy_lt),getResources().getString(R.string.carla_3_tummy_eq),null,225,340,266,377),}, 
				R.drawable.carla_stage3_shadow, 
				R.drawable.carla_stage3_neutral, 
				R.drawable.carla_stage3_angry, 
				R.drawable.carla_stage3_happy, 
				-1, 
				false);

		LadyStageContext[] carlaContexts = new LadyStageContext[3];
		carlaContexts[0] = stageContext1;
		carlaContexts[1] = stageContext2;
		carlaContexts[2] = stageContext3;

		carla = new LadyContext(name, 
				R.drawable.carla_bg, 
				R.drawable.carla_stage1_neutral, 
				R.drawable.label_carla, 
				R.drawable.carla_up, 
				new int[]{R.drawable.carla_lock,R.drawable.carla_unlock,R.drawable.carla_unlock_select}, 
				carlaContexts, 
				new int[]{R.raw.carla_groan1, R.raw.carla_groan2, R.raw.carla_groan3, R.raw.carla_groan4}, 
				R.raw.carla_final_groan);

		// Reads her saved lock and stage under "carla"; when absent, locked and stage 0 are saved
		// below.
		Map<String,Object> params = TouchMeManager.loadParams(this, name);

		Log.i(getClass().getSimpleName(), name + " PARAMS: " + params);
		if(params!=null) { 
			carla.locked = (Boolean)params.get("locked");
			carla.stageNum = (Integer)params.get("stageNum");
		} else { 
			carla.locked = true;
			carla.stageNum = 0;
			params = new HashMap<String,Object>();
			params.put("locked",true);
			params.put("stageNum", 0);
			TouchMeManager.saveParams(this, name, params);
		}

		carla.description = getResources().getString(R.string.carla_description);
		carla.title = getResources().getString(R.string.carla_title);
		return carla;
	}

	/**
	 * Builds "anna" in the same pattern: locked by default, four groan sounds; her first stage,
	 * not her last, is the one built without an extra drawable.
	 */
	public LadyContext loadAnna() { 
		String name = "anna";
		LadyContext anna;
		LadyStageContext stageContext1 = new LadyStageContext(getResources().getString(R.string.anna_1_intro), 
				getResources().getString(R.string.anna_1_final), 
				new HotSpot[] { 
				getHotspot(null,getResources().getString(R.string.anna_1_arm1_eq),getResources().getString(R.string.anna_1_arm1_gt),85,285,80,373),
				getHotspot(getResources().getString(R.string.anna_1_calf1_lt),getResources().getString(R.string.anna_1_calf1_eq),getResources().getString(R.string.anna_1_calf1_gt),100,617,126,543),
				getHotspot(getResources().getString(R.string.anna_1_calf2_lt),getResources().getString(R.string.anna_1_calf2_eq),getResources().getString(R.string.anna_1_calf2_gt),264,533,293,616),
				getHotspot(getResources().getString(R.string.anna_1_arm2_lt),getResources().getString(R.string.anna_1_arm2_eq),getResources().getString(R.string.anna_1_arm2_gt),220,338,212,422),
				getHotspot(getResources().getString(R.string.anna_1_face_lt),getResources().getString(R.string.anna_1_face_eq),null,165,124,207,181),}, 
				R.drawable.anna_stage1_shadow, 
				R.drawable.anna_stage1_neutral, 
				R.drawable.anna_stage1_angry, 
				R.drawable.anna_stage1_happy, 
				-1, 
				false);

		// Her second and third stages carry an extra drawable and true, the reverse of her first
		// stage.
		LadyStageContext stageContext2 = new LadyStageContext(getResources().getString(R.string.anna_2_intro), 
				getResources().getString(R.string.anna_2_final),
				new HotSpot[] { 
				getHotspot(null,getResources().getString(R.string.anna_2_hands_eq),getResources().getString(R.string.anna_2_hands_gt),68,345,104,375),
				getHotspot(getResources().getString(R.string.anna_2_shoulders_lt),getResources().getString(R.string.anna_2_shoulders_eq),getResources().getString(R.string.anna_2_shoulders_gt),256,185,280,250),
				getHotspot(getResources().getString(R.string.anna_2_head_lt),getResources().getString(R.string.anna_2_head_eq),getResources().getString(R.string.anna_2_head_gt),186,100,240,40),
				getHotspot(getResources().getString(R.string.anna_2_calf_lt),getResources().getString(R.string.anna_2_calf_eq),getResources().getString(R.string.anna_2_calf_gt),108,463,105,543),
				getHotspot(getResources().getString(R.string.anna_2_boobs_lt),getResources().getString(R.string.anna_2_boobs_eq),null,140,255,200,265),}, 
				R.drawable.anna_stage2_shadow, 
				R.drawable.anna_stage2_neutral, 
				R.drawable.anna_stage2_angry, 
				R.drawable.anna_stage2_happy,
				R.drawable.anna_stage2_boobs, 
				true);

		LadyStageContext stageContext3 = new LadyStageContext(getResources().getString(R.string.anna_3_intro), 
				getResources().getString(R.string.anna_3_final),
				new HotSpot[] { 
				getHotspot(null,getResources().getString(R.string.anna_3_arm_eq),getResources().getString(R.string.anna_3_arm_gt),405,477,415,577),
				getHotspot(getResources().getString(R.string.anna_3_thigh1_lt),getResources().getString(R.string.anna_3_thigh1_eq),getResources().getString(R.string.anna_3_thigh1_gt),213,670,290,619),
				getHotspot(getResources().getString(R.string.anna_3_thigh2_lt),getResources().getString(R.string.anna_3_thigh2_eq),getResources().getString(R.string.anna_3_thigh2_gt),50,560,119,614),
				getHotspot(getResources().getString(R.string.anna_3_tummy_lt),getResources().getString(R.string.anna_3_tummy_eq),getResources().getString(R.string.anna_3_tummy_gt),202,460,230,530),
				getHotspot(getResources().getString(R.string.anna_3_boobs_lt),getResources().getString(R.string.anna_3_boobs_eq),null,155,327,230,310),}, 
				R.drawable.anna_stage3_shadow, 
				R.drawable.anna_stage3_neutral, 
				R.drawable.anna_stage3_angry, 
				R.drawable.anna_stage3_happy, 
				R.drawable.anna_stage3_boobs, 
				true);

		LadyStageContext[] annaContexts = new LadyStageContext[3];
		annaContexts[0] = stageContext1;
		annaContexts[1] = stageContext2;
		annaContexts[2] = stageContext3;

		anna = new LadyContext(name, 
				R.drawable.anna_bg, 
				R.drawable.anna_stage1_neutral, 
				R.drawable.label_anna, 
				R.drawable.anna_up, 
				new int[]{R.drawable.anna_lock,R.drawable.anna_unlock,R.drawable.anna_unlock_select}, 
				annaContexts, 
				new int[]{R.raw.anna_groan1, R.raw.anna_groan2, R.raw.anna_groan3, R.raw.anna_groan4}, 
				R.raw.anna_final_groan);

		// Reads her saved lock and stage under "anna"; when absent, locked and stage 0 are saved
		// below.
		Map<String,Object> params = TouchMeManager.loadParams(this, name);

		Log.i(getClass().getSimpleName(), name + " PARAMS: " + params);
		if(params!=null) { 
			anna.locked = (Boolean)params.get("locked");
			anna.stageNum = (Integer)params.get("stageNum");
		} else { 
			anna.locked = true;
			anna.stageNum = 0;
			params = new HashMap<String,Object>();
			params.put("locked",true);
			params.put("stageNum", 0);
			TouchMeManager.saveParams(this, name, params);
		}

		anna.description = getResources().getString(R.string.anna_description);
		anna.title = getResources().getString(R.string.anna_title);
		return anna;
	}

	/**
	 * Returns true when the system lists at least one accelerometer; the system is queried again
	 * on each call.
	 */
	public boolean isAccelerometerSupported() {
		SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		if (sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).size() <= 0) {
			return false;
		}else {
			return true;
		}
	}

	// Hotspot coordinates are given for a 480x800 layout and scaled to the current screen.
	private HotSpot getHotspot(String ltText, String eqText, String gtText,float x1, float y1, float x2, float y2) { 
		// Keys are "lt", "eq" and "gt". "eq" is always stored, even when eqText is null. The
		// other two keys are left out when their text is null, so readers must treat a missing key
		// as having no text.
		Map<String,String> textParts = new HashMap<String,String>(3);
		// A null lt text adds no "lt" key at all, so the map has two entries for the first hotspot
		// of each stage.
		if(ltText!=null) {
			textParts.put("lt", ltText);
		}
		// Stored even when eqText is null, so a map lookup cannot tell an absent "eq" from a null
		// one.
		textParts.put("eq", eqText);
		if(gtText!=null) {
			textParts.put("gt", gtText);
		}
		// Start from the raw coordinates, which are used unchanged when no branch below matches,
		// for example on a 480x800 screen or any screen wider than 360 that is not exactly
		// 480x854.
		float newx1 = x1;
		float newx2 = x2;
		float newy1 = y1;
		float newy2 = y2;

		// Small screens: x is scaled by 210/480 and y by 320/800; for example (69, 362) becomes
		// (30.1875, 144.8).
		if(DISP_WIDTH<=240) {		
			newx1 = x1*210.0f/480.0f;	
			newx2 = x2*210.0f/480.0f;
			newy1 = 320.0f*y1/800.0f;
			newy2 = 320.0f*y2/800.0f;
		} else if(DISP_WIDTH>240 && DISP_WIDTH<=360){
			newx1 = 300.0f*x1/480.0f;	
			newx2 = 300.0f*x2/480.0f;

			newy1 = y1*480.0f/800.0f;	
			newy2 = y2*480.0f/800.0f;

		} else if(DISP_WIDTH==480 && DISP_HEIGHT==854) {

			//480 x 854 screen

			newx1 = x1*480.0f/480.0f;	
			// Width stays as it is since the factor is 1, and only y is stretched by 854/800; for
			// example y = 362 becomes about 386.4.
			newx2 = x2*480.0f/480.0f;

			newy1 = y1*854.0f/800.0f;	
			newy2 = y2*854.0f/800.0f;

		}
		// The HotSpot receives the text map and the two scaled points (newx1, newy1) and (newx2,
		// newy2) in that order.
		return new HotSpot(textParts,newx1, newy1, newx2, newy2);
	}
}
