/*
 * Shows one full-screen bitmap drawn at the origin. The first touch asks the view to move on to
 * the main menu screen, and the touched flag keeps later touches from asking again. Back stops the
 * music and ends the process.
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

public class SplashScreen extends TouchMeScreen {

	/**
	 * Set on the first touch so the next screen is requested only once.
	 */
	private boolean touched = false;
	private Bitmap splash;

	public SplashScreen(TouchMeManager manager,Resources resources,float width,float height) {
		super(manager,resources,width,height);
	}

	@Override
	public void init() {
		BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.inPurgeable = true;
		splash = BitmapFactory.decodeResource(resources, R.drawable.splash, ops);
		screenState = ScreenObject.State.READY;
	}

	@Override
	public void dispose() {
		splash = null;
		// Drops the bitmap reference and then requests a garbage collection.
		System.gc();
	}

	@Override
	public void update(int delta) {
		// nothing
	}

	@Override
	public void draw(Canvas c) {
		c.drawBitmap(splash, 0, 0, null);
	}

	@Override
	public void onBackPressed() {
		Log.i(getClass().getSimpleName(), "onBackPressed");
		manager.killMusic();
		// Ends the whole process at once instead of returning to an earlier screen.
		System.exit(0);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!touched) {
			manager.getView().setNextScreen(manager.getScreen(TouchMeManager.TOUCHME_MAIN_MENU, null));
			touched = true;
		}
		return true;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
