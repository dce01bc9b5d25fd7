/*
 * Robolectric tests for classes used without an activity. They check that StopWatchTimer keeps its
 * remaining time across a pause, and that Exercise and Watch survive a Parcel round trip. They
 * also check that TSTextureView formats durations regardless of the time zone and does not crash
 * another thread when given a null surface.
 */
package com.evnolor.timeslot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.view.TextureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class WatchTest {

    @Test
    public void timerResumedAfterPauseGoesOnWithTheTimeLeft() {
        // The timer was started 8 s ago and stopped 5 s ago, so it ran for 3 s of its 10 s and
        // 7000 ms should remain. The 200 ms margin allows for time passing between now and
        // getTimeUI.
        StopWatchTimer timer = new StopWatchTimer(10000, null, false, 0);
        long now = new Date().getTime();
        timer.start(now - 8000);
        timer.stop(now - 5000);
        timer.restart();
        long left = timer.getTimeUI();
        assertTrue("left " + left, left > 6800 && left <= 7000);
    }

    @Test
    public void exerciseFromParcelEndsTheRoundWithItsRest() {
        Exercise exercise = new Exercise(2, 2, 2000, 1000, 3000);
        // Three calls move the sequence forward. After the round trip, the restored object must be
        // at the same point: a workout, followed by a rest of the 3000 passed to the constructor.
        exercise.getNextPurpose();
        exercise.getNextPurpose();
        exercise.getNextPurpose();
        Parcel parcel = Parcel.obtain();
        exercise.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Exercise restored = Exercise.CREATOR.createFromParcel(parcel);
        assertEquals(Exercise.Purpose.TYPE_WORKOUT, restored.getCurPurpose().getType());
        Exercise.Purpose roundRest = restored.getNextPurpose();
        assertEquals(Exercise.Purpose.TYPE_REST, roundRest.getType());
        assertEquals(3000, roundRest.duration);
    }

    @Test
    public void watchArrayFromParcelHoldsPlainWatches() {
        Parcel parcel = Parcel.obtain();
        parcel.writeTypedArray(new Watch[]{new Watch()}, 0);
        parcel.setDataPosition(0);
        // Rebuilding the array through Watch.CREATOR must read back exactly the one element that
        // was written.
        assertEquals(1, parcel.createTypedArray(Watch.CREATOR).length);
    }

    @Test
    public void textureViewShowsDurationsAndSurvivesAMissingSurface() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // This zone has a half-hour offset from UTC. A duration of 125000 ms (2 min 5 s) should
        // still read "02:05", so no zone shift may creep in.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            assertEquals("02:05", TSTextureView.getStringTime(125000));
        } finally {
            // The default zone is restored so later tests are not affected.
            TimeZone.setDefault(zone);
        }

        final Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler records an exception thrown on any thread, including a drawing
        // thread the view may start.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                crash[0] = e;
            }
        });
        try {
            TextureView.SurfaceTextureListener listener =
                    new TSTextureView(RuntimeEnvironment.getApplication()).getSurfaceTextureListener();
            listener.onSurfaceTextureAvailable(null, 100, 100);
            // The sleep gives any background work time to touch the missing surface before it is
            // destroyed.
            Thread.sleep(200);
            listener.onSurfaceTextureDestroyed(null);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // No thread may have failed.
        assertNull(crash[0]);
    }
}
