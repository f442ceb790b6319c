package com.velletra.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * An animation strip of equal frames side by side, drawn one frame at a time at (x, y).
 */
public class Sprite2D {

	private int x, y;
	private Bitmap bitmap;
	private int frameWidth, frameHeight;
	private int frameTime;
	private int frameCount;
	private int currentFrame = 0;
	private int elapsed = 0;
	// 0 or more shows that frame still; -1 steps through the frames
	private int fixedPos = -1;
	// reused by draw, which runs every frame
	private final Rect src = new Rect();
	private final Rect dst = new Rect();

	public Sprite2D(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * This must run before update or draw. frameTime must be above 0, or the catch-up loop never
	 * ends, and frameCount must be above 0 for the modulo.
	 */
	public void init(Bitmap bitmap, int frameWidth, int frameHeight, int frameTime, int frameCount) {
		this.bitmap = bitmap;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		this.frameTime = frameTime;
		this.frameCount = frameCount;
	}

	/**
	 * A negative pos resumes stepping from the frame shown, with the time already elapsed kept.
	 */
	public void setFixedPos(int pos) {
		fixedPos = pos;
		if (pos >= 0) {
			currentFrame = pos;
		}
	}

	public void update(int delta) {
		if (fixedPos >= 0) {
			return;
		}
		elapsed += delta;
		// A long delta skips frames. With frameTime 100, a delta of 250 advances two frames and
		// keeps 50.
		while (elapsed >= frameTime) {
			elapsed -= frameTime;
			currentFrame = (currentFrame + 1) % frameCount;
		}
	}

	public void draw(Canvas canvas) {
		// Frames lie side by side from x 0. Frame 2 of width 64 is source columns 128 to 192.
		src.set(currentFrame * frameWidth, 0, (currentFrame + 1) * frameWidth, frameHeight);
		dst.set(x, y, x + frameWidth, y + frameHeight);
		canvas.drawBitmap(bitmap, src, dst, null);
	}

	/**
	 * This only drops the reference; the bitmap itself is not recycled here.
	 */
	public void dispose() {
		bitmap = null;
	}
}
