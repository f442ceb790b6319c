/*
 * Central hub for the game: it holds the display size, font, sound and vibration state, and hands
 * itself to every screen it builds, so screens can reach those shared services. The constructor
 * chooses a bitmap font for the display width, prepares a looping theme player and a SoundPool,
 * then loads the "settings" file, writing default values back when it is absent or incomplete.
 * Screens are created by numeric id through getScreen, and lady or game screens through
 * getLadyByKey and getGameScreen. Settings and lady data are stored as one serialized map per key
 * in the app's files directory. The player and pool stay alive until killMusic releases them.
 */
package com.belnoro.touchmeads;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;
import android.util.Log;

import com.velletra.game.ImageFont;
import com.velletra.touchmeads.R;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

public class TouchMeManager {
	
	public final static boolean WITH_ADS = true;

	public final static String MARKET_URL = "http://www.amazon.com/gp/product/B005OM1LY8";
	
	public final static String LOGO_HEIGHT_PROPERTY = "_LH_";

	/**
	 * Prefix of every saved file name, which is built as filesDir/TOUCHME_ADS_<key>.dat, so the
	 * key "settings" maps to TOUCHME_ADS_settings.dat.
	 */
	public final static String SAVE_PREFIX = "TOUCHME_ADS_";

	/**
	 * Screen ids understood by getScreen; any other value makes it return null.
	 */
	public final static int TOUCHME_MAIN_MENU = 0;
	
	public final static int MAIN_MENU_BUTTONS = 1;
	public final static int MAIN_MENU_SETTINGS = 2;
	public final static int SELECT_LADY_MENU = 3;
	public final static int SET_MUSIC_MENU = 4;
	public final static int SPLASH = 5;
	public static final int BONUS_MENU = 6;
	
	private LadyContext[] ladyContexts;
	public Context context;
	private GameState gameState;
	public ImageFont imageFont;
	private TouchMeView view;
	public boolean accelerometerSupported;
	private Resources resources;
	private float displayWidth;
	private float displayHeight;

	private MediaPlayer player;
	
	/**
	 * Gates read by playMusic, playGroanSound and vibra. musicEnabled and vibraEnabled are
	 * replaced by saved values in the constructor, while soundsEnabled is not loaded from the
	 * settings file.
	 */
	public boolean soundsEnabled 	= true;
	public boolean musicEnabled 	= true;
	public boolean vibraEnabled 	= false;
	public SoundPool soundPool;
	
	/**
	 * Free-form key/value store shared between screens. For example, TouchMeMenu puts the logo
	 * height here under LOGO_HEIGHT_PROPERTY. A repeated key replaces the earlier value.
	 */
	private Map<String, Object> propeties = new HashMap<String, Object>();
	public AdView adView;

	public final static long VIBRA_TIME = 100;
	
	public TouchMeManager(LadyContext[] ladyContexts, 
			Context context, 
			GameState gameState, 
			TouchMeView view, 
			Resources resources, 
			float displayWidth, 
			float displayHeight, 
			boolean accelerometerSupported, 
			AdView adView)
	{
		this.ladyContexts = ladyContexts;
		this.context = context;
		this.gameState = gameState;
		this.view = view;
		this.resources = resources;
		this.displayWidth = displayWidth;
		this.displayHeight = displayHeight;
		this.adView = adView;
		
		
		int bmpFontId;
		int fntId;
		// Only the glyph metrics file depends on width: up to 240 uses the 240 file, 241 to 320
		// uses the 320 file, and anything wider uses the 480 file, so a 480-wide display gets
		// w480x_font_fnt.
		if(displayWidth > 240 && displayWidth <= 320)
		{
			bmpFontId = R.drawable.font;
			fntId = R.raw.w320x_font_fnt;
		}
		else if(displayWidth <= 240)
		{
			bmpFontId = R.drawable.font;
			fntId = R.raw.w240x_font_fnt;
		}
		else
		{
			bmpFontId = R.drawable.font;
			fntId = R.raw.w480x_font_fnt;
		}
		
		this.imageFont = new ImageFont(context, resources, bmpFontId, fntId, 1);
		this.accelerometerSupported = accelerometerSupported;
		// The player is only prepared and set to loop here; playback begins in playMusic.
		player = MediaPlayer.create(context, R.raw.theme);
		player.setLooping(true);
		// Allows up to 10 simultaneous sounds on the music stream.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

		// On the first run loadParams creates the file and returns null, which sends control to
		// the else branch below.
		Map<String, Object> settings = loadParams(context, "settings");
		android.util.Log.i(getClass().getSimpleName(), "loaded settings:" + settings);
		
		if(settings != null)
		{
			// If either key is missing, both flags are reset to true and written back, even if the
			// other key held a saved value.
			boolean mustSaveSettings = false;
			if(settings.get("musicEnabled") != null)
			{
				musicEnabled = (Boolean)settings.get("musicEnabled");
			}
			else
			{
				mustSaveSettings = true;
			}
			
			if(settings.get("vibraEnabled") != null)
			{
				vibraEnabled = (Boolean)settings.get("vibraEnabled");
			}
			else
			{
				mustSaveSettings = true;
			}
			
			if(mustSaveSettings)
			{
				musicEnabled = true;
				vibraEnabled = true;
				
				Map<String, Object> settingsMap = new HashMap<String, Object>();
				settingsMap.put("musicEnabled", musicEnabled);
				settingsMap.put("vibraEnabled", vibraEnabled);
				
				// first create file
				saveParams(context, "settings", settingsMap);
				android.util.Log.e(getClass().getSimpleName(), "[0]saved settings:" + settingsMap);
			}
		}
		else
		{
			musicEnabled = true;
			vibraEnabled = true;
			
			Map<String, Object> settingsMap = new HashMap<String, Object>();
			settingsMap.put("musicEnabled", musicEnabled);
			settingsMap.put("vibraEnabled", vibraEnabled);
			
			// first create file
			saveParams(context, "settings", settingsMap);
			android.util.Log.e(getClass().getSimpleName(), "[1]saved settings:" + settingsMap);
		}
	}
	
