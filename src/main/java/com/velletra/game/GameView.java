/*
 * Runs a game loop on its own thread that updates and draws the current screen onto a SurfaceView,
 * pausing 50 ms after each pass, and forwards touch, back and shake input to that screen. Surface
 * callbacks start and stop the thread. A screen is swapped in by posting it with setNextScreen:
 * the loop disposes the current screen, a short-lived thread runs the new screen's init, and when
 * init finishes it makes that screen current unless another screen was posted meanwhile. Until a
 * ready current screen exists, the progress screen is updated and drawn instead.
 */
package com.velletra.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.belnoro.touchmeads.ShakeEventListener;

public class GameView extends SurfaceView implements SurfaceHolder.Callback,
        Runnable, View.OnTouchListener, View.OnKeyListener, ShakeEventListener.OnShakeListener {

    private Context context;

    /**
     * Stands in for the current screen while none exists or it is not ready; it must be set before
     * the loop's first pass, since updateView and drawView call it without a null check.
     */
    private ScreenObject progressScreen;
    /**
     * Volatile because the UI thread, the loop thread and loader threads all read or write these
     * fields; nextScreen stays non-null until its loader finishes.
     */
    private volatile ScreenObject currentScreen = null;
    private volatile ScreenObject nextScreen = null;

    private Thread runner;

    public final SurfaceHolder surfaceHolder;

    /**
     * Volatile so the loop thread sees the false written by stopView on another thread.
     */
    private volatile boolean runFlag = true;
    private boolean surfaceCreated = false;

    /**
     * Pause in milliseconds after each loop pass; together with the pass's work time it makes up
     * processDelta.
     */
    private static final long DRAW_DELTA = 50;
    
    /**
     * Milliseconds the previous pass took, pause included, handed to update; it is 0 on the first
     * pass. For example, 12 ms of work plus the 50 ms pause gives 62.
     */
    private int processDelta = 0;

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);

        setOnTouchListener(this);
        setOnKeyListener(this);
    }

    public void startView() {
        // The null check keeps a second call from starting a second loop; runFlag is set true
        // again because stopView leaves it false.
        if (runner == null) {
            runner = new Thread(this);
            runFlag = true;
            runner.start();
        }
    }

    /**
     * Clears the flag and waits for the running loop to end its current pass, so no frame is
     * drawn after this returns and a later startView never sees the old loop.
     */
    public void stopView() {
        if (runner != null) {
            runFlag = false;
            try {
                runner.join();
            } catch (InterruptedException e) {
            }
            runner = null;
        }
    }
    
    public void setProgressScreen(ScreenObject progressScreen) {
        this.progressScreen = progressScreen;
    }
    
    public ScreenObject getCurrentScreen() {
        return currentScreen;
    }
    
    public void setNextScreen(ScreenObject nextScreen) {
        this.nextScreen = nextScreen;
    }

    @Override
    public void run() {
        Canvas canvas = null;

        // time delta for extremely dynamic animation in-between frames
        long ts1, ts2 = 0;

        while (runFlag) {
            ts1 = System.currentTimeMillis();
            canvas = null;
            if (surfaceCreated) {
                // try locking canvas for exclusive pixel editing on the surface               
                try {
                    // lockCanvas may return null; the frame is then updated but not drawn, and
                    // unlockCanvasAndPost below is only called for a non-null canvas.
                    canvas = surfaceHolder.lockCanvas();
                    // Holding the lock across the swap, update and draw keeps a loader thread from
                    // changing currentScreen in the middle of a frame.
                    synchronized (surfaceHolder) {
                        
                        /* CHANGE CURRENT SCREEN TO NEXT */
                        if (nextScreen != null) {
                            // Only the first pass after a screen is posted finds a current screen
                            // here; on later passes while it loads, currentScreen is already null,
                            // so the progress screen shows.
                            if (currentScreen != null) {
                                currentScreen.dispose();
                                currentScreen = null;
                                Log.i(getClass().getSimpleName(), "CURRENT SCREEN -> NULL ");
                                System.gc();
                            }
                            // The CREATED check starts the loader once per screen; while the
                            // screen is LOADING, later passes skip this and nextScreen stays set.
                            // A screen posted during another's load is still CREATED, so it gets
                            // its own loader.
                            if (nextScreen.getState() == ScreenObject.State.CREATED) {
                                nextScreen.setState(ScreenObject.State.LOADING);
                                Log.i(getClass().getSimpleName(), "NEXT SCREEN -> TO INIT ...");                            
                                // temporary thread that loads the next screen
                                final ScreenObject loading = nextScreen;
                                (new Thread() {
                                   public void run() {
                                      loading.init();
                                      // A screen asked for while this one loaded replaces it.
                                      synchronized (surfaceHolder) {
                                         if (nextScreen == loading) {
                                            currentScreen = loading;
                                            nextScreen = null;
                                         } else {
                                            loading.dispose();
                                         }
                                      }
                                      Log.i(getClass().getSimpleName(), "NEXT SCREEN -> READY. Temp thread to be killed ...");
                                   }
                                   
                                }).start();                                
                            }
                        }
                        
                        /* PROCESS CURRENT SCREEN */
                        updateView(processDelta);

                        /* DRAW CURRENT SCREEN */
                        if (canvas != null)
                            drawView(canvas);
                    }
                } finally {

                    // applying changes to canvas
                    if (canvas != null)
                        surfaceHolder.unlockCanvasAndPost(canvas);
                }
            } else {
                // Without a surface the loop only waits, about 1050 ms per pass with the pause
                // below, and that wait goes into the next processDelta.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // do nothing
                }
                Log.i(getClass().getSimpleName(), "Surface not created ...");
            }

            // pause between frames
            try {
                Thread.sleep(DRAW_DELTA);
            } catch (InterruptedException e) {
            }

            ts2 = System.currentTimeMillis();
            this.processDelta = (int)(ts2 - ts1);
        }

    }

    /**
     * Chooses the screen to advance by the same rule drawView uses for painting, so the screen
     * updated is the one drawn.
     */
    private void updateView(int vDelta) {
        if (currentScreen != null) {
            if (currentScreen.isReady()) {
                currentScreen.update(vDelta);
            } else {
                progressScreen.update(vDelta);
            }
        } else {
            progressScreen.update(vDelta);
        }
    }

    private void drawView(Canvas canvas) {
        // clean screen with black
        canvas.drawColor(Color.BLACK);

        if (currentScreen != null) {
            if (currentScreen.isReady()) {
                currentScreen.draw(canvas);
            } else {
                progressScreen.draw(canvas);
            }
        } else {
            progressScreen.draw(canvas);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i(getClass().getSimpleName(), "surfaceCreated");
        // The flag is set before startView so the new loop's first pass already draws.
        surfaceCreated = true;
        startView();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        Log.i(getClass().getSimpleName(), "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i(getClass().getSimpleName(), "surfaceDestroyed");
        // stopView returns only after the loop has ended, so no canvas is locked once the surface
        // is gone; the flag is cleared afterwards.
        stopView();
        surfaceCreated = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // calling onTouch defined for current screen, read once as the loop may clear it
        ScreenObject screen = currentScreen;
        // A screen in TO_REMOVE state receives no touches.
        if (screen != null && screen.getState() != ScreenObject.State.TO_REMOVE)
            screen.onTouch(v, event);
        
        // Returning true marks each touch as handled, even when no screen took it.
        return true;
    }    
    
    /**
     * Forwards the back action using the same single read of currentScreen and the same TO_REMOVE
     * rule as onTouch.
     */
    public void onBackPressed() {
        ScreenObject screen = currentScreen;
        if (screen != null && screen.getState() != ScreenObject.State.TO_REMOVE) {
            screen.onBackPressed();                    
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        Log.i(getClass().getSimpleName(), "**** onKey invoked ****");
        Log.i(getClass().getSimpleName(), "keyCode:" + keyCode);
        Log.i(getClass().getSimpleName(), "event:" + event.toString());
        Log.i(getClass().getSimpleName(), "event.action:" + event.getAction());
        Log.i(getClass().getSimpleName(), "event.keyCode:" + event.getKeyCode());

        // The back key is only logged here; returning true below marks every key event as handled.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Log.i(getClass().getSimpleName(), "Back button pressed");            
        }

        return true;
    }

    @Override
    public void onShake() {
        // Forwards the shake only when the current screen itself implements the shake listener;
        // other screens never see it.
        ScreenObject screen = currentScreen;
        if (screen != null && screen instanceof ShakeEventListener.OnShakeListener) {
            ((ShakeEventListener.OnShakeListener)screen).onShake();
        }
    }
}
