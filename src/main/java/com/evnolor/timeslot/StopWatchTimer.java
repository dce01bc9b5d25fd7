/*
 * Countdown for one segment of fixed duration built on Watch: start sets stopTime to startTime
 * plus duration, getTime measures the session and getTimeUI reports what is left. When the
 * duration is reached, getTime stops the timer and sends message 1 to myHandler. If needBeep is
 * set, it also sends message 2 once, when the remainder drops below pfTimerBeepMs. Only beeped is
 * parcelled beyond Watch's fields, so the handler must be set again with setMyHandler.
 */
package com.evnolor.timeslot;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class StopWatchTimer extends Watch implements Parcelable{
    boolean beeped = false;
    MainActivity.MyHandler myHandler;

    /**
     * Stays at 3000 after unparcelling, since the Parcel constructor does not set it; the main
     * constructor turns seconds into ms, e.g. 5 becomes 5000.
     */
    int pfTimerBeepMs = 3000;

    public StopWatchTimer(long duration,MainActivity.MyHandler myHandler, boolean needBeep, int pfTimerBeepSec){
        super();
        this.needBeep = needBeep;
        this.myHandler = myHandler;
        pfTimerBeepMs = pfTimerBeepSec * 1000;
        setDuration(duration);
    }

    protected StopWatchTimer(Parcel in) {
        super(in);
        beeped = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (beeped ? 1 : 0));
    }

    public static final Creator<StopWatchTimer> CREATOR = new Creator<StopWatchTimer>() {
        @Override
        public StopWatchTimer createFromParcel(Parcel in) {
            return new StopWatchTimer(in);
        }

        @Override
        public StopWatchTimer[] newArray(int size) {
            return new StopWatchTimer[size];
        }
    };

    public void setMyHandler(MainActivity.MyHandler myHandler) {
        this.myHandler = myHandler;
    }

    @Override
    public long getTimeUI() {
        getTime();
        setCurTimeUI(getCurTime());
        long t = getStopTime() - getCurTimeUI();
        // While running, a negative remainder shows as 0; once stopped, the raw difference is
        // returned.
        return t > 0 || !isStarted() ? t : 0;
    }

    @Override
    public long getTime() {
        if(started){
            setCurTime(new Date().getTime());
        }
        setSessionTime(getCurTime() - getStartTime());

        if(getSessionTime() >=getDuration() && isStarted() ){
            setStarted(false);
            // Pins the end to stopTime so that the session reads exactly the duration.
            setCurTime(getStopTime());
            setSessionTime(getDuration());
            if(myHandler != null)
                myHandler.sendEmptyMessage(1);

        }

        // Example: a duration of 10000 with a 3000 ms warning beeps once the session passes 7000.
        if(needBeep && (getDuration() - getSessionTime())< pfTimerBeepMs  && !beeped){
            beeped = true;
            if(myHandler != null)
                myHandler.sendEmptyMessage(2);
        }

        return getSessionTime();
    }

    @Override
    public void start(){
        this.start(new Date().getTime());
    }

    @Override
    public void start(long time){
        setStartTime(time);
        setCurTime(time);
        setStopTime(time + getDuration());
        started = true;
        // Cleared so that each start can beep once.
        beeped = false;

    }

    @Override
    public void stop(){
        this.stop(new Date().getTime());

    }

    @Override
    public void stop(long time){
    	started = false;
        // stopTime is left as it was; curTime marks the pause moment that restart measures from.
        setCurTime(time);

    }

    @Override
    public void restart(){
        started = true;
        long time = new Date().getTime();
        // Example: paused at curTime 3000 and restarted at 4000 moves both startTime and stopTime
        // later by 1000.
        setStopedTime(getStopedTime() + time - getCurTime());
        // The pause moves the start, so the segment goes on with the time it had left.
        setStartTime(getStartTime() + time - getCurTime());
        setStopTime(getStartTime() + getDuration());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
