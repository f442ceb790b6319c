/*
 * Plays the first stage through touches, frame counts and timed waits, checking the game state's
 * fields, the sound pool and vibrator shadows, and pixel colours of the drawn screen. It covers
 * the tutorial hand and the heart, the text frame with the intro and touched spot's text and its
 * timeout, points per stroke and the hot spot advancing every six points, the sound and vibration
 * answers per spot, the mood following the time since the last point, the timed moan and icon at
 * the stage end, and silence once settings are off.
 */
package com.belnoro.touchmeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.velletra.touchmeads.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowVibrator;

/** Jobs 9 (play) and 15 (settings respected). */
public class PlayTest extends GameHost {

	private static final int HAND = 0xFFFDBA74;
	private static final int HEART_FIRST_FRAME = 0xFFDC2626;
	private static final int TEXT_FRAME = 0xFFF5EBDC;
	private static final int TEXT = 0xFF0000FF;

	/**
	 * Reads the live game state on each call, so the hot spot comes from whatever stage and lady
	 * are current at that moment.
	 */
	private HotSpot hotSpot(int index) {
		GameState state = manager.getGameState();
		return state.currentLady.stages[state.currentStage].hotSpots[index];
	}

	/**
	 * Down and up at the same point with no move: a touch on the spot, unlike a stroke, and it
	 * earns no point.
	 */
	private void touchSpot(HotSpot h) {
		touch(MotionEvent.ACTION_DOWN, h.startSpot.centerX(), h.startSpot.centerY());
		touch(MotionEvent.ACTION_UP, h.startSpot.centerX(), h.startSpot.centerY());
	}

	@Test
	public void handShowsUntilFirstTouchAndAStrokeStartsTheHeart() {
		start();
		play(0, 0);
		GameState state = manager.getGameState();
		assertEquals(GameState.Value.HOTSPOT_TUTORIAL, state.getValue());
		assertNotNull(find(HAND, 0, 0, 480, 800));
		// Before any touch the heart stays on its first frame for ten frames in a row.
		for (int i = 0; i < 10; i++) {
			frames(1);
			assertEquals(HEART_FIRST_FRAME, pixel(450, 30));
		}
		stroke();
		// One stroke gives one point and ends the tutorial.
		assertEquals(1, state.points);
		assertEquals(GameState.Value.RUNNING, state.getValue());
		frames(2);
		assertNull(find(HAND, 0, 0, 480, 800));
		// The heart only starts changing frames after the first stroke.
		waitFor("the heart to beat", () -> pixel(450, 30) != HEART_FIRST_FRAME);
	}

	/** The text frame shows centred below the top row, with this text drawn centred on it. */
	private void assertText(String text) {
		assertEquals(new Rect(40, 60, 439, 109), find(TEXT_FRAME, 0, 0, 480, 800));
		Rect drawn = find(TEXT, 40, 60, 440, 110);
		Paint paint = new Paint();
		paint.setTextSize(30);
		Rect ink = new Rect();
		// The expected width comes from a default Paint at size 30; the drawn text must match it
		// and centre on x 240 within 6 px, so an ink 180 px wide passes for a drawn width of 174
		// to 186.
		paint.getTextBounds(text, 0, text.length(), ink);
		assertEquals(text, ink.width(), drawn.width(), 6);
		assertEquals(text, 240, drawn.centerX(), 6);
	}

	@Test
	public void textShowsTheIntroThenTheTouchedSpotUntil4sWithoutATouch() {
		start();
		play(0, 0);
		// Before any touch the frame shows the stage's introText.
		assertText(manager.getGameState().currentLady.stages[0].introText);
		touchSpot(hotSpot(0));
		frames(2);
		assertText(hotSpot(0).getText("eq"));
		touchSpot(hotSpot(2));
		// The clock for the timeout starts right after the last touch, so the 4 s count from it.
		long touched = System.currentTimeMillis();
		frames(2);
		assertText(hotSpot(2).getText("lt"));
		waitFor("the text to clear", () -> pixel(45, 65) != TEXT_FRAME);
		long cleared = System.currentTimeMillis() - touched;
		// The 3900 to 5500 ms window allows a 4 s timeout plus frame and polling delay.
		assertTrue("cleared after " + cleared, cleared >= 3900 && cleared < 5500);
		assertNull(find(TEXT_FRAME, 0, 0, 480, 800));
	}

	@Test
	public void everySixPointsTheNextHotSpot() {
		start();
		play(0, 0);
		GameState state = manager.getGameState();
		for (int i = 0; i < 6; i++) {
			stroke();
		}
		// Six strokes move currentHotSpot from 0 to 1.
		assertEquals(1, state.currentHotSpot);
		HotSpot first = hotSpot(0);
		// A full drag over the old spot 0, held for three frames, adds no point: points stay at 6,
		// while the next stroke still counts.
		touch(MotionEvent.ACTION_DOWN, first.startSpot.centerX(), first.startSpot.centerY());
		touch(MotionEvent.ACTION_MOVE, first.stopSpot.centerX(), first.stopSpot.centerY());
		frames(3);
		touch(MotionEvent.ACTION_UP, first.stopSpot.centerX(), first.stopSpot.centerY());
		assertEquals(6, state.points);
		stroke();
		assertEquals(7, state.points);
	}

