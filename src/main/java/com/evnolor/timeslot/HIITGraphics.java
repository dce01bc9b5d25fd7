package com.evnolor.timeslot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

/**
 * Progress of the current segment as one bar along the bottom third, redrawn by a render thread
 * for as long as the surface texture is available.
 */
public class HIITGraphics extends TextureView {

    private Watch sw;
    private int color;
    private int dir = 1;
    private RenderThread mThread;

    public HIITGraphics(Context context) {
        super(context);
        setFocusable(false);
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                mThread = new RenderThread();
                mThread.start();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (mThread != null) mThread.stopRendering();
                return true;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    public void setSW(Watch sw) {
        this.sw = sw;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDir(int dir) {
        this.dir = dir;
    }

    /**
     * Share of the width the bar covers. getTimeUI of a timer is the time left, so the bar grows
     * from 0 to 1 with dir 1 and shrinks from 1 to 0 with dir -1. A watch with no duration has none.
     */
    float getShare() {
        Watch w = sw;
        if (w == null || w.getDuration() <= 0) return 0;
        float left = Math.min(1f, Math.max(0f, (float) w.getTimeUI() / w.getDuration()));
        return dir < 0 ? left : 1f - left;
    }

    private class RenderThread extends Thread {

        private volatile boolean mRunning = true;
        Paint paint = new Paint();

        @Override
        public void run() {
            while (mRunning && !Thread.interrupted()) {
                final Canvas canvas = lockCanvas(null);
                if (canvas != null) {
                    try {
                        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                        paint.setColor(color);
                        int h = canvas.getHeight();
                        canvas.drawRect(0, h * 2 / 3f, getShare() * canvas.getWidth(), h, paint);
                    } finally {
                        unlockCanvasAndPost(canvas);
                    }
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                }
            }
        }

        public void stopRendering() {
            mRunning = false;
            interrupt();
        }
    }
}
