/*
 * Base for a screen run by the game loop: a subclass loads in init, advances in update by elapsed
 * milliseconds, paints in draw and frees its resources in dispose. Its state starts at CREATED,
 * and only READY counts as ready.
 */
package com.velletra.game;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.View;

public abstract class ScreenObject implements View.OnTouchListener, View.OnKeyListener {
    static public enum State {
        CREATED,
        LOADING,
        READY,
        TO_REMOVE
    };
    
    /**
     * Volatile because the loop thread, loader threads and UI callbacks read and write it from
     * different threads.
     */
    protected volatile State screenState;
    
    protected float width, height;
    
    protected Resources resources;
    
    // incoming rectangle size        
    public ScreenObject(Resources resources, float width, float height) {
        this.width = width;
        this.height = height;
        
        this.resources = resources;
        
        // CREATED is the only state in which the loop starts loading a posted screen.
        screenState = State.CREATED;
    }
    
    public abstract void init();
    
    public abstract void draw(Canvas canvas);
    
    public abstract void update(int vDelta);
    
    public abstract void dispose();
            
    public abstract void onBackPressed();
    
    
    public boolean isReady() {
        return screenState == State.READY;
    }
    
    public State getState() {
    	return screenState;
    }
    
    public void setState(State state) {
    	screenState = state;
    }
    
    /**
     * Returns a new point on each call, at half the width and height; for an 800 by 480 screen,
     * that is (400, 240).
     */
    public PointF center() {
        return new PointF(width/2, height/2);
    } 
}
