/*
 * Draws a centred modal panel that switches between a pause menu and a settings menu, chosen by
 * popupType, and handles its taps and the back key. init must run first: it decodes every bitmap
 * and lays out all hit rectangles in the frame's own coordinates, with transX and transY as the
 * offset that centres the frame on screen. draw translates the canvas by that offset and onTouch
 * shifts each event by the opposite amount, so both work against the same rectangles. Each button
 * has an unselected and a selected bitmap, and its index field picks which one draw shows: a press
 * sets it to 1, and the release acts on it and clears it.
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

import com.velletra.game.ScreenObject;
import com.velletra.touchmeads.R;

import java.util.HashMap;
import java.util.Map;

public class PopupMenu extends TouchMeScreen {
	public static final int SETTINGS_POPUP = 1;
	public static final int PAUSE_POPUP = 0;
	private int popupType;
	private Bitmap frame;
	private Rect frameRect;
	/**
	 * Frame size and the screen offset of its top-left corner, all set in init.
	 */
	private int fW,fH,transX,transY;
	
	private Bitmap pauseLabel;
	private Bitmap[] continueButtons;
	private Bitmap[] settingsButtons;
	private Bitmap[] exitButtons;
	private Rect continueRect;
	private Rect settingsRect;
	private Rect exitRect;
	
	/**
	 * Which bitmap of each two-entry button array is drawn: 0 unselected, 1 pressed.
	 */
	private int contIndex=0;
	private int settIndex=0;
	private int exitIndex=0;
	private int backIndex=0;
	private GameState state;
	
	private Bitmap settingsLabel;
	private Bitmap soundLabel;
	private Bitmap vibraLabel;
	private Bitmap[] backButtons;
	private Bitmap[] ons;
	private Bitmap[] offs;
	/**
	 * Slots 0 and 1 are the sound on and off buttons, 2 and 3 the vibration on and off buttons.
	 */
	private Rect[] onOffRects;
	/**
	 * One entry per onOffRects slot: 1 shows that option's selected bitmap and marks it as the
	 * active choice, and each on/off pair holds one 1 and one 0.
	 */
	private int[] onOffIndexes;
	
	
	public PopupMenu(int popupType,TouchMeManager manager,Resources resources,GameState state,float width,float height) {
		super(manager,resources,width,height);
		this.popupType=popupType;
		this.state=state;
	}

	@Override
	public void init() {
		BitmapFactory.Options ops = new BitmapFactory.Options();
		// Lets the system reclaim the decoded pixel memory when it runs short and decode the
		// bitmap again when it is drawn.
		ops.inPurgeable=true;
		frame = BitmapFactory.decodeResource(resources, R.drawable.pause_ramka,ops);
		pauseLabel = BitmapFactory.decodeResource(resources, R.drawable.pause_pause_menu, ops);
		continueButtons = new Bitmap[]{
				BitmapFactory.decodeResource(resources, R.drawable.pause_continue_btn_unselect, ops),
				BitmapFactory.decodeResource(resources, R.drawable.pause_continue_btn_select, ops)
		};
		settingsButtons = new Bitmap[]{
				BitmapFactory.decodeResource(resources, R.drawable.pause_settings_btn_unselect, ops),
				BitmapFactory.decodeResource(resources, R.drawable.pause_settings_btn_select, ops)
		};
		exitButtons = new Bitmap[]{
				BitmapFactory.decodeResource(resources, R.drawable.pause_exit_btn_unselect, ops),
				BitmapFactory.decodeResource(resources, R.drawable.pause_exit_btn_select, ops)
		};
		
		settingsLabel =  BitmapFactory.decodeResource(resources, R.drawable.menu_settings, ops);
		soundLabel =  BitmapFactory.decodeResource(resources, R.drawable.sounds, ops);
		vibraLabel =  BitmapFactory.decodeResource(resources, R.drawable.vibration, ops);
		backButtons = new Bitmap[]{
				BitmapFactory.decodeResource(resources, R.drawable.back_big_unselect, ops),
				BitmapFactory.decodeResource(resources, R.drawable.back_big_select, ops)
		};
		ons =new Bitmap[]{
				BitmapFactory.decodeResource(resources, R.drawable.on_unselect, ops),
				BitmapFactory.decodeResource(resources, R.drawable.on_select, ops)
		};
		offs = new Bitmap[]{
				BitmapFactory.decodeResource(resources, R.drawable.off_unselect, ops),
				BitmapFactory.decodeResource(resources, R.drawable.off_select, ops)
		};
		
		// The cast binds to width before the division, so centring uses integer math: a 480-wide
		// screen and a 400-wide frame give transX 40.
		transX=(int) width/2-frame.getWidth()/2;
		transY=(int) height/2-frame.getHeight()/2;
		frameRect=new Rect(0, 0, frame.getWidth(), frame.getHeight());
		fW=frame.getWidth();
		fH=frame.getHeight();
		// top centres a button vertically, and the three rows start at half, once and one and a
		// half times it. For a 400-tall frame and 60-tall buttons, top is 170 and the rows start
		// at 85, 170 and 255. All three rows use the continue button's size.
		int left = frame.getWidth()/2-continueButtons[0].getWidth()/2;
		int top = frame.getHeight()/2-continueButtons[0].getHeight()/2;
		continueRect=new Rect(left, top*4/8, left+continueButtons[0].getWidth(), top*4/8+continueButtons[0].getHeight());
		settingsRect=new Rect(left, top*8/8, left+continueButtons[0].getWidth(), top*8/8+continueButtons[0].getHeight());
		exitRect=new Rect(left, top*12/8, left+continueButtons[0].getWidth(), top*12/8+continueButtons[0].getHeight());
	
		
		// On buttons start an eighth of the frame width from the left edge and off buttons end an
		// eighth from the right edge. The sound row is centred at five sixteenths of the frame
		// height and the vibration row at half of it, matching the labels drawn in draw.
		onOffRects =new Rect[] {
				new Rect(fW*1/8,fH/2*5/8-ons[0].getHeight()/2, fW*1/8+ons[0].getWidth() , fH/2*5/8-ons[0].getHeight()/2+ons[0].getHeight()),
				new Rect(fW-fW*1/8-offs[0].getWidth(),fH/2*5/8-offs[0].getHeight()/2, fW*8/8-fW*1/8 , fH/2*5/8-offs[0].getHeight()/2+offs[0].getHeight()),
				new Rect(fW*1/8,fH/2*8/8-ons[0].getHeight()/2, fW*1/8+ons[0].getWidth() , fH/2*8/8-ons[0].getHeight()/2+ons[0].getHeight()),
				new Rect(fW-fW*1/8-offs[0].getWidth(),fH/2*8/8-offs[0].getHeight()/2, fW*8/8-fW*1/8 , fH/2*8/8-offs[0].getHeight()/2+offs[0].getHeight())
		};
		// Marks the active option of each pair from the manager's current flags.
		onOffIndexes=new int[] {manager.soundsEnabled?1:0,manager.soundsEnabled?0:1,manager.vibraEnabled?1:0,manager.vibraEnabled?0:1};
		// The screen is flagged ready only after all bitmaps and rectangles exist.
		this.screenState=ScreenObject.State.READY;
	}

	@Override
	public void dispose() {
		// Marks the screen for removal and drops the bitmap references so they can be collected.
		screenState=ScreenObject.State.TO_REMOVE;
		frame=null;
		pauseLabel=null;
		continueButtons=null;
		settingsButtons = null;
		exitButtons=null;
		settingsLabel = null;
		ons=null;
		offs=null;
		soundLabel = null;
		vibraLabel = null;
		backButtons=null;
	}

	@Override
	public void update(int delta) {

	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		canvas.translate(transX, transY);
		// Clipping to the frame keeps every bitmap inside the panel.
		canvas.clipRect(frameRect);
		canvas.drawBitmap(frame, 0, 0, null);
		if(popupType==PAUSE_POPUP){
			int left = frame.getWidth()/2-pauseLabel.getWidth()/2;
			int top = frame.getHeight()/2-pauseLabel.getHeight()/2;
			// The title sits at a fifth of its centred offset, near the top of the frame.
			canvas.drawBitmap(pauseLabel, left, 1*top/5, null);
			canvas.drawBitmap(continueButtons[contIndex], continueRect.left, continueRect.top, null);
			canvas.drawBitmap(settingsButtons[settIndex], settingsRect.left, settingsRect.top, null);
			canvas.drawBitmap(exitButtons[exitIndex], exitRect.left, exitRect.top, null);
		}else if (popupType == SETTINGS_POPUP){
			int left = frame.getWidth()/2-settingsLabel.getWidth()/2;
			int top = frame.getHeight()/2-settingsLabel.getHeight()/2;
			canvas.drawBitmap(settingsLabel,left,1*top/5,null);
			canvas.drawBitmap(soundLabel, fW/2-soundLabel.getWidth()/2, fH/2*5/8-soundLabel.getHeight()/2, null);
			canvas.drawBitmap(vibraLabel, fW/2-vibraLabel.getWidth()/2, fH/2*8/8-vibraLabel.getHeight()/2, null);
			// Each on/off variant comes from onOffIndexes, so the active option is drawn selected.
			canvas.drawBitmap(ons[onOffIndexes[0]], onOffRects[0].left, onOffRects[0].top, null);
			canvas.drawBitmap(offs[onOffIndexes[1]], onOffRects[1].left, onOffRects[1].top, null);
			canvas.drawBitmap(ons[onOffIndexes[2]] , onOffRects[2].left, onOffRects[2].top, null);
			canvas.drawBitmap(offs[onOffIndexes[3]], onOffRects[3].left, onOffRects[3].top, null);
			// The back button takes exitRect's position, and exitRect is also its hit area in
			// onTouch.
			canvas.drawBitmap(backButtons[backIndex], exitRect.left, exitRect.top, null);
		}
		canvas.translate(-transX, -transY);
		canvas.restore();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Moves the event into frame coordinates so it can be tested against the rectangles built
		// in init.
		event.offsetLocation(-transX, -transY);
		int code = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		
		switch(code){
		case MotionEvent.ACTION_DOWN:
			if(popupType==PAUSE_POPUP){
				// Only the first matching rectangle is marked; a press only switches to the
				// pressed bitmap.
				if(continueRect.contains(x, y)){
					Log.i(this.getClass().getSimpleName(), "CONTINUE ACTION_DOWN !!!!!");
					contIndex=1;
				}
				else if(settingsRect.contains(x, y)){
					Log.i(this.getClass().getSimpleName(), "SETTINGS ACTION_DOWN !!!!!");
					settIndex=1;
				}
				else if(exitRect.contains(x, y)){
					Log.i(this.getClass().getSimpleName(), "EXIT ACTION_DOWN !!!!!");
					exitIndex=1;
				}
			}else if (popupType == SETTINGS_POPUP){
				
				// Back is only marked here and is acted on at release.
				if(exitRect.contains(x,y))backIndex=1;
				
				boolean changed = false;
				Map<String,Object> params= new HashMap<String,Object>();
				// Touching an option that is already active does nothing. Touching the other
				// option flips both indexes of its pair, updates the manager flag and records it.
				// Example: with sound on, slots 0 and 1 hold 1 and 0; a tap in slot 1 makes them 0
				// and 1 and stores soundsEnabled false.
				for(int i=0;i<onOffRects.length;i++){
					if(onOffRects[i].contains(x, y)){
						int currentIndex = onOffIndexes[i];						
						if(i==0){
							if(currentIndex == 0){
								onOffIndexes[0] = 1;
								onOffIndexes[1] = 0;
								manager.soundsEnabled = true;
								params.put("soundsEnabled", manager.soundsEnabled);
								changed = true;
							}
						}else if(i==1){
							if(currentIndex == 0){
								onOffIndexes[1] = 1;
								onOffIndexes[0] = 0;
								manager.soundsEnabled = false;
								params.put("soundsEnabled", manager.soundsEnabled);
								changed = true;
							}
						}else if(i==2){
							if(currentIndex == 0){
								onOffIndexes[2] = 1;
								onOffIndexes[3] = 0;
								manager.vibraEnabled = true;
								params.put("vibraEnabled", manager.vibraEnabled);
								changed = true;
							}
						}else if(i==3){
							if(currentIndex == 0){
								onOffIndexes[3] = 1;
								onOffIndexes[2] = 0;
								manager.vibraEnabled=false;
								params.put("vibraEnabled", manager.vibraEnabled);
								changed = true;
							}
						}
						
					}
				}
				
				// Settings are saved under the "settings" name, and only when a flag actually
				// changed.
				if(changed){
					TouchMeManager.saveParams(manager.context,"settings", params);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if(popupType==PAUSE_POPUP){
				// Release acts on whichever button was pressed, checked in this order, without
				// testing where the finger lifted.
				if(contIndex==1){
					Log.i(this.getClass().getSimpleName(), "CONTINUE ACTION_UP !!!!!");
					contIndex=0;
					// Resumes by restoring the game state's previous value.
					state.setValue(state.getPreviousValue());
				}
				else if(settIndex==1){
					Log.i(this.getClass().getSimpleName(), "SETTINGS ACTION_UP !!!!!");
					settIndex=0;
					// Switching popupType makes the next draw show the settings panel.
					popupType=SETTINGS_POPUP;
				}
				else if(exitIndex==1){
					Log.i(this.getClass().getSimpleName(), "EXIT ACTION_UP !!!!!");
					exitIndex=0;
					
					// Leaves for the lady selection screen and hides the ad view if it is showing.
					// The visibility change is posted to the UI thread, where Android view changes
					// must be made.
					manager.getView().setNextScreen(manager.getScreen(TouchMeManager.SELECT_LADY_MENU, null));
					if(manager.adView.getVisibility()==View.VISIBLE){
						TouchMeActivity activity = (TouchMeActivity)manager.context;
						activity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								manager.adView.setVisibility(View.INVISIBLE);
								Log.e(getClass().getSimpleName(), "AD IS INVISIBLE !!!");
							}
						});
					}
				}
			}else if(popupType == SETTINGS_POPUP){
				if(backIndex==1){
					// Returns to the pause panel.
					popupType=PAUSE_POPUP;
					backIndex=0;
				}
			}
		}
		
		// Every touch is consumed, so nothing behind the popup receives it.
		return true;
	}

	@Override
	public void onBackPressed() {
		Log.i(this.getClass().getSimpleName(), "onBackPressed");
		// Back resumes the game from the pause panel and returns to the pause panel from settings.
		if(popupType==PAUSE_POPUP){
			contIndex=0;
			state.setValue(state.getPreviousValue());
		}else if(popupType == SETTINGS_POPUP){			
			popupType = PAUSE_POPUP;
			backIndex = 0;
		}
		
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		// Consumes every key so none reaches other handlers.
		return true;
	}

}
