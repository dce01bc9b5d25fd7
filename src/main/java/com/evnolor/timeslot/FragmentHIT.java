/*
 * Fragment that shows interval-training progress: lap number, lap count, set number and an
 * animated graphic coloured by segment type. Callers configure the Exercise with Init or reInit,
 * then call initLap for each segment. initLap advances the exercise, builds a watch for the
 * segment and refreshes the display. The exercise and the current watch are saved to the instance
 * state and restored once the view exists, so the display resumes where it was.
 */
package com.evnolor.timeslot;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FragmentHIT extends Fragment {


    Exercise exercise;
    TextView mLap;
    TextView mQLap;
    TextView mNpp;

    RelativeLayout layout;
    Watch sw;

    HIITGraphics graphics;

    public FragmentHIT() {
        super();
    }

    /**
     * Seconds become milliseconds, so 45 becomes 45000; reiterations selects the two-purpose type
     * 2, otherwise type 1 ignores mWorkout2Sec.
     */
    public void Init(boolean reiterations, int laps, int mWorkout1Sec, int mWorkout2Sec, int mRestSec) {
        if (reiterations) {
            exercise = new Exercise(laps, 2, mWorkout1Sec * 1000, mWorkout2Sec * 1000, mRestSec * 1000);
        } else {
            exercise = new Exercise(laps, 1, mWorkout1Sec * 1000, mWorkout2Sec * 1000, mRestSec * 1000);
        }
    }

    public void reInit(boolean reiterations, int laps, int mWorkout1Sec, int mWorkout2Sec, int mRestSec) {
        // Updates durations and lap count in place, so the current lap and segment position
        // survive. With reiterations true, the exercise must already have two purposes, because
        // purposes[1] is written.
        if (exercise != null) {
            exercise.laps = laps;
            exercise.e_rest.duration = mRestSec * 1000L;
            if (reiterations) {
                exercise.purposes[0].duration = mWorkout1Sec * 1000;
                exercise.purposes[1].duration = mWorkout2Sec * 1000;
            } else {
                exercise.purposes[0].duration = mWorkout1Sec * 1000;
            }
        }
    }

    public Exercise getExercise() {
        return exercise;
    }


    public void setSW(Watch sw) {
        this.sw = sw;
        // graphics is null until onCreateView runs, so until then the watch is only stored.
        if (graphics != null) graphics.setSW(sw);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    private void moveToBack(View currentView) {
        ViewGroup viewGroup = ((ViewGroup) currentView.getParent());
        viewGroup.indexOfChild(currentView);
        // Bringing every other child to the front leaves currentView behind all its siblings.
        for (int i = 0; i < viewGroup.getChildCount(); i++)
            if (viewGroup.getChildAt(i) != currentView)
                viewGroup.bringChildToFront(viewGroup.getChildAt(i));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_hit, container, false);
        mLap = (TextView) v.findViewById(R.id.hitLap);
        mQLap = (TextView) v.findViewById(R.id.hitQLap);
        mNpp = (TextView) v.findViewById(R.id.hitnpp);
        layout = (RelativeLayout) v.findViewById(R.id.hiit_layout);

        graphics = new HIITGraphics(getActivity());
        // The graphic is added to the layout at runtime and marked non-opaque, so what lies
        // beneath it can show through.
        layout.addView(graphics);
        graphics.setOpaque(false);

        return v;
    }


    /**
     * Установка значений на табло
     */
    public Watch initLap(ViewStopWatch vsw, MainActivity.MyHandler timerHandler, boolean isBeep, int beepCount) {
        Watch sw;
        Exercise.Purpose p;
        // The exercise advances before the labels are refreshed, so makeHITInfo shows the new lap
        // and segment.
        p = getExercise().getNextPurpose();
        // A zero duration gets a plain StopWatch; any other duration gets a StopWatchTimer set to
        // that duration, with the handler and beep settings.
        if (p.duration == 0) {
            sw = new StopWatch();
        } else {
            sw = new StopWatchTimer(p.duration, timerHandler, isBeep, beepCount);
        }
        vsw.setStopWatch(sw);

        if (p.getType() == Exercise.Purpose.TYPE_REST) {
            vsw.setTextColor(ContextCompat.getColor(getActivity(), R.color.rest_color));
        } else {
            vsw.setTextColor(ContextCompat.getColor(getActivity(), R.color.wo_color));
        }

        makeHITInfo();
        setSW(sw);
        return sw;
    }


    /**
     * Requires the views from onCreateView and a non-null exercise. Rest segments draw in the rest
     * colour with direction -1, and workouts draw in the workout colour with direction 1.
     */
    public void makeHITInfo() {
        mLap.setText(Integer.toString(this.exercise.getLap()));
        mQLap.setText(Integer.toString(this.exercise.getCount()));
        mNpp.setText(Integer.toString(this.exercise.npp));

        if (this.exercise.getCurPurpose().getType() == Exercise.Purpose.TYPE_REST) {
            graphics.setColor(ContextCompat.getColor(getActivity(), R.color.rest_color));
            graphics.setDir(-1);
        } else {
            graphics.setColor(ContextCompat.getColor(getActivity(), R.color.wo_color));
            graphics.setDir(1);
        }

    }


    public void reset() {
        this.exercise.reset();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("exercise", this.exercise);
        // These keys must match the ones read in onActivityCreated.
        outState.putParcelable("sw", this.sw);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs after onCreateView, so the labels and graphics exist when the restored state
        // is shown; nothing is redrawn if no exercise was saved.
        if (savedInstanceState != null) {
            this.exercise = savedInstanceState.getParcelable("exercise");
            sw = savedInstanceState.getParcelable("sw");

            if (this.exercise != null) {
                this.setSW(sw);
                makeHITInfo();
            }
        }
    }
}