	@Test
	public void touchesAnswerByProgress() {
		start();
		play(0, 0);
		ShadowSoundPool sounds = shadowOf(manager.soundPool);
		// eq: vibrates and moans, the first time only
		touchSpot(hotSpot(0));
		// The first touch on spot 0 vibrates for 100 ms and plays sammy_groan1 once.
		assertEquals(100, shadowOf(activity.getSystemService(android.os.Vibrator.class)).getMilliseconds());
		assertEquals(1, sounds.getResourcePlaybacks(R.raw.sammy_groan1).size());
		// A second touch on spot 0 plays neither groan again.
		touchSpot(hotSpot(0));
		assertEquals(1, sounds.getResourcePlaybacks(R.raw.sammy_groan1).size());
		assertEquals(0, sounds.getResourcePlaybacks(R.raw.sammy_groan2).size());
		// lt: says no, at most every 2 s
		touchSpot(hotSpot(2));
		assertEquals(1, sounds.getResourcePlaybacks(R.raw.no1).size());
		// Spot 3 touched within 2 s of spot 2 plays no no3; waitFor repeats the touch until the 2
		// s have passed and no3 plays.
		touchSpot(hotSpot(3));
		assertFalse(sounds.wasResourcePlayed(R.raw.no3));
		waitFor("2 s", () -> {
			touchSpot(hotSpot(3));
			return sounds.wasResourcePlayed(R.raw.no3);
		});
	}

	/**
	 * Moves lastReachedTime back by millis under the lock on view.surfaceHolder, the lock these
	 * tests hold around each write to shared game state, then runs two frames so the game updates
	 * and draws with the new time.
	 */
	private void lastPointAgo(long millis) {
		synchronized (view.surfaceHolder) {
			manager.getGameState().lastReachedTime = System.currentTimeMillis() - millis;
		}
		frames(2);
	}

	@Test
	public void moodFollowsTimeSinceLastPoint() {
		start();
		play(0, 0);
		GameState state = manager.getGameState();
		stroke();
		frames(2);
		// Right after a point the mood is HAPPY, 4000 ms later NORMAL and 7000 ms later ANGRY,
		// each also checked by the colour at (230, 130).
		assertEquals(LadyContext.HAPPY, state.currentLady.mood);
		assertEquals(0xFFFACC15, pixel(230, 130));
		lastPointAgo(4000);
		assertEquals(LadyContext.NORMAL, state.currentLady.mood);
		assertEquals(0xFFEC4899, pixel(230, 130));
		lastPointAgo(7000);
		assertEquals(LadyContext.ANGRY, state.currentLady.mood);
		assertEquals(0xFFB91C1C, pixel(230, 130));
	}

	@Test
	public void thirtyPointsEndTheStage() {
		start();
		play(0, 0);
		ShadowSoundPool sounds = shadowOf(manager.soundPool);
		finishStage();
		long end = System.currentTimeMillis();
		assertFalse(sounds.wasResourcePlayed(R.raw.sammy_final_groan));
		// Right after the last point neither the moan nor the next icon is there yet.
		assertNotEquals(0xFF16A34A, pixel(250, 360));
		waitFor("the final moan", () -> sounds.wasResourcePlayed(R.raw.sammy_final_groan));
		long moan = System.currentTimeMillis() - end;
		waitFor("the next icon", () -> pixel(250, 360) == 0xFF16A34A);
		long icon = System.currentTimeMillis() - end;
		assertText(manager.getGameState().currentLady.stages[0].finalText);
		// The moan comes 800 to 2000 ms after the stage ends and the icon 1800 to 3000 ms after
		// it, with the stage's finalText shown.
		assertTrue("moan after " + moan, moan >= 800 && moan < 2000);
		assertTrue("icon after " + icon, icon >= 1800 && icon < 3000);
	}

	@Test
	public void settingsOffMeanSilence() {
		start();
		// The taps before the lady choice must leave music off, as isPlaying false below shows.
		mainMenu(false);
		tap(300, 366);
		tap(406, 516);
		tap(405, 680);
		tap(300, 265);
		waitScreen(SelectLadyMenu.class);
		assertFalse(manager.isPlaying());
		tap(LADY_BUTTONS[0][0], LADY_BUTTONS[0][1]);
		waitScreen(SelectLadyMenu.class);
		tap(STAGE_BUTTONS[0][0], STAGE_BUTTONS[0][1]);
		waitScreen(TouchMeGame.class);
		// Pause, open settings, turn sounds off, back to the pause menu, continue: the same spots
		// as in PauseTest.
		tap(440, 690);
		tap(240, 400);
		tap(335, 317);
		tap(240, 495);
		tap(240, 305);
		// Clears the vibrator record so only the touch below is measured.
		ShadowVibrator.reset();
		touchSpot(hotSpot(0));
		assertFalse(shadowOf(manager.soundPool).wasResourcePlayed(R.raw.sammy_groan1));
		assertEquals(0, shadowOf(activity.getSystemService(android.os.Vibrator.class)).getMilliseconds());
		assertFalse(manager.isPlaying());
	}
}
