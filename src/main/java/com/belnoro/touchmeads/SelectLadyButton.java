/*
 * A ButtonRect hit area that also carries a lady's context, a two-dimensional icon grid, an anchor
 * point and a label bitmap.
 */
package com.belnoro.touchmeads;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.velletra.game.ButtonRect;

public class SelectLadyButton extends ButtonRect {

	public LadyContext ladyContext;
	public Bitmap[][] ladyIcons;
	public PointF anchorPoint;
	public Bitmap label;

	public SelectLadyButton(int left, int top, int right, int bottom) {
		super(left, top, right, bottom);
	}

}
