/*
 * Draws a running time as large mm:ss text followed by a smaller two-digit fraction on a
 * TextureView, redrawn by a background thread. setTime turns a millisecond value into the two
 * strings that the render thread reads on every frame. The surface listener starts a fresh
 * RenderThread when the surface becomes available and asks it to stop when the surface is
 * destroyed. In a loop, the thread clears the canvas, draws both strings, posts the frame and
 * sleeps 10 ms.
 */
package com.evnolor.timeslot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.view.TextureView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TSTextureView extends TextureView {

    private Long time;
    /**
     * bgColor stays 0 unless it is set, and the render loop passes it to a CLEAR draw, which wipes
     * to transparent whatever the color is.
     */
    private int textColor, bgColor;
    private RenderThread mThread;
    private String textMinSec, textFragSec;

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public Long getTime() {
        return time;
    }

    /**
     * The Long is unboxed for the formatters, so null throws NullPointerException. For example,
     * 65,430 ms gives "01:05" and ".43".
     */
    public void setTime(Long time) {
        this.time = time;
        textMinSec = getStringTime(time);
        textFragSec = "."+getStringFragSec(time);
    }

    public TSTextureView(Context context) {
        super(context);
        initTSTextureView();
    }

    public void initTSTextureView() {
        setFocusable(false);
        // The listener must be attached before the surface exists, since only
        // onSurfaceTextureAvailable starts the render thread. setTime(0L) fills both strings so
        // the first frame never draws null.
        setSurfaceTextureListener(new CanvasListener(this));

        setTime(0L);
        setTextColor(Color.WHITE);

    }

    /**
     * Hours are not shown, so minutes wrap every hour: 3,725,000 ms (1 h 2 min 5 s) gives "02:05".
     * UTC keeps the local zone offset out.
     */
    public static String getStringTime(long time) {

        Date date = new Date(time);
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(date);
    }

    public static String getStringFragSec(long time) {

        // Both operands are ints, so the division already truncates: 987 ms gives 98 and there is
        // nothing left to round. DecimalFormat("00") then pads 5 to "05".
        int  frags = Math.round((time % 1000) / 10);
        return new DecimalFormat("00").format(frags);
    }



    private class RenderThread extends Thread {

        private volatile boolean mRunning = true;
        private TSTextureView mTextureView;
        Typeface plain;
        float densityMultiplier;
        float bigText;
        float smallText;
        Paint paint, paint2;
        Rect bounds;

        public RenderThread(TSTextureView textureView) {
            mTextureView = textureView;
            plain = Typeface.createFromAsset(getContext().getAssets(), "FRADMCN.TTF");
            densityMultiplier = getContext().getResources().getDisplayMetrics().density;
            // 72 and 45 are density-independent sizes scaled to pixels: at density 2.0 the minutes
            // draw at 144 px and the fraction at 90 px.
            bigText = 72 * densityMultiplier;
            smallText = 45 * densityMultiplier;

            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTypeface(plain);
            paint.setTextSize(bigText);
            // The color is copied into the paints only here, so a setTextColor call made after the
            // surface is available shows only once a new RenderThread is built.
            paint.setColor(textColor);

            paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint2.setTypeface(plain);
            paint2.setTextSize(bigText);
            paint2.setColor(textColor);

            paint2.setTextSize(smallText);
            bounds = new Rect();

        }

        @Override
        public void run() {
            while (mRunning && !Thread.interrupted()) {
                final Canvas canvas = mTextureView.lockCanvas(null);
                // lockCanvas returns null while the surface is not ready or is being destroyed.
                if (canvas != null) try {


                    canvas.drawColor(bgColor, PorterDuff.Mode.CLEAR);


                    paint.getTextBounds(textMinSec, 0, textMinSec.length(), bounds);
                    // The baseline sits at the text height plus 2 dp, so the glyph tops clear the
                    // top edge. The fraction starts 2 dp past the measured width of the minutes,
                    // on the same baseline; that gap is 4 px at density 2.0.
                    float h = bounds.height() + 2 * densityMultiplier;

                    canvas.drawText(textMinSec, 0, h, paint);
                    canvas.drawText(textFragSec, bounds.width()+2*densityMultiplier, h, paint2);


                } finally {

                    // The try is the body of the if, so this unlock runs only for a canvas that
                    // was locked, and it still runs if drawing throws.
                    mTextureView.unlockCanvasAndPost(canvas);
                }
                // The sleep holds the loop to about 100 frames per second at most. An interrupt
                // here is swallowed and clears the interrupt flag, so it is mRunning that ends the
                // loop.
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
            }
        }

        public void stopRendering() {
            // mRunning is volatile and cleared first, so the render loop sees false once the
            // interrupt cuts short a pending sleep.
            mRunning = false;
            interrupt();
        }

    }

    private class CanvasListener implements SurfaceTextureListener {

        TSTextureView aTextureView;

        public CanvasListener(TSTextureView textureView) {
            aTextureView = textureView;
        }

        @Override
        public void
        onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            mThread = new RenderThread(aTextureView);
            mThread.start();

        }

        @Override
        public boolean
        onSurfaceTextureDestroyed(SurfaceTexture surface) {
            if (mThread != null) mThread.stopRendering();
            // Returning true lets the view release the SurfaceTexture at once, and stopRendering
            // does not wait for the loop to exit.
            return true;
        }

        @Override
        public void
        onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public void
        onSurfaceTextureUpdated(SurfaceTexture surface) {
        }

    }
}
