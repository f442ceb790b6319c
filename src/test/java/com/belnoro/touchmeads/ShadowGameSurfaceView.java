/*
 * Host stand-in for the renderer: Robolectric's SurfaceView holder has no surface, so this
 * shadow hands GameView a holder whose lockCanvas() draws into one screen Bitmap of the display's
 * size, and counts the frames drawn, noting each frame's top-left pixel.
 */
package com.belnoro.touchmeads;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ShadowGameSurfaceView extends ShadowSurfaceView {

	private final ScreenHolder holder = new ScreenHolder();

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	public static class ScreenHolder extends FakeSurfaceHolder {
		public final Bitmap screen;
		public volatile int frames;
		public final List<Integer> corners = new CopyOnWriteArrayList<Integer>();

		ScreenHolder() {
			DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
			screen = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
		}

		@Override
		public Canvas lockCanvas() {
			return new Canvas(screen);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			corners.add(screen.getPixel(0, 0));
			frames++;
		}
	}
}
