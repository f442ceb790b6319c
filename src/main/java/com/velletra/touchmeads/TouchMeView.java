/*
 * Thin GameView subclass exposing the two-argument constructor that Android uses when inflating a
 * view from layout XML.
 */
package com.velletra.touchmeads;

import android.content.Context;
import android.util.AttributeSet;

import com.velletra.game.GameView;

public class TouchMeView extends GameView {

	public TouchMeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
}
