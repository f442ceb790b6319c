package com.belnoro.touchmeads;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/**
 * The start (see README): runs the real activity at 480x800 until the splash screen is current
 * and saves what the game view drew to target/screen.png.
 */
public class StartGame extends GameHost {

	@Test
	public void splashScreen() throws Exception {
		start(false);
		// A relative path, so it resolves against the test run's working directory.
		File file = new File("target/screen.png");
		// Locked on the surface holder, as the other tests do, so no frame draws into the bitmap
		// while it is written.
		synchronized (view.surfaceHolder) {
			try (FileOutputStream out = new FileOutputStream(file)) {
				holder.screen.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		System.out.println("Splash screen shown; the view's drawing is saved to " + file.getAbsolutePath());
		assertTrue(view.getCurrentScreen() instanceof SplashScreen);
	}
}
