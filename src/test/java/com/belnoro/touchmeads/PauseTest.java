/*
 * Drives the pause menu through screen taps and Back, checking the game state's value and pixel
 * colours of the drawn menu. A tap at (440, 690) or Back pauses a running game, and the top row or
 * Back resumes it. The second row opens a settings page whose sound and vibration switches change
 * the manager's flags and the saved "settings" map at once. The third row returns from settings
 * or, on the pause menu, exits to the lady choice with the ad hidden.
 */
package com.belnoro.touchmeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

/** Job 12 (pause). */
public class PauseTest extends GameHost {

	private static final int CONTINUE = 0xFF1E3A8A;
	private static final int SOUNDS_LABEL = 0xFF0F766E;

	@Test
	public void pauseButtonAndBackOpenAndResume() {
		start();
		play(0, 0);
		GameState state = manager.getGameState();
		// The stroke moves the game out of HOTSPOT_TUTORIAL into RUNNING, as PlayTest asserts, so
		// the pause tap below starts from a running game.
		stroke();
		tap(440, 690);
		assertEquals(GameState.Value.PAUSED, state.getValue());
		assertEquals(CONTINUE, pixel(186, 305));
		tap(240, 305);
		assertEquals(GameState.Value.RUNNING, state.getValue());
		// Back toggles: from RUNNING it pauses, and from PAUSED it resumes like the top row.
		back();
		assertEquals(GameState.Value.PAUSED, state.getValue());
		back();
		assertEquals(GameState.Value.RUNNING, state.getValue());
	}

	@Test
	public void settingsPageSwitchesAndSaves() {
		start();
		play(0, 0);
		tap(440, 690);
		tap(240, 400);
		assertEquals(SOUNDS_LABEL, pixel(196, 305));
		// In each settings row the right-hand spot at x 335 turns the switch off and the left one
		// at x 145 turns it on, and each tap is saved before the next assert.
		tap(335, 317);
		assertFalse(manager.soundsEnabled);
		assertEquals(false, saved("settings").get("soundsEnabled"));
		tap(145, 317);
		assertTrue(manager.soundsEnabled);
		assertEquals(true, saved("settings").get("soundsEnabled"));
		tap(335, 400);
		assertFalse(manager.vibraEnabled);
		assertEquals(false, saved("settings").get("vibraEnabled"));
		tap(145, 400);
		assertEquals(true, saved("settings").get("vibraEnabled"));
		// The third row leaves settings for the pause menu, and the game is still paused.
		tap(240, 495);
		assertEquals(CONTINUE, pixel(186, 305));
		assertEquals(GameState.Value.PAUSED, manager.getGameState().getValue());
	}

	@Test
	public void exitOpensLadyChoiceAndHidesTheAd() {
		start();
		play(0, 0);
		View ad = activity.findViewById(com.velletra.touchmeads.R.id.adView);
		assertEquals(View.VISIBLE, ad.getVisibility());
		tap(440, 690);
		// On the pause menu the same third row exits the stage.
		tap(240, 495);
		waitScreen(SelectLadyMenu.class);
		assertEquals(View.INVISIBLE, ad.getVisibility());
	}
}
