/*
 * Checks how lifecycle steps, driven through the Robolectric controller, act on the theme music,
 * the game loop thread and the accelerometer listener. Music is expected to follow pause and
 * resume on the menus and to stay off once a stage is in play. On destroy, the music is expected
 * to stop and the sound pool to be released.
 */
package com.belnoro.touchmeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.SensorManager;

import com.velletra.game.GameView;

import java.util.Arrays;

import org.junit.Test;

/** Job 14 (lifecycle). */
public class LifecycleTest extends GameHost {

	@Test
	public void pauseAndResumeTheMusic() {
		start();
		ladyChoice();
		assertTrue(manager.isPlaying());
		controller.pause();
		assertFalse(manager.isPlaying());
		controller.resume();
		assertTrue(manager.isPlaying());

		tap(LADY_BUTTONS[0][0], LADY_BUTTONS[0][1]);
		waitScreen(SelectLadyMenu.class);
		tap(STAGE_BUTTONS[0][0], STAGE_BUTTONS[0][1]);
		waitScreen(TouchMeGame.class);
		// Starting a stage stops the theme, and a pause and resume during play is expected not to
		// restart it.
		assertFalse(manager.isPlaying());
		controller.pause().resume();
		assertFalse(manager.isPlaying());
	}

	@Test
	public void lostAndRecreatedSurfaceLeavesOneLoopDrawing() throws InterruptedException {
		start();
		// The surface is marked lost for 300 ms; once it is given back, frames(2) waits until the
		// loop draws again.
		holder.lost = true;
		Thread.sleep(300);
		holder.lost = false;
		frames(2);
		view.surfaceDestroyed(holder);
		view.surfaceCreated(holder);
		Thread.sleep(300);
		// Counts live threads whose stack is inside GameView.run. Exactly one must remain after
		// the lost surface and the destroy and create that follow it.
		long loops = Thread.getAllStackTraces().keySet().stream()
				.filter(thread -> Arrays.stream(thread.getStackTrace()).anyMatch(
						frame -> frame.getClassName().equals(GameView.class.getName()) && frame.getMethodName().equals("run")))
				.count();
		assertEquals(1, loops);
		frames(2);
	}

	@Test
	public void splashResumesQuiet() {
		start();
		// Music started while the splash shows is expected to stay off after a pause and resume.
		manager.playMusic();
		controller.pause().resume();
		assertFalse(manager.isPlaying());
	}

	@Test
	public void pauseStopsTheSensorAndDestroyReleasesMusicSoundsAndSensor() {
		start(true);
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		// start(true) adds an accelerometer before the activity is built, so a listener is
		// registered. Pause must remove it and resume must add it back.
		assertFalse(shadowOf(sensors).getListeners().isEmpty());
		controller.pause();
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		controller.resume();
		assertFalse(shadowOf(sensors).getListeners().isEmpty());
		mainMenu(true);
		controller.pause().stop().destroy();
		assertFalse(manager.isPlaying());
		assertNull(manager.soundPool);
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}
}
