/*
 * Drives the lady list, a lady's stage page, the more-games page and the start of a game by real
 * taps on the activity that GameHost runs. Outcomes are checked by screen type, game state, the ad
 * view and drawn pixels. Pages within SelectLadyMenu are told apart by the pixel at (400, 300):
 * MENU_BG on the list and FRAME on a lady's page.
 */
package com.belnoro.touchmeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

/** Jobs 7 (lady choice), 8 (stage start) and 13 (more games). */
public class LadyChoiceTest extends GameHost {

	private static final int FRAME = 0xFFF5EBDC;
	private static final int MENU_BG = 0xFF1F1B3A;

	@Test
	public void ladyPageOpensForUnlockedLadiesOnly() {
		start();
		ladyChoice();
		// The second lady is expected to be locked on a fresh start, so tapping her leaves the
		// list showing.
		tap(LADY_BUTTONS[1][0], LADY_BUTTONS[1][1]);
		assertEquals(MENU_BG, pixel(400, 300));

		tap(LADY_BUTTONS[0][0], LADY_BUTTONS[0][1]);
		waitScreen(SelectLadyMenu.class);
		assertEquals(FRAME, pixel(400, 300));
		assertEquals(0xFFEC4899, pixel(4, 30));
		assertNotNull(find(0xFF400000, 140, 200, 480, 300));
		// The first stage button is expected in one colour and the two others in a second colour.
		// A tap on the second stage then starts no game.
		assertEquals(0xFF1E3A8A, pixel(74, 760));
		assertEquals(0xFF9CA3AF, pixel(207, 760));
		assertEquals(0xFF9CA3AF, pixel(340, 760));

		tap(STAGE_BUTTONS[1][0], STAGE_BUTTONS[1][1]);
		assertTrue(view.getCurrentScreen() instanceof SelectLadyMenu);

		// From a lady's page, both (420, 40) and the back key return to the list. From the list,
		// both lead on to the main menu.
		tap(420, 40);
		assertEquals(MENU_BG, pixel(400, 300));
		tap(LADY_BUTTONS[0][0], LADY_BUTTONS[0][1]);
		waitScreen(SelectLadyMenu.class);
		back();
		assertEquals(MENU_BG, pixel(400, 300));
		back();
		waitScreen(TouchMeMenu.class);
		tap(300, 265);
		waitScreen(SelectLadyMenu.class);
		tap(420, 40);
		waitScreen(TouchMeMenu.class);
	}

	@Test
	public void aLockedStagePressEndsWithItsRelease() {
		// Saved before start with stageNum 1, so the second lady opens with her second stage
		// button drawn in the first button's colour.
		saveUnlocked("nicole", 1);
		start();
		ladyChoice();
		tap(LADY_BUTTONS[0][0], LADY_BUTTONS[0][1]);
		waitScreen(SelectLadyMenu.class);
		// A press on the first lady's closed second stage, followed by back. This press is
		// expected to end with its release, so the later tap at (400, 300) on another lady's page
		// starts no game.
		tap(STAGE_BUTTONS[1][0], STAGE_BUTTONS[1][1]);
		back();
		tap(LADY_BUTTONS[1][0], LADY_BUTTONS[1][1]);
		waitScreen(SelectLadyMenu.class);
		assertEquals(0xFF1E3A8A, pixel(207, 760));
		tap(400, 300);
		// Five frames give the loop time to act on any press left over before the screen is
		// checked.
		frames(5);
		assertTrue(view.getCurrentScreen() instanceof SelectLadyMenu);
	}

	@Test
	public void stageButtonStartsTheGameWithTheAd() {
		start();
		View ad = activity.findViewById(com.velletra.touchmeads.R.id.adView);
		// The ad view is hidden on the menus and is expected to be visible once a stage starts.
		assertEquals(View.INVISIBLE, ad.getVisibility());
		play(0, 0);
		GameState state = manager.getGameState();
		assertSame(manager.getLadyByKey("sammy"), state.currentLady);
		assertEquals(0, state.currentStage);
		assertEquals(View.VISIBLE, ad.getVisibility());
	}

	@Test
	public void moreGamesOpenStorePages() {
		start();
		ladyChoice();
		// (350, 667) is the grid cell beside the last LADY_BUTTONS entry in the same row, and it
		// opens the more-games page.
		tap(350, 667);
		waitScreen(BonusMenu.class);
		String[] ids = { "com.belnoro.ug", "com.belnoro.bg", "com.belnoro.gs", "com.belnoro.arkanoidads" };
		for (int i = 0; i < 4; i++) {
			// The buttons lie 120 apart from y 116. Each tap must start a view intent for its
			// store address, read back in order from the queue of started activities.
			tap(240, 116 + 120 * i);
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals("market://details?id=" + ids[i], intent.getDataString());
		}
		tap(420, 40);
		waitScreen(SelectLadyMenu.class);
		tap(350, 667);
		waitScreen(BonusMenu.class);
		back();
		waitScreen(SelectLadyMenu.class);
	}
}
