package com.evnolor.timeslot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ResultsTest {

    /**
     * Writes a session file for the given day of this month (0) or of a month before (-1), at
     * 10:00, with one lap per session time.
     */
    static void save(int months, int day, long... sessions) throws Exception {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, months);
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), day, 10, 0, 0);
        StringBuilder laps = new StringBuilder();
        long total = 0;
        for (int i = 0; i < sessions.length; i++) {
            total += sessions[i];
            laps.append("<lap v_npp=\"" + (i + 1) + "\" v_session=\"" + sessions[i] + "\" v_total=\"" + total + "\"/>");
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "sw_" + new SimpleDateFormat("yyyyMMdd").format(c.getTime()) + ".xml");
        try (FileWriter w = new FileWriter(file)) {
            w.write("<StopwatchInfo date=\"" + TSLib.Date2Str(c.getTime()) + "\" total=\"" + total
                    + "\" laps=\"" + sessions.length + "\"><Laps>" + laps + "</Laps></StopwatchInfo>");
        }
    }

    /**
     * Background colour of the calendar's cell for that day of the shown month.
     */
    static int shade(Activity a, int day) {
        GridView grid = (GridView) a.findViewById(R.id.gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (grid.getAdapter().getItem(i).equals(Integer.toString(day)) && cell.getAlpha() == 1f) {
                return cell.getBackground() == null ? 0 : ((ColorDrawable) cell.getBackground()).getColor();
            }
        }
        throw new AssertionError("no day " + day);
    }

    static String row(ListView list, int i, int id) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void listCalendarAndPickedSession() throws Exception {
        save(0, 1, 1000, 2000);
        save(0, 2, 5000);
        save(-1, 1, 4000, 4000, 4000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.results));
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        ActivityListResults results = Robolectric.buildActivity(ActivityListResults.class, intent).setup().get();

        ListView list = (ListView) results.findViewById(R.id.listFiles);
        assertEquals(3, list.getAdapter().getCount());
        String[] laps = {"1", "2", "3"};
        String[] totals = {"00:05.00", "00:03.00", "00:12.00"};
        for (int i = 0; i < 3; i++) {
            assertEquals(laps[i], row(list, i, R.id.sess));
            assertEquals(totals[i], row(list, i, R.id.total));
        }
        assertTrue(row(list, 0, R.id.npp).compareTo(row(list, 1, R.id.npp)) > 0);
        assertTrue(row(list, 1, R.id.npp).compareTo(row(list, 2, R.id.npp)) > 0);

        assertEquals(Color.rgb(0, 90, 0), shade(results, 1));
        assertEquals(Color.rgb(0, 240, 0), shade(results, 2));
        results.findViewById(R.id.month_up).performClick();
        assertEquals(Color.rgb(0, 90, 0), shade(results, 1));
        assertEquals(0, shade(results, 2));

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(results.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(results).getResultCode());
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals(2, main.mList.size());
        assertEquals(2000, main.mList.get(1).vSession);
        ViewStopWatch display = (ViewStopWatch) main.findViewById(R.id.viewStopWatch);
        display.getInfo();
        assertEquals(3000, (long) display.getTime());

        ActivityListResults again = Robolectric.buildActivity(ActivityListResults.class, intent).setup().get();
        again.onOptionsItemSelected(new RoboMenuItem(R.id.confirm));
        assertTrue(again.isFinishing());
        assertNull(MainActivity.mXMLData);
    }

    @Test
    public void monthOfOneSessionIsGreen() throws Exception {
        save(0, 3, 7000);
        Activity results = Robolectric.buildActivity(ActivityListResults.class).setup().get();
        assertEquals(Color.rgb(0, 90, 0), shade(results, 3));
    }

    @Test
    public void shadesAreScaledByTheShownMonthOnly() throws Exception {
        save(0, 1, 9000);
        save(0, 2, 1000);
        save(-1, 1, 4000);
        save(-1, 2, 5000);
        Activity results = Robolectric.buildActivity(ActivityListResults.class).setup().get();
        results.findViewById(R.id.month_up).performClick();
        assertEquals(Color.rgb(0, 90, 0), shade(results, 1));
        assertEquals(Color.rgb(0, 240, 0), shade(results, 2));
    }
}