	public GameState getGameState() {
		return gameState;
	}
	
	public TouchMeView getView() {
		return view;
	}
	
	/**
	 * Linear search returning the first context whose key equals the argument, or null when none
	 * matches. Every context must have a non-null key.
	 */
	public LadyContext getLadyByKey(String key)
	{
		LadyContext result = null;
		for(int i = 0; i < ladyContexts.length; ++i)
		{
			LadyContext lc = ladyContexts[i];
			if(lc.key.equals(key))
			{
				result = lc;
				break;
			}
		}
		return result;
	}
	
	
	/**
	 * Builds a new game screen on every call, sharing this manager and its game state.
	 */
	public TouchMeGame getGameScreen(LadyContext ladyContext, int stageNum)
	{
		return new TouchMeGame(ladyContext, stageNum, this, resources, 
				gameState, displayWidth, displayHeight);
	}
	
	/**
	 * Returns Screen object
	 */
	public TouchMeScreen getScreen(int screenId, TouchMeScreen parent)
	{
		// Ids for buttons, settings and the music menu cast parent to TouchMeMenu, so those ids
		// need a TouchMeMenu parent. The other ids ignore parent.
		TouchMeScreen result = null;
		if(screenId == TOUCHME_MAIN_MENU)
		{
			result = new TouchMeMenu(this, resources, displayWidth, displayHeight);
		}
		else if(screenId == MAIN_MENU_BUTTONS)
		{
			result = new MenuButtons((TouchMeMenu)parent, this, resources, displayWidth, displayHeight);
		}
		else if(screenId == MAIN_MENU_SETTINGS)
		{
			result = new SettingsMenu((TouchMeMenu)parent, this, resources, displayWidth, displayHeight);
		}
		else if(screenId == SELECT_LADY_MENU)
		{
			result = new SelectLadyMenu(ladyContexts, this, resources, displayWidth, displayHeight);
		}
		else if(screenId == SET_MUSIC_MENU)
		{
			result = new SetMusicMenu((TouchMeMenu)parent, this, resources, displayWidth, displayHeight);
		}
		else if(screenId == SPLASH)
		{
			result = new SplashScreen(this, resources, displayWidth, displayHeight);
		}
		else if(screenId == BONUS_MENU)
		{
			result = new BonusMenu(this, resources, displayWidth, displayHeight);
		}

		return result;
	}
	
	public void addProperty(String key, Object value)
	{
		propeties.put(key, value);
	}
	
	public Object getProperty(String key)
	{
		return propeties.get(key);
	}
	
    /**
     * Returns null when the file did not exist, after creating it with an empty map. Otherwise it
     * returns whatever getMapFromFile reads, which is null if reading fails.
     */
    public static Map<String, Object> loadParams(Context context, String ladyName)
	{
		Map<String, Object> result = null;
		File ladyFile = new File(context.getFilesDir() + "/" + SAVE_PREFIX + ladyName + ".dat");
		
		if(!ladyFile.exists())
		{
			// create the file with no parameters; nothing is loaded yet
			saveParams(context, ladyName, new HashMap<String, Object>());
		}
		else
		{
			result = getMapFromFile(ladyFile);
		}
		
		return result;
	}
	
