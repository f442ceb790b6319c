/*
 * Central holder for the app's shared services: it builds the menu and game screens, chooses a
 * bitmap font by display width, plays looping background music and short sounds, vibrates, and
 * persists settings as serialized maps in the app's private files directory. The constructor must
 * run first, since it creates the font, the media player and the sound pool, and loads or seeds
 * the music and vibration flags through loadParams and saveParams. Screens receive this instance
 * and read its flags and its properties map, which acts as a key-value store shared between them.
 * After killMusic the player and sound pool are gone and the audio methods do nothing.
 */
package com.velletra.touchmeads;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.Log;

import com.velletra.game.ImageFont;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Class used for all managing activity on screens and menu 
 *
 */
public class TouchMeManager {
	
	/**
	 * getLadyByKey scans this array, and getScreen hands it to the lady selection menu.
	 */
	private LadyContext[] ladyContexts;
	public Context context;
	private GameState gameState;
	private TouchMeView view;
	private Resources resources;
	private float displayWidth;
	private float displayHeight;
	public AdView adView;
	public ImageFont imageFont;
	public boolean accelerometerSupported;
	
	
	/**
	 * Key under which TouchMeMenu.init stores the logo bitmap's height in the properties map.
	 */
	public static final String LOGO_HEIGHT_PROPERTY = "_LH_";
	
	/**
	 * Values shared between screens; they live only in memory and this class never writes them to
	 * disk.
	 */
	private Map<String, Object> propeties = new HashMap<String, Object>();
	
	public static final boolean WITH_ADS = true;
	
	private MediaPlayer player;
	public SoundPool soundPool;
	/**
	 * Only musicEnabled and vibraEnabled are persisted in the settings file; soundsEnabled starts
	 * true for every instance.
	 */
	public boolean soundsEnabled = true;
	public boolean musicEnabled = true;
	/**
	 * Starts false, but the constructor replaces it with the stored value, or with true when the
	 * settings file is missing or lacks either key.
	 */
	public boolean vibraEnabled = false;
	
	//SCREEN IDs
	public static final int TOUCHME_MAIN_MENU = 0;
	public static final int MAIN_MENU_BUTTONS = 1;
	public static final int MAIN_MENU_SETTINGS = 2;
	public static final int SELECT_LADY_MENU = 3;
	public static final int SET_MUSIC_MENU = 4;
	public static final int SPLASH = 5;
	
	public static final long VIBRA_TIME = 100l;
	
	/**
	 * Fetched on the first vibra call made while vibration is enabled, then reused.
	 */
	private Vibrator vibrator;

	/**
	 * Constructor.
	 */
	public TouchMeManager(LadyContext[] ladyContexts, Context context, GameState gameState, TouchMeView view,
			Resources resources, float displayWidth, float displayHeight, boolean accelerometerSupported, AdView adView) {
		super();
		this.ladyContexts = ladyContexts;
		this.context = context;
		this.gameState = gameState;
		this.view = view;
		this.resources = resources;
		this.displayWidth = displayWidth;
		this.displayHeight = displayHeight;
		this.adView = adView;
		
		// All three width bands use the same font image; only the glyph metrics resource changes.
		// Example: a 300-pixel-wide display fails the first test and passes 240 < 300 <= 320, so
		// the w320x metrics are used.
		int imageFontParamW = R.drawable.font;
		int imageFontParamFNT = R.raw.w240x_font_fnt;
		if(displayWidth <= 240){
			Log.i(this.getClass().getSimpleName(), "!!!!!!!!!!!! FONT: 1");
			imageFontParamW = R.drawable.font;
			imageFontParamFNT = R.raw.w240x_font_fnt;
		}
		else if(displayWidth > 240 && displayWidth <= 320){
			Log.i(this.getClass().getSimpleName(), "!!!!!!!!!!!! FONT: 2");
			imageFontParamW = R.drawable.font;
			imageFontParamFNT = R.raw.w320x_font_fnt;
		}
		else{
			Log.i(this.getClass().getSimpleName(), "!!!!!!!!!!!! FONT: 3");
			imageFontParamW = R.drawable.font;
			imageFontParamFNT = R.raw.w480x_font_fnt;
		}
		
		this.imageFont = new ImageFont(
				context, 
				resources, 
				imageFontParamW, //font png
				imageFontParamFNT, //font fnt
				1
		);
		
		this.accelerometerSupported = accelerometerSupported;
		
		// The theme player is created once and loops; playMusic, pauseMusic and killMusic all act
		// on this single instance.
		player = MediaPlayer.create(context, R.raw.theme);
		player.setLooping(true);
		// At most 10 streams play at once; playGroanSound plays sound ids from this pool.
		this.soundPool= new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		
		// loadParams returns null when the settings file did not exist, which sends control to the
		// else branch; a file that exists but cannot be read also yields null.
		Map<String, Object> settings = loadParams(context, "settings");
		Log.i(getClass().getSimpleName(), "loaded settings:"+settings);
		if(settings != null){
			boolean resave = false;
			if(settings.get("musicEnabled") != null)
				musicEnabled = (Boolean)settings.get("musicEnabled");
			else resave = true;
			if(settings.get("vibraEnabled") != null)
				vibraEnabled = (Boolean)settings.get("vibraEnabled");
			else resave = true;
			// If either key was absent, both flags are reset to true, so a stored false for the
			// other key is lost; saveParams merges these entries into whatever the file already
			// holds.
			if(resave){
				musicEnabled = true;
				vibraEnabled = true;
				settings = new HashMap<String, Object>();
				settings.put("musicEnabled", this.musicEnabled);
				settings.put("vibraEnabled", this.vibraEnabled);
				saveParams(context, "settings", settings);
				Log.e(getClass().getSimpleName(), "[0]saved settings:"+settings);
			}
		}
		else {
			musicEnabled = true;
			vibraEnabled = true;
			settings = new HashMap<String, Object>();
			settings.put("musicEnabled", this.musicEnabled);
			settings.put("vibraEnabled", this.vibraEnabled);
			saveParams(context, "settings", settings);
			Log.e(getClass().getSimpleName(), "[1]saved settings:"+settings);
		}
		
	}
	
