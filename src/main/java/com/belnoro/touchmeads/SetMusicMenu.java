/*
 * Shows a popup that asks whether to turn music on, drawn as a frame centred on the screen with
 * yes and no buttons. The buttons are placed in frame coordinates: draw translates the canvas and
 * onTouch shifts the event by the same transX/transY, so drawing and hit tests agree. Releasing
 * after pressing either button stores the choice in the manager, sets TouchMeMenu.setMusicShown,
 * returns the owning menu to its buttons, refreshes the settings menu and saves the choice under
 * "settings". Back ends the whole process.
 */
package com.belnoro.touchmeads;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.velletra.game.ButtonRect;
import com.velletra.game.ScreenObject;
import com.velletra.touchmeads.R;

import java.util.HashMap;
import java.util.Map;

public class SetMusicMenu extends TouchMeScreen {
	
	private Bitmap frame;
	private float transX;
	private float transY;
	private Bitmap[] soundsOn;
	private ButtonRect soundOnRect;
	private Bitmap[] soundsOff;
	private ButtonRect soundOffRect;
	/**
	 * Owning menu: its currentMenu closes this popup, and its settingsMenu must be a SettingsMenu
	 * for the cast on release.
	 */
	private TouchMeMenu menuScreen;
	
	public SetMusicMenu(TouchMeMenu menuScreen, TouchMeManager manager,
			Resources resources, float width, float height) {
		super(manager, resources, width, height);
		this.menuScreen = menuScreen;
	}

	@Override
	public void init() {
		
		BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.inPurgeable = true;
		
		frame = BitmapFactory.decodeResource(resources, R.drawable.sound_ramka,ops);
		soundsOn = new Bitmap[2];
		soundsOn[0] = BitmapFactory.decodeResource(resources, R.drawable.sound_button_unselect_yes,ops);
		soundsOn[1] = BitmapFactory.decodeResource(resources, R.drawable.sound_button_select_yes,ops);
		soundsOff = new Bitmap[2];
		soundsOff[0] = BitmapFactory.decodeResource(resources, R.drawable.sound_button_unselect_no,ops);
		soundsOff[1] = BitmapFactory.decodeResource(resources, R.drawable.sound_button_select_no,ops);

		PointF center = center();
		// Top-left corner of the frame; e.g. centre (240,400) with a 300x200 frame gives 90, 300.
		transX = center.x - frame.getWidth()/2;
		transY = center.y - frame.getHeight()/2;
		
		// button rects are relative to the frame; touches are shifted by transX/transY
		soundOnRect = new ButtonRect
				(frame.getWidth()/4-soundsOn[0].getWidth()/2, 
				2*frame.getHeight()/3-soundsOn[0].getHeight()/2,
				frame.getWidth()/4-soundsOn[0].getWidth()/2+soundsOn[0].getWidth(),
				2*frame.getHeight()/3-soundsOn[0].getHeight()/2+soundsOn[0].getHeight());
		
		// Yes sits centred at a quarter of the frame width and No at three quarters, both centred
		// at two thirds of its height; e.g. frame 300x200 with 80x40 buttons puts No at left 185,
		// top 113.
		soundOffRect = new ButtonRect
				(3*frame.getWidth()/4-soundsOff[0].getWidth()/2, 
				2*frame.getHeight()/3-soundsOff[0].getHeight()/2,
				3*frame.getWidth()/4-soundsOff[0].getWidth()/2+soundsOff[0].getWidth(),
				2*frame.getHeight()/3-soundsOff[0].getHeight()/2+soundsOff[0].getHeight());
		
		Log.i(getClass().getSimpleName(), "center.x: " + center.x + " | center.y: " + center.y);
	}

	@Override
	public void dispose() {
		// Drops the bitmap and button references; draw and onTouch cannot run after this.
		screenState = ScreenObject.State.TO_REMOVE;
		frame = null;
		soundsOn = null;
		soundOnRect = null;
		soundsOff = null;
		soundOffRect = null;
	}

	@Override
	public void update(int delta) {
		
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		canvas.translate(transX, transY);
		canvas.drawBitmap(frame, 0, 0, null);
		canvas.drawBitmap(soundsOn[(soundOnRect.pressed)?1:0], soundOnRect.r.left, soundOnRect.r.top, null);
		canvas.drawBitmap(soundsOff[soundOffRect.pressed?1:0], soundOffRect.r.left, soundOffRect.r.top, null);
		canvas.restore();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Shifts the event object itself into frame coordinates before reading x and y.
		event.offsetLocation(-transX, -transY);
		
		int code = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		
		switch (code) {
		case MotionEvent.ACTION_DOWN:
			// else-if marks at most one button per press, with Yes checked first.
			if (soundOnRect.r.contains(x, y)) {
				soundOnRect.pressed = true;
			}
			else if (soundOffRect.r.contains(x, y)) {
				soundOffRect.pressed = true;
			}
			break;
		
		case MotionEvent.ACTION_UP:
			// Pressed flags are never cleared here, which matches the popup being closed by
			// setting currentMenu to MENU_BUTTONS.
			if (soundOnRect.pressed) {
				TouchMeMenu.setMusicShown = true;
				manager.musicEnabled = true;
				menuScreen.currentMenu = TouchMeMenu.MENU_BUTTONS;
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("musicEnabled", manager.musicEnabled);
				((SettingsMenu)menuScreen.settingsMenu).setOnOffIndexes();
				// Saves only the musicEnabled key; setOnOffIndexes runs after manager.musicEnabled
				// is updated.
				TouchMeManager.saveParams(manager.context, "settings", params);
				// Only the Yes choice starts playback here.
				manager.playMusic();
			}
			else if (soundOffRect.pressed) {
				TouchMeMenu.setMusicShown = true;
				manager.musicEnabled = false;
				menuScreen.currentMenu = TouchMeMenu.MENU_BUTTONS;
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("musicEnabled", manager.musicEnabled);
				((SettingsMenu)menuScreen.settingsMenu).setOnOffIndexes();
				TouchMeManager.saveParams(manager.context, "settings", params);
			}
			
			break;
		
		default:
			break;
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		Log.i(getClass().getSimpleName(), "onBackPressed");
		// Stops music and then ends the whole process, not just this popup.
		manager.killMusic();
		System.exit(0);
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		// Consumes every key without acting on it.
		return true;
	}

}
