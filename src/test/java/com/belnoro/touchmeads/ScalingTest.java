/*
 * Starts the activity under several display qualifiers and checks where the centres of sammy's
 * first hot spot land. Each case scales the written coordinates by a factor for x and one for y.
 */
package com.belnoro.touchmeads;

import static org.junit.Assert.assertEquals;

import android.graphics.RectF;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The activity's hotspot scaling for each display size; sammy's arm is written as (69,362)-(62,446). */
public class ScalingTest extends GameHost {

	private void assertArm(float x1, float y1, float x2, float y2) {
		start();
		HotSpot arm = manager.getLadyByKey("sammy").stages[0].hotSpots[0];
		RectF start = arm.startSpot, stop = arm.stopSpot;
		assertEquals(x1, start.centerX(), 0.01f);
		assertEquals(y1, start.centerY(), 0.01f);
		assertEquals(x2, stop.centerX(), 0.01f);
		assertEquals(y2, stop.centerY(), 0.01f);
	}

	@Test
	@Config(qualifiers = "w240dp-h320dp")
	public void upTo240() {
		// Up to 240 wide, x scales by 210/480 and y by 320/800, so 69 becomes 30.19 and 362
		// becomes 144.8.
		assertArm(69 * 210f / 480, 362 * 320f / 800, 62 * 210f / 480, 446 * 320f / 800);
	}

	@Test
	@Config(qualifiers = "w320dp-h480dp")
	public void upTo360() {
		assertArm(69 * 300f / 480, 362 * 480f / 800, 62 * 300f / 480, 446 * 480f / 800);
	}

	@Test
	@Config(qualifiers = "w480dp-h854dp")
	public void tall480() {
		// At 480 wide x is kept and only y scales, so 362 becomes 386.44.
		assertArm(69, 362 * 854f / 800, 62, 446 * 854f / 800);
	}

	@Test
	public void reference480x800() {
		assertArm(69, 362, 62, 446);
	}
}