	public GameState getGameState() {
		return gameState;
	}

	public TouchMeView getView() {
		return view;
	}
	
	/**
	 * Gets LadyContext searching in defined LadyContexts by key
	 */
	public LadyContext getLadyByKey(String key){
		// Linear scan that returns the first lady whose key matches, or null when none does.
		for(int i = 0; i < ladyContexts.length; i++){
			LadyContext lady = ladyContexts[i];
			if(lady.key.equals(key))
				return lady;
		}
		return null;
	}
	
	/**
	 * Gets new game screen
	 */
	public TouchMeGame getGameScreen(LadyContext ladyContext, int stageNumber){
		// Each call builds a fresh game screen; nothing is cached here.
		TouchMeGame lady = new TouchMeGame(ladyContext, stageNumber, this, 
				resources, gameState, displayWidth, displayHeight);
		return lady;
	}
	
	/**
	 * Gets new menu screen by screen id
	 */
	public TouchMeScreen getScreen(int id, TouchMeScreen parent){
		// Unknown ids fall through every branch and return null. The buttons, settings and music
		// menus cast parent to TouchMeMenu, so passing another screen type throws
		// ClassCastException, while a null parent passes the cast.
		TouchMeScreen ret = null;
		
		if(id == TOUCHME_MAIN_MENU)
			ret = new TouchMeMenu(this, resources, displayWidth, displayHeight);
		else if(id == MAIN_MENU_BUTTONS)
			ret = new MenuButtons((TouchMeMenu) parent, this, resources, displayWidth, displayHeight);
		else if(id == MAIN_MENU_SETTINGS)
			ret = new SettingsMenu((TouchMeMenu) parent, this, resources, displayWidth, displayHeight);
		else if(id == SELECT_LADY_MENU)
			ret = new SelectLadyMenu(ladyContexts, this, resources, displayWidth, displayHeight);
		else if(id == SET_MUSIC_MENU)
			ret = new SetMusicMenu((TouchMeMenu) parent, this, resources, displayWidth, displayHeight);
		else if(id == SPLASH)
			ret = new SplashScreen(this, resources, displayWidth, displayHeight);
		
		return ret;
	}
	
	/**
	 * Adds property
	 */
	public void addProperty(String key, Object value){
		propeties.put(key, value);
	}
	
	/**
	 * Gets property
	 */
	public Object getProperty(String key){
		return propeties.get(key);
	}
	
// #################### FILES
	
	// Returns null when the file did not exist yet (an empty one is created then)
	public static Map<String, Object> loadParams(Context context, String fileName){
		Map<String, Object> params = null;
		// saveParams builds the same name.dat path under the app's private files directory.
		File file = new File(context.getFilesDir() + "/" + fileName + ".dat");
		if(!file.exists()){
			// Writing an empty map here leaves the file holding a valid serialized map, so the
			// next load succeeds; this call still returns null.
			saveParams(context, fileName, new HashMap<String, Object>());
		}
		else {
			params = getMapFromFile(file);
		}
		
		return params;
	}
	
