/*
 * Game view subclass with the (Context, AttributeSet) constructor needed for XML layout inflation.
 */
package com.belnoro.touchmeads;

import android.content.Context;
import android.util.AttributeSet;

import com.velletra.game.GameView;

public class TouchMeView extends GameView {

	public TouchMeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
