/*
 * Base for all game screens: it extends ScreenObject and keeps the manager that built it, so
 * subclasses reach shared services.
 */
package com.belnoro.touchmeads;

import android.content.res.Resources;

import com.velletra.game.ScreenObject;

public abstract class TouchMeScreen extends ScreenObject {
	
	protected TouchMeManager manager;

	public TouchMeScreen(TouchMeManager manager, Resources resources, float width, float height) 
	{
		super(resources, width, height);
		this.manager = manager;
	}
	
	public TouchMeManager getManager()
	{
		return manager;
	}

}
