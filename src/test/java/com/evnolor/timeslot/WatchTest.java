package com.evnolor.timeslot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class WatchTest {

    @Test
    public void timerResumedAfterPauseGoesOnWithTheTimeLeft() {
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
}
