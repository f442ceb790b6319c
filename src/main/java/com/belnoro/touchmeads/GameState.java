/*
 * Holds one play session's progress: the chosen lady and stage, a play state with its previous
 * value, and a point counter that hotSpotReached() raises toward MAX_POINTS. Every third point
 * raises bigPoints by one, and every sixth point up to 24 also moves currentHotSpot on.
 * getTextKey() compares a point total with the six-point band of a hot spot index.
 */
package com.belnoro.touchmeads;

import android.util.Log;

public class GameState {

	public int currentHotSpot = 0;
	
	public int points = 0;
	
	/**
	 * big achievements (0-10), one more for every 3 points
	 */
	public int bigPoints = 0;
	public long lastReachedTime = 0;
	public static final int MAX_POINTS = 30;
	
	public static final int CHANGE_MOOD_IDLE_TIME = 3000;
	
	private Value previousValue;
	private Value value;
	
	public LadyContext currentLady;
	public int currentStage;
	
	public enum Value {
		HOTSPOT_TUTORIAL,
		RUNNING,
		PAUSED
	}
	
	
	private LadyContext[] ladyContexts;
	
	
	public GameState(LadyContext[] ladyContexts) {
		this.ladyContexts = ladyContexts;
		lastReachedTime = System.currentTimeMillis();
	}
	
	
	public void resetGameState() {
		currentLady = null;
		currentStage = 0;
		currentHotSpot = 0;
		points = 0;
		bigPoints = 0;
	}
	
	
	
	public Value getPreviousValue() {
		return previousValue;
	}
	

	
	public Value getValue() {
		return value;
	}

	
	public void setValue(Value value) {
		this.previousValue = this.value;
		this.value = value;
	}

	
	/**
	 * Lookup is by key, and the stored lady is the matching instance from the constructor's array,
	 * not the argument. If no key matches, neither the lady nor the stage changes.
	 */
	public void setCurrentLady(LadyContext currentLady, int currentStage) {
		for (int i = 0; i < ladyContexts.length; i++) {
			LadyContext ladyContext = ladyContexts[i];
			if (ladyContext.key.equals(currentLady.key)) {
				this.currentLady = ladyContext;
				this.currentStage = currentStage;
				break;
			}
		}
	}


	/**
	 * At 30 points the call only stamps -1 into lastReachedTime and returns without counting.
	 * Otherwise each call adds one point, so currentHotSpot runs from 0 to at most 4.
	 */
	public void hotSpotReached() {
		lastReachedTime = System.currentTimeMillis();
		if (points == MAX_POINTS) {
			Log.i(getClass().getSimpleName(), "POINTS FINISHED : " + points);
			lastReachedTime = -1;
			return;
		}
		points++;
		Log.i(getClass().getSimpleName(), " CURRENT POINTS : " + points);
		
		if (points == 3) {
			bigPoints = 1;
		} else if (points == 6) {
			bigPoints = 2;
			currentHotSpot++;
		} else if (points == 9) {
			bigPoints = 3;
		} else if (points == 12) {
			bigPoints = 4;
			currentHotSpot++;
		} else if (points == 15) {
			bigPoints = 5;
		} else if (points == 18) {
			bigPoints = 6;
			currentHotSpot++;
		} else if (points == 21) {
			bigPoints = 7;
		} else if (points == 24) {
			bigPoints = 8;
			currentHotSpot++;
		} else if (points == 27) {
			bigPoints = 9;
		} else if (points == 30) {
			bigPoints = 10;
		}
		
	}
	
	//===========================================
	//			points puzzle algoritm
	//===========================================

	private final static String LT = "lt";
	private final static String EQ = "eq";
	private final static String GT = "gt";
	
	/**
	 * 
	 * @param points current points
	 * @param hsIndex hot spot index
	 * @return keys to access strings
	 */
	public static String getTextKey(int points, int hsIndex) {
		// Hot spot n covers points 6n to 6n+5, giving "lt" below, "eq" inside and "gt" above;
		// index 0 has no "lt" and index 4 keeps everything from 24 up. For 8 points, index 0 gives
		// "gt", 1 gives "eq" and 2 gives "lt"; any other index yields null.
		String key = null;
		if (0 == hsIndex) {
			if (points < 6) {
				key = EQ;
			} else {
				key = GT;
			}
		} else if (1 == hsIndex) {
			if (points < 6) {
				key = LT;
			} else if (points >= 6 && points < 12) {
				key = EQ;
			} else {
				key = GT;
			}
		} else if (2 == hsIndex) {
			if (points < 12) {
				key = LT;
			} else if (points >= 12 && points < 18) {
				key = EQ;
			} else {
				key = GT;
			}
		} else if (3 == hsIndex) {
			if (points < 18) {
				key = LT;
			} else if (points >= 18 && points < 24) {
				key = EQ;
			} else {
				key = GT;
			}
		} else if (4 == hsIndex) {
			if (points < 24) {
				key = LT;
			} else {
				key = EQ;
			}
		}
		
		return key;
	}
	
}
