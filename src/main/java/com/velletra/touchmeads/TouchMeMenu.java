/*
 * Main menu screen that owns up to three child screens, built in the constructor through the
 * manager with itself as parent, and shows one of them according to currentMenu. Drawing, touches
 * and back presses are routed to the child matching currentMenu, while the menu itself draws the
 * shared background, logo and lady image. The static setMusicShown flag decides whether the music
 * child is created and shown first; once that flag is set and another child is active, update
 * disposes the music child. init must run before draw, since it decodes the bitmaps and
 * initializes the children.
 */
package com.velletra.touchmeads;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public class TouchMeMenu extends TouchMeScreen {
	private TouchMeScreen menuButtons;
	public TouchMeScreen settingsMenu;
	private TouchMeScreen setMusicMenu;
	
	public static final int MENU_BUTTONS = 0;
	public static final int SETTINGS_MENU = 1;
	/**
	 * No constant uses 2; a currentMenu of 2 would draw only the background, logo and lady and
	 * would ignore touches and back presses.
	 */
	public static final int ABOUT_MENU = 3;
	public static final int MUSIC_MENU = 4;
	
	public Bitmap logo;
	private Bitmap bgLady;
	
	public int currentMenu;
	
	/**
	 * Static, so its value carries over to later TouchMeMenu instances in the same process.
	 */
	public static boolean setMusicShown = false;
	
	public TouchMeMenu(TouchMeManager manager, Resources resources, float displayWidth, float displayHeight) {
		super(manager, resources, displayWidth, displayHeight);
		menuButtons = manager.getScreen(TouchMeManager.MAIN_MENU_BUTTONS, this);
		settingsMenu = manager.getScreen(TouchMeManager.MAIN_MENU_SETTINGS, this);
		if(!setMusicShown)
			setMusicMenu = manager.getScreen(TouchMeManager.SET_MUSIC_MENU, this);
	}
	
	@Override
	public void init() {
		BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.inPurgeable = true;
		
		bgLady = BitmapFactory.decodeResource(this.resources, R.drawable.sammy_stage1_neutral, ops);
		logo = BitmapFactory.decodeResource(this.resources, R.drawable.logo, ops);
		
		// Stored before the children's init calls run, so the value is already present during
		// them.
		manager.addProperty(TouchMeManager.LOGO_HEIGHT_PROPERTY, logo.getHeight());
		
		menuButtons.init();
		settingsMenu.init();
		if(!setMusicShown){
			setMusicMenu.init();
			currentMenu = MUSIC_MENU;
		}
		else currentMenu = MENU_BUTTONS;
		
		screenState = State.READY;
	}

	@Override
	public void dispose() {
		this.screenState = State.TO_REMOVE;
		logo = null;
		bgLady = null;
		if(setMusicMenu != null){
			setMusicMenu.dispose();
			setMusicMenu = null;
		}
		if(menuButtons != null){
			menuButtons.dispose();
			menuButtons = null;
		}
		if(settingsMenu != null){
			settingsMenu.dispose();
			settingsMenu = null;
		}
	}

	@Override
	public void update(int delta) {
		// The music child is disposed only once setMusicShown is set and the view has moved off
		// it; afterwards touch and back handling skip it through their null checks.
		if(setMusicMenu != null && setMusicShown && currentMenu != MUSIC_MENU){
			setMusicMenu.dispose();
			setMusicMenu = null;
			Log.e(this.getClass().getSimpleName(), "setMusicMenu NULLIFIED !!!");
		}
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawBitmap(ProgressScreen.menuBackground, 0, 0, null);
		if(currentMenu != MUSIC_MENU){
			// The logo is centred horizontally, with its top one eighth of its own height below
			// the screen top.
			canvas.drawBitmap(logo, (center().x - logo.getWidth()/2), (logo.getHeight()*1/8), null);
			// The lady is shifted left by a fifth of the screen width and starts just below the
			// logo; on a 480-pixel-wide screen it is drawn at x = -96.
			canvas.drawBitmap(bgLady, (-((float)width)*1/5), logo.getHeight(), null);
		}
		if(currentMenu == MENU_BUTTONS){
			menuButtons.draw(canvas);
		}
		else if(currentMenu == SETTINGS_MENU || currentMenu == ABOUT_MENU){
			settingsMenu.draw(canvas);
		}
		else if(currentMenu == MUSIC_MENU){
			setMusicMenu.draw(canvas);
		}
		
	}

	@Override
	public boolean onTouch(View view, MotionEvent e) {
		if(currentMenu == MENU_BUTTONS){
			menuButtons.onTouch(view, e);
		}
		else if(currentMenu == SETTINGS_MENU || currentMenu == ABOUT_MENU){
			settingsMenu.onTouch(view, e);
		}
		else if(currentMenu == MUSIC_MENU){
			if(setMusicMenu != null)
				setMusicMenu.onTouch(view, e);
		}
		
		// Always reports the touch as consumed, whichever child handled it.
		return true;
	}
	
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		
		
		// Consumes every key without acting on it.
		return true;
	}
	
	@Override
	public void onBackPressed() {
		Log.i(this.getClass().getSimpleName(), "onBackPressed");
		if(currentMenu == MENU_BUTTONS){
			menuButtons.onBackPressed();
		}
		else if(currentMenu == SETTINGS_MENU || currentMenu == ABOUT_MENU){
			settingsMenu.onBackPressed();
		}
		else if(currentMenu == MUSIC_MENU){
			if(setMusicMenu != null)
				setMusicMenu.onBackPressed();
		}
	}

}
