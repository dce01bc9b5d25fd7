package com.evnolor.timeslot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public class IntervalTest {

    static void program(boolean reiterations, String laps, String workout, boolean beep) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("interval_training", true).putBoolean("reiterations", reiterations)
                .putString("laps", laps).putString("workout_sec", workout).putString("rest_sec", "1")
                .putString("round_rest_sec", "3").putBoolean("timer_beep", beep).putString("timer_beep_sec", "1")
                .commit();
    }

    /**
     * Stands in for the display's frames, which poll the watch on a phone, until the laps list
     * has the given rows.
     */
    static void runUntil(MainActivity a, int rows, long timeout) throws InterruptedException {
        long end = System.currentTimeMillis() + timeout;
        while (a.mList.size() < rows && System.currentTimeMillis() < end) {
            ((ViewStopWatch) a.findViewById(R.id.viewStopWatch)).getInfo();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void segmentsBeepsPauseAndRotation() throws Exception {
        program(true, "2", "2", true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = controller.get();
        assertTrue(a.findViewById(R.id.fragmentHIT).isShown());
        long t0 = System.currentTimeMillis();
        a.findViewById(R.id.btnStart).performClick();
        assertEquals("1 2 1", text(a, R.id.hitLap) + " " + text(a, R.id.hitQLap) + " " + text(a, R.id.hitnpp));
        runUntil(a, 1, 1000);
        a.findViewById(R.id.btnStart).performClick();
        Thread.sleep(1000);
        a.findViewById(R.id.btnStart).performClick();
        runUntil(a, 1, 5000);
        // 1 s run, 1 s paused, then the 1 s that was left.
        long first = System.currentTimeMillis() - t0;
        assertTrue("first segment took " + first, first >= 2900 && first < 3700);

        runUntil(a, 2, 3000);
        controller = StopwatchTest.rotate(controller);
        a = controller.get();
        assertEquals("2", text(a, R.id.hitLap));
        runUntil(a, 4, 8000);

        int[][] rows = {{1, 1, 2000}, {2, 1, 1000}, {1, 2, 2000}, {2, 2, 3000}};
        assertEquals(4, a.mList.size());
        for (int i = 0; i < 4; i++) {
            TimeSpotItem row = a.mList.get(i);
            assertEquals(i + 1, row.vNpp);
            assertEquals(rows[i][0], row.typeExercise);
            assertEquals(rows[i][1], row.nSet);
            assertEquals(1, row.nExercise);
            assertEquals(rows[i][2], row.vSession);
        }
        assertEquals(8000, a.mList.get(3).vTotal);
        assertEquals("1 2 2", text(a, R.id.hitLap) + " " + text(a, R.id.hitQLap) + " " + text(a, R.id.hitnpp));
        assertEquals(ContextCompat.getColor(a, R.color.wo_color), ((ViewStopWatch) a.findViewById(R.id.viewStopWatch)).getTextColor());
        assertEquals(4, ShadowToneGenerator.getPlayedTones().size());

        a.findViewById(R.id.btnStart).performClick();
        a.findViewById(R.id.btnLap).performClick();
        assertEquals(0, a.mList.size());
        assertEquals(0, a.mHIT.getExercise().getLap());
    }

    @Test
    public void noBeepWithBeepOff() throws Exception {
        program(false, "1", "1", false);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.btnStart).performClick();
        runUntil(a, 1, 3000);
        assertEquals(1, a.mList.size());
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
    }
}
