/*
 * Plain data holder for one selectable lady: resource ids, her stages, sound ids, lock and
 * progress fields, and a mood set to one of the three constants below.
 */
package com.belnoro.touchmeads;

public class LadyContext {

	public String key;
	public int bgId;
	public int previewId;
	public int labelId;
	public int gplabelId;
	public LadyStageContext[] stages;
	public int[] selectButtons;

	public boolean locked;
	public int stageNum;

	public int[] groans;
	public int finalGroan;
	
	// moods
	public int mood;
	public static final int ANGRY = 0;
	public static final int HAPPY = 1;
	public static final int NORMAL = 2;

	public String description;
	public String title;
	
	
	/**
	 * A new lady starts locked, at stage 0, in NORMAL mood; description and title are left null
	 * for the caller to fill.
	 */
	public LadyContext(String key, int bgId, int previewId, int labelId,
			int gplabelId, int[] selectButtons, LadyStageContext[] stages, int[] groans, int finalGroan) {
		locked = true;
		stageNum = 0;
		this.key = key;
		this.bgId = bgId;
		this.previewId = previewId;
		this.labelId = labelId;
		this.gplabelId = gplabelId;
		this.stages = stages;
		this.mood = NORMAL;
		this.selectButtons = selectButtons;
		this.groans = groans;
		this.finalGroan  = finalGroan;

	}

}
