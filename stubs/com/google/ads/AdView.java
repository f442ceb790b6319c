/*
 * Stand-in for the ad service's banner view: the ad service is not rebuilt here. It only lets the
 * layout inflate the view, shows as the plain band the layout gives it, and has the destroy() that
 * the activity calls.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Empty in this stub, unlike the library's, which destroys the ad.
	 */
	public void destroy() {
	}
}
