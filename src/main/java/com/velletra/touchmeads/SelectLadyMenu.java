/*
 * Shows a two-mode menu screen. The first mode is a grid of character buttons plus one store-link
 * button. After a character is picked, the second mode shows her preview, her description and
 * three stage buttons. init decodes every bitmap and lays out the button rectangles once; draw and
 * onTouch then branch on menuMode, which onTouch and onBackPressed switch between. A press is
 * recorded on ACTION_DOWN and acted on at ACTION_UP. Picking a character loads her saved stage
 * progress and decodes her preview on a background thread; picking an enabled stage hands control
 * to the game screen.
 */
package com.velletra.touchmeads;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.velletra.game.ButtonRect;
import com.velletra.game.ScreenObject;

import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SelectLadyMenu extends TouchMeScreen {
	
	// MODES
	private final static int LADIES_GRID_MENU = 0;
	private final static int LADY_SELECTED_MENU = 1;
	
	/**
	 * Either LADIES_GRID_MENU or LADY_SELECTED_MENU; it starts as the grid and decides both what
	 * draw paints and how onTouch reads a touch.
	 */
	private int menuMode;
	
	/**
	 * Row indexes into each character button's ladyIcons array, and also into
	 * LadyContext.selectButtons for the matching resource ids.
	 */
	private static final int LOCKED_ICON = 0;
	private static final int UNLOCKED_ICON = 1;			
	private static final int SELECTED_UNLOCKED_ICON = 2;					
	
	private LadyContext selectedLady = null;
	/**
	 * Highest stage index the chosen character may play, taken from saved params or from her
	 * default. Stages 0 to this value are drawn active and accept taps, so a value of 1 enables
	 * the first two of the three stages.
	 */
	private int selectedLadyStageNum;
	
	/**
	 * The grid has rows × cols = 6 cells, filled in order with one button per character followed
	 * by the store button; anything past the sixth cell gets no button.
	 */
	private int rows = 3;
	private int cols = 2;
	private RectF gridRect;
	private float rectOffsetW = 0;
	private float rectOffsetH;
	private int logoHeight;
	private LadyContext[] ladies;
	private List<SelectLadyButton> ladyButtons;
	private Bitmap[] backs;
	private Bitmap label;
	private ButtonRect backRect;
	
	// LADY SELECTED 
	private Bitmap[][] stages;
	private ButtonRect[] stagesRects;
		
	private Bitmap preview;
	private Bitmap ladyLabel ;
	private String[] description = null;
	private Bitmap frame;
	
	private int frameOffsetX;
	private int frameOffsetY;
	
	private int stagesOffsetX;
	
	MessageFormat format;
	
	public SelectLadyMenu(LadyContext[] ladies, TouchMeManager manager, Resources resources, float width, float height) {
		super(manager, resources, width, height);
		this.ladies = ladies;
		menuMode = LADIES_GRID_MENU;
	}
	
	@Override
	public void init() {
		// The grid's top inset is 15% of the screen width, leaving room for the header; the left
		// inset is set only on displays at most 320 pixels wide.
		rectOffsetH = width * 15 / 100;
		
		if(TouchMeActivity.DISP_WIDTH <= 320)
			rectOffsetW = width / 10;
		
		BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.inPurgeable = true;
		
		// ADS ICON
		Bitmap adsLabel = BitmapFactory.decodeResource(resources, R.drawable.ads, ops);
		
		// LABEL
		label = BitmapFactory.decodeResource(resources, R.drawable.select_babe, ops);
		
		// FOR BACK BUTTON
		backs = new Bitmap[2];
		backs[0] = BitmapFactory.decodeResource(resources, R.drawable.back_small_unselect, ops);
		backs[1] = BitmapFactory.decodeResource(resources, R.drawable.back_small_select, ops);	
		// Places the back button top-right, inset by one sixth of its height from the right and
		// top edges. The bottom uses one fifth, so the hit box reaches slightly below the bitmap.
		backRect = new ButtonRect((int)(width - backs[0].getWidth() - backs[0].getHeight()/6), backs[0].getHeight()/6, 
								  (int)width - backs[0].getHeight()/6, backs[0].getHeight()/5 + backs[0].getHeight());
		
				
		// LADIES BUTTONS
		ladyButtons = new LinkedList<SelectLadyButton>();
		
		// Each cell's anchor is its top-left corner. For example, on a 480×800 screen with no left
		// inset, rectOffsetH is 72, so cell (1,1) anchors at x=240 and y=728/3+72≈314.7.
		gridRect = new RectF(rectOffsetW, rectOffsetH, width, height);
			
		// k counts the buttons made so far, and the store button is made when k equals
		// ladies.length. Once k passes that, the inner loop breaks, and every later row breaks the
		// same way at its first cell.
		int k = 0;
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) 
			{	
				// ANCHOR POINT		
				PointF anchorPoint = new PointF(gridRect.width() * ((float)j / cols) + rectOffsetW, 
						    					gridRect.height() * ((float)i / rows) + rectOffsetH);
				
				// NO MORE LADIES BUTTONS
				if(k == ladies.length+1) break;
				
		    	Log.i(getClass().getSimpleName(), "K:"+k);
		    	
				// ADS ICON
		    	if(k == ladies.length) 
		    	{	
		    		// The store button's hit box matches the ads bitmap, and it has no
		    		// LadyContext. draw and onTouch recognise it by its list position equalling
		    		// ladies.length, not by the null context.
		    		SelectLadyButton selectLadyButton = new SelectLadyButton(
		    				(int)anchorPoint.x, (int)anchorPoint.y, (int)anchorPoint.x + adsLabel.getWidth(), (int)anchorPoint.y + adsLabel.getHeight());
		    		
	    			selectLadyButton.anchorPoint = anchorPoint;
	    			
		    		Bitmap[][] ladyIcons = new Bitmap[1][1];
		    		ladyIcons[0][0] = adsLabel;
		    		
		    		selectLadyButton.ladyIcons = ladyIcons;
		    		selectLadyButton.ladyContext = null;
		    		
		    		ladyButtons.add(selectLadyButton);
		    	}
		    	// LADY ICON
		    	else
		    	{
			    	LadyContext ladyContext = ladies[k];
			    	
			    	// Three rows, one per icon state, each holding a single bitmap; the hit box is
			    	// sized from the locked icon.
			    	Bitmap[][] ladyIcons = new Bitmap[3][1];
		
					ladyIcons[LOCKED_ICON][0] = BitmapFactory.decodeResource(resources, ladyContext.selectButtons[LOCKED_ICON], ops);
					ladyIcons[UNLOCKED_ICON][0] = BitmapFactory.decodeResource(resources, ladyContext.selectButtons[UNLOCKED_ICON], ops);					
					ladyIcons[SELECTED_UNLOCKED_ICON][0] = BitmapFactory.decodeResource(resources, ladyContext.selectButtons[SELECTED_UNLOCKED_ICON], ops);
					
					SelectLadyButton selectLadyButton = new SelectLadyButton(
		    				(int)anchorPoint.x, (int)anchorPoint.y, (int)anchorPoint.x + ladyIcons[0][0].getWidth(), (int)anchorPoint.y + ladyIcons[0][0].getHeight());
					
					Log.i(getClass().getSimpleName(), "*********");
					Log.i(getClass().getSimpleName(), "[" + k + "] ANCHOR_POINT W:" + selectLadyButton.r.left + "| H:" + selectLadyButton.r.top);
		    	
					selectLadyButton.ladyIcons = ladyIcons;
					selectLadyButton.ladyContext = ladyContext;
					selectLadyButton.anchorPoint = anchorPoint;
					
					ladyButtons.add(selectLadyButton);
		    	}
				
				k++;
		    }
		}
		
		// LADY SELECTED
		logoHeight = (Integer)manager.getProperty("_LH_")/2;
		
		frame = BitmapFactory.decodeResource(resources, R.drawable.menu_ramka, ops);

		// The description frame sits flush with the right edge and is centred vertically.
		frameOffsetX = (int)width - frame.getWidth();
		frameOffsetY = (int)height/2 - frame.getHeight()/2;
				
		// stages[n] holds the normal, pressed and inactive bitmaps for stage n, in that column
		// order.
		stages = new Bitmap[3][3];
		
		// STAGE_1
		stages[0][0] = BitmapFactory.decodeResource(resources, R.drawable.stage_1, ops);
		stages[0][1] = BitmapFactory.decodeResource(resources, R.drawable.stage_1_select, ops);
		stages[0][2] = BitmapFactory.decodeResource(resources, R.drawable.stage_1_unactive, ops);
		// STAGE_2
		stages[1][0] = BitmapFactory.decodeResource(resources, R.drawable.stage_2, ops);
		stages[1][1] = BitmapFactory.decodeResource(resources, R.drawable.stage_2_select, ops);
		stages[1][2] = BitmapFactory.decodeResource(resources, R.drawable.stage_2_unactive, ops);
		// STAGE_3
		stages[2][0] = BitmapFactory.decodeResource(resources, R.drawable.stage_3, ops);
		stages[2][1] = BitmapFactory.decodeResource(resources, R.drawable.stage_3_select, ops);
		stages[2][2] = BitmapFactory.decodeResource(resources, R.drawable.stage_3_unactive, ops);
		
		// The stage buttons split the width right of this one-sixth inset into thirds.
		stagesOffsetX = (int)width*1/6;
		
		Log.i(getClass().getSimpleName(), "stagesOffsetX:"+stagesOffsetX);
		
		stagesRects = new ButtonRect[3];
		
		// STAGE RECTS TAKE THEIR Y FROM THE UNACTIVE BITMAP (NORMAL ONE FOR THE FIRST STAGE)
		for(int x = 0; x < 3; x++) 
		{
			int tempWidth = (int)width - stagesOffsetX;
			Bitmap b = stages[x][x>0 ? 2 : 0];
			
			// Example: a width of 480 gives stagesOffsetX 80 and tempWidth 400. With a back bitmap
			// 60 high, the left edges fall at 70, 203 and 336. Every rect takes the first stage
			// bitmap's size, and its top lifts the bitmap one sixth of its height above the bottom
			// edge.
			stagesRects[x] = new ButtonRect(
					tempWidth*x/3 + stagesOffsetX - backs[0].getHeight()/6, 
					(int)(height - b.getHeight() - b.getHeight()/6), (int)( tempWidth*x/3 + stages[0][0].getWidth() + stagesOffsetX - backs[0].getHeight()/6 ), 
					(int)(height - b.getHeight() - b.getHeight()/6) + stages[0][0].getHeight());
		}
		
		// Playback starts only when music is enabled and not already playing.
		if(manager.musicEnabled) 
		{
			if(!manager.isPlaying())
				manager.playMusic();
		}
		
		// READY is set last, after every bitmap above has been decoded.
		screenState = ScreenObject.State.READY;
	}
			
	@Override
	public void dispose() {
		screenState = ScreenObject.State.TO_REMOVE;
		
		backs = null;
		backRect = null;
		
		label = null;
		ladies = null;
		
		ladyButtons = null;
		gridRect = null;
		
		stages = null;
		stagesRects = null;
		
		preview = null;
		ladyLabel = null;
		frame = null;
		
		description= null;
	}
	
	@Override
	public void update(int delta) { }

	@Override
	public void draw(Canvas canvas) {
		// MENU BACKGROUND
		canvas.drawBitmap(ProgressScreen.menuBackground, 0, 0, null);
		// BACK BUTTON
		canvas.drawBitmap(backs[backRect.pressed?1:0], backRect.r.left, backRect.r.top, null);
		
		if(menuMode == LADIES_GRID_MENU) 
		{
			// LABEL
			canvas.drawBitmap(label, width/30, (backs[0].getHeight() - label.getHeight())/2, null);

			int k = 0;
			for (int i = 0; i < rows; i++) {
				for (int j = 0; j < cols; j++) {
					if(k < ladyButtons.size()) 
					{
						SelectLadyButton ladyButton = ladyButtons.get(k);
						
						Bitmap ladyIcon;
						// The cell at position ladies.length is the store button, which has one
						// icon. Character cells choose the locked, pressed or unlocked icon in
						// that priority, so a locked button never shows as pressed.
						if(k == ladies.length) 
						{
							ladyIcon = ladyButton.ladyIcons[0][0];
						}
						else
						{
							if(ladyButton.ladyContext.locked) ladyIcon = ladyButton.ladyIcons[0][0];
							else 
							if(ladyButton.pressed) ladyIcon = ladyButton.ladyIcons[2][0];
							else ladyIcon = ladyButton.ladyIcons[1][0];
						}
							
						canvas.drawBitmap(ladyIcon, ladyButton.r.left,  ladyButton.r.top, null);
						k++;
					}
				}
			}
		}
		else
		if(menuMode == LADY_SELECTED_MENU)
		{
			// LADY PREVIEW
			canvas.drawBitmap(ladyLabel, 0, 0, null);
			// The preview is shifted left by one fifth of the screen width, so its left part falls
			// off-screen, and it sits below the name label with a gap of one fifth of the label's
			// height.
			canvas.drawBitmap(preview, -width * 1/5, ladyLabel.getHeight()*6/5, null);
			// FRAME
			canvas.drawBitmap(frame, frameOffsetX, frameOffsetY, null);
			
			// STAGES
			for(int x = 0; x < 3; x++) 
			{
				Bitmap b;
				if(x <= selectedLadyStageNum)
					b = stages[x][stagesRects[x].pressed ? 1 : 0];
				else
					b = stages[x][2];
					
				canvas.drawBitmap(b, stagesRects[x].r.left, stagesRects[x].r.top, null);
			}
			
			// Writes the wrapped description lines centred on the frame's horizontal middle,
			// starting one fifteenth of the frame width below its top.
			manager.imageFont.write(canvas, description, frameOffsetX + frame.getWidth()/2, frameOffsetY + frame.getWidth()/15, 64, 0, 0);
		}
		
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int code = event.getAction();
		int x = (int)event.getX();
		int y = (int)event.getY();
		
		switch (code) {
		case MotionEvent.ACTION_DOWN:
			// A back press is tracked in every mode, in addition to any grid or stage button under
			// the finger.
			if(backRect.r.contains(x, y)) backRect.pressed = true;
			
			if(menuMode == LADIES_GRID_MENU) {
				int i = 0;
				for (SelectLadyButton ladyButton : ladyButtons) {
					// Locked character buttons ignore the press, so they never fire on release;
					// the store button always takes it.
					if(ladyButton.r.contains(x, y)) 
					{
						// ADS
						if(i == ladies.length)
							ladyButton.pressed = true;
						// ACTIVE
						else
						if(!ladyButton.ladyContext.locked)
							ladyButton.pressed = true;
					}
					i++;
				}
			}
			else
			if(menuMode == LADY_SELECTED_MENU)
			{
				for (ButtonRect r : stagesRects) {
					if(r.r.contains(x, y)) r.pressed = true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Back from the grid leaves for screen 0, while back from the detail view only returns
			// to the grid.
			if(backRect.pressed) 
			{
				backRect.pressed = false;
				if(menuMode == LADIES_GRID_MENU)
					manager.getView().setNextScreen(manager.getScreen(0, null));
				else
				if(menuMode == LADY_SELECTED_MENU)
					menuMode = LADIES_GRID_MENU;
			}
			
			if(menuMode == LADIES_GRID_MENU) {
				boolean selected = false;
				int i = 0;
				// Only the first pressed button is handled before the loop breaks; i is that
				// button's list position, used to spot the store button.
				for (SelectLadyButton ladyButton : ladyButtons) {
					// PRESSED
					if(ladyButton.pressed) 
					{
						ladyButton.pressed = false;
						// ADS
						if(i == ladies.length) {
							Uri uri = Uri.parse("market://details?id=com.example.fullgame");
							Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);
							manager.context.startActivity(intent);
						}
						else
						{
							selectedLady = ladyButton.ladyContext;
							// Wraps the text to the frame width minus a margin of one fifteenth of
							// it on each side.
							description = manager.imageFont.wrap(selectedLady.description, frame.getWidth() - (frame.getWidth()/15)*2 );
							selected = true;
							
							// Progress saved under the character's key overrides her default
							// stageNum; if no stageNum is saved, the default is used.
							Map<String, Object> params = TouchMeManager.loadParams(manager.context, selectedLady.key);
							
							if(params.get("stageNum") != null)
								selectedLadyStageNum = (Integer)params.get("stageNum");
							else
								selectedLadyStageNum = selectedLady.stageNum;
						}
						break;
					}
					i++;
				}
				if(selected) 
				{
					// The mode change and the CREATED state are set together under the surface
					// holder's lock. CREATED lasts until the loader thread has decoded preview and
					// ladyLabel, which draw uses in this mode.
					synchronized (manager.getView().surfaceHolder) {
						screenState = ScreenObject.State.CREATED;
					
						menuMode = LADY_SELECTED_MENU;

						// The two large bitmaps are decoded off the touch thread, without the
						// purgeable options used elsewhere.
						new Thread() {
							public void run() {
								Log.i(getClass().getSimpleName(), "About to load preview ...");
								long t = System.currentTimeMillis();
								preview = BitmapFactory.decodeResource(resources, selectedLady.previewId);
								
								ladyLabel = BitmapFactory.decodeResource(resources, selectedLady.labelId);
								long t2 = System.currentTimeMillis() - t;
								Log.i(getClass().getSimpleName(), "Preview loaded | time=" + t2);
								
								screenState = ScreenObject.State.READY;
							}
						}.start();
					}
				}
			}
			else if(menuMode == LADY_SELECTED_MENU) 
			{
				// selectedStage ends as the last pressed stage that is enabled; -1 means there is
				// nothing to start.
				int selectedStage = -1;
				int i = 0;
				for (ButtonRect r : stagesRects) {
					// Stages above the unlocked count are released without starting a game.
					if(r.pressed) 
					{
						r.pressed = false;
						if(i <= selectedLadyStageNum)
							selectedStage = i;
					}
					i++;
				}
				if(selectedStage != -1) {
					loadStage(selectedStage);
				}
			}
			break;
		}
		return true;
	}
	
	@Override
	public void onBackPressed() {
		Log.i(getClass().getSimpleName(), "onBackPressed");
		// Mirrors the back button: from the grid it goes to screen 0, and from the detail view it
		// returns to the grid.
		if(menuMode == LADIES_GRID_MENU)
			manager.getView().setNextScreen(manager.getScreen(0, null));
		else
		if(menuMode == LADY_SELECTED_MENU)
			menuMode = LADIES_GRID_MENU;
	}	
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Consumes every key event without acting on it.
		return true;
	}	
	
	/**
	 * Called only with a stage index no greater than selectedLadyStageNum; it starts the game
	 * screen for selectedLady at that stage.
	 */
	private void loadStage(int stageNum) {
		Log.i(getClass().getSimpleName(), "SELECTED STAGE:" + stageNum + " | LADY: " + selectedLady.key);
		System.gc();
		manager.getView().setNextScreen(manager.getGameScreen(selectedLady, stageNum));
	}
}
