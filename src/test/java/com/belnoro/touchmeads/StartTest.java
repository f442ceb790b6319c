/*
 * Checks the start and the reading back of saved progress. A first start must build and save every
 * lady with defaults, create the font and sound pool, and save all settings as true. The loading
 * screen draws while the current screen is not READY and gives way once it is. A screen asked for
 * while another loads is the one shown once the load ends, and a new start reads back saved ladies
 * and settings.
 */
package com.belnoro.touchmeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.velletra.game.ScreenObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1 (start) and 16 (progress kept). */
public class StartTest extends GameHost {

	private static final String[] LADIES = { "sammy", "nicole", "julia", "carla", "anna" };

	@Test
	public void startBuildsTheGameAndWritesDefaults() {
		start();
		// Only sammy starts unlocked; every lady is at stage 0 with 3 stages, both in memory and
		// in its saved map.
		for (String key : LADIES) {
			LadyContext lady = manager.getLadyByKey(key);
			assertEquals(key, !key.equals("sammy"), lady.locked);
			assertEquals(0, lady.stageNum);
			assertEquals(3, lady.stages.length);
			assertEquals(!key.equals("sammy"), saved(key).get("locked"));
			assertEquals(0, saved(key).get("stageNum"));
		}
		assertNotNull(manager.imageFont);
		assertNotNull(manager.soundPool);
		Map<String, Object> settings = saved("settings");
		assertEquals(true, settings.get("musicEnabled"));
		assertEquals(true, settings.get("vibraEnabled"));
		assertEquals(true, settings.get("soundsEnabled"));
		// the spinning progress screen shows while the current screen is not ready
		ScreenObject splash = view.getCurrentScreen();
		assertEquals(0xFF7C1D4F, pixel(0, 0));
		// The state changes under the lock on view.surfaceHolder so no frame draws halfway through
		// them.
		synchronized (view.surfaceHolder) {
			splash.setState(ScreenObject.State.LOADING);
		}
		frames(2);
		assertEquals(0xFF1F1B3A, pixel(0, 0));
		Set<Integer> marker = new HashSet<Integer>();
		// Over 30 frames the pixel at (258, 400) takes more than one colour, so the marker moves.
		for (int i = 0; i < 30; i++) {
			frames(1);
			marker.add(pixel(258, 400));
		}
		assertTrue(marker.size() > 1);
		synchronized (view.surfaceHolder) {
			splash.setState(ScreenObject.State.READY);
		}
		frames(2);
		// Once the splash is READY its own colour is back at (0, 0).
		assertEquals(0xFF7C1D4F, pixel(0, 0));
	}

	@Test
	public void aScreenAskedForWhileAnotherLoadsIsShown() {
		start();
		CountDownLatch loaded = new CountDownLatch(1);
		// Its init blocks on the latch, so the screen stays LOADING until countDown is called.
		ScreenObject slow = new ScreenObject(activity.getResources(), 480, 800) {
			public void init() {
				try {
					loaded.await();
				} catch (InterruptedException e) {
				}
				screenState = State.READY;
			}

			public void draw(Canvas canvas) {
			}

			public void update(int vDelta) {
			}

			public void dispose() {
			}

			public void onBackPressed() {
			}

			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return true;
			}
		};
		view.setNextScreen(slow);
		waitFor("the slow screen loading", () -> slow.getState() == ScreenObject.State.LOADING);
		// The main menu is asked for while the slow screen is still loading; once the latch opens,
		// the later request is shown, not the slow screen.
		view.setNextScreen(manager.getScreen(TouchMeManager.TOUCHME_MAIN_MENU, null));
		frames(2);
		loaded.countDown();
		waitScreen(TouchMeMenu.class);
	}

	@Test
	public void newStartReadsBackProgressAndSettings() {
		// Progress and settings are saved before start, so the start must read them back instead
		// of writing defaults.
		saveUnlocked("sammy", 2);
		saveUnlocked("nicole", 1);
		Map<String, Object> settings = new HashMap<String, Object>();
		settings.put("musicEnabled", false);
		settings.put("vibraEnabled", false);
		settings.put("soundsEnabled", false);
		TouchMeManager.saveParams(RuntimeEnvironment.getApplication(), "settings", settings);

		start();
		assertFalse(manager.getLadyByKey("sammy").locked);
		assertEquals(2, manager.getLadyByKey("sammy").stageNum);
		assertFalse(manager.getLadyByKey("nicole").locked);
		assertEquals(1, manager.getLadyByKey("nicole").stageNum);
		assertTrue(manager.getLadyByKey("julia").locked);
		assertFalse(manager.musicEnabled);
		assertFalse(manager.vibraEnabled);
		assertFalse(manager.soundsEnabled);
	}
}
