/*
 * Draws a panel that is right-aligned and vertically centred on the screen. Depending on the
 * owning menu's currentMenu, it shows either music and vibration on/off toggles or wrapped about
 * text, with a back button in both views. init decodes the bitmaps and derives every rectangle
 * once, in panel-local coordinates. draw and onTouch shift the canvas and touch events by transX
 * and transY so those rectangles can be used directly. Tapping an unselected toggle updates
 * onOffIndexes, the manager's flags and the saved settings, and releasing after pressing back
 * returns the owner to its button list.
 */
package com.belnoro.touchmeads;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.velletra.game.ButtonRect;
import com.velletra.game.ScreenObject;
import com.velletra.touchmeads.R;

import java.util.HashMap;
import java.util.Map;

public class SettingsMenu extends TouchMeScreen {

	private Bitmap frame;
	private Bitmap settingsLabel;
	private Bitmap[] ons;
	private Bitmap[] offs;
	private Bitmap musicLabel;
	private Bitmap vibraLabel;
	private Bitmap helpLabel;
	private Bitmap aboutLabel;
	private Rect frameRect;
	private Rect innerRect;
	/**
	 * Hit boxes in panel-local coordinates: 0 and 1 are music on and off, 2 and 3 are vibration on
	 * and off.
	 */
	private Rect[] onOffRects;
	/**
	 * One entry per hit box: 1 draws the select bitmap and 0 the unselect one, and each on/off
	 * pair holds one 1 and one 0.
	 */
	private int[] onOffIndexes;
	private Bitmap[] backButtons;
	private int fW;
	private int fH;
	/**
	 * Offset from the panel's origin to the screen's, applied in both draw and onTouch.
	 */
	private int transX;
	private int transY;
	private ButtonRect backRect;
	private String[] aboutLines;
	private TouchMeMenu menuScreen;

	public SettingsMenu(TouchMeMenu menuScreen,TouchMeManager manager,Resources resources,float width,float height) {
		super(manager,resources,width,height);
		this.menuScreen = menuScreen;
	}

