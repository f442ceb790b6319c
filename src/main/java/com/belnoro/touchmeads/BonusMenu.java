/*
 * Shows a back button, a label and four banner images in a centered column, all laid out once in
 * init() from the decoded bitmap sizes. ACTION_DOWN marks any ButtonRect under the finger as
 * pressed. ACTION_UP acts on each pressed one, either returning to the lady selection screen or
 * starting a view intent for a store details URI. init() must run before draw() or onTouch(),
 * since both use the bitmaps and rectangles it creates.
 */
package com.belnoro.touchmeads;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.velletra.game.ButtonRect;
import com.velletra.game.ScreenObject;
import com.velletra.touchmeads.R;

/**
 * Screen listing other games as banners; tapping a banner opens its store page, the back button
 * returns to the lady choice.
 */
public class BonusMenu extends TouchMeScreen {
	
	private ButtonRect backRect;
	private Bitmap[] backs;
	private Bitmap[] banners;
	private ButtonRect[] bannerRects;
	private Bitmap label;
	
 	
	public BonusMenu(TouchMeManager manager, Resources resources, float width, float height) {
		super(manager, resources, width, height);
	}

	@Override
	public void dispose() {
		screenState = ScreenObject.State.TO_REMOVE;
		backs = null;
		label = null;
		banners = null;
	}
	
	@Override
	public void init() {
		BitmapFactory.Options ops = new BitmapFactory.Options();
        // Decoded bitmaps are marked purgeable, so the system may drop their pixel memory and
        // decode them again when needed.
        ops.inPurgeable = true;
		
        backs = new Bitmap[] {
        		BitmapFactory.decodeResource(resources, R.drawable.back_small_unselect, ops),
        		BitmapFactory.decodeResource(resources, R.drawable.back_small_select, ops)
        		};
        
        // The margin is a sixth of the back bitmap's height, and the bottom adds a fifth, so the
        // touch area reaches a little below the image: a 60x60 bitmap on a 480-wide screen gives
        // 410,10 to 470,72.
        backRect = new ButtonRect((int)(width-backs[0].getWidth()-backs[0].getHeight()/6), 
        		backs[0].getHeight()/6,
        		(int)width-backs[0].getHeight()/6,
				backs[0].getHeight()/5 + backs[0].getHeight());
        
        label = BitmapFactory.decodeResource(resources, R.drawable.free_games, ops);
        
        banners = new Bitmap[] {
        		BitmapFactory.decodeResource(resources, R.drawable.banerek_ug, ops),
        		BitmapFactory.decodeResource(resources, R.drawable.banerek_bs, ops),
        		BitmapFactory.decodeResource(resources, R.drawable.banerek_gs, ops),
        		BitmapFactory.decodeResource(resources, R.drawable.banner_bbs, ops) };
        
        // Every banner is placed using the first banner's size. Rows start two thirds of a banner
        // height down and step by the height plus a fifth, so for a 90-pixel banner the tops are
        // 60, 168, 276 and 384.
        int yOffset = banners[0].getHeight()*2/3;
        
        bannerRects = new ButtonRect[banners.length];
        for (int i = 0; i < banners.length; i++) {
        	bannerRects[i] = new ButtonRect(
        			(int)(width/2 - banners[0].getWidth()/2),
        			(banners[0].getHeight()+banners[0].getHeight()/5)*i + yOffset, 
        			(int)(width/2 - banners[0].getWidth()/2) + banners[0].getWidth(), 
        			(banners[0].getHeight()+banners[0].getHeight()/5)*i + yOffset + banners[0].getHeight());
        }
        
		screenState = ScreenObject.State.READY;
	}

	@Override
	public void update(int delta) {
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawBitmap(ProgressScreen.menuBackground, 0, 0, null);
		// The label is inset a thirtieth of the width from the left and centered vertically
		// against the back button's height.
		canvas.drawBitmap(label, width/30, (backs[0].getHeight() - label.getHeight())/2, null);
		canvas.drawBitmap(backs[backRect.pressed ? 1 : 0], backRect.r.left, backRect.r.top, null);
		for (int i = 0; i < bannerRects.length; i++) {
			ButtonRect buttonRect = bannerRects[i];
			canvas.drawBitmap(banners[i], buttonRect.r.left, buttonRect.r.top, null);
		}
	}


	@Override
	public void onBackPressed() {
		manager.getView().setNextScreen(manager.getScreen(TouchMeManager.SELECT_LADY_MENU, null));
	}
	

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int code = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (code) {
		case MotionEvent.ACTION_DOWN:
			if (backRect.r.contains(x, y)) {
				backRect.pressed = true;
			}
			for (int i = 0; i < bannerRects.length; i++) {
				ButtonRect buttonRect = bannerRects[i];
				if (buttonRect.r.contains(x, y)) {
					buttonRect.pressed = true;
				}
			}
			break;
		// A button fires on release wherever the finger is lifted, as long as the press began
		// inside it; moves are ignored.
		case MotionEvent.ACTION_UP:
			if (backRect.pressed) {
				backRect.pressed = false;
				manager.getView().setNextScreen(manager.getScreen(TouchMeManager.SELECT_LADY_MENU, null));
			}
			for (int i = 0; i < bannerRects.length; i++) {
				ButtonRect buttonRect = bannerRects[i];
				if (buttonRect.pressed) {
					buttonRect.pressed = false;
					goToBonus(i);
				}
			}
			break;
		}
		return true;
	}
	
	
	/**
	 * The index follows the order of the banners array, and the chosen package name goes into the
	 * store URI.
	 */
	private void goToBonus(int i) {
		String pname = null;
		if (i == 0) {
			pname = "com.belnoro.ug";
		} else if (i == 1) {
			pname = "com.belnoro.bg";
		} else if (i == 2) {
			pname = "com.belnoro.gs";
		} else if (i == 3) {
			pname = "com.belnoro.arkanoidads";
		}
		try{
            Uri marketUri = Uri.parse("market://details?id=" + pname);

            Intent marketIntent = new Intent (Intent.ACTION_VIEW).setData(marketUri);
            
            manager.context.startActivity(marketIntent);
        }catch(Throwable ex){
            Log.e(this.getClass().getSimpleName(), "Failed to load ads", ex);
        }
	}


	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		return true;
	}
	
}
