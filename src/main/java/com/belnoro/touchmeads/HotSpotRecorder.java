/*
 * Collects touch points in a PointFCircularBuffer and checks them against one HotSpot's start and
 * stop spots, remembering across calls which ends have been touched. Once both have been touched,
 * it credits the GameState with a point.
 */
package com.belnoro.touchmeads;

import android.graphics.PointF;
import android.util.Log;

public class HotSpotRecorder {

	private static final int BUFFER_SIZE = 100;
	public PointFCircularBuffer buffer;
	private GameState gameState;

	private boolean startReached = false;
	private boolean stopReached = false;
	
	public HotSpotRecorder(GameState gameState) { 
		buffer = new PointFCircularBuffer(BUFFER_SIZE);
		this.gameState = gameState;
	}
	
	public void addPoint(float x, float y) {
		buffer.store(new PointF(x, y));
	}
	
	/**
	 * 
	 * @param h
	 * @return true if both spots of the HotSpot were reached
	 */
	public boolean checkHotSpot(HotSpot h) {
		boolean result = false;
		
		// The loop keeps walking the array it started with even after clear() swaps in a new one,
		// so later points in the same pass can still mark the other spot. The two spots may be
		// reached in either order.
		for (PointF point : buffer.data) {
			if (point != null) {
				if (!startReached) {
					startReached = h.startSpot.contains(point.x, point.y);
					if (startReached) {
						Log.i(getClass().getSimpleName(), "START CONTAINS !!!!!");
						buffer.clear();
					}
				}
				if (!stopReached) {
					stopReached = h.stopSpot.contains(point.x, point.y);
					if (stopReached) {
						Log.i(getClass().getSimpleName(), "STOP CONTAINS !!!!!");
						buffer.clear();
					}
				}
			}
		}
			
		if (startReached && stopReached) {
			gameState.hotSpotReached();
			startReached = false;
			stopReached = false;
			result = true;
		}
		
		return result;
	}
	
}
