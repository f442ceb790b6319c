package com.belnoro.touchmeads;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.velletra.game.AppRater;
import com.velletra.game.ScreenObject;
import com.velletra.touchmeads.R;

import java.io.File;
import java.security.Permission;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/**
 * Starts the real TouchMeActivity as Android would on this host, with GameView's own loop
 * running on the renderer stand-in, and drives it as a player does. Host stand-in: it gives
 * Robolectric's MediaPlayer the media info that MediaPlayer.create needs for the theme.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp", shadows = ShadowGameSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameHost {

	protected ActivityController<TouchMeActivity> controller;
	protected TouchMeActivity activity;
	protected TouchMeManager manager;
	protected TouchMeView view;
	protected ShadowGameSurfaceView.ScreenHolder holder;

	/**
	 * The media info gives the theme a 60-second length with no preparation delay.
	 */
	@Before
	public void newProcess() {
		// MediaPlayer.create needs to know the theme's data source on this host
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// statics start over in a new process
		TouchMeMenu.setMusicShown = false;
		AppRater.DISPLAYED = false;
	}

	/**
	 * The view is told its surface is gone, so this test's drawing loop is not left running into
	 * the next test.
	 */
	@After
	public void stopLoop() {
		if (view != null) {
			view.surfaceDestroyed(holder);
		}
	}

	protected void start(boolean accelerometer) {
		// A second start within one test ends the loop of the first activity before building
		// another.
		stopLoop();
		// The sensor has to exist before setup, which runs the activity's create and resume.
		if (accelerometer) {
			SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		}
		controller = Robolectric.buildActivity(TouchMeActivity.class).setup();
		activity = controller.get();
		manager = activity.manager;
		view = (TouchMeView) activity.findViewById(R.id.gameview);
		holder = (ShadowGameSurfaceView.ScreenHolder) view.surfaceHolder;
		view.surfaceCreated(holder);
		waitScreen(SplashScreen.class);
	}

	protected void start() {
		start(false);
	}

	/**
	 * This polls for about 15 s: up to 1500 rounds of 10 ms. Each round idles the main looper so
	 * posted work runs.
	 */
	protected void waitFor(String what, BooleanSupplier condition) {
		for (int i = 0; !condition.getAsBoolean(); i++) {
			if (i > 1500) {
				fail("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// A last idle runs whatever the change that met the condition posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void frames(int count) {
		int target = holder.frames + count;
		waitFor(count + " frames", () -> holder.frames >= target);
	}

	@SuppressWarnings("unchecked")
	protected <T extends ScreenObject> T waitScreen(Class<T> type) {
		waitFor(type.getSimpleName(), () -> {
			// GameView sets no screen between two, so it is read once
			ScreenObject screen = view.getCurrentScreen();
			return type.isInstance(screen) && screen.isReady();
		});
		// Two more frames let the new screen draw before any pixel is read.
		frames(2);
		return (T) view.getCurrentScreen();
	}

	protected void touch(int action, float x, float y) {
		// Both times are 0 and there is one pointer. recycle returns the event to the pool once it
		// has been dispatched.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	protected void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		// The game loop handles the touch on its own thread, so two frames pass before the next
		// step.
		frames(2);
	}

	protected void back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frames(2);
	}

	protected int pixel(int x, int y) {
		// The screen bitmap is written from the loop thread, so it is read under the holder's
		// monitor, as find does.
		synchronized (view.surfaceHolder) {
			return holder.screen.getPixel(x, y);
		}
	}

	/** The bounds (right and bottom included) of the pixels of this colour in the area, or null. */
	protected Rect find(int colour, int left, int top, int right, int bottom) {
		// The search area's right and bottom are excluded, but the result's are included. One
		// pixel at (5, 7) gives Rect(5, 7, 5, 7).
		Rect found = null;
		synchronized (view.surfaceHolder) {
			for (int y = top; y < bottom; y++) {
				for (int x = left; x < right; x++) {
					if (holder.screen.getPixel(x, y) == colour) {
						if (found == null) {
							found = new Rect(x, y, x, y);
						}
						found.union(x, y);
					}
				}
			}
		}
		return found;
	}

	/** Saves a lady as unlocked at this stage, as earlier play leaves her. */
	protected void saveUnlocked(String lady, int stageNum) {
		// Call this before start, so the state is on disk when the manager reads it.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("locked", false);
		params.put("stageNum", stageNum);
		TouchMeManager.saveParams(RuntimeEnvironment.getApplication(), lady, params);
	}

	protected Map<String, Object> saved(String name) {
		return TouchMeManager.getMapFromFile(new File(activity.getFilesDir(), "TOUCHME_ADS_" + name + ".dat"));
	}

	/**
	 * checkExit may only throw a SecurityException, so the status travels in this subclass.
	 */
	private static class ExitCalled extends SecurityException {
		final int status;

		ExitCalled(int status) {
			this.status = status;
		}
	}

	/** Runs what ends the program and returns the status it ends with, keeping this JVM alive. */
	protected int exitStatus(Runnable action) {
		SecurityManager before = System.getSecurityManager();
		// Every other permission is allowed, so only the exit is intercepted.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkPermission(Permission permission, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new ExitCalled(status);
			}
		});
		try {
			action.run();
		} catch (ExitCalled e) {
			return e.status;
		} finally {
			// The earlier manager is restored whether or not the action ended the program.
			System.setSecurityManager(before);
		}
		// This is reached only when the action returned normally.
		fail("the program did not end");
		return -1;
	}

	// ---- the way from the splash to a game, as a player goes ----

	protected TouchMeMenu mainMenu(boolean music) {
		// Coordinates assume the 480×800 qualifiers in @Config. On the music question, x 150
		// answers yes and x 330 answers no.
		tap(240, 400);
		TouchMeMenu menu = waitScreen(TouchMeMenu.class);
		tap(music ? 150 : 330, 440);
		return menu;
	}

	protected SelectLadyMenu ladyChoice() {
		mainMenu(true);
		tap(300, 265);
		return waitScreen(SelectLadyMenu.class);
	}

	protected static final float[][] LADY_BUTTONS = { { 110, 182 }, { 350, 182 }, { 110, 424 }, { 350, 424 }, { 110, 667 } };
	protected static final float[][] STAGE_BUTTONS = { { 120, 760 }, { 253, 760 }, { 386, 760 } };

	protected TouchMeGame play(int lady, int stage) {
		ladyChoice();
		tap(LADY_BUTTONS[lady][0], LADY_BUTTONS[lady][1]);
		// The lady page is the same screen class, so this waits for it to be ready again.
		waitScreen(SelectLadyMenu.class);
		tap(STAGE_BUTTONS[stage][0], STAGE_BUTTONS[stage][1]);
		return waitScreen(TouchMeGame.class);
	}

	/** One drag from the current hotspot's start spot to its stop spot, scoring a point. */
	protected void stroke() {
		GameState state = manager.getGameState();
		HotSpot h = state.currentLady.stages[state.currentStage].hotSpots[state.currentHotSpot];
		int before = state.points;
		touch(MotionEvent.ACTION_DOWN, h.startSpot.centerX(), h.startSpot.centerY());
		touch(MotionEvent.ACTION_MOVE, h.stopSpot.centerX(), h.stopSpot.centerY());
		// The point is scored on the loop thread, so the finger stays down until it lands.
		waitFor("a point", () -> state.points > before);
		touch(MotionEvent.ACTION_UP, h.stopSpot.centerX(), h.stopSpot.centerY());
	}

	protected void finishStage() {
		// Points stop at 30, so this is the last stroke of a stage.
		while (manager.getGameState().points < 30) {
			stroke();
		}
		frames(2);
	}
}
