/*
 * Robolectric test that runs MainActivity's stopwatch through its Start and Lap buttons, using
 * real sleeps for timing. It checks the laps held by the activity, the rows shown in the list, the
 * saved results and the display. Midway through the run the screen is recreated by rotate, which
 * sends the saved Bundle through a Parcel, so the running state must survive being marshalled and
 * cannot live only in memory.
 */
package com.evnolor.timeslot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StopwatchTest {

    static void click(MainActivity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Recreates the screen as Android does after a rotation: the saved state goes through a Parcel.
     */
    static ActivityController<MainActivity> rotate(ActivityController<MainActivity> controller) {
        Bundle out = new Bundle();
        // This follows Android's teardown order for a configuration change, and saveInstanceState
        // fills out.
        controller.pause().stop().saveInstanceState(out).destroy();
        Parcel parcel = Parcel.obtain();
        out.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The app's class loader is passed so that Parcelable classes inside the Bundle can be
        // resolved when it is read back.
        Bundle in = parcel.readBundle(MainActivity.class.getClassLoader());
        parcel.recycle();
        // setup(in) hands the restored Bundle to the new activity as its saved state.
        return Robolectric.buildActivity(MainActivity.class).setup(in);
    }

    static String cell(MainActivity a, int row, int id) {
        return ResultsTest.row((ListView) a.findViewById(R.id.listLaps), row, id);
    }

    @Test
    public void lapsStopSaveResumeRotateAndReset() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = controller.get();
        // t0 is taken before the first click, so wall covers the whole run.
        long t0 = System.currentTimeMillis();
        click(a, R.id.btnStart);
        // While running, the Start button reads Stop and the second button reads Lap. Once
        // stopped, that button resets, as shown further down.
        assertEquals("Stop", ((Button) a.findViewById(R.id.btnStart)).getText().toString());
        assertEquals("Lap", ((Button) a.findViewById(R.id.btnLap)).getText().toString());
        Thread.sleep(300);
        click(a, R.id.btnLap);
        // The screen is rotated in the middle of a running session, between two laps.
        controller = rotate(controller);
        a = controller.get();
        Thread.sleep(200);
        click(a, R.id.btnLap);
        click(a, R.id.btnStart);
        assertEquals("Start", ((Button) a.findViewById(R.id.btnStart)).getText().toString());
        Thread.sleep(500);
        click(a, R.id.btnStart);
        Thread.sleep(100);
        click(a, R.id.btnStart);
        // The running time is at least 300 + 200 + 100 = 600 ms. wall also includes the 500 ms
        // pause, which gives the bounds checked below.
        long wall = System.currentTimeMillis() - t0;

        ArrayList<TimeSpotItem> laps = a.mList;
        // Only the two Lap clicks made while running add laps. Stopping and resuming add none.
        assertEquals(2, laps.size());
        assertEquals("1", cell(a, 0, R.id.npp));
        assertEquals("2", cell(a, 1, R.id.npp));
        assertTrue(laps.get(0).vSession >= 300 && laps.get(1).vSession >= 200);
        // Each lap's total equals the previous lap's total plus its own session time.
        assertEquals(laps.get(0).vTotal + laps.get(1).vSession, laps.get(1).vTotal);
        assertEquals(laps.get(1).session, cell(a, 1, R.id.sess));
        assertEquals(laps.get(1).total, cell(a, 1, R.id.total));

        // The laps and total written by the activity are read back through TSLib.openFile.
        XMLFileItem saved = new XMLFileItem(TSLib.openFile(a), true);
        assertEquals(2, saved.laps);
        for (int i = 0; i < 2; i++) {
            assertEquals(laps.get(i).vSession, saved.arrayTS.get(i).vSession);
            assertEquals(laps.get(i).vTotal, saved.arrayTS.get(i).vTotal);
        }
        // The pause is left out of the total.
        assertTrue(saved.total >= 600 && saved.total <= wall - 500);
        ViewStopWatch display = (ViewStopWatch) a.findViewById(R.id.viewStopWatch);
        display.getInfo();
        // The stopped display shows the same total as the saved results.
        assertEquals(saved.total, (long) display.getTime());

        // Pressing Lap while stopped clears the display and the lap list.
        click(a, R.id.btnLap);
        display.getInfo();
        assertEquals("00:00.00", TSLib.getStringTime(display.getTime()) + "." + TSLib.getStringFragSec(display.getTime()));
        assertEquals(0, ((ListView) a.findViewById(R.id.listLaps)).getAdapter().getCount());
    }
}