	@Override
	public void init() {
		BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.inPurgeable = true;
		frame = BitmapFactory.decodeResource(resources, R.drawable.menu_ramka, ops);
		settingsLabel = BitmapFactory.decodeResource(resources, R.drawable.menu_settings, ops);
		musicLabel = BitmapFactory.decodeResource(resources, R.drawable.music, ops);
		vibraLabel = BitmapFactory.decodeResource(resources, R.drawable.vibration, ops);
		backButtons = new Bitmap[2];
		backButtons[0] = BitmapFactory.decodeResource(resources, R.drawable.back_big_unselect, ops);
		backButtons[1] = BitmapFactory.decodeResource(resources, R.drawable.back_big_select, ops);
		ons = new Bitmap[2];
		ons[0] = BitmapFactory.decodeResource(resources, R.drawable.on_unselect, ops);
		ons[1] = BitmapFactory.decodeResource(resources, R.drawable.on_select, ops);
		offs = new Bitmap[2];
		offs[0] = BitmapFactory.decodeResource(resources, R.drawable.off_unselect, ops);
		offs[1] = BitmapFactory.decodeResource(resources, R.drawable.off_select, ops);
		helpLabel = BitmapFactory.decodeResource(resources, R.drawable.menu_help, ops);
		aboutLabel = BitmapFactory.decodeResource(resources, R.drawable.menu_about, ops);
		// The height stacks the label strip, the frame and the back button; e.g. a 400x300 frame,
		// a 60-tall label and an 80-tall button give 0,0,400,440.
		frameRect = new Rect(0,0,frame.getWidth(),frame.getHeight() + backButtons[0].getHeight() + settingsLabel.getHeight());
		// With a screen width of 800 and a frame width of 400, transX is 400; transY centres only
		// the frame, so a height of 480 and a frame height of 300 give 240-150=90.
		transX = (int) width - frameRect.right;
		transY = (int) height/2 - frame.getHeight()/2;
		fW = frame.getWidth();
		fH = frame.getHeight();
		// The frame's area below the label strip; its top is the y base for both toggle rows.
		innerRect = new Rect(frameRect.left,frameRect.top+settingsLabel.getHeight(),fW,fH+settingsLabel.getHeight());
		backRect = new ButtonRect(frameRect.right - backButtons[0].getWidth(),frameRect.bottom - backButtons[0].getHeight(),frameRect.right,frameRect.bottom);
		onOffRects = new Rect[4];
		// The two rows centre on a third and two thirds of the frame height, with on buttons inset
		// a tenth of fW from the left and off buttons the same from the right; e.g. fW=400,
		// fH=300, an 80x40 on bitmap and innerRect.top=60 give 40,140,120,180.
		onOffRects[0] = new Rect(fW/10,(fH/3 - ons[0].getHeight()/2 + innerRect.top),(fW/10 + ons[0].getWidth()),(fH/3 - ons[0].getHeight()/2 + ons[0].getHeight() + innerRect.top));
		onOffRects[1] = new Rect(fW - fW/10 - offs[0].getWidth(),(fH/3 - offs[0].getHeight()/2 + innerRect.top),(fW - fW/10),(fH/3 - offs[0].getHeight()/2 + offs[0].getHeight() + innerRect.top));
		onOffRects[2] = new Rect(fW/10,(fH*2/3 - ons[0].getHeight()/2 + innerRect.top),(fW/10 + ons[0].getWidth()),(fH*2/3 - ons[0].getHeight()/2 + ons[0].getHeight() + innerRect.top));
		onOffRects[3] = new Rect(fW - fW/10 - offs[0].getWidth(),(fH*2/3 - offs[0].getHeight()/2 + innerRect.top),(fW - fW/10),(fH*2/3 - offs[0].getHeight()/2 + offs[0].getHeight() + innerRect.top));
		// Syncs the highlighted buttons with the manager's flags before the first draw.
		setOnOffIndexes();
		// Wraps the about text to six sevenths of the frame width, for the about view.
		aboutLines = manager.imageFont.wrap(resources.getString(R.string.about_text),frame.getWidth()-frame.getWidth()/7);
		screenState = ScreenObject.State.READY;
	}

	@Override
	public void dispose() {
		// draw and onTouch read the fields cleared below, so neither may run after dispose.
		screenState = ScreenObject.State.TO_REMOVE;
		frame = null;
		settingsLabel = null;
		ons = null;
		offs = null;
		musicLabel = null;
		vibraLabel = null;
		helpLabel = null;
		aboutLabel = null;
		onOffRects = null;
		onOffIndexes = null;
		backButtons = null;
		frameRect = null;
		innerRect = null;
		backRect = null;
	}

	/**
	 * An enabled flag puts 1 on its "on" slot and 0 on its "off" slot, and a disabled flag does
	 * the reverse; music on with vibration off gives {1,0,0,1}.
	 */
	public void setOnOffIndexes() {
		int on = 0;
		int off = 0;
		if (manager.musicEnabled) {
			on = 1;
			off = 0;
		} else {
			on = 0;
			off = 1;
		}
		onOffIndexes = new int[4];
		onOffIndexes[0] = on;
		onOffIndexes[1] = off;
		if (manager.vibraEnabled) {
			on = 1;
			off = 0;
		} else {
			on = 0;
			off = 1;
		}
		onOffIndexes[2] = on;
		onOffIndexes[3] = off;
	}

	@Override
	public void update(int delta) {
		// nothing
	}

