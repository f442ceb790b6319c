/*
 * Pairs an Android Rect built from two corner points with a pressed flag that starts false.
 */
package com.velletra.game;

import android.graphics.Rect;

public class ButtonRect {
    public Rect r;
    public boolean pressed;

    public ButtonRect(int x1, int y1, int x2, int y2) {
        r = new Rect(x1, y1, x2, y2);
        pressed = false;
    }
}
