/*
 * Draws the four main menu buttons inside a region shifted right by a quarter of the screen width
 * and down below the parent menu's logo, and turns taps on them into actions. init() sizes the
 * region and button rectangles from the logo and button bitmaps, so the parent's logo must already
 * be loaded. draw() moves the canvas by this shift, and onTouch() moves touches back by it before
 * hit testing. A press is recorded on ACTION_DOWN, and on ACTION_UP the action runs: changing
 * screen, switching the parent's currentMenu, or exiting.
 */
package com.belnoro.touchmeads;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.velletra.game.ButtonRect;
import com.velletra.game.ScreenObject;
import com.velletra.touchmeads.R;

public class MenuButtons extends TouchMeScreen {
		
	private static final int START_BUTTON = 0;
	private static final int SETTINGS_BUTTON = 1;
	private static final int ABOUT_BUTTON = 2;
	private static final int EXIT_BUTTON = 3;

	private Bitmap[] mainButtons;
	private ButtonRect[] buttonRects;
	private Point menuCenter; 
	private Rect menuRect; //cala powierzchnia na ktorej ma sie pojawic menu przyciskow
	private boolean startPressed = false;
	private TouchMeMenu menuScreen;
	private int transX;
	private int transY;
	
 	
	public MenuButtons(TouchMeMenu menuScreen, TouchMeManager manager, Resources resources, float width, float height) {
		super(manager, resources, width, height);
		this.menuScreen = menuScreen;
	}

	@Override
	public void init() {
		screenState = ScreenObject.State.LOADING;
		
		// The cast binds before the multiplication, so this is the integer width divided by four;
		// transY is the logo height plus an eighth of it.
		transX = (int)width*1/4;
		transY = menuScreen.logo.getHeight() + menuScreen.logo.getHeight()*1/8;
		
		menuRect = new Rect(0, 0, (int)(width - transX), (int)(height - transY));
		// menuRect starts at the origin because drawing is translated, and the center is in these
		// local coordinates.
		menuCenter = new Point((menuRect.right - menuRect.left)/2, menuRect.top + (menuRect.bottom - menuRect.top)/2);

		BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inPurgeable = true;
		
		// The first four bitmaps are the normal images and the next four the pressed ones, in the
		// same button order, so a pressed image sits at its index plus half the length.
		mainButtons = new Bitmap[] {
			//=============================================
			//		UNSELECT STATE
			//=============================================
        	BitmapFactory.decodeResource(resources, R.drawable.menu_btn_start_unselect, ops),
        	BitmapFactory.decodeResource(resources, R.drawable.menu_btn_settingst_unselect, ops), 
        	BitmapFactory.decodeResource(resources, R.drawable.menu_btn_about_unselect, ops),
        	BitmapFactory.decodeResource(resources, R.drawable.menu_btn_exit_unselect, ops),
        	//=============================================
    		//		SELECT STATE
    		//=============================================
        	BitmapFactory.decodeResource(resources, R.drawable.menu_btn_start_select, ops),
        	BitmapFactory.decodeResource(resources, R.drawable.menu_btn_settingst_select, ops), 
        	BitmapFactory.decodeResource(resources, R.drawable.menu_btn_about_select, ops),
        	BitmapFactory.decodeResource(resources, R.drawable.menu_btn_exit_select, ops)};
        
		buttonRects = new ButtonRect[mainButtons.length/2];
		for (int i = 0; i < buttonRects.length; i++) {
			// Tops step in thirds of the distance from the region's top to a centered button. With
			// a region 390 high and 60-pixel buttons that distance is 165, giving tops 55, 110,
			// 165 and 220.
			buttonRects[i] = new ButtonRect(
					menuCenter.x - mainButtons[0].getWidth()/2, 
					(menuCenter.y - mainButtons[0].getHeight()/2) * (i+1) / 3, 
					menuCenter.x + mainButtons[0].getWidth()/2, 
					(menuCenter.y - mainButtons[0].getHeight()/2) * (i+1) / 3 + mainButtons[0].getHeight());
		}
		screenState = ScreenObject.State.READY;
	}

	
	@Override
	public void dispose() {
		screenState = ScreenObject.State.TO_REMOVE;
		mainButtons = null;
	}

	@Override
	public void update(int delta) {
	}

	@Override
	public void draw(Canvas canvas) {		
		canvas.save();
		
		canvas.translate(transX, transY);
		// The clip keeps buttons from drawing outside the translated menu region.
		canvas.clipRect(menuRect);

		for (int i = 0; i < mainButtons.length/2; i++) {
			int offset = buttonRects[i].pressed ? mainButtons.length/2 : 0;
			canvas.drawBitmap(mainButtons[i + offset], buttonRects[i].r.left, buttonRects[i].r.top , null);
		}
		
		canvas.restore();
	}


	private void buttonPressed(int buttonIndex) {
		switch (buttonIndex) {
		case START_BUTTON:
			manager.getView().setNextScreen(manager.getScreen(TouchMeManager.SELECT_LADY_MENU, null));
			break;
		case SETTINGS_BUTTON:
			menuScreen.currentMenu = TouchMeMenu.SETTINGS_MENU;
			break;
		case ABOUT_BUTTON:
			menuScreen.currentMenu = TouchMeMenu.ABOUT_MENU;
			break;
		case EXIT_BUTTON:
			Log.i(getClass().getSimpleName(), "EXIT_BUTTON");
			// Music is stopped before System.exit(0), which ends the whole process at once.
			manager.killMusic();
			System.exit(0);
			break;
		}
		
	}
	

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// The event is changed in place into menu-local coordinates to match the translation used
		// in draw().
		event.offsetLocation(-transX, -transY);
		int code = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		
		switch (code) {
		case MotionEvent.ACTION_DOWN:
			for (int i = 0; i < buttonRects.length; i++) {
				ButtonRect button = buttonRects[i];
				if (button.r.contains(x, y)) {
					button.pressed = true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			for (int i = 0; i < buttonRects.length; i++) {
				ButtonRect button = buttonRects[i];
				if (button.pressed) {
					button.pressed = false;
					buttonPressed(i);
				}
			}
			break;
		}

		return true;
	}


	@Override
	public void onBackPressed() {
		Log.i(getClass().getSimpleName(), "onBackPressed");
		buttonPressed(EXIT_BUTTON);
	}
	

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		return true;
	}

}
