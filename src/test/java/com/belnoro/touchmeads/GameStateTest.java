/*
 * Unit checks of GameState with no activity running. They cover how hotSpotReached raises points,
 * big points and the current hotspot up to the stop at thirty, which text key each hotspot gets
 * for a point count, and how the value history and setCurrentLady behave. Each test builds its own
 * GameState from objects made by lady, so no state passes from one test to another.
 */
package com.belnoro.touchmeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameStateTest {

	/**
	 * Builds a lady with the given key, zero numbers and three-entry arrays; the tests here need
	 * only the key and separate objects.
	 */
	private static LadyContext lady(String key) {
		return new LadyContext(key, 0, 0, 0, 0, new int[3], new LadyStageContext[3], new int[0], 0);
	}

	@Test
	public void pointsBigPointsHotSpotsAndTheStopAtThirty() {
		GameState state = new GameState(new LadyContext[] { lady("sammy") });
		// Indexed by point count 1 to 30, so entry 0 stays unused.
		int[] bigAt = new int[31];
		int[] spotAt = new int[31];
		for (int p = 1; p <= 30; p++) {
			state.hotSpotReached();
			assertEquals(p, state.points);
			bigAt[p] = state.bigPoints;
			spotAt[p] = state.currentHotSpot;
		}
		for (int p = 1; p <= 30; p++) {
			// Every third point is expected to be a big point: at 7 points, 7 / 3 gives 2. The
			// hotspot moves on every six points and stops at index 4: at 29 points 29 / 6 is 4,
			// and at 30 points 30 / 6 would be 5, but min keeps it at 4.
			assertEquals("big points at " + p, p / 3, bigAt[p]);
			assertEquals("hotspot at " + p, Math.min(p / 6, 4), spotAt[p]);
		}
		// A further reach after thirty is expected to change no points and to leave
		// lastReachedTime at -1.
		state.hotSpotReached();
		assertEquals(30, state.points);
		assertEquals(-1, state.lastReachedTime);
		state.resetGameState();
		assertEquals(0, state.points);
		assertEquals(0, state.bigPoints);
		assertEquals(0, state.currentHotSpot);
	}

	@Test
	public void textKeysFollowTheSixPointBands() {
		// Rows are hotspots 0 to 4 and columns are the counts in points. A hotspot's key is eq in
		// its own six-point band, lt before it and gt after it. For example, at 12 points (band 12
		// / 6 = 2) hotspot 1 gives gt and hotspot 3 gives lt.
		String[][] expected = {
				// points 0, 5, 6, 11, 12, 17, 18, 23, 24, 29
				{ "eq", "eq", "gt", "gt", "gt", "gt", "gt", "gt", "gt", "gt" },
				{ "lt", "lt", "eq", "eq", "gt", "gt", "gt", "gt", "gt", "gt" },
				{ "lt", "lt", "lt", "lt", "eq", "eq", "gt", "gt", "gt", "gt" },
				{ "lt", "lt", "lt", "lt", "lt", "lt", "eq", "eq", "gt", "gt" },
				{ "lt", "lt", "lt", "lt", "lt", "lt", "lt", "lt", "eq", "eq" } };
		int[] points = { 0, 5, 6, 11, 12, 17, 18, 23, 24, 29 };
		for (int h = 0; h < 5; h++) {
			for (int i = 0; i < points.length; i++) {
				assertEquals("hotspot " + h + " at " + points[i], expected[h][i], GameState.getTextKey(points[i], h));
			}
		}
		// A hotspot index of 5, past the last row, is expected to give no key.
		assertNull(GameState.getTextKey(3, 5));
	}

	@Test
	public void valueHistoryAndCurrentLady() {
		LadyContext stored = lady("nicole");
		GameState state = new GameState(new LadyContext[] { lady("sammy"), stored });
		// Setting a value keeps the one before it, so after PAUSED replaces RUNNING,
		// getPreviousValue gives RUNNING.
		state.setValue(GameState.Value.RUNNING);
		state.setValue(GameState.Value.PAUSED);
		assertEquals(GameState.Value.RUNNING, state.getPreviousValue());
		// The lady is looked up by key among the ladies the state was built with. A fresh object
		// with a stored key selects the stored one, and an unknown key changes neither the lady
		// nor the stage.
		state.setCurrentLady(lady("nicole"), 2);
		assertSame(stored, state.currentLady);
		assertEquals(2, state.currentStage);
		state.setCurrentLady(lady("nobody"), 1);
		assertSame(stored, state.currentLady);
		assertEquals(2, state.currentStage);
	}
}