	public static void saveParams(Context context, String fileName, Map<String, Object> ladyParams){
		File file = new File(context.getFilesDir() + "/" + fileName + ".dat");
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				Log.e(TouchMeManager.class.getSimpleName(), "Failed to create new file for lady:"+fileName, e);
				return;
			}
		}
		//Load params from file 
		Map<String, Object> loaded = getMapFromFile(file);
		// A freshly created empty file has no stream header, so getMapFromFile fails with an
		// IOException, returns null, and an empty map is used instead.
		if(loaded == null)
			loaded = new HashMap<String, Object>();
		//Iterate updated params passed to method alter params loaded from file
		for(Map.Entry<String, Object> se : ladyParams.entrySet()){
			String key = se.getKey();
			Object val = se.getValue();
			loaded.put(key, val);
		}
		//Save updated map
		ObjectOutputStream os = null; 
		try{
			// FileOutputStream truncates the file, so the merged map replaces the previous
			// contents entirely.
			os = new ObjectOutputStream(new FileOutputStream(file));
			os.writeObject(loaded);
			os.flush();
			Log.i(TouchMeManager.class.getSimpleName(), "Params for saved : "+ladyParams+" for lady:"+fileName);
		}
		catch (IOException e){
			Log.e(TouchMeManager.class.getSimpleName(), "Failed to save params for lady:"+fileName, e);
		}
		finally{
			if(os != null)
				try {
					os.close();
				} catch (IOException e) {
					Log.e(TouchMeManager.class.getSimpleName(), "Failed to close stream lady:"+fileName, e);
				}
		}
	}
	
	@SuppressWarnings("unchecked")
	public static Map<String, Object> getMapFromFile(File file){
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			ObjectInputStream os = new ObjectInputStream(in);
			Object object = null;
			// Reads objects until one is a Map; if the stream runs out first, readObject throws
			// EOFException, which the IOException handler turns into a null result.
			do{
				object = os.readObject();
			}
			while(object != null && !(object instanceof Map));
			if(object != null){
				Log.i(TouchMeManager.class.getSimpleName(), "getMapFromFile:"+object);
				return (Map<String, Object>) object;
			}
		}
		catch (IOException e) {
			Log.e(TouchMeManager.class.getSimpleName(), "Failed to get lady param map", e);
		}
		catch (ClassNotFoundException e) {
			Log.e(TouchMeManager.class.getSimpleName(), "Failed to get lady param map", e);
		}
		finally{
			if(in != null)
				try {
					in.close();
				} catch (IOException e) {
					Log.e(TouchMeManager.class.getSimpleName(), "Failed to close param file", e);
				}
		}
		// Null means no map was found or the file could not be opened or deserialized.
		return null;
	}
	
	public void vibra(long time){
		// Does nothing while vibration is disabled; any failure, including a missing vibrator
		// service, is only logged.
		if(vibraEnabled){
			try{
				if(vibrator == null)
					vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(time);
			}
			catch(Throwable e){
				Log.e(TouchMeManager.class.getSimpleName(), "Failed to vibra", e);
			}
		}
	}
	
	public void playMusic(){
		if(musicEnabled){
			try{
				// Starts playback only when the track is stopped or paused, so repeated calls do
				// not restart it; after killMusic the player is null and this does nothing.
				if(player != null && !player.isPlaying()){
					player.setVolume(5, 5);
					player.start();
				}
			}
			catch(Throwable e){
				Log.e(getClass().getSimpleName(), "Failed to play music", e);
			}
		}
			
	}
	
	public void playGroanSound(int soundId){
		// Plays once at normal rate, with the left channel at full volume and the right at a
		// quarter; skipped when sounds are off or the pool was released.
		if(soundPool != null && soundsEnabled)
			soundPool.play(soundId, 1, 0.25f, 0, 0, 1);
	}
	
	public void pauseMusic(){
		if(player != null && player.isPlaying()){
			player.pause();
		}
	}
	
	public boolean isPlaying(){
		if(player != null)
			return player.isPlaying();
		else return false;
	}
	
	/**
	 * Both objects are released and nulled, so the null checks in the other audio methods turn
	 * them into no-ops; nothing here recreates them, so audio stays off for this instance
	 * afterwards.
	 */
	public void killMusic(){
		if(player != null){
			player.stop();
			player.release();
			player = null;
		}
		if(soundPool != null){
			soundPool.release();
			soundPool = null;
		}
			
	}

}