	@Override
	public void draw(Canvas c) {
		c.save();
		c.translate(transX, transY);
		// Clipping to frameRect keeps drawing inside the label, frame and back-button area.
		c.clipRect(frameRect);
		
		// The frame sits below the label strip, whose height offsets it.
		c.drawBitmap(frame,0,settingsLabel.getHeight(),null);
		if (menuScreen.currentMenu == TouchMeMenu.SETTINGS_MENU) {
			c.drawBitmap(settingsLabel,frameRect.right - settingsLabel.getWidth(),0,null);
			c.drawBitmap(musicLabel,(fW/2 - musicLabel.getWidth()/2),(fH/3 - musicLabel.getHeight()/2 + innerRect.top),null);
			c.drawBitmap(vibraLabel,(fW/2 - vibraLabel.getWidth()/2),(fH*2/3 - vibraLabel.getHeight()/2 + innerRect.top),null);
			c.drawBitmap(ons[onOffIndexes[0]],onOffRects[0].left,onOffRects[0].top,null);
			c.drawBitmap(offs[onOffIndexes[1]],onOffRects[1].left,onOffRects[1].top,null);
			c.drawBitmap(ons[onOffIndexes[2]],onOffRects[2].left,onOffRects[2].top,null);
			c.drawBitmap(offs[onOffIndexes[3]],onOffRects[3].left,onOffRects[3].top,null);
		} else if (menuScreen.currentMenu == TouchMeMenu.ABOUT_MENU) {
			c.drawBitmap(aboutLabel,frameRect.right - aboutLabel.getWidth(),0,null);
			// The about lines are anchored at the frame's centre x and an eighth of its height
			// down.
			manager.imageFont.write(c,aboutLines,frame.getWidth()/2,frame.getHeight()/8,64,0,0);
		}
		// The back button fills the bottom-right corner and shows its select bitmap while pressed.
		c.drawBitmap(backButtons[backRect.pressed?1:0],frameRect.right - backButtons[0].getWidth(),frameRect.bottom - backButtons[0].getHeight(),null);
		c.translate(-transX, -transY);
		c.restore();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Moves the event into panel-local coordinates so the rectangles from init can be
		// hit-tested directly; the caller's event object is changed.
		event.offsetLocation(-transX, -transY);
		int code = event.getAction();
		int x = (int)event.getX();
		int y = (int)event.getY();
		switch (code) {
		case MotionEvent.ACTION_DOWN:
			// Only a down inside the button sets pressed; the up case checks pressed alone, so a
			// release anywhere still navigates back.
			if (backRect.r.contains(x,y)) {
				backRect.pressed = true;
			}
			if (menuScreen.currentMenu == TouchMeMenu.SETTINGS_MENU) {
				Map<String,Object> params = new HashMap<String,Object>();
				boolean save = false;
				// A tap on an already-selected toggle (value 1) changes nothing, and params only
				// gains the key of a setting that did change.
				for (int i = 0;i < onOffRects.length;i++) {
					if (onOffRects[i].contains(x,y)) {
						int onOffValue = onOffIndexes[i];
						if (i == 0) {
							if (onOffValue == 0) {
								onOffIndexes[0] = 1;
								onOffIndexes[1] = 0;
								manager.musicEnabled = true;
								params.put("musicEnabled", manager.musicEnabled);
								manager.playMusic();
								save = true;
							}
						} else if (i == 1) {
							if (onOffValue == 0) {
								onOffIndexes[1] = 1;
								onOffIndexes[0] = 0;
								manager.musicEnabled = false;
								params.put("musicEnabled", manager.musicEnabled);
								manager.pauseMusic();
								save = true;
							}
						} else if (i == 2) {
							if (onOffValue == 0) {
								onOffIndexes[2] = 1;
								onOffIndexes[3] = 0;
								manager.vibraEnabled = true;
								params.put("vibraEnabled", manager.vibraEnabled);
								save = true;
							}
						} else if (i == 3) {
							if (onOffValue == 0) {
								onOffIndexes[3] = 1;
								onOffIndexes[2] = 0;
								manager.vibraEnabled = false;
								params.put("vibraEnabled", manager.vibraEnabled);
								save = true;
							}
						}
					}
				}
				if (save) {
					// Persists under "settings" only when a toggle actually changed.
					TouchMeManager.saveParams(manager.context,"settings",params);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (backRect.pressed) {
				backRect.pressed = false;
				menuScreen.currentMenu = TouchMeMenu.MENU_BUTTONS;
			}
			break;
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		Log.i(getClass().getSimpleName(),"onBackPressed");
		// Returns to the menu buttons from either the settings or the about view.
		menuScreen.currentMenu = TouchMeMenu.MENU_BUTTONS;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

}
