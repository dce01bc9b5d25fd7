/*
 * Robolectric tests that work MainActivity's settings screen through its preference list the way a
 * user would, then check the stored preferences and the behaviour of the other screens. The static
 * helpers open the settings from the options menu, find a preference's row by key, click it, and
 * pop the fragment back stack. After each step they idle the main looper, so fragment transactions
 * and posted callbacks finish before anything is asserted. The field sp reads the application's
 * default SharedPreferences directly, because the tests expect the preference widgets to write
 * their values there.
 */
package com.evnolor.timeslot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Each test gets a fresh instance of this field. The assertions read keys such as workout_sec
     * and volume straight after UI actions.
     */
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Opens the settings from the main screen's menu and gives their list.
     */
    static ListView openSettings(MainActivity main) {
        main.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        // The menu handler's fragment transaction is only queued. Idling runs it, so
        // findFragmentById below can find the settings fragment.
        shadowOf(Looper.getMainLooper()).idle();
        // The settings fragment is expected to sit in android.R.id.content. Any other fragment
        // there makes the cast throw, and no fragment makes getView throw.
        PreferenceFragment settings = (PreferenceFragment) main.getFragmentManager().findFragmentById(android.R.id.content);
        return (ListView) settings.getView().findViewById(android.R.id.list);
    }

    /**
     * Back, as a phone does it: Robolectric's onBackPressed finishes the screen without popping
     * the framework's fragments.
     */
    static void back(MainActivity main) {
        main.getFragmentManager().popBackStackImmediate();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches the adapter in order and returns the first row whose Preference has this key,
     * skipping items that are not Preferences. It throws AssertionError rather than returning -1,
     * so a missing key fails the test and names the key.
     */
    static int position(ListView list, String key) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                return i;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    static Preference tap(ListView list, String key) {
        int i = position(list, key);
        // The row view is built fresh and passed with position and id both set to i. This fires
        // the list's item-click listener just as a real tap would, so checkbox preferences toggle.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        return (Preference) list.getAdapter().getItem(i);
    }

    static boolean enabled(ListView list, String key) {
        return ((Preference) list.getAdapter().getItem(position(list, key))).isEnabled();
    }

    static boolean light(Activity a) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, a reference is followed to its final value. The boolean attribute
        // then resolves to nonzero data for a light theme and zero for a dark one.
        a.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.isLightTheme, value, true);
        return value.data != 0;
    }

    static boolean fullScreen(Activity a) {
        return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void themeAndFullScreenOnAllScreens() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Before any preference is touched, the app starts with a dark theme.
        assertFalse(light(controller.get()));
        ListView list = openSettings(controller.get());
        // While the settings list is showing, the main view is hidden.
        assertEquals(View.INVISIBLE, controller.get().findViewById(R.id.main).getVisibility());
        // One tap on theme_dark switches the app from dark to light, as the check after back
        // shows.
        tap(list, "theme_dark");
        tap(list, "full_screen");
        back(controller.get());
        shadowOf(Looper.getMainLooper()).idle();

        MainActivity main = controller.get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main).getVisibility());
        assertTrue(light(main) && fullScreen(main));
        main.onOptionsItemSelected(new RoboMenuItem(R.id.results));
        // Robolectric does not launch started activities by itself, so each screen is built from
        // the intent that main just started.
        Activity results = Robolectric.buildActivity(ActivityListResults.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(light(results) && fullScreen(results));
        main.onOptionsItemSelected(new RoboMenuItem(R.id.exercise));
        Activity exercise = Robolectric.buildActivity(ActivityExercise.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(light(exercise) && fullScreen(exercise));

        tap(openSettings(main), "theme_dark");
        back(main);
        // A second tap on theme_dark brings the dark theme back.
        assertFalse(light(controller.get()));
    }

    /**
     * Ticks the parent and clears it again, and the child follows; the parent is left cleared.
     */
    static void follows(ListView list, String parent, String child) {
        // Assumes the parent starts cleared, which leaves the child disabled.
        assertFalse(child, enabled(list, child));
        tap(list, parent);
        assertTrue(child, enabled(list, child));
        tap(list, parent);
        assertFalse(child, enabled(list, child));
    }

    @Test
    public void childrenFollowTheirParents() {
        ListView list = openSettings(Robolectric.buildActivity(MainActivity.class).setup().get());
        follows(list, "hw_button", "lock_activity");
        follows(list, "tts_enable", "tts_language");
        follows(list, "delay_start", "delay_start_sec");
        follows(list, "interval_training", "timer_beep");
        follows(list, "interval_training", "laps");
        // Leaves interval_training ticked, because timer_beep stays disabled without it and its
        // own child could not be toggled.
        tap(list, "interval_training");
        follows(list, "timer_beep", "timer_beep_sec");
    }

    @Test
    public void secondsAndVolumeAreStored() {
        ListView list = openSettings(Robolectric.buildActivity(MainActivity.class).setup().get());
        // The row for workout_sec has plus and minus buttons and a text field, and it stores its
        // value as a String. Starting from 20, one plus gives "21" and two minuses give "19".
        View seconds = list.getAdapter().getView(position(list, "workout_sec"), null, list);
        seconds.findViewById(R.id.btnPlus).performClick();
        assertEquals("21", sp.getString("workout_sec", null));
        seconds.findViewById(R.id.btnMinus).performClick();
        seconds.findViewById(R.id.btnMinus).performClick();
        assertEquals("19", sp.getString("workout_sec", null));
        ((EditText) seconds.findViewById(R.id.value)).setText("45");
        assertEquals("45", sp.getString("workout_sec", null));
        ((EditText) seconds.findViewById(R.id.value)).setText("-5");
        // A negative value typed into the field is stored as "0".
        assertEquals("0", sp.getString("workout_sec", null));

        int i = position(list, "volume");
        SeekBar bar = (SeekBar) list.getAdapter().getView(i, null, list).findViewById(R.id.seekBar);
        bar.setProgress(70);
        // Moving the bar alone does not store anything. The fallback of 30 lets this pass only if
        // 70 has not yet been written.
        assertEquals(30, sp.getInt("volume", 30));
        ((SeekbarPreference) list.getAdapter().getItem(i)).onStopTrackingTouch(bar);
        // The value is written only when the drag ends.
        assertEquals(70, sp.getInt("volume", 0));
    }

    @Test
    public void volumeIsAdjustedWhileTheAppRuns() {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The music stream is set to 3 before launch, so the test can show that this level is put
        // back later.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // commit writes the values synchronously, so MainActivity already sees them when it is
        // created.
        sp.edit().putBoolean("vol_adj", true).putInt("volume", 60).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The stream is set to 60 percent of its maximum. If the maximum were 15, this would be
        // Math.round(9.0) = 9.
        assertEquals(Math.round(0.6 * max), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        controller.pause().stop().destroy();
        // Once the activity is destroyed, the level from before launch is back.
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
