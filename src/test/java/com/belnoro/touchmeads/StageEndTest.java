/*
 * Finishes stages and checks how play goes on after the stage-end tap. Without an accelerometer
 * the tap alone loads the next stage; with one, a strong shake is also needed. The last stage
 * unlocks the next lady and returns to the lady choice with the ad hidden, and the third stage end
 * shows the rating prompt, which holds the game until it is answered. Progress is checked in the
 * manager and in the map saved under the lady's key.
 */
package com.belnoro.touchmeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import com.velletra.game.AppRater;
import com.velletra.game.ScreenObject;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 10 (stage end) and 11 (rating prompt). */
public class StageEndTest extends GameHost {

	/**
	 * Sends one accelerometer reading to every listener registered with the sensor manager's
	 * shadow.
	 */
	private void sense(float x, float y, float z) {
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { x, y, z }).build());
	}

	/**
	 * Waits for a ready TouchMeGame that is not the old one, checks that currentStage is stage,
	 * and returns that screen for the next call.
	 */
	private TouchMeGame nextStage(TouchMeGame before, int stage) {
		waitFor("stage " + (stage + 1), () -> {
			// GameView sets no screen between two, so it is read once
			ScreenObject screen = view.getCurrentScreen();
			return screen instanceof TouchMeGame && screen != before && screen.isReady();
		});
		assertEquals(stage, manager.getGameState().currentStage);
		return (TouchMeGame) view.getCurrentScreen();
	}

	@Test
	public void tapGoesOnWithoutAccelerometer() {
		start();
		TouchMeGame game = play(0, 0);
		finishStage();
		tap(240, 400);
		nextStage(game, 1);
		assertEquals(1, saved("sammy").get("stageNum"));
		assertEquals(1, manager.getLadyByKey("sammy").stageNum);
	}

	@Test
	public void shakeGoesOnWithAccelerometer() {
		start(true);
		TouchMeGame game = play(0, 0);
		finishStage();
		tap(240, 400);
		// Ten near-still readings alternate x between 0 and 0.3 around gravity; then a small
		// change to (2, 1, 9) must not count, so after three frames the same game is current.
		for (int i = 0; i < 10; i++) {
			sense(0.3f * (i % 2), 0, 9.81f);
		}
		sense(2, 1, 9);
		frames(3);
		assertSame(game, view.getCurrentScreen());
		// A large change to (18, 12, 2) counts as a shake and the next stage loads.
		sense(18, 12, 2);
		nextStage(game, 1);
		assertEquals(1, saved("sammy").get("stageNum"));
	}

	@Test
	public void lastStageUnlocksTheNextLady() {
		// Saving stage 2 lets play start the third and last stage of three.
		saveUnlocked("sammy", 2);
		start(true);
		play(0, 2);
		View ad = activity.findViewById(com.velletra.touchmeads.R.id.adView);
		assertEquals(View.VISIBLE, ad.getVisibility());
		finishStage();
		tap(240, 400);
		waitScreen(SelectLadyMenu.class);
		assertEquals(false, saved("nicole").get("locked"));
		assertFalse(manager.getLadyByKey("nicole").locked);
		// Only the next lady unlocks; julia stays locked.
		assertTrue(manager.getLadyByKey("julia").locked);
		assertEquals(View.INVISIBLE, ad.getVisibility());
		tap(LADY_BUTTONS[1][0], LADY_BUTTONS[1][1]);
		assertEquals(0xFFF5EBDC, pixel(400, 300));
	}

	@Test
	public void ratingPromptAtTheThirdStageEnd() {
		start();
		TouchMeGame first = play(0, 0);
		finishStage();
		tap(240, 400);
		TouchMeGame second = nextStage(first, 1);
		finishStage();
		tap(240, 400);
		TouchMeGame third = nextStage(second, 2);
		finishStage();
		tap(240, 400);
		// The prompt shows at the third stage end, and three frames later the third game is still
		// current, so the tap did not go on.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(AppRater.DISPLAYED);
		frames(3);
		assertSame(third, view.getCurrentScreen());

		// The positive button opens the store's page for the package and clears DISPLAYED; only
		// after that does a tap leave for the lady choice.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		frames(1);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.belnoro.touchmeads", store.getDataString());
		assertFalse(AppRater.DISPLAYED);

		tap(240, 400);
		waitScreen(SelectLadyMenu.class);
	}
}
