/*
 * Carries a stopwatch's state as plain values: start, stop, stopped, current, UI, session and
 * duration times, plus live, started and beep flags. Callers set and read these through the
 * accessors, and reset zeroes the timestamps. The Parcelable pair saves and rebuilds the state in
 * one fixed order. ViewStopWatch polls getTimeUI for the time it displays.
 */
package com.evnolor.timeslot;

import android.os.Parcel;
import android.os.Parcelable;

public class Watch implements Parcelable{

    private long startTime = 0;
    private long stopTime = 0;
    private long stopedTime = 0;
    private long curTime = 0;
    private long curTimeUI = 0;
    private long sessionTime = 0;
    private long duration = 0;
    /**
     * A new Watch starts with live true and started false.
     */
    private boolean live = true;
    boolean started = false;
    boolean needBeep = false;

    /**
     * Fields are read in the order writeToParcel writes them. curTimeUI is not in the parcel, so a
     * rebuilt Watch has it at 0.
     */
    protected Watch(Parcel in) {
        startTime = in.readLong();
        stopTime = in.readLong();
        stopedTime = in.readLong();
        curTime = in.readLong();
        sessionTime = in.readLong();
        duration = in.readLong();
        // Each flag travels as one byte, and any nonzero byte reads as true.
        live = in.readByte() != 0;
        started = in.readByte() != 0;
        needBeep = in.readByte() != 0;
    }

    public static final Creator<Watch> CREATOR = new Creator<Watch>() {
        @Override
        public Watch createFromParcel(Parcel in) {
            return new Watch(in);
        }

        @Override
        public Watch[] newArray(int size) {
            return new Watch[size];
        }
    };

    public Watch() {
    }


    public void start(long time) {
    }

    public void start() {
    }


    public void stop(long time) {
    }

    public void stop() {
    }

    public void restart() {
    }

    public long getTime() {
        return 0;
    }

    public void setStartTime(long st) {
        startTime = st;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setCurTime(long time) {
        curTime = time;
    }

    public long getCurTime() {
        return curTime;
    }

    public void setStopTime(long time) {
        stopTime = time;
    }

    public long getStopTime() {
        return stopTime;
    }

    public long getStopedTime() {
        return stopedTime;
    }

    public void setStopedTime(long time) {
        stopedTime = time;
    }

    public long getSessionTime() {
        return sessionTime;
    }

    public void setSessionTime(long time) {
        sessionTime = time;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long time) {
        duration = time;
    }

    public long getTimeUI() {
        return 0;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public long getCurTimeUI() {
        return curTimeUI;
    }

    public void setCurTimeUI(long time) {
        curTimeUI = time;
    }

    /**
     * Only the five timestamp fields return to 0; sessionTime, duration and the three flags keep
     * their values.
     */
    public void reset() {
        setStartTime(0);
        setCurTime(0);
        setStopTime(0);
        setStopedTime(0);
        setCurTimeUI(0);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(startTime);
        dest.writeLong(stopTime);
        dest.writeLong(stopedTime);
        dest.writeLong(curTime);
        dest.writeLong(sessionTime);
        dest.writeLong(duration);
        dest.writeByte((byte) (live ? 1 : 0));
        dest.writeByte((byte) (started ? 1 : 0));
        dest.writeByte((byte) (needBeep ? 1 : 0));
    }
}
