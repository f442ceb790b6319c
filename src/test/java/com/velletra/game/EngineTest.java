/*
 * Unit tests of engine parts on a bare activity with native graphics: ImageFont's wrap and centred
 * write, Sprite2D's fixed and timed frames, ShakeEventListener's shake test, and AppRater's count
 * of calls. Each test builds its own objects, apart from AppRater's static DISPLAYED flag, which
 * is reset first.
 */
package com.velletra.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.os.Looper;

import com.belnoro.touchmeads.ShakeEventListener;
import com.velletra.touchmeads.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

/** ImageFont's wrapping, Sprite2D's frames, the shake threshold and the rater's count. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void wrapBreaksAtSpacesWithinTheWidth() {
		ImageFont font = new ImageFont(activity, activity.getResources(), R.drawable.font, R.raw.w480x_font_fnt, 1);
		String text = activity.getString(R.string.about_text);
		String[] lines = font.wrap(text, 200);
		// Joining the lines with single spaces gives the text back, so wrap drops only the spaces
		// it breaks at.
		assertEquals(text, String.join(" ", lines));
		Bitmap probe = Bitmap.createBitmap(400, 30, Bitmap.Config.ARGB_8888);
		for (String line : lines) {
			probe.eraseColor(Color.TRANSPARENT);
			// Each line is written around x 200; its ink must be narrower than 200 px and centred
			// within 8 px of x 200.
			font.write(new Canvas(probe), new String[] { line }, 200, 0, 255, 0, 0);
			int left = 400, right = 0;
			for (int x = 0; x < 400; x++) {
				for (int y = 0; y < 30; y++) {
					if (Color.alpha(probe.getPixel(x, y)) > 0) {
						left = Math.min(left, x);
						right = Math.max(right, x);
					}
				}
			}
			assertTrue(line, right - left < 200);
			assertTrue(line, Math.abs((left + right) / 2 - 200) < 8);
		}
		assertTrue(lines.length > 1);
		// A word longer than the width stays whole on its own line, and the double space makes no
		// empty line.
		assertArrayEquals(new String[] { "Supercalifragilistic", "a" }, font.wrap("Supercalifragilistic  a", 20));
	}

	@Test
	public void spriteShowsFixedFrameOrStepsByTime() {
		// A 30 by 10 strip of three 10 px frames: red, green, blue.
		Bitmap strip = Bitmap.createBitmap(30, 10, Bitmap.Config.ARGB_8888);
		int[] colours = { Color.RED, Color.GREEN, Color.BLUE };
		for (int x = 0; x < 30; x++) {
			for (int y = 0; y < 10; y++) {
				strip.setPixel(x, y, colours[x / 10]);
			}
		}
		Sprite2D sprite = new Sprite2D(5, 5);
		sprite.init(strip, 10, 10, 100, 3);
		// With fixed position 0 the sprite shows the red frame even after 500 ms of updates.
		sprite.setFixedPos(0);
		Bitmap screen = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		// After setFixedPos(-1), 60 ms steps at 100 ms per frame give frame 0 at 0 and 60 ms, 1 at
		// 120 and 180, 2 at 240, and at 300 ms it wraps to frame 0.
		int[] expected = { Color.RED, Color.RED, Color.GREEN, Color.GREEN, Color.BLUE, Color.RED };
		sprite.update(500);
		sprite.draw(new Canvas(screen));
		// The sprite sits at (5, 5), so (10, 10) lies inside its 10 by 10 frame.
		assertEquals(Color.RED, screen.getPixel(10, 10));
		sprite.setFixedPos(-1);
		for (int i = 0; i < expected.length; i++) {
			sprite.draw(new Canvas(screen));
			assertEquals("after " + (i * 60) + " ms", expected[i], screen.getPixel(10, 10));
			sprite.update(60);
		}
	}

	@Test
	public void onlyAMarkedChangeIsAShake() {
		int[] shakes = new int[1];
		ShakeEventListener listener = new ShakeEventListener();
		listener.setOnShakeListener(() -> shakes[0]++);
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Each reading changes only moderately from the one before, so none is a shake.
		float[][] gentle = { { 0, 0, 9.8f }, { 3, 2, 9 }, { 8, 4, 6 }, { 12, 6, 2 } };
		for (float[] values : gentle) {
			listener.onSensorChanged(SensorEventBuilder.newBuilder(sensor, values).build());
		}
		assertEquals(0, shakes[0]);
		// The jump from (12, 6, 2) to (-4, -6, 2) is one shake.
		listener.onSensorChanged(SensorEventBuilder.newBuilder(sensor, new float[] { -4, -6, 2 }).build());
		assertEquals(1, shakes[0]);
	}

	@Test
	public void raterPromptsAtTheThirdCallUntilAnswered() {
		// DISPLAYED is static and other tests set it, so it is cleared first.
		AppRater.DISPLAYED = false;
		assertFalse(AppRater.appLaunched(activity));
		assertFalse(AppRater.appLaunched(activity));
		assertTrue(AppRater.appLaunched(activity));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A fourth call while the prompt is up returns true and shows no new dialog.
		assertTrue(AppRater.appLaunched(activity));
		assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the click's handling before the checks below.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(AppRater.DISPLAYED);
		assertFalse(AppRater.appLaunched(activity));
		// After the negative answer calls return false and no store activity is started.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}
}
