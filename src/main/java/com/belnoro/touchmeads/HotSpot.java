package com.belnoro.touchmeads;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import java.util.Map;

/**
 * Gesture target made of a start and a stop square; the user must touch both ends.
 */
public class HotSpot {

	public boolean firstEntered = false;
	public RectF startSpot;
	public RectF stopSpot;
	public PointF centerPoint;
	public RectF startBigRect;
	public RectF stopBigRect;
	private Map<String, String> partTexts;
	
	private Paint redPaint;
	private Paint yellowPaint;
	private Paint greenPaint;
	private static int POINT_SPOT_SIZE = 25;
	private static float SMALLER_DIST_MULTIPLIER = 0.4f;
	
	/**
	 * 
	 * @param partTexts
	 * @param x X pos of the start spot of this HotSpot
	 * @param y Y pos of the start spot of this HotSpot
	 * @param x2 X pos of the stop spot of this HotSpot
	 * @param y2 Y pos of the stop spot of this HotSpot
	 */
	public HotSpot(Map<String, String> partTexts, float x, float y, float x2, float y2) {
		Log.i(getClass().getSimpleName(), "****** HOT SPOT ******");
		this.partTexts = partTexts;
		
		redPaint = new Paint();
		redPaint.setColor(Color.RED);
		yellowPaint = new Paint();
		yellowPaint.setColor(Color.YELLOW);
		greenPaint = new Paint();
		greenPaint.setColor(Color.GREEN);
		
		// Resizes the shared static spot size on each construction, so it depends on display width
		// at the time each HotSpot is built.
		if( TouchMeActivity.DISP_WIDTH <= 240) {
			POINT_SPOT_SIZE = 18;
		} else if(TouchMeActivity.DISP_WIDTH > 240 &&  TouchMeActivity.DISP_WIDTH <= 360){
			POINT_SPOT_SIZE = 23;
		} else {
			POINT_SPOT_SIZE = 35;
		}		
		
		
		startSpot = new RectF(x - POINT_SPOT_SIZE, y - POINT_SPOT_SIZE, x + POINT_SPOT_SIZE, y + POINT_SPOT_SIZE);
		stopSpot = new RectF(x2 - POINT_SPOT_SIZE, y2 - POINT_SPOT_SIZE, x2 + POINT_SPOT_SIZE, y2 + POINT_SPOT_SIZE);
		
		// Midpoint of the two spots regardless of which one is left or higher.
		centerPoint = new PointF(Math.min(x, x2)+(Math.abs(x2-x))/2, Math.min(y, y2)+(Math.abs(y2-y))/2);

		// dxy_g is half the start-to-stop distance; dxy_l is 0.4 of that. Example: ends 200 apart
		// give 100 and 40.
		float dxy_g = (float) Math.sqrt(Math.pow(x2 - x, 2) + Math.pow(y2 - y, 2))/2;
		float dxy_l = dxy_g * SMALLER_DIST_MULTIPLIER;
		
		// Each big rect reaches dxy_g toward the other spot and only dxy_l away from it, so the
		// two rects meet around the centre.
		startBigRect = new RectF(
				x <= x2 ? x - dxy_l: x - dxy_g,
				y <= y2 ? y - dxy_l : y - dxy_g,
				x <= x2 ? x + dxy_g : x + dxy_l,
				y <= y2 ? y + dxy_g : y + dxy_l
				);
		Log.i(getClass().getSimpleName(),	"START BIG RECT:left:" + startBigRect.left 
											+ "|top:" + startBigRect.top 
											+ "|right:" + startBigRect.right 
											+ "|bottom:" + startBigRect.bottom
											+ "|right-left:" + (startBigRect.right - startBigRect.left)
											+ "|bottom-top:" + (startBigRect.bottom - startBigRect.top));

		stopBigRect = new RectF(
				x2 > x  ? x2 - dxy_g: x2 - dxy_l,
				y2 > y  ? y2 - dxy_g: y2 - dxy_l,
				x2 > x ? x2 + dxy_l: x2 + dxy_g,
				y2 > y ? y2 + dxy_l: y2 + dxy_g
				);
		
		Log.i(getClass().getSimpleName(),	"STOP BIG RECT:left:" + stopBigRect.left 
				+ "|top:" + stopBigRect.top 
				+ "|right:" + stopBigRect.right 
				+ "|bottom:" + stopBigRect.bottom
				+ "|right-left:" + (stopBigRect.right - stopBigRect.left)
				+ "|bottom-top:" + (stopBigRect.bottom - stopBigRect.top));
		
		
		
		Log.i(getClass().getSimpleName(), "x1: " + x + " ; y1: " + y + " ; x2: " + x2 + " ; y2: " + y2
				+ " ||" + " dxy_g: " + dxy_g + " ; dxy_l: " + dxy_l);
		
	}
	
	/**
	 * 
	 * @param c canvas for draw
	 * @param active if true this HotSpot was activated by user
	 */
	public void draw(Canvas c, boolean active) {
		// Debug drawing of the zones: yellow big rects, spots red or green when active, and a
		// 6-pixel centre marker.
		c.drawRect(startBigRect, yellowPaint);
		c.drawRect(stopBigRect, yellowPaint);
		
		c.drawRect(startSpot, active ? greenPaint : redPaint);
		c.drawPoint(centerPoint.x, centerPoint.y, redPaint);
		c.drawRect(centerPoint.x - 3, centerPoint.y - 3, centerPoint.x + 3, centerPoint.y + 3, redPaint);
		c.drawRect(stopSpot, active ? greenPaint : redPaint);
	}
		

	/**
	 * 
	 * @param key
	 * @return part of text from HotSpot
	 */
	public String getText(String key) {
		return partTexts.get(key);
	}
}
