/*
 * Count-up stopwatch built on Watch: elapsed time is curTime minus startTime minus stopedTime,
 * where stopedTime gathers every paused span across stop and restart. A separate display time,
 * curTimeUI, normally follows curTime. When the watch is stopped while not live, animateCurTime
 * moves the display time toward the stop time in steps, and the animate flag keeps getTimeUI from
 * overwriting it meanwhile. Parcelling adds only that flag to what Watch writes.
 */
package com.evnolor.timeslot;

import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class StopWatch extends Watch implements Parcelable{
    boolean animate = false;

    public StopWatch(){
        super();
        setLive(true);
        started = false;
        reset();
    }

    protected StopWatch(Parcel in) {
        super(in);
        // Must read in the same order writeToParcel writes: Watch's fields first, then the flag
        // byte.
        animate = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (animate ? 1 : 0));
    }

    public static final Creator<StopWatch> CREATOR = new Creator<StopWatch>() {
        @Override
        public StopWatch createFromParcel(Parcel in) {
            return new StopWatch(in);
        }

        @Override
        public StopWatch[] newArray(int size) {
            return new StopWatch[size];
        }
    };

    @Override
    public void setLive(boolean live) {
        super.setLive(live);

        if(started && this.isLive()){
            setCurTime(new Date().getTime());
        }
    }

    @Override
    public long getTime() {
        if(started && this.isLive()){
            setCurTime(new Date().getTime());
        }
        setSessionTime(getCurTime() - getStartTime() - getStopedTime() );
        return getSessionTime();
    }

    @Override
    public long getTimeUI() {
        getTime();
        if(!animate){
            setCurTimeUI(getCurTime());
        }
        // Same formula as getTime, but applied to the display time.
        return getCurTimeUI() - getStartTime() - getStopedTime();
    }

    @Override
    public void start(){
        this.start(new Date().getTime());
    }

    @Override
    public void start(long time) {
        setStartTime(time);
        setCurTime(time);
        started = true;
    }

    @Override
    public void stop() {
        this.stop(new Date().getTime());
    }


    @Override
    public void stop(long time) {
        started = false;
        setStopTime(time);
        setCurTime(time);
        if(!isLive()){
            // The step length is the gap between the display time and the stop time, so the
            // animation ends exactly at time.
            animateCurTime(time - getCurTimeUI());
        }
    }

    @Override
    public void restart(){
        started = true;
        setCurTime(new Date().getTime()  );
        // Example: started at 1000, stopped at 4000 and restarted at 6000 adds 2000 to stopedTime,
        // so at 7000 getTime gives 7000-1000-2000 = 4000.
        setStopedTime(getStopedTime() + getCurTime() - getStopTime());
        setStopTime(0);
    }

    // Moves the displayed time towards the real time in small steps on the UI thread
    void animateCurTime(final long duration){
        final long toTime = getCurTimeUI() + duration;
        final Handler uiHandler= new Handler();
        final Timer timer= new Timer();

        animate = true;
        TimerTask asynchronousTask = new TimerTask() {
            @Override
            public void run() {
                uiHandler.post(new Runnable() {
                    public void run() {
                        if (getCurTimeUI() < toTime) {
                            // Each step is duration/500 in whole milliseconds with a floor of 1,
                            // e.g. a 2000 ms gap moves 4 ms per tick.
                            setCurTimeUI(getCurTimeUI() + Math.max(1L, Math.round(duration/500)));
                        }else{
                            animate = false;
                            timer.cancel();
                            timer.purge();
                            setCurTimeUI(toTime);
                        }
                    }
                });
            }};

        // Runs with no start delay and a 1 ms period; each tick posts to the Handler created on
        // the calling thread until toTime is reached and the timer cancels itself.
        timer.schedule(asynchronousTask, 0, 1);

    }

    @Override
    public int describeContents() {
        return 0;
    }
}
