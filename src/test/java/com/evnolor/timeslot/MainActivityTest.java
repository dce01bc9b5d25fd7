package com.evnolor.timeslot;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithStopwatchDisplay() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.viewStopWatch) instanceof ViewStopWatch);
        // Interval training is off by default, and FragmentHIT with it.
        assertFalse(activity.findViewById(R.id.fragmentHIT).isShown());
    }
}
