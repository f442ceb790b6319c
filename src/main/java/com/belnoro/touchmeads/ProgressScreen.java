/*
 * Shows a loading screen: the menu background with a marker drawable spinning about the screen
 * centre. init decodes the background and loads the marker, update advances the angle, and draw
 * applies it. Touches, keys and back presses are swallowed.
 */
package com.belnoro.touchmeads;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.velletra.game.ScreenObject;
import com.velletra.touchmeads.R;

public class ProgressScreen extends TouchMeScreen {

	private Drawable marker;
	private int currentAngle;
	/**
	 * Static, so the decoded background is shared by every instance.
	 */
	public static Bitmap menuBackground;
	
	public ProgressScreen(TouchMeManager manager, Resources resources,
			float width, float height) {
		super(manager, resources, width, height);
	}

	@Override
	public void init() {
		BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.inPurgeable=true;
		menuBackground = BitmapFactory.decodeResource(resources, R.drawable.menu_bg,ops);
		marker = resources.getDrawable(R.drawable.znacznik);
		this.screenState=ScreenObject.State.READY;
	}

	@Override
	public void update(int delta) {
		// Steps six degrees per update whatever delta is, so one turn takes sixty updates; at 360
		// the angle wraps to 0.
		currentAngle += 6;
		
		if(currentAngle%360 == 0)currentAngle = 0;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawBitmap(menuBackground, 0, 0, null);
		canvas.save();
		// Rotating the canvas about the centre and then restoring it spins only the marker.
		canvas.rotate(currentAngle, width/2, height/2);
		marker.setBounds((int)(width/2-marker.getIntrinsicWidth()/2), (int)(height/2-marker.getIntrinsicHeight()/2),(int) width/2+marker.getIntrinsicWidth()/2, (int) height/2+marker.getIntrinsicHeight()/2);
		marker.draw(canvas);
		canvas.restore();
	}

	@Override
	public void dispose() {

	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return true;
	}

	@Override
	public void onBackPressed() {
		Log.i(this.getClass().getSimpleName(), "onBackPressed");
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return true;
	}

}