	/**
	 * Saves lady parameters to file
	 */
	public static void saveParams(Context context, String ladyKey, Map<String, Object> ladyParams)
	{
		// Merges rather than replaces: the existing map is read, the entries of ladyParams
		// overwrite or add keys, and the whole map is written back. If the file cannot be created,
		// the method returns without saving.
		File ladyFile = new File(context.getFilesDir() + "/" + SAVE_PREFIX + ladyKey + ".dat");
		
		if(!ladyFile.exists())
		{
			try 
			{
				ladyFile.createNewFile();
			}
			catch (IOException e) 
			{
				Log.e(TouchMeManager.class.getSimpleName(), "Failed to create new file for lady:" + ladyKey, e);
				return;
			}
		}
		
		Map<String, Object> mapToSave = null; 

		// A freshly created, empty file cannot be deserialized, so getMapFromFile logs the failure
		// and returns null, and the save starts from an empty map.
		mapToSave = getMapFromFile(ladyFile);
		
		if(mapToSave == null)
		{
			// no record was found in the file
			mapToSave = new HashMap<String, Object>();
		}
		
		for(Map.Entry<String, Object> paramEntry : ladyParams.entrySet())
		{
			String name = paramEntry.getKey();
			Object value = paramEntry.getValue();
			mapToSave.put(name, value);
		}
		
		ObjectOutputStream oos = null;
		try 
		{
			// FileOutputStream truncates the file, so after a save it holds exactly one serialized
			// map.
			oos = new ObjectOutputStream(new FileOutputStream(ladyFile));
			oos.writeObject(mapToSave);
			oos.flush();
			
			Log.i(TouchMeManager.class.getSimpleName(), "Params for saved : " + ladyParams + " for lady:" + ladyKey);
		}
		catch (IOException e) 
		{
			Log.e(TouchMeManager.class.getSimpleName(), "Failed to save params for lady:" + ladyKey, e);
		}
		finally
		{
			if(oos != null)
			{
				try 
				{
					oos.close();
				}
				catch (IOException e) 
				{
					Log.e(TouchMeManager.class.getSimpleName(), "Failed to close stream lady:" + ladyKey, e);
				}
			}
		}
	}

	/**
	 * Reads objects until the first Map and returns it. Any I/O or class failure is logged and
	 * yields null. Only the FileInputStream is closed, which releases the file.
	 */
	@SuppressWarnings("unchecked")
    public static Map<String, Object> getMapFromFile(File file) 
	{
		Map<String, Object> result = null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;

		try 
		{
			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			Object obj = null;
			
			while((obj = ois.readObject()) != null)
			{
				if(obj instanceof Map)
				{
					result = (Map<String, Object>)obj;
					break;
				}
 			}
			
			if(result != null)
			{
				Log.i(TouchMeManager.class.getSimpleName(), "getMapFromFile:" + result);
			}
		} 
		catch (IOException e) 
		{
			Log.e(TouchMeManager.class.getSimpleName(), "Failed to get lady param map", e);
		}
		catch (ClassNotFoundException e) 
		{
			Log.e(TouchMeManager.class.getSimpleName(), "Failed to get lady param map", e);
		}
		finally
		{
			if(fis != null)
			{
				try 
				{
					fis.close();
				}
				catch (IOException e) 
				{
					Log.e(TouchMeManager.class.getSimpleName(), "Failed to close param file", e);
				}
			}
		}

		return result;
	}
	
	/**
	 * Fetched from the system on the first enabled vibra call and then reused.
	 */
	private Vibrator vibrator;
	
	/**
	 * Does nothing when vibraEnabled is false. Any failure, including a missing vibrator service,
	 * is caught and only logged.
	 */
	public void vibra(long time)
	{
		try
    	{
			if(vibraEnabled)
			{
	    		if(vibrator == null)
	    		{
	    	    	vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	    		}
	    		vibrator.vibrate(time);
			}
    	}
    	catch(Throwable e)
    	{
    		Log.e(TouchMeManager.class.getSimpleName(), "Failed to vibra", e);
    	}
	}
	
	
	
	/**
	 * Starts in-game music
	 */
	public void playMusic()
	{
		// Starts or resumes the theme only if music is enabled, the player still exists and it is
		// not already playing. After killMusic this call has no effect.
		if(musicEnabled)
		{
			try
			{
				if(player != null && !player.isPlaying())
				{
					player.setVolume(5f, 5f);
	    			player.start();
				}
				else
				{
					Log.i(getClass().getSimpleName(), "Lalamido !");
				}
			}
	        catch(Throwable e)
	        {
	    		Log.e(getClass().getSimpleName(), "Failed to play music", e);
	        }
		}
	}
	
	/**
	 * Plays sound by id
	 */
	public void playGroanSound(int id)
	{
		// id must be a sound id loaded into this pool. The sound plays at full left volume,
		// quarter right volume, priority 0, no loop and normal rate. It is silent once killMusic
		// has nulled the pool.
		if(soundPool != null)
		{
			if(soundsEnabled)
			{
				soundPool.play(id, 1f, .25f, 0, 0, 1f);
			}
		}
	}
	
	/**
	 * Pauses music
	 */
	public void pauseMusic()
	{
		// Keeps the playback position, so a later playMusic continues from here.
		if(player != null && player.isPlaying())
		{
			player.pause();
		}
	}
	
	/**
	 * Checks the music is playing
	 */
	public boolean isPlaying()
	{
		if(player != null)
		{
			return player.isPlaying();
		}
		return false;
	}
	
	/**
	 * Kills player at all
	 */
	public void killMusic()
	{
		// Stops and releases both audio objects and nulls them, which turns the play methods into
		// no-ops. Calling it again is harmless.
		if(player != null)
		{
			player.stop();
			player.release();
			player = null;
		}
		if(soundPool != null)
		{
			soundPool.release();
			soundPool = null;
		}
	}
	
}
