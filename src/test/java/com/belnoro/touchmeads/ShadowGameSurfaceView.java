/*
 * Host stand-in for the renderer: Robolectric's SurfaceView holder has no surface, so this
 * shadow hands GameView a holder whose lockCanvas() draws into one screen Bitmap of the display's
 * size, and counts the frames drawn.
 */
package com.belnoro.touchmeads;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ShadowGameSurfaceView extends ShadowSurfaceView {

	/**
	 * There is one holder per view, so every frame draws on the same bitmap and old pixels stay
	 * unless they are redrawn.
	 */
	private final ScreenHolder holder = new ScreenHolder();

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	public static class ScreenHolder extends FakeSurfaceHolder {
		public final Bitmap screen;
		public volatile int frames;
		/** While set, there is no surface and lockCanvas() returns null, as Android's may. */
		public volatile boolean lost;

		ScreenHolder() {
			DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
			// Sized from the system display metrics, so the test's qualifiers set the bitmap's
			// size.
			screen = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
		}

		@Override
		public Canvas lockCanvas() {
			// Each lock gives a new Canvas over the shared bitmap; nothing is cleared between
			// frames.
			return lost ? null : new Canvas(screen);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			// Only counts posts; the drawing already went into the bitmap.
			frames++;
		}
	}
}
