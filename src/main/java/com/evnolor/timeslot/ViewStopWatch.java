/*
 * Shows the time of an attached Watch on a SurfaceView as large mm:ss text with a smaller
 * fraction. surfaceCreated starts a DrawThread which, about every 50 ms, locks the canvas and
 * calls getInfo to pull getTimeUI from the Watch into the cached strings through setTime. It then
 * clears the canvas and redraws the strings. surfaceDestroyed clears the run flag and joins the
 * thread, so no frame is drawn after the surface goes away. The paints and strings belong to the
 * outer view and are used by the draw thread, while setTextColor changes the paints from the
 * caller's thread.
 */
package com.evnolor.timeslot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class ViewStopWatch extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = ViewStopWatch.class.getSimpleName();
    private DrawThread drawThread;
    private Long time;
    private int textColor;
    private String textMinSec, textFragSec;
    float densityMultiplier;
    float bigText;
    float smallText;
    Paint paint, paint2;
    private Long pTime;
    Typeface plain;

    /**
     * With no Watch attached, getInfo changes nothing, so the view keeps showing the time set in
     * init.
     */
    Watch stopWatch = null;
    boolean fixColor = true;


    public ViewStopWatch(Context context) {
        super(context);
        init();
    }

    public ViewStopWatch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewStopWatch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * fixColor is stored before init runs, and the Watch is attached last.
     */
    public ViewStopWatch(Context context, Watch sw, boolean fixColor) {
        super(context);
        this.fixColor = fixColor;
        init();
        setStopWatch(sw);
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        // The draw thread reads these paints every frame, so a new color shows on the next frame.
        // The paints must already exist, and every constructor builds them by calling init first.
        paint.setColor(textColor);
        paint2.setColor(textColor);
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
        textMinSec = TSLib.getStringTime(time);
        textFragSec = "."+TSLib.getStringFragSec(time);
    }

    public void getInfo() {
        // The field is read once into a local, so the null check and the call use the same Watch
        // even if setStopWatch runs in between.
        Watch sw = stopWatch;
        if ( sw != null) {
            setTime(sw.getTimeUI());
        }
    }

    public void setStopWatch(Watch sw) {
        stopWatch = sw;
    }


    private void init() {
        getHolder().addCallback(this);

        // The strings are set before any surface exists, so the first frame has text to measure.
        setTime(0L);

        plain = Typeface.createFromAsset(getContext().getAssets(), "FRADMCN.TTF");
        densityMultiplier = getContext().getResources().getDisplayMetrics().density;
        bigText = 72 * densityMultiplier;
        smallText = 45 * densityMultiplier;
        pTime = -1L;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(plain);
        paint.setTextSize(bigText);
        paint.setColor(textColor);

        paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint2.setTypeface(plain);
        paint2.setTextSize(bigText);
        paint2.setTextSize(smallText);
        // textColor is still 0 at this point, which is fully transparent, until setTextColor is
        // called.
        paint2.setColor(textColor);

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Each created surface gets a new thread, since a Thread that has finished cannot be
        // started again.
        drawThread = new DrawThread(getHolder(), this);
        drawThread.setRunning(true);
        drawThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        boolean retry = true;
        drawThread.setRunning(false);
        // join is retried until it completes, ignoring interrupts, so it may wait through the
        // thread's 50 ms sleep and one more frame.
        while (retry) {
            try {
                drawThread.join();
                retry = false;
            } catch (InterruptedException e) {
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    class DrawThread extends Thread {

        private volatile boolean runFlag = false;
        private SurfaceHolder surfaceHolder;
        private ViewStopWatch mSurfaceView;
        private long prevTime;
        Typeface plain;
        final float densityMultiplier;
        final float bigText;
        final float smallText;
        Rect bounds;

        public DrawThread(SurfaceHolder surfaceHolder, ViewStopWatch surfaceView) {
            this.surfaceHolder = surfaceHolder;
            mSurfaceView = surfaceView;
            prevTime = System.currentTimeMillis();
            plain = Typeface.createFromAsset(getContext().getAssets(), "FRADMCN.TTF");
            densityMultiplier = getContext().getResources().getDisplayMetrics().density;
            bigText = 72 * densityMultiplier;
            smallText = 45 * densityMultiplier;
            bounds = new Rect();

        }

        public void setRunning(boolean running) {
            runFlag = running;
        }

        @Override
        public void run() {
            Canvas canvas;

            while (runFlag) {
                canvas = null;
                try {
                    canvas = surfaceHolder.lockCanvas(null);
                    if (canvas != null) {
                        synchronized (surfaceHolder) {

                            getInfo();

                            // Text longer than five characters, wider than mm:ss, shrinks to 60
                            // and 32 dp. Only init sets the larger sizes, so once shrunk they stay
                            // shrunk for this view.
                            if ( textMinSec.length() > 5 )
                            {
                                paint.setTextSize(60 * densityMultiplier);
                                paint2.setTextSize(32 * densityMultiplier);
                            }

                            canvas.drawColor(0xff000000, PorterDuff.Mode.CLEAR);

                            paint.getTextBounds(textMinSec, 0, textMinSec.length(), bounds);
                            float h = bounds.height() + 2 * densityMultiplier;
                            canvas.drawText(textMinSec, 0, h, paint);
                            canvas.drawText(textFragSec, bounds.width() + 2 * densityMultiplier, h, paint2);

                        }
                    }
                } finally {
                    // The canvas is unlocked only if it was locked, and this runs even when
                    // drawing throws.
                    if (canvas != null) {
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    }
                }
                try {
                    // 50 ms holds the loop to about 20 frames per second at most. An interrupt is
                    // printed and the loop carries on while runFlag is true.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }



}
