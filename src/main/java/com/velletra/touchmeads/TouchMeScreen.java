/*
 * Base for every screen in this package, adding a reference to the shared TouchMeManager on top of
 * ScreenObject's resources and display size.
 */
package com.velletra.touchmeads;

import android.content.res.Resources;

import com.velletra.game.ScreenObject;

public abstract class TouchMeScreen extends ScreenObject {
	
	protected TouchMeManager manager;
	
	public TouchMeScreen(TouchMeManager manager, Resources resources,
			float displayWidth, float displayHeight) {
		super(resources, displayWidth, displayHeight);
		this.manager = manager;
	}

	public TouchMeManager getManager() {
		return manager;
	}

}
