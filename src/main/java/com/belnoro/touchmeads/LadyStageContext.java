/*
 * Plain data holder for one stage of a lady: image resource ids, intro and final texts, and the
 * hot spots to trace.
 */
package com.belnoro.touchmeads;

import android.util.Log;

public class LadyStageContext {

	public int ladyId;
	public int shadowId;
	public int angryFaceId;
	public int happyFaceId;
	public int boobsId;
	public boolean boobsWaving;
	
	// select text
	public String introText;
	
	// final text
	public String finalText;
	
	// hotspots defined for this stage
	public HotSpot[] hotSpots;


	/**
	 * 
	 * @param introText
	 * @param finalText
	 * @param hotSpots
	 * @param shadowId
	 * @param ladyId
	 * @param angryFaceId
	 * @param happyFaceId
	 * @param boobsId
	 * @param boobsWaving
	 */
	public LadyStageContext(String introText, String finalText, HotSpot[] hotSpots, int shadowId, int ladyId, int angryFaceId, int happyFaceId, int boobsId, boolean boobsWaving) {
		this.introText = introText;
		this.finalText = finalText;
		this.hotSpots = hotSpots;
		this.shadowId = shadowId;
		this.ladyId = ladyId;
		this.angryFaceId = angryFaceId;
		this.happyFaceId = happyFaceId;
		this.boobsId = boobsId;
		this.boobsWaving = boobsWaving;
		
		// The constructor reads TouchMeActivity's display size, so that size must be set before
		// stages are built. For the listed widths here, or the listed heights in the next check,
		// boobsWaving is forced off whatever was passed in, and an error is logged.
		if(TouchMeActivity.DISP_WIDTH == 1280 || TouchMeActivity.DISP_WIDTH == 600 || TouchMeActivity.DISP_WIDTH == 640 ) {
			this.boobsWaving = false;
			Log.e(getClass().getSimpleName(), "!!!!!!!!!! [W] NO BOOBS WAVING | DISP_WIDTH:" + TouchMeActivity.DISP_WIDTH + "|DISP_HEIGHT: " + TouchMeActivity.DISP_HEIGHT);
		}
		if(TouchMeActivity.DISP_HEIGHT == 400 || TouchMeActivity.DISP_HEIGHT == 432 || TouchMeActivity.DISP_HEIGHT == 854) {
			this.boobsWaving = false;
			Log.e(getClass().getSimpleName(), "!!!!!!!!!! [H] NO BOOBS WAVING | DISP_WIDTH:" + TouchMeActivity.DISP_WIDTH + "|DISP_HEIGHT: " + TouchMeActivity.DISP_HEIGHT);
		}

	}

}
