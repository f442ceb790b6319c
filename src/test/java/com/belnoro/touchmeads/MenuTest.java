/*
 * Taps through the splash, the music question, the main menu and its settings and about panels.
 * Checks which panel TouchMeMenu shows, what the settings file holds and whether music plays.
 * Ending the program is caught by exitStatus from GameHost, which returns the exit status instead
 * of stopping the JVM; every exit here must return 0.
 */
package com.belnoro.touchmeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** Jobs 2 (splash), 3 (music question), 4 (main menu), 5 (settings panel) and 6 (about panel). */
public class MenuTest extends GameHost {

	private static final int TEXT = 0xFF400000;

	@Test
	public void splashTapOpensMenuAndBackEnds() {
		start();
		tap(240, 400);
		TouchMeMenu menu = waitScreen(TouchMeMenu.class);
		assertEquals(TouchMeMenu.MUSIC_MENU, menu.currentMenu);

		// start builds a fresh activity. Back on the splash is expected to exit with status 0 and
		// to release the sound pool.
		start();
		assertEquals(0, exitStatus(() -> back()));
		assertNull(manager.soundPool);
	}

	@Test
	public void musicYesSavesAndPlays() {
		start();
		TouchMeMenu menu = mainMenu(true);
		// The answer is written to the settings file by the time the main buttons show.
		assertEquals(true, saved("settings").get("musicEnabled"));
		assertTrue(manager.isPlaying());
		assertEquals(TouchMeMenu.MENU_BUTTONS, menu.currentMenu);
		assertEquals(0xFF1E3A8A, pixel(206, 265));
	}

	@Test
	public void musicNoSavesAndStaysQuiet() {
		start();
		TouchMeMenu menu = mainMenu(false);
		assertEquals(false, saved("settings").get("musicEnabled"));
		assertFalse(manager.isPlaying());
		assertEquals(TouchMeMenu.MENU_BUTTONS, menu.currentMenu);
	}

	@Test
	public void backOnMusicQuestionEnds() {
		start();
		tap(240, 400);
		waitScreen(TouchMeMenu.class);
		assertEquals(0, exitStatus(() -> back()));
	}

	@Test
	public void menuButtonsOpenTheirPages() {
		start();
		TouchMeMenu menu = mainMenu(true);
		// The main buttons lie about 101 apart from y 265: play, settings, about, and exit at 567.
		// Back from a panel returns to the buttons.
		tap(300, 366);
		assertEquals(TouchMeMenu.SETTINGS_MENU, menu.currentMenu);
		back();
		tap(300, 467);
		assertEquals(TouchMeMenu.ABOUT_MENU, menu.currentMenu);
		back();
		assertEquals(TouchMeMenu.MENU_BUTTONS, menu.currentMenu);
		tap(300, 265);
		waitScreen(SelectLadyMenu.class);
	}

	@Test
	public void exitAndBackEndTheProgram() {
		start();
		mainMenu(true);
		assertEquals(0, exitStatus(() -> tap(300, 567)));
		assertFalse(manager.isPlaying());

		start();
		mainMenu(true);
		assertEquals(0, exitStatus(() -> back()));
		assertNull(manager.soundPool);
	}

	@Test
	public void settingsPanelSwitchesAndSaves() {
		start();
		TouchMeMenu menu = mainMenu(true);
		tap(300, 366);
		// In the settings panel, x 214 picks on and x 406 picks off, at y 383 for music and y 516
		// for vibration. Each pick is saved at once.
		tap(406, 383);
		assertFalse(manager.isPlaying());
		assertEquals(false, saved("settings").get("musicEnabled"));
		tap(214, 383);
		assertTrue(manager.isPlaying());
		assertEquals(true, saved("settings").get("musicEnabled"));
		tap(406, 516);
		assertFalse(manager.vibraEnabled);
		assertEquals(false, saved("settings").get("vibraEnabled"));
		tap(214, 516);
		assertEquals(true, saved("settings").get("vibraEnabled"));

		// the option already chosen changes nothing, not even the file
		Map<String, Object> marker = new HashMap<String, Object>();
		marker.put("vibraEnabled", false);
		// The file is overwritten with vibration off while the manager still holds it on. Tapping
		// on again must leave both the file as written and the manager as it was.
		TouchMeManager.saveParams(activity, "settings", marker);
		tap(214, 516);
		assertEquals(false, saved("settings").get("vibraEnabled"));
		assertTrue(manager.vibraEnabled);

		// (405, 680) closes the panel.
		tap(405, 680);
		assertEquals(TouchMeMenu.MENU_BUTTONS, menu.currentMenu);
	}

	@Test
	public void aboutTextIsWrappedIntoThePanel() {
		start();
		mainMenu(true);
		tap(300, 467);
		// Takes the bounds of every pixel in the TEXT colour on the whole screen, which on this
		// panel is the about text.
		Rect text = find(TEXT, 0, 0, 480, 800);
		// the panel is 340 wide at x 140; the text is wrapped to 292 around its centre
		assertTrue("left " + text.left, text.left >= 164);
		assertTrue("right " + text.right, text.right <= 456);
		// A height above 3 * 22 pixels shows that the text spans several lines.
		assertTrue("several lines, " + text.top + " to " + text.bottom, text.bottom - text.top > 3 * 22);
	}
}
