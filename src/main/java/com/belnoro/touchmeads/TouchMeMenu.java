/*
 * Main menu container that owns three sub-screens (buttons, settings and a one-time music prompt),
 * all created through the manager with itself as parent. currentMenu selects which sub-screen is
 * drawn and receives touches and back presses. Sub-screens switch views by changing that public
 * field. init must run before draw, because it decodes the background bitmaps and publishes the
 * logo height for other screens. The static setMusicShown flag decides whether the music prompt is
 * created and shown first. Once the flag is set and the view has moved on, update disposes the
 * prompt.
 */
package com.belnoro.touchmeads;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.velletra.game.ScreenObject;
import com.velletra.touchmeads.R;

public class TouchMeMenu extends TouchMeScreen {

	public final static int MENU_BUTTONS = 0;
	public final static int SETTINGS_MENU = 1;
	public final static int ABOUT_MENU = 3;
	public final static int MUSIC_MENU = 4;

	private TouchMeScreen menuButtons;
	public TouchMeScreen settingsMenu;
	private TouchMeScreen setMusicMenu;
	
	public int currentMenu;
	private Bitmap bgLady;
	public Bitmap logo;
	
	/**
	 * Static, so it persists across menu instances; when it is true, later menus skip the music
	 * prompt entirely.
	 */
	public static boolean setMusicShown = false; 
	
	public TouchMeMenu(TouchMeManager manager, Resources resources, float width, float height) 
	{
		super(manager, resources, width, height);
		menuButtons = manager.getScreen(TouchMeManager.MAIN_MENU_BUTTONS, this);
		settingsMenu = manager.getScreen(TouchMeManager.MAIN_MENU_SETTINGS, this);
		if(!setMusicShown)
		{
			setMusicMenu = manager.getScreen(TouchMeManager.SET_MUSIC_MENU, this);
		}
	}

	@Override
	public void init() 
	{
		BitmapFactory.Options ops = new BitmapFactory.Options();
		// Purgeable bitmaps let the system reclaim pixel memory while they are not in use.
		ops.inPurgeable = true;
		
		bgLady = BitmapFactory.decodeResource(resources, R.drawable.sammy_stage1_neutral, ops);
		logo = BitmapFactory.decodeResource(resources, R.drawable.logo, ops);
		// Published for screens that lay themselves out below the logo.
		manager.addProperty(TouchMeManager.LOGO_HEIGHT_PROPERTY, logo.getHeight());
		
		menuButtons.init();
		settingsMenu.init();
		
		// The music prompt, when present, is the first view shown.
		if(!setMusicShown)
		{
			setMusicMenu.init();
			currentMenu = MUSIC_MENU;
		}
		else
		{
			currentMenu = MENU_BUTTONS;
		}
		
		screenState = ScreenObject.State.READY;
	}

	
	@Override
	public void dispose() {
		// Each child is disposed once and nulled, so a second dispose call skips them.
		screenState = ScreenObject.State.TO_REMOVE;
		logo = null;

		bgLady = null;
		
		if(setMusicMenu != null)
		{
			setMusicMenu.dispose();
			setMusicMenu = null;
		}
		
		if(menuButtons != null)
		{
			menuButtons.dispose();
			menuButtons = null;
		}
		
		if(settingsMenu != null)
		{
			settingsMenu.dispose();
			settingsMenu = null;
		}
	}

	@Override
	public void update(int elapsed) {
		// Frees the prompt only after something has set setMusicShown and switched currentMenu
		// away from MUSIC_MENU.
		if(setMusicMenu != null && setMusicShown)
		{
			if(currentMenu != MUSIC_MENU)
			{
				setMusicMenu.dispose();
				setMusicMenu = null;
				
				android.util.Log.e(getClass().getSimpleName(), "setMusicMenu NULLIFIED !!!");
			}
		}
	}
	
	
	@Override
	public void draw(Canvas canvas) 
	{
		canvas.drawBitmap(ProgressScreen.menuBackground, 0, 0, null);
		if(currentMenu != MUSIC_MENU)
		{
			// The logo is centred horizontally at one eighth of its height from the top. With an
			// 80-pixel logo on a 480-wide screen, it sits at y 10 and the lady at x -96, y 80.
			canvas.drawBitmap(logo, center().x - logo.getWidth() / 2, logo.getHeight() * 1 / 8, null);
			canvas.drawBitmap(bgLady, - width * 1.f / 5, logo.getHeight(), null);
		}
		if(currentMenu == MENU_BUTTONS)
		{
			menuButtons.draw(canvas);
		}
		else if(currentMenu == SETTINGS_MENU || currentMenu == ABOUT_MENU)
		{
			settingsMenu.draw(canvas);
		}
		else if(currentMenu == MUSIC_MENU)
		{
			setMusicMenu.draw(canvas);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if(currentMenu == MENU_BUTTONS)
		{
			menuButtons.onTouch(view, event);
		}
		else if(currentMenu == SETTINGS_MENU || currentMenu == ABOUT_MENU)
		{
			settingsMenu.onTouch(view, event);
		}
		else if(currentMenu == MUSIC_MENU)
		{
			if(setMusicMenu != null)
			{
				setMusicMenu.onTouch(view, event);
			}
		}
		// Always reports the touch as consumed, whichever view is active.
		return true;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		// Every key event is consumed and ignored; back handling goes through onBackPressed.
		return true;
	}

	@Override
	public void onBackPressed() 
	{
		Log.i(getClass().getSimpleName(), "onBackPressed");
		if(currentMenu == MENU_BUTTONS)
		{
			menuButtons.onBackPressed();
		}
		else if(currentMenu == SETTINGS_MENU || currentMenu == ABOUT_MENU)
		{
			settingsMenu.onBackPressed();
		}
		else if(currentMenu == MUSIC_MENU)
		{
			if(setMusicMenu != null)
			{
				setMusicMenu.onBackPressed();
			}
		}
	}

}
