/*
 * Shows a two-mode screen: a grid of lady buttons with one extra button that opens the bonus menu,
 * and, once an unlocked lady is picked, a detail view with her preview, a framed wrapped
 * description and three stage buttons. init sizes every button from the screen size and the
 * bitmaps, and draw and onTouch both branch on menuMode. ACTION_DOWN only sets pressed flags, and
 * ACTION_UP acts on them. Picking a lady reads her saved stage number, switches the mode and
 * decodes her preview and label on a background thread, with screenState CREATED until that thread
 * sets READY. A tap on a stage within the allowed number opens a game screen through loadStage.
 */
package com.belnoro.touchmeads;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.velletra.game.ButtonRect;
import com.velletra.game.ScreenObject;
import com.velletra.touchmeads.R;

import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SelectLadyMenu extends TouchMeScreen {

	/**
	 * Values of menuMode: the grid of all ladies, or the detail view of selectedLady.
	 */
	private static final int LADIES_GRID_MENU = 0;
	private static final int LADY_SELECTED_MENU = 1;
	
	/**
	 * Row indexes into a lady button's ladyIcons, in the same order as the three selectButtons
	 * resources decoded in init.
	 */
	private static final int LOCKED_ICON = 0;
	private static final int UNLOCKED_ICON = 1;
	private static final int SELECTED_UNLOCKED_ICON = 2;
	
	private LadyContext[] ladies;
	
	/**
	 * rows*cols caps the grid at six buttons, and one of them goes to the more-games button, so
	 * five ladies fill every slot.
	 */
	private int rows = 3;
	private int cols = 2;
	private ButtonRect backRect;
	
	private Bitmap[] backs;
	private Bitmap label;
	private Bitmap preview;
	private Bitmap ladyLabel;
	private Bitmap[][] stages;
	
	private Bitmap frame;
	
	private LadyContext selectedLady = null;
	private int menuMode;
	/**
	 * Highest stage index the selected lady may play; stages with an index up to and including
	 * this one are drawn active and accept taps.
	 */
	private int selectedLadyStageNum;
	
	/**
	 * Lines from imageFont.wrap, sized to fit inside the frame bitmap.
	 */
	private String[] description = null;
	private int frameOffsetX;
	private int frameOffsetY;
	
	private List<SelectLadyButton> ladyButtons;
	/**
	 * Left margin of the grid, set only on displays 320 wide or less; rectOffsetH is the top
	 * margin, left for the label and back button.
	 */
	private float rectOffsetW = 0;
	private float rectOffsetH;
	private RectF gridRect;
	private int logoHeight;
	
	private ButtonRect[] stagesRects;
	private int stagesOffsetX;
	
	MessageFormat format;
	
	public SelectLadyMenu(LadyContext[] ladies, TouchMeManager manager,
			Resources resources, float width, float height) {
		super(manager, resources, width, height);
		this.ladies = ladies;
		// Every new instance opens on the grid.
		this.menuMode  = LADIES_GRID_MENU;
	}

	
	@Override
	public void init() {
		// E.g. width 480 gives a top margin of 72, and a 320 display gives a left margin of 32.
		rectOffsetH = width*15/100;
		if (TouchMeActivity.DISP_WIDTH <= 320) {
			rectOffsetW = width/10;
		}
		
		BitmapFactory.Options ops = new BitmapFactory.Options();
		// Purgeable bitmaps let the system drop their pixel memory under pressure and decode them
		// again when they are drawn.
		ops.inPurgeable = true;
		label = BitmapFactory.decodeResource(resources, R.drawable.select_babe,ops);
		
		backs = new Bitmap[2];
		backs[0] = BitmapFactory.decodeResource(resources, R.drawable.back_small_unselect,ops);
		backs[1] = BitmapFactory.decodeResource(resources, R.drawable.back_small_select,ops);
		
		// Only its size is used: it sets the bounds of the more-games button.
		Bitmap tempIcon = BitmapFactory.decodeResource(resources, R.drawable.nicole_unlock,ops);
		
		// Back button in the top-right corner with a margin of a sixth of its height; e.g. a 60x60
		// bitmap on width 480 gives left 410, top 10, right 470, bottom 72.
		backRect = new ButtonRect
				((int)(width-backs[0].getWidth()-backs[0].getHeight()/6),
				backs[0].getHeight()/6, 
				(int) width-backs[0].getHeight()/6,
				backs[0].getHeight()/5+backs[0].getHeight());
		
		ladyButtons = new LinkedList<SelectLadyButton>();
		
		// Grid runs from the margins to the bottom-right corner, and each cell is 1/cols of its
		// width by 1/rows of its height.
		gridRect = new RectF(rectOffsetW,rectOffsetH,width,height);
		PointF anchorPoint;
		SelectLadyButton selectLadyButton;
		int k = 0;
		Bitmap [][] insertIcons;
		// the slot right after the last lady holds the more-games button
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				// E.g. width 480, height 800, no left margin: gridRect is 480x728, so cell i=2,
				// j=1 anchors at x 240, y 72+728*2/3 ≈ 557.
				anchorPoint = new PointF
						(rectOffsetW+gridRect.width()*((float)j/(float)cols), 
						rectOffsetH+gridRect.height()*((float)i/(float)rows));
				// break leaves only the inner loop, but each later row breaks again at its first
				// cell, so no more buttons are added.
				if (k == ladies.length+1) {
					break;
				}
				Log.i(getClass().getSimpleName(), "K:" + k);
				// The more-games button gets two icon rows (unselected, selected) and a null
				// ladyContext; draw and onTouch find it by its list position ladies.length, not by
				// the null.
				if (k == ladies.length) {
					 selectLadyButton = new SelectLadyButton
							((int)(anchorPoint.x),
							(int)(anchorPoint.y), 
							(int)(anchorPoint.x+tempIcon.getWidth()),
							 (int) (anchorPoint.y+tempIcon.getHeight()));
					 selectLadyButton.anchorPoint = anchorPoint;
					 insertIcons = new Bitmap[2][1];
					 insertIcons[0][0] = BitmapFactory.decodeResource(resources, R.drawable.more_games_unselect,ops);
					 insertIcons[1][0] = BitmapFactory.decodeResource(resources, R.drawable.more_games_select,ops);
					 selectLadyButton.ladyIcons = insertIcons;
					 selectLadyButton.ladyContext = null;
					 ladyButtons.add(selectLadyButton);
				}
				else {
					// Icon rows follow LOCKED_ICON, UNLOCKED_ICON and SELECTED_UNLOCKED_ICON; the
					// button bounds come from the locked icon.
					LadyContext ladyContext = ladies[k];
					insertIcons = new Bitmap[3][1];
					insertIcons[0][0] = BitmapFactory.decodeResource(resources, ladyContext.selectButtons[0],ops);
					insertIcons[1][0] = BitmapFactory.decodeResource(resources, ladyContext.selectButtons[1],ops);
					insertIcons[2][0] = BitmapFactory.decodeResource(resources, ladyContext.selectButtons[2],ops);
					
					
					selectLadyButton = new SelectLadyButton
							((int)(anchorPoint.x),
							(int)(anchorPoint.y), 
							(int)(anchorPoint.x+insertIcons[0][0].getWidth()),
							 (int) (anchorPoint.y+insertIcons[0][0].getHeight()));
					Log.i(getClass().getSimpleName(), "*********");					
					Log.i(getClass().getSimpleName(), "["+k+"] ANCHOR_POINT W:" + selectLadyButton.r.left + "| H:" + selectLadyButton.r.top);
					
					 selectLadyButton.ladyIcons = insertIcons;
					 selectLadyButton.ladyContext = ladyContext;
					 selectLadyButton.anchorPoint = anchorPoint;
					 ladyButtons.add(selectLadyButton);
				}
				
				k++;
			}
		}
		
		// Half the logo height; the cast needs the property to be stored as an Integer.
		logoHeight = ((Integer)manager.getProperty(TouchMeManager.LOGO_HEIGHT_PROPERTY)).intValue()/2;
		frame = BitmapFactory.decodeResource(resources, R.drawable.menu_ramka,ops);
		// Frame sits flush with the right edge, centred vertically.
		frameOffsetX = (int) width-frame.getWidth();
		frameOffsetY = (int) height/2-(frame.getHeight()/2);
		
		// Each stage row holds its normal, pressed and inactive bitmaps in that order.
		stages = new Bitmap[3][3];
		stages[0] = new Bitmap[]{
				BitmapFactory.decodeResource(resources, R.drawable.stage_1,ops),
				BitmapFactory.decodeResource(resources, R.drawable.stage_1_select,ops),
				BitmapFactory.decodeResource(resources, R.drawable.stage_1_unactive,ops)};
		
		stages[1] = new Bitmap[]{
				BitmapFactory.decodeResource(resources, R.drawable.stage_2,ops),
				BitmapFactory.decodeResource(resources, R.drawable.stage_2_select,ops),
				BitmapFactory.decodeResource(resources, R.drawable.stage_2_unactive,ops)};
		
		stages[2] = new Bitmap[]{
				BitmapFactory.decodeResource(resources, R.drawable.stage_3,ops),
				BitmapFactory.decodeResource(resources, R.drawable.stage_3_select,ops),
				BitmapFactory.decodeResource(resources, R.drawable.stage_3_unactive,ops)};
		
		// Stage buttons start a sixth of the width in, and the rest of the width is split into
		// three columns.
		stagesOffsetX = 1*(int)width/6;
		
		Log.i(getClass().getSimpleName(), "stagesOffsetX:" + stagesOffsetX);
		
		stagesRects = new ButtonRect[3];
		
		for (int i = 0; i < 3; i++) {
			int tempWidth = (int)width-stagesOffsetX;
			// Vertical position uses the bitmap each stage shows at rest: normal for stage 0,
			// inactive for the others; widths and heights come from stage 1's normal bitmap. E.g.
			// width 480, back height 60: tempWidth 400, so stage 1 starts at x 133+80-10 = 203.
			Bitmap b = stages[i][(i > 0)?2:0];
			stagesRects[i] = new ButtonRect
					((tempWidth*i/3)+stagesOffsetX-backs[0].getHeight()/6, 
					(int)(height-b.getHeight()-b.getHeight()/6),
					(tempWidth*i/3)+stages[0][0].getWidth()+stagesOffsetX-backs[0].getHeight()/6,
					((int) (height-b.getHeight()-b.getHeight()/6))+stages[0][0].getHeight());
		}
		
		// Music starts only when enabled and not already playing, so coming back to this screen
		// doesn't restart it.
		if (manager.musicEnabled && !manager.isPlaying()) manager.playMusic();
		
		screenState = ScreenObject.State.READY;
	}
	
	@Override
	public void dispose() {
		// Drops the bitmap and button references; the screen cannot be drawn or touched after
		// this.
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
		description = null;
	}

	@Override
	public void update(int delta) {
		
	}

	@Override
	public void draw(Canvas canvas) {
		// Shared background first, then the back button in its pressed or unpressed look.
		canvas.drawBitmap(ProgressScreen.menuBackground, 0f, 0f,null);
		
		canvas.drawBitmap(backs[backRect.pressed?1:0], backRect.r.left, backRect.r.top,null);
		
		// Walks the cells in the same row-major order as init, so offset equals the button's index
		// in ladyButtons.
		if (menuMode == LADIES_GRID_MENU) {
			canvas.drawBitmap(label, width/30f, (backs[0].getHeight()-label.getHeight())/2, null);
			
			int offset = 0;
			SelectLadyButton ladyButton;
			Bitmap ladyIcon;
			for (int i = 0; i < rows; i++) {
				for (int j = 0; j < cols; j++) {
					if (offset < ladyButtons.size()) {
						ladyButton = ladyButtons.get(offset);
						if (offset == ladies.length) {
							ladyIcon = ladyButton.ladyIcons[(ladyButton.pressed)?1:0][0];
						}
						else {
							// A locked lady always shows the locked icon; onTouch never presses a
							// locked button.
							if (ladyButton.ladyContext.locked) {
								ladyIcon = ladyButton.ladyIcons[LOCKED_ICON][0];
							}
							else {
								if (ladyButton.pressed) {
									ladyIcon = ladyButton.ladyIcons[SELECTED_UNLOCKED_ICON][0];
								}
								else {
									ladyIcon = ladyButton.ladyIcons[UNLOCKED_ICON][0];
								}
							}
						}
						canvas.drawBitmap(ladyIcon, ladyButton.r.left, ladyButton.r.top,null);
						offset++;
					}
					else {
						break;
					}
				}
			}
		}
		
		else if (menuMode == LADY_SELECTED_MENU) {
			canvas.drawBitmap(ladyLabel, 0, 0, null);
			// preview and ladyLabel are set by the thread that onTouch starts when a lady is
			// picked; the preview is shifted left by a fifth of the width and placed below the
			// label.
			canvas.drawBitmap(preview, -(width*1/5), ladyLabel.getHeight()*6/5, null);
			canvas.drawBitmap(frame, frameOffsetX, frameOffsetY, null);
			
			Bitmap b;
			for (int i = 0; i < 3; i++) {
				// E.g. selectedLadyStageNum 1: stages 0 and 1 show normal or pressed, and stage 2
				// shows inactive.
				if (i <= selectedLadyStageNum) {
					b = stages[i][stagesRects[i].pressed?1:0];
				}
				else {
					b = stages[i][2];
				}
				canvas.drawBitmap(b, stagesRects[i].r.left, stagesRects[i].r.top, null);
			}
			
			// Text starts at the frame's horizontal centre, a fifteenth of the frame width below
			// its top.
			manager.imageFont.write(canvas, description, frameOffsetX+(frame.getWidth()/2), frameOffsetY+frame.getWidth()/15, 64, 0, 0);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int code = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		
		switch (code) {
		case MotionEvent.ACTION_DOWN:
			// DOWN only marks buttons; ACTION_UP acts on the marks without checking the position
			// again.
			if (backRect.r.contains(x, y)) {
				backRect.pressed = true;
			}
			if (menuMode == LADIES_GRID_MENU) {
				int i = 0;
				for (SelectLadyButton selectLadyButton : ladyButtons) {
					if (selectLadyButton.r.contains(x, y)) {
						// Locked ladies are never marked, so they can never be picked on
						// ACTION_UP.
						if (i == ladies.length) {
							selectLadyButton.pressed = true;
						}
						else if (!selectLadyButton.ladyContext.locked) {
							selectLadyButton.pressed = true;
						}
					}
					i++;
				}
			}
			else if (menuMode == LADY_SELECTED_MENU) {
				for (ButtonRect stageRect : stagesRects) {
					if (stageRect.r.contains(x, y)) {
						stageRect.pressed = true;
					}
				}
			}
			break;
		
		case MotionEvent.ACTION_UP:
			// The back button is handled first; in detail mode it returns to the grid, and the
			// grid branch below then runs in the same event.
			if (backRect.pressed) {
				backRect.pressed = false;
				if (menuMode == LADIES_GRID_MENU) {
					manager.getView().setNextScreen(manager.getScreen(TouchMeManager.TOUCHME_MAIN_MENU, null));
				}
				else if (menuMode == LADY_SELECTED_MENU) {
					menuMode = LADIES_GRID_MENU;
				}
			}
			if (menuMode == LADIES_GRID_MENU) {
				int i = 0;
				boolean selected = false;
				// The first pressed button in list order is taken, and i tracks its position so
				// the more-games slot at ladies.length can be found.
				for (SelectLadyButton selectLadyButton : ladyButtons) {
					if (selectLadyButton.pressed) {
						selectLadyButton.pressed = false;
						
						if (i == ladies.length) {
							manager.getView().setNextScreen(manager.getScreen(TouchMeManager.BONUS_MENU, null));
						}
						else {
							selectedLady = selectLadyButton.ladyContext;
							// Wrap width leaves a fifteenth of the frame on each side; e.g. frame
							// width 300 gives 300-20*2 = 260.
							description = manager.imageFont.wrap(selectedLady.description, frame.getWidth()-frame.getWidth()/15*2);
							selected = true;
							
							// A stageNum saved under the lady's key overrides her default and must
							// be stored as an Integer.
							Map<String, Object> map = TouchMeManager.loadParams(manager.context, selectedLady.key);
							if (map.get("stageNum") != null) {
								selectedLadyStageNum = (Integer) map.get("stageNum");
							}
							else {
								selectedLadyStageNum = selectedLady.stageNum;
							}
						}
						break;
					}
					else {
						i++;
					}
				}
				if (selected) {
					// The mode change and CREATED are set while holding the view's surfaceHolder
					// lock; screenState goes back to READY only after the thread has decoded both
					// bitmaps.
					synchronized (manager.getView().surfaceHolder) {
						screenState = ScreenObject.State.CREATED;
						menuMode = LADY_SELECTED_MENU;
						//PRELOAD
						new Thread() {
							@Override
							public void run() {
								Log.i(getClass().getSimpleName(), "About to load preview ...");
								long start = System.currentTimeMillis();
								preview = BitmapFactory.decodeResource(resources, selectedLady.previewId);
								ladyLabel = BitmapFactory.decodeResource(resources, selectedLady.labelId);
								Log.i(getClass().getSimpleName(), "Preview loaded | time=" + (System.currentTimeMillis() - start));
								screenState = ScreenObject.State.READY;
							}
						}.start();

					}
				}
			}
			else if (menuMode == LADY_SELECTED_MENU){
				int i = 0;
				// -1 means no playable stage was released; if several were pressed, the last
				// allowed one wins.
				int selectedStage = -1;
				for (ButtonRect stageRect : stagesRects) {
					if (stageRect.pressed) {
						// A pressed stage above the allowed number is released without starting a
						// game.
						stageRect.pressed = false;
						if (i <= selectedLadyStageNum) {
							selectedStage = i;
						}
					}
					i++;
				}
				if (selectedStage != -1) {
					loadStage(selectedStage);
				}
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
		// Same result as the on-screen back button.
		if (menuMode == LADIES_GRID_MENU) {
			manager.getView().setNextScreen(manager.getScreen(TouchMeManager.TOUCHME_MAIN_MENU, null));
		}
		else if (menuMode == LADY_SELECTED_MENU) {
			menuMode = LADIES_GRID_MENU;
		}
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		// Consumes every key without acting on it.
		return true;
	}
	
	private void loadStage(int stageNum) {
		
		Log.i(getClass().getSimpleName(), "SELECTED STAGE:" + stageNum + " | LADY: " + selectedLady.key);
		// Asks for a collection before the game screen is built.
		System.gc();
		manager.getView().setNextScreen(manager.getGameScreen(selectedLady,stageNum));
	}

}
